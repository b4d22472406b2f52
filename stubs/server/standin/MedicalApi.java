/*
 * Stand-in server: health records (/api/medical/...): an uploaded medical record with its entries
 * grouped by day (text, voice, photos, videos, consultations, doctor advice), and the items of a
 * doctor's advice. Data in medical.json.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import standin.ApiServer.Reply;

final class MedicalApi {

    static final int NOT_FOUND = 1;

    private MedicalApi() {
    }

    static void register(ApiServer server) {
        server.onUser("/api/medical/GetUploadMedicalRecordDetail", (call, user) -> {
            JsonObject record = RecoveryApi.byId(call.store.medical.getAsJsonArray("records"), call.num("Id"));
            if (record == null) return Reply.fail(NOT_FOUND, "病历不存在");
            JsonObject out = record.deepCopy();
            out.remove("Details");
            JsonObject byDay = new JsonObject();
            for (JsonElement e : record.getAsJsonArray("Details")) {
                JsonObject entry = e.getAsJsonObject().deepCopy();
                String day = entry.remove("Day").getAsString();
                for (String path : new String[]{"PhotoPath", "VideoPath", "VideoPhotoPath", "AudioPath"}) {
                    if (entry.has(path)) entry.addProperty(path, RecoveryApi.absolute(server, entry.get(path).getAsString()));
                }
                if (!byDay.has(day)) byDay.add(day, new JsonArray());
                byDay.getAsJsonArray(day).add(entry);
            }
            out.add("MedicalRecordList", byDay);
            return Reply.ok(out);
        });
        server.onUser("/api/medical/GetDoctorAdviceDetailById", (call, user) -> {
            JsonObject advice = RecoveryApi.byId(call.store.medical.getAsJsonArray("advices"), call.num("Id"));
            if (advice == null) return Reply.fail(NOT_FOUND, "医嘱不存在");
            JsonArray items = advice.getAsJsonArray("Items").deepCopy();
            for (JsonElement item : items) {
                for (JsonElement v : item.getAsJsonObject().getAsJsonArray("VedioPathList")) {
                    JsonObject video = v.getAsJsonObject();
                    video.addProperty("VedioPath", RecoveryApi.absolute(server, video.get("VedioPath").getAsString()));
                }
            }
            return Reply.ok(items);
        });
    }
}
