/*
 * Robolectric tests that drive the personal-center screens end to end against an in-process API
 * server: the Me page, the resume, reviews, certificates, patients and labels, quick replies,
 * service items, invite rewards, ranking, collections, the three-step profile form and the
 * return-visit reminder. Each test logs in through Harness, reaches a screen by tapping real
 * views, and then checks both the rendered text and the JSON records in server.store that the app
 * read or wrote. Server answers arrive asynchronously, so the helpers poll with Harness.waitFor
 * and idle the main looper after clicks, letting posted UI work run before the next assertion.
 * Many tests change server.store first to set up their case, such as an account's review state, a
 * token or a profile field.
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
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.EditText;
import com.ixveria.smkf_tech.fragments.alterUser.UserTextProfeEdtFragment;
import com.ixveria.smkf_tech.fragments.alterUser.EditeIntroFragment;
import com.ixveria.smkf_tech.fragments.alterUser.ChooseHospitalFragment;
import com.ixveria.smkf_tech.activities.ReturnVisitSettingActivity;
import com.ixveria.smkf_tech.activities.CheckStatusActivity;
import com.ixveria.smkf_tech.fragments.alterUser.AlterUserMgOneFragment;
import com.ixveria.smkf_tech.fragments.alterUser.AlterUserMgThreeFragment;
import com.ixveria.smkf_tech.fragments.alterUser.AlterUserMgTwoFragment;
import com.ixveria.smkf_tech.activities.HealthClassDetailActivity;
import com.ixveria.smkf_tech.activities.MyRankingActivity;
import com.ixveria.smkf_tech.fragments.personCenter.InviteRecommendByFragment;
import com.ixveria.smkf_tech.activities.PatientManageActivity;
import com.ixveria.smkf_tech.fragments.personCenter.AddLabelManFragment;
import com.ixveria.smkf_tech.fragments.personCenter.LabelManageFragment;
import com.ixveria.smkf_tech.fragments.personCenter.PatientManPerDataFragment;
import com.ixveria.smkf_tech.fragments.personCenter.RemarkLabelSettingFragment;
import com.ixveria.smkf_tech.fragments.personCenter.RemarkSettingFragment;
import com.ixveria.smkf_tech.fragments.personCenter.ShortcutAddClassificationFragment;
import com.ixveria.smkf_tech.fragments.personCenter.ShortcutReplySetFragment;
import com.ixveria.smkf_tech.fragments.personCenter.ShortcutcADDContentFragment;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixveria.smkf_tech.activities.AlterUserMessagesActivity;
import com.ixveria.smkf_tech.activities.CodeActivity;
import com.ixveria.smkf_tech.activities.CustomEvaluateActivity;
import com.ixveria.smkf_tech.activities.DoctorCertificatesActivity;
import com.ixveria.smkf_tech.activities.InviteMyRewardsActivity;
import com.ixveria.smkf_tech.activities.MySecoveryVideoActivity;
import com.ixveria.smkf_tech.activities.PersonalResumeActivity;
import com.ixveria.smkf_tech.activities.SettingsServiceItemsActivity;
import com.ixveria.smkf_tech.activities.ShortcutReplySetActivity;
import com.ixveria.smkf_tech.fragments.personCenter.DoctorCertificatesItemFragment;
import com.ixveria.smkf_tech.pulltorefresh.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Me page and the screens it leads to: resume, reviews, certificates. */
@RunWith(RobolectricTestRunner.class)
public class PersonTest {

    /**
     * API server the app talks to during a test; store holds the call log, users, profiles and the
     * person lists that tests seed beforehand and inspect afterwards.
     */
    private ApiServer server;

    /**
     * Runs before every test, so each test gets the server Harness hands out before it logs in.
     */
    @Before
    public void start() throws Exception {
        // Harness supplies the server; the tests below read it only through its store.
        server = Harness.server();
    }

    /**
     * Runs after every test, because the static MainActivity.mainActivity would otherwise still
     * point at the previous test's main screen.
     */
    @After
    public void forgetTheMainScreen() {
        // Clearing it means that a test reading MainActivity.mainActivity, such as the
        // region-and-department test, sees only a main screen created during that test.
        MainActivity.mainActivity = null;
    }

    /** Logs in with the role tile and phone, and opens the Me tab once the home page has loaded. */
    private MainActivity me(int tile, String phone) throws Exception {
        // Logs in on the chosen role tile with this phone, then waits until the home page has
        // loaded before going on.
        MainActivity main = Harness.homeLoaded(Harness.mainScreen(tile, phone));
        // Clearing the log first means the wait below can match only a status check made after the
        // tap, never one left over from logging in.
        server.store.calls.clear();
        // Switches to the Me tab; the app then checks the user's status with the server.
        Harness.tap(main, R.id.layout_act_main_per);
        // The ValidUserStatus request is the sign that the Me page has started loading, so callers
        // can go on to tap its entries.
        Harness.waitFor(() -> server.store.calls.contains("/api/user/ValidUserStatus"));
        return main;
    }

