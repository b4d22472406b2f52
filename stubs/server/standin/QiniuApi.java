/*
 * Stand-in server: Qiniu cloud storage as the app uses it. /api/user/GetQiNiuToken hands out an
 * upload token (accessKey:sign:policy, the policy naming the bucket and a
 * deadline, signed with the server's secret) and the URL prefix of stored files; the Qiniu SDK's
 * form upload (multipart POST to "/" of the upload host, fields token, key, file) is checked
 * against that token and stores the file under its key (the file's SHA-1 when no key is given),
 * answering {"hash","key"}; GET /qiniu/<key> serves it back.
 */
package standin;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import standin.ApiServer.Reply;

final class QiniuApi {

    static final String ACCESS_KEY = "standin", SECRET = "standin-secret", BUCKET = "smkf";
    static final String FILES = "/qiniu/";

    private QiniuApi() {
    }

    static void register(ApiServer server) {
        // The photo upload screen asks without a logged-in header, so no login is checked here.
        server.on("/api/user/GetQiNiuToken", call -> {
            JsonObject policy = new JsonObject();
            policy.addProperty("scope", BUCKET);
            policy.addProperty("deadline", System.currentTimeMillis() / 1000 + 3600);
            String encoded = base64(policy.toString().getBytes(StandardCharsets.UTF_8));
            JsonObject response = new JsonObject();
            response.addProperty("Token", ACCESS_KEY + ":" + sign(encoded) + ":" + encoded);
            response.addProperty("UrlPrefix", "http://127.0.0.1:" + server.port() + FILES);
            return Reply.ok(response);
        });
    }

    /** Serves an upload (POST /) or a stored file (GET /qiniu/key); false for anything else. */
    static boolean serve(ApiServer server, HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        if ("GET".equals(ex.getRequestMethod()) && path.startsWith(FILES)) {
            byte[] file;
            synchronized (server.store) {
                file = server.store.uploads.get(path.substring(FILES.length()));
            }
            send(ex, file == null ? HttpURLConnection.HTTP_NOT_FOUND : HttpURLConnection.HTTP_OK, file == null ? new byte[0] : file);
            return true;
        }
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (!"POST".equals(ex.getRequestMethod()) || !"/".equals(path) || type == null || !type.startsWith("multipart/form-data")) {
            return false;
        }
        Map<String, byte[]> parts = multipart(read(ex.getRequestBody()), type.substring(type.indexOf("boundary=") + 9));
        String token = parts.containsKey("token") ? new String(parts.get("token"), StandardCharsets.UTF_8) : "";
        byte[] file = parts.get("file");
        String[] t = token.split(":");
        JsonObject reply = new JsonObject();
        int code = HttpURLConnection.HTTP_OK;
        // Only the access key and the signature are checked here, so the policy's deadline and
        // scope are ignored and an expired token still uploads, unlike Qiniu, which refuses an
        // upload whose deadline has passed.
        if (t.length != 3 || !t[0].equals(ACCESS_KEY) || !t[1].equals(sign(t[2]))) {
            code = HttpURLConnection.HTTP_UNAUTHORIZED;
            reply.addProperty("error", "bad token");
        } else if (file == null || file.length == 0) {
            code = HttpURLConnection.HTTP_BAD_REQUEST;
            reply.addProperty("error", "file is empty");
        } else {
            // The hash here is the file's SHA-1 in lowercase hex, and it also becomes the default
            // key, whereas Qiniu reports its own etag, a URL-safe Base64 value derived from SHA-1,
            // as both the hash and the default key.
            String hash = sha1(file);
            String key = parts.containsKey("key") ? new String(parts.get("key"), StandardCharsets.UTF_8) : hash;
            synchronized (server.store) {
                server.store.uploads.put(key, file);
                server.store.calls.add("qiniu:" + key);
            }
            reply.addProperty("hash", hash);
            reply.addProperty("key", key);
        }
        ex.getResponseHeaders().set("X-Reqid", "standin" + System.nanoTime());
        ex.getResponseHeaders().set("Content-Type", "application/json");
        send(ex, code, reply.toString().getBytes(StandardCharsets.UTF_8));
        return true;
    }

    /** The named parts of a multipart/form-data body. */
    static Map<String, byte[]> multipart(byte[] body, String boundary) {
        Map<String, byte[]> parts = new HashMap<>();
        byte[] delimiter = ("--" + boundary.replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, delimiter, 0);
        while (at >= 0) {
            int start = at + delimiter.length + 2; // past CRLF
            int next = indexOf(body, delimiter, start);
            if (next < 0) break;
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headersEnd > 0 && headersEnd < next) {
                String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
                int n = headers.indexOf("name=\"");
                if (n >= 0) {
                    String name = headers.substring(n + 6, headers.indexOf('"', n + 6));
                    int from = headersEnd + 4, to = next - 2; // CRLF before the delimiter
                    byte[] value = new byte[Math.max(to - from, 0)];
                    System.arraycopy(body, from, value, 0, value.length);
                    parts.put(name, value);
                }
            }
            at = next;
        }
        return parts;
    }

    static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) if (data[i + j] != pattern[j]) continue outer;
            return i;
        }
        return -1;
    }

    static String sign(String encodedPolicy) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(SECRET.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            return base64(mac.doFinal(encodedPolicy.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String sha1(byte[] data) {
        try {
            StringBuilder out = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(data)) out.append(String.format("%02x", b));
            return out.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String base64(byte[] data) {
        return Base64.getUrlEncoder().encodeToString(data);
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int code, byte[] bytes) throws IOException {
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
