// Starts the stand-in servers on loopback (the backend, the chat server and the WeChat device
// service) and
// points the app's settings at them: the system properties that ServerUtils.SERVER_URL and
// ChatService read (and WeixinActivity, fitlive.weixin). Call start() before the app sends its first request.
package standin;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

public class Hosts {
    private static Backend backend;
    public static Weixin weixin;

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
        return backend;
    }

    /**
     * Android binds an app's own services to it; Robolectric, the host here, does not. This
     * creates the service and hands its binder to the app's bindService calls, as Android would.
     */
    public static <T extends Service> T bind(Class<T> service) {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, service);
        T created = Robolectric.buildService(service, intent).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, service),
                created.onBind(intent));
        return created;
    }
}
