/*
 * Walks the user through a three-step form for booking a live broadcast and submits it to the
 * server. All three steps edit one LiveRadioBean draft, which is kept as Gson JSON through SpfUtil
 * under "reservation_write" plus the login user's id. selPage shows the child fragment for each
 * step and hands it the bean, and the next button advances only after that child's isClick passes.
 * Step one also asks the server whether the chosen times clash. On submit, BrocCd 2 first creates
 * an IM group, whose id is sent with the application.
 */
package com.ixveria.smkf_tech.fragments.vedios;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.ixveria.smkf_tech.App;
import com.ixveria.smkf_tech.R;
import com.ixveria.smkf_tech.activities.VedioLaunchActivity;
import com.ixveria.smkf_tech.annotation.InjectView;
import com.ixveria.smkf_tech.api.ApiResponHandler;
import com.ixveria.smkf_tech.api.ApiService;
import com.ixveria.smkf_tech.base.BaseFragment;
import com.ixveria.smkf_tech.beans.LiveRadioBean;
import com.ixveria.smkf_tech.ronglianyun.manager.CCPAppManager;
import com.ixveria.smkf_tech.ronglianyun.manager.GroupSqlManager;
import com.ixveria.smkf_tech.ronglianyun.utils.ToastUtil;
import com.ixveria.smkf_tech.ronglianyun.view.SDKCoreHelper;
import com.ixveria.smkf_tech.utils.DialogOnClickListenter;
import com.ixveria.smkf_tech.utils.DialogUtil;
import com.ixveria.smkf_tech.utils.HeaderUtil;
import com.ixveria.smkf_tech.utils.KeyboardUtil;
import com.ixveria.smkf_tech.utils.SpfUtil;
import com.ixveria.smkf_tech.utils.ToastUtils;
import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECGroupManager;
import com.yuntongxun.ecsdk.im.ECGroup;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 预约填写fragment
 */

public class ReservationWriteFragment extends BaseFragment implements View.OnClickListener,ECGroupManager.OnCreateGroupListener {
    @InjectView(R.id.back)
    private ImageView back;
    @InjectView(R.id.last)
    private Button last;
    @InjectView(R.id.next)
    private Button next;
    @InjectView(R.id.line)
    private View line;
    @InjectView(R.id.listbar_icon)
    private ImageView listbar_icon;
    @InjectView(R.id.user_icon)
    private ImageView user_icon;
    @InjectView(R.id.book_icon)
    private ImageView book_icon;
    @InjectView(R.id.other)
    private ImageView other;
    /**
     * Created on first use and kept, so moving back and forth between steps reuses the same child
     * instances.
     */
    private ReservationWriteFristFragment fristFragment;
    private ReservationWriteSecondFragment secondFragment;
    private ReservationWriteThreeFragment threeFragment;

    /**
     * Current step, one of Frist, Second or Three; onClick branches on it to decide what next and
     * last do.
     */
    private int position;
    private LiveRadioBean bean;
    /**
     * Reassigned before each network step and dismissed in the API callbacks, or in
     * onCreateGroupComplete when group creation fails.
     */
    Dialog loadingDialog;
    public static final int Frist = 0;
    public static final int Second = 1;
    public static final int Three = 2;
    /**
     * Read from the host intent. On success, nonzero means setResult(1) and finish; 0 means
     * opening VedioLaunchActivity.
     */
    private int type = 0;

    /**
     * Stamped onto every newly created draft.
     */
    public static final int CterCd = 2;//直播类型，预约直播

    @Override
    protected int onViewRes(Bundle savedInstanceState) {
        return R.layout.fragment_reservation_write;
    }

    @Override
    protected void onArguments(Bundle savedInstanceState) {
        super.onArguments(savedInstanceState);
        // Reads the host activity's intent, so this needs the fragment to be attached when
        // onArguments runs.
        type = getActivity().getIntent().getIntExtra("type",0);
    }

    @Override
    protected void onFragmentCreated(Bundle savedInstanceState) {
        super.onFragmentCreated(savedInstanceState);
        initView();
        initData();
    }

