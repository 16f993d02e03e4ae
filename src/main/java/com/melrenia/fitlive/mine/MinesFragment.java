/*
 * Drives the fitness app's personal page. It shows the user's step and sleep targets and totals
 * from the server, tracks whether the bracelet is connected, and handles the avatar flow: pick or
 * shoot a photo, crop it, save it locally, then upload it as Base64 JSON. createContentView finds
 * views, builds the stores and registers two broadcast receivers. onResume binds the BLE service,
 * refreshes targets from prefs and requests profile data, which applyMyInfo renders.
 * onActivityResult routes request codes 1, 2, 4 and 5 through the crop-and-upload and
 * Bluetooth-enable paths. onDestroy undoes the bindings and registrations made earlier.
 */
package com.melrenia.fitlive.mine;

import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.mycamera.CameraActivity;
import com.lidroid.xutils.BitmapUtils;
import com.melrenia.fitlive.PermissionSettingListener;
import com.melrenia.fitlive.R;
import com.melrenia.fitlive.application.BaseApplication;
import com.melrenia.fitlive.base.BaseFragment;
import com.melrenia.fitlive.net.BaseRequest;
import com.melrenia.fitlive.net.HttpClient;
import com.melrenia.fitlive.util.AppConfig;
import com.melrenia.fitlive.util.ByteUtils;
import com.melrenia.fitlive.util.DateUtils;
import com.melrenia.fitlive.util.FileUtils;
import com.melrenia.fitlive.util.FontUtils;
import com.melrenia.fitlive.util.ImageUtils;
import com.melrenia.fitlive.util.PrefsUtil;
import com.melrenia.fitlive.util.LogUtils;
import com.melrenia.fitlive.util.ServerUtils;
import com.melrenia.fitlive.service.BleService;
import com.melrenia.fitlive.service.AlarmCommandBuilder;
import com.melrenia.fitlive.setting.AboutActivity;
import com.melrenia.fitlive.setting.CommonProblemActivity;
import com.melrenia.fitlive.setting.FeedBackActivity;
import com.melrenia.fitlive.setting.ProfileActivity;
import com.melrenia.fitlive.setting.SleepTargetActivity;
import com.melrenia.fitlive.setting.TargetStepActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的
 */
public class MinesFragment extends BaseFragment implements View.OnClickListener{
	/**
	 * Used as the network request tag in uploadHeadImage and requestMyInfo, so onStop can cancel
	 * exactly those pending requests.
	 */
	protected static final String TAG = "MinesFragment";

    /**
     * 跳转到图片剪裁页面的请求代码    图片来源 相册
     */
    public static final int REQUEST_PICK_IMAGE = 1;


    /**
     * Null until the service connection supplies it; every BLE action in onClick and
     * onActivityResult checks it first.
     */
    BleService bleService;

    private TextView targetSleepHourText;
    private TextView targetSleepMinText;
    private TextView targetStepText;
    private TextView totalStepsText;
    private TextView totalDistanceText;
    private TextView bestStepsText;
    private RelativeLayout targetSleepLayout;
    private RelativeLayout targetStepsLayout;
    private RelativeLayout editProfileLayout;
    private RelativeLayout braceletDisconnectLayout;
    private RelativeLayout braceletConnectLayout;
    private RelativeLayout braceletManageLayout;


    private TextView usernameText;
    private ImageView headImage;

    private Context context;
    /**
     * Registered with LocalBroadcastManager in createContentView and unregistered there in
     * onDestroy, so it only sees in-process GATT broadcasts.
     */
    private GattStateReceiver gattReceiver;
    private String emptyString = "";
    com.melrenia.fitlive.dialog.WaitDialog dataStore;
    String userId;
    String sessionToken;
    private Bitmap headBitmap;
    private String targetSteps;
    private String stepSum;
    private String distanceSum;
    private String stepMax;
    private String sleepTarget;
    private String headUrl;
    private File tempFile;
    /**
     * Fixed crop destination: cropImage writes here and case 5 of onActivityResult decodes from
     * here, so both must agree on this one URI.
     */
    private Uri tempImageUri;
    private JSONObject uploadRequest;
    private File headImageFile;
    JSONObject myInfoRequest;
    com.melrenia.fitlive.database.UserProfileDao settingsStore;
    Dialog photoChooseDialog;
    com.melrenia.fitlive.data.DeviceInfo profileCache;
    private com.melrenia.fitlive.data.SettingsStore prefs;
    private TextView titleText;

