/*
 * State of the stand-in API server: users, tokens, SMS codes, pages and the other data the
 * endpoints read and change. Seeded from the JSON files in stubs/server/data; tests may read it
 * (e.g. the SMS code the server made) the way an operator would look into the real database.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class Store {

    public static final Path DATA = Paths.get("stubs/server/data");

    public final List<JsonObject> users = new ArrayList<>();
    /** The SMS code last sent to each phone number. */
    public final Map<String, String> captchas = new HashMap<>();
    /** Paths of the calls received, in order. */
    public final List<String> calls = new ArrayList<>();
    /** The home page content (banners, news, videos; its lives are the courses) and the latest app version. */
    public JsonObject home, version;
    /** The Header of each call received, in order (as calls). */
    public final List<JsonObject> headers = new ArrayList<>();
    /** Slots each technician closed, by "userId/yyyy-MM-dd", as HHmm. */
    public final Map<String, java.util.Set<String>> closedSlots = new HashMap<>();
    /** Service hours and the booked slots (Day = days after today). */
    public final JsonObject worktable = load("worktable.json").getAsJsonObject();
    /** A hospital's departments and staff, its discussion groups and referral bookings. */
    public JsonObject hospital;
    /** Articles, banners, videos, and the collections, praises, video orders and watch records made. */
    public JsonObject recovery;
    /** Uploaded medical records and doctors' advice. */
    public JsonObject medical;
    /** Live courses, video meetings, their members, orders and flow records (courses.json; Base = when seeded). */
    public JsonObject courses;
    /** Message-centre notices and the public-welfare fund (services, areas, applicants, help orders). */
    public JsonArray notices;
    public JsonObject help;
    /** Patients, consultations, hospital chats and the reported messages (ChatApi). */
    public JsonObject chats;
    /** Profiles, reviews, patients and labels, quick replies, services, invitations, collections (person.json). */
    public JsonObject person;
    /** Orders by kind (Tech visit orders, Hosp hospital orders, Doct appointments), as seeded in orders.json. */
    public JsonObject orders;
    /** Files uploaded through the Qiniu stand-in, by key. */
    public final Map<String, byte[]> uploads = new HashMap<>();
    /** Accounts, income records, pay orders and course reports (MoneyApi). */
    public JsonObject money;
    private final JsonObject pages;
    private final SecureRandom random = new SecureRandom();

    public Store() {
        pages = load("pages.json").getAsJsonObject();
        reset();
    }

    /** Back to the seed data. */
    public synchronized void reset() {
        users.clear();
        captchas.clear();
        calls.clear();
        headers.clear();
        closedSlots.clear();
        for (JsonElement u : load("users.json").getAsJsonArray()) users.add(u.getAsJsonObject());
        home = load("home.json").getAsJsonObject();
        version = load("version.json").getAsJsonObject();
        hospital = load("hospital.json").getAsJsonObject();
        recovery = load("recovery.json").getAsJsonObject();
        medical = load("medical.json").getAsJsonObject();
        courses = load("courses.json").getAsJsonObject();
        courses.addProperty("Base", System.currentTimeMillis());
        notices = load("notices.json").getAsJsonObject().getAsJsonArray("notices");
        help = load("help.json").getAsJsonObject();
        worktable.add("Bookings", load("worktable.json").getAsJsonObject().get("Bookings")); // grabbed help orders are booked
        chats = load("chats.json").getAsJsonObject();
        person = load("person.json").getAsJsonObject();
        orders = load("orders.json").getAsJsonObject();
        uploads.clear();
        money = load("money.json").getAsJsonObject();
    }

    static JsonElement load(String name) {
        try {
            return JsonParser.parseString(new String(Files.readAllBytes(DATA.resolve(name)), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException("stand-in data missing: " + name, e);
        }
    }

    /** A file under data/files (e.g. the update package), or null. */
    public byte[] file(String name) {
        Path path = DATA.resolve("files").resolve(name).normalize();
        try {
            return path.startsWith(DATA.resolve("files")) && Files.isRegularFile(path) ? Files.readAllBytes(path) : null;
        } catch (IOException e) {
            return null;
        }
    }

    public String page(String id) {
        JsonElement page = pages.get(id);
        return page == null ? null : page.getAsString();
    }

    /** The user registered with this phone number for this role (TypeId), or null. */
    public JsonObject user(String phone, int typeId) {
        for (JsonObject u : users) {
            if (u.get("Telphone").getAsString().equals(phone) && u.get("TypeId").getAsInt() == typeId) return u;
        }
        return null;
    }

    public JsonObject userByToken(int id, String token) {
        for (JsonObject u : users) {
            if (u.get("Id").getAsInt() == id && u.has("Token") && u.get("Token").getAsString().equals(token)) return u;
        }
        return null;
    }

    public String newCaptcha(String phone) {
        String code = String.format("%06d", random.nextInt(1000000));
        captchas.put(phone, code);
        return code;
    }

    public String newToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    public int nextUserId() {
        int max = 0;
        for (JsonObject u : users) max = Math.max(max, u.get("Id").getAsInt());
        return max + 1;
    }

    /** The user as the app's User bean sees it: everything but the password hash. */
    public static JsonObject visible(JsonObject user) {
        JsonObject copy = user.deepCopy();
        copy.remove("Password");
        return copy;
    }

    public static JsonArray array(List<JsonObject> list) {
        JsonArray out = new JsonArray();
        for (JsonObject o : list) out.add(o);
        return out;
    }
}
