/*
 * Stand-in server: orders. Technician/nurse visit orders (/api/technician/..., and the same for a
 * doctor on /api/doctor/...), hospital orders (/api/hosporder/...) and doctor appointments
 * (/api/doctor/GetDoctOrder...). Each user sees only the orders assigned to them; lists are paged
 * ten to a page, newest first, filtered by the tab's type. A visit order goes 2 (to serve) ->
 * signed by the customer -> 3 (in service) -> ended -> 4 (done); a hospital order 8/9 -> signed
 * -> 10 -> ended -> 3. Finished and cancelled orders may be deleted from the list. A technician
 * makes a help order for a patient of the chat (the help fund pays FundRatio of the price, up to
 * the patient's remaining fund) at a free slot of the own schedule, which the order then books.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

import standin.ApiServer.Reply;

/**
 * Routes work on three arrays of the store's orders (Tech, Hosp, Doct), each owned by the user
 * through TechId or DoctId; find, page, voucher and delete all start from orders, so a deleted
 * order disappears from every route. create checks the patient, project, schedule slot and amounts
 * before it writes anything, then puts the order at the front of its array, lowers the patient's
 * fund and adds a booking; due then decides whether the order waits for payment (status 1) or goes
 * straight to service.
 */
final class OrderApi {

    static final int PAGE = 10;
    static final int NO_ORDER = 140, WRONG_STATUS = 141, NOT_DELETABLE = 142, WRONG_AMOUNT = 143;
    static final int NO_CUSTOMER = 144, NO_PROJECT = 145, NOT_FREE = 146;

    private OrderApi() {
    }

    static void register(ApiServer server) {
        for (String role : new String[]{"technician", "doctor"}) {
            server.onUser("/api/" + role + "/GetOrderList", (call, user) ->
                    page(call, orders(call.store, "Tech", "TechId", user), techType(call.num("Type"))));
            server.onUser("/api/" + role + "/GetOrderDetail", (call, user) -> detail(find(call, "Tech", "Id", "TechId", user)));
            server.onUser("/api/" + role + "/EndService", (call, user) ->
                    move(find(call, "Tech", "Id", "TechId", user), 3, 4));
        }
        server.onUser("/api/doctor/DeleteOrder", (call, user) -> delete(call, "Tech", "Id", "TechId", user, 4, 6, 7, 8));
        // A doctor's appointment list deletes through the technician path: a doctor account removes appointments there.
        server.onUser("/api/technician/DeleteOrder", (call, user) -> user.get("AcctCd").getAsInt() == 3
                ? delete(call, "Doct", "Id", "DoctId", user, 0, 2) : delete(call, "Tech", "Id", "TechId", user, 4, 6, 7, 8));
        server.onUser("/api/technician/GetUserWhetherItSignature", (call, user) ->
                maySign(find(call, "Tech", "Id", "TechId", user), 2));
        server.onUser("/api/technician/UserSignature", (call, user) ->
                sign(call, find(call, "Tech", "Id", "TechId", user), 3, 2));

        server.onUser("/api/hosporder/GetHospOrderListByType", (call, user) ->
                page(call, orders(call.store, "Hosp", "DoctId", user), hospType(call.num("Type"))));
        server.onUser("/api/hosporder/GetHospOrderDetailById", (call, user) -> detail(find(call, "Hosp", "OrderId", "DoctId", user)));
        server.onUser("/api/hosporder/GetHospOrderUserWhetherItSignature", (call, user) ->
                maySign(find(call, "Hosp", "OrderId", "DoctId", user), 8, 9));
        server.onUser("/api/hosporder/HospOrderUserSignature", (call, user) ->
                sign(call, find(call, "Hosp", "OrderId", "DoctId", user), 10, 8, 9));
        server.onUser("/api/hosporder/HospEndService", (call, user) ->
                move(find(call, "Hosp", "OrderId", "DoctId", user), 10, 3));
        server.onUser("/api/hosporder/DeleteOrder", (call, user) ->
                delete(call, "Hosp", "OrderId", "DoctId", user, 3, 4, 6));

        voucher(server, "/api/help/AddHelpOrderVoucher", "Tech", "Id", "TechId", 3);
        voucher(server, "/api/hosporder/AddHospHelpOrderVoucher", "Hosp", "OrderId", "DoctId", 10);
        pay(server, "visitorder", "Tech", "Id", "TechId", "VisitOrderPayWithBal", "AlipayVisitOrder", "UpdateVisitPayType");
        pay(server, "hosporder", "Hosp", "OrderId", "DoctId", "HospOrderPayWithBal", "AlipayHospOrder", "UpdateHospPayType");

        server.onUser("/api/doctor/GetDoctOrderListByUserId", (call, user) ->
                page(call, orders(call.store, "Doct", "DoctId", user), doctType(call.num("Id"))));
        server.onUser("/api/doctor/GetDoctOrderDetailByOrderId", (call, user) -> detail(appointment(find(call, "Doct", "Id", "DoctId", user), user)));

        server.onUser("/api/help/GetDoctVisitWorkScheduler", (call, user) ->
                Reply.ok(HospitalApi.schedule(call.store, user.get("Id").getAsInt())));
        server.onUser("/api/order/GetDefaultParamForCreateHelperOrder", (call, user) -> {
            JsonObject customer = customer(call.store, call.num("CustId"));
            return customer == null ? Reply.fail(NO_CUSTOMER, "患者不存在") : Reply.ok(defaults(call.store, customer));
        });
        server.onUser("/api/visitorder/CreateVisitOrder", (call, user) -> create(call, user, false));
        server.onUser("/api/hosporder/CreateHospitalOrder", (call, user) -> create(call, user, true));
    }

