/*
 * Stand-in server: a hospital's people and departments (hospital.json). The address book of the
 * hospital's own communication (/api/managerchat/...: the leaders as department 0, then the
 * departments; members of a group chat left out when one is named), the experts a patient is
 * transferred to (/api/hospital/...WithKefu), the department pickers and the doctor list of a
 * referral booking, the free service times of a doctor, and the bookings themselves.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import standin.ApiServer.Reply;

final class HospitalApi {

    static final int MISSING = 2, NO_HOSPITAL = 140, NOT_IN_DEPARTMENT = 141;
    static final int PAGE_SIZE = 10;

    private HospitalApi() {
    }

    /** Registers these endpoints and those of the groups (GroupApi). */
    static void register(ApiServer server) {
        GroupApi.register(server);
        server.onUser("/api/managerchat/GetHospDepartWithManager", (call, user) -> {
            if (hospital(call.store, call.num("HospId")) == null) return Reply.fail(NO_HOSPITAL, "医院不存在");
            JsonArray out = new JsonArray();
            out.add(department(0, "院领导", 0, staff(call, user, call.num("HospId"), 0, null, call.num("GroupChatId")).size()));
            for (JsonObject d : departments(call.store, call.num("HospId"))) {
                int id = d.get("Id").getAsInt();
                out.add(department(id, d.get("DepartName").getAsString(), d.get("Type").getAsInt(),
                        staff(call, user, call.num("HospId"), id, null, call.num("GroupChatId")).size()));
            }
            return Reply.ok(out);
        });
        server.onUser("/api/managerchat/GetDoctListByDepartIdWithManager", (call, user) ->
                people(call, user, call.num("HospId"), call.num("Id"), null, call.num("GroupChatId"), true));
        server.onUser("/api/managerchat/SearchDoctListWithManager", (call, user) ->
                people(call, user, call.num("HospId"), -1, call.str("KeyWord"), call.num("GroupChatId"), true));
        server.onUser("/api/hospital/GetHospDepartWithKefu", (call, user) -> {
            if (hospital(call.store, call.num("Id")) == null) return Reply.fail(NO_HOSPITAL, "医院不存在");
            JsonArray out = new JsonArray();
            for (JsonObject d : departments(call.store, call.num("Id"))) {
                int id = d.get("Id").getAsInt();
                out.add(department(id, d.get("DepartName").getAsString(), d.get("Type").getAsInt(),
                        staff(call, user, call.num("Id"), id, null, 0).size()));
            }
            return Reply.ok(out);
        });
        server.onUser("/api/hospital/GetDoctListByDepartIdWithKefu", (call, user) ->
                people(call, user, call.num("HospId"), call.num("Id"), null, 0, false));
        server.onUser("/api/hospital/SearchDoctListWithKefu", (call, user) ->
                people(call, user, call.num("HospId"), -1, call.str("KeyWord"), 0, false));
        server.onUser("/api/hospital/GetOneHospDepartList", (call, user) -> {
            if (hospital(call.store, call.num("HospId")) == null) return Reply.fail(NO_HOSPITAL, "医院不存在");
            JsonArray out = new JsonArray();
            for (JsonObject d : list(call.store, "Divisions")) {
                if (d.get("HospId").getAsInt() == call.num("HospId")) out.add(named(d.get("Id").getAsInt(), d.get("DepName").getAsString()));
            }
            return Reply.ok(out);
        });
        server.onUser("/api/hospital/GetSecondHospDepartList", (call, user) -> {
            JsonArray out = new JsonArray();
            for (JsonObject d : departments(call.store, call.num("HospId"))) {
                if (d.get("DivisionId").getAsInt() == call.num("OneDepartId")) {
                    out.add(named(d.get("Id").getAsInt(), d.get("DepartName").getAsString()));
                }
            }
            return Reply.ok(out);
        });
        // Doctors of a hospital (all departments with DepId 0, all titles with PostName 0), a page
        // of ten; OrderBy 2 orders them by title (PostId).
        server.onUser("/api/technician/GetDoctorListByPage", (call, user) -> {
            JsonObject hosp = hospital(call.store, call.num("HospId"));
            if (hosp == null) return Reply.fail(NO_HOSPITAL, "医院不存在");
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject s : list(call.store, "Staff")) {
                int dep = s.get("DepartId").getAsInt();
                if (s.get("HospId").getAsInt() == call.num("HospId") && dep != 0
                        && (call.num("DepId") == 0 || call.num("DepId") == dep)
                        && (call.num("PostName") == 0 || call.num("PostName") == s.get("PostId").getAsInt())) {
                    found.add(s);
                }
            }
            if (call.num("OrderBy") == 2) found.sort(Comparator.comparingInt(s -> s.get("PostId").getAsInt()));
            int from = (Math.max(call.num("PageIndex"), 1) - 1) * PAGE_SIZE;
            JsonArray page = new JsonArray();
            for (int i = from; i < Math.min(found.size(), from + PAGE_SIZE); i++) {
                JsonObject s = found.get(i);
                JsonObject d = new JsonObject();
                d.addProperty("Id", s.get("Id").getAsInt());
                d.addProperty("DoctName", s.get("Name").getAsString());
                d.addProperty("PostName", post(call.store, s.get("PostId").getAsInt()));
                d.addProperty("DepId", s.get("DepartId").getAsInt());
                d.addProperty("DepName", departmentName(call.store, s.get("DepartId").getAsInt()));
                d.addProperty("HospId", hosp.get("Id").getAsInt());
                d.addProperty("HospName", hosp.get("Name").getAsString());
                d.addProperty("HospAddress", hosp.get("Address").getAsString());
                d.addProperty("PhotoPath", s.get("PhotoPath").getAsString());
                d.addProperty("OnlineStatus", s.get("OnlineStatus").getAsInt());
                page.add(d);
            }
            return Reply.list(page, found.size());
        });
        // The free and taken slots (Status 0 / 1) of a technician or doctor for seven days from
        // today, by the day's first millisecond: taken when booked, closed or within two hours.
        server.onUser("/api/order/GetDoctWorkScheduler", (call, user) -> {
            JsonObject response = new JsonObject();
            response.add("TechTimeResult", schedule(call.store, call.num("Id")));
            return Reply.ok(response);
        });
        // A referral booking: the doctor must work in the department of that hospital.
        server.onUser("/api/technician/AddReferBookingInfo", (call, user) -> {
            if (hospital(call.store, call.num("HospId")) == null) return Reply.fail(NO_HOSPITAL, "医院不存在");
            JsonObject doctor = person(call.store, call.num("DoctId"));
            if (doctor == null || doctor.get("DepartId").getAsInt() == 0 || doctor.get("DepartId").getAsInt() != call.num("DepId")
                    || doctor.get("HospId").getAsInt() != call.num("HospId")) {
                return Reply.fail(NOT_IN_DEPARTMENT, "该医生不在所选科室");
            }
            JsonArray bookings = call.store.hospital.getAsJsonArray("Bookings");
            JsonObject booking = call.data.deepCopy();
            booking.addProperty("OrderId", bookings.size() + 1);
            booking.addProperty("UserId", user.get("Id").getAsInt());
            bookings.add(booking);
            JsonObject response = new JsonObject();
            response.addProperty("OrderId", booking.get("OrderId").getAsInt());
            return Reply.ok(response);
        });
    }

    /** The slots of a technician or doctor for seven days (see GetDoctWorkScheduler). */
    static JsonObject schedule(Store store, int id) {
        JsonObject days = new JsonObject();
        for (int d = 0; d < 7; d++) {
            java.time.LocalDate day = java.time.LocalDate.now().plusDays(d);
            java.util.Set<String> closed = store.closedSlots.getOrDefault(id + "/" + day, new java.util.HashSet<>());
            JsonArray slots = new JsonArray();
            for (String time : WorktableApi.times(store)) {
                long at = WorktableApi.millis(day, time);
                int order = WorktableApi.order(store, id, day, time);
                JsonObject slot = new JsonObject();
                slot.addProperty("PointTimeStamp", at);
                slot.addProperty("OrderId", order);
                slot.addProperty("Status", order != 0 || closed.contains(time)
                        || at < System.currentTimeMillis() + WorktableApi.TWO_HOURS ? 1 : 0);
                slots.add(slot);
            }
            days.add(String.valueOf(WorktableApi.millis(day, "0000")), slots);
        }
        return days;
    }

    /** The people of a department (-1: all, matched by name), as the tree's child rows; Type is
     * leader 1 / doctor 2 in the hospital's own address book, else (experts only) the department's kind. */
    private static Reply people(ApiServer.Call call, JsonObject user, int hospId, int departId, String keyWord, int groupChatId, boolean manager) {
        if (hospital(call.store, hospId) == null) return Reply.fail(NO_HOSPITAL, "医院不存在");
        if (keyWord != null && keyWord.trim().isEmpty()) return Reply.fail(MISSING, "请输入搜索内容");
        JsonArray out = new JsonArray();
        for (JsonObject s : staff(call, user, hospId, departId, keyWord, groupChatId)) {
            JsonObject p = new JsonObject();
            int dep = s.get("DepartId").getAsInt();
            if (!manager && dep == 0) continue; // the leaders are no experts to transfer to
            p.addProperty("Id", s.get("Id").getAsInt());
            p.addProperty("DepartId", dep);
            p.addProperty("Type", manager ? (dep == 0 ? GroupApi.LEADER : GroupApi.DOCTOR) : department(call.store, dep).get("Type").getAsInt());
            p.addProperty("DepartName", dep == 0 ? "院领导" : departmentName(call.store, dep));
            p.addProperty("Name", s.get("Name").getAsString());
            p.addProperty("PostName", post(call.store, s.get("PostId").getAsInt()));
            p.addProperty("PhotoPath", s.get("PhotoPath").getAsString());
            p.addProperty("VoipAccount", s.get("VoipAccount").getAsString());
            p.addProperty("VoipPwd", s.get("VoipPwd").getAsString());
            p.addProperty("OnlineStatus", s.get("OnlineStatus").getAsInt());
            out.add(p);
        }
        return Reply.ok(out);
    }

    /** Staff of the hospital in the department (-1: any) whose name holds the key word, without the
     * caller and without the members of the group chat. */
    private static List<JsonObject> staff(ApiServer.Call call, JsonObject user, int hospId, int departId, String keyWord, int groupChatId) {
        List<String> members = GroupApi.members(call.store, groupChatId);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject s : list(call.store, "Staff")) {
            if (s.get("HospId").getAsInt() != hospId || (departId >= 0 && s.get("DepartId").getAsInt() != departId)) continue;
            if (keyWord != null && !s.get("Name").getAsString().contains(keyWord.trim())) continue;
            if (s.get("VoipAccount").getAsString().equals(user.get("VoipAccount").getAsString())) continue;
            if (members.contains(s.get("VoipAccount").getAsString())) continue;
            out.add(s);
        }
        return out;
    }

    static JsonObject hospital(Store store, int id) {
        for (JsonObject h : list(store, "Hospitals")) if (h.get("Id").getAsInt() == id) return h;
        return null;
    }

    static List<JsonObject> departments(Store store, int hospId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject d : list(store, "Departments")) if (d.get("HospId").getAsInt() == hospId) out.add(d);
        return out;
    }

    static JsonObject department(Store store, int id) {
        for (JsonObject d : list(store, "Departments")) if (d.get("Id").getAsInt() == id) return d;
        return null;
    }

    static String divisionName(Store store, int id) {
        for (JsonObject d : list(store, "Divisions")) if (d.get("Id").getAsInt() == id) return d.get("DepName").getAsString();
        return "";
    }

    static String departmentName(Store store, int id) {
        JsonObject d = department(store, id);
        return d == null ? "" : d.get("DepartName").getAsString();
    }

    /** A member of staff by Id, or null. */
    static JsonObject person(Store store, int id) {
        for (JsonObject s : list(store, "Staff")) if (s.get("Id").getAsInt() == id) return s;
        return null;
    }

    /** A member of staff by chat account, or null. */
    static JsonObject personByVoip(Store store, String voip) {
        for (JsonObject s : list(store, "Staff")) if (s.get("VoipAccount").getAsString().equals(voip)) return s;
        return null;
    }

    /** A title's name by its id in the title list (person.json's posts, the one the title picker shows). */
    static String post(Store store, int id) {
        for (JsonElement e : store.person.getAsJsonArray("posts")) {
            if (e.getAsJsonObject().get("Id").getAsInt() == id) return e.getAsJsonObject().get("PostName").getAsString();
        }
        return "";
    }

    static List<JsonObject> list(Store store, String name) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : store.hospital.getAsJsonArray(name)) out.add(e.getAsJsonObject());
        return out;
    }

    private static JsonObject department(int id, String name, int type, int count) {
        JsonObject d = new JsonObject();
        d.addProperty("Id", id);
        d.addProperty("DepartName", name);
        d.addProperty("Type", type);
        d.addProperty("Count", count);
        return d;
    }

    private static JsonObject named(int id, String name) {
        JsonObject d = new JsonObject();
        d.addProperty("Id", id);
        d.addProperty("DepName", name);
        return d;
    }
}
