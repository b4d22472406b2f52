/*
 * Drives the app's live-course and video-meeting screens under Robolectric against the API server
 * Harness builds, asserting both what the screens show and what the server's store records. Tests
 * start from a logged-in home screen, then follow one screen to the next with open(), which takes
 * the last started Intent and builds that activity. After each step they poll with await() until
 * the server's asynchronous answers reach the views. The list helpers skip header rows, so a data
 * index means the same thing in rows, column and tapRow. The static field current mirrors the
 * per-test server so the static helpers can report its recorded calls, which means start() must
 * run before any of them.
 */
package com.ixveria.smkf_tech;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixveria.smkf_tech.activities.CourseVedioDetailActivity;
import com.ixveria.smkf_tech.activities.CourseVedioStudentManageActivity;
import com.ixveria.smkf_tech.activities.RecoveryVideoActivity;
import com.ixveria.smkf_tech.activities.ReservationWriteActivity;
import com.ixveria.smkf_tech.activities.SearchActivity;
import com.ixveria.smkf_tech.activities.VedioCreateActivity;
import com.ixveria.smkf_tech.activities.VedioEndActivity;
import com.ixveria.smkf_tech.activities.VedioLaunchActivity;
import com.ixveria.smkf_tech.activities.VedioLaunchDetailActivity;
import com.ixveria.smkf_tech.activities.VedioLaunchExamineActivity;
import com.ixveria.smkf_tech.activities.VedioLaunchPayActivity;
import com.ixveria.smkf_tech.activities.VedioMettingEndActivity;
import com.ixveria.smkf_tech.activities.VedioParticipantsListActivity;
import com.ixveria.smkf_tech.pulltorefresh.PullToRefreshListView;
import com.ixveria.smkf_tech.ronglianyun.ChattingGroupActivity;
import com.ixveria.smkf_tech.views.WheelView.WheelView;
import com.ixveria.smkf_tech.yunxinLive.education.activity.ChatRoomActivity;
import com.ixveria.smkf_tech.yunxinLive.education.activity.IdentifyActivity;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.chatroom.ChatRoomMessageBuilder;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.constant.MemberType;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Live courses and video meetings: list, search, launch, review, pay, participants, the live room and its end. */
@RunWith(RobolectricTestRunner.class)
public class CourseTest {

    /**
     * Static copy of the latest server, so the static await() can list the calls that server
     * received when a wait times out; it points at the previous test's server until start() runs.
     */
    private static ApiServer current;
    /**
     * The per-test server whose store the tests both seed directly (course records) and inspect
     * afterwards (orders, flow records, messages, the call log).
     */
    private ApiServer server;

    @Before
    public void start() throws Exception {
        // Builds a fresh server before every test, so seeded courses, orders and the call list
        // never carry over between tests, and aims current at it for the failure messages.
        server = current = Harness.server();
    }

    /** Waits as Harness does; on a timeout tells the calls the server got and the last toast. */
    static void await(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // Only enriches the failure: the original AssertionError stays as the cause, while the
        // message adds the server's call list and both kinds of toast, so a timeout shows which
        // request never came or what the app reported.
        try {
            Harness.waitFor(condition);
        } catch (AssertionError e) {
            throw new AssertionError("timed out; calls " + current.store.calls + ", toast " + Harness.toast()
                    + ", " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast(), e);
        }
    }

    /** The technician's courses screen, reached by the home page's "more lives". */
    static RecoveryVideoActivity courses() throws Exception {
        // Logs in with the first seeded number on the layoutRecovered tab and waits for the home
        // page to load before tapping its live entry.
        MainActivity main = Harness.homeLoaded(Harness.mainScreen(R.id.layoutRecovered, "13800000001"));
        Harness.tap(main, R.id.llLive);
        RecoveryVideoActivity courses = open(main, RecoveryVideoActivity.class);
        // Waits for at least one data row, so callers can read or tap the list without racing the
        // first page request.
        await(() -> rows(courses, R.id.pullToRefreshListView) > 0);
        return courses;
    }

    /** The technician's launched courses, all six listed. */
    static VedioLaunchActivity launchedCourses() throws Exception {
        RecoveryVideoActivity courses = courses();
        // The launch icon lives in the list header, which is not yet a laid-out child of the list,
        // so it is reached through tapHeader rather than Harness.tap.
        tapHeader(courses, R.id.pullToRefreshListView, R.id.faqi_icon);
        VedioLaunchActivity launched = open(courses, VedioLaunchActivity.class);
        // Waits for the full count of six rather than any row, so rows tapped later by callers are
        // already present.
        await(() -> rows(launched, R.id.pullToRefreshListView) == 6);
        return launched;
    }

