/*
 * Home screen fragment for a technician account: it shows banner ads, the technician's header
 * (photo, name, post, ranking, volunteer status), shortcut tiles, and an unread-message badge. On
 * view setup it registers a broadcast receiver, starts the push SDK, wires pull-to-refresh, and
 * calls initAutoPager. initAutoPager fetches the home-page JSON, or replays the cached copy when
 * offline. It passes the banner array to initBannerAds and the technician object to initUserInfo,
 * which also writes fields back into the stored login user. Banner taps and the volunteer button
 * go through GetHelpApplyInfoByUserId, whose applytype argument decides which dialog or screen
 * follows each apply state.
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
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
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
import com.ixveria.smkf_tech.activities.IncomeActivity;
import com.ixveria.smkf_tech.activities.MessageActivity;
import com.ixveria.smkf_tech.activities.MyRankingActivity;
import com.ixveria.smkf_tech.activities.MyWorktableActivity;
import com.ixveria.smkf_tech.activities.OrderActivity;
import com.ixveria.smkf_tech.activities.PersonCenterActivity;
import com.ixveria.smkf_tech.activities.PublicWelfareActivity;
import com.ixveria.smkf_tech.activities.RecoveryVideoActivity;
import com.ixveria.smkf_tech.activities.ServiceTermsActivity;
import com.ixveria.smkf_tech.annotation.InjectView;
import com.ixveria.smkf_tech.api.ApiResponHandler;
import com.ixveria.smkf_tech.api.ApiService;
import com.ixveria.smkf_tech.base.BaseFragment;
import com.ixveria.smkf_tech.beans.BannerAds;
import com.ixveria.smkf_tech.beans.MainUserInfoBean;
import com.ixveria.smkf_tech.beans.User;
import com.ixveria.smkf_tech.beans.Version;
import com.ixveria.smkf_tech.pulltorefresh.PullToRefreshBase;
import com.ixveria.smkf_tech.pulltorefresh.PullToRefreshScrollView;
import com.ixveria.smkf_tech.ronglianyun.utils.ToastUtil;
import com.ixveria.smkf_tech.utils.AdcolumnUtil;
import com.ixveria.smkf_tech.utils.DeviceUtil;
import com.ixveria.smkf_tech.utils.DialogOnClickListenter;
import com.ixveria.smkf_tech.utils.DialogUtil;
import com.ixveria.smkf_tech.utils.HeaderUtil;
import com.ixveria.smkf_tech.utils.ImageUILUtils;
import com.ixveria.smkf_tech.utils.JsonDataUtil;
import com.ixveria.smkf_tech.utils.KeyboardUtil;
import com.ixveria.smkf_tech.utils.NetworkUtil;
import com.ixveria.smkf_tech.utils.SharedPreUtils;
import com.ixveria.smkf_tech.utils.ToastUtils;
import com.ixveria.smkf_tech.utils.TokenSpUtil;
import com.ixveria.smkf_tech.views.FixedAspectRatioFrameLayout;
import com.ixveria.smkf_tech.views.ImageCycleView;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the click listener for every header view and tile, so one onClick switch on
 * the view id does all the navigation.
 */
public class MainFragmentOld extends BaseFragment implements View.OnClickListener {
    public static final String TAG = MainFragmentOld.class.getSimpleName();
    /**
     * Set in onInitView and used as the Context by the network callbacks; initAutoPager returns
     * early while it is still null.
     */
    Activity activity;
    App app;
    Dialog dialogBen, dialogBenUpdata;

