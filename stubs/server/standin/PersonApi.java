/*
 * Stand-in server: the person centre (profile, resume, reviews), patient management and labels,
 * auto reply and quick replies, service items, return visits, invitations, ranking, the collection
 * lists (RecoveryApi adds and removes them) and the hospital/department/post lists of the profile
 * (hospitals and departments are HospitalApi's). Seeded from data/person.json; every answer is
 * computed from that state and the request.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.ApiServer.Reply;

final class PersonApi {

    static final int MISSING = 2, EXISTS = 3, TOO_MANY = 5;
    static final int EVAL_PAGE = 10, SERVICE_PAGE = 10, COLLECTION_PAGE = 10, HOSPITAL_PAGE = 10;

    private PersonApi() {
    }

    static void register(ApiServer server) {
        // --- profile -----------------------------------------------------------------------
        server.onUser("/api/technician/GetTechnicianDetail", (call, user) -> Reply.ok(technician(server, call.store, user)));
        server.onUser("/api/technician/TechnicianInfoByUserId", (call, user) -> Reply.ok(technician(server, call.store, user)));
        server.onUser("/api/doctor/GetDoctorInfoByUserId", (call, user) -> {
            JsonObject doctor = profile(call.store, user).deepCopy();
            doctor.addProperty("Id", id(user));
            doctor.add("CheckStatus", user.get("CheckStatus"));
            absolutePaths(server, doctor, "PhotoPath", "IdcFrontPath", "IdcBackPath");
            for (JsonElement c : doctor.getAsJsonArray("CertificatePath")) absolutePaths(server, c.getAsJsonObject(), "PhotoPath");
            return Reply.ok(doctor);
        });
        server.onUser("/api/technician/AddTechnicianInfo", (call, user) -> saveTechnician(call, user, true));
        server.onUser("/api/technician/UpdateTechnicianInfo", (call, user) -> saveTechnician(call, user, false));
        server.onUser("/api/doctor/UpdateDoctorInfoByUserId", (call, user) -> {
            JsonObject p = profile(call.store, user);
            for (String key : new String[]{"PhotoPath", "Exp", "TelePhone", "Skill", "IdcBackPath", "IdcFrontPath"}) {
                p.addProperty(key, call.str(key));
            }
            p.addProperty("PostCd", call.num("PostCd"));
            String post = HospitalApi.post(call.store, call.num("PostCd")); // PostCd 0: a typed title, whose name is not sent
            if (!post.isEmpty()) p.addProperty("PostName", post);
            if (p.has("PostName")) user.add("PostName", p.get("PostName")); // the home header and the Me page read the user record
            submitted(user);
            return Reply.ok(null);
        });
        server.onUser("/api/doctor/UpdatePartDoctorInfoByUserId", (call, user) -> {
            JsonObject p = profile(call.store, user);
            for (String key : new String[]{"PhotoPath", "Exp", "TelePhone", "Skill", "HospName", "PostName",
                    "IdcBackPath", "IdcFrontPath", "DoctName"}) {
                if (call.data.has(key)) p.addProperty(key, call.str(key));
            }
            for (String key : new String[]{"HospId", "DepId", "Sex", "PostCd", "ProvId", "CityId", "AreaId", "TwoDepId"}) {
                if (call.data.has(key)) p.addProperty(key, call.num(key));
            }
            p.addProperty("DepName", HospitalApi.divisionName(call.store, p.get("DepId").getAsInt())); // DepId: first level
            p.addProperty("TwoDepName", HospitalApi.departmentName(call.store, p.get("TwoDepId").getAsInt()));
            regionNames(call.store, p);
            if (call.data.has("Birthday")) p.addProperty("Birthday", call.data.get("Birthday").getAsLong());
            if (call.data.has("CertificatePaths")) p.add("CertificatePath", certificates(call.str("CertificatePaths")));
            for (String key : new String[]{"DoctName", "PostName", "HospName"}) if (p.has(key)) user.add(key, p.get(key));
            if (p.has("TwoDepName")) user.add("DepName", p.get("TwoDepName")); // the second level, as the Me page shows it
            submitted(user);
            return Reply.ok(null);
        });
        server.onUser("/api/technician/GetEvalListByUserId", (call, user) -> {
            List<JsonObject> mine = new ArrayList<>();
            for (JsonObject e : list(call.store, "evaluations")) {
                if (e.get("TechId").getAsInt() == id(user)) mine.add(e);
            }
            return Reply.list(page(mine, call.num("PageIndex"), EVAL_PAGE), mine.size());
        });

        // --- doctor's hospital, department and post (hospitals and departments: HospitalApi's) --
        server.onUser("/api/doctor/GetNewHospitalListByPage", (call, user) -> {
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject h : HospitalApi.list(call.store, "Hospitals")) {
                if (call.num("CityId") != 0 && h.get("CityId").getAsInt() != call.num("CityId")) continue;
                JsonObject row = new JsonObject();
                row.add("Id", h.get("Id"));
                row.add("HospName", h.get("Name"));
                found.add(row);
            }
            int size = call.num("PageSize") > 0 ? call.num("PageSize") : HOSPITAL_PAGE;
            return Reply.list(page(found, call.num("PageIndex"), size), found.size());
        });
        server.onUser("/api/technician/GetHospitaDepartmentList", (call, user) -> {
            JsonArray found = new JsonArray();
            for (JsonObject d : HospitalApi.departments(call.store, call.num("HospId"))) {
                JsonObject row = new JsonObject();
                row.add("Id", d.get("Id"));
                row.add("DepName", d.get("DepartName"));
                found.add(row);
            }
            return Reply.ok(found);
        });
        server.onUser("/api/doctor/GetHospitaPostList", (call, user) -> Reply.ok(call.store.person.getAsJsonArray("posts").deepCopy()));

        // --- labels and patients -------------------------------------------------------------
        server.onUser("/api/label/GetTechLabelList", (call, user) -> {
            JsonObject patient = call.num("PattId") == 0 ? null : patientOf(call.store, user, call.num("PattId")); // PattId: the customer
            JsonArray out = new JsonArray();
            for (JsonObject l : list(call.store, "labels")) {
                if (l.get("TechId").getAsInt() != id(user)) continue;
                int count = 0;
                for (JsonObject p : list(call.store, "patients")) {
                    if (hasLabel(p, l.get("Id").getAsInt())) count++;
                }
                JsonObject label = new JsonObject();
                label.add("Id", l.get("Id"));
                label.add("Name", l.get("Name"));
                label.addProperty("PattCount", count);
                label.addProperty("Select", patient != null && hasLabel(patient, l.get("Id").getAsInt()) ? 1 : 0);
                out.add(label);
            }
            return Reply.ok(out);
        });
        server.onUser("/api/label/CreateTechLabel", (call, user) -> {
            String name = call.str("Name").trim();
            if (name.isEmpty()) return Reply.fail(MISSING, "请输入标签名称");
            for (JsonObject l : list(call.store, "labels")) {
                if (l.get("TechId").getAsInt() == id(user) && l.get("Name").getAsString().equals(name)
                        && l.get("Id").getAsInt() != call.num("Id")) {
                    return Reply.fail(EXISTS, "标签已存在");
                }
            }
            JsonObject label = call.num("Id") == 0 ? null : byId(call.store, "labels", call.num("Id"));
            if (label == null) {
                label = new JsonObject();
                label.addProperty("Id", nextId(call.store, "labels"));
                label.addProperty("TechId", id(user));
                call.store.person.getAsJsonArray("labels").add(label);
            }
            label.addProperty("Name", name);
            JsonObject out = new JsonObject();
            out.add("Id", label.get("Id"));
            return Reply.ok(out);
        });
        server.onUser("/api/label/DeleteTechLabel", (call, user) -> {
            List<Integer> ids = ids(call.str("IdList"));
            remove(call.store, "labels", ids, user);
            for (JsonObject p : list(call.store, "patients")) {
                JsonArray kept = new JsonArray();
                for (JsonElement e : p.getAsJsonArray("LabelIds")) if (!ids.contains(e.getAsInt())) kept.add(e);
                p.add("LabelIds", kept);
            }
            return Reply.ok(null);
        });
        server.onUser("/api/label/PattSetLabel", (call, user) -> {
            JsonObject patient = patientOf(call.store, user, call.num("PattId"));
            if (patient == null) return Reply.fail(MISSING, "患者不存在");
            List<Integer> ids = ids(call.str("IdList"));
            if (ids.size() > 3) return Reply.fail(TOO_MANY, "最多选择3个标签");
            JsonArray labels = new JsonArray();
            for (int id : ids) {
                JsonObject l = byId(call.store, "labels", id);
                if (l == null || l.get("TechId").getAsInt() != id(user)) return Reply.fail(MISSING, "标签不存在");
                labels.add(id);
            }
            patient.add("LabelIds", labels);
            return Reply.ok(null);
        });
        server.onUser("/api/label/GetPattManageList", (call, user) -> {
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject p : list(call.store, "patients")) {
                if (p.get("TechId").getAsInt() != id(user)) continue;
                if (call.num("LabelId") != 0 && !hasLabel(p, call.num("LabelId"))) continue;
                if (!inTime(p.get("AddTime").getAsLong(), call.num("TimeType"),
                        call.data.get("BeginTime").getAsLong(), call.data.get("EndTime").getAsLong())) continue;
                JsonObject row = patient(call.store, p);
                row.add("PattLabelList", row.remove("LabelList"));
                found.add(row);
            }
            int size = call.num("PageSize") > 0 ? call.num("PageSize") : 20;
            return Reply.list(page(found, call.num("PageIndex"), size), found.size());
        });
        server.onUser("/api/label/DeletePattManage", (call, user) -> {
            remove(call.store, "patients", ids(call.str("IdList")), user);
            return Reply.ok(null);
        });
        server.onUser("/api/chat/GetCustomerInfo", (call, user) -> {
            JsonObject p = patientOf(call.store, user, call.num("CustId"));
            if (p == null) return Reply.fail(MISSING, "患者不存在");
            return Reply.ok(patient(call.store, p));
        });
        server.onUser("/api/chat/UpdateUserRemark", (call, user) -> {
            JsonObject p = patientOf(call.store, user, call.num("CustId"));
            if (p == null) return Reply.fail(MISSING, "患者不存在");
            p.addProperty("Remark", call.str("Remark"));
            p.addProperty("PattDesc", call.str("PattDesc"));
            return Reply.ok(null);
        });
        server.onUser("/api/doctor/VisitRemindAdd", (call, user) -> {
            if (call.str("Title").isEmpty()) return Reply.fail(MISSING, "请输入复诊标题");
            if (call.data.get("RemainTime").getAsLong() > call.data.get("VisitTime").getAsLong()) {
                return Reply.fail(MISSING, "提醒时间不能大于复诊时间");
            }
            JsonObject visit = call.data.deepCopy();
            visit.addProperty("Id", nextId(call.store, "visits"));
            visit.addProperty("TechId", id(user));
            call.store.person.getAsJsonArray("visits").add(visit);
            return Reply.ok(visit.get("Id"));
        });

        // --- auto reply and quick replies ----------------------------------------------------
        server.onUser("/api/label/GetTechAutoReply", (call, user) -> {
            JsonObject reply = autoReply(call.store, user).deepCopy();
            reply.remove("TechId");
            return Reply.ok(reply);
        });
        server.onUser("/api/label/ChangeAutoReply", (call, user) -> {
            if (call.num("Status") == 1 && call.str("Message").trim().isEmpty()) return Reply.fail(MISSING, "请输入自动回复内容");
            JsonObject reply = autoReply(call.store, user);
            reply.addProperty("Status", call.num("Status"));
            if (call.num("Status") == 1) reply.addProperty("Message", call.str("Message"));
            return Reply.ok(null);
        });
        server.onUser("/api/label/GetQuickReplyClassList", (call, user) -> {
            JsonArray out = new JsonArray();
            for (JsonObject c : list(call.store, "replyClasses")) {
                if (c.get("TechId").getAsInt() != id(user)) continue;
                JsonObject row = new JsonObject();
                row.add("Id", c.get("Id"));
                row.add("Name", c.get("Name"));
                row.addProperty("TemplateCount", templates(call.store, c.get("Id").getAsInt()).size());
                out.add(row);
            }
            return Reply.ok(out);
        });
        server.onUser("/api/label/GetQuickReplyClassDetail", (call, user) -> {
            JsonObject c = byId(call.store, "replyClasses", call.num("Id"));
            if (c == null || c.get("TechId").getAsInt() != id(user)) return Reply.fail(MISSING, "分类不存在");
            JsonObject out = new JsonObject();
            out.add("Id", c.get("Id"));
            out.add("Name", c.get("Name"));
            JsonArray list = new JsonArray();
            for (JsonObject t : templates(call.store, c.get("Id").getAsInt())) {
                JsonObject row = new JsonObject();
                row.add("Id", t.get("Id"));
                row.add("Content", t.get("Content"));
                row.addProperty("CheckOff", 0);
                list.add(row);
            }
            out.add("QuickTemplateList", list);
            return Reply.ok(out);
        });
        server.onUser("/api/label/CreateQuickReplyClass", (call, user) -> {
            String name = call.str("Name").trim();
            if (name.isEmpty()) return Reply.fail(MISSING, "请输入分类名称");
            for (JsonObject c : list(call.store, "replyClasses")) {
                if (c.get("TechId").getAsInt() == id(user) && c.get("Name").getAsString().equals(name)
                        && c.get("Id").getAsInt() != call.num("Id")) {
                    return Reply.fail(EXISTS, "分类已存在");
                }
            }
            JsonObject c = call.num("Id") == 0 ? null : byId(call.store, "replyClasses", call.num("Id"));
            if (c == null) {
                c = new JsonObject();
                c.addProperty("Id", nextId(call.store, "replyClasses"));
                c.addProperty("TechId", id(user));
                call.store.person.getAsJsonArray("replyClasses").add(c);
            }
            c.addProperty("Name", name);
            JsonObject out = new JsonObject();
            out.add("Id", c.get("Id"));
            out.add("Name", c.get("Name"));
            return Reply.ok(out);
        });
        server.onUser("/api/label/CreateQuickReplyTemplate", (call, user) -> {
            JsonObject c = byId(call.store, "replyClasses", call.num("ClassId"));
            if (c == null || c.get("TechId").getAsInt() != id(user)) return Reply.fail(MISSING, "分类不存在");
            if (call.str("Content").trim().isEmpty()) return Reply.fail(MISSING, "请输入快捷回复内容");
            JsonObject t = call.num("Id") == 0 ? null : byId(call.store, "replyTemplates", call.num("Id"));
            if (t == null) {
                t = new JsonObject();
                t.addProperty("Id", nextId(call.store, "replyTemplates"));
                call.store.person.getAsJsonArray("replyTemplates").add(t);
            }
            t.addProperty("ClassId", call.num("ClassId"));
            t.addProperty("Content", call.str("Content"));
            return Reply.ok(null);
        });
        server.onUser("/api/label/DeleteQuickReplyClass", (call, user) -> {
            List<Integer> ids = ids(call.str("IdList"));
            remove(call.store, "replyClasses", ids, user);
            removeIf(call.store.person.getAsJsonArray("replyTemplates"), t -> ids.contains(t.get("ClassId").getAsInt()));
            return Reply.ok(null);
        });
        server.onUser("/api/label/DeleteQuickReplyTemplate", (call, user) -> {
            List<Integer> ids = ids(call.str("IdList"));
            removeIf(call.store.person.getAsJsonArray("replyTemplates"), t -> {
                JsonObject c = byId(call.store, "replyClasses", t.get("ClassId").getAsInt());
                return ids.contains(t.get("Id").getAsInt()) && c != null && c.get("TechId").getAsInt() == id(user);
            });
            return Reply.ok(null);
        });

        // --- service items -------------------------------------------------------------------
        server.onUser("/api/technician/GetServiceListByTypeId", (call, user) -> {
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject s : list(call.store, "services")) {
                if (s.get("TypeId").getAsInt() == call.num("Type")) found.add(project(server, profile(call.store, user), s));
            }
            return Reply.list(page(found, call.num("PageIndex"), SERVICE_PAGE), found.size());
        });
        server.onUser("/api/technician/GetSelectedService", (call, user) -> {
            JsonArray chosen = call.data.get("ServiceList").isJsonArray() ? call.data.getAsJsonArray("ServiceList")
                    : com.google.gson.JsonParser.parseString(call.str("ServiceList")).getAsJsonArray();
            if (chosen.size() == 0) return Reply.fail(MISSING, "请选择康复项目");
            for (JsonElement e : chosen) {
                JsonObject c = e.getAsJsonObject();
                JsonObject s = byId(call.store, "services", c.get("ServiceId").getAsInt());
                if (s == null) return Reply.fail(MISSING, "项目不存在");
                if (c.get("InteNum").getAsInt() > s.get("Price").getAsDouble() * 0.2) return Reply.fail(MISSING, "积分抵扣不能超过价格的20%");
            }
            profile(call.store, user).add("Services", chosen.deepCopy());
            return Reply.ok(null);
        });

        // --- invitations, ranking, collections -----------------------------------------------
        server.onUser("/api/technician/GetInvitationList", (call, user) -> {
            JsonObject out = call.store.person.getAsJsonObject("invitation").deepCopy();
            String link = "http://127.0.0.1:" + server.port() + "/h5/invite/";
            out.addProperty("ShareUrl", link + id(user));
            out.addProperty("RecommendByUser", link + "user/" + id(user));
            out.addProperty("RecommendByTech", link + "tech/" + id(user));
            JsonArray invites = new JsonArray();
            double money = 0;
            for (JsonObject i : list(call.store, "invites")) {
                if (i.get("UserId").getAsInt() != id(user)) continue;
                JsonObject row = i.deepCopy();
                row.remove("UserId");
                invites.add(row);
                money += i.get("ObjAmt").getAsDouble();
            }
            out.addProperty("Money", money);
            out.add("InviteList", invites);
            return Reply.ok(out);
        });
        server.onUser("/api/technician/GetRanking", (call, user) -> {
            JsonObject me = technician(server, call.store, user);
            JsonObject out = new JsonObject();
            for (String key : new String[]{"FullName", "PhotoPath", "PostName"}) out.add(key, me.get(key));
            String[][] kinds = {{"OrderRanking", "AnOrder"}, {"PraiseRanking", "AnPraise"}, {"IncomeRanking", "AnIncome"}};
            JsonArray last = profile(call.store, user).getAsJsonArray("LastRanks");
            for (int k = 0; k < 3; k++) {
                int rank = 1;
                for (JsonObject u : call.store.users) {
                    if (u.get("AcctCd").getAsInt() == 3 || u == user) continue;
                    if (score(call.store, u, k) > score(call.store, user, k)) rank++;
                }
                out.addProperty(kinds[k][0], rank);
                out.addProperty(kinds[k][1], last.size() > k ? last.get(k).getAsInt() - rank : 0);
            }
            return Reply.ok(out);
        });
        server.onUser("/api/collection/GetNewUserCollectionList", (call, user) -> {
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject c : list(call.store, "collections")) {
                if (c.get("UserId").getAsInt() == id(user) && c.get("CollCd").getAsInt() == call.num("CollCd")) {
                    JsonObject row = c.deepCopy();
                    row.remove("UserId");
                    found.add(row);
                }
            }
            return Reply.list(page(found, call.num("PageIndex"), COLLECTION_PAGE), found.size());
        });
    }

    // --- helpers ---------------------------------------------------------------------------

    static int id(JsonObject user) {
        return user.get("Id").getAsInt();
    }

    static List<JsonObject> list(Store store, String name) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : store.person.getAsJsonArray(name)) out.add(e.getAsJsonObject());
        return out;
    }

    static JsonObject byId(Store store, String name, int id) {
        for (JsonObject o : list(store, name)) if (o.get("Id").getAsInt() == id) return o;
        return null;
    }

    static int nextId(Store store, String name) {
        int max = 0;
        for (JsonObject o : list(store, name)) max = Math.max(max, o.get("Id").getAsInt());
        return max + 1;
    }

    /** Removes the user's own rows of a list whose Id is in ids. */
    static void remove(Store store, String name, List<Integer> ids, JsonObject user) {
        removeIf(store.person.getAsJsonArray(name), o -> ids.contains(o.get("Id").getAsInt()) && o.get("TechId").getAsInt() == id(user));
    }

    static boolean removeIf(JsonArray array, java.util.function.Predicate<JsonObject> test) {
        boolean removed = false;
        for (java.util.Iterator<JsonElement> it = array.iterator(); it.hasNext(); ) {
            if (test.test(it.next().getAsJsonObject())) {
                it.remove();
                removed = true;
            }
        }
        return removed;
    }

    static List<Integer> ids(String list) {
        List<Integer> out = new ArrayList<>();
        for (String s : list.split(",")) if (!s.trim().isEmpty()) out.add(Integer.parseInt(s.trim()));
        return out;
    }

    /** Page `index` (1-based) of `size` rows. */
    static JsonArray page(List<JsonObject> all, int index, int size) {
        JsonArray out = new JsonArray();
        for (int i = (Math.max(index, 1) - 1) * size; i < all.size() && i < Math.max(index, 1) * size; i++) out.add(all.get(i));
        return out;
    }

    /** The profile record of the user (an empty one is made for a new user). */
    static JsonObject profile(Store store, JsonObject user) {
        JsonObject profiles = store.person.getAsJsonObject("profiles");
        String key = String.valueOf(id(user));
        if (!profiles.has(key)) {
            JsonObject p = new JsonObject();
            p.add("CertificatePath", new JsonArray());
            p.add("Services", new JsonArray());
            p.add("LastRanks", new JsonArray());
            profiles.add(key, p);
        }
        return profiles.getAsJsonObject(key);
    }

    static JsonObject technician(ApiServer server, Store store, JsonObject user) {
        JsonObject p = profile(store, user), t = p.deepCopy();
        t.remove("Services");
        t.remove("LastRanks");
        t.remove("Income");
        t.addProperty("Id", id(user));
        t.add("CheckStatus", user.get("CheckStatus"));
        JsonArray services = new JsonArray();
        for (JsonElement chosen : p.getAsJsonArray("Services")) {
            JsonObject s = byId(store, "services", chosen.getAsJsonObject().get("ServiceId").getAsInt());
            if (s != null) services.add(project(server, p, s));
        }
        t.add("ServiceList", services);
        absolutePaths(server, t, "PhotoPath", "IdcFront", "IdcBack");
        for (JsonElement c : t.getAsJsonArray("CertificatePath")) absolutePaths(server, c.getAsJsonObject(), "PhotoPath");
        return t;
    }

    /** A service item as the technician sees it: selected or not, with the points and help flags chosen. */
    static JsonObject project(ApiServer server, JsonObject profile, JsonObject service) {
        JsonObject row = service.deepCopy();
        row.remove("TypeId");
        row.addProperty("IsSelected", 0);
        row.addProperty("IsMortgage", 0);
        row.addProperty("ScoreVal", 0);
        row.addProperty("IsCheckHelp", 0);
        for (JsonElement e : profile.getAsJsonArray("Services")) {
            JsonObject chosen = e.getAsJsonObject();
            if (chosen.get("ServiceId").getAsInt() == service.get("Id").getAsInt()) {
                row.addProperty("IsSelected", 1);
                row.addProperty("IsMortgage", chosen.get("InteNum").getAsInt() > 0 ? 1 : 0);
                row.add("ScoreVal", chosen.get("InteNum"));
                row.add("IsCheckHelp", chosen.get("IsCheckHelp"));
            }
        }
        absolutePaths(server, row, "PhotoPath");
        return row;
    }

    private static Reply saveTechnician(ApiServer.Call call, JsonObject user, boolean add) {
        JsonObject p = profile(call.store, user);
        List<String> keys = new ArrayList<>(Arrays.asList("PhotoPath", "Position", "ServArea", "PostList", "Exp", "IdcFront", "IdcBack", "Telephone"));
        if (add) keys.add("FullName");
        for (String key : keys) p.addProperty(key, call.str(key));
        for (String key : new String[]{"ProvId", "CityId", "AreaId"}) p.addProperty(key, call.num(key));
        regionNames(call.store, p);
        p.addProperty("Longitude", call.data.get("Longitude").getAsDouble());
        p.addProperty("Latitude", call.data.get("Latitude").getAsDouble());
        if (add) {
            p.addProperty("Sex", call.num("Sex"));
            p.addProperty("Birthday", call.data.get("Birthday").getAsLong());
            user.addProperty("TechName", call.str("FullName"));
        }
        p.add("CertificatePath", certificates(call.str("CertificatePaths")));
        if (call.str("IdcFront").isEmpty() || call.str("IdcBack").isEmpty()) {
            user.addProperty("CheckStatus", 0); // a skipped form is kept, but there is nothing to review yet
        } else {
            submitted(user);
        }
        return Reply.ok(null);
    }

    /** Names the profile's province, city and district (ProvName, CityName, AreaName) after their ids. */
    private static void regionNames(Store store, JsonObject p) {
        for (String level : new String[]{"Prov", "City", "Area"}) {
            JsonElement name = store.person.getAsJsonObject("regions").get(p.get(level + "Id").getAsString());
            p.addProperty(level + "Name", name == null ? "" : name.getAsString());
        }
    }

    static JsonArray certificates(String paths) {
        JsonArray out = new JsonArray();
        int id = 1;
        for (String path : paths.split(",")) {
            if (path.trim().isEmpty()) continue;
            JsonObject c = new JsonObject();
            c.addProperty("PathId", id++);
            c.addProperty("PhotoPath", path.trim());
            c.addProperty("CheckStatus", 1);
            c.addProperty("CheckReason", "");
            out.add(c);
        }
        return out;
    }

    /** A submitted profile waits for review. */
    static void submitted(JsonObject user) {
        user.addProperty("CheckStatus", 1);
    }

    static void absolutePaths(ApiServer server, JsonObject o, String... keys) {
        for (String key : keys) {
            if (o.has(key) && o.get(key).getAsString().startsWith("/")) {
                o.addProperty(key, "http://127.0.0.1:" + server.port() + o.get(key).getAsString());
            }
        }
    }

    static boolean hasLabel(JsonObject patient, int labelId) {
        for (JsonElement e : patient.getAsJsonArray("LabelIds")) if (e.getAsInt() == labelId) return true;
        return false;
    }

    static JsonObject patientOf(Store store, JsonObject user, int custId) {
        for (JsonObject p : list(store, "patients")) {
            if (p.get("TechId").getAsInt() == id(user) && p.get("CustId").getAsInt() == custId) return p;
        }
        return null;
    }

    /** A patient row: the customer's data, the technician's remark and description and labels. */
    static JsonObject patient(Store store, JsonObject p) {
        JsonObject row = new JsonObject();
        for (JsonObject c : list(store, "customers")) {
            if (c.get("CustId").getAsInt() == p.get("CustId").getAsInt()) row = c.deepCopy();
        }
        row.add("Id", p.get("Id"));
        row.add("Remark", p.get("Remark"));
        row.add("PattDesc", p.get("PattDesc"));
        JsonArray labels = new JsonArray();
        for (JsonElement e : p.getAsJsonArray("LabelIds")) {
            JsonObject l = byId(store, "labels", e.getAsInt());
            if (l == null) continue;
            JsonObject label = new JsonObject();
            label.add("Id", l.get("Id"));
            label.add("Name", l.get("Name"));
            labels.add(label);
        }
        row.add("LabelList", labels);
        return row;
    }

    /** Time filter of the patient list: 0 all, 1 today, 2 yesterday, 3 this week, 4 this month, 5 last month, 6 from-to. */
    static boolean inTime(long added, int type, long begin, long end) {
        LocalDate today = LocalDate.now(), from, to;
        switch (type) {
            case 1: from = today; to = today; break;
            case 2: from = today.minusDays(1); to = from; break;
            case 3: from = today.minusDays(today.getDayOfWeek().getValue() - 1); to = today; break;
            case 4: from = today.withDayOfMonth(1); to = today; break;
            case 5: from = today.withDayOfMonth(1).minusMonths(1); to = today.withDayOfMonth(1).minusDays(1); break;
            case 6: return added >= begin && added < end + 86400000L;
            default: return true;
        }
        long start = from.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
        long stop = to.plusDays(1).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
        return added >= start && added < stop;
    }

    static JsonObject autoReply(Store store, JsonObject user) {
        for (JsonObject r : list(store, "autoReplies")) if (r.get("TechId").getAsInt() == id(user)) return r;
        JsonObject r = new JsonObject();
        r.addProperty("TechId", id(user));
        r.addProperty("Status", 0);
        r.addProperty("Message", "");
        store.person.getAsJsonArray("autoReplies").add(r);
        return r;
    }

    static List<JsonObject> templates(Store store, int classId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject t : list(store, "replyTemplates")) if (t.get("ClassId").getAsInt() == classId) out.add(t);
        return out;
    }

    /** Orders served, good reviews and income: what the three rankings compare. */
    static double score(Store store, JsonObject user, int kind) {
        JsonObject p = profile(store, user);
        if (kind == 0) return p.has("OrderNum") ? p.get("OrderNum").getAsInt() : 0;
        if (kind == 2) return p.has("Income") ? p.get("Income").getAsDouble() : 0;
        int good = 0;
        for (JsonObject e : list(store, "evaluations")) {
            if (e.get("TechId").getAsInt() == id(user) && e.get("EvalCd").getAsInt() == 1) good++;
        }
        return good;
    }
}
