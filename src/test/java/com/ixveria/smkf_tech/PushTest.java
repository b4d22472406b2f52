/*
 * Robolectric tests that feed push payloads through PushManager.getInstance().sendPayload and
 * check the app's response: counters in SharedPreUtils, notifications posted under the ReceiveId,
 * the screen each notification's content intent opens, App.getCount and the main screen's
 * message_icon badge. The TYPES table drives the first test row by row. The other tests cover a
 * meeting push with every screen closed, two reminders sent while the app is stopped, and the
 * doctor's badge. After each send the main looper is idled so that work posted by the push
 * handling runs before the assertions.
 */
package com.ixveria.smkf_tech;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.google.gson.JsonObject;
import com.igexin.sdk.PushManager;
import com.ixveria.smkf_tech.activities.MessageOrderActivity;
import com.ixveria.smkf_tech.activities.MessageReVisitActivity;
import com.ixveria.smkf_tech.activities.MyRegistrationCourseActivity;
import com.ixveria.smkf_tech.activities.VedioLaunchActivity;
import com.ixveria.smkf_tech.ronglianyun.ChattingActivity;
import com.ixveria.smkf_tech.ronglianyun.ChattingGroupActivity;
import com.ixveria.smkf_tech.utils.SharedPreUtils;
import com.ixveria.smkf_tech.utils.SpfUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /** Mtype, the counter it raises, the screen its notification opens (null: none while the app is in front). */
    private static final Object[][] TYPES = {
            {"System", "system_num", null},
            {"ReVisit", "revisit_num", null},
            {"RemindWard", "mindRewardt_num", MessageReVisitActivity.class},
            {"CreateOrder", "consult_num", MessageOrderActivity.class},
            {"IM", null, ChattingActivity.class},
            {"HIM", null, ChattingActivity.class},
            {"HGIM", null, ChattingGroupActivity.class},
            {"VMeet", null, ChattingGroupActivity.class},
            {"RJS", null, VedioLaunchActivity.class},
            {"RXY", null, MyRegistrationCourseActivity.class},
            {"RSuccess", null, VedioLaunchActivity.class},
            {"RFail", null, VedioLaunchActivity.class},
    };

    @Test
    public void eachPushedTypeCountsNotifiesAndRaisesTheBadges() throws Exception {
        ApiServer server = Harness.server();
        MainActivity main = Harness.mainScreen(R.id.layoutRecovered, "13800000001");
        Context app = RuntimeEnvironment.getApplication();
        // The default "0" stands for an unset value, so a different value shows that a push client
        // id was stored during setup.
        String clientId = SpfUtil.getInstance(app).get("clientid", "0");
        assertNotEquals("0", clientId);
        // The last recorded request header must carry that same client id as DeviceId. This read
        // needs at least one recorded header, or get throws.
        JsonObject lastHeader = server.store.headers.get(server.store.headers.size() - 1);
        assertEquals(clientId, lastHeader.get("DeviceId").getAsString());
        assertEquals(View.GONE, main.findViewById(R.id.message_icon).getVisibility());

        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (int i = 0; i < TYPES.length; i++) {
            // A distinct id for each row keeps every row's notification separate for
            // getNotification(id).
            int id = 100 + i;
            String payload = "{\"Mtype\":\"" + TYPES[i][0] + "\",\"Name\":\"n\",\"Content\":\"c\",\"ReceiveId\":" + id
                    + ",\"ReceiveType\":1,\"RefId\":7,\"Id\":9}";
            // Fails the test at once if the push manager rejects the payload.
            assertTrue(PushManager.getInstance().sendPayload(payload.getBytes("UTF-8")));
            shadowOf(Looper.getMainLooper()).idle();

            // Every Mtype appears once in TYPES, so its counter must be exactly 1. The Mtype is
            // used as the failure message so that a failure names the row.
            if (TYPES[i][1] != null) assertEquals(TYPES[i][0].toString(), 1, SharedPreUtils.getInt((String) TYPES[i][1], app));
            Notification posted = shadowOf(notifications).getNotification(id);
            if (TYPES[i][2] == null) {
                assertNull(TYPES[i][0].toString(), posted);
            } else {
                // A content intent can hold several intents. The last one is the screen that is
                // actually shown, so that is the one compared.
                Intent[] opens = shadowOf(posted.contentIntent).getSavedIntents();
                assertEquals(((Class<?>) TYPES[i][2]).getName(), opens[opens.length - 1].getComponent().getClassName());
            }
            // The count rises by one for every push, including types with no counter, so after row
            // i it equals i + 1.
            assertEquals(i + 1, App.getCount());
        }
        Notification remindWard = shadowOf(notifications).getNotification(102);
        // The RemindWard notification must carry VisitType 2. The default 0 would show the extra
        // is missing.
        assertEquals(2, shadowOf(remindWard.contentIntent).getSavedIntent().getIntExtra("VisitType", 0));
        assertEquals(View.VISIBLE, main.findViewById(R.id.message_icon).getVisibility());
    }

    @Test
    public void aMeetingPushWithNoScreenOpenSoundsAndAsksToEnter() throws Exception {
        Harness.server();
        Harness.mainScreen(R.id.layoutRecovered, "13800000001");
        // The hooks are installed before the push so that players created while handling it are
        // captured.
        java.util.List<org.robolectric.shadows.ShadowMediaPlayer> sounds = sounds();
        com.ixveria.smkf_tech.base.AppManager.getInstance().finishAllActivity(); // every screen closed
        PushManager.getInstance().sendPayload("{\"Mtype\":\"VMeet\",\"Name\":\"病例讨论会\",\"RefId\":301,\"Id\":402}".getBytes("UTF-8"));
        shadowOf(Looper.getMainLooper()).idle();
        // The first player created must have been started, that is, the sound is playing.
        assertEquals(org.robolectric.shadows.ShadowMediaPlayer.State.STARTED, sounds.get(0).getState());
        android.app.Dialog asked = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals("病例讨论会", ((android.widget.TextView) asked.findViewById(R.id.dialog_title)).getText().toString());
    }

    @Test
    public void aWardReminderPostedAfterAReturnVisitReminderOpensTheWardRewards() throws Exception {
        Harness.server();
        MainActivity main = Harness.mainScreen(R.id.layoutRecovered, "13800000001");
        android.app.Instrumentation home = androidx.test.platform.app.InstrumentationRegistry.getInstrumentation();
        home.callActivityOnPause(main);
        home.callActivityOnStop(main); // the app goes to the background
        // Both reminders use ReceiveId 1, and the id-1 notification read afterwards must be the
        // one that opens MessageReVisitActivity.
        for (String type : new String[]{"ReVisit", "RemindWard"}) {
            PushManager.getInstance().sendPayload(("{\"Mtype\":\"" + type + "\",\"Name\":\"n\",\"Content\":\"c\",\"ReceiveId\":1}").getBytes("UTF-8"));
            shadowOf(Looper.getMainLooper()).idle();
        }
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        Intent open = shadowOf(shadowOf(notifications).getNotification(1).contentIntent).getSavedIntent();
        // Building the activity from the saved intent stands in for tapping the notification.
        MessageReVisitActivity rewards = org.robolectric.Robolectric.buildActivity(MessageReVisitActivity.class, open).setup().get();
        android.widget.ListView list = ((com.ixveria.smkf_tech.pulltorefresh.PullToRefreshListView) rewards.findViewById(R.id.lsv_fragment_message)).getRefreshableView();
        // Position 1 is read next, so the wait needs more than one position.
        Harness.waitFor(() -> list.getAdapter().getCount() > 1);
        View first = list.getAdapter().getView(1, null, list);
        assertEquals("来自  王阿姨  的答谢包!", ((android.widget.TextView) first.findViewById(R.id.txv_message_orderno)).getText().toString());
    }

    /** The players the app makes from now on, each playing its sound as the device would. */
    static java.util.List<org.robolectric.shadows.ShadowMediaPlayer> sounds() {
        java.util.List<org.robolectric.shadows.ShadowMediaPlayer> players = new java.util.ArrayList<>();
        // MediaInfo(500, 0) gives every data source a 500 ms duration and no preparation delay.
        // Without it, the shadow player has no information for the app's sources.
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(500, 0));
        org.robolectric.shadows.ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        return players;
    }

    @Test
    public void aReturnVisitPushRaisesTheDoctorsConsultationBadge() throws Exception {
        Harness.server();
        MainActivity main = Harness.mainScreen(R.id.layoutStethoscope_two, "13800000003");
        // Opens the doctor's consultation tile first, and the badge is checked as hidden before
        // the push arrives.
        Harness.tap(main, R.id.layout_act_main_myconsulation_rl_doc);
        assertEquals(View.GONE, main.findViewById(R.id.message_icon).getVisibility());
        PushManager.getInstance().sendPayload("{\"Mtype\":\"ReVisit\",\"ReceiveId\":3}".getBytes("UTF-8"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, main.findViewById(R.id.message_icon).getVisibility());
    }
}
