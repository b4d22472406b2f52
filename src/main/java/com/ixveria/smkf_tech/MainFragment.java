/*
 * Builds the signed-in user's home page. It is a pull-to-refresh screen with a banner carousel, a
 * profile header, and short previews of information items, live sessions and videos. One home-page
 * request in initAutoPager fills the banner, the header, three item lists and their totals.
 * initList then turns those into rows. The last good response is cached, and the offline path
 * reuses it. Taps on the code, workbench, patient and welfare entries go through ValidUserStatus,
 * which checks the stored review flags or asks the server, and then gotuButton opens the target. A
 * receiver registered in onFragmentCreated and released in onDestroy refreshes the message badge
 * or reloads the page.
 */
package com.ixveria.smkf_tech;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.igexin.sdk.PushManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengDialogButtonListener;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;
import com.ixveria.smkf_tech.activities.AlterUserMessagesActivity;
import com.ixveria.smkf_tech.activities.CheckStatusTWOActivity;
import com.ixveria.smkf_tech.activities.CodeActivity;
import com.ixveria.smkf_tech.activities.HealthClassDetailActivity;
import com.ixveria.smkf_tech.activities.InformationDetailsActivity;
import com.ixveria.smkf_tech.activities.MYHelpApplyActivity;
import com.ixveria.smkf_tech.activities.MessageActivity;
import com.ixveria.smkf_tech.activities.MyRegistrationCourseDetailActivity;
import com.ixveria.smkf_tech.activities.MyWorktableActivity;
import com.ixveria.smkf_tech.activities.PatientManageActivity;
import com.ixveria.smkf_tech.activities.PublicWelfareActivity;
import com.ixveria.smkf_tech.activities.RecoveryVideoActivity;
import com.ixveria.smkf_tech.activities.ServiceTermsActivity;
import com.ixveria.smkf_tech.activities.VedioLaunchDetailActivity;
import com.ixveria.smkf_tech.annotation.InjectView;
import com.ixveria.smkf_tech.api.ApiResponHandler;
import com.ixveria.smkf_tech.api.ApiService;
import com.ixveria.smkf_tech.base.AppManager;
import com.ixveria.smkf_tech.base.BaseFragment;
import com.ixveria.smkf_tech.beans.BannerAds;
import com.ixveria.smkf_tech.beans.HealthAllListBaseBean;
import com.ixveria.smkf_tech.beans.Information;
import com.ixveria.smkf_tech.beans.MainUserInfoBean;
import com.ixveria.smkf_tech.beans.User;
import com.ixveria.smkf_tech.beans.VedioListBean;
import com.ixveria.smkf_tech.beans.Version;
import com.ixveria.smkf_tech.pulltorefresh.PullToRefreshBase;
import com.ixveria.smkf_tech.pulltorefresh.PullToRefreshScrollView;
import com.ixveria.smkf_tech.ronglianyun.ChattingGroupActivity;
import com.ixveria.smkf_tech.ronglianyun.utils.ToastUtil;
import com.ixveria.smkf_tech.utils.AdcolumnUtil;
import com.ixveria.smkf_tech.utils.DateTimeUtil;
import com.ixveria.smkf_tech.utils.DateUtil;
import com.ixveria.smkf_tech.utils.DeviceUtil;
import com.ixveria.smkf_tech.utils.DialogOnClickListenter;
import com.ixveria.smkf_tech.utils.DialogUtil;
import com.ixveria.smkf_tech.utils.HeaderUtil;
import com.ixveria.smkf_tech.utils.ImageUILUtils;
import com.ixveria.smkf_tech.utils.JsonDataUtil;
import com.ixveria.smkf_tech.utils.JurisdictionExamine;
import com.ixveria.smkf_tech.utils.KeyboardUtil;
import com.ixveria.smkf_tech.utils.NetworkUtil;
import com.ixveria.smkf_tech.utils.SharedPreUtils;
import com.ixveria.smkf_tech.utils.StringUtil;
import com.ixveria.smkf_tech.utils.ToastUtils;
import com.ixveria.smkf_tech.utils.TokenSpUtil;
import com.ixveria.smkf_tech.views.FixedAspectRatioFrameLayout;
import com.ixveria.smkf_tech.views.ImageCycleView;
import com.ixveria.smkf_tech.views.RectangleImageView;
import com.ixveria.smkf_tech.yunxinLive.education.activity.IdentifyActivity;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener so that setonClick can register this one fragment for ten header
 * and section views, which onClick then tells apart by view id.
 */
public class MainFragment extends BaseFragment implements View.OnClickListener{

    public static final String TAG = MainFragment.class.getSimpleName();

    /**
     * Root of the page. Its refresh listener is set in onFragmentCreated, and onDestroy sets it to
     * null, which is why the delayed refresh-complete runnable checks it first.
     */
    @InjectView(R.id.prScrollView)
    private PullToRefreshScrollView prScrollView;
    /**
     * Container that AdcolumnUtil.autoPager fills with the banner carousel built by initBannerAds.
     */
    @InjectView(R.id.adcolumn_root)
    private FixedAspectRatioFrameLayout adcolumnRoot;
    /**
     * Loading overlay. initAutoPager shows it in onStart and hides it once data arrives. After a
     * failed request it stays visible, with rlLoading60 shown in place of rlLoading0.
     */
    @InjectView(R.id.rlLoading)  //加载
    private RelativeLayout rlLoading;
    /**
     * Pane inside the overlay that is visible while a request is running and hidden after a
     * failure.
     */
    @InjectView(R.id.rlLoading0)  
    private RelativeLayout rlLoading0;
    /**
     * Pane inside the overlay that is visible only after a failed request.
     */
    @InjectView(R.id.rlLoading60)
    private RelativeLayout rlLoading60;
    /**
     * Receives the animated GIF loaded in initLoadingUi. onDestroy clears it and sets it to null.
     */
    @InjectView(R.id.ivLoading)
    private ImageView ivLoading;
    /**
     * Retry text. Its listener runs initAutoPager again but does not call setonClick.
     */
    @InjectView(R.id.tvAgain)
    private TextView tvAgain;
    /**
     * No-network bar. It is shown when no network is available or the request fails, hidden on a
     * successful response, and a tap on it opens the wireless settings through setNet.
     */
    @InjectView(R.id.llNonet)
    private LinearLayout llNonet;

    /**
     * Welfare icon in the header. It is visible only for account codes 1 and 2 when the IsHelp
     * flag is not 1, and a tap runs ValidUserStatus(1,1). It is hidden again once the apply state
     * comes back as 2.
     */
    @InjectView(R.id.iv)
    private ImageView iv;
    /**
     * iv1, tv1 and l1 make up the first video preview slot, and iv2, tv2 and l2 the second.
     * initList fills them from RecoveryVedioList positions 0 and 1.
     */
    @InjectView(R.id.iv1)
    private ImageView iv1;
    @InjectView(R.id.tv1)
    private TextView tv1;
    @InjectView(R.id.l1)
    private LinearLayout l1;
    @InjectView(R.id.iv2)
    private ImageView iv2;
    @InjectView(R.id.tv2)
    private TextView tv2;
    @InjectView(R.id.l2)
    private LinearLayout l2;

    @InjectView(R.id.llCode)
    private TextView llCode;
    @InjectView(R.id.title_name)
    private TextView title_name;
    @InjectView(R.id.user_name)
    private TextView user_name;
    @InjectView(R.id.user_img)
    private ImageView user_img;
    @InjectView(R.id.message)
    private TextView message;
    /**
     * Unread badge. It is visible when the stored system_num and consult_num counters add up to
     * more than zero. The sum is recomputed at creation, in onResume and on the refresh broadcast.
     */
    @InjectView(R.id.message_icon)
    private TextView message_icon;


