/*
 * Shows the details of one live session and lets the user pay for it or enter it. The session Id
 * is read from the host activity's intent. GetLiveRadioDetail fetches the detail JSON, parses it
 * into a VedioDetailBean and hands it to disposeBean, which fills the views and derives a seconds
 * countdown that the handler and runnable tick once per second until they trigger a reload. The
 * submit button opens the group chat, creates a paid order, or checks permissions and opens
 * IdentifyActivity, depending on the bean's fields. Returning from payment, the retry label and
 * three broadcast actions all refetch the detail, and onDestroy tears down the receiver and the
 * countdown.
 */
package com.ixveria.smkf_tech.fragments.vedios;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.ixveria.smkf_tech.App;
import com.ixveria.smkf_tech.R;
import com.ixveria.smkf_tech.activities.VedioLaunchPayActivity;
import com.ixveria.smkf_tech.activities.VedioParticipantsListActivity;
import com.ixveria.smkf_tech.annotation.InjectView;
import com.ixveria.smkf_tech.api.ApiResponHandler;
import com.ixveria.smkf_tech.api.ApiService;
import com.ixveria.smkf_tech.base.AppManager;
import com.ixveria.smkf_tech.base.BaseFragment;
import com.ixveria.smkf_tech.beans.VedioDetailBean;
import com.ixveria.smkf_tech.beans.VedioOrderBean;
import com.ixveria.smkf_tech.ronglianyun.ChattingGroupActivity;
import com.ixveria.smkf_tech.utils.DateTimeUtil;
import com.ixveria.smkf_tech.utils.DialogUtil;
import com.ixveria.smkf_tech.api.Header;
import com.ixveria.smkf_tech.utils.HeaderUtil;
import com.ixveria.smkf_tech.utils.JurisdictionExamine;
import com.ixveria.smkf_tech.utils.PlatformCost;
import com.ixveria.smkf_tech.utils.PriceUtil;
import com.ixveria.smkf_tech.utils.ToastUtils;
import com.ixveria.smkf_tech.yunxinLive.education.activity.IdentifyActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener so that back, other, submit and the participant row share one
 * dispatcher; other is registered but has no case, so its taps fall through to default.
 */
public class LaunchDetailFragment extends BaseFragment implements View.OnClickListener {
    @InjectView(R.id.back)
    private ImageView back;
    @InjectView(R.id.other)
    private ImageView other;
    @InjectView(R.id.CoverPath)
    private ImageView CoverPath;
    @InjectView(R.id.StartTime)
    private TextView StartTime;
    @InjectView(R.id.vedio_title)
    private TextView vedio_title;
    @InjectView(R.id.vedio_content)
    private TextView vedio_content;
    @InjectView(R.id.price)
    private TextView price;
    @InjectView(R.id.JoinNum)
    private TextView JoinNum;
    @InjectView(R.id.end_number)
    private TextView end_number;
    @InjectView(R.id.end_time)
    private TextView end_time;
    @InjectView(R.id.end_total_price)
    private TextView end_total_price;
    @InjectView(R.id.end_platform_price)
    private TextView end_platform_price;
    @InjectView(R.id.endTime)
    private TextView endTime;
    @InjectView(R.id.bottom_layout)
    private LinearLayout bottom_layout;
    @InjectView(R.id.end_layout)
    private LinearLayout end_layout;
    @InjectView(R.id.baoming_layout)
    private LinearLayout baoming_layout;
    @InjectView(R.id.person_number_layout)
    private LinearLayout person_number_layout;
    @InjectView(R.id.submit)
    private Button submit;
    @InjectView(R.id.ivLoading)
    private ImageView ivLoading;
    @InjectView(R.id.rlLoading)
    private RelativeLayout rlLoading;