    /** The activity the given one started last, created and shown. */
    static <T extends Activity> T open(Activity from, Class<T> type) throws InterruptedException {
        // Robolectric records activity starts instead of running them, so the wait peeks at the
        // queue without consuming it; getNextStartedActivity then removes that start, so
        // successive open() calls consume successive starts.
        await(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Fails at once if the app went to a different screen, showing the expected and the actual
        // class name.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Builds the activity from the recorded Intent so its extras arrive, and setup() runs its
        // lifecycle through resume, so its views exist when this returns.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static ListView list(Activity activity, int id) {
        // PullToRefreshListView wraps the real ListView; the adapter and the header views belong
        // to that inner list.
        return ((PullToRefreshListView) activity.findViewById(id)).getRefreshableView();
    }

    /** Data rows of a pull-to-refresh list (its header rows left out). */
    static int rows(Activity activity, int id) {
        ListView list = list(activity, id);
        // The adapter count includes headers, so they are subtracted: 10 entries with 1 header
        // give 9 data rows. A list with no adapter yet counts as 0, which lets await() poll it
        // before the first response arrives.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount();
    }

    /** The text a view of each data row shows. */
    static List<String> column(Activity activity, int listId, int viewId) {
        ListView list = list(activity, listId);
        ListAdapter adapter = list.getAdapter();
        List<String> out = new ArrayList<>();
        // Starts after the headers, so index 0 of the result is the first data row, the same
        // numbering rows() and tapRow() use; callers wait for rows first because an adapter must
        // already be set.
        for (int i = list.getHeaderViewsCount(); i < adapter.getCount(); i++) {
            // Builds a fresh row view (no recycled view passed in), so the text read does not
            // depend on what is currently on screen.
            View row = adapter.getView(i, null, list);
            out.add(((TextView) row.findViewById(viewId)).getText().toString());
        }
        return out;
    }

    @Test
    public void theLiveListShowsApprovedCoursesAndSearchFindsThemByTitle() throws Exception {
        RecoveryVideoActivity courses = courses();
        // Course titles in the order the server returns them.
        assertEquals(Arrays.asList("脑卒中后的居家康复训练", "压疮的预防与护理", "术后居家康复训练", "脑卒中患者的家庭护理", "肩颈疼痛的康复",
                "老年人用药安全", "颈椎病的运动疗法", "颈椎病的手法治疗", "老年人跌倒的预防"), column(courses, R.id.pullToRefreshListView, R.id.content));
        // Sign-up counts, row for row in the same order as the titles above.
        assertEquals(Arrays.asList("2人报名", "1人报名", "2人报名", "2人报名", "1人报名", "2人报名", "2人报名", "2人报名", "4人报名"),
                column(courses, R.id.pullToRefreshListView, R.id.number));
        assertLabelsRead(courses);

        Harness.tap(courses, R.id.information_search_two);
        SearchActivity search = open(courses, SearchActivity.class);
        Harness.type(search, R.id.et_search_content, "康复");
        Harness.tap(search, R.id.chines_med_search);
        // Waits for the result list, since the search is answered asynchronously.
        await(() -> rows(search, R.id.search_ch_hosp_listview) > 0);
        // Of the nine listed courses, only the three whose titles contain the search word come
        // back, in the same relative order.
        assertEquals(Arrays.asList("脑卒中后的居家康复训练", "术后居家康复训练", "肩颈疼痛的康复"), column(search, R.id.search_ch_hosp_listview, R.id.content));
    }

    /** Each row's 视频直播 / 图文直播 label reads on its own fill (not on the picture under it). */
    static void assertLabelsRead(Activity activity) {
        ListView list = list(activity, R.id.pullToRefreshListView);
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
            TextView label = list.getAdapter().getView(i, null, list).findViewById(R.id.launch_type);
            // The label's background must be a plain ColorDrawable; a picture or another drawable
            // behind it fails the cast here before any contrast is measured.
            int fill = ((android.graphics.drawable.ColorDrawable) label.getBackground()).getColor();
            // HospitalTest.contrast compares the text colour with the fill, and the ratio must
            // reach at least 4.5.
            assertTrue(label.getText() + " on its fill", HospitalTest.contrast(label.getCurrentTextColor(), fill) >= 4.5);
        }
    }

    /** Taps a view inside a list's header (not yet a child of the list until it is laid out). */
    static void tapHeader(Activity activity, int listId, int id) {
        ListView list = list(activity, listId);
        for (int i = 0; i < list.getHeaderViewsCount(); i++) {
            // Asks the adapter for each header position; for a header position it hands back the
            // header view itself, so the click reaches the listener the screen set on it.
            View found = list.getAdapter().getView(i, null, list).findViewById(id);
            if (found != null) {
                // Runs a second of queued and delayed main-thread work first, so setup the screen
                // posted is done before the click.
                shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
                found.performClick();
                // Runs whatever the click posted, such as the activity start that open() looks for
                // next.
                shadowOf(android.os.Looper.getMainLooper()).idle();
                return;
            }
        }
        // Only header positions are searched, so a view that exists only in data rows ends up
        // here.
        throw new AssertionError("no such view in the header");
    }

