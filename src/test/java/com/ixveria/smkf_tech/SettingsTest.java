/*
 * Reaches system settings the way a user does, through a role tile, the Me tab and the settings
 * row, and then each test exercises one setting against the local API server's store. @Before
 * waits until the Me tab's user-status call was made and the HTTP client's pool is idle, so its
 * answer cannot land mid-test. It then clears toasts so tests read only their own. @After clears
 * the static MainActivity.mainActivity so no later test sees this one's screen. Confirmation
 * dialogs are answered through their ok button.
 */
package com.ixveria.smkf_tech;

import android.app.Dialog;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.ixveria.smkf_tech.activities.LoginActivity;
import com.ixveria.smkf_tech.activities.SystemSettingsActivity;
import com.ixveria.smkf_tech.api.ApiService;
import com.ixveria.smkf_tech.utils.Md5Util;
import com.ixveria.smkf_tech.utils.TokenSpUtil;

import java.util.concurrent.ThreadPoolExecutor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** System settings from the Me screen: log out, clear the message list, change the password; an expired session. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private ApiServer server;
    /**
     * The logged-in user's record in the store; tests read and overwrite its Token and Password
     * directly.
     */
    private JsonObject user;
    /**
     * The controller is kept so a test can recreate the activity as on a configuration change.
     */
    private ActivityController<SystemSettingsActivity> controller;
    private SystemSettingsActivity settings;

    @Before
    public void openSettings() throws Exception {
        server = Harness.server();
        MainActivity main = Harness.homeLoaded(Harness.mainScreen(R.id.layoutRecovered, "13800000001"));
        user = server.store.user("13800000001", 1);
        Harness.tap(main, R.id.layout_act_main_per);
        Harness.waitFor(() -> server.store.calls.contains("/api/user/ValidUserStatus")
                && ((ThreadPoolExecutor) ApiService.client.getThreadPool()).getActiveCount() == 0); // its answer handled
        Harness.tap(main, R.id.system_settings_lay);
        controller = Robolectric.buildActivity(SystemSettingsActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        settings = controller.get();
        // Toasts from the home and Me screens are cleared so Harness.toast() reflects only the
        // test's own actions.
        ShadowToast.reset();
    }

    @After
    public void forgetTheMainScreen() {
        MainActivity.mainActivity = null;
    }

    private void confirm() {
        // Assumes the tap just opened a dialog with an ok button; otherwise findViewById returns
        // null and the click throws.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.ok).performClick();
    }

    private Intent loginScreen() throws InterruptedException {
        // The login screen starts only after the server answers, so the test polls before taking
        // the intent.
        Harness.waitFor(() -> shadowOf(settings).peekNextStartedActivity() != null);
        return shadowOf(settings).getNextStartedActivity();
    }

    @Test
    public void logOutClearsTheUserAndReturnsToTheRoleScreen() throws Exception {
        Harness.tap(settings, R.id.exitlogin_lay);
        confirm();
        assertEquals(LoginActivity.class.getName(), loginScreen().getComponent().getClassName());
        // Logging out removes the token both on the device and from the user record on the server.
        assertNull(TokenSpUtil.getUserToken(settings));
        assertFalse(user.has("Token"));
        assertTrue(settings.isFinishing());
        // The main screen finishes too, so no logged-in screen stays under the login screen.
        assertTrue(MainActivity.mainActivity.isFinishing());
    }

    @Test
    public void aRecreatedSettingsScreenStillLogsOut() throws Exception {
        // After recreation the new instance's click handlers must still reach the logout flow.
        settings = controller.recreate().get();
        Harness.tap(settings, R.id.exitlogin_lay);
        confirm();
        assertEquals(LoginActivity.class.getName(), loginScreen().getComponent().getClassName());
    }

    @Test
    public void anExpiredSessionShowsTheServersMessageAndReturnsToLogin() throws Exception {
        // A new token replaces the one the app holds, so its next request is treated as an expired
        // session.
        user.addProperty("Token", server.store.newToken());
        Harness.tap(settings, R.id.exitlogin_lay);
        confirm();
        assertEquals(LoginActivity.class.getName(), loginScreen().getComponent().getClassName());
        assertEquals("登录已过期，请重新登录", Harness.toast());
        assertNull(TokenSpUtil.getUserToken(settings));
    }

    @Test
    public void clearTheMessageListAndTheCache() throws Exception {
        Harness.tap(settings, R.id.more_clear_list);
        confirm();
        Dialog clearing = ShadowDialog.getLatestDialog();
        // A progress dialog shows while clearing; the wait ends when it closes and a newer dialog
        // is showing.
        Harness.waitFor(() -> !clearing.isShowing() && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(server.store.calls.contains("/api/user/ClearCashByType"));
        // The app broadcasts a refresh so the chat list drops its cleared entries.
        assertTrue(shadowOf(settings.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> "com.ymy.guotaiyayi.broadcast.RefreshChattingList_tech".equals(i.getAction())));
        Harness.tap(settings, R.id.more_clear);
        confirm();
        Dialog clearingCache = ShadowDialog.getLatestDialog();
        Harness.waitFor(() -> !clearingCache.isShowing() && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void changePasswordChecksTheOldOneOnTheServer() throws Exception {
        Harness.tap(settings, R.id.amend_pwd_lay);
        // The old-password field, the new-password field and the button must come in this reading
        // order.
        Harness.assertReadingOrder(settings.getWindow().getDecorView(), R.id.amend_pwd, R.id.amend_new_pwd, R.id.amend_button);
        Harness.type(settings, R.id.amend_pwd, "000000");
        Harness.type(settings, R.id.amend_new_pwd, "654321");
        Harness.tap(settings, R.id.amend_button);
        Harness.waitFor(() -> Harness.toast() != null);
        // 000000 is rejected by the server as the wrong old password; 123456 below is accepted.
        assertEquals("原密码错误", Harness.toast());
        Harness.type(settings, R.id.amend_pwd, "123456");
        // The reset stops the next wait from returning at once on the earlier toast.
        ShadowToast.reset();
        Harness.tap(settings, R.id.amend_button);
        Harness.waitFor(() -> Harness.toast() != null);
        assertEquals("修改成功", Harness.toast());
        assertTrue(settings.isFinishing());
        // The server stores the MD5 of the new password, so the hash is compared rather than the
        // plain text.
        assertEquals(Md5Util.md5("654321"), user.get("Password").getAsString());
    }
}
