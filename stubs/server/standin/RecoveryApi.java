/*
 * Stand-in server: information articles (/api/knowledge/...), collections (/api/collection/...),
 * the banners of every screen (/api/home/GetAdvertPath, by TypeId) and the recovery videos / health classes
 * (/api/video/...): types, the video home sections (also the advice's picker's), lists, detail, orders (made unpaid in MoneyApi's
 * orders, paid on the video pay screen) and the watched time of bought videos. Data in recovery.json.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import standin.ApiServer.Reply;

final class RecoveryApi {

    static final int NOT_FOUND = 1, ALREADY = 2, WRONG_AMOUNT = 3;
    /** Collection kinds (CollCd): videos and articles. */
    static final int VIDEO = 12, ARTICLE = 13;
    static final int PAGE = 10;

    private RecoveryApi() {
    }

    static void register(ApiServer server) {
        // Articles: InfoId 1 = news of one hospital (HospId), 2 = health news for everyone.
        server.onUser("/api/knowledge/GetKnowledgeHome", (call, user) -> {
            int infoId = call.num("InfoId");
            List<JsonObject> found = articles(call.store, a -> infoId == 0 ? info(a) == 2 : info(a) == infoId);
            JsonObject out = new JsonObject();
            out.add("KnowledgeList", page(found, call.num("PageIndex"), PAGE));
            return new Reply(ApiServer.OK, "成功", out, found.size());
        });
        server.onUser("/api/knowledge/GetNewKnowledgeHome", (call, user) -> {
            JsonObject out = new JsonObject();
            int size = call.num("PageSize") > 0 ? call.num("PageSize") : PAGE;
            if (call.data.has("Keywords")) {
                String words = call.str("Keywords");
                int hosp = num(user, "InstId");
                List<JsonObject> found = articles(call.store, a -> a.get("Title").getAsString().contains(words)
                        && (info(a) == 2 || num(a, "HospId") == hosp));
                out.add("CommonlyList", page(found, call.num("PageIndex"), size));
                return new Reply(ApiServer.OK, "成功", out, found.size());
            }
            int hosp = call.num("HospId");
            List<JsonObject> health = articles(call.store, a -> info(a) == 2);
            List<JsonObject> hospital = articles(call.store, a -> info(a) == 1 && hosp != 0 && num(a, "HospId") == hosp);
            out.add("CommonlyList", page(health, call.num("PageIndex"), size));
            out.add("HospitalList", hospital.isEmpty() ? JsonNull.INSTANCE : page(hospital, call.num("PageIndex"), size));
            return Reply.ok(out);
        });
        // HospId given: that hospital's news; 0: the health news.
        server.onUser("/api/knowledge/GetNewKnowledgeList", (call, user) -> {
            int hosp = call.num("HospId");
            List<JsonObject> found = articles(call.store, a -> hosp != 0 ? info(a) == 1 && num(a, "HospId") == hosp : info(a) == 2);
            return Reply.list(page(found, call.num("PageIndex"), PAGE), found.size());
        });
        server.onUser("/api/knowledge/GetKnowledgeDetail", (call, user) -> {
            JsonObject a = byId(call.store.recovery.getAsJsonArray("articles"), call.num("Id"));
            if (a == null) return Reply.fail(NOT_FOUND, "资讯不存在");
            JsonObject out = a.deepCopy();
            out.addProperty("LinkUrl", absolute(server, a.get("LinkUrl").getAsString()));
            out.addProperty("IsCollection", collected(call.store, user, ARTICLE, num(a, "Id")) ? 1 : 0);
            out.addProperty("ShareContent", a.get("Title").getAsString());
            out.addProperty("ShareID", ARTICLE);
            return Reply.ok(out);
        });
        server.onUser("/api/knowledge/AddPraise", (call, user) -> {
            JsonObject a = byId(call.store.recovery.getAsJsonArray("articles"), call.num("Id"));
            if (a == null) return Reply.fail(NOT_FOUND, "资讯不存在");
            String key = num(user, "Id") + "/" + num(a, "Id");
            JsonArray praises = call.store.recovery.getAsJsonArray("praises");
            for (JsonElement p : praises) if (p.getAsString().equals(key)) return Reply.fail(ALREADY, "您已点赞");
            praises.add(key);
            a.addProperty("Praise", num(a, "Praise") + 1);
            return Reply.ok(null);
        });
        server.onUser("/api/collection/AddCollection", (call, user) -> {
            int kind = call.num("CollCd"), obj = call.num("ObjId");
            if (collected(call.store, user, kind, obj)) return Reply.fail(ALREADY, "已收藏");
            JsonObject c = new JsonObject();
            c.addProperty("UserId", num(user, "Id"));
            c.addProperty("CollCd", kind);
            c.addProperty("ObjId", obj);
            c.addProperty("AddTime", System.currentTimeMillis());
            call.store.recovery.getAsJsonArray("collections").add(c);
            return Reply.ok(null);
        });
        server.onUser("/api/collection/DeleteCollection", (call, user) -> {
            // the collections made here and the person centre's seeded ones
            for (JsonArray all : new JsonArray[]{call.store.recovery.getAsJsonArray("collections"), call.store.person.getAsJsonArray("collections")}) {
                for (int i = 0; i < all.size(); i++) {
                    JsonObject c = all.get(i).getAsJsonObject();
                    if (num(c, "UserId") == num(user, "Id") && num(c, "CollCd") == call.num("CollCd") && num(c, "ObjId") == call.num("ObjId")) {
                        all.remove(i);
                        return Reply.ok(null);
                    }
                }
            }
            return Reply.fail(NOT_FOUND, "未收藏");
        });
        server.onUser("/api/home/GetAdvertPath", (call, user) -> {
            JsonArray out = new JsonArray();
            for (JsonElement b : call.store.recovery.getAsJsonArray("banners")) {
                JsonObject banner = b.getAsJsonObject();
                if (num(banner, "TypeId") != call.num("TypeId")) continue;
                JsonObject copy = banner.deepCopy();
                copy.addProperty("Url", absolute(server, banner.get("Url").getAsString()));
                out.add(copy);
            }
            return Reply.ok(out);
        });

        // Videos: HospId 0 = for everyone, else only that hospital's staff; FeeFlag 0 free, 1 paid.
        server.onUser("/api/video/GetVideoTypeList", (call, user) -> {
            JsonObject types = new JsonObject();
            for (JsonElement t : call.store.recovery.getAsJsonArray("videoTypes")) {
                types.addProperty(String.valueOf(num(t.getAsJsonObject(), "Id")), t.getAsJsonObject().get("Name").getAsString());
            }
            return Reply.ok(types);
        });
        server.onUser("/api/video/GetRecoverVideoHome", (call, user) -> {
            int hosp = call.num("Id");
            JsonObject out = new JsonObject();
            out.add("HostList", section("院内视频", 0, videos(call.store, user, v -> hosp != 0 && num(v, "HospId") == hosp)));
            out.add("FreeList", section("免费好课", 1, videos(call.store, user, v -> num(v, "HospId") == 0 && num(v, "FeeFlag") == 0)));
            out.add("TollList", section("精选课", 2, videos(call.store, user, v -> num(v, "HospId") == 0 && num(v, "FeeFlag") == 1)));
            return Reply.ok(out);
        });
        // The advice's video picker: a section per video type (Id -1: the user's hospital's own), each listed by type.
        server.onUser("/api/video/GetVideoHomePage", (call, user) -> {
            JsonArray out = new JsonArray();
            int hosp = num(user, "InstId");
            List<JsonObject> own = videos(call.store, user, v -> hosp != 0 && num(v, "HospId") == hosp);
            if (!own.isEmpty()) out.add(section("院内视频", -1, own));
            for (JsonElement t : call.store.recovery.getAsJsonArray("videoTypes")) {
                int type = num(t.getAsJsonObject(), "Id");
                List<JsonObject> found = videos(call.store, user, v -> num(v, "TypeId") == type);
                if (!found.isEmpty()) out.add(section(t.getAsJsonObject().get("Name").getAsString(), type, found));
            }
            return Reply.ok(out);
        });
        // TypeId -1 with HospId: that hospital's videos; else the type's; VideoName narrows by name.
        server.onUser("/api/video/GetVideoListByType", (call, user) -> {
            int type = call.num("TypeId"), hosp = call.num("HospId");
            String words = call.str("VideoName");
            List<JsonObject> found = videos(call.store, user, v -> v.get("VideoName").getAsString().contains(words)
                    && (type == -1 ? hosp != 0 && num(v, "HospId") == hosp : type == 0 || num(v, "TypeId") == type));
            int size = call.num("PageSize") > 0 ? call.num("PageSize") : PAGE;
            return Reply.list(listPage(call.store, user, found, call.num("PageIndex"), size), found.size());
        });
        // A type's list (TypeId), or a home section (FeeFlag 0 = the hospital Id, 1 free, 2 paid), or a search.
        server.onUser("/api/video/GetTeachingVideoList", (call, user) -> {
            String words = call.str("Keywords");
            int type = call.num("TypeId"), fee = call.num("FeeFlag"), hosp = call.num("Id");
            boolean search = call.data.has("PageSize");
            List<JsonObject> found = videos(call.store, user, v -> v.get("VideoName").getAsString().contains(words)
                    && (search || (type != 0 ? num(v, "TypeId") == type
                    : fee == 0 ? hosp != 0 && num(v, "HospId") == hosp
                    : num(v, "HospId") == 0 && num(v, "FeeFlag") == fee - 1)));
            int size = search ? call.num("PageSize") : PAGE;
            return Reply.list(listPage(call.store, user, found, call.num("PageIndex"), size), found.size());
        });
        server.onUser("/api/video/GetTeachingVideoDetail", (call, user) -> {
            JsonObject v = video(call.store, user, call.num("Id"));
            if (v == null) return Reply.fail(NOT_FOUND, "视频不存在");
            v.addProperty("BrowseNum", num(v, "BrowseNum") + 1);
            JsonObject out = v.deepCopy();
            out.addProperty("VideoPath", absolute(server, v.get("VideoPath").getAsString()));
            out.addProperty("IsPurchase", paid(call.store, user, num(v, "Id")) ? 1 : 0);
            out.addProperty("IsSelected", collected(call.store, user, VIDEO, num(v, "Id")) ? 1 : 0);
            return Reply.ok(out);
        });
        server.onUser("/api/video/CreateVideoOrder", (call, user) -> {
            JsonObject v = video(call.store, user, call.num("VideoId"));
            if (v == null) return Reply.fail(NOT_FOUND, "视频不存在");
            if (num(v, "FeeFlag") == 0) return Reply.fail(WRONG_AMOUNT, "免费视频无需购买");
            if (paid(call.store, user, num(v, "Id"))) return Reply.fail(ALREADY, "您已购买该视频");
            if (Math.abs(call.data.get("PayAmt").getAsDouble() - v.get("Price").getAsDouble()) > 0.001) {
                return Reply.fail(WRONG_AMOUNT, "金额有误");
            }
            // kept with the other orders (MoneyApi), where the video pay screen finds and pays it
            JsonObject order = MoneyApi.newOrder(call.store, "video", num(user, "Id"), v.get("Price").getAsDouble());
            order.addProperty("RefId", num(v, "Id"));
            JsonObject out = new JsonObject();
            out.add("OrderId", order.get("OrderId"));
            out.add("OrderNo", order.get("OrderNo"));
            out.addProperty("PayerId", num(user, "Id"));
            out.add("PayAmt", order.get("PayAmt"));
            out.addProperty("PayStatus", 0);
            return Reply.ok(out);
        });
        server.onUser("/api/video/GetMyBuyVideoList", (call, user) -> {
            List<JsonObject> bought = videos(call.store, user, v -> paid(call.store, user, num(v, "Id")));
            return Reply.list(listPage(call.store, user, bought, call.num("PageIndex"), PAGE), bought.size());
        });
        // Where a bought video was left (TimeNum of TimeAllNum ms), shown in the bought list.
        server.onUser("/api/video/GetRecordWhenLong", (call, user) -> {
            if (!paid(call.store, user, call.num("Id"))) return Reply.fail(NOT_FOUND, "未购买该视频");
            JsonArray watched = call.store.recovery.getAsJsonArray("watched");
            for (int i = 0; i < watched.size(); i++) {
                JsonObject w = watched.get(i).getAsJsonObject();
                if (num(w, "UserId") == num(user, "Id") && num(w, "VideoId") == call.num("Id")) watched.remove(i--);
            }
            JsonObject w = new JsonObject();
            w.addProperty("UserId", num(user, "Id"));
            w.addProperty("VideoId", call.num("Id"));
            w.addProperty("TimeNum", call.num("TimeNum"));
            w.addProperty("TimeAllNum", call.num("TimeAllNum"));
            watched.add(w);
            return Reply.ok(null);
        });
    }

    static int num(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? 0 : e.getAsInt();
    }

    private static int info(JsonObject article) {
        return num(article, "InfoId");
    }

    static JsonObject byId(JsonArray all, int id) {
        for (JsonElement e : all) if (num(e.getAsJsonObject(), "Id") == id) return e.getAsJsonObject();
        return null;
    }

    private static List<JsonObject> articles(Store store, Predicate<JsonObject> keep) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : store.recovery.getAsJsonArray("articles")) if (keep.test(e.getAsJsonObject())) out.add(e.getAsJsonObject());
        out.sort((a, b) -> Long.compare(b.get("AddTime").getAsLong(), a.get("AddTime").getAsLong()));
        return out;
    }

    /** The videos this user may see (everyone's and those of the user's hospital) that pass the filter. */
    static List<JsonObject> videos(Store store, JsonObject user, Predicate<JsonObject> keep) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : store.recovery.getAsJsonArray("videos")) {
            JsonObject v = e.getAsJsonObject();
            if ((num(v, "HospId") == 0 || num(v, "HospId") == num(user, "InstId")) && keep.test(v)) out.add(v);
        }
        return out;
    }

    private static JsonObject video(Store store, JsonObject user, int id) {
        for (JsonObject v : videos(store, user, v -> true)) if (num(v, "Id") == id) return v;
        return null;
    }

    static boolean paid(Store store, JsonObject user, int videoId) {
        for (JsonElement e : store.money.getAsJsonArray("Orders")) {
            JsonObject o = e.getAsJsonObject();
            if ("video".equals(o.get("Kind").getAsString()) && num(o, "UserId") == num(user, "Id") && num(o, "RefId") == videoId
                    && o.get("Paid").getAsBoolean()) return true;
        }
        return false;
    }

    static boolean collected(Store store, JsonObject user, int kind, int obj) {
        for (JsonElement e : store.recovery.getAsJsonArray("collections")) {
            JsonObject c = e.getAsJsonObject();
            if (num(c, "UserId") == num(user, "Id") && num(c, "CollCd") == kind && num(c, "ObjId") == obj) return true;
        }
        return false;
    }

    /** A home section: its first four videos (the app offers "more" from four on) and the total. */
    private static JsonObject section(String name, int id, List<JsonObject> all) {
        JsonObject s = new JsonObject();
        s.addProperty("SortName", name);
        s.addProperty("Id", id);
        s.addProperty("VideoNum", all.size());
        s.add("List", page(all, 1, 4));
        return s;
    }

    /** A page of a video list, each with where the user left it (WatchDura) and its length (VideoDura), in ms. */
    private static JsonArray listPage(Store store, JsonObject user, List<JsonObject> all, int pageIndex, int size) {
        JsonArray out = new JsonArray();
        for (JsonElement e : page(all, pageIndex, size)) {
            JsonObject v = e.getAsJsonObject().deepCopy();
            v.addProperty("WatchDura", 0);
            for (JsonElement w : store.recovery.getAsJsonArray("watched")) {
                JsonObject seen = w.getAsJsonObject();
                if (num(seen, "UserId") == num(user, "Id") && num(seen, "VideoId") == num(v, "Id")) {
                    v.addProperty("WatchDura", num(seen, "TimeNum"));
                }
            }
            out.add(v);
        }
        return out;
    }

    static JsonArray page(List<JsonObject> all, int pageIndex, int size) {
        JsonArray out = new JsonArray();
        int from = Math.max(pageIndex, 1) * size - size;
        for (int i = from; i < all.size() && i < from + size; i++) out.add(all.get(i).deepCopy());
        return out;
    }

    static String absolute(ApiServer server, String url) {
        return url.startsWith("/") ? "http://127.0.0.1:" + server.port() + url : url;
    }
}
