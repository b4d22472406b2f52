/*
 * Checks that the floating customer-service button and the online-consult entry on the me tab both
 * log the signed-in phone number into the chat service and open ChatActivity, and that a failed
 * chat login brings the button back with a toast. tapFloatButton logs in through Harness, answers
 * the overlay-permission request the main screen makes, and clicks the static
 * MainActivity.floatView. Each test then runs the main looper until the chat screen has been
 * started or the button has come back, because the chat login finishes off the main thread.
 */
package com.ixveria.smkf_tech;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.ixveria.smkf_tech.HuanxinChat.ChatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CustomerServiceTest {

    /** Logs in, grants the overlay permission the main screen asks for, and taps the float button. */
    private MainActivity tapFloatButton(int tile, String phone) throws Exception {
        // Starts the server once and otherwise resets its store, so each flow begins from the same
        // seed data.
        Harness.server();
        MainActivity main = Harness.mainScreen(tile, phone);
        // The main screen asks for the overlay permission with a result, and this takes that
        // request.
        ShadowActivity.IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
        // Drops the same request from the plain started-activity queue, so the tests'
        // peekNextStartedActivity sees only what the float button starts.
        shadowOf(main).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, asked.intent.getAction());
        // The permission is granted before the result arrives, so whatever the result handler
        // checks already sees it.
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(main).receiveResult(asked.intent, Activity.RESULT_CANCELED, null);
        // One idle second lets posted work run and keeps the click clear of the app's double-tap
        // guard.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        MainActivity.floatView.performClick();
        return main;
    }

    @Test
    public void theFloatButtonOpensTheServiceChat() throws Exception {
        MainActivity main = tapFloatButton(R.id.layoutRecovered, "13800000001");
        // The chat login answers on another thread, so the test waits for the started activity.
        Harness.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), opened.getComponent().getClassName());
        // The chat user name is the phone number used to log in.
        assertEquals("13800000001", EMChatManager.getInstance().getCurrentUser());

        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, opened).setup().get();
        Harness.type(chat, R.id.hx_chat_input, "你好");
        Harness.tap(chat, R.id.hx_chat_send);
        EMChatManager.getInstance().receiveTextMessage("kefu", "您好，请问有什么可以帮您？");
        // Delivers the incoming message to the list, which must then hold the sent text first and
        // the reply second.
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = chat.findViewById(R.id.hx_chat_list);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("你好", ((EMMessage) list.getAdapter().getItem(0)).getText());
        assertEquals("您好，请问有什么可以帮您？", ((EMMessage) list.getAdapter().getItem(1)).getText());
    }

    @Test
    public void onlineConsultOnTheMeTabOpensTheSameChat() throws Exception {
        Harness.server();
        // homeLoaded also drains the overlay-permission request, so the next started activity can
        // only be the chat.
        MainActivity main = Harness.homeLoaded(Harness.mainScreen(R.id.layoutRecovered, "13800000001"));
        Harness.tap(main, R.id.layout_act_main_per);
        Harness.tap(main, R.id.text_poho);
        Harness.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(ChatActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals("13800000001", EMChatManager.getInstance().getCurrentUser());
    }

    @Test
    public void aChatAccountWithAnotherPasswordFailsAndBringsTheButtonBack() throws Exception {
        // Registers the chat account with a password other than the one the app logs in with, so
        // its chat login fails.
        EMChatManager.getInstance().createAccountOnServer("13800000002", "654321");
        MainActivity main = tapFloatButton(R.id.layoutNeedle, "13800000002");
        // The button is hidden as soon as it is tapped, while the login is still running.
        assertEquals(View.GONE, MainActivity.floatView.getVisibility());
        Harness.waitFor(() -> MainActivity.floatView.getVisibility() == View.VISIBLE);
        assertEquals("联系客服失败，请稍后再试", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
