/*
 * Holds key names and marker texts for chat messages, and turns marker messages into short
 * bracketed labels for display. Each nested class covers one message kind: a long marker text that
 * identifies that kind when it is sent as message content, plus the field keys that go with it.
 * DisposeString maps a whole message to its label, while DisposeString1 replaces a marker found
 * anywhere inside a longer text. Both methods test the markers in a fixed order and stop at the
 * first match.
 */
package com.ixveria.smkf_tech.base;

import android.text.TextUtils;

import com.ixveria.smkf_tech.ronglianyun.ChattingNewFragment;

public class ConstansIntent {
    //不属于任何key的操作
    public static final String TechCd = "TechCd";
    public static final String Timestamp = "Timestamp";
    public static final String Duration = "Duration";
    public static final String imageData = "imageData";

    //视频会议结束
    public class VedioPhone {
        /**
         * Marker for the message that ends a video meeting. When it is the exact content,
         * DisposeString shows it as [会议结束].
         */
        public static final String VedioPhone = "gtyy consult vediophone ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
        public static final String GroupId = "GroupId";
        public static final String Time = "Time";
    }

    //开始视频
    public class StartVedioPhone {
        /**
         * Marker for the message that starts a video meeting. As exact content it is shown as
         * [会议中].
         */
        public static final String StartVedioPhone = "gtyy consult startvediophone ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
        public static final String GroupId = "GroupId";
        public static final String Name = "Name";
    }

    //创建订单
    public class CreateOrder {
        /**
         * DisposeString compares this marker through toString().equals, so it matches any
         * CharSequence with the same characters.
         */
        public static final String CreateOrder = "gtyy consult fund ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
        public static final String TrueAmt = "TrueAmt";
        public static final String OrderId = "OrderId";
        public static final String Flag = "Flag";
        public static final String ProjectName = "ProjectName";
    }

    //群组消息
    public class GroupTxt {
        public static final String GroupId = "GroupId";
        public static final String TechCd = "TechCd";
        public static final String UserId = "UserId";
        public static final String HeadPhoto = "HeadPhoto";
        public static final String Name = "Name";
        public static final String PostName = "PostName";
        public static final String CrtVideoId = "CrtVideoId";
    }

    //自动回复模块
    public class AutoReply {
        /**
         * This marker is used as a prefix, not as the whole message. The text that follows it is
         * the reply that gets displayed.
         */
        public static final String AutoReply = "gtyy consult autoreply ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
        public static final String TechCd = "TechCd";
        public static final String DocId = "DocId";
        public static final String Content = "content";
        public static final String Photo = "Photo";
    }

    //复诊
    public class Visit {
        public static final String Visit = "gtyy consult visit ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
        public static final String VisitId = "VisitId";
        public static final String HospitalName = "HospitalName";
        public static final String DepName = "DepName";
        public static final String TechName = "TechName";
        public static final String PostName = "PostName";
    }

    //转接会话
    public class TransferShow {
        /**
         * Its marker differs from Transfer's by the word after consult, yet both kinds are shown
         * with the same [转接会话] label.
         */
        public static final String TransferShow = "gtyy consult transfer_show ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
        public static final String OldDocName = "UserName";
        public static final String DepName = "DepName";
        public static final String TechName = "TechName";
        public static final String PostName = "PostName";
    }

    public class Transfer {
        public static final String Transfer = "gtyy consult transfer ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
        public static final String OldDocName = "OldDocName";
        public static final String DocPhoto = "DocPhoto";
        public static final String TechId = "TechId";
        public static final String TechName = "TechName";
        public static final String DepName = "DepName";
        public static final String PostName = "PostName";
        public static final String OTechCd = "OTechCd";
    }

    public class ThankBag {
        public static final String ThankBag = "gtyy consult thankbag ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
        public static final String HeadPhoto = "HeadPhoto";
        public static final String Money = "Money";
        public static final String Mark = "Mark";
        public static final String UserName = "UserName";
        public static final String TechName = "TechName";
        public static final String PostName = "PostName";
    }

    public class CourseGag {
        /**
         * Marker for the group mute message, which DisposeString shows as [禁言].
         */
        public static final String CourseGag = "gtyy consult coursegag ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
        public static final String GroupId = "GroupId";
        public static final String IsOpen = "IsOpen";
        public static final String IsALl = "IsAll";
        public static final String Name = "Name";
        public static final String VoipAccount = "VoipAccount";
    }

