/*
 * Runs a firmware update of a BLE device from this screen. The user picks the firmware ZIP in
 * ww.zip, or a file through a loader, or downloads a newer one after a server version check. A
 * command sent through the bound BleService puts the device into DFU mode. A timed LE scan then
 * looks for the device, and DfuServiceInitiator starts DfuService with the chosen file. The
 * selection state (fileType, filePath, fileUri, init file, device, fileReady) is shared by the
 * click handlers, the loader callbacks and startUpload, and it is saved in the instance state
 * bundle. The upload result comes back through onUploadSuccess, onUploadAborted and
 * onUploadFailed, which clear that state.
 */
package com.melrenia.fitlive.ble;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.LoaderManager;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.CursorLoader;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.Loader;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.melrenia.fitlive.R;
import com.melrenia.fitlive.data.DeviceInfo;
import com.melrenia.fitlive.download.FileDownloader;
import com.melrenia.fitlive.net.BaseRequest;
import com.melrenia.fitlive.net.HttpClient;
import com.melrenia.fitlive.service.AlarmCommandBuilder;
import com.melrenia.fitlive.service.BleService;
import com.melrenia.fitlive.util.AppConfig;
import com.melrenia.fitlive.util.PrefsUtil;
import com.melrenia.fitlive.util.ServerUtils;

import java.io.File;

