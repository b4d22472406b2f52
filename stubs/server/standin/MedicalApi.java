/*
 * Stand-in server: health records (/api/medical/...): an uploaded medical record with its entries
 * grouped by day (text, voice, photos, videos, consultations, doctor advice), the items of a
 * doctor's advice, a doctor's advice templates by kind, and advice a doctor uploads from the chat.
 * Data in medical.json.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import standin.ApiServer.Reply;

final class MedicalApi {

    static final int NOT_FOUND = 1, MISSING = 2;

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
        server.onUser("/api/medical/GetDoctorAdviceTemplate", (call, user) -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : call.store.medical.getAsJsonArray("templates")) {
                JsonObject t = e.getAsJsonObject();
                if (t.get("AdvCd").getAsInt() != call.num("Type")) continue;
                if (t.get("TechId").getAsInt() != 0 && t.get("TechId").getAsInt() != user.get("Id").getAsInt()) continue;
                JsonObject row = new JsonObject();
                row.add("Content", t.get("Content"));
                out.add(row);
            }
            return Reply.ok(out);
        });
        server.onUser("/api/medical/AdviceTemplateAddByDoctor", (call, user) -> {
            if (call.str("AdvCont").trim().isEmpty()) return Reply.fail(MISSING, "请输入内容");
            JsonObject t = new JsonObject();
            t.addProperty("TechId", user.get("Id").getAsInt());
            t.addProperty("AdvCd", call.num("AdvCd"));
            t.addProperty("Content", call.str("AdvCont"));
            call.store.medical.getAsJsonArray("templates").add(t);
            return Reply.ok(null);
        });
        server.onUser("/api/medical/UploadDoctorAdviceList", (call, user) -> {
            JsonElement list = call.data.get("DoctorAdviceList");
            if (list != null && list.isJsonPrimitive()) list = com.google.gson.JsonParser.parseString(list.getAsString());
            if (list == null || !list.isJsonArray()) return Reply.fail(MISSING, "请填写医生建议");
            JsonArray items = new JsonArray();
            for (JsonElement e : list.getAsJsonArray()) {
                JsonObject in = e.getAsJsonObject();
                JsonObject item = new JsonObject();
                item.add("AdvCd", in.get("AdvCd"));
                item.addProperty("AdvCont", in.has("AdvCont") && !in.get("AdvCont").isJsonNull() ? in.get("AdvCont").getAsString() : "");
                item.add("AudioPathList", in.has("AudioPathList") ? in.get("AudioPathList") : new JsonArray());
                JsonArray videos = new JsonArray();
                if (in.has("VedioIdList")) {
                    for (JsonElement v : in.getAsJsonArray("VedioIdList")) {
                        JsonObject video = RecoveryApi.byId(call.store.recovery.getAsJsonArray("videos"), v.getAsJsonObject().get("VedioId").getAsInt());
                        if (video == null) continue;
                        JsonObject row = new JsonObject();
                        row.add("VedioPath", video.get("VideoPath"));
                        row.add("VideoPhotoPath", video.get("PhotoPath"));
                        videos.add(row);
                    }
                }
                item.add("VedioPathList", videos);
                items.add(item);
            }
            JsonArray advices = call.store.medical.getAsJsonArray("advices");
            int id = 0;
            for (JsonElement e : advices) id = Math.max(id, e.getAsJsonObject().get("Id").getAsInt());
            JsonObject advice = new JsonObject();
            advice.addProperty("Id", id + 1);
            advice.addProperty("TechId", user.get("Id").getAsInt());
            advice.addProperty("CustomerId", call.num("CustomerId"));
            advice.add("Items", items);
            advices.add(advice);
            JsonObject out = new JsonObject();
            out.addProperty("UploadId", id + 1);
            return Reply.ok(out);
        });
    }
}