    @InjectView(R.id.adcolumn_root)
    private FixedAspectRatioFrameLayout adcolumnRoot;
    @InjectView(R.id.user_img)
    private ImageView user_img;
    @InjectView(R.id.user_name)
    private TextView user_name;
    @InjectView(R.id.title_rank)
    private TextView title_rank;
    @InjectView(R.id.title_name)
    private TextView title_name;
    @InjectView(R.id.rank)
    private TextView rank;
    @InjectView(R.id.service)
    private TextView service;
    @InjectView(R.id.serviced)
    private TextView serviced;
    @InjectView(R.id.message)
    private TextView message;
    /**
     * Unread badge: visible when the stored system_num plus consult_num is above zero, gone
     * otherwise. The same sum is recomputed in onInitView, onResume and the receiver.
     */
    @InjectView(R.id.message_icon)
    private TextView message_icon;
    @InjectView(R.id.duty_ll)
    private RelativeLayout duty_ll;
    @InjectView(R.id.order_ll)
    private RelativeLayout order_ll;
    @InjectView(R.id.center_ll)
    private RelativeLayout center_ll;
    @InjectView(R.id.income_ll)
    private RelativeLayout income_ll;
    @InjectView(R.id.call)
    private TextView call;
    @InjectView(R.id.prScrollView)
    private PullToRefreshScrollView prScrollView;
    /**
     * rlLoading is the overlay covering the banner area. rlLoading0 (the animated GIF) shows while
     * a request runs, and rlLoading60 (with the tvAgain retry) shows after a failed request.
     */
    @InjectView(R.id.rlLoading)
    private RelativeLayout rlLoading;
    @InjectView(R.id.rlLoading0)
    private RelativeLayout rlLoading0;
    @InjectView(R.id.rlLoading60)
    private RelativeLayout rlLoading60;
    @InjectView(R.id.ivLoading)
    private ImageView ivLoading;
    @InjectView(R.id.tvAgain)
    private TextView tvAgain;

    @InjectView(R.id.llCode)
    private LinearLayout llCode;

    /**
     * Parallel lists filled by initBannerAds: index i of mImageUrl is the photo of bannerAdsList
     * entry i. Tap positions from the pager index bannerAdsList through this pairing.
     * initAutoPager replaces both on every load.
     */
    private ArrayList<String> mImageUrl = null;
    private ArrayList<BannerAds> bannerAdsList = null;

    @InjectView(R.id.llRanking)
    private LinearLayout llRanking;
    private Dialog mDialog = null;
    /**
     * Starts as an empty bean, so the llCode tap and the banner volunteer check read default
     * values until initUserInfo replaces it with parsed data.
     */
    private MainUserInfoBean userInfoBean = new MainUserInfoBean();

    @Override
    protected int onViewRes(Bundle savedInstanceState) {
        return R.layout.activity_main_old;
    }

    @Override
    protected void onFragmentCreated(Bundle savedInstanceState) {
        super.onFragmentCreated(savedInstanceState);
    }

