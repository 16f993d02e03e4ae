// Part of the backend stand-in (see Backend): the Mine tab's and settings' methods (uU, getMyInfo,
// uH, aFB, getWeixinToken), answered from the accounts and the uploaded day records.
package standin;

import org.json.JSONObject;

import java.util.Base64;
import java.util.UUID;

class SettingsApi {
    final Backend backend;

    SettingsApi(Backend backend) {
        this.backend = backend;
    }

    void install() {
        backend.on("uU", data -> {
            JSONObject fields = (JSONObject) data;
            JSONObject user = backend.user(fields.optString("c_uid"));
            if (user == null) {
                return Backend.fail("no such user");
            }
            for (java.util.Iterator<String> keys = fields.keys(); keys.hasNext(); ) {
                String key = keys.next();
                if (!key.equals("c_uid")) {
                    user.put(key, fields.get(key));
                }
            }
            return Backend.ok();
        });
        backend.on("getMyInfo", data -> {
            String uid = ((JSONObject) data).optString("c_uid");
            JSONObject user = backend.user(uid);
            if (user == null) {
                return Backend.fail("no such user");
            }
            long max = 0, sum = 0;
            double distance = 0;
            synchronized (backend) {
                for (JSONObject day : backend.days.getOrDefault(uid, new java.util.TreeMap<>()).values()) {
                    long steps = day.optLong("c_step");
                    max = Math.max(max, steps);
                    sum += steps;
                    distance += day.optDouble("c_distance", 0);
                }
            }
            JSONObject info = new JSONObject().put("c_step_max", String.valueOf(max)).put("c_step_sum", String.valueOf(sum))
                    .put("c_distance_sum", String.valueOf(distance)).put("c_ydmb", user.optString("c_ydmb"))
                    .put("c_sleep_target", user.optString("c_sleep_target")).put("c_head", user.optString("c_head"))
                    .put("c_mobile_state", user.optString("c_mobile").isEmpty() ? "0" : "1")
                    .put("c_weixin_state", user.optString("c_weixin_state", "0"));
            for (String platform : new String[]{"weibo", "qq", "facebook", "twitter"}) {
                info.put("c_" + platform + "_state", user.optString("c_" + platform + "_state", "0"));
            }
            return Backend.ok().put("data", new JSONObject().put("data", info));
        });
        backend.on("uH", data -> {
            JSONObject fields = (JSONObject) data;
            JSONObject user = backend.user(fields.optString("c_uid"));
            if (user == null) {
                return Backend.fail("no such user");
            }
            String path = "/head/" + user.optString("c_uid") + "-" + System.nanoTime() + "." + fields.optString("file_ext");
            backend.serve(path, Base64.getMimeDecoder().decode(fields.optString("file_bytes")));
            user.put("c_head", backend.url() + path);
            return Backend.ok().put("data", new JSONObject().put("head_url", user.optString("c_head")));
        });
        backend.on("aFB", data -> {
            JSONObject fields = (JSONObject) data;
            if (fields.optString("c_feekback").isEmpty()) {
                return Backend.fail("empty feedback");
            }
            backend.feedback.add(fields);
            return Backend.ok();
        });
        backend.on("getWeixinToken", data -> {
            // A WeChat access token for the bracelet, which the WeChat stand-in then accepts.
            JSONObject fields = (JSONObject) data;
            if (backend.user(fields.optString("c_uid")) == null || fields.optString("c_mac").isEmpty()) {
                return Backend.fail("no such user or bracelet");
            }
            String token = UUID.randomUUID().toString().replace("-", "");
            backend.weixinTokens.add(token);
            return Backend.ok().put("data", token);
        });
    }
}
