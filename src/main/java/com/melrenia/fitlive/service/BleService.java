/*
 * Runs as a foreground Android service that owns the BLE GATT connection to a bracelet, sends it
 * commands and turns what it reports into app data and server uploads. GattCallback drives the
 * connection: on connect it resets device identity, starts service discovery and posts staggered
 * setting uploads; on disconnect it closes the GATT and rescans when an address is saved. UART
 * notifications are joined into whole packets by assemblePacket, CRC-checked by checkPacket and
 * dispatched on the command byte in parseReceivedData, which fills movementList, the stored device
 * settings and the static device fields. ECG notifications also feed an offline measurement: its
 * header packet blocks writeData until a page countdown ends, and the result is then uploaded and
 * written back to the device. Outgoing commands go out in 20-byte writes, and phone, SMS and
 * settings broadcasts are turned into such commands.
 */
package com.melrenia.fitlive.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.media.RemoteController;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;

import com.melrenia.fitlive.HomeActivity;
import com.melrenia.fitlive.MyNotificationsListenerService;
import com.melrenia.fitlive.R;
import com.melrenia.fitlive.bean.BraceletData;
import com.melrenia.fitlive.bean.SleepData;
import com.melrenia.fitlive.bean.entity.MovementData;
import com.melrenia.fitlive.broadcastreceiver.PhoneReceiver;
import com.melrenia.fitlive.database.UserProfileDao;
import com.melrenia.fitlive.health.BleHeartModel;
import com.melrenia.fitlive.health.BleMotionModel;
import com.melrenia.fitlive.health.MovementStore;
import com.melrenia.fitlive.health.Music;
import com.melrenia.fitlive.health.SleepRecord;
import com.melrenia.fitlive.health.VitalSigns;
import com.melrenia.fitlive.data.DataSnapshot;
import com.melrenia.fitlive.net.BaseRequest;
import com.melrenia.fitlive.net.HttpClient;
import com.melrenia.fitlive.data.DeviceInfo;
import com.melrenia.fitlive.data.FindPhoneConfig;
import com.melrenia.fitlive.data.SettingsStore;
import com.melrenia.fitlive.util.AppConfig;
import com.melrenia.fitlive.util.CodeUtils;
import com.melrenia.fitlive.util.ContactUtil;
import com.melrenia.fitlive.util.DateUtils;
import com.melrenia.fitlive.util.HeartRateDetector;
import com.melrenia.fitlive.util.JsonUtils;
import com.melrenia.fitlive.util.LogUtils;
import com.melrenia.fitlive.util.PrefStore;
import com.melrenia.fitlive.util.PrefsUtil;
import com.melrenia.fitlive.util.ServerUtils;
import com.melrenia.fitlive.util.SignalBuffer;
import com.melrenia.fitlive.util.SignalPeakUtil;

import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * State is split between instance fields and static fields; the static ones (connection state,
 * write gate, device identity, last packet) can be read by other classes without binding to the
 * service.
 */
public class BleService extends Service {
	/**
	 * These action strings go out through broadcastAction, so only receivers registered with
	 * LocalBroadcastManager in this process see them; ACTION_GATT_SERVICES_DFU is also sent
	 * system-wide.
	 */
	public final static String ACTION_GATT_CONNECTED = "com.melrenia.myapp.ACTION_GATT_CONNECTED";
	public final static String ACTION_GATT_DISCONNECTED = "com.melrenia.myapp.ACTION_GATT_DISCONNECTED";
	public final static String ACTION_GATT_SERVICES_DISCOVERED = "com.melrenia.myapp.ACTION_GATT_SERVICES_DISCOVERED";
	public final static String ACTION_DATA_AVAILABLE = "com.melrenia.myapp.ACTION_DATA_AVAILABLE";
	public final static String EXTRA_DATA = "com.melrenia.myapp.EXTRA_DATA";
	public final static String DEVICE_DOES_NOT_SUPPORT_UART = "com.melrenia.myapp.DEVICE_DOES_NOT_SUPPORT_UART";
	public final static String UPDATE_BATTERY_INFO = "com.melrenia.myapp.UPDATE_BATTERY_INFO";
	public final static String ACTION_DATA_SYNC_COMPLETED = "com.melrenia.myapp.ACTION_DATA_SYNC_COMPLETED";
	public final static String ACTION_DATA_SYNC_UPDATE = "com.melrenia.myapp.ACTION_DATA_SYNC_UPDATE";
	/**
	 * This is the platform's pairing-request action string; StateReceiver registers for it but
	 * takes no action when it arrives.
	 */
	public final static String ACTION_PAIRING_REQUEST = "android.bluetooth.device.action.PAIRING_REQUEST";
	public final static String EXTRA_BRACELET_ID = "com.melrenia.myapp.BRACELET_ID";
	public final static String ACTION_TAKE_PHOTO = "com.nordicsemi.nrfUART.ACTION_TAKE_PHOTO";
	public final static String ACTION_GATT_SERVICES_DFU = "com.melrenia.myapp.ACTION_GATT_SERVICES_DFU";
	public final static String ACTION_GATT_OFF_LINE_START = "com.melrenia.myapp.ACTION_GATT_OFF_LINE_START";
	public final static String ACTION_GATT_OFF_LINE_STOP = "com.melrenia.myapp.ACTION_GATT_OFF_LINE_STOP";
	/**
	 * Sent locally when a command 15 packet reports the result of an image upload: byte 13 equal
	 * to 1 selects the success tag, any other value the fail tag.
	 */
	public final static String USER_IMAGE_SUCCESS_TAG = "TAG_SEND_USER_IMAGE_SUCCESS";
	public final static String USER_IMAGE_FAIL_TAG = "TAG_SEND_USER_IMAGE_FAIL";
	/**
	 * A plain Handler created in onCreate on the thread that runs onCreate; it is static so other
	 * classes can reach it without a service reference.
	 */
	static Handler sendHandlerStatic;
	public final static String ACTION_SMS_RECEIVED = "android.provider.Telephony.SMS_RECEIVED";

	private static final String TAG = "BleService";
	/**
	 * Posted to BleHandler one second after onCreate; the number is only a message code.
	 */
	private static final int MSG_SERVICE_STARTED = 268505089;
	private static final int MSG_SERVICE_IDLE = 268505088;
	private BluetoothManager bluetoothManager;
	public BluetoothAdapter bluetoothAdapter;

	/**
	 * Holds one of the STATE_ values. connect2, close and GattCallback write it, and
	 * getConnectionState reads it. Because it is static, it keeps its value after the service
	 * instance is gone.
	 */
	private static int connectionState = 0;

	// 为 false 时 writeData 不写入（离线心电测量中）
	public static boolean offLineWriteAllowed = true;
	/**
	 * Cleared on every successful connection; while it is true, ECG notifications are still
	 * broadcast but skip handleOffLinePacket.
	 */
	public static boolean gattBusy = false;

	/**
	 * Overwritten with the CRC result and hex dump of each motion packet (command 2), whether or
	 * not the check passed.
	 */
	public static String lastData = "no data";

	// 手环返回的电量、设备类型、固件版本，以及连接的设备地址和名称
	public static int batteryLevel = -1;
	public static int deviceType = -1;
	public static int deviceVersion = -1;
	/**
	 * Filled from the GATT device on connect; the version upload in case 8 runs only when neither
	 * is empty or the literal text "null".
	 */
	public static String deviceAddress = "";
	public static String deviceName = "";

	public final static String ACTION_NOTIFICATION_SEND_DATA = "com.melrenia.myapp.ACTION_NOTIFICATION_SEND_DATA";
	public final static String ACTION_NOTIFICATION_SET_USER_INFO = "com.melrenia.myapp.ACTION_NOTIFICATION_SEND_SET_USER_INFO";
	public final static String ACTION_NOTIFICATION_SET_TARGET_STEP = "com.melrenia.myapp.ACTION_NOTIFICATION_SEND_SET_TARGET_STEP";
	public final static String ACTION_NOTIFICATION_SET_DEVICE_THEME = "com.melrenia.myapp.ACTION_NOTIFICATION_SEND_SET_DEVICE_THEME";
	public final static String ACTION_NOTIFICATION_SET_SKIN_COLOUR = "com.melrenia.myapp.ACTION_NOTIFICATION_SEND_SET_SKIN_COLOUR";
	public final static String ACTION_NOTIFICATION_SET_SCREEN_BRIGHESS = "com.melrenia.myapp.ACTION_NOTIFICATION_SEND_SET_SCREEN_BRIGHESS";
	public final static String ACTION_NOTIFICATION_SET_BRIHNESS_TIME = "com.melrenia.myapp.ACTION_NOTIFICATION_SEND_SET_BRIHNESS_TIME";

	/**
	 * These match the platform connection-state codes that onConnectionStateChange receives: 0
	 * disconnected, 1 connecting, 2 connected.
	 */
	public static final int STATE_DISCONNECTED = 0;
	public static final int STATE_CONNECTING = 1;
	public static final int STATE_CONNECTED = 2;

	// 通知描述符
	public static final UUID CCC = UUID
			.fromString("00002902-0000-1000-8000-00805f9b34fb");

	/**
	 * Commands are written to UART_WRITE_UUID and responses arrive as notifications on
	 * UART_NOTIFY_UUID, which is the only characteristic whose value broadcastCharacteristic
	 * attaches.
	 */
	public final static UUID UART_SERVICE_UUID = UUID
			.fromString("00000001-0000-1000-8000-00805f9b34fb");
	public final static UUID UART_WRITE_UUID = UUID
			.fromString("00000002-0000-1000-8000-00805f9b34fb");
	public final static UUID UART_NOTIFY_UUID = UUID
			.fromString("00000003-0000-1000-8000-00805f9b34fb");

	/**
	 * Notifications from this characteristic carry both the live ECG stream and the pages of an
	 * offline measurement.
	 */
	public final static UUID ECG_SERVICE_UUID = UUID
			.fromString("00003e01-0000-1000-8000-00805f9b34fb");
	public final static UUID ECG_NOTIFY_UUID = UUID
			.fromString("00003e03-0000-1000-8000-00805f9b34fb");

	public final static UUID PPG_SERVICE_UUID = UUID
			.fromString("00002c01-0000-1000-8000-00805f9b34fb");
	public final static UUID PPG_NOTIFY_UUID = UUID
			.fromString("00002c03-0000-1000-8000-00805f9b34fb");

	/**
	 * Only the write characteristic of this service is used, through writeRaw.
	 */
	public final static UUID IMAGE_SERVICE_UUID = UUID
			.fromString("00003d01-0000-1000-8000-00805f9b34fb");
	public final static UUID IMAGE_WRITE_UUID = UUID
			.fromString("00003d02-0000-1000-8000-00805f9b34fb");

	// 上传运动数据的 json
	JSONObject uploadJson;
	MediaPlayer mediaPlayer;
	/**
	 * The single live connection. close() releases it and sets it to null, and every write method
	 * returns false while it is null.
	 */
	BluetoothGatt gatt;
	private String userId;
	private UserProfileDao notifyHelper;
	private RemoteController.OnClientUpdateListener musicListener;
	private BluetoothDevice bondedDevice;

	/**
	 * Set in onServicesDiscovered. writeData and writeDataFast do not use these fields; they look
	 * the characteristic up from gatt on every call.
	 */
	BluetoothGattCharacteristic notifyCharacteristic;
	BluetoothGattCharacteristic writeCharacteristic;
	BluetoothGattCharacteristic ecgCharacteristic;
	BluetoothGattCharacteristic ppgCharacteristic;
	BluetoothGattCharacteristic imageCharacteristic;

	Music currentMusic;
	PhoneReceiver phoneReceiver;
	/**
	 * Collects each filtered offline ECG sample for HeartRateDetector.detectBeat;
	 * resetMeasureState clears it on each connection and each offline header.
	 */
	private SignalBuffer heartSeries;

	// 手机状态广播
	private StateReceiver stateReceiver;
	/**
	 * Created lazily by onBind, so every client gets the same binder object.
	 */
	private LocalBinder binder;

	private OnBatteryListener batteryListener;
	private OnBraceletDataListener braceletListener;
	private OnSleepDataListener sleepListener;
	private OnHeartListener heartListener;

	private DecimalFormat decimalFormat;
	/**
	 * Result of initialize() in onCreate; the startup disconnect and rescan run only when it is
	 * true.
	 */
	private boolean bluetoothReady;
	private GattCallback gattCallback;

	// 发送服务器 设备接口
	JSONObject deviceJson;

	SettingsStore braceletSettings;
	DeviceInfo settings;
	FindPhoneConfig deviceSettingsStore;

	/**
	 * Collects motion, sleep and heart records during a sync; the parse methods replace it with
	 * the list returned by addToMovementList, and command 4 uploads it and clears it.
	 */
	ArrayList<MovementData> movementList = new ArrayList<MovementData>();

	/**
	 * Set to 5 by the find-phone command, between the two messages sent to sendHandler.
	 */
	int phoneState = 0;

	/**
	 * Defaults used by updateHealthIndexes when the stored height or weight is negative.
	 */
	private int userHeight = 170;
	private int userWeight = 65;
	private int userAge = 0;

	/**
	 * Recomputed by updateHealthIndexes just before each offline ECG upload and sent with it.
	 */
	int healthIndex = 0;
	int ampAverage = 0;
	int fatigueIndex = 0;
	int bodyLoadIndex = 0;
	int bodyQualityIndex = 0;
	int cardiacFunctionIndex = 0;

	Handler sendHandler = null;
	Handler mainHandler = new Handler();

	private BluetoothGattService uartService = null;
	private BluetoothGattService ecgService = null;
	BluetoothGattService ppgService = null;
	private BluetoothGattService imageService = null;

	private long unusedTime = 0;

	// 抬手亮屏
	int raiseToWake = 1;
	// 翻腕亮屏
	int wristTurn = 1;
	// 心率监测
	int heartRateMonitor = 0;
	// 勿扰模式
	int doNotDisturb = 0;
	/**
	 * Like the switches above, set to 1 or 0 from the stored settings on each connection, so it
	 * holds the values that were current when the link came up.
	 */
	int extraSetting = 0;
	// 主题
	int theme = 0;
	// 皮肤颜色
	int skinColour = 0;
	// 亮屏等级
	int brightnessLevel = 3;
	// 亮屏时间
	int brightnessTime = 5;