    @InjectView(R.id.tvAgain)
    private TextView tvAgain;
    @InjectView(R.id.rlLoading0)
    private RelativeLayout rlLoading0;
    @InjectView(R.id.rlLoading60)
    private RelativeLayout rlLoading60;
    @InjectView(R.id.cancel_icon)
    private ImageView cancel_icon;
    @InjectView(R.id.vedio_type)
    private TextView vedio_type;
    @InjectView(R.id.end_price)
    private TextView end_price;
    @InjectView(R.id.explain_text)
    private TextView explain_text;
    @InjectView(R.id.income_price)
    private TextView income_price;

    /**
     * Session id from the intent extra "Id". It is 0 when the extra is missing, and that 0 is
     * still sent to the detail and order requests and to the participants screen.
     */
    private int Id;

    /**
     * Latest parsed detail, replaced on every successful fetch. onClick reads it directly, so it
     * is null until the first fetch succeeds.
     */
    private VedioDetailBean bean;

    /**
     * Set each time CreateLiveRadioOrder runs, and dismissed in both the data and failure
     * callbacks of that request.
     */
    Dialog loadingDialog;
    /**
     * Request code passed to startActivityForResult when opening the payment screen.
     */
    public static int REQUEST_LAUNCH_DETAIL = 12;

    @Override
    protected int onViewRes(Bundle savedInstanceState) {
        return R.layout.fragment_launch_detail;
    }

    @Override
    protected void onArguments(Bundle savedInstanceState) {
        super.onArguments(savedInstanceState);
        // Reads the extra from the activity's intent rather than from fragment arguments, so the
        // fragment depends on the host activity having been started with "Id".
        Id = getActivity().getIntent().getIntExtra("Id", 0);
    }

    @Override
    protected void onFragmentCreated(Bundle savedInstanceState) {
        super.onFragmentCreated(savedInstanceState);
        // The loading UI must be set up before initData starts the first request, because the
        // request callbacks toggle rlLoading and its children.
        initLoadingUi();
        initView();
        initData();
    }

