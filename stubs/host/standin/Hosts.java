// Starts the stand-in servers on loopback (the backend, and the chat server once it exists) and
// points the app's settings at them: the system properties that ServerUtils.SERVER_URL and
// ChatService read. Call start() before the app sends its first request.
package standin;

public class Hosts {
    private static Backend backend;

    public static synchronized Backend start() throws Exception {
        if (backend == null) {
            backend = new Backend();
            backend.start();
            System.setProperty("fitlive.server", backend.url() + "/zh");
        }
        return backend;
    }
}
