// Starts the stand-in servers on loopback (the backend and the chat server) and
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
            ChatServer chat = new ChatServer();
            chat.start();
            System.setProperty("fitlive.chat.host", "127.0.0.1");
            System.setProperty("fitlive.chat.port", String.valueOf(chat.port()));
        }
        return backend;
    }
}
