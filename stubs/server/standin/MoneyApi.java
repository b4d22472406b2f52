/*
 * Stand-in server: income and money (/api/Income/..., the pay endpoints of /api/order, /api/liveradio,
 * /api/video, /api/videomeeting, and the course reports of /api/wyzb). Each user has an account
 * (balance, ID card images, default bank card) and income/expense records; recharges, withdrawals
 * and balance payments change them. Orders are paid by balance here, or marked paid by the payment
 * side (a test's own call to pay()); Alipay, WeChat and the bank gateway stand-ins answer unpaid.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import standin.ApiServer.Call;
import standin.ApiServer.Reply;

public final class MoneyApi {

    static final int MISSING = 2, NOT_FOUND = 3, WRONG_CODE = 3, TOO_MUCH = 141, TOO_LITTLE = 142, BAD_CARD = 143,
            PAID_ALREADY = 144, NO_BALANCE = 145;
    /** Record types, the detail screen's filter ids: 1 every income, 2 withdrawals, 3..9 by source; 10 recharges. */
    static final int INCOME = 1, WITHDRAW = 2, RECHARGE = 10;
    /** Recharge order status (PayOrderInfoBean): 1 paid, 4 unpaid. */
    static final int RECHARGE_PAID = 1, RECHARGE_UNPAID = 4;
    static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");

    private MoneyApi() {
    }

    static void register(ApiServer server) {
        server.onUser("/api/Income/GetIncomeUserInfo", (call, user) -> {
            JsonObject info = account(call.store, id(user)).deepCopy();
            info.remove("UserId");
            info.addProperty("IncomeDescriptionUrl", url(server, call.store.money.get("IncomeDescriptionUrl").getAsString()));
            return Reply.ok(info);
        });
        server.onUser("/api/Income/GetUserBalance", (call, user) ->
                Reply.ok(account(call.store, id(user)).get("RemainAmt")));
        server.onUser("/api/Income/IncomeHomePage", (call, user) -> {
            JsonObject account = account(call.store, id(user));
            TreeMap<LocalDate, Double> months = new TreeMap<>();
            double total = 0;
            for (JsonObject r : records(call.store, id(user))) {
                if (!income(r)) continue;
                LocalDate month = date(r).toLocalDate().withDayOfMonth(1);
                months.merge(month, r.get("Amt").getAsDouble(), Double::sum);
                total += r.get("Amt").getAsDouble();
            }
            List<Double> ranked = new ArrayList<>(months.values());
            ranked.sort((a, b) -> Double.compare(b, a));
            JsonArray list = new JsonArray();
            int page = Math.max(1, call.num("PageIndex")), i = 0;
            for (LocalDate month : months.descendingKeySet()) {
                if (i++ / 20 + 1 != page) continue;
                JsonObject m = new JsonObject();
                m.addProperty("IncomeMoney", months.get(month));
                m.addProperty("IncomeTime", millis(month.atStartOfDay()));
                m.addProperty("IncomeRank", ranked.indexOf(months.get(month)) + 1);
                list.add(m);
            }
            JsonObject home = new JsonObject();
            home.addProperty("IncomeDescriptionUrl", url(server, call.store.money.get("IncomeDescriptionUrl").getAsString()));
            home.addProperty("LastMonthIncome", months.getOrDefault(LocalDate.now().withDayOfMonth(1).minusMonths(1), 0.0));
            home.addProperty("TotalIncome", total);
            home.add("RemainAmt", account.get("RemainAmt"));
            home.add("IncomeMonthList", list);
            return Reply.ok(home);
        });
        // Newest first (the later of one minute's records first); BeginTime/EndTime in ms, 0 leaves that end open; TypeId 0 is every type.
        server.onUser("/api/Income/GetIncomeRecordList", (call, user) -> {
            long from = call.data.get("BeginTime").getAsLong(), to = call.data.get("EndTime").getAsLong();
            int type = call.num("TypeId"), size = Math.max(1, call.num("PageSize")), page = Math.max(1, call.num("PageIndex"));
            List<JsonObject> all = records(call.store, id(user)), found = new ArrayList<>();
            for (JsonObject r : all) {
                long at = millis(date(r));
                if ((from == 0 || at >= from) && (to == 0 || at < to) && (type == 0 || (type == INCOME ? income(r) : r.get("TypeId").getAsInt() == type))) {
                    found.add(r);
                }
            }
            found.sort((a, b) -> date(b).equals(date(a)) ? b.get("Id").getAsInt() - a.get("Id").getAsInt() : date(b).compareTo(date(a)));
            JsonArray out = new JsonArray();
            for (int i = (page - 1) * size; i < Math.min(found.size(), page * size); i++) {
                JsonObject r = found.get(i), row = new JsonObject();
                for (String key : new String[]{"Id", "Amt", "CashStatus", "SourceId", "FlowCd", "IncomeDesc"}) row.add(key, r.get(key));
                row.addProperty("SourCd", r.get("TypeId").getAsInt());
                row.addProperty("AddTime", millis(date(r)));
                row.addProperty("IncomeNo", String.format("SR%s%04d", date(r).format(DateTimeFormatter.ofPattern("yyyyMMdd")), r.get("Id").getAsInt()));
                double month = 0;
                for (JsonObject o : all) {
                    if (o.get("FlowCd").getAsInt() == 1 && date(o).getYear() == date(r).getYear() && date(o).getMonth() == date(r).getMonth()) {
                        month += o.get("Amt").getAsDouble();
                    }
                }
                row.addProperty("MonthAmtTotal", month);
                out.add(row);
            }
            return Reply.list(out, found.size());
        });
        // The withdrawal's SMS check: the code last sent to the number, used up when it matches.
        server.onUser("/api/user/ValidCaptcha", (call, user) -> {
            if (call.str("CaptchaCode").isEmpty()) return Reply.fail(MISSING, "请输入验证码");
            String sent = call.store.captchas.get(call.str("PhoneNumber"));
            if (sent == null || !sent.equals(call.str("CaptchaCode"))) return Reply.fail(WRONG_CODE, "验证码错误");
            call.store.captchas.remove(call.str("PhoneNumber"));
            return Reply.ok(null);
        });
        server.onUser("/api/Income/CreateWithdrawRecord", (call, user) -> {
            JsonObject account = account(call.store, id(user));
            double amt = call.data.get("Amt").getAsDouble();
            String card = call.str("BankCardNo").replace("-", "");
            if (call.str("UserName").isEmpty() || call.str("BankName").isEmpty() || call.str("BankSubName").isEmpty()
                    || call.num("ProvId") == 0 || call.num("CityId") == 0) {
                return Reply.fail(MISSING, "请填写完整的银行卡信息");
            }
            if (!card.matches("\\d{16,19}")) return Reply.fail(BAD_CARD, "银行卡号不正确");
            if (amt < 100) return Reply.fail(TOO_LITTLE, "提现金额不能小于100");
            if (amt > account.get("RemainAmt").getAsDouble()) return Reply.fail(TOO_MUCH, "提现金额不能大于余额");
            add(account, -amt);
            record(call.store, id(user), amt, WITHDRAW, 2, "提现到" + call.str("BankName") + "(" + card.substring(card.length() - 4) + ")");
            return Reply.ok(null);
        });

        // Recharge orders
        server.onUser("/api/order/CreateRechargeOrder", (call, user) -> {
            double amt = call.data.get("PayAmt").getAsDouble();
            if (amt <= 0 || amt > 500000) return Reply.fail(TOO_MUCH, "金额输入有误");
            JsonObject order = newOrder(call.store, "recharge", id(user), amt);
            return Reply.ok(rechargeView(order));
        });
        server.onUser("/api/order/GetRechargeOrderInfo", (call, user) -> {
            JsonObject order = order(call.store, call.num("OrderId"), id(user), "recharge");
            return order == null ? Reply.fail(NOT_FOUND, "订单不存在") : Reply.ok(rechargeView(order));
        });
        server.onUser("/api/order/AlipayRechargeOrder", (call, user) -> alipay(call, user, "OrderId", "recharge", "账户充值"));
        server.onUser("/api/order/GetWxParameter", (call, user) -> {
            JsonObject wx = new JsonObject();
            wx.addProperty("AppId", "YOUR_WEIXIN_APP_ID");
            wx.addProperty("PartnerId", "1900000109");
            wx.addProperty("PrepayId", "wx" + call.store.newToken());
            wx.addProperty("NonceStr", call.store.newToken().substring(0, 16));
            wx.addProperty("TimeStamp", String.valueOf(System.currentTimeMillis() / 1000));
            wx.addProperty("Package", "Sign=WXPay");
            // The Sign is a fresh random uppercase token, not a signature computed over the other
            // fields as WeChat Pay's app payment parameters carry. PrepayId and NonceStr are also
            // random tokens here, not values issued by WeChat.
            wx.addProperty("Sign", call.store.newToken().toUpperCase());
            return Reply.ok(wx);
        });
        // The signed fields the bank page posts to the gateway (the gateway stand-in below).
        server.onUser("/api/order/GetOrderICBCParamer", (call, user) -> {
            JsonObject order = order(call.store, call.num("orderId"), id(user), null);
            if (order == null) return Reply.fail(NOT_FOUND, "订单不存在");
            JsonObject form = new JsonObject();
            form.addProperty("interfaceName", "ICBC_WAPB_B2C");
            form.addProperty("interfaceVersion", "1.0.0.6");
            form.addProperty("tranData", java.util.Base64.getEncoder().encodeToString(("orderid=" + order.get("OrderNo").getAsString()
                    + "&amount=" + Math.round(order.get("PayAmt").getAsDouble() * 100)).getBytes(java.nio.charset.StandardCharsets.UTF_8)));
            form.addProperty("merSignMsg", call.store.newToken());
            form.addProperty("merCert", "standin");
            form.addProperty("clientType", "0");
            return Reply.ok(form);
        });
        // The bank gateway: nobody pays here, so every order stays unpaid.
        server.on("/ICBCWAPBank/servlet/ICBCWAPEBizServlet", call -> Reply.fail(NO_BALANCE, "支付未完成"));

        // Course registration fee (PayStatus 0 unpaid, 1 paid)
        server.onUser("/api/liveradio/GetCourseEnrollOrderInfo", (call, user) -> {
            JsonObject order = order(call.store, call.num("OrderId"), id(user), "course");
            return order == null ? Reply.fail(NOT_FOUND, "订单不存在") : Reply.ok(courseView(order));
        });
        server.onUser("/api/liveradio/CourseEnrollOrderPayWithBal", (call, user) -> {
            Reply bad = payWithBalance(call, user, call.num("OrderId"), "course");
            return bad != null ? bad : Reply.ok(courseView(order(call.store, call.num("OrderId"), id(user), "course")));
        });
        server.onUser("/api/liveradio/AlipayCourseEnrollOrder", (call, user) -> alipay(call, user, "OrderId", "course", "课程报名费"));
        // Video purchase, course and meeting renewals, meeting fee (Status 0 unpaid, 1 paid)
        statusOrder(server, "video", "/api/video/GetVideoOrderInfo", "OrderId", "/api/video/VideoOrderPayWithBal",
                "/api/video/AlipayVideoOrder", "OrderId", "视频费用");
        statusOrder(server, "courseRenew", "/api/liveradio/GetLiveVideoReNewOrder", "Id", "/api/liveradio/LiveVideoReNewOrderPayWithBal",
                "/api/liveradio/AlipayLiveVideoReNewOrder", "Id", "平台流量费");
        statusOrder(server, "meetingRenew", "/api/videomeeting/GetMeetingVideoReNewOrder", "Id", "/api/videomeeting/MeetingVideoReNewOrderPayWithBal",
                "/api/videomeeting/AlipayMeetingVideoReNewOrder", "Id", "平台流量费");
        statusOrder(server, "meeting", "/api/videomeeting/GetVideoMeetingOrder", "Id", "/api/videomeeting/VideoMeetingOrderPayWithBal",
                "/api/videomeeting/AlipayVideoMeetingOrder", "Id", "视频会议费用");

        // My course registrations, newest course first; ScreenBy 1 not started, 2 live, 3 ended, 4 cancelled.
        // A row's course status and sign-up are its course's, its pay status its order's.
        server.onUser("/api/liveradio/GetMyLiveRadioApplyList", (call, user) -> {
            int screen = call.num("ScreenBy"), page = Math.max(1, call.num("PageIndex"));
            List<JsonObject> found = new ArrayList<>();
            for (JsonElement e : call.store.money.getAsJsonArray("Registrations")) {
                JsonObject r = e.getAsJsonObject();
                int status = course(call.store, r).get("Status").getAsInt();
                int group = status <= 3 ? 1 : status - 2;
                if (r.get("UserId").getAsInt() == id(user) && (screen == 0 || screen == group)
                        && r.get("Title").getAsString().contains(call.str("Keywords"))) {
                    found.add(r);
                }
            }
            found.sort((a, b) -> Long.compare(course(call.store, b).get("BeiginTime").getAsLong(), course(call.store, a).get("BeiginTime").getAsLong()));
            JsonArray out = new JsonArray();
            for (int i = (page - 1) * 20; i < Math.min(found.size(), page * 20); i++) {
                JsonObject row = found.get(i).deepCopy();
                JsonObject course = course(call.store, row);
                row.add("BeiginTime", course.get("BeiginTime"));
                row.add("EndTime", course.get("EndTime"));
                row.addProperty("JoinNum", course.getAsJsonArray("Members").size());
                row.add("Status", course.get("Status"));
                row.addProperty("IsSignUp", course.getAsJsonArray("Members").contains(row.get("UserId")) ? 1 : 0);
                JsonObject order = order(call.store, row.get("OrderId").getAsInt(), id(user), "course");
                if (order != null) row.addProperty("PayStatus", order.get("Paid").getAsBoolean() ? 1 : 0);
                row.remove("UserId");
                out.add(row);
            }
            return Reply.list(out, found.size());
        });

        // Reports on a course or its speaker
        server.onUser("/api/wyzb/GetVideoReportType", (call, user) -> Reply.ok(call.store.money.get("ReportTypes")));
        server.onUser("/api/wyzb/AddVideoReportInfo", (call, user) -> {
            boolean known = false;
            for (JsonElement t : call.store.money.getAsJsonArray("ReportTypes")) {
                known |= t.getAsJsonObject().get("Id").getAsInt() == call.num("TypeId");
            }
            if (!known) return Reply.fail(MISSING, "请选择举报类型");
            if (call.str("Content").trim().isEmpty()) return Reply.fail(MISSING, "请输入举报内容");
            JsonObject report = new JsonObject();
            report.addProperty("UserId", id(user));
            report.addProperty("Id", call.num("Id"));
            report.addProperty("TypeId", call.num("TypeId"));
            report.addProperty("Content", call.str("Content"));
            call.store.money.getAsJsonArray("Reports").add(report);
            return Reply.ok(null);
        });
    }

    /** The course a registration is for (its times and members). */
    private static JsonObject course(Store store, JsonObject registration) {
        return CourseApi.course(store, registration.get("Id").getAsInt());
    }

    private static void statusOrder(ApiServer server, String kind, String info, String infoKey, String withBalance,
                                    String alipay, String alipayKey, String subject) {
        server.onUser(info, (call, user) -> {
            JsonObject order = order(call.store, call.num(infoKey), id(user), kind);
            return order == null ? Reply.fail(NOT_FOUND, "订单不存在") : Reply.ok(statusView(order));
        });
        server.onUser(withBalance, (call, user) -> {
            Reply bad = payWithBalance(call, user, call.num("OrderId"), kind);
            return bad != null ? bad : Reply.ok(statusView(order(call.store, call.num("OrderId"), id(user), kind)));
        });
        server.onUser(alipay, (call, user) -> alipay(call, user, alipayKey, kind, subject));
    }

    /** Pays the whole order from the balance (BalAmt: the balance the payer saw), which must cover it. */
    private static Reply payWithBalance(Call call, JsonObject user, int orderId, String kind) {
        JsonObject order = order(call.store, orderId, id(user), kind);
        if (order == null) return Reply.fail(NOT_FOUND, "订单不存在");
        if (order.get("Paid").getAsBoolean()) return Reply.fail(PAID_ALREADY, "订单已支付");
        Reply bad = spend(call.store, id(user), order.get("PayAmt").getAsDouble(), kind, order.get("OrderNo").getAsString());
        if (bad != null) return bad;
        paid(call.store, order);
        return null;
    }

    /** Marks an order paid; a paid course registration makes its payer a member of the course, a paid renewal extends its room. */
    static void paid(Store store, JsonObject order) {
        order.addProperty("Paid", true);
        JsonObject course = "course".equals(order.get("Kind").getAsString()) ? CourseApi.course(store, order.get("RefId").getAsInt()) : null;
        if (course != null && !course.getAsJsonArray("Members").contains(order.get("UserId"))) course.getAsJsonArray("Members").add(order.get("UserId"));
        if (order.get("Kind").getAsString().endsWith("Renew")) CourseApi.extend(store, order);
    }

    /** Takes the amount of an order of this kind from the user's balance, which must cover it; null once taken. */
    static Reply spend(Store store, int userId, double amt, String kind, String orderNo) {
        JsonObject account = account(store, userId);
        if (account.get("RemainAmt").getAsDouble() < amt) return Reply.fail(NO_BALANCE, "余额不足");
        add(account, -amt);
        record(store, userId, amt, typeOf(kind), 2, "余额支付" + orderNo);
        return null;
    }

    /** The Alipay order string of an unpaid order; the Alipay stand-in decides the outcome. */
    private static Reply alipay(Call call, JsonObject user, String key, String kind, String subject) {
        JsonObject order = order(call.store, call.num(key), id(user), kind);
        if (order == null) return Reply.fail(NOT_FOUND, "订单不存在");
        if (order.get("Paid").getAsBoolean()) return Reply.fail(PAID_ALREADY, "订单已支付");
        JsonObject res = new JsonObject();
        // The order string has only a fixed partner, the order number, the subject and the fee. It
        // lacks the sign and sign_type fields that a real Alipay order string carries, and nothing
        // here contacts Alipay.
        res.addProperty("Res", String.format("partner=\"2088000000000000\"&out_trade_no=\"%s\"&subject=\"%s\"&total_fee=\"%.2f\"",
                order.get("OrderNo").getAsString(), subject, order.get("PayAmt").getAsDouble()));
        return Reply.ok(res);
    }

    /** What the payment side reports for a paid order: it is marked paid, and a recharge is credited. */
    public static void pay(Store store, int orderId) {
        synchronized (store) {
            JsonObject order = order(store, orderId, 0, null);
            if (order == null || order.get("Paid").getAsBoolean()) return;
            paid(store, order);
            if ("recharge".equals(order.get("Kind").getAsString())) {
                add(account(store, order.get("UserId").getAsInt()), order.get("PayAmt").getAsDouble());
                record(store, order.get("UserId").getAsInt(), order.get("PayAmt").getAsDouble(), RECHARGE, 1, "账户充值");
            }
        }
    }

    /** The user's account (created empty on first use). */
    public static JsonObject account(Store store, int userId) {
        for (JsonElement e : store.money.getAsJsonArray("Accounts")) {
            if (e.getAsJsonObject().get("UserId").getAsInt() == userId) return e.getAsJsonObject();
        }
        JsonObject account = new JsonObject();
        account.addProperty("UserId", userId);
        account.addProperty("RemainAmt", 0.0);
        account.addProperty("IdCardFront", "");
        account.addProperty("IdCardBack", "");
        store.money.getAsJsonArray("Accounts").add(account);
        return account;
    }

    /** The order with that id (of that user unless 0, of that kind unless null), or null. */
    public static JsonObject order(Store store, int orderId, int userId, String kind) {
        for (JsonElement e : store.money.getAsJsonArray("Orders")) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("OrderId").getAsInt() == orderId && (userId == 0 || o.get("UserId").getAsInt() == userId)
                    && (kind == null || o.get("Kind").getAsString().equals(kind))) {
                return o;
            }
        }
        return null;
    }

    /** A new unpaid order of the user. */
    public static JsonObject newOrder(Store store, String kind, int userId, double amt) {
        JsonArray orders = store.money.getAsJsonArray("Orders");
        int id = 9000;
        for (JsonElement e : orders) id = Math.max(id, e.getAsJsonObject().get("OrderId").getAsInt());
        JsonObject order = new JsonObject();
        order.addProperty("OrderId", id + 1);
        order.addProperty("OrderNo", String.format("%s%s%04d", "video".equals(kind) ? "SP" : "CZ", LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE), id + 1));
        order.addProperty("Kind", kind);
        order.addProperty("UserId", userId);
        order.addProperty("PayAmt", amt);
        order.addProperty("Paid", false);
        orders.add(order);
        return order;
    }

    /** The user's registration of the course, made on his first sign-up with the course's fields as the seeded rows carry them
     *  (its Status and IsSignUp are the course's, filled in by the list). */
    static JsonObject registration(Store store, int userId, JsonObject course) {
        for (JsonElement e : store.money.getAsJsonArray("Registrations")) {
            JsonObject r = e.getAsJsonObject();
            if (r.get("UserId").getAsInt() == userId && r.get("Id").getAsInt() == course.get("Id").getAsInt()) return r;
        }
        JsonObject r = new JsonObject();
        r.addProperty("UserId", userId);
        for (String key : new String[]{"Id", "BrocCd", "VoipGroupName", "Title", "SpeakName", "DepName", "PostName",
                "FeeFlag", "CourPrice", "AutoCancFlag"}) {
            r.add(key, course.get(key));
        }
        r.addProperty("OrderId", 0);
        r.addProperty("SpeakPath", course.has("SpeakPath") ? course.get("SpeakPath").getAsString() : "");
        r.addProperty("CoverPath", "");
        store.money.getAsJsonArray("Registrations").add(r);
        return r;
    }

    /** The user's records, in store order. */
    public static List<JsonObject> records(Store store, int userId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : store.money.getAsJsonArray("Records")) {
            if (e.getAsJsonObject().get("UserId").getAsInt() == userId) out.add(e.getAsJsonObject());
        }
        return out;
    }

    private static void record(Store store, int userId, double amt, int type, int flow, String desc) {
        JsonArray records = store.money.getAsJsonArray("Records");
        JsonObject r = new JsonObject();
        r.addProperty("Id", records.size() + 1);
        r.addProperty("UserId", userId);
        r.addProperty("Amt", amt);
        r.addProperty("Date", LocalDateTime.now().format(DATE));
        r.addProperty("TypeId", type);
        r.addProperty("FlowCd", flow);
        r.addProperty("CashStatus", 0);
        r.addProperty("SourceId", 0);
        r.addProperty("IncomeDesc", desc);
        records.add(r);
    }

    /** Money earned: an inflow that is not a recharge. */
    private static boolean income(JsonObject record) {
        return record.get("FlowCd").getAsInt() == 1 && record.get("TypeId").getAsInt() != RECHARGE;
    }

    private static int typeOf(String kind) {
        switch (kind) {
            case "course": return 7;
            case "video": return 6;
            case "meeting": return 8;
            default: return 9;
        }
    }

    private static void add(JsonObject account, double amt) {
        account.addProperty("RemainAmt", Math.round((account.get("RemainAmt").getAsDouble() + amt) * 100) / 100.0);
    }

    private static JsonObject rechargeView(JsonObject order) {
        JsonObject v = new JsonObject();
        v.add("OrderId", order.get("OrderId"));
        v.add("OrderNo", order.get("OrderNo"));
        v.add("PayAmt", order.get("PayAmt"));
        v.add("MembId", order.get("UserId"));
        v.add("PayerId", order.get("UserId"));
        int status = order.get("Paid").getAsBoolean() ? RECHARGE_PAID : RECHARGE_UNPAID;
        v.addProperty("PayStatus", status);
        v.addProperty("Status", status);
        return v;
    }

    static JsonObject courseView(JsonObject order) {
        JsonObject v = new JsonObject();
        v.add("OrderId", order.get("OrderId"));
        v.add("OrderNo", order.get("OrderNo"));
        v.add("PayAmt", order.get("PayAmt"));
        v.addProperty("PayStatus", order.get("Paid").getAsBoolean() ? 1 : 0);
        return v;
    }

    private static JsonObject statusView(JsonObject order) {
        JsonObject v = courseView(order);
        v.remove("PayStatus");
        v.addProperty("Status", order.get("Paid").getAsBoolean() ? 1 : 0);
        return v;
    }

    private static int id(JsonObject user) {
        return user.get("Id").getAsInt();
    }

    private static LocalDateTime date(JsonObject record) {
        return LocalDateTime.parse(record.get("Date").getAsString(), DATE);
    }

    static long millis(LocalDateTime at) {
        return at.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    private static String url(ApiServer server, String path) {
        return "http://127.0.0.1:" + server.port() + path;
    }
}