	// 接收的数据
	private byte[] rxBuffer = new byte[400];
	/**
	 * Copied over the first 100 bytes of rxBuffer whenever a new packet header arrives; both
	 * buffers are replaced by new 400-byte arrays before screen-saver, screen-info and text
	 * requests.
	 */
	private byte[] rxBufferBackup = new byte[400];

	// 0 = 空闲，1 = 正在接收
	private int rxState = 0;
	/**
	 * rxPos is the next write index in rxBuffer; rxRemain is how many bytes the header says are
	 * still missing and can go negative when the last chunk overshoots.
	 */
	private int rxPos = 0;
	private int rxRemain = 0; // 还未接收的长度
	/**
	 * Stays true after a packet completes until assemblePacket handles the next chunk;
	 * onCharacteristicChanged parses rxBuffer whenever it is true.
	 */
	private boolean rxComplete = false; // 是否收到完整的包

	BraceletData braceletData = new BraceletData();
	List<SleepData> sleepDataList = new ArrayList<SleepData>();

	// 睡眠数据详情
	private SleepData sleepData = new SleepData();

	/**
	 * Timestamps used by handlePhoneState to drop repeated phone-state events that arrive within a
	 * few hundred milliseconds or two seconds of each other.
	 */
	private long lastAnsweredTime = 0;
	private long lastHangUpTime = 0;
	private long lastRingTime = 0;

	private int pendingCount = 0;

	/**
	 * Reset to 25 by every startOffLineMeasure call.
	 */
	int offLineTimer = 25;
	boolean connectPending = true;
	/**
	 * startOffLineMeasure removes any queued message 1 and then sends message 1;
	 * stopOffLineMeasure sends message 0.
	 */
	Handler offLineHandler = new OfflineTimerHandler(this);
	/**
	 * Comma-separated raw ECG samples of the current offline measurement, with a trailing comma;
	 * uploaded as c_ecg_raw_data.
	 */
	private String offLineEcgData = "";
	private String offLineEcgTime = "";
	private int offLineHeart = 0;
	private int offLineHigh = 0;
	private int offLineLow = 0;
	private int offLineReport = 0;
	/**
	 * Number of offline data pages still expected; the header sets it and each data page lowers it
	 * by one.
	 */
	private int offLinePageCount = 0;
	/**
	 * Defaults until resetMeasureState loads the stored calibration values; baselineMax and
	 * baselineDefault feed the systolic and diastolic calculations.
	 */
	private int baselineMin = 70;
	private int baselineMax = 120;
	private int baselineDefault = 70;

	/**
	 * The last sleep record that failed isSleepDataValid; a valid record clears it, and
	 * uploadBadSleep does nothing while it is null.
	 */
	SleepRecord badSleepData = null;

	// 发送服务器 错误睡眠
	JSONObject sleepUploadJson = null;

	/**
	 * Passed to bluetoothAdapter.startLeScan by startLeScan; BleStopScanTask is posted one second
	 * later.
	 */
	@SuppressLint("NewApi")
	BluetoothAdapter.LeScanCallback scanCallback = new BleLeScanCallback(this);

	/**
	 * Callback interfaces a bound client can register through the setters; only the battery
	 * listener is called from this file, from the device-info case.
	 */
	public interface OnHeartListener {
		public void onHeartRate(int data);
	}

	public interface OnSleepDataListener {
		public void onSleepData(List<SleepData> data);
	}

	public interface OnBraceletDataListener {
		public void onBraceletData(BraceletData data);
	}

	public interface OnBatteryListener {
		public void onBatteryLevel(int data);
	}

	/**
	 * Puts the service in the foreground with notification id 2; tapping the notification opens
	 * HomeActivity through a PendingIntent with request code 0 and no flags.
	 */
	final void startForegroundNotice() {
		int id = R.drawable.ic_launcher;
		// 状态栏的消息
		Notification localNotification = new Notification(id,
				getString(R.string.app_name), System.currentTimeMillis());
		Intent localIntent = new Intent(this, HomeActivity.class);
		PendingIntent localPendingIntent = PendingIntent.getActivity(this, 0,
				localIntent, 0);
		localNotification.contentIntent = localPendingIntent;
		startForeground(2, localNotification);
	}

	/**
	 * The order matters: the settings stores exist before anything reads them, the GattCallback is
	 * created before reconnect can lead to connect2, and the receivers are registered before any
	 * connection produces writes. If the adapter is already on, any GATT is disconnected (nothing
	 * happens when gatt is null) and a scan starts.
	 */
	@Override
	public void onCreate() {
		System.out.println("APP通知 蓝牙服务 = onCreate");
		this.braceletSettings = new SettingsStore(this);
		this.heartSeries = new SignalBuffer();
		startForegroundNotice();
		// BleHandler is given this service; the delayed start message reaches it one second after
		// creation.
		sendHandler = new BleHandler(this);
		sendHandler.sendEmptyMessageDelayed(MSG_SERVICE_STARTED, 1000L);
		settings = new DeviceInfo(this);
		this.deviceSettingsStore = new FindPhoneConfig(this);
		this.bluetoothReady = initialize();
		this.notifyHelper = new UserProfileDao(this);
		registerStateReceiver();

		this.gattCallback = new GattCallback();
		sendHandlerStatic = new Handler();

		if (bluetoothReady) {
			if (this.bluetoothAdapter.getState() == BluetoothAdapter.STATE_OFF) {
				System.out.println("Ble 测试 = 蓝牙状态 = 关闭");
			}
			if (this.bluetoothAdapter.getState() == BluetoothAdapter.STATE_ON) {
				System.out.println("Ble 测试 = 蓝牙状态 = 打开");
				this.disconnect();
				this.reconnect();
			}
		}
		registerMusicListener();
	}

	// 连接保存的蓝牙手表
	public void connectSavedDevice() {
		// Connects only when the user is logged in and a non-empty device address is saved;
		// otherwise it only logs. The boolean from connect2 is discarded.
		if (this.braceletSettings.isLoggedIn()) {
			System.out.println("Ble 测试 广播接收到蓝牙已经打开 登陆了");
			String address = this.settings.getDeviceAddress();
			if (address != null && !address.equals("")) {
				System.out.println("Ble 测试 尝试 调用 connect() mac = "
						+ address);
				connect2(address);
			} else {
				System.out.println("Ble 测试 尝试 mac 为空= ");
			}
		} else {
			System.out.println("Ble 测试 广播接收到蓝牙已经打开 没登录");
		}
	}

	/**
	 * Returns the default start mode from Service; the intent is ignored.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public IBinder onBind(Intent intent) {
		if (binder == null) {
			binder = new LocalBinder();
		}
		return binder;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}

	/**
	 * Both receivers are unregistered before the GATT is closed; stateReceiver is always
	 * registered in onCreate, so unregistering it here does not fail.
	 */
	@Override
	public void onDestroy() {
		System.out.println("Ble onDestroy");
		unregisterPhoneReceiver();
		unregisterReceiver(stateReceiver);
		close();
	}

	/**
	 * One receiver handles the Bluetooth-state, SMS and in-app settings actions; incoming and
	 * outgoing call events go to the separate PhoneReceiver registered at the end.
	 */
	private void registerStateReceiver() {
		// 注册广播接收器
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.intent.action.PHONE_STATE");
		// 蓝牙开关状态
		filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
		// 配对请求
		filter.addAction(ACTION_PAIRING_REQUEST);
		// 收到短信
		filter.addAction(ACTION_SMS_RECEIVED);
		// 通知推送数据
		filter.addAction(ACTION_NOTIFICATION_SEND_DATA);
		// 设置个人信息
		filter.addAction(ACTION_NOTIFICATION_SET_USER_INFO);
		filter.addAction(ACTION_NOTIFICATION_SET_TARGET_STEP);
		filter.addAction(ACTION_NOTIFICATION_SET_DEVICE_THEME);
		filter.addAction(ACTION_NOTIFICATION_SET_SKIN_COLOUR);
		filter.addAction(ACTION_NOTIFICATION_SET_SCREEN_BRIGHESS);
		filter.addAction(ACTION_NOTIFICATION_SET_BRIHNESS_TIME);

		LogUtils.i(TAG, "initIncommingCallReceiver");
		stateReceiver = new StateReceiver();
		registerReceiver(stateReceiver, filter);

		registerPhoneReceiver();
	}

	// 监听手机状态 广播接收器
	private class StateReceiver extends BroadcastReceiver {

		/**
		 * Dispatches on the intent action. The settings branches read the current stored value and
		 * send one command through writeData, so nothing reaches the device while there is no GATT
		 * or an offline measurement blocks writes.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			// 蓝牙开关状态
			if (intent.getAction().equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
				// The adapter state is read again rather than taken from the intent extras;
				// turning Bluetooth on starts a scan, turning it off only logs.
				if (bluetoothAdapter.getState() == BluetoothAdapter.STATE_OFF) {
					System.out.println("Ble 测试 广播接收到蓝牙已经关闭 ");
				}

				if (bluetoothAdapter.getState() == BluetoothAdapter.STATE_ON) {
					System.out.println("Ble 测试 广播接收到蓝牙已经打开 ");

					reconnect();

				}

				// 配对请求
			} else if (intent.getAction().equals(ACTION_PAIRING_REQUEST)) {

				// 收到短信
			} else if (intent.getAction().equals(ACTION_SMS_RECEIVED)) {
				LogUtils.i(TAG, "接受到短信");
				if (connectionState == STATE_CONNECTED) {
					System.out.println("ble 收到短信1");
				} else {
					System.out.println("ble 蓝牙 收到短信2");
				}

				// 通知推送数据
			} else if (intent.getAction().equals(ACTION_NOTIFICATION_SEND_DATA)) {
				// The bytes under the extra key "count0" are forwarded to the device unchanged; a
				// missing array sends nothing.
				Bundle bundle = intent.getExtras();
				byte aa[] = bundle.getByteArray("count0");
				if (aa != null) {
					writeData(aa);
				}
				System.out.println("ble 通知 收到了");

				// 设置个人信息
			} else if (intent.getAction().equals(ACTION_NOTIFICATION_SET_USER_INFO)) {
				// Sends the stored height and weight together with the fixed values 1 and 24.
				writeData(AlarmCommandBuilder.buildUserProfile(1, 24, braceletSettings.getHeight(),
						braceletSettings.getWeight()));
				System.out.println("上传设备 个人信息到BLE =  收到了-发送身高 = "
						+ braceletSettings.getHeight());
				System.out.println("上传设备 个人信息到BLE =  收到了-发送体重 = "
						+ braceletSettings.getWeight());

				// 设置目标步数
			} else if (intent.getAction().equals(ACTION_NOTIFICATION_SET_TARGET_STEP)) {
				// An empty or missing target sends 8000; otherwise the stored value is clamped to
				// AppConfig.ecgRangeMin and ecgRangeMax, and a value inside that range is rounded
				// down to whole thousands.
				if (braceletSettings.getTargetSteps() == null
						|| braceletSettings.getTargetSteps().equals("")) {
					System.out.println("设置目标步数  = " + 8000);
					writeData(AlarmCommandBuilder
							.buildTargetSteps(8000));
				} else {
					String aa = braceletSettings.getTargetSteps();
					String cc = "";
					// 最小
					if (Integer.parseInt(aa) < AppConfig.ecgRangeMin) {
						cc = String.valueOf(AppConfig.ecgRangeMin);
						// 最大
					} else if (Integer.parseInt(aa) > AppConfig.ecgRangeMax) {
						cc = String.valueOf(AppConfig.ecgRangeMax);

					} else {
						// 取整到千步
						int dd = Integer.parseInt(aa) / 1000;
						// Integer division truncates, so 12345 gives 12 and then 12000; values are
						// rounded down, never up.
						dd = dd * 1000;
						cc = "" + dd;
					}
					System.out.println("设置目标步数  = " + cc);
					writeData(AlarmCommandBuilder.buildTargetSteps(Integer
							.valueOf(cc)));
				}
				
				System.out.println("上传设备 个人信息到BLE =  收到了-目标 = "
						+ braceletSettings.getHeight());
				
			} else if (intent.getAction().equals(ACTION_NOTIFICATION_SET_DEVICE_THEME)) {
				// 设置手环 主题
				int theme = settings.getTheme();
				System.out.println("上传设备 设备主题到BLE =  收到了-主题 = " + theme);
				writeData(AlarmCommandBuilder.buildTheme(theme));
				
			} else if (intent.getAction().equals(ACTION_NOTIFICATION_SET_SKIN_COLOUR)) {
				// 设置手环 肤色
				int color = settings.getSkinColour();
				System.out.println("上传设备 设置肤色到BLE =  收到了-肤色 = " + color);
				writeData(AlarmCommandBuilder.buildSkinColour(color));
				
			} else if (intent.getAction().equals(ACTION_NOTIFICATION_SET_SCREEN_BRIGHESS)) {
				// 设置手环 亮度等级
				int level = settings.getBrightnessLevel();
				System.out.println("上传设备 设置亮度等级=  收到了-亮屏等级 = " + level);
				writeData(AlarmCommandBuilder.buildBrightnessLevel(level));
				
			} else if (intent.getAction().equals(ACTION_NOTIFICATION_SET_BRIHNESS_TIME)) {
				// 设置手环 亮屏时间
				int time = settings.getBrightnessTime();
				System.out.println("上传设备 设置亮屏时间 =  收到了-亮屏时间 = " + time);
				writeData(AlarmCommandBuilder.buildBrightnessTime(time));
			}
		}
	}

	/**
	 * The BluetoothManager is cached after the first success, but the adapter is fetched again on
	 * every call; false means either system service was unavailable.
	 */
	public boolean initialize() {
		if (bluetoothManager == null) {
			bluetoothManager = (BluetoothManager) this
					.getSystemService(Context.BLUETOOTH_SERVICE);
			if (bluetoothManager == null) {
				Log.e(TAG, "Unable to initialize BluetoothManager.");
				return false;
			}
		}

		this.bluetoothAdapter = this.bluetoothManager.getAdapter();
		if (this.bluetoothAdapter == null) {
			Log.e(TAG, "Unable to obtain a BluetoothAdapter.");
			return false;
		}

		return true;
	}

	public BluetoothDevice getBondedDevice() {
		return bondedDevice;
	}