    /** The help-fund data of a patient (orders.json Customers), or null. */
    static JsonObject customer(Store store, int custId) {
        for (JsonElement e : store.orders.getAsJsonArray("Customers")) {
            if (e.getAsJsonObject().get("CustId").getAsInt() == custId) return e.getAsJsonObject();
        }
        return null;
    }

    /** What a help order for the patient starts from: name, phone, address, fund and mileage. */
    static JsonObject defaults(Store store, JsonObject customer) {
        JsonObject out = customer.deepCopy(), rules = store.orders.getAsJsonObject("HelpOrder");
        for (String key : new String[]{"OrderKm", "FreeKm", "KmPrice"}) out.add(key, rules.get(key));
        int km = Math.min(customer.get("Distance").getAsInt(), rules.get("OrderKm").getAsInt()) - rules.get("FreeKm").getAsInt();
        out.addProperty("MileCost", Math.max(km, 0) * rules.get("KmPrice").getAsDouble());
        for (JsonElement e : store.chats.getAsJsonArray("patients")) {
            JsonObject p = e.getAsJsonObject();
            if (p.get("Id").getAsInt() == customer.get("CustId").getAsInt()) {
                out.add("TargName", p.get("Name"));
                out.add("Telephone", p.get("Telephone"));
            }
        }
        return out;
    }

