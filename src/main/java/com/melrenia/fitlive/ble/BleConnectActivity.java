/*
 * Lets the user scan for Bluetooth LE devices and pick one from a list. onCreate sets up the
 * views, the device list, the connect handler and a receiver for adapter state changes, then turns
 * Bluetooth on if needed and tries a scan. The scan button and a granted location permission also
 * retry through startScanIfReady, which checks location permission and GPS before calling
 * setScanning(true). A started scan clears the list, marks the UI busy, schedules a timeout task
 * and starts the LE scan with leScanCallback. Found devices reach connectHandler as messages, and
 * onDestroy stops the scan and drops pending work.
 */
package com.melrenia.fitlive.ble;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melrenia.fitlive.R;
import com.melrenia.fitlive.adapter.DeviceListAdapter;
import com.melrenia.fitlive.setting.BleConnectProblemActivity;
import com.melrenia.fitlive.util.CodeUtils;
import com.melrenia.fitlive.util.PermissionHelper;

public class BleConnectActivity extends Activity implements View.OnClickListener {

    private Context activityContext;
    private TextView scanStateText;
    private Handler timeoutHandler;
    /**
     * Receives message 101 from notifyDeviceFound.
     */
    Handler connectHandler;
    DeviceListAdapter deviceAdapter;
    private ListView deviceList;

    //region ------------ ble相关  -----------------

    private static final long scanTimeoutMillis = 5 * 1000;
    private ProgressBar scanProgress;
    private LinearLayout scanButton;

    // 设置 requestCode
    private final int locationPermissionRequestCode = 101;
    private final int settingsRequestCode = 102;

    /**
     * leScanCallback is built in the constructor, before onCreate, so it already exists when any
     * scan starts or stops.
     */
    @SuppressLint("NewApi")
    BluetoothAdapter.LeScanCallback leScanCallback;
    // 是否正在扫描
    boolean scanning = false;
    // 蓝牙适配器
    public BluetoothAdapter bluetoothAdapter = null;
    private final BroadcastReceiver bluetoothOnReceiver = new BluetoothOnReceiver(this);

    //endregion -----------------------------------

    public BleConnectActivity() {
        leScanCallback = new ScanCallback(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_bleconnect);

        activityContext = this;

        // Created on the main thread with no looper argument, so the timeout task posted by
        // setScanning runs on the UI thread and can touch the views.
        timeoutHandler = new Handler();
        initConnectHandler();

        initViews();
        initDeviceList();
        // Registered before enable() so the state change that follows it is not missed.
        registerReceiver(bluetoothOnReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));

        if (!bluetoothAdapter.isEnabled()) {

            bluetoothAdapter.enable();

        }