    @InjectView(R.id.llBingren)
    private LinearLayout llBingren;  //患者管理
    @InjectView(R.id.llInfomation)  //  更多资讯
    private LinearLayout llInfomation;
    @InjectView(R.id.llLive)  //更多直播
    private LinearLayout llLive;
    @InjectView(R.id.llLive2)   //更多视频  随访讲座
    private LinearLayout llLive2;
    @InjectView(R.id.llRanking)  //工作台
    private LinearLayout llRanking;
    @InjectView(R.id.llVideo)
    private LinearLayout llVideo;  //视频管理
    @InjectView(R.id.llInfoList)
    private LinearLayout llInfoList;  //资讯列表
    @InjectView(R.id.llLiveList)
    private LinearLayout llLiveList; //直播列表
    @InjectView(R.id.llInfomation0)
    private LinearLayout llInfomation0; //包裹资讯列表布局（为了隐藏）
    @InjectView(R.id.llLive0)
    private LinearLayout llLive0; //包裹直播列表
    @InjectView(R.id.llVideo0)
    private LinearLayout llVideo0; //包裹视频列表
    @InjectView(R.id.viewLine)
    private View viewLine; //工作台下面的线
    @InjectView(R.id.tvMoreInfo)
    private TextView tvMoreInfo;//更多资讯文字
    @InjectView(R.id.tvMoreLive)
    private TextView tvMoreLive;//更多直播文字
    @InjectView(R.id.tvMoreVideo)
    private TextView tvMoreVideo;//更多视频文字

    @InjectView(R.id.ivMoreInfo)
    private ImageView ivMoreInfo; //更多资讯图片
    @InjectView(R.id.ivMoreLive)
    private ImageView ivMoreLive; //更多直播图片
    @InjectView(R.id.ivMoreVideo)
    private ImageView ivMoreVideo; //更多视频图片
    @InjectView(R.id.llPer)
    private LinearLayout llPer;   //个人中心

    /**
     * Host activity, captured in onFragmentCreated. initAutoPager returns early while it is still
     * null.
     */
    Activity activity;
    App app;
    /**
     * mImageUrl and bannerAdsList are parallel lists. Index i of both comes from the same banner
     * entry, so a carousel click position can be used directly as an index into bannerAdsList.
     * Both are replaced with new empty lists on every initAutoPager call.
     */
    private ArrayList<String> mImageUrl = null;
    private ArrayList<BannerAds> bannerAdsList = null;
    /**
     * Holds the dialog created by showLoadingDialog until hidenLoadingDialog dismisses it and
     * clears the field.
     */
    private Dialog mDialog = null;
    /**
     * Starts as an empty bean, so gotuButton case 2 and banner code 20 can read it before any
     * server data arrives. initUserInfo replaces it, but only when the response carries
     * TechnicianInfo, so for account code 3 it keeps its default values.
     */
    private MainUserInfoBean userInfoBean = new MainUserInfoBean();
    Dialog dialogBen;
    Dialog dialogBenUpdata;

    /**
     * The three totals come from the home-page response through optInt, so each is 0 when its key
     * is absent. initList compares them with fixed preview sizes (3 information rows, 2 live rows,
     * 2 video slots) to decide whether the matching more link is shown.
     */
    int KnowledgeCount;//医护资讯总数
    int LiveRadioCount;//直播总数
    int VideoCount;//视频总数
    /**
     * Each list is cleared and refilled only when the response holds a non-empty array for it. An
     * empty or missing array leaves the previous items in place, and initList renders them again.
     */
    ArrayList<Information> informationList = new ArrayList<>();  //资讯列表
    ArrayList<VedioListBean> VedioList = new ArrayList<>();  //直播列表
    ArrayList<HealthAllListBaseBean> RecoveryVedioList = new ArrayList<>();  //视频列表

    /**
     * Registered for two actions in onFragmentCreated and unregistered in onDestroy.
     */
    public MainBroadcastReceiver receiver;
    /**
     * Account code of the logged-in user. Codes 1 and 2 get the workbench entry, the welfare icon
     * and server user info. Code 3 gets none of these and has its name taken from DoctName instead
     * of TechName.
     */
    int accCd;

    /**
     * Layout resource that BaseFragment inflates for this fragment.
     */
    @Override
    protected int onViewRes(Bundle savedInstanceState) {
        return R.layout.activity_main;
    }

