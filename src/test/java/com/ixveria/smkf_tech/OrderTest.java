/*
 * Robolectric tests that drive the app's order screens against a local API server and then read
 * the server's stored JSON to confirm what each action wrote. They cover order lists, details,
 * payment, signing, evidence upload and orders made from a chat. Static helpers find the order
 * list's inner ListView, count and render rows past its single header row, tap rows and simulate
 * pull gestures. A screen's started activities are not launched on their own: a test takes the
 * next started Intent from the shadow, builds that activity itself, and hands its result back with
 * receiveResult, in the order a user would. The pictures field and MediaStoreImages.rows carry the
 * phone's album contents from phonePictures to album.
 */
package com.ixveria.smkf_tech;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixveria.smkf_tech.activities.AlbumActivity;
import com.ixveria.smkf_tech.activities.MyOrderEditActivity;
import com.ixveria.smkf_tech.activities.OrderDetailActivity;
import com.ixveria.smkf_tech.activities.OrderDetailSendPicVideoActivity;
import com.ixveria.smkf_tech.activities.OrderAddImActivity;
import com.ixveria.smkf_tech.activities.OrderMapActivity;
import com.ixveria.smkf_tech.activities.OrderPayActivity;
import com.alipay.sdk.app.PayTask;
import com.ixveria.smkf_tech.activities.OrderSignRuleActivity;
import com.ixveria.smkf_tech.activities.OrderUpdatePicActivity;
import com.ixveria.smkf_tech.activities.SignatureActivity;
import com.ixveria.smkf_tech.pulltorefresh.PullToRefreshListView;
import com.ixveria.smkf_tech.ronglianyun.ChattingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ixveria.smkf_tech.activities.VideoPlayActivity;
import com.ixveria.smkf_tech.fragments.order.OrderDocTab;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import standin.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Robolectric runner supplies the Android framework classes, shadows and the paused main
 * looper that the helpers advance by hand with idle and idleFor.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderTest {

    /**
     * Set before every test by startServer. Its store (orders, uploads, calls) is read and changed
     * directly by the tests, and one test stops it and restarts it on the same port.
     */
    private ApiServer server;

    @Before
    public void startServer() throws Exception {
        // The instance returned here is what order, remainingFund and the upload checks read, so
        // those checks see the data of this test's run.
        server = Harness.server();
    }

    /** The list view of the order tab now shown in the activity. */
    static ListView list(Activity activity) {
        // The list id names a pull-to-refresh wrapper; the rows, adapter and click handling live
        // in the ListView it wraps, so every count and click goes through getRefreshableView.
        return ((PullToRefreshListView) activity.findViewById(R.id.orderListView)).getRefreshableView();
    }

    /** Order rows shown (the list has one header row). */
    static int rows(Activity activity) {
        ListView list = list(activity);
        // The -1 keeps "no adapter yet" apart from an empty list, so waitFor(rows > 0) stays false
        // until the screen has set its adapter; an adapter count of 11 means 10 order rows.
        return list.getAdapter() == null ? -1 : list.getAdapter().getCount() - 1;
    }

    static View row(Activity activity, int index) {
        ListView list = list(activity);
        // Pending main-looper work, such as adapter updates posted by a finished request, runs
        // first so the row reflects current data.
        shadowOf(Looper.getMainLooper()).idle();
        // A null convertView makes the adapter build a fresh row that is never attached; adapter
        // position index + 1 skips the header, so order row 0 is position 1.
        return list.getAdapter().getView(index + 1, null, list);
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Taps an order row, as the user does, and returns what it started. */
    static Intent open(Activity activity, int index) {
        // The main looper's clock moves ahead one second and runs whatever comes due, so delayed
        // posts queued by earlier taps finish before this click.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        ListView list = list(activity);
        // Position and id are both shifted by the header. getNextStartedActivity removes the
        // Intent from the shadow's queue, so each started screen can be read only once.
        list.performItemClick(row(activity, index), index + 1, index + 1);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Drags the list down (dy > 0, reload) or up at its end (dy < 0, next page) past the threshold. */
    static void pull(Activity activity, float dy) {
        PullToRefreshListView view = activity.findViewById(R.id.orderListView);
        ListView list = view.getRefreshableView();
        // Before the gesture, the list is scrolled to the edge it needs: the bottom for dy < 0 and
        // the top for dy > 0. This takes at most 20 steps of 10000 px, each followed by 100 ms of
        // looper time, and the assertion fails the test if the edge is still not reached.
        for (int i = 0; i < 20 && list.canScrollVertically(dy < 0 ? 1 : -1); i++) {
            list.scrollListBy(dy < 0 ? 10000 : -10000);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        }
        assertFalse(list.canScrollVertically(dy < 0 ? 1 : -1));
        // All four events share one timestamp and x = 100, starting at y = 300: down, a move by an
        // eighth of dy, a move by all of dy, then up. For dy = -400 the y values are 300, 250,
        // -100 and -100.
        long t = SystemClock.uptimeMillis();
        float y = 300;
        for (float[] e : new float[][]{{MotionEvent.ACTION_DOWN, y}, {MotionEvent.ACTION_MOVE, y + dy / 8},
                {MotionEvent.ACTION_MOVE, y + dy}, {MotionEvent.ACTION_UP, y + dy}}) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, (int) e[0], 100, e[1], 0));
        }
        // Running the looper here lets the reload or next-page request that the gesture started
        // get under way; callers then poll for the new row count with waitFor.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A row's button shows its label whole: a line needs about 1.3 times the text's size, or it is cut off at the bottom. */
    static void assertLabelWhole(View row, int id) {
        // Rows built by getView are never attached, so the row is measured at an exact 480 px
        // width with unbounded height and then laid out. Without this, getHeight would read 0. A
        // button with text size 20 needs at least 26 px inside its padding.
        row.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        row.layout(0, 0, 480, row.getMeasuredHeight());
        TextView button = row.findViewById(id);
        assertTrue(button.getText() + " shown whole", button.getVisibility() == View.VISIBLE
                && button.getHeight() - button.getTotalPaddingTop() - button.getTotalPaddingBottom() >= 1.3 * button.getTextSize());
    }

    static MainActivity technicianOrders() throws Exception {
        // Logs in as the layoutRecovered role with its phone number, waits for the home screen to
        // load, switches to the order tab, and returns once the list shows at least one row.
        MainActivity main = Harness.homeLoaded(Harness.mainScreen(R.id.layoutRecovered, "13800000001"));
        Harness.tap(main, R.id.layout_act_main_order);
        Harness.waitFor(() -> rows(main) > 0);
        return main;
    }

    @Test
    public void technicianListsOrdersByTabPagesAndOpensAnOrder() throws Exception {
        MainActivity main = technicianOrders();
        // The first page holds 10 orders. Pulling up at the end loads a second page, giving 12.
        // Pulling down reloads to 10, so a reload replaces the list rather than appending to it.
        assertEquals(10, rows(main));
        View first = row(main, 0);
        assertEquals("上门康复按摩", text(first, R.id.projectNameTv));
        assertEquals("待支付", text(first, R.id.orderStatusTv));
        assertEquals("北京市朝阳区望京街101号楼", text(first, R.id.order_address));
        assertLabelWhole(first, R.id.call_phone); // 拨打电话
        // The pay tab stays hidden in the technician's view; the doctor's hospital orders use it
        // in hospitalPayScreen.
        assertEquals(View.GONE, main.findViewById(R.id.radioPay).getVisibility());
        pull(main, -400);
        Harness.waitFor(() -> rows(main) == 12);
        pull(main, 400);
        Harness.waitFor(() -> rows(main) == 10);

        // Each radio button filters the list by state and reloads it; this tab holds 4 of the
        // technician's orders.
        Harness.tap(main, R.id.radioDealyService);
        Harness.waitFor(() -> rows(main) == 4);
        View second = row(main, 0);
        assertEquals("颈椎康复理疗", text(second, R.id.projectNameTv));
        assertEquals("2份", text(second, R.id.count_tv));
        assertEquals("300", text(second, R.id.projectMonyTv));
        // The call button opens a dialog showing the customer's number. Dismissing it keeps it
        // from being taken for a later dialog that the following steps look up.
        second.findViewById(R.id.call_phone).performClick();
        Dialog call = ShadowDialog.getLatestDialog();
        assertEquals("13900000102", ((TextView) call.findViewById(R.id.phone)).getText().toString());
        call.dismiss();

        // Rows of one tab can start different screens: row 2 opens the detail for order 104 with
        // type 1, and row 3 opens the evidence upload screen for order 105.
        Intent detail = open(main, 2);
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(104, detail.getIntExtra("orderId", 0));
        assertEquals(1, detail.getIntExtra("type", 0));
        Intent upload = open(main, 3);
        assertEquals(OrderDetailSendPicVideoActivity.class.getName(), upload.getComponent().getClassName());
        assertEquals(105, upload.getIntExtra("orderId", 0));

        Harness.tap(main, R.id.radioDealyEvaluate);
        Harness.waitFor(() -> rows(main) == 1);
        assertEquals("待评价", text(row(main, 0), R.id.orderStatusTv));
        Harness.tap(main, R.id.radioCancel);
        Harness.waitFor(() -> rows(main) == 2);
        // The two cancelled orders can arrive in either order, so the row is chosen by its project
        // name rather than by a fixed index.
        int help = "艾灸理疗".equals(text(row(main, 0), R.id.projectNameTv)) ? 0 : 1;
        OrderDetailActivity cancelled = detail(open(main, help), "已取消");
        assertTrue(cancelled.findViewById(R.id.llJijin).isShown());
        assertEquals("35元", text(cancelled.getWindow().getDecorView(), R.id.orderJijinTv));
    }

    @Test
    public void aNextPageThatFailedLoadsOnRetryAndTheListIsUncovered() throws Exception {
        MainActivity main = technicianOrders();
        // The loading cover and its retry button sit in an ancestor of the list, not inside it, so
        // the walk climbs parents until one contains rlLoading.
        View page = (View) main.findViewById(R.id.orderListView).getParent();
        while (page.findViewById(R.id.rlLoading) == null) page = (View) page.getParent();
        View loading = page.findViewById(R.id.rlLoading), again = page.findViewById(R.id.tvAgain);
        // The port is kept so the server can come back where the app already points. The restart
        // is in finally so a failed wait does not leave the server down for later tests.
        int port = server.port();
        server.stop();
        try {
            pull(main, -400);
            Harness.waitFor(again::isShown);
        } finally {
            server.start(port);
        }
        // After the restart, retrying loads the second page (12 rows). The cover must be gone and
        // no dialog may still be showing, so nothing is left over the list.
        again.performClick();
        Harness.waitFor(() -> rows(main) == 12);
        assertEquals(View.GONE, loading.getVisibility());
        for (Dialog shown : ShadowDialog.getShownDialogs()) assertFalse(shown.isShowing());
    }

    static OrderDetailActivity detail(Intent intent, String status) throws InterruptedException {
        // setup runs create, start and resume. Waiting for the expected status text also proves
        // that the screen's detail request has finished.
        OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class, intent).setup().get();
        Harness.waitFor(() -> status.equals(text(detail.getWindow().getDecorView(), status(detail))));
        return detail;
    }

    /** The status text view of the detail screen shown (the appointment detail has its own). */
    static int status(Activity detail) {
        // The appointment detail layout has tvOrderStatus and the other detail layouts lack it, so
        // the id is chosen by which one is present.
        return detail.findViewById(R.id.tvOrderStatus) != null ? R.id.tvOrderStatus : R.id.orderStatusTv;
    }

    JsonObject order(String kind, String idKey, int id) {
        // Linear search through the store array named by kind ("Tech", "Hosp", "Doct"), comparing
        // the field named idKey. It returns the live stored object, so a test can change it before
        // or while a screen loads. It returns null when nothing matches, and callers chaining
        // get(...) then throw.
        for (JsonElement e : server.store.orders.getAsJsonArray(kind)) {
            if (e.getAsJsonObject().get(idKey).getAsInt() == id) return e.getAsJsonObject();
        }
        return null;
    }

    @Test
    public void technicianEndsAServiceAndTheDetailShowsItDone() throws Exception {
        MainActivity main = technicianOrders();
        Harness.tap(main, R.id.radioDealyService);
        Harness.waitFor(() -> rows(main) == 4);
        // Row 2 of this tab is order 104, the same order that the list test opens as a detail.
        OrderDetailActivity detail = detail(open(main, 2), "进行中");
        View screen = detail.getWindow().getDecorView();
        assertEquals("T00000104", text(screen, R.id.orderNoTv));
        assertEquals("腰椎康复理疗", text(screen, R.id.serviceNameTv));
        assertTrue(detail.findViewById(R.id.endButton).isShown());
        // Ending the service moves the stored order to status 4; the screen then shows the
        // evaluation status and hides the b_ll button bar.
        Harness.tap(detail, R.id.endButton);
        Harness.waitFor(() -> "待评价".equals(text(screen, R.id.orderStatusTv)));
        assertFalse(detail.findViewById(R.id.b_ll).isShown());
        assertEquals(4, order("Tech", "Id", 104).get("Status").getAsInt());
    }

    @Test
    public void aHelpOrderShowsTheFundAndSelfPaidRowsAndItsEvidence() throws Exception {
        // Before the list loads, order 112 is given a signature image served by the same server.
        // The detail later downloads it into ivSign, and the wait checks for a bitmap 12 px wide.
        order("Tech", "Id", 112).addProperty("OrdersSignature", "http://127.0.0.1:" + server.port() + "/files/photo1.png");
        MainActivity main = technicianOrders();
        // Order 112 is on the second page, as the last of 12 rows, so it is row index 11.
        pull(main, -400);
        Harness.waitFor(() -> rows(main) == 12);
        OrderDetailActivity detail = detail(open(main, 11), "已完成");
        View screen = detail.getWindow().getDecorView();
        assertEquals("100元", text(screen, R.id.orderJijinTv));
        assertEquals("100元", text(screen, R.id.orderZifuTv));
        assertTrue(detail.findViewById(R.id.llSigned).isShown());
        android.widget.GridView grid = detail.findViewById(R.id.mvGridView);
        // The evidence grid holds 3 photos. The looper runs before the size check so the grid has
        // laid out its cells, and the first photo must be at least 100 px tall.
        assertEquals(3, grid.getAdapter().getCount());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(grid.getChildAt(0).findViewById(R.id.applybf_photo_img).getHeight() >= 100);
        View signed = detail.findViewById(R.id.llSigned), evidence = detail.findViewById(R.id.llUpdatePid); // 服务凭证 over its photos
        // The signed block, the evidence heading and the photo grid must stack downward in that
        // order without overlapping.
        assertTrue(signed.getBottom() <= evidence.getTop() && evidence.getBottom() <= grid.getTop());
        android.widget.ImageView sign = detail.findViewById(R.id.ivSign);
        Harness.waitFor(() -> sign.getDrawable() instanceof android.graphics.drawable.BitmapDrawable
                && ((android.graphics.drawable.BitmapDrawable) sign.getDrawable()).getBitmap().getWidth() == 12);
        assertEquals("2.5M", text(screen, R.id.tvSize));
        Harness.tap(detail, R.id.ivPlay);
        Intent play = shadowOf(detail).getNextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName(), play.getComponent().getClassName());
        // The Pothstring extra carries the video path as the server gave it, a path without host.
        assertEquals("/files/video-112.mp4", play.getStringExtra("Pothstring"));
    }

    @Test
    public void doctorHubListsAppointmentsVisitAndHospitalOrders() throws Exception {
        // Logs in as the layoutStethoscope_two role. Its order hub opens on appointments, 3 rows
        // in all.
        MainActivity main = Harness.homeLoaded(Harness.mainScreen(R.id.layoutStethoscope_two, "13800000003"));
        Harness.tap(main, R.id.layout_act_main_order_doc);
        Harness.waitFor(() -> rows(main) == 3);
        View first = row(main, 0);
        assertEquals("D00000601", text(first, R.id.tvOrderNo));
        assertEquals("已预约", text(first, R.id.orderStatusTv));
        // Appointment rows show their own order number and card number fields instead of the
        // project fields of service orders.
        assertEquals("YB2026001", text(first, R.id.tvCardNo));
        assertLabelWhole(first, R.id.orderStatusActionButton); // 咨询
        Harness.tap(main, R.id.radioDealyEvaluate);
        Harness.waitFor(() -> rows(main) == 1);
        OrderDetailActivity appointment = detail(open(main, 0), "已就诊");
        assertEquals("钱先生", text(appointment.getWindow().getDecorView(), R.id.tvContactName));
        // The appointment detail labels its card field as an identity card number; the three name
        // fields are joined with spaces to compare hospital, department and doctor in one check.
        assertEquals("身份证号码：", text(appointment.getWindow().getDecorView(), R.id.tvCardNo_text));
        assertEquals("康复医院 康复科 张医生", text(appointment.getWindow().getDecorView(), R.id.serviceNameTv) + " "
                + text(appointment.getWindow().getDecorView(), R.id.tvKeshi) + " " + text(appointment.getWindow().getDecorView(), R.id.tvDocName));

        // rb2 switches to visit orders (3 rows) and rb3 to hospital orders (6 rows, of which the
        // in-service tab shows 3).
        Harness.tap(main, R.id.rb2);
        Harness.waitFor(() -> rows(main) == 3);
        assertEquals("上门诊疗", text(row(main, 0), R.id.projectNameTv));

        Harness.tap(main, R.id.rb3);
        Harness.waitFor(() -> rows(main) == 6);
        Harness.tap(main, R.id.radioDealyService);
        Harness.waitFor(() -> rows(main) == 3);
        OrderDetailActivity hospital = detail(open(main, 1), "进行中");
        View screen = hospital.getWindow().getDecorView();
        assertEquals("到院护理", text(screen, R.id.serviceNameTv));
        // Ending a hospital order stores status 3 and shows the completed text, unlike technician
        // orders, which go to status 4.
        Harness.tap(hospital, R.id.endButton);
        Harness.waitFor(() -> "已完成".equals(text(screen, R.id.orderStatusTv)));
        assertEquals(3, order("Hosp", "OrderId", 403).get("Status").getAsInt());
        // The tab fragment is looked up by its TAG; if it were missing, the call would throw
        // rather than fail the assertion.
        assertEquals(0, main.getSupportFragmentManager().findFragmentByTag(OrderDocTab.TAG)
                .getChildFragmentManager().getBackStackEntryCount());
    }

    /** Opens the edit screen the title's right button starts and waits for its rows. */
    static MyOrderEditActivity edit(MainActivity main, int type, int rows) throws InterruptedException {
        // The title's right button starts the edit screen, and its type extra tells which list it
        // edits: 1 for technician orders, 2 for appointments and 3 for hospital orders in these
        // tests. The edit layout reuses the orderListView id, so rows works on it too.
        Harness.tap(main, R.id.tv_common_title_right);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(type, intent.getIntExtra("type", 0));
        MyOrderEditActivity edit = Robolectric.buildActivity(MyOrderEditActivity.class, intent).setup().get();
        Harness.waitFor(() -> rows(edit) == rows);
        return edit;
    }

    static void check(Activity edit, int index) {
        // Each tap on a row's check view toggles that row's selection.
        row(edit, index).findViewById(R.id.check_tv).performClick();
    }

    static void deleteChecked(Activity edit) {
        // Needs at least one checked row: with none, the delete button only shows a toast and
        // opens no dialog, so getLatestDialog would return an earlier dialog or null.
        Harness.tap(edit, R.id.delete_order);
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
    }

    @Test
    public void technicianDeletesFinishedOrdersFromTheEditList() throws Exception {
        MainActivity main = technicianOrders();
        // The edit list shows 6 finished orders. Checking rows 0 and 2 marks orders 106 and 109 as
        // deleted on the server, leaving 4.
        MyOrderEditActivity edit = edit(main, 1, 6);
        Harness.tap(edit, R.id.delete_order);
        assertEquals("请勾选订单", Harness.toast());
        check(edit, 0);
        check(edit, 2);
        deleteChecked(edit);
        Harness.waitFor(() -> rows(edit) == 4);
        assertEquals("删除订单成功", Harness.toast());
        assertTrue(order("Tech", "Id", 106).get("Deleted").getAsBoolean());
        assertTrue(order("Tech", "Id", 109).get("Deleted").getAsBoolean());
        // With 12 orders minus 2 deleted, all 10 fit on the first page, so pulling for a next page
        // still leaves 10 rows.
        Harness.waitFor(() -> rows(main) == 10);
        pull(main, -400);
        Harness.waitFor(() -> rows(main) == 10);
    }

    @Test
    public void doctorDeletesAnAppointmentAndAHospitalOrder() throws Exception {
        MainActivity main = Harness.homeLoaded(Harness.mainScreen(R.id.layoutStethoscope_two, "13800000003"));
        Harness.tap(main, R.id.layout_act_main_order_doc);
        Harness.waitFor(() -> rows(main) == 3);
        // The appointment edit list has 2 rows; deleting the second marks appointment 603 as
        // deleted and leaves 1.
        MyOrderEditActivity appointments = edit(main, 2, 2);
        check(appointments, 1);
        deleteChecked(appointments);
        Harness.waitFor(() -> rows(appointments) == 1);
        assertTrue(order("Doct", "Id", 603).get("Deleted").getAsBoolean());

        Harness.tap(main, R.id.rb3);
        Harness.waitFor(() -> rows(main) == 6);
        MyOrderEditActivity hospital = edit(main, 3, 2);
        // all_order_ll checks every row at once. Deleting both hospital orders empties the list,
        // and the empty-state layout must then show.
        Harness.tap(hospital, R.id.all_order_ll);
        deleteChecked(hospital);
        Harness.waitFor(() -> rows(hospital) == 0 && hospital.findViewById(R.id.order_list_war_layout).isShown());
        assertTrue(order("Hosp", "OrderId", 404).get("Deleted").getAsBoolean());
    }

    /** Draws a stroke on the signature pad. */
    static void drawSignature(SignatureActivity pad) {
        // The pad's first child takes the touches. The stroke runs from (20,20) through (80,60) to
        // (120,40), so its bounding box is 100 px wide (20 to 120) and 40 px tall (20 to 60),
        // which the image-size check below relies on.
        View view = ((android.view.ViewGroup) pad.findViewById(R.id.signature_pad)).getChildAt(0);
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 80, 60, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 120, 40, 0));
    }

    @Test
    public void theCustomerSignsAndTheServiceStarts() throws Exception {
        MainActivity main = technicianOrders();
        Harness.tap(main, R.id.radioDealyService);
        Harness.waitFor(() -> rows(main) == 4);
        OrderDetailActivity detail = detail(open(main, 0), "待服务");
        Harness.tap(detail, R.id.btSign);
        // The peek does not consume the Intent, so the wait can poll it; the following get then
        // takes it off the queue.
        Harness.waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
        Intent ruleIntent = shadowOf(detail).getNextStartedActivity();
        assertEquals(OrderSignRuleActivity.class.getName(), ruleIntent.getComponent().getClassName());
        OrderSignRuleActivity rule = Robolectric.buildActivity(OrderSignRuleActivity.class, ruleIntent).setup().get();
        // The rule screen's web view must load the server's PageConf/44 page, built from the same
        // host and port the test server listens on.
        assertEquals("http://127.0.0.1:" + server.port() + "/PageConf/44", shadowOf((android.webkit.WebView) rule.findViewById(R.id.webView)).getLastLoadedUrl());
        Harness.tap(rule, R.id.tvConfirm);
        Intent padIntent = shadowOf(rule).getNextStartedActivity();
        SignatureActivity pad = Robolectric.buildActivity(SignatureActivity.class, padIntent).setup().get();
        // Confirming an empty pad only shows a toast; the pad closes only after a stroke, with
        // RESULT_SIGNED.
        Harness.tap(pad, R.id.signature_confirm);
        assertEquals("请先签名", Harness.toast());
        drawSignature(pad);
        Harness.tap(pad, R.id.signature_confirm);
        Harness.waitFor(pad::isFinishing);
        assertEquals(SignatureActivity.RESULT_SIGNED, shadowOf(pad).getResultCode());

        // Signing stores status 3 on order 102 and a signature path. The uploaded bytes are keyed
        // by the file name after the last '/'.
        JsonObject order = order("Tech", "Id", 102);
        assertEquals(3, order.get("Status").getAsInt());
        String photo = order.get("OrdersSignature").getAsString();
        byte[] png = server.store.uploads.get(photo.substring(photo.lastIndexOf('/') + 1));
        // A PNG file starts with the byte 0x89 followed by 'P', 'N', 'G'; the first two confirm
        // that the upload is PNG encoded.
        assertEquals((byte) 0x89, png[0]);
        assertEquals('P', png[1]);
        java.nio.ByteBuffer header = java.nio.ByteBuffer.wrap(png); // cropped to the stroke (100 x 40), not the whole pad
        // In a PNG, the header chunk holds the width at byte 16 and the height at byte 20 as
        // big-endian ints, which is ByteBuffer's default order. The ranges 100 to 149 and 40 to 89
        // leave room for stroke width and margin around the 100 x 40 stroke box.
        assertTrue(header.getInt(16) >= 100 && header.getInt(16) < 150 && header.getInt(20) >= 40 && header.getInt(20) < 90);

        // Results are passed back by hand down the chain: the pad's result finishes the rule
        // screen, and the rule screen's result code reaches the detail, which then shows the
        // in-service status.
        shadowOf(rule).receiveResult(padIntent, SignatureActivity.RESULT_SIGNED, null);
        assertTrue(rule.isFinishing());
        shadowOf(detail).receiveResult(ruleIntent, shadowOf(rule).getResultCode(), null);
        Harness.waitFor(() -> "进行中".equals(text(detail.getWindow().getDecorView(), R.id.orderStatusTv)));
    }

    @Test
    public void signingAnOrderTheCustomerCancelledMeanwhileIsRefused() throws Exception {
        MainActivity main = technicianOrders();
        Harness.tap(main, R.id.radioDealyService);
        Harness.waitFor(() -> rows(main) == 4);
        OrderDetailActivity detail = detail(open(main, 0), "待服务");
        // The stored status changes after the detail has loaded, so the screen still offers
        // signing. Only the server's answer refuses it, with a toast and no started screen.
        order("Tech", "Id", 102).addProperty("Status", 7);
        Harness.tap(detail, R.id.btSign);
        Harness.waitFor(() -> "该订单不能签到".equals(Harness.toast()));
        assertEquals(null, shadowOf(detail).getNextStartedActivity());
    }

    /** A field of the map stand-in's state, as its view would draw it. */
    static Object mapState(Object owner, String field) throws Exception {
        // getDeclaredField does not search superclasses. For overlay objects whose direct
        // superclass is Overlay, the field is looked up on Overlay; otherwise it is looked up on
        // the object's own class. Only that one level is checked.
        java.lang.reflect.Field f = owner.getClass().getSuperclass() == com.baidu.mapapi.map.Overlay.class
                ? com.baidu.mapapi.map.Overlay.class.getDeclaredField(field) : owner.getClass().getDeclaredField(field);
        f.setAccessible(true);
        return f.get(owner);
    }

    @Test
    public void theOrderMapShowsTheAddressAndTheTechniciansOwnPosition() throws Exception {
        MainActivity main = technicianOrders();
        Harness.tap(main, R.id.radioDealyService);
        Harness.waitFor(() -> rows(main) == 4);
        OrderDetailActivity detail = detail(open(main, 2), "进行中");
        Harness.tap(detail, R.id.map_btn);
        Intent mapIntent = shadowOf(detail).getNextStartedActivity();
        assertEquals("北京市朝阳区望京街", mapIntent.getStringExtra("address"));
        OrderMapActivity map = Robolectric.buildActivity(OrderMapActivity.class, mapIntent).setup().get();
        com.baidu.mapapi.map.BaiduMap baidu = ((com.baidu.mapapi.map.MapView) map.findViewById(R.id.bmapView)).getMap();
        // Before any location arrives, the map has no overlays.
        assertEquals(0, ((java.util.List<?>) mapState(baidu, "overlays")).size());

        com.baidu.location.BDLocation here = new com.baidu.location.BDLocation();
        here.setLatitude(39.95);
        here.setLongitude(116.40);
        here.setRadius(30);
        // The location is set statically on LocationClient, so finally clears it; otherwise later
        // tests would still receive it.
        com.baidu.location.LocationClient.setLocation(here);
        try {
            shadowOf(Looper.getMainLooper()).idle();
            java.util.List<?> overlays = (java.util.List<?>) mapState(baidu, "overlays");
            // Once the location arrives, the map holds 2 overlays, the first a Marker. Both
            // overlay positions and the camera target sit at the order address's point (39.99,
            // 116.47), while the technician's own fix (39.95, 116.40) appears only as
            // myLocationData.
            assertEquals(2, overlays.size());
            assertTrue(overlays.get(0) instanceof com.baidu.mapapi.map.Marker);
            com.baidu.mapapi.model.LatLng at = (com.baidu.mapapi.model.LatLng) mapState(overlays.get(0), "position");
            for (Object point : new Object[]{at, mapState(overlays.get(1), "position"), mapState(baidu, "target")}) {
                assertEquals(39.99, ((com.baidu.mapapi.model.LatLng) point).latitude, 1e-9);
                assertEquals(116.47, ((com.baidu.mapapi.model.LatLng) point).longitude, 1e-9);
            }
            com.baidu.mapapi.map.MyLocationData me = (com.baidu.mapapi.map.MyLocationData) mapState(baidu, "myLocationData");
            assertEquals(39.95, me.latitude, 1e-9);
            assertEquals(116.40, me.longitude, 1e-9);
        } finally {
            com.baidu.location.LocationClient.setLocation(null);
        }
    }

    /** The doctor's hospital orders to pay, and the pay screen of the help order there. */
    OrderPayActivity hospitalPayScreen(MainActivity[] mainOut, OrderDetailActivity[] detailOut, Intent[] payOut) throws Exception {
        // Opens the doctor's hospital orders, takes the pay tab's single order, checks its 50 yuan
        // fund part, and starts payment. Java returns one value, so the main screen, detail and
        // pay Intent go back through the one-element arrays.
        MainActivity main = Harness.homeLoaded(Harness.mainScreen(R.id.layoutStethoscope_two, "13800000003"));
        Harness.tap(main, R.id.layout_act_main_order_doc);
        Harness.waitFor(() -> rows(main) == 3);
        Harness.tap(main, R.id.rb3);
        Harness.waitFor(() -> rows(main) == 6);
        Harness.tap(main, R.id.radioPay);
        Harness.waitFor(() -> rows(main) == 1);
        OrderDetailActivity detail = detail(open(main, 0), "待支付");
        assertEquals("50元", text(detail.getWindow().getDecorView(), R.id.orderJijinTv));
        Harness.tap(detail, R.id.startButton);
        Intent pay = shadowOf(detail).getNextStartedActivity();
        mainOut[0] = main;
        detailOut[0] = detail;
        payOut[0] = pay;
        OrderPayActivity screen = Robolectric.buildActivity(OrderPayActivity.class, pay).setup().get();
        // The cash-left text is empty until the balance request answers, so the wait marks the pay
        // screen as fully loaded.
        Harness.waitFor(() -> !text(screen.getWindow().getDecorView(), R.id.tvCashLeft).isEmpty());
        return screen;
    }

    @Test
    public void aHelpOrdersOwnPartIsUnpaidUntilAlipaySaysPaid() throws Exception {
        // The balance of account 3 is set to 0 before the pay screen reads it, so Alipay is the
        // only usable way to pay.
        standin.MoneyApi.account(server.store, 3).addProperty("RemainAmt", 0); // nothing to pay with but Alipay
        OrderDetailActivity[] detail = new OrderDetailActivity[1];
        Intent[] payIntent = new Intent[1];
        OrderPayActivity pay = hospitalPayScreen(new MainActivity[1], detail, payIntent);
        View screen = pay.getWindow().getDecorView();
        assertEquals("100元", text(screen, R.id.orderCountPriceTv));
        assertEquals("0元", text(screen, R.id.tvCashLeft));
        assertFalse(pay.findViewById(R.id.llCashPay).isShown());
        // The first Alipay attempt reports unpaid: a toast shows and the screen stays open.
        // PayTask.setPaid is static, so finally resets it for the other tests.
        Harness.tap(pay, R.id.qrpayButton);
        Harness.waitFor(() -> "支付未完成！".equals(Harness.toast()));
        assertFalse(pay.isFinishing());
        PayTask.setPaid(true);
        try {
            Harness.tap(pay, R.id.qrpayButton);
            Harness.waitFor(pay::isFinishing);
        } finally {
            PayTask.setPaid(false);
        }
        assertEquals("支付成功", Harness.toast());
        // A successful payment finishes the screen with result 1; passing that code to the detail
        // makes the detail finish too.
        assertEquals(1, shadowOf(pay).getResultCode());
        shadowOf(detail[0]).receiveResult(payIntent[0], 1, null);
        assertTrue(detail[0].isFinishing());
    }

    @Test
    public void payingOfflineSendsTheOrderToBeServedAndTheBalanceMustCoverThePart() throws Exception {
        // A balance of 80 still leaves the cash row hidden. Choosing llPostPay and paying finishes
        // the screen and stores status 8 with PayCd 3 on hospital order 401.
        standin.MoneyApi.account(server.store, 3).addProperty("RemainAmt", 80);
        MainActivity[] main = new MainActivity[1];
        OrderPayActivity pay = hospitalPayScreen(main, new OrderDetailActivity[1], new Intent[1]);
        assertEquals("80元", text(pay.getWindow().getDecorView(), R.id.tvCashLeft));
        assertFalse(pay.findViewById(R.id.llCashPay).isShown());
        Harness.tap(pay, R.id.llPostPay);
        Harness.tap(pay, R.id.qrpayButton);
        Harness.waitFor(pay::isFinishing);
        assertEquals(8, order("Hosp", "OrderId", 401).get("Status").getAsInt());
        assertEquals(3, order("Hosp", "OrderId", 401).get("PayCd").getAsInt());
    }

    /**
     * Filled by phonePictures and handed to MediaStoreImages.rows by album; each row is {id,
     * absolute path}.
     */
    private Object[][] pictures;

    /** Three pictures on the phone. */
    void phonePictures() throws Exception {
        // Writes three JPEGs, 40, 41 and 42 px wide by 30 px tall, into a DCIM folder in the app's
        // cache. Their ids are "700", "701" and "702". The storage permissions are granted so the
        // album may read them.
        java.io.File dir = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "DCIM");
        dir.mkdirs();
        Object[][] rows = new Object[3][];
        for (int i = 0; i < 3; i++) {
            java.io.File file = new java.io.File(dir, "IMG_" + i + ".jpg");
            android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(40 + i, 30, android.graphics.Bitmap.Config.ARGB_8888);
            try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
                bitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
            }
            rows[i] = new Object[]{String.valueOf(700 + i), file.getAbsolutePath()};
        }
        pictures = rows;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** The phone's album screen, its media store listing the pictures. */
    AlbumActivity album(Intent intent) {
        // rows must be set before registration because query reads the static on every call.
        // Registering under MediaStore's authority routes the album's queries to this provider.
        MediaStoreImages.rows = pictures;
        Robolectric.setupContentProvider(MediaStoreImages.class, android.provider.MediaStore.AUTHORITY);
        return Robolectric.buildActivity(AlbumActivity.class, intent).setup().get();
    }

    /** The phone's media store as the album queries it: the pictures' id and file, newest first. */
    public static class MediaStoreImages extends android.content.ContentProvider {
        /**
         * Static, shared between the test and the provider instance Robolectric creates, and never
         * cleared; album sets it afresh each time.
         */
        static Object[][] rows;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection, String[] args, String order) {
            // Selection, arguments and sort order are ignored, so the listing order is just the
            // row order. Each row has two values, so MatrixCursor.addRow throws if the caller's
            // projection does not have exactly two columns.
            android.database.MatrixCursor cursor = new android.database.MatrixCursor(projection);
            for (Object[] row : rows) cursor.addRow(row);
            return cursor;
        }

        @Override
        public String getType(android.net.Uri uri) {
            // Every uri reports the same JPEG type; inserts, deletes and updates below change
            // nothing.
            return "image/jpeg";
        }

        @Override
        public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) {
            return null;
        }

        @Override
        public int delete(android.net.Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(android.net.Uri uri, android.content.ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    static void tapCell(android.widget.GridView grid, int position) {
        // Like open, but a grid has no header, so position and id are the cell index. The looper
        // is run after the click so the screens or dialogs it starts are ready to read.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aHelpOrdersPhotosArePickedUploadedAndSentAsItsEvidence() throws Exception {
        phonePictures();
        MainActivity main = technicianOrders();
        Harness.tap(main, R.id.radioDealyService);
        Harness.waitFor(() -> rows(main) == 4);
        Intent sendIntent = open(main, 3);
        OrderDetailSendPicVideoActivity send = Robolectric.buildActivity(OrderDetailSendPicVideoActivity.class, sendIntent).setup().get();
        // Confirming with no photo or video only shows a toast.
        Harness.tap(send, R.id.tvConfirm);
        assertEquals("请上传照片或者视频！", Harness.toast());

        Harness.tap(send, R.id.llSendPic);
        Intent picsIntent = shadowOf(send).getNextStartedActivity();
        OrderUpdatePicActivity pics = Robolectric.buildActivity(OrderUpdatePicActivity.class, picsIntent).setup().get();
        android.widget.GridView grid = pics.findViewById(R.id.applybf_phto_gridView);
        // Cell 0 of an empty grid is the add cell. It opens a dialog whose tl_from_phone choice
        // starts the album.
        tapCell(grid, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.tl_from_phone).performClick();
        Intent albumIntent = shadowOf(pics).getNextStartedActivity();
        AlbumActivity album = album(albumIntent);
        android.widget.GridView phone = album.findViewById(R.id.album_grid);
        // The album lists all 3 pictures. After picking two, the grid shows 3 cells, two pictures
        // plus the add cell, and saving with only two shows the at-least-three toast.
        assertEquals(3, phone.getAdapter().getCount());
        tapCell(phone, 0);
        tapCell(phone, 1);
        Harness.tap(album, R.id.album_ok);
        shadowOf(pics).receiveResult(albumIntent, shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());
        assertEquals(3, grid.getAdapter().getCount());
        Harness.tap(pics, R.id.apply_add_phone_button);
        assertEquals("请上传至少三张图片！", Harness.toast());

        // Cell 2 is now the add cell. The album lists only the 1 picture not yet chosen, though
        // the provider still returns all three, so the album itself leaves out the picked ones.
        tapCell(grid, 2);
        ShadowDialog.getLatestDialog().findViewById(R.id.tl_from_phone).performClick();
        albumIntent = shadowOf(pics).getNextStartedActivity();
        album = album(albumIntent);
        phone = album.findViewById(R.id.album_grid);
        assertEquals(1, phone.getAdapter().getCount());
        tapCell(phone, 0);
        Harness.tap(album, R.id.album_ok);
        shadowOf(pics).receiveResult(albumIntent, shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());
        // With 3 pictures plus the add cell the grid has 4 cells, and tapping a picture cell opens
        // the gallery at 1 of 3.
        assertEquals(4, grid.getAdapter().getCount());
        tapCell(grid, 0); // a picture: the gallery
        Intent galleryIntent = shadowOf(pics).getNextStartedActivity();
        com.ixveria.smkf_tech.activities.GalleryActivity gallery =
                Robolectric.buildActivity(com.ixveria.smkf_tech.activities.GalleryActivity.class, galleryIntent).setup().get();
        assertEquals("1/3", text(gallery.getWindow().getDecorView(), R.id.gallery_index));
        gallery.onBackPressed();
        shadowOf(pics).receiveResult(galleryIntent, shadowOf(gallery).getResultCode(), null); // the wall takes the list back and empties it
        View pager = gallery.findViewById(R.id.gallery_pager); // a picture loaded late lays the finishing gallery out again
        // The pager is measured after the result was delivered, so a late picture load laying out
        // the finishing gallery cannot throw. The grid must still show 4 cells afterwards.
        pager.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        assertEquals(4, grid.getAdapter().getCount());
        Harness.tap(pics, R.id.apply_add_phone_button);
        Harness.waitFor(pics::isFinishing);
        // Saving uploads the 3 pictures and finishes with result code 120, which the send screen
        // takes as pictures being ready.
        assertEquals(120, shadowOf(pics).getResultCode());
        assertEquals(3, server.store.uploads.size());

        shadowOf(send).receiveResult(picsIntent, 120, shadowOf(pics).getResultIntent());
        assertTrue(send.findViewById(R.id.llPic).isShown());
        Harness.tap(send, R.id.tvConfirm);
        Harness.waitFor(send::isFinishing);
        // Confirming sends the evidence and finishes with 104. Order 105 then has PhotoStatus 1
        // and 3 image URLs, each naming a stored upload.
        assertEquals(104, shadowOf(send).getResultCode());
        JsonObject order = order("Tech", "Id", 105);
        assertEquals(1, order.get("PhotoStatus").getAsInt());
        assertEquals(3, order.getAsJsonArray("OrderImageList").size());
        String url = order.getAsJsonArray("OrderImageList").get(0).getAsJsonObject().get("Url").getAsString();
        assertTrue(url, server.store.uploads.containsKey(url.substring(url.lastIndexOf('/') + 1)));
    }

    @Test
    public void aHelpOrdersVideoIsRecordedUploadedAndSentAsItsEvidence() throws Exception {
        // The recorder needs camera, audio and storage permissions and mounted external storage;
        // without them the recording steps below would not run.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.RECORD_AUDIO, android.Manifest.permission.CAMERA);
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        MainActivity main = technicianOrders();
        Harness.tap(main, R.id.radioDealyService);
        Harness.waitFor(() -> rows(main) == 4);
        OrderDetailSendPicVideoActivity send = Robolectric.buildActivity(OrderDetailSendPicVideoActivity.class, open(main, 3)).setup().get();
        Harness.tap(send, R.id.llSendVideo);
        Harness.tap(send, R.id.shoot_button);
        // The file the recorder was told to write is taken from its view after the shoot tap, and
        // known bytes are written into it. Those exact bytes must later reach the server.
        java.io.File video = ((com.ixveria.smkf_tech.views.vedio.MovieRecorderView) send.findViewById(R.id.movieRecorderView)).getmRecordFile();
        byte[] recorded = {0, 0, 0, 24, 'f', 't', 'y', 'p'};
        java.nio.file.Files.write(video.toPath(), recorded); // what the camera recorded
        org.robolectric.shadows.ShadowMediaMetadataRetriever.addMetadata(video.getPath(), android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "320");
        org.robolectric.shadows.ShadowMediaMetadataRetriever.addMetadata(video.getPath(), android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "240");
        // The duration is 32000 ms. The frame sits at 16_000_000 µs, that is 16 s, halfway
        // through, since MediaMetadataRetriever takes frame times in microseconds.
        org.robolectric.shadows.ShadowMediaMetadataRetriever.addMetadata(video.getPath(), android.media.MediaMetadataRetriever.METADATA_KEY_DURATION, "32000");
        org.robolectric.shadows.ShadowMediaMetadataRetriever.addFrame(video.getPath(), 16_000_000L,
                android.graphics.Bitmap.createBitmap(320, 240, android.graphics.Bitmap.Config.ARGB_8888));
        // 32 seconds of looper time pass, matching the set duration, so anything the shoot tap
        // scheduled comes due before the next taps.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(32));
        Harness.tap(send, R.id.video_de_button);
        Harness.tap(send, R.id.tvUpload);
        Harness.waitFor(() -> send.findViewById(R.id.movieRecorderView) == null); // back on the send screen
        // Uploading sends two files, the video and a picture taken from it; the stored VideoDura
        // of 32 is the 32000 ms duration in whole seconds.
        assertEquals(2, server.store.uploads.size()); // the video and its picture
        Harness.tap(send, R.id.tvConfirm);
        Harness.waitFor(send::isFinishing);
        JsonObject order = order("Tech", "Id", 105);
        String url = order.get("HelpVideoPath").getAsString();
        org.junit.Assert.assertArrayEquals(recorded, server.store.uploads.get(url.substring(url.lastIndexOf('/') + 1)));
        assertEquals(32, order.get("VideoDura").getAsInt());
    }

    /** Opens the technician's first consultation and taps 订单 in the chat's "+" panel: the help-order form. */
    static OrderAddImActivity orderFromChat(MainActivity main) throws InterruptedException {
        Harness.tap(main, R.id.layout_act_main_myconsulation);
        // The consultation RecyclerView is not laid out on its own here, so each poll measures it
        // at 480 x 2000 and lays it out, then takes the first child holding a username view. The
        // one-element array lets the lambda hand that child out.
        android.support.v7.widget.RecyclerView consults = main.findViewById(R.id.recyclerview);
        View[] first = new View[1];
        Harness.waitFor(() -> {
            consults.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
            consults.layout(0, 0, 480, 2000);
            for (int i = 0; i < consults.getChildCount() && first[0] == null; i++) {
                if (consults.getChildAt(i).findViewById(R.id.item_text_username) != null) first[0] = consults.getChildAt(i);
            }
            return first[0] != null;
        });
        first[0].performClick();
        Harness.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        ChattingActivity chat = Robolectric.buildActivity(ChattingActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        Harness.waitFor(() -> chat.findViewById(R.id.chatting_attach_btn) != null);
        // ChatTest.tapPanel taps the "+" panel item by its label; the Intent it reports must start
        // the order form.
        Intent form = ChatTest.tapPanel(chat, "订单").intent;
        assertEquals(OrderAddImActivity.class.getName(), form.getComponent().getClassName());
        OrderAddImActivity add = Robolectric.buildActivity(OrderAddImActivity.class, form).setup().get();
        // The form's fields fill in only after the patient's data loads; waiting for the name text
        // marks that point.
        Harness.waitFor(() -> "陈阿姨".equals(text(add.getWindow().getDecorView(), R.id.people_name)));
        return add;
    }

    @Test
    public void anOrderMadeFromTheChatWithAWelfareProjectIsStoredBookedAndListed() throws Exception {
        MainActivity main = Harness.homeLoaded(Harness.mainScreen(R.id.layoutRecovered, "13800000001"));
        OrderAddImActivity add = orderFromChat(main);
        View form = add.getWindow().getDecorView();
        assertEquals("北京市北京市朝阳区望京街道望京街5号楼", text(form, R.id.people_address));
        assertEquals("300元", text(form, R.id.people_money));
        assertEquals(View.GONE, add.findViewById(R.id.rlLoading).getVisibility());

        // Submitting the type wheel's popup without scrolling picks its first row. The mileage row
        // then appears with 5.0: of 3 km, 2 are free, leaving 1 km at 5 a km.
        Harness.tap(add, R.id.order_status_layout); // the type wheel, first row 上门康复
        shadowOf(add.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.submit).performClick();
        assertEquals("上门康复", text(form, R.id.order_status_text));
        assertEquals(View.VISIBLE, add.findViewById(R.id.remainamt_layout).getVisibility());
        assertEquals("5.0元", text(form, R.id.remainamt_money)); // 3 km, 2 free, 5 a km

        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        Harness.tap(add, R.id.order_project_layout);
        // Picking a project starts the welfare list for a result with Flag 1. That list has no
        // header, so item 1 is clicked at position 1.
        Intent pick = shadowOf(add).getNextStartedActivityForResult().intent;
        assertEquals(1, pick.getIntExtra("Flag", 0));
        Activity projects = Robolectric.buildActivity(com.ixveria.smkf_tech.activities.WelfareProjectActivity.class, pick).setup().get();
        ListView list = projects.findViewById(R.id.listView);
        Harness.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 0);
        shadowOf(add).receiveResult(pick, shadowOf(projects).getResultCode(), shadowOf(projects).getResultIntent());
        assertEquals("偏瘫康复指导", text(form, R.id.order_project_text));
        assertEquals("75元", text(form, R.id.fund_money)); // half of 150
        assertEquals("80元", text(form, R.id.pay_money)); // 150 - 75 + 5 mileage

        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        Harness.tap(add, R.id.order_time_layout);
        Intent when = shadowOf(add).getNextStartedActivityForResult().intent;
        Activity times = Robolectric.buildActivity(com.ixveria.smkf_tech.activities.SelecteAppoTimeActivity.class, when).setup().get();
        android.widget.GridView grid = times.findViewById(R.id.gridview);
        Harness.waitFor(() -> times.findViewById(R.id.llContent).getVisibility() == View.VISIBLE);
        ((android.view.ViewGroup) times.findViewById(R.id.containerLayout)).getChildAt(4).performClick(); // tomorrow
        assertEquals(25, grid.getAdapter().getCount());
        grid.performItemClick(null, 0, 0); // 08:00, two hours before the booked 10:00
        assertTrue(times.isFinishing());
        shadowOf(add).receiveResult(when, shadowOf(times).getResultCode(), shadowOf(times).getResultIntent());
        // The expected time is built in the system's default zone, the same zone the app formats
        // with, so the comparison holds on any machine.
        long at = java.time.LocalDate.now().plusDays(1).atTime(8, 0).atZone(java.time.ZoneId.systemDefault()).toInstant().toEpochMilli();
        assertEquals(com.ixveria.smkf_tech.utils.DateTimeUtil.format2String2(at, "yyyy-MM-dd HH:mm"), text(form, R.id.order_time_text));

        Harness.tap(add, R.id.submit);
        Harness.waitFor(add::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        int id = shadowOf(add).getResultIntent().getIntExtra("OrderId", 0);
        JsonObject made = order("Tech", "Id", id);
        assertEquals(1, made.get("TechId").getAsInt());
        // Creating the order stores the technician id 1, a fund part of 75, and the picked time as
        // epoch milliseconds, and lowers customer 101's remaining fund to 225.
        assertEquals(75, made.get("HelpAmt").getAsDouble(), 0);
        assertEquals(at, made.get("ArriveTime").getAsLong());
        assertEquals(225, remainingFund(101), 0);

        // Back on the order tab, the new order comes first in the list, awaiting payment.
        Harness.tap(main, R.id.layout_act_main_order);
        Harness.waitFor(() -> rows(main) > 0);
        assertEquals("偏瘫康复指导", text(row(main, 0), R.id.projectNameTv));
        assertEquals("待支付", text(row(main, 0), R.id.orderStatusTv));
    }

    private double remainingFund(int custId) {
        // Linear search of the stored customers by CustId. It returns -1 when none matches, which
        // no assertion here expects.
        for (JsonElement e : server.store.orders.getAsJsonArray("Customers")) {
            if (e.getAsJsonObject().get("CustId").getAsInt() == custId) return e.getAsJsonObject().get("RemainAmt").getAsDouble();
        }
        return -1;
    }

    @Test
    public void theChatOrderFormAsksForWhatIsMissingBeforeAnythingIsSent() throws Exception {
        OrderAddImActivity add = orderFromChat(Harness.homeLoaded(Harness.mainScreen(R.id.layoutRecovered, "13800000001")));
        // The form checks the order type first and the project second: tapping submit or the
        // project field without a type asks for the type, and the time field needs a project
        // because its slots depend on the project's length. None of these taps may reach the
        // create-order endpoint, which server.store.calls would record.
        Harness.tap(add, R.id.submit);
        assertEquals("请为患者选择订单类型", Harness.toast());
        Harness.tap(add, R.id.order_project_layout);
        assertEquals("请为患者选择订单类型", Harness.toast());
        Harness.tap(add, R.id.order_status_layout);
        shadowOf(add.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.submit).performClick();
        Harness.tap(add, R.id.order_time_layout); // the time depends on the project's length
        assertEquals("请为患者选择服务项目", Harness.toast());
        Harness.tap(add, R.id.submit);
        assertEquals("请为患者选择服务项目", Harness.toast());
        assertFalse(add.isFinishing());
        assertFalse(server.store.calls.contains("/api/visitorder/CreateVisitOrder"));
    }
}