        // If Bluetooth is still turning on, setScanning returns early and the receiver takes over.
        startScanIfReady();
    }

    void initViews() {

        TextView text_title = (TextView) findViewById(R.id.public_head_title);
        text_title.setText(getString(R.string.ble_select));

        findViewById(R.id.public_head_back).setOnClickListener(this);

        deviceList = (ListView) findViewById(R.id.bleconnect_device_list);

        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        // 连接问题
        findViewById(R.id.public_tishi).setVisibility(View.VISIBLE);
        findViewById(R.id.public_tishi).setOnClickListener(this);

        // 扫描
        scanProgress = (ProgressBar) findViewById(R.id.pro_scanf_device_state);
        scanStateText = (TextView) findViewById(R.id.text_scanf_device_state);
        scanButton = (LinearLayout) findViewById(R.id.lin_scanf_device_state);
        scanButton.setOnClickListener(this);
    }

    void initDeviceList() {

        deviceAdapter = new DeviceListAdapter(this);
        deviceList.setAdapter(deviceAdapter);


        deviceList.setOnItemClickListener(new DeviceItemClickListener(this));

    }

    @SuppressLint("HandlerLeak")
    void initConnectHandler() {
        connectHandler = new ConnectHandler(this);
    }

    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.public_head_back:

                finish();
                break;

            case R.id.public_tishi:

                Intent intent = new Intent(this, BleConnectProblemActivity.class);
                startActivity(intent);

                break;

            case R.id.lin_scanf_device_state:

                startScanIfReady();

                break;
        }
    }

    /**
     * Posts the device as message what=101 with the device in obj, so connectHandler handles it
     * rather than the caller doing so inline.
     */
    void notifyDeviceFound(BluetoothDevice device) {
        Message msg = new Message();
        msg.what = 101;
        msg.obj = device;
        connectHandler.sendMessage(msg);
    }


    @SuppressLint("NewApi")
    void setScanning(boolean scanFlag) {

        if (scanFlag == true) {

            if (!bluetoothAdapter.isEnabled()) {

                bluetoothAdapter.enable();

            }
            // enable() only begins turning Bluetooth on; until it is on, bluetoothOnReceiver starts
            // the scan.
            if (!bluetoothAdapter.isEnabled()) {
                return;
            }

            // Scheduled before the scan starts, so a scan begun at time t gets its timeout task at
            // t + 5000 ms.
            timeoutHandler.postDelayed(new ScanTimeoutTask(this), scanTimeoutMillis);

            showScanningState();


            bluetoothAdapter.startLeScan(leScanCallback);

        } else {

            // The UI is reset first, then the LE scan is stopped with the same callback instance
            // that started it, which stopLeScan needs in order to match the scan.
            resetScanState();

            bluetoothAdapter.stopLeScan(leScanCallback);
        }

    }

    void resetScanState() {

        scanning = false;

        scanProgress.setVisibility(View.GONE);
        scanButton.setEnabled(true);
        scanStateText.setText(getString(R.string.scanf_device));

        scanButton.setAlpha(1f);
    }

    void showScanningState() {

        // Clearing here means each scan lists only the devices found during that scan.
        deviceAdapter.clear();

        scanning = true;

        scanProgress.setVisibility(View.VISIBLE);
        // The button is disabled and dimmed to 0.2 alpha, so it cannot start a second scan until
        // resetScanState re-enables it at full alpha.
        scanButton.setEnabled(false);
        scanStateText.setText(getString(R.string.scanfing));

        scanButton.setAlpha(0.2f);

    }


    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        // The scan is stopped and all pending timeout tasks and device messages are dropped, so
        // none of them reaches the views after the activity is gone.
        setScanning(false);
        unregisterReceiver(bluetoothOnReceiver);

        if (timeoutHandler != null) {
            // Passing null removes every pending callback and message on this handler, not just
            // one task.
            timeoutHandler.removeCallbacksAndMessages(null);
        }

        if (connectHandler != null) {
            connectHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    /**
     * Returns true when either provider is on: GPS off and network on gives false || true = true,
     * and only both off gives false.
     */
    public final static boolean isLocationEnabled(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        return gps || network;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // 101 here is locationPermissionRequestCode; other request codes match no case and are
            // ignored.
            case 101 /* locationPermissionRequestCode */: {
                // An empty grantResults counts as denied, and only the first entry of the result
                // is checked.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    System.out.println("获取定位权限 回调允许");
                    startScanIfReady();

                } else {
                    System.out.println("获取定位权限 回调拒绝");
                    // Denial leads to a dialog whose buttons are handled by
                    // ScanPermissionSettingsListener and ScanPermissionCancelListener.
                    showPermissionDialog(getString(R.string.setting_dialog_location));

                }

                return;
            }
        }
    }

    void showPermissionDialog(String content) {
        final AlertDialog.Builder dialog = new AlertDialog.Builder(activityContext);
        dialog.setTitle(getString(R.string.dialog_prompt))
                .setMessage(content)
                .setPositiveButton(getString(R.string.setting_dialog_setting), new ScanPermissionSettingsListener(this))
                .setNegativeButton(getString(R.string.setting_dialog_cancel), new ScanPermissionCancelListener(this))
                .show();
    }

    private void showOpenGpsDialog() {
        new AlertDialog.Builder(this).setTitle(getString(R.string.dialog_prompt)).setMessage(getString(R.string.open_gps))
                .setPositiveButton(getString(R.string.dialog_yes), new GpsDialogSettingsListener(this))
                .setNegativeButton(getString(R.string.dialog_no), new GpsDialogCancelListener(this))
                .show();
    }

    /**
     * Every scan passes through here. The location permission check comes first, then GPS, and
     * setScanning(true) runs only when both pass. If GPS is off, the open-GPS dialog is shown
     * instead.
     */
    void startScanIfReady() {

        if (PermissionHelper.checkLocationPermission(this)) {

            if (CodeUtils.isGpsEnabled(this)) {

                setScanning(true);

            } else {// 打开GPS

                showOpenGpsDialog();
            }

        } else {

            // Without the permission, nothing is scanned or shown here; a scan follows only from
            // onRequestPermissionsResult once a grant arrives.
            System.out.println("获取定位权限 未授权");
        }
    }


}
