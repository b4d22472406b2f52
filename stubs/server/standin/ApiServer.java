/*
 * Stand-in for the app's API server (the real one can't be had here). Plain Java on
 * com.sun.net.httpserver, started in-process by the tests and by the start (see README).
 * It speaks the app's wire format: one parameter "apiRequest" = {"Header":{...},"Data":{...}}
 * (query string for GET, form body for POST), answered with
 * {"Meta":{"Status":int,"Message":string},"Response":...,"TotalSize":int}.
 * Every answer is computed from the Store and the request.
 */
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class ApiServer {

    /** Status codes of the wire format. */
    public static final int OK = 0, TOKEN_EXPIRED = 100;

    /** One API call as the handlers see it. */
    public static class Call {
        public final JsonObject header;
        public final JsonObject data;
        public final Store store;

        Call(JsonObject header, JsonObject data, Store store) {
            this.header = header;
            this.data = data;
            this.store = store;
        }

        public String str(String key) {
            JsonElement e = data.get(key);
            return e == null || e.isJsonNull() ? "" : e.getAsString();
        }

        public int num(String key) {
            JsonElement e = data.get(key);
            return e == null || e.isJsonNull() || e.getAsString().isEmpty() ? 0 : e.getAsInt();
        }

        /** The logged-in user named by the header's UserId and Token, or null. */
        public JsonObject user() {
            JsonElement id = header.get("UserId"), token = header.get("Token");
            if (id == null || token == null || token.isJsonNull()) return null;
            return store.userByToken(id.getAsInt(), token.getAsString());
        }
    }

    /** What a handler answers: status, message, response body and list total. */
    public static class Reply {
        final int status;
        final String message;
        final JsonElement response;
        final int totalSize;

        public Reply(int status, String message, JsonElement response, int totalSize) {
            this.status = status;
            this.message = message;
            this.response = response;
            this.totalSize = totalSize;
        }

        public static Reply ok(JsonElement response) {
            return new Reply(OK, "成功", response, 0);
        }

        public static Reply list(com.google.gson.JsonArray page, int total) {
            return new Reply(OK, "成功", page, total);
        }

        public static Reply fail(int status, String message) {
            return new Reply(status, message, null, 0);
        }
    }

    public interface Handler {
        Reply handle(Call call);
    }

    /** A handler for calls that need a logged-in user: the token is checked first. */
    public interface UserHandler {
        Reply handle(Call call, JsonObject user);
    }

    public final Store store;
    private final Map<String, Handler> handlers = new HashMap<>();
    private HttpServer http;

    public ApiServer(Store store) {
        this.store = store;
        UserApi.register(this);
        HomeApi.register(this);
        WorktableApi.register(this);
        HospitalApi.register(this);
        RecoveryApi.register(this);
        MedicalApi.register(this);
        CourseApi.register(this);
        NoticeApi.register(this);
        HelpApi.register(this);
        ChatApi.register(this);
        PersonApi.register(this);
        OrderApi.register(this);
        QiniuApi.register(this);
        MoneyApi.register(this);
    }

    public void on(String path, Handler handler) {
        handlers.put(path.toLowerCase(), handler);
    }

    public void onUser(String path, UserHandler handler) {
        on(path, call -> {
            JsonObject user = call.user();
            if (user == null) return Reply.fail(TOKEN_EXPIRED, "登录已过期，请重新登录");
            return handler.handle(call, user);
        });
    }

    public ApiServer start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        http.start();
        return this;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        if (http != null) http.stop(0);
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        try {
            if (QiniuApi.serve(this, ex)) return;
            if (path.startsWith("/PageConf/")) {
                String page = store.page(path.substring("/PageConf/".length()));
                send(ex, page == null ? HttpURLConnection.HTTP_NOT_FOUND : HttpURLConnection.HTTP_OK, "text/html; charset=utf-8", page == null ? "" : page);
                return;
            }
            if (path.startsWith("/files/")) {
                byte[] file = store.file(path.substring("/files/".length()));
                send(ex, file == null ? HttpURLConnection.HTTP_NOT_FOUND : HttpURLConnection.HTTP_OK, "application/octet-stream", file == null ? new byte[0] : file);
                return;
            }
            Handler handler = handlers.get(path.toLowerCase());
            if (handler == null) {
                send(ex, HttpURLConnection.HTTP_NOT_FOUND, "text/plain", "no such endpoint: " + path);
                return;
            }
            String query = "POST".equals(ex.getRequestMethod()) ? read(ex.getRequestBody()) : ex.getRequestURI().getRawQuery();
            JsonObject pack = JsonParser.parseString(param(query, "apiRequest")).getAsJsonObject();
            JsonObject header = pack.has("Header") && pack.get("Header").isJsonObject() ? pack.getAsJsonObject("Header") : new JsonObject();
            JsonObject data = pack.has("Data") && pack.get("Data").isJsonObject() ? pack.getAsJsonObject("Data") : new JsonObject();
            Reply reply;
            synchronized (store) {
                store.calls.add(path);
                store.headers.add(header);
                reply = handler.handle(new Call(header, data, store));
            }
            JsonObject meta = new JsonObject();
            meta.addProperty("Status", reply.status);
            meta.addProperty("Message", reply.message);
            JsonObject body = new JsonObject();
            body.add("Meta", meta);
            if (reply.response != null) body.add("Response", reply.response);
            body.addProperty("TotalSize", reply.totalSize);
            send(ex, HttpURLConnection.HTTP_OK, "application/json; charset=utf-8", body.toString());
        } catch (RuntimeException e) {
            send(ex, HttpURLConnection.HTTP_BAD_REQUEST, "text/plain", "bad request: " + e);
        }
    }

    private static String param(String query, String name) throws IOException {
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0 && pair.substring(0, eq).equals(name)) {
                    return URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                }
            }
        }
        return "{}";
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toString("UTF-8");
    }

    private static void send(HttpExchange ex, int code, String type, String text) throws IOException {
        send(ex, code, type, text.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
