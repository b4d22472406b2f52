/*
 * Stand-in server: the chat lists and chat reports (/api/chat/..., /api/managerchat/...). A
 * technician's or doctor's consultations with patients, a doctor's hospital communication
 * (one-to-one with managers and doctors, discussion groups), the people behind each chat, and the
 * messages the app reports after the chat SDK sent them: each report becomes the list row's last
 * content and time (a new row when the chat was not listed).
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import standin.ApiServer.Reply;

final class ChatApi {

    static final int MISSING = 2, NOT_FOUND = 3;
    /** The app's receivetype / UserType: a leader of the hospital (the address book's department 0) or a doctor. */
    static final int MANAGER = 1, DOCTOR = 2;

    private ChatApi() {
    }

    static void register(ApiServer server) {
        server.onUser("/api/chat/GetChatList", (call, user) -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject c : list(call.store, "consults")) {
                if (c.get("TechId").getAsInt() != id(user)) continue;
                JsonObject p = find(call.store, "patients", c.get("PatientId").getAsInt());
                if (!matches(call.str("KeyWord"), p.get("Name").getAsString(), p.get("NickName").getAsString())) continue;
                JsonObject row = new JsonObject();
                row.addProperty("Id", c.get("Id").getAsInt());
                row.addProperty("UserId", String.valueOf(id(p)));
                row.addProperty("UserName", p.get("Name").getAsString());
                row.addProperty("NickName", p.get("NickName").getAsString());
                row.addProperty("UserPhotoPath", p.get("PhotoPath").getAsString());
                row.addProperty("VoipAccount", p.get("VoipAccount").getAsString());
                row.addProperty("TechCd", user.get("AcctCd").getAsInt());
                row.addProperty("ChatContent", c.get("ChatContent").getAsString());
                row.addProperty("CreatedTime", time(c));
                rows.add(row);
            }
            return page(call, rows);
        });
        server.onUser("/api/chat/DeleteChatList", (call, user) -> {
            if (call.str("IdList").isEmpty()) return Reply.fail(MISSING, "请选择要删除的咨询");
            delete(list(call.store, "consults"), call.str("IdList"), "TechId", id(user));
            return Reply.ok(null);
        });
        server.onUser("/api/chat/GetChatUserDetail", (call, user) -> {
            JsonObject p = find(call.store, "patients", num(call.str("ReceiveId")));
            if (p == null) return Reply.fail(NOT_FOUND, "联系人不存在");
            JsonObject detail = p.deepCopy();
            detail.addProperty("ServTime", System.currentTimeMillis());
            return Reply.ok(detail);
        });
        server.onUser("/api/chat/SendMessage", (call, user) -> {
            if (call.str("Content").isEmpty() || call.num("ChatCd") == 0) return Reply.fail(MISSING, "消息内容为空");
            JsonObject p = find(call.store, "patients", call.num("ReceiveId"));
            if (p == null) return Reply.fail(NOT_FOUND, "联系人不存在");
            JsonObject c = null;
            for (JsonObject row : list(call.store, "consults")) {
                if (row.get("TechId").getAsInt() == id(user) && row.get("PatientId").getAsInt() == id(p)) c = row;
            }
            if (c == null) {
                c = new JsonObject();
                c.addProperty("Id", nextId(list(call.store, "consults")));
                c.addProperty("TechId", id(user));
                c.addProperty("PatientId", id(p));
                call.store.chats.getAsJsonArray("consults").add(c);
            }
            record(call, user, c);
            return Reply.ok(null);
        });

        server.onUser("/api/managerchat/GetChatListNew", (call, user) -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject c : list(call.store, "hospitalChats")) {
                if (c.get("OwnerId").getAsInt() != owner(call.store, user)) continue;
                JsonObject row = new JsonObject();
                int groupId = c.get("GroupChatId").getAsInt();
                row.addProperty("Id", c.get("Id").getAsInt());
                row.addProperty("GroupChatId", groupId);
                String name;
                if (groupId == 0) {
                    int type = c.get("UserType").getAsInt();
                    JsonObject peer = peer(call.store, type, c.get("ReceiveId").getAsInt());
                    name = peer.get("Name").getAsString();
                    row.addProperty("UserId", String.valueOf(id(peer)));
                    row.addProperty("UserType", type);
                    row.addProperty("RoleId", peer.get("RoleId").getAsInt());
                    row.addProperty("UserName", name);
                    row.addProperty("UserPhotoPath", peer.get("PhotoPath").getAsString());
                    row.addProperty("VoipAccount", peer.get("VoipAccount").getAsString());
                } else {
                    JsonObject g = GroupApi.group(call.store, groupId);
                    if (g == null || GroupApi.member(g, owner(call.store, user)) == null) continue; // dismissed or left
                    name = g.get("Name").getAsString();
                    List<String> names = new ArrayList<>();
                    for (JsonElement m : g.getAsJsonArray("Members")) {
                        names.add(HospitalApi.person(call.store, m.getAsJsonObject().get("StaffId").getAsInt()).get("Name").getAsString());
                    }
                    row.addProperty("GroupName", name);
                    row.addProperty("GroupUserList", String.join("、", names));
                    row.addProperty("VoipGroupName", g.get("VoipGroupName").getAsString());
                }
                if (!matches(call.str("KeyWord"), name)) continue;
                row.addProperty("ChatContent", c.get("ChatContent").getAsString());
                row.addProperty("CreatedTime", time(c));
                rows.add(row);
            }
            return page(call, rows);
        });
        server.onUser("/api/managerchat/DeleteChatListNew", (call, user) -> {
            if (call.str("IdList").isEmpty()) return Reply.fail(MISSING, "请选择要删除的会话");
            delete(list(call.store, "hospitalChats"), call.str("IdList"), "OwnerId", owner(call.store, user));
            return Reply.ok(null);
        });
        server.onUser("/api/managerchat/GetChatUserDetail", (call, user) -> {
            JsonObject peer = peer(call.store, call.num("ReceiveType"), num(call.str("ReceiveId")));
            if (peer == null) return Reply.fail(NOT_FOUND, "联系人不存在");
            JsonObject detail = new JsonObject();
            for (String key : new String[]{"Name", "PhotoPath", "VoipAccount"}) detail.add(key, peer.get(key));
            detail.addProperty("ServTime", System.currentTimeMillis());
            return Reply.ok(detail);
        });
        server.onUser("/api/managerchat/SendMessageNew", (call, user) -> {
            if (call.str("Content").isEmpty() || call.num("ChatCd") == 0) return Reply.fail(MISSING, "消息内容为空");
            int type = call.num("ReceiveType");
            JsonObject peer = peer(call.store, type, call.num("ReceiveId"));
            if (peer == null) return Reply.fail(NOT_FOUND, "联系人不存在");
            JsonObject c = null;
            for (JsonObject row : list(call.store, "hospitalChats")) {
                if (row.get("OwnerId").getAsInt() == owner(call.store, user) && row.get("GroupChatId").getAsInt() == 0
                        && row.get("ReceiveId").getAsInt() == id(peer) && row.get("UserType").getAsInt() == type) c = row;
            }
            if (c == null) {
                c = hospitalChat(call.store, owner(call.store, user), 0);
                c.addProperty("ReceiveId", id(peer));
                c.addProperty("UserType", type);
            }
            record(call, user, c);
            return Reply.ok(null);
        });
        // Every member's list gets the group's last message; a member without the row gets one.
        server.onUser("/api/managerchat/SendGroupMessage", (call, user) -> {
            if (call.str("Content").isEmpty() || call.num("ChatCd") == 0) return Reply.fail(MISSING, "消息内容为空");
            JsonObject g = GroupApi.group(call.store, call.num("GroupId"));
            if (g == null || GroupApi.member(g, owner(call.store, user)) == null) return Reply.fail(NOT_FOUND, "群组不存在或您已不在群组中");
            for (JsonObject c : memberRows(call.store, g)) {
                c.addProperty("ChatContent", call.str("Content"));
                c.addProperty("CreatedTime", System.currentTimeMillis());
            }
            record(call, user, null);
            return Reply.ok(null);
        });
    }

    /** Keeps the reported message and makes it the row's last content. */
    private static void record(ApiServer.Call call, JsonObject user, JsonObject row) {
        JsonObject msg = call.data.deepCopy();
        msg.addProperty("SenderId", id(user));
        msg.addProperty("Time", System.currentTimeMillis());
        call.store.chats.getAsJsonArray("messages").add(msg);
        if (row != null) {
            row.addProperty("ChatContent", call.str("Content"));
            row.addProperty("CreatedTime", System.currentTimeMillis());
        }
    }

    private static JsonObject hospitalChat(Store store, int owner, int groupId) {
        JsonObject c = new JsonObject();
        c.addProperty("Id", nextId(list(store, "hospitalChats")));
        c.addProperty("OwnerId", owner);
        c.addProperty("GroupChatId", groupId);
        store.chats.getAsJsonArray("hospitalChats").add(c);
        return c;
    }

    /** Each member's row of the group on the hospital chat list, made (empty) for a member without one. */
    static List<JsonObject> memberRows(Store store, JsonObject group) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement m : group.getAsJsonArray("Members")) {
            int owner = m.getAsJsonObject().get("StaffId").getAsInt();
            JsonObject c = null;
            for (JsonObject row : list(store, "hospitalChats")) {
                if (row.get("OwnerId").getAsInt() == owner && row.get("GroupChatId").getAsInt() == id(group)) c = row;
            }
            if (c == null) {
                c = hospitalChat(store, owner, id(group));
                c.addProperty("ChatContent", "");
                c.addProperty("CreatedTime", System.currentTimeMillis());
            }
            rows.add(c);
        }
        return rows;
    }

    /** The user's Id in the hospital's staff, who owns the rows of the hospital chat list; 0 when not on the staff. */
    private static int owner(Store store, JsonObject user) {
        JsonObject me = HospitalApi.personByVoip(store, user.get("VoipAccount").getAsString());
        return me == null ? 0 : id(me);
    }

    /** A leader (type 1) or a doctor (type 2) of the hospital's staff, with RoleId; null when unknown. */
    static JsonObject peer(Store store, int type, int id) {
        JsonObject s = HospitalApi.person(store, id);
        if (s == null || type != (s.get("DepartId").getAsInt() == 0 ? MANAGER : DOCTOR)) return null;
        JsonObject p = s.deepCopy();
        if (!p.has("RoleId")) p.addProperty("RoleId", 0);
        return p;
    }

    /** Newest first, PageIndex (from 1) of PageSize rows, with the total. */
    private static Reply page(ApiServer.Call call, List<JsonObject> rows) {
        rows.sort((a, b) -> Long.compare(b.get("CreatedTime").getAsLong(), a.get("CreatedTime").getAsLong()));
        int size = call.num("PageSize"), from = (call.num("PageIndex") - 1) * size;
        if (size <= 0 || from < 0) return Reply.fail(MISSING, "分页参数错误");
        return Reply.list(Store.array(rows.subList(Math.min(from, rows.size()), Math.min(from + size, rows.size()))), rows.size());
    }

    private static void delete(List<JsonObject> rows, String idList, String ownerKey, int owner) {
        Set<String> ids = new HashSet<>(Arrays.asList(idList.split(",")));
        rows.removeIf(r -> r.get(ownerKey).getAsInt() == owner && ids.contains(r.get("Id").getAsString()));
    }

    private static boolean matches(String keyword, String... names) {
        if (keyword.isEmpty()) return true;
        for (String n : names) if (n.contains(keyword)) return true;
        return false;
    }

    /** The row's time; seeded rows say how many minutes before the server started they were. */
    private static long time(JsonObject row) {
        if (!row.has("CreatedTime")) {
            row.addProperty("CreatedTime", System.currentTimeMillis() - row.get("MinutesAgo").getAsLong() * 60000);
        }
        return row.get("CreatedTime").getAsLong();
    }

    /** A live view of one of the chat tables: changes write through to the store. */
    static List<JsonObject> list(Store store, String table) {
        return new JsonList(store.chats.getAsJsonArray(table));
    }

    static JsonObject find(Store store, String table, int id) {
        for (JsonObject o : list(store, table)) if (id(o) == id) return o;
        return null;
    }

    private static int nextId(List<JsonObject> rows) {
        int max = 0;
        for (JsonObject r : rows) max = Math.max(max, id(r));
        return max + 1;
    }

    private static int id(JsonObject o) {
        return o.get("Id").getAsInt();
    }

    private static int num(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** A JsonArray of objects seen as a List. */
    private static final class JsonList extends java.util.AbstractList<JsonObject> {
        private final JsonArray array;

        JsonList(JsonArray array) {
            this.array = array;
        }

        public JsonObject get(int i) {
            return array.get(i).getAsJsonObject();
        }

        public int size() {
            return array.size();
        }

        public JsonObject set(int i, JsonObject o) {
            return array.set(i, o).getAsJsonObject();
        }

        public void add(int i, JsonObject o) {
            if (i != array.size()) throw new UnsupportedOperationException();
            array.add(o);
        }

        public JsonObject remove(int i) {
            return array.remove(i).getAsJsonObject();
        }
    }
}
