/*
 * Opens a one-to-one chat screen whose contents depend on a contact looked up on the server.
 * onCreate checks the login, registers the activity with BaseApplication, and then picks one of
 * three lookups from the intent extras. Each lookup shows a loading dialog, checks the network and
 * the id, and calls ApiService. On Status 0 with a non-null account it inflates the container
 * layout and adds a ChattingNewFragment, whose arguments are the intent extras plus fields of the
 * returned ConsultBean. Key events go to that fragment first, and the static BaseBooleanF flag
 * follows whether the screen is started or resumed.
 */
package com.ixveria.smkf_tech.ronglianyun;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.KeyEvent;

import com.google.gson.Gson;
import com.ixveria.smkf_tech.App;
import com.ixveria.smkf_tech.R;
import com.ixveria.smkf_tech.api.ApiResponHandler;
import com.ixveria.smkf_tech.api.ApiService;
import com.ixveria.smkf_tech.base.BaseApplication;
import com.ixveria.smkf_tech.beans.ConsultBean;
import com.ixveria.smkf_tech.push.BadgeUtil;
import com.ixveria.smkf_tech.ronglianyun.manager.CCPAppManager;
import com.ixveria.smkf_tech.ronglianyun.utils.CrashHandler;
import com.ixveria.smkf_tech.ronglianyun.utils.LogUtil;
import com.ixveria.smkf_tech.ronglianyun.utils.NetworkHelper;
import com.ixveria.smkf_tech.ronglianyun.utils.ToastUtil;
import com.ixveria.smkf_tech.utils.DialogUtil;
import com.ixveria.smkf_tech.utils.FloatViewUtil;
import com.ixveria.smkf_tech.utils.HeaderUtil;
import com.ixveria.smkf_tech.utils.StringUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * onChattingAttach is the callback from ChattingNewFragment; here it only logs.
 */
public class ChattingActivity extends FragmentActivity implements ChattingNewFragment.OnChattingAttachListener {

    private static final String TAG = "ECSDK_Demo.ChattingActivity";
    /**
     * Stays null until a lookup succeeds and builds the fragment, which is why dispatchKeyEvent
     * and isPeerChat() check it for null.
     */
    public ChattingNewFragment mChattingFragment;
    /**
     * Assigned in onCreate only after the login check passes, so it is still null when the
     * activity finishes early; onDestroy guards against that.
     */
    public BaseApplication baseApplication = null;
    /**
     * Static, so it is shared by every instance. onStart and onResume set it true, and onPause and
     * onStop set it false; with two instances it holds whichever change happened last.
     */
    public static Boolean BaseBooleanF = false;

    public static Boolean getBaseBooleanF() {
        return BaseBooleanF;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        LogUtil.d(TAG, "chatting ui dispatch key event :" + event);
        // The || short-circuits: if the fragment's onKeyDown returns true, the event is consumed
        // and super never sees it. Before the fragment exists, every event goes straight to super.
        return mChattingFragment != null && mChattingFragment.onKeyDown(event.getKeyCode(), event) || super.dispatchKeyEvent(event);
    }

    @Override
    protected void onStart() {
        super.onStart();
        FloatViewUtil.getInstance(this).ShowView();

        BaseBooleanF = true;
        // Opening the chat clears both the app's unread count and the launcher badge.
        App.setCount(0);
        BadgeUtil.resetBadgeCount(getApplicationContext());
    }

