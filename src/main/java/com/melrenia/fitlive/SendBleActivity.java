/*
 * Lets the user edit the bracelet screensaver and pushes it through BleService, which is bound in
 * onCreate and may be null at any time. A picture goes from the album or the camera through the
 * system crop screen into cropUri. sendImage then converts it, writes a header and starts a Timer;
 * each tick hops to the UI thread and writes one packet in runScheduledTask, and retryPending
 * pauses the ticks after a refused write. The transfer ends when resultReceiver gets an image
 * result broadcast, or after too many refusals. Colour and position changes are stored in
 * DeviceInfo and sent straight away as the screen setting.
 */
package com.melrenia.fitlive;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.larswerkman.holocolorpicker.ColorPicker;
import com.melrenia.fitlive.data.DeviceInfo;
import com.melrenia.fitlive.service.BleService;
import com.melrenia.fitlive.util.AppConfig;
import com.melrenia.fitlive.util.AppManager;
import com.melrenia.fitlive.util.ImageUtils;
import com.melrenia.fitlive.util.LogUtils;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Screensaver editor: a picture from the album or the camera, cropped to the bracelet's screen and
 * sent over the image characteristic in 20-byte packets; the time colour, the time position, the
 * time and date display and the on/off switch go out as the screen setting.
 */
public class SendBleActivity extends Activity implements View.OnClickListener {

    private static final String TAG = "SendBleActivity";
    /** Ticks between two image packets. */
    private static final long PACKET_INTERVAL_MS = 20;
    /** Delay before a packet the service did not take is written again. */
    private static final long RETRY_DELAY_MS = 200;
    /**
     * Refusals in a row allowed for one packet; on the eleventh the transfer stops, so a packet is
     * offered at most 11 times.
     */
    private static final int MAX_RETRIES = 10;
    /** Time position codes, in the order the position list shows them. */
    static final int[] POSITION_CODES = {3, 4, 1, 5, 6};

    /**
     * The activity itself, kept for building dialogs and toasts from listener code.
     */
    Context context;
    /**
     * Binding is asynchronous, so every use first checks this for null.
     */
    BleService bleService;
    /** The screensaver state is kept with the other bracelet settings, where BleService reads it. */
    DeviceInfo settings;

    /**
     * Picture-source dialog; openAlbum and openCamera dismiss it, so they rely on
     * showPictureDialog having set it.
     */
    Dialog dialog;
    Dialog colorPickerDialog;
    /**
     * Blocking progress dialog for an image transfer, created by showLoading and closed through
     * DismissLoadingTask.
     */
    Dialog loadingDialog;

    /**
     * Colour edited in the picker dialog; it starts from the picker's colour when the dialog opens
     * and is stored by sendScreensaverColor.
     */
    int screensaverColor;
    /**
     * Time position code; it is 1 (the middle in timeY) until refreshViews loads the stored one.
     */
    int selectedMode = 1;
    /**
     * Date flag taken from the check box when Send is tapped: 1 when checked, otherwise 0.
     */
    int outputValue;

    /**
     * Created with the activity on the UI thread, so everything posted here, the timer ticks
     * included, runs on that thread.
     */
    final Handler handler = new Handler();
    private final ServiceConnection serviceConnection = new BleServiceConnection2(this);
    private AppManager appManager;

    private ImageView previewImage;
    private TextView timeText;
    private View colourView;
    private TextView positionText;
    private CompoundButton screensaverSwitch;
    private SeekBar timeStyleBar;
    private TextView timeStyleText;
    private CheckBox dateCheck;

    /**
     * File the crop screen writes into and onActivityResult reads back; it is kept in the app's
     * external cache.
     */
    private Uri cropUri;
    /**
     * Bytes of the image being sent; null when nothing is being sent, which makes any queued tick
     * return at once.
     */
    private byte[] imageData;
    /**
     * Index of the next 20-byte packet; it moves on only when the service accepts a write.
     */
    private int packetIndex;
    /**
     * Packet total from ImageUtils; reaching it stops the timer.
     */
    private int packetCount;
    /**
     * Refusals in a row for the current packet, reset after every accepted write.
     */
    private int retryCount;
    /**
     * While this is true the ticks skip writing, so a refused packet waits for retrySend instead
     * of being offered on every tick.
     */
    private boolean retryPending;
    /**
     * Runs the Scheduler every PACKET_INTERVAL_MS; null when no transfer is ticking.
     */
    private Timer timer;
    private Scheduler scheduler;