    /** Taps the data row whose view shows this text. */
    static void tapRow(Activity activity, int listId, int viewId, String text) {
        ListView list = list(activity, listId);
        // Takes the first row whose view shows exactly this text; with duplicate titles the first
        // one is always the one tapped.
        int row = column(activity, listId, viewId).indexOf(text);
        if (row < 0) throw new AssertionError("no row " + text);
        // performItemClick works in adapter positions, which count headers, so the data index is
        // shifted: the third data row (index 2) under one header is position 3.
        int position = row + list.getHeaderViewsCount();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        // Passes the row view, position and adapter id, the same arguments an OnItemClickListener
        // receives from a real tap.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void aLaunchedCourseShowsItsStudentsAndItsFlowFeeIsPaidFromTheBalanceNotByAnUnpaidAlipay() throws Exception {
        VedioLaunchActivity launched = launchedCourses();

        tapRow(launched, R.id.pullToRefreshListView, R.id.content, "术后居家康复训练");
        VedioLaunchDetailActivity detail = open(launched, VedioLaunchDetailActivity.class);
        // The detail loads asynchronously; waiting for the title first makes sure the other fields
        // are filled before they are read.
        await(() -> text(detail, R.id.vedio_title).equals("术后居家康复训练"));
        assertEquals("2名学员报名参与", text(detail, R.id.JoinNum));
        assertEquals("支付流量费", text(detail, R.id.submit));

        Harness.tap(detail, R.id.person_number_layout);
        VedioParticipantsListActivity students = open(detail, VedioParticipantsListActivity.class);
        await(() -> rows(students, R.id.pullToRefreshListView) == 2);
        // The two enrolled students, in the order the server lists them.
        assertEquals(Arrays.asList("李护士", "张医生"), column(students, R.id.pullToRefreshListView, R.id.name));

        Harness.tap(detail, R.id.submit);
        VedioLaunchPayActivity pay = open(detail, VedioLaunchPayActivity.class);
        await(() -> text(pay, R.id.price).equals("9元")); // 60 min x 0.05 x (2 students + speaker)
        Harness.tap(pay, R.id.tvTiaokuan);
        assertTrue(Harness.webPage(pay.findViewById(R.id.web_my_server_terms)).contains("流量费免责条款"));
        // Back is pressed once after the terms page, then payment is tried before the agreement
        // box is ticked.
        pay.onBackPressed();
        Harness.tap(pay, R.id.qrpayButton);
        // Paying without the agreement only shows this toast.
        assertEquals("您还未同意上门康复《免责条款》", Harness.toast());
        ((android.widget.CheckBox) pay.findViewById(R.id.checkBox2)).setChecked(true);
        await(() -> !text(pay, R.id.tvCashLeft).isEmpty()); // the balance is in: the pay choices are live
        assertTrue(((android.widget.CheckBox) pay.findViewById(R.id.cbCashPay)).isChecked()); // it covers the fee
        Harness.tap(pay, R.id.cbAipay); // the speaker picks Alipay
        Harness.tap(pay, R.id.qrpayButton);
        // The third-party payment is reported as not completed.
        await(() -> "支付未完成！".equals(Harness.toast()));
        // The same JsonObject is checked again after the balance payment, so that later check only
        // passes if the server updates the stored order in place.
        com.google.gson.JsonObject order = server.store.courses.getAsJsonArray("Orders").get(0).getAsJsonObject();
        assertEquals(0, order.get("PayStatus").getAsInt());
        assertFalse(pay.isFinishing());

        // Lets a second of delayed main-thread work from the failed attempt run before switching
        // back to the balance.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        Harness.tap(pay, R.id.cbCashPay); // then the balance
        Harness.tap(pay, R.id.qrpayButton);
        await(pay::isFinishing);
        assertEquals("支付成功", Harness.toast());
        assertEquals(1, order.get("PayStatus").getAsInt());
        // Balance of account 1 after the 9-yuan fee; the delta of 0.001 absorbs floating-point
        // error.
        assertEquals(991, standin.MoneyApi.account(server.store, 1).get("RemainAmt").getAsDouble(), 0.001);
    }

    /** The dialog on screen once one with this view is shown. */
    static android.app.Dialog dialogWith(int id) throws InterruptedException {
        // Requires the latest dialog to be showing and to contain the view, so an earlier dialog
        // that happens to be the latest one does not satisfy the wait.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(id) != null);
        return ShadowDialog.getLatestDialog();
    }

