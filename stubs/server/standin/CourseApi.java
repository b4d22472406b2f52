/*
 * Stand-in server: live courses and video meetings (/api/liveradio/..., /api/wyzb/...,
 * /api/videomeeting/...). Courses are seeded in courses.json with times in minutes from the
 * server's start (BeginMin, DuraMin, CloseMin = sign-up closes this long before the start); a
 * course's speaker sees it among his launched courses, the platform lists the approved ones,
 * members are users who signed up. The live room answers the room and stream addresses, the
 * speaker ends it (income and minutes from the store) and reports the flow used. A discussion
 * group's video meeting is created with its unpaid fee order. A course group's messages are kept with the course.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import standin.ApiServer.Reply;

public final class CourseApi {

    static final int MISSING = 2, NO_SUCH = 140, CONFLICT = 141, NOT_SPEAKER = 142, NOT_NOW = 143;
    static final int EXAMINE = 0, SIGN_UP = 2, READY = 3, LIVE = 4, ENDED = 5, CANCELLED = 6;
    static final int MEETING_ENDED = 3, MEETING_CANCELLED = 4;
    static final long MINUTE = 60000L;

    private CourseApi() {
    }

    static void register(ApiServer server) {
        // Approved courses, newest start first, whose title holds the keywords.
        server.onUser("/api/liveradio/GetLiveRadioHomeList", (call, user) -> page(call, approved(call.store, user, call.str("Keywords"))));
        server.onUser("/api/liveradio/GetLiveRadioDetail", (call, user) -> {
            JsonObject c = course(call.store, call.num("Id"));
            if (c == null) return Reply.fail(NO_SUCH, "课程不存在");
            JsonObject out = listed(c, user);
            for (String key : new String[]{"CoutDesc", "Exp", "HospName", "CheckStatus", "RejReason", "IsPayment", "PeopId", "AutoCancFlag"}) {
                out.add(key, c.get(key));
            }
            int joined = c.getAsJsonArray("Members").size();
            double all = joined * c.get("CourPrice").getAsDouble(), flow = flowFee(call.store, c);
            out.addProperty("CountDown", System.currentTimeMillis());
            out.addProperty("Difference", minutes(c));
            out.addProperty("AllAmt", all);
            out.addProperty("PerAmt", flow);
            out.addProperty("IncomeAmt", Math.max(0, all - flow));
            return Reply.ok(out);
        });
        // The speaker's own courses, newest start first; ScreenBy: 0 all, 1 signing up or ready, 2 under review, 3 refused.
        server.onUser("/api/liveradio/GetMyLaunchLiveRadioList", (call, user) -> {
            java.util.List<JsonObject> found = new java.util.ArrayList<>();
            int by = call.num("ScreenBy");
            for (JsonObject c : courses(call.store)) {
                int check = c.get("CheckStatus").getAsInt(), status = c.get("Status").getAsInt();
                boolean shown = by == 0 || by == 1 && check == 1 && status >= 1 && status <= READY
                        || by == 2 && check == 0 || by == 3 && check == 3;
                if (c.get("SpeakId").getAsInt() == user.get("Id").getAsInt() && shown) {
                    JsonObject row = listed(c, user);
                    row.add("CheckStatus", c.get("CheckStatus"));
                    row.add("IsPayment", c.get("IsPayment"));
                    row.add("RejReason", c.get("RejReason"));
                    found.add(row);
                }
            }
            found.sort((a, b) -> Long.compare(b.get("BeiginTime").getAsLong(), a.get("BeiginTime").getAsLong()));
            return page(call, found);
        });
        server.onUser("/api/liveradio/GetLiveRadioMemberList", (call, user) -> {
            JsonObject c = course(call.store, call.num("Id"));
            if (c == null) return Reply.fail(NO_SUCH, "课程不存在");
            java.util.List<JsonObject> found = new java.util.ArrayList<>();
            for (JsonElement m : c.getAsJsonArray("Members")) {
                JsonObject u = userById(call.store, m.getAsInt());
                JsonObject row = new JsonObject();
                row.addProperty("MemberId", m.getAsInt());
                row.add("MemberCd", u.get("AcctCd"));
                row.add("MembName", u.has("DoctName") ? u.get("DoctName") : u.get("TechName"));
                row.add("VoipAccount", u.get("VoipAccount"));
                row.add("PhotoPath", u.get("PhotoPath"));
                row.addProperty("OnlineStatus", contains(c, "Online", m.getAsInt()) ? 1 : 0);
                row.addProperty("GagFlag", contains(c, "Gagged", m.getAsInt()) ? 1 : 0);
                found.add(row);
            }
            return page(call, found);
        });
        // Type 3 mutes and 2 unmutes the members listed, 1 mutes and 0 unmutes everyone.
        server.onUser("/api/liveradio/CourseMemberChangeGagFlag", (call, user) -> {
            JsonObject c = course(call.store, call.num("CrtVideoId"));
            if (c == null) return Reply.fail(NO_SUCH, "课程不存在");
            if (c.get("SpeakId").getAsInt() != user.get("Id").getAsInt()) return Reply.fail(NOT_SPEAKER, "只有主讲人可以禁言");
            int type = call.num("Type");
            JsonArray gagged = new JsonArray();
            for (JsonElement m : c.getAsJsonArray("Members")) {
                boolean listed = type >= 2 && (call.str("ManaIdList") + "," + call.str("TechIdList")).matches("(.*,)?" + m.getAsInt() + "(,.*)?");
                boolean was = contains(c, "Gagged", m.getAsInt());
                if (type == 1 || type == 3 && (listed || was) || type == 2 && was && !listed) gagged.add(m);
            }
            c.add("Gagged", gagged);
            return Reply.ok(null);
        });
        // A course group's message, kept with the course; its speaker and members write there.
        server.onUser("/api/liveradio/SendCourseMessage", (call, user) -> {
            JsonObject c = course(call.store, call.num("CrtVideoId"));
            if (c == null) return Reply.fail(NO_SUCH, "课程不存在");
            int id = user.get("Id").getAsInt();
            if (c.get("SpeakId").getAsInt() != id && !contains(c, "Members", id)) return Reply.fail(NOT_SPEAKER, "您不是该课程的成员");
            if (call.str("Content").isEmpty()) return Reply.fail(MISSING, "消息内容为空");
            if (!c.has("Messages")) c.add("Messages", new JsonArray());
            JsonObject message = call.data.deepCopy();
            message.addProperty("SenderId", id);
            message.addProperty("Time", System.currentTimeMillis());
            c.getAsJsonArray("Messages").add(message);
            return Reply.ok(null);
        });
        server.onUser("/api/liveradio/GetLiveRadioCostUnitPrice", (call, user) -> Reply.ok(call.store.courses.get("UnitPrice")));
        server.onUser("/api/liveradio/GetLiveRadioPeopRangeList", (call, user) -> Reply.ok(call.store.courses.getAsJsonArray("PeopRanges")));
        server.onUser("/api/liveradio/GetLiveRadioApplyTimeIsConflict", (call, user) -> {
            if (!call.data.has("BeiginTime") || !call.data.has("EndTime")) return Reply.fail(MISSING, "缺少时间");
            JsonObject c = conflict(call.store, user, call.data.get("BeiginTime").getAsLong(), call.data.get("EndTime").getAsLong(), 0);
            return c == null ? Reply.ok(null) : Reply.fail(CONFLICT, "与您的课程《" + c.get("Title").getAsString() + "》时间冲突");
        });
        // A new course (Id 0) or a refused one sent again goes to review.
        server.onUser("/api/liveradio/AddLiveRadioApply", (call, user) -> {
            long begin = call.data.get("BeginTime").getAsLong(), end = call.data.get("EndTime").getAsLong();
            if (call.str("Title").isEmpty() || begin <= System.currentTimeMillis() || end <= begin) return Reply.fail(MISSING, "课程信息不完整");
            if (conflict(call.store, user, begin, end, call.num("Id")) != null) return Reply.fail(CONFLICT, "与您的其他课程时间冲突");
            JsonObject c = call.num("Id") == 0 ? null : course(call.store, call.num("Id"));
            if (c == null) {
                int max = 0;
                for (JsonObject o : courses(call.store)) max = Math.max(max, o.get("Id").getAsInt());
                c = new JsonObject();
                c.addProperty("Id", max + 1);
                c.add("Members", new JsonArray());
                c.addProperty("RoomId", "room" + (max + 1));
                call.store.courses.getAsJsonArray("Courses").add(c);
            }
            for (String key : new String[]{"Title", "CoutDesc", "Exp", "FeeFlag", "CourPrice", "BrocCd", "VoipGroupName", "AutoCancFlag", "CterCd", "PeopRangeId"}) {
                c.add(key, call.data.get(key));
            }
            c.addProperty("BeiginTime", begin);
            c.addProperty("EndTime", end);
            c.add("CloseTime", call.data.get("CloseTime"));
            c.addProperty("PeopId", call.num("PeopRangeId"));
            c.add("SpeakId", user.get("Id"));
            c.addProperty("SpeakCd", user.get("AcctCd").getAsInt() == 3 ? 3 : 2);
            c.add("SpeakName", user.has("DoctName") ? user.get("DoctName") : user.get("TechName"));
            for (String key : new String[]{"DepName", "PostName", "HospName", "PhotoPath"}) c.add(key.equals("PhotoPath") ? "SpeakPath" : key, user.get(key));
            c.addProperty("Status", EXAMINE);
            c.addProperty("CheckStatus", 0);
            c.addProperty("RejReason", "");
            c.addProperty("IsPayment", 0);
            return Reply.ok(null);
        });
        // The flow fee: minutes x unit price x (members + speaker).
        server.onUser("/api/liveradio/CreateLiveRadioOrder", (call, user) -> {
            JsonObject c = course(call.store, call.num("CrtVideoId"));
            if (c == null) return Reply.fail(NO_SUCH, "课程不存在");
            if (c.get("SpeakId").getAsInt() != user.get("Id").getAsInt()) return Reply.fail(NOT_SPEAKER, "只有主讲人可以支付流量费");
            JsonArray orders = orders(call.store);
            JsonObject order = new JsonObject();
            order.addProperty("OrderId", 5000 + orders.size() + 1);
            order.addProperty("OrderNo", "LR" + (5000 + orders.size() + 1));
            order.add("CrtVideoId", c.get("Id"));
            order.addProperty("PayAmt", flowFee(call.store, c));
            order.addProperty("PayStatus", 0);
            orders.add(order);
            return Reply.ok(order);
        });
        // Signing up for a course while it is open (Status 1) is the user's registration of it (MoneyApi's 我的报名):
        // his order of the course is answered again; else a new order at the course's price, paid at once when the
        // course is free (he joins it then), on the registration-fee pay screen otherwise (he joins when it is paid).
        server.onUser("/api/liveradio/CreateCourseEnrollOrder", (call, user) -> {
            JsonObject c = course(call.store, call.num("CrtVideoId"));
            if (c == null) return Reply.fail(NO_SUCH, "课程不存在");
            if (c.get("Status").getAsInt() != 1) return Reply.fail(NOT_NOW, "课程不在报名中");
            int id = user.get("Id").getAsInt();
            JsonObject mine = MoneyApi.registration(call.store, id, c);
            JsonObject order = MoneyApi.order(call.store, mine.get("OrderId").getAsInt(), id, "course");
            if (order == null) {
                boolean free = c.get("FeeFlag").getAsInt() == 0;
                order = MoneyApi.newOrder(call.store, "course", id, free ? 0 : c.get("CourPrice").getAsDouble());
                order.add("RefId", c.get("Id"));
                mine.add("OrderId", order.get("OrderId"));
                if (free) MoneyApi.paid(call.store, order);
            }
            JsonObject out = MoneyApi.courseView(order);
            out.add("CrtVideoId", c.get("Id"));
            out.addProperty("MembId", id);
            out.addProperty("PayerId", id);
            return Reply.ok(out);
        });
        // More time for a running course or meeting: minutes x unit price x people in the room (a course counts its speaker).
        server.onUser("/api/liveradio/CreateLiveVideoReNewOrder", (call, user) -> renew(call, user, course(call.store, call.num("CrtVideoId")), "SpeakId", 1));
        server.onUser("/api/videomeeting/CreateMeetingVideoReNewOrder", (call, user) -> renew(call, user, meeting(call.store, call.num("CrtVideoId")), "CreatorId", 0));
        // A discussion group's video meeting: estimated minutes x unit price x the group's members, paid before it starts.
        server.onUser("/api/videomeeting/CreateVideoMeetingOrder", (call, user) -> {
            JsonObject group = GroupApi.group(call.store, call.num("GroupId"));
            if (group == null) return Reply.fail(NO_SUCH, "讨论组不存在");
            if (call.num("EstmDura") <= 0) return Reply.fail(MISSING, "请选择会议时长");
            JsonArray meetings = call.store.courses.getAsJsonArray("Meetings");
            int id = 0;
            for (JsonElement e : meetings) id = Math.max(id, e.getAsJsonObject().get("Id").getAsInt());
            JsonObject meeting = new JsonObject();
            meeting.addProperty("Id", id + 1);
            meeting.add("Title", group.get("Name"));
            meeting.addProperty("BeiginTime", System.currentTimeMillis());
            meeting.addProperty("EndTime", System.currentTimeMillis() + call.num("EstmDura") * MINUTE);
            meeting.addProperty("Status", 1);
            meeting.add("CreatorId", user.get("Id"));
            meeting.addProperty("GroupId", call.num("GroupId"));
            meeting.addProperty("RoomId", "room" + (id + 1));
            meeting.add("Members", new JsonArray());
            meetings.add(meeting);
            double amt = Math.round(call.num("EstmDura") * call.store.courses.get("UnitPrice").getAsDouble()
                    * group.getAsJsonArray("Members").size() * 100) / 100.0;
            JsonObject order = MoneyApi.newOrder(call.store, "meeting", user.get("Id").getAsInt(), amt);
            order.addProperty("RefId", id + 1);
            JsonObject out = new JsonObject();
            out.add("OrderId", order.get("OrderId"));
            out.add("OrderNo", order.get("OrderNo"));
            out.add("PayAmt", order.get("PayAmt"));
            out.addProperty("CrtVideoId", id + 1);
            out.addProperty("Status", 0);
            return Reply.ok(out);
        });
        server.onUser("/api/liveradio/GetLiveRadioSettlement", (call, user) -> {
            JsonObject c = course(call.store, call.num("CrtVideoId"));
            if (c == null) return Reply.fail(NO_SUCH, "课程不存在");
            JsonObject out = new JsonObject();
            out.addProperty("Difference", minutes(c));
            out.addProperty("JoinNum", c.getAsJsonArray("Members").size());
            out.addProperty("PriceDesc", call.store.courses.get("UnitPrice").getAsDouble() + "元/人/分钟");
            out.addProperty("PayPrice", flowFee(call.store, c));
            return Reply.ok(out);
        });
        server.onUser("/api/liveradio/AlipayLiveRadioOrder", (call, user) -> {
            JsonObject order = order(call.store, call.num("OrderId"));
            if (order == null) return Reply.fail(NO_SUCH, "订单不存在");
            JsonObject out = new JsonObject();
            out.addProperty("Res", "out_trade_no=\"" + order.get("OrderNo").getAsString() + "\"&total_fee=\"" + order.get("PayAmt").getAsDouble() + "\"");
            return Reply.ok(out);
        });
        // The flow fee paid from the speaker's balance; the answer's Status is 1 once paid.
        server.onUser("/api/liveradio/LiveRadioOrderPayWithBal", (call, user) -> {
            JsonObject order = order(call.store, call.num("OrderId"));
            if (order == null) return Reply.fail(NO_SUCH, "订单不存在");
            JsonObject c = course(call.store, order.get("CrtVideoId").getAsInt());
            if (c.get("SpeakId").getAsInt() != user.get("Id").getAsInt()) return Reply.fail(NOT_SPEAKER, "只有主讲人可以支付流量费");
            if (order.get("PayStatus").getAsInt() != 0) return Reply.fail(MoneyApi.PAID_ALREADY, "订单已支付");
            Reply bad = MoneyApi.spend(call.store, user.get("Id").getAsInt(), order.get("PayAmt").getAsDouble(), "course",
                    order.get("OrderNo").getAsString());
            if (bad != null) return bad;
            order.addProperty("PayStatus", 1);
            c.addProperty("IsPayment", 1);
            JsonObject out = order.deepCopy();
            out.addProperty("Status", 1);
            return Reply.ok(out);
        });
        server.onUser("/api/liveradio/GetLiveRadioOrderInfo", (call, user) -> {
            JsonObject order = order(call.store, call.num("OrderId"));
            return order == null ? Reply.fail(NO_SUCH, "订单不存在") : Reply.ok(order);
        });
        // The consultation group of a picture-and-voice course: its speaker and times, for the speaker and members.
        server.onUser("/api/liveradio/GetLiveUserInfoByLiveId", (call, user) -> {
            JsonObject c = course(call.store, call.num("Id"));
            if (c == null) return Reply.fail(NO_SUCH, "课程不存在");
            boolean speaker = c.get("SpeakId").getAsInt() == user.get("Id").getAsInt();
            if (!speaker && !contains(c, "Members", user.get("Id").getAsInt())) return Reply.fail(NOT_SPEAKER, "您未报名该课程");
            JsonObject out = new JsonObject();
            out.addProperty("UserCd", speaker ? 1 : 2);
            out.add("UserId", c.get("SpeakId"));
            out.add("Title", c.get("Title"));
            out.add("VoipAccount", userById(call.store, c.get("SpeakId").getAsInt()).get("VoipAccount"));
            out.addProperty("ServTime", 0);
            out.add("BeiginTime", c.get("BeiginTime"));
            out.add("EndTime", c.get("EndTime"));
            out.addProperty("CurrentTime", System.currentTimeMillis());
            return Reply.ok(out);
        });
        // The room of a course: the speaker gets the push address, members the pull address.
        server.onUser("/api/wyzb/GetWyChannelDetail", (call, user) -> {
            JsonObject c = course(call.store, call.num("Id"));
            if (c == null) return Reply.fail(NO_SUCH, "课程不存在");
            boolean speaker = c.get("SpeakId").getAsInt() == user.get("Id").getAsInt();
            if (!speaker && !contains(c, "Members", user.get("Id").getAsInt())) return Reply.fail(NOT_SPEAKER, "您未报名该课程");
            return Reply.ok(channel(server, call.store, c, userById(call.store, c.get("SpeakId").getAsInt()), speaker));
        });
        server.onUser("/api/wyzb/GetMeetingWyChannelDetail", (call, user) -> {
            JsonObject m = meeting(call.store, call.num("Id"));
            if (m == null) return Reply.fail(NO_SUCH, "会议不存在");
            boolean creator = m.get("CreatorId").getAsInt() == user.get("Id").getAsInt();
            if (!creator && !contains(m, "Members", user.get("Id").getAsInt())) return Reply.fail(NOT_SPEAKER, "您不在该会议中");
            return Reply.ok(channel(server, call.store, m, userById(call.store, m.get("CreatorId").getAsInt()), creator));
        });
        server.onUser("/api/liveradio/LiveRadioEnd", (call, user) -> {
            JsonObject c = course(call.store, call.num("CrtVideoId"));
            if (c == null) return Reply.fail(NO_SUCH, "课程不存在");
            if (c.get("SpeakId").getAsInt() != user.get("Id").getAsInt()) return Reply.fail(NOT_SPEAKER, "只有主讲人可以结束直播");
            if (c.get("Status").getAsInt() != LIVE) return Reply.fail(NOT_NOW, "直播未在进行中");
            c.addProperty("Status", ENDED);
            c.addProperty("LivedMin", Math.max(0, (System.currentTimeMillis() - c.get("BeiginTime").getAsLong()) / MINUTE));
            return Reply.ok(ended(c, c.get("CourPrice").getAsDouble(), call.store.courses.get("Commission").getAsDouble()));
        });
        server.onUser("/api/videomeeting/VideoMeetingEnd", (call, user) -> {
            JsonObject m = meeting(call.store, call.num("CrtVideoId"));
            if (m == null) return Reply.fail(NO_SUCH, "会议不存在");
            if (m.get("CreatorId").getAsInt() != user.get("Id").getAsInt()) return Reply.fail(NOT_SPEAKER, "只有发起人可以结束会议");
            if (m.get("Status").getAsInt() >= MEETING_ENDED) return Reply.fail(NOT_NOW, "会议已结束");
            m.addProperty("Status", MEETING_ENDED);
            m.addProperty("LivedMin", Math.max(0, (System.currentTimeMillis() - m.get("BeiginTime").getAsLong()) / MINUTE));
            return Reply.ok(ended(m, 0, 0));
        });
        // Flow used in the room, by the room (course or meeting) and kind (1 meeting).
        server.onUser("/api/wyzb/AddWyFlowRecord", (call, user) -> {
            JsonObject room = call.num("Type") == 1 ? meeting(call.store, call.num("Id")) : course(call.store, call.num("Id"));
            if (room == null) return Reply.fail(NO_SUCH, "直播不存在");
            if (!room.has("FlowRecords")) room.add("FlowRecords", new JsonArray());
            JsonObject record = new JsonObject();
            record.add("UserId", user.get("Id"));
            record.add("UseFlow", call.data.get("UseFlow"));
            record.addProperty("JoinDura", call.num("JoinDura"));
            room.getAsJsonArray("FlowRecords").add(record);
            return Reply.ok(null);
        });
    }

    /** The renewal is paid on its pay screen (MoneyApi's orders); once paid the room lasts TimeDura minutes longer. */
    private static Reply renew(ApiServer.Call call, JsonObject user, JsonObject room, String owner, int extra) {
        if (room == null) return Reply.fail(NO_SUCH, "直播不存在");
        if (room.get(owner).getAsInt() != user.get("Id").getAsInt()) return Reply.fail(NOT_SPEAKER, "只有主讲人可以延长时间");
        if (call.num("TimeDura") <= 0) return Reply.fail(MISSING, "请选择延长时长");
        JsonObject order = MoneyApi.newOrder(call.store, extra == 1 ? "courseRenew" : "meetingRenew", user.get("Id").getAsInt(),
                Math.round(call.num("TimeDura") * call.store.courses.get("UnitPrice").getAsDouble()
                * (room.getAsJsonArray("Members").size() + extra) * 100) / 100.0);
        order.add("RefId", room.get("Id"));
        order.addProperty("TimeDura", call.num("TimeDura"));
        JsonObject out = new JsonObject();
        for (String key : new String[]{"OrderId", "OrderNo", "PayAmt", "TimeDura"}) out.add(key, order.get(key));
        out.add("CrtVideoId", room.get("Id"));
        out.addProperty("PayStatus", 0);
        return Reply.ok(out);
    }

    /** A paid renewal: its course or meeting ends TimeDura minutes later. */
    static void extend(Store store, JsonObject order) {
        JsonObject room = "courseRenew".equals(order.get("Kind").getAsString()) ? course(store, order.get("RefId").getAsInt())
                : meeting(store, order.get("RefId").getAsInt());
        room.addProperty("EndTime", room.get("EndTime").getAsLong() + order.get("TimeDura").getAsInt() * MINUTE);
        if (room.has("DuraMin")) room.addProperty("DuraMin", room.get("DuraMin").getAsInt() + order.get("TimeDura").getAsInt());
    }

    /** Approved courses whose title holds the keywords, as this user sees them, newest start first (also the home page's lives). */
    static java.util.List<JsonObject> approved(Store store, JsonObject user, String keywords) {
        java.util.List<JsonObject> found = new java.util.ArrayList<>();
        for (JsonObject c : courses(store)) {
            if (c.get("CheckStatus").getAsInt() == 1 && c.get("Title").getAsString().contains(keywords)) found.add(listed(c, user));
        }
        found.sort((a, b) -> Long.compare(b.get("BeiginTime").getAsLong(), a.get("BeiginTime").getAsLong()));
        return found;
    }

    /** The courses, their times made absolute (from the server's start) on first use. */
    static java.util.List<JsonObject> courses(Store store) {
        java.util.List<JsonObject> out = new java.util.ArrayList<>();
        for (JsonElement e : store.courses.getAsJsonArray("Courses")) out.add(timed(store, e.getAsJsonObject()));
        return out;
    }

    public static JsonObject course(Store store, int id) {
        for (JsonObject c : courses(store)) if (c.get("Id").getAsInt() == id) return c;
        return null;
    }

    public static JsonObject meeting(Store store, int id) {
        for (JsonElement e : store.courses.getAsJsonArray("Meetings")) {
            if (e.getAsJsonObject().get("Id").getAsInt() == id) return timed(store, e.getAsJsonObject());
        }
        return null;
    }

    private static JsonObject timed(Store store, JsonObject c) {
        if (!c.has("BeiginTime")) {
            long begin = store.courses.get("Base").getAsLong() + c.get("BeginMin").getAsLong() * MINUTE;
            c.addProperty("BeiginTime", begin);
            c.addProperty("EndTime", begin + c.get("DuraMin").getAsLong() * MINUTE);
            if (c.has("CloseMin")) c.addProperty("CloseTime", begin - c.get("CloseMin").getAsLong() * MINUTE);
        }
        return c;
    }

    /** A course as the lists show it to this user. */
    private static JsonObject listed(JsonObject c, JsonObject user) {
        JsonObject out = new JsonObject();
        for (String key : new String[]{"Id", "Title", "BeiginTime", "EndTime", "CloseTime", "FeeFlag", "CourPrice", "SpeakName",
                "DepName", "PostName", "Status", "BrocCd", "VoipGroupName", "SpeakId", "SpeakCd"}) {
            out.add(key, c.get(key));
        }
        out.addProperty("CoverPath", "");
        out.addProperty("SpeakPath", c.has("SpeakPath") ? c.get("SpeakPath").getAsString() : "");
        out.addProperty("JoinNum", c.getAsJsonArray("Members").size());
        out.addProperty("IsSignUp", contains(c, "Members", user.get("Id").getAsInt()) ? 1 : 0);
        return out;
    }

    private static JsonObject channel(ApiServer server, Store store, JsonObject room, JsonObject owner, boolean own) {
        JsonObject out = new JsonObject();
        for (String key : new String[]{"Id", "Title", "BeiginTime", "EndTime", "Status", "RoomId"}) out.add(key, room.get(key));
        String base = "http://127.0.0.1:" + server.port() + "/live/" + room.get("RoomId").getAsString();
        out.addProperty("CoverPath", "");
        out.add("SpeakName", owner.has("DoctName") ? owner.get("DoctName") : owner.get("TechName"));
        out.addProperty("JoinNum", room.getAsJsonArray("Members").size());
        out.add("RoomCreator", owner.get("YunAcct"));
        out.addProperty("ChanId", "chan" + room.get("Id").getAsInt());
        out.addProperty("PushUrl", own ? "rtmp://127.0.0.1/live/" + room.get("RoomId").getAsString() : "");
        out.addProperty("HttpPullUrl", base + ".flv");
        out.addProperty("HlsPullUrl", base + ".m3u8");
        out.addProperty("RtmpPullUrl", "rtmp://127.0.0.1/live/" + room.get("RoomId").getAsString());
        out.addProperty("RoomName", room.get("Title").getAsString());
        out.addProperty("CurrentTime", System.currentTimeMillis());
        return out;
    }

    /** What the end screens show: minutes lived, members, the platform's share of the income, the income. */
    private static JsonObject ended(JsonObject room, double price, double commission) {
        int joined = room.getAsJsonArray("Members").size();
        JsonObject out = new JsonObject();
        out.addProperty("Difference", room.get("LivedMin").getAsInt());
        out.addProperty("JoinNum", joined);
        out.addProperty("Percent", commission);
        out.addProperty("TotalAmt", joined * price);
        return out;
    }

    private static int minutes(JsonObject c) {
        return c.has("LivedMin") ? c.get("LivedMin").getAsInt() : c.get("DuraMin") != null ? c.get("DuraMin").getAsInt()
                : (int) ((c.get("EndTime").getAsLong() - c.get("BeiginTime").getAsLong()) / MINUTE);
    }

    private static double flowFee(Store store, JsonObject c) {
        return Math.round(minutes(c) * store.courses.get("UnitPrice").getAsDouble() * (c.getAsJsonArray("Members").size() + 1) * 100) / 100.0;
    }

    /** Another course of this speaker overlapping [begin, end), or null. */
    private static JsonObject conflict(Store store, JsonObject user, long begin, long end, int except) {
        for (JsonObject c : courses(store)) {
            int status = c.get("Status").getAsInt();
            if (c.get("SpeakId").getAsInt() == user.get("Id").getAsInt() && c.get("Id").getAsInt() != except
                    && status != ENDED && status != CANCELLED && c.get("CheckStatus").getAsInt() != 3
                    && begin < c.get("EndTime").getAsLong() && c.get("BeiginTime").getAsLong() < end) {
                return c;
            }
        }
        return null;
    }

    private static JsonArray orders(Store store) {
        if (!store.courses.has("Orders")) store.courses.add("Orders", new JsonArray());
        return store.courses.getAsJsonArray("Orders");
    }

    private static JsonObject order(Store store, int id) {
        for (JsonElement e : orders(store)) if (e.getAsJsonObject().get("OrderId").getAsInt() == id) return e.getAsJsonObject();
        return null;
    }

    private static boolean contains(JsonObject o, String key, int id) {
        if (!o.has(key)) return false;
        for (JsonElement e : o.getAsJsonArray(key)) if (e.getAsInt() == id) return true;
        return false;
    }

    static JsonObject userById(Store store, int id) {
        for (JsonObject u : store.users) if (u.get("Id").getAsInt() == id) return u;
        return null;
    }

    private static Reply page(ApiServer.Call call, java.util.List<JsonObject> all) {
        int size = call.num("PageSize") == 0 ? 10 : call.num("PageSize"), from = (Math.max(1, call.num("PageIndex")) - 1) * size;
        JsonArray out = new JsonArray();
        for (int i = from; i < all.size() && i < from + size; i++) out.add(all.get(i));
        return Reply.list(out, all.size());
    }
}
