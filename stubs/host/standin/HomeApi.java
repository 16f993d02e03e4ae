// Part of the backend stand-in (see Backend): the Home tab's methods. The home page and the step,
// sleep and heart records are read from the day records (Backend.days) that the bracelet sync
// uploads (hpin7); the app update check (giosv) answers from the release offered here, whose file
// the backend serves.
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.LocalDate;
import java.util.Map;

public class HomeApi {
    /** The app release on offer (giosv): and_ver, app_download_link, update_content_*, force_update. */
    public static JSONObject release = new JSONObject();

    final Backend backend;

    HomeApi(Backend backend) {
        this.backend = backend;
    }

    /** Offers app version `version` (forced or not), its package served at /app/fitlive.apk. */
    public static void offer(Backend backend, String version, boolean forced, byte[] apk) throws Exception {
        backend.serve("/app/fitlive.apk", apk);
        release = new JSONObject().put("and_ver", version).put("app_download_link", backend.url() + "/app/fitlive.apk")
                .put("update_content_en", "Version " + version + " is out.").put("update_content_zh_cn", version + " 版已发布。")
                .put("force_update", forced ? "1" : "0");
    }

    void install() {
        backend.on("giosv", data -> {
            JSONObject answer = Backend.ok();
            for (String key : new String[]{"and_ver", "app_download_link", "update_content_en", "update_content_zh_cn", "force_update"}) {
                answer.put(key, release.optString(key));
            }
            return answer;
        });
        backend.on("getHomepageInfo", data -> {
            String uid = ((JSONObject) data).optString("c_uid");
            JSONObject day = record(uid, ((JSONObject) data).optString("c_date"));
            JSONObject page = new JSONObject()
                    .put("c_step", day.optString("c_step", "0"))
                    .put("c_calorie", day.optString("c_calorie", "0"))
                    .put("c_distance", day.optString("c_distance", "0"))
                    .put("c_sleep_total_time", day.optString("c_sleep_total_time", "0"))
                    .put("c_totalscore", day.optString("c_totalscore", ""))
                    .put("c_step_24hour", day.optString("c_reserved_field_4", "0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0"));
            // The band counts as linked once a bracelet has synced records for the user.
            String linked = backend.days.containsKey(uid) ? "1" : "0";
            return Backend.ok().put("data", new JSONObject().put("homepage_data", page).put("c_link_band", linked));
        });
        backend.on("getDaySportData", data -> {
            JSONObject day = record(((JSONObject) data).optString("c_uid"), ((JSONObject) data).optString("c_date"));
            JSONObject answer = new JSONObject().put("havedata", day.has("c_step") ? "yes" : "no")
                    .put("c_sport_target", user(data).optString("c_ydmb"));
            for (String key : new String[]{"c_step", "c_calorie", "c_distance"}) {
                answer.put(key, day.optString(key));
            }
            answer.put("c_step_24", day.optString("c_reserved_field_4"));
            return Backend.ok().put("data", new JSONObject().put("day_data", answer));
        });
        backend.on("getWeekSportData", data -> Backend.ok().put("data", new JSONObject()
                .put("week_data", sport(week((JSONObject) data)))));
        backend.on("getMonthSportData", data -> Backend.ok().put("data", new JSONObject()
                .put("month_data", sport(month((JSONObject) data)))));
        backend.on("getDaySleepData", data -> {
            JSONObject day = record(((JSONObject) data).optString("c_uid"), ((JSONObject) data).optString("c_date"));
            JSONObject answer = new JSONObject().put("havedata", day.optString("c_sleep_total_time").isEmpty() ? "no" : "yes")
                    .put("c_sleep_target", user(data).optString("c_sleep_target"));
            for (String key : new String[]{"c_sleep_total_time", "c_sleep_original", "c_deep_sleep_time", "c_light_sleep_time",
                    "c_stay_up_time", "c_wake_up_times", "c_sleep_top_heartrate"}) {
                answer.put(key, day.optString(key));
            }
            return Backend.ok().put("data", new JSONObject().put("day_data", answer));
        });
        backend.on("getWeekSleepData", data -> Backend.ok().put("data", new JSONObject()
                .put("week_data", sleep(week((JSONObject) data), user(data)))));
        backend.on("getMonthSleepData", data -> Backend.ok().put("data", new JSONObject()
                .put("month_data", sleep(month((JSONObject) data), user(data)))));
        backend.on("getDayHeartData", data -> {
            JSONObject day = record(((JSONObject) data).optString("c_uid"), ((JSONObject) data).optString("c_date"));
            String heart = day.optString("c_totalscore");
            return Backend.ok().put("data", new JSONObject().put("day_data", new JSONObject()
                    .put("havedata", heart.isEmpty() ? "no" : "yes").put("c_totalscore", heart)
                    .put("c_sleep_avg_heart", sleepHeart(heart))));
        });
    }