    /**
     * Bound to the main looper, so the scan and services-ready messages posted from click and
     * broadcast callbacks are handled on the UI thread; onDestroy clears its queue.
     */
    private Handler handler = new MinesHandler(MinesFragment.this, Looper.getMainLooper());

    /**
     * Posted with zero delay both from the disconnect-layout click and after the user enables
     * Bluetooth (request code 4).
     */
    public static final int MSG_START_SCAN = 0x10000001;


    private View.OnKeyListener keyListener = new MinesKeyListener(MinesFragment.this);

    /**
     * Passed to both bindService and unbindService; it must be the same instance for the unbind to
     * match.
     */
    private final ServiceConnection serviceConnection = new MinesServiceConnection(MinesFragment.this);

    // GATT 服务已准备好
    public static final int MSG_GATT_SERVICES_READY = 0x10000003;
    // GATT 服务断开
    public static final int MSG_GATT_DISCONNECTED = 0x10000004;


    /**
     * These six fields start as "0" and are overwritten only by applyMyInfo when the response
     * holds every key before them in read order.
     */
    private String mobileState = "0";
    private String weixinState = "0";
    private String weiboState = "0";
    private String qqState = "0";
    private String facebookState = "0";
    private String twitterState = "0";


    /**
     * Returns a fresh filter on each call holding the four GATT actions GattStateReceiver tests
     * for; an action missing here would never reach onReceive.
     */
    private IntentFilter createGattFilter() {

        IntentFilter filter = new IntentFilter();


        filter.addAction("com.melrenia.myapp.ACTION_GATT_CONNECTED");   // GATT 连接状态

        filter.addAction("com.melrenia.myapp.ACTION_GATT_DISCONNECTED"); // GATT 断开连接状态

        filter.addAction("com.melrenia.myapp.ACTION_GATT_SERVICES_DISCOVERED"); // 发现服务


        filter.addAction("com.melrenia.myapp.ACTION_DATA_AVAILABLE"); // 蓝牙设备发送过来的数据

        return filter;
    }

