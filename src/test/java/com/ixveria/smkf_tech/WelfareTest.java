/*
 * Exercises the public-welfare flows: the help-order list opened from a home banner, grabbing
 * orders, the filter and sort popup, applying to help and the review screen, and picking a welfare
 * project. The store's help object holds the "orders" and "applicants" arrays, which tests seed or
 * edit and then read back to see what the app sent. Helpers wrap the pull-to-refresh list, whose
 * adapter puts a refresh header and two header rows before the orders. Other helpers wrap
 * fragment-paged screens, whose current page is the fragment in base_fragment_container. Idling
 * the main looper lets posted work run and spaces taps a second apart.
 */
package com.ixveria.smkf_tech;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ixveria.smkf_tech.activities.CheckStatusTWOActivity;
import com.ixveria.smkf_tech.activities.MYHelpApplyActivity;
import com.ixveria.smkf_tech.activities.MyWorktableActivity;
import com.ixveria.smkf_tech.activities.OrderActivity;
import com.ixveria.smkf_tech.activities.WelfareProjectActivity;
import com.ixveria.smkf_tech.activities.PublicWelfareActivity;
import com.ixveria.smkf_tech.base.BaseFragmentActivity;
import com.ixveria.smkf_tech.pulltorefresh.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import standin.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WelfareTest {

    private ApiServer server;

    @Before
    public void start() throws Exception {
        server = Harness.server();
        // The city is set on user 1 before any screen loads, so every request in the test sees it.
        server.store.user("13800000001", 1).addProperty("CityId", 110100);
    }

    private static Intent next(Activity activity) throws InterruptedException {
        Harness.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The dialog on screen once one with this view is shown (a loading dialog may come first). */
    private static Dialog dialogWith(int id) throws InterruptedException {
        // All three checks are needed so the wait skips a loading dialog and any earlier dialog
        // that lacks the view.
        Harness.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(id) != null);
        return ShadowDialog.getLatestDialog();
    }

    /** The home page's banner at this index. */
    private static View banner(MainActivity main, int index) {
        // Idling first lets posted banner work run before the pager is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The banner pager is the first child of the first child of adcolumn_root; index counts
        // the pager's child views, not adapter positions.
        ViewGroup cycle = (ViewGroup) ((ViewGroup) main.findViewById(R.id.adcolumn_root)).getChildAt(0);
        return ((ViewPager) cycle.getChildAt(0)).getChildAt(index);
    }

    /** The fund's order list, opened from the home page's fund banner (AdvCd 20). */
    private static PublicWelfareActivity fund(MainActivity main) throws InterruptedException {
        banner(main, 1).performClick();
        Intent open = next(main);
        assertEquals(PublicWelfareActivity.class.getName(), open.getComponent().getClassName());
        return Robolectric.buildActivity(PublicWelfareActivity.class, open).setup().get();
    }

    private static ListView list(Activity activity) {
        return ((PullToRefreshListView) activity.findViewById(R.id.listView)).getRefreshableView();
    }

    /** Row i of the list's data (after the refresh header), as the list draws it. */
    private static View row(Activity activity, int i) {
        ListView list = list(activity);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        // The +1 skips the refresh header, and subtracting the first visible position maps an
        // adapter position to a child index; an off-screen row is built fresh from the adapter.
        View shown = list.getChildAt(i + 1 - list.getFirstVisiblePosition());
        return shown != null ? shown : list.getAdapter().getView(i + 1, null, list);
    }

    /** The order rows shown (the two header rows come first). */
    private static int orders(Activity activity) {
        // With three orders the adapter counts 6: the refresh header, the banner row, the filter
        // row and the orders, so 6 - 3 = 3; -1 before the adapter exists keeps a waitFor polling.
        return list(activity).getAdapter() == null ? -1 : list(activity).getAdapter().getCount() - 3;
    }

    private JsonObject order(int id) {
        // Linear search by Id; returns null when absent, and callers that chain get(...) then
        // throw.
        for (JsonElement e : server.store.help.getAsJsonArray("orders")) {
            if (e.getAsJsonObject().get("Id").getAsInt() == id) return e.getAsJsonObject();
        }
        return null;
    }

    @Test
    public void theFundBannerListsTheHelpOrdersAndGrabbingOneTakesItOnTheServer() throws Exception {
        MainActivity main = Harness.homeLoaded(Harness.mainScreen(R.id.layoutRecovered, "13800000001"));
        PublicWelfareActivity fund = fund(main);
        Harness.waitFor(() -> orders(fund) == 3);
        // Data rows 0 and 1 are the fund banner and the filter bar, so index 2 is the first order.
        View first = row(fund, 2);
        assertEquals("康复训练", text(first, R.id.item_name));
        // The price is shown with two decimals.
        assertEquals("120.00", text(first, R.id.money));
        assertEquals("刘大爷", text(first, R.id.name));
        assertEquals("男", text(first, R.id.sex));
        Harness.waitFor(() -> row(fund, 0).findViewById(R.id.loading).getVisibility() == View.GONE); // the fund's banner

        first.findViewById(R.id.btn).performClick();
        // frist_desc marks the grab-result dialog, as opposed to a loading dialog.
        Dialog result = dialogWith(R.id.frist_desc);
        assertEquals("抢单成功", text(result.getWindow().getDecorView(), R.id.second_desc));
        // TakerId 1 is the grabbing user's id, written by the server on a successful grab.
        assertEquals(1, order(901).get("TakerId").getAsInt());
        // The list reloads without the taken order, going from 3 to 2.
        Harness.waitFor(() -> orders(fund) == 2);
        assertEquals("推拿按摩", text(row(fund, 2), R.id.item_name));
    }

    /** The page on top of a fragment-paged screen. */
    private static View page(Activity activity) {
        // Idling commits pending fragment transactions before the lookup; the cast assumes a
        // BaseFragmentActivity.
        shadowOf(Looper.getMainLooper()).idle();
        return ((BaseFragmentActivity) activity).getSupportFragmentManager().findFragmentById(R.id.base_fragment_container).getView();
    }

    private static void tap(Activity activity, int id) {
        // The one-second idle before a tap lets any click debounce pass, and the idle after lets
        // the page react.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        page(activity).findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private JsonObject applicant(int userId) {
        return HelpApplicant.of(server, userId);
    }

    /** A user's application in the server's store, as an operator would find or start it. */
    private static final class HelpApplicant {
        /**
         * Returns the existing record for userId or appends a new one with ApplyState 0 and empty
         * Reason and Selected, so tests can both preset states and read what the app wrote.
         */
        static JsonObject of(ApiServer server, int userId) {
            for (JsonElement e : server.store.help.getAsJsonArray("applicants")) {
                if (e.getAsJsonObject().get("UserId").getAsInt() == userId) return e.getAsJsonObject();
            }
            JsonObject a = new JsonObject();
            a.addProperty("UserId", userId);
            a.addProperty("ApplyState", 0);
            a.addProperty("Reason", "");
            a.addProperty("Selected", "");
            server.store.help.getAsJsonArray("applicants").add(a);
            return a;
        }
    }

    /** The screen the home page's fund entry (shown until the user is a helper) opens. */
    private static Intent applyEntry(String phone, int tile) throws Exception {
        MainActivity main = Harness.homeLoaded(Harness.mainScreen(tile, phone));
        // The entry must be visible for this user before it is tapped.
        assertEquals(View.VISIBLE, main.findViewById(R.id.iv).getVisibility());
        Harness.tap(main, R.id.iv);
        return next(main);
    }

    @Test
    public void aNurseAppliesWithTheServicesSheChoseAndSeesTheReviewScreen() throws Exception {
        Intent open = applyEntry("13800000002", R.id.layoutNeedle);
        assertEquals(MYHelpApplyActivity.class.getName(), open.getComponent().getClassName());
        // A first application opens with type 6; the resubmit path below uses 8.
        assertEquals(6, open.getIntExtra("type", 0));
        MYHelpApplyActivity apply = Robolectric.buildActivity(MYHelpApplyActivity.class, open).setup().get();
        assertTrue(Harness.webPage(apply.findViewById(R.id.webView)).contains("公益助老申请须知"));
        tap(apply, R.id.apply_my_help_btn);
        tap(apply, R.id.apply_server_layout);
        ListView services = page(apply).findViewById(R.id.help_server_listview);
        // The service list is loaded from the server, so the test waits for its two entries.
        Harness.waitFor(() -> services.getAdapter().getCount() == 2);
        View wound = services.getAdapter().getView(0, null, services);
        assertEquals("伤口护理", text(wound, R.id.server_add_name));
        wound.findViewById(R.id.server_add_check).performClick();
        // The done button's label counts the checked services, so one check gives 完成(1).
        assertEquals("完成(1)", text(page(apply), R.id.add_server_ok));
        tap(apply, R.id.add_server_ok);
        Harness.waitFor(() -> page(apply).findViewById(R.id.apply_server_text) != null); // back on the form
        assertEquals("伤口护理", text(page(apply), R.id.apply_server_text));
        // Adding a service already writes the choice to the applicant record, before submitting.
        assertEquals("11", applicant(2).get("Selected").getAsString());

        tap(apply, R.id.apply_server_submit);
        Intent status = next(apply);
        assertEquals(CheckStatusTWOActivity.class.getName(), status.getComponent().getClassName());
        // Submitting sets ApplyState 1, and the review screen then shows 审核中.
        assertEquals(1, applicant(2).get("ApplyState").getAsInt());
        assertTrue(apply.isFinishing());
        Activity review = Robolectric.buildActivity(CheckStatusTWOActivity.class, status).setup().get();
        assertEquals("审核中", text(page(review), R.id.text_naem_status));
    }

    @Test
    public void aDoctorsHelpOrderTakesAWelfareProjectOfItsOrderType() throws Exception {
        MainActivity main = Harness.homeLoaded(Harness.mainScreen(R.id.layoutStethoscope_two, "13800000003"));
        // what the doctor's help-order form starts for its order type 1 (上门康复; OrderAddImFragment)
        Activity projects = Robolectric.buildActivity(WelfareProjectActivity.class,
                new Intent(main, WelfareProjectActivity.class).putExtra("Flag", 1)).setup().get();
        ListView list = page(projects).findViewById(R.id.listView);
        Harness.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2); // the welfare ones only
        assertEquals(View.GONE, page(projects).findViewById(R.id.rlLoading).getVisibility());
        View second = list.getAdapter().getView(1, null, list);
        assertEquals("偏瘫康复指导", text(second, R.id.projectNameTv));
        assertEquals("脑卒中后的患者", text(second, R.id.projectTargetTv));
        assertEquals("45", text(second, R.id.projectServiceTimeTv));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // taps a second apart
        // Position 1 with id 0; the screen returns result code 1 with the project's id, price and
        // name, then finishes.
        list.performItemClick(second, 1, 0);
        assertEquals(1, shadowOf(projects).getResultCode());
        Intent chosen = shadowOf(projects).getResultIntent();
        assertEquals(62, chosen.getIntExtra("projectId", 0));
        // The price is compared exactly, with a delta of 0.
        assertEquals(150.0, chosen.getDoubleExtra("Price", 0), 0);
        assertEquals("偏瘫康复指导", chosen.getStringExtra("Name"));
        assertTrue(projects.isFinishing());
    }

    /** Taps the grab button of a row and answers the result dialog with its right-hand button. */
    private static String grab(PublicWelfareActivity fund, int row) throws InterruptedException {
        // Grabs are spaced a second apart, and the previous dialog is kept so the wait ignores its
        // result.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Dialog before = ShadowDialog.getLatestDialog();
        row(fund, row).findViewById(R.id.btn).performClick();
        Harness.waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().findViewById(R.id.second_desc) != null);
        Dialog result = ShadowDialog.getLatestDialog();
        String said = text(result.getWindow().getDecorView(), R.id.second_desc);
        // Ok is the right-hand button; depending on the result it starts another screen or leaves
        // the list open.
        result.findViewById(R.id.ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return said;
    }

    @Test
    public void aHelpOrderIsGrabbedOnlyWhenFreeNotTakenAndWithFewerThanFiveOpen() throws Exception {
        MainActivity main = Harness.homeLoaded(Harness.mainScreen(R.id.layoutRecovered, "13800000001"));
        PublicWelfareActivity fund = fund(main);
        Harness.waitFor(() -> orders(fund) == 3);
        assertEquals("王阿姨", text(row(fund, 3), R.id.name)); // order 902: tomorrow 10:00, when order 501 is booked
        // The message carries a line break, and ok on this dialog opens the worktable without
        // taking the order.
        assertEquals("您这段时间为非\n空闲状态", grab(fund, 3));
        assertEquals(MyWorktableActivity.class.getName(), next(fund).getComponent().getClassName());
        assertEquals(0, order(902).get("TakerId").getAsInt());

        order(903).addProperty("TakerId", 4); // someone else was quicker
        assertEquals("抱歉，订单已被抢", grab(fund, 4));
        Harness.waitFor(() -> orders(fund) == 2);
        assertTrue(shadowOf(fund).getNextStartedActivity() == null); // "继续抢单" stays

        // Five copies of order 901 with ids 990 to 994, each taken by user 1, give the user five
        // open orders.
        for (int i = 0; i < 5; i++) {
            JsonObject open = order(901).deepCopy();
            open.addProperty("Id", 990 + i);
            open.addProperty("TakerId", 1);
            server.store.help.getAsJsonArray("orders").add(open);
        }
        // Because of the five open orders the grab of 901 is refused, ok leads to OrderActivity,
        // and 901 stays untaken.
        assertEquals("您有5个订单未完成\n请尽快服务", grab(fund, 2));
        assertEquals(OrderActivity.class.getName(), next(fund).getComponent().getClassName());
        assertEquals(0, order(901).get("TakerId").getAsInt());
    }

    @Test
    public void theFilterAndSortPopupNarrowAndOrderTheList() throws Exception {
        MainActivity main = Harness.homeLoaded(Harness.mainScreen(R.id.layoutRecovered, "13800000001"));
        PublicWelfareActivity fund = fund(main);
        Harness.waitFor(() -> orders(fund) == 3);
        // Row 1 is the filter bar; the sort and filter popups share one content view, so pop is
        // read once and reused below.
        row(fund, 1).findViewById(R.id.rank_lay).performClick();
        View pop = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals(View.VISIBLE, pop.findViewById(R.id.sort_layout).getVisibility());
        pop.findViewById(R.id.sort_time).performClick(); // soonest first
        Harness.waitFor(() -> "王阿姨".equals(text(row(fund, 2), R.id.name)));
        assertEquals("刘大爷", text(row(fund, 3), R.id.name));
        assertEquals("陈奶奶", text(row(fund, 4), R.id.name));

        row(fund, 1).findViewById(R.id.filtrate_lay).performClick();
        // item_layout opens the service grid inside the same popup.
        pop.findViewById(R.id.item_layout).performClick();
        android.widget.GridView services = pop.findViewById(R.id.gridview);
        assertEquals(4, services.getAdapter().getCount()); // 全部 and the three of a technician
        services.performItemClick(null, 1, 0); // 康复训练
        Harness.waitFor(() -> orders(fund) == 2);
        assertEquals("刘大爷", text(row(fund, 2), R.id.name));

        row(fund, 1).findViewById(R.id.filtrate_lay).performClick();
        pop.findViewById(R.id.address_layout).performClick();
        ListView areas = pop.findViewById(R.id.listView);
        // The area at adapter position 3 is checked by name before it is chosen.
        assertEquals("朝阳区", ((com.ixveria.smkf_tech.beans.AreaListBean) areas.getAdapter().getItem(3)).getAreaName());
        areas.performItemClick(null, 3, 0);
        Harness.waitFor(() -> list(fund).getAdapter().getCount() == 4); // both headers and the empty row
        assertEquals("没有符合你筛选范围内的订单哦~\n请重新选择范围", text(row(fund, 2), R.id.null_text));
    }

    @Test
    public void theReviewScreenShowsEachStateAndARejectedApplicantResubmits() throws Exception {
        // The state is preset before the home page loads, so the entry opens the review screen
        // directly.
        JsonObject nurse = HelpApplicant.of(server, 2);
        nurse.addProperty("ApplyState", 1);
        Intent pending = applyEntry("13800000002", R.id.layoutNeedle);
        assertEquals(CheckStatusTWOActivity.class.getName(), pending.getComponent().getClassName());
        Activity review = Robolectric.buildActivity(CheckStatusTWOActivity.class, pending).setup().get();
        assertEquals("审核中", text(page(review), R.id.text_naem_status));
        assertEquals(View.GONE, page(review).findViewById(R.id.btn_check_stus_add).getVisibility());

        // A rejected state with a reason and an earlier selection makes the review screen offer
        // resubmission.
        nurse.addProperty("ApplyState", 3);
        nurse.addProperty("Reason", "服务项目与执业范围不符");
        nurse.addProperty("Selected", "12");
        Intent rejected = applyEntry("13800000002", R.id.layoutNeedle);
        assertEquals(3, rejected.getIntExtra("CheckStatus", 0));
        Activity failed = Robolectric.buildActivity(CheckStatusTWOActivity.class, rejected).setup().get();
        assertEquals("审核失败", text(page(failed), R.id.text_naem_status));
        // Line breaks are removed because the label may wrap the reason.
        assertEquals("审核失败原因：服务项目与执业范围不符", text(page(failed), R.id.text_check_no_conter).replace("\n", ""));
        tap(failed, R.id.btn_check_stus_add);
        Intent again = next(failed);
        assertEquals(8, again.getIntExtra("type", 0));
        MYHelpApplyActivity form = Robolectric.buildActivity(MYHelpApplyActivity.class, again).setup().get();
        Harness.waitFor(() -> "压疮护理".equals(text(page(form), R.id.apply_server_text))); // the services chosen before
        tap(form, R.id.apply_server_submit);
        // The test polls the store until resubmission resets the state to 1.
        Harness.waitFor(() -> nurse.get("ApplyState").getAsInt() == 1);
        assertEquals(CheckStatusTWOActivity.class.getName(), next(form).getComponent().getClassName());
    }

    @Test
    public void anApplicationWithoutServicesIsNotSent() throws Exception {
        MYHelpApplyActivity apply = Robolectric.buildActivity(MYHelpApplyActivity.class,
                applyEntry("13800000002", R.id.layoutNeedle)).setup().get();
        tap(apply, R.id.apply_my_help_btn);
        tap(apply, R.id.apply_server_submit);
        // Without a chosen service the app shows this toast, leaves ApplyState at 0 and starts no
        // screen.
        assertEquals("请先选择服务项目", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals(0, HelpApplicant.of(server, 2).get("ApplyState").getAsInt());
        assertTrue(shadowOf(apply).getNextStartedActivity() == null);
    }
}
