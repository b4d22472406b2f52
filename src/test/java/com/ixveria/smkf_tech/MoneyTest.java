/*
 * Robolectric tests drive the income, recharge, withdrawal, registration and pay screens end to
 * end against a local ApiServer, and seed or check its store through MoneyApi. Each test starts
 * from a Harness screen and taps through activities. next, lastStarted and awaitStarted drain
 * Robolectric's started-intent queue and build the next activity themselves. returnResult carries
 * a finished screen's result back to the screen that started it. page, field and tapOnPage reach
 * the topmost shown fragment of screens that stack their pages. The setup and teardown methods
 * reset the toast record, static screen state and the Alipay outcome, so each test sees only its
 * own effects.
 */
package com.ixveria.smkf_tech;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.JsonObject;
import com.ixveria.smkf_tech.activities.IncomeMoneyActivity;
import com.ixveria.smkf_tech.activities.IncomeRechargeActivity;
import com.ixveria.smkf_tech.activities.PayActivity;
import com.ixveria.smkf_tech.beans.PayOrderInfoBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import standin.ApiServer;
import standin.MoneyApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Income and money: balance, recharge and its payment, withdrawal, income records, pay screens. */
@RunWith(RobolectricTestRunner.class)
public class MoneyTest {

    /**
     * Assigned before every test; the tests read its store's call log, captcha map, accounts and
     * orders through it.
     */
    private ApiServer server;
    /**
     * Set by the helpers that open the main screen; the second-withdrawal test reuses the value
     * account() left here to tap the rewards row again.
     */
    private MainActivity main;

    /**
     * Runs before each test, so every test begins with a server from Harness and an empty toast
     * record.
     */
    @Before
    public void start() throws Exception {
        server = Harness.server();
        // Clears toasts recorded earlier, so a wait for a given toast cannot be satisfied by one
        // left over from a previous test.
        ShadowToast.reset();
    }