import no.nordicsemi.android.dfu.DfuProgressListener;
import no.nordicsemi.android.dfu.DfuServiceInitiator;
import no.nordicsemi.android.dfu.DfuServiceListenerHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class BleDfuActivity extends Activity
		implements LoaderManager.LoaderCallbacks<Cursor>, OnClickListener, UploadCancelFragment.UploadCancelListener {

	/**
	 * These values fill showUpdateDialog and downloadIfSdReady; when forceUpdateFlag is "1",
	 * cancelling the update dialog closes the whole screen.
	 */
	String latestVersion;
	String firmwareUrl;
	String updateMessageEn;// 升级内容
	String updateMessageZh;
	String forceUpdateFlag;
	DeviceInfo bleHelper;
	private String userId;
	/**
	 * Keys for the instance state bundle, written in onSaveInstanceState and read back in
	 * onCreate; KEY_URI is the loader argument that carries the content Uri.
	 */
	private static final String KEY_INIT_FILE_PATH = "init_file_path";
	private static final String KEY_INIT_FILE_STREAM = "init_file_stream";
	private static final String KEY_FILE_TYPE = "file_type";
	private static final String KEY_FILE_TYPE_TMP = "file_type_tmp";
	private static final String KEY_FILE_PATH = "file_path";
	private static final String KEY_FILE_STREAM = "file_stream";
	private static final String KEY_STATUS = "status";
	private static final String KEY_URI = "uri";
	private static final String KEY_DEVICE = "device";
	/**
	 * In startUpload, FILE_TYPE_ZIP selects setZip and any other value goes to setBinOrHex
	 * together with the init file.
	 */
	private static final int FILE_TYPE_ZIP = 0;
	private static final int FILE_TYPE_HEX = 2;

	/**
	 * fileType decides how startUpload passes the file to the DFU library; in the shown code
	 * fileTypeTmp is only set, saved and restored.
	 */
	private int fileType;
	private int fileTypeTmp;
	private String filePath;
	Uri fileUri;
	String initFilePath;
	Uri initFileUri;
	/**
	 * Set from the extension check in showFileInfo, or set true when a DfuService is already
	 * running; startUpload refuses to begin while it is false.
	 */
	private boolean fileReady;
	/**
	 * Runs the 500 ms delayed steps that follow the enter-DFU command.
	 */
	private Handler mainHandler = new Handler();

	private TextView fileNameView;
	private TextView fileTypeView;
	private TextView fileSizeView;
	private TextView fileStatusView;
	TextView progressText;
	TextView uploadingText;
	ProgressBar progressBar;
	private TextView deviceNameView;
	private TextView titleView;

	BluetoothDevice device;
	/**
	 * Acquired fresh in each onResume and released in onPause.
	 */
	PowerManager.WakeLock wakeLock = null;
	private JSONObject requestJson;
	private LinearLayout llDialogBg;// 布局
	private TextView updateTitleView;// 升级提示标题
	private TextView updateMsgView;// 升级内容
	private Button cancelButton;// 取消
	private Button okButton;// 升级
	private Display display;// 屏幕属性
	private Dialog updateDialog;// 显示升级的dialog

	/** 更新ui显示进度条 */
	Handler downloadHandler = new DfuStartHandler(this);

	/**
	 * Set true by the update buttons and false by the plain scan button before scanning starts, so
	 * the two kinds of scan can be told apart.
	 */
	boolean updateOnDiscover = false;
	private ProgressDialog progressDialog;

	/**
	 * The what value that sendDeviceMessage puts on found-device messages.
	 */
	public static final int MSG_DEVICE_FOUND = 0x65;
	private Handler timeoutHandler;
	private Handler deviceHandler;

	private Button updateDeviceButton;

	private Button updateDeviceFileButton;

	private Button downloadZipButton;

	BleService bleService;

	private final ServiceConnection serviceConnection = new DfuServiceConnection(this);

	private final DfuProgressListener progressListener = new DfuProgressListener2(this);

	/**
	 * 20000 ms, so a scan that is still running is stopped after 20 seconds.
	 */
	private static final long SCAN_PERIOD_MS = 20000;

	/**
	 * startUpload saves the device and file labels under these keys so initTextViews can refill
	 * them if the screen is recreated while DfuService still runs.
	 */
	private static final String PREF_KEY_DEVICE_NAME = "no.nordicsemi.android.nrftoolbox.dfu.PREFS_DEVICE_NAME";
	private static final String PREF_KEY_FILE_NAME = "no.nordicsemi.android.nrftoolbox.dfu.PREFS_FILE_NAME";
	private static final String PREF_KEY_FILE_TYPE = "no.nordicsemi.android.nrftoolbox.dfu.PREFS_FILE_TYPE";
	private static final String PREF_KEY_FILE_SIZE = "no.nordicsemi.android.nrftoolbox.dfu.PREFS_FILE_SIZE";
	private static final String WAKE_LOCK_TAG = "DfuActivity";

	// 下载类
	FileDownloader fileDownloader;
	public BluetoothAdapter defaultBluetoothAdapter = null;
	/**
	 * Fixed at FILE_TYPE_HEX; the yes handler of the init-file dialog tests it before it sends the
	 * DFU command.
	 */
	public final int pendingFileType = FILE_TYPE_HEX;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// must call this
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_ble_dfu);

		// setScanning uses this adapter for enabling Bluetooth and for starting and stopping
		// scans.
		bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		bleHelper = new DeviceInfo(this);
		userId = PrefsUtil.getString(this, "uid", "");

		// Registered here and unregistered in onDestroy, so the receiver is active for the whole
		// life of the activity.
		registerUpdateReceiver();

		initButtons();
		initTextViews();
		// finish() only schedules closing, so the rest of onCreate still runs on a device without
		// BLE.
		checkBleSupport();

		if (!isBluetoothEnabled()) {
			requestEnableBluetooth();
		}

		// ZIP is the default; a restored bundle overrides it.
		fileType = FILE_TYPE_ZIP;
		if (savedInstanceState != null) {
			fileType = savedInstanceState.getInt(KEY_FILE_TYPE);
			fileTypeTmp = savedInstanceState.getInt(KEY_FILE_TYPE_TMP);
			filePath = savedInstanceState.getString(KEY_FILE_PATH);
			fileUri = savedInstanceState.getParcelable(KEY_FILE_STREAM);
			initFilePath = savedInstanceState.getString(KEY_INIT_FILE_PATH);
			initFileUri = savedInstanceState.getParcelable(KEY_INIT_FILE_STREAM);
			device = savedInstanceState.getParcelable(KEY_DEVICE);
			// The OR keeps fileReady true when initTextViews has already marked it ready because a
			// DfuService is running.
			fileReady = savedInstanceState.getBoolean(KEY_STATUS) || fileReady;

			System.out.println("DFU 升级 = 回复？savedInstanceState = mFileType = " + fileType);

		}

		// Makes sure the firmware folder exists; loadDefaultFirmware reads ww.zip from it.
		File file = new File(AppConfig.updateDeviceDir);
		if (!file.exists())
			file.mkdirs();

	}

	/**
	 * Wires every button to onClick and creates the scan timeout handler and the device handler;
	 * this must happen before any scan starts.
	 */
	void initButtons() {
		downloadZipButton = (Button) findViewById(R.id.down_dfu_zip);
		downloadZipButton.setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.public_head_title);
		titleView.setText(getString(R.string.firmware_update));
		findViewById(R.id.public_head_back).setOnClickListener(this);
		findViewById(R.id.input_dfu_mode).setOnClickListener(this);
		findViewById(R.id.scanf_dfu_device).setOnClickListener(this);
		findViewById(R.id.load_dfu_ble_device).setOnClickListener(this);
		findViewById(R.id.start_dfu_update).setOnClickListener(this);
		updateDeviceButton = (Button) findViewById(R.id.one_update_device);
		updateDeviceButton.setOnClickListener(this);
		updateDeviceFileButton = (Button) findViewById(R.id.one_update_device_file_headle);
		updateDeviceFileButton.setOnClickListener(this);
		findViewById(R.id.loading_dfu_zip).setOnClickListener(this);
		timeoutHandler = new Handler();
		initDeviceHandler();
	}

	@Override
	public void onClick(final View v) {
		final int id = v.getId();
		switch (id) {
		case R.id.public_head_back: {
			finish();
			break;
		}

		// Plain scan: it looks for the device with updateOnDiscover cleared.
		case R.id.scanf_dfu_device: {
			updateOnDiscover = false;
			setScanning(true);
			break;
		}
		case R.id.load_dfu_ble_device: {
			showDeviceName();
			break;
		}
		case R.id.start_dfu_update:
			startUpload();
			break;
		case R.id.loading_dfu_zip: {
			loadDefaultFirmware();
			break;
		}

		// Works only while the BLE link is connected: it sends the enter-DFU command, then scans
		// with updateOnDiscover set; when the link is down it only writes a log line.
		case R.id.one_update_device: {
			if (BleService.getConnectionState() == BleService.STATE_CONNECTED) {
				bleService.writeData(AlarmCommandBuilder.enterDfuModeCommand());

				System.out.println("DFU 脸上了111");
				updateOnDiscover = true;
				setScanning(true);

			} else {

				System.out.println("DFU 断开了111");

			}

			break;
		}
		// Scans with updateOnDiscover set but sends no DFU command; showFileInfo fires this case
		// 500 ms after a valid file is chosen.
		case R.id.one_update_device_file_headle: {
			updateOnDiscover = true;
			setScanning(true);
			break;
		}
		// Sends the model and firmware version held statically in BleService to the server.
		case R.id.down_dfu_zip: {
			// 请求服务器，从本地读取版本号和固件id
			requestFirmwareVersion(BleService.deviceType, BleService.deviceVersion);
			break;
		}
		// Only sends the DFU command; no scan follows.
		case R.id.input_dfu_mode: {
			if (BleService.getConnectionState() == BleService.STATE_CONNECTED) {
				bleService.writeData(AlarmCommandBuilder.enterDfuModeCommand());

				System.out.println("DFU 脸上了222");

			} else {

				System.out.println("DFU 断开了222");

			}
			break;
		}
		default:
			break;
		}

	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * Points the selection at ww.zip in the firmware folder and validates it through showFileInfo,
	 * which then sends the DFU command and schedules a scan when the name is valid.
	 */
	void loadDefaultFirmware() {

		fileType = FILE_TYPE_ZIP;
		fileTypeTmp = fileType;

		String path = AppConfig.updateDeviceDir + "/ww.zip";
		System.out.println("DFU 加载固件 SDCARD　= " + path);
		File file = new File(path);
		filePath = path;
		showFileInfo(file.getName(), file.length(), fileType);

	}

	/**
	 * Does nothing until a device has been chosen; shows the not-available text when the device
	 * reports no name.
	 */
	void showDeviceName() {
		defaultBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		if (device == null)
			return;

		final String name = device.getName();

		deviceNameView.setText(name != null ? name : getString(R.string.dfu_not_available));
		System.out.println("DFU 升级 001 address = " + device.getAddress() + "  name = " + device.getName());

	}

	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return false;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onSaveInstanceState(final Bundle outState) {
		super.onSaveInstanceState(outState);

		System.out.println("DFU 升级 = 保存onSaveInstanceState");
		outState.putInt(KEY_FILE_TYPE, fileType);
		outState.putInt(KEY_FILE_TYPE_TMP, fileTypeTmp);
		outState.putString(KEY_FILE_PATH, filePath);
		outState.putParcelable(KEY_FILE_STREAM, fileUri);
		outState.putString(KEY_INIT_FILE_PATH, initFilePath);
		outState.putParcelable(KEY_INIT_FILE_STREAM, initFileUri);
		outState.putParcelable(KEY_DEVICE, device);
		outState.putBoolean(KEY_STATUS, fileReady);
	}

	/**
	 * Finds the text views and, while the DFU service is running, restores the device and file info saved in
	 * {@link PreferenceManager}.
	 */
	private void initTextViews() {
		deviceNameView = (TextView) findViewById(R.id.device_name);
		fileNameView = (TextView) findViewById(R.id.file_name);
		fileTypeView = (TextView) findViewById(R.id.file_type);
		fileSizeView = (TextView) findViewById(R.id.file_size);
		fileStatusView = (TextView) findViewById(R.id.file_status);
		progressText = (TextView) findViewById(R.id.textviewProgress);
		uploadingText = (TextView) findViewById(R.id.textviewUploading);

		progressBar = (ProgressBar) findViewById(R.id.progressbar_file);

		// A running DfuService means an upload outlived the last instance of this screen, so the
		// labels saved by startUpload are shown and the file counts as ready.
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
		if (isDfuServiceRunning()) {
			deviceNameView.setText(preferences.getString(PREF_KEY_DEVICE_NAME, ""));
			fileNameView.setText(preferences.getString(PREF_KEY_FILE_NAME, ""));
			fileTypeView.setText(preferences.getString(PREF_KEY_FILE_TYPE, ""));
			fileSizeView.setText(preferences.getString(PREF_KEY_FILE_SIZE, ""));
			fileStatusView.setText(R.string.dfu_file_status_ok);
			fileReady = true;

			showUploadingState();
		}
	}

	/**
	 * Binds only while bleService is null, so later onResume calls do not bind again once it is
	 * set.
	 */
	void bindBleService() {
		if (bleService == null) {
			bindService(new Intent(this, BleService.class), serviceConnection, BIND_AUTO_CREATE);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		final PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
		// SCREEN_BRIGHT_WAKE_LOCK keeps the screen on during an upload; ON_AFTER_RELEASE keeps it
		// lit a little longer after onPause releases the lock.
		wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, WAKE_LOCK_TAG);
		wakeLock.acquire();
		bindBleService();
		// onPause unregisters this listener, so progress is only handled while the screen is in
		// front.
		DfuServiceListenerHelper.registerProgressListener(this, progressListener);
	}

	@Override
	protected void onPause() {
		super.onPause();
		DfuServiceListenerHelper.unregisterProgressListener(this, progressListener);
		if (wakeLock != null && wakeLock.isHeld()) {
			wakeLock.release();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(updateStateReceiver);
		if (bleService != null) {
			// Unbinds only when bleService has been set.
			unbindService(serviceConnection);
		}
	}

	private void checkBleSupport() {
		// Use this check to determine whether BLE is supported on the device.
		// Then you can selectively disable BLE-related features.
		if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
			showToast(R.string.dfu_no_ble);
			finish();
		}
	}

	private boolean isBluetoothEnabled() {
		final BluetoothManager bm = (BluetoothManager) getSystemService(BLUETOOTH_SERVICE);
		final BluetoothAdapter adapter = bm.getAdapter();
		// Returns false when the device has no Bluetooth adapter at all.
		return adapter != null && adapter.isEnabled();
	}

	private void requestEnableBluetooth() {
		startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), 0);
	}

	@Override
	public Loader<Cursor> onCreateLoader(final int id, final Bundle args) {
		// args must hold the content Uri under KEY_URI; the null projection asks for all columns.
		final Uri uri = args.getParcelable(KEY_URI);
		return new CursorLoader(this, uri, null, null, null, null);
	}

	@Override
	public void onLoadFinished(final Loader<Cursor> loader, final Cursor data) {
		updateFileInfo(loader, data);
	}

	@Override
	public void onLoaderReset(final Loader<Cursor> loader) {
		fileNameView.setText(null);
		fileTypeView.setText(null);
		fileSizeView.setText(null);
		filePath = null;
		fileUri = null;
		fileReady = false;
	}

	/**
	 * Reads the name, the size and, when the provider has a DATA column, the file path from the
	 * first row; a null or empty cursor clears the selection and marks the file as an error.
	 */
	public void updateFileInfo(final Loader<Cursor> loader, final Cursor data) {
		if (data != null && data.moveToNext()) {
			/*
			 * Here we have to check the column indexes by name as we have requested for all. The order may be different.
			 */
			final String fileName = data.getString(data.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME)/* DISPLAY_NAME */);
			final int fileSize = data.getInt(data.getColumnIndex(MediaStore.MediaColumns.SIZE/* SIZE */));
			final int filePathColumn = data.getColumnIndex(MediaStore.MediaColumns.DATA/* FILE_PATH */);
			String filePath = null;
			// getColumnIndex returns -1 when DATA is missing; then, as with an empty path, the
			// previous filePath is kept.
			if (filePathColumn != -1)
				filePath = data.getString(filePathColumn);
			// In case you need the file path
			if (!TextUtils.isEmpty(filePath))
				this.filePath = filePath;

			System.out.println("DFU 升级 = updateFileInfo()222");
			// Passes the current fileType; the cursor gives no type.
			showFileInfo(fileName, fileSize, fileType);
		} else {
			fileNameView.setText(null);
			fileTypeView.setText(null);
			fileSizeView.setText(null);
			filePath = null;
			fileUri = null;
			fileStatusView.setText(R.string.dfu_file_status_error);
			fileReady = false;
		}
	}

	/**
	 * Validates by extension only: for a ZIP selection, "update.ZIP" gives the extension "ZIP",
	 * which matches "(?i)ZIP" and enables the update button, while "update.txt" fails and disables
	 * it.
	 */
	private void showFileInfo(final String fileName, final long fileSize, final int fileType) {
		fileNameView.setText(fileName);
		fileSizeView.setText(getString(R.string.dfu_file_size_text, fileSize));
		final String extension = this.fileType == FILE_TYPE_ZIP ? "(?i)ZIP" : "(?i)HEX|BIN"; // (?i) - case insensitive
		fileReady = MimeTypeMap.getFileExtensionFromUrl(fileName).matches(extension);

		fileStatusView.setText(fileReady ? R.string.dfu_file_status_ok : R.string.dfu_file_status_invalid);
		updateDeviceButton.setEnabled(fileReady);

		// Ask the user for the Init packet file if HEX or BIN files are
		// selected. In case of a ZIP file the Init packets should be included
		// in the ZIP.
		if (fileReady && fileType != FILE_TYPE_ZIP) {
			new AlertDialog.Builder(this).setTitle(R.string.dfu_file_init_title).setMessage(R.string.dfu_file_init_message)
					.setNegativeButton(R.string.dialog_no, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(final DialogInterface dialog, final int which) {
							fileStatusView.setText(R.string.dfu_file_status_no_init);
							fileTypeTmp = FILE_TYPE_ZIP;
							fileUri = null;
							fileReady = false;
						}
					}).setPositiveButton(R.string.dialog_yes, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(final DialogInterface dialog, final int which) {

							if (pendingFileType == FILE_TYPE_HEX && mainHandler != null) {
								if (bleService != null) {
									bleService.writeData(AlarmCommandBuilder.enterDfuModeCommand());

									mainHandler.postDelayed(new Runnable() {

										@Override
										public void run() {
											startUpload();
										}
									}, 500);

								}
							}

						}
					}).show();
		}

		// Any ready file also sends the DFU command at once and, 500 ms later, runs the
		// one_update_device_file_headle click, which scans with updateOnDiscover set; this also
		// happens while the init-file dialog is open.
		if (fileReady) {

			bleService.writeData(AlarmCommandBuilder.enterDfuModeCommand());
			mainHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					onClick(findViewById(R.id.one_update_device_file_headle));
				}
			}, 500);
		}

	}

	public void onUploadClicked(final View view) {
		startUpload();
	}

	/**
	 * Works as a toggle: while DfuService runs, a press cancels the upload. Otherwise it needs a
	 * ready file and a chosen device, and it saves the labels for initTextViews before it builds
	 * the initiator.
	 */
	void startUpload() {

		if (isDfuServiceRunning()) {
			cancelUpload();
			return;
		}

		if (!fileReady) {
			Toast.makeText(this, R.string.dfu_file_status_invalid_message, Toast.LENGTH_LONG).show();
			return;
		}

		if (device == null) {
			return;
		}

		final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
		final SharedPreferences.Editor editor = preferences.edit();
		editor.putString(PREF_KEY_DEVICE_NAME, device.getName());
		editor.putString(PREF_KEY_FILE_NAME, fileNameView.getText().toString());
		editor.putString(PREF_KEY_FILE_TYPE, fileTypeView.getText().toString());
		editor.putString(PREF_KEY_FILE_SIZE, fileSizeView.getText().toString());
		editor.apply();

		showUploadingState();

		final boolean keepBond = false;
		final boolean force = false;
		// Packet receipt notifications are on only below API 23 (Android 6.0), with 12 packets
		// between receipts.
		final boolean packetReceiptNotificationEnabled = Build.VERSION.SDK_INT < Build.VERSION_CODES.M;
		final String value = String.valueOf(12);
		int numberOfPackets = 12;
		try {
			numberOfPackets = Integer.parseInt(value);
		} catch (final NumberFormatException e) {
			// do nothing, it's not critical, just take default value
		}
		final DfuServiceInitiator starter = new DfuServiceInitiator(device.getAddress()).setDeviceName(device.getName())
				.setKeepBond(keepBond).setForceDfu(force).setPacketsReceiptNotificationsEnabled(packetReceiptNotificationEnabled)
				.setPacketsReceiptNotificationsValue(numberOfPackets)
				// experimental Buttonless DFU for bonded device
				.setUnsafeExperimentalButtonlessServiceInSecureDfuEnabled(true);

		if (fileType == FILE_TYPE_ZIP) {
			String extFilePath = Environment.getExternalStorageDirectory() + "/BleHeart/ww.zip";
			new File(extFilePath);
			// The ZIP is passed by path with a null Uri, so filePath must name a readable file.
			starter.setZip(null, filePath);

			System.out.println("DFU 升级 = mFileStreamUri1 " + fileUri);
			System.out.println("DFU 升级 = mFilePath1 " + filePath);

		} else {
			// HEX or BIN files take both the Uri and the path, plus the init file by Uri or path.
			starter.setBinOrHex(fileType, fileUri, filePath).setInitFile(initFileUri, initFilePath);

		}

		// Once DfuService starts, progress arrives through the listener registered in onResume.
		starter.start(this, DfuService.class);
	}

	/**
	 * Sends the action extra 0 on the library's broadcast action so the running DfuService
	 * receives it, then shows UploadCancelFragment, whose choice comes back through the
	 * UploadCancelListener methods.
	 */
	private void cancelUpload() {
		final LocalBroadcastManager manager = LocalBroadcastManager.getInstance(this);
		final Intent pauseAction = new Intent("no.nordicsemi.android.dfu.broadcast.BROADCAST_ACTION");
		pauseAction.putExtra("no.nordicsemi.android.dfu.extra.EXTRA_ACTION", 0);
		manager.sendBroadcast(pauseAction);

		UploadCancelFragment.getInstance().show(getFragmentManager(), null);
	}

	/**
	 * Used both for a fresh upload and when the screen is recreated during a running one; the
	 * progress text starts out empty.
	 */
	private void showUploadingState() {
		progressBar.setVisibility(View.VISIBLE);
		progressText.setVisibility(View.VISIBLE);
		progressText.setText(null);

		uploadingText.setText(R.string.dfu_status_uploading);
		uploadingText.setVisibility(View.VISIBLE);

	}

	/**
	 * Also forgets the device, and closes the screen with RESULT_OK so the caller can see the
	 * update succeeded.
	 */
	final void onUploadSuccess() {
		resetUploadState(true);
		showToast(R.string.dfu_success);
		setResult(RESULT_OK);
		finish();

	}

	/**
	 * Cancels uploading and leaves the upload dialog options to be set
	 */
	public void onUploadAborted() {
		// resetUploadState(false) keeps the chosen device, so another upload can start without a
		// new scan.
		resetUploadState(false);
		showToast(R.string.dfu_aborted);
	}

	/**
	 * Mark uploading as "Aborting"
	 */
	@Override
	public void onUploadAborting() {
		// No percentage is known while aborting, so the bar switches to indeterminate.
		progressBar.setIndeterminate(true);
		uploadingText.setText(R.string.dfu_status_aborting);
		progressText.setText(null);
	}

	/**
	 * Resets the upload views, shows the error and closes the screen
	 */
	void onUploadFailed(final String message) {
		resetUploadState(false);
		showToast("Upload failed: " + message);
		finish();
	}

	/**
	 * Hides the upload progress and clears the selected file
	 */
	void resetUploadState(final boolean clearDevice) {
		progressBar.setVisibility(View.INVISIBLE);
		progressText.setVisibility(View.INVISIBLE);
		uploadingText.setVisibility(View.INVISIBLE);

		if (clearDevice) {
			device = null;
			deviceNameView.setText("");
		}

		fileNameView.setText(null);
		fileTypeView.setText(null);
		fileSizeView.setText(null);
		fileStatusView.setText(R.string.dfu_file_status_no_file);
		filePath = null;
		fileUri = null;
		initFilePath = null;
		initFileUri = null;
		fileReady = false;
	}

	private void showToast(final int messageResId) {
		Toast.makeText(this, messageResId, Toast.LENGTH_SHORT).show();
	}

	private void showToast(final String message) {
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Checks the running services for DfuService by class name; getRunningServices is deprecated,
	 * and on newer Android it returns at least the caller's own services, which include
	 * DfuService.
	 */
	@SuppressWarnings("deprecation")
	private boolean isDfuServiceRunning() {
		final ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		for (final ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
			if (DfuService.class.getName().equals(service.service.getClassName()))
				return true;
		}
		return false;
	}

	/**
	 * Hides and disables the download button, so a press sends only one request, then posts the
	 * request JSON to ServerUtils.SERVER_URL with VersionCheckRequest as the reply handler.
	 */
	private void requestFirmwareVersion(int deviceType, int deviceVersion) {
		downloadZipButton.setEnabled(false);
		downloadZipButton.setVisibility(View.GONE);

		// With userId "42", version 3 and model 7 this gives
		// {c:"ctl000001",m:"getCheckedFirmwareVersion",data:{c_uid:"42",c_upgrade_version:"3",c_model:"7"}};
		// JSONObject accepts the unquoted keys.
		final String requestInfo = "{c:\"ctl000001\",m:\"getCheckedFirmwareVersion\",data:{c_uid:\"" + userId
				+ "\",c_upgrade_version:\"" + deviceVersion + "\",c_model:\"" + deviceType + "\"}}";
		try {
			requestJson = new JSONObject(requestInfo);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		HttpClient.post(BleDfuActivity.this, ServerUtils.SERVER_URL, "DfuActivity", requestJson,
				new VersionCheckRequest(BleDfuActivity.this, BleDfuActivity.this, BaseRequest.listener,
						BaseRequest.errorListener));

	}

	final void startVersionCheck() {

		// Runs DfuLoadThread on its own thread instead of the main thread.
		new DfuLoadThread(this).start();

	}

	void showUpdateDialog() {
		LayoutInflater inflater = LayoutInflater.from(this);
		View updateDialogView = inflater.inflate(R.layout.update_dialog, null);

		display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();

		llDialogBg = (LinearLayout) updateDialogView.findViewById(R.id.update_dialog_bg);
		updateTitleView = (TextView) updateDialogView.findViewById(R.id.tv_update_title);
		updateMsgView = (TextView) updateDialogView.findViewById(R.id.tv_updata_msg);
		cancelButton = (Button) updateDialogView.findViewById(R.id.btn_update_cancle);
		okButton = (Button) updateDialogView.findViewById(R.id.btn_updata_ok);

		updateDialog = new Dialog(this, R.style.AlertDialogStyle);
		updateDialog.setContentView(updateDialogView);
		updateDialog.setCanceledOnTouchOutside(false);

		// The background is 85% of the display width; a 1080-pixel-wide display gives
		// (int)(1080*0.85) = 918 pixels.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) (display.getWidth() * 0.85),
				FrameLayout.LayoutParams.WRAP_CONTENT);
		llDialogBg.setLayoutParams(params);

		// 设置对话框的显示的内容
		updateTitleView.setText(getString(R.string.version_title) + latestVersion);
		// A Chinese locale gets the Chinese message; every other locale gets the English one.
		if (ServerUtils.isChinaLocale(this)) {
			updateMsgView.setText(updateMessageZh);
		} else {
			updateMsgView.setText(updateMessageEn);
		}

		cancelButton.setText(R.string.dialog_no);
		okButton.setText(R.string.dialog_yes);

		cancelButton.setOnClickListener(new UpdateDialogClickListener());
		okButton.setOnClickListener(new UpdateDialogClickListener());

		updateDialog.show();

		// 按返回键结束界面
		updateDialog.setOnKeyListener(new Dialog.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
				if (i == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_DOWN)
					finish();
				return false;
			}
		});
	}

	// 判断是否存在sd卡
	void downloadIfSdReady() {
		// Downloads only when external storage is mounted; otherwise it shows the sd_card toast.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			downloadFirmware(firmwareUrl);
		} else {
			Toast.makeText(BleDfuActivity.this, R.string.sd_card, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 下载固件
	 */
	void downloadFirmware(String url) {
		// The dialog cannot be cancelled and starts at 0; fileDownloader gets the dialog and
		// downloadHandler and saves the file as ww.zip.
		progressDialog = new ProgressDialog(BleDfuActivity.this, 3);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog
				.setProgressDrawable(BleDfuActivity.this.getResources().getDrawable(R.drawable.progressbar_updatadialog));
		progressDialog.setTitle(getString(R.string.download_title));
		progressDialog.setMessage(getString(R.string.loading0));
		progressDialog.setCancelable(false);
		progressDialog.setProgress(0);
		progressDialog.show();
		fileDownloader.download(url, progressDialog, downloadHandler, "ww.zip");
	}

	/** 升级对话框点击事件 */
	class UpdateDialogClickListener implements OnClickListener {

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.btn_update_cancle:
				if ("1".equals(forceUpdateFlag))
					finish();
				else
					updateDialog.dismiss();
				break;
			case R.id.btn_updata_ok:
				updateDialog.dismiss();
				downloadIfSdReady();
				break;

			default:
				finish();
				break;
			}

		}
	}

	@SuppressLint("NewApi")
	public BluetoothAdapter bluetoothAdapter = null;
	boolean scanning = false;

	/**
	 * Starts or stops scanning for BLE devices
	 * 
	 */
	void setScanning(final boolean start) {
		if (start) {
			if (!bluetoothAdapter.isEnabled())
				bluetoothAdapter.enable();
			timeoutHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					// The timeout checks the flag, so a scan already stopped by hand is not
					// stopped a second time.
					if (scanning) {
						markScanStopped();
						bluetoothAdapter.stopLeScan(leScanCallback);
					}
				}

			}, SCAN_PERIOD_MS);
			System.out.println("DFU  = 开始扫描=");
			markScanStarted();
			bluetoothAdapter.startLeScan(leScanCallback);

		} else {
			System.out.println("DFU  = 停止扫描=");
			markScanStopped();
			bluetoothAdapter.stopLeScan(leScanCallback);
		}
	}

	/**
	 * Only flips the flag that the scan timeout checks.
	 */
	void markScanStopped() {
		scanning = false;

	}

	void markScanStarted() {
		scanning = true;
		System.out.println("DFU  = 开始扫描=");
	}

	/**
	 * Hands a found device to deviceHandler with what set to 0x65, the value of MSG_DEVICE_FOUND;
	 * the handler was created on the main thread in initButtons, so the device is handled there.
	 */
	void sendDeviceMessage(BluetoothDevice device) {

		Message msg = new Message();
		msg.what = 0x65;
		msg.obj = device;
		deviceHandler.sendMessage(msg);
	}

	@SuppressLint("NewApi")
	BluetoothAdapter.LeScanCallback leScanCallback = new DfuScanCallback(this);

	void initDeviceHandler() {

		deviceHandler = new DfuDeviceFoundHandler(this);
	}

	// 注册升级文件状态广播
	private void registerUpdateReceiver() {
		// Listens for TAG_UPDATE_DEVICE_FILE_STATE_SUCCESS; priority 1000 only affects the order
		// of ordered broadcasts.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("TAG_UPDATE_DEVICE_FILE_STATE_SUCCESS");
		intentFilter.setPriority(1000);
		registerReceiver(updateStateReceiver, intentFilter);
	}

	/**
	 * Field initializers run before onCreate, so this receiver already exists when
	 * registerUpdateReceiver registers it.
	 */
	private BroadcastReceiver updateStateReceiver = new FirmwareDownloadReceiver(this);
}
