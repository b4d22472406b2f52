/*
 * Stand-in server: the public-welfare fund (/api/help/..., its banners are RecoveryApi's
 * /api/home/GetAdvertPath, TypeId 10, and its districts from /api/area/GetAreaList). A technician or nurse picks the help services of
 * the role (AcctCd) and applies; an approved helper grabs help orders: an order taken by someone is
 * gone from the list, a helper holds at most 5 open ones, and only at a time that is free on the
 * work schedule (not booked, not closed). A grabbed order is booked on the schedule. The welfare
 * projects (HelpFlag 1) of an order type (Flag) are what a doctor's help order can be for.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import standin.ApiServer.Reply;

final class HelpApi {

    /** SelectHelpOrder answers. */
    static final int TAKEN = 0, TOO_MANY = 1, GONE = 2, NOT_FREE = 3;
    static final int MISSING = 2, NOT_SERVICE = 140, PAGE = 10, MAX_OPEN = 5;
    static final int BY_DISTANCE = 1, BY_TIME = 2;

    private HelpApi() {
    }

    static void register(ApiServer server) {
        server.onUser("/api/help/GetHelpServiceListByTypeId", (call, user) -> {
            List<String> selected = Arrays.asList(applicant(call.store, user).get("Selected").getAsString().split(","));
            JsonArray out = new JsonArray();
            for (JsonElement e : call.store.help.getAsJsonArray("services")) {
                JsonObject s = e.getAsJsonObject();
                if (s.get("TypeId").getAsInt() != call.num("TypeId")) continue;
                JsonObject row = new JsonObject();
                row.add("Id", s.get("Id"));
                row.add("Name", s.get("Name"));
                row.addProperty("IsSelected", selected.contains(s.get("Id").getAsString()) ? 1 : 0);
                out.add(row);
            }
            return Reply.ok(out);
        });
        server.onUser("/api/help/SelectedHelpService", (call, user) -> {
            String ids = call.str("FieldVal");
            if (ids.isEmpty()) return Reply.fail(MISSING, "请选择服务项目");
            for (String id : ids.split(",")) {
                if (service(call.store, id, user.get("AcctCd").getAsInt()) == null) {
                    return Reply.fail(NOT_SERVICE, "服务项目不存在：" + id);
                }
            }
            applicant(call.store, user).addProperty("Selected", ids);
            return Reply.ok(null);
        });
        server.onUser("/api/help/SubmitHelpApply", (call, user) -> {
            JsonObject a = applicant(call.store, user);
            if (call.num("TypeId") != user.get("AcctCd").getAsInt()) return Reply.fail(MISSING, "申请类型有误");
            if (a.get("Selected").getAsString().isEmpty()) return Reply.fail(MISSING, "请先选择服务项目");
            a.addProperty("ApplyState", 1);
            a.addProperty("Reason", "");
            return Reply.ok(null);
        });
        server.onUser("/api/help/GetHelpApplyInfoByUserId", (call, user) -> {
            JsonObject a = applicant(call.store, user), out = new JsonObject();
            out.add("ApplyState", a.get("ApplyState"));
            out.add("Reason", a.get("Reason"));
            return Reply.ok(out);
        });
        server.onUser("/api/help/GetHelpOrderList", (call, user) -> {
            double lng = num(call, "Longitude"), lat = num(call, "Latitude");
            List<JsonObject> found = new ArrayList<>();
            for (JsonElement e : call.store.help.getAsJsonArray("orders")) {
                JsonObject o = e.getAsJsonObject();
                if (o.get("TakerId").getAsInt() != 0 || o.get("TypeId").getAsInt() != call.num("TypeId")) continue;
                if (!matches(o, "ServiceId", call.num("ServeiceId")) || !matches(o, "AreaId", call.num("CountId"))
                        || !matches(o, "CityId", call.num("CityId")) || !matches(o, "AdvId", call.num("AdvId"))) continue;
                JsonObject row = o.deepCopy();
                row.addProperty("ArriveTime", arrive(o));
                row.addProperty("Distances", lng == 0 && lat == 0 ? 0 : Math.round(metres(lat, lng,
                        o.get("Latitude").getAsDouble(), o.get("Longitude").getAsDouble())));
                found.add(row);
            }
            Comparator<JsonObject> order = Comparator.comparingInt(o -> o.get("Id").getAsInt());
            if (call.num("OrderBy") == BY_DISTANCE) order = Comparator.comparingDouble(o -> o.get("Distances").getAsDouble());
            if (call.num("OrderBy") == BY_TIME) order = Comparator.comparingLong(o -> o.get("ArriveTime").getAsLong());
            found.sort(order);
            int from = (Math.max(call.num("PageIndex"), 1) - 1) * PAGE;
            return Reply.list(Store.array(found.subList(Math.min(from, found.size()), Math.min(from + PAGE, found.size()))), found.size());
        });
        server.onUser("/api/help/SelectHelpOrder", (call, user) -> {
            int me = user.get("Id").getAsInt();
            JsonObject order = null;
            int open = 0;
            for (JsonElement e : call.store.help.getAsJsonArray("orders")) {
                JsonObject o = e.getAsJsonObject();
                if (o.get("Id").getAsInt() == call.num("Id")) order = o;
                if (o.get("TakerId").getAsInt() == me) open++;
            }
            if (order == null || order.get("TakerId").getAsInt() != 0) return Reply.ok(new JsonPrimitive(GONE));
            if (open >= MAX_OPEN) return Reply.ok(new JsonPrimitive(TOO_MANY));
            LocalDate day = LocalDate.now().plusDays(order.get("Day").getAsLong());
            String time = order.get("Time").getAsString();
            if (WorktableApi.order(call.store, me, day, time) != 0
                    || call.store.closedSlots.getOrDefault(me + "/" + day, new java.util.HashSet<>()).contains(time)) {
                return Reply.ok(new JsonPrimitive(NOT_FREE));
            }
            order.addProperty("TakerId", me);
            JsonObject booking = new JsonObject();
            booking.addProperty("TechId", me);
            booking.add("Day", order.get("Day"));
            booking.addProperty("Time", time);
            booking.add("OrderId", order.get("Id"));
            call.store.worktable.getAsJsonArray("Bookings").add(booking);
            return Reply.ok(new JsonPrimitive(TAKEN));
        });
        server.onUser("/api/help/GetHospitaServiceListByType", (call, user) -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : call.store.help.getAsJsonArray("projects")) {
                JsonObject p = e.getAsJsonObject();
                if (p.get("Flag").getAsInt() != call.num("Flag") || p.get("HelpFlag").getAsInt() != call.num("HelpFlag")) continue;
                JsonObject row = p.deepCopy();
                row.remove("Flag");
                row.remove("HelpFlag");
                out.add(row);
            }
            return Reply.ok(out);
        });
        server.onUser("/api/area/GetAreaList", (call, user) -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : call.store.help.getAsJsonArray("areas")) {
                JsonObject a = e.getAsJsonObject();
                if (a.get("CityId").getAsInt() != call.num("CityId")) continue;
                JsonObject row = new JsonObject();
                row.add("AreaId", a.get("AreaId"));
                row.add("AreaName", a.get("AreaName"));
                out.add(row);
            }
            return Reply.ok(out);
        });
    }

    /** The user's application (state, reason, chosen services), made on first use. */
    static JsonObject applicant(Store store, JsonObject user) {
        JsonArray all = store.help.getAsJsonArray("applicants");
        for (JsonElement e : all) {
            if (e.getAsJsonObject().get("UserId").getAsInt() == user.get("Id").getAsInt()) return e.getAsJsonObject();
        }
        JsonObject a = new JsonObject();
        a.add("UserId", user.get("Id"));
        a.addProperty("ApplyState", 0);
        a.addProperty("Reason", "");
        a.addProperty("Selected", "");
        all.add(a);
        return a;
    }

    private static JsonObject service(Store store, String id, int typeId) {
        for (JsonElement e : store.help.getAsJsonArray("services")) {
            JsonObject s = e.getAsJsonObject();
            if (s.get("Id").getAsString().equals(id) && s.get("TypeId").getAsInt() == typeId) return s;
        }
        return null;
    }

    /** A filter value of 0 means any. */
    private static boolean matches(JsonObject order, String key, int wanted) {
        return wanted == 0 || order.get(key).getAsInt() == wanted;
    }

    static long arrive(JsonObject order) {
        return WorktableApi.millis(LocalDate.now().plusDays(order.get("Day").getAsLong()), order.get("Time").getAsString());
    }

    private static double num(ApiServer.Call call, String key) {
        JsonElement e = call.data.get(key);
        return e == null || e.isJsonNull() ? 0 : e.getAsDouble();
    }

    /** Great-circle distance in metres. */
    private static double metres(double lat1, double lng1, double lat2, double lng2) {
        double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
        double dp = p2 - p1, dl = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
