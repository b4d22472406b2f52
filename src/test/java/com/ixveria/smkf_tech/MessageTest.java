/*
 * Robolectric tests of the message centre and the system, order, revisit and reward lists it
 * opens, all run against the local test server. centre() logs in, waits for the home page, taps
 * its message entry and builds the MessageActivity from the captured intent. Started screens are
 * never launched automatically, so each test builds the next activity from the intent that next()
 * takes. Row helpers add one to every position for the list's header row. unread() reads notice
 * state straight from the server store. Tests that stop the server restart it on the same port in
 * a finally block so the remaining steps still reach it.
 */
package com.ixveria.smkf_tech;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.text.format.DateUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ixveria.smkf_tech.activities.AlterUserMessagesActivity;
import com.ixveria.smkf_tech.activities.IncomeActivity;
import com.ixveria.smkf_tech.activities.LoginActivity;
import com.ixveria.smkf_tech.activities.MessageActivity;
import com.ixveria.smkf_tech.activities.MessageOrderActivity;
import com.ixveria.smkf_tech.activities.MessageReVisitActivity;
import com.ixveria.smkf_tech.activities.MessageSysActivity;
import com.ixveria.smkf_tech.activities.OrderDetailActivity;
import com.ixveria.smkf_tech.pulltorefresh.PullToRefreshListView;
import com.ixveria.smkf_tech.utils.SharedPreUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import standin.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MessageTest {

    private ApiServer server;

    @Before
    public void start() throws Exception {
        server = Harness.server();
    }

    /** The message centre, opened from the home page's message entry. */
    private static ActivityController<MessageActivity> centre(String phone, int tile) throws Exception {
        // mainScreen logs in with the given role tile and phone; homeLoaded waits until the home
        // page has loaded.
        MainActivity main = Harness.homeLoaded(Harness.mainScreen(tile, phone));
        Harness.tap(main, R.id.message);
        Intent open = next(main);
        assertEquals(MessageActivity.class.getName(), open.getComponent().getClassName());
        // Builds and sets up the centre from the captured intent; the caller receives the
        // controller so it can pause and resume the centre.
        return Robolectric.buildActivity(MessageActivity.class, open).setup();
    }

    private static Intent next(Activity activity) throws InterruptedException {
        // getNextStartedActivity removes the intent it returns, so a later call sees only screens
        // started after this one.
        Harness.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    private static ListView list(Activity activity) {
        // The pull-to-refresh wrapper holds the real ListView, which is what carries the adapter
        // and children.
        return ((PullToRefreshListView) activity.findViewById(R.id.lsv_fragment_message)).getRefreshableView();
    }

    /** Row i of a list (the list's header row comes first); a row below the screen's end as the list would draw it. */
    private static View row(Activity activity, int i) {
        ListView list = list(activity);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50)); // the next layout pass
        // Child index is adapter position minus the first visible position. For example, i=2 with
        // the first visible position 0 gives child 3. When the row is off screen, getChildAt
        // returns null and the row is built fresh from the adapter.
        View shown = list.getChildAt(i + 1 - list.getFirstVisiblePosition());
        return shown != null ? shown : list.getAdapter().getView(i + 1, null, list);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void tapRow(Activity activity, int i) {
        // Advances the main looper by a second so queued work settles before the click is
        // delivered.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        ListView list = list(activity);
        // Position i+1 skips the header row; the id argument is not checked by the tests.
        list.performItemClick(row(activity, i), i + 1, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens row i of the centre and the list it leads to. */
    private static <T extends Activity> T openList(Activity centre, int i, Class<T> type) throws InterruptedException {
        tapRow(centre, i);
        Intent open = next(centre);
        assertEquals(type.getName(), open.getComponent().getClassName());
        T screen = Robolectric.buildActivity(type, open).setup().get();
        // More than one adapter entry means at least one message has arrived beyond the header.
        Harness.waitFor(() -> list(screen).getAdapter().getCount() > 1);
        return screen;
    }

    /**
     * Counts the user's notices of one kind whose Read flag is still false, scanning the whole
     * store on each call.
     */
    private int unread(int userId, int kind) {
        int n = 0;
        for (JsonElement e : server.store.notices) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("UserId").getAsInt() == userId && o.get("Kind").getAsInt() == kind && !o.get("Read").getAsBoolean()) n++;
        }
        return n;
    }

    @Test
    public void theCentreCountsEachKindAndOpeningAListClearsItsCount() throws Exception {
        ActivityController<MessageActivity> controller = centre("13800000001", R.id.layoutRecovered);
        MessageActivity centre = controller.get();
        // Counts arrive asynchronously, so the test waits for the first row to show its expected
        // count before reading any rows.
        Harness.waitFor(() -> "2".equals(text(row(centre, 0), R.id.txv_fragment_message_item_count)));
        // Expected name and unread count for each centre row, in display order.
        String[][] rows = {{"系统消息", "2"}, {"订单消息", "1"}, {"复诊消息", "1"}, {"答谢包", "2"}};
        for (int i = 0; i < rows.length; i++) {
            assertEquals(rows[i][0], text(row(centre, i), R.id.txv_fragment_message_item_name));
            assertEquals(rows[i][1], text(row(centre, i), R.id.txv_fragment_message_item_count));
        }
        assertTrue(text(row(centre, 0), R.id.txv_fragment_message_item_content).startsWith("您的资料未通过审核"));

        // The centre is paused while the system list is open and resumed afterwards, so the test
        // sees what it shows on return.
        controller.pause();
        Activity system = openList(centre, 0, MessageSysActivity.class);
        // Opening the system list marks every kind-1 notice of user 1 as read on the server and
        // zeroes the saved system_num.
        assertEquals(0, unread(1, 1));
        assertEquals(0, SharedPreUtils.getInt("system_num", RuntimeEnvironment.getApplication()));
        controller.resume();
        shadowOf(Looper.getMainLooper()).idle();
        // A cleared count is hidden as INVISIBLE rather than GONE, while the order row's count and
        // its one unread notice stay untouched.
        assertEquals(View.INVISIBLE, row(centre, 0).findViewById(R.id.txv_fragment_message_item_count).getVisibility());
        assertEquals(View.VISIBLE, row(centre, 1).findViewById(R.id.txv_fragment_message_item_count).getVisibility());
        assertEquals(1, unread(1, 2));
    }

    @Test
    public void eachListShowsItsMessagesAndATapOpensWhatTheMessagePointsAt() throws Exception {
        MessageActivity centre = centre("13800000001", R.id.layoutRecovered).get();
        // Five adapter entries are the header plus the four centre rows.
        Harness.waitFor(() -> list(centre).getAdapter().getCount() == 5);

        Activity system = openList(centre, 0, MessageSysActivity.class);
        // The count includes the header, so the list holds three messages.
        assertEquals(4, list(system).getAdapter().getCount()); // newest first
        assertEquals("资料审核", text(row(system, 0), R.id.txv_message_name));
        assertEquals("系统通知", text(row(system, 2), R.id.txv_message_name));

        Activity orders = openList(centre, 1, MessageOrderActivity.class);
        assertEquals("收入到账", text(row(orders, 0), R.id.txv_message_name));
        tapRow(orders, 0);
        assertEquals(IncomeActivity.class.getName(), next(orders).getComponent().getClassName());
        tapRow(orders, 1);
        // The order detail screen is started for a result, so it is read from the for-result
        // queue.
        Intent order = shadowOf(orders).getNextStartedActivityForResult().intent;
        assertEquals(OrderDetailActivity.class.getName(), order.getComponent().getClassName());
        // The extra must equal the boxed Integer 501; a Long extra would fail this comparison.
        assertEquals(501, order.getSerializableExtra("orderId"));
        assertEquals(1, order.getIntExtra("type", 0));

        Activity revisits = openList(centre, 2, MessageReVisitActivity.class);
        assertEquals("复诊提醒", text(row(revisits, 0), R.id.txv_message_title));
        // The displayed time ends with the HH:mm form of the notice's fixed timestamp, produced by
        // the same formatter.
        assertTrue(text(row(revisits, 0), R.id.txv_message_time).endsWith(
                com.ixveria.smkf_tech.utils.DateTimeUtil.format2String2(1765400000000L, "HH:mm")));

        // The reward row opens the same activity class as the revisit row.
        Activity rewards = openList(centre, 3, MessageReVisitActivity.class);
        assertEquals("来自  王阿姨  的答谢包!", text(row(rewards, 0), R.id.txv_message_orderno));
        assertEquals("辛苦了", text(row(rewards, 0), R.id.text_message));
        assertEquals("谢谢医生长期以来的照顾！", text(row(rewards, 1), R.id.text_message));
    }

    /** Drags a list down past the refresh threshold and lets go. */
    private static void pullDown(Activity activity) {
        View list = activity.findViewById(R.id.lsv_fragment_message);
        long t = SystemClock.uptimeMillis();
        // Each pair is an action and a y coordinate at a fixed x of 100: press at 10, move to 60
        // and then 400, release at 400. That drags the list 390 pixels down.
        for (float[] e : new float[][]{{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 60}, {MotionEvent.ACTION_MOVE, 400}, {MotionEvent.ACTION_UP, 400}}) {
            // Every event uses the same down time and event time.
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, (int) e[0], 100, e[1], 0));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aSystemMessageOffersTheUpdateCheckAndTheProfileResubmissionAndReloadsOnPull() throws Exception {
        MessageActivity centre = centre("13800000001", R.id.layoutRecovered).get();
        Harness.waitFor(() -> list(centre).getAdapter().getCount() == 5);
        Activity system = openList(centre, 0, MessageSysActivity.class);
        while (shadowOf(centre).getNextStartedActivity() != null) ; // what the screens before started

        View update = row(system, 1).findViewById(R.id.tv_system_update); // MessageType 3
        assertEquals(View.VISIBLE, update.getVisibility());
        assertEquals(View.GONE, row(system, 0).findViewById(R.id.tv_system_update).getVisibility());
        // Lets a second pass on the main looper before the update check is clicked.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        update.performClick();
        // Waits until a dialog exists and contains its desc view, since the check answers
        // asynchronously.
        Harness.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.desc) != null);
        assertEquals("当前版本号v1.2.6,已经是最新版本了！", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.desc));

        // The store is changed before the link is tapped so the status the link fetches is the new
        // one.
        server.store.user("13800000001", 1).addProperty("CheckStatus", 3); // the profile was rejected
        android.text.Spanned review = (android.text.Spanned) ((TextView) row(system, 0).findViewById(R.id.txv_message_content)).getText();
        // Collects the clickable spans and fires only the one whose covered text is the
        // resubmission label.
        android.text.style.ClickableSpan[] links = review.getSpans(0, review.length(), android.text.style.ClickableSpan.class);
        for (android.text.style.ClickableSpan link : links) {
            if (review.subSequence(review.getSpanStart(link), review.getSpanEnd(link)).toString().equals("重新提交")) {
                link.onClick(row(system, 0));
            }
        }
        Intent form = next(system);
        assertEquals(AlterUserMessagesActivity.class.getName(), form.getComponent().getClassName());
        assertEquals(3, form.getIntExtra("type", 0));

        // Copies an existing notice so the new one keeps its user and kind. It gets a new Id, a
        // new title and a creation time a minute ago, making it the newest.
        JsonObject fresh = server.store.notices.get(0).getAsJsonObject().deepCopy();
        fresh.addProperty("Id", 4);
        fresh.addProperty("Title", "排班提醒");
        fresh.addProperty("CreateTime", System.currentTimeMillis() - DateUtils.MINUTE_IN_MILLIS);
        server.store.notices.add(fresh);
        pullDown(system);
        Harness.waitFor(() -> list(system).getAdapter().getCount() == 5); // all four and the new one, none twice
        assertEquals("排班提醒", text(row(system, 0), R.id.txv_message_name));
    }

    @Test
    public void theSystemMessagesOfferARetryAndTheProfileCheckClosesItsDialogWhenTheServerIsDown() throws Exception {
        MessageActivity centre = centre("13800000001", R.id.layoutRecovered).get();
        Harness.waitFor(() -> list(centre).getAdapter().getCount() == 5);
        // The port is saved so the server can come back at the same address. The finally block
        // restarts it even if the wait fails.
        int port = server.port();
        server.stop();
        Activity system;
        try {
            tapRow(centre, 0);
            system = Robolectric.buildActivity(MessageSysActivity.class, next(centre)).setup().get();
            // The retry view becomes visible once the load fails against the stopped server.
            Harness.waitFor(() -> system.findViewById(R.id.tvAgain).isShown());
        } finally {
            server.start(port);
        }
        // The retry runs after the restart, so it loads the list successfully and hides the
        // loading view.
        system.findViewById(R.id.tvAgain).performClick();
        Harness.waitFor(() -> list(system).getAdapter().getCount() == 4); // the three messages
        assertEquals(View.GONE, system.findViewById(R.id.rlLoading).getVisibility());

        // The review notice's 重新提交 asks for the profile's status; with no server its dialog closes.
        android.text.Spanned review = (android.text.Spanned) ((TextView) row(system, 0).findViewById(R.id.txv_message_content)).getText();
        server.stop();
        try {
            for (android.text.style.ClickableSpan link : review.getSpans(0, review.length(), android.text.style.ClickableSpan.class)) {
                if (review.subSequence(review.getSpanStart(link), review.getSpanEnd(link)).toString().equals("重新提交")) {
                    link.onClick(row(system, 0));
                }
            }
            // The link opens a loading dialog right away; with the server down that dialog must
            // close by itself rather than stay open.
            Dialog loading = ShadowDialog.getLatestDialog();
            assertTrue(loading.isShowing());
            Harness.waitFor(() -> !loading.isShowing());
        } finally {
            server.start(port);
        }
    }

    @Test
    public void theOrderListRetriesWhenTheServerIsDownAndAnExpiredLoginGoesBackToLogin() throws Exception {
        MessageActivity centre = centre("13800000001", R.id.layoutRecovered).get();
        Harness.waitFor(() -> list(centre).getAdapter().getCount() == 5);
        int port = server.port();
        server.stop();
        Activity orders;
        try {
            tapRow(centre, 1);
            orders = Robolectric.buildActivity(MessageOrderActivity.class, next(centre)).setup().get();
            Harness.waitFor(() -> orders.findViewById(R.id.tvAgain).isShown());
        } finally {
            server.start(port);
        }
        // A failed load leaves the order notices unread; the successful retry is what marks them
        // read on the server.
        assertEquals(1, unread(1, 2));
        orders.findViewById(R.id.tvAgain).performClick();
        Harness.waitFor(() -> list(orders).getAdapter().getCount() == 3);
        assertEquals(View.GONE, orders.findViewById(R.id.rlLoading).getVisibility());
        assertEquals(0, unread(1, 2));

        // Removing the stored Token makes the next request fail as an expired login, so the pull
        // sends the user to LoginActivity with logintype 2.
        server.store.user("13800000001", 1).remove("Token");
        pullDown(orders);
        Intent login = next(orders);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(2, login.getIntExtra("logintype", 0));
    }
}
