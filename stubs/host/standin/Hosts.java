// Starts the stand-in servers on loopback (the backend, the WeChat device service, and the chat server once it exists) and
// points the app's settings at them: the system properties that ServerUtils.SERVER_URL and
// ChatService read (and WeixinActivity, fitlive.weixin). Call start() before the app sends its first request.
package standin;

public class Hosts {
    private static Backend backend;
    public static Weixin weixin;

    public static synchronized Backend start() throws Exception {
        if (backend == null) {
            backend = new Backend();
            backend.start();
            System.setProperty("fitlive.server", backend.url() + "/zh");
            weixin = new Weixin(backend);
            System.setProperty("fitlive.weixin", weixin.url());
        }
        return backend;
    }
}
