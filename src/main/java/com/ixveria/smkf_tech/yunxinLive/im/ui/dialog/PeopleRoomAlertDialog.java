/*
 * A full-screen dialog that shows one chat room member's avatar and nickname with action rows,
 * picking which rows appear from the member's type and mute state. onCreate attaches whatever the
 * listener fields hold at that moment, so the setters must run before the dialog is first shown.
 * The remove row does not act by itself. It swaps the first panel for a second one whose cancel
 * and confirm rows carry the clen and tichu listeners. The viewer's own cached member record can
 * then hide both guanli rows whatever the shown member's type.
 */
package com.ixveria.smkf_tech.yunxinLive.im.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.nimlib.sdk.chatroom.constant.MemberType;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.ixveria.smkf_tech.App;
import com.ixveria.smkf_tech.R;
import com.ixveria.smkf_tech.yunxinLive.education.helper.ChatRoomMemberCache;
import com.ixveria.smkf_tech.yunxinLive.im.ui.widget.AvatarImageView;

import java.util.HashMap;

/**
 * An advanced dialog.
 */
public class PeopleRoomAlertDialog extends Dialog {
    /**
     * Marker for an unset text color.
     */
    public static final int NO_TEXT_COLOR = -99999999;
    public static final int NO_TEXT_SIZE = -99999999;
    /**
     * Member shown by the dialog; when null, onCreate wires listeners but leaves avatar, name and
     * row visibility as the layout defines them.
     */
    ChatRoomMember result;
    private ImageView people_clce_dialog;
    private AvatarImageView people_img_dialog;
    /**
     * 名字
     */
    private TextView people_name_dialog;
    private LinearLayout people_guanli_one_dialog;
    private LinearLayout people_guanli_two_dialog;
    private LinearLayout people_jinyan_one_dialog;
    private LinearLayout people_jinyan_two_dialog;
    private LinearLayout people_tichu_dialog;
    private LinearLayout fetch_dialog_one_lay;
    private LinearLayout fetch_dialog_two_lay;
    private LinearLayout cance_btn_lay;
    private LinearLayout ok_btn_lay;

    private TextView message2TV;
    private View btnDivideView;
    /**
     * Layout inflated in onCreate, so a value set before the first show decides which layout is
     * used.
     */
    private int resourceId;
    private CharSequence title = "";
    private CharSequence message = "";
    private CharSequence message2 = "";
    private CharSequence positiveBtnTitle = "";
    private CharSequence negativeBtnTitle = "";

    private int titleTextColor = NO_TEXT_COLOR;
    private int msgTextColor = NO_TEXT_COLOR;
    private int positiveBtnTitleTextColor = NO_TEXT_COLOR;
    private int negativeBtnTitleTextColor = NO_TEXT_COLOR;

    private float titleTextSize = NO_TEXT_SIZE;
    private float msgTextSize = NO_TEXT_SIZE;
    private float positiveBtnTitleTextSize = NO_TEXT_SIZE;
    private float negativeBtnTitleTextSize = NO_TEXT_SIZE;

    private boolean isPositiveBtnVisible = true;
    private boolean isNegativeBtnVisible = false;
    private boolean isTitleVisible = false;
    private boolean isMessageVisble = true;
    private boolean isTitleBtnVisible = false;
    private Button positiveBtn;
    private Button negativeBtn;
    private View.OnClickListener jinyanBtnListener;
    private View.OnClickListener guanliBtnListener;
    private View.OnClickListener clenBtnListener;
    private View.OnClickListener jinyanTWOBtnListener;
    private View.OnClickListener tichuBtnListener;
    private View.OnClickListener guanliTWOBtnListener;
    private HashMap<Integer, View.OnClickListener> mViewListener = new HashMap<Integer, View.OnClickListener>();
    private Context context;

    /**
     * Delegates with a resource of -1, so no content view is set here, and the layout is applied
     * later in onCreate.
     */
    public PeopleRoomAlertDialog(Context context, ChatRoomMember result) {
        this(context, R.style.dialog_default_style);
        this.result = result;
        this.resourceId = R.layout.fetch_room_dialog_default_layout;
    }

    /**
     * A resourceId of -1 skips setContentView now; any other value is set immediately and again in
     * onCreate. The window is then stretched to MATCH_PARENT in both directions, so the dialog
     * covers the screen.
     */
    public PeopleRoomAlertDialog(Context context, int resourceId, int themeResId) {
        super(context, themeResId);
        this.context = context;
        if (-1 != resourceId) {
            setContentView(resourceId);
            this.resourceId = resourceId;
        }

        // 设置对话框的宽高为屏幕的宽高
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(params);
    }