    /**
     * A help order (welfare project of a home-visit or at-hospital type) at a free slot of the
     * user's schedule; HelpMoney must be the fund's share, MedMoney (at a hospital) less than the
     * price. The fund pays at once; the patient's part is left to pay.
     */
    static Reply create(ApiServer.Call call, JsonObject user, boolean hospital) {
        JsonObject customer = customer(call.store, call.num("CustId")), project = null;
        if (customer == null) return Reply.fail(NO_CUSTOMER, "患者不存在");
        for (JsonElement e : call.store.help.getAsJsonArray("projects")) {
            JsonObject p = e.getAsJsonObject();
            if (p.get("Id").getAsInt() == call.num("ServiceId") && p.get("HelpFlag").getAsInt() == 1
                    && (p.get("Flag").getAsInt() >= 3) == hospital) project = p;
        }
        if (project == null || call.num("Num") < 1) return Reply.fail(NO_PROJECT, "服务项目不存在");
        int me = user.get("Id").getAsInt();
        long at = call.data.has("AppointTimeStamp") ? call.data.get("AppointTimeStamp").getAsLong() : 0;
        boolean free = false;
        for (java.util.Map.Entry<String, JsonElement> day : HospitalApi.schedule(call.store, me).entrySet()) {
            for (JsonElement slot : day.getValue().getAsJsonArray()) {
                free |= slot.getAsJsonObject().get("PointTimeStamp").getAsLong() == at && slot.getAsJsonObject().get("Status").getAsInt() == 0;
            }
        }
        if (!free) return Reply.fail(NOT_FREE, "该时间不可预约");
        double price = project.get("Price").getAsDouble() * call.num("Num");
        double med = hospital && call.data.has("MedMoney") ? call.data.get("MedMoney").getAsDouble() : 0;
        if (med < 0 || med >= price || med > 0 && customer.get("HospModeCd").getAsInt() != 2) return Reply.fail(WRONG_AMOUNT, "医保金额不正确");
        double help = Math.min((price - med) * customer.get("FundRatio").getAsDouble(), customer.get("RemainAmt").getAsDouble());
        if (!call.data.has("HelpMoney") || Math.abs(call.data.get("HelpMoney").getAsDouble() - help) > 0.005) {
            return Reply.fail(WRONG_AMOUNT, "基金金额不正确");
        }
        JsonObject facts = defaults(call.store, customer), order = new JsonObject();
        JsonArray all = call.store.orders.getAsJsonArray(hospital ? "Hosp" : "Tech");
        int id = 0;
        for (JsonElement e : all) id = Math.max(id, e.getAsJsonObject().get(hospital ? "OrderId" : "Id").getAsInt());
        id++;
        order.addProperty(hospital ? "OrderId" : "Id", id);
        order.addProperty(hospital ? "DoctId" : "TechId", me);
        order.addProperty("OrderNo", String.format(hospital ? "H%08d" : "T%08d", id));
        order.addProperty("HelpFlag", 1);
        order.addProperty("PhotoStatus", 0);
        order.add(hospital ? "ServiceName" : "ItemName", project.get("Name"));
        order.add(hospital ? "ServicePhotoPath" : "PhotoPath", project.get("PhotoPath"));
        order.add("TimeInt", project.get("ServiceTime"));
        order.add(hospital ? "ServicePrice" : "ServPrice", project.get("Price"));
        order.addProperty("Num", call.num("Num"));
        order.addProperty(hospital ? "OrderDateTime" : "OrderTime", System.currentTimeMillis());
        order.addProperty(hospital ? "AppointTime" : "ArriveTime", at);
        order.add(hospital ? "ContactName" : "ContName", facts.get("TargName"));
        order.add("TelePhone", facts.get("Telephone"));
        order.addProperty("MileCost", hospital ? 0 : facts.get("MileCost").getAsDouble());
        order.addProperty("HelpAmt", help);
        order.addProperty("MedMoney", med);
        if (hospital) {
            order.add("ContactPhone", facts.get("Telephone"));
            order.add("Telephone", facts.get("Telephone"));
            order.add("CoorAddress", user.get("HospName"));
            order.addProperty("DetAddress", "");
        } else {
            order.addProperty("EvalFlag", 0);
            order.addProperty("CoorAddress", customer.get("CityName").getAsString() + customer.get("AreaName").getAsString()
                    + customer.get("CoorAddress").getAsString());
            order.add("DetAddress", customer.get("Address"));
            order.add("Latitude", customer.get("Latitude"));
            order.add("Longitude", customer.get("Longitude"));
            order.addProperty("CoupAmt", 0);
            order.addProperty("ScoreVal", 0);
            order.addProperty("ScoreAmt", 0);
            order.addProperty("VideoSize", 0);
            order.addProperty("VideoDura", 0);
            order.add("TechName", user.get("TechName"));
        }
        for (String key : new String[]{"OrdersSignature", "HelpVideoPath", "VideoPhotoPath"}) order.addProperty(key, "");
        order.add("OrderImageList", new JsonArray());
        order.addProperty("Deleted", false);
        double due = due(order);
        order.addProperty("Status", due > 0.005 ? 1 : hospital ? 8 : 2);
        JsonArray newest = new JsonArray();
        newest.add(order);
        newest.addAll(all);
        call.store.orders.add(hospital ? "Hosp" : "Tech", newest);
        customer.addProperty("RemainAmt", customer.get("RemainAmt").getAsDouble() - help);
        java.time.LocalDateTime when = java.time.Instant.ofEpochMilli(at).atZone(java.time.ZoneId.systemDefault()).toLocalDateTime();
        JsonObject booking = new JsonObject();
        booking.addProperty("TechId", me);
        booking.addProperty("Day", when.toLocalDate().toEpochDay() - java.time.LocalDate.now().toEpochDay());
        booking.addProperty("Time", String.format("%02d%02d", when.getHour(), when.getMinute()));
        booking.addProperty("OrderId", id);
        call.store.worktable.getAsJsonArray("Bookings").add(booking);
        JsonObject response = new JsonObject();
        response.addProperty("OrderId", id);
        response.add("OrderNo", order.get("OrderNo"));
        response.add("Target", project.get("Target"));
        response.add("MileCost", order.get("MileCost"));
        response.add("TimeInt", order.get("TimeInt"));
        response.addProperty("ServicePrice", project.get("Price").getAsInt());
        response.addProperty("TrueAmt", due);
        response.addProperty("Num", call.num("Num"));
        response.add("ServicePhotoPath", project.get("PhotoPath"));
        response.add("Status", order.get("Status"));
        response.addProperty("TechId", me);
        return Reply.ok(response);
    }

