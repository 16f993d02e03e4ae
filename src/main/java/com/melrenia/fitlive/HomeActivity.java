/*
 * Main screen of the app: it hosts four tab fragments in a swipeable pager with a hand-drawn
 * bottom menu, and keeps a bound Bluetooth LE service for the paired device. onCreate wires the
 * views, registers a local broadcast receiver and builds the pager, then uploads device and app
 * details plus a usage trace to the server. Each onResume binds the service if no reference is
 * held, then either wakes a connected device or schedules a delayed state check. Broadcasts from
 * the service toggle an offline-sync banner and clear the static resumed flag. Permission results
 * can open a dialog that leads to settings.
 */
package com.melrenia.fitlive;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.melrenia.fitlive.dialog.WaitDialog;
import com.melrenia.fitlive.friend.FriendRankFragment;
import com.melrenia.fitlive.net.BaseRequest;
import com.melrenia.fitlive.net.HttpClient;
import com.melrenia.fitlive.data.DeviceInfo;
import com.melrenia.fitlive.data.SettingsStore;
import com.melrenia.fitlive.healthy.HealthyFragment;
import com.melrenia.fitlive.home.HomeFragment;
import com.melrenia.fitlive.mine.MinesFragment;
import com.melrenia.fitlive.pager.MyViewPager;
import com.melrenia.fitlive.service.BleService;
import com.melrenia.fitlive.test.TestActivity;
import com.melrenia.fitlive.util.AppManager;
import com.melrenia.fitlive.util.CodeUtils;
import com.melrenia.fitlive.util.ContactUtil;
import com.melrenia.fitlive.util.NotificationUtils;
import com.melrenia.fitlive.util.PermissionHelper;
import com.melrenia.fitlive.util.PrefsUtil;
import com.melrenia.fitlive.util.ServerUtils;
import com.melrenia.fitlive.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeActivity extends FragmentActivity implements View.OnClickListener {
	DeviceInfo localStore;
	private static final String TAG = "HomeActivity";

	private LinearLayout offlineSyncView;
	private ImageView menuIcon1;
	private ImageView menuIcon2;
	private ImageView menuIcon3;
	private ImageView menuIcon4;
	private TextView menuText1;
	private TextView menuText2;
	private TextView menuText3;
	private TextView menuText4;

	private static HomePagerAdapter homeAdapter;
	public static RadioGroup mainRadio;
	/**
	 * Set true in every onResume and cleared by the receiver when a data-sync-update broadcast
	 * arrives.
	 */
	public static boolean resumed;
	DataSyncReceiver syncReceiver;
	BleService bleService;
	Context context;
	private SettingsStore helper;
	private WaitDialog connectionHelper;
	static List<Fragment> fragments;

	private Intent serviceIntent;

	boolean initialized;
	public static AppManager bleManager;
    MyViewPager viewPager;

    private String osVersion = "";
    private String phoneType = "";
    private String appVersion = "";
    private String userId;
    private String imei = "";
    private final static int REQUEST_CODE = 1008;

	private Handler handler = new Handler();
	/**
	 * Written only by onActivityResult for request code 4, from the adapter's actual state rather
	 * than the result code.
	 */
	boolean bluetoothEnabled = true;
	private int pageIndex = 0;
	private final ServiceConnection serviceConnection = new BleServiceConnection(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);

		System.out.println("App通知 测试主页 onCreate");

		context = this;

		connectionHelper = new WaitDialog(context);

		// Must run before selectTab(0) below, because selectTab dereferences the menu icon and
		// text views that initViews looks up.
		initViews();

		syncReceiver = new DataSyncReceiver();
		// Registered here and unregistered in onDestroy, so the banner updates for as long as the
		// activity exists, even while it is in the background.
		LocalBroadcastManager.getInstance(this.context).registerReceiver(this.syncReceiver, createIntentFilter());

		selectTab(0);

		this.localStore = new DeviceInfo(this.context);

		bleManager = AppManager.getInstance();

		bleManager.addActivity(this);

        viewPager = (MyViewPager) findViewById(R.id.home_viewpager);

        // The list is static and shared with HomePagerAdapter, which reads it on each getItem and
        // getCount call; it is rebuilt on every onCreate.
        fragments = new ArrayList<Fragment>();
		fragments.add(new HomeFragment());
		fragments.add(new HealthyFragment());
		fragments.add(new FriendRankFragment());
		fragments.add(new MinesFragment());

		mainRadio = findViewById(R.id.main_radio);

		homeAdapter = new HomePagerAdapter(getSupportFragmentManager());
		viewPager.setAdapter(homeAdapter);

        mainRadio.setOnCheckedChangeListener(new TabCheckedListener(this));
        mainRadio.check(R.id.report_form);

        // userId has to be read before the two upload calls below, because both embed it into
        // their request text.
        userId = PrefsUtil.getString(this, "uid", "");

        viewPager.setOnPageChangeListener(new PageChangeListener(this));

        // 增加通知栏
        showNotification();

        // 上传app信息
        uploadAppInfo();

        // 推送测试
        findViewById(R.id.open_test_jignying).setOnClickListener(this);
        findViewById(R.id.close_test_jignying).setOnClickListener(this);
        findViewById(R.id.get_test_jignying).setOnClickListener(this);

        // 测试界面
        findViewById(R.id.test_device).setOnClickListener(this);

        // 上传用户操作
        uploadUserBehavior();

        checkAllPermissions();
	}

	void bindBleService() {
		if (this.bleService == null) {
			// Flag 1 is Context.BIND_AUTO_CREATE. The null check skips binding while a service
			// reference is held, so repeated resumes don't stack bindings.
			bindService(new Intent(this, BleService.class), this.serviceConnection, 1);
		}
	}

	protected void onResume() {
		super.onResume();

		bindBleService();

		resumed = true;

		// 状态为 2 时唤醒设备
		if ((bleService != null) && (BleService.getConnectionState() == BleService.STATE_CONNECTED)) {
			System.out.println("App通知 测试主页 唤醒");
			bleService.sendScreenSaverRequest();
		} else {
			reconnectDelayed();
		}
	}

	protected void onDestroy() {
		System.out.println("App通知 测试主页 onDestroy");
		// Unbinding only happens when the callback has set bleService. A bind that never connected
		// is not released here. The LocalBroadcastManager receiver registered in onCreate is
		// unregistered here.
		if (bleService != null) {
			unbindService(serviceConnection);
		}
		LocalBroadcastManager.getInstance(this.context).unregisterReceiver(this.syncReceiver);
		super.onDestroy();
	}

    void showNotification() {
        System.out.println("App通知 主页 = showNotif ");
        // 开始通知栏管理
        NotificationUtils notificationUtils = new NotificationUtils(HomeActivity.this);
        notificationUtils.showNotification(getString(R.string.app_name),
                getString(R.string.motificattion_text));
    }

	void initViews() {
		this.offlineSyncView = (LinearLayout) findViewById(R.id.main_off_line_sync_view);

		this.menuIcon1 = (ImageView) findViewById(R.id.bootom_menu_img1);
		this.menuIcon2 = (ImageView) findViewById(R.id.bootom_menu_img2);
		this.menuIcon3 = (ImageView) findViewById(R.id.bootom_menu_img3);
		this.menuIcon4 = (ImageView) findViewById(R.id.bootom_menu_img4);
		this.menuText1 = (TextView) findViewById(R.id.bootom_menu_text1);
		this.menuText2 = (TextView) findViewById(R.id.bootom_menu_text2);
		this.menuText3 = (TextView) findViewById(R.id.bootom_menu_text3);
		this.menuText4 = (TextView) findViewById(R.id.bootom_menu_text4);

        lanEdit = (EditText) findViewById(R.id.edit_lan);
        findViewById(R.id.button_lan).setOnClickListener(new HomeSendTargetListener(this));

        // 音乐控制测试
        findViewById(R.id.music_top).setOnClickListener(new MusicPlayClickListener(this));
        findViewById(R.id.music_bootom).setOnClickListener(new MusicPauseClickListener(this));
        findViewById(R.id.music_start).setOnClickListener(new MusicStopClickListener(this));
	}

	void connectBleDevice() {
		// Uses the address stored in DeviceInfo. Null or empty means no paired device and nothing
		// happens; a null service also means nothing happens, with no retry.
		String address = this.localStore.getDeviceAddress();

		if ((address == null) || (address.equals(""))) {
			System.out.println("Ble 测试 主页 地址为空  address = " + address);
			return;
		}

		if (this.bleService != null) {
			System.out.println("Ble 测试 主页 调用 connect()  address = " + address);
			this.bleService.connect2(address);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
             case R.id.open_test_jignying:
                 // Push mode 0 is set by the open button and 2 by the close button; other clicked
                 // ids fall through with no action.
                 ContactUtil.setPushMode(this, 0);
                 break;
             case R.id.close_test_jignying:
                 ContactUtil.setPushMode(this, 2);
                 break;
            case R.id.test_device:
                startActivity(new Intent(HomeActivity.this, TestActivity.class));
                break;
		}
	}

	/**
	 * Each call first resets all four icons and labels to their off look, then lights only the
	 * chosen one. An index outside 0–3 leaves every item off, e.g. selectTab(5).
	 */
	void selectTab(int index) {

		this.menuIcon1.setBackgroundResource(R.drawable.my_bootom_motion_off);
		this.menuIcon2.setBackgroundResource(R.drawable.my_bootom_healthy_off);
		this.menuIcon3.setBackgroundResource(R.drawable.my_bootom_care_off);
		this.menuIcon4.setBackgroundResource(R.drawable.my_bootom_my_off);
		this.menuText1.setTextColor(getResources().getColor(R.color.bootom_color_off));
		this.menuText2.setTextColor(getResources().getColor(R.color.bootom_color_off));
		this.menuText3.setTextColor(getResources().getColor(R.color.bootom_color_off));
		this.menuText4.setTextColor(getResources().getColor(R.color.bootom_color_off));

		switch (index) {
		case 0:
			this.menuIcon1.setBackgroundResource(R.drawable.my_bootom_motion_on);
			this.menuText1.setTextColor(getResources().getColor(R.color.bootom_color_on));
			break;
		case 1:
			this.menuIcon2.setBackgroundResource(R.drawable.my_bootom_healthy_on);
			this.menuText2.setTextColor(getResources().getColor(R.color.bootom_color_on));
			break;
		case 2:
			this.menuIcon3.setBackgroundResource(R.drawable.my_bootom_care_on);
			this.menuText3.setTextColor(getResources().getColor(R.color.bootom_color_on));
			break;
		case 3:
			this.menuIcon4.setBackgroundResource(R.drawable.my_bootom_my_on);
			this.menuText4.setTextColor(getResources().getColor(R.color.bootom_color_on));
			break;
		}
	}

    EditText lanEdit;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 4 is KeyEvent.KEYCODE_BACK and 0 is ACTION_DOWN. Back sends the task to the background
		// instead of finishing, so onDestroy does not run and the service binding and receiver
		// stay in place.
		if ((keyCode == 4) && (event.getAction() == 0)) {
			moveTaskToBack(false);
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	private IntentFilter createIntentFilter() {
		IntentFilter filter = new IntentFilter();
		// Seven actions are registered, but DataSyncReceiver reacts to only three of them; the
		// GATT connect, disconnect, services-discovered and data-available broadcasts arrive and
		// are ignored.
		filter.addAction("com.melrenia.myapp.ACTION_GATT_CONNECTED");
		filter.addAction("com.melrenia.myapp.ACTION_GATT_DISCONNECTED");
		filter.addAction("com.melrenia.myapp.ACTION_GATT_SERVICES_DISCOVERED");
		filter.addAction("com.melrenia.myapp.ACTION_DATA_AVAILABLE");
		filter.addAction("com.melrenia.myapp.ACTION_DATA_SYNC_UPDATE");
        filter.addAction("com.melrenia.myapp.ACTION_GATT_OFF_LINE_START");
        filter.addAction("com.melrenia.myapp.ACTION_GATT_OFF_LINE_STOP");
		return filter;
	}

    private void initDeviceInfo() {
        // Without phone permission the fixed id "a001" is used, so uploads still carry a non-empty
        // device id.
        if(PermissionHelper.checkPhonePermission(this)) {
            imei = CodeUtils.getDeviceId(context);
            System.out.println("测试主页 获取到了");
        } else {
            imei = "a001";
            System.out.println("测试主页 没有获取到");
        }
        osVersion = Build.VERSION.RELEASE;
        appVersion = ServerUtils.getAppVersionName(this);
        // Brand and model are joined with two spaces, e.g. a brand "Acme" and model "X1" give
        // "Acme  X1".
        phoneType = Build.BRAND + "  " + Build.MODEL;
        // Replaces a null or empty version with "", so the string concatenation below never embeds
        // the text "null" for these two fields.
        if (StringUtils.isEmpty(osVersion)) {
            osVersion = "";
        }
        if (StringUtils.isEmpty(appVersion)) {
            appVersion = "";
        }
    }

    JSONObject uploadInfo;
    private void uploadAppInfo() {
        initDeviceInfo();

        // The request is built by string concatenation, so a value containing a quote or backslash
        // makes the text invalid JSON; parsing then throws, uploadInfo stays null and the method
        // returns without sending.
        String info = "{c:\"ctl000001\",m:\"upds\",data:{c_uid:\""+userId+"\",c_offer:\"Android\",c_eq_os:\""+osVersion+"\",c_imei:\""+imei+"\",c_phone_type:\""+
                phoneType+"\",c_app_version:\""+appVersion+"\",c_app_name:\""+getString(R.string.app_name)+"\"}}";
        try {
            uploadInfo = new JSONObject(info);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (uploadInfo == null) {
            return;
        }

        System.out.println("上传APP信息到后台 = 上一次的 = " + localStore.getAppInfo());
        System.out.println("上传APP信息到后台 = 这一次的 = " + uploadInfo.toString());

        // 与上次上传的内容相同时不再上传
        if (uploadInfo.toString().equals(localStore.getAppInfo())) {
            System.out.println("上传APP信息到后台 上传数据到后台和上次一样 不上传数据");
            return;
        } else {
            System.out.println("上传APP信息到后台 上传数据到后台和上次不同 上传数据");
            HttpClient.post(getApplicationContext(), ServerUtils.SERVER_URL, "HomeActivity", uploadInfo,
                    new UploadAppInfoListener(this, getApplicationContext(), BaseRequest.listener, BaseRequest.errorListener));
        }
    }

	void reconnectDelayed() {
		if ((bleService == null) || (this.bleService.bluetoothAdapter == null)) {
			return;
		}

		// Runs BleStateChecker once after one second. Nothing is scheduled when the service is not
		// yet bound or has no Bluetooth adapter.
		this.handler.postDelayed(new BleStateChecker(this), 1000L);
	}

    /**
     * Backed by the static fragments list, so the pager has exactly four pages in the order home,
     * healthy, friend rank, mine.
     */
    public class HomePagerAdapter extends FragmentPagerAdapter {

        public HomePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only delegates to FragmentPagerAdapter, which detaches the page's fragment rather
            // than removing it, so the same instance is reused on return.
            super.destroyItem(container, position, object);
        }
    }

    private long lastTime = 0;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 4 is handled, and only when the service and its adapter exist;
		// otherwise the result goes straight to the superclass.
		if ((requestCode == 4) && (bleService != null) && (this.bleService.bluetoothAdapter != null)) {
			if (this.bleService.bluetoothAdapter.isEnabled()) {
				System.out.println("Ble 测试 主页 请求打开蓝牙 回调 = 蓝牙状态 打开了");
				this.bluetoothEnabled = true;
			} else {
				this.bluetoothEnabled = false;
				System.out.println("Ble 测试 主页 请求打开蓝牙 回调 = 蓝牙状态 没打开");
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

    // 检查权限 start
    void checkAllPermissions() {
        if(PermissionHelper.checkAllPermissions(this)) {
            System.out.println("获取所有权限 已授权");
        } else {
            System.out.println("获取所有权限 未授权");
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Codes 101 and 103–105 are accepted without action. Codes 102 and 107 inspect only the
        // first grant result and show the same storage-permission dialog on denial or an empty
        // result.
        switch (requestCode) {
            case 101:
            case 103:
            case 104:
            case 105: {
                break;
            }
            case 102: {
                if (grantResults.length>0 && grantResults[0]==PackageManager.PERMISSION_GRANTED) {
                    System.out.println("SD卡权限 回调允许");
                } else {
                    System.out.println("SD卡权限 回调拒绝");
                    showPermissionDialog(getString(R.string.setting_dialog_storage));
                }
                break;
            }
            case 107: {
                if (grantResults.length>0 && grantResults[0]==PackageManager.PERMISSION_GRANTED) {
                    System.out.println("所有权限 回调允许");
                } else {
                    System.out.println("所有权限 回调拒绝");
                    showPermissionDialog(getString(R.string.setting_dialog_storage));
                }
                break;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    void showPermissionDialog(String string) {
        // Uses the context field set in onCreate; the positive button goes through
        // PermissionSettingListener and the negative one through HomeDialogListener.
        new AlertDialog.Builder(context)
                .setTitle(getString(R.string.dialog_prompt))
                .setMessage(string)
                .setPositiveButton(getString(R.string.setting_dialog_setting),
                        new PermissionSettingListener(this))
                .setNegativeButton(getString(R.string.setting_dialog_cancel),
                        new HomeDialogListener(this))
                .show();
    }
    // 检查权限 end


    // 用户操作
    public void uploadUserBehavior() {
        // Sent on every onCreate with no comparison against earlier uploads. The location, IP and
        // region fields are sent as empty strings.
        String info = "{c:\"ctl000001\",m:\"doUseTrace\",data:{userId:\""+userId+"\",requestC:\"StartPage\",requestM:\"StartHomeIndex\""+
                ",mobileUuid:\""+imei+"\",mobileV:\""+osVersion+
                "\",appName:\""+getString(R.string.app_name)+"\",appV:\""+appVersion+"\",appType:\"Android"+
                "\",areaCity:\"\",country:\"\",ip:\"\",latitude:\"\",longitude:\"\"}}";
        // Unlike uploadAppInfo there is no null check, so if parsing fails json stays null and
        // that null is what gets passed to HttpClient.post.
        JSONObject json = null;
        try {
            json = new JSONObject(info);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpClient.post(this, ServerUtils.SERVER_URL, "uploadUserBehavior", json,
                new HomeResponseListener(HomeActivity.this, this, BaseRequest.listener, BaseRequest.errorListener));
    }

    public void onUploadResult(JSONObject json) {
    }

	/**
	 * LocalBroadcastManager delivers on the main thread, so the banner visibility can be changed
	 * directly in onReceive.
	 */
	class DataSyncReceiver extends BroadcastReceiver {
		DataSyncReceiver() {
		}

		@Override
		public void onReceive(Context context, final Intent intent) {

			final String action = intent.getAction();

			// Clearing the static flag lets code that reads HomeActivity.resumed see that a sync
			// update has arrived since the last resume.
			if ("com.melrenia.myapp.ACTION_DATA_SYNC_UPDATE".equals(action)) {
				HomeActivity.resumed = false;
			}

			if ("com.melrenia.myapp.ACTION_GATT_OFF_LINE_START".equals(action)) {
				System.out.println("主页 离线心电数据 = 开始");
				// Offline data transfer start and stop broadcasts show and hide the banner; an
				// unmatched start leaves it visible until a stop arrives.
				offlineSyncView.setVisibility(View.VISIBLE);
			}
			if ("com.melrenia.myapp.ACTION_GATT_OFF_LINE_STOP".equals(action)) {
				System.out.println("主页 离线心电数据 = 结束");
				offlineSyncView.setVisibility(View.GONE);
			}
		}
	}
}
