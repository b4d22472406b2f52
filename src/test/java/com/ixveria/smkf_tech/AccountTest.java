package com.ixveria.smkf_tech;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixveria.smkf_tech.activities.LoginActivity;
import com.ixveria.smkf_tech.fragments.login.RegisterNextFragment;
import com.ixveria.smkf_tech.fragments.login.RetrievePasswordFragment;
import com.ixveria.smkf_tech.fragments.login.RetrievePasswordNextFragment;
import com.ixveria.smkf_tech.utils.Md5Util;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import standin.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Registration and password retrieval, driven from the role screen. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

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
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
    }

    /** The page on top (earlier pages stay underneath, hidden, with the same view ids). */
    private Fragment page() {
        List<Fragment> pages = activity.getSupportFragmentManager().getFragments();
        return pages.get(pages.size() - 1);
    }

    private View view(int id) {
        return page().getView().findViewById(id);
    }

    private void tap(int id) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        view(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void type(int id, String text) {
        ((TextView) view(id)).setText(text);
    }

    private Intent started() throws InterruptedException {
        Harness.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    private void toRegisterCode(String phone) throws InterruptedException {
        Harness.tap(activity, R.id.layoutRecovered);
        tap(R.id.register);
        type(R.id.phone_number, phone);
        tap(R.id.next);
        Harness.waitFor(() -> page() instanceof RegisterNextFragment || Harness.toast() != null);
    }

    @Test
    public void registerWithTheSmsCodeThenCompleteTheProfile() throws Exception {
        toRegisterCode("13900000001");
        String first = server.store.captchas.get("13900000001");
        assertNotNull(first);
        Button resend = (Button) view(R.id.get_code);
        assertFalse(resend.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("获取验证码", resend.getText().toString());
        tap(R.id.get_code);
        Harness.waitFor(() -> !first.equals(server.store.captchas.get("13900000001")));
        type(R.id.code_number, server.store.captchas.get("13900000001"));
        type(R.id.password, "abc12345");
        tap(R.id.register);
        Intent next = started();
        assertEquals("com.ixveria.smkf_tech.activities.AlterUserMessagesActivity", next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("type", 0));
        assertEquals("注册成功，请完善个人信息", Harness.toast());
        assertEquals(Md5Util.md5("abc12345"), server.store.user("13900000001", 1).get("Password").getAsString());
        assertNotNull(App.getInstance().getLoginUser().getToken());
    }

    @Test
    public void aRegisteredNumberIsRefusedWithTheServersMessage() throws Exception {
        toRegisterCode("13800000001");
        assertEquals("该手机号码已注册", Harness.toast());
        assertTrue(page() instanceof com.ixveria.smkf_tech.fragments.login.RegisterFragment);
    }

    private void toRetrieveCode(String phone) throws InterruptedException {
        type(R.id.phone, phone);
        ShadowToast.reset();
        tap(R.id.next);
        Harness.waitFor(() -> page() instanceof RetrievePasswordNextFragment || Harness.toast() != null);
    }

    @Test
    public void retrievePasswordThenLogInWithTheNewOne() throws Exception {
        Harness.tap(activity, R.id.layoutRecovered);
        tap(R.id.find_password);
        toRetrieveCode("13900000009");
        assertEquals("该手机号码未注册过", Harness.toast());
        toRetrieveCode("13800000001");
        type(R.id.code_number, server.store.captchas.get("13800000001"));
        type(R.id.password, "newpass1");
        tap(R.id.finish);
        Intent next = started();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("登录成功", Harness.toast());
        assertEquals(Md5Util.md5("newpass1"), server.store.user("13800000001", 1).get("Password").getAsString());
    }

    @Test
    public void theCodePagesBackArrowOpensThePhonePageAndComingBackClaimsNoNewSms() throws Exception {
        Harness.tap(activity, R.id.layoutRecovered);
        tap(R.id.find_password);
        toRetrieveCode("13800000001");
        Fragment codePage = page();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        tap(R.id.next_pwd_text_back);
        assertTrue(page() instanceof RetrievePasswordFragment);
        ShadowToast.reset();
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(codePage, page());
        assertTrue(codePage.isVisible());
        assertNull(Harness.toast());
        assertTrue(view(R.id.code_button).isEnabled());
    }
}
