/*
 * Lets the user edit a group's name, with a character counter and a "完成" button in the top bar.
 * The starting name and group id come from the hosting activity's intent extras "name" and "id".
 * Pressing the button with a non-empty trimmed name has two outcomes. An id of 0 returns the name
 * to the caller at once. Any other id first sends it to the server through GroupChatSetName and
 * returns it only when the server reports success. Both routes finish the activity with result
 * code 1 and the new name in the "name" extra.
 */
package com.ixveria.smkf_tech.fragments.group;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixveria.smkf_tech.App;
import com.ixveria.smkf_tech.R;
import com.ixveria.smkf_tech.annotation.InjectView;
import com.ixveria.smkf_tech.api.ApiResponHandler;
import com.ixveria.smkf_tech.api.ApiService;
import com.ixveria.smkf_tech.base.BaseFragment;
import com.ixveria.smkf_tech.ronglianyun.utils.ToastUtil;
import com.ixveria.smkf_tech.utils.DialogUtil;
import com.ixveria.smkf_tech.utils.HeaderUtil;
import com.ixveria.smkf_tech.views.FragmentTopBar;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupNameFragment extends BaseFragment {
    public static final String TAG = GroupNameFragment.class.getSimpleName();
    Activity activity;
    /**
     * Defaults to 0 when the intent has no "id" extra, which sends the click handler down the
     * return-without-request route.
     */
    private int GroupId;
    private String GroupName;
    App app;
    Dialog loadingDialog;
    @InjectView(R.id.title_bar)
    private FragmentTopBar title_bar;
    @InjectView(R.id.et_name)
    private EditText et_name;
    @InjectView(R.id.et_number)
    private TextView et_number;

    @Override
    protected int onViewRes(Bundle savedInstanceState) {
        return R.layout.fragment_group_name;
    }

    @Override
    protected void onFragmentCreated(Bundle savedInstanceState) {
        super.onFragmentCreated(savedInstanceState);
        initView();
        initData();
    }

    @Override
    protected void onArguments(Bundle savedInstanceState) {
        super.onArguments(savedInstanceState);
        activity = getActivity();
        // activity and app are stored here because the network callback and header building in
        // GroupChatSetName use them.
        app = (App) activity.getApplication();
        GroupName = getActivity().getIntent().getStringExtra("name");
        GroupId = getActivity().getIntent().getIntExtra("id", 0);
    }

    private void initView() {
        title_bar.setOtherListener(new FragmentTopBar.OtherListener() {
            @Override
            public void onOtherClick(View v) {
                // The trimmed text overwrites GroupName, so a name such as "  ab " is saved and
                // sent as "ab". A blank or whitespace-only entry makes the click do nothing.
                GroupName = et_name.getText().toString().trim();
                if (!TextUtils.isEmpty(GroupName)) {
                    if (GroupId == 0) {
                        Intent intent = new Intent();
                        intent.putExtra("name", et_name.getText().toString().trim());
                        // Result code 1 with the "name" extra is the same contract the
                        // server-success route uses.
                        getActivity().setResult(1, intent);
                        getActivity().finish();
                    } else {
                        GroupChatSetName();
                    }
                }
            }
        });
        et_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty field gets one top-bar text color, and any text at all gets the other.
                // The counter uses the untrimmed length, so typing "abc" shows "3/12".
                if (s.length() == 0) {
                    title_bar.setOtherTextColor(0xffa3ceff);
                } else {
                    title_bar.setOtherTextColor(0xffffffff);
                }
                et_number.setText(s.length() + "/12");
            }
        });
    }

    private void initData() {
        title_bar.setOther("完成");
        // The empty-state color is set first. Because initView has already attached the watcher,
        // the setText below fires afterTextChanged, which sets the color and counter to match the
        // prefilled name.
        title_bar.setOtherTextColor(0xffa3ceff);
        et_name.setText(GroupName);
    }

    private void GroupChatSetName() {
        // The dialog is kept in a field so both response branches can dismiss it.
        loadingDialog = DialogUtil.loadingDialog(getActivity());
        // The request carries the login header built from the current user, the group id and the
        // trimmed new name.
        ApiService.getInstance().service.GroupChatSetName(HeaderUtil.getHeader(activity, app.getLoginUser()),
                GroupId, GroupName,
                new ApiResponHandler() {
                    @Override
                    public void onData(JSONObject object) throws JSONException {
                        // The response must contain a Meta object with Message and Status; a
                        // missing key throws JSONException out of onData. Status 0 counts as
                        // success.
                        JSONObject meta = object.getJSONObject("Meta");
                        String message = meta.getString("Message");
                        int status = meta.getInt("Status");
                        if (status == 0) {
                            if (loadingDialog != null) {
                                loadingDialog.dismiss();
                            }
                            // On success the caller gets the same result as the local route, plus
                            // a "修改成功" toast.
                            Intent intent = new Intent();
                            intent.putExtra("name", GroupName);
                            activity.setResult(1, intent);
                            ToastUtil.show("修改成功");
                            activity.finish();
                        } else {
                            if (loadingDialog != null) {
                                loadingDialog.dismiss();
                            }
                            // On failure the server's message is shown and the screen stays open
                            // so the user can retry.
                            ToastUtil.show(message);
                        }
                    }
                });
    }
}
