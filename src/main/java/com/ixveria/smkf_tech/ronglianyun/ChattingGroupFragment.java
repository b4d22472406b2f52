/*
 * Sets up the shared chat screen of ChattingBaseFragment for a group. onArguments reads the group
 * id, name, size and creator flag and picks the app panel, then onFragmentCreated builds the title
 * bar. For a live course it listens for gag and end-of-live broadcasts and sends them as cards,
 * and the pop-up menu's callbacks toggle a filter that loadMessages applies on refresh.
 * putUserData merges group and sender details into a message's userData without overwriting keys
 * already there.
 */
package com.ixveria.smkf_tech.ronglianyun;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixveria.smkf_tech.App;
import com.ixveria.smkf_tech.R;
import com.ixveria.smkf_tech.activities.CourseVedioDetailActivity;
import com.ixveria.smkf_tech.activities.CourseVedioStudentManageActivity;
import com.ixveria.smkf_tech.activities.ChargeStandardActivity;
import com.ixveria.smkf_tech.activities.GroupSettingActivity;
import com.ixveria.smkf_tech.activities.VedioEndActivity;
import com.ixveria.smkf_tech.api.ApiResponHandler;
import com.ixveria.smkf_tech.api.ApiService;
import com.ixveria.smkf_tech.base.ConstansIntent;
import com.ixveria.smkf_tech.base.ShareName;
import com.ixveria.smkf_tech.beans.LiveRadioEndBens;
import com.ixveria.smkf_tech.beans.User;
import com.ixveria.smkf_tech.ronglianyun.adapter.ChattingListAdapter;
import com.ixveria.smkf_tech.ronglianyun.annotation.InitString;
import com.ixveria.smkf_tech.ronglianyun.chatting.base.ChattingBaseFragment;
import com.ixveria.smkf_tech.ronglianyun.utils.ToastUtil;
import com.ixveria.smkf_tech.ronglianyun.view.AppPanelControl;
import com.ixveria.smkf_tech.ronglianyun.view.GroupPopImage;
import com.ixveria.smkf_tech.utils.HeaderUtil;
import com.yuntongxun.ecsdk.ECMessage;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Group chat hosted by ChattingGroupActivity: a discussion group (showtype 0, settings on the
 * right of the title) or the consultation group of a live course (showtype 1, a menu to filter the
 * messages, open the course, manage the students and end the live).
 */
public class ChattingGroupFragment extends ChattingBaseFragment implements GroupPopImage.SelCallBack {

    /** The open group chat, which App gives the send and receive reports. */
    public static ChattingGroupFragment fragment;

    /**
     * Request code for GroupSettingActivity; onActivityResult ignores results carrying any other
     * code.
     */
    private static final int REQUEST_SETTING = 0x301;

    /**
     * 0 means a discussion group; every other value is handled as a live course.
     */
    private int mShowType;
    private int mGroupChatId;
    /**
     * Member count, shown in the discussion group's title and passed to ChargeStandardActivity;
     * replaced by the settings' "size" result.
     */
    private int mCount;
    private String mName;
    /**
     * Decides which entries GroupPopImage offers and which messages the mAlone filter keeps.
     */
    private boolean mCreator;
    /** Live only: show just one's own messages (creator) or just the lecturer's (others). */
    private boolean mAlone;
    /**
     * Built on the first tap of "更多" and reused afterwards, keeping its callback set to this
     * fragment.
     */
    private GroupPopImage mPop;

