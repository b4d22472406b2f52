/*
 * Robolectric tests of the account flows started from the login screen: registration by SMS code,
 * password retrieval, the service terms page and the account status screen. Each test gets a fresh
 * local ApiServer and a LoginActivity from Harness. It drives the fragments by tapping and typing
 * into the page on top. It checks the server-side effects through the server's store (issued
 * captchas, user records, called paths), together with toasts and started activities. Conditions
 * that depend on server replies are polled with Harness.waitFor.
 */
package com.ixveria.smkf_tech;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixveria.smkf_tech.activities.CheckStatusActivity;
import com.ixveria.smkf_tech.activities.LoginActivity;
import com.ixveria.smkf_tech.activities.ServiceTermsActivity;
import com.ixveria.smkf_tech.fragments.login.RegisterNextFragment;
import com.ixveria.smkf_tech.fragments.login.RetrievePasswordFragment;
import com.ixveria.smkf_tech.fragments.login.RetrievePasswordNextFragment;
import com.ixveria.smkf_tech.utils.Md5Util;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;

import standin.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Registration, password retrieval, service terms and the account status screen, driven from the role screen. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * Its store holds the issued captcha for each phone, the user records and the list of called
     * paths.
     */
    private ApiServer server;
    private LoginActivity activity;

    @Before
    public void launch() throws Exception {
        server = Harness.server();
        activity = Harness.<LoginActivity>launch().get();
    }

    /** Lets a running SMS countdown end (its state is static and would outlive the test). */
    @After
    public void endCountdown() {
        // Sixty-one seconds is the same span the tests wait for the code button to reset.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
    }

    /** The page on top (earlier pages stay underneath, hidden, with the same view ids). */
    private Fragment page() {
        List<Fragment> pages = activity.getSupportFragmentManager().getFragments();
        // Taking the last fragment assumes at least one is attached; an empty list would throw.
        return pages.get(pages.size() - 1);
    }

    private View view(int id) {
        // Searching only the top page stops hidden pages with the same ids from being found.
        return page().getView().findViewById(id);
    }

    private void tap(int id) {
        // The clock moves a second before each click, so consecutive taps are a second apart. The
        // idle afterwards runs any work the click posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        view(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void type(int id, String text) {
        ((TextView) view(id)).setText(text);
    }

    private Intent started() throws InterruptedException {
        // Waits because the start may follow a server reply. getNextStartedActivity then consumes
        // it, so the next call sees only later starts.
        Harness.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    private void toRegisterCode(String phone) throws InterruptedException {
        Harness.tap(activity, R.id.layoutRecovered);
        tap(R.id.register);
        type(R.id.phone_number, phone);
        tap(R.id.next);
        // Either outcome ends the wait: the code page when a code was sent, or a toast when the
        // number is refused.
        Harness.waitFor(() -> page() instanceof RegisterNextFragment || Harness.toast() != null);
    }

    @Test
    public void registerWithTheSmsCodeThenCompleteTheProfile() throws Exception {
        toRegisterCode("13900000001");
        Harness.assertNoIdNames(page().getView());
        Harness.assertReadingOrder(page().getView(), R.id.phone_number_text, R.id.code_number, R.id.password, R.id.register);
        // The server issues a code while moving to the code page, so one is already stored.
        String first = server.store.captchas.get("13900000001");
        assertNotNull(first);
        Button resend = (Button) view(R.id.get_code);
        // The resend button is disabled during the countdown. After 61 seconds its text is back to
        // the default label.
        assertFalse(resend.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("获取验证码", resend.getText().toString());
        tap(R.id.get_code);
        // Waits until a new code replaces the first one, which shows that the resend reached the
        // server.
        Harness.waitFor(() -> !first.equals(server.store.captchas.get("13900000001")));
        type(R.id.code_number, server.store.captchas.get("13900000001"));
        type(R.id.password, "abc12345");
        tap(R.id.register);
        Intent next = started();
        assertEquals("com.ixveria.smkf_tech.activities.AlterUserMessagesActivity", next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("type", 0));
        assertEquals("注册成功，请完善个人信息", Harness.toast());
        // The stored password is the MD5 of the typed one, and a token is set on the logged-in
        // user.
        assertEquals(Md5Util.md5("abc12345"), server.store.user("13900000001", 1).get("Password").getAsString());
        assertNotNull(App.getInstance().getLoginUser().getToken());
    }

    @Test
    public void aRegisteredNumberIsRefusedWithTheServersMessage() throws Exception {
        // 13800000001 already exists on the server. The refusal toast carries the server's
        // message, and the registration page stays on top.
        toRegisterCode("13800000001");
        assertEquals("该手机号码已注册", Harness.toast());
        assertTrue(page() instanceof com.ixveria.smkf_tech.fragments.login.RegisterFragment);
    }

    @Test
    public void aRefusedResendLeavesTheCodeButtonForAnotherTry() throws Exception {
        toRegisterCode("13900000001");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        // A copy of an existing user with the new phone makes the number registered before the
        // resend.
        com.google.gson.JsonObject elsewhere = server.store.user("13800000001", 1).deepCopy();
        elsewhere.addProperty("Telphone", "13900000001");
        server.store.users.add(elsewhere); // the number was registered meanwhile on another phone
        tap(R.id.get_code);
        Harness.waitFor(() -> "该手机号码已注册".equals(Harness.toast()));
        // After the refusal the button is enabled again for another try.
        assertTrue(view(R.id.get_code).isEnabled());
    }

    @Test
    public void registeringNeedsTheServiceTermsAgreed() throws Exception {
        Harness.tap(activity, R.id.layoutRecovered);
        tap(R.id.register);
        Harness.assertNoIdNames(page().getView());
        Harness.assertReadingOrder(page().getView(), R.id.reg_text_back, R.id.phone_number, R.id.agree_checkbox, R.id.next);
        // The agreement box starts checked and tapping it unchecks it. Next is then refused
        // locally, with no call reaching the server.
        assertTrue(((android.widget.CheckBox) view(R.id.agree_checkbox)).isChecked());
        tap(R.id.agree_checkbox);
        type(R.id.phone_number, "13900000001");
        tap(R.id.next);
        assertEquals("您未阅读上门康复服务条款", Harness.toast());
        assertTrue(server.store.calls.isEmpty());
    }

    private void toRetrieveCode(String phone) throws InterruptedException {
        type(R.id.phone, phone);
        // Clearing toasts first stops an earlier toast from ending the wait.
        ShadowToast.reset();
        tap(R.id.next);
        Harness.waitFor(() -> page() instanceof RetrievePasswordNextFragment || Harness.toast() != null);
    }

    @Test
    public void retrievePasswordThenLogInWithTheNewOne() throws Exception {
        Harness.tap(activity, R.id.layoutRecovered);
        tap(R.id.find_password);
        Harness.assertNoIdNames(page().getView());
        Harness.assertReadingOrder(page().getView(), R.id.paw_text_back, R.id.phone, R.id.next);
        toRetrieveCode("13900000009");
        // An unregistered number is refused and the phone page stays, so the same page is used
        // again for the registered number.
        assertEquals("该手机号码未注册过", Harness.toast());
        toRetrieveCode("13800000001");
        Harness.assertNoIdNames(page().getView());
        Harness.assertReadingOrder(page().getView(), R.id.phone_number, R.id.code_number, R.id.password, R.id.finish);
        // Prefixing 0 gives a code that cannot match the issued one, which triggers the error
        // toast before the correct code is entered.
        type(R.id.code_number, "0" + server.store.captchas.get("13800000001"));
        type(R.id.password, "newpass1");
        ShadowToast.reset();
        tap(R.id.finish);
        Harness.waitFor(() -> Harness.toast() != null);
        assertEquals("验证码错误", Harness.toast());
        type(R.id.code_number, server.store.captchas.get("13800000001"));
        tap(R.id.finish);
        Intent next = started();
        // Resetting the password also logs the user in and opens MainActivity.
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("登录成功", Harness.toast());
        assertEquals(Md5Util.md5("newpass1"), server.store.user("13800000001", 1).get("Password").getAsString());
    }

    @Test
    public void aCodeTheServerCannotSendLeavesNoLoadingDialog() throws Exception {
        // The private handlers map is read by reflection to keep the original captcha handler,
        // found under its lowercase key, so the finally block can put it back after the failing
        // handler is installed.
        java.lang.reflect.Field handlers = ApiServer.class.getDeclaredField("handlers");
        handlers.setAccessible(true);
        ApiServer.Handler send = ((java.util.Map<String, ApiServer.Handler>) handlers.get(server)).get("/api/user/sendcaptcha");
        server.on("/api/user/SendCaptCha", call -> { throw new IllegalStateException("SMS gateway down"); });
        try {
            Harness.tap(activity, R.id.layoutRecovered);
            tap(R.id.find_password);
            type(R.id.phone, "13800000001");
            tap(R.id.next);
            // Waits until the failing call was made and the loading dialog is no longer showing;
            // the phone page must still be on top.
            Harness.waitFor(() -> server.store.calls.contains("/api/user/SendCaptCha")
                    && !org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
            assertTrue(page() instanceof RetrievePasswordFragment);
        } finally {
            server.on("/api/user/SendCaptCha", send);
        }
    }

    @Test
    public void theCodePagesBackArrowOpensThePhonePageAndComingBackClaimsNoNewSms() throws Exception {
        Harness.tap(activity, R.id.layoutRecovered);
        tap(R.id.find_password);
        toRetrieveCode("13800000001");
        Fragment codePage = page();
        // Lets the countdown finish, so the button state afterwards does not depend on it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        tap(R.id.next_pwd_text_back);
        assertTrue(page() instanceof RetrievePasswordFragment);
        ShadowToast.reset();
        // Going back from the phone page returns the same code page instance. It is visible, no
        // toast announces a new SMS, and the code button is enabled.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(codePage, page());
        assertTrue(codePage.isVisible());
        assertNull(Harness.toast());
        assertTrue(view(R.id.code_button).isEnabled());
    }

    @Test
    public void serviceTermsShowTheServersTermsPage() throws Exception {
        Harness.tap(activity, R.id.layoutRecovered);
        tap(R.id.register);
        tap(R.id.service_terms);
        // The terms screen is built from the intent the register page started, so it receives the
        // same extras as in the app.
        ServiceTermsActivity terms = Robolectric.buildActivity(ServiceTermsActivity.class, started()).setup().get();
        String url = shadowOf((android.webkit.WebView) terms.findViewById(R.id.web_my_server_terms)).getLastLoadedUrl();
        // The WebView loads the terms page from the local server, and fetching that URL directly
        // returns the terms heading.
        assertEquals("http://127.0.0.1:" + server.port() + "/PageConf/7", url);
        String page = new String(new URL(url).openStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(page.contains("<h1>服务条款</h1>"));
    }

    /**
     * Logs in with the seeded account 13800000001 / 123456 and waits for the next screen, so a
     * login user exists for the status screens.
     */
    private void logIn() throws Exception {
        Harness.tap(activity, R.id.layoutRecovered);
        type(R.id.phone_number, "13800000001");
        type(R.id.password, "123456");
        tap(R.id.login);
        started();
    }

    /** The status screen, started with the intent the profile and resume screens build. */
    private CheckStatusActivity statusScreen(int type, int checkStatus, String reason) {
        // The extra keys must match the ones CheckStatusActivity reads.
        Intent intent = new Intent(activity, CheckStatusActivity.class).putExtra("type", type)
                .putExtra("CheckStatus", checkStatus).putExtra("RejReqson", reason);
        return Robolectric.buildActivity(CheckStatusActivity.class, intent).setup().get();
    }

    private String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void statusScreenShowsReviewAndRejectionAndLeadsToServiceOrResubmission() throws Exception {
        logIn();
        // Type 4 with CheckStatus 1 is the under-review state, which has no resubmit button.
        CheckStatusActivity review = statusScreen(4, 1, null);
        assertEquals("审核中", text(review, R.id.text_naem_status));
        assertEquals(View.GONE, review.findViewById(R.id.btn_check_stus_add).getVisibility());
        Harness.assertNoIdNames(review.getWindow().getDecorView());
        // CALL_PHONE is granted so that confirming the dialog starts the dial intent to the
        // service number.
        shadowOf(review.getApplication()).grantPermissions(android.Manifest.permission.CALL_PHONE);
        Harness.tap(review, R.id.text_pohon_lay);
        Harness.assertNoIdNames(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView());
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        assertEquals("tel:4000000000", shadowOf(review).getNextStartedActivity().getData().toString());
        Harness.tap(review, R.id.back_lay);
        // Back only finishes the screen; no other activity is started.
        assertTrue(review.isFinishing());
        assertNull(shadowOf(review).getNextStartedActivity());

        // CheckStatus 3 is the rejected state. The reason is shown with a prefix, and the button
        // opens profile editing with type 3.
        CheckStatusActivity rejected = statusScreen(4, 3, "证件照片不清晰");
        assertEquals("审核失败", text(rejected, R.id.text_naem_status));
        // Line breaks in the reason text are removed before comparing.
        assertEquals("审核失败的原因:证件照片不清晰", text(rejected, R.id.text_check_no_conter).replace("\n", ""));
        Harness.tap(rejected, R.id.btn_check_stus_add);
        Intent next = shadowOf(rejected).getNextStartedActivity();
        assertEquals("com.ixveria.smkf_tech.activities.AlterUserMessagesActivity", next.getComponent().getClassName());
        assertEquals(3, next.getIntExtra("type", 0));
    }

    @Test
    public void afterAFirstSubmissionTheStatusScreenOpensTheAppOrReturnsToLogin() throws Exception {
        logIn();
        // Type 3 with CheckStatus 6 offers entering the app. Doing so opens MainActivity and sets
        // the login user's check status to 0.
        CheckStatusActivity withoutId = statusScreen(3, 6, null);
        assertEquals("开启体验之旅", text(withoutId, R.id.btn_check_stus_add));
        Harness.tap(withoutId, R.id.btn_check_stus_add);
        assertEquals(MainActivity.class.getName(), shadowOf(withoutId).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, App.getInstance().getLoginUser().getCheckStatus());

        // Type 5 leaves through back to MainActivity and stores check status 1 with the saved
        // token.
        CheckStatusActivity withId = statusScreen(5, 6, null);
        Harness.tap(withId, R.id.back_lay);
        assertEquals(MainActivity.class.getName(), shadowOf(withId).getNextStartedActivity().getComponent().getClassName());
        assertEquals(1, com.ixveria.smkf_tech.utils.TokenSpUtil.getUserToken(activity).getCheckStatus());

        // Type 2 hides the button, and back returns to the login screen.
        CheckStatusActivity created = statusScreen(2, 6, null);
        assertEquals(View.GONE, created.findViewById(R.id.btn_check_stus_add).getVisibility());
        Harness.tap(created, R.id.back_lay);
        assertEquals(LoginActivity.class.getName(), shadowOf(created).getNextStartedActivity().getComponent().getClassName());
    }
}
