/*
 * Robolectric tests that open the recovery videos screen from the main screen's entries and check
 * its live, information and video tabs. The video tab covers sections, grids, a pager of video
 * types and the filter dialog. The information tab covers article lists, the "more" screen, and
 * article praise and collection, each checked against the server's store. The static helpers next,
 * open, fragment, rows, section and list are shared, and PrescriptionTest also uses next, open and
 * fragment. article() finds a stored article by Id, so the tests can confirm changes on the server
 * side.
 */
package com.ixveria.smkf_tech;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixveria.smkf_tech.activities.HealthClassDetailActivity;
import com.ixveria.smkf_tech.activities.HealthClassMoreActivity;
import com.ixveria.smkf_tech.activities.InformationDetailsActivity;
import com.ixveria.smkf_tech.activities.RecoveryVideoActivity;
import com.ixveria.smkf_tech.fragments.recoveryVideo.HealthVideoMoreTWoFragment;
import com.ixveria.smkf_tech.fragments.recoveryVideo.InformationOneFragment;
import com.ixveria.smkf_tech.fragments.recoveryVideo.RecoveryVideoHomeFragment;
import com.ixveria.smkf_tech.fragments.vedios.VedioListFragment;
import com.ixveria.smkf_tech.pulltorefresh.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import standin.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Recovery videos home (live, information and video tabs) and information articles. */
@RunWith(RobolectricTestRunner.class)
public class RecoveryTest {

    /**
     * Assigned before each test so that article() and the collection checks read that test's
     * store.
     */
    private ApiServer server;

    @Before
    public void start() throws Exception {
        server = Harness.server();
    }