	@Override
	public View createContentView() {
		// Everything initViews and onResume use (views, prefs, receivers) is created here, so this
		// must run before them.
		rootView = View.inflate(activity, R.layout.fragment_mines, null);
		context = getActivity();


        prefs=new com.melrenia.fitlive.data.SettingsStore(context);
        profileCache=new com.melrenia.fitlive.data.DeviceInfo(context);

        // Read once here and reused by requestMyInfo in onResume and by the upload path;
        // saveHeadBitmap re-reads it before building the file name.
        userId = PrefsUtil.getString(context, "uid", "");


        // Shared crop output file in the root of external storage, reused on every crop, so each
        // crop overwrites the last.
        tempImageUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "temp.jpg"));

		headImage = (ImageView) rootView.findViewById(R.id.ci_mines_head);
        usernameText = (TextView) rootView.findViewById(R.id.tv_add_friend_title_name);
        braceletManageLayout = (RelativeLayout) rootView.findViewById(R.id.rl_mines_bracelet_manage);
        editProfileLayout = (RelativeLayout) rootView.findViewById(R.id.rl_mines_editor_profile);
        braceletConnectLayout = (RelativeLayout) rootView.findViewById(R.id.rl_mines_bracelet_connect);
        braceletDisconnectLayout = (RelativeLayout) rootView.findViewById(R.id.rl_mines_bracelet_disconnect);
        settingsStore=new com.melrenia.fitlive.database.UserProfileDao(context);
        dataStore=new com.melrenia.fitlive.dialog.WaitDialog(context);

        // The local GATT receiver is registered here and the global device receiver by
        // registerBleReceiver below; onDestroy unregisters both.
        gattReceiver = new GattStateReceiver();
        //注册广播接收者
        LocalBroadcastManager.getInstance(context).registerReceiver(gattReceiver, createGattFilter());

        targetStepsLayout = (RelativeLayout) rootView.findViewById(R.id.rl_mines_target_steps);
        targetSleepLayout = (RelativeLayout) rootView.findViewById(R.id.rl_mines_target_sleep);
        bestStepsText = (TextView) rootView.findViewById(R.id.tv_mines_best_steps);
        totalDistanceText = (TextView) rootView.findViewById(R.id.tv_mines_total_dis);
        totalStepsText = (TextView) rootView.findViewById(R.id.tv_mines_total_steps);
        targetStepText = (TextView) rootView.findViewById(R.id.tv_mines_target_step);
        targetSleepHourText = (TextView) rootView.findViewById(R.id.tv_mines_target_sleep_hour);
        targetSleepMinText = (TextView) rootView.findViewById(R.id.tv_mines_target_sleep_min);

        bestStepsText.setTypeface(FontUtils.getStatsTypeface(context));

        totalDistanceText.setTypeface(FontUtils.getStatsTypeface(context));
        totalStepsText.setTypeface(FontUtils.getStatsTypeface(context));
        targetStepText.setTypeface(FontUtils.getTargetTypeface(context));
        targetSleepHourText.setTypeface(FontUtils.getTargetTypeface(context));
        targetSleepMinText.setTypeface(FontUtils.getTargetTypeface(context));


		// These five rows get listeners here; the rest are wired in initViews.
		rootView.findViewById(R.id.rl_mines_photo).setOnClickListener(this);
		rootView.findViewById(R.id.rl_mines_find_device).setOnClickListener(this);
		rootView.findViewById(R.id.rl_mines_common_problem).setOnClickListener(this);
		rootView.findViewById(R.id.rl_mines_feedback).setOnClickListener(this);
		rootView.findViewById(R.id.rl_mines_about).setOnClickListener(this);


        // 注册 广播 接收者
        registerBleReceiver();

        // 给标题设置文字
        titleText = (TextView) rootView.findViewById(R.id.public_main_head_title);
        titleText.setText(getString(R.string.title_mine));//设置标题内容

		return rootView;
	}

	@Override
	public void initViews() {

        // Sets the connected or disconnected layout before any broadcast arrives, using the
        // service's current state.
        updateBraceletState(BleService.getConnectionState());

        //点击头像更换图片的点击事件（弹出底部菜单对话框）
        headImage.setOnClickListener(this);
        braceletManageLayout.setOnClickListener(this);
        editProfileLayout.setOnClickListener(this);
        braceletDisconnectLayout.setOnClickListener(this);

        targetStepsLayout.setOnClickListener(this);
        targetSleepLayout.setOnClickListener(this);

	}





    /**
     * Only state 2 shows the connected layout; any other value, including the 0 sent on a
     * disconnect broadcast, shows the disconnected one.
     */
    void updateBraceletState(int state) {
        if (state==2) {
            braceletConnectLayout.setVisibility(View.VISIBLE);
            braceletDisconnectLayout.setVisibility(View.GONE);

        } else {
            braceletConnectLayout.setVisibility(View.GONE);
            braceletDisconnectLayout.setVisibility(View.VISIBLE);
        }
    }


	@Override
	public void onClick(View v) {
		// One listener serves the page rows and the three buttons in the photo-choice dialog,
		// since showPhotoDialog registers this fragment on them too.
		switch (v.getId()) {

        case R.id.ci_mines_head:
            showPhotoDialog();
            break;
        case R.id.rl_mines_bracelet_disconnect:
            // Nothing happens if the service or its adapter is not yet available, so a tap before
            // binding completes is silently ignored.
            if(bleService!=null&&bleService.bluetoothAdapter!=null){
                if(bleService.bluetoothAdapter.isEnabled()){

                    System.out.println("Ble 测试 我的 测试蓝牙 = 蓝牙状态 打开了");
                    System.out.println("Ble 测试 我的 测试蓝牙 = 发送扫描设备");
                    handler.sendEmptyMessageDelayed(MSG_START_SCAN, 0L);
                }else{
                    System.out.println("Ble 测试 我的 测试蓝牙 = 蓝牙状态 请求打开蓝牙");
                    Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    // Request code 4 links this prompt to case 4 of onActivityResult, which starts
                    // the scan once the adapter is on.
                    startActivityForResult(enableBtIntent, 4);
                }
            }
            break;
        //跳转到编辑页面
        case R.id.rl_mines_editor_profile:
            startActivity(new Intent(activity,ProfileActivity.class));
            break;
        case R.id.rl_mines_target_steps:
            Intent intent1 = new Intent(activity, TargetStepActivity.class);
            intent1.putExtra("target_steps", targetSteps);
            startActivity(intent1);
            break;
        case R.id.rl_mines_target_sleep:
            String target_sleep_hour = "7";
            String target_sleep_min = "0";
            // Defaults of 7 and 0 are passed when no sleep target is stored; otherwise the stored
            // value is split by DateUtils into its hour and minute parts.
            if(prefs.getSleepTarget()!=null&&!prefs.getSleepTarget().equals(""))
            {
                target_sleep_hour = DateUtils.getHourPart(prefs.getSleepTarget());
                target_sleep_min = DateUtils.getMinutePart(prefs.getSleepTarget());
            }
            Intent intent2 = new Intent(activity, SleepTargetActivity.class);
            intent2.putExtra("target_sleep_hour", target_sleep_hour);
            intent2.putExtra("target_sleep_min", target_sleep_min);

            startActivity(intent2);
            break;
       //打开手环管理页面
        case R.id.rl_mines_bracelet_manage :
            startActivity(new Intent(context,BraceletManagersActivity.class));
            break;
        case R.id.rl_mines_find_device:
            // The find command is sent only when connected and throttled by isClickAllowed; when
            // not connected the user gets a toast instead.
            if(bleService!=null&&BleService.getConnectionState()== BleService.STATE_CONNECTED) {


                if (isClickAllowed()) {
                    bleService.writeData(AlarmCommandBuilder.findDeviceCommand());
                }

            }else{
                Toast.makeText(context, getString(R.string.no_connection_notification), Toast.LENGTH_SHORT).show();
            }
            break;


        case R.id.albums:
            // The dialog is dismissed before the permission check, so a denied permission leaves
            // the user at the settings prompt, not the chooser.
            photoChooseDialog.dismiss();

            // Android 6.0 这里查看是否 获取 SD卡权限

            if(com.melrenia.fitlive.util.PermissionHelper.checkStoragePermission(this.getActivity())){
                System.out.println("SD卡权限 已获取");
                pickFromAlbum(); // 调取系统相册
            }else{
                System.out.println("SD卡权限 未获取");
                showPermissionDialog(getString(R.string.setting_dialog_storage));
            }

            break;
        case R.id.photograph:
            // Both checks run in sequence, so with both permissions missing two permission dialogs
            // are shown; the camera is launched only if the camera check passes.
            photoChooseDialog.dismiss();

            // Android 6.0 这里查看是否 获取 SD卡权限

            if(com.melrenia.fitlive.util.PermissionHelper.checkStoragePermission(this.getActivity())){
                System.out.println("SD卡权限 已获取");
            }else{
                System.out.println("SD卡权限 未获取");
                showPermissionDialog(getString(R.string.setting_dialog_storage));
            }


            // Android 6.0 这里查看是否获取 拍照权限
            if(com.melrenia.fitlive.util.PermissionHelper.checkCameraPermission(this.getActivity())){
                System.out.println("拍照权限 已获取");
                capturePhoto(); // 调取系统拍照
            }else{
                System.out.println("拍照权限 未获取");
                showPermissionDialog(getString(R.string.setting_dialog_call_camera));
            }

            break;
        case R.id.cancel:
            photoChooseDialog.dismiss();
            break;
        case R.id.rl_mines_photo:

            // Android 6.0 这里查看是否 获取 SD卡权限

            if(com.melrenia.fitlive.util.PermissionHelper.checkStoragePermission(this.getActivity())){
                // The storage check here only logs or prompts; whether the remote-camera flow goes
                // ahead depends only on the camera check and the connection state.
                System.out.println("SD卡权限 已获取");
            }else{
                System.out.println("SD卡权限 未获取");
                showPermissionDialog(getString(R.string.setting_dialog_storage));
            }


            // Android 6.0 这里查看是否获取 拍照权限
            if(com.melrenia.fitlive.util.PermissionHelper.checkCameraPermission(this.getActivity())){
                System.out.println("拍照权限 已获取");

                // Sends the camera command to the bracelet before opening CameraActivity, so the
                // device is told before the screen appears.
                if(bleService!=null&&BleService.getConnectionState()== BleService.STATE_CONNECTED) {
                    bleService.writeData(AlarmCommandBuilder.cameraCommand());
                    Intent intent = new Intent(activity, CameraActivity.class);
                    startActivity(intent);
                }else{
                    Toast.makeText(context, getString(R.string.no_connection_notification), Toast.LENGTH_SHORT).show();
                }

            }else{
                System.out.println("拍照权限 未获取");
                showPermissionDialog(getString(R.string.setting_dialog_call_camera));
            }


            break;

        case R.id.rl_mines_common_problem:
            Intent commItent = new Intent(activity, CommonProblemActivity.class);
            startActivity(commItent);

            break;
        case R.id.rl_mines_feedback:
            Intent feedBackIntent = new Intent(activity, FeedBackActivity.class);
            startActivity(feedBackIntent);

            break;

        case R.id.rl_mines_about:
            Intent aboutIntent = new Intent(activity, AboutActivity.class);
            startActivity(aboutIntent);
            break;

		default:
			break;
		}
	}



    // 底部弹窗
    private void showPhotoDialog() {
        // A new dialog is built on every avatar tap and stored in photoChooseDialog, which the
        // albums, photograph and cancel cases dismiss.
        View view = (View) getActivity().getLayoutInflater().inflate(R.layout.photo_choose_dialog,
                null);
        photoChooseDialog = new Dialog(context, R.style.transparentFrameWindowStyle);
        photoChooseDialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = photoChooseDialog.getWindow();
        // 设置显示动画
        window.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        // The y offset is set to the full display height to push the full-width dialog down
        // against the bottom edge.
        wl.y = getActivity().getWindowManager().getDefaultDisplay().getHeight();
        // 以下这两句是为了保证按钮可以水平满屏
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        // 设置显示位置
        photoChooseDialog.onWindowAttributesChanged(wl);
        // 设置点击外围解散
        photoChooseDialog.setCanceledOnTouchOutside(true);

        Button photographButton = (Button) view.findViewById(R.id.photograph);
        Button albumsButton = (Button) view.findViewById(R.id.albums);
        Button cancelButton = (Button) view.findViewById(R.id.cancel);

        photographButton.setOnClickListener(this);
        albumsButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        // The three buttons route back into onClick through this fragment as their listener.
        photoChooseDialog.show();
    }

    // 调取系统拍照
    void capturePhoto() {

        // The camera writes the full-size shot to head.png in the head directory; case 2 of
        // onActivityResult reads that same path before cropping.
        Intent local = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        local.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(AppConfig.headDirPath, "/head.png")));
        startActivityForResult(local,2);


    }

    // 调取系统相册
    void pickFromAlbum() {
        // Request code 1 matches case 1 of onActivityResult, which passes the picked image's URI
        // to cropImage.
        Intent getImageByCamera= new Intent(Intent.ACTION_PICK,null);
        getImageByCamera.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,"image/*");
        startActivityForResult(getImageByCamera,1);
    }




	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// The image flow chains through request codes: 1 (album) or 2 (camera) leads to cropImage,
		// which returns as 5, where the result is saved, shown and uploaded.
		switch (requestCode) {
            // 从相册获取图像
        case 1:
            System.out.println("回调 裁剪图片");
            if (resultCode == FragmentActivity.RESULT_OK) {
                try {
                    // A cancelled pick gives a result other than RESULT_OK and skips cropping, so
                    // data is read only on success.
                    cropImage(data.getData());
                } catch (FileNotFoundException e){
                    e.printStackTrace();
                }
            }
            break;
            // 拍摄照片获取图片
        case 2:
            System.out.println("回调 拍摄照片");
            if (resultCode == FragmentActivity.RESULT_OK) {

                // Rebuilds the same head.png path that capturePhoto passed as EXTRA_OUTPUT; the
                // camera returns no data intent URI to use here.
                headImageFile = new File(AppConfig.headDirPath + "/head.png");
                try {
                    cropImage(Uri.fromFile(headImageFile));
                } catch (FileNotFoundException e){
                    e.printStackTrace();
                }
            }
            break;
        // Runs whatever resultCode is; it checks the adapter itself, so a refused prompt only
        // logs.
        case 4:
            // 监听 请求打开蓝牙设备
            if(bleService!=null&&bleService.bluetoothAdapter!=null){
                if(bleService.bluetoothAdapter.isEnabled()){
                    handler.sendEmptyMessageDelayed(MSG_START_SCAN, 0L);
                    System.out.println("Ble 测试 请求打开蓝牙 回调 = 蓝牙状态 打开了");
                }else{
                    System.out.println("Ble 测试 请求打开蓝牙 回调 = 蓝牙状态 没打开");
                }
            }
            break;
       // 裁剪完图像获取图像
        case 5:
            // The cropped image is decoded from tempImageUri, not from data, because cropImage
            // asks for return-data false.
            if (resultCode == FragmentActivity.RESULT_OK && tempImageUri != null) {
                headBitmap = ImageUtils.decodeBitmapFromUri(context, tempImageUri);
                saveHeadBitmap(headBitmap);
                headImage.setImageBitmap(headBitmap);//显示图片

                // Uploads from the path saveHeadBitmap builds from the uid, head<uid>.png, so the
                // save must finish before this read.
                uploadHeadImage(AppConfig.headDirPath + "/head" + userId + ".png");

            }
            break;
		}
		// The superclass is called after every case, including request codes this switch does not
		// handle.
		super.onActivityResult(requestCode, resultCode, data);
	}

    // 头像上传至服务器 接口
    private void uploadHeadImage(String savePath) {
        // A read failure leaves head null and returns before any request is sent.
        byte[] head = null;
        try{
            head = FileUtils.readFileToBytes(savePath);
        }catch (Exception e){
            e.printStackTrace();
        }
        if (head == null) {
            return;
        }

        byte[] headStr = ByteUtils.convert(head);

        String head_str = new String(Base64.encode(headStr, Base64.DEFAULT));
        // The request body is built by string concatenation and then parsed; the uid and Base64
        // text are inserted as-is into JSON string values.
        String message = "{c:\"ctl000001\",m:\"uH\",data:{c_uid:\"" + userId + "\",file_ext:\"png\"," +
                "file_bytes:\""+ head_str + "\"}}";

        try {
            uploadRequest = new JSONObject(message);
        } catch (JSONException e){
            e.printStackTrace();
        }

        // Tagged with TAG so onStop can cancel it; the HeadUrlRequest handler gets this fragment
        // to act on the reply.
        HttpClient.post(context, ServerUtils.SERVER_URL, TAG, uploadRequest, new HeadUrlRequest(MinesFragment.this, context,BaseRequest.listener, BaseRequest.errorListener));

    }


	// 裁剪图片
    private void cropImage(Uri uri) throws FileNotFoundException {

        // Asks the system crop activity for a square result: equal aspect values and a 140 by 140
        // output.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 140);
        intent.putExtra("aspectY", 140);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 140);
        intent.putExtra("outputY", 140);
        intent.putExtra("return-data", false);
        // With return-data false the cropped image is written to tempImageUri rather than returned
        // in the intent, keeping large bitmaps out of the result.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, tempImageUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());

        startActivityForResult(intent, 5);

    }

    // 保存头像
    private void saveHeadBitmap(Bitmap bmp) {

        // Re-read so the file name uses the uid stored now, not the one cached at view creation.
        userId=PrefsUtil.getString(context, "uid", "");
        // Without mounted external storage the user gets a toast and nothing is written; the
        // caller still goes on to show the bitmap and try the upload.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {// 判断SD卡是否存在
            Toast.makeText(context, R.string.sd_card, Toast.LENGTH_SHORT).show();
            return;
        }

        FileOutputStream fos = null;

        File headFile = new File(AppConfig.headDirPath);;
        // mkdirs creates the head directory and any missing parents before the first save.
        if(!headFile.exists()){
            headFile.mkdirs();
        }

        // For uid 42 this gives <headDirPath>/head42.png, the same path uploadHeadImage reads.
        String savePath = AppConfig.headDirPath + "/head" + userId + ".png";

        try {
            fos = new FileOutputStream(savePath);

            bmp.compress(Bitmap.CompressFormat.PNG, 50, fos);//参数50表示图片压缩质量
        } catch (FileNotFoundException e)
        {
            e.printStackTrace();
        } finally {
            // The stream is flushed and closed in finally, so it is released even if compress
            // throws.
            if (fos != null) {
                try {
                    fos.flush();
                    fos.close();
                } catch (IOException e){
                    e.printStackTrace();
                }
            }
        }



    }







	@Override
	public void onStop() {
		super.onStop();
        // Cancels only this fragment's tagged requests, so replies no longer arrive after the page
        // has stopped.
        if(BaseApplication.getRequestQueue()!=null) {
            BaseApplication.getRequestQueue().cancelAll(TAG);
        }
	}


    private void bindBleService(){
        // Binds only while bleService is null, so the onResume calls after the connection has set
        // it do not bind again.
        if(bleService==null){
            Intent gattServiceIntent = new Intent(activity, BleService.class);
            activity.bindService(gattServiceIntent, serviceConnection, activity.BIND_AUTO_CREATE);
        }
    }

	@Override
	public void onResume() {
		super.onResume();
        LogUtils.log(TAG, "onResume");
        // Runs on every resume, so targets, bracelet state and the user name reflect changes made
        // in the activities this page opens.
        bindBleService();

        // Empty or null stored values leave the current text unchanged until applyMyInfo fills it.
        if(prefs.getTargetSteps()!=null&&!prefs.getTargetSteps().equals(""))
        {
            targetStepText.setText(prefs.getTargetSteps());
        }
        if(prefs.getSleepTarget()!=null&&!prefs.getSleepTarget().equals(""))
        {
            targetSleepHourText.setText(DateUtils.getHourPart(prefs.getSleepTarget()));
            targetSleepMinText.setText(DateUtils.getMinutePart(prefs.getSleepTarget()));
        }


        updateBraceletState(BleService.getConnectionState());

        // The profile request goes out on every resume; its reply reaches applyMyInfo through
        // MineHistoryTargetRequest.
        usernameText.setText(PrefsUtil.getString(context, "username", ""));

        // 请求我的界面数据
        requestMyInfo(userId);

	}

    @Override
    public void onDestroy() {
        System.out.println("测试蓝牙 = 我的 我的界面摧毁");
        // Unbinds only if a connection was established, matching the null check in bindBleService.
        if(bleService!=null) {
            activity.unbindService(serviceConnection);
        }
        // Both receivers registered in createContentView are removed here, and the handler queue
        // is cleared so no delayed message runs after destruction.
        LocalBroadcastManager.getInstance(context).unregisterReceiver(gattReceiver);
        handler.removeCallbacksAndMessages(null);
        context.unregisterReceiver(headReceiver);

        super.onDestroy();
    }

    // 我的界面数据请求
    private void requestMyInfo(String user_id){
        // The uid is inserted into the JSON text by concatenation; an empty uid still sends a
        // request.
        String message = "{c:\"ctl000016\",m:\"getMyInfo\",data:{c_uid:\"" + user_id + "\"}}";
        try {
            myInfoRequest = new JSONObject(message);
        } catch (JSONException e){
            e.printStackTrace();
        }
        // Tagged with TAG, so onStop cancels it if it is still pending.
        HttpClient.post(activity, ServerUtils.SERVER_URL, TAG, myInfoRequest, new MineHistoryTargetRequest(MinesFragment.this, activity, BaseRequest.listener, BaseRequest.errorListener));
    }

    // 我的界面UI数据更新
    void applyMyInfo(JSONObject response){
        // Every value is read from the object nested at data.data, in a fixed order; the first
        // missing key throws and leaves that field and every later one at its previous value.
        try {
            // 最大步
            stepMax = response.optJSONObject("data").optJSONObject("data").getString("c_step_max");
            // 总公里数
            distanceSum = response.optJSONObject("data").optJSONObject("data").getString("c_distance_sum");
            // The distance string is parsed as a float and reformatted by ServerUtils.formatFloat
            // with 2; a non-numeric value throws and skips the remaining reads.
            distanceSum = ServerUtils.formatFloat(2, Float.parseFloat(distanceSum));
            // 总步数
            stepSum = response.optJSONObject("data").optJSONObject("data").getString("c_step_sum");
            // 目标步数
            targetSteps = response.optJSONObject("data").optJSONObject("data").getString("c_ydmb");
            //睡眠目标
            sleepTarget = response.optJSONObject("data").optJSONObject("data").getString("c_sleep_target");
            //头像
            headUrl = response.optJSONObject("data").optJSONObject("data").getString("c_head");
            mobileState = response.optJSONObject("data").optJSONObject("data").getString("c_mobile_state");
            weixinState = response.optJSONObject("data").optJSONObject("data").getString("c_weixin_state");
            weiboState = response.optJSONObject("data").optJSONObject("data").getString("c_weibo_state");
            qqState = response.optJSONObject("data").optJSONObject("data").getString("c_qq_state");
            facebookState = response.optJSONObject("data").optJSONObject("data").getString("c_facebook_state");
            twitterState = response.optJSONObject("data").optJSONObject("data").getString("c_twitter_state");
        } catch (Exception e){
            e.printStackTrace();
        }

        // The three totals are shown as the server sent them; if the try block failed earlier,
        // they keep their previous values, null at first.
        bestStepsText.setText(stepMax);
        totalDistanceText.setText(distanceSum);
        totalStepsText.setText(stepSum);

        // Empty targets become ecgRangeSpan; values outside ecgRangeMin to ecgRangeMax are clamped
        // to that bound; values in range are rounded down to whole thousands.
        if(TextUtils.isEmpty(targetSteps)){
            targetSteps = "" + AppConfig.ecgRangeSpan;
        }else if(Integer.parseInt(targetSteps) < AppConfig.ecgRangeMin){
            targetSteps = "" + AppConfig.ecgRangeMin;
        }else if(Integer.parseInt(targetSteps) > AppConfig.ecgRangeMax){
            targetSteps = "" + AppConfig.ecgRangeMax;
        }else{
            // Integer division truncates, so 12345 becomes 12 and then 12000; 7999 becomes 7000.
            targetSteps = "" + (Integer.parseInt(targetSteps) / 1000) * 1000;
        }

        prefs.setTargetSteps(targetSteps);
        targetStepText.setText(targetSteps);

        System.out.println("我的睡眠数据 = " + sleepTarget);
        // A missing sleep target stores "480" in prefs, but the hour and minute fields below are
        // still filled from sleepTarget itself.
        if(sleepTarget==null||sleepTarget.equals("")) {
            prefs.setSleepTarget("480");
        }else {
            prefs.setSleepTarget(sleepTarget);
        }
        targetSleepHourText.setText(DateUtils.getHourPart(sleepTarget));
        targetSleepMinText.setText(DateUtils.getMinutePart(sleepTarget));

        // An empty URL shows the bundled default avatar; otherwise BitmapUtils loads the URL into
        // headImage and the URL is saved under "headUrl".
        if(TextUtils.isEmpty(headUrl)){
            headImage.setImageResource(R.drawable.icon_mine_default_head);
        }else{

            PrefsUtil.putString(context, "headUrl", headUrl);

            BitmapUtils bitmapUtils = new BitmapUtils(context);
            bitmapUtils.display(headImage, headUrl);

            //保存头像地址
            PrefsUtil.putString(context, "headUrl", headUrl);
        }
    }

    /**
     * Only the disconnect and services-discovered actions change anything here; connect and data
     * broadcasts are matched but ignored.
     */
    class GattStateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A disconnect forces the disconnected layout through state 0; services-discovered
            // posts MSG_GATT_SERVICES_READY to the handler 10 ms later.
            final String action = intent.getAction();

            if ("com.melrenia.myapp.ACTION_GATT_CONNECTED".equals(action)) {
                // 连接中状态改变

            } else if ("com.melrenia.myapp.ACTION_GATT_DISCONNECTED".equals(action)) {
                // 断开连接中
                updateBraceletState(0);

            } else if ("com.melrenia.myapp.ACTION_GATT_SERVICES_DISCOVERED".equals(action)) {
              // 发现服务

                // 0.01 秒后 发送消息
                 handler.sendEmptyMessageDelayed(MSG_GATT_SERVICES_READY, 10L);

            } else if ("com.melrenia.myapp.ACTION_DATA_AVAILABLE".equals(action)) {
               // 收到推送过来的数据
            }

        }
    }


    // 蓝牙相关的广播接收者    用于搜索结果
    private BroadcastReceiver headReceiver = new MinesBluetoothDeviceReceiver(MinesFragment.this);

    /**
     * headReceiver is registered on the context with a plain filter for the
     * "TAG_RESULT_BLE_DEVICE_ACTION" action; onDestroy unregisters it.
     */
    private void registerBleReceiver() {
        IntentFilter bleIntentFilter = new IntentFilter();

        bleIntentFilter.addAction("TAG_RESULT_BLE_DEVICE_ACTION");

        // Priority 1000 puts this receiver ahead of lower-priority ones for ordered broadcasts of
        // this action.
        bleIntentFilter.setPriority(1000);

        context.registerReceiver(headReceiver, bleIntentFilter);

    }

    // 判断是否快速重复执行查找设备指令
    long lastClickTime = 0;
    /**
     * Throttles the find-device command. The first call only records the time and returns true.
     * Later calls pass only if more than 500 ms have passed since the last accepted call: accepted
     * at 0, rejected at 300, accepted at 600. A rejected call does not move the timestamp.
     */
    boolean isClickAllowed() {
        if(lastClickTime==0) {
            lastClickTime = (new Date()).getTime();
        } else {
            long clickTime=(new Date()).getTime();
            if((clickTime - lastClickTime) > 500) {
                lastClickTime=clickTime;
                System.out.println( "离线血压 == 111");
                return true;
            } else {
                System.out.println( "离线血压 == 222");
                return false;
            }
        }
        return true;
    }


    // 获取权限回调
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        // Codes 102 and 103 only log the outcome and start nothing; any other code goes to the
        // superclass.
        switch (requestCode) {
            case 102: // 请求SD卡权限 回调
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    System.out.println("SD卡权限 回调允许");
                } else {
                    System.out.println("SD卡权限 回调拒绝");
                }
                break;
            case 103: { // 请求 拍照权限 回调
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    System.out.println("拍照权限 回调允许");
                } else {
                    System.out.println("拍照权限 回调拒绝");
                }
            }
            break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    // 弹出  用于跳转到 系统权限页面
    void showPermissionDialog(String string){
        // The positive button hands off to PermissionSettingListener with the host activity, and
        // the negative button uses MinesDialogDismissListener; the caller supplies only the
        // message text.
        new AlertDialog.Builder(context)
                .setTitle(getString(R.string.dialog_prompt))
                .setMessage(string)
                .setPositiveButton(getString(R.string.setting_dialog_setting), new PermissionSettingListener(getActivity()))
                .setNegativeButton(getString(R.string.setting_dialog_cancel), new MinesDialogDismissListener(MinesFragment.this))
                .show();
    }

}