    @Override
    protected void onStop() {
        super.onStop();
        BaseBooleanF = false;
        // The floating view is hidden only when no foreground process carries this package.
        // Switching to another screen of the same app therefore leaves it visible.
        if (!isAppOnForeground()) {
            FloatViewUtil.getInstance(this).dismissView();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        BaseBooleanF = false;

    }

    @Override
    protected void onResume() {
        super.onResume();
        BaseBooleanF = true;
        CrashHandler.getInstance().setContext(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (baseApplication != null) {
            baseApplication.finishActivity(this);
        }
    }

    App app;
    Dialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Passing null instead of savedInstanceState keeps FragmentActivity from restoring saved
        // fragments. The chat fragment is added again only after a fresh server lookup.
        super.onCreate(null);
        app = App.getInstance();
        getWindow().setFormat(-2);
        // Not logged in: the activity finishes before registering with BaseApplication, so no
        // fragment or dialog is created.
        if (!app.isUserLogin()) {
            finish();
            return;
        }
        baseApplication = BaseApplication.getInstance();
        baseApplication.addActivity(this);
        // Requires the intent to carry extras; getExtras() returns null without them, and this
        // call would then throw.
        String userId = getIntent().getExtras().getString("userId");
        Log.e("now","userId1:"+userId);
        int TechId = getIntent().getIntExtra("TechId", 0);
        // flag 5 takes the lookup by customer and tech ids, passing the "CustomerId" extra as the
        // contact id; userId is not used on that path.
        if (getIntent().getExtras().getInt("flag", 0) == 5) {
            int CustomerId = getIntent().getIntExtra("CustomerId", 0);
            int TechType = getIntent().getIntExtra("TechType", 0);
            //通讯录中的单聊客服
            getInfoByOtherDoc(CustomerId, TechType, TechId);
        } else {
            boolean IsHospital = getIntent().getExtras().getBoolean("ishospital", false);
            // receivetype defaults to 1 and is only forwarded to the manager lookup.
            int RECEIVETYPE = getIntent().getIntExtra("receivetype", 1);
            //从项目中的单聊进入，一个为店长，其余为普通客服
            if (IsHospital) {
                getInfoByPresident(userId, RECEIVETYPE);
            } else {
                //普通客服
                getInfoBydoctorId(userId);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        LogUtil.d(TAG, "chatting ui on key down, " + keyCode + ", " + event);
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        LogUtil.d(TAG, "chatting ui on key up");
        return super.onKeyUp(keyCode, event);
    }

    public boolean isPeerChat() {
        // Returns false until the fragment exists, otherwise the fragment's own answer.
        return mChattingFragment != null ? mChattingFragment.isPeerChat() : false;
    }

    //是否是同一个账号
    public boolean isChatToSelf(String sessionId) {
        String userId = CCPAppManager.getUserId();
        // Compares case-insensitively with the current user id. A null sessionId gives false
        // rather than throwing.
        return sessionId != null && sessionId.equalsIgnoreCase(userId);
    }

    public boolean isPeerChat(String sessionId) {
        // True when the id begins with 'g' or 'G', because it is lowercased first. Unlike
        // isChatToSelf, a null sessionId throws here.
        return sessionId.toLowerCase().startsWith("g");
    }

    @Override
    public void onChattingAttach() {
        LogUtil.d(TAG, "onChattingAttach");
    }

    /**
     * 普通客服
     *
     * @param doctorid 客服账号
     */
    private void getInfoBydoctorId(final String doctorid) {
        // The dialog is created before the checks so that both early-failure branches can dismiss
        // it. On the request path it is dismissed in onFinish instead.
        loadingDialog = DialogUtil.loadingTitleDialog(this, "正在启动聊天界面...");
        if (!NetworkHelper.isNetworkAvailable(this)){
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            ToastUtil.show(getResources().getString(R.string.no_network));
            finish();
        } else if (StringUtil.isEmpty(doctorid)) {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            ToastUtil.show("联系人不存在,无法打开咨询界面");
            finish();
        } else {
            // The request is asynchronous and this method returns at once. The activity stays
            // without a content view until onData builds the fragment.
            ApiService.getInstance().service.GetChatUserDetail(HeaderUtil.getHeader(ChattingActivity.this, app.getLoginUser()), doctorid, new ApiResponHandler() {
                @Override
                public void onData(JSONObject response) throws JSONException {
                    JSONObject meta = response.getJSONObject("Meta");
                    String msg = meta.getString("Message");
                    int Status = meta.getInt("Status");
                    // Status 0 means success. Any other status finishes the activity and shows the
                    // server's Message text.
                    if (Status == 0) {
                        // The response can arrive after the activity started finishing, for
                        // example after back was pressed. Building the UI is skipped then.
                        if (!isFinishing()) {
                            JSONObject obj = response.getJSONObject("Response");
                            ConsultBean userConsultDetail = new Gson().fromJson(obj.toString(), ConsultBean.class);
                            String mRecipients = userConsultDetail.getVoipAccount();
                            // With no VoIP account there is nobody to send to, so the screen
                            // closes instead of opening an empty chat.
                            if (mRecipients == null) {
                                finish();
                                ToastUtil.showMessage("联系人账号不存在");
                            } else {
                                setContentView(R.layout.chattingui_activity_container);
                                mChattingFragment = new ChattingNewFragment();
                                // The fragment's arguments build on the launching intent's extras,
                                // so keys such as userId and flag reach the fragment next to the
                                // profile fields added below.
                                Bundle bundle = getIntent().getExtras();
                                bundle.putBoolean("from_chatting_activity", true);
                                bundle.putString("recipients", mRecipients);
                                bundle.putString("im_nickName", userConsultDetail.getNickName());//客户昵称
                                bundle.putString("im_remarks", userConsultDetail.getRemark());
                                bundle.putString("im_telephone", userConsultDetail.getTelephone());
                                bundle.putInt("im_sex", userConsultDetail.getSex());
                                bundle.putLong("im_birthday", userConsultDetail.getBirthday());
                                bundle.putString("im_pattdesc", userConsultDetail.getPattDesc());
                                bundle.putString("im_photopath", userConsultDetail.getPhotoPath());
                                bundle.putString("VoipAccount", userConsultDetail.getVoipAccount());
                                // doctorid must be a numeric string here: it passed the empty
                                // check, but a non-numeric value makes Integer.parseInt throw
                                // NumberFormatException.
                                bundle.putInt("doctorId", Integer.parseInt(doctorid));
                                bundle.putString("doctorName", userConsultDetail.getName());
                                bundle.putString("doctorPic", userConsultDetail.getPhotoPath());
                                bundle.putInt("im_patthelpflag", userConsultDetail.getPattHelpFlag());
                                bundle.putLong("ServTime", (long) userConsultDetail.getServTime());
                                mChattingFragment.setArguments(bundle);
                                // commitAllowingStateLoss is used because this callback may run
                                // after the activity saved its state, where commit() would throw
                                // IllegalStateException.
                                getSupportFragmentManager().beginTransaction().add(R.id.ccp_root_view, mChattingFragment).commitAllowingStateLoss();
                            }
                        }
                    } else {
                        finish();
                        ToastUtil.show(msg);
                    }
                }

                @Override
                public void onFailure(int statusCode) {
                    super.onFailure(statusCode);
                    // Failures only close the screen here; the loading dialog is dismissed in
                    // onFinish, not in this branch.
                    finish();
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }

                }
            });
        }
    }

    /**
     * 店长
     */
    private void getInfoByPresident(final String doctorid, int receivetype) {
        // Manager variant: it takes the same steps as getInfoBydoctorId but also sends receivetype
        // and passes fewer profile fields to the fragment.
        loadingDialog = DialogUtil.loadingTitleDialog(this, "正在启动聊天界面...");
        if (!NetworkHelper.isNetworkAvailable(this)){
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            ToastUtil.show(getResources().getString(R.string.no_network));
            finish();
        } else if (StringUtil.isEmpty(doctorid)) {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            ToastUtil.show("联系人不存在,无法打开咨询界面");
            finish();
        } else {
            // Calls GetManagerUserDetail with the header, the contact id and receivetype; the
            // response is read in the same Meta/Response shape as the other lookups.
            ApiService.getInstance().service.GetManagerUserDetail(HeaderUtil.getHeader(ChattingActivity.this, app.getLoginUser()), doctorid, receivetype, new ApiResponHandler() {
                @Override
                public void onData(JSONObject response) throws JSONException {
                    JSONObject meta = response.getJSONObject("Meta");
                    String msg = meta.getString("Message");
                    int Status = meta.getInt("Status");
                    if (Status == 0) {
                        //返回值
                        if (!isFinishing()) {
                            JSONObject obj = response.getJSONObject("Response");
                            ConsultBean userConsultDetail = new Gson().fromJson(obj.toString(), ConsultBean.class);
                            String mRecipients = userConsultDetail.getVoipAccount();
                            if (mRecipients == null) {
                                finish();
                                ToastUtil.showMessage("联系人账号不存在");
                            } else {
                                setContentView(R.layout.chattingui_activity_container);
                                mChattingFragment = new ChattingNewFragment();
                                Bundle bundle = getIntent().getExtras();
                                bundle.putBoolean("from_chatting_activity", true);
                                bundle.putString("recipients", mRecipients);
                                bundle.putString("VoipAccount", userConsultDetail.getVoipAccount());
                                bundle.putString("im_nickName", userConsultDetail.getNickName());//客户昵称
                                bundle.putString("im_remarks", userConsultDetail.getRemark());
                                // The same numeric-string requirement on doctorid as in
                                // getInfoBydoctorId applies here.
                                bundle.putInt("doctorId", Integer.parseInt(doctorid));
                                bundle.putString("doctorName", userConsultDetail.getName());
                                bundle.putString("doctorPic", userConsultDetail.getPhotoPath());
                                bundle.putLong("ServTime", (long) userConsultDetail.getServTime());
                                mChattingFragment.setArguments(bundle);
                                getSupportFragmentManager().beginTransaction().add(R.id.ccp_root_view, mChattingFragment).commitAllowingStateLoss();
                            }
                        }
                    } else {
                        finish();
                        ToastUtil.show(msg);
                    }
                }

                @Override
                public void onFailure(int statusCode) {
                    super.onFailure(statusCode);
                    finish();
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }

                }
            });
        }

    }

    /**
     * 通讯录中的单聊客服
     */
    private void getInfoByOtherDoc(final int doctorid, int TechCd, int TechId) {
        // Contact-list variant: the id is an int, and 0 counts as missing because it is the
        // getIntExtra default for "CustomerId".
        loadingDialog = DialogUtil.loadingTitleDialog(this, "正在启动聊天界面...");
        if (!NetworkHelper.isNetworkAvailable(this)) {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            ToastUtil.show(getResources().getString(R.string.no_network));
            finish();
        } else if (doctorid == 0) {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            ToastUtil.show("联系人不存在,无法打开咨询界面");
            finish();
        } else {
            // The arguments are, in order, the customer id, the "TechType" extra as TechCd, and
            // the "TechId" extra.
            ApiService.getInstance().service.GetChatUserDetailByTechIdAndCustomerId(HeaderUtil.getHeader(ChattingActivity.this, app.getLoginUser()), doctorid, TechCd, TechId, new ApiResponHandler() {
                @Override
                public void onData(JSONObject response) throws JSONException {
                    JSONObject meta = response.getJSONObject("Meta");
                    String msg = meta.getString("Message");
                    int Status = meta.getInt("Status");
                    if (Status == 0) {
                        //返回值
                        if (!isFinishing()) {
                        JSONObject obj = response.getJSONObject("Response");
                        ConsultBean userConsultDetail = new Gson().fromJson(obj.toString(), ConsultBean.class);
                        // This path reads the C-prefixed account and photo fields instead of
                        // VoipAccount, and passes no ServTime or telephone, sex or birthday
                        // fields.
                        String mRecipients = userConsultDetail.getCVoipAccount();
                        if (mRecipients == null) {
                            finish();
                            ToastUtil.showMessage("联系人账号不存在");
                        } else {
                            setContentView(R.layout.chattingui_activity_container);
                            mChattingFragment = new ChattingNewFragment();
                            Bundle bundle = getIntent().getExtras();
                            bundle.putBoolean("from_chatting_activity", true);
                            bundle.putString("recipients", mRecipients);
                            bundle.putString("VoipAccount", userConsultDetail.getCVoipAccount());
                            // doctorId here holds the customer id this method received, not a
                            // parsed string id.
                            bundle.putInt("doctorId", doctorid);
                            bundle.putString("im_nickName", userConsultDetail.getNickName());//客户昵称
                            bundle.putString("im_remarks", userConsultDetail.getRemark());

                            bundle.putString("doctorName", userConsultDetail.getName());
                            bundle.putString("doctorPic", userConsultDetail.getPhotoPath());
                            bundle.putString("userPic", userConsultDetail.getCPhotoPath());
                            mChattingFragment.setArguments(bundle);
                            getSupportFragmentManager().beginTransaction().add(R.id.ccp_root_view, mChattingFragment).commitAllowingStateLoss();
                        }
                        }
                    } else {
                        finish();
                        ToastUtil.show(msg);
                    }
                }

                @Override
                public void onFailure(int statusCode) {
                    super.onFailure(statusCode);
                    finish();
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }

                }
            });
        }
    }

    /**
     * Used by onStop to decide whether to hide the floating view.
     */
    public boolean isAppOnForeground() {
        // Returns a list of application processes that are running on the
        // device

        boolean isAppOnForeground = false;

        ActivityManager activityManager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = getApplicationContext().getPackageName();

        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        // When the system returns no process list, the app is treated as not in the foreground.
        if (appProcesses == null)
            return isAppOnForeground;

        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // Only a process named exactly as this package and marked IMPORTANCE_FOREGROUND
            // counts; the loop stops at the first match.
            if (appProcess.processName.equals(packageName) && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                isAppOnForeground = true;
                break;
            }
        }

        return isAppOnForeground;
    }
}
