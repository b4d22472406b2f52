/*
 * Sets up the shared chat screen of ChattingBaseFragment for a chat with one person. onArguments
 * reads the peer, receive type and TechCd and picks the app panel. onFragmentCreated sets the
 * title and sends any order left waiting for this patient. Each panel action opens a screen under
 * its own request code, and onActivityResult turns the result into a message: a JSON card under a
 * marker text or ConstansIntent type, or plain quick replies. putUserData adds TechCd to a
 * message's userData unless it is already set.
 */
package com.ixveria.smkf_tech.ronglianyun;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.ixveria.smkf_tech.App;
import com.ixveria.smkf_tech.activities.DoctorAppointActivity;
import com.ixveria.smkf_tech.activities.OrderAddImActivity;
import com.ixveria.smkf_tech.activities.ReturnVisitSettingActivity;
import com.ixveria.smkf_tech.activities.ShortcutReplySetActivity;
import com.ixveria.smkf_tech.activities.TransferActivity;
import com.ixveria.smkf_tech.activities.UploadDoctorAdviceActivity;
import com.ixveria.smkf_tech.base.ConstansIntent;
import com.ixveria.smkf_tech.base.ShareName;
import com.ixveria.smkf_tech.beans.User;
import com.ixveria.smkf_tech.beans.QuickReplyClassBean;
import com.ixveria.smkf_tech.ronglianyun.adapter.ChattingListAdapter;
import com.ixveria.smkf_tech.ronglianyun.annotation.InitString;
import com.ixveria.smkf_tech.ronglianyun.chatting.base.ChattingBaseFragment;
import com.ixveria.smkf_tech.ronglianyun.view.AppPanelControl;
import com.ixveria.smkf_tech.utils.SpfUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * One-to-one chat (consultation, or inside the hospital when "ishospital"), hosted by
 * ChattingActivity with its arguments.
 */
public class ChattingNewFragment extends ChattingBaseFragment {

    /** Marker texts: a message with one of these texts is shown as a card built from its userData. */
    public static final String DoctorAdviceTxt = "gtyy consult advice ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    /**
     * Of these markers, this class itself sends only DoctorInformationTxt for a referral and
     * DoctorAdviceTxt for uploaded advice.
     */
    public static final String RemarksTxt = "gtyy consult remarks ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    public static final String DoctorPrescriptionTxt = "gtyy consult prescription ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    public static final String DoctorInformationTxt = "gtyy consult information ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    public static final String sickCaseAdviceTxt = "gtyy consult sickcase ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";

    /** The open one-to-one chat, which App gives the send and receive reports. */
    public static ChattingNewFragment fragment;

    /**
     * Request codes of the panel screens, used by onActivityResult to decide which card to build.
     */
    private static final int REQUEST_REFERRAL = 0x201;
    private static final int REQUEST_ORDER = 0x202;
    private static final int REQUEST_REPLY = 0x203;
    private static final int REQUEST_TRANSFER = 0x204;
    private static final int REQUEST_VISIT = 0x205;
    private static final int REQUEST_ADVICE = 0x206;

    /** "8" inside the hospital, otherwise the chat's TechCd (the user's account type when none). */
    private String mTechCd;

    @Override
    protected void onArguments(Bundle savedInstanceState) {
        Bundle args = getArguments();
        mRecipients = args.getString("recipients");
        // The peer's id; it goes to the adapter, to the visit screen as a string userId and to the
        // order screen as UserId.
        mDoctorId = args.getInt("doctorId");
        // A missing receivetype defaults to 1.
        mReceiveType = args.getInt("receivetype", 1);
        boolean hospital = args.getBoolean("ishospital", false);
        int techCd = args.getInt("TechCd", 0);
        // e.g. ishospital true gives "8"; TechCd 3 gives "3"; TechCd 0 or missing uses the login
        // user's account type.
        mTechCd = hospital ? "8" : String.valueOf(techCd != 0 ? techCd : App.getInstance().getLoginUser().getAcctCd());
        AppPanelControl.setType(hospital ? AppPanelControl.TYPE_HOSPITAL : AppPanelControl.TYPE_CONSULT);
        fragment = this;
    }

    @Override
    protected void onFragmentCreated(Bundle savedInstanceState) {
        super.onFragmentCreated(savedInstanceState);
        Bundle args = getArguments();
        // Title falls back from the remark name to the nickname to the doctor's name, skipping
        // each that is null or empty.
        String title = args.getString("im_remarks");
        if (TextUtils.isEmpty(title)) {
            title = args.getString("im_nickName");
        }
        if (TextUtils.isEmpty(title)) {
            title = args.getString("doctorName");
        }
        initCommonTitle(title, "", true);
        // an order created for this patient before the chat opened (OrderAddImFragment, Type 0)
        String key = ShareName.SendOrderIm + args.getString("userId");
        String order = SpfUtil.getInstance(getActivity()).get(key, "");
        if (!TextUtils.isEmpty(order)) {
            // The stored order is cleared before sending, so recreating the screen does not send
            // it a second time.
            SpfUtil.getInstance(getActivity()).put(key, "");
            sendText(ConstansIntent.CreateOrder.CreateOrder, order);
        }
    }

