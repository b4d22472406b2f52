package com.ixveria.smkf_tech.push;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.google.gson.Gson;
import com.ixveria.smkf_tech.App;
import com.ixveria.smkf_tech.MainActivity;
import com.ixveria.smkf_tech.R;
import com.ixveria.smkf_tech.activities.MessageOrderActivity;
import com.ixveria.smkf_tech.activities.MessageReVisitActivity;
import com.ixveria.smkf_tech.activities.MessageSysActivity;
import com.ixveria.smkf_tech.activities.MyRegistrationCourseActivity;
import com.ixveria.smkf_tech.activities.VedioLaunchActivity;
import com.ixveria.smkf_tech.base.AppManager;
import com.ixveria.smkf_tech.base.BaseFragmentActivity;
import com.ixveria.smkf_tech.beans.MessageBean;
import com.ixveria.smkf_tech.beans.VideoMeetingBean;
import com.ixveria.smkf_tech.ronglianyun.ChattingActivity;
import com.ixveria.smkf_tech.ronglianyun.ChattingGroupActivity;
import com.ixveria.smkf_tech.ronglianyun.manager.CCPAppManager;
import com.ixveria.smkf_tech.ronglianyun.utils.DemoUtils;
import com.ixveria.smkf_tech.utils.DateTimeUtil;
import com.ixveria.smkf_tech.utils.DialogUtil;
import com.ixveria.smkf_tech.utils.FloatViewUtil;
import com.ixveria.smkf_tech.utils.JurisdictionExamine;
import com.ixveria.smkf_tech.utils.SharedPreUtils;
import com.ixveria.smkf_tech.utils.SpfUtil;
import com.ixveria.smkf_tech.utils.SystemUtils;
import com.ixveria.smkf_tech.yunxinLive.education.activity.ChatRoomActivity;
import com.ixveria.smkf_tech.yunxinLive.education.activity.IdentifyActivity;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

//SMKFPushReceiver  推送接收器


public class SMKFPushReceiver extends BroadcastReceiver {
    /**
     * Holds the receiveId of the message being handled. It is overwritten before every use, and it
     * serves both as the notification id and as the PendingIntent request code in the chat and
     * reminder branches.
     */
    private int notiidID=0;

