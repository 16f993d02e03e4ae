// Stand-in for the bracelet, a Bluetooth LE device that can't be had here. It plugs into
// Robolectric's Bluetooth shadows: it advertises to LE scans (ShadowBluetoothAdapter), answers a
// GATT connect with its services (ShadowBluetoothDevice, ShadowBluetoothGatt), decodes each command
// frame the app writes (the format in AlarmCommandBuilder's header) and answers with notifications
// built from its own state (clock, steps, sleep, heart rate, blood pressure, battery, version,
// screen), in the format BleService parses. During a measurement it streams ECG and PPG; on the
// enter-DFU command it drops the link and advertises as its DFU bootloader.
//
// Use: Bracelet.on() in a test (Robolectric resets the phone's Bluetooth per test), or
// -Dfitlive.bracelet=on for ./start; the app then finds it by scanning (Mine tab). Bracelet.paired()
// also saves it as the app's bracelet, so that BleService, once signed in (SettingsStore.setLoggedIn
// and the "uid" pref) and bound (as the app's screens bind it), connects to it within a second and
// pushes its settings (~3 s, then connected() and last("stepGoal") != null). Set the public state
// (steps, sleep, heart, pressures, battery, version...), then read what it decoded with
// last("stepGoal").values or received.
package standin;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.melrenia.fitlive.data.DeviceInfo;
import com.melrenia.fitlive.service.BleService;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;

import static org.robolectric.Shadows.shadowOf;

public class Bracelet {
    /** One command the bracelet decoded: its name, its values (unsigned bytes unless noted) or text. */
    public static class Command {
        public final String name;
        public final int[] values;
        public final String text;

        Command(String name, int[] values, String text) {
            this.name = name;
            this.values = values;
            this.text = text;
        }

        @Override
        public String toString() {
            return name + (text != null ? " \"" + text + "\"" : " " + Arrays.toString(values));
        }
    }

    // Command names by cmd (row) and key (index), as AlarmCommandBuilder's header lists them.
    static final String[][] NAMES = {
            {},
            {null, "time", "profile", "stepGoal", "language", "switches", "calibration", "timeFormat", "unit",
                    "raiseToWake", "wristTurn", "heartRateMonitor", "doNotDisturb", "theme", "skinColour",
                    "brightnessLevel", "brightnessTime", "alarms", "sedentary", "drinkWater", "medicine", "meeting",
                    "weather", "screenSetting"},
            {null, null, "sync", null, null, null, null, null, "deviceInfo", null, null, null, null, null, "screenInfo"},
            {},
            {null, "startMeasure", "stopMeasure", "findBracelet", "camera", "shake", "factoryReset", "enterDfu",
                    "result"},
            {null, "call", "callEnded", "qq", "wechat", "sms", "skype", "whatsapp", "facebook", "linkedin", "twitter",
                    "viber", "line", "text"},
            {null, "image"}};

    static final UUID UART = uuid(0x0001), UART_WRITE = uuid(0x0002), UART_NOTIFY = uuid(0x0003);
    static final UUID ECG = uuid(0x3E01), ECG_NOTIFY = uuid(0x3E03), PPG = uuid(0x2C01), PPG_NOTIFY = uuid(0x2C03);
    static final UUID IMAGE = uuid(0x3D01), IMAGE_WRITE = uuid(0x3D02), CCC = uuid(0x2902);

    private static Bracelet current;

