/*
 * Stand-in server: the discussion groups of a hospital's staff (/api/managerchat/...). A group
 * has a creator (its first member), a name, the chat SDK's group id and members taken from the
 * hospital's leaders (ManaIdList) and doctors (DoctIdList); each member keeps a push switch. Only
 * members see a group; only its creator removes members or dismisses it.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import standin.ApiServer.Reply;

final class GroupApi {

    static final int MISSING = 2, NO_GROUP = 150, NOT_MEMBER = 151, NOT_CREATOR = 152, UNKNOWN_PERSON = 153;
    /** UserCd of a member: a leader of the hospital or a doctor. */
    static final int LEADER = 1, DOCTOR = 2;

    private GroupApi() {
    }

    static void register(ApiServer server) {
        server.onUser("/api/managerchat/CreateGroupChat", (call, user) -> {
            JsonObject me = HospitalApi.personByVoip(call.store, user.get("VoipAccount").getAsString());
            if (me == null) return Reply.fail(UNKNOWN_PERSON, "您不在医院通讯录中");
            if (call.str("VoipGroupName").isEmpty()) return Reply.fail(MISSING, "缺少群组");
            JsonArray groups = groups(call.store);
            JsonObject group = new JsonObject();
            int id = 1;
            for (JsonElement g : groups) id = Math.max(id, g.getAsJsonObject().get("Id").getAsInt() + 1);
            group.addProperty("Id", id);
            group.addProperty("Name", call.str("Name"));
            group.addProperty("VoipGroupName", call.str("VoipGroupName"));
            group.addProperty("HospId", call.num("HospId"));
            group.addProperty("CreateId", user.get("Id").getAsInt());
            group.addProperty("CreateCd", me.get("DepartId").getAsInt() == 0 ? LEADER : DOCTOR);
            group.add("Members", new JsonArray());
            JsonObject creator = new JsonObject();
            creator.addProperty("StaffId", me.get("Id").getAsInt());
            creator.addProperty("PushFlag", 1);
            group.getAsJsonArray("Members").add(creator);
            Reply bad = addMembers(call, group);
            if (bad != null) return bad;
            groups.add(group);
            ChatApi.memberRows(call.store, group); // the group is on its members' chat lists
            JsonObject response = new JsonObject();
            response.addProperty("Id", id);
            return Reply.ok(response);
        });
        server.onUser("/api/managerchat/AddGroupChatMenber", (call, user) -> {
            JsonObject group = group(call.store, call.num("GroupChatId"));
            if (group == null) return Reply.fail(NO_GROUP, "讨论组不存在");
            if (member(call.store, group, user) == null) return Reply.fail(NOT_MEMBER, "您已不在该讨论组中");
            Reply bad = addMembers(call, group);
            if (bad != null) return bad;
            ChatApi.memberRows(call.store, group);
            return Reply.ok(null);
        });
        server.onUser("/api/managerchat/GetGroupChatById", GroupApi::detail);
        server.onUser("/api/managerchat/GroupChatSetName", (call, user) -> {
            JsonObject group = group(call.store, call.num("Id"));
            if (group == null) return Reply.fail(NO_GROUP, "讨论组不存在");
            if (member(call.store, group, user) == null) return Reply.fail(NOT_MEMBER, "您已不在该讨论组中");
            if (call.str("Name").trim().isEmpty()) return Reply.fail(MISSING, "请输入讨论组名称");
            group.addProperty("Name", call.str("Name"));
            return Reply.ok(null);
        });
        server.onUser("/api/managerchat/GroupChatPushSet", (call, user) -> {
            JsonObject group = group(call.store, call.num("Id"));
            if (group == null) return Reply.fail(NO_GROUP, "讨论组不存在");
            JsonObject mine = member(call.store, group, user);
            if (mine == null) return Reply.fail(NOT_MEMBER, "您已不在该讨论组中");
            mine.addProperty("PushFlag", call.num("Flag") == 1 ? 1 : 0);
            return Reply.ok(null);
        });
        server.onUser("/api/managerchat/DeleteGroupChatMenber", (call, user) -> {
            JsonObject group = group(call.store, call.num("Id"));
            if (group == null) return Reply.fail(NO_GROUP, "讨论组不存在");
            if (group.get("CreateId").getAsInt() != user.get("Id").getAsInt()) return Reply.fail(NOT_CREATOR, "只有创建者可以删除成员");
            List<JsonElement> gone = new ArrayList<>();
            for (String id : call.str("IdList").split(",")) {
                if (id.trim().isEmpty()) continue;
                for (JsonElement m : group.getAsJsonArray("Members")) {
                    if (m.getAsJsonObject().get("StaffId").getAsString().equals(id.trim())) gone.add(m);
                }
            }
            if (gone.isEmpty()) return Reply.fail(MISSING, "成员不在讨论组中");
            for (JsonElement m : gone) group.getAsJsonArray("Members").remove(m);
            return Reply.ok(null);
        });
        server.onUser("/api/managerchat/QuitGroupChat", (call, user) -> {
            JsonObject group = group(call.store, call.num("Id"));
            if (group == null) return Reply.fail(NO_GROUP, "讨论组不存在");
            JsonObject mine = member(call.store, group, user);
            if (mine == null) return Reply.fail(NOT_MEMBER, "您已不在该讨论组中");
            group.getAsJsonArray("Members").remove(mine);
            return Reply.ok(null);
        });
        server.onUser("/api/managerchat/DeleteGroupChat", (call, user) -> {
            JsonObject group = group(call.store, call.num("Id"));
            if (group == null) return Reply.fail(NO_GROUP, "讨论组不存在");
            if (group.get("CreateId").getAsInt() != user.get("Id").getAsInt()) return Reply.fail(NOT_CREATOR, "只有创建者可以解散讨论组");
            groups(call.store).remove(group);
            return Reply.ok(null);
        });
    }

    /** Adds the leaders of ManaIdList and the doctors of DoctIdList (of the hospital HospId). */
    private static Reply addMembers(ApiServer.Call call, JsonObject group) {
        List<Integer> ids = new ArrayList<>();
        for (String list : new String[]{"ManaIdList", "DoctIdList"}) {
            for (String id : call.str(list).split(",")) {
                if (id.trim().isEmpty()) continue;
                JsonObject s = HospitalApi.person(call.store, Integer.parseInt(id.trim()));
                if (s == null || s.get("HospId").getAsInt() != call.num("HospId")
                        || (s.get("DepartId").getAsInt() == 0) != list.equals("ManaIdList")) {
                    return Reply.fail(UNKNOWN_PERSON, "人员不存在：" + id);
                }
                ids.add(s.get("Id").getAsInt());
            }
        }
        if (ids.isEmpty()) return Reply.fail(MISSING, "请选择成员");
        for (int id : ids) {
            boolean in = false;
            for (JsonElement m : group.getAsJsonArray("Members")) in |= m.getAsJsonObject().get("StaffId").getAsInt() == id;
            if (in) continue;
            JsonObject m = new JsonObject();
            m.addProperty("StaffId", id);
            m.addProperty("PushFlag", 1);
            group.getAsJsonArray("Members").add(m);
        }
        return null;
    }

    /** The chat accounts of a group's members (none for group 0 or an unknown group). */
    static List<String> members(Store store, int groupChatId) {
        List<String> out = new ArrayList<>();
        JsonObject group = group(store, groupChatId);
        if (group == null) return out;
        for (JsonElement m : group.getAsJsonArray("Members")) {
            out.add(HospitalApi.person(store, m.getAsJsonObject().get("StaffId").getAsInt()).get("VoipAccount").getAsString());
        }
        return out;
    }

    static JsonArray groups(Store store) {
        return store.hospital.getAsJsonArray("GroupChats");
    }

    /** A discussion group with its members. */
    static Reply detail(ApiServer.Call call, JsonObject user) {
        JsonObject group = group(call.store, call.num("Id"));
        if (group == null) return Reply.fail(NO_GROUP, "讨论组不存在");
        JsonObject mine = member(call.store, group, user);
        if (mine == null) return Reply.fail(NOT_MEMBER, "您已不在该讨论组中");
        JsonObject out = new JsonObject();
        for (String key : new String[]{"Id", "Name", "VoipGroupName", "CreateId", "CreateCd"}) out.add(key, group.get(key));
        out.addProperty("ServTime", System.currentTimeMillis());
        out.addProperty("PushFlag", mine.get("PushFlag").getAsInt());
        JsonArray users = new JsonArray();
        for (JsonElement e : group.getAsJsonArray("Members")) {
            JsonObject s = HospitalApi.person(call.store, e.getAsJsonObject().get("StaffId").getAsInt());
            JsonObject u = new JsonObject();
            u.addProperty("Id", s.get("Id").getAsInt());
            u.addProperty("UserId", s.get("Id").getAsInt());
            u.addProperty("UserCd", s.get("DepartId").getAsInt() == 0 ? LEADER : DOCTOR);
            u.addProperty("NickName", s.get("Name").getAsString());
            u.addProperty("PhotoPath", s.get("PhotoPath").getAsString());
            u.addProperty("VoipAccount", s.get("VoipAccount").getAsString());
            u.addProperty("VoipPwd", s.get("VoipPwd").getAsString());
            users.add(u);
        }
        out.add("GroupUserList", users);
        return Reply.ok(out);
    }

    static JsonObject group(Store store, int id) {
        for (JsonElement g : groups(store)) if (g.getAsJsonObject().get("Id").getAsInt() == id) return g.getAsJsonObject();
        return null;
    }

    /** The user's entry in the group's members, or null. */
    private static JsonObject member(Store store, JsonObject group, JsonObject user) {
        JsonObject me = HospitalApi.personByVoip(store, user.get("VoipAccount").getAsString());
        return me == null ? null : member(group, me.get("Id").getAsInt());
    }

    /** The member of the staff's entry in the group's members, or null. */
    static JsonObject member(JsonObject group, int staffId) {
        for (JsonElement m : group.getAsJsonArray("Members")) {
            if (m.getAsJsonObject().get("StaffId").getAsInt() == staffId) return m.getAsJsonObject();
        }
        return null;
    }
}
