// Stand-in for WeChat's device service (the hardware platform's getqrcode and authorize_device),
// which can't be had: an HTTP server on loopback that accepts the access tokens the backend
// stand-in handed out (getWeixinToken), issues device ids with their QR tickets and authorizes them
// for a bracelet's MAC.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Listens on a loopback port picked at start-up, under /device/, and answers with status 200 and a
 * JSON body, errors included. A token passes only if backend.weixinTokens holds it. getqrcode
 * hands out the sequential ids gh_standin_1, gh_standin_2, and so on. Any other path is taken as
 * authorization, which accepts an id only if it was issued here and its MAC is twelve uppercase
 * hex digits.
 */
public class Weixin {
    final Backend backend;
    final HttpServer server;
    /** Device ids issued (getqrcode), each with the MAC it was authorized for ("" until then). */
    public final Map<String, String> devices = new ConcurrentHashMap<>();

    Weixin(Backend backend) throws IOException {
        this.backend = backend;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/device/", this::handle);
        server.start();
    }

    String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String reply;
        try {
            reply = answer(exchange).toString();
        } catch (Exception e) {
            reply = "{\"errcode\":-1,\"errmsg\":\"" + e + "\"}";
        }
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JSONObject answer(HttpExchange exchange) throws Exception {
        String query = exchange.getRequestURI().getQuery();
        String token = query == null ? "" : query.replaceAll(".*access_token=([^&]*).*", "$1");
        if (!backend.weixinTokens.contains(token)) {
            return new JSONObject().put("errcode", 40001).put("errmsg", "invalid credential");
        }
        if (exchange.getRequestURI().getPath().endsWith("/getqrcode")) {
            String id = "gh_standin_" + (devices.size() + 1);
            devices.put(id, "");
            return new JSONObject().put("base_resp", new JSONObject().put("errcode", 0).put("errmsg", "ok"))
                    .put("deviceid", id).put("qrticket", "http://we.qq.com/d/" + id);
        }
        JSONObject body = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        JSONArray list = body.getJSONArray("device_list");
        JSONArray resp = new JSONArray();
        for (int i = 0; i < list.length(); i++) {
            JSONObject device = list.getJSONObject(i);
            boolean known = devices.containsKey(device.optString("id")) && device.optString("mac").matches("[0-9A-F]{12}");
            if (known) {
                devices.put(device.getString("id"), device.getString("mac"));
            }
            resp.put(new JSONObject().put("errcode", known ? 0 : 100002).put("errmsg", known ? "ok" : "device not exist")
                    .put("base_info", new JSONObject().put("device_type", body.optString("product_id"))
                            .put("device_id", known ? device.optString("id") : "")));
        }
        return new JSONObject().put("resp", resp);
    }
}
