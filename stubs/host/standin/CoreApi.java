// Part of the backend stand-in (see Backend): the start-up methods, autoLogin and upd.
package standin;

import org.json.JSONObject;

class CoreApi {
    final Backend backend;
    /** The last device info each device uploaded (upd), by c_eq_type. */
    final java.util.Map<String, JSONObject> devices = new java.util.HashMap<>();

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
    }
}
