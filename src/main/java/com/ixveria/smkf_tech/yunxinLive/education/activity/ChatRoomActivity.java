/*
 * Hosts a live class or a meeting room. start packs the room id, stream url, presenter flag, room
 * details and room kind into extras; onCreate reads them back, attaches ChatRoomFragment and asks
 * the chat-room service to enter the room. Video begins in initRoom only after entry has succeeded
 * and the fragment has a view, so initRoom is called from both the enter callback and
 * onResumeFragments and is guarded by roomInited. The static chatRoomActivity points at the newest
 * instance, which lets onDestroy skip leaving a room that a newer screen still holds.
 */
package com.ixveria.smkf_tech.yunxinLive.education.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomData;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomResultData;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.ixveria.smkf_tech.R;
import com.ixveria.smkf_tech.beans.WyChannelDetailBean;
import com.ixveria.smkf_tech.utils.NetworkUtil;
import com.ixveria.smkf_tech.yunxinLive.base.ui.TActivity;
import com.ixveria.smkf_tech.yunxinLive.education.fragment.ChatRoomFragment;
import com.ixveria.smkf_tech.yunxinLive.im.session.ModuleProxy;
import com.ixveria.smkf_tech.yunxinLive.im.ui.dialog.DialogMaker;

/**
 * 直播课程/视频会议房间：进入云信聊天室后由 ChatRoomFragment 推流或播放，返回键交给 ChatRoomFragment 处理离开
 */
public class ChatRoomActivity extends TActivity implements ModuleProxy {

    /**
     * Extra keys are shared by start and onCreate; changing a key on one side only breaks the
     * hand-off.
     */
    private static final String EXTRA_ROOM_ID = "ROOM_ID";
    private static final String EXTRA_URL = "EXTRA_URL";
    private static final String EXTRA_IS_LIVE = "EXTRA_IS_LIVE";
    private static final String EXTRA_DETAIL = "EXTRA_DETAIL";
    private static final String EXTRA_NUM = "EXTRA_NUM";

    /**
     * 当前打开的房间，没有时为 null
     */
    public static ChatRoomActivity chatRoomActivity;

    private String roomId;
    private String url;
    private boolean isLive;
    private int livenum;
    private WyChannelDetailBean wyChannelDetailBean;

    private ChatRoomFragment fragment;
    /**
     * Non-null only while the enter request is pending; onDestroy aborts the request in that case.
     */
    private AbortableFuture<EnterChatRoomResultData> enterRequest;
    /**
     * Together with roomInited, gates initRoom so that video starts once, and only after entry.
     */
    private boolean entered;
    private boolean roomInited;
    /**
     * Online count captured at entry and passed to the fragment when the room starts.
     */
    private int onlineUserCount;
    /**
     * Last known connectivity, so the receiver reports only real changes.
     */
    private boolean online;

    /**
     * @param url     isLive 为 true（主讲人）时为推流地址，否则为拉流地址
     * @param livenum 1 视频会议，其他为直播课程
     */
    public static void start(Context context, String roomId, String url, boolean isLive, WyChannelDetailBean wyChannelDetailBean, int livenum) {
        Intent intent = new Intent(context, ChatRoomActivity.class);
        intent.putExtra(EXTRA_ROOM_ID, roomId);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_IS_LIVE, isLive);
        intent.putExtra(EXTRA_DETAIL, wyChannelDetailBean);
        intent.putExtra(EXTRA_NUM, livenum);
        // Starting an activity from a non-Activity context, such as the application, requires the
        // new-task flag.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        chatRoomActivity = this;
        setContentView(R.layout.chat_room_activity);
        Intent intent = getIntent();
        roomId = intent.getStringExtra(EXTRA_ROOM_ID);
        url = intent.getStringExtra(EXTRA_URL);
        isLive = intent.getBooleanExtra(EXTRA_IS_LIVE, false);
        livenum = intent.getIntExtra(EXTRA_NUM, 0);
        wyChannelDetailBean = (WyChannelDetailBean) intent.getSerializableExtra(EXTRA_DETAIL);