    // ---------------- its state (tests may set it) ----------------
    public String name = "FitLive Band";
    public static final String ADDRESS = "C4:7A:10:22:3B:51";
    public String address = ADDRESS;
    public int battery = 80;
    public static final int TYPE = 42;
    public int type = TYPE;
    public int version = 30;
    /** Bytes 16-18 of the device-info reply: ECG + PPG; image, 3 themes, brightness; weather. */
    public int features = 0x20, features2 = 0x27, features3 = 0x80;
    public int screenWidth = 240, screenHeight = 240, timeWidth = 120, timeHeight = 40;
    /** 0 square, 1 "racket", 2 round. */
    public int screenShape = 0;
    /** The wearer's heart rate, which the ECG/PPG stream beats at. */
    public int heartRate = 72;
    /** Fingers on the electrodes (else the ECG stream is flat with the lead-off flag). */
    public boolean electrodesOn = true;
    /** Its clock, set by the app's time commands. */
    public final Calendar clock = Calendar.getInstance();
    /** Stored history by date "yyyy-MM-dd": hourly steps, sleep periods, half-hourly heart rate. */
    public final TreeMap<String, int[]> steps = new TreeMap<>();
    public final TreeMap<String, String[]> sleep = new TreeMap<>();
    public final TreeMap<String, int[]> heart = new TreeMap<>();
    /** Offline blood-pressure records: {yyyy, MM, dd, HH, mm, ss, heart, systolic, diastolic}. */
    public final List<int[]> pressures = new ArrayList<>();

    // ---------------- what it saw ----------------
    /** Every command it decoded, in order. */
    public final List<Command> received = Collections.synchronizedList(new ArrayList<Command>());
    public volatile boolean measuring;
    public volatile boolean dfuMode;
    public volatile int imageBytes;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ShadowBluetoothAdapter adapter = shadowOf(BluetoothAdapter.getDefaultAdapter());
    private final Set<BluetoothAdapter.LeScanCallback> reported = new HashSet<>();
    private Link link;
    private int sequence;
    private long sample;
    private int imageExpected;
    private final ByteArrayOutputStream rx = new ByteArrayOutputStream();