    /**
     * Either image result action stops the ticks and closes the loading dialog; only the success
     * action shows the OK message.
     */
    private final BroadcastReceiver resultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context ctx, Intent intent) {
            boolean success = BleService.USER_IMAGE_SUCCESS_TAG.equals(intent.getAction());
            stopSending();
            handler.post(new DismissLoadingTask(SendBleActivity.this));
            new AlertDialog.Builder(context)
                    .setTitle(getString(R.string.dialog_prompt))
                    .setMessage(getString(success ? R.string.screensaver_send_ok : R.string.screensaver_send_fail))
                    .setPositiveButton(getString(R.string.dialog_yes), new ConfirmDialogListener(SendBleActivity.this))
                    .show();
        }
    };

    /** Paces the image packets: each tick runs {@link #runScheduledTask()} on the UI thread. */
    static class Scheduler extends TimerTask {
        final SendBleActivity activity;

        Scheduler(SendBleActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            // Timer threads must not touch views or transfer fields, so each tick only posts the
            // real work to the UI handler.
            activity.handler.post(new ScheduledTaskRunnable(this));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_ble);
        context = this;
        settings = new DeviceInfo(this);
        appManager = AppManager.getInstance();
        appManager.addActivity(this);
        cropUri = Uri.fromFile(new File(getExternalCacheDir(), "screensaver.jpg"));

        ((TextView) findViewById(R.id.public_head_title)).setText(getString(R.string.screensaver_title));
        findViewById(R.id.public_head_back).setOnClickListener(this);
        previewImage = (ImageView) findViewById(R.id.iv_screensaver_preview);
        timeText = (TextView) findViewById(R.id.tv_screensaver_time);
        colourView = findViewById(R.id.v_screensaver_colour);
        positionText = (TextView) findViewById(R.id.tv_screensaver_position);
        screensaverSwitch = (CompoundButton) findViewById(R.id.sb_screensaver_switch);
        timeStyleBar = (SeekBar) findViewById(R.id.sb_screensaver_time_style);
        timeStyleText = (TextView) findViewById(R.id.tv_screensaver_time_style);
        dateCheck = (CheckBox) findViewById(R.id.cb_screensaver_date);
        findViewById(R.id.bt_screensaver_picture).setOnClickListener(this);
        findViewById(R.id.rl_screensaver_colour).setOnClickListener(this);
        findViewById(R.id.rl_screensaver_position).setOnClickListener(this);
        findViewById(R.id.bt_screensaver_send).setOnClickListener(this);

        // The views are filled before the listeners below are attached, so setting the stored
        // values does not fire them.
        refreshViews();
        screensaverSwitch.setOnCheckedChangeListener(new BleSwitchCheckedListener(this));
        timeStyleBar.setOnSeekBarChangeListener(new SeekBarChangeListener(this, timeStyleText));

        // Until the binding completes, bleService stays null, and the send paths show the
        // no-connection toast.
        bindService(new Intent(this, BleService.class), serviceConnection, BIND_AUTO_CREATE);
        IntentFilter filter = new IntentFilter();
        filter.addAction(BleService.USER_IMAGE_SUCCESS_TAG);
        filter.addAction(BleService.USER_IMAGE_FAIL_TAG);
        // Registered with the local broadcast manager, so only broadcasts sent through it reach
        // resultReceiver.
        LocalBroadcastManager.getInstance(this).registerReceiver(resultReceiver, filter);
        // The stores get the screen's starting state once the views are filled.
        handler.postDelayed(new SendBleRunnable(this), 500);
    }

    @Override
    protected void onDestroy() {
        // The timer is stopped first, so no tick is posted after the receiver and the service go
        // away.
        stopSending();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(resultReceiver);
        unbindService(serviceConnection);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.public_head_back:
                appManager.finishActivity(this);
                break;
            case R.id.bt_screensaver_picture:
                showPictureDialog();
                break;
            case R.id.rl_screensaver_colour:
                showColorPickerDialog();
                break;
            case R.id.rl_screensaver_position:
                showPositionDialog();
                break;
            case R.id.bt_screensaver_send:
                // Taken here, before the confirmation dialog decides whether anything is sent.
                outputValue = dateCheck.isChecked() ? 1 : 0;
                new AlertDialog.Builder(context)
                        .setTitle(getString(R.string.dialog_prompt))
                        .setMessage(getString(R.string.screensaver_send_tip))
                        .setPositiveButton(getString(R.string.dialog_yes), new SendDataClickListener(this))
                        .setNeutralButton(getString(R.string.dialog_no), new NeutralDialogListener(this))
                        .show();
                break;
            default:
                break;
        }
    }

    private void showPictureDialog() {
        View view = getLayoutInflater().inflate(R.layout.photo_choose_dialog, null);
        dialog = new Dialog(context, R.style.transparentFrameWindowStyle);
        dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        ((Button) view.findViewById(R.id.photograph)).setOnClickListener(new PermissionClickListener(this));
        ((Button) view.findViewById(R.id.albums)).setOnClickListener(new StoragePermissionClickListener(this));
        ((Button) view.findViewById(R.id.cancel)).setOnClickListener(new DialogDismissListener(this));
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    private void showColorPickerDialog() {
        View view = getLayoutInflater().inflate(R.layout.dialog_color_picker, null);
        ColorPicker picker = (ColorPicker) view.findViewById(R.id.color_picker);
        picker.setOldCenterColor(timeText.getCurrentTextColor());
        picker.setColor(timeText.getCurrentTextColor());
        // The picker starts from the time text's colour, and screensaverColor holds that value
        // until a colour change is reported.
        screensaverColor = picker.getColor();
        picker.setOnColorChangedListener(new ColorPickerListener(this, picker));
        view.findViewById(R.id.tv_color_picker_ok).setOnClickListener(new ScreensaverColorConfirmListener(this));
        view.findViewById(R.id.tv_color_picker_cancel).setOnClickListener(new CancelDialogClickListener(this));
        colorPickerDialog = new Dialog(context, R.style.transparentFrameWindowStyle);
        colorPickerDialog.setContentView(view);
        colorPickerDialog.show();
    }

    private void showPositionDialog() {
        // The dialog preselects the row whose code equals selectedMode; an unknown code leaves the
        // first row checked.
        int checked = 0;
        for (int i = 0; i < POSITION_CODES.length; i++) {
            if (POSITION_CODES[i] == selectedMode) {
                checked = i;
            }
        }
        new AlertDialog.Builder(context)
                .setTitle(getString(R.string.screensaver_position))
                .setSingleChoiceItems(getResources().getStringArray(R.array.screensaver_positions), checked,
                        new ModeSelectListener(this))
                .setPositiveButton(getString(R.string.dialog_yes), new ConfirmActionListener(this))
                .setNegativeButton(getString(R.string.dialog_no), new CancelDialogListener(this))
                .show();
    }

    void showPermissionDialog(String message) {
        new AlertDialog.Builder(context)
                .setTitle(getString(R.string.dialog_prompt))
                .setMessage(message)
                .setPositiveButton(getString(R.string.setting_dialog_setting), new PermissionSettingListener(this))
                .setNegativeButton(getString(R.string.setting_dialog_cancel), new CancelDialogListener(this))
                .show();
    }

    void openAlbum() {
        // Needs the picture dialog from showPictureDialog, which is closed before the picker
        // opens.
        dialog.dismiss();
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, AppConfig.REQUEST_PICK);
    }

    void openCamera() {
        dialog.dismiss();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera writes its photo to the shared temporary URI, and the REQUEST_CAPTURE branch
        // later hands that URI to the crop screen.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.parse(AppConfig.tempImageUri));
        startActivityForResult(intent, AppConfig.REQUEST_CAPTURE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results of all three requests are ignored, and the screen stays as
        // it was.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case AppConfig.REQUEST_PICK:
                // The album returns the chosen picture's URI in the result intent.
                cropImage(data.getData());
                break;
            case AppConfig.REQUEST_CAPTURE:
                cropImage(Uri.parse(AppConfig.tempImageUri));
                break;
            case AppConfig.REQUEST_CROP:
                // The cropped picture is read back from cropUri because the crop request asks for
                // no inline data; an unreadable file sends nothing.
                Bitmap bitmap = ImageUtils.decodeBitmapFromUri(context, cropUri);
                if (bitmap != null) {
                    sendImage(bitmap);
                }
                break;
            default:
                break;
        }
    }

    /** Crops the picture to the bracelet's screen size. */
    private void cropImage(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // Aspect and output size both equal the bracelet's screen, so the crop already has the
        // size that sendImage scales to.
        intent.putExtra("aspectX", screenWidth());
        intent.putExtra("aspectY", screenHeight());
        intent.putExtra("outputX", screenWidth());
        intent.putExtra("outputY", screenHeight());
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cropUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        startActivityForResult(intent, AppConfig.REQUEST_CROP);
    }

    private int screenWidth() {
        // A stored width of zero or less falls back to 240 pixels; the height below works the same
        // way.
        return settings.getScreenWidth() > 0 ? settings.getScreenWidth() : 240;
    }

    private int screenHeight() {
        return settings.getScreenHeight() > 0 ? settings.getScreenHeight() : 240;
    }

    /**
     * Shows the picture and sends it: converted to RGB565 in the bracelet's scan order, announced
     * by a header (width, height, scan order), then written packet by packet.
     */
    void sendImage(Bitmap picture) {
        // Without a connected service, nothing is converted or shown and no transfer starts.
        if (bleService == null || BleService.getConnectionState() != BleService.STATE_CONNECTED) {
            Toast.makeText(context, R.string.no_connection_notification, Toast.LENGTH_SHORT).show();
            return;
        }
        // Scaled even after cropping, so a picture of any size ends up exactly screenWidth by
        // screenHeight.
        Bitmap image = Bitmap.createScaledBitmap(picture, screenWidth(), screenHeight(), true);
        previewImage.setImageBitmap(image);
        // A bracelet without the screensaver font cannot draw the time itself: it is drawn into
        // the picture.
        if (settings.getScreenSaverFontSupport() != 1) {
            // The time view is captured as a bitmap, centred horizontally and placed at the height
            // timeY gives for the chosen position. If the capture fails, the picture is sent
            // without it.
            Bitmap time = ImageUtils.captureView(timeText);
            if (time != null) {
                image = ImageUtils.overlayBitmap(image, time, (image.getWidth() - time.getWidth()) / 2,
                        timeY(image.getHeight(), time.getHeight()));
            }
        }
        // Scan order decides both the byte layout and the flag in the header, so the two always
        // agree.
        boolean vertical = settings.isVerticalScan();
        imageData = vertical ? ImageUtils.bitmapToRgbColMajor(image) : ImageUtils.bitmapToRgbRowMajor(image);
        packetCount = ImageUtils.getPacketCount(imageData);
        // Every transfer counter is reset, so a new picture starts from the first packet even if
        // an earlier transfer stopped midway.
        packetIndex = 0;
        retryCount = 0;
        retryPending = false;
        showLoading();
        // The header (width, height, scan flag) is written before the timer starts, so it comes
        // before every packet.
        bleService.writeThreeValues(image.getWidth(), image.getHeight(), (byte) (vertical ? 1 : 0));
        timer = new Timer();
        scheduler = new Scheduler(this);
        // The first tick comes after one interval, then one tick per interval until stopTimer.
        timer.schedule(scheduler, PACKET_INTERVAL_MS, PACKET_INTERVAL_MS);
    }

    /** Top of the time text for the chosen position (codes 3, 4, 1, 5, 6 from top to bottom). */
    private int timeY(int height, int timeHeight) {
        // With a 240-pixel picture and a 40-pixel time text, free is 200. That gives 0 for code 3,
        // 50 for 4, 150 for 5, 200 for 6, and 100 for 1 or any other code.
        int free = Math.max(0, height - timeHeight);
        switch (selectedMode) {
            case 3:
                return 0;
            case 4:
                return free / 4;
            case 5:
                return free * 3 / 4;
            case 6:
                return free;
            default:
                return free / 2;
        }
    }

    private void showLoading() {
        loadingDialog = new Dialog(context, R.style.AlertDialogStyle);
        loadingDialog.setContentView(R.layout.popup_waitdialog);
        ((TextView) loadingDialog.findViewById(R.id.waitdialog_text)).setText(getString(R.string.screensaver_sending));
        // Not cancelable, so the user cannot dismiss it while packets are going out; it closes
        // only through DismissLoadingTask.
        loadingDialog.setCancelable(false);
        loadingDialog.show();
    }

    /** One tick: writes the next packet, or waits while a retry is pending. */
    void runScheduledTask() {
        // A stopped transfer (imageData null) or a pending retry makes the tick do nothing.
        if (imageData == null || retryPending) {
            return;
        }
        // After the last packet only the timer stops; the loading dialog stays until
        // resultReceiver gets the result broadcast.
        if (packetIndex >= packetCount) {
            stopTimer();
            return;
        }
        // Packet n starts at byte n*20 and holds up to 20 bytes. With 45 bytes the packets are
        // 0-19, 20-39 and 40-44, and the last one holds 5 bytes.
        int start = packetIndex * 20;
        int length = Math.min(20, imageData.length - start);
        // If packetCount runs past the data, the index jumps to the end, so the next tick stops
        // the timer.
        if (length <= 0) {
            packetIndex = packetCount;
            return;
        }
        byte[] packet = new byte[length];
        System.arraycopy(imageData, start, packet, 0, length);
        // A refused write, or no service, keeps packetIndex, so the same packet is tried again.
        if (bleService != null && bleService.writeRawCopy(packet)) {
            packetIndex++;
            retryCount = 0;
        } else if (++retryCount > MAX_RETRIES) {
            stopSending();
            handler.post(new DismissLoadingTask(this));
            Toast.makeText(context, R.string.screensaver_send_fail, Toast.LENGTH_SHORT).show();
        } else {
            // Further ticks are held off until retrySend clears the flag, after RETRY_DELAY_MS.
            retryPending = true;
            handler.postDelayed(new SendBleRetryTask(this), RETRY_DELAY_MS);
        }
    }

    /** Lets the next tick write the packet that was not taken again. */
    void retrySend() {
        retryPending = false;
    }

    private void stopTimer() {
        if (timer != null) {
            // A cancelled Timer cannot be scheduled again, so it is dropped and sendImage makes a
            // new one.
            timer.cancel();
            timer = null;
        }
    }

    private void stopSending() {
        stopTimer();
        // Clearing imageData also makes any tick already posted to the handler return without
        // writing.
        imageData = null;
        retryPending = false;
    }

    /** Fills the views from the stored screensaver state. */
    void refreshViews() {
        // The switch, seek bar and date box take the stored values; the colour swatch copies the
        // time text's current colour.
        updateSwitchView(settings.isScreensaverEnabled());
        selectedMode = settings.getTimePositionMode();
        timeStyleBar.setProgress(settings.getScreensaverTimeMode());
        dateCheck.setChecked(settings.getScreensaverDateMode() == 1);
        colourView.setBackgroundColor(timeText.getCurrentTextColor());
        String[] positions = getResources().getStringArray(R.array.screensaver_positions);
        // The position label shows the entry whose code matches; an unknown code leaves the label
        // as it was.
        for (int i = 0; i < POSITION_CODES.length; i++) {
            if (POSITION_CODES[i] == selectedMode) {
                positionText.setText(positions[i]);
            }
        }
        updateProgressText(timeStyleText);
    }

    void updateSwitchView(boolean checked) {
        screensaverSwitch.setChecked(checked);
        // The screensaver options are hidden (GONE) while the switch is off.
        findViewById(R.id.ll_screensaver_options).setVisibility(checked ? View.VISIBLE : View.GONE);
    }

    void updateProgressText(TextView textView) {
        textView.setText(String.valueOf(timeStyleBar.getProgress()));
    }

    /** Copies what the screen shows into the stores that BleService sends from. */
    void applySettings() {
        // The colour is not copied here; sendScreensaverColor stores it on its own.
        settings.setScreensaverEnabled(screensaverSwitch.isChecked());
        settings.setScreensaverTimeMode(timeStyleBar.getProgress());
        settings.setScreensaverDateMode(dateCheck.isChecked() ? 1 : 0);
        settings.setTimePositionMode(selectedMode);
        LogUtils.d(TAG, "applySettings switch=" + screensaverSwitch.isChecked() + " mode=" + selectedMode);
    }

    /** Stores the confirmed time colour (device format) and sends the screen setting. */
    void sendScreensaverColor() {
        settings.setScreensaverColor(screensaverColor);
        // The stored value is in device format, so the preview converts it back before colouring
        // the time text and the swatch.
        timeText.setTextColor(colourFromDevice(screensaverColor));
        colourView.setBackgroundColor(timeText.getCurrentTextColor());
        sendIfConnected();
    }

    /** Stores the chosen time position and sends the screen setting. */
    void confirmAction() {
        settings.setTimePositionMode(selectedMode);
        // Refreshing reloads selectedMode from the store and updates the position label.
        refreshViews();
        sendIfConnected();
    }

    private void sendIfConnected() {
        // Each change is stored even when disconnected; only the send is skipped, with a toast.
        if (bleService != null && BleService.getConnectionState() == BleService.STATE_CONNECTED) {
            bleService.sendScreenSetting();
        } else {
            Toast.makeText(context, R.string.no_connection_notification, Toast.LENGTH_SHORT).show();
        }
    }

    /** RGB565 back to a displayable colour. */
    private static int colourFromDevice(int rgb565) {
        // Each channel is shifted up to 8 bits with its low bits left zero: 0xF800 gives
        // 0xFFF80000 and 0xFFFF gives 0xFFF8FCF8.
        int r = ((rgb565 >> 11) & 0x1F) << 3;
        int g = ((rgb565 >> 5) & 0x3F) << 2;
        int b = (rgb565 & 0x1F) << 3;
        return 0xFF000000 | (r << 16) | (g << 8) | b;
    }
}