    @Override
    protected void onInitView(View view, Bundle savedInstanceState) {
        super.onInitView(view, savedInstanceState);
        activity = getActivity();
        app = (App) activity.getApplication();

        //广播
        receiver = new MainBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(MainBroadcastReceiver.Name);
        // Registered on the host activity rather than the fragment, so onDestroy must unregister
        // it through getActivity().
        getActivity().registerReceiver(receiver, filter); // 注册

        PushManager.getInstance().initialize(getActivity());

        //未读消息数
        int n1 = SharedPreUtils.getInt("system_num", getActivity());
        int n2 = SharedPreUtils.getInt("consult_num", getActivity());
        int n = n1 + n2;
        if (n > 0) {
            message_icon.setVisibility(View.VISIBLE);
        } else {
            message_icon.setVisibility(View.GONE);
        }

        // Pull-to-refresh reloads the home data and rebinds the listeners. The spinner is closed
        // after a fixed 1.5 s whether or not the request has finished.
        prScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                initAutoPager();
                setonClick();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        prScrollView.onRefreshComplete();
                    }
                }, 1500);
            }
        });
        // The loading UI goes first so the tvAgain retry handler is in place before the first
        // request can fail.
        initLoadingUi();
        initAutoPager();
        setonClick();
    }

    //最新版本信息
    private void GetLastVersion() {
        if (NetworkUtil.isNetworkAvailable(activity)) {
            ApiService.getInstance();
            ApiService.service.getLastVersion(HeaderUtil.getHeader(activity, app.getLoginUser()), new ApiResponHandler() {
                public void onData(final JSONObject response) throws JSONException {
                    JSONObject meta = response.getJSONObject("Meta");
                    meta.getString("Message");
                    int status = meta.getInt("Status");
                    if (status == 0) {
                        final JSONObject obj = response.getJSONObject("Response");
                        if (obj != null) {
                            Gson gson = new Gson();
                            final Version data = gson.fromJson(obj.toString(), Version.class);
                            // Both conditions must hold: with EditNo 12 against installed version
                            // 11, ForceFlag "1" starts the update and ForceFlag "0" does nothing.
                            if (data.getEditNo() > DeviceUtil.getVersion(activity) &&
                                    data.getForceFlag().equals("1")) {
                                UmengUpdateAgent.setUpdateOnlyWifi(false);
                                UmengUpdateAgent.setUpdateOnlyWifi(false);
                                UmengUpdateAgent.update(activity);
                                UmengUpdateAgent.forceUpdate(activity);
                                // Auto-popup is turned off, so the update dialog appears only
                                // through the listener below, and only for update status 0.
                                UmengUpdateAgent.setUpdateAutoPopup(false);
                                UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {

                                    @Override
                                    public void onUpdateReturned(int updateStatus,
                                                                 UpdateResponse updateInfo) {
                                        switch (updateStatus) {
                                            case 0: // has update
                                                UmengUpdateAgent.showUpdateDialog(activity, updateInfo);
                                                break;
                                            default:
                                                break;
                                        }
                                    }
                                });
                                // Button handling for the update dialog. Status 5 shows a wait
                                // toast and finishes the activity. Any other button shows EditCue
                                // and kills the process after 3 s, so the app cannot keep running
                                // without updating.
                                UmengUpdateAgent.setDialogListener(new UmengDialogButtonListener() {
                                    @Override
                                    public void onClick(int status) {
                                        Log.e("now", "版本更新：" + status);
                                        switch (status) {
                                            case 5:
                                                Toast.makeText(activity, "请稍等，正在更新应用",
                                                        Toast.LENGTH_LONG).show();
                                                activity.finish();
                                                break;
                                            default:
                                                Toast.makeText(activity, data.getEditCue() + "",
                                                        Toast.LENGTH_LONG).show();
                                                new Handler().postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        android.os.Process.killProcess(android.os.Process.myPid());
                                                        System.exit(0);
                                                    }
                                                }, 3000);
                                                break;
                                        }

                                    }
                                });
                            }
                        }
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                }
            });
        }

    }

    //设置监听事件
    private void setonClick() {
        message.setOnClickListener(this);
        call.setOnClickListener(this);
        order_ll.setOnClickListener(this);
        duty_ll.setOnClickListener(this);
        income_ll.setOnClickListener(this);
        center_ll.setOnClickListener(this);
        llRanking.setOnClickListener(this);
        user_img.setOnClickListener(this);
        llCode.setOnClickListener(this);
    }

    //跳转
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.message: //消息中心
                startActivity(new Intent(getActivity(), MessageActivity.class));
                break;
            case R.id.llCode: //生成二维码
                startActivity(new Intent(getActivity(), CodeActivity.class)
                        .putExtra("photoPath", userInfoBean.getPhotoPath())
                        .putExtra("fullName", userInfoBean.getFullName())
                        .putExtra("postName", userInfoBean.getPostName())
                        .putExtra("type", 1));
                break;
            case R.id.user_img: //个人中心
                startActivity(new Intent(getActivity(), PersonCenterActivity.class));
                break;
            case R.id.llRanking: //排行
                startActivity(new Intent(getActivity(), MyRankingActivity.class));
                break;
            case R.id.call: //联系客服 个人中心
                startActivity(new Intent(getActivity(), PersonCenterActivity.class));
                break;
            case R.id.order_ll: //订单管理
                startActivity(new Intent(getActivity(), OrderActivity.class));
                break;
            case R.id.duty_ll: //我的事务
                startActivity(new Intent(getActivity(), MyWorktableActivity.class));
                break;
            case R.id.income_ll: //我的收益
                startActivity(new Intent(getActivity(), IncomeActivity.class));
                break;
            // The center tile opens the recovery video screen.
            case R.id.center_ll:
                startActivity(new Intent(getActivity(), RecoveryVideoActivity.class));
                break;
            default:
                break;
        }
    }


    //广告界面加载动画
    private void initLoadingUi() {
        Glide.with(this).load(R.drawable.ball).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(ivLoading);
        tvAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initAutoPager();
            }
        });
    }


    //获取广告界面数据
    private void initAutoPager() {
        mImageUrl = new ArrayList<>();
        bannerAdsList = new ArrayList<>();
        if (activity == null) {
            return;
        }
        if (NetworkUtil.isNetworkAvailable(activity)) {
            ApiService.getInstance();
            // Callback order for this request: onStart shows the spinner panel, onData hides the
            // overlay, and onFailure swaps in the retry panel.
            ApiService.service.getForHomePage(HeaderUtil.getHeader(activity, app.getLoginUser()), new ApiResponHandler() {
                public void onData(final JSONObject response) throws JSONException {
                    JSONObject meta = response.getJSONObject("Meta");
                    int status = meta.getInt("Status");
                    String msg = meta.getString("Message");
                    rlLoading.setVisibility(View.GONE);
                    if (status == 0) {
                        final JSONObject obj = response.getJSONObject("Response");
                        // Stores the Response object before parsing, so the offline branch below
                        // can replay the last successful payload.
                        JsonDataUtil.updataJsonData(activity, "BANNERADS_JSON_KEY", obj);
                        try {
                            JSONArray jsonArray = obj.optJSONArray("AdvertisingPath");
                            if (jsonArray != null && jsonArray.length() > 0) {
                                // When no user is logged in this returns from onData entirely, so
                                // TechnicianInfo is skipped too, not just the banners.
                                if (!App.getInstance().isUserLogin()) {
                                    return;
                                }
                                initBannerAds(jsonArray);
                            }
                            final JSONObject user = obj.optJSONObject("TechnicianInfo");
                            if (user != null) {
                                initUserInfo(user);
                            }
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

                @Override
                public void onFailure(int statusCode) {
                    super.onFailure(statusCode);
                    rlLoading.setVisibility(View.VISIBLE);
                    rlLoading0.setVisibility(View.GONE);
                    rlLoading60.setVisibility(View.VISIBLE);
                }
            });
        } else {
            // Offline path: only a logged-in user with a cached payload gets banners and user
            // info. Otherwise no request runs and nothing on screen changes.
            if (App.getInstance().isUserLogin()) {
                JSONObject obj = JsonDataUtil.getJson(activity, "BANNERADS_JSON_KEY");
                if (obj != null) {
                    try {
                        rlLoading.setVisibility(View.GONE);
                        JSONArray jsonArray = obj.optJSONArray("AdvertisingPath");
                        if (jsonArray != null && jsonArray.length() > 0) {
                            initBannerAds(jsonArray);
                        }
                        final JSONObject user = obj.optJSONObject("TechnicianInfo");
                        if (user != null) {
                            initUserInfo(user);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }


    /**
     * Parses TechnicianInfo into userInfoBean and fills the header. A non-null photo path is
     * loaded with main_user_pic as its placeholder.
     */
    private void initUserInfo(JSONObject userobj) {
        if (userobj != null) {
            Gson gson = new Gson();
            userInfoBean = gson.fromJson(userobj.toString(), MainUserInfoBean.class);
            if (userInfoBean.getPhotoPath() != null) {
                ImageLoader.getInstance().displayImage(userInfoBean.getPhotoPath(), user_img, App.getDisplayImageOptions(R.drawable.main_user_pic));
            }
            title_rank.setText(userInfoBean.getPostName());
            // Any IsHelp value other than 1 shows the apply button wired to the status query with
            // applytype 1. A value of 1 shows the already-serving label instead.
            if (userInfoBean.getIsHelp() != 1) {
                service.setVisibility(View.VISIBLE);
                serviced.setVisibility(View.GONE);
                service.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        GetHelpApplyInfoByUserId(1);
                    }
                });
            } else {
                service.setVisibility(View.GONE);
                serviced.setVisibility(View.VISIBLE);
            }
            user_name.setText(userInfoBean.getFullName());
            // IsOnTheList 0 shows the not-ranked text. Any other value shows OnTheListRanking as
            // text, for example 7 shows "7".
            if (userInfoBean.getIsOnTheList() == 0) {
                rank.setText("未上榜");
            } else {
                rank.setText(userInfoBean.getOnTheListRanking() + "");
            }
        }

        // Copies name, post, sex and position into the logged-in user and persists it, so screens
        // reading the stored user see the values from this payload.
        if (App.getInstance().isUserLogin()) {
            User user = app.getLoginUser();
            user.setNickName(userInfoBean.getFullName());
            user.setAcctCdPostName(userInfoBean.getPostName());
            user.setSex(userInfoBean.getSex());
            user.setPosition(userInfoBean.getPosition());
            app.setLoginUser(user);
            TokenSpUtil.saveUser(activity, user);
        }

    }

    /**
     * 显示正在加载
     */
    private void showLoadingDialog(Context context) {
        mDialog = DialogUtil.loadingDialog(context);
        mDialog.show();
    }

    /**
     * 隐藏正在加载
     */
    private void hidenLoadingDialog() {
        // Clearing the reference makes a second call, from either onData or onFailure, do nothing.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    /**
     * 查询我的申请状态
     */
    private void GetHelpApplyInfoByUserId(final int applytype) {
        if (!app.isUserLogin()) {
            goLoginActivity(activity, 2);
        } else {
            showLoadingDialog(activity);
            // The loading dialog is shown before the network check, so this branch must dismiss it
            // before returning.
            if (!NetworkUtil.isNetworkAvailable(getActivity())) {
                hidenLoadingDialog();
                ToastUtils.showWarmBottomToast(getActivity(),
                        getActivity().getResources().getString(
                                R.string.network_status_no_network_error),
                        150);
                return;
            }
            ApiService.getInstance();
            ApiService.service.GetHelpApplyInfoByUserId(HeaderUtil.getHeader(activity, app.getLoginUser()),
                    App.getInstance().getLoginUser().getAcctCd(),
                    new ApiResponHandler() {
                        @Override
                        public void onData(final JSONObject response) throws JSONException {
                            hidenLoadingDialog();
                            org.json.JSONObject meta = response.getJSONObject("Meta");
                            String msg = meta.getString("Message");
                            final int status = meta.getInt("Status");
                            if (status == 0) {
                                org.json.JSONObject responseObj = response.getJSONObject("Response");
                                // Only ApplyState and Reason are taken from the response; they are
                                // merged into the logged-in user and saved before routing.
                                User ValidUser = new Gson().fromJson(responseObj.toString(), User.class);
                                User user = app.getLoginUser();
                                user.setApplyState(ValidUser.getApplyState());
                                user.setReason(ValidUser.getReason());
                                app.setLoginUser(user);
                                TokenSpUtil.saveUser(activity, user);
                                Bundle bundle = new Bundle();
                                // Routes on the saved ApplyState. For example, applytype 1 with
                                // state 0 opens the application form for result 10101. Applytype 2
                                // with state 1 opens the status screen for result 1. Applytype 3
                                // with state 3 only shows the already-applied dialog.
                                switch (user.getApplyState()) {
                                    case 0: //填写申请资料
                                        if (applytype == 2) {
                                            showMyDialog();
                                        } else {
                                            Intent intent = new Intent(activity, AlterUserMessagesActivity.class);
                                            Bundle bundld = new Bundle();
                                            bundld.putInt("type", 6);
                                            intent.putExtras(bundld);
                                            startActivityForResult(intent, 10101);
                                        }
                                        break;
                                    case 1:
                                    case 3:
                                        if (applytype == 3) {
                                            showMYStatusOK();
                                        } else {
                                            Intent chea = new Intent(activity, CheckStatusTWOActivity.class);
                                            bundle.putInt("CheckStatus", app.getLoginUser().getApplyState());
                                            chea.putExtras(bundle);
                                            startActivityForResult(chea, 1);
                                        }
                                        break;
                                    case 2:
                                        // State 2 marks the user as a helper, persists the user,
                                        // and swaps the apply button for the serving label. Only
                                        // applytype 3 and 2 then show a dialog or open the welfare
                                        // screen.
                                        app.getLoginUser().setIsHelp(1);
                                        app.setLoginUser(user);
                                        TokenSpUtil.saveUser(activity, user);
                                        service.setVisibility(View.GONE);
                                        serviced.setVisibility(View.VISIBLE);
                                        if (applytype == 3) {
                                            showMYStatusOK();
                                        }
                                        if (applytype == 2) {
                                            activity.startActivity(new Intent(activity, PublicWelfareActivity.class));
                                        }
                                        break;
                                    // Unlisted states only show the already-applied dialog for
                                    // applytype 3; types 1 and 2 do nothing.
                                    default:
                                        if (applytype == 3) {
                                            showMYStatusOK();
                                        }
                                        break;
                                }
                            } else {
                                ToastUtil.show(msg);
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                            super.onFailure(statusCode, headers, responseString, throwable);
                            hidenLoadingDialog();
                            ToastUtils.showWarmBottomToast(getActivity(),
                                    getActivity().getResources().getString(
                                            R.string.network_status_no_network_error),
                                    150);
                        }
                    });
        }
    }

    /**
     * 提示已提交过申请
     */
    private void showMYStatusOK() {
        DialogUtil.showNormalDialog(activity, new String[]{"你已提交过申请，无需", "重复提交。", "", "知道了"}, new DialogOnClickListenter() {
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
     * 加载广告栏数据
     */
    private void initBannerAds(JSONArray obj) throws JSONException {
        for (int i = 0; i < obj.length(); i++) {
            Gson gsonBannerAds = new Gson();
            BannerAds bannerAds = gsonBannerAds.fromJson(obj.getJSONObject(i).toString(), BannerAds.class);
            bannerAdsList.add(bannerAds);
            mImageUrl.add(bannerAds.getPhotoPath());
        }

        AdcolumnUtil.autoPager(activity, adcolumnRoot, mImageUrl, new ImageCycleView.ImageCycleViewListener() {
            @Override
            public void displayImage(String imageURL, ImageView imageView) {
                if (imageURL != null || !"".equals(imageURL)) {
                    // Banner images use banner_bg for an empty URI, are cached in memory and on
                    // disk, and are decoded as RGB_565 (2 bytes per pixel instead of 4) and
                    // stretched to fill the view exactly.
                    DisplayImageOptions options = new DisplayImageOptions.Builder()
                            .showImageForEmptyUri(R.drawable.banner_bg)
                            .cacheInMemory(true)
                            .bitmapConfig(Bitmap.Config.RGB_565)
                            .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                            .cacheOnDisc(true).build();
                    ImageUILUtils.displayImageOptions(imageURL, imageView, options);
                }
            }

            @Override
            public void onImageClick(int position, View imageView) {
                // Drops a second tap that arrives too quickly after the first.
                if (KeyboardUtil.isFastDoubleClick()) {
                    return;
                }
                // Checks the pager position against bannerAdsList before indexing, since the pager
                // only sees the parallel URL list.
                if (position < bannerAdsList.size()) {
                    BannerAds data = bannerAdsList.get(position);
                    data.getAdvId();
                    // Banner code 9 opens its URL in the terms web screen with type 1 when a URL
                    // is present. Code 20 is volunteer service. Code 30 runs the apply query with
                    // applytype 3. Other codes ignore the tap.
                    switch (data.getAdvCd()) {
                        case 9:
                            if (data.getUrl() != null) {
                                Intent intent = new Intent(getActivity(), ServiceTermsActivity.class);
                                Bundle b = new Bundle();
                                b.putString("LinkUrl", data.getUrl());
                                b.putInt("type", 1);
                                intent.putExtras(b);
                                startActivity(intent);
                            }
                            break;
                        case 20://义工服务
                            // Reads the helper flag from the last home-page payload, not from the
                            // login user that the apply query updates.
                            if (userInfoBean.getIsHelp() != 1) {
                                GetHelpApplyInfoByUserId(2);
                            } else {
                                activity.startActivity(new Intent(activity, PublicWelfareActivity.class).putExtra("AdvId", data.getId()));
                            }
                            break;
                        case 30:
                            GetHelpApplyInfoByUserId(3);
                            break;
                        default:
                            break;
                    }
                }
            }
        });
    }

    /**
     * Prompt for users who have not applied. Close only dismisses; apply opens the same form, with
     * type 6 and request code 10101, as the applytype 1 state 0 path.
     */
    private void showMyDialog() {
        DialogUtil.showNormalDialog(activity, new String[]{"您尚未申请成为公益服务者,", "无法查看公益服务订单。", "关闭", "去申请"}, new DialogOnClickListenter() {
            @Override
            public void cancle(Dialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void sure(Dialog dialog) {
                dialog.dismiss();
                Intent intent = new Intent(activity, AlterUserMessagesActivity.class);
                Bundle bundld = new Bundle();
                bundld.putInt("type", 6);
                intent.putExtras(bundld);
                startActivityForResult(intent, 10101);
            }
        });
    }

    /**
     * setImageAlpha needs API 16, hence the target annotation. Reports the resume to analytics,
     * refreshes the badge and shows MainActivity's floating view fully opaque.
     */
    @TargetApi(16)
    @Override
    public void onResume() {
        MobclickAgent.onResume(getActivity());
        int n1 = SharedPreUtils.getInt("system_num", getActivity());
        int n2 = SharedPreUtils.getInt("consult_num", getActivity());
        int n = n1 + n2;

        // The null check lets the badge refresh be skipped if the view field is not set when
        // onResume runs.
        if (message_icon != null) {
            if (n > 0) {
                message_icon.setVisibility(View.VISIBLE);
            } else {
                message_icon.setVisibility(View.GONE);
            }
        }
        if (MainActivity.floatView != null) {
            MainActivity.floatView.setVisibility(View.VISIBLE);
            MainActivity.floatView.setImageAlpha(255);
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        MobclickAgent.onPause(getActivity());
        if (MainActivity.floatView != null) {
            MainActivity.floatView.setVisibility(View.GONE);
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Undoes the registration from onInitView on the same activity.
        if (this != null && receiver != null) {
            getActivity().unregisterReceiver(receiver);
        }
        super.onDestroy();
    }

    /**
     * Created in onInitView before it is registered.
     */
    public MainBroadcastReceiver receiver;

    /**
     * Reacts to broadcasts with the Name action by recomputing the badge from the two stored
     * counters; nothing in the Intent itself is read.
     */
    public class MainBroadcastReceiver extends BroadcastReceiver {
        public static final String Name = "com.ymy.gukedayisheng.broadcast.MainRefreshMessageNumReceiver";

        @Override
        public void onReceive(Context context, Intent intent) {
            int n1 = SharedPreUtils.getInt("system_num", getActivity());
            int n2 = SharedPreUtils.getInt("consult_num", getActivity());
            int n = n1 + n2;
            if (n > 0) {
                message_icon.setVisibility(View.VISIBLE);
            } else {
                message_icon.setVisibility(View.GONE);
            }
        }
    }
}