    JSONObject user(Object data) {
        JSONObject user = backend.user(((JSONObject) data).optString("c_uid"));
        return user == null ? new JSONObject() : user;
    }

    /** The day record of uid at date, or an empty one (not stored) when there is none. */
    JSONObject record(String uid, String date) {
        synchronized (backend) {
            Map<String, JSONObject> byDate = backend.days.get(uid);
            JSONObject day = byDate == null ? null : byDate.get(date);
            return day == null ? new JSONObject() : day;
        }
    }

    /** The records of the `days` days ending at c_date (a week, or this week so far). */
    Map<String, JSONObject> week(JSONObject data) {
        LocalDate end = LocalDate.parse(data.optString("c_date"));
        return range(data.optString("c_uid"), end.minusDays(Integer.parseInt(data.optString("days", "7")) - 1).toString(), end.toString());
    }

    /** The records of the month c_date ("yyyy-MM"). */
    Map<String, JSONObject> month(JSONObject data) {
        return range(data.optString("c_uid"), data.optString("c_date") + "-01", data.optString("c_date") + "-31");
    }

    Map<String, JSONObject> range(String uid, String from, String to) {
        synchronized (backend) {
            java.util.TreeMap<String, JSONObject> byDate = backend.days.get(uid);
            return byDate == null ? new java.util.TreeMap<String, JSONObject>() : new java.util.TreeMap<>(byDate.subMap(from, true, to, true));
        }
    }

    static JSONArray sport(Map<String, JSONObject> days) throws Exception {
        JSONArray rows = new JSONArray();
        for (Map.Entry<String, JSONObject> day : days.entrySet()) {
            if (day.getValue().has("c_step")) {
                rows.put(new JSONObject().put("c_date", day.getKey()).put("c_step", day.getValue().optString("c_step", "0"))
                        .put("c_calorie", day.getValue().optString("c_calorie", "0")).put("c_distance", day.getValue().optString("c_distance", "0")));
            }
        }
        return rows;
    }

    static JSONArray sleep(Map<String, JSONObject> days, JSONObject user) throws Exception {
        JSONArray rows = new JSONArray();
        for (Map.Entry<String, JSONObject> day : days.entrySet()) {
            if (!day.getValue().optString("c_sleep_total_time").isEmpty()) {
                rows.put(new JSONObject().put("c_date", day.getKey())
                        .put("c_sleep_total_time", day.getValue().optString("c_sleep_total_time"))
                        .put("c_sleep_target", user.optString("c_sleep_target"))
                        .put("c_reserved_field_1", sleepHeart(day.getValue().optString("c_totalscore")))
                        .put("c_stay_up_time", day.getValue().optString("c_stay_up_time", "0")));
            }
        }
        return rows;
    }

    /** The sleep heart rate: the average of the non-zero hourly readings before 08:00, "0" when none. */
    static String sleepHeart(String hourly) {
        int sum = 0;
        int count = 0;
        String[] values = hourly.isEmpty() ? new String[0] : hourly.split(",");
        for (int i = 0; i < values.length && i < 8; i++) {
            if (!"0".equals(values[i].trim())) {
                sum += Integer.parseInt(values[i].trim());
                count++;
            }
        }
        return String.valueOf(count == 0 ? 0 : sum / count);
    }
}