    @Override
    protected ChattingListAdapter createAdapter() {
        Bundle args = getArguments();
        String photo = args.getString("userPic");
        if (TextUtils.isEmpty(photo)) {
            // getString's default only applies when im_photopath is absent; an empty im_photopath
            // is passed on as empty rather than falling back to doctorPic.
            photo = args.getString("im_photopath", args.getString("doctorPic"));
        }
        // false hides sender names, since a one-to-one chat has one peer.
        return new ChattingListAdapter(getActivity(), args.getString("doctorName"), mDoctorId, args.getInt("im_patthelpflag"), photo, false);
    }

    @Override
    protected void putUserData(JSONObject userData) throws JSONException {
        if (!userData.has(ConstansIntent.TechCd)) {
            userData.put(ConstansIntent.TechCd, mTechCd);
        }
    }

    @Override
    protected String clearRedPointAction() {
        return ShareName.ClearRedPoint;
    }

    @Override
    public void OnSelectReferralClick() {
        startActivityForResult(new Intent(getActivity(), DoctorAppointActivity.class), REQUEST_REFERRAL);
    }

    @Override
    public void OnSelectTransferClick() {
        // the experts' list asks "发送给<patient>" before handing the expert back
        String name = getArguments().getString("im_remarks");
        // Same remark-then-nickname fallback as the title, without the doctor's name.
        if (TextUtils.isEmpty(name)) {
            name = getArguments().getString("im_nickName");
        }
        startActivityForResult(new Intent(getActivity(), TransferActivity.class).putExtra("UserName", name), REQUEST_TRANSFER);
    }

    /** A return visit for this patient; the saved visit comes back as its card. */
    @Override
    public void OnSelectVisitClick() {
        startActivityForResult(new Intent(getActivity(), ReturnVisitSettingActivity.class).putExtra("userId", String.valueOf(mDoctorId)), REQUEST_VISIT);
    }

    /** The doctor's advice, uploaded by its form; the upload comes back as the advice card. */
    @Override
    public void OnSendCaseClick() {
        startActivityForResult(new Intent(getActivity(), UploadDoctorAdviceActivity.class), REQUEST_ADVICE);
    }

    @Override
    public void OnCreateOrderClick() {
        // Type 1 starts the order from the chat, and its result returns under REQUEST_ORDER. This
        // differs from the stored orders picked up in onFragmentCreated.
        startActivityForResult(new Intent(getActivity(), OrderAddImActivity.class).putExtra("UserId", mDoctorId).putExtra("Type", 1), REQUEST_ORDER);
    }

    /** The quick replies set up in the settings; the ones ticked there are sent. */
    @Override
    public void OnSelectReplyClick() {
        startActivityForResult(new Intent(getActivity(), ShortcutReplySetActivity.class).putExtra("type", 1), REQUEST_REPLY);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled result or one without data sends nothing for any request.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        if (requestCode == REQUEST_REFERRAL) {
            // the referral card shows the booking under the names the booking screen returns
            JSONObject json = new JSONObject();
            try {
                // A missing OrderId becomes 0; JSONObject.put with a null string removes the key,
                // so a missing name is left out of the card.
                json.put("OrderId", data.getIntExtra("OrderId", 0));
                json.put("PostName", data.getStringExtra("PostName"));
                json.put("DocName", data.getStringExtra("DocName"));
                json.put("HospName", data.getStringExtra("HospName"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The card is sent even after a JSONException, carrying whatever was put before it.
            sendText(DoctorInformationTxt, json.toString());
        } else if (requestCode == REQUEST_TRANSFER) {
            // InitString builds the transfer card from the returned intent.
            sendText(ConstansIntent.Transfer.Transfer, InitString.getInstance().initTransferData(data));
        } else if (requestCode == REQUEST_VISIT) {
            sendText(ConstansIntent.Visit.Visit, InitString.getInstance().initVisit(data));
        } else if (requestCode == REQUEST_ADVICE) {
            // The advice card carries the sender's own profile from the login user plus the
            // UploadId returned by the form.
            User doctor = App.getInstance().getLoginUser();
            JSONObject json = new JSONObject();
            try {
                json.put("UploadId", data.getIntExtra("UploadId", 0));
                json.put("FullName", doctor.getDoctName());
                json.put("PostName", doctor.getPostName());
                json.put("HospName", doctor.getHospName());
                json.put("DeptName", doctor.getDepName());
                json.put("PhotoPath", doctor.getPhotoPath());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            sendText(DoctorAdviceTxt, json.toString());
        } else if (requestCode == REQUEST_ORDER) {
            sendText(ConstansIntent.CreateOrder.CreateOrder, InitString.getInstance().initOrderAdd(data));
        } else if (requestCode == REQUEST_REPLY) {
            @SuppressWarnings("unchecked")
            List<QuickReplyClassBean> replies = (List<QuickReplyClassBean>) data.getSerializableExtra("shortcutcContentLists");
            for (QuickReplyClassBean reply : replies) {
                if (reply.getCheckOff() == 1) {
                    sendText(reply.getContent(), null);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared only if no newer one-to-one chat has taken the static slot in the meantime.
        if (fragment == this) {
            fragment = null;
        }
    }
}
