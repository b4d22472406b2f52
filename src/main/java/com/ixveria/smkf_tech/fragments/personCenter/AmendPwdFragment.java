/*
 * Password change form. It checks the old and then the new password for presence and a length of 6
 * to 20 characters, and the first failed check shows a toast. It then MD5-hashes both and posts
 * them with the login header. On success it shows a confirmation and finishes the activity;
 * otherwise it shows the server message.
 */
package com.ixveria.smkf_tech.fragments.personCenter;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.ixveria.smkf_tech.App;
import com.ixveria.smkf_tech.R;
import com.ixveria.smkf_tech.annotation.InjectView;
import com.ixveria.smkf_tech.api.ApiResponHandler;
import com.ixveria.smkf_tech.api.ApiService;
import com.ixveria.smkf_tech.base.BaseFragment;
import com.ixveria.smkf_tech.utils.DialogUtil;
import com.ixveria.smkf_tech.utils.HeaderUtil;
import com.ixveria.smkf_tech.utils.Md5Util;
import com.ixveria.smkf_tech.utils.NetworkUtil;
import com.ixveria.smkf_tech.utils.ToastUtils;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class AmendPwdFragment extends BaseFragment implements View.OnClickListener {
    Activity activity;
    App app;
    @InjectView(R.id.amend_pwd)
    private EditText amend_pwd;//旧密码
    @InjectView(R.id.amend_new_pwd)
    private EditText amend_new_pwd;//新密码
    @InjectView(R.id.amend_button)
    private LinearLayout amend_button;
    /**
     * Shared between postAmendPwd and its response callbacks so that each path can dismiss it.
     */
    Dialog loadingDialog;


    @Override
    protected int onViewRes(Bundle savedInstanceState) {
        return R.layout.amend_pwd_fragment;
    }

    @Override
    protected void onInitView(View view, Bundle savedInstanceState) {
        super.onInitView(view, savedInstanceState);
        activity = getActivity();
        app = (App) activity.getApplication();
        amend_button.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.amend_button:
                // length() counts characters in the field, so a 5-character old password shows the
                // range warning and no request is made.
                if (amend_pwd.length() == 0) {
                    ToastUtils.showWarmBottomToast(activity, "旧密码不能为空", 0, 150);
                } else if (amend_pwd.length() < 6 || amend_pwd.length() > 20) {
                    ToastUtils.showWarmBottomToast(activity, "请输入6-20位的旧密码", 0, 150);
                } else {
                    if (amend_new_pwd.length() == 0) {
                        ToastUtils.showWarmBottomToast(activity, "新密码不能为空", 0, 150);
                    } else if (amend_new_pwd.length() < 6 || amend_new_pwd.length() > 20) {
                        ToastUtils.showWarmBottomToast(activity, "请输入6-20位的新密码", 0, 150);
                    } else {
                        // Only the MD5 hashes leave the device, never the plain text.
                        String md5Password = Md5Util.md5(amend_pwd.getText().toString());
                        String md5newPassword = Md5Util.md5(amend_new_pwd.getText().toString());
                        postAmendPwd(md5Password, md5newPassword);
                    }
                }
                break;
        }
    }

    /*效验-密码修改*/
    public void postAmendPwd(final String pwd, String newpwd) {
        // The dialog is created before the network check so both branches can dismiss it.
        loadingDialog = DialogUtil.loadingDialog(getActivity());
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            ToastUtils.showWarmBottomToast(getActivity(),
                    getActivity().getResources().getString(R.string.network_status_no_network_error), 150);
        } else {
            ApiService.getInstance();
            ApiService.service.postAmendPwd(HeaderUtil.getHeader(activity, app.getLoginUser()), pwd, newpwd, new ApiResponHandler() {
                @Override

                public void onData(JSONObject response) throws JSONException {
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    JSONObject meta = response.getJSONObject("Meta");
                    String msg = meta.getString("Message");
                    int status = meta.getInt("Status");
                    // Status 0 means success and finishes the whole activity, not just this
                    // fragment.
                    if (status == 0) {
                        ToastUtils.showWarmBottomToast(getActivity(), "修改成功", 150);
                        activity.finish();
                    } else {
                        ToastUtils.showWarmBottomToast(getActivity(), msg, 150);
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                }
            });
        }
    }
}