    /**
     * Returns the next recorded activity start and removes it from Robolectric's queue, so two
     * calls in a row return two different starts; peek only looks and leaves the queue as it is.
     */
    static Intent next(Activity activity) throws InterruptedException {
        // The start may be posted after an asynchronous answer, so this polls instead of reading
        // the queue at once.
        Harness.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Checks that the intent targets the expected class, then builds that activity from the same
     * intent and takes it through setup, so its onCreate sees the extras the app put in.
     */
    static <T extends Activity> T open(Class<T> type, Intent intent) {
        // A start aimed at a different screen fails here with both class names shown, rather than
        // later with a cast error.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Text of the TextView with this id under root; an id that is missing, or that belongs to a
     * non-TextView, throws.
     */
    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Same lookup over the whole window of an activity, so views in the action bar and in
     * fragments are found too.
     */
    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** The dialog on screen once one with this view is shown. */
    static Dialog dialogWith(int id) throws InterruptedException {
        Harness.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(id) != null);
        return ShadowDialog.getLatestDialog();
    }

    /** Drags a pull-to-refresh view down (dy > 0) or up (dy < 0) past its threshold and lets go. */
    static void pull(View view, float dy) {
        // Pulling up loads more only from the end of the list, so the list is scrolled to its last
        // row before the drag begins.
        if (dy < 0 && view instanceof PullToRefreshListView) { // the user first scrolls to the end
            ListView list = ((PullToRefreshListView) view).getRefreshableView();
            list.setSelection(list.getCount() - 1);
            // Advancing the looper by 100 ms lets the new selection take effect before the touch
            // events arrive.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        }
        // All four events reuse this time as both down time and event time; the view only needs
        // the positions to cross its threshold.
        long t = SystemClock.uptimeMillis();
        // A downward pull starts near the top and an upward one lower down, so the whole drag
        // stays inside the view.
        float from = dy > 0 ? 10 : 500;
        for (float[] e : new float[][]{{MotionEvent.ACTION_DOWN, from}, {MotionEvent.ACTION_MOVE, from + dy / 8},
                {MotionEvent.ACTION_MOVE, from + dy}, {MotionEvent.ACTION_UP, from + dy}}) {
            // Each row of the table holds an action code and a y position; the code is cast back
            // to int because the table stores floats.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, (int) e[0], 100, e[1], 0));
        }
        // Runs the refresh or load-more work that releasing the drag posted, including starting
        // the request.
        shadowOf(Looper.getMainLooper()).idle();
    }


    /** The view of the page on top of a fragment-hosting screen. */
    static View top(android.support.v4.app.FragmentActivity screen) {
        // Fragment-hosting screens keep their current page in base_fragment_container, so this
        // gives the page on top; it throws if that container has no fragment yet.
        return screen.getSupportFragmentManager().findFragmentById(R.id.base_fragment_container).getView();
    }

    /** Taps a view of the top page a second after the last tap. */
    static void tap(android.support.v4.app.FragmentActivity screen, int id) {
        // Advancing the looper clock by a second also runs anything still pending, so the click
        // goes to the page that is actually on top now.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        // The id is looked up only in the top page, so a view that belongs to another page or to a
        // dialog causes a NullPointerException.
        top(screen).findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Sets the text directly and without key events; text watchers still run because setText
     * notifies them.
     */
    static void type(android.support.v4.app.FragmentActivity screen, int id, String text) {
        ((TextView) top(screen).findViewById(id)).setText(text);
    }

    /** The shown text view under root with exactly this text, or null. */
    static TextView withText(View root, String text) {
        // Hidden subtrees are cut off here, which lets tests wait for a row to disappear when its
        // list turns it invisible.
        if (root.getVisibility() != View.VISIBLE) return null;
        // Only an exact match of the full text counts, so "术后(2)" does not match a search for
        // "术后".
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return (TextView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Waits for a row of the top page showing this text and taps the row. */
    static void tapRow(android.support.v4.app.FragmentActivity screen, String text) throws InterruptedException {
        // The row may come with a later server answer, so this waits until the text is on screen
        // before looking for it.
        Harness.waitFor(() -> withText(top(screen), text) != null);
        View row = withText(top(screen), text);
        while (!(row.getParent() instanceof android.support.v7.widget.RecyclerView)) row = (View) row.getParent();
        // A click on the row is what the adapter listens for; idling afterwards runs the page
        // change or request it posts.
        row.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the swipe menu's delete button of the row showing this text. */
    static void deleteRow(android.support.v4.app.FragmentActivity screen, String text) throws InterruptedException {
        Harness.waitFor(() -> withText(top(screen), text) != null);
        View row = withText(top(screen), text);
        while (!(row instanceof com.jcodecraeer.xrecyclerview.SwipeMenuLayout)) row = (View) row.getParent();
        row.findViewById(R.id.del_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Waits until the top page is of this type and returns it cast, so callers can both wait for a
     * page change and reach the page's fields.
     */
    static <T> T page(android.support.v4.app.FragmentActivity screen, Class<T> type) throws InterruptedException {
        Harness.waitFor(() -> type.isInstance(screen.getSupportFragmentManager().findFragmentById(R.id.base_fragment_container)));
        return type.cast(screen.getSupportFragmentManager().findFragmentById(R.id.base_fragment_container));
    }

    /**
     * Linear scan of the named JSON array for the first object whose key holds this int; returns
     * null when none matches, which tests use to check that a record was deleted.
     */
    static JsonObject find(JsonObject store, String list, String key, int value) {
        for (com.google.gson.JsonElement e : store.getAsJsonArray(list)) {
            // Each element must have the key as a number; an element without it makes get return
            // null and the call throws.
            if (e.getAsJsonObject().get(key).getAsInt() == value) return e.getAsJsonObject();
        }
        return null;
    }

    // --- the Me page ----------------------------------------------------------------------------

    @Test
    public void meShowsTheUserAndHelpBadgeAndEachEntryOpensItsScreen() throws Exception {
        // The applicant record must be in the server before the login, because the Me page reads
        // the help state while it loads.
        JsonObject helper = new JsonObject(); // the nurse's help application was approved
        helper.addProperty("UserId", 2);
        helper.addProperty("ApplyState", 2);
        helper.addProperty("Reason", "");
        server.store.help.getAsJsonArray("applicants").add(helper);
        // Phone 13800000002 logs in on the nurse tile as user 2, the user the record above names.
        MainActivity main = me(R.id.layoutNeedle, "13800000002");
        // The help badge appears only once the help-state answer has come back, so the text checks
        // below wait for it.
        Harness.waitFor(() -> main.findViewById(R.id.help_isshow_lay).getVisibility() == View.VISIBLE);
        assertEquals("李护士", text(main, R.id.name_text));
        assertEquals("护师", text(main, R.id.postname_text));
        assertEquals("公益服务者", text(main, R.id.help_img_isshow_text));
        // The approved application is also stored on the logged-in user as its help flag.
        assertEquals(1, App.getInstance().getLoginUser().getIsHelp());
        // Pairs of entry view id and the activity that tapping it must start; each pair is checked
        // in turn.
        Object[][] entries = {{R.id.settings_service_items_lay, SettingsServiceItemsActivity.class},
                {R.id.shortcut_reply_settings, ShortcutReplySetActivity.class},
                {R.id.invite_my_rewards_two, InviteMyRewardsActivity.class},
                {R.id.video_my_rewards, MySecoveryVideoActivity.class},
                {R.id.llCode, CodeActivity.class},
                {R.id.personal_resume_lay, PersonalResumeActivity.class}};
        for (Object[] entry : entries) {
            Harness.tap(main, (Integer) entry[0]);
            // next removes the start it returns, so each pair is checked against its own tap and
            // not an earlier one.
            assertEquals(((Class<?>) entry[1]).getName(), next(main).getComponent().getClassName());
        }
    }

    @Test
    public void theStatusGateStopsAProfileUnderReviewAndSendsAnIncompleteOneToTheForm() throws Exception {
        // Account 13800000006 has a profile under review, which the Me page shows in its help
        // badge text.
        MainActivity review = me(R.id.layoutNeedle, "13800000006");
        Harness.waitFor(() -> "资料审核中".equals(text(review, R.id.help_img_isshow_text)));
        Harness.tap(review, R.id.shortcut_reply_settings);
        // The gate shows a dialog with its message in frist_desc instead of opening the
        // quick-reply screen.
        Dialog wait = dialogWith(R.id.frist_desc);
        assertEquals("资料审核中，请等待审", text(wait.getWindow().getDecorView(), R.id.frist_desc));
        // Nothing may start while the profile is under review, so the queue of started activities
        // must be empty.
        assertEquals(null, shadowOf(review).getNextStartedActivity());
        wait.findViewById(R.id.ok).performClick();

        // Account 13800000005 has an incomplete profile; the gate sends it to the form after a
        // dialog.
        MainActivity incomplete = me(R.id.layoutRecovered, "13800000005");
        Harness.tap(incomplete, R.id.shortcut_reply_settings);
        // The earlier dialog can still be the latest one recorded, so this waits until a new
        // dialog has been shown.
        Harness.waitFor(() -> ShadowDialog.getLatestDialog() != wait);
        Dialog complete = dialogWith(R.id.second_desc);
        assertEquals("要先完善个人信息才能使用\n完整的功能哦", text(complete.getWindow().getDecorView(), R.id.second_desc));
        complete.findViewById(R.id.ok).performClick();
        Intent form = next(incomplete);
        assertEquals(AlterUserMessagesActivity.class.getName(), form.getComponent().getClassName());
        // Type 2 is how this flow opens the form for an incomplete profile; the resume edit opens
        // it with type 0 and the login flow with type 1.
        assertEquals(2, form.getIntExtra("type", 0));
        Harness.tap(incomplete, R.id.personal_resume_lay);
        // The resume entry applies the same gate and also sends an incomplete profile straight to
        // the form.
        assertEquals(2, next(incomplete).getIntExtra("type", 0));
    }

    // --- the resume and the certificates --------------------------------------------------------

    private PersonalResumeActivity resume(int tile, String phone) throws Exception {
        // Goes through the Me page, since the resume is opened from there.
        MainActivity main = me(tile, phone);
        Harness.tap(main, R.id.personal_resume_lay);
        PersonalResumeActivity resume = open(PersonalResumeActivity.class, next(main));
        // The name field fills in only once the profile answer has arrived, so a non-empty name
        // means the resume has loaded.
        Harness.waitFor(() -> !text(resume, R.id.nameTextView).isEmpty());
        return resume;
    }

    @Test
    public void theResumeShowsTheProfileServicesReviewsAndCertificates() throws Exception {
        // Account 13800000001 is the approved technician with id 1, whom the review, patient and
        // service tests below also use.
        PersonalResumeActivity resume = resume(R.id.layoutRecovered, "13800000001");
        assertEquals("王康复", text(resume, R.id.nameTextView));
        assertEquals("主管-男", text(resume, R.id.leveTextView));
        assertEquals("36", text(resume, R.id.serviceNumTv));
        assertEquals("北京市·北京市", text(resume, R.id.distanceTv));
        // The more-reviews link is made visible only after the reviews have loaded, so the review
        // checks wait for it.
        Harness.waitFor(() -> resume.findViewById(R.id.evaluate_more) != null
                && resume.findViewById(R.id.evaluate_more).getVisibility() == View.VISIBLE);
        assertEquals("好评数：12次", text(resume, R.id.evaluate_text_num));
        // Three reviews are shown on the resume and two service projects under the main-project
        // block.
        assertEquals(3, ((ViewGroup) resume.findViewById(R.id.linear_main_evaluate_content)).getChildCount());
        assertEquals(2, ((ViewGroup) resume.findViewById(R.id.linear_doctor_main_project_content)).getChildCount());
        assertEquals("十年骨科术后康复经验", text(resume, R.id.doctor_detail_xxp));

        // On this screen the customEvaluateTabLyout view is the one that opens the certificates.
        Harness.tap(resume, R.id.customEvaluateTabLyout);
        DoctorCertificatesActivity certificates = open(DoctorCertificatesActivity.class, next(resume));
        ListView list = ((PullToRefreshListView) certificates.findViewById(R.id.doctor_certificates_fram_list)).getRefreshableView();
        // populateItems makes Robolectric create the list's row views, which performItemClick
        // needs.
        shadowOf(list).populateItems();
        assertEquals(2, list.getCount()); // the header row and one certificate
        // Position 1 is the first certificate, since position 0 is the header row.
        shadowOf(list).performItemClick(1);
        shadowOf(Looper.getMainLooper()).idle();
        DoctorCertificatesItemFragment item = (DoctorCertificatesItemFragment) certificates.getSupportFragmentManager()
                .findFragmentById(R.id.base_fragment_container);
        assertNotNull(item);
        // img_lay is the certificate picture area, visible once a certificate has been opened.
        assertEquals(View.VISIBLE, item.getView().findViewById(R.id.img_lay).getVisibility());
    }

    @Test
    public void theDoctorsResumeShowsHospitalDepartmentAndSkill() throws Exception {
        // The full-time doctor's tile layoutStethoscope_two with phone 13800000003 shows a
        // department and a skill line on the resume.
        PersonalResumeActivity resume = resume(R.id.layoutStethoscope_two, "13800000003");
        assertEquals("张医生", text(resume, R.id.nameTextView));
        assertEquals("康复科", text(resume, R.id.two_depname));
        assertEquals("主任医师", text(resume, R.id.leveTextView));
        assertEquals("康复医院", text(resume, R.id.doctor_deil_text_isonthe));
        assertEquals("脊髓损伤康复", text(resume, R.id.tech_detail_two_skill));
    }

    @Test
    public void aDoctorsHomeHeaderAndMePageShowTheTitleHospitalAndDepartmentOfHisResume() throws Exception {
        // The part-time doctor's tile layoutStethoscope with phone 13800000004; the home header
        // already shows the title before the Me tab is opened.
        MainActivity main = Harness.homeLoaded(Harness.mainScreen(R.id.layoutStethoscope, "13800000004"));
        assertEquals("副主任医师", text(main, R.id.title_name));
        Harness.tap(main, R.id.layout_act_main_per);
        // The department row is shown only after the Me page has loaded the doctor's data, so it
        // marks when that page is ready.
        Harness.waitFor(() -> main.findViewById(R.id.postname_text0).isShown());
        assertEquals("副主任医师", text(main, R.id.postname_text));
        assertEquals("上海第一医院", text(main, R.id.help_img_hosp_text));
        assertEquals("关节外科", text(main, R.id.postname_text0));
        // The same title, hospital and department must then appear on the resume.
        Harness.tap(main, R.id.personal_resume_lay);
        PersonalResumeActivity resume = open(PersonalResumeActivity.class, next(main));
        Harness.waitFor(() -> !text(resume, R.id.nameTextView).isEmpty());
        assertEquals("副主任医师", text(resume, R.id.leveTextView));
        assertEquals("上海第一医院", text(resume, R.id.doctor_deil_text_isonthe));
        assertEquals("关节外科", text(resume, R.id.two_depname));
    }

    @Test
    public void editingAnApprovedResumeAsksFirstThenOpensTheForm() throws Exception {
        PersonalResumeActivity resume = resume(R.id.layoutRecovered, "13800000001");
        // Editing an approved profile asks for confirmation first, since a change has to go
        // through review again.
        Harness.tap(resume, R.id.doctor_detail_lay_rig);
        Dialog confirm = dialogWith(R.id.frist_desc);
        assertEquals("如果您修改了信息，则需要经过", text(confirm.getWindow().getDecorView(), R.id.frist_desc));
        confirm.findViewById(R.id.ok).performClick();
        Intent form = next(resume);
        assertEquals(AlterUserMessagesActivity.class.getName(), form.getComponent().getClassName());
        // The resume's edit button opens the form with type 0; the default here is -1 so that a
        // missing extra would fail.
        assertEquals(0, form.getIntExtra("type", -1));
    }

    // --- all reviews ----------------------------------------------------------------------------

    private CustomEvaluateActivity reviews() throws Exception {
        // Reviews are reached from the resume of technician 1 through the more-reviews link.
        PersonalResumeActivity resume = resume(R.id.layoutRecovered, "13800000001");
        Harness.waitFor(() -> resume.findViewById(R.id.evaluate_more) != null
                && resume.findViewById(R.id.evaluate_more).getVisibility() == View.VISIBLE);
        Harness.tap(resume, R.id.evaluate_more);
        Intent intent = next(resume);
        // The link passes the technician whose reviews to list, here user 1.
        assertEquals(1, intent.getIntExtra("technicianId", -1));
        return open(CustomEvaluateActivity.class, intent);
    }

    /**
     * Review rows only: the list adapter counts header rows too, so these are subtracted from the
     * count.
     */
    private static int rows(CustomEvaluateActivity reviews) {
        ListView list = ((PullToRefreshListView) reviews.findViewById(R.id.customEvaluateListView)).getRefreshableView();
        return list.getAdapter().getCount() - list.getHeaderViewsCount();
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "h2000dp") // a page of reviews fits, so the list can be pulled up
    public void allReviewsLoadPageByPage() throws Exception {
        CustomEvaluateActivity reviews = reviews();
        // The first page holds ten of the twelve reviews.
        Harness.waitFor(() -> rows(reviews) == 10);
        pull(reviews.findViewById(R.id.customEvaluateListView), -400);
        // Loading more appends the remaining two, so there are 12 rows.
        Harness.waitFor(() -> rows(reviews) == 12);
        pull(reviews.findViewById(R.id.customEvaluateListView), 400);
        // Pulling down refreshes and loads the first page again, so the list holds 10 rows once
        // more.
        Harness.waitFor(() -> rows(reviews) == 10);
        // The empty-list warning stays hidden, because the list is not empty.
        assertEquals(View.GONE, reviews.findViewById(R.id.evaluate_list_war_layout).getVisibility());
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "h2000dp")
    public void aFailedReviewPageShowsTheServersMessage() throws Exception {
        CustomEvaluateActivity reviews = reviews();
        Harness.waitFor(() -> rows(reviews) == 10);
        // Replacing the server's token for this user makes the token the app holds invalid, so the
        // next page request fails.
        JsonObject user = server.store.user("13800000001", 1);
        user.addProperty("Token", server.store.newToken());
        // Clearing old toasts makes sure the wait below sees only the toast caused by the failed
        // page.
        ShadowToast.reset();
        pull(reviews.findViewById(R.id.customEvaluateListView), -400);
        Harness.waitFor(() -> Harness.toast() != null);
        // The server's message is shown as it was sent.
        assertEquals("登录已过期，请重新登录", Harness.toast());
    }

    // --- patients, their data, remarks and labels -----------------------------------------------

    private PatientManageActivity patients() throws Exception {
        // The patient list is opened from the home page's llBingren entry, not from the Me tab.
        MainActivity main = Harness.homeLoaded(Harness.mainScreen(R.id.layoutRecovered, "13800000001"));
        Harness.tap(main, R.id.llBingren);
        return open(PatientManageActivity.class, next(main));
    }

    @Test
    public void patientsAreListedAndARemarkIsSavedOnTheServer() throws Exception {
        PatientManageActivity patients = patients();
        // The row for patient Id 1 opens that patient's data page.
        tapRow(patients, "陈先生");
        page(patients, PatientManPerDataFragment.class);
        // The remark text shows once the patient's data has loaded, so the checks below wait for
        // it.
        Harness.waitFor(() -> "膝关节术后".equals(text(top(patients), R.id.sick_remark_text)));
        assertEquals("13911110001", text(top(patients), R.id.sick_phone_text));
        assertEquals("术后", text(top(patients), R.id.patien_item_label_one));
        // Opens the remark page, which edits both the remark and the description.
        tap(patients, R.id.remark_set_layout);
        page(patients, RemarkSettingFragment.class);
        type(patients, R.id.remark_text_editText, "左膝术后三周");
        type(patients, R.id.etdescribe, "每周两次");
        // Saving sends both fields and then goes back to the data page, which shows the new
        // remark.
        tap(patients, R.id.title_ok_re);
        page(patients, PatientManPerDataFragment.class);
        Harness.waitFor(() -> "左膝术后三周".equals(text(top(patients), R.id.sick_remark_text)));
        // The server record for patient 1 must hold both new values.
        JsonObject patient = find(server.store.person, "patients", "Id", 1);
        assertEquals("左膝术后三周", patient.get("Remark").getAsString());
        assertEquals("每周两次", patient.get("PattDesc").getAsString());
    }

    @Test
    public void theLabelAndTimeFiltersNarrowTheList() throws Exception {
        PatientManageActivity patients = patients();
        // The list has loaded once a known patient row is on screen.
        Harness.waitFor(() -> withText(top(patients), "周大爷") != null);
        // Opens the label filter, a grid with one cell per label.
        tap(patients, R.id.label_one_layou);
        android.widget.GridView grid = top(patients).findViewById(R.id.label_add_gridView);
        // The grid has two cells once the labels have loaded; the cell at position 1 is the label
        // with one patient.
        Harness.waitFor(() -> grid.getAdapter().getCount() == 2);
        shadowOf(grid).populateItems();
        assertEquals("老年(1)", text(grid.getChildAt(1), R.id.item_dialog_scrrrn_text));
        // Filtering by that label hides the patient without it and keeps the one with it.
        shadowOf(grid).performItemClick(1);
        Harness.waitFor(() -> withText(top(patients), "陈先生") == null);
        assertNotNull(withText(top(patients), "周大爷"));
        // The time filter with the current-time option and confirm leaves no row for the remaining
        // patient.
        tap(patients, R.id.tiem_shree_layou);
        tap(patients, R.id.now_time_radio);
        tap(patients, R.id.choose_time_sho_btn);
        Harness.waitFor(() -> withText(top(patients), "周大爷") == null);
    }

    @Test
    public void labelsAreAssignedCreatedAndManaged() throws Exception {
        PatientManageActivity patients = patients();
        tapRow(patients, "陈先生");
        page(patients, PatientManPerDataFragment.class);
        // Without this wait the remark page could open before the patient's data is in.
        Harness.waitFor(() -> "膝关节术后".equals(text(top(patients), R.id.sick_remark_text))); // the patient's data is in
        tap(patients, R.id.remark_set_layout);
        page(patients, RemarkSettingFragment.class);
        tap(patients, R.id.label_setting_layou);
        page(patients, RemarkLabelSettingFragment.class);
        // The label settings page lists every label in a flow layout; tapping one assigns it to
        // the patient.
        Harness.waitFor(() -> withText(top(patients).findViewById(R.id.myxc_flow_layout), "老年") != null);
        withText(top(patients).findViewById(R.id.myxc_flow_layout), "老年").performClick();
        // The input for a new label is the third child of label_add_layou, after the rows of
        // labels already chosen.
        EditText newLabel = (EditText) ((ViewGroup) top(patients).findViewById(R.id.label_add_layou)).getChildAt(2);
        newLabel.setText("糖尿病");
        // Confirming creates the new label on the server and saves the patient's label list in one
        // go.
        tap(patients, R.id.label_add_ok_button);
        page(patients, RemarkSettingFragment.class);
        JsonObject created = null;
        for (com.google.gson.JsonElement l : server.store.person.getAsJsonArray("labels")) {
            if ("糖尿病".equals(l.getAsJsonObject().get("Name").getAsString())) created = l.getAsJsonObject();
        }
        assertNotNull(created);
        // Patient 1 had labels 1 and 2, so with the new label its list becomes [1,2,id], the id
        // being the one the server gave the new label.
        assertEquals("[1,2," + created.get("Id") + "]", find(server.store.person, "patients", "Id", 1).get("LabelIds").toString());

        // a fourth label is refused on the screen
        tap(patients, R.id.label_setting_layou);
        page(patients, RemarkLabelSettingFragment.class);
        Harness.waitFor(() -> withText(top(patients).findViewById(R.id.myxc_flow_layout), "老年") != null);
        // label_add_layou still has three children, so no input for a further label has been
        // added.
        assertEquals(3, ((ViewGroup) top(patients).findViewById(R.id.label_add_layou)).getChildCount());
    }

    @Test
    public void labelManagementAddsRenamesAndDeletesLabels() throws Exception {
        PatientManageActivity patients = patients();
        tap(patients, R.id.label_manage_layou);
        page(patients, LabelManageFragment.class);
        // Rows read name(count); the 术后 label is on two patients.
        Harness.waitFor(() -> withText(top(patients), "术后(2)") != null);
        tap(patients, R.id.add_labelman_lay);
        page(patients, AddLabelManFragment.class);
        // Clearing the log lets the next step prove that an empty name sends no request at all.
        server.store.calls.clear();
        tap(patients, R.id.label_titel_layou); // no name: nothing is sent
        assertTrue(server.store.calls.isEmpty());
        // The add page also stays on top after the empty attempt.
        assertTrue(patients.getSupportFragmentManager().findFragmentById(R.id.base_fragment_container) instanceof AddLabelManFragment);
        type(patients, R.id.add_labelm_edt, "术后");
        ShadowToast.reset();
        tap(patients, R.id.label_titel_layou);
        // A name that already exists is refused with a toast from the server's answer, so it is
        // waited for.
        Harness.waitFor(() -> Harness.toast() != null);
        assertEquals("标签已存在", Harness.toast());
        type(patients, R.id.add_labelm_edt, "卧床");
        tap(patients, R.id.label_titel_layou);
        page(patients, LabelManageFragment.class);
        // A new label starts with no patients, so its row reads (0).
        Harness.waitFor(() -> withText(top(patients), "卧床(0)") != null);
        // Tapping a row reopens the same add page in rename mode.
        tapRow(patients, "卧床(0)");
        page(patients, AddLabelManFragment.class);
        type(patients, R.id.add_labelm_edt, "长期卧床");
        tap(patients, R.id.label_titel_layou);
        page(patients, LabelManageFragment.class);
        Harness.waitFor(() -> withText(top(patients), "长期卧床(0)") != null);
        // Deleting a label removes it from every patient: patient 1's list, which held it, becomes
        // empty.
        deleteRow(patients, "术后(2)");
        Harness.waitFor(() -> withText(top(patients), "术后(2)") == null);
        assertEquals("[]", find(server.store.person, "patients", "Id", 1).get("LabelIds").toString());
    }

    // --- auto reply and quick replies -----------------------------------------------------------

    private ShortcutReplySetActivity quickReplies() throws Exception {
        // Quick replies are opened from the Me page as technician 1.
        MainActivity main = me(R.id.layoutRecovered, "13800000001");
        Harness.tap(main, R.id.shortcut_reply_settings);
        ShortcutReplySetActivity replies = open(ShortcutReplySetActivity.class, next(main));
        // The auto-reply text is filled in once the screen's data has loaded.
        Harness.waitFor(() -> text(top(replies), R.id.editText_auto_setting).length() > 0);
        return replies;
    }

    @Test
    public void quickReplyClassesAndTemplatesAreAddedEditedAndDeleted() throws Exception {
        ShortcutReplySetActivity replies = quickReplies();
        // Switches to the classes tab, where each row reads name(template count).
        tap(replies, R.id.shortcutreply_title_two_lay);
        Harness.waitFor(() -> withText(top(replies), "问候(2)") != null);
        tap(replies, R.id.add_classification_lay);
        page(replies, ShortcutAddClassificationFragment.class);
        type(replies, R.id.quick_reply_edt, "复诊");
        tap(replies, R.id.shortcutreply_title_addfin);
        // The new class gets id 3 on the server.
        Harness.waitFor(() -> find(server.store.person, "replyClasses", "Id", 3) != null);
        // The success toast marks that the app has the server's answer, and so the class id,
        // before content is added to it.
        Harness.waitFor(() -> "添加分类成功".equals(ShadowToast.getTextOfLatestToast())); // the answer has arrived
        tap(replies, R.id.add_content_lay);
        page(replies, ShortcutcADDContentFragment.class);
        type(replies, R.id.add_content_editText, "请按时来复诊。");
        // Saving a template returns to the class page, which lists it.
        tap(replies, R.id.add_content_button_lay);
        page(replies, ShortcutAddClassificationFragment.class);
        Harness.waitFor(() -> withText(top(replies), "请按时来复诊。") != null);
        // Tapping a template reopens the content editor for it.
        tapRow(replies, "请按时来复诊。");
        page(replies, ShortcutcADDContentFragment.class);
        type(replies, R.id.add_content_editText, "请按时来复诊，带上病历。");
        tap(replies, R.id.add_content_button_lay);
        page(replies, ShortcutAddClassificationFragment.class);
        Harness.waitFor(() -> withText(top(replies), "请按时来复诊，带上病历。") != null);
        // The edit changes template 4 in place and keeps its class 3, rather than creating a new
        // one.
        assertEquals(3, find(server.store.person, "replyTemplates", "Id", 4).get("ClassId").getAsInt());
        assertEquals("请按时来复诊，带上病历。", find(server.store.person, "replyTemplates", "Id", 4).get("Content").getAsString());

        // Back on the class list, the new class shows one template.
        tap(replies, R.id.shortcutreply_title_back);
        page(replies, ShortcutReplySetFragment.class);
        Harness.waitFor(() -> withText(top(replies), "复诊(1)") != null);
        deleteRow(replies, "问候(2)");
        Harness.waitFor(() -> withText(top(replies), "问候(2)") == null);
        // Deleting a class also deletes its templates: template 1 belonged to the deleted class.
        assertEquals(null, find(server.store.person, "replyTemplates", "Id", 1));
    }

    @Test
    public void theAutoReplyIsSwitchedOffAtOnceAndSavedWhenSwitchedOn() throws Exception {
        ShortcutReplySetActivity replies = quickReplies();
        // The auto-reply record of technician 1 starts switched on.
        JsonObject auto = find(server.store.person, "autoReplies", "TechId", 1);
        assertTrue(((android.widget.CheckBox) top(replies).findViewById(R.id.checkBox_auto_onoff)).isChecked());
        tap(replies, R.id.checkBox_auto_onoff);
        // Switching off is sent at once with no save button; the store record changes to status 0.
        Harness.waitFor(() -> auto.get("Status").getAsInt() == 0);
        // A progress dialog is shown while the request runs; the next tap waits until it has
        // closed.
        Harness.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        tap(replies, R.id.checkBox_auto_onoff);
        // Switching back on with an empty message must not save anything.
        type(replies, R.id.editText_auto_setting, "");
        ShadowToast.reset();
        tap(replies, R.id.add_auto_reply_btn);
        // Status is still 0, so the empty message was not sent.
        assertEquals(0, auto.get("Status").getAsInt());
        type(replies, R.id.editText_auto_setting, "今天休息，明天回复。");
        tap(replies, R.id.add_auto_reply_btn);
        // With a message the save sends status 1 together with the text.
        Harness.waitFor(() -> auto.get("Status").getAsInt() == 1);
        assertEquals("今天休息，明天回复。", auto.get("Message").getAsString());
    }

    @Test
    public void leavingWithUnsavedAutoReplyAsksAndDiscardingLeaves() throws Exception {
        ShortcutReplySetActivity replies = quickReplies();
        // Changing the text without saving makes the back button ask whether to save.
        type(replies, R.id.editText_auto_setting, "改了但不保存");
        tap(replies, R.id.shortcutreply_title_back);
        Dialog ask = dialogWith(R.id.dialog_title);
        assertEquals("是否保存修改?", text(ask.getWindow().getDecorView(), R.id.dialog_title));
        // cancel here means discarding: the screen closes without saving.
        ask.findViewById(R.id.cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(replies.isFinishing());
    }

    // --- service items --------------------------------------------------------------------------

    private SettingsServiceItemsActivity serviceItems() throws Exception {
        // Service items are opened from the Me page as technician 1.
        MainActivity main = me(R.id.layoutRecovered, "13800000001");
        Harness.tap(main, R.id.settings_service_items_lay);
        SettingsServiceItemsActivity items = open(SettingsServiceItemsActivity.class, next(main));
        ListView list = ((PullToRefreshListView) top(items).findViewById(R.id.setting_server_pull_list)).getRefreshableView();
        // The adapter has five entries once the items have loaded; populateItems then creates
        // their rows.
        Harness.waitFor(() -> list.getAdapter().getCount() == 5);
        shadowOf(list).populateItems();
        return items;
    }

    /**
     * Row view for an item index, skipping the list's header rows so that index 0 is the first
     * item.
     */
    private static View serviceRow(SettingsServiceItemsActivity items, int index) {
        ListView list = ((PullToRefreshListView) top(items).findViewById(R.id.setting_server_pull_list)).getRefreshableView();
        return list.getChildAt(index + list.getHeaderViewsCount());
    }

    @Test
    public void serviceItemsAreChosenWithPointsAndSaved() throws Exception {
        SettingsServiceItemsActivity items = serviceItems();
        // The first item is chosen when the screen opens.
        assertTrue(((android.widget.CheckBox) serviceRow(items, 0).findViewById(R.id.checkBoxbutton)).isChecked());
        // Checks the third item, which is saved below as service 3 with no points.
        serviceRow(items, 2).findViewById(R.id.checkBoxbutton).performClick();
        // Turns on point deduction for the second item, which shows its points field.
        serviceRow(items, 1).findViewById(R.id.integral_check).performClick();
        EditText points = serviceRow(items, 1).findViewById(R.id.integral_edittext);
        // 20% of 300 is 60, so 70 is over the cap: a dialog appears and the field is reset to 0.
        // 60 is exactly the cap and is accepted.
        points.setText("70"); // above 20% of 300
        assertEquals("积分抵扣上限", text(dialogWith(R.id.frist_desc).getWindow().getDecorView(), R.id.frist_desc));
        Harness.assertNoIdNames(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        Harness.assertNoIdNames(items.getWindow().getDecorView());
        assertEquals("0", points.getText().toString());
        points.setText("60");
        // other is the save button in this screen's title bar.
        tap(items, R.id.other);
        Harness.waitFor(() -> "保存成功".equals(Harness.toast()));
        // The first item keeps its stored 5 points, the second takes the 60 typed, and the newly
        // checked third has 0.
        assertEquals("[{\"ServiceId\":1,\"InteNum\":5,\"IsCheckHelp\":0},{\"ServiceId\":2,\"InteNum\":60,\"IsCheckHelp\":0},"
                + "{\"ServiceId\":3,\"InteNum\":0,\"IsCheckHelp\":0}]",
                server.store.person.getAsJsonObject("profiles").getAsJsonObject("1").get("Services").toString());
    }

    @Test
    public void savingWithNoItemChosenIsRefused() throws Exception {
        SettingsServiceItemsActivity items = serviceItems();
        // Rows 0 and 1 are the ones chosen at the start, as the saving test's result shows, so
        // unchecking both leaves nothing chosen.
        serviceRow(items, 0).findViewById(R.id.checkBoxbutton).performClick();
        serviceRow(items, 1).findViewById(R.id.checkBoxbutton).performClick();
        // Clearing the log lets the refusal be checked as sending no request.
        server.store.calls.clear();
        tap(items, R.id.other);
        // The refusal is checked on screen, with no request sent.
        assertEquals("请选择康复项目！", Harness.toast());
        assertTrue(server.store.calls.isEmpty());
    }

    // --- invite rewards, sharing, ranking -------------------------------------------------------

    /** The technician's invite rewards, opened from the Me page and loaded. */
    private InviteMyRewardsActivity inviteRewards() throws Exception {
        MainActivity main = me(R.id.layoutRecovered, "13800000001");
        Harness.tap(main, R.id.invite_my_rewards_two);
        InviteMyRewardsActivity invite = open(InviteMyRewardsActivity.class, next(main));
        // The reward amount is filled in once the rewards have loaded.
        Harness.waitFor(() -> text(top(invite), R.id.money_text_view).length() > 0);
        return invite;
    }

    @Test
    public void inviteRewardsShowTheInviteesAndShareTheInvitation() throws Exception {
        InviteMyRewardsActivity invite = inviteRewards();
        assertEquals("140元", text(top(invite), R.id.money_text_view));
        // The reward rule text is shown inside a longer line, so only its presence is checked.
        assertTrue(text(top(invite), R.id.text_rewa_view).contains("每邀请一位医生注册成功奖励50元"));
        ListView list = top(invite).findViewById(R.id.in_list_view);
        assertEquals(3, list.getAdapter().getCount() - list.getHeaderViewsCount()); // 3 of 4, then "more"
        // weibo_lay opens the share page with that channel's title.
        tap(invite, R.id.weibo_lay);
        InviteRecommendByFragment share = page(invite, InviteRecommendByFragment.class);
        assertEquals("分享到新浪微博", text(share.getView(), R.id.title));
        ShadowToast.reset();
        // recommend_user_tv shares the invitation, and the toast reports success.
        tap(invite, R.id.recommend_user_tv);
        Harness.waitFor(() -> Harness.toast() != null);
        assertEquals("分享成功", Harness.toast());

        // Popping the back stack returns to the rewards page before the second channel is tried.
        invite.getSupportFragmentManager().popBackStack();
        shadowOf(Looper.getMainLooper()).idle();
        tap(invite, R.id.weixin_lay);
        page(invite, InviteRecommendByFragment.class);
        ShadowToast.reset();
        tap(invite, R.id.recommend_tech_tv);
        // Sharing on the weixin channel reports that the app it needs is not installed; this toast
        // comes without any wait.
        assertEquals("你还未安装微信", Harness.toast());
    }

    @Test
    public void theInviteButtonsShareSheetShowsEachChannelWithItsPictureAndWord() throws Exception {
        InviteMyRewardsActivity invite = inviteRewards();
        tap(invite, R.id.yaoqing_add); // 立即邀请
        // The share sheet is a dialog; waiting for its qq view makes sure it is the sheet and not
        // another dialog.
        Dialog sheet = dialogWith(R.id.qq);
        // Each channel's label, in the same order as the icon ids below.
        String[] words = {"QQ", "QQ空间", "新浪微博", "微信好友", "微信朋友圈"};
        int[] ids = {R.id.qq, R.id.qq_zone, R.id.weibo, R.id.weixin, R.id.weixin_friends};
        for (int i = 0; i < ids.length; i++) {
            android.widget.ImageView icon = sheet.findViewById(ids[i]);
            assertNotNull(icon.getDrawable());
            // The label is searched for within the icon's parent, so each word must sit next to
            // its own icon.
            assertNotNull(words[i], withText((View) icon.getParent(), words[i]));
        }
        Harness.assertNoIdNames(sheet.getWindow().getDecorView());
        sheet.findViewById(R.id.qq).performClick();
        // Choosing a channel opens its share page and closes the sheet.
        InviteRecommendByFragment share = page(invite, InviteRecommendByFragment.class);
        assertEquals("分享到QQ", text(share.getView(), R.id.title));
        assertTrue(!sheet.isShowing());
    }

    @Test
    public void theRankingComparesOrdersReviewsAndIncomeWithLastMonth() throws Exception {
        MainActivity main = Harness.homeLoaded(Harness.mainScreen(R.id.layoutRecovered, "13800000001"));
        // The ranking is started directly by intent; no entry on the Me page is tapped to reach
        // it.
        MyRankingActivity ranking = open(MyRankingActivity.class, new Intent(main, MyRankingActivity.class));
        Harness.waitFor(() -> text(top(ranking), R.id.tvName).length() > 0);
        assertEquals("2", text(top(ranking), R.id.tvOrderNum));
        // Each rank shows a line comparing it with last month's rank.
        assertEquals("比上月上升1名", text(top(ranking), R.id.tvOrderMes));
        assertEquals("1", text(top(ranking), R.id.tvPraiseNum));
        assertEquals("2", text(top(ranking), R.id.tvIncomeNum));
        assertEquals("比上月下降1名", text(top(ranking), R.id.tvIncomeMes));
    }

    // --- my collections -------------------------------------------------------------------------

    @Test
    public void collectionsAreListedByKindOpenedAndRemoved() throws Exception {
        MainActivity main = me(R.id.layoutRecovered, "13800000001");
        Harness.tap(main, R.id.video_my_rewards);
        // Collections are opened through the Me page's video_my_rewards entry.
        MySecoveryVideoActivity mine = open(MySecoveryVideoActivity.class, next(main));
        android.widget.GridView grid = ((com.ixveria.smkf_tech.pulltorefresh.PullToRefreshGridView)
                top(mine).findViewById(R.id.my_video_gridview)).getRefreshableView();
        // The first tab lists articles, one of them.
        Harness.waitFor(() -> grid.getAdapter().getCount() == 1); // one article
        // collection_title_two_lay switches to the videos tab, which holds two.
        tap(mine, R.id.collection_title_two_lay);
        Harness.waitFor(() -> grid.getAdapter().getCount() == 2); // two videos
        shadowOf(grid).populateItems();
        shadowOf(grid).performItemClick(1);
        Intent video = next(mine);
        assertEquals(HealthClassDetailActivity.class.getName(), video.getComponent().getClassName());
        // The video at position 1 opens its detail screen with VIDEO_ID 2.
        assertEquals(2, video.getIntExtra("VIDEO_ID", 0));

        // my_videotitle_right turns on edit mode, which shows a delete button on each cell.
        tap(mine, R.id.my_videotitle_right);
        shadowOf(grid).populateItems();
        // populateItems rebuilds the cells after the mode change so the delete buttons exist.
        grid.getChildAt(0).findViewById(R.id.delete_video_one_lay).performClick();
        Dialog delete = dialogWith(R.id.bt_dialog_mes_ok);
        Harness.assertNoIdNames(delete.getWindow().getDecorView());
        delete.findViewById(R.id.bt_dialog_mes_ok).performClick();
        Harness.waitFor(() -> grid.getAdapter().getCount() == 1);
        // The removed collection is gone from the server as well as from the grid.
        assertEquals(null, find(server.store.person, "collections", "ObjId", 1));
    }

    // --- the profile in three steps -------------------------------------------------------------

    /** From the resume's edit button, confirmed, to the first step of the form (type 0). */
    private AlterUserMessagesActivity editProfile(int tile, String phone) throws Exception {
        // The resume's edit button, then the confirmation dialog's ok, starts the form.
        PersonalResumeActivity resume = resume(tile, phone);
        Harness.tap(resume, R.id.doctor_detail_lay_rig);
        dialogWith(R.id.frist_desc).findViewById(R.id.ok).performClick();
        AlterUserMessagesActivity form = open(AlterUserMessagesActivity.class, next(resume));
        // The phone field holds all 11 digits once the profile has loaded into step one.
        Harness.waitFor(() -> text(top(form), R.id.user_text_pohone_edt).length() == 11);
        return form;
    }

    /** A user whose profile is not filled in yet opens it from the Me page and goes on to its second step. */
    private AlterUserMessagesActivity newProfilesSecondStep(int tile, String phone, int typeId) throws Exception {
        // Resetting the review state on the server makes the Me page treat this profile as not
        // filled in yet.
        JsonObject user = server.store.user(phone, typeId);
        user.addProperty("CheckStatus", 0);
        user.addProperty("FirChkFlag", 0);
        MainActivity main = me(tile, phone);
        // With an incomplete profile the resume entry goes straight to the form, with no resume in
        // between.
        Harness.tap(main, R.id.personal_resume_lay);
        AlterUserMessagesActivity form = open(AlterUserMessagesActivity.class, next(main));
        Harness.waitFor(() -> text(top(form), R.id.user_text_pohone_edt).length() == 11);
        tap(form, R.id.alter_one_add_btn);
        page(form, AlterUserMgTwoFragment.class);
        return form;
    }

    /** The form's second and third steps are sent; it goes to review, which then approves the user. */
    private void sendForReviewAndApprove(AlterUserMessagesActivity form, String phone, int typeId) throws Exception {
        // Step two's submit goes to step three, and step three's submit sends the form for review.
        tap(form, R.id.alter_two_add_btn);
        page(form, AlterUserMgThreeFragment.class);
        Harness.assertNoIdNames(top(form));
        tap(form, R.id.alter_three_add_btn);
        // Sending opens the status screen.
        assertEquals(CheckStatusActivity.class.getName(), next(form).getComponent().getClassName());
        JsonObject user = server.store.user(phone, typeId);
        // Marking the user approved on the server is what lets a later login open the resume and
        // edit the profile again.
        user.addProperty("CheckStatus", 2); // approved
        user.addProperty("FirChkFlag", 1);
    }

    @Test
    public void aPartTimeDoctorEditsTheProfileInThreeStepsAndItGoesToReview() throws Exception {
        // Part-time doctor 4 edits an approved profile from the resume.
        AlterUserMessagesActivity form = editProfile(R.id.layoutStethoscope, "13800000004");
        assertEquals("赵医生", text(top(form), R.id.user_text_name_edt));
        // A new 11-digit phone, which step one accepts.
        type(form, R.id.user_text_pohone_edt, "13900000004");
        tap(form, R.id.alter_one_add_btn);
        page(form, AlterUserMgTwoFragment.class);
        assertEquals("上海第一医院", text(top(form), R.id.user_hospname_text2));
        tap(form, R.id.user_text_profe_layou);
        page(form, UserTextProfeEdtFragment.class);
        ListView posts = top(form).findViewById(R.id.post_list_view);
        // The title list has three entries once it has loaded.
        Harness.waitFor(() -> posts.getAdapter() != null && posts.getAdapter().getCount() == 3);
        shadowOf(posts).populateItems();
        // The title at position 1 is saved with PostCd 2, as checked at the end.
        shadowOf(posts).performItemClick(1); // 主任医师
        page(form, AlterUserMgTwoFragment.class);
        assertEquals("主任医师", text(top(form), R.id.user_profe_text));
        tap(form, R.id.llIntro);
        page(form, EditeIntroFragment.class);
        type(form, R.id.etMessage, "擅长膝关节置换术后康复");
        // Confirming the intro returns to step two, which shows the new text.
        tap(form, R.id.btSure);
        page(form, AlterUserMgTwoFragment.class);
        assertEquals("擅长膝关节置换术后康复", text(top(form), R.id.user_three_skill_text));
        tap(form, R.id.alter_two_add_btn);
        page(form, AlterUserMgThreeFragment.class);
        tap(form, R.id.alter_three_add_btn);
        Intent status = next(form);
        assertEquals(CheckStatusActivity.class.getName(), status.getComponent().getClassName());
        // The status screen is told the new check status through an extra.
        assertEquals(6, status.getIntExtra("CheckStatus", 0));
        assertEquals("提交成功", Harness.toast());
        JsonObject saved = server.store.person.getAsJsonObject("profiles").getAsJsonObject("4");
        assertEquals("13900000004", saved.get("TelePhone").getAsString());
        assertEquals("擅长膝关节置换术后康复", saved.get("Skill").getAsString());
        assertEquals("主任医师", saved.get("PostName").getAsString());
        assertEquals(2, saved.get("PostCd").getAsInt());
        // The ID-card paths kept in the profile are sent again unchanged, so they still end in the
        // doctor's files.
        assertTrue(saved.get("IdcFrontPath").getAsString().endsWith("/files/front-4.png"));
        assertTrue(saved.get("IdcBackPath").getAsString().endsWith("/files/back-4.png"));
        // After sending, the user's check status on the server is 1.
        assertEquals(1, server.store.user("13800000004", 4).get("CheckStatus").getAsInt());
    }

    @Test
    public void anIntroHoldingASymbolIsWrittenOnInItsEditor() throws Exception {
        // The stored intro holds a symbol character, so the editor starts from text containing it.
        server.store.person.getAsJsonObject("profiles").getAsJsonObject("4").addProperty("Skill", "关节置换术后康复☀");
        AlterUserMessagesActivity form = editProfile(R.id.layoutStethoscope, "13800000004");
        tap(form, R.id.alter_one_add_btn);
        page(form, AlterUserMgTwoFragment.class);
        tap(form, R.id.llIntro);
        page(form, EditeIntroFragment.class);
        // Text typed after the symbol must be kept together with it.
        type(form, R.id.etMessage, "关节置换术后康复☀，膝关节");
        tap(form, R.id.btSure);
        page(form, AlterUserMgTwoFragment.class);
        assertEquals("关节置换术后康复☀，膝关节", text(top(form), R.id.user_three_skill_text));
    }

    @Test
    public void aFullTimeDoctorPassesTheDepartmentStepWithTheStoredDepartmentAndANewTitleShownAfterANewLogin() throws Exception {
        // Full-time doctor 3 already has a department stored, so step two can be passed without
        // choosing one.
        AlterUserMessagesActivity form = editProfile(R.id.layoutStethoscope_two, "13800000003");
        Harness.assertNoIdNames(top(form));
        type(form, R.id.user_text_pohone_edt, "13900000003");
        tap(form, R.id.alter_one_add_btn);
        page(form, AlterUserMgTwoFragment.class);
        Harness.assertNoIdNames(top(form));
        assertEquals("康复科", text(top(form), R.id.user_depname_text2));
        tap(form, R.id.user_text_profe_layou);
        page(form, UserTextProfeEdtFragment.class);
        ListView posts = top(form).findViewById(R.id.post_list_view);
        Harness.waitFor(() -> posts.getAdapter() != null && posts.getAdapter().getCount() == 3);
        shadowOf(posts).populateItems();
        // The title at position 2 becomes the doctor's new title.
        shadowOf(posts).performItemClick(2); // 副主任医师
        page(form, AlterUserMgTwoFragment.class);
        sendForReviewAndApprove(form, "13800000003", 3);
        assertEquals("13900000003", server.store.person.getAsJsonObject("profiles").getAsJsonObject("3").get("TelePhone").getAsString());
        assertEquals("副主任医师", server.store.person.getAsJsonObject("profiles").getAsJsonObject("3").get("PostName").getAsString());
        // A new login after approval must show the new title on the Me page.
        MainActivity main = me(R.id.layoutStethoscope_two, "13800000003");
        Harness.waitFor(() -> main.findViewById(R.id.postname_text0).isShown());
        assertEquals("副主任医师", text(main, R.id.postname_text));
    }

    @Test
    public void aPartTimeDoctorsNewRegionAndDepartmentComeBackInTheReopenedFormAndOnTheMePage() throws Exception {
        // Part-time doctor 4 starts from an incomplete profile at step two.
        AlterUserMessagesActivity form = newProfilesSecondStep(R.id.layoutStethoscope, "13800000004", 4);
        chooseProvince(form, 0); // 北京市
        tap(form, R.id.user_text_hospname_lay2);
        page(form, ChooseHospitalFragment.class);
        ListView list = ((PullToRefreshListView) top(form).findViewById(R.id.post_list_view)).getRefreshableView();
        // The hospital list of the chosen city has a header row and two hospitals.
        Harness.waitFor(() -> list.getAdapter().getCount() == 3);
        shadowOf(list).populateItems();
        shadowOf(list).performItemClick(1); // 康复医院
        page(form, AlterUserMgTwoFragment.class);
        // The department is chosen on its own picker screen and handed back to step two.
        chooseDepartment(form, "神经内科");
        sendForReviewAndApprove(form, "13800000004", 4);
        // Reopening the form logs in again, so MainActivity.mainActivity now points at this new
        // login's main screen.
        AlterUserMessagesActivity again = editProfile(R.id.layoutStethoscope, "13800000004");
        tap(again, R.id.alter_one_add_btn);
        page(again, AlterUserMgTwoFragment.class);
        // The region shows as province, city and district: the first city and district of the
        // chosen province.
        assertEquals("北京市-北京市-东城区", text(top(again), R.id.user_area_text));
        assertEquals("康复医院", text(top(again), R.id.user_hospname_text2));
        assertEquals("神经内科", text(top(again), R.id.user_depname_text2));
        assertEquals("康复医院", text(MainActivity.mainActivity, R.id.help_img_hosp_text)); // the Me page of the new login
        assertEquals("神经内科", text(MainActivity.mainActivity, R.id.postname_text0));
        // The server stores the division of the chosen department, not the department itself.
        assertEquals("内科", server.store.person.getAsJsonObject("profiles").getAsJsonObject("4").get("DepName").getAsString());
    }

    @Test
    public void aTechnicianTypesATitleOfTheirOwnInTheTitleEditor() throws Exception {
        // Technician 1's title is typed freely instead of being picked from a list.
        AlterUserMessagesActivity form = editProfile(R.id.layoutRecovered, "13800000001");
        tap(form, R.id.alter_one_add_btn);
        page(form, AlterUserMgTwoFragment.class);
        tap(form, R.id.user_text_profe_layou);
        // For a technician the title row opens a free-text editor page.
        page(form, com.ixveria.smkf_tech.fragments.alterUser.EditeHospitalFragment.class);
        Harness.assertNoIdNames(top(form));
        assertEquals("添加职称", text(top(form), R.id.title));
        // The editor's title, input and confirm button must be read in that order.
        Harness.assertReadingOrder(top(form), R.id.title, R.id.etName_two, R.id.btSure);
        type(form, R.id.etName_two, "高级康复治疗师");
        tap(form, R.id.btSure);
        page(form, AlterUserMgTwoFragment.class);
        assertEquals("高级康复治疗师", text(top(form), R.id.user_profe_text));
    }

    @Test
    public void aTechniciansNewRegionShowsByNameOnTheResume() throws Exception {
        // The geocoder learns this address, so the address typed below resolves to a location in
        // that city.
        com.baidu.mapapi.search.geocode.GeoCoder.addPlace("广州市", "荔湾区康复路2号", 23.12, 113.24);
        AlterUserMessagesActivity form = newProfilesSecondStep(R.id.layoutRecovered, "13800000001", 1);
        // Province index 3 brings its first city with it, and the resume later shows that city.
        chooseProvince(form, 3); // 广东省
        tap(form, R.id.user_address_layou);
        // The address row opens a text editor page with the same etMessage and btSure ids as the
        // intro editor.
        page(form, com.ixveria.smkf_tech.fragments.alterUser.EditeExpFragment.class);
        type(form, R.id.etMessage, "荔湾区康复路2号");
        tap(form, R.id.btSure);
        page(form, AlterUserMgTwoFragment.class);
        sendForReviewAndApprove(form, "13800000001", 1);
        // The resume shows the new region by name as province·city.
        assertEquals("广东省·广州市", text(resume(R.id.layoutRecovered, "13800000001"), R.id.distanceTv));
    }

    @Test
    public void aPhotoPickedAndCroppedOnTheFirstStepIsUploadedAndSaved() throws Exception {
        // Granting storage permissions up front lets the gallery pick run without a permission
        // prompt.
        org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE);
        AlterUserMessagesActivity form = editProfile(R.id.layoutStethoscope, "13800000004");
        tap(form, R.id.user_img_poto_lay);
        // The photo dialog's gallery option starts a pick for a result.
        ShadowDialog.getLatestDialog().findViewById(R.id.tl_from_phone).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult gallery = shadowOf(form).getNextStartedActivityForResult();
        android.net.Uri picked = android.net.Uri.parse("content://media/external/images/media/7");
        // Returning a picked image makes the form start a crop of that same uri.
        shadowOf(form).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(picked));
        org.robolectric.shadows.ShadowActivity.IntentForResult crop = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(picked, crop.intent.getData());
        // The crop returns its bitmap in the data extra; the form then uploads it.
        shadowOf(form).receiveResult(crop.intent, Activity.RESULT_OK, new Intent()
                .putExtra("data", android.graphics.Bitmap.createBitmap(200, 200, android.graphics.Bitmap.Config.ARGB_8888)));
        // One upload arrives, stored under a key that the photo path must end with.
        Harness.waitFor(() -> server.store.uploads.size() == 1);
        String key = server.store.uploads.keySet().iterator().next();
        AlterUserMgOneFragment stepOne = page(form, AlterUserMgOneFragment.class);
        // The step-one page keeps the uploaded path in pothstring once the upload has answered.
        Harness.waitFor(() -> stepOne.pothstring.endsWith("/" + key)); // the upload's answer
        tap(form, R.id.alter_one_add_btn);
        page(form, AlterUserMgTwoFragment.class);
        tap(form, R.id.alter_two_add_btn);
        page(form, AlterUserMgThreeFragment.class);
        while (shadowOf(form).getNextStartedActivity() != null) ; // the gallery and the crop
        tap(form, R.id.alter_three_add_btn);
        // Sending opens the status screen, so the form was sent with the photo.
        assertEquals(CheckStatusActivity.class.getName(), next(form).getComponent().getClassName()); // sent
        String photo = server.store.person.getAsJsonObject("profiles").getAsJsonObject("4").get("PhotoPath").getAsString();
        // The saved profile's photo path ends with the uploaded key.
        assertTrue(photo, photo.endsWith("/" + key));
    }

    @Test
    public void theFormChecksTheFirstStepAndAnUnchangedProfileIsNotSent() throws Exception {
        AlterUserMessagesActivity form = editProfile(R.id.layoutRecovered, "13800000001");
        // A seven-digit phone is refused at step one.
        type(form, R.id.user_text_pohone_edt, "1390000");
        tap(form, R.id.alter_one_add_btn);
        assertEquals("请输入正确的手机号", Harness.toast());
        // The form stays on step one after the refusal.
        assertTrue(form.getSupportFragmentManager().findFragmentById(R.id.base_fragment_container) instanceof AlterUserMgOneFragment);
        type(form, R.id.user_text_pohone_edt, "13800000001");
        tap(form, R.id.alter_one_add_btn);
        page(form, AlterUserMgTwoFragment.class);
        tap(form, R.id.alter_two_add_btn);
        page(form, AlterUserMgThreeFragment.class);
        server.store.calls.clear();
        // Clearing the log first lets the check below show that no update request was made.
        tap(form, R.id.alter_three_add_btn);
        assertEquals("信息未修改", Harness.toast());
        // An unchanged profile is not sent: the form shows a toast and closes.
        assertTrue(form.isFinishing());
        assertTrue(!server.store.calls.contains("/api/technician/UpdateTechnicianInfo"));
    }

    @Test
    public void theRegionWheelShowsTheDistrictsOfTheChosenProvincesFirstCity() throws Exception {
        MainActivity main = me(R.id.layoutRecovered, "13800000005");
        // Account 13800000005 is incomplete, so the resume entry opens the form.
        Harness.tap(main, R.id.personal_resume_lay); // an incomplete profile goes straight to the form
        AlterUserMessagesActivity form = open(AlterUserMessagesActivity.class, next(main));
        Harness.waitFor(() -> text(top(form), R.id.user_text_pohone_edt).length() == 11);
        tap(form, R.id.alter_one_add_btn);
        page(form, AlterUserMgTwoFragment.class);
        tap(form, R.id.alter_two_add_btn);
        // Step two cannot be passed without a region.
        assertEquals("请选择地区", Harness.toast());
        chooseProvince(form, 3); // 广东省
        // Choosing only a province fills in its first city and first district.
        assertEquals("广东省-广州市-荔湾区", text(top(form), R.id.user_area_text));
    }

    @Test
    public void rightAfterLoginANewTechnicianFillsStepOneAndSkipsTheRest() throws Exception {
        // Starts from the login screen rather than from a logged-in main screen.
        Activity login = Harness.launch().get();
        Harness.tap(login, R.id.layoutRecovered);
        Harness.type(login, R.id.phone_number, "13800000005");
        Harness.type(login, R.id.password, "123456");
        while (shadowOf(login).getNextStartedActivity() != null) ; // what earlier screens started
        Harness.tap(login, R.id.login);
        AlterUserMessagesActivity form = open(AlterUserMessagesActivity.class, next(login));
        // Opened right after login, the form has type 1.
        assertEquals(1, form.getIntent().getIntExtra("type", 0));
        // The phone field is taken from the login.
        assertEquals("13800000005", text(top(form), R.id.user_text_pohone_edt));
        type(form, R.id.user_text_name_edt, "孙康复");
        tap(form, R.id.alter_one_add_btn);
        // Step one refuses to go on while no sex is chosen.
        assertEquals("请选择性别", Harness.toast());
        tap(form, R.id.user_text_sex_lay);
        Dialog sex = dialogWith(R.id.bt_my_data_sex_sure);
        // rl_femail picks female, which is saved as Sex 2.
        sex.findViewById(R.id.rl_femail).performClick();
        sex.findViewById(R.id.bt_my_data_sex_sure).performClick();
        assertEquals("女", text(top(form), R.id.user_sex_text));
        tap(form, R.id.user_text_birthday_lay);
        android.widget.PopupWindow birthday = shadowOf(form.getApplication()).getLatestPopupWindow();
        // Confirming the birthday wheel without moving it takes its starting date.
        withText(birthday.getContentView(), "确定").performClick();
        assertEquals("1980-06-15", text(top(form), R.id.user_birthday_text));
        tap(form, R.id.alter_one_add_btn);
        page(form, AlterUserMgTwoFragment.class);
        // other skips the remaining steps after a confirmation dialog and goes to the main screen.
        tap(form, R.id.other); // 跳过
        Dialog skip = dialogWith(R.id.dialog_title);
        skip.findViewById(R.id.ok).performClick();
        assertEquals(MainActivity.class.getName(), next(form).getComponent().getClassName());
        JsonObject user = server.store.user("13800000005", 1);
        assertEquals("孙康复", user.get("TechName").getAsString());
        // Skipping saves step one without sending the profile for review.
        assertEquals(0, user.get("CheckStatus").getAsInt()); // saved, not yet sent for review
        assertEquals(2, server.store.person.getAsJsonObject("profiles").getAsJsonObject("5").get("Sex").getAsInt());
    }

    @Test
    public void aDoctorCompletingTheProfileChoosesAHospitalOfTheCityAndMustChooseADepartment() throws Exception {
        // Clearing the stored department makes step two require a choice.
        server.store.person.getAsJsonObject("profiles").getAsJsonObject("3").addProperty("TwoDepName", ""); // none chosen yet
        AlterUserMessagesActivity form = newProfilesSecondStep(R.id.layoutStethoscope_two, "13800000003", 3);
        // This incomplete profile is opened with type 2.
        assertEquals(2, form.getIntent().getIntExtra("type", 0));
        tap(form, R.id.user_text_hospname_lay2);
        page(form, ChooseHospitalFragment.class);
        ListView list = ((PullToRefreshListView) top(form).findViewById(R.id.post_list_view)).getRefreshableView();
        // A header row and the city's two hospitals.
        Harness.waitFor(() -> list.getAdapter().getCount() == 3); // the header row and Beijing's two hospitals
        shadowOf(list).populateItems();
        // Position 2 is the second hospital, after the header and the first.
        shadowOf(list).performItemClick(2);
        page(form, AlterUserMgTwoFragment.class);
        assertEquals("北京协和康复中心", text(top(form), R.id.user_hospname_text2));
        tap(form, R.id.alter_two_add_btn);
        // Step two refuses to go on while no department is chosen.
        assertEquals("请选择科室", Harness.toast());
        // The picker offers the chosen hospital's own departments.
        chooseDepartment(form, "理疗科"); // the chosen hospital's own departments
        assertEquals("理疗科", text(top(form), R.id.user_depname_text2));
        tap(form, R.id.alter_two_add_btn);
        page(form, AlterUserMgThreeFragment.class);
    }

    /** Picks a province (and its first city and district) on the profile form's region wheel. */
    private static void chooseProvince(AlterUserMessagesActivity form, int index) {
        tap(form, R.id.user_text_region_lay);
        android.widget.PopupWindow popup = shadowOf(form.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // The popup's second child holds the wheels, and its first wheel is the province.
        ViewGroup wheels = (ViewGroup) ((ViewGroup) popup.getContentView()).getChildAt(1);
        ((com.ixveria.smkf_tech.views.WheelView.WheelView) wheels.getChildAt(0)).setCurrentItem(index);
        // The popup's confirm button is found by its text.
        withText(popup.getContentView(), "确定").performClick();
    }

    /** Opens the department picker from step 2 and takes the first division's row with this name. */
    private static void chooseDepartment(AlterUserMessagesActivity form, String name) throws Exception {
        tap(form, R.id.user_text_depname_lay2);
        // Opens the picker started with the department request code from the form's recorded
        // start.
        com.ixveria.smkf_tech.activities.DoctorDepActivity picker = HospitalTest.open(form, com.ixveria.smkf_tech.activities.DoctorDepActivity.class,
                AlterUserMgTwoFragment.REQUEST_DEPT);
        // The same start is also recorded in the plain list; removing it keeps later next() calls
        // from seeing it.
        shadowOf(form).getNextStartedActivity(); // the same start, as the plain list records it
        // Taps the named row in the first division's list; the picker then sets its result.
        HospitalTest.tapRow(picker.findViewById(R.id.doctor_dep_listview_two), 0, name);
        Harness.assertNoIdNames(picker.getWindow().getDecorView());
        // Hands the picker's result code and intent back to the form as the picker's answer.
        shadowOf(form).receiveResult(new Intent(form, com.ixveria.smkf_tech.activities.DoctorDepActivity.class),
                shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    // --- the return-visit reminder (started with the intent the chat screen would build) ---------

    private static void wheels(View root, java.util.List<com.ixveria.smkf_tech.views.WheelView.WheelView> out) {
        // A WheelView is added and not searched further.
        if (root instanceof com.ixveria.smkf_tech.views.WheelView.WheelView) out.add((com.ixveria.smkf_tech.views.WheelView.WheelView) root);
        else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) wheels(((ViewGroup) root).getChildAt(i), out);
        }
    }

    @Test
    public void aReturnVisitIsScheduledWithAReminderTheDayBefore() throws Exception {
        // Full-time doctor 3 sets a return visit, started with the userId extra of the patient.
        MainActivity main = Harness.homeLoaded(Harness.mainScreen(R.id.layoutStethoscope_two, "13800000003"));
        ReturnVisitSettingActivity visit = open(ReturnVisitSettingActivity.class,
                new Intent(main, ReturnVisitSettingActivity.class).putExtra("userId", "101"));
        tap(visit, R.id.submit);
        // Submitting without a time is refused.
        assertEquals("请选择复诊时间", Harness.toast());
        tap(visit, R.id.time);
        android.support.v7.app.AlertDialog picker = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        java.util.List<com.ixveria.smkf_tech.views.WheelView.WheelView> wheels = new java.util.ArrayList<>();
        // Collects the picker's wheels in the order described above.
        wheels(picker.getWindow().getDecorView(), wheels);
        // Moving the year wheel on by one sets the visit a year ahead, well past the day-before
        // reminder.
        wheels.get(0).setCurrentItem(wheels.get(0).getCurrentItem() + 1); // next year
        picker.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        String when = text(top(visit), R.id.time);
        // The reminder is the visit time minus one day, formatted the same way: a visit on the
        // 10th at 09:00 shows a reminder on the 9th at 09:00.
        assertEquals(com.ixveria.smkf_tech.utils.DateTimeUtil.format2String1(
                com.ixveria.smkf_tech.utils.DateTimeUtil.getTimeStamp1(when) - DateUtils.DAY_IN_MILLIS), text(top(visit), R.id.remind_time));
        type(visit, R.id.title_et, "术后复查");
        tap(visit, R.id.submit);
        // The screen closes once the visit has been saved.
        Harness.waitFor(visit::isFinishing);
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(visit).getResultCode());
        // The result carries the new visit's id, used to find it on the server.
        JsonObject saved = find(server.store.person, "visits", "Id", shadowOf(visit).getResultIntent().getIntExtra("VisitId", 0));
        // The visit stores the patient from the userId extra as its customer.
        assertEquals("101", saved.get("CustId").getAsString());
        assertEquals("术后复查", saved.get("Title").getAsString());
    }

    @Test
    public void aReturnVisitLessThanADayAwayIsScheduled() throws Exception {
        MainActivity main = Harness.homeLoaded(Harness.mainScreen(R.id.layoutStethoscope_two, "13800000003"));
        ReturnVisitSettingActivity visit = open(ReturnVisitSettingActivity.class,
                new Intent(main, ReturnVisitSettingActivity.class).putExtra("userId", "101"));
        tap(visit, R.id.time);
        android.support.v7.app.AlertDialog picker = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        java.util.List<com.ixveria.smkf_tech.views.WheelView.WheelView> wheels = new java.util.ArrayList<>();
        wheels(picker.getWindow().getDecorView(), wheels);
        // Two hours from now, so the reminder a day earlier would already be in the past.
        java.util.Calendar in2Hours = java.util.Calendar.getInstance();
        in2Hours.add(java.util.Calendar.HOUR_OF_DAY, 2);
        // The year wheel starts at 1900, so its index is year minus 1900; a year of 2030 would be
        // index 130.
        wheels.get(0).setCurrentItem(in2Hours.get(java.util.Calendar.YEAR) - 1900);
        // Calendar months are 0-based, which matches the month wheel's indices.
        wheels.get(1).setCurrentItem(in2Hours.get(java.util.Calendar.MONTH));
        // The day wheel starts at day 1, so day 15 is index 14.
        wheels.get(2).setCurrentItem(in2Hours.get(java.util.Calendar.DAY_OF_MONTH) - 1);
        // Hour and minute wheels start at 0, so their values are used as indices directly.
        wheels.get(3).setCurrentItem(in2Hours.get(java.util.Calendar.HOUR_OF_DAY));
        wheels.get(4).setCurrentItem(in2Hours.get(java.util.Calendar.MINUTE));
        picker.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        type(visit, R.id.title_et, "拆线");
        // Saving must still succeed when the reminder time has already passed.
        tap(visit, R.id.submit);
        Harness.waitFor(visit::isFinishing);
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(visit).getResultCode());
        JsonObject saved = find(server.store.person, "visits", "Id", shadowOf(visit).getResultIntent().getIntExtra("VisitId", 0));
        // The saved visit is found by the id in the screen's result.
        assertEquals("拆线", saved.get("Title").getAsString());
    }
}
