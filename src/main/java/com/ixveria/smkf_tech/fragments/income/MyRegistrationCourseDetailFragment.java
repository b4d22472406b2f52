/*
 * Shows the details of one course for the signed-in user, lets them sign up, and sends them on to
 * payment, a group chat or a live room. On start it registers a refresh receiver, reads courseId
 * from the host activity's intent and loads the course through doOrderDetailByIdTask. reflashView
 * then fills every view from the parsed VedioDetailBean and keeps it in mOrderInfo, which the
 * click handlers and order creation read afterwards. A Handler-driven countdown runs while the
 * start time is near and reloads the details when it reaches zero. Payment, permission and chat
 * screens come back through onActivityResult or broadcasts, and both of those trigger a fresh
 * load.
 */
package com.ixveria.smkf_tech.fragments.income;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixveria.smkf_tech.App;
import com.ixveria.smkf_tech.R;
import com.ixveria.smkf_tech.activities.MyRegistrationCourseDetailActivity;
import com.ixveria.smkf_tech.activities.PayActivity;
import com.ixveria.smkf_tech.annotation.InjectView;
import com.ixveria.smkf_tech.api.ApiResponHandler;
import com.ixveria.smkf_tech.api.ApiService;
import com.ixveria.smkf_tech.base.AppManager;
import com.ixveria.smkf_tech.base.BaseFragment;
import com.ixveria.smkf_tech.beans.InformationDetail;
import com.ixveria.smkf_tech.beans.PayOrderInfoBean;
import com.ixveria.smkf_tech.beans.VedioDetailBean;
import com.ixveria.smkf_tech.ronglianyun.ChattingGroupActivity;
import com.ixveria.smkf_tech.utils.DialogUtil;
import com.ixveria.smkf_tech.utils.HeaderUtil;
import com.ixveria.smkf_tech.utils.JurisdictionExamine;
import com.ixveria.smkf_tech.utils.KeyboardUtil;
import com.ixveria.smkf_tech.utils.PriceUtil;
import com.ixveria.smkf_tech.utils.StringUtil;
import com.ixveria.smkf_tech.utils.ToastUtils;
import com.ixveria.smkf_tech.views.RectangleImageView;
import com.ixveria.smkf_tech.yunxinLive.education.activity.IdentifyActivity;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECGroupManager;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class MyRegistrationCourseDetailFragment extends BaseFragment implements View.OnClickListener {

    private static final String Tag = MyRegistrationCourseDetailFragment.class.getSimpleName();
    private Activity activity;
    App app;
    @InjectView(R.id.back)
    private ImageView back;
    @InjectView(R.id.ivShare)
    private ImageView ivShare;
    @InjectView(R.id.ivHead)
    private ImageView ivHead;
    @InjectView(R.id.tvIntro)
    private TextView tvIntro;
    @InjectView(R.id.tvCourseType)
    private TextView tvCourseType;
    @InjectView(R.id.tvCourseIntro)
    private TextView tvCourseIntro;
    @InjectView(R.id.tvHosName)
    private TextView tvHosName;
    @InjectView(R.id.tvAliveTime)
    private TextView tvAliveTime;
    @InjectView(R.id.tvRegistrationTime)
    private TextView tvRegistrationTime;
    @InjectView(R.id.tvMoney)
    private TextView tvMoney;
    @InjectView(R.id.tvFeeIv)
    private TextView tvFeeIv;
    @InjectView(R.id.tvNum)
    private TextView tvNum;
    @InjectView(R.id.tvConfirm)
    private TextView tvConfirm;
    @InjectView(R.id.llButton)
    private LinearLayout llButton;
    @InjectView(R.id.tvTimeCount)
    private TextView tvTimeCount;
    @InjectView(R.id.llTimeCount)
    private LinearLayout llTimeCount;
    @InjectView(R.id.llMenber)//查看成员名单
    private LinearLayout llMenber;

    InformationDetail informationDetail = new InformationDetail();
    @InjectView(R.id.viewTimeCount)
    private View viewTimeCount;
    /**
     * Read from the host activity's intent in onInitView, defaulting to 0, and sent with every
     * detail, sign-up and member-list request.
     */
    private int courseId = 0;
    /**
     * Copied from the loaded course's fee flag in reflashView (1 paid, 0 free) and passed to
     * CreateLiveRadioOrder in getData.
     */
    private int feeFlag = 0;

    @InjectView(R.id.doctor_list_img)
    private RectangleImageView doctor_list_img;
    @InjectView(R.id.tv_doc_post)
    private TextView tv_doc_post;
    @InjectView(R.id.tv_doc_dep)
    private TextView tv_doc_dep;
    @InjectView(R.id.tvPersonIntro)
    private TextView tvPersonIntro;
    @InjectView(R.id.item_text_docname)
    private TextView item_text_docname;


    /**
     * Loading overlay: rlLoading covers the page, rlLoading0 holds the animated spinner, and
     * rlLoading60 holds the failure state with the tvAgain retry button.
     */
    @InjectView(R.id.ivLoading)
    private ImageView ivLoading;
    @InjectView(R.id.tvAgain)
    private TextView tvAgain;
    @InjectView(R.id.rlLoading0)
    private RelativeLayout rlLoading0;
    @InjectView(R.id.rlLoading60)
    private RelativeLayout rlLoading60;
    @InjectView(R.id.rlLoading)
    private RelativeLayout rlLoading;


    /**
     * Seconds left until the course starts. reflashView sets it and the runnable counts it down by
     * one per tick.
     */
    long time;
    /**
     * True while the countdown runnable is scheduled. It stops a second reload from posting a
     * second loop that would tick twice a second.
     */
    boolean isRun = false;
    Handler handler = new Handler();//全局定义了一个handler
    /**
     * Countdown tick, run on the main thread every 1000 ms. It formats the remaining time and
     * posts itself again until the stop message removes it.
     */
    Runnable runnable = new Runnable() {

        @Override
        public void run() {
            // Decrements before formatting, so the first tick already shows one second less than
            // the value reflashView computed.
            if (time > 0) time--;
            // Splits the seconds into hours, minutes and seconds. For example, 3725 becomes 3724
            // after the decrement, which gives hour 1, min (3724 % 3600) / 60 = 2 and sec 124 % 60
            // = 4, shown as 01, 02 and 04 after zero-padding.
            String hour = String.valueOf((time) / 3600);
            String min = String.valueOf((time % 3600) / 60);
            String sec = String.valueOf(time % 3600 % 60);

            if (hour.length() == 1) {
                hour = "0" + hour;
            }
            if (min.length() == 1) {
                min = "0" + min;
            }

            if (sec.length() == 1) {
                sec = "0" + sec;
            }

            // At zero the course details are reloaded, and stopping is handed to handlerStop. That
            // message is handled after this run returns, so it removes the tick re-posted below
            // and the loop ends.
            if (time == 0) {
                doOrderDetailByIdTask(courseId);//倒计时结束后再刷新一次页面
                Message message = new Message();
                message.what = 1;
                handlerStop.sendMessage(message);
            }
            tvTimeCount.setText(hour + " 时 " + min + " 分 " + sec + " 秒");
            // Schedules the next tick. The loop continues until handlerStop or onDestroy removes
            // the callback.
            handler.postDelayed(this, 1000);

        }
    };
    //停止定时器
    final Handler handlerStop = new Handler() {
        // Handles message 1, sent when the countdown reaches zero. It cancels the pending tick and
        // clears isRun so a later reload may start a new countdown.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    handler.removeCallbacks(runnable);//移除定时器
                    isRun = false;
                    break;
            }
            super.handleMessage(msg);
        }
    };


    @Override
    protected int onViewRes(Bundle savedInstanceState) {
        return R.layout.fragment_my_registration_course_detail;
    }

    /**
     * Called once the injected views exist. It wires click listeners, registers the refresh
     * receiver, reads the course id and starts the first load.
     */
    @Override
    protected void onInitView(View view, Bundle savedInstanceState) {
        super.onInitView(view, savedInstanceState);
        activity = getActivity();
        app = (App) activity.getApplication();
        onClick();
        // Registers on the host activity, not the fragment, for a refresh action, a course-end
        // action and a finish action. onDestroy unregisters it on the same activity.
        receiver = new RefreshBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(RefreshBroadcastReceiver.Name1);
        filter.addAction("com.ixveria.smkf_tech.broadcast.Course_End");
        filter.addAction(RefreshBroadcastReceiver.Name2);
        getActivity().registerReceiver(receiver, filter);
        getArguments();
        // The id comes from the activity's intent, not from fragment arguments. A missing extra
        // yields 0, which is still sent to the server.
        courseId = getActivity().getIntent().getIntExtra("courseId", 0);
        initLoadingUi();
        doOrderDetailByIdTask(courseId);
    }

    /**
     * Starts the spinner animation and makes tvAgain repeat the detail request after a failure.
     */
    private void initLoadingUi() {
        Glide.with(this).load(R.drawable.ball).asGif()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE).into(ivLoading);
        tvAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doOrderDetailByIdTask(courseId);
            }
        });
    }

    @Override
    protected void onFragmentCreated(Bundle savedInstanceState) {
        super.onFragmentCreated(savedInstanceState);
    }

    /**
     * Routes the back, share, member-list and confirm views to the single onClick(View) below.
     */
    private void onClick() {
        back.setOnClickListener(this);
        ivShare.setOnClickListener(this);
        llMenber.setOnClickListener(this);
        tvConfirm.setOnClickListener(this);
    }


    /**
     * Requests the course detail and drives the loading overlay. onStart shows the spinner,
     * onFailure swaps in the retry view, and onData hides the overlay before looking at the
     * status.
     */
    private void doOrderDetailByIdTask(int id) {
        ApiService.getInstance();
        ApiService.service.GetLiveRadioDetail(HeaderUtil.getHeader(getActivity(), App.getInstance().getLoginUser()), id, new ApiResponHandler() {
            @Override
            public void onData(JSONObject response) throws JSONException {

                // Hidden for every parsed response, including error statuses, so the page stays
                // visible with whatever it showed before.
                rlLoading.setVisibility(View.GONE);
                JSONObject meta = response.getJSONObject("Meta");
                int status = meta.getInt("Status");
                String msg = meta.getString("Message");

                // Status 0 carries the course under Response. It is parsed with Gson into
                // mOrderInfo before reflashView, because the click handlers read mOrderInfo later.
                if (status == 0) {
                    JSONObject jsonObject = response.getJSONObject("Response");

                    Gson gson = new Gson();
                    mOrderInfo = gson.fromJson(jsonObject.toString(), VedioDetailBean.class);

                    reflashView(mOrderInfo);

                } else if (100 == status) {
                    // Status 100 means the login token has expired. The user is sent to log in
                    // again instead of being shown the server message.
                    ToastUtils.showToastShort(activity, "登录凭证已过期，请重新登录！");
                    goLoginActivity(activity, 2);
                } else {
                    ToastUtils.showToastLong(getActivity(), msg);
                }
            }

            @Override
            public void onFailure(int statusCode) {
                super.onFailure(statusCode);
                // A network failure keeps the overlay up but swaps the spinner for the retry view.
                rlLoading.setVisibility(View.VISIBLE);
                rlLoading0.setVisibility(View.GONE);
                rlLoading60.setVisibility(View.VISIBLE);
            }

            @Override
            public void onStart() {
                super.onStart();
                // Each request start resets the overlay to the spinner, including retries from
                // tvAgain.
                rlLoading.setVisibility(View.VISIBLE);
                rlLoading0.setVisibility(View.VISIBLE);
                rlLoading60.setVisibility(View.GONE);
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    /**
     * Fills all views from one course. It also decides whether the countdown is shown and what the
     * confirm button says and allows. It is called again on every reload, so each branch sets
     * visibility both ways.
     */
    private void reflashView(VedioDetailBean item) {

        if (!StringUtil.isEmpty(item.getCoverPath())) {
            ImageLoader.getInstance().displayImage(item.getCoverPath(), ivHead);
        }
        tvIntro.setText(item.getTitle());
        // BrocCd 1 labels the course as video live. Any other value labels it as text and voice.
        if (mOrderInfo.BrocCd == 1) {
            tvCourseType.setText("视频直播");
        } else {
            tvCourseType.setText("图文语音");
        }
        if (!StringUtil.isEmpty(item.getSpeakPath())) {
            ImageLoader.getInstance().displayImage(item.getSpeakPath(), doctor_list_img);
        }
        item_text_docname.setText(item.getSpeakName());
        if (!StringUtil.isEmpty(item.getDepName())) {
            tv_doc_dep.setVisibility(View.VISIBLE);
        } else {
            tv_doc_dep.setVisibility(View.GONE);
        }
        tv_doc_dep.setText(item.getDepName());
        if (!StringUtil.isEmpty(item.getPostName())) {
            tv_doc_post.setVisibility(View.VISIBLE);
        } else {
            tv_doc_post.setVisibility(View.GONE);
        }
        tv_doc_post.setText(item.getPostName());
        tvHosName.setText(item.getHospName());
        if (mOrderInfo.BrocCd == 1) {
            // For BrocCd 1 the countdown appears only when the user has paid (IsPayment 1) and the
            // start is still ahead, with no limit on how far ahead.
            if (item.getIsPayment() == 1 && item.getBeiginTime() - item.getCountDown() > 0) {
                llTimeCount.setVisibility(View.VISIBLE);
                viewTimeCount.setVisibility(View.VISIBLE);
                // getBeiginTime() minus getCountDown() is in milliseconds. Integer division turns
                // it into whole seconds, so 3,725,400 ms becomes 3725 s.
                time = (item.getBeiginTime() - item.getCountDown()) / 1000;

                // If the loop is already running, only time is replaced, and the running ticks
                // pick up the new value.
                if (!isRun) {
                    isRun = true;
                    handler.postDelayed(runnable, 1000);
                }
            } else {
                llTimeCount.setVisibility(View.GONE);
                viewTimeCount.setVisibility(View.GONE);
            }
        }
        if (mOrderInfo.BrocCd != 1) {
            // For other BrocCd values the countdown shows only in the last 30 minutes (1,800,000
            // ms). For example, 1,200,000 ms left shows 1200 s, while 2,000,000 ms keeps it
            // hidden.
            if (item.getBeiginTime() - item.getCountDown() > 0 && item.getBeiginTime() - item.getCountDown() < 30 * 60 * 1000) {
                llTimeCount.setVisibility(View.VISIBLE);
                viewTimeCount.setVisibility(View.VISIBLE);
                time = (item.getBeiginTime() - item.getCountDown()) / 1000;

                if (!isRun) {
                    isRun = true;
                    handler.postDelayed(runnable, 1000);
                }
            } else {
                llTimeCount.setVisibility(View.GONE);
                viewTimeCount.setVisibility(View.GONE);
            }
        }


        // The live time shows the full start date and time, then a dash, then only the hour and
        // minute of the end. The registration deadline reuses the full format.
        SimpleDateFormat format0 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date d0 = new Date(item.getBeiginTime());
        String t0 = format0.format(d0);
        SimpleDateFormat format1 = new SimpleDateFormat("HH:mm");
        Date d1 = new Date(item.getEndTime());
        String t1 = format1.format(d1);
        tvAliveTime.setText(t0 + "-" + t1);

        Date d02 = new Date(item.getCloseTime());
        String t02 = format0.format(d02);
        tvRegistrationTime.setText(t02);
        // A paid course shows its formatted price and the fee marker. A free one shows the free
        // label. feeFlag records which case applied for getData.
        if (item.getFeeFlag() == 1) {
            feeFlag = 1;
            tvFeeIv.setVisibility(View.VISIBLE);
            tvMoney.setText(PriceUtil.price(item.getCourPrice()));
        } else {
            feeFlag = 0;
            tvFeeIv.setVisibility(View.GONE);
            tvMoney.setText("免费");
        }

        tvNum.setText("已有" + item.getJoinNum() + "名学员报名参加");
        // The button follows the course status. Status 1 is open for sign-up unless already signed
        // up, 2 and 3 are disabled, and 4 enables entry only for signed-up users. Other values
        // leave the button as the last reload set it.
        if (item.getStatus() == 1) {
            if (item.getIsSignUp() == 1) {
                tvConfirm.setText("报名成功");
                tvConfirm.setBackgroundResource(R.drawable.bg_bt_cant_press);
                tvConfirm.setEnabled(false);
            } else {
                tvConfirm.setText("我要报名");
                tvConfirm.setBackgroundResource(R.drawable.bg_bt_health_pay_nl);
                tvConfirm.setEnabled(true);
            }
        }
        if (item.getStatus() == 2) {

            if (item.getIsSignUp() == 1) {
                tvConfirm.setText("报名成功");
            } else {
                tvConfirm.setText("名额已满");
            }

            tvConfirm.setBackgroundResource(R.drawable.bg_bt_cant_press);
            tvConfirm.setEnabled(false);

        }
        if (item.getStatus() == 3) {

            if (item.getIsSignUp() == 1) {
                tvConfirm.setText("报名成功");
            } else {
                tvConfirm.setText("报名截止");
            }
            tvConfirm.setBackgroundResource(R.drawable.bg_bt_cant_press);
            tvConfirm.setEnabled(false);

        }
        // For status 4 with a sign-up, a dialog offers to enter at once. This dialog appears on
        // every reload that returns this state.
        if (item.getStatus() == 4) {

            if (item.getIsSignUp() == 1) {
                showDialogMes();//报名成功，弹出提示框，告知用户进入直播间
                tvConfirm.setText("进入直播间");
                tvConfirm.setBackgroundResource(R.drawable.bg_bt_health_pay_nl);
                tvConfirm.setEnabled(true);
            } else {
                tvConfirm.setText("报名截止");
                tvConfirm.setBackgroundResource(R.drawable.bg_bt_cant_press);
                tvConfirm.setEnabled(false);
            }

        }
        // Status 5 hides the whole button bar. Any other status shows it again, because a reload
        // may move the course out of status 5.
        if (item.getStatus() == 5) {
            llButton.setVisibility(View.GONE);
        } else {
            llButton.setVisibility(View.VISIBLE);
        }
        tvCourseIntro.setText(item.getCoutDesc());
        tvPersonIntro.setText(item.getExp());

    }

    /**
     * Asks whether to enter the course now. Cancel only closes the dialog, and OK follows the same
     * BrocCd routing as the confirm button.
     */
    private void showDialogMes() {

        final Dialog dialog = new Dialog(getActivity(), R.style.NormalDialog);
        View view = DialogUtil.showDialog(activity, R.layout.dialog_info2_layout, dialog);
        TextView cancel = (TextView) view.findViewById(R.id.cancel);
        TextView ok = (TextView) view.findViewById(R.id.ok);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // BrocCd 2 opens the group chat for the course's VoipGroupName as a non-creator.
                // Any other value goes through the permission checks to IdentifyActivity.
                if (mOrderInfo.BrocCd == 2) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), ChattingGroupActivity.class);
                    intent.putExtra("recipients", mOrderInfo.VoipGroupName);
                    intent.putExtra("showtype", 1);
                    intent.putExtra("groupchatid", mOrderInfo.Id);
                    intent.putExtra("iscreator", false);
                    getActivity().startActivity(intent);

                } else {
                    // Both checks must pass before IdentifyActivity starts with request code 110.
                    // If either fails, nothing more happens here.
                    boolean flag = JurisdictionExamine.getInstance().StorageWriteVideoPermission(getActivity());
                    if (flag) {
                        boolean permission = JurisdictionExamine.isHasPermission(AppManager.getInstance().currentActivity());
                        if (permission) {
                            IdentifyActivity.start(getActivity(), mOrderInfo.getId(), 0, 110);
                        }

                    }
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 104 for request 100 reloads the course, but only with a non-zero courseId.
        // Otherwise it shows a toast that the order id is empty.
        if (requestCode == 100 && resultCode == 104) {//返回
            if (courseId != 0) {
                doOrderDetailByIdTask(courseId);
            } else {
                ToastUtils.showToastShort(activity, "订单ID不能为空~");
            }
        }
        // Request 110 is used for both PayActivity and IdentifyActivity. Any result from them
        // reloads the course so the sign-up and button state catch up.
        if (requestCode == 110) {
            doOrderDetailByIdTask(courseId);
        }
    }

    /**
     * Last course loaded by doOrderDetailByIdTask. It stays null until the first successful
     * response.
     */
    private VedioDetailBean mOrderInfo;

    @Override
    public void onClick(View v) {
        // Drops rapid repeat taps, so one tap cannot send two order requests or open two screens.
        if (KeyboardUtil.isFastDoubleClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.back://后退
                getActivity().finish();
                break;
            case R.id.tvConfirm:
                // Status 1 creates a sign-up order. Otherwise the button is only enabled in status
                // 4 for a signed-up user, so the other branches open the chat or the live room.
                if (mOrderInfo.getStatus() == 1) {//报名中
                    getData();
                } else if (mOrderInfo.BrocCd == 2) {

                    Intent intent = new Intent();
                    intent.setClass(getActivity(), ChattingGroupActivity.class);
                    intent.putExtra("recipients", mOrderInfo.VoipGroupName);
                    intent.putExtra("showtype", 1);
                    intent.putExtra("groupchatid", mOrderInfo.Id);
                    intent.putExtra("iscreator", false);
                    getActivity().startActivity(intent);
                } else {
                    boolean flag = JurisdictionExamine.getInstance().StorageWriteVideoPermission(getActivity());
                    if (flag) {
                        boolean permission = JurisdictionExamine.isHasPermission(AppManager.getInstance().currentActivity());
                        if (permission) {
                            IdentifyActivity.start(getActivity(), mOrderInfo.getId(), 0, 110);
                        }

                    }
                }
                break;
            case R.id.ivShare://分享
                DialogUtil.showShareDialog(activity, informationDetail, app);

                break;
            case R.id.llMenber:
                // Requires the host to be MyRegistrationCourseDetailActivity. It shows the member
                // list fragment in place, passing the same courseId as the argument "courseId".
                MyRegistrationCourseDetailActivity c1 = (MyRegistrationCourseDetailActivity) activity;
                MyRegistrationCoursePersonListFragment f1 = new MyRegistrationCoursePersonListFragment();
                Bundle b1 = new Bundle();
                b1.putInt("courseId", courseId);
                f1.setArguments(b1);
                c1.showFragment(f1);
                break;
        }
    }

    /**
     * Joins the chat group named by VoipGroupName with an empty declaration. The result is only
     * logged, and the UI does not change.
     */
    private void joinGroup(String VoipGroupName) {
        String declare = "";
        ECGroupManager groupManager = ECDevice.getECGroupManager();
        groupManager.joinGroup(VoipGroupName, declare, new ECGroupManager.OnJoinGroupListener() {

            @Override
            public void onJoinGroupComplete(ECError error, String groupId) {
                // Codes 200 and 590017 are not logged. Any other code is logged as a failed join.
                if (200 != error.errorCode && 590017 != error.errorCode) {
                    Log.e("ECSDK_Demo", "join group fail , errorCode=" + error.errorCode);
                }
            }
        });
    }

    /**
     * Enrolls in a free course directly, behind the modal loading dialog. On status 0 it reloads
     * the details, otherwise it shows the server message.
     */
    private void freeCoursePay() {
        ApiService.getInstance();
        ApiService.service.AddFreeCourseEnroll(HeaderUtil.getHeader(activity, app.getLoginUser()), courseId, new ApiResponHandler() {


            @Override
            public void onStart() {
                super.onStart();
                showLoadingDialog(getActivity());

            }

            @Override
            public void onFailure(int statusCode) {
                super.onFailure(statusCode);
                hidenLoadingDialog();
            }

            @Override
            public void onData(JSONObject response) throws JSONException {
                JSONObject meta = response.getJSONObject("Meta");
                final int status = meta.getInt("Status");
                String msg = meta.getString("Message");
                hidenLoadingDialog();
                if (status == 0) {
                    doOrderDetailByIdTask(courseId);
                } else {
                    ToastUtils.showToastShort(getActivity(), msg);
                }

            }
        });
    }

    /**
     * Creates the sign-up order from courseId, the course price, the constant 2 and feeFlag. It
     * then either sends the user to payment or treats the sign-up as done.
     */
    public void getData() {
        ApiService.getInstance();
        ApiService.service.CreateLiveRadioOrder(HeaderUtil.getHeader(activity, app.getLoginUser()), courseId, mOrderInfo.getCourPrice(), 2, feeFlag, new ApiResponHandler() {


            @Override
            public void onStart() {
                super.onStart();
                showLoadingDialog(getActivity());

            }

            @Override
            public void onFailure(int statusCode) {
                super.onFailure(statusCode);
                hidenLoadingDialog();
            }

            @Override
            public void onData(JSONObject response) throws JSONException {
                JSONObject meta = response.getJSONObject("Meta");
                JSONObject responseObj = null;
                try {
                    // A missing Response object is caught and left null, so a status 0 reply
                    // without one falls through to the final branch and shows its message.
                    responseObj = response.getJSONObject("Response");
                } catch (Exception e) {
                }
                hidenLoadingDialog();
                final int status = meta.getInt("Status");
                String msg = meta.getString("Message");
                // Response is parsed into PayOrderInfoBean. A PayStatus of 0 opens PayActivity
                // with the order, course type, group name and auto-cancel flag, and waits on
                // request 110.
                if (status == 0 && responseObj != null) {
                    Gson gson = new Gson();
                    PayOrderInfoBean orderInfo = gson.fromJson(responseObj.toString(), PayOrderInfoBean.class);
                    if (orderInfo.getPayStatus() == 0) {
                        startActivityForResult(new Intent().setClass(getActivity(), PayActivity.class).putExtra("mOrderInfo", orderInfo).putExtra("type", 2).putExtra("BrocCd", mOrderInfo.BrocCd).putExtra("VoipGroupName", mOrderInfo.VoipGroupName).putExtra("auto", mOrderInfo.getAutoCancFlag()), 110);
                    } else {
                        ToastUtils.showToastShort(activity, "报名成功");
                        // Any non-zero PayStatus counts as signed up. For a BrocCd 2 course the
                        // user also joins its chat group before the details reload.
                        if (mOrderInfo.BrocCd == 2) {
                            joinGroup(mOrderInfo.VoipGroupName);
                        }
                        doOrderDetailByIdTask(courseId);
                    }
                } else if (100 == status) {
                    ToastUtils.showToastShort(activity, "登录凭证已过期，请重新登录！");
                    goLoginActivity(activity, 2);
                } else {
                    ToastUtils.showToastLong(getActivity(), msg);
                }

            }


        });

    }

    /**
     * Current modal loading dialog. showLoadingDialog replaces it, and hidenLoadingDialog clears
     * it.
     */
    private Dialog mDialog = null;

    //显示loading窗口
    private void showLoadingDialog(Context context) {
        mDialog = DialogUtil.loadingDialog(context);
        mDialog.show();
    }


    //隐藏loading窗口
    private void hidenLoadingDialog() {
        // Dismisses only a dialog that is still showing and then drops the reference, so repeated
        // calls do nothing.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    public RefreshBroadcastReceiver receiver;

    /**
     * Stops the countdown and any pending stop message so neither touches views after destruction,
     * then unregisters the receiver from the activity it was registered on.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(runnable);
        handlerStop.removeMessages(1);
        if (activity != null && receiver != null) {
            activity.unregisterReceiver(receiver);
        }
    }

    /**
     * Reacts to broadcasts from other screens. The refresh and course-end actions reload the
     * course, and the finish action closes the host with result code 180.
     */
    public class RefreshBroadcastReceiver extends BroadcastReceiver {
        public static final String Name1 = "com.ymy.gtyy.broadcast.refresh";
        public static final String Name2 = "com.ymy.gtyy.broadcast.finish";

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Name1)) {
                doOrderDetailByIdTask(courseId);
            } else if (intent.getAction().equals(Name2)) {
                // Sets result 180 on the host activity before finishing it, so the screen that
                // opened it receives that code.
                MyRegistrationCourseDetailFragment.this.getActivity().setResult(180);
                MyRegistrationCourseDetailFragment.this.getActivity().finish();
            } else if ("com.ixveria.smkf_tech.broadcast.Course_End".equals(intent.getAction())) {
                doOrderDetailByIdTask(courseId);
            }
        }
    }

}