    private void initView() {
        last.setOnClickListener(this);
        next.setOnClickListener(this);
        back.setOnClickListener(this);
        other.setOnClickListener(this);
    }

    private void initData() {
        // fromJson returning null means there is no usable saved draft for this user, so a new one
        // is built below.
        bean = new Gson().fromJson(SpfUtil.getInstance(getActivity()).get("reservation_write" + App.getInstance().getLoginUser().getId(),""),LiveRadioBean.class);
        if (bean == null) {
            bean = new LiveRadioBean();
            bean.CterCd = CterCd;
            // Stores the new draft right away, so ShowStorageDialog's comparison finds it
            // unchanged and backing out without edits finishes with no save prompt.
            SpfUtil.getInstance(getActivity()).put("reservation_write" + App.getInstance().getLoginUser().getId(), new Gson().toJson(bean));
            // Both a restored and a fresh draft start at step one.
            selPage(Frist);
        } else {
            selPage(Frist);
        }
    }

    /**
     * 切换页面
     */
    private void selPage(int position) {
        // Stored before any widget changes, so the next click is dispatched against the step now
        // on screen.
        this.position = position;
        if (position == Frist) {
            listbar_icon.setImageResource(R.drawable.reservation_listbar);
            user_icon.setImageResource(R.drawable.reservation_usericon);
            // Step one has no previous step, so the last button and its divider are hidden.
            last.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
            next.setText("下一步");
            // The same bean is passed through setBean every time a step is shown, so each child
            // works on the current draft.
            if (fristFragment == null) {
                fristFragment = new ReservationWriteFristFragment();
            }
            fristFragment.setBean(bean);
            replaceFragment(fristFragment);
        } else if (position == Second) {
            listbar_icon.setImageResource(R.drawable.reservation_listbar_hl);
            user_icon.setImageResource(R.drawable.reservation_usericon);
            last.setVisibility(View.VISIBLE);
            line.setVisibility(View.VISIBLE);
            next.setText("下一步");
            if (secondFragment == null) {
                secondFragment = new ReservationWriteSecondFragment();
            }
            secondFragment.setBean(bean);
            replaceFragment(secondFragment);
        } else if (position == Three) {
            listbar_icon.setImageResource(R.drawable.reservation_listbar_hl);
            user_icon.setImageResource(R.drawable.reservation_usericon_nl);
            last.setVisibility(View.VISIBLE);
            line.setVisibility(View.VISIBLE);
            // The final step relabels next as the submit button; onClick sends the data when
            // position is Three.
            next.setText("提交");
            if (threeFragment == null) {
                threeFragment = new ReservationWriteThreeFragment();
            }
            threeFragment.setBean(bean);
            replaceFragment(threeFragment);
        }
    }

    public void replaceFragment(Fragment fm) {
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        // All four animation ids are 0, so the step swap happens without a transition.
        ft.setCustomAnimations(0, 0, 0, 0);
        // Each step change pushes a new entry on the child back stack in the fragment_layout
        // container.
        ft.replace(R.id.fragment_layout, fm).addToBackStack(null).commit();
    }