    /** Opens a date-time picker, turns its wheels (year, month, day, hour, ten minutes) to this time and confirms. */
    static void pickAt(Activity activity, int field, long millis) {
        Harness.tap(activity, field);
        // The tapped field must have opened a support AlertDialog as the latest dialog; any other
        // dialog type fails this cast.
        android.support.v7.app.AlertDialog picker = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        List<WheelView> wheels = new ArrayList<>();
        // Wheels are gathered depth-first, and this order must match year, month, day, hour,
        // minute for the index loop below to set each wheel correctly.
        collect(picker.getWindow().getDecorView(), wheels);
        java.util.Calendar at = java.util.Calendar.getInstance();
        at.setTimeInMillis(millis);
        // Wheel items are offsets: years counted from 1900, months zero-based as Calendar gives
        // them, days minus 1, hours as they are, minutes in tens, so 37 minutes selects item 3,
        // which is 30 minutes. The default time zone applies here, as it does on the device.
        int[] items = {at.get(java.util.Calendar.YEAR) - 1900, at.get(java.util.Calendar.MONTH),
                at.get(java.util.Calendar.DAY_OF_MONTH) - 1, at.get(java.util.Calendar.HOUR_OF_DAY), at.get(java.util.Calendar.MINUTE) / 10};
        for (int i = 0; i < items.length; i++) wheels.get(i).setCurrentItem(items[i]);
        // Confirms with the positive button, then idles so that what the button posted has run
        // before the caller continues.
        picker.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** The text of the last toast, of either kind the app shows. */
    static String anyToast() {
        String custom = null;
        try {
            // If this throws a RuntimeException or returns null, the text of the latest plain
            // toast is returned instead.
            custom = Harness.toast();
        } catch (RuntimeException e) {
            // a plain toast
        }
        return custom != null ? custom : org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
    }

    static void collect(View view, List<WheelView> out) {
        // Checks the view before its children, so wheels are collected in layout order.
        if (view instanceof WheelView) out.add((WheelView) view);
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) collect(((android.view.ViewGroup) view).getChildAt(i), out);
        }
    }

    @Test
    public void aCourseIsProposedInThreeStepsAndWaitsForReview() throws Exception {
        RecoveryVideoActivity courses = courses();
        tapHeader(courses, R.id.pullToRefreshListView, R.id.kaike_icon);
        VedioCreateActivity notice = open(courses, VedioCreateActivity.class);
        assertTrue(Harness.webPage(notice.findViewById(R.id.webView)).contains("开课须知"));
        Harness.tap(notice, R.id.select_icon);
        Harness.tap(notice, R.id.submit);
        ReservationWriteActivity form = open(notice, ReservationWriteActivity.class);

        Harness.tap(form, R.id.charge_icon); // a video course
        // day is a long, so 400 * day, which is 34,560,000,000 ms, cannot overflow int; 400 days
        // keeps the chosen start far in the future.
        long day = 24 * 3600 * 1000L;
        pickAt(form, R.id.time, System.currentTimeMillis() + 400 * day);
        // One tap on hour_add gives the 60-minute span checked on the stored course further down.
        Harness.tap(form, R.id.hour_add);
        Harness.type(form, R.id.title, "居家康复的运动处方");
        Harness.type(form, R.id.vedio_content, "讲解居家康复中运动处方的制定方法，包括运动强度、频率与时间的安排以及注意事项。");
        Harness.tap(form, R.id.next);
        // The second step's sign-up time field appearing is the sign that the form moved past step
        // one.
        await(() -> form.findViewById(R.id.baoming_time) != null);

        Harness.tap(form, R.id.free_icon);
        pickAt(form, R.id.baoming_time, System.currentTimeMillis() + day + 20 * DateUtils.MINUTE_IN_MILLIS); // sign-up closes a day from now
        Harness.tap(form, R.id.next);
        // The self-introduction field appearing marks step three.
        await(() -> form.findViewById(R.id.user_content) != null);

        // Waits until the technician profile has been requested and the latest dialog has closed
        // before typing the self-introduction.
        await(() -> server.store.calls.contains("/api/technician/TechnicianInfoByUserId") && !ShadowDialog.getLatestDialog().isShowing());
        Harness.type(form, R.id.user_content, "从事康复治疗工作十年，擅长骨科术后康复与老年人居家康复训练指导。");
        // The counter row is the first child of the field's parent; its second and third TextViews
        // together read the count. Here that is 10 characters, a comma, 20 characters and a full
        // stop, which makes 32, so punctuation is counted.
        android.view.ViewGroup counter = (android.view.ViewGroup) ((android.view.ViewGroup) form.findViewById(R.id.user_content).getParent()).getChildAt(0);
        assertEquals("(32字)", ((TextView) counter.getChildAt(1)).getText() + "" + ((TextView) counter.getChildAt(2)).getText());
        Harness.tap(form, R.id.next);
        // The dialog shown after the final Next is confirmed with its OK, which leads to the
        // launched list.
        dialogWith(R.id.frist_desc).findViewById(R.id.ok).performClick();
        VedioLaunchActivity launched = open(form, VedioLaunchActivity.class);
        // Two rows here against six in launchedCourses(), so this entry opens a narrower view of
        // the launched courses.
        await(() -> rows(launched, R.id.pullToRefreshListView) == 2);
        assertEquals(Arrays.asList("居家康复的运动处方", "膝关节置换术后护理"), column(launched, R.id.pullToRefreshListView, R.id.content));
        com.google.gson.JsonObject proposed = standin.CourseApi.course(server.store, 310); // after the seeded 301-309
        // Start and end are stored in milliseconds, so the span must be 3,600,000, the 60 minutes
        // set by the single hour_add tap.
        assertEquals(60 * DateUtils.MINUTE_IN_MILLIS, proposed.get("EndTime").getAsLong() - proposed.get("BeiginTime").getAsLong());
        // A new proposal is stored with CheckStatus 0, awaiting review.
        assertEquals(0, proposed.get("CheckStatus").getAsInt());

        tapRow(launched, R.id.pullToRefreshListView, R.id.content, "居家康复的运动处方");
        VedioLaunchExamineActivity review = open(launched, VedioLaunchExamineActivity.class);
        await(() -> text(review, R.id.vedio_title).equals("居家康复的运动处方"));
        // isShown needs the view and every ancestor to be visible, so neither the failure reason
        // nor the resubmit button may be reachable on a course still under review.
        assertFalse(review.findViewById(R.id.fail_layout).isShown());
        assertFalse(review.findViewById(R.id.again_submit).isShown());
    }

    @Test
    public void aCourseUnderReviewShowsItsDescriptionLineByLine() throws Exception {
        // Seeds a two-line description straight into course 303 before the list loads, so the
        // review screen must keep the line break when it shows the description.
        standin.CourseApi.course(server.store, 303).addProperty("CoutDesc", "膝关节置换术后的护理要点。\n康复计划安排。");
        VedioLaunchActivity launched = launchedCourses();
        tapRow(launched, R.id.pullToRefreshListView, R.id.content, "膝关节置换术后护理");
        VedioLaunchExamineActivity review = open(launched, VedioLaunchExamineActivity.class);
        await(() -> text(review, R.id.vedio_title).equals("膝关节置换术后护理"));
        assertEquals("膝关节置换术后的护理要点。\n康复计划安排。", text(review, R.id.vedio_content));
    }

    /** Storage, microphone, camera and phone state granted, and a front camera on the device. */
    static void allowLive() {
        // Grants through the application shadow, so the live screens' permission checks pass
        // without a prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA,
                Manifest.permission.READ_PHONE_STATE);
        android.hardware.Camera.CameraInfo front = new android.hardware.Camera.CameraInfo();
        front.facing = android.hardware.Camera.CameraInfo.CAMERA_FACING_FRONT;
        // Registers camera 0 as front-facing, so code that looks for a front camera finds one.
        ShadowCamera.addCameraInfo(0, front);
    }

    static com.google.gson.JsonArray flow(ApiServer server, int course) {
        com.google.gson.JsonObject c = standin.CourseApi.course(server.store, course);
        // A course with no flow records yet gives an empty array, so size() checks can be polled
        // before the first report arrives.
        return c.has("FlowRecords") ? c.getAsJsonArray("FlowRecords") : new com.google.gson.JsonArray();
    }

    /** The technician's running video course "肩颈疼痛的康复", entered from his launched courses and going live. */
    static ChatRoomActivity speakerRoom() throws Exception {
        allowLive();
        VedioLaunchActivity launched = launchedCourses();
        tapRow(launched, R.id.pullToRefreshListView, R.id.content, "肩颈疼痛的康复");
        IdentifyActivity identify = open(launched, IdentifyActivity.class);
        // IdentifyActivity starts the room itself; each open() call consumes one start in turn.
        ChatRoomActivity room = open(identify, ChatRoomActivity.class);
        dialogWith(R.id.dialog_title).findViewById(R.id.ok).performClick(); // not on Wi-Fi: go on
        // Runs two seconds of delayed main-thread work before waiting for the remaining-time label
        // to appear.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        await(() -> text(room, R.id.mediacontroller_time_total).startsWith("剩余时长"));
        return room;
    }

    @Test
    public void theSpeakerGoesLiveReportsTheFlowEveryTenMinutesAndEndsTheCourse() throws Exception {
        ChatRoomActivity room = speakerRoom();
        assertEquals("肩颈疼痛的康复", text(room, R.id.text_title_room));

        // Advances the main looper by 601 s, one second past ten minutes, so the first ten-minute
        // flow report is due.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(601));
        await(() -> flow(server, 302).size() == 1);
        // JoinDura is in seconds: 600 for the first full ten-minute period.
        assertEquals(600, flow(server, 302).get(0).getAsJsonObject().get("JoinDura").getAsInt());

        Harness.tap(room, R.id.back_arrow);
        // Leaving the room asks for confirmation; OK ends the course.
        dialogWith(R.id.dialog_title).findViewById(R.id.ok).performClick(); // end the course
        VedioEndActivity end = open(room, VedioEndActivity.class);
        assertEquals("10分钟", text(end, R.id.Difference));
        assertEquals("1人", text(end, R.id.JoinNum));
        // The ended course holds Status 5 in the store.
        assertEquals(5, standin.CourseApi.course(server.store, 302).get("Status").getAsInt());
        assertEquals(2, flow(server, 302).size()); // the last minutes on leaving
        // The second record covers only the time since the first report, so it is below a full 600
        // s.
        assertTrue(flow(server, 302).get(1).getAsJsonObject().get("JoinDura").getAsInt() < 600);
        List<String> calls = server.store.calls;
        // Compares positions in the call log, because the home page was already requested once at
        // login; a request after the end call is what shows the refresh.
        await(() -> calls.lastIndexOf("/api/home/GetForHomePage") > calls.indexOf("/api/liveradio/LiveRadioEnd")); // the home page hears the course end
    }

    /** The texts a view shows in each row of a plain list. */
    static List<String> texts(ListView list, int viewId) {
        List<String> out = new ArrayList<>();
        // Unlike column(), no header rows are skipped, so this is only for lists without headers.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            out.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(viewId)).getText().toString());
        }
        return out;
    }

    @Test
    public void aStudentWatchesTheCourseChatsInItsRoomAndSeesWhoIsIn() throws Exception {
        allowLive();
        RecoveryVideoActivity courses = courses();
        tapRow(courses, R.id.pullToRefreshListView, R.id.content, "脑卒中患者的家庭护理");
        IdentifyActivity identify = open(courses, IdentifyActivity.class);
        ChatRoomActivity room = open(identify, ChatRoomActivity.class);
        dialogWith(R.id.dialog_title).findViewById(R.id.ok).performClick(); // not on Wi-Fi: go on
        await(() -> room.findViewById(R.id.online_status).isShown());
        assertEquals("脑卒中患者的家庭护理", text(room, R.id.text_title_room));

        ChatRoomService rooms = NIMClient.getService(ChatRoomService.class);
        // Adds the speaker to room305 as its creator, so the member list and the sender of the
        // next message resolve to a known member.
        rooms.addMember(new ChatRoomMember("room305", "yun0003", "张医生", "", MemberType.CREATOR));
        Harness.type(room, R.id.chat_room_message_edit, "老师好");
        Harness.tap(room, R.id.chat_room_message_send);
        ChatRoomMessage answer = ChatRoomMessageBuilder.createChatRoomTextMessage("room305", "大家好，我们开始上课");
        answer.setSender("yun0003", "张医生", "");
        rooms.receiveMessage(answer);
        // Idles so the received message reaches the message list.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ListView messages = room.findViewById(R.id.chat_room_message_list);
        // The sent and the received text, in arrival order.
        assertEquals(Arrays.asList("老师好", "大家好，我们开始上课"), texts(messages, R.id.message_item_text_body));

        ((android.support.v4.view.ViewPager) room.findViewById(R.id.chat_room_viewpager)).setCurrentItem(1);
        // Page 1 of the view pager holds the online member list.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ListView people = room.findViewById(R.id.chat_room_online_list);
        // Two entries, one of them the creator added above.
        await(() -> people.getAdapter() != null && people.getAdapter().getCount() == 2);
        assertTrue(texts(people, R.id.user_name).contains("张医生"));
    }

    @Test
    public void withAnAdminButNoSpeakerInTheRoomTheAudienceStillHasItsHeader() throws Exception {
        allowLive();
        // Logs in with the second seeded number, the student account, on the layoutNeedle tab.
        MainActivity main = Harness.homeLoaded(Harness.mainScreen(R.id.layoutNeedle, "13800000002"));
        Harness.tap(main, R.id.llLive);
        RecoveryVideoActivity courses = open(main, RecoveryVideoActivity.class);
        await(() -> rows(courses, R.id.pullToRefreshListView) > 0);
        tapRow(courses, R.id.pullToRefreshListView, R.id.content, "肩颈疼痛的康复");
        ChatRoomActivity room = open(open(courses, IdentifyActivity.class), ChatRoomActivity.class);
        dialogWith(R.id.dialog_title).findViewById(R.id.ok).performClick(); // not on Wi-Fi: go on
        // Only an admin joins, with no creator, to check that the audience header is still built
        // for the rows after the admin.
        NIMClient.getService(ChatRoomService.class).addMember(new ChatRoomMember("room302", "yun0006", "赵管理", "", MemberType.ADMIN));
        ((android.support.v4.view.ViewPager) room.findViewById(R.id.chat_room_viewpager)).setCurrentItem(1);
        ListView people = room.findViewById(R.id.chat_room_online_list);
        await(() -> people.getAdapter() != null && texts(people, R.id.user_name).contains("赵管理"));
        assertTrue(texts(people, R.id.online_people_title_text).get(1).startsWith("观众（")); // the first row after the admin
    }

    /** Picks an entry of the live group's menu (0 all, 1 alone, 2 course detail, 3 students, 4 end). */
    static void groupMenu(ChattingGroupActivity group, int entry) {
        Harness.tap(group, R.id.tv_common_title_right);
        // The menu is a PopupWindow, so it is found through the application shadow's latest popup
        // rather than the activity's views.
        android.widget.PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView entries = menu.getContentView().findViewById(R.id.listView);
        // The entry index serves as position and id alike.
        entries.performItemClick(entries.getAdapter().getView(entry, null, entries), entry, entry);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void theSpeakerOfAPictureCourseOpensItsDetailAndMutesAllStudentsFromItsGroup() throws Exception {
        VedioLaunchActivity launched = launchedCourses();
        tapRow(launched, R.id.pullToRefreshListView, R.id.content, "老年人用药安全");
        ChattingGroupActivity group = open(launched, ChattingGroupActivity.class);
        await(() -> group.findViewById(R.id.tv_common_title_right) != null);

        groupMenu(group, 2);
        CourseVedioDetailActivity detail = open(group, CourseVedioDetailActivity.class);
        await(() -> text(detail, R.id.vedio_title).equals("老年人用药安全"));
        // The detail names the course's speaker.
        assertEquals("王康复", text(detail, R.id.text_speak_name));

        groupMenu(group, 3);
        CourseVedioStudentManageActivity students = open(group, CourseVedioStudentManageActivity.class);
        ListView list = students.findViewById(R.id.listView);
        // Waits for the two enrolled students before reading names.
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        assertEquals(Arrays.asList("李护士", "张医生"), texts(list, R.id.name));
        Harness.tap(students, R.id.all_gag_layout);
        // Muting everyone must record both listed students in the Gagged array of course 309.
        await(() -> standin.CourseApi.course(server.store, 309).has("Gagged")
                && standin.CourseApi.course(server.store, 309).getAsJsonArray("Gagged").size() == 2);
    }

    /** 李护士 opens the group chat of the picture course 老年人用药安全 (309) from her course list. */
    private static ChattingGroupActivity nursesPictureCourseGroup() throws Exception {
        MainActivity main = Harness.homeLoaded(Harness.mainScreen(R.id.layoutNeedle, "13800000002"));
        Harness.tap(main, R.id.llLive);
        RecoveryVideoActivity courses = open(main, RecoveryVideoActivity.class);
        await(() -> rows(courses, R.id.pullToRefreshListView) > 0);
        tapRow(courses, R.id.pullToRefreshListView, R.id.content, "老年人用药安全");
        // A picture course opens its group chat directly, with no identify step.
        ChattingGroupActivity group = open(courses, ChattingGroupActivity.class);
        return group;
    }

    @Test
    public void aStudentOfAPictureCourseReportsItUnderHerOwnName() throws Exception {
        ChattingGroupActivity group = nursesPictureCourseGroup();
        // The title bar's right button appears once the group screen is built; the menu depends on
        // it.
        await(() -> group.findViewById(R.id.tv_common_title_right) != null);
        groupMenu(group, 2);
        CourseVedioDetailActivity detail = open(group, CourseVedioDetailActivity.class);
        await(() -> text(detail, R.id.vedio_title).equals("老年人用药安全"));
        Harness.tap(detail, R.id.btn_jubao_an);
        com.ixveria.smkf_tech.activities.ReportActivity report = open(detail, com.ixveria.smkf_tech.activities.ReportActivity.class);
        // The report names the course speaker as the one reported and the logged-in student as the
        // reporter.
        assertEquals("王康复", text(report, R.id.tvReportWho));
        assertEquals("李护士", text(report, R.id.tvReporter));
    }

    @Test
    public void aStudentsMessageInAPictureCoursesGroupIsKeptWithTheCourse() throws Exception {
        ChattingGroupActivity group = nursesPictureCourseGroup();
        await(() -> group.findViewById(R.id.chatting_content_et) != null);
        Harness.type(group, R.id.chatting_content_et, "饭后服用可以吗？");
        Harness.tap(group, R.id.chatting_send_btn);
        // Sending is asynchronous; the wait ends once course 309 has a Messages array.
        await(() -> standin.CourseApi.course(server.store, 309).has("Messages"));
        com.google.gson.JsonObject sent = standin.CourseApi.course(server.store, 309).getAsJsonArray("Messages").get(0).getAsJsonObject();
        assertEquals("饭后服用可以吗？", sent.get("Content").getAsString());
        // SenderId 2 matches the account logged in with the second seeded number.
        assertEquals(2, sent.get("SenderId").getAsInt());
        group.finish();
    }

    @Test
    public void aMeetingReopenedAfterItEndedShowsHowLongItLasted() throws Exception {
        allowLive();
        MainActivity main = Harness.homeLoaded(Harness.mainScreen(R.id.layoutRecovered, "13800000001"));
        // What the meeting notice's "enter" does (push receiver): keep the meeting and open its room.
        com.ixveria.smkf_tech.utils.SpfUtil.getInstance(main).put("vedio_phone1", "{\"CrtVideoId\":402,\"GroupId\":12}");
        // Opens the identify step for meeting 402, which has already ended, so it forwards to the
        // end summary instead of a room.
        IdentifyActivity.startTwo(main, 402, 1);
        IdentifyActivity identify = open(main, IdentifyActivity.class);
        VedioMettingEndActivity end = open(identify, VedioMettingEndActivity.class);
        // The duration comes from the stored meeting: 30 minutes.
        assertEquals("会议时长（30分钟）", text(end, R.id.time));
        // Two participants are counted in the summary.
        assertEquals("参会人数（2人）", text(end, R.id.person));
    }

    @Test
    public void theFormRefusesAShortTitleAndAStartTakenByAnotherOfTheSpeakersCourses() throws Exception {
        RecoveryVideoActivity courses = courses();
        tapHeader(courses, R.id.pullToRefreshListView, R.id.kaike_icon);
        VedioCreateActivity notice = open(courses, VedioCreateActivity.class);
        Harness.tap(notice, R.id.select_icon);
        Harness.tap(notice, R.id.submit);
        ReservationWriteActivity form = open(notice, ReservationWriteActivity.class);
        Harness.tap(form, R.id.charge_icon);
        // The start time is read from the store, so the clash with course 301 does not depend on
        // the current clock.
        long taken = standin.CourseApi.course(server.store, 301).get("BeiginTime").getAsLong();
        // Five minutes into that course is inside its running time.
        pickAt(form, R.id.time, taken + 5 * DateUtils.MINUTE_IN_MILLIS); // while "术后居家康复训练" runs
        Harness.type(form, R.id.title, "康复课");
        Harness.type(form, R.id.vedio_content, "讲解居家康复中运动处方的制定方法，包括运动强度、频率与时间的安排以及注意事项。");

        Harness.tap(form, R.id.next);
        // A three-character title fails the five-character minimum on the device.
        assertEquals("课程标题不能少于5个字", Harness.toast());
        // The title is refused before any request, so the time-conflict check never reaches the
        // server.
        assertFalse(server.store.calls.contains("/api/liveradio/GetLiveRadioApplyTimeIsConflict"));

        Harness.type(form, R.id.title, "居家康复的运动处方");
        Harness.tap(form, R.id.next);
        // The conflict message may come as either kind of toast, so anyToast() is polled.
        await(() -> "与您的课程《术后居家康复训练》时间冲突".equals(anyToast()));
        assertTrue(form.findViewById(R.id.title).isShown()); // still the first step
        // findViewById returns null because the step-two field was never added.
        assertEquals(null, form.findViewById(R.id.baoming_time));
    }

    @Test
    public void aStudentFindsARunningCourseBySearchAndEntersItsRoom() throws Exception {
        allowLive();
        RecoveryVideoActivity courses = courses();
        Harness.tap(courses, R.id.information_search_two);
        SearchActivity search = open(courses, SearchActivity.class);
        Harness.type(search, R.id.et_search_content, "脑卒中");
        Harness.tap(search, R.id.chines_med_search);
        // Exactly two titles contain this search word.
        await(() -> rows(search, R.id.search_ch_hosp_listview) == 2);
        tapRow(search, R.id.search_ch_hosp_listview, R.id.content, "脑卒中患者的家庭护理");
        open(search, IdentifyActivity.class); // signed up and live: the room, not the sign-up page
    }

    @Test
    public void aRefusedCourseShowsWhyAndCanBeProposedAgain() throws Exception {
        VedioLaunchActivity launched = launchedCourses();
        // The labels in the launched list must read on their fill too.
        assertLabelsRead(launched);
        Harness.tap(launched, R.id.audit_failure);
        // The failed-review filter leaves a single row.
        await(() -> rows(launched, R.id.pullToRefreshListView) == 1);
        tapRow(launched, R.id.pullToRefreshListView, R.id.content, "康复器械使用");
        VedioLaunchExamineActivity review = open(launched, VedioLaunchExamineActivity.class);
        // The refusal reason loads asynchronously, so the wait is on its text.
        await(() -> text(review, R.id.fail_content).equals("课程介绍不够具体"));
        assertEquals("康复器械使用", text(review, R.id.vedio_title));
        Harness.tap(review, R.id.again_submit);
        // Proposing again starts from the notice screen, as a new proposal does.
        open(review, VedioCreateActivity.class);
    }
}
