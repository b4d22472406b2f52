/*
 * Robolectric tests for the technician's worktable screen, run against an in-process ApiServer
 * whose store the tests read and change. Setup taps the home screen's ranking tile, keeps the
 * intent that tap starts, and builds the worktable from it, so any test can reload a fresh screen
 * from the same intent. Tests pick a day from the seven-day strip, toggle half-hour slots in edit
 * mode, save, and check either the server's closed-slot sets or the reloaded grid's slot statuses.
 */
package com.ixveria.smkf_tech;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixveria.smkf_tech.activities.LoginActivity;
import com.ixveria.smkf_tech.activities.MyWorktableActivity;
import com.ixveria.smkf_tech.activities.OrderDetailActivity;
import com.ixveria.smkf_tech.beans.ServiceTime;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.util.Collections;
import java.util.Set;

import standin.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WorktableTest {

    /** Tomorrow's slots from 08:00 every half hour: 10:00 (index 4) is booked by order 501. */
    private static final int AT_0800 = 0, AT_0830 = 1, AT_1000 = 4, SLOTS = 25;

    private ApiServer server;
    /**
     * Kept so that load() can build a new activity whose state comes only from the server, not
     * from the previous screen.
     */
    private Intent opened;
    private MyWorktableActivity table;

    @Before
    public void openFromHome() throws Exception {
        server = Harness.server();
        MainActivity main = Harness.mainScreen(R.id.layoutRecovered, "13800000001");
        Harness.tap(main, R.id.llRanking);
        opened = shadowOf(main).getNextStartedActivity();
        table = load();
    }

    private MyWorktableActivity load() throws Exception {
        MyWorktableActivity activity = Robolectric.buildActivity(MyWorktableActivity.class, opened).setup().get();
        // Loading is asynchronous, so this waits for a filled adapter; a schedule with no slots
        // would never pass this wait.
        Harness.waitFor(() -> grid(activity).getAdapter() != null && grid(activity).getCount() > 0);
        return activity;
    }

    private static GridView grid(MyWorktableActivity activity) {
        return activity.findViewById(R.id.gridview);
    }

    private LinearLayout strip() {
        return table.findViewById(R.id.containerLayout);
    }

    private int status(int slot) {
        return ((ServiceTime) grid(table).getAdapter().getItem(slot)).getStatus();
    }

    private void tapSlot(int slot) {
        // Clicks the grid child at the slot's position, passing the slot number as both position
        // and id.
        grid(table).performItemClick(grid(table).getChildAt(slot), slot, slot);
    }

    private Set<String> closedTomorrow() {
        return closed(1);
    }

    private Set<String> closed(int day) {
        // The store keys each day as "1/" followed by the ISO date, so plusDays(1) reads
        // tomorrow's set of closed "HHmm" slots.
        return server.store.closedSlots.get("1/" + LocalDate.now().plusDays(day));
    }

    private static void awaitSaved() throws InterruptedException {
        // A save shows a dialog, and the save counts as finished once the latest dialog is hidden,
        // so a dialog must have been shown first.
        Harness.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void closeTomorrowsSlotsAndSeeThemAfterReload() throws Exception {
        // Seven days, with today at index 3, so index 4 is tomorrow and index 5 is the day after.
        assertEquals(7, strip().getChildCount());
        assertFalse(table.findViewById(R.id.ivLoading).isShown());
        assertFalse(table.findViewById(R.id.tvAgain).isShown());
        assertEquals("今天", ((TextView) strip().getChildAt(3).findViewById(R.id.mWeekTv)).getText());
        strip().getChildAt(4).performClick();
        assertEquals("明天", ((TextView) strip().getChildAt(4).findViewById(R.id.mWeekTv)).getText());
        // Half-hour slots from 08:00 to the 20:00 end give 12 × 2 + 1 = 25 slots, and index 4 is
        // 08:00 + 4 × 30 min = 10:00.
        assertEquals(SLOTS, grid(table).getCount());
        assertEquals(1, status(AT_1000));

        // Outside edit mode, tapping the booked slot opens its order detail for order 501.
        tapSlot(AT_1000);
        Intent order = shadowOf(table).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), order.getComponent().getClassName());
        assertEquals(501, order.getIntExtra("orderId", 0));
        assertEquals(1, order.getIntExtra("type", 0));

        // The "other" button enters edit mode here, and a second tap saves, after which its label
        // goes back to 编辑.
        Harness.tap(table, R.id.other);
        Harness.tap(table, R.id.checkBox);
        Harness.tap(table, R.id.checkBox);
        tapSlot(AT_0800);
        Harness.tap(table, R.id.other);
        Harness.waitFor(() -> "编辑".contentEquals(((TextView) table.findViewById(R.id.other)).getText()));
        // After the two check-box taps every free slot is closed, and the 08:00 tap reopens that
        // slot: 25 − 1 booked − 1 reopened = 23.
        assertEquals(SLOTS - 2, closedTomorrow().size());

        // In the reloaded grid, status 0 is open, 2 is closed and 1 is booked.
        table = load();
        strip().getChildAt(4).performClick();
        assertEquals(0, status(AT_0800));
        assertEquals(2, status(AT_0830));
        assertEquals(1, status(AT_1000));
    }

    @Test
    public void leavingADayWhileEditingSavesItAndBackOffersToSaveTheNext() throws Exception {
        strip().getChildAt(4).performClick();
        Harness.tap(table, R.id.other);
        tapSlot(AT_1000);
        // A booked slot can't be toggled in edit mode.
        assertEquals("该时间已经被预约，不能修改！", Harness.toast());
        tapSlot(AT_0800);
        // Leaving the day while editing saves it at once, so 08:00 is stored under tomorrow before
        // 08:30 is tapped on the next day.
        strip().getChildAt(5).performClick();
        awaitSaved();
        tapSlot(AT_0830);
        // Back with unsaved changes asks first; OK saves the day after tomorrow and then finishes
        // the screen.
        Harness.tap(table, R.id.back);
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        awaitSaved();
        assertTrue(table.isFinishing());
        assertEquals(Collections.singleton("0800"), closed(1));
        assertEquals(Collections.singleton("0830"), closed(2));
    }

    @Test
    public void aSaveWithoutNetworkIsNotSentAgainWithTheNextSave() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) table.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        strip().getChildAt(4).performClick();
        Harness.tap(table, R.id.other);
        tapSlot(AT_0800);
        // With no active network, the save is refused with a toast and nothing is sent.
        shadowOf(cm).setActiveNetworkInfo(null);
        Harness.tap(table, R.id.other);
        assertEquals(table.getString(R.string.network_status_no_network_error), Harness.toast());
        shadowOf(cm).setActiveNetworkInfo(online);
        // Reopens 08:00, so only a refused save that was replayed later could still close 08:00 on
        // the server.
        tapSlot(AT_0800); // open again
        tapSlot(AT_0830);
        Harness.tap(table, R.id.other);
        Harness.waitFor(() -> "编辑".contentEquals(((TextView) table.findViewById(R.id.other)).getText()));
        assertEquals(Collections.singleton("0830"), closedTomorrow());
    }

    @Test
    public void aTechnicianWithNoServiceHoursSeesAnEmptySchedule() throws Exception {
        // An end hour of 07:00, before the 08:00 start, leaves no slots.
        server.store.worktable.addProperty("To", "07:00");
        try {
            // Built directly, because load() waits for a non-empty grid.
            table = Robolectric.buildActivity(MyWorktableActivity.class, opened).setup().get();
            Harness.waitFor(() -> !table.findViewById(R.id.rlLoading).isShown());
            assertEquals(0, grid(table).getCount());
        } finally {
            // Restored even on failure, because the 25-slot count in the other tests depends on
            // the 20:00 end.
            server.store.worktable.addProperty("To", "20:00");
        }
    }

    @Test
    public void anExpiredLoginOnSaveGoesBackToLogin() throws Exception {
        // With the user's token removed, the server rejects the next save.
        server.store.user("13800000001", 1).remove("Token");
        Harness.tap(table, R.id.other);
        Harness.tap(table, R.id.other);
        Harness.waitFor(table::isFinishing);
        assertEquals("登录凭证已过期，请重新登录！", Harness.toast());
        Intent login = shadowOf(table).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The expired login sends the user to login type 2 and clears the logged-in user.
        assertEquals(2, login.getIntExtra("logintype", 0));
        assertNull(App.getInstance().getLoginUser());
    }
}