	/**
	 * Opens a new GATT connection to the given address. Any existing connection is released first,
	 * so at most one BluetoothGatt is kept; true means the attempt started, not that the link is
	 * up.
	 */
	public boolean connect2(String paramString) {

		System.out.println("Ble 测试 调用 connect()  address = " + paramString);
		if (this.gatt != null) {
			System.out
					.println("Ble 测试 调用 connect() mBluetoothGatt 不等于空，断开");
			// close() also sets connectionState to disconnected and clears the gatt field, so the
			// code below starts from a fresh connection.
			this.gatt.close();
			close();
		}
		if ((this.bluetoothAdapter == null) || (paramString == null)) {
			System.out
					.println("Ble 测试 调用 connect() mBluetoothAdapter 等于空，addrss 等于空");
			return false;
		}
		BluetoothDevice localBluetoothDevice;
		if (this.gatt != null) {
			if (this.gatt.connect()) {
				System.out
						.println("Ble 测试 调用 connect() mBluetoothGatt 不是空 已连接 ");
				BleService.connectionState = STATE_CONNECTING;
				return true;
			} else {
				System.out
						.println("Ble 测试 调用 connect() mBluetoothGatt 不是空 未连接 ");
				return false;
			}
		} else {
			System.out.println("Ble 测试 调用 connect() mBluetoothGatt 等于空 未连接 ");
			// getRemoteDevice throws IllegalArgumentException for a string that is not a valid
			// Bluetooth address instead of returning null.
			localBluetoothDevice = this.bluetoothAdapter
					.getRemoteDevice(paramString);
			if (localBluetoothDevice == null) {
				System.out.println("Ble 测试 调用 connect() device 等于空");
				return false;
			}
			// autoConnect is false, so this makes a direct connection attempt; every result
			// arrives in gattCallback, and connectionState shows connecting until that callback
			// updates it.
			this.gatt = localBluetoothDevice.connectGatt(this, false,
					this.gattCallback);
			System.out.println("Ble 测试 调用 connect() 33333333333333333");
			Log.d(TAG, "Trying to create a new connection.");
			connectionState = STATE_CONNECTING;
			return true;
		}
	}

