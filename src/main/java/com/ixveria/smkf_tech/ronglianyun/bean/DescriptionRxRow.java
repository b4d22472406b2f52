/*
 * Renders incoming chat messages as a plain text bubble or, when the text body matches one of
 * several fixed marker strings, as a custom card built from the message's JSON user data.
 * buildChattingData first stores the context and peer values in fields, then compares the body
 * against each marker in a fixed order. On a match it calls showImage(false) to hide the bubble
 * and clear the description layout, and a get…View builder inflates, fills and returns a card that
 * is added there. The builders and showPop read mCon, so they work only after buildChattingData
 * has run.
 */
package com.ixveria.smkf_tech.ronglianyun.bean;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.ixveria.smkf_tech.App;
import com.ixveria.smkf_tech.R;
import com.ixveria.smkf_tech.activities.IncomeMoneyActivity;
import com.ixveria.smkf_tech.activities.MedicalFileDetailActivity;
import com.ixveria.smkf_tech.ronglianyun.ChattingNewFragment;
import com.ixveria.smkf_tech.ronglianyun.chatting.base.EmojiconTextView;
import com.ixveria.smkf_tech.ronglianyun.holder.BaseHolder;
import com.ixveria.smkf_tech.ronglianyun.holder.DescriptionViewHolder;
import com.ixveria.smkf_tech.ronglianyun.view.ChattingItemContainer;
import com.ixveria.smkf_tech.utils.DateTimeUtil;
import com.ixveria.smkf_tech.utils.ScreenUtil;
import com.ixveria.smkf_tech.views.RectangleImageView;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.im.ECTextMessageBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One row type for received description messages; the adapter picks its layout by getChatViewType
 * and fills recycled views through buildChattingData.
 */
public class DescriptionRxRow extends BaseChattingRow {


    /**
     * Overwritten on every bind, so it and the fields below hold the values from the most recent
     * buildChattingData call, not from a particular row.
     */
    private Context mCon;
    private String content;

    private String doctorName;

    private long fromId;

    private int order_status;

    /**
     * Kept in a field so the close and balance listeners created in showPop can dismiss the window
     * that showPop opened last.
     */
    private PopupWindow mPopupWindow;

    private int evalId;

    public DescriptionRxRow(int type) {
        super(type);
        evalId = 1;
    }

    /**
     * The ordinal of DESCRIPTION_ROW_RECEIVED is the view type, so recycled views are handed back
     * only to rows of this kind.
     */
    @Override
    public int getChatViewType() {
        return ChattingRowType.DESCRIPTION_ROW_RECEIVED.ordinal();

    }

    /**
     * Builds the received-side container and its DescriptionViewHolder only when nothing is
     * recycled; a recycled view already carries its holder as the tag and is returned unchanged.
     */
    @Override
    public View buildChatView(LayoutInflater inflater, View convertView) {
        if (convertView == null) {
            convertView = new ChattingItemContainer(inflater, R.layout.chatting_item_from);
            convertView.setTag(new DescriptionViewHolder(mRowType).initBaseHolder(convertView, true));
        }
        return convertView;
    }

