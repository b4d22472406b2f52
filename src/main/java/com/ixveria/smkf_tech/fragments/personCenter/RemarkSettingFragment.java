/*
 * Lets the user edit a patient's remark and case description and shows up to three of the
 * patient's labels. Label editing is handed to RemarkLabelSettingFragment, which reports back
 * through onActivityResult under request code PATIENMAN. onInitView fills the screen from the
 * arguments. The back arrow and onDownK go through serverSer, which either leaves at once or asks
 * whether to save. The confirm button either leaves or calls UpdateUserRemark, which posts both
 * texts to ApiService and, on success, sends RESULT_OK to the target fragment and pops the back
 * stack. While started, the instance is registered in a static slot on PatientManageActivity.
 */
package com.ixveria.smkf_tech.fragments.personCenter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixveria.smkf_tech.App;
import com.ixveria.smkf_tech.R;
import com.ixveria.smkf_tech.activities.PatientManageActivity;
import com.ixveria.smkf_tech.annotation.InjectView;
import com.ixveria.smkf_tech.api.ApiResponHandler;
import com.ixveria.smkf_tech.api.ApiService;
import com.ixveria.smkf_tech.base.BaseFragment;
import com.ixveria.smkf_tech.beans.LabelListBean;
import com.ixveria.smkf_tech.beans.PatientManListBean;
import com.ixveria.smkf_tech.ronglianyun.utils.ToastUtil;
import com.ixveria.smkf_tech.utils.DialogUtil;
import com.ixveria.smkf_tech.utils.HeaderUtil;
import com.ixveria.smkf_tech.utils.KeyboardUtil;
import com.ixveria.smkf_tech.utils.NetworkUtil;
import com.ixveria.smkf_tech.utils.StringUtil;
import com.ixveria.smkf_tech.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/*设置备注*/
public class RemarkSettingFragment extends BaseFragment implements View.OnClickListener {
    public static final String TAG = RemarkSettingFragment.class.getSimpleName();
    /**
     * Request code used both when opening the label screen and when reporting a result to this
     * fragment's own target fragment.
     */
    public static final int PATIENMAN = 2148;
    /**
     * Read from the "CustId" argument and passed to Integer.valueOf when opening the label screen
     * and when saving, so it must hold a decimal integer.
     */
    private String CustId = "";
    /**
     * Initial remark text for the editor, taken from the "remarkStirng" argument; change checks
     * compare against manListBean.getRemark() instead.
     */
    private String sickRemark = "";
    //返回
    @InjectView(R.id.title_back)
    private ImageView iv_back;
    //备注
    @InjectView(R.id.remark_text_editText)
    private EditText remark_text_editText;
    //设置标签
    @InjectView(R.id.label_setting_layou)
    private LinearLayout label_setting_layou;
    //是否显示标签
    @InjectView(R.id.item_text_label)
    private TextView item_text_label;
    //标签布局
    @InjectView(R.id.item_label_foru_lay)
    private LinearLayout item_label_foru_lay;
    //第一个标签
    @InjectView(R.id.item_label_one_lay)
    private LinearLayout item_label_one_lay;
    //第二个标签
    @InjectView(R.id.item_label_two_lay)
    private LinearLayout item_label_two_lay;
    //第三个标签
    @InjectView(R.id.item_label_three_lay)
    private LinearLayout item_label_three_lay;
    //标签文字
    @InjectView(R.id.patien_item_label_one)
    private TextView patien_item_label_one;
    @InjectView(R.id.patien_item_label_two)
    private TextView patien_item_label_two;
    @InjectView(R.id.patien_item_label_three)
    private TextView patien_item_label_three;
    //确定
    @InjectView(R.id.title_ok_re)
    private TextView title_ok_re;
    @InjectView(R.id.etdescribe)
    private EditText etdescribe;
    @InjectView(R.id.textremarknum)
    private TextView textremarknum;
    @InjectView(R.id.textdescribenum)
    private TextView textdescribenum;
    //病例描述
    private String PattDesc;
    /**
     * Overwritten by serverSer with the current editor text, so the save dialog's listener sends
     * what was on screen.
     */
    private String Remark;
    //Activity
    private Activity activity;
    App app;
    PatientManListBean manListBean;
    Dialog loadingDialog;
    Dialog dialog1;
    /**
     * Labels currently shown; replaced first by the bean's list and later by the list the label
     * screen returns.
     */
    private List<LabelListBean> PattLabelList = new ArrayList<>();
    /**
     * Becomes true once the label screen returns RESULT_OK; after that, leaving without text edits
     * still sends RESULT_OK to the target fragment so it can pick up the new labels.
     */
    private boolean laintli= false;
    @Override
    protected int onViewRes(Bundle savedInstanceState) {
        return R.layout.remark_setting_fragment;
    }