        // After recreation, the fragment manager has already restored the fragment, so it is
        // reused instead of adding a second copy.
        fragment = (ChatRoomFragment) getSupportFragmentManager().findFragmentById(R.id.chat_room_container);
        if (fragment == null) {
            fragment = new ChatRoomFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.chat_room_container, fragment).commit();
        }
        // Seeded before the receiver is registered, so a broadcast reporting the same state causes
        // no callback.
        online = NetworkUtil.isNetworkAvailable(this);
        registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        enterRoom();
    }

    private void enterRoom() {
        DialogMaker.showProgressDialog(this, "进入房间中...", true);
        enterRequest = NIMClient.getService(ChatRoomService.class).enterChatRoom(new EnterChatRoomData(roomId));
        enterRequest.setCallback(new RequestCallback<EnterChatRoomResultData>() {
            @Override
            public void onSuccess(EnterChatRoomResultData result) {
                enterRequest = null;
                DialogMaker.dismissProgressDialog();
                entered = true;
                // Missing room info counts as 0 online users.
                onlineUserCount = result.getRoomInfo() == null ? 0 : result.getRoomInfo().getOnlineUserCount();
                // May return early if the fragment's view is not built yet; onResumeFragments
                // tries again later.
                initRoom();
            }

            @Override
            public void onFailed(int code) {
                onEnterFailed("进入房间失败：" + code);
            }

            @Override
            public void onException(Throwable exception) {
                onEnterFailed("进入房间失败");
            }
        });
    }

    /**
     * Every entry failure closes the screen, because the room cannot be used without entry.
     */
    private void onEnterFailed(String tip) {
        enterRequest = null;
        DialogMaker.dismissProgressDialog();
        Toast.makeText(this, tip, Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        // Covers the case where entry finished before the fragment's view existed.
        initRoom();
    }

    /**
     * 已进入房间且 ChatRoomFragment 的界面已建好时开始直播/播放
     */
    private void initRoom() {
        // Stops if entry has not succeeded, the room has already started, the fragment has no view
        // yet, or the screen is closing.
        if (!entered || roomInited || fragment.getView() == null || isFinishing()) {
            return;
        }
        // Set before calling the fragment, so later calls from onResumeFragments or the enter
        // callback return early.
        roomInited = true;
        fragment.initLiveVideo(roomId, url, isLive, livenum, wyChannelDetailBean, this);
        fragment.setPeonum(onlineUserCount);
        if (isLive) {
            // 主讲人：非 WIFI 时先确认，再申请摄像头/录音权限并开始推流（观看端在 initLiveVideo 中已申请）
            fragment.ShowIsWIFIFlase();
        }
    }

    /**
     * 房间界面已就绪
     */
    public void onLoginDone() {
        DialogMaker.dismissProgressDialog();
    }

    @Override
    public void onBackPressed() {
        // Before the room starts, back closes the screen normally; afterwards, the fragment
        // decides how to leave.
        if (roomInited) {
            fragment.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(networkReceiver);
        // If entry is still pending, it is cancelled and the dialog it showed is dismissed.
        if (enterRequest != null) {
            enterRequest.abort();
            DialogMaker.dismissProgressDialog();
        }
        // 同一房间已被新打开的界面接管时不再退出房间
        if (chatRoomActivity == this) {
            chatRoomActivity = null;
        }
        // Example: opening room A again creates a new instance that sets chatRoomActivity to
        // itself. When the old instance is destroyed, the field holds a screen with the same id,
        // so the exit is skipped. If the newer screen is for room B, room A is exited.
        if (chatRoomActivity == null || !TextUtils.equals(chatRoomActivity.getRoomId(), roomId)) {
            NIMClient.getService(ChatRoomService.class).exitChatRoom(roomId);
        }
        super.onDestroy();
    }

    private final BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean available = NetworkUtil.isNetworkAvailable(context);
            if (available != online) {
                online = available;
                if (roomInited) {
                    // Changes are forwarded only after the fragment has started video; earlier
                    // changes just update online.
                    fragment.onOnlineStatusChanged(available);
                }
            }
        }
    };

    public String getRoomId() {
        return roomId;
    }

    public int getLivenum() {
        return livenum;
    }

    /**
     * 充值延长后增加剩余秒数
     */
    public void setTime(long time) {
        fragment.setTime(time);
    }

    /**
     * 按服务器数据重置剩余秒数
     */
    public void clenTime(long time) {
        fragment.clenTime(time);
    }

    // ======================= ModuleProxy =======================

    @Override
    public boolean sendMessage(IMMessage message) {
        // Only ChatRoomMessage instances can be sent; any other IMMessage fails the cast.
        NIMClient.getService(ChatRoomService.class).sendMessage((ChatRoomMessage) message, false).setCallback(new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void param) {
            }

            @Override
            public void onFailed(int code) {
                Toast.makeText(ChatRoomActivity.this, "消息发送失败：" + code, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onException(Throwable exception) {
                Toast.makeText(ChatRoomActivity.this, "消息发送失败", Toast.LENGTH_SHORT).show();
            }
        });
        // Returns true as soon as the send is queued, so callers show the message before the
        // server confirms it; a failure only shows a toast.
        return true;
    }

    @Override
    public void onInputPanelExpand() {
    }

    @Override
    public void shouldCollapseInputPanel() {
        // With no focused view there is no window token to close the keyboard for.
        View focus = getCurrentFocus();
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    @Override
    public boolean isLongClickEnabled() {
        return true;
    }
}