    /** Live: gag changes and the end of the live are told to the group as cards. */
    private final BroadcastReceiver mLiveReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The group id is written into the received intent itself, so the InitString builders
            // read it together with the broadcast's own extras.
            intent.putExtra(ConstansIntent.CourseGag.GroupId, mGroupChatId);
            if ("tech_ExitVedio".equals(intent.getAction())) {
                sendText(ConstansIntent.VedioPhone.VedioPhone, InitString.getInstance().initExitVedio(intent));
            } else {
                // IsALl becomes 1 for tech_IsOpen_All and 0 for tech_IsOpen_Single, so one gag
                // builder covers both broadcasts.
                intent.putExtra(ConstansIntent.CourseGag.IsALl, "tech_IsOpen_All".equals(intent.getAction()) ? 1 : 0);
                sendText(ConstansIntent.CourseGag.CourseGag, InitString.getInstance().initSingleGag(intent));
            }
        }
    };

    @Override
    protected void onArguments(Bundle savedInstanceState) {
        Bundle args = getArguments();
        mRecipients = args.getString("recipients");
        mShowType = args.getInt("showtype", 0);
        mGroupChatId = args.getInt("groupchatid", 0);
        mCount = args.getInt("groupchatnumber", 0);
        mName = args.getString("groupchatname");
        mCreator = args.getBoolean("iscreator", false);
        // mDoctorId, inherited from the base fragment, holds the group id here since a group has
        // no single peer.
        mDoctorId = mGroupChatId;
        // The panel type is a static setting, so it reflects whichever chat fragment set it last.
        AppPanelControl.setType(mShowType == 0 ? AppPanelControl.TYPE_GROUP : AppPanelControl.TYPE_COURSE);
        fragment = this;
        // Only live-course chats register mLiveReceiver. onDestroy unregisters under the same
        // showtype check, so the two conditions must stay in step.
        if (mShowType != 0) {
            IntentFilter filter = new IntentFilter("tech_IsOpen_Single");
            filter.addAction("tech_IsOpen_All");
            filter.addAction("tech_ExitVedio");
            // On API 33 and later the export flag is given explicitly; RECEIVER_NOT_EXPORTED
            // delivers only broadcasts sent within this app. The receiver is registered on the
            // application, so it stays active until onDestroy removes it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                App.getInstance().registerReceiver(mLiveReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                App.getInstance().registerReceiver(mLiveReceiver, filter);
            }
        }
    }

    @Override
    protected void onFragmentCreated(Bundle savedInstanceState) {
        super.onFragmentCreated(savedInstanceState);
        // The right button reads "设置" or "更多" by showtype, and the click handler below branches on
        // the same value.
        initCommonTitle(title(), mShowType == 0 ? "设置" : "更多", true);
        rootView.findViewById(R.id.tv_common_title_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mShowType == 0) {
                    startActivityForResult(new Intent(getActivity(), GroupSettingActivity.class).putExtra("GroupId", mGroupChatId), REQUEST_SETTING);
                } else {
                    if (mPop == null) {
                        mPop = new GroupPopImage(getActivity(), mCreator);
                        mPop.setSelCallBack(ChattingGroupFragment.this);
                    }
                    mPop.showPop();
                }
            }
        });
    }

    /**
     * e.g. name "Team" with 12 members gives "Team(12)"; a live course shows the name alone.
     */
    private String title() {
        return mShowType == 0 ? mName + "(" + mCount + ")" : mName;
    }

    @Override
    protected ChattingListAdapter createAdapter() {
        // Peer id is the group id, help flag 0 and peer photo null, as there is no single peer;
        // true shows sender names on received rows.
        return new ChattingListAdapter(getActivity(), mName, mGroupChatId, 0, null, true);
    }

    @Override
    protected List<ECMessage> loadMessages() {
        // With the filter on, a creator keeps only messages it sent. Anyone else keeps only
        // messages whose sender equals the "catvoipaccount" argument, and nothing at all when that
        // argument is missing.
        List<ECMessage> all = super.loadMessages();
        if (!mAlone) {
            return all;
        }
        String lecturer = getArguments().getString("catvoipaccount");
        List<ECMessage> shown = new ArrayList<ECMessage>();
        for (ECMessage msg : all) {
            if (mCreator ? msg.getDirection() == ECMessage.Direction.SEND : lecturer != null && lecturer.equals(msg.getFrom())) {
                shown.add(msg);
            }
        }
        return shown;
    }

    @Override
    protected void putUserData(JSONObject userData) throws JSONException {
        // Because put skips existing keys, values already in userData take precedence over these
        // defaults.
        User me = App.getInstance().getLoginUser();
        put(userData, ConstansIntent.GroupTxt.GroupId, mGroupChatId);
        put(userData, ConstansIntent.GroupTxt.TechCd, "8");
        put(userData, ConstansIntent.GroupTxt.UserId, me.getId());
        put(userData, ConstansIntent.GroupTxt.HeadPhoto, me.getPhotoPath());
        put(userData, ConstansIntent.GroupTxt.Name, me.getDoctName());
        put(userData, ConstansIntent.GroupTxt.PostName, me.getPostName());
        // CrtVideoId is 0 in a discussion group and the group id in a live course.
        put(userData, ConstansIntent.GroupTxt.CrtVideoId, mShowType == 0 ? 0 : mGroupChatId);
    }

    private static void put(JSONObject json, String key, Object value) throws JSONException {
        if (!json.has(key)) {
            json.put(key, value);
        }
    }

    @Override
    protected String clearRedPointAction() {
        return ShareName.ClearRedPointGroup;
    }

    /** From the group settings: "name", "size" or "finish" (the group was left or dismissed). */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes, cancelled results and results without data are ignored.
        if (requestCode != REQUEST_SETTING || resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        // "finish" wins: the host activity closes and any name or size in the same result is not
        // applied.
        if (data.getBooleanExtra("finish", false)) {
            getActivity().finish();
            return;
        }
        if (data.getStringExtra("name") != null) {
            mName = data.getStringExtra("name");
        }
        // A missing "size" keeps the current count, and the title is rebuilt from both values.
        mCount = data.getIntExtra("size", mCount);
        ((TextView) rootView.findViewById(R.id.txv_common_title_content)).setText(title());
    }

    /** A video meeting of the group, priced by its member count. */
    @Override
    public void OnVedioConferencingClick() {
        startActivity(new Intent(getActivity(), ChargeStandardActivity.class).putExtra("Numebr", mCount).putExtra("GroupId", mGroupChatId));
    }

    @Override
    public void AllBack() {
        // Both filter callbacks only set mAlone and call refresh, which reloads the list through
        // loadMessages.
        mAlone = false;
        refresh();
    }

    @Override
    public void AloneBack() {
        mAlone = true;
        refresh();
    }

    @Override
    public void CourseDetailBack() {
        startActivity(new Intent(getActivity(), CourseVedioDetailActivity.class).putExtra("Id", mGroupChatId).putExtra("iscreator", mCreator));
    }

    @Override
    public void CourseStudent() {
        startActivity(new Intent(getActivity(), CourseVedioStudentManageActivity.class).putExtra("Id", mGroupChatId).putExtra("recipients", mRecipients));
    }

    /** Ends the live on the server and shows its summary; the summary screen's end notice becomes a card here. */
    @Override
    public void CourseExit() {
        // A non-zero Meta Status shows the server message and stops; otherwise the Response object
        // is parsed into LiveRadioEndBens.
        ApiService.getInstance().service.LiveRadioEnd(HeaderUtil.getHeader(getActivity(), App.getInstance().getLoginUser()), mGroupChatId, new ApiResponHandler() {
            @Override
            public void onData(JSONObject response) throws JSONException {
                JSONObject meta = response.getJSONObject("Meta");
                if (meta.getInt("Status") != 0) {
                    ToastUtil.show(meta.getString("Message"));
                    return;
                }
                LiveRadioEndBens bean = new Gson().fromJson(response.getJSONObject("Response").toString(), LiveRadioEndBens.class);
                // The reply arrives asynchronously, possibly after the fragment has detached;
                // getActivity() is then null and no screen is started.
                if (getActivity() != null) {
                    startActivity(new Intent(getActivity(), VedioEndActivity.class).putExtra("liveRadioEndBens", bean));
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Same showtype check as the registration in onArguments.
        if (mShowType != 0) {
            App.getInstance().unregisterReceiver(mLiveReceiver);
        }
        // Cleared only if no newer group chat has taken the static slot in the meantime.
        if (fragment == this) {
            fragment = null;
        }
    }
}