    @Override
    protected void onInitView(final View view, Bundle savedInstanceState) {
        super.onInitView(view, savedInstanceState);
        activity = getActivity();
        app = (App) activity.getApplication();
        iv_back.setOnClickListener(this);
        label_setting_layou.setOnClickListener(this);
        title_ok_re.setOnClickListener(this);
        //需要用户Id 进行修改在此传递过来
        Bundle bundle = getArguments();
        // Arguments must be present and must hold a serializable "manListBean"; otherwise the
        // calls on bundle or manListBean below throw NullPointerException.
        CustId = bundle.getString("CustId");
        sickRemark = bundle.getString("remarkStirng");
        manListBean = (PatientManListBean) bundle.getSerializable("manListBean");
        Remark = manListBean.getRemark();
        PattDesc = manListBean.getPattDesc();
        //返回的备注，需要进行处理 显示到编辑文本框中

        //设置备注是否为空
        if (StringUtil.isEmpty(sickRemark)) {
            remark_text_editText.setText("");
            textremarknum.setText("0/14");
        } else {
            remark_text_editText.setText(sickRemark);
            textremarknum.setText(sickRemark.length() + "/14");
        }
        //监听备注内容长度
        remark_text_editText.addTextChangedListener(new EditChangedListenerResetpw(2, remark_text_editText));

        //设置病例详情
        if (StringUtil.isEmpty(manListBean.getPattDesc())) {
            etdescribe.setText("");
            textdescribenum.setText("0/50");
        } else {
            etdescribe.setText(manListBean.getPattDesc());
            textdescribenum.setText(manListBean.getPattDesc().length() + "/50");
        }
        //监听病例详情内容长度
        etdescribe.addTextChangedListener(new EditChangedListenerResetpw(1, etdescribe));
        //标签显示

        PattLabelList = manListBean.getLabelList();
        setLabelInt();
    }
    //初始化标签
    private void setLabelInt() {
        item_label_one_lay.setVisibility(View.GONE);
        item_label_two_lay.setVisibility(View.GONE);
        item_label_three_lay.setVisibility(View.GONE);
        //标签列表不为空
        if (PattLabelList != null) {
            if (PattLabelList.size() > 0) {
                item_text_label.setVisibility(View.GONE);
                item_label_foru_lay.setVisibility(View.VISIBLE);
            } else {
                item_text_label.setVisibility(View.VISIBLE);
                item_label_foru_lay.setVisibility(View.GONE);
            }

            for (int i = 0; i < PattLabelList.size(); i++) {
                switch (i) {
                    case 0:
                        item_label_one_lay.setVisibility(View.VISIBLE);
                        patien_item_label_one.setText(PattLabelList.get(i).getName());
                        break;
                    case 1:
                        item_label_two_lay.setVisibility(View.VISIBLE);
                        patien_item_label_two.setText(PattLabelList.get(i).getName());
                        break;
                    case 2:
                        item_label_three_lay.setVisibility(View.VISIBLE);
                        patien_item_label_three.setText(PattLabelList.get(i).getName());
                        break;
                    default:
                }
            }
        } else {
            item_text_label.setVisibility(View.VISIBLE);
            item_label_foru_lay.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Assumes the host activity is PatientManageActivity; any other host makes this cast
        // throw.
        PatientManageActivity manageActivity = (PatientManageActivity)activity;
        Bundle bundle = new Bundle();
        switch (v.getId()) {
            case R.id.title_back:
                serverSer();
                break;
            //设置标签
            case R.id.label_setting_layou:
                // Joins the label ids with commas, e.g. ids 5 and 9 give "5,9", so the label
                // screen can preselect them.
                String IdList = "";
                if(PattLabelList!=null){
                    for (int i = 0; i < PattLabelList.size(); i++) {
                        if (StringUtil.isEmpty(IdList)) {
                            IdList+=PattLabelList.get(i).getId();
                        } else {
                            IdList = IdList+","+ PattLabelList.get(i).getId();
                        }
                    }
                }
                RemarkLabelSettingFragment fragment = new RemarkLabelSettingFragment();
                bundle.putString("IdList",IdList);
                bundle.putInt("PattId",Integer.valueOf(CustId));
                // Setting this fragment as target lets the label screen's result reach
                // onActivityResult here with PATIENMAN.
                fragment.setTargetFragment(this, RemarkSettingFragment.PATIENMAN);
                fragment.setArguments(bundle);
                manageActivity.showFragment(fragment);
                break;

            case R.id.title_ok_re:
                // Edits count as changed when either text differs from the bean. A null stored
                // value counts as empty text.
                boolean isbeik = false;
                String remarkstring = remark_text_editText.getText().toString();
                PattDesc = etdescribe.getText().toString();
                if(!remarkstring.equals(manListBean.getRemark() == null ? "" : manListBean.getRemark())){
                    isbeik = true;
                }
                if(!(PattDesc).equals(manListBean.getPattDesc() == null ? "" : manListBean.getPattDesc())){
                    isbeik = true;
                }
                // With neither text changed, no request is sent; the target is still notified if
                // labels changed, and the screen closes.
                if (!isbeik){
                    ToastUtil.show("未做修改");
                    if(laintli){
                        Intent intent = new Intent();
                        this.getTargetFragment().onActivityResult(PATIENMAN, Activity.RESULT_OK, intent);
                    }
                    getActivity().getSupportFragmentManager().popBackStack();
                    return;
                }

                UpdateUserRemark(remarkstring,PattDesc);
                break;
        }
    }
    //修改备注
    private void UpdateUserRemark(String remarkstring, String pattDesc) {
        // Created before the network check so both branches can dismiss the same dialog.
        loadingDialog = DialogUtil.loadingDialog(getActivity());
        //网络连接是否可用
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            //加载提示
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            ToastUtils.showWarmBottomToast(getActivity(),
                    getActivity().getResources().getString(R.string.network_status_no_network_error), 150);
        } else {
            ApiService.getInstance();
            ApiService.service.UpdateUserRemark(HeaderUtil.getHeader(activity, app.getLoginUser()), Integer.valueOf(CustId), remarkstring, pattDesc, new ApiResponHandler() {
                @Override
                public void onData(JSONObject response) throws JSONException {
                    //数据解析
                    if (RemarkSettingFragment.this.loadingDialog != null) {
                        RemarkSettingFragment.this.loadingDialog.dismiss();
                    }
                    // The reply must carry a "Meta" object with "Message" and "Status"; if any of
                    // these is missing, a JSONException is thrown before the screen is closed.
                    JSONObject meta = response.getJSONObject("Meta");
                    String msg = meta.getString("Message");
                    int status = meta.getInt("Status");
                    if (status == 0) {
                        //修改成功
                        ToastUtil.show("修改成功");
                        Intent intent = new Intent();
                        // Both success and unchanged exits report RESULT_OK with an empty Intent,
                        // so the target gets no data from this screen and must reload what it
                        // needs.
                        RemarkSettingFragment.this.getTargetFragment().onActivityResult(PATIENMAN, Activity.RESULT_OK, intent);
                        RemarkSettingFragment.this.getActivity().getSupportFragmentManager().popBackStack();
                    } else {
                        ToastUtils.showWarmBottomToast(RemarkSettingFragment.this.getActivity(), msg, 150);
                        if (status == 100) {
                            //重新登录
                            goLoginActivity(activity, 2);
                        }
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                    //加载提示
                    if (RemarkSettingFragment.this.loadingDialog != null) {
                        RemarkSettingFragment.this.loadingDialog.dismiss();
                    }
                }
            });
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered only between onStart and onStop; onStop and onDestroy both clear the slot so
        // PatientManageActivity never holds a stopped instance.
        PatientManageActivity.setRemarkSettingFragment(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        PatientManageActivity.setRemarkSettingFragment(null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        KeyboardUtil.hintKbTwo(activity);
        PatientManageActivity.setRemarkSettingFragment(null);
    }

    /**
     * Public entry to the same leave-or-ask-to-save path as the back arrow.
     */
    public void onDownK() {
       serverSer();
    }

    /**
     * A null stored value counts as empty text, so a bean remark of null and an empty editor count
     * as unchanged. If nothing changed, it leaves right away. Otherwise it opens a dialog: "不保存"
     * leaves without sending, and "保存" calls UpdateUserRemark.
     */
    private void serverSer() {
        boolean isbeik = false;
        Remark = remark_text_editText.getText().toString();
        PattDesc = etdescribe.getText().toString();
        if(!Remark.equals(manListBean.getRemark() == null ? "" : manListBean.getRemark())){
            isbeik = true;
        }
        if(!PattDesc.equals(manListBean.getPattDesc() == null ? "" : manListBean.getPattDesc())){
            isbeik = true;
        }
        if (!isbeik){
            if(laintli){
                Intent intent = new Intent();
                this.getTargetFragment().onActivityResult(PATIENMAN, Activity.RESULT_OK, intent);
            }
            getActivity().getSupportFragmentManager().popBackStack();
        }else {
            dialog1 = new Dialog(getActivity(), R.style.NormalDialog2);
            View view = DialogUtil.showDialog(getActivity(), R.layout.delete_dialog, dialog1);
            final TextView title = (TextView) view.findViewById(R.id.dialog_title);
            final TextView dialog_ok = (TextView) view.findViewById(R.id.ok);
            dialog_ok.setText("保存");
            final TextView dialog_cancle = (TextView) view.findViewById(R.id.cancel);
            dialog_cancle.setText("不保存");
            title.setText("是否保存?");
            dialog_cancle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog1.dismiss();
                    // Discarding text edits still reports label changes, because labels were
                    // already saved by the label screen's own flow.
                    if(laintli){
                        Intent intent = new Intent();
                        RemarkSettingFragment.this.getTargetFragment().onActivityResult(PATIENMAN, Activity.RESULT_OK, intent);
                    }
                    getActivity().getSupportFragmentManager().popBackStack();
                }
            });
            dialog_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog1.dismiss();
                    // Sends the Remark and PattDesc fields as last written by serverSer or by the
                    // confirm handler.
                    UpdateUserRemark(Remark, PattDesc);
                }
            });
        }

    }

    // 标签是否点击返回
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The returned list under "labelListBeen" replaces the current one. A null list becomes an
        // empty list, so setLabelInt shows the "no label" text rather than the old labels.
        if (requestCode == PATIENMAN && resultCode == Activity.RESULT_OK) {
            laintli = true;
            List<LabelListBean> labelListBeen = (List<LabelListBean>)data.getSerializableExtra("labelListBeen");
            if (PattLabelList == null) {
                PattLabelList = new ArrayList<LabelListBean>();
            } else {
                PattLabelList.clear();

            }
            PattLabelList = labelListBeen;
            if (PattLabelList == null) {
                PattLabelList = new ArrayList<>();
            }
            setLabelInt();
        }
    }


    /**
     * Blocks emoji and keeps a character counter for one EditText. Type 1 drives the description
     * counter out of 50, and any other type drives the remark counter out of 14.
     */
    private class EditChangedListenerResetpw implements TextWatcher {
        int type;
        EditText editText;
        String aftS;

        public EditChangedListenerResetpw(int type, EditText editText) {
            this.type = type;
            this.editText = editText;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            // Only emoji-free snapshots are stored, so aftS always holds the last clean text and
            // stays null until one is seen.
            if (!StringUtil.containsEmoji(s.toString())) {
                aftS = s.toString();
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String string = s.toString();
            if (StringUtil.containsEmoji(string)) {
                // Restores the last clean text and puts the cursor at its end. setText runs this
                // watcher again on the restored text, which has no emoji, so that nested pass
                // changes nothing here and refreshes the counter.
                if (aftS != null && !aftS.equals(string)) {
                    string = aftS;
                    editText.setText(string);
                    editText.setSelection(string.length());
                }
            }

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Counters skip emoji-containing text, which is about to be reverted; typing "hello"
            // in the description shows "5/50".
            if (!StringUtil.containsEmoji(s.toString())) {
                //病例详情
                if (type == 1) {
                    textdescribenum.setText(s.length() + "/50");
                } else {
                    textremarknum.setText(s.length() + "/14");
                }
            }
        }

    }
}
