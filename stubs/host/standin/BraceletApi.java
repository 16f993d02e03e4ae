// Part of the backend stand-in (see Backend): what the bracelet link uploads (saveDevice, the
// synced days of hpin7 merged into Backend.days, saveBadSleepData) and the firmware check
// (getCheckedFirmwareVersion), with the firmware files served on loopback.
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class BraceletApi {
    final Backend backend;

    BraceletApi(Backend backend) {
        this.backend = backend;
    }

    void install() throws IOException {
        backend.on("saveDevice", data -> {
            JSONObject device = (JSONObject) data;
            backend.bracelets.put(device.optString("c_uid"), device);
            return Backend.ok();
        });
        backend.on("hpin7", data -> {
            // one record per day; a field the bracelet had nothing for ("") keeps the day's value
            JSONArray list = (JSONArray) data;
            for (int i = 0; i < list.length(); i++) {
                JSONObject record = list.getJSONObject(i);
                synchronized (backend) {
                    JSONObject day = backend.day(record.getString("c_uid"), record.getString("c_date"));
                    for (Iterator<String> keys = record.keys(); keys.hasNext(); ) {
                        String key = keys.next();
                        if (!record.optString(key).isEmpty()) {
                            day.put(key, record.get(key));
                        }
                    }
                }
            }
            return Backend.ok();
        });
        backend.on("saveBadSleepData", data -> {
            backend.badSleep.add((JSONObject) data);
            return Backend.ok();
        });
        backend.on("getCheckedFirmwareVersion", data -> {
            JSONObject request = (JSONObject) data;
            JSONObject release = backend.firmware.get(request.optString("c_model"));
            if (release == null) {
                return Backend.fail("no firmware for this model");
            }
            boolean newer = release.getInt("version") > request.optInt("c_upgrade_version");
            return Backend.ok().put("firmware_new_version", String.valueOf(release.getInt("version")))
                    .put("isupdate", newer ? "yes" : "no")
                    .put("firmware_download", newer ? backend.url() + release.getString("path") : "")
                    .put("update_content_en", release.getString("en"))
                    .put("update_content_zh_cn", release.getString("zh"))
                    .put("force_update", "0");
        });
        release(backend, Bracelet.TYPE, 31);
    }

    /** Offers firmware version for bracelets of this model: a DFU zip served at /firmware/... */
    public static void release(Backend backend, int model, int version) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("manifest.json"));
            zip.write("{\"manifest\":{\"application\":{\"bin_file\":\"app.bin\",\"dat_file\":\"app.dat\"}}}"
                    .getBytes(StandardCharsets.UTF_8));
            zip.putNextEntry(new ZipEntry("app.dat"));
            zip.write(new byte[14]);
            zip.putNextEntry(new ZipEntry("app.bin"));
            zip.write(new byte[4096]);
        }
        String path = "/firmware/" + model + "_" + version + ".zip";
        backend.serve(path, bytes.toByteArray());
        java.util.Map<String, Object> release = new java.util.HashMap<>();
        release.put("version", version);
        release.put("path", path);
        release.put("en", "Version " + version + ": steadier heart-rate readings");
        release.put("zh", "版本 " + version + "：心率测量更稳定");
        backend.firmware.put(String.valueOf(model), new JSONObject(release));
    }
}
