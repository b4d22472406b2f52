/*
 * Checks the health-class video flow end to end against the local API server: the video tab's home
 * sections, a video's detail with its price, one-minute trial and purchase, full-screen play that
 * hands its position back, the bought-course list, a section's full list, video search with its
 * history, and collecting a video. videoTab and detail drive the login and open screens through
 * RecoveryTest and Harness, and each screen is built from the intent the previous tap started.
 * prepared stands in for media playback by setting a duration and firing the prepared listener
 * itself. Outcomes are checked on screen and, for orders and collections, straight in the server's
 * store, which Harness.server resets before every test.
 */
package com.ixveria.smkf_tech;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ixveria.smkf_tech.activities.HealthClassDetailActivity;
import com.ixveria.smkf_tech.activities.HealthClassMoreActivity;
import com.ixveria.smkf_tech.activities.MyBuyCourseActivity;
import com.ixveria.smkf_tech.activities.PayVideoActivity;
import com.ixveria.smkf_tech.activities.RecoveryVideoActivity;
import com.ixveria.smkf_tech.fragments.recoveryVideo.FullScreenPlayActivityTWO;
import com.ixveria.smkf_tech.fragments.recoveryVideo.MyBuyCourseFragment;
import com.ixveria.smkf_tech.fragments.recoveryVideo.RecoveryVideoHomeFragment;
import com.ixveria.smkf_tech.fragments.recoveryVideo.SearchChineseMFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowVideoView;

import java.util.List;

import standin.ApiServer;

import static com.ixveria.smkf_tech.RecoveryTest.next;
import static com.ixveria.smkf_tech.RecoveryTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Health classes: the video list, detail and play with its trial, purchase, full screen, bought courses. */
@RunWith(RobolectricTestRunner.class)
public class HealthClassTest {

    /**
     * The shared server, whose store the tests read to check orders and collections.
     */
    private ApiServer server;

    @Before
    public void start() throws Exception {
        // Resetting here keeps orders and collections from one test out of the next, which the
        // checks for collection index 0 and a size of 0 depend on.
        server = Harness.server();
    }

    /**
     * Makes the connectivity service report a connected WiFi network; tests that skip this take
     * the non-WiFi path, where playback waits for a tap or a confirmation.
     */
    private static void wifi() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** The video tab of the recovery videos screen, its home sections loaded. */
    static RecoveryVideoActivity videoTab() throws Exception {
        // Logs in with the recovered-role tile and opens the llVideo tab of the recovery screen.
        RecoveryVideoActivity videos = RecoveryTest.recoveryHome(R.id.layoutRecovered, "13800000001", R.id.llVideo);
        // The home fragment attaches asynchronously, so the test waits for it before it looks up
        // its list.
        Harness.waitFor(() -> RecoveryTest.fragment(videos, RecoveryVideoHomeFragment.class) != null);
        ListView sections = RecoveryTest.list(RecoveryTest.fragment(videos, RecoveryVideoHomeFragment.class), R.id.allinfor_more_listview);
        // Waits until the server's sections have arrived: the header rows plus exactly two section
        // rows, which detail addresses as sections 0 and 1.
        Harness.waitFor(() -> sections.getAdapter().getCount() == sections.getHeaderViewsCount() + 2);
        return videos;
    }

    /** Taps video `i` of home section `s` and opens its detail, loaded. */
    static HealthClassDetailActivity detail(RecoveryVideoActivity videos, int s, int i) throws Exception {
        ListView sections = RecoveryTest.list(RecoveryTest.fragment(videos, RecoveryVideoHomeFragment.class), R.id.allinfor_more_listview);
        AdapterView<?> grid = RecoveryTest.section(sections, s).findViewById(R.id.myGridView);
        // A click with no view, and with position and id both i, is enough to reach the grid's
        // item listener.
        grid.performItemClick(null, i, i);
        // next takes the intent that the tap started, and open builds that activity from it.
        HealthClassDetailActivity detail = open(HealthClassDetailActivity.class, next(videos));
        // The teacher label stays empty until the detail response arrives, so text there means the
        // detail has loaded.
        Harness.waitFor(() -> ((TextView) detail.findViewById(R.id.tv_health_class_detail_teacher)).length() > 0);
        return detail;
    }

