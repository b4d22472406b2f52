/*
 * Home-screen fragment that loads the logged-in technician's profile from the home-page API,
 * caches the response object, and fills the avatar, name and post fields from it. onInitView
 * registers a message-count broadcast receiver, starts push, sets up the GIF loading overlay and
 * then calls initAutoPager; without network, initAutoPager falls back to the JSON cached under the
 * same key. The overlay switches between a loading panel and a failure panel, and a tvAgain click
 * reruns the fetch. userInfoBean is written by initUserInfo and read by onClick when opening the
 * code screen. The receiver registered in onInitView is unregistered in onDestroy.
 */
package com.ixveria.smkf_tech;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.igexin.sdk.PushManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengDialogButtonListener;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;
import com.ixveria.smkf_tech.activities.CodeActivity;
import com.ixveria.smkf_tech.activities.MessageActivity;
import com.ixveria.smkf_tech.activities.PersonCenterActivity;
import com.ixveria.smkf_tech.annotation.InjectView;
import com.ixveria.smkf_tech.api.ApiResponHandler;
import com.ixveria.smkf_tech.api.ApiService;
import com.ixveria.smkf_tech.base.BaseFragment;
import com.ixveria.smkf_tech.beans.MainUserInfoBean;
import com.ixveria.smkf_tech.beans.Version;
import com.ixveria.smkf_tech.utils.DeviceUtil;
import com.ixveria.smkf_tech.utils.HeaderUtil;
import com.ixveria.smkf_tech.utils.JsonDataUtil;
import com.ixveria.smkf_tech.utils.NetworkUtil;
import com.ixveria.smkf_tech.utils.SharedPreUtils;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Main页面
 */
public class MainFragmentDoc extends BaseFragment implements View.OnClickListener {

    public static final String TAG = MainFragmentDoc.class.getSimpleName();
    /**
     * Host activity captured in onInitView; initAutoPager does nothing while this is still null.
     */
    Activity activity;
    Dialog dialogBen;
    Dialog dialogBenUpdata;
    /**
     * Application cast to App, read for the login user that builds each request header.
     */
    App app;
    @InjectView(R.id.user_img)//用户头像
    private ImageView user_img;
    @InjectView(R.id.fullName)//标题
    private TextView fullName;
    @InjectView(R.id.user_name)//副标题
    private TextView user_name;
    @InjectView(R.id.hospitalName)//医院的名字
    private TextView hospitalName;
    @InjectView(R.id.rlLoading)
    private RelativeLayout rlLoading;
    @InjectView(R.id.ivLoading)
    private ImageView ivLoading;
    @InjectView(R.id.tvAgain)
    private TextView tvAgain;
    @InjectView(R.id.rlLoading0)
    private RelativeLayout rlLoading0;
    @InjectView(R.id.rlLoading60)
    private RelativeLayout rlLoading60;
    /**
     * Starts as an empty bean so onClick can read its getters before any profile loads;
     * initUserInfo replaces it wholesale.
     */
    private MainUserInfoBean userInfoBean = new MainUserInfoBean();

    @InjectView(R.id.llMessage)
    private LinearLayout llMessage;
    @InjectView(R.id.llPersonCenter)
    private LinearLayout llPersonCenter;
    @InjectView(R.id.llCode)
    private LinearLayout llCode;

    /**
     * Created and registered in onInitView, unregistered in onDestroy only when non-null.
     */
    public MainBroadcastReceiver receiver;


    @Override
    protected int onViewRes(Bundle savedInstanceState) {
        return R.layout.activity_main_doc;
    }

    @Override
    protected void onFragmentCreated(Bundle savedInstanceState) {
        super.onFragmentCreated(savedInstanceState);


    }

    @Override
    protected void onInitView(View view, Bundle savedInstanceState) {
        super.onInitView(view, savedInstanceState);
        // activity and app must be set before initAutoPager runs below, since it reads both.
        activity = getActivity();
        app = (App) activity.getApplication();
        receiver = new MainBroadcastReceiver();//实例化广播
        IntentFilter filter = new IntentFilter();
        // Senders must broadcast exactly this action, which equals MainBroadcastReceiver.Name.
        filter.addAction("com.ymy.gukedayisheng.broadcast.MainRefreshMessageNumReceiver");//添加消息更新广播
        // Registered on the host activity, so onDestroy must unregister through getActivity() as
        // well.
        getActivity().registerReceiver(receiver, filter);

        //初始化系统推送
        PushManager.getInstance().initialize(getActivity());

        int systemNum = SharedPreUtils.getInt("system_num", getActivity());
        int consultNum = SharedPreUtils.getInt("consult_num", getActivity());
        int revisitNum = SharedPreUtils.getInt("revisit_num", getActivity());
        int mindRewardtNum = SharedPreUtils.getInt("mindRewardt_num", getActivity());

        // Sum of the four per-category counts, e.g. 2 system + 1 consult + 0 revisit + 3 reward
        // gives 6.
        int total = systemNum + consultNum + revisitNum + mindRewardtNum;
        // Runs before initAutoPager so the GIF and the retry listener exist before the request's
        // onStart shows the overlay.
        initLoadingUi();
        initAutoPager();

        setonClick();

    }


