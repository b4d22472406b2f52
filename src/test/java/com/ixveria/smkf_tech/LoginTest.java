/*
 * Robolectric tests that drive the login screen against the local test server that Harness
 * provides. They check which screen each role reaches, which toast explains a refusal, and that
 * malformed input is rejected before any request is sent. Each test gets a fresh server and a
 * launched LoginActivity from launch(). Every test then goes through login(): pick a role tile,
 * fill in phone and password, tap login, and wait for whichever outcome comes first.
 */
package com.ixveria.smkf_tech;

import android.content.Intent;

import com.ixveria.smkf_tech.activities.LoginActivity;
import com.ixveria.smkf_tech.utils.TokenSpUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private ApiServer server;
    private LoginActivity activity;

    @Before
    public void launch() throws Exception {
        server = Harness.server();
        activity = Harness.<LoginActivity>launch().get();
    }

    /**
     * Returns the intent of the next screen started, or null when the attempt ended with only a
     * toast or a finish.
     */
    private Intent login(int tile, String phone, String password) throws Exception {
        Harness.tap(activity, tile);
        Harness.type(activity, R.id.phone_number, phone);
        Harness.type(activity, R.id.password, password);
        // Clears earlier toasts so the wait below cannot be satisfied by a message left over from
        // a previous attempt.
        org.robolectric.shadows.ShadowToast.reset();
        Harness.tap(activity, R.id.login);
        // Waits for any one of the three possible endings: another screen started, the activity
        // finishing, or a toast.
        Harness.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null || activity.isFinishing()
                || Harness.toast() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void eachRoleLogsInToTheMainScreen() throws Exception {
        // Tiles are indexed by role minus one, and the phone ends in the role digit. For example,
        // role 3 taps layoutStethoscope_two with "13800000003".
        int[] tiles = {R.id.layoutRecovered, R.id.layoutNeedle, R.id.layoutStethoscope_two, R.id.layoutStethoscope};
        for (int role = 1; role <= 4; role++) {
            // A new LoginActivity is needed for each later role because the previous login has
            // already left the screen.
            if (role > 1) activity = Harness.<LoginActivity>launch().get();
            Intent next = login(tiles[role - 1], "1380000000" + role, "123456");
            assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
            // The saved token's choosetype must equal the loop's role number, tying each tile to
            // its role.
            assertEquals(role, TokenSpUtil.getUserToken(RuntimeEnvironment.getApplication()).getChoosetype());
        }
        assertNotNull(App.getInstance().getLoginUser().getToken());
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() throws Exception {
        assertNull(login(R.id.layoutRecovered, "13800000001", "654321"));
        assertEquals("密码错误", Harness.toast());
        Harness.assertNoIdNames(activity.getWindow().getDecorView());
    }

    @Test
    public void phoneAndPasswordAreCheckedBeforeAnyRequest() throws Exception {
        assertNull(login(R.id.layoutRecovered, "1380000", "123456"));
        assertEquals("请输入11位数的手机号", Harness.toast());
        Harness.type(activity, R.id.phone_number, "13800000001");
        Harness.type(activity, R.id.password, "123");
        Harness.tap(activity, R.id.login);
        assertEquals("请输入6-20位密码", Harness.toast());
        // The store recorded no calls at all, so both checks happened on the device side.
        assertEquals(0, server.store.calls.size());
        Harness.assertReadingOrder(activity.getWindow().getDecorView(), R.id.text_login_back, R.id.phone_number, R.id.password,
                R.id.login, R.id.find_password, R.id.register);
    }

    @Test
    public void anIncompleteProfileGoesToTheProfileForm() throws Exception {
        Intent next = login(R.id.layoutRecovered, "13800000005", "123456");
        assertEquals("com.ixveria.smkf_tech.activities.AlterUserMessagesActivity", next.getComponent().getClassName());
        assertEquals(1, next.getExtras().getInt("type"));
    }

    @Test
    public void aUserUnderReviewGoesToTheMainScreen() throws Exception {
        Intent next = login(R.id.layoutNeedle, "13800000006", "123456");
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("登录成功", Harness.toast());
    }
}