    /**
     * Switches the bracelet on for this test, with the phone's side: Bluetooth LE, BleService's
     * state, and sounds that play (the "find phone" alarm).
     */
    public static Bracelet on() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        BluetoothAdapter.getDefaultAdapter().enable();
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        current = new Bracelet();
        current.device(current.address, current.name);
        resetService();
        current.handler.post(current::advertise);
        return current;
    }

    /** Switches it on as the app's saved bracelet (DeviceInfo's MAC), which BleService connects to. */
    public static Bracelet paired() {
        new DeviceInfo(RuntimeEnvironment.getApplication()).setBraceletMac(ADDRESS);
        return on();
    }

    /** The bracelet switched on last. */
    public static Bracelet get() {
        return current;
    }

    /** Puts BleService's static state back as at the app's start (it outlives a test). */
    public static void resetService() {
        BleService.setConnectionState(BleService.STATE_DISCONNECTED);
        BleService.gattBusy = false;
        BleService.offLineWriteAllowed = true;
    }

    /** The last command of this name it decoded, or null. */
    public Command last(String name) {
        synchronized (received) {
            for (int i = received.size() - 1; i >= 0; i--) {
                if (received.get(i).name.equals(name)) {
                    return received.get(i);
                }
            }
        }
        return null;
    }

    public boolean connected() {
        return link != null && link.alive();
    }

    /** The address it advertises as a DFU bootloader: the last byte one up. */
    public String dfuAddress() {
        int last = Integer.parseInt(address.substring(15), 16) + 1;
        return address.substring(0, 15) + String.format("%02X", last & 0xFF);
    }

    // ---------------- the user's hand on the bracelet ----------------

    /** The shutter key in camera mode (key 6). */
    public void pressShutter() {
        send(6, new byte[0]);
    }

    /** "Find my phone" (key 7). */
    public void findPhone() {
        send(7, new byte[0]);
    }

    /** Rejects the incoming call (key 12). */
    public void rejectCall() {
        send(12, new byte[0]);
    }

    /** The link is lost (out of range for a moment); the bracelet stays on. */
    public void dropLink() {
        if (connected()) {
            link.shadow.notifyDisconnection(address);
        }
    }

    /**
     * Sends an ECG recorded on the bracelet alone: the header page (four 0xAA, the time, the page
     * count with the header), then the sample pages, one per 48 ms.
     */
    public void sendOfflineEcg(int pages) {
        byte[] header = new byte[10];
        Arrays.fill(header, 0, 4, (byte) 0xAA);
        System.arraycopy(packTime(clock), 0, header, 4, 4);
        header[8] = (byte) ((pages + 1) >> 8);
        header[9] = (byte) (pages + 1);
        notify(ECG_NOTIFY, header, 0);
        for (int i = 1; i <= pages; i++) {
            notify(ECG_NOTIFY, ecgPage(), i * 48);
        }
    }

    // ---------------- radio ----------------

    private static UUID uuid(int id) {
        return UUID.fromString(String.format("%08x-0000-1000-8000-00805f9b34fb", id));
    }

    private BluetoothDevice device(String address, String name) {
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        ShadowBluetoothDevice shadow = shadowOf(device);
        shadow.setName(name);
        if (address.equals(this.address)) {
            shadow.setGattConnectionInterceptor(this::connect);
        }
        return device;
    }

    // Reports itself once to each scan running, every 100 ms while it is not connected.
    private void advertise() {
        if (current != this) {
            return;
        }
        Set<BluetoothAdapter.LeScanCallback> scans = new HashSet<>(adapter.getLeScanCallbacks());
        reported.retainAll(scans);
        if (!connected() && !scans.isEmpty()) {
            BluetoothDevice device = dfuMode ? device(dfuAddress(), "DfuTarg") : device(address, name);
            byte[] advert = (dfuMode ? "DfuTarg" : name).getBytes(Charset.forName("UTF-8"));
            byte[] record = new byte[advert.length + 2];
            record[0] = (byte) (advert.length + 1);
            record[1] = 0x09;
            System.arraycopy(advert, 0, record, 2, advert.length);
            for (BluetoothAdapter.LeScanCallback scan : scans) {
                if (reported.add(scan)) {
                    scan.onLeScan(device, -60, record);
                }
            }
        }
        handler.postDelayed(this::advertise, 100);
    }

    // The app's connectGatt to this address: the link comes up right after.
    private void connect(BluetoothGatt gatt) {
        if (dfuMode || current != this) {
            return;
        }
        link = new Link(gatt);
        rx.reset();
        handler.post(() -> link.shadow.notifyConnection(address));
    }

    /** One GATT link: its services, and the app's callback wrapped to see what the app writes. */
    class Link extends BluetoothGattCallback {
        final BluetoothGatt gatt;
        final ShadowBluetoothGatt shadow;
        final BluetoothGattCallback app;
        final Set<UUID> enabled = Collections.synchronizedSet(new HashSet<UUID>());
        final List<BluetoothGattCharacteristic> characteristics = new ArrayList<>();

        Link(BluetoothGatt gatt) {
            this.gatt = gatt;
            shadow = shadowOf(gatt);
            app = shadow.getGattCallback();
            shadow.setGattCallback(this);
            service(UART, UART_WRITE, UART_NOTIFY);
            service(ECG, null, ECG_NOTIFY);
            service(PPG, null, PPG_NOTIFY);
            service(IMAGE, IMAGE_WRITE, null);
        }

        private void service(UUID id, UUID write, UUID notify) {
            BluetoothGattService service = new BluetoothGattService(id, BluetoothGattService.SERVICE_TYPE_PRIMARY);
            if (write != null) {
                service.addCharacteristic(new BluetoothGattCharacteristic(write,
                        BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
                        BluetoothGattCharacteristic.PERMISSION_WRITE));
            }
            if (notify != null) {
                BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(notify,
                        BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
                characteristic.addDescriptor(new BluetoothGattDescriptor(CCC,
                        BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
                service.addCharacteristic(characteristic);
                shadow.allowCharacteristicNotification(characteristic);
                characteristics.add(characteristic);
            }
            shadow.addDiscoverableService(service);
        }

        boolean alive() {
            return shadow.isConnected() && !shadow.isClosed();
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                measuring = false;
            }
            app.onConnectionStateChange(gatt, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            app.onServicesDiscovered(gatt, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            if (Arrays.equals(descriptor.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)) {
                enabled.add(descriptor.getCharacteristic().getUuid());
            }
            app.onDescriptorWrite(gatt, descriptor, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            byte[] value = characteristic.getValue().clone();
            if (characteristic.getUuid().equals(UART_WRITE)) {
                receive(value);
            } else {
                image(value);
            }
            app.onCharacteristicWrite(gatt, characteristic, status);
        }

        void deliver(UUID id, byte[] value) {
            if (link != this || !alive() || !enabled.contains(id)) {
                return;
            }
            for (BluetoothGattCharacteristic characteristic : characteristics) {
                if (characteristic.getUuid().equals(id)) {
                    characteristic.setValue(value);
                    app.onCharacteristicChanged(gatt, characteristic);
                }
            }
        }
    }

    // ---------------- frames the app writes ----------------

    // UART chunks: a frame starts with 0xAB and is 8 + L bytes long.
    synchronized void receive(byte[] chunk) {
        if (rx.size() == 0 && (chunk.length < 4 || (chunk[0] & 0xFF) != 0xAB)) {
            return;
        }
        rx.write(chunk, 0, chunk.length);
        byte[] data = rx.toByteArray();
        int total = 8 + ((data[2] & 0xFF) << 8 | (data[3] & 0xFF));
        if (data.length >= total) {
            rx.reset();
            byte[] value = Arrays.copyOfRange(data, 13, total);
            if (crc(value) == data[4] && value.length == ((data[11] & 0xFF) << 8 | (data[12] & 0xFF))) {
                decode(data[8] & 0xFF, data[10] & 0xFF, value);
            }
        }
    }

    // Image channel: a header frame (width, height, scan order), then width x height RGB565 bytes.
    synchronized void image(byte[] data) {
        if (imageExpected == 0 && data.length >= 13 && (data[0] & 0xFF) == 0xAB && data[8] == 0x06) {
            decode(6, data[10] & 0xFF, Arrays.copyOfRange(data, 13, data.length));
        } else if (imageExpected > 0) {
            imageBytes += data.length;
            if (imageBytes >= imageExpected) {
                imageExpected = 0;
                send(15, new byte[]{1});
            }
        }
    }

    void decode(int cmd, int key, byte[] value) {
        String name = cmd < NAMES.length && key < NAMES[cmd].length ? NAMES[cmd][key] : null;
        if (name == null) {
            name = "unknown " + cmd + "/" + key;
        }
        int[] values = new int[value.length];
        for (int i = 0; i < value.length; i++) {
            values[i] = value[i] & 0xFF;
        }
        String text = null;
        switch (name) {
            case "time":
            case "sync":
                setClock(value);
                text = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(clock.getTime());
                break;
            case "stepGoal":
                values = new int[]{values[0] << 8 | values[1]};
                break;
            case "screenSetting":
                values = new int[]{values[0], values[1], values[2], values[3], values[4], values[5], values[6] << 8 | values[7]};
                break;
            case "image":
                values = new int[]{values[0] << 8 | values[1], values[2] << 8 | values[3], values[4]};
                imageExpected = values[0] * values[1] * 2;
                imageBytes = 0;
                break;
            case "weather":
                for (int i = 4; i < value.length; i++) {
                    values[i] = i % 7 >= 4 ? value[i] : values[i];
                }
                break;
            default:
                if (cmd == 5) {
                    boolean gbk = version == 24 && Arrays.asList(59, 68, 70, 74, 75).contains(type);
                    text = new String(value, Charset.forName(gbk && key == 1 ? "GBK" : "UTF-8"));
                }
        }
        Command command = new Command(name, values, text);
        received.add(command);
        System.out.println("[bracelet] " + command);
        answer(name);
    }

    // What it does on each command.
    void answer(String name) {
        switch (name) {
            case "sync":
                for (String date : new TreeMap<>(steps).keySet()) {
                    send(2, stepsRecord(date));
                }
                for (String date : new TreeMap<>(sleep).keySet()) {
                    send(3, sleepRecord(date));
                }
                for (String date : new TreeMap<>(heart).keySet()) {
                    send(5, heartRecord(date));
                }
                if (!pressures.isEmpty()) {
                    send(16, pressureRecords());
                }
                send(4, new byte[0]);
                break;
            case "deviceInfo":
                send(8, new byte[]{(byte) battery, (byte) type, (byte) version, (byte) features, (byte) features2, (byte) features3});
                break;
            case "screenInfo":
                send(14, new byte[]{0, (byte) screenWidth, 0, (byte) screenHeight, (byte) timeWidth, (byte) timeHeight,
                        (byte) (screenShape << 5)});
                break;
            case "startMeasure":
                measuring = true;
                handler.post(this::stream);
                break;
            case "stopMeasure":
                measuring = false;
                break;
            case "factoryReset":
                steps.clear();
                sleep.clear();
                heart.clear();
                pressures.clear();
                break;
            case "enterDfu":
                // reboots into its bootloader: the link drops, then it advertises as "DfuTarg"
                handler.postDelayed(() -> {
                    dfuMode = true;
                    reported.clear();
                    if (connected()) {
                        link.shadow.notifyDisconnection(address);
                    }
                }, 100);
                break;
            default:
        }
    }

    // ---------------- notifications it sends ----------------

    // UART frame: 0xAB 0 L(2) CRC 0 seq(2) 0x03 0 key len(2) value, in 20-byte notifications.
    void send(int key, byte[] value) {
        int length = 5 + value.length;
        byte[] frame = new byte[13 + value.length];
        frame[0] = (byte) 0xAB;
        frame[2] = (byte) (length >> 8);
        frame[3] = (byte) length;
        frame[4] = crc(value);
        sequence++;
        frame[6] = (byte) (sequence >> 8);
        frame[7] = (byte) sequence;
        frame[8] = 0x03;
        frame[10] = (byte) key;
        frame[11] = (byte) (value.length >> 8);
        frame[12] = (byte) value.length;
        System.arraycopy(value, 0, frame, 13, value.length);
        for (int i = 0; i < frame.length; i += 20) {
            notify(UART_NOTIFY, Arrays.copyOfRange(frame, i, Math.min(frame.length, i + 20)), 0);
        }
    }

    void notify(UUID id, byte[] value, long delayMs) {
        final Link to = link;
        if (to != null) {
            handler.postDelayed(() -> to.deliver(id, value), delayMs);
        }
    }

    static byte crc(byte[] value) {
        byte crc = 0;
        for (byte b : value) {
            crc ^= b;
            for (int i = 0; i < 8; i++) {
                crc = (crc & 0x80) != 0 ? (byte) ((crc << 1) ^ 0x97) : (byte) (crc << 1);
            }
        }
        return crc;
    }

    static byte[] packTime(Calendar c) {
        long v = (long) (c.get(Calendar.YEAR) - 2000) << 26 | (long) (c.get(Calendar.MONTH) + 1) << 22
                | (long) c.get(Calendar.DAY_OF_MONTH) << 17 | (long) c.get(Calendar.HOUR_OF_DAY) << 12
                | (long) c.get(Calendar.MINUTE) << 6 | c.get(Calendar.SECOND);
        return new byte[]{(byte) (v >> 24), (byte) (v >> 16), (byte) (v >> 8), (byte) v};
    }

    void setClock(byte[] t) {
        long v = (t[0] & 0xFFL) << 24 | (t[1] & 0xFF) << 16 | (t[2] & 0xFF) << 8 | (t[3] & 0xFF);
        clock.set((int) (v >> 26) + 2000, (int) (v >> 22 & 0xF) - 1, (int) (v >> 17 & 0x1F), (int) (v >> 12 & 0x1F),
                (int) (v >> 6 & 0x3F), (int) (v & 0x3F));
    }

    // Record date in bytes 13-14: year-2000:6 month:4 day:5, then a free bit.
    static byte[] date(String date) {
        int[] d = Arrays.stream(date.split("-")).mapToInt(Integer::parseInt).toArray();
        int v = (d[0] - 2000) << 10 | d[1] << 6 | d[2] << 1;
        return new byte[]{(byte) (v >> 8), (byte) v};
    }

    byte[] stepsRecord(String date) {
        int[] hours = steps.get(date);
        byte[] value = new byte[4 + hours.length * 2];
        System.arraycopy(date(date), 0, value, 0, 2);
        value[3] = (byte) hours.length;
        for (int i = 0; i < hours.length; i++) {
            value[4 + i * 2] = (byte) (hours[i] >> 8);
            value[5 + i * 2] = (byte) hours[i];
        }
        return value;
    }

    // Sleep periods "HH:mm type" (1 in bed, 2 light, 3 deep, 4 awake, 5 out of bed):
    // hour:5 minute:6 ?:1 type:4 in two bytes.
    byte[] sleepRecord(String date) {
        String[] periods = sleep.get(date);
        byte[] value = new byte[3 + periods.length * 2];
        System.arraycopy(date(date), 0, value, 0, 2);
        value[2] = (byte) periods.length;
        for (int i = 0; i < periods.length; i++) {
            String[] p = periods[i].split("[: ]");
            int v = Integer.parseInt(p[0]) << 11 | Integer.parseInt(p[1]) << 5 | Integer.parseInt(p[2]);
            value[3 + i * 2] = (byte) (v >> 8);
            value[4 + i * 2] = (byte) v;
        }
        return value;
    }

    byte[] heartRecord(String date) {
        int[] rates = heart.get(date);
        byte[] value = new byte[4 + rates.length];
        System.arraycopy(date(date), 0, value, 0, 2);
        value[3] = (byte) rates.length;
        for (int i = 0; i < rates.length; i++) {
            value[4 + i] = (byte) rates[i];
        }
        return value;
    }

    byte[] pressureRecords() {
        byte[] value = new byte[3 + pressures.size() * 7];
        value[2] = (byte) pressures.size();
        for (int i = 0; i < pressures.size(); i++) {
            int[] r = pressures.get(i);
            Calendar c = Calendar.getInstance();
            c.set(r[0], r[1] - 1, r[2], r[3], r[4], r[5]);
            System.arraycopy(packTime(c), 0, value, 3 + i * 7, 4);
            value[7 + i * 7] = (byte) r[6];
            value[8 + i * 7] = (byte) r[7];
            value[9 + i * 7] = (byte) r[8];
        }
        return value;
    }

    // ---------------- ECG and PPG while measuring ----------------

    // Every 48 ms six 125 Hz ECG samples and the lead flag; every 240 ms six 25 Hz PPG samples.
    private void stream() {
        if (!measuring || !connected()) {
            return;
        }
        boolean ecg = (features & 0x40) == 0;
        boolean ppg = ((features >> 6 ^ features >> 5) & 1) == 1;
        if (ppg && sample % 30 == 0) {
            byte[] page = new byte[18];
            for (int i = 0; i < 6; i++) {
                double phase = (sample / 5 + i) / 25.0 * heartRate / 60.0 % 1.0;
                put24(page, i, 200000 + (int) (3000 * Math.exp(-Math.pow((phase - 0.3) / 0.12, 2))));
            }
            notify(PPG_NOTIFY, page, 0);
        }
        if (ecg) {
            notify(ECG_NOTIFY, ecgPage(), 0);
        } else {
            sample += 6;
        }
        handler.postDelayed(this::stream, 48);
    }

    // Six samples of a beating heart (P, QRS, T), in counts of the app's scale (about 0.13 mV).
    byte[] ecgPage() {
        byte[] page = new byte[19];
        for (int i = 0; i < 6; i++, sample++) {
            int period = 125 * 60 / heartRate;
            int p = (int) (sample % period);
            int v = 0;
            if (electrodesOn) {
                int[] qrs = {-2, 4, 14, 20, 10, -5, -2};
                v = p >= 30 && p < 37 ? qrs[p - 30]
                        : (int) Math.round(p >= 10 && p < 22 ? 1.5 * Math.sin((p - 10) * Math.PI / 12)
                        : p >= 55 && p < 85 ? 3 * Math.sin((p - 55) * Math.PI / 30) : 0);
            }
            put24(page, i, v);
        }
        page[18] = (byte) (electrodesOn ? 0x80 : 0);
        return page;
    }

    private static void put24(byte[] page, int i, int v) {
        page[i * 3] = (byte) (v >> 16);
        page[i * 3 + 1] = (byte) (v >> 8);
        page[i * 3 + 2] = (byte) v;
    }
}