    //处理发送消息的显示
    public static CharSequence DisposeString(CharSequence value) {
        // Null and empty input both become an empty string, so the result is never null.
        if (value == null || TextUtils.isEmpty(value)) {
            value = "";
        } else if (value.equals(ChattingNewFragment.DoctorAdviceTxt)) {
            value = "[医生建议]";
        } else if (value.equals(ChattingNewFragment.sickCaseAdviceTxt)) {
            value = "[个人病历]";
        } else if (value.equals(ChattingNewFragment.DoctorInformationTxt)) {
            value = "[转诊预约]";
        } else if (value.equals(ChattingNewFragment.DoctorPrescriptionTxt)) {
            value = "[药单处方]";
        } else if (value.equals(ChattingNewFragment.RemarksTxt)) {
            value = "[备注]";
        } else if (value.equals(ThankBag.ThankBag)) {
            value = "[答谢包]";
        } else if (value.equals(Transfer.Transfer)) {
            value = "[转接会话]";
        } else if (value.equals(TransferShow.TransferShow)) {
            value = "[转接会话]";
        } else if (value.equals(Visit.Visit)) {
            value = "[复诊]";
        } else if (value.toString().startsWith(AutoReply.AutoReply)) {
            value = value.toString().replace(AutoReply.AutoReply, "");
        } else if (value.equals(VedioPhone.VedioPhone)) {
            value = "[会议结束]";
        } else if (value.equals(StartVedioPhone.StartVedioPhone)) {
            value = "[会议中]";
        } else if (value.toString().equals(CreateOrder.CreateOrder)) {
            value = "[订单]";
        } else if (value.equals(CourseGag.CourseGag)) {
            value = "[禁言]";
        }

        // Text that matches no branch is returned as the same object that was passed in.
        return value;
    }

    //处理发送消息的显示
    public static String DisposeString1(CharSequence value) {
        // value must not be null, because toString() is called on it at once. DisposeString, by
        // contrast, maps null to an empty string.
        String left = value.toString();
        // Only the first marker found, in this order, is replaced, though String.replace swaps
        // every occurrence of it. For example, a text holding both a ThankBag and a Visit marker
        // becomes [答谢包] plus the Visit marker still intact.
        if (left.contains(ChattingNewFragment.DoctorAdviceTxt)) {
            left = left.replace(ChattingNewFragment.DoctorAdviceTxt, "[医生建议]");
        } else if (left.contains(ChattingNewFragment.sickCaseAdviceTxt)) {
            // Some labels here differ from DisposeString ([患者病历] against [个人病历], [转诊信息] against
            // [转诊预约]), and the prescription and remarks texts get no branch here.
            left = left.replace(ChattingNewFragment.sickCaseAdviceTxt, "[患者病历]");
        } else if (left.contains(ChattingNewFragment.DoctorInformationTxt)) {
            left = left.replace(ChattingNewFragment.DoctorInformationTxt, "[转诊信息]");
        } else if (left.contains(ConstansIntent.ThankBag.ThankBag)) {
            left = left.replace(ConstansIntent.ThankBag.ThankBag, "[答谢包]");
        } else if (left.contains(ConstansIntent.Transfer.Transfer)) {
            left = left.replace(ConstansIntent.Transfer.Transfer, "[转接会话]");
        } else if (left.contains(ConstansIntent.TransferShow.TransferShow)) {
            left = left.replace(ConstansIntent.TransferShow.TransferShow, "[转接会话]");
        } else if (left.contains(ConstansIntent.Visit.Visit)) {
            left = left.replace(ConstansIntent.Visit.Visit, "[复诊]");
        } else if (left.contains(ConstansIntent.AutoReply.AutoReply)) {
            // Auto-reply markers are deleted rather than labelled, leaving the text around them.
            left = left.toString().replace(ConstansIntent.AutoReply.AutoReply, "");
        } else if (left.contains(ConstansIntent.VedioPhone.VedioPhone)) {
            left = left.replace(ConstansIntent.VedioPhone.VedioPhone, "[会议结束]");
        } else if (left.contains(ConstansIntent.StartVedioPhone.StartVedioPhone)) {
            left = left.replace(ConstansIntent.StartVedioPhone.StartVedioPhone, "[会议中]");
        } else if (left.contains(ConstansIntent.CreateOrder.CreateOrder)) {
            left = left.replace(ConstansIntent.CreateOrder.CreateOrder, "[订单]");
        } else if (left.contains(ConstansIntent.CourseGag.CourseGag)) {
            left = left.replace(ConstansIntent.CourseGag.CourseGag, "[禁言]");
        }

        return left;
    }
}