    /**
     * Polls with peek, which leaves the queue untouched, and then takes the intent with
     * getNextStartedActivity. That call removes it, so a second call waits for the next started
     * activity.
     */
    static Intent next(Activity activity) throws InterruptedException {
        Harness.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Opens the screen the intent names, as the system would. */
    static <T extends Activity> T open(Class<T> type, Intent intent) {
        // Comparing class names makes a click that starts the wrong screen fail with both names
        // shown.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup drives the activity through create, start and resume before it is returned.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The home page's entry: taps it and opens the recovery videos screen it starts. */
    static RecoveryVideoActivity recoveryHome(int tile, String phone, int entry) throws Exception {
        MainActivity main = Harness.homeLoaded(Harness.mainScreen(tile, phone));
        Harness.tap(main, entry);
        return open(RecoveryVideoActivity.class, next(main));
    }

    @SuppressWarnings("unchecked")
    static <F extends Fragment> F fragment(FragmentActivity activity, Class<F> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return (F) f;
            for (Fragment page : f.getChildFragmentManager().getFragments()) { // a tab's own pager pages
                if (type.isInstance(page)) return (F) page;
            }
        }
        return null;
    }

    /** The data rows a list shows (section headers included), as text. */
    static List<String> rows(ListView list, int textId) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItemViewType(i) == AdapterView.ITEM_VIEW_TYPE_HEADER_OR_FOOTER) continue;
            View row = list.getAdapter().getView(i, null, list);
            TextView text = row.findViewById(textId);
            // Rows without textId, such as section headers, fall back to the section title. A row
            // with neither view throws NullPointerException.
            out.add(text != null ? text.getText().toString() : ((TextView) row.findViewById(R.id.tv_health_class_all_title)).getText().toString());
        }
        return out;
    }

    /** Section i of the video home (after the list's two header rows), as the list draws it. */
    static View section(ListView list, int i) {
        // Adding getHeaderViewsCount makes i = 0 the first section, whatever number of header rows
        // the list has.
        return list.getAdapter().getView(list.getHeaderViewsCount() + i, null, list);
    }

    static ListView list(Fragment fragment, int id) {
        // PullToRefreshListView wraps the real ListView, and the adapter assertions need that
        // inner list.
        return ((PullToRefreshListView) fragment.getView().findViewById(id)).getRefreshableView();
    }

    @Test
    public void theHomePagesEntriesOpenTheirTabsAndTheVideoTabShowsTypesAndSections() throws Exception {
        RecoveryVideoActivity live = recoveryHome(R.id.layoutRecovered, "13800000001", R.id.llLive);
        Harness.waitFor(() -> fragment(live, VedioListFragment.class) != null);
        assertTrue(((android.widget.RadioButton) live.findViewById(R.id.radiolivebtn)).isChecked());

        RecoveryVideoActivity videos = recoveryHome(R.id.layoutRecovered, "13800000001", R.id.llVideo);
        assertTrue(((android.widget.RadioButton) videos.findViewById(R.id.radiovideo)).isChecked());
        ViewGroup tabs = videos.findViewById(R.id.containerLayout);
        // The tabs are added from the loaded video types, so the check waits for all 4.
        Harness.waitFor(() -> tabs.getChildCount() == 4);
        assertEquals("推荐", ((TextView) tabs.getChildAt(0).findViewById(R.id.data2)).getText().toString());
        assertEquals("骨科康复", ((TextView) tabs.getChildAt(1).findViewById(R.id.data2)).getText().toString());

        RecoveryVideoHomeFragment home = fragment(videos, RecoveryVideoHomeFragment.class);
        ListView sections = list(home, R.id.allinfor_more_listview);
        Harness.waitFor(() -> rows(sections, R.id.tv_health_class_all_title).size() == 2);
        assertEquals(List.of("免费好课", "精选课"), rows(sections, R.id.tv_health_class_all_title));
        View free = section(sections, 0);
        assertEquals(View.VISIBLE, free.findViewById(R.id.bt_health_class_more).getVisibility()); // 5 free videos
        assertEquals(View.GONE, section(sections, 1).findViewById(R.id.bt_health_class_more).getVisibility());
        AdapterView<?> grid = free.findViewById(R.id.myGridView);
        // The grid holds 4 of the 5 free videos, which is why the More button is shown.
        assertEquals(4, grid.getAdapter().getCount());
        // Position 1 with id 1 is the grid's second video, and its detail intent must carry
        // VIDEO_ID 303.
        grid.performItemClick(null, 1, 1);
        Intent detail = next(videos);
        assertEquals(HealthClassDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(303, detail.getIntExtra("VIDEO_ID", 0));

        // a type's tab pages to that type's videos
        tabs.getChildAt(1).performClick();
        // Lets the tab click's page change run before the pager is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        android.support.v4.view.ViewPager pager = videos.findViewById(R.id.recovery_fragmnet_viewpager);
        assertEquals(1, pager.getCurrentItem());
        ListView typed = list(fragment(videos, HealthVideoMoreTWoFragment.class), R.id.allinfor_more_listview);
        // 4 positions, one of them a header, give the three titles checked next.
        Harness.waitFor(() -> typed.getAdapter().getCount() == 4);
        assertEquals(List.of("肩关节康复操", "膝关节术后训练", "颈椎病运动疗法"), rows(typed, R.id.tv_health_class_all_subtitle_left));

        // the filter lists every type and pages to the one chosen
        Harness.tap(videos, R.id.recovery_video_screen_lay);
        android.app.Dialog filter = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        AdapterView<?> types = filter.findViewById(R.id.video_scerrn_gridView);
        assertEquals(4, types.getAdapter().getCount());
        // Position 3 is the fourth type. Choosing it must move the pager to page 3 and dismiss the
        // dialog.
        types.performItemClick(null, 3, 3);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(3, pager.getCurrentItem());
        assertTrue(!filter.isShowing());
    }

    @Test
    public void aHospitalDoctorsVideoHomeShowsHisHospitalsVideosFirst() throws Exception {
        RecoveryVideoActivity videos = recoveryHome(R.id.layoutStethoscope_two, "13800000003", R.id.llVideo);
        Harness.waitFor(() -> fragment(videos, RecoveryVideoHomeFragment.class) != null);
        ListView sections = list(fragment(videos, RecoveryVideoHomeFragment.class), R.id.allinfor_more_listview);
        Harness.waitFor(() -> rows(sections, R.id.tv_health_class_all_title).size() == 3);
        // The doctor's home adds a hospital section ahead of the two shared ones, and its one
        // video opens id 310.
        assertEquals(List.of("院内视频", "免费好课", "精选课"), rows(sections, R.id.tv_health_class_all_title));
        AdapterView<?> grid = section(sections, 0).findViewById(R.id.myGridView);
        assertEquals(1, grid.getAdapter().getCount());
        grid.performItemClick(null, 0, 0);
        assertEquals(310, next(videos).getIntExtra("VIDEO_ID", 0));
    }

    @Test
    public void offlineTheVideoTabsRightArrowLeavesTheEmptyTypeBarAlone() throws Exception {
        MainActivity main = Harness.homeLoaded(Harness.mainScreen(R.id.layoutRecovered, "13800000001"));
        // Clearing the active network makes the video screen open with no types loaded.
        shadowOf((android.net.ConnectivityManager) main.getSystemService(android.content.Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Harness.tap(main, R.id.llVideo);
        RecoveryVideoActivity videos = open(RecoveryVideoActivity.class, next(main));
        Harness.tap(videos, R.id.btn_choose_date_right); // no types loaded yet
        assertEquals(0, ((ViewGroup) videos.findViewById(R.id.containerLayout)).getChildCount());
        // The arrow must neither add tabs nor close the screen.
        assertTrue(!videos.isFinishing());
    }

    @Test
    public void theInformationTabListsArticlesAndOpensOne() throws Exception {
        RecoveryVideoActivity screen = recoveryHome(R.id.layoutRecovered, "13800000001", R.id.llInfomation);
        assertTrue(((android.widget.RadioButton) screen.findViewById(R.id.radioinformation)).isChecked());
        ListView list = list(fragment(screen, InformationOneFragment.class), R.id.allinfor_listview);
        // 5 positions yield 4 titles, so one position is a header.
        Harness.waitFor(() -> list.getAdapter().getCount() == 5);
        assertEquals(List.of("居家康复训练要点", "术后上门护理须知", "老年人跌倒预防", "脑卒中康复常识"), rows(list, R.id.title));

        // Position 2 opens the second article, which confirms that position 0 is the header.
        list.performItemClick(list.getChildAt(2), 2, 2);
        InformationDetailsActivity detail = open(InformationDetailsActivity.class, next(screen));
        // The title is filled after loading, so the test waits for it before reading the other
        // fields.
        Harness.waitFor(() -> "术后上门护理须知".contentEquals(((TextView) detail.findViewById(R.id.title3)).getText()));
        assertEquals("护理部", ((TextView) detail.findViewById(R.id.source)).getText().toString());
        assertEquals("5", ((TextView) detail.findViewById(R.id.goodNum)).getText().toString());
        // The web view must load the page of article 102, the article that was tapped.
        assertTrue(shadowOf((android.webkit.WebView) detail.findViewById(R.id.webView)).getLastLoadedUrl().endsWith("/files/article102.html"));

        Harness.tap(detail, R.id.good);
        Harness.waitFor(() -> "点赞成功".equals(Harness.toast()));
        assertEquals("6", ((TextView) detail.findViewById(R.id.goodNum)).getText().toString());
        // The praise shows as 6 on screen and in the store, up from 5.
        assertEquals(6, article(102).get("Praise").getAsInt());
    }

    @Test
    public void aDoctorSeesHisHospitalsNewsAndAShortHealthSectionWithMore() throws Exception {
        RecoveryVideoActivity screen = recoveryHome(R.id.layoutStethoscope_two, "13800000003", R.id.llInfomation);
        ListView list = list(fragment(screen, InformationOneFragment.class), R.id.allinfor_listview);
        Harness.waitFor(() -> list.getAdapter().getCount() > 1);
        // Section titles appear among the rows through rows()' fallback, so the list interleaves
        // headers and articles.
        assertEquals(List.of("院内资讯", "本院康复科门诊时间调整", "本院护理技能培训通知", "健康资讯",
                "居家康复训练要点", "术后上门护理须知", "老年人跌倒预防"), rows(list, R.id.title));
        // Adapter positions are one ahead of the indexes in rows(): index 0 and index 3 are at
        // positions 1 and 4.
        View hospital = list.getAdapter().getView(1, null, list), health = list.getAdapter().getView(4, null, list);
        assertEquals(View.GONE, hospital.findViewById(R.id.bt_health_class_more).getVisibility()); // two items
        assertEquals(View.VISIBLE, health.findViewById(R.id.bt_health_class_more).getVisibility()); // four items, three shown

        health.findViewById(R.id.bt_health_class_more).performClick();
        HealthClassMoreActivity more = open(HealthClassMoreActivity.class, next(screen));
        assertEquals("健康资讯", ((TextView) more.findViewById(R.id.imv_health_class_more_title)).getText().toString());
        ListView all = ((PullToRefreshListView) more.findViewById(R.id.allinfor_more_listview)).getRefreshableView();
        Harness.waitFor(() -> all.getAdapter().getCount() == 5);
        // Index 3 is the fourth article, the one the short section left out.
        assertEquals("脑卒中康复常识", rows(all, R.id.title).get(3));
    }

    @Test
    public void anArticleIsCollectedOnceAndTheCollectionCanBeUndone() throws Exception {
        MainActivity main = Harness.homeLoaded(Harness.mainScreen(R.id.layoutRecovered, "13800000001"));
        ((ViewGroup) main.findViewById(R.id.llInfoList)).getChildAt(0).performClick(); // the home page's first news row
        // The intent is kept so that a second detail screen can be opened from it.
        Intent open = next(main);
        InformationDetailsActivity detail = open(InformationDetailsActivity.class, open);
        Harness.waitFor(() -> ((TextView) detail.findViewById(R.id.title3)).length() > 0);
        Harness.tap(detail, R.id.collection);
        Harness.waitFor(() -> "收藏成功!".equals(Harness.toast()));
        assertEquals(1, server.store.recovery.getAsJsonArray("collections").size());

        // The fresh screen must load the collected state, so that its tap removes the collection.
        InformationDetailsActivity again = open(InformationDetailsActivity.class, open);
        Harness.waitFor(() -> ((TextView) again.findViewById(R.id.title3)).length() > 0);
        Harness.tap(again, R.id.collection); // shown as collected, so this takes it back
        Harness.waitFor(() -> "取消收藏成功!".equals(Harness.toast()));
        assertEquals(0, server.store.recovery.getAsJsonArray("collections").size());

        Harness.tap(again, R.id.good);
        Harness.waitFor(() -> "点赞成功".equals(Harness.toast()));
        Harness.tap(again, R.id.good);
        // A repeated praise is refused with a toast instead of being sent again.
        assertEquals("您已点赞", Harness.toast());
        assertEquals(13, article(101).get("Praise").getAsInt()); // counted once
    }

    /**
     * Linear search of the stored articles by Id. Returns null when no article has that id.
     */
    private JsonObject article(int id) {
        for (com.google.gson.JsonElement a : server.store.recovery.getAsJsonArray("articles")) {
            if (a.getAsJsonObject().get("Id").getAsInt() == id) return a.getAsJsonObject();
        }
        return null;
    }
}
