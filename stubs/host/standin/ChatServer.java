// Stand-in for the vendor's chat server: Apache MINA on loopback, UTF-8 text lines with one JSON
// object per line, as the app's ChatService speaks it. A client registers its uid ("rM"); a
// message ("sM") is relayed to the addressee's session as a ChatInfo line and the sender gets
// {"result":"1"}. Messages for a user who is not connected are kept and handed over as
// {"result":"1","data":[ChatInfo...]} when that user registers.
package standin;

import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.filter.codec.textline.TextLineCodecFactory;
import org.apache.mina.transport.socket.nio.NioSocketAcceptor;
import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class ChatServer extends IoHandlerAdapter {
    private final NioSocketAcceptor acceptor = new NioSocketAcceptor();
    /** Connected sessions by uid. */
    private final Map<String, IoSession> sessions = new HashMap<>();
    /** Messages waiting for their addressee, by uid. */
    private final Map<String, JSONArray> waiting = new HashMap<>();

    public ChatServer() {
        TextLineCodecFactory codec = new TextLineCodecFactory(StandardCharsets.UTF_8);
        codec.setDecoderMaxLineLength(10 * 1024 * 1024);
        codec.setEncoderMaxLineLength(10 * 1024 * 1024);
        acceptor.getFilterChain().addLast("codec", new ProtocolCodecFilter(codec));
        acceptor.setHandler(this);
    }

    public void start() throws IOException {
        acceptor.bind(new InetSocketAddress("127.0.0.1", 0));
    }

    public int port() {
        return acceptor.getLocalAddress().getPort();
    }

    @Override
    public synchronized void messageReceived(IoSession session, Object message) throws Exception {
        String line = (String) message;
        if (!line.startsWith("{")) {
            return; // the heartbeat answer "0x12"
        }
        JSONObject request = new JSONObject(line);
        JSONObject data = request.getJSONObject("data");
        if ("rM".equals(request.optString("m"))) {
            String uid = data.getString("c_uid");
            sessions.put(uid, session);
            JSONArray kept = waiting.remove(uid);
            if (kept != null) {
                session.write(new JSONObject().put("result", "1").put("data", kept).toString());
            }
        } else if ("sM".equals(request.optString("m"))) {
            String to = data.getString("c_to");
            IoSession peer = sessions.get(to);
            if (peer != null && peer.isConnected()) {
                peer.write(data.toString());
            } else {
                waiting.computeIfAbsent(to, k -> new JSONArray()).put(data);
            }
            session.write(new JSONObject().put("result", "1").toString());
        }
    }

    @Override
    public synchronized void sessionClosed(IoSession session) {
        sessions.values().remove(session);
    }
}