    @Override
    public void onClick(View v) {
        // Ignores rapid repeat taps, so, for example, submit cannot start two group creations or
        // two applications.
        if (!KeyboardUtil.isFastDoubleClick()) {
            switch (v.getId()) {
                case R.id.next:
                    // Step one never moves on by itself; only a Status 0 from the conflict check
                    // calls selPage(Second).
                    if (position == Frist) {
                        if (fristFragment.isClick()) {
                            GetLiveRadioApplyTimeIsConflict();
                        }
                    } else if (position == Second) {
                        if (secondFragment.isClick()) {
                            selPage(Three);
                        }
                    } else if (position == Three) {
                        if (threeFragment.isClick()) {
                            // Shown before either async path. AddLiveRadioApply's callbacks
                            // dismiss it, or onCreateGroupComplete does if the group fails.
                            loadingDialog = DialogUtil.loadingDialog(getActivity());
                            // For BrocCd 2 the group is created first, and onCreateGroupComplete
                            // then calls AddLiveRadioApply with the new group id in the bean.
                            if(bean.BrocCd == 2){
                                SDKCoreHelper.getECGroupManager().createGroup(getDisGroup(), this);
                            }else {
                                AddLiveRadioApply();
                            }
                        }
                    }
                    break;
                case R.id.back:
                    ShowStorageDialog();
                    break;
                case R.id.other:
                    // Uses the same four-string layout as the other showNormalDialog calls here,
                    // with the customer service number in the message.
                    String[] clear = {"", "联系客服" + getActivity().getResources().getString(R.string.customer_service_phone), "取消", "拨打"};
                    DialogUtil.showNormalDialog(getActivity(), clear, new DialogOnClickListenter() {
                        @Override
                        public void cancle(Dialog dialog) {
                        }

                        @Override
                        public void sure(Dialog dialog) {
                            // ACTION_CALL dials straight away, not through the dialer, so the app
                            // needs the CALL_PHONE permission.
                            Intent intentPhone = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + getActivity().getResources().getString(R.string.customer_service_phone)));
                            startActivity(intentPhone);
                        }
                    });
                    break;
                case R.id.last:
                    // Last is only visible on steps two and three, so any position other than
                    // Second is step three and goes back to Second.
                    if (position == Second) {
                        selPage(Frist);
                    } else {
                        selPage(Second);
                    }
                    break;
            }
        }
    }

    /**
     * 检查提交时间是否冲突
     */
    private void GetLiveRadioApplyTimeIsConflict(){
        loadingDialog = DialogUtil.loadingDialog(getActivity());
        ApiService.getInstance();
        // Sends only the draft's BeginTime and EndTime with the login header; the reply's Meta
        // object decides what happens next.
        ApiService.service.GetLiveRadioApplyTimeIsConflict(HeaderUtil.getHeader(getActivity(),App.getInstance().getLoginUser()),bean.BeginTime,bean.EndTime,new ApiResponHandler() {
            @Override
            public void onData(JSONObject response) throws JSONException {
                JSONObject meta = response.getJSONObject("Meta");
                int status = meta.getInt("Status");
                String message = meta.getString("Message");
                // Status 0 moves to step two; any other status shows the server's Message and the
                // user stays on step one.
                if(status == 0){
                    selPage(Second);
                }else{
                    ToastUtil.show(message);
                }
            }

            @Override
            public void onFailure(int statusCode) {
                super.onFailure(statusCode);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // onFinish dismisses the loading dialog whatever the outcome, so it is not left
                // showing after a failure.
                if(loadingDialog != null){
                    loadingDialog.dismiss();
                }
            }
        });
    }

    /**
     * 提交预订数据
     */
    private void AddLiveRadioApply(){
        // When FeeFlag is 0 the price is zeroed before sending, so the price submitted agrees with
        // the free flag.
        if(bean.FeeFlag == 0){
            bean.CourPrice = 0.0;
        }
        ApiService.getInstance();
        ApiService.service.AddLiveRadioApply(HeaderUtil.getHeader(getActivity(),App.getInstance().getLoginUser())
                ,bean.Id
                ,bean.CterCd
                ,bean.BeginTime
                ,bean.EndTime
                ,bean.CloseTime
                ,bean.Title
                ,bean.CoutDesc
                ,bean.Exp
                ,bean.FeeFlag
                ,bean.CourPrice
                ,bean.PeopRangeId
                ,bean.FeeAmt
                ,bean.StartFlag
                ,bean.BrocCd
                ,bean.VoipGroupName
                ,new ApiResponHandler() {
            @Override
            public void onData(JSONObject response) throws JSONException {
                JSONObject meta = response.getJSONObject("Meta");
                int status = meta.getInt("Status");
                String message = meta.getString("Message");
                // Dismissed here, ahead of onFinish, so the loading dialog is gone before the
                // success dialog or toast appears.
                if(loadingDialog != null){
                    loadingDialog.dismiss();
                }
                if(status == 0){
                    // Overwrites the saved draft with an empty string, so the next initData finds
                    // no draft and starts a fresh one.
                    SpfUtil.getInstance(getActivity()).put("reservation_write" + App.getInstance().getLoginUser().getId(),"");
                    ShowSuccessDialog();
                }else{
                    ToastUtils.showToastShort(getActivity(),message);
                }
            }

            @Override
            public void onFailure(int statusCode) {
                super.onFailure(statusCode);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                if(loadingDialog != null){
                    loadingDialog.dismiss();
                }
            }
        });
    }

    /**
     * 提交成功
     */
    private void ShowSuccessDialog() {
        DialogUtil.showNormalDialog(getActivity(), new String[]{"提交成功！平台会在1个", "工作日内审核并通知您！", "", "我知道了"}, new DialogOnClickListenter() {
            @Override
            public void cancle(Dialog dialog) {
            }

            @Override
            public void sure(Dialog dialog) {
                dialog.dismiss();
                // A nonzero type returns result 1 to the caller. Otherwise VedioLaunchActivity is
                // opened with SELPOSITION 2. This activity finishes in both cases.
                if(type != 0) {
                    getActivity().setResult(1);
                }else{
                    startActivity(new Intent(getActivity(), VedioLaunchActivity.class).putExtra("SELPOSITION",2));
                }
                getActivity().finish();
            }
        },false);
    }

    /**
     * 是否保存提示
     */
    private void ShowStorageDialog() {
        // Compares the stored JSON with the current bean serialized the same way. A match means no
        // unsaved edits, so the activity finishes with no prompt.
        if(SpfUtil.getInstance(getActivity()).get("reservation_write" + App.getInstance().getLoginUser().getId(),"").equals(new Gson().toJson(bean))){
            getActivity().finish();
        }else {
            DialogUtil.showNormalDialog(getActivity(), new String[]{"", "是否保存本次编辑", "不保存", "保存"}, new DialogOnClickListenter() {
                @Override
                public void cancle(Dialog dialog) {
                    // Choosing not to save finishes without writing, so any earlier stored copy
                    // stays as it was.
                    dialog.dismiss();
                    getActivity().finish();
                }

                @Override
                public void sure(Dialog dialog) {
                    StorageBean();
                    dialog.dismiss();
                    getActivity().finish();
                }
            });
        }
    }

    /**
     * 把信息存储在本地
     */
    private void StorageBean(){
        // Replaces the user's stored draft with the current bean, which initData restores next
        // time.
        SpfUtil.getInstance(getActivity()).put("reservation_write" + App.getInstance().getLoginUser().getId(),new Gson().toJson(bean));
    }

    /**
     * 判断返回
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Fragment has no key callback of its own, so this runs only if the host forwards key
        // events. It returns true to consume back after showing the save prompt.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ShowStorageDialog();
            return true;
        }
        return false;
    }

    //创建群组
    private ECGroup getDisGroup() {
        // The group takes the booking Title as its name and the current IM client user as owner,
        // as a senior group that members can join without approval.
        ECGroup group = new ECGroup();
        group.setName(bean.Title);
        group.setDeclare("");
        //设置为高级群
        group.setScope(ECGroup.Scope.NORMAL_SENIOR);
        //设置群的权限
        group.setPermission(ECGroup.Permission.AUTO_JOIN);
        group.setOwner(CCPAppManager.getClientUser().getUserId());
        group.setProvince("");
        group.setCity("");
        group.setIsDiscuss(false);
        group.setIsNotice(false);
        return group;
    }

    @Override
    public void onCreateGroupComplete(ECError ecError, ECGroup ecGroup) {
        // Error code 200 counts as success. The group id goes into VoipGroupName before
        // AddLiveRadioApply, so it is included in the submitted fields, and the group is also
        // recorded through GroupSqlManager.
        if (ecError.errorCode == 200) {
            bean.VoipGroupName = ecGroup.getGroupId();
            GroupSqlManager.insertGroup(ecGroup, true, false);
            AddLiveRadioApply();
        } else {
            ToastUtil.showMessage("创建失败[" + ecError.errorCode + "]");
            // On failure no API call follows to close the loading dialog, so it is dismissed here.
            if(loadingDialog != null){
                loadingDialog.dismiss();
            }
            Log.e("ECSDK_Demo", "create group fail , errorCode=" + ecError.errorCode);
        }
    }
}
