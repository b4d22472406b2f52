/*
 * Exercises the main screen after login under Robolectric, against the test API server. It checks
 * which tab bar each role gets and what each tab shows, and how an unapproved profile is kept out
 * of the consultation tab. On the home page it covers the header, banners, news and videos,
 * pull-to-refresh, the retry while the server is down, and the return to login on an expired
 * token. It also covers the entries that start other screens, the version check and its download,
 * the forced update, the QR card and the chat connection. Tests log in through Harness, tap views,
 * then read started intents, dialogs, toasts and the fragment in fragment_main.
 */
package com.ixveria.smkf_tech;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.ixveria.smkf_tech.activities.CodeActivity;
import com.ixveria.smkf_tech.activities.LoginActivity;
import com.ixveria.smkf_tech.fragments.GraphicConsultationFragment;
import com.ixveria.smkf_tech.fragments.HospitalCommunicationFragment;
import com.ixveria.smkf_tech.fragments.order.Order;
import com.ixveria.smkf_tech.fragments.order.OrderDocTab;
import com.ixveria.smkf_tech.fragments.personCenter.PersonCenterFragment;
import com.ixveria.smkf_tech.fragments.service.DownloadService;
import com.ixveria.smkf_tech.ronglianyun.view.SDKCoreHelper;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.im.ECTextMessageBody;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;