    /**
     * Dispatches on the integer "action" extra. 10001 carries a message payload and 10002 carries
     * the client id. A missing action reads as 0 and falls to default.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();	
        // The log line reads the same "action" value as the switch below.
        Log.e("now","推送onReceive() action="+bundle.getInt("action"));

        switch (bundle.getInt("action")) {
            case 10001: //收到消息
                // The sound-or-vibrate choice runs before the payload is checked, so a 10001
                // broadcast with no payload still alerts. Any "voice" value other than 1 vibrates
                // for 500 ms.
                if (SharedPreUtils.getInt("voice",context)==1){
                    Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                    Ringtone r = RingtoneManager.getRingtone(context, notification);
                    r.play();
                }else {
                    Vibrator vibrator = (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);
                    vibrator.vibrate( 500);
                }

                // With no payload, nothing follows the alert: there is no badge change, no
                // notification and no refresh broadcast.
                byte[] payload = bundle.getByteArray("payload");
                bundle.getString("taskid");
                bundle.getString("messageid");
                if (payload != null) {
                    // The bytes are decoded with the platform's default charset.
                    String data = new String(payload);
                    try {
                        //解析接收到的json数据
                        JSONObject obj = new JSONObject(data);						
                        if (!TextUtils.isEmpty(obj.toString())) {
                            Gson gson = new Gson();
                            // Gson reads the JSONObject's own re-serialized text, not the raw
                            // payload string.
                            MessageBean mbSystem = gson.fromJson(obj.toString(), MessageBean.class);
                            Log.e("now","mbSystem.getMtype():"+mbSystem.getMtype());

                            int i = (int) DateTimeUtil.getCurrenTimeStamp();
                            // This value is reused below as both the notification id and the
                            // request code.
                            notiidID=mbSystem.getReceiveId();

                            //角标
                            App.setCount(App.getCount() + 1);
                            BadgeUtil.setBadgeCount(context, App.getCount());
                           // Types are compared case-sensitively. A type that matches no branch
                           // only updates the badge and sends the refresh broadcasts.
                           if (mbSystem.getMtype().equals("System")){
                               //系统消息
                               int sys_num = SharedPreUtils.getInt("system_num", context) + 1;
                               SharedPreUtils.putInt("system_num", sys_num, context);
                               // System and ReVisit notifications depend on the three activity
                               // flags being false. The other branches use SystemUtils.isAppAlive
                               // instead.
                               if (!BaseFragmentActivity.getBaseBooleanF() && !MainActivity.getBaseBooleanF() && !ChattingActivity.getBaseBooleanF()) {
                                   NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                                   Intent sysIntent = new Intent(context, MessageSysActivity.class);
                                   // Request code 0 with flags 0 returns an existing matching
                                   // PendingIntent unchanged, so every System notification opens
                                   // the same MessageSysActivity intent.
                                   PendingIntent orderIntent = PendingIntent.getActivity(context, 0, sysIntent, 0);
                                   Notification.Builder builder = new Notification.Builder(context)
                                           .setContentTitle(mbSystem.getName())
                                           .setContentText(mbSystem.getContent())
                                           .setContentIntent(orderIntent)
                                           .setSmallIcon(R.drawable.push)
                                           .setTicker("上门康复师消息提醒")
                                           .setWhen(System.currentTimeMillis());
                                   Notification notification = getNotication(builder);
                                   // Assigning rather than OR-ing replaces every flag build() set,
                                   // leaving only auto-cancel, so a tap dismisses the
                                   // notification.
                                   notification.flags = Notification.FLAG_AUTO_CANCEL;
                                   // The notification id is the message's receiveId, so a later
                                   // message with the same receiveId replaces this notification
                                   // instead of adding one.
                                   manager.notify(notiidID, notification);
                               }
                           }else if (mbSystem.getMtype().equals("ReVisit")){
                               //回访提醒
                               int sys_num = SharedPreUtils.getInt("revisit_num", context) + 1;
                               SharedPreUtils.putInt("revisit_num", sys_num, context);
                               if (!BaseFragmentActivity.getBaseBooleanF() && !MainActivity.getBaseBooleanF() && !ChattingActivity.getBaseBooleanF()) {
                                   NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                                   Intent sysIntent = new Intent(context, MessageReVisitActivity.class);
                                   PendingIntent orderIntent = PendingIntent.getActivity(context, 0, sysIntent, 0);
                                   Notification.Builder builder = new Notification.Builder(context)
                                           .setContentTitle(mbSystem.getName())
                                           .setContentText(mbSystem.getContent())
                                           .setContentIntent(orderIntent)
                                           .setSmallIcon(R.drawable.push)
                                           .setTicker("上门康复师消息提醒")
                                           .setWhen(System.currentTimeMillis());
                                   Notification notification = getNotication(builder);
                                   notification.flags = Notification.FLAG_AUTO_CANCEL;
                                   manager.notify(notiidID, notification);
                               }
                           }else if (mbSystem.getMtype().equals("RemindWard")){

                               int sys_num = SharedPreUtils.getInt("mindRewardt_num", context) + 1;
                               // The key is spelled "mindRewardt_num"; anything reading this count
                               // must use exactly that string.
                               SharedPreUtils.putInt("mindRewardt_num", sys_num, context);
                               if (SystemUtils.isAppAlive(context)) {
                                   NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                                   Intent reVisitIntent = new Intent(context, MessageReVisitActivity.class);
                                   Bundle buRemin = new Bundle();
                                   buRemin.putInt("VisitType", 2);
                                   reVisitIntent.putExtras(buRemin);
                                   // Intent matching ignores extras. The receiveId request code
                                   // keeps this apart from the PendingIntent the ReVisit branch
                                   // builds, and FLAG_UPDATE_CURRENT refreshes the extras on reuse.
                                   PendingIntent orderIntent = PendingIntent.getActivity(context, notiidID, reVisitIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                                   Notification.Builder builder = new Notification.Builder(context)
                                           .setContentTitle(mbSystem.getName())
                                           .setContentText(mbSystem.getContent())
                                           .setContentIntent(orderIntent)
                                           .setSmallIcon(R.drawable.push)
                                           .setTicker("上门康复师消息提醒")
                                           .setWhen(System.currentTimeMillis());
                                   Notification notification = getNotication(builder);
                                   notification.flags = Notification.FLAG_AUTO_CANCEL;
                                   manager.notify(notiidID, notification);
                               }
                           }else if (mbSystem.getMtype().equals("IM")){
                               PendingIntent orderIntent;
                               final int TechId = mbSystem.getReceiveId();
                               final int TechType = mbSystem.getReceiveType();
                               // The two isAppAlive calls do different jobs. The one with the
                               // package name picks how a tap is routed. The one-argument call
                               // further down decides whether a notification is posted at all.
                               if (SystemUtils.isAppAlive(context, "com.ixveria.smkf_tech")) {
                                   //app  service 可能在运行中
                                   Intent mainIntent = new Intent(context, MainActivity.class);
                                   mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                   Intent detailIntent = new Intent(context, ChattingActivity.class);
                                   // userId is sent as a String (for example receiveId 57 becomes
                                   // "57") while TechCd stays an int. Readers must use
                                   // getStringExtra and getIntExtra to match.
                                   detailIntent.putExtra("userId", TechId + "");
                                   detailIntent.putExtra("TechCd", TechType);
                                   // MainActivity sits under the chat screen, so pressing back
                                   // from ChattingActivity lands in the main screen instead of
                                   // leaving the app. Only the first intent carries
                                   // FLAG_ACTIVITY_NEW_TASK.
                                   Intent[] intents = {mainIntent, detailIntent};
                                   // Using receiveId as the request code with FLAG_CANCEL_CURRENT
                                   // gives each receiver its own PendingIntent. A new message for
                                   // the same receiveId cancels the old one and replaces it, so
                                   // the extras always come from the latest message.
                                   orderIntent = PendingIntent.getActivities(context, notiidID, intents, PendingIntent.FLAG_CANCEL_CURRENT);
                               } else {
                                   //app 未后台运行，需要主动运行一次
                                   Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage("com.ixveria.smkf_tech");
                                   launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                           | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                                   Bundle launchBundle = new Bundle();
                                   launchBundle.putString("userId", TechId + "");
                                   launchBundle.putInt("TechCd", TechType);
                                   launchIntent.putExtra("launchBundle", launchBundle);
                                   orderIntent = PendingIntent.getActivity(context, notiidID, launchIntent, PendingIntent.FLAG_CANCEL_CURRENT);
                               }
                               if (SystemUtils.isAppAlive(context)) {
                                   NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                                   Notification.Builder builder = new Notification.Builder(context)
                                           .setContentTitle(mbSystem.getName())
                                           .setContentText(mbSystem.getContent())
                                           .setContentIntent(orderIntent)
                                           .setSmallIcon(R.drawable.push)
                                           .setTicker("上门康复咨询消息提醒")
                                           .setWhen(System.currentTimeMillis());
                                   Notification notification = getNotication(builder);
                                   notification.flags = Notification.FLAG_AUTO_CANCEL;
                                   manager.notify(notiidID, notification);
                               }
                           }else if (mbSystem.getMtype().equals("HIM")) {//医院
                               final int TechId = mbSystem.getReceiveId();
                               final int TechType = mbSystem.getReceiveType();
                               PendingIntent orderIntent;
                               if (SystemUtils.isAppAlive(context, "com.ixveria.smkf_tech")) {
                                   //app  service 可能在运行中
                                   Intent mainIntent = new Intent(context, MainActivity.class);
                                   mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                   Intent detailIntent = new Intent(context, ChattingActivity.class);
                                   detailIntent.putExtra("userId", TechId + "");
                                   detailIntent.putExtra("TechCd", TechType);
                                   detailIntent.putExtra("ishospital", true);
                                   // Maps the receive type: TechType 3 gives receivetype 2, and
                                   // any other value, such as 1 or 0, gives receivetype 1. The
                                   // launcher path below repeats the same mapping and must be kept
                                   // in step.
                                   if (TechType == 3) {
                                       detailIntent.putExtra("receivetype", 2);
                                   } else {
                                       detailIntent.putExtra("receivetype", 1);
                                   }
                                   Intent[] intents = {mainIntent, detailIntent};
                                   orderIntent = PendingIntent.getActivities(context, notiidID, intents, PendingIntent.FLAG_CANCEL_CURRENT);
                               } else {
                                   //app 未后台运行，需要主动运行一次
                                   Intent launchIntent = context.getPackageManager()
                                           .getLaunchIntentForPackage("com.ixveria.smkf_tech");
                                   launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                           | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                                   Bundle launchBundle = new Bundle();
                                   launchBundle.putString("userId", TechId + "");
                                   launchBundle.putInt("TechCd", TechType);
                                   launchBundle.putBoolean("ishospital", true);
                                   if (TechType == 3) {
                                       launchBundle.putInt("receivetype", 2);
                                   } else {
                                       launchBundle.putInt("receivetype", 1);
                                   }
                                   launchIntent.putExtra("launchBundle", launchBundle);
                                   orderIntent = PendingIntent.getActivity(context, notiidID, launchIntent,
                                           PendingIntent.FLAG_CANCEL_CURRENT);
                               }
                               if (SystemUtils.isAppAlive(context)) {
                                   NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                                   Notification.Builder builder = new Notification.Builder(context)
                                           .setContentTitle(mbSystem.getName())
                                           .setContentText(mbSystem.getContent())
                                           .setContentIntent(orderIntent)
                                           .setSmallIcon(R.drawable.push)
                                           .setTicker("上门康复咨询消息提醒")
                                           .setWhen(System.currentTimeMillis());
                                   Notification notification = getNotication(builder);
                                   notification.flags = Notification.FLAG_AUTO_CANCEL;
                                   manager.notify(notiidID, notification);

                               }
                           } else if (mbSystem.getMtype().equals("HGIM")) {//团队聊天
                               // Group chat messages route by refId rather than receiveId. The
                               // notification id and request code still come from receiveId.
                               final int RefId = mbSystem.getRefId();
                               PendingIntent orderIntent;
                               if (SystemUtils.isAppAlive(context, "com.ixveria.smkf_tech")) {
                                   //app  service 可能在运行中
                                   Intent mainIntent = new Intent(context, MainActivity.class);
                                   mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                   Intent detailIntent = new Intent(context, ChattingGroupActivity.class);
                                   detailIntent.putExtra("groupchatid", RefId);
                                   Intent[] intents = {mainIntent, detailIntent};
                                   orderIntent = PendingIntent.getActivities(context, notiidID, intents, PendingIntent.FLAG_CANCEL_CURRENT);
                               } else {
                                   //app 未后台运行，需要主动运行一次
                                   Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage("com.ixveria.smkf_tech");
                                   launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                           | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                                   Bundle launchBundle = new Bundle();
                                   launchBundle.putInt("groupchatid", RefId);
                                   launchIntent.putExtra("launchBundle", launchBundle);
                                   orderIntent = PendingIntent.getActivity(context, notiidID, launchIntent,
                                           PendingIntent.FLAG_CANCEL_CURRENT);
                               }
                               if (SystemUtils.isAppAlive(context)) {
                                   NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                                   Notification.Builder builder = new Notification.Builder(context)
                                           .setContentTitle(mbSystem.getName())
                                           .setContentText(mbSystem.getContent())
                                           .setContentIntent(orderIntent)
                                           .setSmallIcon(R.drawable.push)
                                           .setTicker("上门康复咨询消息提醒")
                                           .setWhen(System.currentTimeMillis());
                                   Notification notification = getNotication(builder);
                                   notification.flags = Notification.FLAG_AUTO_CANCEL;
                                   manager.notify(notiidID, notification);
                               }
                           }else if (mbSystem.getMtype().equals("CreateOrder")){
                               // A new order bumps consult_num even when no notification is
                               // posted.
                               int con_num = SharedPreUtils.getInt("consult_num", context) + 1;
                               SharedPreUtils.putInt("consult_num", con_num, context);
                               //跳转到订单消息页面
                               if (SystemUtils.isAppAlive(context)) {
                                   NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                                   Intent sysIntent = new Intent(context, MessageOrderActivity.class);
                                   PendingIntent sysPendingIntent = PendingIntent.getActivity(context, 0, sysIntent, 0);
                                   Notification.Builder builder = new Notification.Builder(context)
                                           .setContentTitle(mbSystem.getName())
                                           .setContentText(mbSystem.getContent())
                                           .setContentIntent(sysPendingIntent)
                                           .setSmallIcon(R.drawable.push)
                                           .setTicker("上门康复师消息提醒")
                                           .setWhen(System.currentTimeMillis());
                                   Notification notification = getNotication(builder);
                                   notification.flags = Notification.FLAG_AUTO_CANCEL;
                                   manager.notify(notiidID,notification);
                               }
                           }
                           else if (mbSystem.getMtype().equals("VMeet")) {//视频会诊
                                // The video meeting uses refId as the group chat to open and id as
                                // the meeting id passed on to IdentifyActivity.
                                final int RefId = mbSystem.getRefId();
                                final int Id = mbSystem.getId();

                                PendingIntent orderIntent;
                                if (SystemUtils.isAppAlive(context, "com.ixveria.smkf_tech")) {
                                    //app  service 可能在运行中
                                    Intent mainIntent = new Intent(context, MainActivity.class);
                                    mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    Intent detailIntent = new Intent(context, ChattingGroupActivity.class);
                                    detailIntent.putExtra("groupchatid", RefId);
                                    Intent[] intents = {mainIntent, detailIntent};
                                    orderIntent = PendingIntent.getActivities(context, notiidID, intents, PendingIntent.FLAG_CANCEL_CURRENT);
                                } else {
                                    //app 未后台运行，需要主动运行一次
                                    Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage("com.ixveria.smkf_tech");
                                    launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                            | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                                    Bundle launchBundle = new Bundle();
                                    launchBundle.putInt("groupchatid", RefId);
                                    launchIntent.putExtra("launchBundle", launchBundle);
                                    orderIntent = PendingIntent.getActivity(context, notiidID, launchIntent,
                                            PendingIntent.FLAG_CANCEL_CURRENT);
                                }
                                if (SystemUtils.isAppAlive(context)) {
                                    NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                                    Notification.Builder builder = new Notification.Builder(context)
                                            .setContentTitle(mbSystem.getName())
                                            .setContentText(mbSystem.getName())
                                            .setContentIntent(orderIntent)
                                            .setSmallIcon(R.drawable.push)
                                            .setTicker("上门康复咨询消息提醒")
                                            .setWhen(System.currentTimeMillis());
                                    Notification notification = getNotication(builder);
                                    notification.flags = Notification.FLAG_AUTO_CANCEL;
                                    // The sound is set after build(), so this resource plays
                                    // instead of the builder's default. The title and the text
                                    // both show getName().
                                    notification.sound = Uri.parse("android.resource://com.ixveria.smkf_tech/" + R.raw.textmeassge);
                                    manager.notify(notiidID, notification);
                                } else {
                                    // This path runs when the one-argument isAppAlive check fails.
                                    // It plays a meeting sound through CCPAppManager's context and
                                    // asks in a dialog instead of posting a notification.
                                    try {
                                        DemoUtils.playNotifycationMusic(CCPAppManager.getContext(), "sound/metting.mp3");
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                    // The dialog is kept in a field so the click listener can
                                    // cancel it. It is cancelled only when both permission checks
                                    // pass; otherwise it stays open.
                                    dialogLive = DialogUtil.setDialogNewLive(mbSystem.getName(),"立即进入","忽略",
                                            new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {

                                                    // Any open ChatRoomActivity is finished before
                                                    // entering the meeting.
                                                    if (ChatRoomActivity.chatRoomActivity != null) {
                                                        ChatRoomActivity.chatRoomActivity.finish();
                                                    }

                                                    VideoMeetingBean meetingBean;
                                                    meetingBean = new VideoMeetingBean();
                                                    // Only the meeting id is filled in. It is saved as
                                                    // JSON under "vedio_phone" plus the logged-in user
                                                    // id; for user 42 the key is "vedio_phone42".
                                                    meetingBean.CrtVideoId = Id;
                                                    SpfUtil.getInstance(context).put("vedio_phone" + App.getInstance().getLoginUser().getId(), new Gson().toJson(meetingBean));
                                                    FloatViewUtil.getInstance(App.getInstance()).dismissView();
                                                    // Storage permission is checked before the second
                                                    // permission check. Both are checked against the
                                                    // activity currently in front, not the receiver's
                                                    // context.
                                                    boolean isStoragePermission = JurisdictionExamine.getInstance().StorageWriteVideoPermission(AppManager.getInstance().currentActivity());
                                                    if (isStoragePermission) {
                                                        boolean isPermission = JurisdictionExamine.isHasPermission(AppManager.getInstance().currentActivity());
                                                        if (isPermission) {
                                                            dialogLive.cancel();
                                                            IdentifyActivity.startTwo(context, Id, 1);
                                                        }
                                                    }
                                                }
                                            });
                                }

                                // Sent for every VMeet message whichever path ran, so any open
                                // chat list reloads. The action string must match the one the
                                // receiver registers.
                                Intent refreshIntent = new Intent();
                                refreshIntent.setAction("com.ymy.guotaiyayi.broadcast.RefreshChattingList_tech");
                                App.getInstance().getApplicationContext().sendBroadcast(refreshIntent);
                           }
                           else if (mbSystem.getMtype().equals("RJS")){
                               // These result types post without any alive check or unread
                               // counter. They all open the same activity with request code 0.
                               NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                               Intent sysIntent = new Intent(context, VedioLaunchActivity.class);
                               PendingIntent orderIntent = PendingIntent.getActivity(context, 0, sysIntent, 0);
                               Notification.Builder builder = new Notification.Builder(context)
                                       .setContentTitle(mbSystem.getName())
                                       .setContentText(mbSystem.getContent())
                                       .setContentIntent(orderIntent)
                                       .setSmallIcon(R.drawable.push)
                                       .setTicker("上门康复师消息提醒")
                                       .setWhen(System.currentTimeMillis());
                               Notification notification = getNotication(builder);
                               notification.flags = Notification.FLAG_AUTO_CANCEL;
                               manager.notify(notiidID, notification);
                           }

                           else if (mbSystem.getMtype().equals("RXY")){
                               NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                               Intent sysIntent = new Intent(context, MyRegistrationCourseActivity.class);

                               PendingIntent orderIntent = PendingIntent.getActivity(context, 0, sysIntent, 0);
                               Notification.Builder builder = new Notification.Builder(context)
                                       .setContentTitle(mbSystem.getName())
                                       .setContentText(mbSystem.getContent())
                                       .setContentIntent(orderIntent)
                                       .setSmallIcon(R.drawable.push)
                                       .setTicker("上门康复师消息提醒")
                                       .setWhen(System.currentTimeMillis());
                               Notification notification = getNotication(builder);
                               notification.flags = Notification.FLAG_AUTO_CANCEL;
                               manager.notify(notiidID, notification);
                           }
                           else if (mbSystem.getMtype().equals("RSuccess")){//成功
                               NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                               Intent sysIntent = new Intent(context, VedioLaunchActivity.class);
                               PendingIntent orderIntent = PendingIntent.getActivity(context, 0, sysIntent, 0);
                               Notification.Builder builder = new Notification.Builder(context)
                                       .setContentTitle(mbSystem.getName())
                                       .setContentText(mbSystem.getContent())
                                       .setContentIntent(orderIntent)
                                       .setSmallIcon(R.drawable.push)
                                       .setTicker("上门康复师消息提醒")
                                       .setWhen(System.currentTimeMillis());
                               Notification notification = getNotication(builder);
                               notification.flags = Notification.FLAG_AUTO_CANCEL;
                               manager.notify(notiidID, notification);
                           }else if (mbSystem.getMtype().equals("RFail")){//失败提醒
                               NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                               Intent sysIntent = new Intent(context, VedioLaunchActivity.class);
                               PendingIntent orderIntent = PendingIntent.getActivity(context, 0, sysIntent, 0);
                               Notification.Builder builder = new Notification.Builder(context)
                                       .setContentTitle(mbSystem.getName())
                                       .setContentText(mbSystem.getContent())
                                       .setContentIntent(orderIntent)
                                       .setSmallIcon(R.drawable.push)
                                       .setTicker("上门康复师消息提醒")
                                       .setWhen(System.currentTimeMillis());
                               Notification notification = getNotication(builder);
                               notification.flags = Notification.FLAG_AUTO_CANCEL;
                               manager.notify(notiidID, notification);

                           }
                            // Both refresh broadcasts go out for every message that parses,
                            // including unknown types. Their action strings must match the
                            // registered receivers exactly.
                            Intent intent2 = new Intent();
                            intent2.setAction("com.ymy.gukedayisheng.broadcast.MainRefreshMessageNumReceiver");
                            context.sendBroadcast(intent2);
                            Intent intent11 = new Intent();
                            intent11.setAction("com.ymy.gukedayisheng.broadcast.refreshMessageNumReceiver");
                            context.sendBroadcast(intent11);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 10002:
                // 获取ClientID(CID)
                String cid = bundle.getString("clientid");
                SpfUtil.getInstance(context).put("clientid", cid);
                break;
            default:
                break;
        }
    }
    /**
     * On API 16 and above, build() is used; at API 15 and below, the older getNotification() is
     * used. For example, SDK 15 takes getNotification().
     */
    @TargetApi(16)
    private Notification getNotication(Notification.Builder builder) {
        return Build.VERSION.SDK_INT > 15 ? builder.build() : builder.getNotification();
    }
    /**
     * The listener reads this field at click time, so it cancels whichever dialog was assigned
     * most recently.
     */
    Dialog dialogLive = null;
}
