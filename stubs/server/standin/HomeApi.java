/*
 * Stand-in server: the home page (/api/home/GetForHomePage; its lives are the course store's approved
 * courses, as the course list shows them), the latest app version
 * (/api/more/GetLastVersion, its package served under /files/) and the QR card links (/QRCode).
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import standin.ApiServer.Reply;

final class HomeApi {

    private HomeApi() {
    }

    static void register(ApiServer server) {
        server.onUser("/api/home/GetForHomePage", (call, user) -> {
            JsonObject home = call.store.home, out = new JsonObject();
            JsonArray banners = new JsonArray();
            for (JsonElement b : home.getAsJsonArray("banners")) {
                JsonObject banner = b.getAsJsonObject().deepCopy();
                banner.addProperty("Url", absolute(server, banner.get("Url").getAsString()));
                banners.add(banner);
            }
            out.add("AdvertisingPath", banners);
            JsonObject info = new JsonObject();
            info.add("IsHelp", user.get("IsHelp"));
            info.add("FullName", user.has("DoctName") ? user.get("DoctName") : user.get("TechName"));
            for (String key : new String[]{"PostName", "Sex", "Position", "PhotoPath"}) {
                if (user.has(key)) info.add(key, user.get(key));
            }
            out.add("TechnicianInfo", info);
            page(out, home.getAsJsonArray("news"), 3, "KnowledgeCount", "KnowledgeList");
            JsonArray lives = new JsonArray();
            for (JsonObject c : CourseApi.approved(call.store, user, "")) lives.add(c);
            page(out, lives, 2, "LiveRadioCount", "LiveRadioList");
            page(out, home.getAsJsonArray("videos"), 2, "VideoCount", "VideoList");
            return Reply.ok(out);
        });
        server.on("/api/more/GetLastVersion", call -> {
            JsonObject version = call.store.version.deepCopy();
            String url = version.get("Url").getAsString();
            byte[] file = url.startsWith("/files/") ? call.store.file(url.substring("/files/".length())) : null;
            version.addProperty("Url", absolute(server, url));
            version.addProperty("AppSize", file == null ? 0 : file.length / 1024.0);
            return Reply.ok(version);
        });
        server.onUser("/QRCode", (call, user) -> {
            JsonObject links = new JsonObject();
            links.addProperty("DownloadUrl", absolute(server, call.store.version.get("Url").getAsString()));
            links.addProperty("ShareUrl", absolute(server, "/h5/card/" + user.get("Id").getAsInt()));
            return Reply.ok(links);
        });
    }

    /** The first `shown` items of a home section, with the section's total. */
    private static void page(JsonObject out, JsonArray all, int shown, String countKey, String listKey) {
        JsonArray list = new JsonArray();
        for (int i = 0; i < all.size() && i < shown; i++) list.add(all.get(i));
        out.addProperty(countKey, all.size());
        out.add(listKey, list);
    }

    /** Paths on this server become full addresses the app can open. */
    private static String absolute(ApiServer server, String url) {
        return url.startsWith("/") ? "http://127.0.0.1:" + server.port() + url : url;
    }
}