    /**
     * The evidence of a help order's service while it is in service: at least three photos
     * (FieldVal, URLs joined by commas) or a video; it replaces what was sent before.
     */
    static void voucher(ApiServer server, String path, String kind, String idKey, String owner, int inService) {
        server.onUser(path, (call, user) -> {
            JsonObject order = null;
            for (JsonObject o : orders(call.store, kind, owner, user)) {
                if (o.get(idKey).getAsInt() == call.num("OrderId")) order = o;
            }
            if (order == null) return Reply.fail(NO_ORDER, "订单不存在");
            if (order.get("HelpFlag").getAsInt() != 1) return Reply.fail(WRONG_STATUS, "不是公益助老订单");
            if (status(order) != inService) return Reply.fail(WRONG_STATUS, "订单不在服务中");
            List<String> photos = new ArrayList<>();
            for (String url : call.str("FieldVal").split(",")) if (!url.trim().isEmpty()) photos.add(url.trim());
            if (photos.isEmpty() && call.str("HelpVideoPath").isEmpty()) return Reply.fail(WorktableApi.MISSING, "请上传照片或者视频！");
            if (!photos.isEmpty() && photos.size() < 3) return Reply.fail(WorktableApi.MISSING, "请上传至少三张照片！");
            JsonArray images = new JsonArray();
            for (int i = 0; i < photos.size(); i++) {
                JsonObject image = new JsonObject();
                image.addProperty("Id", String.valueOf(order.get(idKey).getAsInt() * 100 + i + 1));
                image.addProperty("Url", photos.get(i));
                images.add(image);
            }
            order.add("OrderImageList", images);
            order.addProperty("HelpVideoPath", call.str("HelpVideoPath"));
            order.addProperty("VideoPhotoPath", call.str("VideoPhotoPath"));
            order.addProperty("VideoDura", call.num("VideoDura"));
            order.addProperty("VideoSize", call.data.has("VideoSize") ? call.data.get("VideoSize").getAsDouble() : 0);
            order.addProperty("PhotoStatus", 1);
            return Reply.ok(null);
        });
    }