import standin.ApiServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    private ApiServer server;

    @Before
    public void start() throws Exception {
        // Harness supplies the server each test logs in against, and doing it in @Before gives
        // each test its own.
        server = Harness.server();
    }

    /**
     * The tile picks the role on the login screen and the phone picks the account. As the tab test
     * shows, layoutRecovered with ...0001 is the technician, layoutStethoscope_two with ...0003
     * the doctor, and layoutStethoscope with ...0004 the part-time doctor.
     */
    private static MainActivity login(int tile, String phone) throws Exception {
        return Harness.mainScreen(tile, phone);
    }

    private static Intent next(Activity activity) throws InterruptedException {
        // Peeking while waiting leaves the intent in place, and taking it afterwards consumes it,
        // so successive calls return started screens in order.
        Harness.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    private static Fragment tab(MainActivity main) {
        // Tabs are shown as the fragment in fragment_main, so that fragment is the current tab.
        return main.getSupportFragmentManager().findFragmentById(R.id.fragment_main);
    }

    private static String text(View root, int id) {
        // Newlines are removed so that wrapped text compares as a single line.
        return ((TextView) root.findViewById(id)).getText().toString().replace("\n", "");
    }

    private static ViewGroup group(Activity activity, int id) {
        return activity.findViewById(id);
    }

    /** The dialog on screen once one with this view is shown (the loading dialog comes first). */
    private static Dialog dialogWith(int id) throws InterruptedException {
        Harness.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(id) != null);
        return ShadowDialog.getLatestDialog();
    }


    /** Drags the home page down past the refresh threshold and lets go. */
    private static void pullToRefresh(MainActivity main) {
        View list = main.findViewById(R.id.prScrollView);
        // All four events share one timestamp. x stays at 100 while y moves 10, 60, 400 and then
        // lifts at 400, a downward drag of 390 pixels. Each action code is stored as a float and
        // cast back to int.
        long t = SystemClock.uptimeMillis();
        for (float[] e : new float[][]{{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 60}, {MotionEvent.ACTION_MOVE, 400}, {MotionEvent.ACTION_UP, 400}}) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, (int) e[0], 100, e[1], 0));
        }
        // Runs the main-looper tasks the release posted, so the refresh has started before callers
        // wait on it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void setVersionCheckPending() throws Exception {
        // upddum is a static flag on MainActivity, so it outlives a single activity.
        // aNewerVersionIsOffered shows the check runs once per process, and setting the flag to
        // true through reflection lets the next MainActivity check again.
        java.lang.reflect.Field upddum = MainActivity.class.getDeclaredField("upddum");
        upddum.setAccessible(true);
        upddum.set(null, true); // a new process
    }

    @Test
    public void eachRoleGetsItsTabBarAndEveryTabShowsItsScreen() throws Exception {
        // The technician gets guide_bar_act_main and not the doctor bar.
        MainActivity tech = Harness.homeLoaded(login(R.id.layoutRecovered, "13800000001"));
        assertTrue(tech.findViewById(R.id.guide_bar_act_main).isShown());
        assertFalse(tech.findViewById(R.id.guide_bar_act_main_doc).isShown());
        assertTrue(tab(tech) instanceof MainFragment);
        Object[][] techTabs = {{R.id.layout_act_main_myconsulation, GraphicConsultationFragment.class},
                {R.id.layout_act_main_order, Order.class}, {R.id.layout_act_main_per, PersonCenterFragment.class},
                {R.id.layout_act_main_first, MainFragment.class}};
        // Each tap must leave that fragment in fragment_main. The list ends with the first tab, so
        // the loop finishes back on home.
        for (Object[] t : techTabs) {
            Harness.tap(tech, (Integer) t[0]);
            assertEquals(t[1], tab(tech).getClass());
        }

        MainActivity doctor = Harness.homeLoaded(login(R.id.layoutStethoscope_two, "13800000003"));
        assertFalse(doctor.findViewById(R.id.guide_bar_act_main).isShown());
        Object[][] doctorTabs = {{R.id.layout_act_main_myconsulation_rl_doc, GraphicConsultationDoctorFragment.class},
                {R.id.layout_act_main_myconsulation_rl_president, HospitalCommunicationFragment.class},
                {R.id.layout_act_main_order_doc, OrderDocTab.class}, {R.id.layout_act_main_video_doc, PersonCenterFragment.class},
                {R.id.layout_act_main_home_doc, MainFragment.class}};
        for (Object[] t : doctorTabs) {
            Harness.tap(doctor, (Integer) t[0]);
            assertEquals(t[1], tab(doctor).getClass());
        }

        MainActivity partTime = Harness.homeLoaded(login(R.id.layoutStethoscope, "13800000004"));
        // The part-time doctor's bar shows only the doctor consultation entry; the president and
        // order entries stay hidden.
        assertTrue(partTime.findViewById(R.id.layout_act_main_myconsulation_rl_doc).isShown());
        assertFalse(partTime.findViewById(R.id.layout_act_main_myconsulation_rl_president).isShown());
        assertFalse(partTime.findViewById(R.id.layout_act_main_order_doc).isShown());
        Harness.tap(partTime, R.id.layout_act_main_myconsulation_rl_doc);
        assertEquals(GraphicConsultationDoctorFragment.class, tab(partTime).getClass());
    }

    @Test
    public void theConsultationTabWaitsForAnApprovedProfile() throws Exception {
        MainActivity main = Harness.homeLoaded(login(R.id.layoutNeedle, "13800000006")); // profile under review
        Harness.tap(main, R.id.layout_act_main_myconsulation);
        // Instead of switching tabs, the tap shows the pending dialog, and its OK leaves the home
        // tab in place.
        Dialog pending = dialogWith(R.id.frist_desc);
        assertEquals("资料审核中，请等待审", text(pending.getWindow().getDecorView(), R.id.frist_desc));
        pending.findViewById(R.id.ok).performClick();
        assertTrue(tab(main) instanceof MainFragment);

        int[][] reviews = {{3, 3}, {0, 2}}; // rejected -> resubmit (type 3); incomplete -> complete (type 2)
        for (int[] review : reviews) {
            // Editing CheckStatus on the stored user changes what the next tap sees. Each OK then
            // starts AlterUserMessagesActivity for a result with request code 1200 and the type
            // from the table.
            server.store.user("13800000006", 2).addProperty("CheckStatus", review[0]);
            Harness.tap(main, R.id.layout_act_main_myconsulation);
            dialogWith(R.id.frist_desc).findViewById(R.id.ok).performClick();
            org.robolectric.shadows.ShadowActivity.IntentForResult form = shadowOf(main).getNextStartedActivityForResult();
            assertEquals("com.ixveria.smkf_tech.activities.AlterUserMessagesActivity", form.intent.getComponent().getClassName());
            assertEquals(review[1], form.intent.getExtras().getInt("type"));
            assertEquals(1200, form.requestCode);
        }

        // Status 2 passes the gate. The tab change happens asynchronously, hence the wait.
        server.store.user("13800000006", 2).addProperty("CheckStatus", 2);
        Harness.tap(main, R.id.layout_act_main_myconsulation);
        Harness.waitFor(() -> tab(main) instanceof GraphicConsultationFragment);
    }

    @Test
    public void homeShowsTheServersBannersHeaderAndSectionsAndRefreshesOnPull() throws Exception {
        // The photo URL points at this server's port, so the app fetches the 12x12 image from it.
        server.store.user("13800000001", 1).addProperty("PhotoPath", "http://127.0.0.1:" + server.port() + "/files/photo1.png");
        MainActivity main = Harness.homeLoaded(login(R.id.layoutRecovered, "13800000001"));
        ImageView photo = main.findViewById(R.id.user_img);
        Harness.waitFor(() -> ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth() == 12); // the 12x12 photo
        assertEquals("王康复", text(main.getWindow().getDecorView(), R.id.user_name));
        assertEquals("主管", text(main.getWindow().getDecorView(), R.id.title_name));
        // The banner is the first child of adcolumn_root, and its ViewPager is the first child of
        // that banner.
        ViewGroup cycle = (ViewGroup) group(main, R.id.adcolumn_root).getChildAt(0);
        assertEquals(2, ((ViewPager) cycle.getChildAt(0)).getAdapter().getCount());
        ViewGroup news = group(main, R.id.llInfoList);
        assertEquals(3, news.getChildCount()); // 4 on the server: 3 and "more"
        assertEquals("居家康复训练要点", text(news.getChildAt(0), R.id.title));
        assertTrue(main.findViewById(R.id.tvMoreInfo).isShown());
        assertEquals(2, group(main, R.id.llLiveList).getChildCount());
        assertEquals("肩关节康复操", text(main.getWindow().getDecorView(), R.id.tv1));
        assertEquals("膝关节术后训练", text(main.getWindow().getDecorView(), R.id.tv2));

        // Changes to the stored user and home data show only after the refresh that follows.
        server.store.user("13800000001", 1).addProperty("PostName", "主任");
        // Removing index 0 twice drops the first two of the four news items, leaving two.
        server.store.home.getAsJsonArray("news").remove(0);
        server.store.home.getAsJsonArray("news").remove(0);
        pullToRefresh(main);
        Harness.waitFor(() -> "主任".equals(text(main.getWindow().getDecorView(), R.id.title_name)));
        assertEquals(2, news.getChildCount()); // all of them, no "more"
        assertEquals("老年人跌倒预防", text(news.getChildAt(0), R.id.title));
        assertFalse(main.findViewById(R.id.tvMoreInfo).isShown());
    }

    @Test
    public void aHomeLeftAsItsAnswerArrivesStillShowsItsVideoNames() throws Exception {
        java.lang.reflect.Field handlers = ApiServer.class.getDeclaredField("handlers");
        handlers.setAccessible(true);
        // Takes the handler already registered for the home call out of the server's private map,
        // where the path is stored in lower case, so the replacement can delegate to it.
        ApiServer.Handler home = ((java.util.Map<String, ApiServer.Handler>) handlers.get(server)).get("/api/home/getforhomepage");
        java.util.concurrent.CountDownLatch answer = new java.util.concurrent.CountDownLatch(1);
        // The replacement holds the home answer on the latch until countDown, after login returns.
        // An interrupt is rethrown as IllegalStateException.
        server.on("/api/home/GetForHomePage", call -> { // answered once the main screen is up
            try { answer.await(); } catch (InterruptedException e) { throw new IllegalStateException(e); }
            return home.handle(call);
        });
        MainActivity main = login(R.id.layoutStethoscope_two, "13800000003");
        answer.countDown();
        TextView tv1 = main.findViewById(R.id.tv1);
        // Runs the main looper one task at a time, sleeping 10 ms whenever it is idle, and stops
        // as soon as tv1 has text, with at most 1000 passes. Stopping right after the task that
        // filled it leaves no layout pass before the tab is switched.
        for (int i = 0; i < 1000 && tv1.getText().length() == 0; i++) { // up to the answer, one task at a time
            if (shadowOf(Looper.getMainLooper()).isIdle()) Thread.sleep(10); else shadowOf(Looper.getMainLooper()).runOneTask();
        }
        // The tab is left in the same frame: the names were filled but never laid out (width 0).
        main.findViewById(R.id.layout_act_main_myconsulation_rl_doc).performClick();
        // Commits the switch away from home at once, within the same looper turn, before tapping
        // home again.
        main.getSupportFragmentManager().executePendingTransactions();
        Harness.tap(main, R.id.layout_act_main_home_doc);
        assertEquals("肩关节康复操", text(main.getWindow().getDecorView(), R.id.tv1));
    }

    @Test
    public void whileTheServerIsDownTheHomeOffersARetry() throws Exception {
        MainActivity main = Harness.homeLoaded(login(R.id.layoutRecovered, "13800000001"));
        // The port is kept so the server can restart at the address the app already uses.
        int port = server.port();
        server.stop();
        try {
            pullToRefresh(main);
            Harness.waitFor(() -> main.findViewById(R.id.tvAgain).isShown());
            assertTrue(main.findViewById(R.id.llNonet).getVisibility() == View.VISIBLE);
        } finally {
            server.start(port);
        }
        Harness.tap(main, R.id.tvAgain);
        // rlLoading shows until the retried answer arrives, and once it hides, the no-network
        // panel must be gone.
        Harness.waitFor(() -> !main.findViewById(R.id.rlLoading).isShown());
        assertEquals(View.GONE, main.findViewById(R.id.llNonet).getVisibility());
    }

    @Test
    public void anExpiredLoginSendsTheHomeBackToTheLoginScreen() throws Exception {
        MainActivity main = Harness.homeLoaded(login(R.id.layoutRecovered, "13800000001"));
        // With the stored Token removed, the pull ends in LoginActivity with logintype 2, and the
        // app no longer counts the user as logged in.
        server.store.user("13800000001", 1).remove("Token");
        pullToRefresh(main);
        Intent login = next(main);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(2, login.getIntExtra("logintype", 0));
        assertFalse(App.getInstance().isUserLogin());
    }

    @Test
    public void homeEntriesOpenTheirScreens() throws Exception {
        MainActivity main = Harness.homeLoaded(login(R.id.layoutRecovered, "13800000001"));
        Harness.tap(main, R.id.message);
        assertEquals("com.ixveria.smkf_tech.activities.MessageActivity", next(main).getComponent().getClassName());
        Harness.tap(main, R.id.llCode);
        Intent code = next(main);
        assertEquals(CodeActivity.class.getName(), code.getComponent().getClassName());
        assertEquals("王康复", code.getStringExtra("fullName"));
        Harness.tap(main, R.id.llRanking);
        assertEquals("com.ixveria.smkf_tech.activities.MyWorktableActivity", next(main).getComponent().getClassName());
        group(main, R.id.llInfoList).getChildAt(0).performClick();
        // The first news row starts its screen with id 101 as an extra.
        assertEquals(101, next(main).getIntExtra("id", 0));
        Harness.tap(main, R.id.l1);
        Intent video = next(main);
        assertEquals("com.ixveria.smkf_tech.activities.HealthClassDetailActivity", video.getComponent().getClassName());
        assertEquals(301, video.getIntExtra("VIDEO_ID", 0));

        // Advances the main looper's clock by one second, running tasks delayed up to then, before
        // the banner pages are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ViewPager banner = (ViewPager) ((ViewGroup) group(main, R.id.adcolumn_root).getChildAt(0)).getChildAt(0);
        banner.getChildAt(0).performClick(); // AdvCd 9: a link page
        Intent page = next(main);
        assertEquals("com.ixveria.smkf_tech.activities.ServiceTermsActivity", page.getComponent().getClassName());
        assertEquals("http://127.0.0.1:" + server.port() + "/PageConf/7", page.getStringExtra("LinkUrl"));

        Harness.tap(main, R.id.llPer); // the header opens the "me" tab
        assertEquals(PersonCenterFragment.class, tab(main).getClass());
    }

    @Test
    public void theDoctorsConsultationTabOpensHisCodeCard() throws Exception {
        MainActivity doctor = Harness.homeLoaded(login(R.id.layoutStethoscope_two, "13800000003"));
        Harness.tap(doctor, R.id.layout_act_main_myconsulation_rl_doc);
        assertEquals(GraphicConsultationDoctorFragment.class, tab(doctor).getClass());
        // The click and the check repeat together until a click starts the code card with the
        // doctor's full name. Each attempt consumes the intent it started.
        Harness.waitFor(() -> {
            doctor.findViewById(R.id.llCode).performClick();
            Intent code = shadowOf(doctor).getNextStartedActivity();
            return code != null && "张医生".equals(code.getStringExtra("fullName"));
        });
    }

    @Test
    public void aNewerVersionIsOfferedOncePerProcessAndDownloaded() throws Exception {
        // The dialog appearing shows that EditNo 19 on the server is treated as newer than the
        // installed build.
        server.store.version.addProperty("EditNo", 19);
        setVersionCheckPending();
        MainActivity main = login(R.id.layoutRecovered, "13800000001");
        Dialog update = dialogWith(R.id.currVersionName);
        assertEquals("发现新版本: v2.0.0", text(update.getWindow().getDecorView(), R.id.title));
        // A second MainActivity built from the same intent must not ask again, so GetLastVersion
        // appears in server.store.calls once.
        Robolectric.buildActivity(MainActivity.class, main.getIntent()).setup();
        assertEquals(1, Collections.frequency(server.store.calls, "/api/more/GetLastVersion"));

        // The service is built by hand and its binder registered with the application, so the
        // app's bindService to DownloadService reaches this instance.
        DownloadService service = Robolectric.buildService(DownloadService.class).create().get();
        IBinder binder = service.onBind(new Intent());
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(main, DownloadService.class), binder);
        while (shadowOf(main).getNextStartedActivity() != null) ; // the overlay permission request
        update.findViewById(R.id.ok).performClick();
        // Hands the service the start intent the OK tap sent. The service downloads the apk and
        // then starts the ACTION_VIEW install screen that is awaited next.
        service.onStartCommand(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService(), 0, 1);
        Harness.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertArrayEquals(server.store.file("SMKFTECH_AppUpdate.apk"), Files.readAllBytes(DownloadService.apkFile().toPath()));
    }

    @Test
    public void aForcedUpdateCannotBeDismissed() throws Exception {
        server.store.version.addProperty("EditNo", 19);
        // ForceFlag "1" makes the update forced: back leaves the dialog showing, and cancel only
        // shows a toast.
        server.store.version.addProperty("ForceFlag", "1");
        setVersionCheckPending();
        login(R.id.layoutRecovered, "13800000001");
        Dialog update = dialogWith(R.id.currVersionName);
        update.onBackPressed();
        assertTrue(update.isShowing());
        update.findViewById(R.id.cancel).performClick();
        assertEquals("该版本已停止使用，请更新后再使用", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theQrCardEncodesTheDoctorsCard() throws Exception {
        MainActivity main = Harness.homeLoaded(login(R.id.layoutStethoscope_two, "13800000003"));
        Harness.tap(main, R.id.llCode);
        CodeActivity card = Robolectric.buildActivity(CodeActivity.class, next(main)).setup().get();
        ViewPager pager = card.findViewById(R.id.pager);
        Harness.waitFor(() -> pager.getAdapter() != null);
        // Gives posted tasks 100 ms so the pager's first page has drawn its code before it is
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        View page = pager.getChildAt(0);
        assertEquals("张医生", text(page, R.id.tvName));
        // The QR bitmap's pixels are copied out as ARGB ints. ZXing's HybridBinarizer turns them
        // black and white for QRCodeReader.
        Bitmap qr = ((BitmapDrawable) ((ImageView) page.findViewById(R.id.ivCode)).getDrawable()).getBitmap();
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        String decoded = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText();
        assertEquals("8,3", decoded);
    }

    @Test
    public void aNewChatMessageMarksTheConsultationTab() throws Exception {
        MainActivity main = login(R.id.layoutRecovered, "13800000001");
        // The chat SDK connects after login, and the message is injected only once the connection
        // has succeeded.
        Harness.waitFor(() -> SDKCoreHelper.getConnectState() == ECDevice.ECConnectState.CONNECT_SUCCESS);
        assertFalse(main.findViewById(R.id.msg_count).isShown());
        ECMessage msg = ECMessage.createECMessage(ECMessage.Type.TXT);
        msg.setFrom("patient01");
        msg.setTo("voip0001");
        msg.setBody(new ECTextMessageBody("您好"));
        // The user data carries TechCd and Timestamp as JSON. receiveMessage delivers the message
        // as if it came from patient01, and the msg_count badge appearing is the mark on the tab.
        msg.setUserData("{\"TechCd\":\"1\",\"Timestamp\":1765000000000}");
        ECDevice.receiveMessage(msg);
        Harness.waitFor(() -> main.findViewById(R.id.msg_count).isShown());
    }

    @Test
    public void aRunningMainScreenReconnectsTheChatWhenAsked() throws Exception {
        MainActivity main = login(R.id.layoutRecovered, "13800000001");
        Harness.waitFor(() -> SDKCoreHelper.getConnectState() == ECDevice.ECConnectState.CONNECT_SUCCESS);
        // logout(false) drops the connection. The broadcast with MainPageBroadcastReceiver.Name1
        // asks the running screen to reconnect, which the second wait checks.
        SDKCoreHelper.logout(false);
        main.sendBroadcast(new Intent(MainActivity.MainPageBroadcastReceiver.Name1));
        Harness.waitFor(() -> SDKCoreHelper.getConnectState() == ECDevice.ECConnectState.CONNECT_SUCCESS);
    }
}