    /**
     * Runs after each test, including failed ones, to undo the static state tests would otherwise
     * pass to each other.
     */
    @After
    public void forgetTheMainScreen() {
        // the SMS countdown is shared by every code page: let it run out before the next test
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(62));
        // The static main-screen reference outlives the test in the same JVM; clearing it keeps
        // the next test from reaching this test's screen.
        MainActivity.mainActivity = null;
        // Resets the static paid flag, so an Alipay payment in the next test starts out unpaid,
        // which the unpaid-Alipay tests depend on.
        PayTask.setPaid(false);
    }

    /** My account, from the Me tab's 邀请/账户 row, with its balance loaded. */
    private IncomeMoneyActivity account(int tile, String phone) throws Exception {
        // Opens the main screen for the given tile and phone and waits for its home content.
        main = Harness.homeLoaded(Harness.mainScreen(tile, phone));
        // Me tab first, then its rewards row, which starts the account screen.
        Harness.tap(main, R.id.layout_act_main_per);
        Harness.tap(main, R.id.invite_my_rewards);
        IncomeMoneyActivity account = next(main, IncomeMoneyActivity.class);
        // Both conditions are needed: the balance call can be logged while the loading overlay
        // still covers the screen, and text read then would be stale.
        Harness.waitFor(() -> server.store.calls.contains("/api/Income/GetIncomeUserInfo")
                && account.findViewById(R.id.rlLoading).getVisibility() != android.view.View.VISIBLE);
        return account;
    }

    /**
     * Throws if the id is missing or is not a TextView, which fails the test at that line.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The activity the screen started last (for a result or not), started itself. */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        // Drains the queue, so a second call sees only intents started after this one.
        Intent started = lastStarted(from);
        assertNotNull("nothing started", started);
        // Compares class names from the intent's component; a screen that started something else
        // fails here rather than later.
        assertEquals(type.getName(), started.getComponent().getClassName());
        // The started intent is handed to a newly built activity, so its extras arrive exactly as
        // the screen under test put them; setup runs it through create, start and resume.
        return Robolectric.buildActivity(type, started).setup().get();
    }

    /** The intent of the last activity started since the last look (Robolectric keeps one list for all). */
    private static Intent lastStarted(Activity from) {
        // Stays null when nothing with a component was started, which next() reports as "nothing
        // started".
        Intent last = null;
        // Loops until the queue is empty and keeps only the last intent, so earlier starts in the
        // same step are dropped.
        for (Intent i; (i = shadowOf(from).getNextStartedActivity()) != null; ) {
            // Intents without a component are implicit ones aimed at system screens, not at an
            // activity the tests can build.
            if (i.getComponent() != null) last = i; // not the system screens (e.g. the overlay permission)
        }
        while (shadowOf(from).getNextStartedActivityForResult() != null) ;
        return last;
    }

    /** Waits until the screen starts an activity of this type (answers arrive on other threads), then starts it. */
    private static <T extends Activity> T awaitStarted(Activity from, Class<T> type) throws InterruptedException {
        // A one-element array because the lambda cannot assign a local variable.
        Intent[] found = new Intent[1];
        Harness.waitFor(() -> {
            // Each poll empties the queue, so intents of other types are thrown away while
            // waiting.
            for (Intent i; (i = shadowOf(from).getNextStartedActivity()) != null; ) {
                // Keeps the last matching intent if the type was started more than once.
                if (i.getComponent() != null && i.getComponent().getClassName().equals(type.getName())) found[0] = i;
            }
            return found[0] != null;
        });
        while (shadowOf(from).getNextStartedActivityForResult() != null) ;
        return Robolectric.buildActivity(type, found[0]).setup().get();
    }

    /** Hands the result of a screen back to the one that started it. */
    private static void returnResult(Activity from, Activity to) {
        // The intent `from` was built with lets Robolectric find the request code, and the result
        // code and data `from` set before finishing reach the target's onActivityResult.
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    /** The view of the page on top of a screen that stacks its pages (showFragment). */
    private static android.view.View page(FragmentActivity activity) {
        // Stays null when no fragment has a view, and every caller then fails with a
        // NullPointerException.
        android.view.View top = null;
        // Fragments are visited in the manager's order and the last shown one wins, so a page
        // added on top replaces the one below it as the result.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f.getView() != null && !f.isHidden()) top = f.getView();
        }
        return top;
    }

    private static android.widget.TextView field(FragmentActivity activity, int id) {
        // Looks only inside the top page, so an id that exists on a hidden page underneath is not
        // found.
        return page(activity).findViewById(id);
    }

    private static void tapOnPage(FragmentActivity activity, int id) {
        // Advances the main clock one second before the click, as the item clicks elsewhere in
        // this class do.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        page(activity).findViewById(id).performClick();
        // Runs what the click posted, such as fragment changes and toasts, before the caller looks
        // at the screen.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** From my account through the SMS check to the withdrawal form. */
    private IncomeMoneyActivity withdrawalForm() throws Exception {
        // Uses the Recovered tile and the same phone the form helper sends the SMS to.
        return withdrawalForm(account(R.id.layoutRecovered, "13800000001"));
    }

    /**
     * Precondition: the account screen is showing its main page; the helper leaves the withdrawal
     * form on top.
     */
    private IncomeMoneyActivity withdrawalForm(IncomeMoneyActivity account) throws Exception {
        // Opens the SMS check page before the form.
        Harness.tap(account, R.id.tvGetMoney);
        field(account, R.id.etTel).setText("13800000001");
        tapOnPage(account, R.id.tvGetCode);
        // The code exists in the store only after the send succeeds, so the helper waits for this
        // toast before reading it.
        Harness.waitFor(() -> "短信已发送".equals(Harness.toast()));
        // Reads the code the server stored for this phone, so the test never depends on how codes
        // are made.
        field(account, R.id.etCode).setText(server.store.captchas.get("13800000001"));
        tapOnPage(account, R.id.tvConfirm);
        // The card number field exists only on the form page, so its presence shows the check
        // passed and the form is on top.
        Harness.waitFor(() -> page(account).findViewById(R.id.etCardNo) != null);
        return account;
    }

    /** Whether a view shows this text, itself or in a child. */
    private static boolean shows(android.view.View view, String text) {
        // contentEquals compares the characters of any CharSequence, so styled text matches too.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return true;
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            // Depth-first through the children; stops at the first match.
            for (int i = 0; i < group.getChildCount(); i++) if (shows(group.getChildAt(i), text)) return true;
        }
        return false;
    }

    /** Whether the last dialog shown is open and shows this text. */
    private static boolean dialogShows(String text) {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // A dialog that was shown and then dismissed does not count, and no dialog at all gives
        // false rather than an exception.
        return dialog != null && dialog.isShowing() && shows(dialog.getWindow().getDecorView(), text);
    }

    private static android.widget.ListView list(android.view.View page) {
        // The pull-to-refresh wrapper holds a plain ListView; the adapter and header views belong
        // to that inner list.
        return ((com.ixveria.smkf_tech.pulltorefresh.PullToRefreshListView) page.findViewById(R.id.lvData)).getRefreshableView();
    }

    /** The rows of a list below its header, as the adapter draws them. */
    private static int rows(android.widget.ListView list) {
        // The adapter count includes header views, so they are subtracted: a count of 4 with one
        // header gives 3 rows. No adapter yet gives 0, so waits on a row count keep polling
        // instead of throwing.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount();
    }

    private static String rowText(android.widget.ListView list, int row, int id) {
        // Shifts the row past the headers, so row 0 with one header is adapter position 1; a null
        // convertView makes the adapter inflate a new row from its current data.
        android.view.View view = list.getAdapter().getView(row + list.getHeaderViewsCount(), null, list);
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private double balance(int userId) {
        // Reads RemainAmt straight from the server store, so the balance is checked independently
        // of what any screen shows.
        return MoneyApi.account(server.store, userId).get("RemainAmt").getAsDouble();
    }

    @Test
    public void rechargeCreatesTheOrderAndAnUnpaidAlipayPaymentSaysSo() throws Exception {
        // User 1 starts with a balance of 1000.
        IncomeMoneyActivity account = account(R.id.layoutRecovered, "13800000001");
        assertEquals("我的账户", text(account, R.id.title));
        // The balance is shown with a thousands separator.
        assertEquals("1,000", text(account, R.id.tvMoney));
        assertEquals(R.drawable.bg_white_geradius, shadowOf(account.findViewById(R.id.tvGetMoney).getBackground()).getCreatedFromResId());
        assertEquals(android.graphics.Color.WHITE, HospitalTest.colourOf(R.drawable.bg_white_geradius)); // 提现's fill, as its name says

        Harness.tap(account, R.id.tvRecharge);
        IncomeRechargeActivity recharge = next(account, IncomeRechargeActivity.class);
        Harness.type(recharge, R.id.etMoney, "88.5");
        Harness.tap(recharge, R.id.tvConfirm);
        // The order is created by a server call answered off the main thread; peek leaves the
        // intent queued for next() to read.
        Harness.waitFor(() -> shadowOf(recharge).peekNextStartedActivity() != null);
        PayActivity pay = next(recharge, PayActivity.class);
        // The pay screen gets the created order as a serializable extra, which carries the id used
        // to look the order up in the store.
        PayOrderInfoBean order = (PayOrderInfoBean) pay.getIntent().getSerializableExtra("mOrderInfo");
        JsonObject stored = MoneyApi.order(server.store, order.getOrderId(), 1, "recharge");
        assertEquals(88.5, stored.get("PayAmt").getAsDouble(), 0.001);
        // The amount typed as 88.5 appears with two decimals.
        assertEquals("88.50元", text(pay, R.id.orderCountPriceTv));

        // checkBox2 is ticked before every pay button tap in this class.
        Harness.tap(pay, R.id.checkBox2);
        Harness.tap(pay, R.id.qrpayButton);
        // Default Alipay outcome is unpaid (reset after each test), so the screen reports this
        // toast.
        Harness.waitFor(() -> "支付未完成！".equals(Harness.toast()));
        assertFalse(pay.isFinishing());
        assertFalse(stored.get("Paid").getAsBoolean());
        // An unpaid recharge leaves the balance at its starting 1000.
        assertEquals(1000, balance(1), 0.001);
    }

    /** The recharge's pay screen for an order of 88.50 just created from my account. */
    private PayActivity rechargePayScreen() throws Exception {
        IncomeMoneyActivity account = account(R.id.layoutRecovered, "13800000001");
        Harness.tap(account, R.id.tvRecharge);
        IncomeRechargeActivity recharge = next(account, IncomeRechargeActivity.class);
        Harness.type(recharge, R.id.etMoney, "88.5");
        Harness.tap(recharge, R.id.tvConfirm);
        Harness.waitFor(() -> shadowOf(recharge).peekNextStartedActivity() != null);
        PayActivity pay = next(recharge, PayActivity.class);
        Harness.tap(pay, R.id.checkBox2);
        return pay;
    }

    @Test
    public void afterTheBankPageTheRechargeCountsAsPaidOnlyWhenTheServerSaysPaid() throws Exception {
        PayActivity pay = rechargePayScreen();
        int orderId = ((PayOrderInfoBean) pay.getIntent().getSerializableExtra("mOrderInfo")).getOrderId();
        // Chooses the bank page as the way to pay.
        Harness.tap(pay, R.id.llPostPay);
        Harness.tap(pay, R.id.qrpayButton);
        Activity bank = next(pay, com.ixveria.smkf_tech.pay.ICBCpayActivity.class);
        assertEquals(orderId, bank.getIntent().getIntExtra("id", 0));
        // The bank page gets the order id and channel 7 as extras.
        assertEquals(7, bank.getIntent().getIntExtra("channel", 0));
        // Waits for the bank parameters request before leaving the page, so that request has
        // finished when the result comes back.
        Harness.waitFor(() -> server.store.calls.contains("/api/order/GetOrderICBCParamer"));
        bank.finish();
        returnResult(bank, pay);
        // The order was never marked paid, so the pay screen reports failure and stays open.
        Harness.waitFor(() -> "支付失败".equals(Harness.toast()));
        assertFalse(pay.isFinishing());

        Harness.tap(pay, R.id.qrpayButton);
        Activity again = next(pay, com.ixveria.smkf_tech.pay.ICBCpayActivity.class);
        // Marks the order paid in the store before the bank page closes, as the bank's notice to
        // the server would.
        MoneyApi.pay(server.store, orderId); // the bank tells the server
        again.finish();
        returnResult(again, pay);
        Harness.waitFor(() -> "支付成功".equals(Harness.toast()));
        assertTrue(pay.isFinishing());
        assertEquals(1, shadowOf(pay).getResultCode());
        // The paid recharge is credited: 1000 + 88.5 = 1088.5.
        assertEquals(1088.5, balance(1), 0.001);
    }

    /** My course registrations, opened from the registration push's notification. */
    private com.ixveria.smkf_tech.activities.MyRegistrationCourseActivity registrations() throws Exception {
        main = Harness.homeLoaded(Harness.mainScreen(R.id.layoutRecovered, "13800000001"));
        // A push payload carrying a registration reminder for user 1.
        com.igexin.sdk.PushManager.getInstance().sendPayload(("{\"Mtype\":\"RXY\",\"Name\":\"报名提醒\",\"Content\":\"c\","
                + "\"ReceiveId\":1,\"ReceiveType\":1,\"RefId\":31,\"Id\":9}").getBytes("UTF-8"));
        // Lets the push handling post its notification.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        android.app.NotificationManager notifications = (android.app.NotificationManager)
                main.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        android.app.Notification posted = null;
        // Keeps the last posted notification.
        for (android.app.Notification n : shadowOf(notifications).getAllNotifications()) posted = n;
        // The notification's content intent is the one a tap would start, so the list is built
        // from it directly.
        Intent opened = shadowOf(posted.contentIntent).getSavedIntent();
        com.ixveria.smkf_tech.activities.MyRegistrationCourseActivity list = Robolectric.buildActivity(
                com.ixveria.smkf_tech.activities.MyRegistrationCourseActivity.class, opened).setup().get();
        // The list loads three registrations.
        Harness.waitFor(() -> rows(list(page(list))) == 3);
        return list;
    }

    @Test
    public void anUnpaidRegistrationIsPaidFromTheBalance() throws Exception {
        com.ixveria.smkf_tech.activities.MyRegistrationCourseActivity courses = registrations();
        android.widget.ListView rows = list(page(courses));
        assertEquals("脑卒中后的居家康复训练", rowText(rows, 0, R.id.tvContent));
        assertEquals("待支付", rowText(rows, 0, R.id.tvStatus));
        assertEquals("免费", rowText(rows, 2, R.id.tvMoney));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        // List positions count the header, so position 1 is the row rowText calls 0, the unpaid
        // one.
        shadowOf(rows).performItemClick(1);
        com.ixveria.smkf_tech.activities.MyRegistrationCourseDetailActivity unpaid =
                next(courses, com.ixveria.smkf_tech.activities.MyRegistrationCourseDetailActivity.class);
        Harness.waitFor(() -> !unpaid.findViewById(R.id.rlLoading).isShown());
        assertEquals("我要报名", text(unpaid, R.id.tvConfirm)); // a place is left for the unpaid registration

        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        // Row view built afresh from the adapter; its pay button works because the adapter wires
        // the button on every view it makes.
        rows.getAdapter().getView(1, null, rows).findViewById(R.id.tvPay).performClick();
        Harness.waitFor(() -> shadowOf(courses).peekNextStartedActivity() != null);
        PayActivity pay = next(courses, PayActivity.class);
        // The balance option appears once the account answer arrives.
        Harness.waitFor(() -> pay.findViewById(R.id.llCashPay).getVisibility() == android.view.View.VISIBLE);
        assertEquals("1,000元", text(pay, R.id.tvCashLeft));
        assertTrue(((android.widget.CheckBox) pay.findViewById(R.id.cbCashPay)).isChecked()); // chosen and ticked
        Harness.tap(pay, R.id.checkBox2);
        Harness.tap(pay, R.id.qrpayButton);
        Harness.waitFor(pay::isFinishing);
        assertEquals("支付成功", Harness.toast());
        // Paid from the balance: 1000 - 901 means this registration cost 99.
        assertEquals(901, balance(1), 0.001);
        assertTrue(MoneyApi.order(server.store, 9001, 1, "course").get("Paid").getAsBoolean());

        returnResult(pay, courses);
        // After the result is returned the list reloads and the first row is shown as registered.
        Harness.waitFor(() -> "已报名".equals(rowText(list(page(courses)), 0, R.id.tvStatus)));

        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        // Position 1 is again the first row, now paid.
        shadowOf(list(page(courses))).performItemClick(1);
        com.ixveria.smkf_tech.activities.MyRegistrationCourseDetailActivity course =
                next(courses, com.ixveria.smkf_tech.activities.MyRegistrationCourseDetailActivity.class);
        Harness.waitFor(() -> !course.findViewById(R.id.rlLoading).isShown());
        assertEquals("脑卒中后的居家康复训练", text(course, R.id.tvIntro));
        assertEquals("刘教授", text(course, R.id.item_text_docname));
        assertEquals("已有3名学员报名参加", text(course, R.id.tvNum));
        // Opens the members list of the course.
        Harness.tap(course, R.id.llMenber);
        Harness.waitFor(() -> CourseTest.rows(course, R.id.lvData) == 3);
        assertEquals(java.util.Arrays.asList("李护士", "张医生", "王康复"), CourseTest.column(course, R.id.lvData, R.id.name));
    }

    @Test
    public void aCancelledRegistrationOpensTheCancelledCourseAndOffersOtherCourses() throws Exception {
        com.ixveria.smkf_tech.activities.MyRegistrationCourseActivity courses = registrations();
        android.widget.ListView rows = list(page(courses));
        // The second row is the refunded registration.
        assertEquals("已退款", rowText(rows, 1, R.id.tvStatus));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        // Position 2 is that row, the header being at position 0.
        shadowOf(rows).performItemClick(2);
        com.ixveria.smkf_tech.activities.MyRegistrationCourseDetailActivity cancelled =
                next(courses, com.ixveria.smkf_tech.activities.MyRegistrationCourseDetailActivity.class);
        assertEquals(34, cancelled.getIntent().getIntExtra("courseId", 0));
        // The detail screen gets the course id and type 2 for the refunded registration.
        assertEquals(2, cancelled.getIntent().getIntExtra("type", 0));
        Harness.tap(cancelled, R.id.tvSeeAnother);
        // The screen is not built here; only the class of the intent it started is checked.
        assertEquals(com.ixveria.smkf_tech.activities.RecoveryVideoActivity.class.getName(),
                lastStarted(cancelled).getComponent().getClassName());
    }

    /** A pay screen opened the way the course, meeting and video screens open it for a new order. */
    private <T extends FragmentActivity> T payScreen(Class<T> type, int tile, String phone, int orderId) throws Exception {
        main = Harness.mainScreen(tile, phone);
        JsonObject order = MoneyApi.order(server.store, orderId, 0, null);
        Intent intent = new Intent(main, type).putExtra("OrderId", orderId).putExtra("Id", order.get("RefId").getAsInt())
                .putExtra("amt", order.get("PayAmt").getAsDouble()).putExtra("OrderNo", order.get("OrderNo").getAsString());
        T pay = Robolectric.buildActivity(type, intent).setup().get();
        // One of the two layouts shows once the balance answer decides whether the balance can be
        // used, so either ends the wait.
        Harness.waitFor(() -> pay.findViewById(R.id.llCashPay).getVisibility() == android.view.View.VISIBLE
                || pay.findViewById(R.id.llNoPay).getVisibility() == android.view.View.VISIBLE);
        Harness.tap(pay, R.id.checkBox2);
        return pay;
    }

    private boolean paid(int orderId) {
        // Reads the stored order's Paid flag, not anything the screen shows.
        return MoneyApi.order(server.store, orderId, 0, null).get("Paid").getAsBoolean();
    }

    @Test
    public void aVideoIsPaidFromTheBalance() throws Exception {
        // Opens the first video's detail screen from the video tab.
        com.ixveria.smkf_tech.activities.HealthClassDetailActivity video = HealthClassTest.detail(HealthClassTest.videoTab(), 1, 0);
        Harness.tap(video, R.id.buy_video_button); // 购买
        // The video order is created by a server call first, so the pay screen is awaited.
        com.ixveria.smkf_tech.activities.PayVideoActivity pay = awaitStarted(video, com.ixveria.smkf_tech.activities.PayVideoActivity.class);
        // The balance option appears once the account answer arrives.
        Harness.waitFor(() -> pay.findViewById(R.id.llCashPay).getVisibility() == android.view.View.VISIBLE);
        assertEquals("视频费用：", text(pay, R.id.tvTitle));
        assertTrue(((android.widget.CheckBox) pay.findViewById(R.id.cbCashPay)).isChecked()); // chosen and ticked
        Harness.tap(pay, R.id.tvTiaokuan);
        // The terms link opens a page on top whose web view holds the terms text.
        assertTrue(Harness.webPage(page(pay).findViewById(R.id.web_my_server_terms)).contains("购买免责条款"));
        // Closes only the terms page; the pay screen stays, since the next taps go to it.
        pay.onBackPressed();
        Harness.tap(pay, R.id.checkBox2);
        Harness.tap(pay, R.id.qrpayButton);
        Harness.waitFor(pay::isFinishing);
        assertEquals("支付成功", Harness.toast());
        assertEquals(1, shadowOf(pay).getResultCode());
        // Paid from the balance: 1000 - 980.1 = 19.9 charged.
        assertEquals(980.1, balance(1), 0.001);
        // Only the new order is paid; the order seeded for another video is left unpaid.
        assertFalse(paid(9101)); // the seeded order of another video stays as it was

        returnResult(pay, video);
        // The result makes the detail screen mark the video as bought.
        Harness.waitFor(() -> "已购买".equals(text(video, R.id.buy_video_text)));
        assertEquals(R.drawable.bg_bt_e7e7e7l, shadowOf(video.findViewById(R.id.buy_video_button).getBackground()).getCreatedFromResId());
        assertEquals(0xFFE7E7E7, HospitalTest.colourOf(R.drawable.bg_bt_e7e7e7l)); // the button's fill, as its name says
        // Requires at least 4.5:1 contrast between the button text and its fill, the WCAG AA level
        // for normal text.
        assertTrue(HospitalTest.contrast(((TextView) video.findViewById(R.id.buy_video_text)).getCurrentTextColor(), 0xFFE7E7E7) >= 4.5);
    }

    /** 延长时间 in a live room: 20 minutes more, and its pay screen for the new renewal order. */
    private static <T extends FragmentActivity> T renewal(com.ixveria.smkf_tech.yunxinLive.education.activity.ChatRoomActivity room,
                                                          Class<T> type) throws Exception {
        // Opens the renewal screen from the room's player controls.
        Harness.tap(room, R.id.play_pause_layout);
        com.ixveria.smkf_tech.activities.VedioRechargeActivity recharge =
                CourseTest.open(room, com.ixveria.smkf_tech.activities.VedioRechargeActivity.class);
        Harness.tap(recharge, R.id.hour_add);
        Harness.waitFor(() -> text(recharge, R.id.total_price).equals("2.0元")); // 20 min x 0.05 x 2 in the room
        // Creates the renewal order; the pay screen starts after the server answers, hence
        // awaitStarted.
        Harness.tap(recharge, R.id.submit);
        T pay = awaitStarted(recharge, type);
        Harness.waitFor(() -> pay.findViewById(R.id.llCashPay).getVisibility() == android.view.View.VISIBLE);
        assertTrue(((android.widget.CheckBox) pay.findViewById(R.id.cbCashPay)).isChecked()); // the balance covers it: chosen and ticked
        Harness.tap(pay, R.id.checkBox2);
        return pay;
    }

    @Test
    public void aCourseRenewalFromTheRoomIsPaidFromTheBalanceAfterAnUnpaidAlipayAndExtendsTheCourse() throws Exception {
        com.ixveria.smkf_tech.yunxinLive.education.activity.ChatRoomActivity room = CourseTest.speakerRoom();
        // Course 302's end time before the renewal, to check the extension against.
        long end = standin.CourseApi.course(server.store, 302).get("EndTime").getAsLong();
        com.ixveria.smkf_tech.activities.PayRechargeCouseActivity pay = renewal(room, com.ixveria.smkf_tech.activities.PayRechargeCouseActivity.class);
        Harness.tap(pay, R.id.llAliPay);
        Harness.tap(pay, R.id.qrpayButton);
        // The unpaid Alipay outcome keeps the screen open.
        Harness.waitFor(() -> "支付未完成！".equals(Harness.toast()));
        assertFalse(pay.isFinishing());

        Harness.tap(pay, R.id.llCashPay);
        Harness.tap(pay, R.id.qrpayButton);
        Harness.waitFor(pay::isFinishing);
        assertEquals("支付成功", Harness.toast());
        // Charged from the balance: 1000 - 998 = 2, the renewal price shown.
        assertEquals(998, balance(1), 0.001);
        // 20 minutes, 20 × 60000 = 1,200,000 ms, are added to the course's end.
        assertEquals(end + 20 * 60000L, standin.CourseApi.course(server.store, 302).get("EndTime").getAsLong());
    }

    @Test
    public void aCourseRenewalAskedWhileTheServerIsDownLeavesNoSpinnerBehind() throws Exception {
        com.ixveria.smkf_tech.yunxinLive.education.activity.ChatRoomActivity room = CourseTest.speakerRoom();
        Harness.tap(room, R.id.play_pause_layout);
        com.ixveria.smkf_tech.activities.VedioRechargeActivity recharge =
                CourseTest.open(room, com.ixveria.smkf_tech.activities.VedioRechargeActivity.class);
        // The port is kept so the server can come back at the same address.
        int port = server.port();
        // Every request made while stopped fails.
        server.stop();
        try {
            Harness.tap(recharge, R.id.submit);
            // The spinner is shown as soon as the tap returns, so the latest dialog is it.
            android.app.Dialog spinner = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            assertNotNull(spinner.findViewById(R.id.my_progress_dialog_Txt)); // the loading spinner
            // Passes only if the failed request dismisses the spinner.
            Harness.waitFor(() -> !spinner.isShowing());
        } finally {
            // Restarted in finally so a failed assertion does not leave the server down for
            // teardown and later tests.
            server.start(port);
        }
    }

    @Test
    public void aMeetingRenewalFromTheRoomByWeChatStaysUnpaidUntilThePaymentSideSaysPaid() throws Exception {
        // A package with WeChat's name is installed in the shadow package manager, so the app
        // finds WeChat present.
        android.content.pm.PackageInfo wechat = new android.content.pm.PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
        CourseTest.allowLive();
        // User 3 opens from the Stethoscope tile.
        main = Harness.homeLoaded(Harness.mainScreen(R.id.layoutStethoscope_two, "13800000003"));
        // What the meeting notice's 立即进入 does (push receiver): keep the meeting and open its room.
        com.ixveria.smkf_tech.utils.SpfUtil.getInstance(main).put("vedio_phone3", "{\"CrtVideoId\":401}");
        // Starts the identity screen for meeting 401, from which the room opens.
        com.ixveria.smkf_tech.yunxinLive.education.activity.IdentifyActivity.startTwo(main, 401, 1);
        com.ixveria.smkf_tech.yunxinLive.education.activity.ChatRoomActivity room = CourseTest.open(
                CourseTest.open(main, com.ixveria.smkf_tech.yunxinLive.education.activity.IdentifyActivity.class),
                com.ixveria.smkf_tech.yunxinLive.education.activity.ChatRoomActivity.class);
        // Confirms the dialog that the room shows when not on Wi-Fi.
        CourseTest.dialogWith(R.id.dialog_title).findViewById(R.id.ok).performClick(); // not on Wi-Fi: go on
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        // The room shows the remaining time once the meeting is loaded.
        Harness.waitFor(() -> text(room, R.id.mediacontroller_time_total).startsWith("剩余时长"));
        // The meeting's end time before renewal.
        long end = standin.CourseApi.meeting(server.store, 401).get("EndTime").getAsLong();

        com.ixveria.smkf_tech.activities.PayRechargeMeetingActivity pay = renewal(room, com.ixveria.smkf_tech.activities.PayRechargeMeetingActivity.class);
        // The renewal order's id comes from the pay screen's extras.
        int orderId = pay.getIntent().getIntExtra("OrderId", 0);
        Harness.tap(pay, R.id.llWeiChatPay);
        Harness.tap(pay, R.id.qrpayButton);
        // WeChat's answer screen must start before the pay screen reports the outcome.
        awaitStarted(pay, com.ixveria.smkf_tech.wxapi.WXPayEntryActivity.class); // WeChat's answer
        Harness.waitFor(() -> "支付未完成！".equals(Harness.toast()));
        assertFalse(pay.isFinishing());
        assertFalse(paid(orderId));
        // While unpaid the meeting keeps its old end time.
        assertEquals(end, standin.CourseApi.meeting(server.store, 401).get("EndTime").getAsLong());

        android.widget.ImageView back = pay.findViewById(R.id.back); // its placeholder, with the word
        assertNotNull(back.getDrawable());
        assertTrue(shows((android.view.View) back.getParent(), "返回"));
        Harness.tap(pay, R.id.back);
        // The back button closes the pay screen without paying.
        assertTrue(pay.isFinishing());

        MoneyApi.pay(server.store, orderId); // WeChat tells the server later
        // Once the store marks the order paid, the meeting gains 20 minutes even though the pay
        // screen is gone.
        assertEquals(end + 20 * 60000L, standin.CourseApi.meeting(server.store, 401).get("EndTime").getAsLong());
    }

    @Test
    public void aBalanceThatJustCoversTheMeetingFeePaysIt() throws Exception {
        // Sets user 3's balance equal to the fee, so it covers it with nothing left.
        MoneyApi.account(server.store, 3).addProperty("RemainAmt", 40.0); // the fee of order 9401
        com.ixveria.smkf_tech.activities.PayMeetingActivity pay = payScreen(
                com.ixveria.smkf_tech.activities.PayMeetingActivity.class, R.id.layoutStethoscope_two, "13800000003", 9401);
        // A balance equal to the fee is enough for the balance option to show.
        assertEquals(android.view.View.VISIBLE, pay.findViewById(R.id.llCashPay).getVisibility());
        Harness.tap(pay, R.id.qrpayButton);
        Harness.waitFor(() -> paid(9401));
        // 40 - 40 = 0 left.
        assertEquals(0, balance(3), 0.001);
    }

    @Test
    public void aMeetingFeeAfterTheBankPageStaysUnpaid() throws Exception {
        com.ixveria.smkf_tech.activities.PayMeetingActivity pay = payScreen(
                com.ixveria.smkf_tech.activities.PayMeetingActivity.class, R.id.layoutStethoscope_two, "13800000003", 9401);
        // Chooses the bank page as the way to pay.
        Harness.tap(pay, R.id.llPostPay);
        Harness.tap(pay, R.id.qrpayButton);
        Activity bank = next(pay, com.ixveria.smkf_tech.pay.ICBCpayActivity.class);
        // The bank page gets the meeting order's id.
        assertEquals(9401, bank.getIntent().getIntExtra("id", 0));
        bank.finish();
        returnResult(bank, pay);
        Harness.waitFor(() -> "支付失败".equals(Harness.toast()));
        assertFalse(pay.isFinishing());
        // Leaving the bank page without the store marking the order paid leaves it unpaid.
        assertFalse(paid(9401));
    }

    @Test
    public void aCourseIsReportedWithItsTypeAndText() throws Exception {
        main = Harness.mainScreen(R.id.layoutStethoscope_two, "13800000003");
        // as the course page's 举报 button opens it
        Intent intent = new Intent(main, com.ixveria.smkf_tech.activities.ReportActivity.class)
                .putExtra("Id", 31).putExtra("SpeakName", "刘教授");
        // Built with the course id and the speaker's name, as the course page's button passes
        // them.
        com.ixveria.smkf_tech.activities.ReportActivity report =
                Robolectric.buildActivity(com.ixveria.smkf_tech.activities.ReportActivity.class, intent).setup().get();
        // The four report types are loaded into the type list.
        Harness.waitFor(() -> ((android.view.ViewGroup) report.findViewById(R.id.llCar)).getChildCount() == 4);
        assertEquals("刘教授", text(report, R.id.tvReportWho));
        assertEquals("张医生", text(report, R.id.tvReporter));
        Harness.tap(report, R.id.llReportType);
        ((android.view.ViewGroup) report.findViewById(R.id.llCar)).getChildAt(2).performClick();
        assertEquals("内容不实", text(report, R.id.tvReportType));
        Harness.type(report, R.id.etMessage, "课程内容与介绍不符");
        // The counter shows the 9 characters typed out of 500.
        assertEquals("9/500", text(report, R.id.tvNum));
        Harness.tap(report, R.id.tvConfirm);
        // The success dialog appears after the server saves the report.
        Harness.waitFor(() -> dialogShows("举报成功，我们会尽快处理"));
        JsonObject saved = server.store.money.getAsJsonArray("Reports").get(0).getAsJsonObject();
        // The type picked at index 2 is saved as type id 3.
        assertEquals(3, saved.get("TypeId").getAsInt());
        assertEquals(31, saved.get("Id").getAsInt());
        assertEquals("课程内容与介绍不符", saved.get("Content").getAsString());
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        // A second after the success dialog the screen closes itself.
        assertTrue(report.isFinishing());
    }

    @Test
    public void theIncomeIntroShowsTheServersPage() throws Exception {
        IncomeMoneyActivity account = account(R.id.layoutRecovered, "13800000001");
        Harness.tap(account, R.id.tvIntro);
        android.webkit.WebView web = page(account).findViewById(R.id.web_my_server_terms);
        // The intro page is loaded from the local server's address, including its current port.
        assertEquals("http://127.0.0.1:" + server.port() + "/PageConf/46", shadowOf(web).getLastLoadedUrl());
        assertTrue(shows(page(account), "收入结算说明"));
    }

    @Test
    public void aWrongSmsCodeKeepsTheWithdrawalClosed() throws Exception {
        IncomeMoneyActivity account = account(R.id.layoutRecovered, "13800000001");
        Harness.tap(account, R.id.tvGetMoney);
        // The phone field comes before the code field and the confirm button in reading order.
        Harness.assertReadingOrder(page(account), R.id.etTel, R.id.etCode, R.id.tvConfirm);
        field(account, R.id.etTel).setText("13800000001");
        tapOnPage(account, R.id.tvGetCode);
        Harness.waitFor(() -> "短信已发送".equals(Harness.toast()));
        String sent = server.store.captchas.get("13800000001");
        // Picks a code sure to differ from the one sent.
        field(account, R.id.etCode).setText(sent.equals("123456") ? "654321" : "123456");
        tapOnPage(account, R.id.tvConfirm);
        Harness.waitFor(() -> "验证码错误".equals(Harness.toast()));
        // The code field is still on top, so the form did not open.
        assertNotNull(page(account).findViewById(R.id.etCode));
    }

    @Test
    public void anAmountAboveTheBalanceIsRefusedOnTheFormAndByTheServer() throws Exception {
        IncomeMoneyActivity account = withdrawalForm();
        // The form's fields are read in this order.
        Harness.assertReadingOrder(page(account), R.id.etMoney, R.id.etName, R.id.etCardNo, R.id.llBank, R.id.etBankSubName, R.id.llArea);
        field(account, R.id.etMoney).setText("5000");
        // Typing an amount above the balance is refused at once with a toast.
        assertEquals("提现金额不能大于余额", Harness.toast());
        // The field is reset to the balance, written as a double.
        assertEquals("1000.0", field(account, R.id.etMoney).getText().toString());

        // The store's balance drops below the amount now on the form.
        MoneyApi.account(server.store, 1).addProperty("RemainAmt", 500.0); // spent meanwhile
        tapOnPage(account, R.id.tvConfirm);
        // The server refuses the 1000 against a balance of 500 with the same message.
        Harness.waitFor(() -> "提现金额不能大于余额".equals(Harness.toast()) && server.store.calls.contains("/api/Income/CreateWithdrawRecord"));
        assertEquals(500, balance(1), 0.001);
        // No record was added: the four records the user started with remain.
        assertEquals(4, MoneyApi.records(server.store, 1).size());
    }

    @Test
    public void anotherProvinceOnTheRegionWheelOffersItsOwnDistricts() throws Exception {
        IncomeMoneyActivity account = withdrawalForm();
        tapOnPage(account, R.id.llArea);
        // The region chooser is a popup window.
        android.widget.PopupWindow wheel = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        android.view.ViewGroup content = (android.view.ViewGroup) wheel.getContentView();
        // The popup's second child holds the wheels; the first wheel is the province.
        android.view.ViewGroup wheels = (android.view.ViewGroup) content.getChildAt(1);
        ((com.ixveria.smkf_tech.views.WheelView.WheelView) wheels.getChildAt(0)).setCurrentItem(1); // 上海市
        ((android.view.ViewGroup) content.getChildAt(0)).getChildAt(2).performClick(); // 确定
        // Choosing the second province fills the province, city and district, the district being
        // its first.
        assertEquals("上海市-上海市-黄浦区", field(account, R.id.tvAddress).getText().toString());

        field(account, R.id.etMoney).setText("100");
        tapOnPage(account, R.id.tvConfirm);
        // A withdrawal with the new region goes through.
        Harness.waitFor(() -> dialogShows("提现申请已提交"));
    }

    @Test
    public void incomeHomeListsTheMonthsAndAMonthShowsItsIncome() throws Exception {
        main = Harness.homeLoaded(Harness.mainScreen(R.id.layoutRecovered, "13800000001"));
        // as the order-message list opens it for an income message
        com.ixveria.smkf_tech.activities.IncomeActivity income = Robolectric.buildActivity(
                com.ixveria.smkf_tech.activities.IncomeActivity.class, new Intent(main, com.ixveria.smkf_tech.activities.IncomeActivity.class)).setup().get();
        // The income home lists three months.
        Harness.waitFor(() -> rows(list(page(income))) == 3);
        assertEquals("470", text(income, R.id.tv_income_all));
        assertEquals("我的余额￥1,000", text(income, R.id.tv_intro));
        // The second month row shows 50.
        assertEquals("50元", rowText(list(page(income)), 1, R.id.income_all_money));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        page(income).findViewById(R.id.llChooseTime).performClick(); // the year and month chooser
        android.app.Dialog chooser = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        Harness.assertNoIdNames(chooser.getWindow().getDecorView());
        // Cancelling the chooser leaves the list as it was.
        chooser.cancel(); // a tap outside

        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        // Position 2 is the second month row, whose total is 50.
        shadowOf(list(page(income))).performItemClick(2); // November
        // The month page is on top once its type filter exists, and its rows have loaded.
        Harness.waitFor(() -> page(income).findViewById(R.id.tvType1) != null && rows(list(page(income))) > 0);
        assertEquals(1, rows(list(page(income))));
        assertEquals("邀请奖励", rowText(list(page(income)), 0, R.id.tvDesc));
        // That month's single record is the 50 shown on its row.
        assertEquals("+50.0元", rowText(list(page(income)), 0, R.id.tvMoney));
    }

    @Test
    public void withdrawToTheDefaultCardAtAnotherBankLowersTheBalance() throws Exception {
        IncomeMoneyActivity account = account(R.id.layoutRecovered, "13800000001");
        // Opens the income detail list, which the test uses as a before count.
        tapOnPage(account, R.id.other);
        com.ixveria.smkf_tech.activities.IncomeDetailActivity before =
                next(account, com.ixveria.smkf_tech.activities.IncomeDetailActivity.class);
        // The user starts with four records.
        Harness.waitFor(() -> rows(list(page(before))) == 4);
        withdrawalForm(account);
        // The form is prefilled with the user's default card and its region.
        assertEquals("6222-0202-0000-1234-562", field(account, R.id.etCardNo).getText().toString());
        assertEquals("北京市-北京市-朝阳区", field(account, R.id.tvAddress).getText().toString());
        field(account, R.id.etMoney).setText("300");

        tapOnPage(account, R.id.llBank);
        com.ixveria.smkf_tech.activities.IncomeChooseBankActivity banks =
                next(account, com.ixveria.smkf_tech.activities.IncomeChooseBankActivity.class);
        android.widget.ListView list = ((com.ixveria.smkf_tech.pulltorefresh.PullToRefreshListView)
                banks.findViewById(R.id.lvData)).getRefreshableView();
        // Builds the list's row views so an item click can reach them.
        shadowOf(list).populateItems();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        // Position 9: the header takes position 0, so the ninth bank is clicked.
        shadowOf(list).performItemClick(9); // header row, then 招商银行 ninth
        // Choosing a bank finishes the bank screen with its result.
        assertTrue(banks.isFinishing());
        returnResult(banks, account);
        assertEquals("招商银行", field(account, R.id.tvBankName).getText().toString());

        tapOnPage(account, R.id.tvConfirm);
        Harness.waitFor(() -> dialogShows("提现申请已提交"));
        // 1000 - 300 = 700 after the withdrawal.
        assertEquals(700, balance(1), 0.001);
        // The newest record is the last one in the store's list.
        JsonObject record = MoneyApi.records(server.store, 1).get(MoneyApi.records(server.store, 1).size() - 1);
        assertEquals(2, record.get("FlowCd").getAsInt());
        // The record names the chosen bank and the card's last four digits.
        assertEquals("提现到招商银行(4562)", record.get("IncomeDesc").getAsString());
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        // Three seconds after submitting, the account screen closes and opens the income detail
        // list.
        assertTrue(account.isFinishing());
        com.ixveria.smkf_tech.activities.IncomeDetailActivity detail =
                next(account, com.ixveria.smkf_tech.activities.IncomeDetailActivity.class);
        // One record more than the four at the start.
        Harness.waitFor(() -> rows(list(page(detail))) == 5);
        // The new withdrawal is listed first.
        assertEquals("提现到招商银行(4562)", rowText(list(page(detail)), 0, R.id.tvDesc));
        assertEquals("-300.0元", rowText(list(page(detail)), 0, R.id.tvMoney));
    }

    @Test
    public void twoWithdrawalsInOneMinuteAreListedNewestFirst() throws Exception {
        IncomeMoneyActivity account = withdrawalForm();
        field(account, R.id.etMoney).setText("100");
        tapOnPage(account, R.id.tvConfirm);
        Harness.waitFor(() -> dialogShows("提现申请已提交"));
        // The SMS resend countdown must finish before a second code can be asked for.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(62)); // the SMS countdown runs out too
        // Drops the intents started after the first withdrawal, so the next look at the queue sees
        // only what comes after.
        lastStarted(account);
        // Clears the first withdrawal's toasts, so the wait for the SMS toast matches only the new
        // one.
        ShadowToast.reset();

        // main was left set by account(), inside withdrawalForm().
        Harness.tap(main, R.id.invite_my_rewards);
        IncomeMoneyActivity again = next(main, IncomeMoneyActivity.class);
        // The account reopens with 1000 - 100 = 900.
        Harness.waitFor(() -> "900".equals(text(again, R.id.tvMoney)));
        withdrawalForm(again);
        field(again, R.id.etMoney).setText("200");
        tapOnPage(again, R.id.tvConfirm);
        Harness.waitFor(() -> dialogShows("提现申请已提交"));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        com.ixveria.smkf_tech.activities.IncomeDetailActivity detail =
                next(again, com.ixveria.smkf_tech.activities.IncomeDetailActivity.class);
        // Four starting records plus the two withdrawals.
        Harness.waitFor(() -> rows(list(page(detail))) == 6);
        assertEquals("-200.0元", rowText(list(page(detail)), 0, R.id.tvMoney));
        // The newer withdrawal of 200 comes before the 100 one.
        assertEquals("-100.0元", rowText(list(page(detail)), 1, R.id.tvMoney));
    }
}
