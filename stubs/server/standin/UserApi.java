/*
 * Stand-in server: the account endpoints (/api/user/...): login, registration with an SMS code,
 * password reset and change, logout, the profile status gate and cache clearing.
 */
package standin;

import com.google.gson.JsonObject;

import standin.ApiServer.Reply;

final class UserApi {

    static final int REGISTERED = 1, MISSING = 2, WRONG_CODE = 3, INVALID_PHONE = 6, WRONG_PASSWORD = 4;

    private UserApi() {
    }

    static void register(ApiServer server) {
        server.on("/api/user/PhoneLogin", call -> {
            JsonObject user = call.store.user(call.str("PhoneNumber"), call.num("TypeId"));
            if (user == null) return Reply.fail(INVALID_PHONE, "该手机号码未注册");
            if (!user.get("Password").getAsString().equalsIgnoreCase(call.str("Password"))) {
                return Reply.fail(WRONG_PASSWORD, "密码错误");
            }
            user.addProperty("Token", call.store.newToken());
            return Reply.ok(Store.visible(user));
        });
        // Status 0: the number is new, and the registration code is sent to it.
        server.on("/api/user/GetNewPhoneValid", call -> {
            String phone = call.str("PhoneNumber");
            if (!phone.matches("1\\d{10}")) return Reply.fail(INVALID_PHONE, "手机号码格式不正确");
            if (call.store.user(phone, call.num("TypeId")) != null) return Reply.fail(REGISTERED, "该手机号码已注册");
            call.store.newCaptcha(phone);
            return Reply.ok(null);
        });
        server.on("/api/user/SendCaptCha", call -> {
            String phone = call.str("PhoneNumber");
            if (!phone.matches("1\\d{10}")) return Reply.fail(INVALID_PHONE, "手机号码格式不正确");
            call.store.newCaptcha(phone);
            return Reply.ok(null);
        });
        server.on("/api/user/PhoneRegister", call -> {
            String phone = call.str("PhoneNumber");
            int typeId = call.num("TypeId");
            if (call.store.user(phone, typeId) != null) return Reply.fail(REGISTERED, "该手机号码已注册");
            Reply bad = checkCode(call);
            if (bad != null) return bad;
            JsonObject user = new JsonObject();
            user.addProperty("Id", call.store.nextUserId());
            user.addProperty("Telphone", phone);
            user.addProperty("TypeId", typeId);
            user.addProperty("Password", call.str("Password"));
            user.addProperty("AcctCd", typeId >= 3 ? 3 : typeId);
            user.addProperty("PartFlag", typeId == 4 ? 1 : 0);
            user.addProperty("CheckStatus", -1);
            user.addProperty("FirChkFlag", 0);
            call.store.users.add(user);
            return Reply.ok(null);
        });
        server.on("/api/user/ResetPassword", call -> {
            JsonObject user = call.store.user(call.str("PhoneNumber"), call.num("TypeId"));
            if (user == null) return Reply.fail(INVALID_PHONE, "该手机号码未注册");
            Reply bad = checkCode(call);
            if (bad != null) return bad;
            user.addProperty("Password", call.str("Password"));
            user.remove("Token");
            return Reply.ok(null);
        });
        server.onUser("/api/user/ExitLogin", (call, user) -> {
            user.remove("Token");
            return Reply.ok(null);
        });
        server.onUser("/api/user/AmendPwd", (call, user) -> {
            if (!user.get("Password").getAsString().equalsIgnoreCase(call.str("Pwd"))) {
                return Reply.fail(WRONG_PASSWORD, "原密码错误");
            }
            user.addProperty("Password", call.str("NewPwd"));
            return Reply.ok(null);
        });
        server.onUser("/api/user/ValidUserStatus", (call, user) -> {
            JsonObject status = new JsonObject();
            status.add("CheckStatus", user.get("CheckStatus"));
            status.add("FirChkFlag", user.get("FirChkFlag"));
            return Reply.ok(status);
        });
        // Type 1 (the message list) is the only kind the app clears.
        server.onUser("/api/user/ClearCashByType", (call, user) ->
                call.num("Type") == 1 ? Reply.ok(null) : Reply.fail(MISSING, "清除类型错误"));
    }

    /** The SMS code must be the one last sent to the number; it is used up when it matches. */
    private static Reply checkCode(ApiServer.Call call) {
        String sent = call.store.captchas.get(call.str("PhoneNumber"));
        if (call.str("CaptchaCode").isEmpty()) return Reply.fail(MISSING, "请输入验证码");
        if (sent == null || !sent.equals(call.str("CaptchaCode"))) return Reply.fail(WRONG_CODE, "验证码错误");
        call.store.captchas.remove(call.str("PhoneNumber"));
        return null;
    }
}
