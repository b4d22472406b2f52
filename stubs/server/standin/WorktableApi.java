/*
 * Stand-in server: the technician's work schedule (/api/technician/...). Seven days of service
 * slots from today, each open, booked (an order holds it), closed by the technician, or starting
 * within two hours of now; a technician closes the slots of one day at a time.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import standin.ApiServer.Reply;

final class WorktableApi {

    static final int OPEN = 0, BOOKED = 1, CLOSED = 2, TOO_SOON = 3;
    static final int MISSING = 2, NOT_SERVICE_TIME = 130, BOOKED_SLOT = 131;
    static final long TWO_HOURS = 2 * 3600 * 1000L;

    private WorktableApi() {
    }

    static void register(ApiServer server) {
        server.onUser("/api/technician/GetTechWorkScheduler", (call, user) -> {
            JsonArray slots = new JsonArray();
            int techId = user.get("Id").getAsInt();
            for (int d = 0; d < 7; d++) {
                LocalDate day = LocalDate.now().plusDays(d);
                Set<String> closed = call.store.closedSlots.getOrDefault(techId + "/" + day, new HashSet<>());
                for (String time : times(call.store)) {
                    JsonObject slot = new JsonObject();
                    long at = millis(day, time);
                    int order = order(call.store, techId, day, time);
                    slot.addProperty("OrderId", order);
                    slot.addProperty("PointTimeStamp", at);
                    slot.addProperty("Status", order != 0 ? BOOKED : at < System.currentTimeMillis() + TWO_HOURS
                            ? TOO_SOON : closed.contains(time) ? CLOSED : OPEN);
                    slots.add(slot);
                }
            }
            JsonObject response = new JsonObject();
            response.add("TechTimeResult", slots);
            return Reply.ok(response);
        });
        // The day's closed slots become PointCds; slots starting within two hours keep their state.
        server.onUser("/api/technician/TechSchedulerUpdateByDay", (call, user) -> {
            if (!call.data.has("DateStamp")) return Reply.fail(MISSING, "缺少日期");
            long stamp = call.data.get("DateStamp").getAsLong();
            LocalDate day = Instant.ofEpochMilli(stamp).atZone(ZoneId.systemDefault()).toLocalDate();
            long today = LocalDate.now().toEpochDay();
            if (millis(day, "0000") != stamp || day.toEpochDay() < today || day.toEpochDay() > today + 6) {
                return Reply.fail(NOT_SERVICE_TIME, "日期不在排班范围内");
            }
            int techId = user.get("Id").getAsInt();
            List<String> times = times(call.store);
            Set<String> asked = new HashSet<>();
            for (String code : call.str("PointCds").split(",")) {
                if (code.isEmpty()) continue;
                if (!times.contains(code)) return Reply.fail(NOT_SERVICE_TIME, "不是服务时间：" + code);
                if (order(call.store, techId, day, code) != 0) return Reply.fail(BOOKED_SLOT, "该时间已经被预约，不能修改！");
                asked.add(code);
            }
            Set<String> closed = call.store.closedSlots.computeIfAbsent(techId + "/" + day, k -> new HashSet<>());
            for (String time : times) {
                if (millis(day, time) >= System.currentTimeMillis() + TWO_HOURS) {
                    if (asked.contains(time)) closed.add(time);
                    else closed.remove(time);
                }
            }
            return Reply.ok(null);
        });
    }

    /** The slot times of a day as HHmm, from the service hours. */
    static List<String> times(Store store) {
        JsonObject w = store.worktable;
        List<String> out = new ArrayList<>();
        LocalTime to = LocalTime.parse(w.get("To").getAsString());
        for (LocalTime t = LocalTime.parse(w.get("From").getAsString()); !t.isAfter(to);
             t = t.plusMinutes(w.get("StepMinutes").getAsInt())) {
            out.add(String.format("%02d%02d", t.getHour(), t.getMinute()));
        }
        return out;
    }

    /** The order booked at that slot, or 0. */
    static int order(Store store, int techId, LocalDate day, String time) {
        long offset = day.toEpochDay() - LocalDate.now().toEpochDay();
        for (JsonElement e : store.worktable.getAsJsonArray("Bookings")) {
            JsonObject b = e.getAsJsonObject();
            if (b.get("TechId").getAsInt() == techId && b.get("Day").getAsLong() == offset
                    && b.get("Time").getAsString().equals(time)) {
                return b.get("OrderId").getAsInt();
            }
        }
        return 0;
    }

    static long millis(LocalDate day, String hhmm) {
        LocalTime t = LocalTime.of(Integer.parseInt(hhmm.substring(0, 2)), Integer.parseInt(hhmm.substring(2)));
        return day.atTime(t).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }
}