    private void initLoadingUi() {

        // DiskCacheStrategy.SOURCE keeps the original GIF data in Glide's disk cache.
        Glide.with(this).load(R.drawable.ball).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(ivLoading);

        tvAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry reruns the whole fetch, including the network check and the offline
                // fallback.
                initAutoPager();
            }
        });
    }

    /**
     * 获取网络数据
     */
    private void initAutoPager() {
        if (activity != null) {
            if (NetworkUtil.isNetworkAvailable(activity)) {
                ApiService.getInstance();
                // The header is rebuilt from the current login user on every call.
                ApiService.service.getForHomePage(HeaderUtil.getHeader(activity, app.getLoginUser()), new ApiResponHandler() {

                    @Override
                    public void onData(JSONObject response) throws JSONException {
                        // getJSONObject throws if Meta is absent, which skips hiding the overlay
                        // below and leaves it as onStart set it.
                        int status = response.getJSONObject("Meta").getInt("Status");
                        rlLoading.setVisibility(View.GONE);
                        // Only status 0 with a logged-in user refreshes the cache and header; any
                        // other status just hides the overlay and keeps the profile already shown.
                        if (status == 0 && App.getInstance().isUserLogin()) {
                            JSONObject obj = response.getJSONObject("Response");
                            //缓存首页数据，供无网络时使用
                            JsonDataUtil.updataJsonData(activity, "BANNERADS_JSON_KEY", obj);
                            // optJSONObject returns null when TechnicianInfo is missing, so the
                            // header is left unchanged.
                            JSONObject user = obj.optJSONObject("TechnicianInfo");
                            if (user != null) {
                                initUserInfo(user);
                            }
                        }
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        // Shows the overlay with the loading panel (rlLoading0) and hides the
                        // failure panel (rlLoading60).
                        rlLoading.setVisibility(View.VISIBLE);
                        rlLoading0.setVisibility(View.VISIBLE);
                        rlLoading60.setVisibility(View.GONE);
                    }

                    @Override
                    public void onFailure(int statusCode) {
                        super.onFailure(statusCode);
                        // Failure keeps the overlay visible but swaps the loading panel for
                        // rlLoading60.
                        rlLoading.setVisibility(View.VISIBLE);
                        rlLoading0.setVisibility(View.GONE);
                        rlLoading60.setVisibility(View.VISIBLE);
                    }
                });
            } else {
                //本地数据处理
                rlLoading.setVisibility(View.GONE);
                // Reads the object saved on the last successful fetch; if nothing was ever cached,
                // obj is null and the header stays as laid out.
                JSONObject obj = JsonDataUtil.getJson(activity, "BANNERADS_JSON_KEY");
                if (obj != null) {
                    JSONObject user = obj.optJSONObject("TechnicianInfo");
                    if (user != null) {
                        initUserInfo(user);
                    }
                }
            }
        }
    }


    /**
     * 处理顶部医生个人信息
     */
    private void initUserInfo(JSONObject userobj) {
        if (userobj != null) {
            Gson gson = new Gson();
            // Gson maps matching JSON keys onto MainUserInfoBean fields; the result becomes the
            // bean onClick reads.
            userInfoBean = gson.fromJson(userobj.toString(), MainUserInfoBean.class);
            // With no photo path, user_img keeps whatever image it already had.
            if (userInfoBean.getPhotoPath() != null) {
                ImageLoader.getInstance().displayImage(userInfoBean.getPhotoPath(), user_img);
            }

            fullName.setText(userInfoBean.getFullName());
            user_name.setText(userInfoBean.getPostName());
        }

    }

    /**
     * 检测版本更新
     */

    private void GetLastVersion() {
        // Fetches the latest published version; only a newer EditNo with ForceFlag "1" starts a
        // forced update, every other response does nothing here.
        if (NetworkUtil.isNetworkAvailable(activity)) {

            ApiService.getInstance();
            ApiService.service.getLastVersion(HeaderUtil.getHeader(activity, app.getLoginUser()), new ApiResponHandler() {

                @Override
                public void onData(JSONObject response) throws JSONException {

                    JSONObject meta = response.getJSONObject("Meta");
                    String message = meta.getString("Message");
                    int status = meta.getInt("Status");
                    if (status == 0) {
                        JSONObject obj = response.getJSONObject("Response");
                        if (obj != null) {
                            Gson gs = new Gson();
                            final Version data = gs.fromJson(obj.toString(), Version.class);
                            // E.g. server EditNo 12 against installed version 11 proceeds, while
                            // 11 against 11 stops here.
                            if (data.getEditNo() > DeviceUtil.getVersion(activity)) {
                                // Only the exact string "1" counts as forced.
                                if (data.getForceFlag().equals("1")) {
                                    UmengUpdateAgent.setUpdateOnlyWifi(false);
                                    UmengUpdateAgent.setUpdateOnlyWifi(false);
                                    UmengUpdateAgent.update(activity);
                                    UmengUpdateAgent.forceUpdate(activity);
                                    // Auto-popup is turned off so the dialog appears only through
                                    // the listener below.
                                    UmengUpdateAgent.setUpdateAutoPopup(false);
                                    UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {

                                        @Override
                                        public void onUpdateReturned(int updateStatus, UpdateResponse updateResponse) {
                                            switch (updateStatus) {
                                                case 0: // has update
                                                    // The dialog is shown only when the update check
                                                    // reports status 0.
                                                    UmengUpdateAgent.showUpdateDialog(activity, updateResponse);
                                                    break;
                                            }
                                        }

                                    });
                                    // Status 5 shows a wait message and finishes the activity; any
                                    // other button shows EditCue and ends the process, so
                                    // declining a forced update exits the app.
                                    UmengUpdateAgent.setDialogListener(new UmengDialogButtonListener() {
                                        @Override
                                        public void onClick(int status) {
                                            Log.e("now", "版本更新：" + status);
                                            switch (status) {
                                                case 5: // update

                                                    Toast.makeText(activity, "请稍等，正在更新应用", Toast.LENGTH_LONG).show();
                                                    activity.finish();
                                                    break;

                                                default:
                                                    //未更新则提示后退出应用
                                                    Toast.makeText(activity, data.getEditCue() + "", Toast.LENGTH_LONG).show();
                                                    // The 3000 ms delay lets the EditCue toast stay
                                                    // visible before the process is killed.
                                                    new Handler().postDelayed(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            // Kills the current process by its pid, with
                                                            // System.exit as a second exit path.
                                                            int currentpid = android.os.Process.myPid();
                                                            android.os.Process.killProcess(currentpid);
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

                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    // Only delegates to the base handler; the UI is not changed on failure.
                    super.onFailure(statusCode, headers, responseString, throwable);

                }
            });
        }
    }

    private void setonClick() {
        // All four views share this fragment's onClick, which dispatches by view id.
        llMessage.setOnClickListener(this);
        llPersonCenter.setOnClickListener(this);
        user_img.setOnClickListener(this);
        llCode.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // user_img and llPersonCenter both open PersonCenterActivity; unlisted ids fall to default
        // and do nothing.
        switch (v.getId()) {
            case R.id.llMessage://跳转  消息页面
                startActivity(new Intent(getActivity(), MessageActivity.class));
                break;
            case R.id.llCode://跳转  二维码
                // Passes the current userInfoBean fields plus type 1; before any profile loads
                // these come from the empty bean.
                startActivity(new Intent(getActivity(), CodeActivity.class).putExtra("photoPath", userInfoBean.getPhotoPath()).putExtra("fullName", userInfoBean.getFullName()).putExtra("postName", userInfoBean.getPostName()).putExtra("type", 1));
                break;
            case R.id.user_img://跳转  个人中心
                startActivity(new Intent(getActivity(), PersonCenterActivity.class));
                break;
            case R.id.llPersonCenter://跳转  个人中心
                startActivity(new Intent(getActivity(), PersonCenterActivity.class));
                break;
            default:
                break;
        }

    }

    /**
     * 刷新消息接收
     *
     */
    public class MainBroadcastReceiver extends BroadcastReceiver {

        /**
         * Same action string the fragment adds to its IntentFilter in onInitView.
         */
        public static final String Name = "com.ymy.gukedayisheng.broadcast.MainRefreshMessageNumReceiver";

        @Override
        public void onReceive(Context context, Intent intent) {
            // Recomputes the same four-key sum on each broadcast, reading preferences through the
            // outer fragment's activity instead of the context argument.
            int systemNum = SharedPreUtils.getInt("system_num", getActivity());
            int consultNum = SharedPreUtils.getInt("consult_num", getActivity());
            int revisitNum = SharedPreUtils.getInt("revisit_num", getActivity());
            int mindRewardtNum = SharedPreUtils.getInt("mindRewardt_num", getActivity());

            int total = systemNum + consultNum + revisitNum + mindRewardtNum;
        }
    }

    @Override
    public void onResume() {
        // Paired with MobclickAgent.onPause in onPause; the counts are re-summed on every resume.
        MobclickAgent.onResume(getActivity());
        int systemNum = SharedPreUtils.getInt("system_num", getActivity());
        int consultNum = SharedPreUtils.getInt("consult_num", getActivity());
        int revisitNum = SharedPreUtils.getInt("revisit_num", getActivity());
        int mindRewardtNum = SharedPreUtils.getInt("mindRewardt_num", getActivity());
        int total = systemNum + consultNum + revisitNum + mindRewardtNum;
        super.onResume();
    }

    @Override
    public void onPause() {
        MobclickAgent.onPause(getActivity());
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Unregisters only if onInitView created the receiver.
        if (this != null && receiver != null) {
            getActivity().unregisterReceiver(receiver);
        }
        super.onDestroy();
    }


}
