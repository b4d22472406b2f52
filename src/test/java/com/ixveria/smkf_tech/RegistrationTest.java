/*
 * Drives the course registration detail screen through Robolectric against a local API server,
 * whose in-memory store each test edits before or during the flow. Each test starts from the home
 * page opened with the layoutRecovered tile and one phone number. It finds the course row by its
 * title text, builds the detail activity from the intent that row started, and then waits on views
 * or on the store. The cases are a full course and its member list, a retry after the server was
 * down, a free sign-up, a paid sign-up, and the prompt when a joined course goes live. Timing
 * relies on Harness.waitFor polling and on idling the main looper.
 */
package com.ixveria.smkf_tech;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixveria.smkf_tech.activities.MyRegistrationCourseActivity;
import com.ixveria.smkf_tech.activities.MyRegistrationCourseDetailActivity;
import com.ixveria.smkf_tech.activities.PayActivity;
import com.ixveria.smkf_tech.activities.RecoveryVideoActivity;
import com.ixveria.smkf_tech.beans.PayOrderInfoBean;
import com.ixveria.smkf_tech.yunxinLive.education.activity.IdentifyActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;

import standin.ApiServer;
import standin.CourseApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** Course registrations: a course's registration detail, reached from the home page's live row, and its member list. */
@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {

    private ApiServer server;

    @Before
    public void start() throws Exception {
        server = Harness.server();
    }

    /** The technician's home page, whose lives are the store's courses. */
    private MainActivity home() throws Exception {
        // The home page must be fully loaded before the live list can be searched for the course
        // row.
        return Harness.homeLoaded(Harness.mainScreen(R.id.layoutRecovered, "13800000001"));
    }

    /** The technician taps the home page's live of course 306 (张医生's 压疮的预防与护理, full, not joined). */
    private static MyRegistrationCourseDetailActivity detail(MainActivity main) {
        ViewGroup lives = main.findViewById(R.id.llLiveList);
        View row = null;
        // The loop keeps scanning after a match, so the last row with that title wins; if none
        // matches, row stays null and performClick throws, failing the test.
        for (int i = 0; i < lives.getChildCount(); i++) {
            TextView title = lives.getChildAt(i).findViewById(R.id.content);
            if (title != null && "压疮的预防与护理".contentEquals(title.getText())) row = lives.getChildAt(i);
        }
        row.performClick();
        // getNextStartedActivity removes the intent from the queue, so later checks in a test see
        // only newer starts.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(MyRegistrationCourseDetailActivity.class.getName(), intent.getComponent().getClassName());
        // The default 0 makes this fail if the row sent no "type" extra rather than the value 1.
        assertEquals(1, intent.getIntExtra("type", 0));
        // Robolectric does not run a started activity itself, so the detail screen is built from
        // the captured intent.
        return Robolectric.buildActivity(MyRegistrationCourseDetailActivity.class, intent).setup().get();
    }

    /**
     * Throws ClassCastException if the id names a view that is not a TextView.
     */
    private static String text(MyRegistrationCourseDetailActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void theDetailShowsTheCourseAndItsMembersList() throws Exception {
        MyRegistrationCourseDetailActivity detail = detail(home());
        // The loading overlay hides once the detail answer is applied, so the fields below are
        // filled.
        Harness.waitFor(() -> !detail.findViewById(R.id.rlLoading).isShown());
        assertEquals("压疮的预防与护理", text(detail, R.id.tvIntro));
        assertEquals("张医生", text(detail, R.id.item_text_docname));
        assertEquals("已有1名学员报名参加", text(detail, R.id.tvNum));
        assertEquals("名额已满", text(detail, R.id.tvConfirm));
        assertFalse(detail.findViewById(R.id.tvConfirm).isEnabled());
        Harness.assertNoIdNames(detail.getWindow().getDecorView());

        // Member 4 is added only after the detail loaded, yet two names appear, so the member list
        // is fetched when llMenber is tapped, not with the detail.
        CourseApi.course(server.store, 306).getAsJsonArray("Members").add(4);
        Harness.tap(detail, R.id.llMenber);
        Harness.waitFor(() -> CourseTest.rows(detail, R.id.lvData) == 2);
        assertEquals(Arrays.asList("李护士", "赵医生"), CourseTest.column(detail, R.id.lvData, R.id.name));
    }

    @Test
    public void whenTheServerIsDownTheDetailOffersARetry() throws Exception {
        MainActivity main = home();
        // The port is saved so the server can come back where ApiService.prefix already points.
        int port = server.port();
        server.stop();
        MyRegistrationCourseDetailActivity detail;
        // The finally block restarts the server even if the wait times out, so the retry below has
        // something to reach.
        try {
            detail = detail(main);
            Harness.waitFor(() -> detail.findViewById(R.id.tvAgain).isShown());
        } finally {
            server.start(port);
        }
        Harness.tap(detail, R.id.tvAgain);
        Harness.waitFor(() -> !detail.findViewById(R.id.rlLoading).isShown());
        assertEquals("压疮的预防与护理", text(detail, R.id.tvIntro));
        // After the retry the action bar shows as well as the course text.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.llButton).getVisibility());
    }

    /** Course 306 open for sign-up, at the given price (0: free). */
    private void open(double price) {
        // Status 1 makes the course open; FeeFlag follows the price, so open(30) gives FeeFlag 1
        // and CourPrice 30, and open(0) gives FeeFlag 0, shown as 免费.
        CourseApi.course(server.store, 306).addProperty("Status", 1);
        CourseApi.course(server.store, 306).addProperty("FeeFlag", price > 0 ? 1 : 0);
        CourseApi.course(server.store, 306).addProperty("CourPrice", price);
    }

    @Test
    public void signingUpForAFreeCourseJoinsIt() throws Exception {
        open(0);
        MyRegistrationCourseDetailActivity detail = detail(home());
        // The button label changes only after the detail answer arrives, so it doubles as the load
        // signal here.
        Harness.waitFor(() -> "我要报名".equals(text(detail, R.id.tvConfirm)));
        assertEquals("免费", text(detail, R.id.tvMoney));
        Harness.tap(detail, R.id.tvConfirm);
        // The count goes from 1 to 2 only after the join request succeeds and the page refreshes.
        Harness.waitFor(() -> "已有2名学员报名参加".equals(text(detail, R.id.tvNum)));
        assertEquals("报名成功", Harness.toast());
        assertEquals("报名成功", text(detail, R.id.tvConfirm));
        assertFalse(detail.findViewById(R.id.tvConfirm).isEnabled());
        // The signing-up user, id 1, is appended after the existing member 2.
        assertEquals("[2,1]", CourseApi.course(server.store, 306).get("Members").toString());
    }

    @Test
    public void whenASignedUpCourseStartsThePageAsksToEnterTheLiveRoom() throws Exception {
        open(0);
        MainActivity main = home();
        // A start 30000 ms ahead gives the page a countdown, which the 31-second idle below
        // outlasts by one second.
        CourseApi.course(server.store, 306).addProperty("BeiginTime", System.currentTimeMillis() + 30000);
        MyRegistrationCourseDetailActivity detail = detail(main);
        Harness.waitFor(() -> "我要报名".equals(text(detail, R.id.tvConfirm)));
        Harness.tap(detail, R.id.tvConfirm);
        Harness.waitFor(() -> "报名成功".equals(text(detail, R.id.tvConfirm)));
        CourseApi.course(server.store, 306).addProperty("Status", 4); // the speaker goes live
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31)); // the countdown ends and the page reloads
        Harness.waitFor(() -> "进入直播间".equals(text(detail, R.id.tvConfirm)));
        // The latest dialog is the enter-live prompt that the reload opened.
        View asked = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        Harness.assertNoIdNames(asked);
        // The message view is reached by position: the first child of the ok button's grandparent.
        assertEquals("您报名的课程已开始，是否进入直播间？", ((TextView) ((ViewGroup) ((ViewGroup) asked.findViewById(R.id.ok).getParent()).getParent()).getChildAt(0)).getText().toString());
        assertEquals("取消", ((TextView) asked.findViewById(R.id.cancel)).getText().toString());
        CourseTest.allowLive();
        asked.findViewById(R.id.ok).performClick();
        // Tapping ok on the prompt starts IdentifyActivity, read from the detail screen's
        // started-activity queue.
        assertEquals(IdentifyActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void signingUpForAPaidCourseTwiceOpensOneOrderWhichPaidShowsInMyRegistrations() throws Exception {
        open(30);
        MainActivity main = home();
        MyRegistrationCourseDetailActivity detail = detail(main);
        Harness.waitFor(() -> "我要报名".equals(text(detail, R.id.tvConfirm)));
        Harness.tap(detail, R.id.tvConfirm);
        // The pay screen starts only after the order request answers, so the test polls for the
        // next started activity.
        Harness.waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
        Intent pay = shadowOf(detail).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(2, pay.getIntExtra("type", 0));
        PayOrderInfoBean order = (PayOrderInfoBean) pay.getSerializableExtra("mOrderInfo");
        // The order amount equals CourPrice 30, compared with a 0.001 tolerance; PayStatus 0 is
        // the unpaid state checked on the next line.
        assertEquals(30, order.getPayAmt(), 0.001);
        assertEquals(0, order.getPayStatus());
        // A paid sign-up does not add user 1 to Members before payment.
        assertEquals("[2]", CourseApi.course(server.store, 306).get("Members").toString());

        Harness.tap(detail, R.id.tvConfirm); // back from the pay screen unpaid, he signs up again
        Harness.waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
        PayActivity again = Robolectric.buildActivity(PayActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        // The same order id shows that the second tap reuses the unpaid order instead of opening a
        // new one.
        assertEquals(order.getOrderId(), ((PayOrderInfoBean) again.getIntent().getSerializableExtra("mOrderInfo")).getOrderId());
        // The cash-pay section shows once the pay screen has loaded its options.
        Harness.waitFor(() -> again.findViewById(R.id.llCashPay).getVisibility() == View.VISIBLE);
        Harness.tap(again, R.id.checkBox2);
        Harness.tap(again, R.id.qrpayButton); // by balance
        // A successful balance payment finishes the pay screen.
        Harness.waitFor(again::isFinishing);
        assertEquals("支付成功", Harness.toast());

        // From the home page the test goes through the live course list to my registrations, where
        // the paid course must now show as 已报名.
        Harness.tap(main, R.id.llLive);
        RecoveryVideoActivity courses = CourseTest.open(main, RecoveryVideoActivity.class);
        Harness.waitFor(() -> CourseTest.rows(courses, R.id.pullToRefreshListView) > 0);
        CourseTest.tapHeader(courses, R.id.pullToRefreshListView, R.id.baoming_icon);
        MyRegistrationCourseActivity mine = CourseTest.open(courses, MyRegistrationCourseActivity.class);
        // Four rows are expected in the registrations list before the columns are read.
        Harness.waitFor(() -> CourseTest.rows(mine, R.id.lvData) == 4);
        // indexOf gives -1 if the title is missing, and then get throws, failing the test.
        int row = CourseTest.column(mine, R.id.lvData, R.id.tvContent).indexOf("压疮的预防与护理");
        assertEquals("已报名", CourseTest.column(mine, R.id.lvData, R.id.tvStatus).get(row));
    }
}