    /**
     * Passes -1 so the content view is deferred to onCreate, and then makes the default layout the
     * one onCreate will use.
     */
    public PeopleRoomAlertDialog(Context context, int themeResId) {
        this(context, -1, themeResId);
        this.resourceId = R.layout.fetch_room_dialog_default_layout;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view is always set here from resourceId, even if a constructor already set
        // one.
        setContentView(resourceId);
        // Any exception, for example a null view from a layout lacking one of these ids, ends
        // setup at that step, and nothing is reported, so later listeners and bindings are
        // skipped.
        try {
            people_clce_dialog = findViewById(R.id.people_clce_dialog);
            people_img_dialog = findViewById(R.id.people_img_dialog);
            people_name_dialog = findViewById(R.id.people_name_dialog);
            people_guanli_one_dialog = findViewById(R.id.people_guanli_one_dialog);
            people_guanli_two_dialog = findViewById(R.id.people_guanli_two_dialog);
            people_jinyan_one_dialog = findViewById(R.id.people_jinyan_one_dialog);
            people_jinyan_two_dialog = findViewById(R.id.people_jinyan_two_dialog);
            people_tichu_dialog = findViewById(R.id.people_tichu_dialog);
            fetch_dialog_one_lay = findViewById(R.id.fetch_dialog_one_lay);
            fetch_dialog_two_lay = findViewById(R.id.fetch_dialog_two_lay);
            cance_btn_lay = findViewById(R.id.cance_btn_lay);
            ok_btn_lay = findViewById(R.id.ok_btn_lay);
            // Each creation starts on the first panel with the confirmation panel hidden.
            fetch_dialog_one_lay.setVisibility(View.VISIBLE);
            fetch_dialog_two_lay.setVisibility(View.GONE);
            people_guanli_one_dialog.setOnClickListener(guanliBtnListener);
            people_guanli_two_dialog.setOnClickListener(guanliTWOBtnListener);
            people_jinyan_one_dialog.setOnClickListener(jinyanBtnListener);
            // This row gets no caller listener. It only reveals the confirmation panel, and the
            // remove action itself comes from tichuBtnListener on the confirm row.
            people_tichu_dialog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fetch_dialog_one_lay.setVisibility(View.GONE);
                    fetch_dialog_two_lay.setVisibility(View.VISIBLE);
                }
            });
            // The same clen listener serves both the close icon and the cancel row of the
            // confirmation panel.
            people_clce_dialog.setOnClickListener(clenBtnListener);
            cance_btn_lay.setOnClickListener(clenBtnListener);
            ok_btn_lay.setOnClickListener(tichuBtnListener);
            people_jinyan_two_dialog.setOnClickListener(jinyanTWOBtnListener);
            if (result != null) {
                people_img_dialog.loadAvatarByUrl(result.getAvatar());
                people_name_dialog.setText(result.getNick());
                MemberType memberType = result.getMemberType();//判断是否是管理员
                // A member who is neither ADMIN nor CREATOR gets guanli_one; an admin or the
                // creator gets guanli_two instead.
                if (MemberType.ADMIN != MemberType.typeOfValue(memberType.getValue()) && MemberType.CREATOR != MemberType.typeOfValue(memberType.getValue())) {
                    people_guanli_one_dialog.setVisibility(View.VISIBLE);
                    people_guanli_two_dialog.setVisibility(View.GONE);
                } else {
                    people_guanli_one_dialog.setVisibility(View.GONE);
                    people_guanli_two_dialog.setVisibility(View.VISIBLE);
                }
                // A muted member gets jinyan_two and an unmuted one gets jinyan_one, so exactly
                // one mute row is visible.
                boolean muted = result.isMuted();
                if (muted) {
                    people_jinyan_one_dialog.setVisibility(View.GONE);
                    people_jinyan_two_dialog.setVisibility(View.VISIBLE);
                } else {
                    people_jinyan_two_dialog.setVisibility(View.GONE);
                    people_jinyan_one_dialog.setVisibility(View.VISIBLE);
                }
                // Looks up the logged-in user's own member record in the cache. If it is found and
                // is not CREATOR, both guanli rows are hidden, overriding the choice above. If it
                // is missing, the rows stay as chosen.
                ChatRoomMember administrators = ChatRoomMemberCache.getInstance().getChatRoomMember("", App.getInstance().getLoginUser().getYunAcct());
                if (administrators != null) {
                    if (administrators.getMemberType() != MemberType.CREATOR) {
                        people_guanli_one_dialog.setVisibility(View.GONE);
                        people_guanli_two_dialog.setVisibility(View.GONE);
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Like every listener setter here, this only stores the listener; it reaches the view only if
     * called before onCreate runs.
     */
    public void setJinyanTWOBtnListener(View.OnClickListener jinyanTWOBtnListener) {
        this.jinyanTWOBtnListener = jinyanTWOBtnListener;
    }

    /**
     * The stored listener is attached to the confirm row of the second panel, not to the remove
     * row that opens that panel.
     */
    public void setTichuBtnListener(View.OnClickListener tichuBtnListener) {
        this.tichuBtnListener = tichuBtnListener;
    }

    public void setClenBtnListener(View.OnClickListener clenBtnListener) {
        this.clenBtnListener = clenBtnListener;
    }

    public void setGuanliBtnListener(View.OnClickListener guanliBtnListener) {
        this.guanliBtnListener = guanliBtnListener;
    }

    public void setJinyanBtnListener(View.OnClickListener jinyanBtnListener) {
        this.jinyanBtnListener = jinyanBtnListener;
    }

    public void setGuanliTWOBtnListener(View.OnClickListener guanliTWOBtnListener) {
        this.guanliTWOBtnListener = guanliTWOBtnListener;
    }

    public int getResourceId() {
        return resourceId;
    }

    /**
     * Takes effect only when onCreate next runs, since the layout is applied there.
     */
    public void setResourceId(int resourceId) {
        this.resourceId = resourceId;
    }

    public Button getPositiveBtn() {
        return positiveBtn;
    }

    public Button getNegativeBtn() {
        return negativeBtn;
    }

    public void setViewListener(int id, View.OnClickListener l) {
        mViewListener.put(id, l);
    }
}