	/**
	 * Lowercases Build.BRAND and checks for a fixed brand substring.
	 */
	private boolean isSamsung() {
		String aa = Build.BRAND;
		LogUtils.d("", " brand:" + aa);
		if (aa.toLowerCase().contains("samsung")) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Only asks the stack to disconnect and keeps the gatt object; the GATT is closed when the
	 * disconnected state reaches onConnectionStateChange.
	 */
	public void disconnect() {

		System.out.println("Ble 测试 = 调用disconnect()");

		if ((this.gatt != null))
			this.gatt.disconnect();
	}

	/**
	 * Returns an empty string when no bonded device is held.
	 */
	public String getDeviceName() {
		return this.bondedDevice != null ? this.bondedDevice.getName() : "";
	}

	/**
	 * Sends a command over the UART write characteristic in chunks of at most 20 bytes. It refuses
	 * while an offline ECG measurement blocks writes and returns the result of the last chunk's
	 * write only.
	 */
	public boolean writeData(byte[] data) {
		if (offLineWriteAllowed == false) {
			System.out.println("离线心电数据 = 写入数据 现在不能同步");
			return false;
		} else {
			System.out.println("离线心电数据 = 写入数据 现在可以同步");

			if (this.gatt == null) {
				return false;
			} else {
				// The service and characteristic are looked up from the live gatt on every call;
				// if either is missing, DEVICE_DOES_NOT_SUPPORT_UART is broadcast locally and
				// nothing is written.
				BluetoothGattService service = this.gatt
						.getService(UART_SERVICE_UUID);
				if (service == null) {
					broadcastAction(DEVICE_DOES_NOT_SUPPORT_UART);
					return false;
				} else {

					BluetoothGattCharacteristic writeCharacteristic = service
							.getCharacteristic(UART_WRITE_UUID);

					if (writeCharacteristic == null) {
						broadcastAction(DEVICE_DOES_NOT_SUPPORT_UART);
						return false;
					} else {
						// 数据的长度
						int length = data.length;
						int pos = 0;
						boolean ret = false;

						// A 45-byte command is sent as bytes 0-19, 20-39 and 40-44: three writes
						// whose pos values are 0, 20 and 40. An empty array skips the loop and
						// returns false.
						while (length > 0) {
							// 分成20字节一包发送
							if (length < 20) {
								byte[] subData = new byte[length];
								for (int i = 0; i < length; i++) {
									subData[i] = data[i + pos];
								}
								writeCharacteristic.setValue(subData);
								ret = this.gatt
										.writeCharacteristic(writeCharacteristic);
								System.out.println("QQ带文字数据 写指令 = state 1  = "
										+ subData);
							} else {
								byte[] subData = new byte[20];
								for (int i = 0; i < 20; i++) {
									subData[i] = data[i + pos];
								}

								writeCharacteristic.setValue(subData);
								ret = this.gatt
										.writeCharacteristic(writeCharacteristic);

								System.out.println("QQ带文字数据 写指令 = state 2 = "
										+ ret);
							}
							pos = pos + 20;

							length = length - 20;
							// Android's BluetoothGatt accepts one outstanding operation at a time,
							// so each chunk, the last one included, is followed by an 80 ms pause
							// that blocks the calling thread; the 45-byte example takes about 240
							// ms.
							try {
								Thread.sleep(80);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
						return ret;
					}
				}
			}
		}
	}

	/**
	 * Same chunking as writeData but with 40 ms pauses, no logging and no check of
	 * offLineWriteAllowed, so it still writes during an offline measurement; 100 bytes means five
	 * writes and about 200 ms of blocking.
	 */
	public boolean writeDataFast(byte[] data) {
		if (this.gatt == null) {
			return false;
		} else {
			BluetoothGattService service = this.gatt
					.getService(UART_SERVICE_UUID);

			if (service == null) {
				broadcastAction(DEVICE_DOES_NOT_SUPPORT_UART);
				return false;
			} else {
				BluetoothGattCharacteristic writeCharacteristic = service
						.getCharacteristic(UART_WRITE_UUID);
				if (writeCharacteristic == null) {
					broadcastAction(DEVICE_DOES_NOT_SUPPORT_UART);
					return false;
				} else {
					// 数据的长度
					int length = data.length;
					int pos = 0;
					boolean ret = false;
					while (length > 0) {
						// 分成20字节一包发送
						if (length < 20) {
							byte[] subData = new byte[length];
							for (int i = 0; i < length; i++) {
								subData[i] = data[i + pos];
							}
							writeCharacteristic.setValue(subData);
							ret = this.gatt
									.writeCharacteristic(writeCharacteristic);
						} else {
							byte[] subData = new byte[20];
							for (int i = 0; i < 20; i++) {
								subData[i] = data[i + pos];
							}

							writeCharacteristic.setValue(subData);
							ret = this.gatt
									.writeCharacteristic(writeCharacteristic);
						}
						pos = pos + 20;
						length = length - 20;
						try {
							Thread.sleep(40);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					return ret;
				}
			}
		}
	}

	/**
	 * Sent through LocalBroadcastManager, so only receivers registered with it in this process see
	 * it; broadcastActionSystem below uses a normal system broadcast instead.
	 */
	private void broadcastAction(final String action) {
		Intent localIntent = new Intent(action);
		LocalBroadcastManager.getInstance(this).sendBroadcast(localIntent);
	}

	private void broadcastActionSystem(final String action) {
		Intent localIntent = new Intent();
		localIntent.setAction(action);
		sendBroadcast(localIntent);
	}

	// 特性 广播
	private void broadcastCharacteristic(final String action,
			final BluetoothGattCharacteristic characteristic) {
		// The raw value is attached under EXTRA_DATA only for the UART notify characteristic; for
		// any other characteristic the action is broadcast with no payload.
		Intent intent = new Intent(action);
		if ((UART_NOTIFY_UUID.equals(characteristic.getUuid())))
			intent.putExtra("com.melrenia.myapp.EXTRA_DATA",
					characteristic.getValue());
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}

	/**
	 * Sets the state to disconnected even when there is no GATT. Clearing the field makes later
	 * writes return false until connect2 creates a new connection.
	 */
	public void close() {
		System.out.println("Ble 调用 close");
		connectionState = STATE_DISCONNECTED;
		if (gatt == null) {
			return;
		}
		gatt.close();
		gatt = null;
	}

	/**
	 * System-wide broadcast of one decoded ECG notification; ecg_tuoluo carries the flag computed
	 * from byte 18 in onCharacteristicChanged.
	 */
	void broadcastEcg(int[] paramArrayOfInt, int paramInt) {
		Intent localIntent = new Intent();
		localIntent.setAction("TAG_SEND_ECG_ACTION");
		Bundle localBundle = new Bundle();
		localBundle.putIntArray("ecg_data", paramArrayOfInt);
		localBundle.putInt("ecg_tuoluo", paramInt);
		localIntent.putExtras(localBundle);
		sendBroadcast(localIntent);
	}

	/**
	 * System-wide broadcast of one decoded PPG notification under the key ppg_data.
	 */
	void broadcastPpg(int[] paramArrayOfInt) {
		Intent localIntent = new Intent();
		localIntent.setAction("TAG_SEND_PPG_ACTION");
		Bundle localBundle = new Bundle();
		localBundle.putIntArray("ppg_data", paramArrayOfInt);
		localIntent.putExtras(localBundle);
		sendBroadcast(localIntent);
	}

	/**
	 * System-wide broadcast of a single heart-rate value under the key ecg_heart.
	 */
	void broadcastHeart(int heart) {
		Intent localIntent = new Intent();
		localIntent.setAction("TAG_SEND_HEART_ACTION");
		Bundle localBundle = new Bundle();
		localBundle.putInt("ecg_heart", heart);
		localIntent.putExtras(localBundle);
		sendBroadcast(localIntent);
	}

	/*
	 * 把分段接收的数据拼成完整的数据包
	 * 
	 * @param buffer 收到的一段数据
	 */
	private void assemblePacket(byte[] buffer) {
		// Two-state assembler: state 0 waits for a chunk starting with 0xAB that is 4 to 400 bytes
		// long, and state 1 appends chunks until the length announced in the header is reached.
		// Chunks that do not start with 0xAB are dropped in state 0.
		switch (rxState) {
		// 空闲状态，等待包头
		case 0:
			// 发现包头 0xAB
			if (buffer[0] == (byte) 0xAB && buffer.length >= 4
					&& buffer.length <= rxBuffer.length) {
				rxPos = 0;
				// The first 100 bytes of rxBuffer are overwritten from rxBufferBackup, which in
				// this class is only ever a newly allocated array, before the header chunk is
				// copied over the start.
				System.arraycopy(rxBufferBackup, 0, rxBuffer, rxPos, 100);
				System.arraycopy(buffer, 0, rxBuffer, rxPos, buffer.length);
				rxPos = buffer.length;
				// 包体长度 + 8 字节包头，减去已接收的长度
				rxRemain = (((buffer[2] & 0xFF) << 8 | (buffer[3] & 0xFF)) + 8) - buffer.length;
				if (rxRemain <= 0) {
					rxState = 0;
					rxPos = 0;
					rxComplete = true;
				} else {
					rxState = 1;
					rxComplete = false;
				}
			}
			break;
		// 正在接收的状态
		case 1:
			// 超出接收缓冲区的包丢弃，回到空闲状态
			if (rxPos < 0 || rxPos + buffer.length > rxBuffer.length) {
				rxState = 0;
				rxPos = 0;
				rxRemain = 0;
				rxComplete = false;
				break;
			}
			System.arraycopy(buffer, 0, rxBuffer, rxPos, buffer.length);
			rxPos += buffer.length;
			rxRemain -= buffer.length;
			if (rxRemain <= 0) {
				rxState = 0;
				rxComplete = true;
			} else {
				rxComplete = false;
			}
			break;
		default:
			break;
		}
	}

	/*
	 * 校验数据包：对第13字节起的数据做 CRC，与第4字节比较
	 * 
	 * @param rxBuffer 接收的数据
	 */
	public boolean checkPacket(byte rxBuffer[]) {
		// The parameter shadows the rxBuffer field. The CRC covers (byte 3 - 5) bytes starting at
		// index 13: a byte 3 of 0x0D gives 8 bytes at indices 13-20. A byte 3 below 6 covers
		// nothing, leaving the CRC at 0. Only byte 3, the low byte of the length, is used.
		byte crc = 0;
		int packet_data_size = (rxBuffer[3] & 0xFF) - 5;
		int i;
		byte checknum = rxBuffer[4];
		for (i = 13; i < 13 + packet_data_size; i++)
			crc = crcStep(rxBuffer[i], crc);
		LogUtils.d(TAG, "校验结果 length:" + packet_data_size);
		LogUtils.d(TAG, "校验结果 checkNum:" + byteToHex(checknum));
		LogUtils.d(TAG, "校验结果 crc:" + byteToHex(crc));

		return (checknum == crc);
	}

	/*
	 * 解析完整的数据包
	 * 
	 * @param data 接收的数据
	 */
	private void parseReceivedData(byte[] data) {
		// 包头 -85 = 0xAB
		if (data[0] != -85) {
			return;
		}

		// Packets whose byte 8 is not 3 are dropped without any broadcast or parsing.
		if (data[8] != 0x03) {
			return;
		}

		LogUtils.d(TAG, "parseRcvData Data[0]=" + (int) data[0] + "  Data[8]"
				+ (int) data[8] + "  Data[10]=" + (int) data[10]);

		// 第10位是命令码
		switch (data[10]) {

		// 运动
		case 2: {
			// Command 2 carries motion data; only packets that pass the CRC are parsed into
			// movementList and announced with ACTION_DATA_AVAILABLE.
			System.out.println("ble 同步运动=  开始");
			boolean is_avaliable_3 = checkPacket(data);
			System.out.println("ble 同步运动 = 校验结果" + is_avaliable_3);

			String check_rcv_BLE_move_data_new = bytesToHex(data);

			System.out.println("同步步数回调 checkData = " + is_avaliable_3
					+ "   data = " + check_rcv_BLE_move_data_new);
			lastData = "checkData = " + is_avaliable_3 + "   data = "
					+ check_rcv_BLE_move_data_new;

			if (is_avaliable_3) {
				parseMotionData(data);
				broadcastAction(ACTION_DATA_AVAILABLE);
			}

			break;
		}
		// 睡眠
		case 3:
			// Sleep packets also need a valid CRC; parseSleepData adds them to the same
			// movementList used for motion.
			if (checkPacket(data)) {
				parseSleepData(data);
				broadcastAction(ACTION_DATA_AVAILABLE);
			}

			break;

		// 同步结束
		case 4:
			// Command 4 ends a sync: the collected records are turned into the upload payload
			// before the list is cleared, so the upload is built from the full list.
			System.out.println("ble 同步数据 = 完成");
			uploadMovementList(movementList);
			if (movementList != null && movementList.size() > 0) {
				movementList.clear();
			}
			break;

		// 整点心率
		case 5: {
			System.out.println("ble 同步数据 = 整点心率");

			LogUtils.i(TAG, "自动心率源数据：" + bytesToHex(data));

			// Hourly heart packets are parsed only after the CRC check; no broadcast is sent for
			// them.
			boolean is_avaliable_5 = checkPacket(data);
			LogUtils.d(TAG, "自动心率数据校验结果：" + is_avaliable_5);

			if (is_avaliable_5) {
				parseHeartData(data);
			}

			break;
		}

		// 拍照
		case 6: {
			// Command 6 is forwarded as the system-wide TAG_SEND_PHOTO_ACTION broadcast with no
			// extras.
			Intent intent = new Intent();
			intent.setAction("TAG_SEND_PHOTO_ACTION");
			sendBroadcast(intent);

			break;
		}

		// 找手机
		case 7:
			System.out.println("ble 同步数据 =  找手机");
			// Message 3 is sent first, then phoneState is set to 5, then message 2 is sent.
			sendHandler.sendEmptyMessage(3);
			phoneState = 5;
			sendHandler.sendEmptyMessage(2);

			break;

		// 电池及设备信息
		case 8: {
			System.out.println("ble 同步数据 =  得到电池信息");
			// The signed byte is passed to the preferences, PrefStore and the battery listener, so
			// a value above 127 shows up there as negative; the static batteryLevel below uses the
			// unsigned value.
			byte battery_level = data[13];
			LogUtils.d(TAG, "电池电量信息info:" + (int) battery_level);
			PrefsUtil.putString(getApplicationContext(), "battery",
					"" + (int) battery_level);
			PrefStore prefs = new PrefStore(this, "bat_info");
			prefs.putInt("level", battery_level);

			if (batteryListener != null) {
				batteryListener.onBatteryLevel(battery_level);
			}
			broadcastAction(UPDATE_BATTERY_INFO);

			batteryLevel = (data[13] & 0xFF);
			deviceType = (data[14] & 0xFF);
			deviceVersion = (data[15] & 0xFF);

			// 硬件功能位
			int[] result_data = CodeUtils.byteToBits(data[16]);
			int[] result_two_data = CodeUtils.byteToBits(data[17]);
			int[] result_three_data = CodeUtils.byteToBits(data[18]);

			for (int i = 0; i < result_data.length; i++) {
				int s = result_data[i];
				System.out
						.println("08 固件升级4 = i = " + i + "  result_data = " + s);
			}

			// Bit 0 of byte 16 selects ECG frequency setting 0 when it is clear and 1 when it is
			// set; bit 3 does the same for PPG.
			if (result_data[0] == 0) {
				System.out.println("固件升级4 = ECG 频率 = 125");
				this.settings.setEcgFrequency(0);
			} else {
				System.out.println("固件升级4 = ECG 频率 = 250");
				this.settings.setEcgFrequency(1);
			}

			if (result_data[3] == 0) {
				System.out.println("固件升级4 = PPG 频率 = 25");
				this.settings.setPpgFrequency(0);
			} else {
				this.settings.setPpgFrequency(1);
				System.out.println("固件升级4 = PGG 频率 = 不知道？");
			}

			// Bits 1 and 2 are read as a pair: (0,0) stores ECG on, PPG off; (0,1) both on; (1,0)
			// ECG off, PPG on; (1,1) both off.
			int is_contain_ecg = result_data[1];
			int is_contain_ppg = result_data[2];
			if (is_contain_ecg == 0 && is_contain_ppg == 0) {
				System.out.println("固件升级4 = ECG = 有");
				System.out.println("固件升级4 = PPG = 无");
				this.settings.setSupportEcg(1);
				this.settings.setSupportPpg(0);
			} else if (is_contain_ecg == 0 && is_contain_ppg == 1) {
				System.out.println("固件升级4 = ECG = 有");
				System.out.println("固件升级4 = PPG = 有");
				this.settings.setSupportEcg(1);
				this.settings.setSupportPpg(1);
			} else if (is_contain_ecg == 1 && is_contain_ppg == 0) {
				System.out.println("固件升级4 = ECG = 无");
				System.out.println("固件升级4 = PPG = 有");
				this.settings.setSupportEcg(0);
				this.settings.setSupportPpg(1);
			} else if (is_contain_ecg == 1 && is_contain_ppg == 1) {
				System.out.println("固件升级4 = ECG = 无");
				System.out.println("固件升级4 = PPG = 无");
				this.settings.setSupportEcg(0);
				this.settings.setSupportPpg(0);
			}

			// Bits 5 to 7 are read only when byteToBits returned at least eight entries; bit 5 is
			// only logged, while bit 6 selects the step algorithm and bit 7 the notification type.
			if (result_data.length >= 8) {
				int is_support_wechat = result_data[5];
				if (is_support_wechat == 1) {
					System.out
							.println("固件返回值 = 微信运动 = 支持 = (失效，版本号大于等于则支持)");
				} else {
					System.out
							.println("固件返回值 = 微信运动 = 不支持 = (失效，版本号大于等于则支持)");
				}
				int mac_compute = result_data[6];
				if (mac_compute == 1) {
					System.out.println("固件返回值 = 计步算法 = 算法2");
					this.settings.setStepAlgorithm(1);
				} else {
					this.settings.setStepAlgorithm(0);
					System.out.println("固件返回值 = 计步算法 = 算法1");
				}
				int send_type = result_data[7];
				if (send_type == 1) {
					this.settings.setNotificationType(1);
					System.out.println("固件返回值 = 通知类型 = 推送类型2");
				} else {
					this.settings.setNotificationType(0);
					System.out.println("固件返回值 = 通知类型 = 推送类型1");
				}
			}

			// From byte 17: bit 0 is stored as blood-pressure support, bit 1 as heart-rate mode (1
			// means continuous), bit 2 as image support and bit 3 as flash support.
			int is_support_three = result_two_data[0];
			if (is_support_three == 1) {
				this.settings.setSupportBloodPressure(1);
				System.out.println("固件返回值 = 血压 = 不支持");
			} else {
				this.settings.setSupportBloodPressure(0);
				System.out.println("固件返回值 = 血压 = 支持");
			}

			int is_support_heart = result_two_data[1];
			if (is_support_heart == 1) {
				this.settings.setHeartRateMode(1);
				System.out.println("固件返回值 = 心率 = 连续心率");
			} else {
				this.settings.setHeartRateMode(0);
				System.out.println("固件返回值 = 心率 = 整点心率");
			}
			// 是否支持上传图片
			int is_support_image = result_two_data[2];
			if (is_support_image == 1) {
				System.out.println("固件返回值 传图片 = 支持");
				this.settings.setSupportImage(1);
				// Image support also schedules BleStartTask on mainHandler 400 ms later instead of
				// running it here, so it runs after this packet has been handled.
				mainHandler.postDelayed(new BleStartTask(this), 400);
			} else {
				System.out.println("固件返回值 传图片 = 不支持");
				this.settings.setSupportImage(0);
			}

			// 是否支持 Flash
			int is_support_flash = result_two_data[3];
			if (is_support_flash == 1) {
				System.out.println("固件返回值 Flash = 可用");
				this.settings.setSupportFlash(1);
			} else {
				System.out.println("固件返回值 Flash = 不可用");
				this.settings.setSupportFlash(0);
			}

			// 第17字节的 bit1~bit3 为屏保个数
			int num = data[17] << 4 >> 5 & 7;
			System.out.println("固件返回值 = 屏保个数 = " + num);

			this.settings.setScreensaverCount(num);

			// Bit 0 of byte 17 also decides the screen-setting support flag, so bit 0 feeds both
			// this flag and the blood-pressure setting above.
			int is_support_screen = data[17] & 1;
			System.out.println("固件返回值 = 是否支持屏幕设置 = " + is_support_screen);
			if (is_support_screen == 1) {
				this.settings.setSupportScreenSetting(true);
			} else {
				this.settings.setSupportScreenSetting(false);
			}

			// From byte 18: bit 0 is stored as weather support and bit 1 picks vertical (1) or
			// horizontal scanning.
			if (result_three_data[0] == 1) {
				System.out.println("固件返回值 = 天气 = 支持");
				this.settings.setSupportWeather(true);
			} else {
				System.out.println("固件返回值 = 天气 = 不支持");
				this.settings.setSupportWeather(false);
			}

			if (result_three_data[1] == 1) {
				System.out.println("固件返回值 = 扫描方式 = 竖向");
				this.settings.setScanVertical(true);
			} else {
				System.out.println("固件返回值 = 扫描方式 = 横向");
				this.settings.setScanVertical(false);
			}

			System.out.println("固件返回值 = DeviceVersion = " + deviceVersion);
			System.out.println("固件返回值 = DeviceType = " + deviceType);
			System.out.println("固件返回值 = data lenght = " + data.length);
			System.out.println("固件返回值 = data lenght result_two_data = " + result_two_data.length);
			System.out.println("固件返回值 = data lenght result_three_data = " + result_two_data.length);
			System.out.println("08 固件升级1 = " + batteryLevel);
			System.out.println("08 固件升级2 = " + deviceType);
			System.out.println("08 固件升级3 = " + deviceVersion);
			System.out.println("08 固件升级8 ");
			System.out.println("08 固件升级8 device.getAddress = " + deviceAddress);
			System.out.println("08 固件升级8 device.getName = " + deviceName);
			System.out.println("08 固件升级8 device.getAddress = " + deviceAddress);

			System.out.println("多次回调手环信息 = ACTION_GATT_SERVICES_DFU 11111 ");
			// The same action goes out both locally and system-wide, so receivers registered
			// either way are told that device info arrived.
			broadcastAction(ACTION_GATT_SERVICES_DFU);
			broadcastActionSystem(ACTION_GATT_SERVICES_DFU);

			// The version is stored and uploaded only when the static address and name are real
			// (not empty, not "null") and both type and version have been reported.
			if (deviceAddress != null && !deviceAddress.equals("")
					&& !deviceAddress.equals("null")
					&& deviceName != null && !deviceName.equals("")
					&& !deviceName.equals("null") && deviceType != -1
					& deviceVersion != -1) {

				// Type and version must both be at least 1 to be stored; after the firmware string
				// is saved, two exact version strings force extra settings that override the
				// feature bits parsed above.
				if (deviceType >= 1 && deviceVersion >= 1) {
					this.settings.setFirmwareVersion(CodeUtils.toVersionString(deviceType, deviceVersion));
					this.settings.setDeviceVersion(deviceVersion);
					this.settings.setDeviceType(deviceType);
					if (this.settings.getFirmwareVersion().equals(CodeUtils.toVersionString(118, 27))) {
						this.settings.setSupportEcg(1);
						this.settings.setSupportPpg(1);
						this.settings.setHeartRateMode(0);
						System.out.println("固件升级4 = ECG = 有 特殊处理");
						System.out.println("固件升级4 = PPG = 有 特殊处理");
						System.out.println("固件升级4 = 是否支持血压 = 不支持 特殊处理");
					}

					if (this.settings.getFirmwareVersion().equals(CodeUtils.toVersionString(87, 32))
							|| this.settings.getFirmwareVersion().equals(CodeUtils.toVersionString(87, 31))) {
						this.settings.setSupportPhoto(false);
					}

				}
				// Runs even when type or version is 0, because this call sits outside the check
				// for values of at least 1.
				uploadDeviceVersion(CodeUtils.toVersionString(deviceType, deviceVersion));
			}
			break;
		}
		// 上传照片状态
		case 15: {
			// Byte 13 is the only status value read; any value other than 1 counts as failure.
			int is_success = (data[13] & 0xFF);
			System.out.println("ble 同步数据 = is_success = " + is_success);

			if (is_success == 1) {
				System.out.println("ble 同步数据 = yes");
				broadcastAction(USER_IMAGE_SUCCESS_TAG);
			} else {
				System.out.println("ble 同步数据 = no");
				broadcastAction(USER_IMAGE_FAIL_TAG);
			}

			break;
		}
		case 12:
			System.out.println("来电拒接");
			// Command 12 asks ContactUtil to reject the current incoming call; no reply is sent to
			// the device.
			ContactUtil.rejectCall(this);

			break;

		case 14:
			parseScreenSaverData(data);
			break;

		// 离线血压
		case 16: {
			// Offline blood-pressure packets are parsed and uploaded only when the CRC matches.
			boolean check_data = checkPacket(data);
			System.out.println("离线血压校验 checkData = " + check_data);
			if (check_data) {
				parseBloodPressureData(data);
			}

			break;
		}

		default:
			break;
		}
	}

	/**
	 * Lowercase hex with no separators: {0x0A, 0xAB} gives "0aab"; used only for logging and
	 * lastData.
	 */
	private String bytesToHex(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			String temp = Integer.toHexString(0xFF & b);
			if (temp.length() == 1) {
				temp = "0" + temp;
			}
			sb.append(temp);
		}
		return sb.toString();
	}

	/**
	 * Static so other classes can read the state without binding to the service.
	 */
	public static int getConnectionState() {
		return connectionState;
	}

	public static void setConnectionState(int state) {
		connectionState = state;
	}

	/**
	 * Clients bound in the same process cast the IBinder to LocalBinder and call getService to
	 * reach this instance directly.
	 */
	public class LocalBinder extends Binder {
		public BleService getService() {
			return BleService.this;
		}
	}

	/**
	 * Called from the device-info case with the raw battery byte.
	 */
	public void setBatteryListener(OnBatteryListener listener) {
		batteryListener = listener;
	}

	public void setBraceletListener(OnBraceletDataListener listener) {
		braceletListener = listener;
	}

	public void setSleepListener(OnSleepDataListener listener) {
		sleepListener = listener;
	}

	public void setHeartListener(OnHeartListener listener) {
		heartListener = listener;
	}

	/**
	 * If the builder throws UnsupportedEncodingException, the stack trace is printed and nothing
	 * is sent; sendSmsText and sendLocalText below behave the same way.
	 */
	public void sendCallText(String text) {
		try {
			writeData(AlarmCommandBuilder.buildCallText(text));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	public void sendSmsText(String text) {
		try {
			writeData(AlarmCommandBuilder.buildSmsText(text));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	public void sendLocalText(String text) {
		try {
			writeData(AlarmCommandBuilder.buildLocalText(text));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	public void sendUserInfo() {
		writeData(AlarmCommandBuilder.buildUserInfo());
	}

	/**
	 * A null argument sends nothing; the three values are converted with Integer.valueOf before
	 * the command is built.
	 */
	public void sendVitalSigns(VitalSigns data) {
		if (data != null) {
			int aa = Integer.valueOf(data.getHeart());
			int bb = Integer.valueOf(data.getSystolic());
			int cc = Integer.valueOf(data.getDiastolic());
			writeData(AlarmCommandBuilder.buildVitalSigns(aa,
					bb, cc));
		}
	}

	/**
	 * Sends the same vital-signs command as sendVitalSigns from plain ints; the offline
	 * measurement uses it to send its result back to the device.
	 */
	public void sendThreeInts(int aa,int bb,int cc) {	
		writeData(AlarmCommandBuilder.buildVitalSigns(aa, bb,
				cc));
	}
	
	/**
	 * Sends the builder's calibration command with the two values.
	 */
	public void sendTwoInts(int aa,int bb) {	
		writeData(AlarmCommandBuilder.calibrationCommand(aa, bb));
	}

	/**
	 * Sends the builder's start-measure command; no time value is involved.
	 */
	public void sendDeviceTime() {
		writeData(AlarmCommandBuilder.getStartMeasureCommand());
	}

	/**
	 * Sends the builder's stop-measure command.
	 */
	public void sendDeviceUnit() {
		writeData(AlarmCommandBuilder.getStopMeasureCommand());
	}

	// time as "yyyyMMddHHmmss"
	public void setDeviceTime(String time) {
		writeData(AlarmCommandBuilder.buildDeviceTime(time));
	}

	/**
	 * Returns null when there is no connection; onServicesDiscovered relies on gatt being set
	 * while it iterates this list.
	 */
	public List<BluetoothGattService> getGattServices() {
		if (gatt == null) {
			return null;
		}
		return gatt.getServices();
	}

	private void enableNotify(String tag, BluetoothGatt gatt,
			BluetoothGattCharacteristic characteristic) {
		// Notifications need two steps: turning them on locally with
		// setCharacteristicNotification, and writing the enable value to the CCC descriptor so the
		// device starts sending. The result of the descriptor write is ignored here.
		if (gatt != null && characteristic != null) {
			gatt.setCharacteristicNotification(characteristic, true);
			BluetoothGattDescriptor descriptor = characteristic
					.getDescriptor(CCC);
			descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
			gatt.writeDescriptor(descriptor);
		}
	}

	/**
	 * Same steps as enableNotify, but returns the result of writeDescriptor, and false when gatt
	 * or the characteristic is null.
	 */
	final boolean enableNotifyChecked(String paramString,
			BluetoothGatt gatt,
			BluetoothGattCharacteristic characteristic) {
		System.out.println("ble 使能 = " + paramString);
		if (gatt != null) {
			if (characteristic != null) {
				gatt.setCharacteristicNotification(characteristic, true);
				BluetoothGattDescriptor localBluetoothGattDescriptor = characteristic
						.getDescriptor(CCC);
				localBluetoothGattDescriptor
						.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
				return gatt.writeDescriptor(localBluetoothGattDescriptor);
			}
		}
		return false;

	}

	/**
	 * Uppercase hex with a hyphen after every byte, the last one included: {0x0A, 0xFF} gives
	 * "0A-FF-".
	 */
	public static String bytesToHexString(byte[] src) {
		String stringBuilder = "";
		for (int i = 0; i < src.length; i++) {
			int v = src[i] & 0xFF;
			String hv = Integer.toHexString(v);
			if (hv.length() == 1) {
				hv = "0" + hv;
			}
			stringBuilder += hv.toUpperCase() + "-";
		}
		return stringBuilder;
	}

	/**
	 * Builds the device-registration request and skips the network call when its text equals the
	 * last stored upload. Android's JSONObject keeps keys in insertion order, so the same values
	 * always produce the same string.
	 */
	private void uploadDeviceVersion(String paramString) {
		this.userId = PrefsUtil.getString(this, "uid", "");
		System.out.println("08 固件升级8 device.getAddress = " + deviceAddress);
		System.out.println("08 固件升级8 device.getName = " + deviceName);
		System.out.println("08 固件升级8 device.getAddress = " + deviceAddress);
		try {
			JSONObject data = new JSONObject();
			data.put("c_uid", String.valueOf(this.userId));
			data.put("c_mac_address", String.valueOf(deviceAddress));
			data.put("c_device_name", String.valueOf(deviceName));
			data.put("c_identifier", String.valueOf(deviceType));
			data.put("c_version", String.valueOf(paramString));
			JSONObject json = new JSONObject();
			json.put("c", "ctl000018");
			json.put("m", "saveDevice");
			json.put("data", data);
			deviceJson = json;
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		System.out.println("ble 得到  上传版本号到后台 = 上一次的 = " + settings.getLastDeviceUpload());
		System.out.println("ble 得到  上传版本号到后台 = 这一次的 = "
				+ deviceJson.toString());
		if (deviceJson.toString().equals(settings.getLastDeviceUpload())) {
			System.out.println("ble 得到 上传版本号到后台 上传数据到后台和上次一样 不上传数据");
			return;
		} else {
			System.out.println("ble 得到 上传版本号到后台 上传数据到后台和上次不同 上传数据");
			HttpClient.post(getApplicationContext(), ServerUtils.SERVER_URL,
					TAG,
					deviceJson,
					new BleVersionUploadListener(this,
							getApplicationContext(),
							BaseRequest.listener,
							BaseRequest.errorListener));
		}
	}

	/**
	 * The first argument is the measurement time and the second the raw ECG text; the four ints
	 * are heart rate, systolic, diastolic and report code, in that order.
	 */
	private void uploadOffLineEcg(String paramString1,String paramString2, int paramInt1,int paramInt2,int paramInt3,int paramInt4) {
		this.userId = PrefsUtil.getString(this, "uid", "");
		JSONObject jsonobject = new JSONObject();
		// 心率不合法
		if (paramInt1 > 280 || paramInt1 < 30) {
			return;
		}

		// Must run before the params are filled so the five index fields hold values computed from
		// this measurement's SignalPeakUtil samples, which are reset only at the next header
		// packet.
		updateHealthIndexes();

		Map<String, String> params = new HashMap<String, String>();
		params.put("c_uid", this.userId);
		params.put("c_heart", String.valueOf(paramInt1));
		params.put("c_systolic", String.valueOf(paramInt2));
		params.put("c_diastolic", String.valueOf(paramInt3));
		params.put("c_ecg_report", String.valueOf(paramInt4));
		params.put("c_ecg_raw_data", paramString2);
		params.put("c_date", paramString1);

		// 五项指数
		params.put("c_health_index", String.valueOf(healthIndex));
		params.put("c_fatigue_index", String.valueOf(fatigueIndex));
		params.put("c_body_load", String.valueOf(bodyLoadIndex));
		params.put("c_body_quality", String.valueOf(bodyQualityIndex));
		params.put("c_cardiac_function", String.valueOf(cardiacFunctionIndex));

		JSONObject jsonObject = new JSONObject(params);
		System.out.println("离线心电数据 测试数据数据  = " + jsonobject.toString());

		List<String> data = new ArrayList<String>();
		data.add(jsonObject.toString());
		try {
			jsonobject.put("c", "ctl000016");
			jsonobject.put("m", "postHealthData");
			// data holds the text of the list, such as "[{...}]", rather than a JSON array;
			// uploadHealthList builds the same shape.
			jsonobject.put("data", data.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		System.out.println("离线心电数据 测试数据数据  = " + jsonobject.toString());
		HttpClient.post(this, ServerUtils.SERVER_URL, TAG,
				jsonobject, new BleOfflineHeartListener(this, this,
                        BaseRequest.listener,
                        BaseRequest.errorListener));
	}

	/**
	 * The order matters: any queued timer message 1 is removed before a new one is sent, so only
	 * one countdown runs, and writes are blocked last.
	 */
	public void startOffLineMeasure() {
		offLineHandler.removeMessages(1);
		broadcastAction(ACTION_GATT_OFF_LINE_START);
		offLineTimer = 25;
		System.out.println("离线心电数据 = 计时器 START ");
		offLineHandler.sendEmptyMessage(1);
		offLineWriteAllowed = false;

	}

	/**
	 * Writes are allowed again here, which lets the result command sent right after the
	 * measurement reach the device.
	 */
	public void stopOffLineMeasure() {
		broadcastAction(ACTION_GATT_OFF_LINE_STOP);
		System.out.println("离线心电数据 = 计时器 STOP ");
		offLineHandler.sendEmptyMessage(0);
		offLineWriteAllowed = true;

	}

	/**
	 * Called on each new connection and on each offline header packet; the calibration values are
	 * reloaded from braceletSettings each time.
	 */
	void resetMeasureState() {
		this.offLineEcgData = "";
		this.offLineEcgTime = "";
		this.offLineHeart = 0;
		this.offLineHigh = 0;
		this.offLineLow = 0;
		this.offLineReport = 0;
		this.offLinePageCount = 0;
		
		heartSeries.reset();
		HeartRateDetector.sortCounter = 0;
         
		baselineMin = this.braceletSettings.getCalibrationHeart();
		baselineMax = this.braceletSettings.getCalibrationSystolic();
		baselineDefault = this.braceletSettings.getCalibrationDiastolic();

		SignalPeakUtil.reset();
	}

	// 离线心电：包头以 4 个 0xAA 开始，之后是测量时间和页数；其余为心电数据
	void handleOffLinePacket(BluetoothGattCharacteristic characteristic) {
		// A notification starting with four 0xAA bytes opens a new offline measurement; any other
		// ECG notification is treated as a data page of the current one.
		byte[] offLineBuffer = characteristic.getValue();
		if (((offLineBuffer[0] & 0xff) == 0xAA)
				&& ((offLineBuffer[1] & 0xff) == 0xAA)
				&& ((offLineBuffer[2] & 0xff) == 0xAA)
				&& ((offLineBuffer[3] & 0xff) == 0xAA)) {
			resetMeasureState();

			// 时间按位打包：年6位 月4位 日5位 时5位 分6位 秒6位
			int year = (offLineBuffer[4] & 0xFC) >> 2;
			int month = (offLineBuffer[4] & 0x03) << 2
					| (offLineBuffer[5] & 0xC0) >> 6;
			int day = (offLineBuffer[5] & 0x3E) >> 1;
			int hour = (offLineBuffer[5] & 0x01) << 4
					| (offLineBuffer[6] & 0xF0) >> 4;
			int minute = (offLineBuffer[6] & 0x0F) << 2
					| (offLineBuffer[7] & 0xC0) >> 6;
			int second = (offLineBuffer[7] & 0x3F);

			String yearText;
			// A single-digit year field gets "200" in front and a larger one "20", so the year
			// always has four digits; month, day and time fields below 10 get a leading zero.
			if (year >= 10) {
				yearText = "20" + String.valueOf(year);
			} else {
				yearText = "200" + String.valueOf(year);
			}
			String monthText = String.valueOf(month);
			if (month < 10) {
				monthText = "0" + monthText;
			}
			String dayText = String.valueOf(day);
			if (day < 10) {
				dayText = "0" + dayText;
			}
			String hourText = String.valueOf(hour);
			if (hour < 10) {
				hourText = "0" + hourText;
			}
			String minuteText = String.valueOf(minute);
			if (minute < 10) {
				minuteText = "0" + minuteText;
			}							
			String secondText = String.valueOf(second);
			if (second < 10) {
				secondText = "0" + secondText;
			}
			this.offLineEcgTime = yearText + "-" + monthText + "-" + dayText
					+ " " + hourText + ":" + minuteText + ":" + secondText;

			// Bytes 8 and 9 form a big-endian page count: 0x00 0x20 gives 32, and removing the
			// header page leaves 31 data pages to wait for.
			this.offLinePageCount = (((offLineBuffer[8] & 0xFF) << 8) | (offLineBuffer[9] & 0xFF)) - 1; // 去掉包头的1页
			System.out.println("离线心电数据 = 是包头 OffLineEcgTime = "
							+ offLineEcgTime + "   OffLineEcgNowPageSize "
							+ offLinePageCount);

			// Starting the measurement also blocks writeData until stopOffLineMeasure runs.
			startOffLineMeasure();

		} else {
			// Each data page decodes into samples that are kept as raw text for upload and also
			// filtered for beat detection.
			int[] get_round_data1 = AlarmCommandBuilder.parseEcgData(characteristic);
			for (int i = 0; i < get_round_data1.length; i++) {
				int aa = get_round_data1[i];

				offLineEcgData = offLineEcgData + String.valueOf(aa) + ",";

				// Each raw sample is scaled by a fixed factor, then passed through medianDetrend,
				// biquadFilter and firFilter in that order; the result goes through a float cast
				// before it is stored as a double.
				double dd = (float) HeartRateDetector.firFilter(HeartRateDetector.biquadFilter(
						HeartRateDetector.medianDetrend(aa * 3300.0 / 1.638E06 * 64.0)));

				// SignalPeakUtil gets ten times the filtered sample while heartSeries gets it
				// unscaled; detectBeat works on heartSeries and is given sendHandler.
				SignalPeakUtil.addSample(10.0 * dd);

				heartSeries.addSample(dd);

				HeartRateDetector.detectBeat(heartSeries, sendHandler);
			}

			this.offLinePageCount--;

			// 剩下5页时结束本次离线测量
			if (offLinePageCount == 5) {
				// With 31 pages announced, the 26th data page brings the count to 5 and ends the
				// measurement; later pages keep lowering the count below 5 and only log.
				offLineHeart = HeartRateDetector.bpm;
				offLineHigh = CodeUtils.calcSystolic(HeartRateDetector.bpm,
						this.baselineMax, this.baselineDefault);
				offLineLow = CodeUtils.calcDiastolic(HeartRateDetector.bpm,
						baselineMax, baselineDefault);
				// A rate of 50 or less reports 1 and 100 or more reports 2; anything between keeps
				// the 0 set by resetMeasureState.
				if (offLineHeart <= 50) {
					offLineReport = 1;
				} else if (offLineHeart >= 100) {
					offLineReport = 2;
				}

				System.out
						.println("离线心电数据 = 是数据 = 结束了 = 心率 = " + offLineHeart
								+ "  高压 = " + offLineHigh
								+ "  低压 = " + offLineLow + " 报告 = "
								+ offLineReport + "  心电数据长度  = "
								+ offLineEcgData.length());

				// Stopping first matters: it lets writes through again, so the sendThreeInts call
				// below reaches the device.
				stopOffLineMeasure();

				// The snapshot is stored before the upload, whose updateHealthIndexes call reads
				// DataSnapshot.score.
				DataSnapshot.setValues(offLineHeart,
						offLineHigh, offLineLow, offLineReport);

				uploadOffLineEcg(offLineEcgTime,
						offLineEcgData, offLineHeart, offLineHigh,
						offLineLow, offLineReport);

				sendThreeInts(offLineHeart, offLineHigh,
						offLineLow);
			} else if (offLinePageCount > 10) {
				// More than 10 pages still due blocks writes again, in case something re-enabled
				// them during the measurement.
				offLineWriteAllowed = false;
				// 还在接收离线的数据
				System.out
						.println("离线心电数据 = 是数据 还有 = "
								+ offLinePageCount);
			} else {

				System.out.println("离线心电数据 = 是数据 = 2222222");
			}
		}
	}


	/**
	 * Parses one motion packet for the user id stored in preferences; only a record with a valid
	 * date is merged into movementList.
	 */
	void parseMotionData(byte rcv_data[])
	{
		System.out.println("ble 得到 运动 解析运动数据 = 日期 =  " + AlarmCommandBuilder.parseDate(rcv_data) + "===================");
		System.out.println("ble 得到 数据测试 = 日期 =  " + AlarmCommandBuilder.parseDate(rcv_data) + "===================");
		this.userId = PrefsUtil.getString(this, "uid", "");
		BleMotionModel mBleMotionModle = BleMotionModel.parseMotionData(rcv_data, this.userId, this);

		if (mBleMotionModle != null && AlarmCommandBuilder.isValidDate(mBleMotionModle.getDate()))
		{
			movementList = AlarmCommandBuilder.addToMovementList(movementList, mBleMotionModle);
			System.out.println("ble 得到 运动 解析运动数据 = mBleMotionModle  = "  + mBleMotionModle.toString());
			System.out.println("ble 得到 运动 解析运动数据 lenght = " + movementList.size());
		} else
		{
			System.out.println("ble 得到 运动 mBleMotionModle = null 或者 日期不合法");
		}
	}

	/**
	 * Sleep records go into the same movementList as motion; each valid-dated record also decides
	 * whether badSleepData is set or cleared.
	 */
	void parseSleepData(byte[] rcv_data)
	{
		System.out.println("ble 得到 睡眠 解析睡眠数据 = 日期 =  " + AlarmCommandBuilder.parseDate(rcv_data) + "  加1 = "
				+ DateUtils.addOneDay(AlarmCommandBuilder.parseDate(rcv_data)));
		this.userId = PrefsUtil.getString(this, "uid", "");
		SleepRecord mBleSleepModle = SleepRecord.parseSleep(rcv_data, this.userId);

		if (mBleSleepModle != null && AlarmCommandBuilder.isValidDate(mBleSleepModle.getDate()))
		{
			movementList = AlarmCommandBuilder.addToMovementList(movementList, mBleSleepModle);
			System.out.println("ble 得到 睡眠 解析睡眠数据 = mBleSleepModle  = "+ mBleSleepModle.toString());
			System.out.println("ble 得到 睡眠 解析睡眠数据 lenght = " + movementList.size());
			// A record that fails isSleepDataValid stays in movementList and is also kept in
			// badSleepData for uploadBadSleep.
			boolean sleep_step_is_ok = isSleepDataValid(mBleSleepModle);
			
			if (sleep_step_is_ok)
			{
				badSleepData = null;
			} else
			{
				badSleepData = mBleSleepModle;
				System.out.println("ble 得到 睡眠 解析睡眠数据 无效 = ");

			}
		} else
		{
			System.out.println("ble 得到 睡眠 mBleSleepModle = null 或者 日期不合法");
		}
	}

	/**
	 * Hourly heart records join movementList under the same date check, so they are uploaded with
	 * the sync that ends on command 4.
	 */
	void parseHeartData(byte rcv_data[])
	{
		System.out.println("ble 得到 心率 解析心率数据= 日期 =  " + AlarmCommandBuilder.parseDate(rcv_data));
		this.userId = PrefsUtil.getString(this, "uid", "");
		BleHeartModel mBleHeartModle = BleHeartModel.parseHeartData(rcv_data, this.userId);

		if (mBleHeartModle != null && AlarmCommandBuilder.isValidDate(mBleHeartModle.getDate()))
		{
			movementList = AlarmCommandBuilder.addToMovementList(movementList, mBleHeartModle);
			System.out.println("ble 得到 心率 解析心率数据 = mBleSleepModle  = "  + mBleHeartModle.toString());
			System.out.println("ble 得到 心率 解析心率数据 lenght = " + movementList.size());
		} else
		{
			System.out.println("ble 得到 心率 mBleHeartModle = null 或者 日期不合法");
		}
	}

	void parseScreenSaverData(byte rcv_data[])
	{
		// Byte 15 is skipped: the widths come from bytes 14 and 17 and the heights from bytes 16
		// and 18, and bits of byte 19 give the screen type.
		int screensaverWidth = (rcv_data[14] & 0xFF);
		int screensaverHeight = (rcv_data[16] & 0xFF);
		int timeWidth = (rcv_data[17] & 0xFF);
		int timeHeight = (rcv_data[18] & 0xFF);
		int result_data[] = CodeUtils.byteToBits(rcv_data[19]);
		System.out.println("屏保返回值 = screensaverWidth = "
				+ screensaverWidth);
		System.out.println("屏保返回值 = screensaverHeight = "
				+ screensaverHeight);
		System.out.println("屏保返回值 = timeWidth = " + timeWidth);
		System.out.println("屏保返回值 = timeHeight  = " + timeHeight);

		// 屏保宽度
		this.settings.setScreensaverWidth(screensaverWidth);
		// 屏保高度
		this.settings.setScreensaverHeight(screensaverHeight);
		this.settings.setTimeWidth(timeWidth);
		this.settings.setTimeHeight(timeHeight);
		System.out.println("屏保返回值 = result_data[0]  = " + result_data[0]);
		System.out.println("屏保返回值 = result_data[1]  = " + result_data[1]);
		System.out.println("屏保返回值 = result_data[2]  = " + result_data[2]);

		// 屏幕类型：0 方形，1 球拍，2 圆形
		if (result_data[0] == 0 && result_data[1] == 0 && result_data[2] == 0) {
			System.out.println("屏保返回值 = 屏幕类型  = 方形");
			this.settings.setScreenType(0);
		} else if (result_data[0] == 0 && result_data[1] == 0
				&& result_data[2] == 1) {
			System.out.println("屏保返回值 = 屏幕类型  = 球拍1");
			this.settings.setScreenType(1);
			// 时间显示居中
			int xx2 = (screensaverWidth - timeWidth) / 2;
			int yy2 = (screensaverHeight - timeHeight) / 2;

			System.out.println("屏保返回值 xx2 = " + xx2);
			System.out.println("屏保返回值 yy2 = " + yy2);
			this.settings.setTimeX(xx2);
			this.settings.setTimeY(yy2);
			this.settings.setTimePositionMode(1);
			System.out.println("屏保返回值 = 屏幕类型  = 球拍2");

		} else if (result_data[0] == 0 && result_data[1] == 1
				&& result_data[2] == 0) {
			System.out.println("屏保返回值 = 屏幕类型  = 圆形");
			this.settings.setScreenType(2);
			// 时间显示居中
			int xx2 = (screensaverWidth - timeWidth) / 2;
			int yy2 = (screensaverHeight - timeHeight) / 2;

			System.out.println("xx2 = " + xx2);
			System.out.println("yy2 = " + yy2);

			this.settings.setTimeX(xx2);
			this.settings.setTimeY(yy2);
			this.settings.setTimePositionMode(1);
		}

		// UploadSwitchTask runs on mainHandler 200 ms later, after all the values above have been
		// stored.
		mainHandler.postDelayed(new UploadSwitchTask(this), 200);
	}

	/**
	 * Byte 15 is only logged; VitalSigns.parseList does the parsing, and a null or empty result
	 * means no upload.
	 */
	void parseBloodPressureData(byte data[]) {
		int max_package = data[15] & 0xFF;

		System.out.println("离线血压  = 个数 = " + max_package);
		this.userId = PrefsUtil.getString(this, "uid", "");
		List<VitalSigns> my_list = VitalSigns.parseList(
				data, this.userId);

		if (my_list != null && my_list.size() > 0) {
			System.out.println("离线血压 my_list = " + my_list.toString());
			for (int i = 0; i < my_list.size(); i++) {

				VitalSigns health = my_list.get(i);
				System.out.println("离线血压 my_list  i = " + i + "  health = "
						+ health.toString());
			}

			uploadHealthList(my_list);
		}
	}

	/**
	 * Each record is 5 bytes starting at offset 16. With 3 records and a 30-byte packet, records 0
	 * and 1 fit, but record 2 would end at byte 31, so the loop stops; the values are only logged.
	 */
	void parseBloodOxygenData(byte data[]) {
		int max_package = data[15] & 0xFF;

		System.out.println("离线血氧  = 个数 = " + max_package);
		if (data.length >= 16 && max_package != 0) {
			// 每条记录 5 字节：4 字节时间 + 1 字节血氧
			for (int i = 0; i < max_package; i++) {
				if (16 + i * 5 + 5 > data.length) {
					break;
				}
				String measureTime;
				int spo2;
				byte[] sub_data = new byte[5];
				for (int m = 0; m < 5; m++) {
					sub_data[m] = data[m + 16 + i * 5];
				}
				measureTime = VitalSigns.formatTime(sub_data);
				spo2 = sub_data[4] & 0xFF;

				if (AlarmCommandBuilder.isValidDate(measureTime)) {
					System.out.println("离线血氧  = i = " + i
							+ "  measure_time = " + measureTime
							+ "  spo2 = " + spo2);

				} else {
					System.out.println("ble 得到 离线血氧 日期不合法");
				}
			}
		}
	}

	// 上传血压
	void uploadHealthList(List<VitalSigns> mList) {

		// An empty list returns without building a request.
		if (mList.size() > 0) {
			JSONObject mJSONObject = new JSONObject();
			int heart;
			int high_data;
			int low_data;
			int ecg_report;
			String measureTime = null;

			List<String> mData = new ArrayList<String>();
			if (mList.size() > 0) {
				for (int i = 0; i < mList.size(); i++) {
					VitalSigns mHealths = mList.get(i);
					heart = Integer.valueOf(mHealths.getHeart());
					high_data = Integer.valueOf(mHealths.getSystolic());
					low_data = Integer.valueOf(mHealths.getDiastolic());
					ecg_report = Integer.valueOf(mHealths
							.getEcgReport());
					measureTime = mHealths.getDate();
					// 心率不合法
					if (heart > 280 || heart < 30) {
						continue;
					}
					// Only today's records update the snapshot, and the last of them in list order
					// wins.
					if (DateUtils.isToday(measureTime)) {
						DataSnapshot.setValues(heart, high_data, low_data, ecg_report);
					}

					Map<String, String> params = new HashMap<String, String>();
					params.put("c_uid", mHealths.getUid());
					params.put("c_heart", String.valueOf(heart));
					params.put("c_systolic", String.valueOf(high_data));
					params.put("c_diastolic", String.valueOf(low_data));
					params.put("c_ecg_report", String.valueOf(ecg_report));
					params.put("c_date", measureTime);
					params.put("c_ecg_raw_data", "");
					params.put("c_ppg_raw_data", "");
					JSONObject jsonObject = new JSONObject(params);
					mData.add(jsonObject.toString());
				}
			}
			// When every record was skipped, no request is sent.
			if (mData == null || mData.size() == 0) {
				return;
			}
			try {
				mJSONObject.put("c", "ctl000016");
				mJSONObject.put("m", "postHealthData");
				mJSONObject.put("data", mData.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			System.out.println("离线血压 测试数据数据  = " + mJSONObject.toString());
			HttpClient.post(this,
					ServerUtils.SERVER_URL, TAG,
					mJSONObject, new OfflineBloodPressureListener(this, this,
                            BaseRequest.listener,
                            BaseRequest.errorListener));
		}
	}

	/**
	 * An empty list still broadcasts ACTION_DATA_SYNC_UPDATE so listeners know the sync ended.
	 * Otherwise today's summary is stored and broadcast before the upload, and the upload is
	 * skipped when its text equals the last stored sync upload.
	 */
	private void uploadMovementList(ArrayList<MovementData> paramArrayList) {
		if ((paramArrayList == null) || (paramArrayList.size() == 0)) {
			broadcastAction("com.melrenia.myapp.ACTION_DATA_SYNC_UPDATE");
			return;
		}
		MovementData mMovementData = MovementData.getMovementTodayData(paramArrayList);
		// 保存今天的睡眠总时长
		if ((mMovementData.c_sleep_total_time != null)
				&& (!mMovementData.c_sleep_total_time.equals(""))
				&& (!mMovementData.c_sleep_total_time.equals("0"))) {
			this.settings.setSleepTime(DateUtils.getToday(), mMovementData.c_sleep_total_time);
		}
		// 更新运动界面数据
		MovementStore.setMovementData(mMovementData);
		broadcastAction("com.melrenia.myapp.ACTION_DATA_SYNC_UPDATE");

		JSONArray json_message = MovementData.getMovementListData(paramArrayList);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("c", "ctl000016");
		params.put("m", "hpin7");
		params.put("data", json_message);
		uploadJson = new JSONObject(params);

		System.out.println("ble 得到  上传数据到后台 = 上一次的 = "
				+ settings.getLastSyncUpload());
		System.out.println("ble 得到  上传数据到后台 = 这一次的 = "
				+ uploadJson.toString());
		// 与上次上传的内容相同则不上传
		if (uploadJson.toString().equals(settings.getLastSyncUpload())) {
			System.out.println("ble 得到  上传数据到后台和上次一样 不上传数据");
			return;
		} else {
			System.out.println("ble 得到  上传数据到后台和上次不同 上传数据");
			HttpClient.post(getApplicationContext(),
					ServerUtils.SERVER_URL,
					TAG,
					uploadJson,
					new UploadSyncListener(this,
							getApplicationContext(),
							BaseRequest.listener,
							BaseRequest.errorListener));
		}
	}

	// 上传无效的睡眠数据
	final void uploadBadSleep() {
		// Builds a report for the last invalid sleep record and sends it only when its text
		// differs from the last stored bad-sleep upload.
		if (badSleepData == null) {
			return;
		}
		try {
			JSONObject data = new JSONObject();
			data.put("userId", String.valueOf(badSleepData.getUid()));
			data.put("deviceMac", String.valueOf(deviceAddress));
			data.put("deviceName", String.valueOf(deviceName));
			data.put("deviceModel", String.valueOf(deviceType));
			data.put("deviceVersion", String.valueOf(deviceVersion));
			data.put("sleepDate", String.valueOf(badSleepData.getDate()));
			data.put("sleepdata", String.valueOf(badSleepData.getRawData()));
			JSONObject json = new JSONObject();
			json.put("c", "ctl000001");
			json.put("m", "saveBadSleepData");
			json.put("data", data);
			this.sleepUploadJson = json;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		System.out.println("ble 错误睡眠 上传数据到后台 = 上一次的 = "
				+ this.settings.getLastBadSleepUpload());
		System.out.println("ble 错误睡眠 上传数据到后台 = 这一次的 = "
				+ this.sleepUploadJson.toString());

		if (this.sleepUploadJson.toString().equals(
				this.settings.getLastBadSleepUpload())) {
			System.out
					.println("ble 错误睡眠 上传数据到后台和上次一样 不上传数据");
			return;
		} else {
			System.out
					.println("ble 错误睡眠 上传数据到后台和上次不同 上传数据");
			HttpClient.post(getApplicationContext(),
					ServerUtils.SERVER_URL,
					TAG,
					this.sleepUploadJson,
					new SleepErrorUploadListener(this,
							getApplicationContext(), BaseRequest.listener,
							BaseRequest.errorListener));
		}
	}

	/**
	 * Returns the length of the built packet, or 0 if encoding failed; the packet is built twice
	 * with the same arguments.
	 */
	public int sendStringData(String paramString) {

		int paramActivity = 0;
		try {
			byte packet[] = AlarmCommandBuilder.buildTextPacket(paramString, this.settings.getCharsetType());

			paramActivity = packet.length;
			writeData(AlarmCommandBuilder.buildTextPacket(paramString, this.settings.getCharsetType()));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return paramActivity;
	}

	// 睡眠总时长不少于240分钟而睡眠分段不超过10段时视为无效
	private boolean isSleepSummaryValid(SleepRecord s) {
		// The stored sleep JSON has '*' where double quotes belong and is fixed before parsing. A
		// missing or empty JSON counts as valid; a total of 300 minutes in 6 segments counts as
		// invalid.
		boolean valid = true;
		if (s != null) {
			if (s.getSleepJsonData() != null
					&& !s.getSleepJsonData().equals("")) {
				SleepData json_data = JsonUtils
						.fromJson(s.getSleepJsonData().replace(
								"*", "\""), SleepData.class);
				if (json_data != null && json_data.sleepDataItems != null
						&& json_data.sleepDataItems.size() >= 1) {

					System.out.println("ble 得到 睡眠 解析睡眠数据222 = sleepDataItems  = "
							+ json_data.sleepDataItems.size());
					System.out.println("ble 得到 睡眠 解析睡眠数据222 = mBleSleepModle  = " + s.getSleepTotalTime());

					if (Integer.valueOf(s.getSleepTotalTime()).intValue() >= 240
							&& json_data.sleepDataItems.size() <= 10) {
						valid = false;
					}
				}
			}
		}
		return valid;
	}

	// 分段不超过10段时，若某个类型为3的分段持续不少于240分钟则视为无效
	private boolean isSleepDataValid(SleepRecord s) {
		// The same '*' fix applies, and only records with 1 to 10 segments are checked. Each
		// segment's length is the time until the next segment starts, so the last segment is never
		// checked; a type "3" segment from 23:00 to 03:30 lasts 270 minutes and makes the record
		// invalid.
		boolean valid = true;
		if (s != null) {
			if (s.getSleepJsonData() != null
					&& !s.getSleepJsonData().equals("")) {
				SleepData json_data = JsonUtils
						.fromJson(s.getSleepJsonData().replace(
								"*", "\""), SleepData.class);
				if (json_data != null && json_data.sleepDataItems != null
						&& json_data.sleepDataItems.size() >= 1
						&& json_data.sleepDataItems.size() <= 10) {
					valid = true;
					for (int i = 0; i < json_data.sleepDataItems.size() - 1; i++) {
						if (json_data.sleepDataItems.get(i).sleep_type
								.equals("3")
								&& Integer
										.valueOf(
												DateUtils
														.minutesBetween(json_data.sleepDataItems
																.get(i).startTime,
																json_data.sleepDataItems
																		.get(i + 1).startTime))
										.intValue() >= 240) {
							valid = false;
						}
					}
				}
			}
		}
		return valid;
	}

	/**
	 * A negative stored weight or height falls back to 65 or 170. A stored 0 is kept, which fails
	 * the positive check below and leaves all indexes at 0. Each index is saved only when it is
	 * between 1 and 100; otherwise 0 is saved.
	 */
	void updateHealthIndexes()
	{
		if (this.braceletSettings.getWeight() >= 0) {
			this.userWeight = this.braceletSettings.getWeight();
		}else {
			this.userWeight = 65;
		}
		
		if (this.braceletSettings.getHeight() >= 0) {
			this.userHeight = this.braceletSettings.getHeight();
		}else {
			this.userHeight = 170;
		}
		
		this.userAge = this.braceletSettings.getUserAge();
		
		this.healthIndex = 0;
		this.ampAverage = 0;
		this.fatigueIndex = 0;
		this.bodyLoadIndex = 0;
		this.bodyQualityIndex = 0;
		this.cardiacFunctionIndex = 0;
		// 必须 身高大于0 体重大于0
		if (this.userHeight > 0 && this.userWeight > 0) {
			healthIndex = CodeUtils.calcHealthIndex(this.userHeight,
					this.userWeight, this.userAge, Integer.valueOf(DataSnapshot.score));
			// The peak list is only logged; the indexes use the average amplitude and
			// DataSnapshot.score.
			ArrayList list_number = SignalPeakUtil.getPeakList();
			this.ampAverage = SignalPeakUtil.getAmpAverage();
			fatigueIndex = CodeUtils.calcFatigueIndex(Integer.valueOf(DataSnapshot.score));
			bodyLoadIndex = CodeUtils.calcBodyLoadIndex(this.userHeight,
					this.userWeight, Integer.valueOf(DataSnapshot.score));
			bodyQualityIndex = CodeUtils.calcBodyQualityIndex(this.userHeight,
					this.userWeight, Integer.valueOf(DataSnapshot.score), this.ampAverage);
			cardiacFunctionIndex = CodeUtils.calcCardiacFunctionIndex(Integer.valueOf(DataSnapshot.score), 
					this.ampAverage);
			
			System.out.println("指数 峰值 list_data1 = " + list_number);
			System.out.println("指数 峰值 size = " + list_number.size());
			System.out.println("指数 峰值 AmpAvg = " + this.ampAverage);
			System.out.println("指数 健康 = health_number = " + this.healthIndex);
			System.out.println("指数 疲劳 fatigue_index = " + this.fatigueIndex);
			System.out.println("指数 负荷 load_index = " + this.bodyLoadIndex);
			System.out.println("指数 负荷 body_index = " + this.bodyQualityIndex);
			System.out.println("指数 负荷 heart_index = " + this.cardiacFunctionIndex);
			
			if (this.healthIndex > 0 && this.healthIndex <= 100) {
				this.braceletSettings.setHealthIndex(this.healthIndex);
			}else {
				this.braceletSettings.setHealthIndex(0);
			}
			
			if (this.fatigueIndex > 0 && this.fatigueIndex <= 100) {
				this.braceletSettings.setFatigueIndex(this.fatigueIndex);
			}else {
				this.braceletSettings.setFatigueIndex(0);

			}
			
			if (this.bodyLoadIndex > 0 && this.bodyLoadIndex <= 100) {
				this.braceletSettings.setLoadIndex(this.bodyLoadIndex);
			}else {
				this.braceletSettings.setLoadIndex(0);
			}
			
			if (this.bodyQualityIndex > 0 && this.bodyQualityIndex <= 100) {
				this.braceletSettings.setQualityIndex(this.bodyQualityIndex);
			}else {
				this.braceletSettings.setQualityIndex(0);
			}
			
			if (this.cardiacFunctionIndex > 0 && this.cardiacFunctionIndex <= 100) {
				   this.braceletSettings.setHeartIndex(this.cardiacFunctionIndex);
			}else {
				this.braceletSettings.setHeartIndex(0);
			}
	     }
	}

	// 开始扫描，1秒后由 StopScanTask 处理
	public void startLeScan()
	{
		// Does nothing without an adapter; scan results go to scanCallback.
		if (bluetoothAdapter != null) {
			bluetoothAdapter.startLeScan(scanCallback);
			mainHandler.postDelayed(new BleStopScanTask(this), 1000); 
		}
	}
	
	/**
	 * Does not call connect2 itself; it only starts the one-second scan.
	 */
	public void reconnect() {
		startLeScan();
	}

	/**
	 * The shift sign-extends negative bytes, but & 0xF keeps only the nibble: -85 (0xAB) gives 10
	 * and 11, so "ab".
	 */
	public static String byteToHex(byte paramByte) {
	     String[] arrayOfString = { "0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "a", "b", "c", "d", "e", "f" };
	     String str = arrayOfString[(0xF & paramByte >> 4)] +
	       arrayOfString[(paramByte & 0xF)];
	     return str;
	   }
	
	/**
	 * The receive buffers are replaced before the request so the reply is assembled into fresh
	 * arrays.
	 */
	public boolean sendScreenSaverRequest(){
		rxBuffer = new byte[400];
		rxBufferBackup = new byte[400];
		return writeData(AlarmCommandBuilder.buildScreenSaverRequest());
	   }
	
	public boolean sendScreenSaverSetting(){
		rxBuffer = new byte[400];
		rxBufferBackup = new byte[400];
		return writeData(AlarmCommandBuilder.buildScreenSaverSettingRequest());
	   }
	
	public boolean sendDeviceScreenInfo(){
		System.out.println("获取设备屏保信息");
		rxBuffer = new byte[400];
		rxBufferBackup = new byte[400];
		return writeData(AlarmCommandBuilder.buildScreenInfoRequest());
	}
	
	/**
	 * Unlike the requests above, this one keeps the current receive buffers.
	 */
	public boolean sendScreenSetting(){
		  System.out.println("上传设备 屏保设置");
		  return writeData(AlarmCommandBuilder.buildScreenSetting(this.settings));
		}
	
	/**
	 * Sends the builder's image command through writeRaw, so it is not split into chunks or
	 * blocked by the offline gate.
	 */
	public void writeThreeValues(int a, int b, byte c) {
		writeRaw(AlarmCommandBuilder.buildImageCommand(a, b, c));
	}
	
	// 写入图片服务的特征
	public boolean writeRaw(byte[] paramArrayOfByte) {
	    // Writes the whole array in a single call, with no chunking, pause or offline check; a
	    // missing service or characteristic returns false without any broadcast.
	    if (this.gatt == null) {
	      return false;
	    }
	    BluetoothGattService service = this.gatt
	      .getService(IMAGE_SERVICE_UUID);
	    if (service == null) {
	      return false;
	    }
	    BluetoothGattCharacteristic characteristic = service
	      .getCharacteristic(IMAGE_WRITE_UUID);
	    if (characteristic == null) {
	      return false;
	    }
	    characteristic.setValue(paramArrayOfByte);
	    return this.gatt.writeCharacteristic(characteristic);
	  }
	
	
	public boolean writeRawCopy(byte[] paramArrayOfByte) {
		return writeRaw(paramArrayOfByte);
	}

	
	
	//==================打电话==============================================
	private void registerPhoneReceiver() {
		// Registered at most once per instance; call events reach handlePhoneState through
		// BleCallStateListener.
		if (this.phoneReceiver == null) {
			// 注册广播接收器
			IntentFilter filter = new IntentFilter();
			filter.addAction("android.intent.action.PHONE_STATE");
			filter.addAction("android.intent.action.NEW_OUTGOING_CALL");
			phoneReceiver = new PhoneReceiver(new BleCallStateListener(
					BleService.this));
			registerReceiver(phoneReceiver, filter);
		}
	}

	/**
	 * The field is not cleared after unregistering, so a second call would unregister the same
	 * receiver again.
	 */
	private void unregisterPhoneReceiver() {
		if (this.phoneReceiver != null) {
			unregisterReceiver(phoneReceiver);
		}
	}

	// 0 = 挂断，1 = 来电，2 = 接听
	void handlePhoneState(int paramInt, final String paramString) {
		// The contact name is looked up before the switch, so all three cases log it and the ring
		// case can send it instead of the number.
		String callName = ContactUtil.getContactName(this, paramString);
		switch (paramInt) {
		case 0:
			System.out.println("来电测试 挂电话 = phoneNumber = " + paramString
					+ "   callName = " + callName);
			if (paramString != null) {
				// A hang-up is sent only when at least 2 s have passed since the last hang-up and
				// at least 500 ms since the last ring; a hang-up 300 ms after a ring is dropped.
				// The timestamp is updated either way.
				if ((System.currentTimeMillis() - this.lastHangUpTime > 2000L)
						&& (System.currentTimeMillis() - this.lastRingTime > 500L)) {
					System.out.println("来电测试 = 通话结束");
					writeData(AlarmCommandBuilder.buildCallEnded());
				}
				this.lastHangUpTime = System.currentTimeMillis();
			}
			break;
		case 1:
			System.out.println("来电测试 来电 = phoneNumber = " + paramString
					+ "   callName = " + callName);
			// Repeated ring events within 2 s are dropped; the call-notice setting is checked only
			// after that.
			if (paramString != null
					&& System.currentTimeMillis() - this.lastRingTime > 2000L) {
				System.out.println("来电测试 = 来电话");
				if (this.settings.isCallNoticeEnabled()) {
					System.out.println("ble 蓝牙服务 来电 ture");
					System.out.println("ble 蓝牙 = callName = " + callName);
					System.out.println("ble 蓝牙 = callName = BleService.DeviceType = " + deviceType);
					System.out.println("ble 蓝牙 = callName = BleService.DeviceVersion = " + deviceVersion);

					// The device type and version choose the command: one pair gets the SMS text
					// command, five others the local text command, and every other device the call
					// text command. Each sends the contact name, or the number when no name is
					// found.
					if (BleService.deviceType == 6
							&& BleService.deviceVersion == 16) {
						// 没有联系人名称时发送号码
						if (TextUtils.isEmpty(callName)) {
							sendSmsText(paramString);
						} else {
							sendSmsText(callName);
						}
					} else if ((BleService.deviceType == 59
							&& BleService.deviceVersion == 24)
							|| (BleService.deviceType == 68
									&& BleService.deviceVersion == 24)
							|| (BleService.deviceType == 70
									&& BleService.deviceVersion == 24)
							|| (BleService.deviceType == 74
									&& BleService.deviceVersion == 24)
							|| (BleService.deviceType == 75 && BleService.deviceVersion == 24)) {
						if (TextUtils.isEmpty(callName)) {
							sendLocalText(paramString);
						} else {
							sendLocalText(callName);
						}
					} else {
						// 没有联系人名称时发送号码
						if (TextUtils.isEmpty(callName)) {
							sendCallText(paramString);
						} else {
							sendCallText(callName);
						}
					}

				}else {
					System.out.println("ble 蓝牙服务 来电 false");
				}
				// Updated only when the ring passed the 2 s check, whether or not the notice was
				// sent.
				this.lastRingTime = System.currentTimeMillis();
			}
			break;
		case 2:
			System.out.println("来电测试 接电话了 = phoneNumber = " + paramString
					+ "   callName = " + callName);
			if (paramString != null) {
				// Answering uses the same 2 s and 500 ms checks as hanging up and sends the same
				// buildCallEnded command.
				if ((System.currentTimeMillis() - this.lastAnsweredTime > 2000L)
						&& (System.currentTimeMillis() - this.lastRingTime > 500L)) {
					System.out.println("来电测试 = 接电话");
					writeData(AlarmCommandBuilder.buildCallEnded());
				}
				this.lastAnsweredTime = System.currentTimeMillis();
			}
			break;
		default:
			break;
		}
	}

	// =====================音乐信息==========================

	void registerMusicListener() {
		// The listener is handed to MyNotificationsListenerService through a static setter.
		musicListener = new BleRemoteControlListener(this);
		MyNotificationsListenerService.setClientUpdateListener(musicListener);
	}

	void logMusicEquality(Music musicModle) {
		if (musicModle.equals(musicModle)) {
			System.out.println("音乐控制 等于 = musicModle = "
					+ musicModle.toString());
		} else {
			System.out.println("音乐控制 不等于 = musicModle = "
					+ musicModle.toString());
		}
	}

	void logMusicState(int type_code) {
		System.out.println("音乐控制 = state = " + type_code);
	}

	/**
	 * Media keys go out through a static method of MyNotificationsListenerService, not through
	 * this service's own state.
	 */
	public void musicPrevious() {
		System.out.println("音乐控制 = musicPrevious");
		MyNotificationsListenerService.sendMediaKey(KeyEvent.KEYCODE_MEDIA_PREVIOUS);
	}

	public void musicNext() {
		System.out.println("音乐控制 = musicNext");
		MyNotificationsListenerService.sendMediaKey(KeyEvent.KEYCODE_MEDIA_NEXT);
	}

	public void musicPause() {
		System.out.println("音乐控制 = musicPause");
		MyNotificationsListenerService.sendMediaKey(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
	}

	/**
	 * Like the screen requests, the receive buffers are replaced before the text command is sent.
	 */
	public boolean sendTextPacket(String text) {
		rxBuffer = new byte[400];
		rxBufferBackup = new byte[400];
		return writeData(AlarmCommandBuilder.buildTextData(text));
	}

	// CRC-8 的一步，多项式 0x97
	static byte crcStep(byte current, byte crc) {
		// The byte is XORed into the CRC, then shifted left eight times, XORing in 0x97 whenever
		// the top bit was set. For current 0x01 and crc 0, seven shifts reach 0x80 and the eighth
		// gives 0x00 ^ 0x97 = 0x97.
		byte crc_update = (byte) (current ^ crc);
		for (int i = 0; i < 8; i++) {
			if ((crc_update & 0x80) != 0) {
				crc_update = (byte) ((byte) (crc_update << 1) ^ (byte) 0x97);
			} else {
				crc_update <<= 1;
			}
		}
		return crc_update;
	}

	/**
	 * All GATT events for the connection made by connect2 arrive here; the callbacks update the
	 * service's fields through BleService.this.
	 */
	class GattCallback extends BluetoothGattCallback {
		/**
		 * paramInt2 is the new connection state and paramInt1, the GATT status, is ignored.
		 */
		@Override
		public void onConnectionStateChange(BluetoothGatt gatt, int paramInt1,
				int paramInt2) {
			if (paramInt2 == 1) {
				System.out.println("Ble 测试 = 蓝牙 正在连...");
				BleService.connectionState = STATE_CONNECTING;

				// 2 = 连上了
			} else if (paramInt2 == 2) {
				// A new connection clears any offline measurement state and gattBusy, so ECG pages
				// are handled again.
				resetMeasureState();
				gattBusy = false;
				System.out.println("Ble 测试 = 蓝牙 连上了");

				BleService.deviceAddress = gatt.getDevice().getAddress();
				BleService.deviceName = gatt.getDevice().getName();

				// Device info is cleared until the device-info packet arrives, and the firmware
				// version is set to a fixed string until then.
				BleService.batteryLevel = -1;
				BleService.deviceType = -1;
				BleService.deviceVersion = -1;

				BleService.this.settings
						.setFirmwareVersion("(1.1.0)");

				// The stored sync time is set back to 0 on every connection.
				BleService.this.braceletSettings.setSyncTime(0L);

				BleService.connectionState = STATE_CONNECTED;

				// ACTION_GATT_SERVICES_DISCOVERED goes out here, when the connection comes up,
				// before discoverServices is called.
				BleService.this
						.broadcastAction(BleService.ACTION_GATT_SERVICES_DISCOVERED);

				// Uses the field set by connect2 rather than the callback parameter.
				BleService.this.gatt.discoverServices();

				if (BleService.this.settings.isRaiseWristEnabled()) {
					BleService.this.raiseToWake = 1;
				}else {
					BleService.this.raiseToWake = 0;
				}
				
				if (BleService.this.settings.isWristTurnEnabled()) {
					BleService.this.wristTurn = 1;
				}else {
					BleService.this.wristTurn = 0;
				}
				
				if (BleService.this.settings.isHeartRateEnabled()) {
					BleService.this.heartRateMonitor = 1;
				}else {
					BleService.this.heartRateMonitor = 0;
				}
				
				if (BleService.this.settings.isNotDisturbEnabled()) {
					BleService.this.doNotDisturb = 1;
				}else {
					BleService.this.doNotDisturb = 0;
				}
				
				if (BleService.this.settings.isScreensaverEnabled()) {
					BleService.this.extraSetting = 1;
				}else {
					BleService.this.extraSetting = 0;
				}
				
				BleService.this.theme = BleService.this.settings.getTheme();
				BleService.this.skinColour = BleService.this.settings.getSkinColour();
				BleService.this.brightnessLevel = BleService.this.settings.getBrightnessLevel();
				BleService.this.brightnessTime = BleService.this.settings.getBrightnessTime();
				
				System.out.println("ble 发出去的是  = 时间 = "
						+ settings.getTimeFormat());
				System.out.println("ble 发出去的是  = 单位 = "
						+ settings.getUnitType());
				System.out.println("ble 发出去的是  = 抬手 = "
						+ raiseToWake);
				System.out.println("ble 发出去的是  = 转腕 = "
						+ wristTurn);
				System.out.println("ble 发出去的是  = 心率 = "
						+ heartRateMonitor);
				System.out.println("ble 发出去的是  = 免打扰 = "
						+ doNotDisturb);
				System.out.println("ble 发出去的是  = 主题 = "
						+ theme);
				System.out.println("ble 发出去的是  = 皮肤 = "
						+ skinColour);
				System.out.println("ble 发出去的是  = 亮度等级 = "
						+ brightnessLevel);
				System.out.println("ble 发出去的是  = 亮屏时间 = "
						+ brightnessTime);
				
				// 连接后依次下发设置
				mainHandler.postDelayed(new UploadDeviceConfigTask(BleService.this), 2000);
				// The setting tasks run on the main looper 200 ms apart, in the order config,
				// calibration, profile, language, step goal.
				mainHandler.postDelayed(new UploadCalibrationTask(BleService.this), 2200);
				mainHandler.postDelayed(new UploadProfileTask(BleService.this), 2400);
				mainHandler.postDelayed(new UploadLanguageTask(BleService.this), 2600);
				mainHandler.postDelayed(new UploadStepGoalTask(BleService.this), 2800);
			} else if (paramInt2 == BluetoothGatt.STATE_DISCONNECTED) {
				System.out.println("Ble 测试 = 蓝牙 断开了");

				BleService.this.settings
						.setFirmwareVersion("(1.1.0)");
				Log.w(TAG, "Disconnected from GATT server.");

				BleService.connectionState = STATE_DISCONNECTED;
				BleService.this
						.broadcastAction(BleService.ACTION_GATT_DISCONNECTED);

				// 有绑定的设备时重新扫描连接
				String address = BleService.this.settings
						.getDeviceAddress();
				if (address != null && !address.equals("")) {
					gatt.close();
					close();
					BleService.this.reconnect();
				} else {
					gatt.close();
					close();
					System.out.println("Ble 测试 重连 mac 为空= ");
				}
			}
		}
		
		 /**
		  * On success, the four service UUIDs are matched, their characteristics cached and ECG
		  * notifications enabled at once. ScheduleSyncTask is posted after 700 ms when UART exists
		  * and CharacteristicReadTask after 1200 ms when PPG exists; any other status does
		  * nothing.
		  */
		 @Override
		 public void onServicesDiscovered(BluetoothGatt gatt, int status) {
			 System.out.println("Ble 初始化");
			if (status == BluetoothGatt.GATT_SUCCESS) {
				boolean ecgServiceFound = false;
				boolean imageServiceFound = false;
				boolean uartServiceFound = false;
				boolean ppgServiceFound = false;

				// getGattServices is not null here because discovery runs only on a live gatt.
				for (BluetoothGattService service : BleService.this.getGattServices()) {
					System.out.println("PPG数据下发 ===== " + service.getUuid());
					
					if (service.getUuid().equals(ECG_SERVICE_UUID)) {
						System.out.println("PPG数据下发 = ecg");
						ecgService = service;
						ecgServiceFound = true;
					}
					if (service.getUuid().equals(UART_SERVICE_UUID)) {
						System.out.println("PPG数据下发 = sys");
						uartService = service;
						uartServiceFound = true;
					}
					if (service.getUuid().equals(PPG_SERVICE_UUID)) {
						System.out.println("PPG数据下发 = ppg");
						ppgService = service;
						ppgServiceFound = true;

					}

					if (service.getUuid().equals(IMAGE_SERVICE_UUID)) {

						System.out.println("图片数据 = 发现服务");

						imageService = service;
						imageServiceFound = true;
					}
				}

				if (ecgServiceFound) {
					BleService.this.ecgCharacteristic = BleService.this.ecgService
							.getCharacteristic(ECG_NOTIFY_UUID);

					enableNotify("ecg", gatt, ecgCharacteristic);
				}

				if (imageServiceFound) {
					BleService.this.imageCharacteristic = BleService.this.imageService
							.getCharacteristic(IMAGE_WRITE_UUID);
				}

				if (uartServiceFound) {
					BleService.this.writeCharacteristic = BleService.this.uartService
							.getCharacteristic(UART_WRITE_UUID);
					BleService.this.notifyCharacteristic = BleService.this.uartService
							.getCharacteristic(UART_NOTIFY_UUID);

					mainHandler.postDelayed(new ScheduleSyncTask(BleService.this), 700);

				}

				if (ppgServiceFound) {
					mainHandler.postDelayed(new CharacteristicReadTask(BleService.this, gatt), 1200);

				} else {
					System.out.println("PPG数据下发 没有数据");
				}

			}

			
		}

		/**
		 * The value is forwarded locally without checking the status; broadcastCharacteristic
		 * attaches it only for the UART notify characteristic.
		 */
		@Override
		public void onCharacteristicRead(BluetoothGatt paramBluetoothGatt,
				BluetoothGattCharacteristic paramBluetoothGattCharacteristic,
				int paramInt) {
			broadcastCharacteristic("com.melrenia.myapp.ACTION_DATA_AVAILABLE",
					paramBluetoothGattCharacteristic);
		}

		/**
		 * Dispatches on the characteristic UUID: ECG is broadcast and fed to the offline
		 * measurement, PPG is broadcast, and UART bytes are assembled into packets and parsed.
		 */
		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt,
				BluetoothGattCharacteristic characteristic) {
			
			// 心电数据
			if (characteristic.getUuid().equals(ECG_NOTIFY_UUID)) {
				// 是否脱落：第18字节最高位
				int tuoluo = 1;
				byte[] aa = characteristic.getValue();
				if (aa.length >= 19) {
					// The byte is sign-extended before the shift, so a set top bit gives -1 and a
					// clear one 0; 0x80 gives -1 and 0x7F gives 0. Packets shorter than 19 bytes
					// keep the default of 1.
					tuoluo = (aa[18] >> 7);
				}

				int[] ecgData = AlarmCommandBuilder.parseEcgData(characteristic);
				broadcastEcg(ecgData, tuoluo);

				// 离线心电
				if (gattBusy == false) {
					handleOffLinePacket(characteristic);
				}

				// PPG 数据
			} else if (characteristic.getUuid().equals(PPG_NOTIFY_UUID)) {
				int[] ppgData = AlarmCommandBuilder.parsePpgData(characteristic);
				broadcastPpg(ppgData);

				// 串口数据
			} else if (characteristic.getUuid().equals(UART_NOTIFY_UUID)) {
				// The raw chunk is broadcast before assembly, so local listeners see every
				// fragment, not just complete packets.
				broadcastCharacteristic("com.melrenia.myapp.ACTION_DATA_AVAILABLE",
						characteristic);

				byte[] packet = characteristic.getValue();
				LogUtils.i(TAG, "onCharacteristicChanged:" + bytesToHex(packet));

				if (packet.length > 0) {
					assemblePacket(packet);
				}

				// The whole 400-byte buffer is parsed, including any bytes past the current
				// packet.
				if (rxComplete) {
					parseReceivedData(rxBuffer);
				}
			}
		}
	}
}
