/*
 * Robolectric tests that drive the app's chat features from the main screen: the consultation and
 * hospital chat lists, one-to-one and group chat screens, the "+" panel functions that send cards,
 * picture and voice messages, quick replies, and chat search. Each test gets its server from
 * Harness, logs in with Harness.mainScreen and a phone number, acts on the views, then checks both
 * what the screen shows and the JSON the app reported into server.store. Incoming messages are
 * pushed through ECDevice.receiveMessage, and the main looper is idled so the app's listeners run
 * before the next assertion. Chat controllers passed through opened() are kept in a list and
 * closed by closeChats after every test.
 */
package com.ixveria.smkf_tech;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixveria.smkf_tech.ronglianyun.ChattingActivity;
import com.ixveria.smkf_tech.activities.DoctorAppointActivity;
import com.ixveria.smkf_tech.activities.LoginActivity;
import com.ixveria.smkf_tech.activities.OrderAddImActivity;
import com.ixveria.smkf_tech.activities.SearchGraphicConsultationActivity;
import com.ixveria.smkf_tech.activities.ShortcutReplySetActivity;
import com.ixveria.smkf_tech.ronglianyun.ChattingNewFragment;
import com.ixveria.smkf_tech.ronglianyun.ChattingGroupActivity;
import com.ixveria.smkf_tech.ronglianyun.view.SDKCoreHelper;
import com.jcodecraeer.xrecyclerview.SwipeMenuRecyclerView;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.im.ECTextMessageBody;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import standin.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    /**
     * Set before every test; tests read server.store to check what the app reported (messages,
     * consults, uploads, visits, advices) and change it to alter what the app will load next.
     */
    private ApiServer server;

    /** Chat screens the test opened: closed after it, as a user leaves them, so no chat stays open for the next test. */
    private final List<org.robolectric.android.controller.ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void start() throws Exception {
        // Runs before each test, so every test reads the store of the server Harness returns here
        // rather than one kept from an earlier test.
        server = Harness.server();
    }

    @After
    public void closeChats() {
        // Walks the controllers in the order they were opened. Only activities registered through
        // opened() are closed here; screens built directly with Robolectric.buildActivity, such as
        // the search or picker screens, are left as the test leaves them.
        for (org.robolectric.android.controller.ActivityController<?> c : opened) c.pause().stop().destroy();
    }

    /**
     * Adds the controller to the list closed after the test and returns its activity; callers pass
     * controllers that are already set up, or that they set up themselves, since this does not
     * move the lifecycle.
     */
    private <T extends android.app.Activity> T opened(org.robolectric.android.controller.ActivityController<T> controller) {
        opened.add(controller);
        return controller.get();
    }

    /** Opens a tab of the main screen that shows a chat list and waits for its rows. */
    private static SwipeMenuRecyclerView chatList(MainActivity main, int tab) throws InterruptedException {
        // Every chat tab is looked up by the same recyclerview id from the main activity, so the
        // tab must be tapped first for the lookup to find that tab's list.
        Harness.tap(main, tab);
        SwipeMenuRecyclerView list = main.findViewById(R.id.recyclerview);
        // Returns only once at least one row has been laid out, since rows arrive after the server
        // answers.
        Harness.waitFor(() -> rows(list).size() > 0);
        return list;
    }

    /** The list's rows, top to bottom, laid out on a tall screen so that all show. */
    private static List<View> rows(RecyclerView list) {
        // A fixed 480 by 6000 layout is forced so the RecyclerView creates a child for every bound
        // row, not just those that fit a phone-sized screen;
        // theTechniciansConsultationsPageShowUnreadAndDelete relies on this to count 10 and then
        // 12 rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 6000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Only children holding item_text_username count as rows, so loading footers or other
            // non-chat children in the list are not counted or indexed.
            if (list.getChildAt(i).findViewById(R.id.item_text_username) != null) rows.add(list.getChildAt(i));
        }
        return rows;
    }

    private static String text(View root, int id) {
        // The id must name a TextView in root: a missing view fails with a NullPointerException
        // and another view type with a ClassCastException, which surface as test errors rather
        // than assertion failures.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** A text message from a chat account, as the chat SDK delivers it. */
    private static void incoming(String from, String to, String text, String userData) {
        // The userData string is a JSON object the app reads; tests put TechCd and a Timestamp in
        // it, and later timestamps are passed to make a message sort after earlier ones.
        ECMessage msg = ECMessage.createECMessage(ECMessage.Type.TXT);
        msg.setFrom(from);
        msg.setTo(to);
        msg.setBody(new ECTextMessageBody(text));
        msg.setUserData(userData);
        ECDevice.receiveMessage(msg);
        // Idling the main looper lets any work the receive listener posted to the main thread
        // finish before the caller inspects the views.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a list row and opens the chat screen it starts, once the chat has loaded. */
    private <T extends android.app.Activity> T openRow(MainActivity main, View row, Class<T> type) throws InterruptedException {
        // The click only records a started intent; peekNextStartedActivity waits for it without
        // consuming it, and getNextStartedActivity then takes it so later checks in the test see
        // only newer intents.
        row.performClick();
        Harness.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        android.content.Intent intent = shadowOf(main).getNextStartedActivity();
        // Fails the test when the row opens a different screen type, for example a group row
        // opening ChattingActivity instead of ChattingGroupActivity.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // The activity is built from the very intent the row started, so it gets the row's extras,
        // and it is registered so closeChats closes it.
        T chat = opened(Robolectric.buildActivity(type, intent).setup());
        // The history list exists only once the chat has loaded its contact;
        // aChatTheServerNoLongerOffersClosesWithTheServersMessage shows it stays absent when the
        // contact is gone.
        Harness.waitFor(() -> chat.findViewById(R.id.chatting_history_lv) != null);
        return chat;
    }

    /** The texts of the chat's message rows (a card's row shows no text). */
    private static List<String> messages(android.app.Activity chat) {
        ListView list = chat.findViewById(R.id.chatting_history_lv);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is built fresh through the adapter with no recycled view, so the result
            // does not depend on which rows the ListView has laid out.
            View row = list.getAdapter().getView(i, null, list);
            texts.add(text(row, R.id.chatting_content_itv));
        }
        return texts;
    }

    /** The row of the chat's message at position i. */
    private static View messageRow(android.app.Activity chat, int i) {
        ListView list = chat.findViewById(R.id.chatting_history_lv);
        // Built through getView like messages(), so card fields can be read from rows that were
        // never attached to the window.
        return list.getAdapter().getView(i, null, list);
    }

    /** Opens the chat's "+" panel and taps the function with this name; returns what it started for a result. */
    static org.robolectric.shadows.ShadowActivity.IntentForResult tapPanel(android.app.Activity chat, String name) {
        // Opens the attach panel; the decor view is then measured and laid out by hand at 480 by
        // 800 so the ViewPager creates its first page and the grid can be found.
        Harness.tap(chat, R.id.chatting_attach_btn);
        View decor = chat.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 480, 800);
        // Only the grid on the ViewPager's first page is searched; a function placed on a later
        // page would end in the AssertionError below.
        android.widget.GridView grid = (android.widget.GridView) ((ViewGroup) chat.findViewById(R.id.viewPager)).getChildAt(0);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (name.equals(text(grid.getAdapter().getView(i, null, grid), R.id.title))) {
                // The item is matched by its title text rather than by index, so reordering the
                // panel keeps these calls working.
                grid.performItemClick(grid.getChildAt(i), i, i);
                shadowOf(Looper.getMainLooper()).idle();
                // Returns the next activity started for a result, which may be null when the
                // function starts its screen with a plain start; aDiscussionGroupsVideoMeeting...
                // ignores this value and reads getNextStartedActivity instead.
                return shadowOf(chat).getNextStartedActivityForResult();
            }
        }
        throw new AssertionError("no panel function " + name);
    }

    /** The last message the app reported to the server. */
    private JsonObject lastReported() {
        // The messages array is where the app's sent messages end up; tests treat its first entry
        // appearing as the sign that a send reached the server, so they expect it to start empty.
        com.google.gson.JsonArray all = server.store.chats.getAsJsonArray("messages");
        // Returns null for an empty array, so waitFor(() -> lastReported() != null) blocks until
        // the first report.
        return all.size() == 0 ? null : all.get(all.size() - 1).getAsJsonObject();
    }

    /** Hands the panel function's screen's result back to the chat and returns the card it sent, once reported. */
    private View sentCard(android.app.Activity chat, org.robolectric.shadows.ShadowActivity.IntentForResult picked, android.app.Activity from)
            throws Exception {
        // Replays the other screen's result code and intent into the chat as onActivityResult
        // would get them, using the intent the panel started so the chat's request code matches.
        shadowOf(chat).receiveResult(picked.intent, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        Harness.waitFor(() -> lastReported() != null);
        // Takes the message at position 0, so callers expect the card to be the first message of a
        // chat with no earlier messages.
        return messageRow(chat, 0);
    }

    private int consults(int techId) {
        // Counts consults whose TechId matches; after the technician deletes one of twelve
        // conversations the count for TechId 1 is 11.
        int n = 0;
        for (com.google.gson.JsonElement c : server.store.chats.getAsJsonArray("consults")) {
            if (((JsonObject) c).get("TechId").getAsInt() == techId) n++;
        }
        return n;
    }

    @Test
    public void theTechniciansConsultationsPageShowUnreadAndDelete() throws Exception {
        // Logs in as the technician with phone 13800000001 and the layoutRecovered home tab, then
        // opens the consultation tab.
        MainActivity main = Harness.homeLoaded(Harness.mainScreen(R.id.layoutRecovered, "13800000001"));
        SwipeMenuRecyclerView list = chatList(main, R.id.layout_act_main_myconsulation);
        List<View> rows = rows(list);
        // The first page holds 10 conversations, ordered with 陈阿姨(腰椎) above 刘大爷.
        assertEquals(10, rows.size());
        assertEquals("陈阿姨(腰椎)", text(rows.get(0), R.id.item_text_username));
        assertEquals("刘大爷", text(rows.get(1), R.id.item_text_username));
        assertEquals("我的咨询", text(main.findViewById(R.id.includetop), R.id.txv_common_title_content));

        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE); // the last row is in sight
        // Scrolling to rest with the last row in sight loads the next page, which brings the list
        // to 12 rows.
        Harness.waitFor(() -> rows(list).size() == 12);

        // c0102 is the chat account shown on the second row; the message raises that row's unread
        // badge to 1 while the first row's badge stays hidden.
        incoming("c0102", "voip0001", "今天腿不疼了", "{\"TechCd\":\"1\",\"Timestamp\":" + System.currentTimeMillis() + "}");
        Harness.waitFor(() -> rows(list).get(1).findViewById(R.id.icon_fragment_first_message).getVisibility() == View.VISIBLE);
        assertEquals("1", text(rows(list).get(1), R.id.icon_fragment_first_message));
        assertEquals(View.GONE, rows(list).get(0).findViewById(R.id.icon_fragment_first_message).getVisibility());

        // The delete button sits in the row's swipe menu and is clicked directly, without a swipe.
        rows(list).get(0).findViewById(R.id.del_btn).performClick();
        Harness.waitFor(() -> rows(list).size() == 11);
        assertEquals("刘大爷", text(rows(list).get(0), R.id.item_text_username));
        // The server's consults array for TechId 1 drops from 12 to 11, showing the delete was
        // sent to the server and not only removed from the list.
        assertEquals(11, consults(1));
    }

    @Test
    public void aConsultationChatSendsAndReceivesAndTellsTheServer() throws Exception {
        MainActivity main = Harness.homeLoaded(Harness.mainScreen(R.id.layoutRecovered, "13800000001"));
        SwipeMenuRecyclerView list = chatList(main, R.id.layout_act_main_myconsulation);
        // Opens the first consultation and checks the chat title repeats the list row's name.
        ChattingActivity chat = openRow(main, rows(list).get(0), ChattingActivity.class);
        assertEquals("陈阿姨(腰椎)", ((TextView) chat.findViewById(R.id.txv_common_title_content)).getText().toString());

        Harness.type(chat, R.id.chatting_content_et, "明天上午九点上门");
        Harness.tap(chat, R.id.chatting_send_btn);
        Harness.waitFor(() -> lastReported() != null);
        // The report carries the text, ReceiveId 101 for the patient and ChatCd 1, the code these
        // tests see for text messages.
        assertEquals("明天上午九点上门", lastReported().get("Content").getAsString());
        assertEquals(101, lastReported().get("ReceiveId").getAsInt());
        assertEquals(1, lastReported().get("ChatCd").getAsInt());
        // The input field is emptied after a send.
        assertEquals("", ((TextView) chat.findViewById(R.id.chatting_content_et)).getText().toString());

        // The reply's timestamp is a second later than now, so it sorts after the message just
        // sent and the list reads sent, then received.
        incoming("c0101", "voip0001", "好的，谢谢", "{\"TechCd\":\"1\",\"Timestamp\":" + (System.currentTimeMillis() + 1000) + "}");
        Harness.waitFor(() -> messages(chat).size() == 2);
        assertEquals(java.util.Arrays.asList("明天上午九点上门", "好的，谢谢"), messages(chat));
    }

    @Test
    public void aGroupChatFromHospitalCommunicationSendsToTheGroupAndShowsWhoWrote() throws Exception {
        // Logs in as the doctor with phone 13800000003 and the layoutStethoscope_two home tab,
        // whose hospital tab lists one-to-one and group conversations.
        MainActivity main = Harness.homeLoaded(Harness.mainScreen(R.id.layoutStethoscope_two, "13800000003"));
        SwipeMenuRecyclerView list = chatList(main, R.id.layout_act_main_myconsulation_rl_president);
        List<View> rows = rows(list);
        assertEquals(4, rows.size());
        assertEquals("陈院长", text(rows.get(0), R.id.item_text_username));
        assertEquals("院周会", text(rows.get(3), R.id.item_text_username)); // the hospital's group he is a member of
        // One-to-one rows also show the other person's post in tv_pre_dep.
        assertEquals("医院院长", text(rows.get(0), R.id.tv_pre_dep));
        assertEquals("康复科讨论组", text(rows.get(1), R.id.item_text_username));
        assertEquals("院内交流", ((TextView) main.findViewById(R.id.txv_common_title_content)).getText().toString());

        ChattingGroupActivity chat = openRow(main, rows.get(1), ChattingGroupActivity.class);
        // A group chat's title appends its member count in brackets.
        assertEquals("康复科讨论组(3)", ((TextView) chat.findViewById(R.id.txv_common_title_content)).getText().toString());
        Harness.type(chat, R.id.chatting_content_et, "周五下午病例讨论");
        Harness.tap(chat, R.id.chatting_send_btn);
        Harness.waitFor(() -> lastReported() != null);
        // A group message is reported with GroupId 301 instead of a ReceiveId.
        assertEquals(301, lastReported().get("GroupId").getAsInt());
        assertEquals("周五下午病例讨论", lastReported().get("Content").getAsString());
        JsonObject otherMember = null; // the other doctor of the group now lists it with this message
        for (com.google.gson.JsonElement c : server.store.chats.getAsJsonArray("hospitalChats")) {
            JsonObject o = c.getAsJsonObject();
            // Finds the hospital chat row owned by member 201 for group 301; sending must update
            // the other member's conversation list too, not only the sender's.
            if (o.get("OwnerId").getAsInt() == 201 && o.get("GroupChatId").getAsInt() == 301) otherMember = o;
        }
        assertEquals("周五下午病例讨论", otherMember.get("ChatContent").getAsString());

        // Group messages arrive addressed to the group account, and userData carries GroupId, the
        // sender's TechCd and the Name shown above the message.
        incoming("voip0101", "g00000301", "收到，大家准时参加", "{\"GroupId\":301,\"TechCd\":\"8\",\"Name\":\"陈院长\",\"Timestamp\":"
                + (System.currentTimeMillis() + 1000) + "}");
        Harness.waitFor(() -> messages(chat).size() == 2);
        assertEquals("收到，大家准时参加", messages(chat).get(1));
        ListView history = chat.findViewById(R.id.chatting_history_lv);
        View received = history.getAdapter().getView(1, null, history);
        assertEquals("陈院长", text(received, R.id.chatting_user_tv));
        // Received group messages show the sender's name, which is what tells members apart in a
        // group.
        assertEquals(View.VISIBLE, received.findViewById(R.id.chatting_user_tv).getVisibility());
    }

    @Test
    public void aGroupChatLeftWhileItLoadsShowsWhenTheUserComesBack() throws Exception {
        MainActivity main = Harness.homeLoaded(Harness.mainScreen(R.id.layoutStethoscope_two, "13800000003"));
        // The group row is clicked by hand instead of with openRow so the lifecycle of the started
        // chat can be driven step by step.
        rows(chatList(main, R.id.layout_act_main_myconsulation_rl_president)).get(1).performClick();
        Harness.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        org.robolectric.android.controller.ActivityController<ChattingGroupActivity> loading =
                Robolectric.buildActivity(ChattingGroupActivity.class, shadowOf(main).getNextStartedActivity());
        // The chat is stopped before its group details have loaded, so the load completes while
        // the screen is not visible.
        loading.create().start().postCreate(null).resume().pause().stop(); // the user leaves before the group has loaded
        // mChattingFragment is set once loading is done; the test waits for it while the activity
        // is still stopped.
        Harness.waitFor(() -> loading.get().mChattingFragment != null);
        // Returning to the screen must show the loaded group; registering only now still lets
        // closeChats shut it down after the test.
        ChattingGroupActivity chat = opened(loading.start().resume().visible());
        assertEquals("康复科讨论组(3)", ((TextView) chat.findViewById(R.id.txv_common_title_content)).getText().toString());
    }

    @Test
    public void theChatConnectsOnLoginAndALoginElsewhereSendsTheUserBackWithAnAlert() throws Exception {
        MainActivity main = Harness.homeLoaded(Harness.mainScreen(R.id.layoutRecovered, "13800000001"));
        // The chat connection is made as part of logging in, before any chat screen is opened.
        assertEquals(ECDevice.ECConnectState.CONNECT_SUCCESS, SDKCoreHelper.getConnectState());
        chatList(main, R.id.layout_act_main_myconsulation);
        View title = main.findViewById(R.id.includetop);
        assertEquals("我的咨询", text(title, R.id.txv_common_title_content));
        // The title's progress view is hidden once the connection has succeeded.
        assertEquals(View.GONE, title.findViewById(R.id.progress).getVisibility());

        // Simulates the chat SDK reporting that the same account logged in on another device.
        ECDevice.kickOff();
        Harness.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        android.content.Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(false, App.getInstance().isUserLogin());
        // The app logs the user out and drops the chat connection state, which then reads as null.
        assertNull(SDKCoreHelper.getConnectState());

        // The alert is shown by the login screen after it starts, not by the main screen, so the
        // login activity must be built from the intent first.
        Robolectric.buildActivity(LoginActivity.class, login).setup();
        android.app.Dialog alert = ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        assertEquals("您的账号已在其他设备登录", ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
        // The main screen finishes so back does not return to a logged-out home.
        assertTrue(main.isFinishing());
    }

    @Test
    public void theReferralBookedAndTheOrderMadeFromThePanelBecomeCards() throws Exception {
        MainActivity main = Harness.homeLoaded(Harness.mainScreen(R.id.layoutRecovered, "13800000001"));
        ChattingActivity chat = openRow(main, rows(chatList(main, R.id.layout_act_main_myconsulation)).get(0), ChattingActivity.class);

        // The 转诊 panel function books a doctor on DoctorAppointActivity for a result.
        org.robolectric.shadows.ShadowActivity.IntentForResult booking = tapPanel(chat, "转诊");
        assertEquals(DoctorAppointActivity.class.getName(), booking.intent.getComponent().getClassName());
        // The result extras describe the booked doctor; the app turns them into the card fields
        // checked below.
        shadowOf(chat).receiveResult(booking.intent, android.app.Activity.RESULT_OK, new android.content.Intent()
                .putExtra("OrderId", 88).putExtra("PostName", "主任医师").putExtra("DocName", "李主任").putExtra("HospName", "人民医院"));
        Harness.waitFor(() -> lastReported() != null);
        View card = messageRow(chat, 0);
        assertEquals("李主任", text(card, R.id.information_name));
        assertEquals("主任医师", text(card, R.id.information_work));
        assertEquals("人民医院", text(card, R.id.information_address));
        // A card is reported with the fixed DoctorInformationTxt as its content rather than the
        // doctor's details.
        assertEquals(ChattingNewFragment.DoctorInformationTxt, lastReported().get("Content").getAsString());

        org.robolectric.shadows.ShadowActivity.IntentForResult order = tapPanel(chat, "订单");
        assertEquals(OrderAddImActivity.class.getName(), order.intent.getComponent().getClassName());
        // The order screen is told the patient's user id 101, the same id the text report sent as
        // ReceiveId.
        assertEquals(101, order.intent.getIntExtra("UserId", 0));
        shadowOf(chat).receiveResult(order.intent, android.app.Activity.RESULT_OK, new android.content.Intent()
                .putExtra("OrderId", 7).putExtra("ProjectName", "腰椎康复").putExtra("TrueAmt", 120.0).putExtra("Flag", 1));
        // The order card is the second message, after the referral card.
        Harness.waitFor(() -> messages(chat).size() == 2);
        card = messageRow(chat, 1);
        assertEquals("上门康复", text(card, R.id.case_name));
        assertEquals("腰椎康复", text(card, R.id.case_illness));
        // Only the prefix is checked, so the amount's decimal format is left open.
        assertTrue(text(card, R.id.case_money).startsWith("￥120"));
    }

    @Test
    public void theDoctorsConsultationsAndTheirSearchOpenTheChat() throws Exception {
        MainActivity main = Harness.homeLoaded(Harness.mainScreen(R.id.layoutStethoscope_two, "13800000003"));
        // The doctor's own consultation tab lists 2 conversations.
        SwipeMenuRecyclerView list = chatList(main, R.id.layout_act_main_myconsulation_rl_doc);
        assertEquals(2, rows(list).size());
        assertEquals("陈阿姨(腰椎)", text(rows(list).get(0), R.id.item_text_username));
        assertEquals("张医生", ((TextView) main.findViewById(R.id.fullName)).getText().toString());

        // The search bar starts the search screen; it is built directly and not passed through
        // opened().
        Harness.tap(main, R.id.search_layout);
        android.content.Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(SearchGraphicConsultationActivity.class.getName(), opened.getComponent().getClassName());
        SearchGraphicConsultationActivity search = Robolectric.buildActivity(SearchGraphicConsultationActivity.class, opened).setup().get();
        Harness.type(search, R.id.et_search_content, "王");
        // A keyword with no match shows the no-result view with the keyword echoed in it.
        Harness.waitFor(() -> search.findViewById(R.id.rl_noresult).getVisibility() == View.VISIBLE);
        assertEquals("王", text(search.findViewById(R.id.rl_noresult), R.id.tv_noresult_keyword));

        Harness.type(search, R.id.et_search_content, "刘");
        ListView found = ((com.ixveria.smkf_tech.pulltorefresh.PullToRefreshListView) search.findViewById(R.id.search_ch_hosp_listview)).getRefreshableView();
        Harness.waitFor(() -> search.findViewById(R.id.rl_noresult).getVisibility() == View.GONE);
        // The adapter count includes the pull-to-refresh header and footer, so they are subtracted
        // to get the single found row.
        assertEquals(1, found.getAdapter().getCount() - found.getHeaderViewsCount() - found.getFooterViewsCount());
        // The first data row sits after the headers, hence the header count as the position.
        found.performItemClick(null, found.getHeaderViewsCount(), 0);
        android.content.Intent chat = shadowOf(search).getNextStartedActivity();
        assertEquals(ChattingActivity.class.getName(), chat.getComponent().getClassName());
        // The found chat is opened with the patient's id as a string extra, here "102".
        assertEquals("102", chat.getStringExtra("userId"));
    }

    @Test
    public void anIncomingPictureAndVoiceShowAsMediaRowsAndTheVoiceIsFetchedAndTimed() throws Exception {
        MainActivity main = Harness.homeLoaded(Harness.mainScreen(R.id.layoutRecovered, "13800000001"));
        ChattingActivity chat = openRow(main, rows(chatList(main, R.id.layout_act_main_myconsulation)).get(0), ChattingActivity.class);
        // The media URLs point at the server's /files/ path on the port it listens on, so the app
        // downloads them from there.
        String files = "http://127.0.0.1:" + server.port() + "/files/";
        long now = System.currentTimeMillis();

        ECMessage picture = ECMessage.createECMessage(ECMessage.Type.IMAGE);
        com.yuntongxun.ecsdk.im.ECImageMessageBody image = new com.yuntongxun.ecsdk.im.ECImageMessageBody();
        image.setRemoteUrl(files + "photo1.png");
        picture.setBody(image);
        ECMessage voice = ECMessage.createECMessage(ECMessage.Type.VOICE);
        com.yuntongxun.ecsdk.im.ECVoiceMessageBody sound = new com.yuntongxun.ecsdk.im.ECVoiceMessageBody();
        sound.setRemoteUrl(files + "voice1.amr");
        voice.setBody(sound);
        int i = 0;
        // Both messages share sender, receiver and userData; i++ gives the voice a timestamp one
        // millisecond after the picture so it sorts second.
        for (ECMessage msg : new ECMessage[]{picture, voice}) {
            msg.setFrom("c0101");
            msg.setTo("voip0001");
            msg.setUserData("{\"TechCd\":\"1\",\"Duration\":5,\"Timestamp\":" + (now + i++) + "}");
            ECDevice.receiveMessage(msg);
        }
        // The voice row is expected to read 3 seconds although userData says Duration 5, so the
        // length shown is not taken from userData; the wait also covers the download.
        Harness.waitFor(() -> messages(chat).size() == 2 && "3″ 语音".equals(messages(chat).get(1)));
        View pictureRow = messageRow(chat, 0);
        assertEquals(View.VISIBLE, pictureRow.findViewById(R.id.chatting_content_iv).getVisibility());
        // A picture row shows its image view and hides the text view used by text messages.
        assertEquals(View.GONE, pictureRow.findViewById(R.id.chatting_content_itv).getVisibility());
    }

    @Test
    public void aPicturePickedFromTheAlbumIsUploadedAndSentAsAPictureMessage() throws Exception {
        // A small file is put in the app's cache to be returned by the album as the picked
        // picture.
        java.io.File picture = new java.io.File(org.robolectric.RuntimeEnvironment.getApplication().getCacheDir(), "IMG_2.jpg");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(picture)) {
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3, (byte) 0xFF, (byte) 0xD9});
        }
        MainActivity main = Harness.homeLoaded(Harness.mainScreen(R.id.layoutRecovered, "13800000001"));
        ChattingActivity chat = openRow(main, rows(chatList(main, R.id.layout_act_main_myconsulation)).get(0), ChattingActivity.class);
        org.robolectric.shadows.ShadowActivity.IntentForResult album = tapPanel(chat, "相册");
        shadowOf(chat).receiveResult(album.intent, android.app.Activity.RESULT_OK,
                new android.content.Intent().setData(android.net.Uri.fromFile(picture)));
        Harness.waitFor(() -> lastReported() != null);
        // Pictures are reported with ChatCd 4.
        assertEquals(4, lastReported().get("ChatCd").getAsInt());
        String url = lastReported().get("Content").getAsString();
        // The uploaded bytes are looked up by the last path segment of the reported URL and must
        // equal the file's bytes exactly.
        org.junit.Assert.assertArrayEquals(java.nio.file.Files.readAllBytes(picture.toPath()), server.store.uploads.get(url.substring(url.lastIndexOf('/') + 1)));
    }

    @Test
    public void quickRepliesTickedInThePickerAreSentInTurn() throws Exception {
        MainActivity main = Harness.homeLoaded(Harness.mainScreen(R.id.layoutRecovered, "13800000001"));
        ChattingActivity chat = openRow(main, rows(chatList(main, R.id.layout_act_main_myconsulation)).get(0), ChattingActivity.class);
        org.robolectric.shadows.ShadowActivity.IntentForResult picker = tapPanel(chat, "回复");
        // The picker is built from the intent the panel started, so its result can be replayed
        // into the chat later.
        ShortcutReplySetActivity replies = Robolectric.buildActivity(ShortcutReplySetActivity.class, picker.intent).setup().get();
        ListView classes = replies.findViewById(R.id.one_title_listview);
        ListView templates = replies.findViewById(R.id.two_content_listView);
        // Waits for the first class's two templates to load.
        Harness.waitFor(() -> templates.getAdapter().getCount() == 2);
        assertEquals("问候", text(classes.getAdapter().getView(0, null, classes), R.id.right_title));
        // The chosen class row is compared with the next one by background colour, so the first
        // class is assumed selected on opening.
        assertTrue("the chosen class stands out", ((android.graphics.drawable.ColorDrawable) classes.getAdapter().getView(0, null, classes).getBackground()).getColor()
                != ((android.graphics.drawable.ColorDrawable) classes.getAdapter().getView(1, null, classes).getBackground()).getColor());
        Harness.assertNoIdNames(replies.getWindow().getDecorView());
        Harness.tap(replies, R.id.shortcutreply_title_right);
        // Confirming with nothing ticked shows a toast and leaves the picker open.
        assertEquals("请先选择回复模板", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertTrue(!replies.isFinishing());
        for (int i = 0; i < 2; i++) {
            View row = templates.getAdapter().getView(i, null, templates);
            // Ticks each template through the checkbox of a freshly built row, so the adapter must
            // record the tick in its data, not only in the view.
            row.findViewById(R.id.two_conten_checkbox).performClick();
        }
        Harness.tap(replies, R.id.shortcutreply_title_right);
        assertTrue(replies.isFinishing());
        // Replays the picker's result into the chat, which then sends each ticked reply.
        shadowOf(chat).receiveResult(picker.intent, shadowOf(replies).getResultCode(), shadowOf(replies).getResultIntent());
        // Two reports are awaited, one per ticked reply.
        Harness.waitFor(() -> server.store.chats.getAsJsonArray("messages").size() == 2);
        assertEquals(java.util.Arrays.asList("您好，请问有什么可以帮您？", "感谢您的信任。"), messages(chat));
        // The replies are sent in list order, so the last report is the second template.
        assertEquals("感谢您的信任。", lastReported().get("Content").getAsString());
    }

    /** The doctor's first consultation, opened from the doctor's chat list. */
    private ChattingActivity doctorsChat() throws Exception {
        // Logs in as the doctor and opens the first conversation of the doctor's consultation tab,
        // the starting point for the doctor-only panel functions.
        MainActivity main = Harness.homeLoaded(Harness.mainScreen(R.id.layoutStethoscope_two, "13800000003"));
        return openRow(main, rows(chatList(main, R.id.layout_act_main_myconsulation_rl_doc)).get(0), ChattingActivity.class);
    }

    @Test
    public void aDoctorTransfersThePatientToAnExpertFromThePanel() throws Exception {
        ChattingActivity chat = doctorsChat();
        // The 转会诊 function starts TransferActivity for a result.
        org.robolectric.shadows.ShadowActivity.IntentForResult picked = tapPanel(chat, "转会诊");
        com.ixveria.smkf_tech.activities.TransferActivity transfer = Robolectric.buildActivity(
                com.ixveria.smkf_tech.activities.TransferActivity.class, picked.intent).setup().get();
        // HospitalTest.tapText clicks by visible text: first the department with its head count,
        // then the doctor.
        HospitalTest.tapText(transfer, "神经内科 (1人)");
        HospitalTest.tapText(transfer, "周主任");
        android.app.Dialog confirm = ShadowDialog.getLatestDialog();
        // The confirm dialog names the chat partner from the chat screen's title.
        assertEquals("发送给" + text(chat.getWindow().getDecorView(), R.id.txv_common_title_content), text(confirm.getWindow().getDecorView(), R.id.title));
        confirm.findViewById(R.id.ok).performClick();
        // The card sums up the transfer with the chosen doctor's name and post.
        assertEquals("已将患者推荐给周主任主任医师", text(sentCard(chat, picked, transfer), R.id.name));
        // Transfers are reported with the fixed Transfer constant as content.
        assertEquals(com.ixveria.smkf_tech.base.ConstansIntent.Transfer.Transfer, lastReported().get("Content").getAsString());
    }

    @Test
    public void aReturnVisitSetFromThePanelIsSentAsTheDoctorsVisitCard() throws Exception {
        ChattingActivity chat = doctorsChat();
        org.robolectric.shadows.ShadowActivity.IntentForResult picked = tapPanel(chat, "复诊");
        com.ixveria.smkf_tech.activities.ReturnVisitSettingActivity visit = Robolectric.buildActivity(
                com.ixveria.smkf_tech.activities.ReturnVisitSettingActivity.class, picked.intent).setup().get();
        Harness.tap(visit, R.id.time);
        // Tapping the time field opens an AlertDialog of wheel views.
        android.support.v7.app.AlertDialog picker = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        List<com.ixveria.smkf_tech.views.WheelView.WheelView> wheels = new ArrayList<>();
        // CourseTest.collect gathers the dialog's wheels; the first one is the year.
        CourseTest.collect(picker.getWindow().getDecorView(), wheels);
        // Moves to the following year so the chosen date is certain to be in the future.
        wheels.get(0).setCurrentItem(wheels.get(0).getCurrentItem() + 1); // next year
        picker.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        Harness.type(visit, R.id.title_et, "术后复查");
        Harness.tap(visit, R.id.submit);
        // Submitting saves the visit and finishes the screen once the server replies.
        Harness.waitFor(visit::isFinishing);
        View card = sentCard(chat, picked, visit);
        assertEquals("张医生", text(card, R.id.docName));
        assertEquals("主任医师", text(card, R.id.postName));
        assertEquals("康复科", text(card, R.id.depName));
        assertEquals("康复医院", text(card, R.id.hospitalName));
        // The card's userData holds a VisitId that must match a visit stored in
        // server.store.person.
        JsonObject userData = new com.google.gson.JsonParser().parse(lastReported().get("UserData").getAsString()).getAsJsonObject();
        JsonObject saved = null;
        for (com.google.gson.JsonElement v : server.store.person.getAsJsonArray("visits")) {
            if (((JsonObject) v).get("Id").getAsInt() == userData.get("VisitId").getAsInt()) saved = (JsonObject) v;
        }
        assertEquals("术后复查", saved.get("Title").getAsString());
        // The stored visit belongs to the patient whose id the chat passed to the panel screen.
        assertEquals(picked.intent.getStringExtra("userId"), saved.get("CustId").getAsString());
    }

    @Test
    public void aDoctorsAdviceWrittenFromATemplateWithAPickedVideoIsUploadedAndSentAsTheAdviceCard() throws Exception {
        ChattingActivity chat = doctorsChat();
        org.robolectric.shadows.ShadowActivity.IntentForResult picked = tapPanel(chat, "建议");
        com.ixveria.smkf_tech.activities.UploadDoctorAdviceActivity form = Robolectric.buildActivity(
                com.ixveria.smkf_tech.activities.UploadDoctorAdviceActivity.class, picked.intent).setup().get();
        // assertNoIdNames checks the form's views for shown text; it is called again on the picker
        // screens.
        Harness.assertNoIdNames(form.getWindow().getDecorView());
        Harness.tap(form, R.id.doctor_advice_class_more_share);
        // Submitting before anything is written shows a toast instead of sending.
        assertEquals("请填写医生建议", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        ListView slots = form.findViewById(R.id.doctor_advice_listview);
        // Recording needs the audio permission and mounted external storage before the
        // hold-to-talk button is pressed.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        View talk = slots.getAdapter().getView(0, null, slots).findViewById(R.id.item_doctor_voice_lay);
        touch(talk, android.view.MotionEvent.ACTION_DOWN); // the recording hint
        assertEquals(View.VISIBLE, ShadowDialog.getLatestDialog().findViewById(R.id.voice_rcd_hint_anim_area).getVisibility());
        touch(talk, android.view.MotionEvent.ACTION_UP); // let go at once: too short, nothing uploaded
        assertEquals(View.VISIBLE, ShadowDialog.getLatestDialog().findViewById(R.id.voice_rcd_hint_tooshort).getVisibility());
        // Opens slot 0's template list in a dialog, which loads from the server.
        slots.getAdapter().getView(0, null, slots).findViewById(R.id.item_doctor_template_lay).performClick(); // 就医建议's templates
        Harness.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.doctor_item_advicea_li) != null);
        ListView templates = ShadowDialog.getLatestDialog().findViewById(R.id.doctor_item_advicea_li);
        assertEquals(3, templates.getAdapter().getCount()); // two templates and the row that adds one
        // Position 1 picks a template; the detail check below expects its text as the first
        // section.
        templates.performItemClick(null, 1, 0);
        ((TextView) slots.getAdapter().getView(5, null, slots).findViewById(R.id.item_doctor_edittext)).setText("少吃辛辣。");
        // Slot 4's add-video button starts the video picker for a result.
        slots.getAdapter().getView(4, null, slots).findViewById(R.id.add_doctor_video_advice_lay).performClick(); // 添加推荐视频
        org.robolectric.shadows.ShadowActivity.IntentForResult pick = shadowOf(form).getNextStartedActivityForResult();
        com.ixveria.smkf_tech.activities.HealthUploadDoListActivity picker = Robolectric.buildActivity(
                com.ixveria.smkf_tech.activities.HealthUploadDoListActivity.class, pick.intent).setup().get();
        ListView sorts = ((com.ixveria.smkf_tech.pulltorefresh.PullToRefreshListView) picker.findViewById(R.id.health_class_listview)).getRefreshableView();
        Harness.waitFor(() -> sorts.getAdapter().getCount() > 2);
        View sort = null; // the video type 骨科康复 (after the pull header and the doctor's 院内视频)
        // Starts at position 1 to skip the pull header and searches by type name, since the
        // doctor's own video row comes before it.
        for (int i = 1; sort == null && i < sorts.getAdapter().getCount(); i++) {
            View row = sorts.getAdapter().getView(i, null, sorts);
            if ("骨科康复".equals(text(row, R.id.tv_health_class_all_title))) sort = row;
        }
        Harness.assertNoIdNames(picker.getWindow().getDecorView());
        // Opens the type's full video grid.
        sort.findViewById(R.id.bt_health_class_more).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        android.widget.GridView videos = ((com.ixveria.smkf_tech.pulltorefresh.PullToRefreshGridView) picker.findViewById(R.id.health_class_more_gridview)).getRefreshableView();
        Harness.waitFor(() -> videos.getAdapter().getCount() > 0);
        View video = videos.getAdapter().getView(0, null, videos);
        assertEquals("肩关节康复操", text(video, R.id.tv_health_class_all_subtitle_left));
        int shown = videos.getAdapter().getCount();
        org.robolectric.shadows.ShadowToast.reset();
        // Pulling past the last page still reports success but adds no videos, so the count is
        // unchanged.
        PersonTest.pull(picker.findViewById(R.id.health_class_more_gridview), -400); // past the last page
        Harness.waitFor(() -> "加载成功！".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        assertEquals(shown, videos.getAdapter().getCount());
        Harness.assertNoIdNames(picker.getWindow().getDecorView());
        // Ticks the first video, then confirms on the picker.
        video.findViewById(R.id.item_add_video_relay).performClick();
        Harness.tap(picker, R.id.imv_health_class_more_share); // 确定
        // Replays the picker's result into the form so slot 4 holds the video.
        shadowOf(form).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        Harness.tap(form, R.id.doctor_advice_class_more_share);
        Harness.waitFor(form::isFinishing);
        View card = sentCard(chat, picked, form);
        assertEquals("张医生", text(card, R.id.advice_name));
        assertEquals("康复医院", text(card, R.id.advice_address));
        // The advice card is reported with the fixed DoctorAdviceTxt as content.
        assertEquals(ChattingNewFragment.DoctorAdviceTxt, lastReported().get("Content").getAsString());

        // the advice's detail, as the patient's medical file shows it, holds what was written
        int uploadId = new com.google.gson.JsonParser().parse(lastReported().get("UserData").getAsString()).getAsJsonObject().get("UploadId").getAsInt();
        // Opens a medical file screen to host the advice detail fragment for that UploadId.
        com.ixveria.smkf_tech.activities.MedicalFileDetailActivity file = Robolectric.buildActivity(
                com.ixveria.smkf_tech.activities.MedicalFileDetailActivity.class, new android.content.Intent().putExtra("ID", 501)).setup().get();
        com.ixveria.smkf_tech.fragments.healthrecord.DoctorAdviceDetailFragment detail = new com.ixveria.smkf_tech.fragments.healthrecord.DoctorAdviceDetailFragment();
        android.os.Bundle arguments = new android.os.Bundle();
        arguments.putInt("ID", uploadId);
        detail.setArguments(arguments);
        file.showFragment(detail);
        shadowOf(Looper.getMainLooper()).idle();
        ListView sections = detail.getView().findViewById(R.id.doctor_advice_class_list);
        // Waits for the first section to show the picked template's text, which confirms the
        // detail loaded.
        Harness.waitFor(() -> "如疼痛加重请及时就医。".equals(text(sections.getAdapter().getView(0, null, sections), R.id.advice_detail_content_text)));
        assertEquals("少吃辛辣。", text(sections.getAdapter().getView(5, null, sections), R.id.advice_detail_content_text));
        com.google.gson.JsonArray stored = server.store.medical.getAsJsonArray("advices");
        JsonObject recommended = stored.get(stored.size() - 1).getAsJsonObject().getAsJsonArray("Items").get(4).getAsJsonObject();
        // The last stored advice's fifth item holds the chosen video's path.
        assertEquals("/files/video301.mp4", recommended.getAsJsonArray("VedioPathList").get(0).getAsJsonObject().get("VedioPath").getAsString());
    }

    @Test
    public void aDiscussionGroupsVideoMeetingIsPricedByItsMembersAndItsFeeStaysUnpaid() throws Exception {
        MainActivity main = Harness.homeLoaded(Harness.mainScreen(R.id.layoutStethoscope_two, "13800000003"));
        ChattingGroupActivity chat = openRow(main, rows(chatList(main, R.id.layout_act_main_myconsulation_rl_president)).get(1), ChattingGroupActivity.class);
        // The 视频会议 function starts the charge screen with a plain start, so its intent is read
        // with getNextStartedActivity.
        tapPanel(chat, "视频会议");
        android.content.Intent started = shadowOf(chat).getNextStartedActivity();
        com.ixveria.smkf_tech.activities.ChargeStandardActivity charge = Robolectric.buildActivity(
                com.ixveria.smkf_tech.activities.ChargeStandardActivity.class, started).setup().get();
        // The member count comes from the group; 康复科讨论组 has 3.
        assertEquals("3人", text(charge.getWindow().getDecorView(), R.id.number)); // 康复科讨论组(3)
        Harness.waitFor(() -> "4.5元".equals(text(charge.getWindow().getDecorView(), R.id.price))); // half an hour x 0.05 x 3
        Harness.assertNoIdNames(charge.getWindow().getDecorView());
        Harness.tap(charge, R.id.hour_add);
        // One tap on hour_add doubles the price from 4.5 to 9.0, so each step adds the same time
        // as the starting duration.
        Harness.waitFor(() -> "9.0元".equals(text(charge.getWindow().getDecorView(), R.id.price)));
        Harness.tap(charge, R.id.submit);
        Harness.waitFor(charge::isFinishing);
        android.content.Intent payIntent = shadowOf(charge).getNextStartedActivity();
        // The pay screen is handed the amount shown, 9.0.
        assertEquals(9.0, payIntent.getDoubleExtra("amt", 0), 0.001);
        com.ixveria.smkf_tech.activities.PayMeetingActivity pay = Robolectric.buildActivity(
                com.ixveria.smkf_tech.activities.PayMeetingActivity.class, payIntent).setup().get();
        Harness.waitFor(() -> pay.findViewById(R.id.llCashPay).getVisibility() == View.VISIBLE
                || pay.findViewById(R.id.llNoPay).getVisibility() == View.VISIBLE);
        Harness.tap(pay, R.id.checkBox2); // the terms
        Harness.tap(pay, R.id.llAliPay);
        Harness.tap(pay, R.id.qrpayButton);
        // Choosing Alipay and paying by QR code does not complete in the test, so the screen
        // reports the payment as unfinished.
        Harness.waitFor(() -> "支付未完成！".equals(Harness.toast()));
        JsonObject order = standin.MoneyApi.order(server.store, payIntent.getIntExtra("OrderId", 0), 3, "meeting");
        assertEquals(9.0, order.get("PayAmt").getAsDouble(), 0.001);
        // The meeting order is stored at 9.0 and stays unpaid.
        assertTrue(!order.get("Paid").getAsBoolean());
    }

    /** Presses or lets go of the hold-to-talk button. */
    private static void touch(View button, int action) {
        // Touches at (5, 5) inside the button with the current uptime for both down and event
        // time.
        android.view.MotionEvent event = android.view.MotionEvent.obtain(android.os.SystemClock.uptimeMillis(), android.os.SystemClock.uptimeMillis(), action, 5, 5, 0);
        button.dispatchTouchEvent(event);
        // The event is recycled after dispatch, as obtained MotionEvents are pooled.
        event.recycle();
        // Idling runs anything the touch posted, such as showing the recording hint dialog.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aVoiceHeldLongEnoughIsRecordedUploadedAndSentAndAShortOneIsRefused() throws Exception {
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        // PushTest.sounds tracks media players created from here on, so the send sound can be
        // checked.
        List<org.robolectric.shadows.ShadowMediaPlayer> sounds = PushTest.sounds();
        MainActivity main = Harness.homeLoaded(Harness.mainScreen(R.id.layoutRecovered, "13800000001"));
        ChattingActivity chat = openRow(main, rows(chatList(main, R.id.layout_act_main_myconsulation)).get(0), ChattingActivity.class);
        // Voice mode swaps the text field for the hold-to-talk button.
        Harness.tap(chat, R.id.chatting_voice_mode_btn);
        View talk = chat.findViewById(R.id.chatting_voice_btn);
        assertEquals(View.VISIBLE, talk.getVisibility());
        assertEquals(View.GONE, chat.findViewById(R.id.chatting_content_et).getVisibility());

        touch(talk, android.view.MotionEvent.ACTION_DOWN);
        // A hold of one second is refused as too short, and nothing is added to the chat.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        touch(talk, android.view.MotionEvent.ACTION_UP);
        assertEquals(View.VISIBLE, ShadowDialog.getLatestDialog().findViewById(R.id.voice_rcd_hint_tooshort).getVisibility());
        assertEquals(0, messages(chat).size());

        // Lists the voice directory before the press so the new recording file can be told apart.
        java.io.File[] before = com.ixveria.smkf_tech.ronglianyun.utils.FileAccessor.getVoicePathName().listFiles();
        touch(talk, android.view.MotionEvent.ACTION_DOWN);
        java.io.File recording = null;
        for (java.io.File f : com.ixveria.smkf_tech.ronglianyun.utils.FileAccessor.getVoicePathName().listFiles()) {
            // The recording is the file present after the press and absent before; with several
            // new files the last one found wins.
            if (!java.util.Arrays.asList(before).contains(f)) recording = f;
        }
        byte[] recorded = "#!AMR\n".getBytes(java.nio.charset.StandardCharsets.US_ASCII);
        // The test writes the recorded content itself so the upload can be compared byte for byte.
        java.nio.file.Files.write(recording.toPath(), recorded); // what the microphone recorded
        // Holding for four seconds is long enough; the message then reads 4″ 语音.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(4));
        touch(talk, android.view.MotionEvent.ACTION_UP);
        Harness.waitFor(() -> lastReported() != null);
        // Voice messages are reported with ChatCd 2.
        assertEquals(2, lastReported().get("ChatCd").getAsInt());
        String url = lastReported().get("Content").getAsString();
        org.junit.Assert.assertArrayEquals(recorded, server.store.uploads.get(url.substring(url.lastIndexOf('/') + 1)));
        assertEquals(java.util.Arrays.asList("4″ 语音"), messages(chat));
        // The first tracked player is started when the voice is sent.
        assertEquals(org.robolectric.shadows.ShadowMediaPlayer.State.STARTED, sounds.get(0).getState()); // the sent sound
    }

    @Test
    public void aThankBagOpensItsCardWhichLeadsToTheBalance() throws Exception {
        MainActivity main = Harness.homeLoaded(Harness.mainScreen(R.id.layoutStethoscope_two, "13800000003"));
        // HealthRecordTest.chatRow builds a received chat row; the userData fields fill the thank
        // bag's card.
        View row = HealthRecordTest.chatRow(main, ECMessage.Direction.RECEIVE,
                "gtyy consult thankbag ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789",
                "{\"TechName\":\"张医生\",\"PostName\":\"主任医师\",\"Mark\":\"谢谢医生\",\"UserName\":\"陈患者\",\"HeadPhoto\":\"\",\"Money\":\"20\"}");
        assertEquals("谢谢医生", ((TextView) row.findViewById(R.id.mark)).getText().toString());
        // The row's tappable doc_name view opens the card as a popup window.
        HealthRecordTest.tappable(row, R.id.doc_name).performClick();
        View card = shadowOf(main.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals("20", ((TextView) card.findViewById(R.id.money)).getText().toString());
        Harness.assertNoIdNames(card);
        // The card's balance button leads to IncomeMoneyActivity.
        card.findViewById(R.id.balance).performClick(); // 查看余额
        assertEquals(com.ixveria.smkf_tech.activities.IncomeMoneyActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void openingAChatClearsItsUnreadCountOnTheList() throws Exception {
        MainActivity main = Harness.homeLoaded(Harness.mainScreen(R.id.layoutRecovered, "13800000001"));
        SwipeMenuRecyclerView list = chatList(main, R.id.layout_act_main_myconsulation);
        long now = System.currentTimeMillis();
        incoming("c0102", "voip0001", "在吗", "{\"TechCd\":\"1\",\"Timestamp\":" + now + "}");
        // Two messages from the same account a millisecond apart raise its badge to 2.
        incoming("c0102", "voip0001", "明天能来吗", "{\"TechCd\":\"1\",\"Timestamp\":" + (now + 1) + "}");
        Harness.waitFor(() -> "2".equals(text(rows(list).get(1), R.id.icon_fragment_first_message)));

        ChattingActivity chat = openRow(main, rows(list).get(1), ChattingActivity.class);
        // Both unread messages are shown in the order they arrived.
        assertEquals(java.util.Arrays.asList("在吗", "明天能来吗"), messages(chat));
        // The badge is hidden once the chat is opened, without leaving the chat.
        Harness.waitFor(() -> rows(list).get(1).findViewById(R.id.icon_fragment_first_message).getVisibility() == View.GONE);
    }

    @Test
    public void aHospitalChatIsReportedAsAHospitalMessageToItsReceiverType() throws Exception {
        MainActivity main = Harness.homeLoaded(Harness.mainScreen(R.id.layoutStethoscope_two, "13800000003"));
        SwipeMenuRecyclerView list = chatList(main, R.id.layout_act_main_myconsulation_rl_president);
        // The first hospital row is a one-to-one chat and opens ChattingActivity, not the group
        // screen.
        ChattingActivity chat = openRow(main, rows(list).get(0), ChattingActivity.class);
        assertEquals("陈院长", ((TextView) chat.findViewById(R.id.txv_common_title_content)).getText().toString());
        Harness.type(chat, R.id.chatting_content_et, "收到，周一参加");
        Harness.tap(chat, R.id.chatting_send_btn);
        Harness.waitFor(() -> lastReported() != null);
        assertEquals(101, lastReported().get("ReceiveId").getAsInt());
        // A hospital chat is reported with ReceiveType 1 and TechCd 8 in its userData, which sets
        // it apart from consultations.
        assertEquals(1, lastReported().get("ReceiveType").getAsInt());
        assertTrue(lastReported().get("UserData").getAsString().contains("\"TechCd\":\"8\""));
        // The hospital conversation with Id 1 now shows the sent text.
        assertEquals("收到，周一参加", hospitalChat(1).get("ChatContent").getAsString());
    }

    private JsonObject hospitalChat(int id) {
        // A linear search by Id; returns null when no hospital chat has that id, as after a
        // delete.
        for (com.google.gson.JsonElement c : server.store.chats.getAsJsonArray("hospitalChats")) {
            if (c.getAsJsonObject().get("Id").getAsInt() == id) return c.getAsJsonObject();
        }
        return null;
    }

    @Test
    public void aChatTheServerNoLongerOffersClosesWithTheServersMessage() throws Exception {
        MainActivity main = Harness.homeLoaded(Harness.mainScreen(R.id.layoutRecovered, "13800000001"));
        SwipeMenuRecyclerView list = chatList(main, R.id.layout_act_main_myconsulation);
        // Removes the first patient after the list has loaded, so the row still shows but the
        // server no longer knows the contact.
        server.store.chats.getAsJsonArray("patients").remove(0); // the patient's account was closed meanwhile
        rows(list).get(0).performClick();
        // The chat is built directly, not with openRow, because it never reaches the loaded state
        // openRow waits for.
        ChattingActivity chat = opened(Robolectric.buildActivity(ChattingActivity.class, shadowOf(main).getNextStartedActivity()).setup());
        Harness.waitFor(chat::isFinishing);
        assertEquals("联系人不存在", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // The chat finishes with the server's message and never shows its history list.
        assertNull(chat.findViewById(R.id.chatting_history_lv));

        MainActivity doctor = Harness.homeLoaded(Harness.mainScreen(R.id.layoutStethoscope_two, "13800000003"));
        SwipeMenuRecyclerView hospital = chatList(doctor, R.id.layout_act_main_myconsulation_rl_president);
        // Takes member index 1 out of the second group chat so the doctor is no longer a member
        // when opening it.
        server.store.hospital.getAsJsonArray("GroupChats").get(1).getAsJsonObject().getAsJsonArray("Members").remove(1); // removed from group 301
        rows(hospital).get(1).performClick();
        ChattingGroupActivity group = opened(Robolectric.buildActivity(ChattingGroupActivity.class, shadowOf(doctor).getNextStartedActivity()).setup());
        Harness.waitFor(group::isFinishing);
        // A group the user has left closes with its own message.
        assertEquals("您已不在该讨论组中", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aSearchedKeywordIsKeptInTheHistoryUntilCleared() throws Exception {
        MainActivity main = Harness.homeLoaded(Harness.mainScreen(R.id.layoutRecovered, "13800000001"));
        chatList(main, R.id.layout_act_main_myconsulation);
        Harness.tap(main, R.id.search_layout);
        SearchGraphicConsultationActivity search = Robolectric.buildActivity(SearchGraphicConsultationActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        ListView history = search.findViewById(R.id.lv_fhsd);
        assertEquals(0, history.getAdapter().getCount());
        // On first use the search history is empty and the clear button is hidden.
        assertEquals(View.GONE, search.findViewById(R.id.bt_clean_histroy_data).getVisibility());

        Harness.type(search, R.id.et_search_content, "阿姨");
        // Tapping the search button stores the keyword in the history, as the later history check
        // shows.
        Harness.tap(search, R.id.chines_med_search);
        ListView found = ((com.ixveria.smkf_tech.pulltorefresh.PullToRefreshListView) search.findViewById(R.id.search_ch_hosp_listview)).getRefreshableView();
        Harness.waitFor(() -> search.findViewById(R.id.list_layout).getVisibility() == View.VISIBLE
                && found.getAdapter().getCount() - found.getHeaderViewsCount() - found.getFooterViewsCount() == 3);

        // Emptying the field switches back to the history list.
        Harness.type(search, R.id.et_search_content, ""); // back to the history
        assertEquals(View.VISIBLE, search.findViewById(R.id.search_list_layout).getVisibility());
        assertEquals(1, history.getAdapter().getCount());
        assertEquals("阿姨", text(history.getAdapter().getView(0, null, history), R.id.search_history_text));
        // Tapping a history entry puts it back into the search field.
        history.performItemClick(null, 0, 0);
        assertEquals("阿姨", ((TextView) search.findViewById(R.id.et_search_content)).getText().toString());

        Harness.type(search, R.id.et_search_content, "");
        // Clearing the history empties the list and hides the clear button again.
        Harness.tap(search, R.id.bt_clean_histroy_data);
        assertEquals(0, history.getAdapter().getCount());
        assertEquals(View.GONE, search.findViewById(R.id.bt_clean_histroy_data).getVisibility());
    }

    @Test
    public void aSecondKeywordAfterASecondPageShowsItsOwnFirstPage() throws Exception {
        for (int i = 0; i < 9; i++) { // 12 consultations with an 阿姨
            JsonObject c = new JsonObject();
            c.addProperty("Id", 100 + i);
            c.addProperty("TechId", 1);
            // Patients cycle through ids 101, 107 and 111 by i % 3, adding three consultations
            // each.
            c.addProperty("PatientId", new int[]{101, 107, 111}[i % 3]);
            c.addProperty("ChatContent", "复诊");
            // Large MinutesAgo values make the added consultations older than the existing ones.
            c.addProperty("MinutesAgo", 1000 + i);
            server.store.chats.getAsJsonArray("consults").add(c);
        }
        MainActivity main = Harness.homeLoaded(Harness.mainScreen(R.id.layoutRecovered, "13800000001"));
        chatList(main, R.id.layout_act_main_myconsulation);
        Harness.tap(main, R.id.search_layout);
        SearchGraphicConsultationActivity search = Robolectric.buildActivity(SearchGraphicConsultationActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        com.ixveria.smkf_tech.pulltorefresh.PullToRefreshListView results = search.findViewById(R.id.search_ch_hosp_listview);
        ListView found = results.getRefreshableView();
        java.util.function.Supplier<List<String>> names = () -> {
            List<String> shown = new ArrayList<>();
            for (int i = found.getHeaderViewsCount(); i < found.getAdapter().getCount() - found.getFooterViewsCount(); i++) {
                shown.add(text(found.getAdapter().getView(i, null, found), R.id.item_text_username));
            }
            return shown;
        };
        Harness.type(search, R.id.et_search_content, "阿姨");
        // The first page of results shows 10 names.
        Harness.waitFor(() -> found.getAdapter() != null && names.get().size() == 10);
        // Pulling up loads the second page, bringing the results to 12.
        PersonTest.pull(results, -400); // the second page
        Harness.waitFor(() -> names.get().size() == 12);

        Harness.type(search, R.id.et_search_content, "大爷");
        // Waits until the list no longer starts with an 阿姨, then expects only the new keyword's
        // three results, so the second keyword replaces the earlier pages instead of adding to
        // them.
        Harness.waitFor(() -> !names.get().get(0).contains("阿姨"));
        assertEquals(java.util.Arrays.asList("刘大爷", "郑大爷", "卫大爷"), names.get());
    }

    @Test
    public void hospitalConversationsShowGroupUnreadDeleteAndAreSearched() throws Exception {
        MainActivity main = Harness.homeLoaded(Harness.mainScreen(R.id.layoutStethoscope_two, "13800000003"));
        SwipeMenuRecyclerView list = chatList(main, R.id.layout_act_main_myconsulation_rl_president);
        // A group message raises the group row's unread badge to 1.
        incoming("voip0101", "g00000301", "请大家看一下新病例", "{\"GroupId\":301,\"TechCd\":\"8\",\"Timestamp\":" + System.currentTimeMillis() + "}");
        Harness.waitFor(() -> "1".equals(text(rows(list).get(1), R.id.icon_fragment_first_message)));
        assertEquals(View.VISIBLE, rows(list).get(1).findViewById(R.id.icon_fragment_first_message).getVisibility());

        // Deleting the third row removes hospital chat 3 from the server, leaving 3 entries.
        rows(list).get(2).findViewById(R.id.del_btn).performClick();
        Harness.waitFor(() -> rows(list).size() == 3);
        assertEquals(3, server.store.chats.getAsJsonArray("hospitalChats").size());
        assertEquals(null, hospitalChat(3));

        // The other button opens the search screen with type 1 for hospital conversations.
        Harness.tap(main, R.id.other);
        android.content.Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(1, opened.getIntExtra("type", 0));
        SearchGraphicConsultationActivity search = Robolectric.buildActivity(SearchGraphicConsultationActivity.class, opened).setup().get();
        // Searching 讨论 finds the one discussion group.
        Harness.type(search, R.id.et_search_content, "讨论");
        ListView found = ((com.ixveria.smkf_tech.pulltorefresh.PullToRefreshListView) search.findViewById(R.id.search_ch_hosp_listview)).getRefreshableView();
        Harness.waitFor(() -> search.findViewById(R.id.list_layout).getVisibility() == View.VISIBLE);
        assertEquals(1, found.getAdapter().getCount() - found.getHeaderViewsCount() - found.getFooterViewsCount());
        found.performItemClick(null, found.getHeaderViewsCount(), 0);
        android.content.Intent chat = shadowOf(search).getNextStartedActivity();
        assertEquals(ChattingGroupActivity.class.getName(), chat.getComponent().getClassName());
        // A found group opens ChattingGroupActivity with its group id 301 as the groupchatid
        // extra.
        assertEquals(301, chat.getIntExtra("groupchatid", 0));
    }
}
