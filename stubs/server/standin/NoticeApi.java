/*
 * Stand-in server: the message centre (/api/notice/...). Each notice belongs to one user and is of
 * one kind (1 system, 2 order, 3 return visit, 4 reward); the centre shows each kind's newest text
 * and unread count, and a list marks what it hands out as read. Lists run newest first, up to 20
 * notices older than the TimeStamp sent.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import standin.ApiServer.Reply;

/**
 * Serves every notice route from the store's notices array: mine filters and sorts, page and byId
 * set Read on the stored objects themselves, and view hands the app a deep copy without UserId,
 * Read and Kind. A list's count is all matching notices, not just the twenty returned, and the
 * detail route falls back from system to order notices.
 */
final class NoticeApi {

    static final int SYSTEM = 1, ORDER = 2, REVISIT = 3, REWARD = 4;
    static final int PAGE = 20, MISSING = 2;

    private NoticeApi() {
    }

    static void register(ApiServer server) {
        server.onUser("/api/notice/GetNoticeHomePage", (call, user) -> {
            JsonArray kinds = new JsonArray();
            for (int kind = SYSTEM; kind <= REWARD; kind++) {
                List<JsonObject> all = mine(call.store, user, kind, Long.MAX_VALUE);
                int unread = 0;
                for (JsonObject n : all) if (!n.get("Read").getAsBoolean()) unread++;
                JsonObject row = new JsonObject();
                row.addProperty("Type", kind);
                row.addProperty("Count", unread);
                if (!all.isEmpty()) {
                    JsonObject newest = all.get(0);
                    row.add("Content", newest.has("Content") ? newest.get("Content")
                            : newest.has("Title") ? newest.get("Title") : newest.get("UserName"));
                    row.add("CreateTime", newest.get("CreateTime"));
                }
                kinds.add(row);
            }
            return Reply.ok(kinds);
        });
        server.onUser("/api/notice/GetNoticeSystemList", (call, user) -> page(call, user, SYSTEM));
        server.onUser("/api/notice/GetNoticeOrderList", (call, user) -> page(call, user, ORDER));
        server.onUser("/api/notice/GetNoticeReVisitList", (call, user) -> page(call, user, REVISIT));
        server.onUser("/api/notice/GetRemindWardList", (call, user) -> page(call, user, REWARD));
        server.onUser("/api/notice/GetVisitRemindDetailById", (call, user) -> byId(call, user, REVISIT));
        server.onUser("/api/notice/GetNoticeDetailById", (call, user) -> {
            Reply reply = byId(call, user, SYSTEM);
            return reply.status == ApiServer.OK ? reply : byId(call, user, ORDER);
        });
    }

    /** The user's notices of a kind older than `before`, newest first. */
    static List<JsonObject> mine(Store store, JsonObject user, int kind, long before) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : store.notices) {
            JsonObject n = e.getAsJsonObject();
            if (n.get("UserId").getAsInt() == user.get("Id").getAsInt() && n.get("Kind").getAsInt() == kind
                    && n.get("CreateTime").getAsLong() < before) {
                out.add(n);
            }
        }
        out.sort((a, b) -> Long.compare(b.get("CreateTime").getAsLong(), a.get("CreateTime").getAsLong()));
        return out;
    }

    private static Reply page(ApiServer.Call call, JsonObject user, int kind) {
        if (!call.data.has("TimeStamp")) return Reply.fail(MISSING, "缺少时间");
        List<JsonObject> all = mine(call.store, user, kind, call.data.get("TimeStamp").getAsLong());
        JsonArray page = new JsonArray();
        for (int i = 0; i < all.size() && i < PAGE; i++) {
            all.get(i).addProperty("Read", true);
            page.add(view(all.get(i)));
        }
        return Reply.list(page, all.size());
    }

    private static Reply byId(ApiServer.Call call, JsonObject user, int kind) {
        for (JsonObject n : mine(call.store, user, kind, Long.MAX_VALUE)) {
            if (n.get("Id").getAsInt() == call.num("Id")) {
                n.addProperty("Read", true);
                return Reply.ok(view(n));
            }
        }
        return Reply.fail(MISSING, "消息不存在");
    }

    /** A notice as the app reads it: reminders carry their time as AddTime. */
    private static JsonObject view(JsonObject n) {
        JsonObject out = n.deepCopy();
        out.remove("UserId");
        out.remove("Read");
        int kind = out.remove("Kind").getAsInt();
        if (kind == REVISIT || kind == REWARD) out.add("AddTime", out.get("CreateTime"));
        return out;
    }
}
