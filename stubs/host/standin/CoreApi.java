// Part of the backend stand-in (see Backend): the start-up and main-screen methods: autoLogin,
// upd (device info), upds (app info) and doUseTrace (usage trace).
package standin;

import org.json.JSONObject;

public class CoreApi {
    final Backend backend;
    /** The last device info each device uploaded (upd), by c_eq_type. */
    final java.util.Map<String, JSONObject> devices = new java.util.HashMap<>();
    /** The last app info each user uploaded (upds), by c_uid. */
    public final java.util.Map<String, JSONObject> apps = new java.util.HashMap<>();
    /** The usage traces received (doUseTrace), oldest first. */
    public final java.util.List<JSONObject> traces = new java.util.ArrayList<>();

    CoreApi(Backend backend) {
        this.backend = backend;
    }

    void install() {
        backend.on("autoLogin", data -> {
            // No credential is sent: the account is the one last signed in from this device.
            String uid = backend.deviceUser.get(((JSONObject) data).optString("c_eq_type"));
            JSONObject user = uid == null ? null : backend.user(uid);
            return user == null ? Backend.fail("no account on this device") : Backend.ok().put("data", user);
        });
        backend.on("upd", data -> {
            devices.put(((JSONObject) data).optString("c_eq_type"), (JSONObject) data);
            return Backend.ok();
        });
        backend.on("upds", data -> {
            apps.put(((JSONObject) data).optString("c_uid"), (JSONObject) data);
            return Backend.ok();
        });
        backend.on("doUseTrace", data -> {
            traces.add((JSONObject) data);
            return Backend.ok();
        });
    }
}
