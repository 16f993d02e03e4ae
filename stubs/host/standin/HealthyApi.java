// Part of the backend stand-in (see Backend): the health records (Backend.health) that the
// measurement uploads and the Healthy tab, its histories and the ECG report screens read, and gUI.
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

class HealthyApi {
    static final String[] INDICES = {"c_health_index", "c_fatigue_index", "c_body_load", "c_body_quality", "c_cardiac_function"};
    final Backend backend;

    HealthyApi(Backend backend) {
        this.backend = backend;
    }

    void install() {
        backend.on("postHealthData", data -> {
            // data is the text of a list of records; a record dated by day only is stamped with
            // the time it arrives, which then names it in the later requests
            JSONArray records = new JSONArray(data.toString());
            for (int i = 0; i < records.length(); i++) {
                JSONObject record = records.get(i) instanceof JSONObject ? records.getJSONObject(i) : new JSONObject(records.getString(i));
                String date = record.optString("c_date");
                if (date.length() == 10) {
                    record.put("c_date", date + new SimpleDateFormat(" HH:mm:ss").format(new Date()));
                }
                backend.health(record.getString("c_uid")).add(record);
            }
            return Backend.ok();
        });
        backend.on("getHealthData", data -> {
            List<JSONObject> records = backend.health(new JSONObject(data.toString()).optString("c_uid"));
            if (records.isEmpty()) {
                return Backend.fail("no health data");
            }
            JSONObject last = records.get(records.size() - 1);
            JSONObject out = pick(last, "c_uid", "c_date", "c_heart", "c_systolic", "c_diastolic", "c_ecg_report");
            return Backend.ok().put("data", new JSONObject().put("health_data", copy(last, out, INDICES)));
        });
        backend.on("getHealthDataByPage", data -> {
            // the fields asked for are those sent as "1"; only records holding them, of that day,
            // newest first, one page
            JSONObject query = (JSONObject) data;
            List<String> fields = new ArrayList<>();
            for (String key : new String[]{"c_heart", "c_systolic", "c_diastolic", "c_ecg_report"}) {
                if ("1".equals(query.optString(key))) {
                    fields.add(key);
                }
            }
            List<JSONObject> day = new ArrayList<>();
            for (JSONObject record : backend.health(query.optString("c_uid"))) {
                boolean has = record.optString("c_date").startsWith(query.optString("c_date"));
                for (String key : fields) {
                    has &= record.optString(key).length() > 0;
                }
                if (has) {
                    day.add(0, record);
                }
            }
            int size = query.optInt("pagesize", 10), from = (query.optInt("page", 1) - 1) * size;
            JSONArray page = new JSONArray();
            for (int i = from; i < Math.min(day.size(), from + size); i++) {
                page.put(copy(day.get(i), pick(day.get(i), "c_uid", "c_date"), fields.toArray(new String[0])));
            }
            return page.length() == 0 ? Backend.fail("no health data")
                    : Backend.ok().put("data", new JSONObject().put("health_data", page));
        });
        backend.on("deleteHealthData", data -> {
            JSONArray keys = (JSONArray) data;
            boolean deleted = false;
            for (int i = 0; i < keys.length(); i++) {
                String date = keys.getJSONObject(i).optString("c_date");
                deleted |= backend.health(keys.getJSONObject(i).optString("c_uid")).removeIf(r -> date.equals(r.optString("c_date")));
            }
            return deleted ? Backend.ok() : Backend.fail("no such record");
        });
        backend.on("getECGData", data -> {
            JSONObject query = (JSONObject) data;
            for (JSONObject record : backend.health(query.optString("c_uid"))) {
                if (query.optString("c_date").equals(record.optString("c_date"))) {
                    JSONObject out = pick(record, "c_ecg_raw_data", "c_ppg_raw_data", "c_heart");
                    return Backend.ok().put("data", new JSONObject().put("health_data", copy(record, out, INDICES)));
                }
            }
            return Backend.fail("no such record");
        });
        backend.on("gUI", data -> {
            JSONObject user = backend.user(((JSONObject) data).optString("c_uid"));
            return user == null ? Backend.fail("no such user")
                    : Backend.ok().put("data", pick(user, "c_uid", "c_name", "c_height", "c_weight", "c_sex", "c_birthday", "c_head"));
        });
    }

    static JSONObject pick(JSONObject from, String... keys) throws Exception {
        return copy(from, new JSONObject(), keys);
    }

    /** Copies the keys that from holds into to, as strings. */
    static JSONObject copy(JSONObject from, JSONObject to, String... keys) throws Exception {
        for (String key : keys) {
            if (from.has(key)) {
                to.put(key, from.optString(key));
            }
        }
        return to;
    }
}
