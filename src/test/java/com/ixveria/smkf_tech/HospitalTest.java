/*
 * Robolectric tests that drive the doctor app's hospital screens (address book, patient transfer,
 * expert search, discussion groups and referral booking) against the ApiServer from Harness, then
 * check what the server's store holds. Each test builds its activities with Robolectric and works
 * them through Harness taps and typing. When one screen starts another for a result, `open` checks
 * the captured intent and builds the started activity from it. The test then returns that
 * activity's result by hand with receiveResult, because Robolectric delivers no results between
 * these built activities. The helpers at the end find views by text and compute colour contrast
 * from the pictures behind labels.
 */
package com.ixveria.smkf_tech;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixveria.smkf_tech.activities.DoctorAppointActivity;
import com.ixveria.smkf_tech.activities.DoctorDepActivity;
import com.ixveria.smkf_tech.activities.DoctorListChooseActivity;
import com.ixveria.smkf_tech.activities.GroupCreateActivity;
import com.ixveria.smkf_tech.activities.GroupNameActivity;
import com.ixveria.smkf_tech.activities.GroupSettingActivity;
import com.ixveria.smkf_tech.ronglianyun.ChattingGroupActivity;
import com.ixveria.smkf_tech.ronglianyun.view.SDKCoreHelper;
import com.yuntongxun.ecsdk.ECDevice;
import android.widget.ExpandableListView;
import android.widget.GridView;
import com.ixveria.smkf_tech.activities.TransferActivity;
import com.ixveria.smkf_tech.activities.SearchDoctorActivity;
import com.ixveria.smkf_tech.fragments.HospitalCommunicationFragment;
import com.ixveria.smkf_tech.fragments.TransferFragment;
import com.ixveria.smkf_tech.fragments.appointment.SelecteAppoTimeFragment;
import com.ixveria.smkf_tech.fragments.group.GroupSettingFragment;
import com.ixveria.smkf_tech.activities.SelecteDoctorServiceTimeActivity;
import org.robolectric.shadows.ShadowToast;
import com.ixveria.smkf_tech.pulltorefresh.PullToRefreshListView;
import com.ixveria.smkf_tech.ronglianyun.ChattingActivity;
import com.google.gson.JsonObject;
import android.widget.ListView;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The hospital address book, patient transfer, referral booking and discussion groups. */
@RunWith(RobolectricTestRunner.class)
public class HospitalTest {

    /**
     * Set by start before each test; tests read server.store.hospital (GroupChats, Bookings),
     * server.store.chats (messages) and server.store.calls, and one test appends a group to
     * GroupChats directly.
     */
    private ApiServer server;

    @Before
    public void start() throws Exception {
        // Runs before every test, so each test talks to the server Harness.server() returns at
        // that moment.
        server = Harness.server();
    }

    /** The doctor's main screen on the hospital communication tab. */
    private static MainActivity hospitalTab() throws Exception {
        // The same account and layout id are used by transferScreen and bookingScreen, so every
        // screen opened from them belongs to the same signed-in doctor.
        MainActivity main = Harness.homeLoaded(Harness.mainScreen(R.id.layoutStethoscope_two, "13800000003"));
        // The hospital communication tab is what holds the address book, the group button and the
        // group chat list used below.
        Harness.tap(main, R.id.layout_act_main_myconsulation_rl_president);
        return main;
    }