    @Override
    public void buildChattingData(Context context, BaseHolder holder, ECMessage detail, int position,
                                  final String docName, final long mRecipients, final int mstatus) {
        DescriptionViewHolder descriptionViewHolder = (DescriptionViewHolder) holder;
        // These assignments must come before the builders below, which inflate with mCon and need
        // it set.
        mCon = context;
        fromId = mRecipients;
        order_status = mstatus;
        doctorName = docName;
        ECTextMessageBody body = null;
        ECMessage message = detail;
        if (message != null) {
            // The body is cast to a text body, so this row handles text messages only; the marker
            // tests below compare its message string.
            body = (ECTextMessageBody) message.getBody();
            // The case-advice text is matched exactly; for example, a body equal to
            // ChattingNewFragment.sickCaseAdviceTxt yields a patient case card filled from
            // getUserData().
            if (body.getMessage().equals(ChattingNewFragment.sickCaseAdviceTxt)) {
                showImage(descriptionViewHolder, false);
                View curView = getSickCaseView(message.getUserData());
                descriptionViewHolder.getDescLayoutView().addView(curView);
            } else if (body.getMessage().equals("gtyy consult thankbag ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789")) {
                // showImage(false) runs first and sets 15dp margins on both sides; the params set
                // next replace them with a right margin only, and the avatar area is shown again,
                // so only the thank-bag card keeps the avatar.
                showImage(descriptionViewHolder, false);
                LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layout.setMargins(0, 0, ScreenUtil.Dp2Px(context, 15.0F), 0);
                descriptionViewHolder.getDescLayoutView().setLayoutParams(layout);
                descriptionViewHolder.getFaceLayout().setVisibility(View.VISIBLE);
                View curView = getThankBagView(message.getUserData());
                descriptionViewHolder.getDescLayoutView().addView(curView);
            } else if (body.getMessage().equals("gtyy consult transfer_show ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789")) {
                showImage(descriptionViewHolder, false);
                View curView = getTransferShowView(message.getUserData());
                descriptionViewHolder.getDescLayoutView().addView(curView);
            } else if (body.getMessage().startsWith("gtyy consult autoreply ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789")) {
                showImage(descriptionViewHolder, false);
                LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Zero margins let the inflated bubble layout span the row with no side inset.
                layout.setMargins(0, 0, 0, 0);
                descriptionViewHolder.getDescLayoutView().setLayoutParams(layout);
                View curView = getAutoReplyView(message.getUserData());
                descriptionViewHolder.getDescLayoutView().addView(curView);
            } else if (body.getMessage().startsWith("gtyy consult vediophone ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789")) {
                showImage(descriptionViewHolder, false);
                View curView = getExitVedio(message.getUserData());
                descriptionViewHolder.getDescLayoutView().addView(curView);
            } else if (body.getMessage().startsWith("gtyy consult startvediophone ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789")) {
                showImage(descriptionViewHolder, false);
                View curView = getStartVedio(message.getUserData());
                descriptionViewHolder.getDescLayoutView().addView(curView);
            } else if (body.getMessage().equals("gtyy consult coursegag ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789")) {
                showImage(descriptionViewHolder, false);
                View curView = getCourseGag(message.getUserData());
                descriptionViewHolder.getDescLayoutView().addView(curView);
            } else {
                showImage(descriptionViewHolder, true);
                descriptionViewHolder.getDescTextView().setText(body.getMessage());
                descriptionViewHolder.getDescTextView().setMovementMethod(LinkMovementMethod.getInstance());
            }
        }

    }

    /**
     * Returning false adds no context menu entries for this row.
     */
    @Override
    public boolean onCreateRowContextMenu(ContextMenu menu, View v, ECMessage message) {
        return false;
    }