    private void initLoadingUi() {
        Glide.with(this).load(R.drawable.ball).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(ivLoading);
        // Retry passes true so that a successful reload also restarts the countdown.
        tvAgain.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                GetLiveRadioDetail(true);
            }
        });
    }

    private void initView() {
        back.setOnClickListener(this);
        other.setOnClickListener(this);
        submit.setOnClickListener(this);
        person_number_layout.setOnClickListener(this);
    }

    private void initData() {
        // The receiver is registered on the activity, and onDestroy unregisters it from the same
        // activity.
        receiver = new RefreshBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(RefreshBroadcastReceiver.Name1);
        filter.addAction("com.ixveria.smkf_tech.broadcast.Course_End");
        filter.addAction(RefreshBroadcastReceiver.Name2);
        getActivity().registerReceiver(receiver, filter);

        // The first fetch runs with IsRun true, which starts the countdown if the computed time is
        // positive.
        GetLiveRadioDetail(true);
        PlatformCost.getInstance().FristPlatform(getActivity());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back: // 退出
                getActivity().finish();
                break;
            case R.id.person_number_layout:
                startActivity(new Intent(getActivity(), VedioParticipantsListActivity.class).putExtra("Id", Id));
                break;
            case R.id.submit: // 提交
                // BrocCd 2 sessions skip payment entirely and open the group chat as its creator,
                // using the bean's group name and Id.
                if (bean.BrocCd == 2) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), ChattingGroupActivity.class);
                    intent.putExtra("recipients", bean.VoipGroupName);
                    intent.putExtra("showtype", 1);//群组类型
                    intent.putExtra("groupchatid", bean.Id); //群组id
                    intent.putExtra("iscreator", true);  //老师 发起者权限
                    getActivity().startActivity(intent);
                } else {
                    // IsPayment 0 means the traffic fee is still unpaid, which matches the "支付流量费"
                    // label that disposeBean sets for non-BrocCd-2 sessions.
                    if (bean.IsPayment == 0) {
                        PlatformCost.getInstance().getPlatform(getActivity(), new PlatformCost.CallBack() {
                            @Override
                            public void Call(double price) {
                                // The fee is Difference times the platform rate times participants
                                // plus one. For example, Difference 30, rate 0.1 and JoinNum 4
                                // gives 30 × 0.1 × 5 = 15.0.
                                CreateLiveRadioOrder((bean.Difference * price) * (bean.JoinNum + 1));
                            }
                        });
                    } else {
                        // IdentifyActivity is opened only when both permission checks pass.
                        // Otherwise nothing further happens on this tap.
                        boolean isAllGranted = JurisdictionExamine.getInstance().StorageWriteVideoPermission(getActivity());//存储 录音  相机
                        if (isAllGranted) {
                            boolean hasPermission = JurisdictionExamine.isHasPermission(AppManager.getInstance().currentActivity());
                            if (hasPermission) {
                                IdentifyActivity.start(getActivity(), bean.getId(), 0);
                            }
                        }

                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * IsRun decides whether a successful response may (re)start the countdown. Callers inside the
     * countdown and the broadcast receiver pass false, so a reload does not restart it.
     */
    private void GetLiveRadioDetail(final boolean IsRun) {
        Header header = HeaderUtil.getHeader(getActivity(), App.getInstance().getLoginUser());
        ApiService.getInstance().service.GetLiveRadioDetail(header, Id, new ApiResponHandler() {
            @Override
            public void onData(JSONObject response) throws JSONException {
                // The overlay is hidden on any reply, even when Meta.Status is non-zero. In that
                // case bean and the views keep their previous values.
                rlLoading.setVisibility(View.GONE);
                JSONObject meta = response.getJSONObject("Meta");
                int status = meta.getInt("Status");
                if (status == 0) {
                    JSONObject response1 = response.getJSONObject("Response");
                    Gson gson = new Gson();
                    bean = gson.fromJson(response1.toString(), VedioDetailBean.class);
                    disposeBean(bean);
                    // disposeBean has already recomputed time from the new bean, so the check
                    // below uses fresh values. If time is 0 or negative, no countdown is
                    // scheduled.
                    if (IsRun) {
                        if (time > 0) {
                            // keep a single countdown running
                            handler.removeCallbacks(runnable);
                            handler.postDelayed(runnable, 1000);
                        }
                    }
                }
            }

            @Override
            public void onFailure(int statusCode) {
                super.onFailure(statusCode);
                // On a network failure the overlay is shown with rlLoading60 instead of
                // rlLoading0. onActivityResult uses the opposite pairing when it starts a reload.
                rlLoading.setVisibility(View.VISIBLE);
                rlLoading0.setVisibility(View.GONE);
                rlLoading60.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    /**
     * Seconds left before the session's close time. disposeBean sets it, and the runnable
     * decrements it.
     */
    long time;

    /**
     * The Handler is created when the fragment is constructed, so the runnable is posted to that
     * thread's looper.
     */
    Handler handler = new Handler();
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // The value is decremented before it is tested. Starting from 60, the 62nd tick brings
            // it to -2, so the reload happens about two seconds after the computed close.
            time = time - 1;
            // Here the refetch uses false and the runnable does not post itself again, which stops
            // the countdown after a single reload.
            if (time <= -2) {
                GetLiveRadioDetail(false);
                handler.removeCallbacks(runnable);
            } else {
                handler.postDelayed(this, 1000);
            }
        }
    };

    private void disposeBean(VedioDetailBean bean) {
        // Close time minus CountDown, converted from milliseconds to seconds. For example,
        // CloseTime 1,000,000 and CountDown 940,000 give 60.
        time = (bean.CloseTime - bean.CountDown) / 1000;
        ImageLoader.getInstance().displayImage(bean.CoverPath, CoverPath, getDisplayImageOptions(R.drawable.pic_banner));
        StartTime.setText(getTimeString(bean.BeiginTime, bean.EndTime));
        vedio_title.setText(bean.Title);
        vedio_content.setText(bean.CoutDesc);
        if (bean.BrocCd == 2) {
            vedio_type.setText("图文语音");
        } else {
            vedio_type.setText("视频直播");
        }
        // Price shows "免费" either when FeeFlag is 0 or when a fee is flagged but CourPrice is 0.
        // Otherwise it shows CourPrice per person, and end_price mirrors it in every case.
        if (bean.FeeFlag == 0) {
            price.setText("免费");
            end_price.setText("免费");
        } else {
            if (bean.CourPrice != 0) {
                price.setText(bean.CourPrice + "元/位");
                end_price.setText(bean.CourPrice + "元/位");
            } else {
                price.setText("免费");
                end_price.setText("免费");
            }
        }
        end_number.setText(bean.JoinNum + "人");
        end_time.setText(bean.Difference + "分钟");
        JoinNum.setText(bean.JoinNum + "名学员报名参与");

        // Total, platform share and (below) income amounts are formatted through PriceUtil.price.
        // Only their visibility depends on which layout Status selects.
        end_total_price.setText(PriceUtil.price(bean.AllAmt) + "元");
        end_platform_price.setText(PriceUtil.price(bean.PerAmt) + "元");
        endTime.setText(DateTimeUtil.format2String2(bean.CloseTime, "yyyy-MM-dd   HH:mm"));

        // Status 5 shows the summary layout and hides submit. Status 6 shows the sign-up layout
        // with the cancel icon and no submit or explanation. Every other status shows submit.
        if (bean.Status == 5) {
            end_layout.setVisibility(View.VISIBLE);
            baoming_layout.setVisibility(View.GONE);
            submit.setVisibility(View.GONE);
        } else if (bean.Status == 6) {
            baoming_layout.setVisibility(View.VISIBLE);
            end_layout.setVisibility(View.GONE);
            cancel_icon.setVisibility(View.VISIBLE);
            submit.setVisibility(View.GONE);
            explain_text.setVisibility(View.GONE);
        } else {
            baoming_layout.setVisibility(View.VISIBLE);
            end_layout.setVisibility(View.GONE);

            submit.setVisibility(View.VISIBLE);
            // For statuses 1 and 2 the button is visible but disabled and grey, so its label still
            // appears but taps never reach onClick.
            if (bean.Status == 1 || bean.Status == 2) {
                submit.setBackgroundResource(R.drawable.btn_grey_nl);
                submit.setFocusable(false);
                submit.setEnabled(false);
            } else {
                submit.setBackgroundResource(R.drawable.sel_btn);
                submit.setFocusable(true);
                submit.setEnabled(true);
                if (bean.BrocCd == 2) {
                    explain_text.setText("直播正式开始前您可以进入直播间测试语音图文效果");
                    explain_text.setVisibility(View.VISIBLE);
                }
            }
            // The label depends only on payment and type, not on Status. A disabled button
            // therefore still reads "支付流量费" or "进入直播间".
            if (bean.IsPayment == 0 && bean.BrocCd != 2) {
                submit.setText("支付流量费");
            } else {
                submit.setText("进入直播间");
            }
        }
        income_price.setText(PriceUtil.price(bean.IncomeAmt) + "元");
    }

    /**
     * One placeholder resource serves as the loading, empty-URI and failure image, so the cover
     * never stays blank while loading or after an error.
     */
    private DisplayImageOptions getDisplayImageOptions(int resource) {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
                .cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
                .showImageOnLoading(resource)
                .showImageForEmptyUri(resource) // 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(resource) // 设置图片加载或解码过程中发生错误显示的图片
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT) // 设置图片以如何的编码方式显示
                .build(); // 构建完成
        return options;
    }

    private String getTimeString(long value, long value2) {
        String timeRange;
        String format1 = "yyyy-MM-dd   ";
        // The two clock times are formatted first and embedded into the date pattern, so a single
        // format call yields the date followed by a start–end range such as 09:00-10:30.
        timeRange = DateTimeUtil.format2String2(value, format1 + DateTimeUtil.format2String2(value, "HH:mm") + "-" + DateTimeUtil.format2String2(value2, "HH:mm"));
        return timeRange;
    }

    private void CreateLiveRadioOrder(double FeeValue) {
        // The dialog appears before the request is sent, and each callback dismisses it before
        // handling the reply.
        loadingDialog = DialogUtil.loadingDialog(getActivity());
        Header header = HeaderUtil.getHeader(getActivity(), App.getInstance().getLoginUser());
        ApiService.getInstance().service.CreateLiveRadioOrder(header, Id, FeeValue, new ApiResponHandler() {
            @Override
            public void onData(JSONObject response) throws JSONException {
                JSONObject Meta = response.getJSONObject("Meta");
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                int Status = Meta.getInt("Status");
                String message = Meta.getString("Message");
                JSONObject response1 = response.getJSONObject("Response");

                // On Status 0 the order id and number go to the payment screen along with the
                // session Id. Any other status shows the server's Message as a toast.
                if (Status == 0) {
                    Gson gson = new Gson();
                    VedioOrderBean orderBean = gson.fromJson(response1.toString(), VedioOrderBean.class);
                    Intent intent = new Intent(getActivity(), VedioLaunchPayActivity.class);
                    intent.putExtra("OrderId", orderBean.OrderId);
                    intent.putExtra("Id", Id);
                    intent.putExtra("OrderNo", orderBean.OrderNo);
                    // The result is started from the fragment so that it comes back to this
                    // fragment's onActivityResult.
                    startActivityForResult(intent, REQUEST_LAUNCH_DETAIL);
                } else {
                    ToastUtils.showToastShort(getActivity(), message);
                }
            }

            @Override
            public void onFailure(int statusCode) {
                super.onFailure(statusCode);
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only Activity.RESULT_CANCELED is ignored, and requestCode is not checked.
        // Any other result marks the host activity with result 1, shows the loading overlay and
        // reloads with IsRun true so the countdown restarts.
        if (resultCode != Activity.RESULT_CANCELED) {
            getActivity().setResult(1);
            rlLoading.setVisibility(View.VISIBLE);
            rlLoading0.setVisibility(View.VISIBLE);
            rlLoading60.setVisibility(View.GONE);
            GetLiveRadioDetail(true);
        }
    }

    /**
     * Public field set in initData. onDestroy checks it for null before unregistering.
     */
    public RefreshBroadcastReceiver receiver;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters from the same activity used in initData, so broadcasts no longer trigger
        // fetches after destruction.
        if (receiver != null && this != null) {
            getActivity().unregisterReceiver(receiver);
        }
        // Removing the callbacks stops a pending tick from firing a detail request after the
        // fragment is gone.
        if (runnable != null && handler != null) {
            handler.removeCallbacks(runnable);
        }
    }

    /**
     * Inner non-static class, so each instance refers to this fragment and calls its fetch method
     * directly.
     */
    public class RefreshBroadcastReceiver extends BroadcastReceiver {
        public static final String Name1 = "com.ymy.gtyy.broadcast.refresh";
        public static final String Name2 = "com.ymy.gtyy.broadcast.finish";

        @Override
        public void onReceive(Context context, Intent intent) {
            // All three actions refetch with false. Refreshes from other screens update the views
            // without restarting the countdown.
            if (intent.getAction().equals(Name1)) {
                GetLiveRadioDetail(false);
            } else if (intent.getAction().equals(Name2)) {
                GetLiveRadioDetail(false);
            } else if ("com.ixveria.smkf_tech.broadcast.Course_End".equals(intent.getAction())) {
                GetLiveRadioDetail(false);
            }
        }
    }
}