    /**
     * Captures the activity and the application first, because initAutoPager and the header code
     * below both depend on them. It then registers the receiver, starts the push manager and hides
     * the three preview sections until data arrives. Next it sets the badge and the refresh
     * listener, starts the first load, and finally fills the header according to the account code.
     */
    @Override
    protected void onFragmentCreated(Bundle savedInstanceState) {
        super.onFragmentCreated(savedInstanceState);
        activity = getActivity();
        app = (App) activity.getApplication();
        // The receiver updates the badge on Name and reloads the whole page on Name1. Both actions
        // are added to one filter so a single receiver handles both.
        receiver = new MainBroadcastReceiver();  //注册广播
        IntentFilter filter = new IntentFilter();
        filter.addAction(MainBroadcastReceiver.Name);
        filter.addAction(MainBroadcastReceiver.Name1);

        getActivity().registerReceiver(receiver,filter);
        llNonet.setOnClickListener(this);
        PushManager.getInstance().initialize(getActivity());   //推送初始化

        llInfomation0.setVisibility(View.GONE);
        llLive0.setVisibility(View.GONE);
        llVideo0.setVisibility(View.GONE);

        // For example, 2 stored system messages and 0 consult messages give n = 2, so the badge is
        // shown. Two zeros hide it.
        int n1 = SharedPreUtils.getInt("system_num", getActivity());
        int n2 = SharedPreUtils.getInt("consult_num", getActivity());
        int n = n1 + n2;
        if (n > 0) {
            message_icon.setVisibility(View.VISIBLE);
        } else {
            message_icon.setVisibility(View.GONE);
        }

        // A pull reloads the page and rebinds the click listeners. The refresh indicator is closed
        // after a fixed 1500 ms, whether or not the request has finished by then.
        prScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {  //下拉刷新
                initAutoPager();
                setonClick();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (prScrollView != null) {
                            prScrollView.onRefreshComplete();
                        }
                    }
                }, 1500);
            }
        });

        // The GIF and the retry listener are set up before the first request, so the overlay that
        // onStart shows already animates and can be retried.
        initLoadingUi();
        initAutoPager(); //轮播图这里有请求接口
        setonClick();
        // Account codes 1 and 2 show the workbench and hide the line below it. Code 3 does the
        // reverse and also hides the welfare icon. Any other code leaves the header as laid out.
        accCd  = app.getLoginUser().getAcctCd();
        if (accCd == 1 || accCd ==2 ) {
            llRanking.setVisibility(View.VISIBLE);
            viewLine.setVisibility(View.GONE);
            if (app.getLoginUser() != null) {
                // The avatar is loaded only for a non-empty photo path. Otherwise the layout's
                // image stays in place.
                if (app.getLoginUser().getPhotoPath() != null && !StringUtil.isEmpty(app.getLoginUser().getPhotoPath())) {
                    ImageLoader.getInstance().displayImage(app.getLoginUser().getPhotoPath(), user_img);
                }
                user_name.setText(app.getLoginUser().getTechName());
                title_name.setText(app.getLoginUser().getPostName());
                // Only users whose IsHelp flag is not 1 see the welfare icon. initUserInfo applies
                // the same rule again once server data arrives.
                if (app.getLoginUser().getIsHelp() != 1) {
                    iv.setVisibility(View.VISIBLE);
                    iv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ValidUserStatus(1,1);
                        }
                    });
                } else {
                    iv.setVisibility(View.GONE);
                }
            }
        } else if (accCd==3){
            if(app.getLoginUser().getPartFlag() == 1){
            }
            iv.setVisibility(View.GONE);
            llRanking.setVisibility(View.GONE);
            viewLine.setVisibility(View.VISIBLE);
            if (app.getLoginUser() != null) {
                if (app.getLoginUser().getPhotoPath()!=null && !StringUtil.isEmpty(app.getLoginUser().getPhotoPath()) ) {
                    ImageLoader.getInstance().displayImage(app.getLoginUser().getPhotoPath(), user_img);
                }
                user_name.setText(app.getLoginUser().getDoctName());
                title_name.setText(app.getLoginUser().getPostName());
            }
        }

    }

    /**
     * Only passes the call on to BaseFragment. All view setup happens in onFragmentCreated.
     */
    @Override
    protected void onInitView(View view, Bundle savedInstanceState) {
        super.onInitView(view, savedInstanceState);
    }

    //资讯列表 view
    private View getItemView1(final Information item) {
        View view = LayoutInflater.from(getActivity()).inflate(
                R.layout.item_information, null, false);

        ImageView image = (ImageView) view.findViewById(R.id.image);
        TextView title = (TextView) view.findViewById(R.id.title);
        TextView tvComeFrom = (TextView) view.findViewById(R.id.tvComeFrom); //来源
        TextView time = (TextView) view.findViewById(R.id.time);
        title.setText(item.getTitle());  //标题
        tvComeFrom.setText("来源："+item.getSource());  //来源
        // AddTime is first formatted as "yyyy-MM-dd HH:mm", and that string is passed to
        // DateUtil.getTimeDistanceByHour. Whatever it returns is shown as is.
        String time1 = DateUtil.getTimeDistanceByHour(DateTimeUtil.format2String2(item.getAddTime(), "yyyy-MM-dd HH:mm"));
        time.setText(time1);

        // The image is requested only for a non-empty path, so rows without a photo keep the
        // layout's image.
        if (!StringUtil.isEmpty(item.getPhotoPath())) {
            ImageUILUtils.displayImage(item.getPhotoPath(), image);
        }

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, InformationDetailsActivity.class);
                intent.putExtra("id", item.getId());
                startActivity(intent);
            }
        });

        return view;
    }

    //直播列表 view
    private View getItemView2(final VedioListBean item) {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View view = inflater.inflate(R.layout.item_vedio_list2, null, false);
        View v = view.findViewById(R.id.view);
        RectangleImageView user_photo = (RectangleImageView) view.findViewById(R.id.user_photo);
        TextView item_text_docname = (TextView) view.findViewById(R.id.item_text_docname);

        TextView tv_doc_dep = (TextView) view.findViewById(R.id.tv_doc_dep);
        TextView tv_doc_post = (TextView) view.findViewById(R.id.tv_doc_post);
        ImageView status_icon = (ImageView) view.findViewById(R.id.status_icon);
        ImageView image = (ImageView) view.findViewById(R.id.image);
        TextView content = (TextView) view.findViewById(R.id.content);
        TextView number = (TextView) view.findViewById(R.id.number);
        TextView time = (TextView) view.findViewById(R.id.time);
        LinearLayout price_layout = (LinearLayout) view.findViewById(R.id.price_layout);
        TextView price = (TextView) view.findViewById(R.id.price);
        LinearLayout time_layout = (LinearLayout) view.findViewById(R.id.time_layout);
        TextView launch_type = (TextView) view.findViewById(R.id.launch_type);
        // The divider inside the item layout is always hidden in this list.
        v.setVisibility(View.GONE);
        // Status 1 to 3 shows price and time but not the joined count, and the time is hidden when
        // BeiginTime is 0. Statuses 4, 5 and 6 show only the joined count, each with its own icon.
        // Any other status leaves the icon and visibilities as inflated.
        switch (item.Status) {
            case 1:
            case 2:
            case 3:
                status_icon.setImageResource(R.drawable.sealicon3);
                price_layout.setVisibility(View.VISIBLE);
                time_layout.setVisibility(View.VISIBLE);
                number.setVisibility(View.GONE);
                if (item.BeiginTime == 0) {
                    time_layout.setVisibility(View.GONE);
                } else {
                    time_layout.setVisibility(View.VISIBLE);
                }
                break;
            case 4:
                status_icon.setImageResource(R.drawable.sealicon1);
                price_layout.setVisibility(View.GONE);
                time_layout.setVisibility(View.GONE);
                number.setVisibility(View.VISIBLE);
                break;
            case 5:
                status_icon.setImageResource(R.drawable.sealicon4);
                price_layout.setVisibility(View.GONE);
                time_layout.setVisibility(View.GONE);
                number.setVisibility(View.VISIBLE);
                break;
            case 6:
                status_icon.setImageResource(R.drawable.sealicon5);
                price_layout.setVisibility(View.GONE);
                time_layout.setVisibility(View.GONE);
                number.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
        // Each image falls back to its own drawable while loading, on an empty URL and on failure,
        // through getDisplayImageOptions.
        ImageLoader.getInstance().displayImage(item.SpeakPath, user_photo, getDisplayImageOptions(R.drawable.main_user_pic));
        ImageLoader.getInstance().displayImage(item.CoverPath, image, getDisplayImageOptions(R.drawable.pic_banner));
        item_text_docname.setText(item.SpeakName);
        if (TextUtils.isEmpty(item.DepName)) {
            tv_doc_dep.setVisibility(View.GONE);
        } else {
            tv_doc_dep.setVisibility(View.VISIBLE);
            tv_doc_dep.setText(item.DepName);
        }

        if (TextUtils.isEmpty(item.PostName)) {
            tv_doc_post.setVisibility(View.GONE);
        } else {
            tv_doc_post.setVisibility(View.VISIBLE);
            tv_doc_post.setText(item.PostName);
        }
        // BrocCd 2 is labelled as a text-and-image session in blue (ARGB 0xFF0299FF). Every other
        // value is labelled as a video session in orange (0xFFFF885F).
        if (item.BrocCd == 2) {
            launch_type.setText("图文直播");
            launch_type.setTextColor(0xFF0299FF);
        } else {
            launch_type.setText("视频直播");
            launch_type.setTextColor(0xFFFF885F);
        }
        content.setText(item.Title);
        // The two inner calls build the pattern string itself. The outer call therefore gets a
        // pattern that already contains the start and end times after the date part, and uses it
        // to format BeiginTime.
        time.setText("直播时间：" + DateTimeUtil.format2String2(item.BeiginTime, "yyyy-MM-dd   " + DateTimeUtil.format2String2(item.BeiginTime, "HH:mm") + "-" + DateTimeUtil.format2String2(item.EndTime, "HH:mm")));  //时间
        // FeeFlag 0 shows the free label. Any other value shows CourPrice after a yen sign.
        if (item.FeeFlag == 0) {
            price.setText("免费");
        } else {
            price.setText("￥" + item.CourPrice);
        }
        number.setText(item.JoinNum + "人报名");


        // A row is treated as the user's own course when SpeakId equals the logged-in user's id
        // and SpeakCd is 2. For an own course with status 4, BrocCd 2 opens the group chat as
        // creator, and other values open the video room after both permission checks pass. An own
        // course with any other status opens the launch detail screen.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //判断是否是自己的课程
                if (item.SpeakId == App.getInstance().getLoginUser().getId() && item.SpeakCd == 2) {
                    if (item.Status == 4) {
                        if (item.BrocCd == 2) {
                            Intent intent = new Intent();
                            intent.setClass(getActivity(), ChattingGroupActivity.class);
                            intent.putExtra("recipients", item.VoipGroupName);
                            intent.putExtra("showtype", 1);
                            intent.putExtra("groupchatid", item.Id);
                            intent.putExtra("iscreator",true);
                            getActivity().startActivity(intent);
                        } else {
                            boolean flag = JurisdictionExamine.getInstance().StorageWriteVideoPermission(getActivity());
                            if (flag) {
                                boolean permission = JurisdictionExamine.isHasPermission(AppManager.getInstance().currentActivity());
                                if (permission) {
                                    IdentifyActivity.start(getActivity(), item.Id, 0);
                                }
                            }
                        }
                    } else {
                        startActivity(new Intent(getActivity(), VedioLaunchDetailActivity.class).putExtra("Id", item.Id));
                    }
                } else {//判断是否直播已经预约
                    // For other users' courses, status 6 passes type 3 to the registration detail
                    // screen, and every other status passes 1. Only status 4 together with
                    // IsSignUp 1 skips that screen and joins the session directly, as a
                    // non-creator.
                    int type = 1;
                    if (item.getStatus() == 6) {
                        type = 3;
                    }
                    if(item.getStatus() == 4 && item.getIsSignUp() == 1){
                        //直播已经被预约
                        if (item.BrocCd == 2) {
                            Intent intent = new Intent();
                            intent.setClass(getActivity(), ChattingGroupActivity.class);
                            intent.putExtra("recipients", item.VoipGroupName);
                            intent.putExtra("showtype", 1);
                            intent.putExtra("groupchatid", item.Id);
                            intent.putExtra("iscreator",false);
                            getActivity().startActivity(intent);
                        } else {
                            // Both checks must return true before the room opens. If either fails,
                            // the click does nothing further here.
                            boolean flag = JurisdictionExamine.getInstance().StorageWriteVideoPermission(getActivity());
                            if (flag) {
                                boolean permission = JurisdictionExamine.isHasPermission(AppManager.getInstance().currentActivity());
                                if (permission) {
                                    IdentifyActivity.start(getActivity(), item.getId(), 0);
                                }
                            }
                        }
                    } else {
                        startActivity(new Intent().setClass(getActivity(), MyRegistrationCourseDetailActivity.class)
                                .putExtra("courseId", item.getId())
                                .putExtra("type", type));
                    }
                }
            }
        });

        return view;
    }
    /**
     * Builds image options that use the same drawable for the loading, empty-URI and failure
     * states, with memory and disk caching and IN_SAMPLE_INT scaling.
     */
    private DisplayImageOptions getDisplayImageOptions(int res) {
        return new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .showImageOnLoading(res)
                .showImageForEmptyUri(res)
                .showImageOnFail(res)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .build();
    }

    /**
     * Asks the server for the latest version, and does nothing while offline. Only when EditNo is
     * greater than the installed version and ForceFlag is "1" does it set up the update agent:
     * updates not limited to Wi-Fi, a forced update, auto popup turned off, and a listener that
     * shows the update dialog only for status 0.
     */
    private void GetLastVersion() {
        if (NetworkUtil.isNetworkAvailable(activity)) {
            ApiService.getInstance().service.getLastVersion(HeaderUtil.getHeader(activity, app.getLoginUser()),
                    new ApiResponHandler() {
                        @Override
                        public void onData(JSONObject response) throws JSONException {
                            // The Message value is not used here, but getString throws
                            // JSONException when the key is missing, which ends onData before
                            // Status is read.
                            JSONObject meta = response.getJSONObject("Meta");
                            meta.getString("Message");
                            int status = meta.getInt("Status");
                            if (status == 0) {
                                JSONObject obj = response.getJSONObject("Response");
                                if (null != obj) {
                                    final Version data = new Gson().fromJson(obj
                                            .toString(), Version.class);
                                    if (data.getEditNo() > DeviceUtil.getVersion(activity)) {
                                        if (data.getForceFlag().equals("1")) { //1为强制升级
                                            UmengUpdateAgent.setUpdateOnlyWifi(false);
                                            UmengUpdateAgent.setUpdateOnlyWifi(false);
                                            UmengUpdateAgent.update(activity);
                                            // 初始化友盟跟新内容 数据显示是否要强制跟新
                                            UmengUpdateAgent.forceUpdate(
                                                    activity);
                                            UmengUpdateAgent
                                                    .setUpdateAutoPopup(false);
                                            UmengUpdateAgent
                                                    .setUpdateListener(new UmengUpdateListener() {
                                                        @Override
                                                        public void onUpdateReturned(int updateStatus,
                                                                                     UpdateResponse updateResponse) {
                                                            switch (updateStatus) {
                                                                case 0: // has update
                                                                    UmengUpdateAgent.showUpdateDialog(activity, updateResponse);
                                                                    break;
                                                                default:
                                                                    break;
                                                            }
                                                        }
                                                    });
                                            UmengUpdateAgent
                                                    .setDialogListener(new UmengDialogButtonListener() {
                                                        @Override
                                                        public void onClick(int status) {
                                                            Log.e("now", "版本更新：" + status);
                                                            switch (status) {
                                                                case 5:  //下载
                                                                    Toast.makeText(activity, "请稍等，正在更新应用", Toast.LENGTH_LONG).show();
                                                                    activity.finish();
                                                                    break;
                                                                default:
                                                                    Toast.makeText(activity, "" + data.getEditCue(), Toast.LENGTH_LONG).show();
                                                                    new Handler().postDelayed(new Runnable() {
                                                                        public void run() { // 执行任务
                                                                            android.os.Process.killProcess(android.os.Process.myPid());
                                                                            System.exit(0); // 常规java、c#的标准退出法，返回值为0代表正常退出
                                                                        }
                                                                    }, 3000);  //3秒后执行Runnable中的run方法
                                                                    break;
                                                            }
                                                        }

                                                    });

                                        }
                                    }
                                }
                            }
                        }

                        @Override
                        public void onFailure(int statusCode,
                                Header[] headers, String responseString,
                                Throwable throwable) {
                            super.onFailure(statusCode, headers, responseString,
                                    throwable);
                        }

                    });
        }
    }

    /**
     * Registers this fragment as the click listener for ten views. It runs again after every
     * refresh and on the Course_End broadcast, and setting the same listener again has no extra
     * effect.
     */
    private void setonClick() {
        message.setOnClickListener(this);
        llInfomation.setOnClickListener(this);
        llLive.setOnClickListener(this);
        llBingren.setOnClickListener(this);
        llLive2.setOnClickListener(this);
        llRanking.setOnClickListener(this);
        llVideo.setOnClickListener(this);
        user_img.setOnClickListener(this);
        llCode.setOnClickListener(this);
        llPer.setOnClickListener(this);
    }

    /**
     * The code, workbench and patient entries share one rule. For account code 3 with PartFlag
     * other than 1, gotuButton is called directly with no review check. PartFlag 1, and every
     * other account code, go through ValidUserStatus first. The gotuType values are 2, 3 and 4
     * respectively, each with applytype 0.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.message:
                startActivity(new Intent(getActivity(), MessageActivity.class));
                break;
            case R.id.llCode:  //二维码执业证
                if(app.getLoginUser().getAcctCd() == 3){
                  if(app.getLoginUser().getPartFlag() == 1){
                      ValidUserStatus(2,0);
                  }else {
                      gotuButton(2,0);
                  }
                }else {
                    ValidUserStatus(2,0);
                }
                break;
            case R.id.user_img:  //个人中心  头像
            // The avatar and the personal-centre row send the same broadcast, and another
            // component reacts to it. This fragment does not switch screens itself.
            case R.id.llPer:  //个人中心
                Intent ii = new Intent();
                ii.setAction("com.ymy.guotaiyayi.broadcast.personcenter");
                getActivity().sendBroadcast(ii);
                break;
            case R.id.llNonet:
                setNet();
                break;
            case R.id.llRanking:  //工作台
                if(app.getLoginUser().getAcctCd() == 3){
                    if(app.getLoginUser().getPartFlag() == 1){
                        ValidUserStatus(3,0);
                    }else {
                        gotuButton(3,0);
                    }
                }else {
                    ValidUserStatus(3,0);
                }
                break;
            case R.id.llBingren:  //病人管理
                if(app.getLoginUser().getAcctCd() == 3){
                    if(app.getLoginUser().getPartFlag() == 1){
                        ValidUserStatus(4,0);
                    }else {
                        gotuButton(4,0);
                    }
                }else {
                    ValidUserStatus(4,0);
                }
                break;
            // llLive2 and llLive both open RecoveryVideoActivity with no extras. The information
            // and video more links pass flag 10 and 12.
            case R.id.llLive2:  //视频管理 更多视频
                startActivity(new Intent(getActivity(), RecoveryVideoActivity.class));
                break;
            case R.id.llInfomation:  //更多资讯
                startActivity(new Intent(getActivity(), RecoveryVideoActivity.class).putExtra("flag", 10));
                break;
            case R.id.llLive:  //更多直播
                startActivity(new Intent(getActivity(), RecoveryVideoActivity.class));
                break;
            case R.id.llVideo:  //更多视频
                startActivity(new Intent(getActivity(), RecoveryVideoActivity.class).putExtra("flag", 12));
                break;
            default:
                break;
        }
    }



    /**
     * Above SDK 10, the standard ACTION_WIRELESS_SETTINGS intent opens the system wireless
     * settings. On SDK 10 and below, the settings component is named explicitly instead.
     */
    private void setNet() {  //设置网络
        Intent intent = null;
        if (android.os.Build.VERSION.SDK_INT > 10) {
            intent = new Intent(
                    android.provider.Settings.ACTION_WIRELESS_SETTINGS);
        } else {
            intent = new Intent();
            intent.setClassName(
                    "com.android.settings",
                    "com.android.settings.WirelessSettings");
        }
        startActivity(intent);

    }

    // ui加载
    private void initLoadingUi() {
        Glide.with(this).load(R.drawable.ball).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(ivLoading);
        tvAgain.setOnClickListener(new View.OnClickListener() {  //点击重新加载
            @Override
            public void onClick(View v) {
                initAutoPager();
            }
        });
    }

    // 接口数据     banner
    private void initAutoPager() {
        mImageUrl = new ArrayList<>();
        bannerAdsList = new ArrayList<>();
        if (activity == null) return;
        if (NetworkUtil.isNetworkAvailable(activity)) {
            ApiService.getInstance().service.getForHomePage(HeaderUtil.getHeader(activity, app.getLoginUser()),
                    new ApiResponHandler() {

                        @Override
                        public void onData(JSONObject response) throws JSONException {
                            JSONObject meta = response.getJSONObject("Meta");
                            int status = meta.getInt("Status");
                            String msg = meta.getString("Message");
                            rlLoading.setVisibility(View.GONE);
                            if (status == 0) {
                                llNonet.setVisibility(View.GONE);
                                JSONObject obj = response.getJSONObject("Response");
                                // The response is stored before it is parsed, so the offline
                                // branch can show the last successful load even if the parsing
                                // below throws.
                                JsonDataUtil.updataJsonData(activity, "BANNERADS_JSON_KEY", obj);
                                try {
                                    JSONArray jsonArray = obj.optJSONArray("AdvertisingPath");
                                    if (null != jsonArray && jsonArray.length() > 0) {
                                        // A logged-out user stops here, before user info, totals
                                        // and lists are handled. Only the cache update above has
                                        // happened.
                                        if (!App.getInstance().isUserLogin()) return;
                                        initBannerAds(jsonArray);
                                    }
                                    JSONObject user = obj.optJSONObject("TechnicianInfo");
                                    // Server user info is applied only for account codes 1 and 2.
                                    // This matches the header rules in onFragmentCreated.
                                    if (null != user && (accCd==1 ||accCd ==2 )) {
                                        initUserInfo(user);
                                    }
                                    KnowledgeCount = obj.optInt("KnowledgeCount");
                                    VideoCount = obj.optInt("VideoCount");
                                    LiveRadioCount = obj.optInt("LiveRadioCount");

                                    //数据开始
                                    JSONArray KnowledgeList = obj.optJSONArray("KnowledgeList");  //资讯列表
                                    // For example, a KnowledgeList of 5 objects replaces
                                    // informationList with those 5 beans. An empty array skips the
                                    // block, and the old items remain.
                                    if(KnowledgeList != null && KnowledgeList.length() > 0){
                                        informationList.clear();
                                        for (int i = 0; i < KnowledgeList.length(); i++) {
                                            Information info = new Gson().fromJson(KnowledgeList.getJSONObject(i).toString(),
                                                    Information.class);
                                            informationList.add(info);
                                        }
                                    }
                                    JSONArray LiveRadioList = obj.optJSONArray("LiveRadioList");  //直播列表
                                    if(LiveRadioList != null && LiveRadioList.length() > 0){
                                        VedioList.clear();
                                        for (int i = 0; i < LiveRadioList.length(); i++) {
                                            VedioListBean info = new Gson().fromJson(LiveRadioList.getJSONObject(i).toString(),
                                                    VedioListBean.class);
                                            VedioList.add(info);
                                        }
                                    }
                                    JSONArray VideoList = obj.optJSONArray("VideoList");  //视频列表
                                    if(VideoList != null && VideoList.length() > 0){
                                        RecoveryVedioList.clear();
                                        for (int i = 0; i < VideoList.length(); i++) {
                                            HealthAllListBaseBean info = new Gson().fromJson(VideoList.getJSONObject(i).toString(),
                                                    HealthAllListBaseBean.class);
                                            RecoveryVedioList.add(info);
                                        }
                                    }
                                    // Runs once all three lists and totals are updated, so each
                                    // section is drawn from one consistent response.
                                    initList();

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else if (100 == status) {
                                ToastUtil.show(msg);
                                goLoginActivity(activity, 2);
                            }
                        }

                        @Override
                        public void onStart() {
                            super.onStart();
                            rlLoading.setVisibility(View.VISIBLE);
                            rlLoading0.setVisibility(View.VISIBLE);
                            rlLoading60.setVisibility(View.GONE);
                        }

                        // On failure the overlay stays visible with the retry pane and the
                        // no-network bar, so tvAgain or llNonet can be used.
                        @Override
                        public void onFailure(int statusCode) {
                            super.onFailure(statusCode);
                            rlLoading.setVisibility(View.VISIBLE);
                            rlLoading0.setVisibility(View.GONE);
                            rlLoading60.setVisibility(View.VISIBLE);
                            llNonet.setVisibility(View.VISIBLE);
                        }
                    });
        } else {
            // Offline, the cached response is used only when the user is logged in and a cache
            // entry exists. If either is missing, the method returns and the overlay keeps its
            // current state.
            llNonet.setVisibility(View.VISIBLE);
            if (!App.getInstance().isUserLogin()) return;
            JSONObject obj = JsonDataUtil.getJson(activity, "BANNERADS_JSON_KEY");
            if (null == obj) return;
            try {
                rlLoading.setVisibility(View.GONE);
                JSONArray jsonArray = obj.optJSONArray("AdvertisingPath");
                if (null != jsonArray && jsonArray.length() > 0) {
                    initBannerAds(jsonArray);
                }
                JSONObject user = obj.optJSONObject("TechnicianInfo");
                if (null != user && (accCd==1 ||accCd ==2 )) {
                    initUserInfo(user);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Returns when the list containers are already null after onDestroy. It removes the old rows
     * before adding new ones, so a reload does not duplicate them. Each section is made visible
     * only when its list has items, so an empty list keeps whatever visibility the section already
     * had.
     */
    private void initList(){  //写入布局
        if (llInfoList == null || llLiveList == null) return;
        llInfoList.removeAllViews();
        llLiveList.removeAllViews();

        if (informationList.size() > 0) {
            llInfomation0.setVisibility(View.VISIBLE);
            int size ;
            // KnowledgeCount decides the row count. For example, a total of 7 with 5 items in the
            // list gives 3 rows and a visible more link, while a total of 2 with 2 items gives
            // both rows and no link.
            if(KnowledgeCount > 3){
                size = 3 ;
                tvMoreInfo.setVisibility(View.VISIBLE);
                ivMoreInfo.setVisibility(View.VISIBLE);
            }else {
                tvMoreInfo.setVisibility(View.GONE);
                ivMoreInfo.setVisibility(View.GONE);
                size = informationList.size();
            }

            for (int i = 0; i < size; i++) {
                llInfoList.addView(getItemView1(informationList.get(i)));
            }
        }

        if (VedioList.size() > 0) {
            llLive0.setVisibility(View.VISIBLE);
            int size;
            // Same rule with a limit of 2. A total of 4 with 3 items shows 2 rows and the more
            // link, and a total of 1 shows the single item.
            if(LiveRadioCount > 2){
                tvMoreLive.setVisibility(View.VISIBLE);
                ivMoreLive.setVisibility(View.VISIBLE);
                size = 2 ;
            }else {
                tvMoreLive.setVisibility(View.GONE);
                ivMoreLive.setVisibility(View.GONE);
                size = VedioList.size();
            }
            for (int i = 0; i < size; i++) {
                llLiveList.addView(getItemView2(VedioList.get(i)));
            }
        }

        // The video section and both slots are hidden first, so a shorter list after a reload does
        // not leave an old second slot on screen.
        llVideo0.setVisibility(View.GONE);
        l1.setVisibility(View.GONE);
        l2.setVisibility(View.GONE);
        tvMoreVideo.setVisibility(View.GONE);
        ivMoreVideo.setVisibility(View.GONE);
        if(RecoveryVedioList.size() > 0){
            llVideo0.setVisibility(View.VISIBLE);
            l1.setVisibility(View.VISIBLE);
            if(!StringUtil.isEmpty(RecoveryVedioList.get(0).getPhotoPath())){
                ImageUILUtils.displayImage(RecoveryVedioList.get(0).getPhotoPath(),iv1);
            }
            tv1.setText(RecoveryVedioList.get(0).getVideoName());
            // Adds a one-time layout listener that re-wraps the title with autoSplitText once the
            // view has its real width.
            tv1.getViewTreeObserver().addOnGlobalLayoutListener(new OnTvGlobalLayoutListener2());
            l1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(activity ,HealthClassDetailActivity.class);
                    // The list is read when the slot is tapped, not when it is built, so after a
                    // reload the same slot opens the id of the current first video.
                    int video_id =  RecoveryVedioList.get(0).getId();
                    Bundle bundle = new Bundle();
                    bundle.putInt("VIDEO_ID",video_id);
                    intent.putExtras(bundle);
                    activity.startActivity(intent);
                }
            });
        }

        if(RecoveryVedioList.size() >1){
            l2.setVisibility(View.VISIBLE);
            if(!StringUtil.isEmpty(RecoveryVedioList.get(1).getPhotoPath())){
                ImageUILUtils.displayImage(RecoveryVedioList.get(1).getPhotoPath(),iv2);
            }
            tv2.setText(RecoveryVedioList.get(1).getVideoName());
            tv2.getViewTreeObserver().addOnGlobalLayoutListener(new OnTvGlobalLayoutListener());
            l2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(activity ,HealthClassDetailActivity.class);
                    int video_id =  RecoveryVedioList.get(1).getId();
                    Bundle bundle = new Bundle();
                    bundle.putInt("VIDEO_ID",video_id);
                    intent.putExtras(bundle);
                    activity.startActivity(intent);
                }
            });
        }

        // VideoCount above 2 shows the more-video link. This is decided only after the slots have
        // been set above.
        if(VideoCount > 2){
            tvMoreVideo.setVisibility(View.VISIBLE);
            ivMoreVideo.setVisibility(View.VISIBLE);
        }else {
            tvMoreVideo.setVisibility(View.GONE);
            ivMoreVideo.setVisibility(View.GONE);
        }

    }

    /**
     * Re-wraps tv2 once after layout. The listener removes itself first because setText triggers
     * another layout pass, which would otherwise run the wrapping again.
     * removeOnGlobalLayoutListener needs API 16, hence the TargetApi annotation.
     */
    private class OnTvGlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        @Override
        public void onGlobalLayout() {
            tv2.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            String newText = autoSplitText(tv2);
            if (!TextUtils.isEmpty(newText)) {
                tv2.setText(newText);
            }
        }
    }

    /**
     * Same one-shot re-wrap as OnTvGlobalLayoutListener, applied to tv1. An empty result from
     * autoSplitText leaves the title unchanged.
     */
    private class OnTvGlobalLayoutListener2 implements ViewTreeObserver.OnGlobalLayoutListener {
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        @Override
        public void onGlobalLayout() {
            tv1.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            String newText = autoSplitText(tv1);

            if (!TextUtils.isEmpty(newText)) {
                tv1.setText(newText);
            }
        }
    }

    /**
     * Returns the view's text with explicit line breaks, so each line fits the inner width of the
     * view when drawn with its own paint. Carriage returns are dropped, the text is split on
     * newlines, and lines that already fit are copied unchanged.
     */
    private String autoSplitText(final TextView tv) {
        final String rawText = tv.getText().toString();
        final Paint tvPaint = tv.getPaint();
        // The usable width excludes both horizontal paddings. Before layout it is 0 or less, which
        // puts every character on its own line.
        final float tvWidth = tv.getWidth() - tv.getPaddingLeft() - tv.getPaddingRight();  //宽度

        final String[] rawTextLines = rawText.replaceAll("\r", "").split("\n");
        final StringBuilder sbNewText = new StringBuilder();

        for (final String rawTextLine : rawTextLines) {
            if (tvPaint.measureText(rawTextLine) <= tvWidth) {
                sbNewText.append(rawTextLine);
            } else {
                float lineWidth = 0;
                // For a line that is too wide, character widths are added up one at a time. When
                // the sum passes tvWidth, a newline is added, the sum is reset, and --cnt makes
                // the same character be measured again at the start of the new line. Example:
                // tvWidth 100 and every character 40 wide. "abc" becomes "ab\nc", since a (40) and
                // b (80) fit and c (120) does not. A character wider than the whole view (a view
                // not laid out yet has width 0) stands alone on its line instead of being retried.
                for (int cnt = 0; cnt != rawTextLine.length(); ++cnt) {
                    final char ch = rawTextLine.charAt(cnt);
                    final boolean lineEmpty = lineWidth == 0;
                    lineWidth += tvPaint.measureText(String.valueOf(ch));
                    if (lineWidth <= tvWidth || lineEmpty) {
                        sbNewText.append(ch);
                    } else {
                        sbNewText.append("\n");
                        lineWidth = 0;
                        --cnt;
                    }
                }
            }
            // Each source line gets a newline. For example, "ab\ncd" with both lines fitting
            // builds "ab\ncd\n", and the step below removes the final newline to give "ab\ncd".
            sbNewText.append("\n");
        }
        // When the raw text ends with a newline, split drops the trailing empty piece, so the
        // appended newline stands in for it and is kept. For example, "ab\n" gives "ab\n". Empty
        // raw text gives [""], which becomes "\n" and then "", so the caller skips setText.
        if (!rawText.endsWith("\n")) sbNewText.deleteCharAt(sbNewText.length() - 1);  //去掉末尾多加的换行

        return sbNewText.toString();
    }


    /**
     * 解析用户信息
     * @param userobj
     */
    private void initUserInfo(JSONObject userobj) {
        if (null != userobj) {
            userInfoBean = new Gson().fromJson(userobj.toString(), MainUserInfoBean.class);
            if (accCd==1 ||accCd ==2 ) {
                if (userInfoBean.getIsHelp() != 1) {
                    iv.setVisibility(View.VISIBLE);
                    iv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ValidUserStatus(1,1);
                        }
                    });
                } else {
                    iv.setVisibility(View.GONE);
                }
            }
        }
        if (App.getInstance().isUserLogin()) {
            User user = app.getLoginUser();
            user.setNickName(userInfoBean.getFullName());
            user.setAcctCdPostName(userInfoBean.getPostName());
            user.setPostName(userInfoBean.getPostName());
            title_name.setText(userInfoBean.getPostName());
            user.setSex(userInfoBean.getSex());
            user.setPosition(userInfoBean.getPosition());
            app.setLoginUser(user);
            TokenSpUtil.saveUser(activity, user);
        }
    }

    /**
     * 显示加载对话框
     *
     * @param context
     */
    private void showLoadingDialog(final Context context) {
        mDialog = DialogUtil.loadingDialog(context);
        mDialog.show();
    }

    /**
     * Does nothing when no dialog is showing, which lets every callback path call it without
     * checks.
     */
    private void hidenLoadingDialog() {
        if (null != mDialog && mDialog.isShowing()) {
            mDialog.dismiss();
            mDialog = null;
        }
    }
    /**
     * 根据UserId 判断是否申请进入公益平台
     */
    private void GetHelpApplyInfoByUserId(final int applytype ) {
        if (!app.isUserLogin()) {
            hidenLoadingDialog();
            goLoginActivity(activity, 2);
        } else if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            hidenLoadingDialog();
            ToastUtils.showWarmBottomToast(getActivity(), getActivity().getResources()
                    .getString(R.string.network_status_no_network_error), 150);

        } else {
            ApiService.getInstance().service.GetHelpApplyInfoByUserId(HeaderUtil.getHeader(activity, app.getLoginUser()),
                    App.getInstance().getLoginUser().getAcctCd(),new ApiResponHandler()  {
                        @Override
                        public void onData(JSONObject response) throws JSONException {
                            hidenLoadingDialog();
                            JSONObject meta = response.getJSONObject("Meta");
                            String msg = meta.getString("Message");
                            int status = meta.getInt("Status");
                            if (status == 0) {
                                JSONObject responseObj = response.getJSONObject("Response");
                                // Only ApplyState and Reason are taken from the response. The
                                // login user is saved before the switch, so later checks read the
                                // new state.
                                User ValidUser = new Gson().fromJson(responseObj.toString(), User.class);
                                User user = app.getLoginUser();
                                user.setApplyState(ValidUser.getApplyState());
                                user.setReason(ValidUser.getReason());
                                app.setLoginUser(user);
                                TokenSpUtil.saveUser(activity, user);
                                Bundle bundle = new Bundle();
                                // State 0 shows the not-applied dialog for applytype 2, and
                                // otherwise opens the apply screen with type 6 under request
                                // 10101. State 2 marks IsHelp as 1 and hides the icon. After that,
                                // applytype 3 gets the already-applied dialog, 2 opens the welfare
                                // page and 1 gets nothing more. States 1 and 3 open the status
                                // screen with the state, except that applytype 3 gets the dialog
                                // instead.
                                switch (user.getApplyState()) {
                                    case 0: //还没有申请   跳过去申请
                                        if(applytype == 2){
                                            showMyDialog();
                                        } else {
                                            Intent intent = new Intent(activity, MYHelpApplyActivity.class);
                                            Bundle bundld = new Bundle();
                                            bundld.putInt("type",6);
                                            intent.putExtras(bundld);
                                            startActivityForResult(intent,10101);
                                        }
                                        break;
                                    case 2://已申请 通过跳过去公益认证
                                        app.getLoginUser().setIsHelp(1);
                                        app.setLoginUser(user);
                                        TokenSpUtil.saveUser(activity, user);
                                        iv.setVisibility(View.GONE);
                                        if(applytype == 3){
                                            showMYStatusOK();
                                        }
                                        if(applytype == 2){
                                            activity.startActivity(new Intent(activity, PublicWelfareActivity.class));
                                        }
                                        break;
                                    case 1://审核中 ；3：没通过
                                    case 3:
                                        if(applytype == 3){
                                            showMYStatusOK();
                                        } else {
                                            Intent chea = new Intent(activity, CheckStatusTWOActivity.class);//审核中
                                            bundle.putInt("CheckStatus", app.getLoginUser().getApplyState());
                                            chea.putExtras(bundle);
                                            startActivityForResult(chea, 1);
                                        }
                                        break;
                                    default:
                                        if(applytype == 3){
                                            showMYStatusOK();
                                        }
                                        break;
                                }
                            } else {
                                ToastUtil.show(msg);
                            }
                        }
                        @Override
                        public void onFailure(int statusCode,Header[] headers, String responseString,Throwable throwable) {
                            super.onFailure(statusCode, headers, responseString,throwable);
                            hidenLoadingDialog();
                            ToastUtils.showWarmBottomToast(getActivity(), getActivity().getResources()
                                    .getString(R.string.network_status_no_network_error), 150);
                        }
                    });
        }
    }

    /**
     * 已提交过申请，请勿重复申请
     */
    private void showMYStatusOK() {
        DialogUtil.showNormalDialog(activity, new String[]{"你已提交过申请，无需","重复提交。","","知道了"}, new DialogOnClickListenter() {
            @Override
            public void cancle(Dialog dialog) {
            }
            @Override
            public void sure(Dialog dialog) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Adds each banner and its photo path at the same index, then builds the carousel from the
     * paths. A malformed entry throws JSONException to the caller before autoPager runs, so
     * banners added up to that point are not shown.
     */
    private void initBannerAds(JSONArray obj) throws JSONException {
        for (int i = 0; i < obj.length(); i++) {
            BannerAds bannerAds = new Gson().fromJson(obj.getJSONObject(i).toString(), BannerAds.class);
            bannerAdsList.add(bannerAds);
            mImageUrl.add(bannerAds.getPhotoPath());
        }
        AdcolumnUtil.autoPager(activity, adcolumnRoot, mImageUrl,
                new ImageCycleView.ImageCycleViewListener() {
                    @Override
                    public void displayImage(String imageURL, ImageView imageView) {
                        if(imageURL != null || !"".equals(imageURL)){
                            DisplayImageOptions options = new DisplayImageOptions.Builder()
                                    .showImageForEmptyUri(R.drawable.banner_bg)
                                    .cacheInMemory(true)
                                    .bitmapConfig(Bitmap.Config.RGB_565)
                                    .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                                    .cacheOnDisc(true)
                                    .build();
                            ImageUILUtils.displayImageOptions(imageURL, imageView, options);
                        }
                    }

                    @Override
                    public void onImageClick(int position, View imageView) {
                        // Rapid repeated taps are ignored through KeyboardUtil.isFastDoubleClick.
                        if (KeyboardUtil.isFastDoubleClick()) return;
                        // The position is checked against bannerAdsList, so a position beyond the
                        // parsed banners does nothing.
                        if (position < bannerAdsList.size()) {
                            BannerAds data = bannerAdsList.get(position);
                            data.getAdvId();
                            // AdvCd 9 opens Url in ServiceTermsActivity with type 1 when Url is
                            // not null. Code 20 opens the welfare page with the ad id for users
                            // whose IsHelp is 1, and otherwise runs ValidUserStatus(1,2). Code 30
                            // runs ValidUserStatus(1,3). Codes 20 and 30 act only for account
                            // codes 1 and 2, and any other AdvCd does nothing.
                            switch (data.getAdvCd()) {
                                case 9: //跳转连接
                                    if (null != data.getUrl()) {
                                        Intent intent = new Intent(getActivity(), ServiceTermsActivity.class);
                                        Bundle b = new Bundle();
                                        b.putString("LinkUrl", data.getUrl());
                                        b.putInt("type", 1);
                                        intent.putExtras(b);
                                        startActivity(intent);
                                    }
                                    break;
                                case 20://公益服务页面
                                    if (accCd==1 ||accCd ==2 ){  //工作人员
                                        if(userInfoBean.getIsHelp() != 1){
                                            ValidUserStatus(1,2);
                                        } else {
                                            activity.startActivity(new Intent(activity, PublicWelfareActivity.class).putExtra("AdvId", data.getId()));
                                        }
                                    }
                                    break;
                                case 30://公益详情  弹框
                                    if (accCd==1 ||accCd ==2 ) {
                                        ValidUserStatus(1,3);
                                    }
                                    break;
                            }
                        }
                    }
                });
    }

    /**
     *传值:type 1 公益 2 执业证 。3 工作台 4 患者管理
     *判断是否认证，资料审核中。
     */


    public void ValidUserStatus(final int gotuType, final int applytype) {  //申请页面，判断审核  gotuType 跳转到哪 gotuType =1 公益，
        if (app.getLoginUser().getFirChkFlag() == 1 || app.getLoginUser().getCheckStatus() == 2){   //判断个人中心是否完善资料。
            if(gotuType == 1){
                showLoadingDialog(activity);
            }
            gotuButton(gotuType,applytype);
        } else {
            showLoadingDialog(activity);
            if (!NetworkUtil.isNetworkAvailable(getActivity())) {
                hidenLoadingDialog();
                ToastUtils.showWarmBottomToast(getActivity(), getActivity().getResources()
                        .getString(R.string.network_status_no_network_error), 150);

            } else {
                ApiService.getInstance().service.ValidUserStatus(HeaderUtil.getHeader(activity, app.getLoginUser()),
                        new ApiResponHandler() {
                            @Override
                            public void onData(JSONObject response) throws JSONException {
                                JSONObject meta = response.getJSONObject("Meta");
                                String msg = meta.getString("Message");
                                int status = meta.getInt("Status");
                                if (status == 0) {
                                    try {
                                        JSONObject object = response.getJSONObject("Response");
                                        int CheckStatus = object.getInt("CheckStatus");
                                        int FirChkFlag = object.getInt("FirChkFlag");
                                        User user = app.getLoginUser();
                                        user.setCheckStatus(CheckStatus);
                                        user.setFirChkFlag(FirChkFlag);
                                        app.setLoginUser(user);
                                        // The flags are saved before the decision below. Once the
                                        // server reports approval, later taps take the fast path
                                        // above without a request.
                                        TokenSpUtil.saveUser(activity, user);
                                        if (FirChkFlag != 1) {
                                            // This switch runs only when FirChkFlag is not 1.
                                            // CheckStatus 0 or -1 prompts the user to complete the
                                            // profile with type 2, and 3 prompts a resubmission
                                            // with type 3. Both use request 1200. Status 1 shows a
                                            // waiting dialog, and 2 continues to gotuButton.
                                            switch (CheckStatus) {
                                             case 0://0-待提交资料
                                                case -1:  //弹框 暂不完善 直播 去完善；
                                                    hidenLoadingDialog();
                                                    String[] aa = new String[]{"", "要先完善个人信息才能使用\n完整的功能哦", "暂不完善", "立即完善"};
                                                    DialogUtil.showNormalDialog(activity, aa, new DialogOnClickListenter() {
                                                        @Override
                                                        public void cancle(Dialog dialog) {
                                                        }

                                                        @Override
                                                        public void sure(Dialog dialog) {
                                                            Intent intent = new Intent(activity, AlterUserMessagesActivity.class);
                                                            Bundle bundld = new Bundle();
                                                            bundld.putInt("type",2);
                                                            intent.putExtras(bundld);
                                                            startActivityForResult(intent,1200);
                                                        }
                                                    });
                                                    break;
                                                case 1://1-待审核
                                                    hidenLoadingDialog();
                                                    String[] aas = new String[]{"资料审核中，请等待审", "核通过才可使用该功能", "", "确定"};
                                                    DialogUtil.showNormalDialog(activity, aas, new DialogOnClickListenter() {
                                                        @Override
                                                        public void cancle(Dialog dialog) {
                                                        }

                                                        @Override
                                                        public void sure(Dialog dialog) {
                                                            dialog.cancel();
                                                        }
                                                    });
                                                    break;
                                                case 2://2 -审核通过
                                                    gotuButton(gotuType,applytype);
                                                    break;
                                                case 3://3-审核未通过
                                                    hidenLoadingDialog();
                                                    String[] aa3 = new String[]{"很抱歉，您的资料未通过审核", "需要重新提交资料审核", "", "重新提交资料"};
                                                    DialogUtil.showNormalDialog(activity, aa3, new DialogOnClickListenter() {
                                                        @Override
                                                        public void cancle(Dialog dialog) {
                                                        }

                                                        @Override
                                                        public void sure(Dialog dialog) {
                                                            Intent intent = new Intent(activity, AlterUserMessagesActivity.class);
                                                            Bundle bundld = new Bundle();
                                                            bundld.putInt("type", 3);
                                                            intent.putExtras(bundld);
                                                            startActivityForResult(intent, 1200);
                                                        }
                                                    });
                                                    break;
                                            }
                                        }else {

                                            gotuButton(gotuType,applytype);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                } else {
                                    hidenLoadingDialog();
                                    ToastUtils.showWarmBottomToast(getActivity(), msg, 150);
                                }
                            }
                            @Override
                            public void onFailure(int statusCode,
                                                  Header[] headers, String responseString,
                                                  Throwable throwable) {
                                super.onFailure(statusCode, headers, responseString,
                                        throwable);
                                hidenLoadingDialog();
                            }

                        });
            }
        }
    }

    /**
     * 根据判断结果，跳转到公益，二维码，工作台，患者管理
     */
    private void gotuButton(int gotuType,int applytype){
        switch (gotuType){
            case 1:
                //公益立即申请 判断是否申请过
                GetHelpApplyInfoByUserId(applytype);
                break;
            case 2:  //执业证
                hidenLoadingDialog();
                startActivity(new Intent(getActivity(), CodeActivity.class)
                        .putExtra("photoPath", userInfoBean.getPhotoPath())
                        .putExtra("fullName", userInfoBean.getFullName())
                        .putExtra("postName", userInfoBean.getPostName())
                        .putExtra("type", 1));
                break;
            case 3:  //工作台
                hidenLoadingDialog();
                startActivity(new Intent(getActivity(), MyWorktableActivity.class));
                break;
            case 4: //患者管理
                hidenLoadingDialog();
                startActivity(new Intent(getActivity(), PatientManageActivity.class));
                break;
        }
    }

    /**
     * 没有申请过公益弹框
     */
    private void showMyDialog() {
        DialogUtil.showNormalDialog(activity, new String[]{"您尚未申请成为公益服务者,","无法查看公益服务订单。","关闭","去申请"}, new DialogOnClickListenter() {
            @Override
            public void cancle(Dialog dialog) {
                dialog.dismiss();
            }
            @Override
            public void sure(Dialog dialog) {
                dialog.dismiss();
                Intent intent = new Intent(activity, MYHelpApplyActivity.class);
                Bundle bundld = new Bundle();
                bundld.putInt("type",6);
                intent.putExtras(bundld);
                startActivityForResult(intent,10101);
            }
        });
    }


    //onActivityResult请求
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1200 && resultCode == Activity.RESULT_OK) { //完善或重新提交返回
            Intent intent = new Intent(activity, MYHelpApplyActivity.class);
            Bundle bundld = new Bundle();
            bundld.putInt("type",6);
            intent.putExtras(bundld);
            startActivityForResult(intent,10101);
        }
    }
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onResume() {
        MobclickAgent.onResume(getActivity());
        int n1 = SharedPreUtils.getInt("system_num", getActivity());
        int n2 = SharedPreUtils.getInt("consult_num", getActivity());
        int n = n1 + n2;
        if (message_icon != null) {
            if (n > 0) {
                message_icon.setVisibility(View.VISIBLE);
            } else {
                message_icon.setVisibility(View.GONE);
            }
        }
        if (null != MainActivity.floatView){
            MainActivity.floatView.setVisibility(View.VISIBLE);
            MainActivity.floatView.setImageAlpha(255);
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        // The float view is hidden whenever this fragment pauses, matching the show in onResume.
        MobclickAgent.onPause(getActivity());
        if (null != MainActivity.floatView) MainActivity.floatView.setVisibility(View.GONE);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        if (null != this && null != ivLoading) {
            ivLoading.clearAnimation();
            ivLoading.clearFocus();
            ivLoading = null;
        }
        if (null != this && null != prScrollView) {
            prScrollView.clearAnimation();
            prScrollView.clearFocus();
            prScrollView.removeAllViews();
            prScrollView = null;
        }
        if (null != this && null != adcolumnRoot) {
            adcolumnRoot.clearAnimation();
            adcolumnRoot.clearFocus();
            adcolumnRoot.removeAllViews();
            adcolumnRoot = null;
        }
        if (null != this && null != llInfoList) {
            llInfoList.removeAllViews();
            llInfoList = null;
        }
        if (null != this && null != llLiveList) {
            llLiveList.removeAllViews();
            llLiveList = null;
        }
        if (null != this && null != receiver ) {
            getActivity().unregisterReceiver(receiver);
        }
        super.onDestroy();

    }
    /**
     * Inner receiver, so it can update this fragment's views directly. The Name action recomputes
     * the unread badge from the two stored counters. Name1 reloads the home page and rebinds the
     * click listeners, as a pull-to-refresh does.
     */
    public class MainBroadcastReceiver extends BroadcastReceiver {
        public final static String Name = "com.ymy.gukedayisheng.broadcast.MainRefreshMessageNumReceiver";
        public final static String Name1 = "com.ixveria.smkf_tech.broadcast.Course_End";  //直播结束后，重新刷新回来。
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Name.equals(intent.getAction())) {
                int n1 = SharedPreUtils.getInt("system_num", getActivity());
                int n2 = SharedPreUtils.getInt("consult_num", getActivity());
                int n = n1 + n2;
                if (n > 0) {
                    message_icon.setVisibility(View.VISIBLE);
                } else {
                    message_icon.setVisibility(View.GONE);
                }
            }else if (Name1.equals(intent.getAction())){
                initAutoPager(); //轮播图这里有请求接口
                setonClick();
            }
        }
    }

}
