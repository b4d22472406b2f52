/*
 * Closes out a video meeting: it reads the end summary from the host intent's "liveRadioEndBens"
 * extra and the saved meeting record for the current user from shared preferences. initData loads
 * the meeting record first, because initExitVedioTxt reads its GroupId and recipients. It then
 * sends the exit text message to the meeting recipients, broadcasts "smkf_tech_ExitMettingVedio",
 * closes the floating window and shows the duration, attendee count and user photo. The back and
 * submit buttons both just close the activity.
 */
package com.ixveria.smkf_tech.fragments.vedios;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixveria.smkf_tech.App;
import com.ixveria.smkf_tech.R;
import com.ixveria.smkf_tech.annotation.InjectView;
import com.ixveria.smkf_tech.base.BaseFragment;
import com.ixveria.smkf_tech.beans.LiveRadioEndBens;
import com.ixveria.smkf_tech.beans.VideoMeetingBean;
import com.ixveria.smkf_tech.ronglianyun.annotation.InitString;
import com.ixveria.smkf_tech.ronglianyun.chatting.IMChattingHelper;
import com.ixveria.smkf_tech.utils.FloatViewUtil;
import com.ixveria.smkf_tech.utils.SpfUtil;
import com.ixveria.smkf_tech.views.RectangleImageView;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.im.ECTextMessageBody;

/**
 * Function: 视频会议结束
 */
public class VedioMettingEndFragment extends BaseFragment implements View.OnClickListener {

    @InjectView(R.id.back)
    private ImageView back;

    @InjectView(R.id.end_movie_icon)
    private RectangleImageView end_movie_icon;
    @InjectView(R.id.time)
    private TextView time;
    @InjectView(R.id.person)
    private TextView person;
    @InjectView(R.id.submit)
    private Button submit;

    private LiveRadioEndBens bean;
    private VideoMeetingBean meetingBean;


    @Override protected int onViewRes(Bundle savedInstanceState) {
        return R.layout.fragment_vedio_metting_end;
    }

    @Override protected void onArguments(Bundle savedInstanceState) {
        super.onArguments(savedInstanceState);
        bean = (LiveRadioEndBens) getActivity().getIntent().getSerializableExtra("liveRadioEndBens");
    }

    @Override protected void onFragmentCreated(Bundle savedInstanceState) {
        super.onFragmentCreated(savedInstanceState);
        initView();
        initData();
    }

    private void initView() {
        back.setOnClickListener(this);
        submit.setOnClickListener(this);
    }

    private void initData() {
        // Parses the meeting JSON saved under "vedio_phone" plus the user id; this must run before
        // initExitVedioTxt, which reads the parsed record.
        meetingBean = new Gson().fromJson(SpfUtil.getInstance(App.getInstance()).get("vedio_phone" + App.getInstance().getLoginUser().getId(), ""), VideoMeetingBean.class);
        initExitVedioTxt(bean.getDifference());
        Intent ii = new Intent();
        ii.setAction("smkf_tech_ExitMettingVedio");
        App.getInstance().getApplicationContext().sendBroadcast(ii);
        FloatViewUtil.getInstance(App.getInstance()).Cancle();
        // A 45-minute meeting with 6 attendees reads "会议时长（45分钟）" and "参会人数（6人）".
        time.setText("会议时长（" + bean.getDifference() + "分钟）");
        person.setText("参会人数（" + bean.getJoinNum() + "人）");
        // The photo is loaded only when a user is logged in and has a photo path.
        if (App.getInstance().getLoginUser() != null && App.getInstance().getLoginUser().getPhotoPath() != null) {
            ImageLoader.getInstance().displayImage(App.getInstance().getLoginUser().getPhotoPath(), end_movie_icon);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                getActivity().finish();
                break;
            case R.id.submit:
                getActivity().finish();
                break;
        }
    }




    /**
     * The Intent is only a carrier for the duration and group id, which InitString.initExitVedio
     * turns into the message's user-data string, and the fixed text becomes the body.
     */
    private void initExitVedioTxt(int time) {
        FloatViewUtil.getInstance(App.getInstance()).Cancle();
        Intent intent = new Intent();
        intent.putExtra("Time", time);
        intent.putExtra("GroupId", meetingBean.GroupId);
        handleSendTextMessage("gtyy consult vediophone ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789",
                InitString.getInstance().initExitVedio(intent));
    }

    /**
     * Function: 处理发送结束会议
     */
    private void handleSendTextMessage(CharSequence text, String userdata) {
        // A null text returns without building or sending a message.
        if (text == null) {
            return;
        }
        /**构建一个消息实例*/
        ECMessage msg = ECMessage.createECMessage(ECMessage.Type.TXT);
        /**设置消息接收者*/
        msg.setTo(meetingBean.mRecipients);
        msg.setUserData(userdata);
        /**文本消息体*/
        ECTextMessageBody msgBody = new ECTextMessageBody(text.toString());
        msg.setBody(msgBody);
        try {
            // The id returned by sendECMessage becomes the message id. A send exception is printed
            // and ignored, so the rest of initData still runs.
            long rowId = IMChattingHelper.sendECMessage(msg);
            msg.setId(rowId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }




}
