// Part of the backend stand-in (see Backend): accounts (sign-in, third-party sign-in, registration,
// verification codes, password reset) and friends (search, requests, friendships, the step
// ranking, a friend's details, contact matching). Codes "sent" by SMS or e-mail go to the log.
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

class AccountsApi {
    final Backend backend;
    /** The last code sent to each phone number or e-mail address. */
    final Map<String, String> codes = new HashMap<>();
    /**
     * Friend requests not yet answered, and friendships (an accepted request): {c_fid, c_src_uid,
     * c_des_uid, c_message, c_crt_tm}. The server handles one request at a time.
     */
    final List<JSONObject> requests = new ArrayList<>();
    final List<JSONObject> friends = new ArrayList<>();
    private final Random random = new Random();
    private int nextFid = 1;

    AccountsApi(Backend backend) {
        this.backend = backend;
    }

    void install() {
        backend.on("gL", data -> {
            JSONObject d = (JSONObject) data;
            JSONObject user = account(d);
            if (user == null) {
                return Backend.fail("用户不存在");
            }
            if (!user.optString("c_password").equals(d.optString("c_password"))) {
                return Backend.fail("password wrong");
            }
            return signedIn(d, user);
        });
        backend.on("gLTNB", data -> {
            // Finds the account by the platform's user id (c_platform_only_<p>_id), or creates it.
            JSONObject d = (JSONObject) data;
            String key = null;
            for (Iterator<String> keys = d.keys(); keys.hasNext(); ) {
                String k = keys.next();
                if (k.startsWith("c_platform_only_")) {
                    key = k;
                }
            }
            if (key == null || d.optString(key).isEmpty()) {
                return Backend.fail("no platform id");
            }
            JSONObject user = backend.findUser(key, d.optString(key));
            if (user == null) {
                user = backend.newUser(d).put(key, d.optString(key)).put("c_head", d.optString("c_head"));
            }
            JSONObject reply = signedIn(d, user);
            reply.getJSONObject("data").put("calory_target", user.optString("c_ydmb"));
            return reply;
        });
        backend.on("gCM", data -> {
            JSONObject user = account((JSONObject) data);
            return user == null ? Backend.result("0") : Backend.ok().put("c_uid", user.getString("c_uid"));
        });
        backend.on("rU", data -> {
            JSONObject d = (JSONObject) data;
            if (account(d) != null || (d.optString("c_mobile").isEmpty() && d.optString("c_mail").isEmpty())) {
                return Backend.fail("account exists");
            }
            JSONObject user = backend.newUser(d);
            backend.deviceUser.put(d.optString("c_eq_type"), user.getString("c_uid"));
            return Backend.ok().put("c_uid", user.getString("c_uid"));
        });
        backend.on("gTC", data -> sendCode("SMS to ", ((JSONObject) data).optString("c_mobile")));
        backend.on("sendEmailCode", data -> sendCode("e-mail to ", ((JSONObject) data).optString("c_mail")));
        backend.on("cTC", data -> checkCode(((JSONObject) data).optString("c_mobile"), ((JSONObject) data).optString("c_tmp_cde")));
        backend.on("checkMailCode", data -> checkCode(((JSONObject) data).optString("c_mail"), ((JSONObject) data).optString("c_tmp_cde")));
        backend.on("uPWD", data -> {
            JSONObject user = backend.user(((JSONObject) data).optString("c_uid"));
            if (user == null) {
                return Backend.fail("no such user");
            }
            user.put("c_password", ((JSONObject) data).optString("c_password"));
            return Backend.ok();
        });
        backend.on("gHU", data -> {
            JSONObject user = backend.user(((JSONObject) data).optString("c_uid"));
            return user == null ? Backend.fail("no such user")
                    : Backend.ok().put("data", new JSONObject().put("c_head", user.optString("c_head")));
        });
        backend.on("gUBK", data -> {
            // Users whose name, phone or e-mail holds the key, with their relation to the caller.
            String uid = ((JSONObject) data).optString("c_uid");
            String key = ((JSONObject) data).optString("c_key");
            JSONArray found = new JSONArray();
            for (JSONObject user : users()) {
                String other = user.getString("c_uid");
                if (!other.equals(uid) && (user.optString("c_name").contains(key)
                        || user.optString("c_mobile").contains(key) || user.optString("c_mail").contains(key))) {
                    found.put(new JSONObject().put("c_uid", other).put("c_name", user.optString("c_name"))
                            .put("c_head", user.optString("c_head")).put("c_rq_state", state(uid, other)));
                }
            }
            return Backend.ok().put("data", found);
        });
        backend.on("gUBM", data -> {
            // The users among the given phone numbers, with their relation to the caller.
            String uid = ((JSONObject) data).optString("c_uid");
            JSONArray mobiles = ((JSONObject) data).optJSONArray("c_mobiles");
            JSONArray found = new JSONArray();
            for (int i = 0; mobiles != null && i < mobiles.length(); i++) {
                JSONObject user = backend.findUser("c_mobile", mobiles.optString(i));
                if (user != null && !user.getString("c_uid").equals(uid)) {
                    found.put(new JSONObject().put("c_uid", user.getString("c_uid")).put("c_name", user.optString("c_name"))
                            .put("c_mobile", user.optString("c_mobile")).put("c_head", user.optString("c_head"))
                            .put("c_state", state(uid, user.getString("c_uid"))));
                }
            }
            return Backend.ok().put("data", new JSONObject().put("user_data", found));
        });
        backend.on("aF", data -> {
            JSONObject d = (JSONObject) data;
            String src = d.optString("c_src_uid"), des = d.optString("c_des_uid");
            if (backend.user(des) == null || src.equals(des) || !"0".equals(state(src, des))) {
                return Backend.fail("request not possible");
            }
            requests.add(new JSONObject().put("c_fid", String.valueOf(nextFid++)).put("c_src_uid", src).put("c_des_uid", des)
                    .put("c_message", d.optString("c_message"))
                    .put("c_crt_tm", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())));
            return Backend.ok();
        });
        backend.on("gFRL", data -> {
            String uid = ((JSONObject) data).optString("c_des_uid");
            JSONArray pending = new JSONArray();
            for (JSONObject request : requests) {
                if (request.getString("c_des_uid").equals(uid)) {
                    JSONObject src = backend.user(request.getString("c_src_uid"));
                    pending.put(new JSONObject(request.toString()).put("c_src_name", src.optString("c_name"))
                            .put("c_head", src.optString("c_head")));
                }
            }
            return Backend.ok().put("data", pending);
        });
        backend.on("uFR", data -> {
            String fid = ((JSONObject) data).optString("c_fid");
            for (JSONObject request : requests) {
                if (request.getString("c_fid").equals(fid)) {
                    requests.remove(request);
                    if ("1".equals(((JSONObject) data).optString("c_agree"))) {
                        friends.add(request);
                    }
                    return Backend.ok();
                }
            }
            return Backend.fail("no such request");
        });
        backend.on("dFBU", data -> {
            JSONObject friendship = friendship(((JSONObject) data).optString("c_src_uid"), ((JSONObject) data).optString("c_des_uid"));
            return friendship != null && friends.remove(friendship) ? Backend.ok() : Backend.fail("not friends");
        });
        backend.on("gFSR", data -> {
            // The caller's friends with their steps on c_date, most steps first.
            String uid = ((JSONObject) data).optString("c_uid");
            String date = ((JSONObject) data).optString("c_date");
            List<JSONObject> rank = new ArrayList<>();
            for (JSONObject friendship : friends) {
                String other = friendship.getString("c_src_uid").equals(uid) ? friendship.getString("c_des_uid")
                        : friendship.getString("c_des_uid").equals(uid) ? friendship.getString("c_src_uid") : null;
                if (other != null) {
                    JSONObject user = backend.user(other);
                    rank.add(new JSONObject().put("c_uid", other).put("c_name", user.optString("c_name"))
                            .put("c_head", user.optString("c_head")).put("c_fid", friendship.getString("c_fid"))
                            .put("c_src_uid", friendship.getString("c_src_uid")).put("c_des_uid", friendship.getString("c_des_uid"))
                            .put("c_step", String.valueOf(steps(other, date))).put("c_like_times", "0"));
                }
            }
            rank.sort((a, b) -> Integer.compare(Integer.parseInt(b.optString("c_step")), Integer.parseInt(a.optString("c_step"))));
            return Backend.ok().put("data", new JSONObject().put("friend_data", new JSONArray(rank)));
        });
        backend.on("gFI", data -> {
            // A friend's details, with the friends the two have in common.
            String uid = ((JSONObject) data).optString("c_uid");
            String other = ((JSONObject) data).optString("c_des_uid");
            JSONObject friendship = friendship(uid, other);
            JSONObject user = backend.user(other);
            if (friendship == null || user == null) {
                return Backend.fail("not friends");
            }
            JSONArray common = new JSONArray();
            for (JSONObject candidate : users()) {
                String third = candidate.getString("c_uid");
                JSONObject mine = friendship(uid, third);
                if (mine != null && friendship(other, third) != null) {
                    common.put(new JSONObject().put("c_fid", mine.getString("c_fid")).put("c_uid", third)
                            .put("c_name", candidate.optString("c_name")).put("c_head", candidate.optString("c_head")));
                }
            }
            return Backend.ok().put("data", new JSONObject().put("c_uid", other).put("c_name", user.optString("c_name"))
                    .put("c_head", user.optString("c_head")).put("c_src_uid", friendship.getString("c_src_uid"))
                    .put("c_des_uid", friendship.getString("c_des_uid")).put("c_des_remark", "").put("c_src_remark", "")
                    .put("c_mobile", user.optString("c_mobile")).put("p002", "").put("our_friends", common));
        });
    }

    /** The account named by the request's c_mobile or c_mail, or null. */
    private JSONObject account(JSONObject data) {
        JSONObject user = backend.findUser("c_mobile", data.optString("c_mobile"));
        return user != null ? user : backend.findUser("c_mail", data.optString("c_mail"));
    }

    /** Marks the account as this device's (autoLogin finds it) and answers with its profile. */
    private JSONObject signedIn(JSONObject data, JSONObject user) throws Exception {
        backend.deviceUser.put(data.optString("c_eq_type"), user.getString("c_uid"));
        return Backend.ok().put("data", new JSONObject(user.toString()));
    }

    private JSONObject sendCode(String how, String to) throws Exception {
        if (to.isEmpty()) {
            return Backend.fail("no address");
        }
        String code = String.valueOf(100000 + random.nextInt(900000));
        codes.put(to, code);
        backend.log(how + to + ": verification code " + code);
        return Backend.ok();
    }

    private JSONObject checkCode(String to, String code) throws Exception {
        if (!code.isEmpty() && code.equals(codes.get(to))) {
            codes.remove(to);
            return Backend.ok();
        }
        return Backend.result("0");
    }

    /** "1" friends, "2" other asked uid, "3" uid asked other, "0" not related. */
    private String state(String uid, String other) throws Exception {
        if (friendship(uid, other) != null) {
            return "1";
        }
        for (JSONObject request : requests) {
            if (request.getString("c_src_uid").equals(other) && request.getString("c_des_uid").equals(uid)) {
                return "2";
            }
            if (request.getString("c_src_uid").equals(uid) && request.getString("c_des_uid").equals(other)) {
                return "3";
            }
        }
        return "0";
    }

    private JSONObject friendship(String a, String b) throws Exception {
        for (JSONObject friendship : friends) {
            String src = friendship.getString("c_src_uid"), des = friendship.getString("c_des_uid");
            if (src.equals(a) && des.equals(b) || src.equals(b) && des.equals(a)) {
                return friendship;
            }
        }
        return null;
    }

    /** Steps of uid on date, as the bracelet sync uploaded them (0 when none). */
    private int steps(String uid, String date) {
        synchronized (backend) {
            java.util.TreeMap<String, JSONObject> byDate = backend.days.get(uid);
            JSONObject day = byDate == null ? null : byDate.get(date);
            String step = day == null ? "" : day.optString("c_step");
            return step.matches("\\d+") ? Integer.parseInt(step) : 0;
        }
    }

    private List<JSONObject> users() {
        return new ArrayList<>(backend.users.values());
    }
}