    /** The shown text view under root with exactly this text, or null. */
    static TextView withText(View root, String text) {
        // Only a shown view matches, meaning the view and all its ancestors are visible and
        // attached. A row inside a collapsed or hidden part of the screen is therefore never
        // returned, even if its text is equal.
        if (root instanceof TextView && root.isShown() && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        // Depth-first search in child order: when two shown views carry the same text, the one
        // reached first in the tree wins.
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Waits for the text on the activity's screen and taps the row that holds it. */
    static void tapText(Activity activity, String text) throws InterruptedException {
        View root = activity.getWindow().getDecorView();
        // The text may appear only after a server answer, so the search is repeated until it
        // succeeds.
        Harness.waitFor(() -> withText(root, text) != null);
        // Searched again because the wait keeps no result. The loop on the next line then climbs
        // the parents until it reaches the view that holds the click listener, which is usually
        // the row rather than the label.
        View row = withText(root, text);
        while (!row.hasOnClickListeners()) row = (View) row.getParent();
        // Runs the main-looper tasks due within the next second before the click, so work posted
        // while the list was being built has finished.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        row.performClick();
        // Drains what the click posted, so a started activity or an opened dialog is recorded
        // before the caller looks for it.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void theAddressBookOpensAChatWithTheTappedColleague() throws Exception {
        // Two departments are expanded in turn below, and each one's listed colleague is tapped.
        MainActivity main = hospitalTab();
        Harness.tap(main, R.id.mail);
        tapText(main, "康复科 (2人)"); // the doctor himself is not listed
        tapText(main, "孙治疗师");
        // Robolectric records the started intent instead of launching it; the intent is checked
        // and then built into a real chat by chatTitle.
        Intent chat = shadowOf(main).getNextStartedActivity();
        assertEquals(ChattingActivity.class.getName(), chat.getComponent().getClassName());
        // The colleague's staff id travels as a string, while ishospital and receivetype mark the
        // chat as a hospital one; a plain colleague gets receivetype 2 and a leader gets 1.
        assertEquals("202", chat.getStringExtra("userId"));
        assertTrue(chat.getBooleanExtra("ishospital", false));
        assertEquals(2, chat.getIntExtra("receivetype", 0));
        // The title comes from a real ChattingActivity built from this intent, so it checks what
        // the chat shows, not just the extras.
        assertEquals("孙治疗师", chatTitle(chat));

        tapText(main, "院领导 (1人)");
        tapText(main, "陈院长");
        chat = shadowOf(main).getNextStartedActivity();
        assertEquals("101", chat.getStringExtra("userId"));
        assertEquals(1, chat.getIntExtra("receivetype", 0)); // leaders are talked to as managers
        assertEquals("陈院长", chatTitle(chat));
    }

    /** The title of the chat the intent opens, once the server has named the person. */
    private static String chatTitle(Intent intent) throws InterruptedException {
        // setup() runs create, start and resume, so the chat begins loading as soon as it is
        // built.
        org.robolectric.android.controller.ActivityController<ChattingActivity> c = Robolectric.buildActivity(ChattingActivity.class, intent).setup();
        // Waits until the history list exists or the activity is closing, whichever comes first,
        // so a chat that gives up still lets the title be read.
        Harness.waitFor(() -> c.get().findViewById(R.id.chatting_history_lv) != null || c.get().isFinishing());
        String title = ((TextView) c.get().findViewById(R.id.txv_common_title_content)).getText().toString();
        // Tears the chat down so it keeps no listener or pending work into the next step of the
        // test.
        c.pause().stop().destroy();
        return title;
    }

    /** The transfer screen, opened the way the chat's transfer button opens it (patient's name). */
    private static TransferActivity transferScreen() throws Exception {
        // The main screen is loaded first and only serves as the Context of the intent; the
        // transfer screen itself is built directly.
        MainActivity main = Harness.homeLoaded(Harness.mainScreen(R.id.layoutStethoscope_two, "13800000003"));
        // The UserName extra is the patient's name, which the confirm dialog uses as its title
        // after the word 发送给.
        return Robolectric.buildActivity(TransferActivity.class,
                new Intent(main, TransferActivity.class).putExtra("UserName", "王患者")).setup().get();
    }

    @Test
    public void aPatientIsTransferredToTheExpertConfirmedInTheDialog() throws Exception {
        TransferActivity transfer = transferScreen();
        // Expanding a department and tapping its expert opens the confirm dialog read just below.
        tapText(transfer, "神经内科 (1人)");
        tapText(transfer, "周主任");
        android.app.Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("发送给王患者", ((TextView) confirm.findViewById(R.id.title)).getText().toString());
        // Confirming closes the transfer screen with RESULT_OK and an intent that describes the
        // chosen expert.
        confirm.findViewById(R.id.ok).performClick();
        assertTrue(transfer.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(transfer).getResultCode());
        Intent expert = shadowOf(transfer).getResultIntent();
        // TechId is the expert's staff id, TechName/PostName/DepName describe the expert, and
        // OldDocName is the name of the signed-in doctor who hands the patient over.
        assertEquals(203, expert.getIntExtra("TechId", 0));
        assertEquals("周主任", expert.getStringExtra("TechName"));
        assertEquals("主任医师", expert.getStringExtra("PostName"));
        assertEquals("神经内科", expert.getStringExtra("DepName"));
        assertEquals("张医生", expert.getStringExtra("OldDocName"));
        assertEquals(2, expert.getIntExtra("OTechCd", 0)); // the department's kind
    }

    /** The group with this id in the server's store, or null. */
    private JsonObject group(int id) {
        // Scans the store's GroupChats array linearly and returns the first entry whose Id
        // matches, or null once the group is gone, as after a dismissal.
        for (com.google.gson.JsonElement g : server.store.hospital.getAsJsonArray("GroupChats")) {
            if (g.getAsJsonObject().get("Id").getAsInt() == id) return g.getAsJsonObject();
        }
        return null;
    }

    /**
     * Joins the StaffId values of the group's members with commas in stored order, for example
     * "3,201". The group must exist, because group(id) is dereferenced directly.
     */
    private String members(int id) {
        StringBuilder out = new StringBuilder();
        for (com.google.gson.JsonElement m : group(id).getAsJsonArray("Members")) {
            out.append(out.length() == 0 ? "" : ",").append(m.getAsJsonObject().get("StaffId").getAsInt());
        }
        return out.toString();
    }

    /** Names the group on the name screen the given screen opened. */
    private static void name(Activity from, String name) throws InterruptedException {
        // Waits for the given screen to start GroupNameActivity for result with request code 6,
        // and builds it.
        GroupNameActivity naming = open(from, GroupNameActivity.class, 6);
        Harness.type(naming, R.id.et_name, name);
        // R.id.other is the confirm action on the name screen, which finishes it with the typed
        // name as its result.
        Harness.tap(naming, R.id.other);
        Harness.waitFor(naming::isFinishing);
        // Hands the name screen's code and intent to the screen that opened it, just as the
        // platform would on return.
        shadowOf(from).receiveResult(new Intent(from, GroupNameActivity.class), shadowOf(naming).getResultCode(), shadowOf(naming).getResultIntent());
    }

    /** The settings of a group, opened the way the group chat's menu opens them. */
    private static GroupSettingActivity settings(Activity from, int groupId) throws InterruptedException {
        // Built directly with a GroupId extra rather than through a tap, so any group in the store
        // can be opened by id.
        GroupSettingActivity settings = Robolectric.buildActivity(GroupSettingActivity.class,
                new Intent(from, GroupSettingActivity.class).putExtra("GroupId", groupId)).setup().get();
        // The member grid gets its adapter only once the members have loaded, so callers can count
        // its tiles right after this returns.
        Harness.waitFor(() -> ((GridView) settings.findViewById(R.id.myGridView)).getAdapter() != null);
        return settings;
    }

    /** Confirms the dialog the last tap opened. */
    private static void confirm() {
        // Takes the newest dialog, so it must be called before anything else opens a dialog after
        // the tap it confirms.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        // Runs the work the confirm button posted, such as the server request for leaving or
        // removing.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void aGroupIsCreatedNamedAndRenamedAndItsCreatorRemovesAMember() throws Exception {
        MainActivity main = hospitalTab();
        // Group screens are used only after the chat connection reports success, so that the group
        // calls have a live connection behind them.
        Harness.waitFor(() -> SDKCoreHelper.getConnectState() == ECDevice.ECConnectState.CONNECT_SUCCESS);
        Harness.tap(main, R.id.group_layout);
        // The create screen is started with plain startActivity, so the test reads it from the
        // started activities rather than through open.
        Intent started = shadowOf(main).getNextStartedActivity();
        GroupCreateActivity create = Robolectric.buildActivity(GroupCreateActivity.class, started).setup().get();
        ExpandableListView tree = create.findViewById(R.id.expandableListView);
        // Waits for all three department groups of the tree to arrive from the server.
        Harness.waitFor(() -> tree.getExpandableListAdapter().getGroupCount() == 3);
        assertEquals("康复科", tree.getExpandableListAdapter().getGroup(1) instanceof com.ixveria.smkf_tech.beans.TransferGroupBean
                ? ((com.ixveria.smkf_tech.beans.TransferGroupBean) tree.getExpandableListAdapter().getGroup(1)).DepartName : null);
        // A null view at flat position 1 expands department 1; its children load only after that.
        tree.performItemClick(null, 1, 0); // opens the department
        Harness.waitFor(() -> tree.getExpandableListAdapter().getChildrenCount(1) == 2);
        // The child's flat position is derived because expanding the group has moved every row
        // below it.
        tree.performItemClick(null, tree.getFlatListPosition(ExpandableListView.getPackedPositionForChild(1, 0)), 0); // 刘主任
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The finish button counts the ticked people, so one pick reads 完成（1）.
        assertEquals("完成（1）", ((TextView) create.findViewById(R.id.other)).getText().toString());
        // R.id.group_layout on the create screen opens the name screen for result.
        Harness.tap(create, R.id.group_layout);
        name(create, "康复讨论");
        assertEquals("康复讨论", ((TextView) create.findViewById(R.id.group_name)).getText().toString());

        // Finishing creates the group on the server, closes the create screen and starts a
        // ChattingGroupActivity with the new group's id in groupchatid.
        Harness.tap(create, R.id.other);
        Harness.waitFor(create::isFinishing);
        Intent chat = shadowOf(create).getNextStartedActivity();
        assertEquals(ChattingGroupActivity.class.getName(), chat.getComponent().getClassName());
        int id = chat.getIntExtra("groupchatid", 0);
        assertEquals("康复讨论", group(id).get("Name").getAsString());
        // The creator's staff id 3 comes first in the stored members, then the one picked person.
        assertEquals("3,201", members(id));
        tapText(main, "康复讨论"); // on the chat list, and its messages are reported
        ChattingGroupActivity opened = Robolectric.buildActivity(ChattingGroupActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        Harness.waitFor(() -> opened.findViewById(R.id.chatting_content_et) != null);
        Harness.type(opened, R.id.chatting_content_et, "明天查房");
        Harness.tap(opened, R.id.chatting_send_btn);
        // Sending one message must put exactly one entry into the store's message list, tagged
        // with the new group's id.
        Harness.waitFor(() -> server.store.chats.getAsJsonArray("messages").size() == 1);
        assertEquals(id, server.store.chats.getAsJsonArray("messages").get(0).getAsJsonObject().get("GroupId").getAsInt());
        opened.finish();

        // Opening settings from main, not from the chat, checks that the id alone is enough to
        // load the group.
        GroupSettingActivity settings = settings(main, id);
        GridView grid = settings.findViewById(R.id.myGridView);
        assertEquals(3, grid.getAdapter().getCount()); // the two members and the invite tile
        // The creator's exit button reads 解散讨论组 (dismiss); a member who did not create the group
        // sees 退出讨论组 instead, as the test below checks.
        assertEquals("解散讨论组", ((TextView) settings.findViewById(R.id.exit)).getText().toString());
        Harness.tap(settings, R.id.group_layout);
        // Renaming from settings updates both the stored group and the name shown on the settings
        // screen.
        name(settings, "康复病例讨论");
        assertEquals("康复病例讨论", group(id).get("Name").getAsString());
        assertEquals("康复病例讨论", ((TextView) settings.findViewById(R.id.group_name)).getText().toString());

        // Grid tile 1 is the second member; tapping it asks for confirmation before the removal.
        grid.performItemClick(null, 1, 0); // 刘主任
        confirm();
        // Waits until the grid shows one member plus the invite tile, then checks that only the
        // creator is left in the store.
        Harness.waitFor(() -> grid.getAdapter().getCount() == 2);
        assertEquals("3", members(id));
    }

    @Test
    public void aListedGroupIsRenamedAndLeftFromItsChat() throws Exception {
        MainActivity main = hospitalTab();
        Harness.waitFor(() -> SDKCoreHelper.getConnectState() == ECDevice.ECConnectState.CONNECT_SUCCESS);
        tapText(main, "康复科讨论组");
        ChattingGroupActivity chat = Robolectric.buildActivity(ChattingGroupActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // The title's right-hand button is the chat's menu into group settings.
        Harness.waitFor(() -> chat.findViewById(R.id.tv_common_title_right) != null);
        Harness.tap(chat, R.id.tv_common_title_right);
        // The settings screen must be started for result from the chat with request code 0x301.
        GroupSettingActivity settings = open(chat, GroupSettingActivity.class, 0x301);
        Harness.waitFor(() -> ((GridView) settings.findViewById(R.id.myGridView)).getAdapter() != null);
        Harness.tap(settings, R.id.group_layout);
        name(settings, "康复科病例讨论");
        assertEquals("康复科病例讨论", group(301).get("Name").getAsString());
        // Leaving removes only the signed-in doctor, so the two other members stay in stored
        // order.
        Harness.tap(settings, R.id.exit);
        confirm();
        Harness.waitFor(settings::isFinishing);
        assertEquals("101,201", members(301));
        // The chat is finished by hand, since the test never hands the settings result back to it.
        chat.finish();
    }

    @Test
    public void aMemberWhoDidNotCreateTheGroupLeavesIt() throws Exception {
        MainActivity main = hospitalTab();
        Harness.waitFor(() -> SDKCoreHelper.getConnectState() == ECDevice.ECConnectState.CONNECT_SUCCESS);
        // Group 1 is one the signed-in doctor belongs to but did not create.
        GroupSettingActivity settings = settings(main, 1);
        GridView grid = settings.findViewById(R.id.myGridView);
        // Three members plus the invite tile.
        assertEquals(4, grid.getAdapter().getCount());
        assertEquals("退出讨论组", ((TextView) settings.findViewById(R.id.exit)).getText().toString());
        Harness.tap(settings, R.id.exit);
        confirm();
        Harness.waitFor(settings::isFinishing);
        // The result intent carries finish=true for the screen that opened settings.
        assertTrue(shadowOf(settings).getResultIntent().getBooleanExtra("finish", false));
        assertEquals("101,203", members(1));
    }

    @Test
    public void anExpertFoundBySearchIsHandedBackThroughTheTransferScreen() throws Exception {
        TransferActivity transfer = transferScreen();
        // Tapping the search field starts SearchDoctorActivity for result under TransferFragment's
        // search request code.
        Harness.tap(transfer, R.id.edt_fragment_search_content);
        SearchDoctorActivity search = open(transfer, SearchDoctorActivity.class, TransferFragment.REQUEST_CODE_SEARCH);
        ListView results = search.findViewById(R.id.listView);
        // A query that only matches leaders must show the no-result view, because leaders are not
        // offered as transfer targets.
        Harness.type(search, R.id.et_search_content, "院长"); // leaders are no transfer target
        Harness.waitFor(() -> search.findViewById(R.id.rl_noresult).isShown());
        Harness.type(search, R.id.et_search_content, "周");
        // The first result row must show the searched expert before it is tapped.
        tapRow(results, 0, "周主任");
        android.app.Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("发送给王患者", ((TextView) confirm.findViewById(R.id.title)).getText().toString());
        confirm.findViewById(R.id.ok).performClick();
        assertTrue(search.isFinishing());
        // The search result is handed back to the transfer screen, which must then finish with its
        // own RESULT_OK and the same expert's TechId.
        shadowOf(transfer).receiveResult(new Intent(transfer, SearchDoctorActivity.class), shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        assertTrue(transfer.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(transfer).getResultCode());
        assertEquals(203, shadowOf(transfer).getResultIntent().getIntExtra("TechId", 0));
    }

    @Test
    public void theServiceTimePickerOffersTheDoctorsSlotsOfTheComingDaysAndAnotherDateEmptiesThePickedTime() throws Exception {
        DoctorAppointActivity booking = bookingScreen();
        Harness.tap(booking, R.id.appo_time);
        // Tapping the time field starts the time picker for result with request code 5.
        SelecteDoctorServiceTimeActivity times = open(booking, SelecteDoctorServiceTimeActivity.class, 5);
        GridView grid = times.findViewById(R.id.gridview);
        Harness.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
        ViewGroup days = times.findViewById(R.id.containerLayout);
        // Seven day buttons: three past days, today and three coming days.
        assertEquals(7, days.getChildCount());
        days.getChildAt(4).performClick(); // tomorrow, after the last three days and today
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Half-hour slots from 08:00 to 20:00 inclusive: (20 − 8) × 2 + 1 = 25.
        assertEquals(25, grid.getAdapter().getCount()); // 08:00 to 20:00, every half hour
        // Position 0 is the first slot, 08:00, and picking it closes the picker at once.
        grid.performItemClick(null, 0, 0);
        assertTrue(times.isFinishing());
        assertEquals(SelecteAppoTimeFragment.RESULT_CODE, shadowOf(times).getResultCode());
        // The expected result is tomorrow at 08:00 local time as epoch milliseconds, which is how
        // the picker returns the serviceTime extra.
        long tomorrowAt8 = java.time.LocalDate.now().plusDays(1).atTime(8, 0)
                .atZone(java.time.ZoneId.systemDefault()).toInstant().toEpochMilli();
        assertEquals(tomorrowAt8, shadowOf(times).getResultIntent().getLongExtra("serviceTime", 0));
        shadowOf(booking).receiveResult(new Intent(booking, SelecteDoctorServiceTimeActivity.class), shadowOf(times).getResultCode(), shadowOf(times).getResultIntent());
        // The booking screen shows only the time of day; the date field holds the day.
        assertEquals("08:00", ((TextView) booking.findViewById(R.id.appo_time)).getText().toString());
        Harness.tap(booking, R.id.appo_date);
        ShadowDialog.getLatestDialog().findViewById(R.id.date_Button).performClick(); // today: the slot was tomorrow's
        // Choosing a different date clears the picked time, because the slot belonged to another
        // day.
        assertEquals("", ((TextView) booking.findViewById(R.id.appo_time)).getText().toString());
    }

    @Test
    public void theBookingAsksForTheDepartmentThenTheDoctorAndSendsNothingBefore() throws Exception {
        DoctorAppointActivity booking = bookingScreen();
        // The doctor picker is refused with a toast until a department is chosen, and no screen is
        // started.
        Harness.tap(booking, R.id.hos_doc_tv);
        assertEquals("请选择就诊科室", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(booking).getNextStartedActivity());
        // Submitting is refused for the same reason before any request is sent.
        Harness.tap(booking, R.id.free_consult_Button);
        assertEquals("请选择就诊科室", ShadowToast.getTextOfLatestToast());

        Harness.tap(booking, R.id.hos_dep_tv);
        // The department picker is started for result with request code 99.
        DoctorDepActivity departments = open(booking, DoctorDepActivity.class, 99);
        tapRow(departments.findViewById(R.id.doctor_dep_listview_two), 0, "神经内科"); // the first division is open
        shadowOf(booking).receiveResult(new Intent(booking, DoctorDepActivity.class), shadowOf(departments).getResultCode(), shadowOf(departments).getResultIntent());
        Harness.tap(booking, R.id.free_consult_Button);
        // With a department but no doctor, the booking is still refused, this time asking for the
        // doctor.
        assertEquals("请选择预约医生", ShadowToast.getTextOfLatestToast());
        // store.calls records the request paths the server has received, so the booking endpoint
        // must not appear there and no booking may be stored.
        assertTrue(!server.store.calls.contains("/api/technician/AddReferBookingInfo"));
        assertEquals(0, server.store.hospital.getAsJsonArray("Bookings").size());
    }

    @Test
    public void theCreatorInvitesOnlyNonMembersSwitchesRemindersAndDismissesTheGroup() throws Exception {
        MainActivity main = hospitalTab();
        Harness.waitFor(() -> SDKCoreHelper.getConnectState() == ECDevice.ECConnectState.CONNECT_SUCCESS);
        JsonObject mine = new JsonObject(); // made by this doctor with 刘主任
        // The group is written straight into the store with the signed-in doctor's id 3 as
        // CreateId, an empty name and both members' reminders on.
        mine.addProperty("Id", 2);
        mine.addProperty("Name", "");
        mine.addProperty("VoipGroupName", "g90000002");
        mine.addProperty("HospId", 1);
        mine.addProperty("CreateId", 3);
        mine.addProperty("CreateCd", 2);
        mine.add("Members", com.google.gson.JsonParser.parseString("[{\"StaffId\":3,\"PushFlag\":1},{\"StaffId\":201,\"PushFlag\":1}]"));
        server.store.hospital.getAsJsonArray("GroupChats").add(mine);
        GroupSettingActivity settings = settings(main, 2);
        GridView grid = settings.findViewById(R.id.myGridView);
        // An empty group name is shown as the placeholder 未命名.
        assertEquals("未命名", ((TextView) settings.findViewById(R.id.group_name)).getText().toString());

        android.widget.CheckBox reminders = settings.findViewById(R.id.checkBox_auto_onoff);
        // PushFlag 1 for the doctor's own member entry shows the reminder box as checked.
        assertTrue(reminders.isChecked());
        Harness.tap(settings, R.id.checkBox_auto_onoff);
        // Tapping the box must change the doctor's stored PushFlag, the first member entry, to 0.
        Harness.waitFor(() -> group(2).getAsJsonArray("Members").get(0).getAsJsonObject().get("PushFlag").getAsInt() == 0
                && !ShadowDialog.getLatestDialog().isShowing()); // the loading dialog closes on the answer
        assertTrue(!reminders.isChecked());

        grid.performItemClick(null, 2, 0); // the invite tile
        // The invite tile reuses the create screen, started for result under
        // GroupSettingFragment's modify request code.
        GroupCreateActivity invite = open(settings, GroupCreateActivity.class, GroupSettingFragment.REQUEST_CODE_GROUP_MODIFY);
        ExpandableListView tree = invite.findViewById(R.id.expandableListView);
        Harness.waitFor(() -> tree.getExpandableListAdapter().getGroupCount() == 3);
        // The department header counts picked over offered people, so 0/1 means one non-member is
        // offered and none is picked yet.
        assertEquals("0/1", countOf(tree, 1)); // 刘主任 is in already: only 孙治疗师 is offered
        tree.performItemClick(null, 1, 0);
        Harness.waitFor(() -> tree.getExpandableListAdapter().getChildrenCount(1) == 1);
        // The only offered child is ticked; its flat position is derived after expansion, as in
        // the creation test.
        tree.performItemClick(null, tree.getFlatListPosition(ExpandableListView.getPackedPositionForChild(1, 0)), 0);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Harness.tap(invite, R.id.other);
        Harness.waitFor(invite::isFinishing);
        // Handing the invite result back makes settings add the person and refresh the grid.
        shadowOf(settings).receiveResult(new Intent(settings, GroupCreateActivity.class), shadowOf(invite).getResultCode(), shadowOf(invite).getResultIntent());
        // The new member is appended after the existing two.
        assertEquals("3,201,202", members(2));
        // Three members plus the invite tile.
        assertEquals(4, grid.getAdapter().getCount());

        Harness.tap(settings, R.id.exit);
        confirm();
        Harness.waitFor(settings::isFinishing);
        // Dismissing deletes the whole group from the store, not just the creator's membership.
        assertEquals(null, group(2));
        assertTrue(shadowOf(settings).getResultIntent().getBooleanExtra("finish", false));
    }

    private static String countOf(ExpandableListView tree, int group) {
        // Builds a fresh header view for the group with no view to reuse, so the label reflects
        // the adapter's current data.
        View row = tree.getExpandableListAdapter().getGroupView(group, false, null, tree);
        return ((TextView) row.findViewById(R.id.group_create_count)).getText().toString();
    }

    /** Runs the activity a screen started for a result, lets the test act on it and hands its result back. */
    static <T extends Activity> T open(Activity from, Class<T> type, int requestCode) throws InterruptedException {
        // Waits until the screen has started something for result, since the start may follow a
        // server answer.
        Harness.waitFor(() -> shadowOf(from).peekNextStartedActivityForResult() != null);
        org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        // Only the class and the low 16 bits of the request code are checked; the extras are left
        // to each test.
        assertEquals(type.getName(), started.intent.getComponent().getClassName());
        assertEquals(requestCode, started.requestCode & 0xffff); // a fragment's request carries its index above
        // Built from the captured intent, so the new activity sees exactly the extras the caller
        // sent.
        return Robolectric.buildActivity(type, started.intent).setup().get();
    }

    /** Taps row position of a list once the row holds the text. */
    static void tapRow(ListView list, int position, String text) throws InterruptedException {
        // The row is built from the adapter with no view to reuse, so the check follows the
        // adapter's data, not a row already on screen; the position must exist and its row must
        // hold the text.
        Harness.waitFor(() -> list.getAdapter() != null && list.getCount() > position
                && rowHolds(list.getAdapter().getView(position, null, list), text));
        // Lets pending main-looper work finish before the click, as tapText does.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        // A null view is passed, so the list's item listener gets the position and the adapter's
        // id but no row view.
        list.performItemClick(null, position, list.getItemIdAtPosition(position));
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** The booking screen, opened the way the chat's referral button opens it. */
    private static DoctorAppointActivity bookingScreen() throws Exception {
        MainActivity main = Harness.homeLoaded(Harness.mainScreen(R.id.layoutStethoscope_two, "13800000003"));
        // Built without extras, unlike the chat's referral which passes its own intent.
        return Robolectric.buildActivity(DoctorAppointActivity.class, new Intent(main, DoctorAppointActivity.class)).setup().get();
    }

    @Test
    public void aReferralIsBookedWithADepartmentADoctorAndTheDoctorsPickedTime() throws Exception {
        DoctorAppointActivity booking = bookingScreen();
        // The booking screen fills in the doctor's hospital by itself.
        assertEquals("康复医院", ((TextView) booking.findViewById(R.id.hospital_tv)).getText().toString());

        // The department list is the only way to a department, so the test waits for it before
        // tapping row 0.
        DoctorDepActivity departments = rehabilitationDivision(booking);
        assertTrue(departments.findViewById(R.id.doctor_dep_listview_two).isShown()); // the only way to a department
        tapRow(departments.findViewById(R.id.doctor_dep_listview_two), 0, "康复科");
        shadowOf(booking).receiveResult(new Intent(booking, DoctorDepActivity.class), shadowOf(departments).getResultCode(), shadowOf(departments).getResultIntent());
        // The department's name replaces the prompt in the department field once the result comes
        // back.
        assertEquals("康复科", ((TextView) booking.findViewById(R.id.hos_dep_tv)).getText().toString());

        Harness.tap(booking, R.id.hos_doc_tv);
        // The doctor list is started for result with request code 88.
        DoctorListChooseActivity doctors = open(booking, DoctorListChooseActivity.class, 88);
        // The real ListView sits inside the pull-to-refresh wrapper, and its count includes header
        // rows.
        ListView list = ((PullToRefreshListView) doctors.findViewById(R.id.retion_hospital_listview)).getRefreshableView();
        Harness.waitFor(() -> list.getCount() > 1);
        Harness.assertNoIdNames(doctors.getWindow().getDecorView());
        // rowOf finds the position of the doctor's row (headers counted), and tapRow waits until
        // that row is built before tapping it.
        tapRow(list, rowOf(list, "刘主任"), "刘主任");
        assertEquals(-1, rowOf(list, "周主任")); // only the chosen department
        shadowOf(booking).receiveResult(new Intent(booking, DoctorListChooseActivity.class), shadowOf(doctors).getResultCode(), shadowOf(doctors).getResultIntent());
        assertEquals("刘主任", ((TextView) booking.findViewById(R.id.hos_doc_tv)).getText().toString());

        Harness.type(booking, R.id.appo_name, "王患者");
        Harness.type(booking, R.id.appo_tel, "13900000009");
        Harness.type(booking, R.id.appo_id_card, "110101199001011234");
        Harness.tap(booking, R.id.appo_date);
        ShadowDialog.getLatestDialog().findViewById(R.id.date_Button).performClick(); // today is chosen
        // Formatted in the default locale and zone, like the date field the screen fills in.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        assertEquals(today, ((TextView) booking.findViewById(R.id.appo_date)).getText().toString());
        Harness.tap(booking, R.id.appo_time);
        SelecteDoctorServiceTimeActivity times = open(booking, SelecteDoctorServiceTimeActivity.class, 5);
        // The picker is given the chosen doctor's staff id, so it shows that doctor's slots.
        assertEquals(201, times.getIntent().getIntExtra("technicianId", 0)); // the chosen doctor's slots
        GridView grid = times.findViewById(R.id.gridview);
        Harness.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
        ((ViewGroup) times.findViewById(R.id.containerLayout)).getChildAt(4).performClick(); // tomorrow
        // Day 4 (tomorrow) was clicked on the previous line; idling lets the grid reload for that
        // day.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Position 2 is 09:00: 08:00, 08:30, 09:00.
        grid.performItemClick(null, 2, 2); // 09:00
        shadowOf(booking).receiveResult(new Intent(booking, SelecteDoctorServiceTimeActivity.class), shadowOf(times).getResultCode(), shadowOf(times).getResultIntent());
        assertEquals("09:00", ((TextView) booking.findViewById(R.id.appo_time)).getText().toString());
        java.time.LocalDateTime tomorrowAt9 = java.time.LocalDate.now().plusDays(1).atTime(9, 0);
        // Picking a slot on another day also moves the date field to that day.
        assertEquals(tomorrowAt9.toLocalDate().toString(), ((TextView) booking.findViewById(R.id.appo_date)).getText().toString());

        Harness.tap(booking, R.id.free_consult_Button);
        Harness.waitFor(booking::isFinishing);
        // The booking closes with RESULT_OK and a card intent carrying the new order's id and the
        // doctor's and hospital's names.
        Intent card = shadowOf(booking).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(booking).getResultCode());
        assertEquals(1, card.getIntExtra("OrderId", 0));
        assertEquals("刘主任", card.getStringExtra("DocName"));
        assertEquals("主任医师", card.getStringExtra("PostName"));
        assertEquals("康复医院", card.getStringExtra("HospName"));
        JsonObject saved = server.store.hospital.getAsJsonArray("Bookings").get(0).getAsJsonObject();
        // DepId 11 is the department picked above and DoctId 201 the doctor, with the patient's
        // name taken from the form.
        assertEquals(11, saved.get("DepId").getAsInt());
        assertEquals(201, saved.get("DoctId").getAsInt());
        assertEquals("王患者", saved.get("MedCardName").getAsString());
        assertEquals(2, saved.get("PayCd").getAsInt()); // paying for himself
        // TreatTime is the picked day and slot as epoch milliseconds in the default zone.
        assertEquals(tomorrowAt9.atZone(java.time.ZoneId.systemDefault()).toInstant().toEpochMilli(), saved.get("TreatTime").getAsLong());
    }

    @Test
    public void aTechniciansReferralFromTheChatShowsHisHospitalsAddressAndDepartments() throws Exception {
        // Signs in with another account and layout, as a technician rather than the doctor used
        // elsewhere.
        MainActivity main = Harness.homeLoaded(Harness.mainScreen(R.id.layoutRecovered, "13800000001"));
        Harness.tap(main, R.id.layout_act_main_myconsulation);
        // Opens a patient's chat from the consultation list.
        tapText(main, "陈阿姨(腰椎)");
        ChattingActivity chat = Robolectric.buildActivity(ChattingActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        Harness.waitFor(() -> chat.findViewById(R.id.chatting_attach_btn) != null);
        // ChatTest.tapPanel taps the attachment panel's referral entry and returns the intent it
        // started for result.
        org.robolectric.shadows.ShadowActivity.IntentForResult referral = ChatTest.tapPanel(chat, "转诊");
        assertEquals(DoctorAppointActivity.class.getName(), referral.intent.getComponent().getClassName());
        // The referral must be started with request code 0x201 in its low 16 bits.
        assertEquals(0x201, referral.requestCode & 0xffff);
        DoctorAppointActivity booking = Robolectric.buildActivity(DoctorAppointActivity.class, referral.intent).setup().get();
        // The address field shows the technician's own hospital address, taken from his account.
        assertEquals("北京市朝阳区康复路1号", ((TextView) booking.findViewById(R.id.add_tv)).getText().toString()); // his hospital's address
        DoctorDepActivity departments = rehabilitationDivision(booking);
        tapRow(departments.findViewById(R.id.doctor_dep_listview_two), 0, "康复科");
        // The department picker returns DepId 11 for the rehabilitation department, the same id
        // the booking test stores.
        assertEquals(11, shadowOf(departments).getResultIntent().getIntExtra("DepId", 0));
        chat.finish();
    }

    @Test
    public void aDayTheCalendarRefusesIsNotTheDayBooked() throws Exception {
        DoctorAppointActivity booking = bookingScreen();
        DoctorDepActivity departments = rehabilitationDivision(booking);
        tapRow(departments.findViewById(R.id.doctor_dep_listview_two), 0, "康复科");
        shadowOf(booking).receiveResult(new Intent(booking, DoctorDepActivity.class), shadowOf(departments).getResultCode(), shadowOf(departments).getResultIntent());
        Harness.tap(booking, R.id.hos_doc_tv);
        DoctorListChooseActivity doctors = open(booking, DoctorListChooseActivity.class, 88);
        ListView list = ((PullToRefreshListView) doctors.findViewById(R.id.retion_hospital_listview)).getRefreshableView();
        Harness.waitFor(() -> list.getCount() > 1);
        tapRow(list, rowOf(list, "刘主任"), "刘主任");
        shadowOf(booking).receiveResult(new Intent(booking, DoctorListChooseActivity.class), shadowOf(doctors).getResultCode(), shadowOf(doctors).getResultIntent());

        Harness.tap(booking, R.id.appo_date);
        // Today is accepted first, so the date field holds a valid day before the refused attempt.
        ShadowDialog.getLatestDialog().findViewById(R.id.date_Button).performClick(); // today
        Harness.tap(booking, R.id.appo_date);
        android.app.Dialog calendar = ShadowDialog.getLatestDialog();
        calendar.findViewById(R.id.iv_left).performClick(); // the same day a month ago
        calendar.findViewById(R.id.date_Button).performClick();
        // A refused day raises this toast and leaves the calendar open.
        Harness.waitFor(() -> "所选日期不可预约".equals(ShadowToast.getTextOfLatestToast()));
        calendar.findViewById(R.id.close_dialog).performClick();
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        // The refused day never reaches the date field, which still reads today.
        assertEquals(today, ((TextView) booking.findViewById(R.id.appo_date)).getText().toString());

        // Submitting without a picked time still books.
        Harness.tap(booking, R.id.free_consult_Button);
        Harness.waitFor(booking::isFinishing);
        JsonObject saved = server.store.hospital.getAsJsonArray("Bookings").get(0).getAsJsonObject();
        // With no time chosen, TreatTime is midnight at the start of today in the default zone.
        assertEquals(java.time.LocalDate.now().atStartOfDay(java.time.ZoneId.systemDefault()).toInstant().toEpochMilli(),
                saved.get("TreatTime").getAsLong());
    }

    /** Opens the booking's department picker and its second division (康复医学部), once the first division's departments have come. */
    private static DoctorDepActivity rehabilitationDivision(DoctorAppointActivity booking) throws InterruptedException {
        // Opens the department picker for result with request code 99, the same code the booking
        // tests use.
        Harness.tap(booking, R.id.hos_dep_tv);
        DoctorDepActivity departments = open(booking, DoctorDepActivity.class, 99);
        ListView second = departments.findViewById(R.id.doctor_dep_listview_two);
        // The right-hand list starts with the first division's departments; waiting for them
        // avoids tapping division 1 while that first answer can still overwrite the list.
        Harness.waitFor(() -> second.getCount() > 0 && rowHolds(second.getAdapter().getView(0, null, second), "神经内科"));
        // Taps division 1 only; the caller's own tapRow waits for that division's departments to
        // replace the list.
        tapRow(departments.findViewById(R.id.dep_list), 1, "康复医学部");
        return departments;
    }

    @Test
    public void theHospitalTabsLabelsTheServiceTimesAndTheChosenDepartmentRead() throws Exception {
        MainActivity main = hospitalTab();
        View decor = main.getWindow().getDecorView();
        // Gives the window a fixed 480×800 size and lays it out, so the tab labels' heights are
        // real pixel numbers.
        decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 480, 800);
        // For example, a 20 px label needs at least 26 px of height inside its padding.
        for (int id : new int[]{R.id.conversation, R.id.mail}) {
            TextView tab = main.findViewById(id);
            // a line needs about 1.3 times the text's size: less and the label is cut off at the bottom
            assertTrue(tab.getHeight() - tab.getTotalPaddingTop() - tab.getTotalPaddingBottom() >= 1.3 * tab.getTextSize());
        }
        // Each tab is chosen in turn and both labels are checked each time, since a chosen and an
        // unchosen label can have different colours.
        for (int chosen : new int[]{R.id.conversation, R.id.mail}) {
            Harness.tap(main, chosen);
            for (int id : new int[]{R.id.conversation, R.id.mail}) {
                TextView tab = main.findViewById(id);
                // 4.5 is the contrast the labels must reach, where 21 would be black on white.
                assertTrue(tab.getText() + " on its tab", contrast(tab.getCurrentTextColor(), backgroundColour(tab)) >= 4.5);
            }
        }
        // Switching tabs must not push entries onto the fragment's child back stack.
        assertEquals(0, main.getSupportFragmentManager().findFragmentByTag(HospitalCommunicationFragment.TAG)
                .getChildFragmentManager().getBackStackEntryCount());

        DoctorAppointActivity booking = Robolectric.buildActivity(DoctorAppointActivity.class, new Intent(main, DoctorAppointActivity.class)).setup().get();
        Harness.tap(booking, R.id.appo_time);
        SelecteDoctorServiceTimeActivity times = open(booking, SelecteDoctorServiceTimeActivity.class, 5);
        GridView grid = times.findViewById(R.id.gridview);
        Harness.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
        // The slot panel's background must be a bitmap, because colourOf reads its colour from the
        // picture.
        assertTrue(times.findViewById(R.id.time_bg_rl).getBackground() instanceof android.graphics.drawable.BitmapDrawable);
        ViewGroup days = times.findViewById(R.id.containerLayout);
        for (int i = 0; i < days.getChildCount(); i++) {
            TextView badge = days.getChildAt(i).findViewById(R.id.txv_day_post); // 号源
            // Only badges that are shown are checked; hidden badges may have no readable
            // background.
            if (badge.isShown()) assertTrue("号源 on its badge", contrast(badge.getCurrentTextColor(), backgroundColour(badge)) >= 4.5);
        }
        // The panel is read from its resource, because the grid's slots are drawn on top of it.
        int panel = colourOf(R.drawable.time_bg); // the grid's panel, as the screen sets it
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // Each slot view is built fresh from the adapter and checked against the panel at the
            // lower threshold of 3.
            TextView slot = grid.getAdapter().getView(i, null, grid).findViewById(R.id.timeTv);
            assertTrue(slot.getText() + " on the panel", contrast(slot.getCurrentTextColor(), panel) >= 3);
        }

        Harness.tap(booking, R.id.hos_dep_tv);
        DoctorDepActivity departments = open(booking, DoctorDepActivity.class, 99);
        ListView divisions = departments.findViewById(R.id.dep_list);
        Harness.waitFor(() -> divisions.getCount() > 0);
        View chosen = divisions.getAdapter().getView(0, null, divisions); // the first division is chosen as it opens
        // The chosen division row is painted with a plain colour, so the ColorDrawable's colour is
        // compared with the row's text.
        int background = ((android.graphics.drawable.ColorDrawable) chosen.findViewById(R.id.department_list_layout).getBackground()).getColor();
        assertTrue(contrast(((TextView) chosen.findViewById(R.id.department_list_adapter_text)).getCurrentTextColor(), background) >= 3);
    }

    /** The colour of a solid placeholder picture, read from its PNG. */
    static int colourOf(int drawable) throws java.io.IOException {
        // Opens the raw PNG bytes from the app's resources, so javax.imageio decodes them on the
        // test JVM.
        try (java.io.InputStream in = org.robolectric.RuntimeEnvironment.getApplication().getResources().openRawResource(drawable)) {
            java.awt.image.BufferedImage image = javax.imageio.ImageIO.read(in);
            // a grey PNG (aapt stores a grey placeholder so) is read in a linear grey space: its sample is the sRGB level
            return image.getType() == java.awt.image.BufferedImage.TYPE_BYTE_GRAY ? 0xFF000000 | image.getRaster().getSample(0, 0, 0) * 0x010101 : image.getRGB(0, 0);
        }
    }

    /** The colour of the placeholder picture the view was given as its background. */
    private static int backgroundColour(View view) throws java.io.IOException {
        // Robolectric's shadow of the drawable records the resource id it was made from; the
        // view's background must have come from a resource.
        return colourOf(shadowOf(view.getBackground()).getCreatedFromResId());
    }

    /** The contrast ratio of two colours (1 to 21), as the web's accessibility guidelines reckon it. */
    static double contrast(int a, int b) {
        // White against black gives (1 + 0.05) / (0 + 0.05) = 21; white against mid grey 0x808080
        // (luminance about 0.216) gives 1.05 / 0.266 ≈ 3.95. The ratio is symmetric in its
        // arguments.
        double la = luminance(a), lb = luminance(b);
        return (Math.max(la, lb) + 0.05) / (Math.min(la, lb) + 0.05);
    }

    private static double luminance(int colour) {
        // Alpha is ignored; each channel is scaled to 0..1, so 0x80 becomes about 0.502.
        double[] c = {(colour >> 16 & 0xff) / 255.0, (colour >> 8 & 0xff) / 255.0, (colour & 0xff) / 255.0};
        // Small channel values are scaled linearly and the rest follow a 2.4 power curve, so 0.502
        // becomes ((0.502 + 0.055) / 1.055)^2.4 ≈ 0.216.
        for (int i = 0; i < 3; i++) c[i] = c[i] <= 0.03928 ? c[i] / 12.92 : Math.pow((c[i] + 0.055) / 1.055, 2.4);
        // Green counts most and blue least; the weights sum to 1, so white gives 1 and black gives
        // 0.
        return 0.2126 * c[0] + 0.7152 * c[1] + 0.0722 * c[2];
    }

    /** The list position (headers counted) of the row showing the text, or -1. */
    static int rowOf(android.widget.AdapterView<?> list, String text) {
        // Rows are built fresh from the adapter with no view to reuse, in position order, and the
        // first matching row wins.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (rowHolds(row, text)) return i;
        }
        return -1;
    }

    private static boolean rowHolds(View row, String text) {
        // Unlike withText, any TextView in the row counts, shown or not, as long as its text is
        // exactly equal.
        if (row instanceof TextView) return text.equals(((TextView) row).getText().toString());
        if (row instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) row).getChildCount(); i++) if (rowHolds(((ViewGroup) row).getChildAt(i), text)) return true;
        }
        return false;
    }
}