    /**
     * Paying the customer's own part of an order to pay (status 1), for the customer, on the
     * serving user's device: from the user's balance (BalAmt must be the part due), by Alipay (the
     * order string to hand to the Alipay SDK; the order stays unpaid until Alipay reports it), or
     * offline in cash. Paid orders go on to be served (visit 2, hospital 8).
     */
    static void pay(ApiServer server, String area, String kind, String idKey, String owner, String balance, String alipay, String offline) {
        int served = kind.equals("Hosp") ? 8 : 2;
        server.onUser("/api/" + area + "/" + balance, (call, user) -> {
            JsonObject order = find(call, kind, idKey, owner, user);
            if (order == null || status(order) != 1) return Reply.fail(WRONG_STATUS, "订单不是待支付状态");
            double due = due(order);
            if (Math.abs(call.data.get("BalAmt").getAsDouble() - due) > 0.005) return Reply.fail(WRONG_AMOUNT, "支付金额不正确");
            JsonObject account = MoneyApi.account(call.store, user.get("Id").getAsInt());
            if (account.get("RemainAmt").getAsDouble() < due) return Reply.fail(WRONG_AMOUNT, "余额不足");
            account.addProperty("RemainAmt", account.get("RemainAmt").getAsDouble() - due);
            order.addProperty("PayCd", 0);
            order.addProperty("Status", served);
            return Reply.ok(null);
        });
        server.onUser("/api/" + area + "/" + alipay, (call, user) -> {
            JsonObject order = find(call, kind, idKey, owner, user);
            if (order == null || status(order) != 1) return Reply.fail(WRONG_STATUS, "订单不是待支付状态");
            JsonObject response = new JsonObject();
            response.addProperty("Res", "out_trade_no=\"" + order.get("OrderNo").getAsString() + "\"&subject=\""
                    + order.get(kind.equals("Hosp") ? "ServiceName" : "ItemName").getAsString()
                    + "\"&total_fee=\"" + String.format("%.2f", due(order)) + "\"");
            return Reply.ok(response);
        });
        server.onUser("/api/" + area + "/" + offline, (call, user) -> {
            JsonObject order = find(call, kind, idKey, owner, user);
            if (order == null || status(order) != 1) return Reply.fail(WRONG_STATUS, "订单不是待支付状态");
            order.addProperty("PayCd", 3);
            order.addProperty("Status", served);
            return Reply.ok(null);
        });
    }

    /** The customer's own part: the price less the help fund (and, at a hospital, the insurance). */
    static double due(JsonObject o) {
        if (o.has("ServicePrice")) {
            return o.get("ServicePrice").getAsDouble() * o.get("Num").getAsInt() - o.get("HelpAmt").getAsDouble() - o.get("MedMoney").getAsDouble();
        }
        return o.get("ServPrice").getAsDouble() * o.get("Num").getAsInt() + o.get("MileCost").getAsDouble() - o.get("HelpAmt").getAsDouble();
    }


    /** Technician list types: -2 all, 1 to pay, 2 to serve (or in service), 3 to evaluate, 0 cancelled, -1 deletable. */
    static Predicate<JsonObject> techType(int type) {
        switch (type) {
            case 1: return o -> status(o) == 1;
            case 2: return o -> status(o) == 2 || status(o) == 3;
            case 3: return o -> status(o) == 4 && o.get("EvalFlag").getAsInt() == 0;
            case 0: return o -> status(o) == 7 || status(o) == 8;
            case -1: return o -> in(status(o), 4, 6, 7, 8);
            default: return o -> true;
        }
    }

    /** Hospital list types: 0 all, 1 to pay, 2 to serve (8, 9, 10), 7 done, -1 deletable. */
    static Predicate<JsonObject> hospType(int type) {
        switch (type) {
            case 1: return o -> status(o) == 1;
            case 2: return o -> in(status(o), 8, 9, 10);
            case 7: return o -> status(o) == 3;
            case -1: return o -> in(status(o), 3, 4, 6);
            default: return o -> true;
        }
    }

    /** Appointment list ids: -2 all, 1 booked, 2 visited, 0 cancelled, -1 deletable (visited or cancelled). */
    static Predicate<JsonObject> doctType(int id) {
        switch (id) {
            case 1: case 2: case 0: return o -> status(o) == id;
            case -1: return o -> status(o) != 1;
            default: return o -> true;
        }
    }