    /**
     * Builds a patient case card; a tap opens MedicalFileDetailActivity with the record's UploadId
     * under the key "ID".
     */
    private View getSickCaseView(String userdata) {
        View mView = LayoutInflater.from(mCon).inflate(R.layout.layout_case_detail_case, null, false);
        RectangleImageView case_head = (RectangleImageView) mView.findViewById(R.id.case_head);
        TextView case_name = (TextView) mView.findViewById(R.id.case_name);
        TextView case_age = (TextView) mView.findViewById(R.id.case_age);
        TextView case_sex = (TextView) mView.findViewById(R.id.case_sex);
        TextView case_illness = (TextView) mView.findViewById(R.id.case_illness);

        // Missing or unparsable user data gives an empty object, so optInt returns 0 and optString
        // returns "" below and the card shows blank fields instead of failing.
        JSONObject jsonObj = parseUserData(userdata);

        final int UploadId = jsonObj.optInt("UploadId");
        String PattName = jsonObj.optString("PattName");
        String Birthday = jsonObj.optString("Birthday");
        int Sex = jsonObj.optInt("Sex");
        String DissSymp = jsonObj.optString("DissSymp");

        case_name.setText(PattName);

        // Birthday is parsed as a long for DateTimeUtil.getAge; an empty or non-numeric value
        // makes Long.parseLong throw, the exception is caught and the card shows "0岁".
        int age = 0;
        try {
            age = DateTimeUtil.getAge(Long.parseLong(Birthday));
        } catch (Exception e) {
            e.printStackTrace();
        }
        case_age.setText(age + "岁");

        // Only Sex 1 selects the male picture and label; 0, 2 or a missing field (optInt gives 0)
        // all fall to the female branch.
        if (Sex == 1) {
            case_head.setImageResource(R.drawable.record_user_man_pic);
            case_sex.setText("男");
        } else {
            case_head.setImageResource(R.drawable.record_user_woman_pic);
            case_sex.setText("女");
        }

        case_illness.setText(DissSymp);

        mView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mCon, MedicalFileDetailActivity.class);
                Bundle b = new Bundle();
                b.putInt("ID", UploadId);
                intent.putExtras(b);
                mCon.startActivity(intent);
            }
        });

        // Returning true consumes the long press so it goes no further; every card below does the
        // same.
        mView.setOnLongClickListener(new OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });

        return mView;
    }

    /**
     * Builds the thank-bag card showing the technician's name, post and the note; a tap opens a
     * popup with the sender's name, photo, amount and note.
     */
    private View getThankBagView(String userdata) {
        View mView = LayoutInflater.from(mCon).inflate(R.layout.layout_case_detial_thank_bag, null, false);
        TextView doc_name = (TextView) mView.findViewById(R.id.doc_name);
        TextView doc_post = (TextView) mView.findViewById(R.id.doc_post);
        TextView mark = (TextView) mView.findViewById(R.id.mark);

        JSONObject jsonObj = parseUserData(userdata);
        String TechName = jsonObj.optString("TechName");
        String PostName = jsonObj.optString("PostName");
        // These four values are final because the click listener captures them for showPop.
        final String Mark = jsonObj.optString("Mark");
        final String UserName = jsonObj.optString("UserName");
        final String UserPhoto = jsonObj.optString("HeadPhoto");
        final String Money = jsonObj.optString("Money");

        doc_name.setText(TechName);
        doc_post.setText(PostName);
        mark.setText(Mark);

        LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mView.setLayoutParams(params);

        mView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                showPop(Mark, UserName, UserPhoto, Money);
            }
        });

        mView.setOnLongClickListener(new OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        return mView;
    }

    /**
     * Builds a one-line notice naming the doctor who made the referral; a missing UserName gives
     * "医生将您推荐给这位患者".
     */
    private View getTransferShowView(String userdata) {
        View mView = LayoutInflater.from(mCon).inflate(R.layout.layout_case_transfer_show, null, false);
        TextView text = (TextView) mView.findViewById(R.id.text);

        JSONObject jsonObj = parseUserData(userdata);
        String OldDocName = jsonObj.optString("UserName");


        text.setText("医生" + OldDocName + "将您推荐给这位患者");

        LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mView.setLayoutParams(params);


        mView.setOnLongClickListener(new OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });

        return mView;
    }

    /**
     * Fills the chatting_item_to bubble layout inside this received row to show an auto-reply with
     * its sender photo and content text.
     */
    private View getAutoReplyView(String userdata) {
        View mView = LayoutInflater.from(mCon).inflate(R.layout.chatting_item_to, null, false);
        RectangleImageView chatting_avatar_iv = (RectangleImageView) mView.findViewById(R.id.chatting_avatar_iv);
        EmojiconTextView chatting_content_itv = (EmojiconTextView) mView.findViewById(R.id.chatting_content_itv);
        ProgressBar uploading_pb = (ProgressBar) mView.findViewById(R.id.uploading_pb);

        JSONObject jsonObj = parseUserData(userdata);

        String Photo = jsonObj.optString("Photo");
        String Content = jsonObj.optString("content");
        final int DocId = jsonObj.optInt("DocId");
        int TechCd = jsonObj.optInt("TechCd");


        // The photo URL is loaded asynchronously with the shared head-image options from App.
        ImageLoader.getInstance().displayImage(Photo, chatting_avatar_iv, App.imageOptionsHead);

        chatting_content_itv.setText(Content);
        // No upload runs for this bubble, so its progress bar is hidden.
        uploading_pb.setVisibility(View.GONE);

        LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mView.setLayoutParams(params);

        mView.setOnLongClickListener(new OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {

                return true;
            }
        });

        chatting_avatar_iv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });
        return mView;
    }

    /**
     * Shows a full-screen popup for a thank-bag entry; the close icon dismisses it, and the
     * balance link opens IncomeMoneyActivity with type 0 and then dismisses it.
     */
    private void showPop(String Mark, String UserName, String UserPhoto, String Money) {
        View pop = LayoutInflater.from(mCon).inflate(R.layout.pop_im_thank_bag, null, false);
        ImageView del_icon = (ImageView) pop.findViewById(R.id.del_icon);
        TextView money = (TextView) pop.findViewById(R.id.money);
        RectangleImageView user_icon = (RectangleImageView) pop.findViewById(R.id.user_icon);
        TextView name = (TextView) pop.findViewById(R.id.name);
        TextView mark = (TextView) pop.findViewById(R.id.mark);
        TextView balance = (TextView) pop.findViewById(R.id.balance);

        money.setText(Money);
        mark.setText(Mark);
        name.setText(UserName);

        // The default user picture is shown while the photo loads, when the URL is empty and when
        // loading fails.
        ImageLoader.getInstance().displayImage(UserPhoto, user_icon, getDisplayImageOptions(R.drawable.user_photo));

        del_icon.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
            }
        });

        balance.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mCon.startActivity(new Intent(mCon, IncomeMoneyActivity.class).putExtra("type", 0));
                mPopupWindow.dismiss();
            }
        });

        // MATCH_PARENT in both directions fills the screen, and the final true makes the window
        // focusable so it takes input while open.
        mPopupWindow = new PopupWindow(pop, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setTouchInterceptor(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 这里如果返回true的话，touch事件将被拦截
                // 拦截后 PopupWindow的onTouchEvent不被调用
                return false;
            }
        });
        // A semi-transparent black background dims the chat behind the popup; PopupWindow also
        // needs a background to close when touched outside or on back.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0x77000000));
        // Style 0 shows and hides the popup with no animation.
        mPopupWindow.setAnimationStyle(0);
        // Anchoring on the popup's own view with TOP gravity and zero offsets places it at the top
        // of the window.
        mPopupWindow.showAtLocation(pop, Gravity.TOP, 0, 0);
    }

    Dialog dialog1;

    // 退出视频
    private View getExitVedio(String userdata) {
        // Builds the notice that a session has ended, with its length in minutes.
        View mView = LayoutInflater.from(mCon).inflate(R.layout.layout_vedio_exit_case, null, false);
        LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mView.setLayoutParams(params);
        TextView time = (TextView) mView.findViewById(R.id.time);
        TextView exit_text = (TextView) mView.findViewById(R.id.exit_text);
        JSONObject jsonObj = parseUserData(userdata);
        String TechCd = jsonObj.optString("TechCd");
        // optString also turns a numeric field into text, so TechCd given as 100 or as "100"
        // selects the live text-and-image wording; any other value, including missing, selects the
        // video-meeting wording.
        if ("100".equals(TechCd)) {
            exit_text.setText("图文直播已结束,时长");

        } else {
            exit_text.setText("视频会议已结束,时长");
        }

        // A missing Time reads as 0, so the notice then shows "0分钟".
        int min = jsonObj.optInt("Time");
        time.setText(min + "分钟");

        params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mView.setLayoutParams(params);

        mView.setOnLongClickListener(new OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {

                return true;
            }
        });
        return mView;
    }

    // 开始视频
    private View getStartVedio(String userdata) {
        // Builds the start-of-video notice that shows only the Name field.
        View mView = LayoutInflater.from(mCon).inflate(R.layout.layout_vedio_start_case, null, false);
        LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mView.setLayoutParams(params);
        TextView name = (TextView) mView.findViewById(R.id.name);

        JSONObject jsonObj = parseUserData(userdata);
        String nameString = jsonObj.optString("Name");

        name.setText(nameString);

        params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mView.setLayoutParams(params);

        mView.setOnLongClickListener(new OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        return mView;
    }

    // 课程禁言
    private View getCourseGag(String userdata) {
        // Builds a mute or unmute notice for one member or for everyone.
        View mView = LayoutInflater.from(mCon).inflate(R.layout.layout_course_gag_case, null, false);
        LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mView.setLayoutParams(params);
        TextView gag_text = (TextView) mView.findViewById(R.id.gag_text);

        JSONObject jsonObj = parseUserData(userdata);
        // Both flags default to 0, so missing data reads as a single member being unmuted.
        int isAll = jsonObj.optInt("IsAll", 0);
        int isOpen = jsonObj.optInt("IsOpen", 0);
        String VoipAccount = jsonObj.optString("VoipAccount");//用户账号
        String name = jsonObj.optString("Name");//用户名

        if (isAll == 0) {
            // When the account in the data matches the logged-in VoIP account the name becomes
            // "您", so with IsAll 0, IsOpen 1 and our own account the text is "您被禁言".
            if (VoipAccount.equals(App.getInstance().getVoipAccount())) {
                name = "您";
            }
            if (isOpen == 1) {
                gag_text.setText(name + "被禁言");
            } else {
                gag_text.setText(name + "被解除禁言");
            }
        } else {
            if (isOpen == 1) {
                gag_text.setText("全员禁言");
            } else {
                gag_text.setText("全员解除禁言");
            }
        }

        params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mView.setLayoutParams(params);

        mView.setOnLongClickListener(new OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        return mView;
    }

    /**
     * Switches a recycled holder between the two modes: true shows the text bubble, avatar and
     * message area; false shows only the description layout.
     */
    private void showImage(DescriptionViewHolder descriptionViewHolder, boolean flag) {
        if (flag) {
            descriptionViewHolder.getDescLayoutView().setVisibility(View.GONE);
            descriptionViewHolder.getDescTextView().setVisibility(View.VISIBLE);
            descriptionViewHolder.getFaceLayout().setVisibility(View.VISIBLE);
            descriptionViewHolder.getMessageLayout().setVisibility(View.VISIBLE);
        } else {
            descriptionViewHolder.getDescLayoutView().setVisibility(View.VISIBLE);
            descriptionViewHolder.getDescTextView().setVisibility(View.GONE);
            descriptionViewHolder.getFaceLayout().setVisibility(View.GONE);
            descriptionViewHolder.getMessageLayout().setVisibility(View.GONE);
            // Recycled views still hold the card added at an earlier bind, so the old children are
            // removed before a new one is added.
            descriptionViewHolder.getDescLayoutView().removeAllViews();
            LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Applies a 15dp inset on each side, turned into pixels for the screen density; the
            // thank-bag and auto-reply paths override it after this call.
            layout.setMargins(ScreenUtil.Dp2Px(mCon, 15.0F), 0, ScreenUtil.Dp2Px(mCon, 15.0F), 0);
            descriptionViewHolder.getDescLayoutView().setLayoutParams(layout);
        }
    }

    /**
     * Returns an empty object for null or invalid JSON, so callers can always use the opt getters
     * without a null check.
     */
    private JSONObject parseUserData(String userdata) {
        if (userdata != null) {
            try {
                return new JSONObject(userdata);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return new JSONObject();
    }

    /**
     * Caches in memory and on disk and decodes with an integer sample size, using the given
     * drawable for the loading, empty-URI and failure states.
     */
    private DisplayImageOptions getDisplayImageOptions(int resId) {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)// 内存
                .cacheOnDisc(true)// sd
                .showImageOnLoading(resId)
                .showImageForEmptyUri(resId)
                .showImageOnFail(resId)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .build();
        return options;
    }
}
