// Starts the stand-in servers on loopback (the backend, the chat server and the WeChat device
// service) and
// points the app's settings at them: the system properties that ServerUtils.SERVER_URL and
// ChatService read (and WeixinActivity, fitlive.weixin); gives the device its ANDROID_ID. Call start()
// in each test (Robolectric clears the device's settings after each), before the app's first request.
package standin;

import android.provider.Settings;

import org.robolectric.RuntimeEnvironment;

import java.security.SecureRandom;

public class Hosts {
    private static Backend backend;
    public static Weixin weixin;
    /** This device's ANDROID_ID, as a phone has one: 64 random bits, kept for the process. */
    private static final String ANDROID_ID = String.format("%016x", new SecureRandom().nextLong());

    public static synchronized Backend start() throws Exception {
        if (backend == null) {
            backend = new Backend();
            backend.start();
            System.setProperty("fitlive.server", backend.url() + "/zh");
            ChatServer chat = new ChatServer();
            chat.start();
            System.setProperty("fitlive.chat.host", "127.0.0.1");
            System.setProperty("fitlive.chat.port", String.valueOf(chat.port()));
            weixin = new Weixin(backend);
            System.setProperty("fitlive.weixin", weixin.url());
        }
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, ANDROID_ID);
        return backend;
    }
}