    /** The user's orders of one kind, not deleted, newest first. */
    static List<JsonObject> orders(Store store, String kind, String owner, JsonObject user) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : store.orders.getAsJsonArray(kind)) {
            JsonObject o = e.getAsJsonObject();
            if (o.get(owner).getAsInt() == user.get("Id").getAsInt() && !o.get("Deleted").getAsBoolean()) out.add(o);
        }
        return out;
    }

    static Reply page(ApiServer.Call call, List<JsonObject> orders, Predicate<JsonObject> type) {
        List<JsonObject> match = new ArrayList<>();
        for (JsonObject o : orders) if (type.test(o)) match.add(o);
        int from = Math.max(call.num("PageIndex") - 1, 0) * PAGE;
        JsonArray page = new JsonArray();
        for (int i = from; i < Math.min(from + PAGE, match.size()); i++) page.add(match.get(i));
        return Reply.list(page, match.size());
    }

    /** The user's order named by the call's Id, or null. */
    static JsonObject find(ApiServer.Call call, String kind, String idKey, String owner, JsonObject user) {
        for (JsonObject o : orders(call.store, kind, owner, user)) {
            if (o.get(idKey).getAsInt() == call.num("Id")) return o;
        }
        return null;
    }

    /** An appointment is with its doctor: the answer names the doctor's hospital, department and name. */
    static JsonObject appointment(JsonObject order, JsonObject doctor) {
        if (order == null) return null;
        JsonObject out = order.deepCopy();
        for (String key : new String[]{"HospName", "DepName", "DoctName"}) out.add(key, doctor.get(key));
        return out;
    }

    static Reply detail(JsonObject order) {
        return order == null ? Reply.fail(NO_ORDER, "订单不存在") : Reply.ok(order);
    }

    static Reply maySign(JsonObject order, int... from) {
        if (order == null) return Reply.fail(NO_ORDER, "订单不存在");
        if (!in(status(order), from)) return Reply.fail(WRONG_STATUS, "该订单不能签到");
        return Reply.ok(null);
    }

    /** The customer's signature (an uploaded image) starts the service. */
    static Reply sign(ApiServer.Call call, JsonObject order, int to, int... from) {
        if (call.str("PhotoPath").isEmpty()) return Reply.fail(WorktableApi.MISSING, "缺少签名");
        Reply may = maySign(order, from);
        if (may.status != ApiServer.OK) return may;
        order.addProperty("OrdersSignature", call.str("PhotoPath"));
        order.addProperty("Status", to);
        return Reply.ok(null);
    }

    static Reply move(JsonObject order, int from, int to) {
        if (order == null) return Reply.fail(NO_ORDER, "订单不存在");
        if (status(order) != from) return Reply.fail(WRONG_STATUS, "订单状态已改变");
        order.addProperty("Status", to);
        return Reply.ok(null);
    }

    /** FieldVal "id,id": all or none; only the user's finished or cancelled orders. */
    static Reply delete(ApiServer.Call call, String kind, String idKey, String owner, JsonObject user, int... deletable) {
        List<JsonObject> chosen = new ArrayList<>();
        List<JsonObject> mine = orders(call.store, kind, owner, user);
        for (String id : call.str("FieldVal").split(",")) {
            if (id.trim().isEmpty()) continue;
            JsonObject found = null;
            for (JsonObject o : mine) if (o.get(idKey).getAsString().equals(id.trim())) found = o;
            if (found == null) return Reply.fail(NO_ORDER, "订单不存在");
            if (!in(status(found), deletable)) return Reply.fail(NOT_DELETABLE, "进行中的订单不能删除");
            chosen.add(found);
        }
        if (chosen.isEmpty()) return Reply.fail(WorktableApi.MISSING, "请选择订单");
        for (JsonObject o : chosen) o.addProperty("Deleted", true);
        return Reply.ok(null);
    }

    static int status(JsonObject o) {
        return o.get("Status").getAsInt();
    }

    static boolean in(int value, int... set) {
        return Arrays.stream(set).anyMatch(v -> v == value);
    }
}
