/*
 * Form for creating a tech label, or renaming one when the argument addlabetype is 2, which also
 * preloads labID and labname. Both the title-bar action and the back button submit through
 * CreateTechLabel. Back submits only when the text has changed and is non-empty, and only after
 * the user confirms saving. On success the target fragment gets onActivityResult with request code
 * 1124, then the back stack is popped. A TextWatcher reverts any edit that adds emoji and shows a
 * length counter.
 */
package com.ixveria.smkf_tech.fragments.personCenter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.ixveria.smkf_tech.utils.KeyboardUtil;
import com.ixveria.smkf_tech.utils.NetworkUtil;
import com.ixveria.smkf_tech.utils.StringUtil;
import com.ixveria.smkf_tech.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class AddLabelManFragment extends BaseFragment implements View.OnClickListener {
    public static final String TAG = AddLabelManFragment.class.getSimpleName();
    @InjectView(R.id.title_back)
    private ImageView iv_back;
    @InjectView(R.id.label_titel_layou)
    private TextView label_titel_layou;
    @InjectView(R.id.title_text)
    private TextView title_text;
    @InjectView(R.id.add_labelm_edt)
    private EditText add_labelm_edt;
    @InjectView(R.id.add_labelm_text_num)
    private TextView add_labelm_text_num;
    private Activity activity;
    /**
     * 添加标签的方式 包括 新增和修改
     */
    private int addlabetype = 1;

    /**
     * 标签的名称
     */
    private String labname = "";

    /**
     * 标签ID
     */
    private int labID = 0;

    @Override
    protected int onViewRes(Bundle savedInstanceState) {
        return R.layout.add_label_man_fragment;
    }

    App app;

    @Override
    protected void onInitView(View view, Bundle savedInstanceState) {
        super.onInitView(view, savedInstanceState);
        activity = getActivity();
        app = (App) activity.getApplication();
        iv_back.setOnClickListener(this);
        label_titel_layou.setOnClickListener(this);
        title_text.setText("添加标签");
        Bundle bundle = getArguments();
        if (bundle != null) {
            addlabetype = bundle.getInt("addlabetype", 1);
            if (addlabetype == 2) {
                //表示是修改标签
                title_text.setText("修改标签");
                labID = bundle.getInt("labID", 0);
                labname = bundle.getString("labname");
            }
        }
        // The watcher is attached before the preloaded name is set, so the counter reflects that
        // name at once.
        add_labelm_edt.addTextChangedListener(new EditChangedListener());
        add_labelm_edt.setText(labname);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Leaves directly when the text equals the original name or is empty; otherwise it
            // offers to save first.
            case R.id.title_back: {
                String nam = add_labelm_edt.getText().toString();
                if (nam.equals(labname)) {
                    getActivity().getSupportFragmentManager().popBackStack();
                } else {
                    if (StringUtil.isEmpty(nam)) {
                        getActivity().getSupportFragmentManager().popBackStack();
                    } else {
                        serverSer();

                    }
                }
            }
            break;
            case R.id.label_titel_layou: {
                // labname is overwritten with the edited text, because CreateTechLabel sends this
                // field as the name.
                labname = add_labelm_edt.getText().toString();
                if (StringUtil.isEmpty(labname)) {
                    ToastUtil.show("请输入标签");
                    return;
                } else {
                    CreateTechLabel();
                }
            }
            break;
        }
    }

    Dialog dialog1;

    /**
     * Choosing not to save pops the fragment; choosing save submits the current text.
     */
    private void serverSer() {
        dialog1 = new Dialog(getActivity(), R.style.NormalDialog2);
        View dialog = DialogUtil.showDialog(getActivity(), R.layout.delete_dialog, dialog1);
        TextView title = (TextView) dialog.findViewById(R.id.dialog_title);
        TextView dialog_ok = (TextView) dialog.findViewById(R.id.ok);
        dialog_ok.setText("保存");
        TextView dialog_cancle = (TextView) dialog.findViewById(R.id.cancel);
        dialog_cancle.setText("不保存");
        title.setText("是否保存?");

        dialog_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog1.dismiss();
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });

        dialog_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog1.dismiss();
                labname = add_labelm_edt.getText().toString();
                CreateTechLabel();

            }
        });
    }


    /**
     * With no network the loading dialog is hidden and nothing else happens. Status 0 is success;
     * any other status shows the server message, and status 100 also goes to the login screen.
     */
    public void CreateTechLabel() {
        showLoadingDialog(activity);
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            hidenLoadingDialog();
        } else {
            ApiService.getInstance();
            ApiService.service.CreateTechLabel(HeaderUtil.getHeader(activity, app.getLoginUser()),
                    labID, labname, new ApiResponHandler() {
                        @Override
                        public void onData(JSONObject response) throws JSONException {
                            hidenLoadingDialog();
                            JSONObject meta = response.getJSONObject("Meta");
                            String msg = meta.getString("Message");
                            int status = meta.getInt("Status");
                            if (status == 0) {
                                Intent intent = new Intent();
                                // Requires a target fragment set by the caller, since
                                // getTargetFragment() is dereferenced directly.
                                getTargetFragment().onActivityResult(1124, Activity.RESULT_OK, intent);//通知目标fragment 刷新数据
                                getActivity().getSupportFragmentManager().popBackStack();
                            } else {
                                ToastUtils.showWarmBottomToast(getActivity(), msg, 150);
                                if (status == 100) {
                                    goLoginActivity(activity, 2);
                                }
                            }
                        }

                        @Override
                        public void onFinish() {
                            super.onFinish();
                            // hidenLoadingDialog may already have run in onData; its null check
                            // makes the second call do nothing.
                            hidenLoadingDialog();
                        }
                    });
        }
    }

    private Dialog mDialog = null;

    private void showLoadingDialog(Context context) {
        mDialog = DialogUtil.loadingDialog(context);
        mDialog.show();
    }

    /**
     * Clears mDialog only when the dialog was still showing.
     */
    private void hidenLoadingDialog() {
        if (mDialog != null) {
            if (mDialog.isShowing()) {
                mDialog.dismiss();
                mDialog = null;
            }
        }
    }

    /**
     * 编辑框字数和表情的监听
     */
    private class EditChangedListener implements TextWatcher {
        private CharSequence temp;
        private int editStart;
        private int editEnd;
        private final int charMaxNum = 10;
        String aftS;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
            // aftS holds the last text without emoji, captured before each change, so it can be
            // restored.
            temp = s;
            if (!StringUtil.containsEmoji(s.toString())) {
                aftS = s.toString();
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String string = s.toString();
            // If the new text contains emoji it is replaced by aftS, with the cursor at the end.
            // The nested setText re-enters the watcher with emoji-free text, so no loop occurs.
            // For example, "ab" plus an emoji reverts to "ab".
            if (StringUtil.containsEmoji(string)) {
                if (!aftS.equals(string)) {
                    string = aftS;
                    add_labelm_edt.setText(string);
                    add_labelm_edt.setSelection(string.length());
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The counter is skipped while emoji are present. "abc" shows "3/7"; length counts
            // UTF-16 units.
            if (!StringUtil.containsEmoji(s.toString())) {
                if (StringUtil.isEmpty(s.toString())) {
                    add_labelm_text_num.setText("0/" + 7);
                } else {
                    add_labelm_text_num.setText(s.toString().length() + "/" + 7);
                }

            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Hides the soft keyboard when the fragment is destroyed.
        KeyboardUtil.hintKbTwo(activity);
    }
}