    /** The player's engine: the video is prepared with this length and starts. */
    private static ShadowVideoView prepared(VideoView video, int duration) {
        ShadowVideoView engine = shadowOf(video);
        // Nothing is actually played, so the duration and the prepared callback are supplied here,
        // and the player's own prepared handling starts playback.
        engine.setDuration(duration);
        engine.getOnPreparedListener().onPrepared(new MediaPlayer());
        return engine;
    }

    private static Dialog dialogWith(String title) throws InterruptedException {
        // Matches on a prefix of the title. The null check on the title view keeps a showing
        // dialog without that view from failing the condition.
        Harness.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_title) != null
                && ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_title)).getText().toString().startsWith(title));
        return ShadowDialog.getLatestDialog();
    }

    private JsonObject order(int videoId) {
        // Returns the first video order whose RefId matches, or null; a null makes the caller's
        // get fail, which fails the test.
        for (JsonElement o : server.store.money.getAsJsonArray("Orders")) {
            if (o.getAsJsonObject().get("Kind").getAsString().equals("video") && o.getAsJsonObject().get("RefId").getAsInt() == videoId) {
                return o.getAsJsonObject();
            }
        }
        return null;
    }

    @Test
    public void aPaidVideosTrialEndsInAPurchasePromptAndBuyingOpensPayment() throws Exception {
        wifi(); // on WiFi the detail plays at once
        // Section 1, item 0 is video 302, a paid video with a trial.
        HealthClassDetailActivity detail = detail(videoTab(), 1, 0);
        assertEquals("膝关节术后训练", ((TextView) detail.findViewById(R.id.tv_health_class_detail_title)).getText().toString());
        assertEquals("19.9", ((TextView) detail.findViewById(R.id.price_text)).getText().toString());
        assertEquals("购买", ((TextView) detail.findViewById(R.id.buy_video_text)).getText().toString());
        VideoView video = detail.findViewById(R.id.videoView);
        // 900000 ms is a 15-minute video.
        ShadowVideoView engine = prepared(video, 900000);
        assertTrue(engine.getVideoPath().endsWith("/files/video302.mp4"));
        assertTrue(video.isPlaying());

        // 61000 ms is one second past a 60000 ms limit.
        video.seekTo(61000); // playback passes the one-minute trial
        Dialog prompt = dialogWith("试看已结束");
        assertFalse(video.isPlaying());
        assertEquals("试看结束", ((TextView) detail.findViewById(R.id.tv_health_class_detail_vname)).getText().toString());

        // Confirming the prompt creates the order on the server and starts payment with its
        // OrderId and the price as amt.
        prompt.findViewById(R.id.ok).performClick();
        Intent pay = next(detail);
        assertEquals(PayVideoActivity.class.getName(), pay.getComponent().getClassName());
        JsonObject order = order(302);
        assertEquals(order.get("OrderId").getAsInt(), pay.getIntExtra("OrderId", 0));
        assertEquals(19.9, pay.getDoubleExtra("amt", 0), 0.001);
        // The order exists but stays unpaid until payment completes.
        assertFalse(order.get("Paid").getAsBoolean());
    }

    @Test
    public void aBoughtVideoPlaysFullScreenKeepsItsPlaceAndShowsInMyCourses() throws Exception {
        RecoveryVideoActivity videos = videoTab();
        HealthClassDetailActivity detail = detail(videos, 1, 0);
        // Buying starts payment; next drains that intent, and MoneyApi.pay marks the order paid
        // directly in the store.
        Harness.tap(detail, R.id.buy_video_button);
        next(detail);
        standin.MoneyApi.pay(server.store, order(302).get("OrderId").getAsInt()); // the payment went through
        // Closing the detail makes the next detail call load fresh data that shows the purchase.
        detail.finish();

        detail = detail(videos, 1, 0);
        assertEquals("已购买", ((TextView) detail.findViewById(R.id.buy_video_text)).getText().toString());
        Harness.tap(detail, R.id.iv_health_class_detail_startP); // not on WiFi: asks first
        dialogWith("当前网络在非WIFI环境").findViewById(R.id.ok).performClick();
        VideoView video = detail.findViewById(R.id.videoView);
        prepared(video, 900000);
        // 120000 ms is two minutes in, the place the full-screen player must start from.
        video.seekTo(120000);

        Harness.tap(detail, R.id.bt_health_class_detai_fullsvreen);
        Intent full = next(detail);
        // Full screen receives the current position in the currentTime extra.
        assertEquals(120000, full.getIntExtra("currentTime", 0));
        FullScreenPlayActivityTWO player = open(FullScreenPlayActivityTWO.class, full);
        assertEquals("膝关节术后训练", ((TextView) player.findViewById(R.id.rl_full_screen_play_title)).getText().toString());
        VideoView big = player.findViewById(R.id.videoView2);
        prepared(big, 900000);
        // After it is prepared, the full-screen player seeks to the position it was handed.
        assertEquals(120000, big.getCurrentPosition());
        big.seekTo(300000);
        Harness.tap(player, R.id.iv_full_screen_play_backw);
        assertTrue(player.isFinishing());
        assertEquals(300000, video.getCurrentPosition()); // the detail picks up where full screen left

        Harness.tap(detail, R.id.imv_health_class_detail_back); // leaving a bought video records the place
        Harness.waitFor(detail::isFinishing);

        Harness.tap(videos, R.id.information_search_two); // the video tab's book icon
        MyBuyCourseActivity mine = open(MyBuyCourseActivity.class, next(videos));
        ListView bought = RecoveryTest.list(RecoveryTest.fragment(mine, MyBuyCourseFragment.class), R.id.allinfor_more_listview);
        // The list is loaded once it counts two items, and item 1 is the bought video's row, as
        // its VIDEO_ID shows.
        Harness.waitFor(() -> bought.getAdapter().getCount() == 2);
        // 300000 ms is the five minutes reached in full screen, the place recorded on leaving the
        // detail.
        assertEquals(List.of("已学习到5分钟"), RecoveryTest.rows(bought, R.id.my_buy_item_time_text));
        bought.performItemClick(null, 1, 1);
        Intent again = next(mine);
        assertEquals(302, again.getIntExtra("VIDEO_ID", 0));
        // Opening the course again passes the recorded place in WatchDura, so playback can resume
        // from it.
        assertEquals(300000, again.getIntExtra("WatchDura", 0));
    }

    @Test
    public void aSectionsMoreListsAllItsVideos() throws Exception {
        RecoveryVideoActivity videos = videoTab();
        ListView sections = RecoveryTest.list(RecoveryTest.fragment(videos, RecoveryVideoHomeFragment.class), R.id.allinfor_more_listview);
        // Section 0's more button opens the full list for that section.
        RecoveryTest.section(sections, 0).findViewById(R.id.bt_health_class_more).performClick();
        HealthClassMoreActivity more = open(HealthClassMoreActivity.class, next(videos));
        assertEquals("免费好课", ((TextView) more.findViewById(R.id.imv_health_class_more_title)).getText().toString());
        AdapterView<?> grid = ((com.ixveria.smkf_tech.pulltorefresh.PullToRefreshGridView) more.findViewById(R.id.health_class_more_gridview)).getRefreshableView();
        // Section 0 has five videos, and the last one, at position 4, is video 306.
        Harness.waitFor(() -> grid.getAdapter().getCount() == 5);
        grid.performItemClick(null, 4, 4);
        assertEquals(306, next(more).getIntExtra("VIDEO_ID", 0));
    }

    /** The free section's more list with its health video search open. */
    static HealthClassMoreActivity videoSearch() throws Exception {
        RecoveryVideoActivity videos = videoTab();
        ListView sections = RecoveryTest.list(RecoveryTest.fragment(videos, RecoveryVideoHomeFragment.class), R.id.allinfor_more_listview);
        RecoveryTest.section(sections, 0).findViewById(R.id.bt_health_class_more).performClick();
        HealthClassMoreActivity more = open(HealthClassMoreActivity.class, next(videos));
        more.findViewById(R.id.imv_health_class_more_share).performClick(); // the search icon (the code keeps it hidden)
        // Lets the fragment that shows the search commit before its views are looked up.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return more;
    }

    @Test
    public void theHealthVideoSearchFindsVideosByNameAndKeepsTheKeyword() throws Exception {
        HealthClassMoreActivity more = videoSearch();
        SearchChineseMFragment search = RecoveryTest.fragment(more, SearchChineseMFragment.class);
        View root = search.getView();
        // The hint is compared exactly, leading space included.
        assertEquals(" 搜索健康视频", ((TextView) root.findViewById(R.id.et_search_content)).getHint().toString());

        root.findViewById(R.id.chines_med_search).performClick(); // nothing typed
        // Harness.toast reads the text from the app's custom toast view.
        assertEquals("搜索内容不能为空", Harness.toast());

        ((TextView) root.findViewById(R.id.et_search_content)).setText("康复");
        AdapterView<?> grid = ((com.ixveria.smkf_tech.pulltorefresh.PullToRefreshGridView) root.findViewById(R.id.search_more_gridview)).getRefreshableView();
        Harness.waitFor(() -> grid.getAdapter().getCount() == 3); // a hospital's own video is not found by others
        // Results replace the history panel once the search has matched something.
        assertEquals(View.VISIBLE, root.findViewById(R.id.search_ch_listlayout).getVisibility());
        grid.performItemClick(null, 1, 1);
        assertEquals(307, next(more).getIntExtra("VIDEO_ID", 0));

        ((TextView) root.findViewById(R.id.et_search_content)).setText(""); // back to the history
        ListView history = root.findViewById(R.id.lv_fhsd);
        assertEquals(View.VISIBLE, root.findViewById(R.id.rl_histroy_list).getVisibility());
        // The finished search has saved its keyword as the first history row.
        assertEquals("康复", ((TextView) history.getAdapter().getView(0, null, history).findViewById(R.id.search_history_text)).getText().toString());
    }

    @Test
    public void aVideoSearchThatFindsNothingLeavesNoEarlierVideoOnScreen() throws Exception {
        View root = RecoveryTest.fragment(videoSearch(), SearchChineseMFragment.class).getView();
        AdapterView<?> grid = ((com.ixveria.smkf_tech.pulltorefresh.PullToRefreshGridView) root.findViewById(R.id.search_more_gridview)).getRefreshableView();
        ((TextView) root.findViewById(R.id.et_search_content)).setText("康复");
        // Counts the grid's rendered children, not the adapter's items, so the test checks what is
        // actually on screen.
        Harness.waitFor(() -> grid.getChildCount() == 3);
        ((TextView) root.findViewById(R.id.et_search_content)).setText("游泳"); // no video has it
        // An empty result must clear the three earlier rows from the grid, not just leave them
        // behind.
        Harness.waitFor(() -> grid.getChildCount() == 0);
    }

    @Test
    public void aPaidVideoWithoutTrialShowsNoPlayerAndAnUnboughtTrialCannotBeStarted() throws Exception {
        RecoveryVideoActivity videos = videoTab();
        // Section 1, item 2 is a paid video with no trial, so the start overlay is hidden.
        HealthClassDetailActivity noTrial = detail(videos, 1, 2);
        assertEquals("慢阻肺居家康复", ((TextView) noTrial.findViewById(R.id.tv_health_class_detail_title)).getText().toString());
        assertEquals(View.GONE, noTrial.findViewById(R.id.iv_health_class_start_relayou).getVisibility());

        HealthClassDetailActivity trial = detail(videos, 1, 0); // not on WiFi: the trial waits for a tap
        assertEquals(View.VISIBLE, trial.findViewById(R.id.iv_health_class_start_relayou).getVisibility());
        // Without a purchase the tap only shows a toast, and no video path is ever set.
        Harness.tap(trial, R.id.iv_health_class_detail_startP);
        assertEquals("请先购买后再观看", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf((VideoView) trial.findViewById(R.id.videoView)).getVideoPath() == null);
    }

    @Test
    public void aVideoIsCollectedAndTheCollectionUndone() throws Exception {
        // Section 0, item 0 is the free video 301.
        HealthClassDetailActivity detail = detail(videoTab(), 0, 0);
        // The share-named icon acts as the collect toggle; a second tap undoes the collection.
        Harness.tap(detail, R.id.imv_health_class_detail_share);
        Harness.waitFor(() -> "收藏成功".equals(Harness.toast()));
        // With the store reset, the only record is this one, with CollCd 12 and ObjId set to the
        // video id.
        JsonObject kept = server.store.recovery.getAsJsonArray("collections").get(0).getAsJsonObject();
        assertEquals(12, kept.get("CollCd").getAsInt());
        assertEquals(301, kept.get("ObjId").getAsInt());
        Harness.tap(detail, R.id.imv_health_class_detail_share);
        Harness.waitFor(() -> "取消收藏成功".equals(Harness.toast()));
        // Undoing the collection deletes the record instead of flagging it.
        assertEquals(0, server.store.recovery.getAsJsonArray("collections").size());
    }
}
