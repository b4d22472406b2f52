package com.ixveria.smkf_tech.ronglianyun.view;

import com.ixveria.smkf_tech.App;
import com.ixveria.smkf_tech.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Which functions the chat's "+" panel offers; set by the chat screen before its panel is built.
 */
public class AppPanelControl {

    /** One-to-one consultation with a patient. */
    public static final int TYPE_CONSULT = 1;
    /** One-to-one chat inside the hospital. */
    public static final int TYPE_HOSPITAL = 2;
    /** Discussion group. */
    public static final int TYPE_GROUP = 4;
    /** Consultation group of a live course. */
    public static final int TYPE_COURSE = 6;

    private static int sType = TYPE_CONSULT;

    public static void setType(int type) {
        sType = type;
    }

    /**
     * Every chat can send pictures; a consultation can also book a referral, create an order and send quick replies,
     * and a doctor's consultation can transfer the patient, set a return visit and send advice;
     * a discussion group can hold a paid video meeting.
     */
    public List<Capability> getCapability() {
        List<Capability> list = new ArrayList<Capability>();
        list.add(new Capability("相册", R.drawable.photo_optionsbar_icon));
        if (sType == TYPE_CONSULT) {
            list.add(new Capability("转诊", R.drawable.panel_referral_icon));
            list.add(new Capability("订单", R.drawable.panel_create_order_icon));
            list.add(new Capability("回复", R.drawable.panel_reply_icon));
            if (App.getInstance().getLoginUser().getAcctCd() == 3) {
                list.add(new Capability("转会诊", R.drawable.panel_transfer_icon));
                list.add(new Capability("复诊", R.drawable.panel_visit_icon));
                list.add(new Capability("建议", R.drawable.record_advice_icon));
            }
        } else if (sType == TYPE_GROUP) {
            list.add(new Capability("视频会议", R.drawable.panel_conferencing_icon));
        }
        return list;
    }
}
