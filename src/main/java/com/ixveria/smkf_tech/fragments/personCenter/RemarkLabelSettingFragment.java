/*
 * Lets the user pick at most three labels for one patient, create a new label on the spot, and
 * save the choice. On setup it reads the patient id and the previously saved comma-joined id list
 * from the arguments, then loads the label list from the server into labelListBeen. The select
 * flag on each bean (1 means chosen) is the single source of state. After every load or tap, two
 * views are rebuilt from that list: a flow of all labels with the chosen ones highlighted, and a
 * row of only the chosen ones followed by a text field while fewer than three are chosen. Saving
 * sends the chosen ids, plus a newly created label's id when a name was typed, hands the chosen
 * beans back to the target fragment and pops the back stack; leaving after an edit that changed
 * the ids asks whether to save.
 */
package com.ixveria.smkf_tech.fragments.personCenter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixveria.smkf_tech.App;
import com.ixveria.smkf_tech.R;
import com.ixveria.smkf_tech.activities.PatientManageActivity;
import com.ixveria.smkf_tech.annotation.InjectView;
import com.ixveria.smkf_tech.api.ApiResponHandler;
import com.ixveria.smkf_tech.api.ApiService;
import com.ixveria.smkf_tech.base.BaseFragment;
import com.ixveria.smkf_tech.beans.LabelListBean;
import com.ixveria.smkf_tech.ronglianyun.utils.ToastUtil;
import com.ixveria.smkf_tech.utils.DialogUtil;
import com.ixveria.smkf_tech.utils.HeaderUtil;
import com.ixveria.smkf_tech.utils.KeyboardUtil;
import com.ixveria.smkf_tech.utils.NetworkUtil;
import com.ixveria.smkf_tech.utils.StringUtil;
import com.ixveria.smkf_tech.utils.ToastUtils;
import com.ixveria.smkf_tech.views.MYXCFlowLayout;
import com.ixveria.smkf_tech.views.MYXCFlowLayoutTWO;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles clicks on the back arrow, the OK button and the chosen-label row itself.
 */
public class RemarkLabelSettingFragment extends BaseFragment implements View.OnClickListener {

    public static final String TAG = RemarkLabelSettingFragment.class.getSimpleName();
    private Activity activity;
    App app;
    Dialog dialog1;

    @InjectView(R.id.myxc_flow_layout)
    private MYXCFlowLayout myxc_flow_layout;

    /**
     * Text field for a new label's name. It is replaced by a fresh EditText on every rebuild of
     * the chosen row, but when the row is full it keeps pointing at the last one created. It is
     * null only before the first rebuild.
     */
    private EditText add_editText;
    /**
     * Every label fetched from the server; both flow layouts and the id strings sent to the server
     * are derived from the select flag of each bean.
     */
    private List<LabelListBean> labelListBeen = new ArrayList<>();
    @InjectView(R.id.label_add_layou)
    private MYXCFlowLayoutTWO label_add_layou;

    @InjectView(R.id.label_add_editText)
    private EditText label_add_editText;

    @InjectView(R.id.label_add_ok_button)
    private TextView label_add_ok_button;

    @InjectView(R.id.label_item_one_layou)
    private LinearLayout label_item_one_layou;
    private List<LabelListBean> labelListBeenTWO = new ArrayList<>();
    /**
     * Name read from the text field when OK is tapped; CreateTechLabel sends this field, so it
     * must be set before that call.
     */
    private String labname = "";
    /**
     * Sent with CreateTechLabel; nothing in this class changes it from 0.
     */
    private int labID = 0;
    int PattId = 0;
    /**
     * Comma-joined ids of the labels saved before this screen opened, compared with the current
     * choice when leaving to decide whether anything changed.
     */
    private String LabelList = "";
    /**
     * True until any label is tapped; while true, leaving never asks to save even if the id lists
     * differ.
     */
    private boolean listbianji = true;
    /**
     * Value last passed to setTwoaddViews; the handler sizes label_item_one_layou to this plus 5,
     * and 65 is only its starting value.
     */
    private int top=65;
    @Override
    protected int onViewRes(Bundle savedInstanceState) {
        return R.layout.remark_label_setting_fragment;
    }

    @InjectView(R.id.title_back)
    private ImageView iv_back;

    @Override
    protected void onInitView(View view, Bundle savedInstanceState) {
        super.onInitView(view, savedInstanceState);
        activity = getActivity();
        app = (App) activity.getApplication();
        iv_back.setOnClickListener(this);
        label_add_ok_button.setOnClickListener(this);
        label_add_layou.setOnClickListener(this);
        // When arguments are absent, PattId stays 0 and LabelList stays empty.
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            PattId = bundle.getInt("PattId", 0);
            LabelList = bundle.getString("IdList");
        }
        listbianji = true;
        // Loading the list is what first builds both label views; until it returns they stay
        // empty.
        GetTechLabelList();

    }

    @Override
    public void onStart() {
        super.onStart();
        // Registers this instance with PatientManageActivity while it is started; onDestroy clears
        // the registration again.
        PatientManageActivity.setRemarkLabelSettingFragment(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        KeyboardUtil.hintKbTwo(activity);
        PatientManageActivity.setRemarkLabelSettingFragment(null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                // The back arrow does not pop directly; serverSer decides whether to ask about
                // saving.
                serverSer();
                break;

            case R.id.label_add_ok_button:
                // add_editText is still null if the list has not loaded yet, in which case an
                // empty name is assumed.
                if (add_editText == null) {
                    labname = "";
                } else {
                    labname = add_editText.getText().toString();
                }
                // With no typed name, only the current choice is saved. Otherwise the field is
                // cleared, since labname already holds the name, and the label is created first;
                // CreateTechLabel then saves the choice with the new id appended.
                if (StringUtil.isEmpty(labname)) {
                    PattSetLabel(1, 0, "");
                } else {
                    add_editText.setText("");
                    CreateTechLabel();
                }

                break;
            case R.id.label_add_layou:
                // Tapping anywhere on the chosen-label row focuses the text field and opens the
                // soft keyboard.
                if (add_editText != null) {
                    add_editText.requestFocus();
                    InputMethodManager inputManager = (InputMethodManager) add_editText
                            .getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.showSoftInput(add_editText, 0);
                }
                break;
        }
    }


    /**
     * Rebuilds the row of chosen labels. The loop runs one step past the list so its final step
     * can append the text field, which is added only while setint (the count of chosen labels) is
     * below 3. Example: with labels A, B (chosen) and C (chosen), the row is B, C, then a new
     * empty field; with three chosen, no field is added and add_editText keeps the previous one.
     */
    private void iniaddViewsOnw() {
        label_add_layou.setFragment(this);
        label_add_layou.removeAllViews();
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = 5;
        lp.rightMargin = 5;
        lp.topMargin = 5;
        lp.bottomMargin = 5;
        int setint = 0;
        for (int i = 0; i < labelListBeen.size() + 1; i++) {
            if (i > labelListBeen.size() - 1) {
                if (setint < 3) {
                    add_editText = new EditText(activity);
                    add_editText.setHintTextColor(getResources().getColor(R.color.service_time_item_text_gray));
                    add_editText.setHint("输入标签");
                    add_editText.setTextSize(12);
                    add_editText.setMaxLines(1);
                    // New label names are limited to 7 characters.
                    add_editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(7)});
                    add_editText.setBackgroundColor(getResources().getColor(R.color.page_backgourd_color));
                    add_editText.setPadding(10, 10, 10, 10);
                    add_editText.addTextChangedListener(new EditChangedListenerResetpw(add_editText));
                    label_add_layou.addView(add_editText, lp);
                }
            } else {
                if (labelListBeen.get(i).getSelect() == 1) {
                    setint++;
                    final TextView view = new TextView(activity);
                    view.setText(labelListBeen.get(i).getName());
                    view.setTextColor(getResources().getColor(R.color.color_04b351));
                    view.setBackgroundDrawable(getResources().getDrawable(R.drawable.labtel_textview_bg_hl));
                    view.setTextSize(12);
                    // Tapping a chosen label here unselects it through the same handler as the
                    // full list, using its index in labelListBeen.
                    view.setOnClickListener(new MyonL(activity, i, labelListBeen.get(i), view));
                    label_add_layou.addView(view, lp);
                }
            }
        }
    }


    /**
     * Stores the value and posts message 101 from a worker thread. The handler applies it on its
     * own looper thread, so the layout change does not run on the worker.
     */
    public void setTwoaddViews(int top) {
        this.top=top;
        new Thread(new Runnable() {
            @Override
            public void run() {
                handler.sendEmptyMessage(101);
            }
        }).start();
    }

    /**
     * Bound to the looper of the thread that constructs the fragment. Message 101 stretches
     * label_item_one_layou to full width and sets its height to top + 5, so 65 gives 70.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 101) {
                ViewGroup.LayoutParams ddlp = label_item_one_layou.getLayoutParams();
                ddlp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                ddlp.height = top + 5;
                label_item_one_layou.setLayoutParams(ddlp);
            }
        }
    };


    /**
     * Rejects emoji in the new-label field. The text before each change is kept, and if the
     * changed text contains an emoji and differs from it, the earlier text is put back with the
     * cursor at its end.
     */
    private class EditChangedListenerResetpw implements TextWatcher {
        String aftS;
        EditText editText;

        public EditChangedListenerResetpw(EditText editText) {
            this.editText = editText;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            aftS = s.toString();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String string = s.toString();
            if (StringUtil.containsEmoji(string) && !aftS.equals(string)) {
                string = aftS;
                // Calling setText here re-enters the watcher's callbacks with the restored text.
                editText.setText(string);
                editText.setSelection(string.length());
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }


    /**
     * Rebuilds the flow of all labels in list order. Chosen labels use the highlighted colour and
     * background and the others the plain ones; each view's click handler carries its index into
     * labelListBeen.
     */
    private void initChildViews() {
        myxc_flow_layout.removeAllViews();
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = 5;
        lp.rightMargin = 5;
        lp.topMargin = 5;
        lp.bottomMargin = 5;
        for (int i = 0; i < labelListBeen.size(); i++) {
            TextView view = new TextView(activity);
            view.setText(labelListBeen.get(i).getName());
            if (labelListBeen.get(i).getSelect() == 1) {
                view.setTextColor(getResources().getColor(R.color.color_04b351));
                view.setBackgroundDrawable(getResources().getDrawable(R.drawable.labtel_textview_bg_hl));
            } else {
                view.setTextColor(getResources().getColor(R.color.color_808080));
                view.setBackgroundDrawable(getResources().getDrawable(R.drawable.labtel_textview_bg_nl));
            }
            view.setOnClickListener(new MyonL(activity, i, labelListBeen.get(i), view));
            view.setTextSize(12);
            myxc_flow_layout.addView(view, lp);
        }
    }


    /**
     * Toggles one label by index. Unchoosing always succeeds, while choosing is refused with a
     * toast when three are already chosen. Both views are then rebuilt from labelListBeen, so the
     * stored view and bean are not used for the update.
     */
    private class MyonL implements View.OnClickListener {

        Activity activity;
        LabelListBean mName;
        TextView view;
        int i;

        public MyonL(Activity activity, int i, LabelListBean mName, TextView view) {
            this.view = view;
            this.mName = mName;
            this.activity = activity;
            this.i = i;
        }

        @Override
        public void onClick(View v) {
            // Any tap, even a refused one, marks the choice as edited, so leaving will ask to save
            // when the ids differ.
            listbianji = false;
            if (labelListBeen.get(i).getSelect() == 1) {
                labelListBeen.get(i).setSelect(0);
            } else {
                int selectedCount = 0;
                // This loop's own i shadows the field i; it only counts the chosen labels.
                for (int i = 0; i < labelListBeen.size(); i++) {
                    if (labelListBeen.get(i).getSelect() == 1) {
                        selectedCount++;
                    }
                }
                if (selectedCount > 2) {
                    ToastUtil.show("最多只能选择3个标签");
                } else {
                    // This pick makes the third, so the rebuild adds no new field and add_editText
                    // keeps the old, now removed one. Clearing it lets the OK button read an empty
                    // name and save without creating a label.
                    if (selectedCount == 2) {
                        add_editText.setText("");
                    }
                    labelListBeen.get(i).setSelect(1);
                }
            }
            initChildViews();
            iniaddViewsOnw();
        }
    }

    /**
     * Public entry that runs the same leave-or-save check as the back arrow.
     */
    public void onDownK() {
        serverSer();
    }

    /**
     * Joins the chosen ids in list order (chosen ids 4 and 9 give "4,9") and compares the result
     * with LabelList. Equal lists or an untouched choice pop the fragment at once. Otherwise a
     * dialog offers to save: saving calls PattSetLabel, which pops on success, and declining pops
     * without sending anything.
     */
    private void serverSer() {
        String IdList = "";
        if (labelListBeen != null) {
            for (int i = 0; i < labelListBeen.size(); i++) {
                if (labelListBeen.get(i).getSelect() == 1) {
                    if (StringUtil.isEmpty(IdList)) {
                        IdList = "" + labelListBeen.get(i).getId();
                    } else {
                        IdList = IdList + "," + labelListBeen.get(i).getId();
                    }

                }
            }
        }
        if (LabelList.equals(IdList)) {
            getActivity().getSupportFragmentManager().popBackStack();
        } else {
            // 无编辑状态
            if (listbianji) {
                getActivity().getSupportFragmentManager().popBackStack();
            } else {
                // dialog1 is kept in a field so both button handlers can dismiss it.
                dialog1 = new Dialog(getActivity(), R.style.NormalDialog2);
                View view = DialogUtil.showDialog(getActivity(), R.layout.delete_dialog,
                        dialog1);
                TextView title = (TextView) view
                        .findViewById(R.id.dialog_title);
                TextView dialog_ok = (TextView) view.findViewById(R.id.ok);
                dialog_ok.setText("保存");
                TextView dialog_cancle = (TextView) view.findViewById(R.id.cancel);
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
                        PattSetLabel(1, 0, "");
                    }
                });
            }

        }
    }


    /**
     * 获取服务师标签列表
     */
    public void GetTechLabelList() {
        showLoadingDialog(activity);
        // Offline, the loading dialog is closed and nothing is requested or shown.
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            hidenLoadingDialog();
        } else {
            ApiService.getInstance();
            ApiService.service.GetTechLabelList(HeaderUtil.getHeader(activity, app.getLoginUser()), PattId,
                    new ApiResponHandler() {

                        @Override
                        public void onData(JSONObject response) throws JSONException {
                            hidenLoadingDialog();
                            JSONObject meta = response.getJSONObject("Meta");
                            String msg = meta.getString("Message");
                            int status = meta.getInt("Status");

                            // Status 0 carries the label array under Response. The parsed list
                            // replaces labelListBeen wholesale, including each bean's select flag,
                            // and then both views are rebuilt.
                            if (status == 0) {

                                JSONArray object = response.getJSONArray("Response");
                                Gson gson = new Gson();
                                Type type = new TypeToken<List<LabelListBean>>() {
                                }.getType();
                                labelListBeen = gson.fromJson(object.toString(), type);
                                initChildViews();
                                iniaddViewsOnw();

                            } else {
                                ToastUtils.showWarmBottomToast(getActivity(), msg,
                                        150);
                                // Status 100 sends the user to log in; any other non-zero status
                                // only shows the server's message.
                                if (status == 100) {
                                    goLoginActivity(activity, 2);
                                }
                            }

                        }

                        @Override
                        public void onFinish() {
                            super.onFinish();
                            // This second hide does nothing when onData has already closed the
                            // dialog.
                            hidenLoadingDialog();
                        }
                    });
        }
    }


    /**
     * 设置标签
     */
    public void PattSetLabel(final int itype, final int addid, final String labname) {
        // itype 2 means a label was just created: its id is appended to the chosen ids, and a bean
        // with that id and name is added to the result list. For example, chosen ids 4 and 9 plus
        // new id 12 send "4,9,12". Any other itype opens the loading dialog; with itype 2, the
        // dialog opened by CreateTechLabel is still showing.
        String IdList = "";
        // Collects the chosen beans themselves so the target fragment receives names as well as
        // ids.
        final List<LabelListBean> labelbean = new ArrayList<>();

        for (int i = 0; i < labelListBeen.size(); i++) {
            if (labelListBeen.get(i).getSelect() == 1) {
                labelbean.add(labelListBeen.get(i));
                if (StringUtil.isEmpty(IdList)) {
                    IdList = "" + labelListBeen.get(i).getId();
                } else {
                    IdList = IdList + "," + labelListBeen.get(i).getId();
                }
            }
        }
        if (itype == 2) {
            if (StringUtil.isEmpty(IdList)) {
                IdList = "" + addid;
            } else {
                IdList = IdList + "," + addid;
            }

            LabelListBean bean = new LabelListBean();
            bean.setId(addid);
            bean.setName(labname);
            labelbean.add(bean);

        } else {
            showLoadingDialog(activity);
        }


        // Offline, the dialog closes and nothing is sent, so the screen stays open.
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            hidenLoadingDialog();
        } else {
            ApiService.getInstance();
            ApiService.service.PattSetLabel(HeaderUtil.getHeader(activity, app.getLoginUser()), IdList, PattId,
                    new ApiResponHandler() {

                        @Override
                        public void onData(JSONObject response) throws JSONException {
                            hidenLoadingDialog();
                            JSONObject meta = response.getJSONObject("Meta");
                            String msg = meta.getString("Message");
                            int status = meta.getInt("Status");

                            if (status == 0) {


                                // The chosen beans go back under the key labelListBeen with
                                // request code 2148, by calling the target fragment's
                                // onActivityResult directly; then this fragment pops itself.
                                Intent intent = new Intent();
                                Bundle b = new Bundle();
                                // The cast holds because labelbean is an ArrayList.
                                b.putSerializable("labelListBeen", (Serializable) labelbean);
                                intent.putExtras(b);

                                getTargetFragment().onActivityResult(
                                        2148, Activity.RESULT_OK,
                                        intent);
                                getActivity().getSupportFragmentManager().popBackStack();

                            } else {
                                ToastUtils.showWarmBottomToast(getActivity(), msg,
                                        150);
                                if (status == 100) {
                                    goLoginActivity(activity, 2);
                                }
                            }

                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers,
                                              String responseString, Throwable throwable) {
                            super.onFailure(statusCode, headers, responseString, throwable);
                            // A failed request closes the dialog and shows the no-network message
                            // string.
                            hidenLoadingDialog();
                            ToastUtils.showWarmBottomToast(getActivity(), getActivity().getResources().getString(R.string.network_status_no_network_error),
                                    150);
                        }

                        @Override
                        public void onFinish() {
                            super.onFinish();
                            hidenLoadingDialog();
                        }
                    });
        }
    }


    /**
     * 增加标签
     */
    public void CreateTechLabel() {
        // Creates a label named labname and, on status 0, passes its returned Id to PattSetLabel
        // with itype 2. The loading dialog stays open across both requests and is closed by
        // PattSetLabel's handler or by an error path here.
        showLoadingDialog(activity);
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            hidenLoadingDialog();
        } else {
            ApiService.getInstance();
            ApiService.service.CreateTechLabel(HeaderUtil.getHeader(activity, app.getLoginUser()), labID, labname,
                    new ApiResponHandler() {

                        @Override
                        public void onData(JSONObject response) throws JSONException {
                            JSONObject meta = response.getJSONObject("Meta");
                            String msg = meta.getString("Message");
                            int status = meta.getInt("Status");

                            if (status == 0) {

                                JSONObject object = response.getJSONObject("Response");
                                int addid = object.getInt("Id");
                                PattSetLabel(2, addid, labname);

                            } else {
                                // Only the error paths close the dialog here; success leaves it
                                // for PattSetLabel.
                                hidenLoadingDialog();
                                ToastUtils.showWarmBottomToast(getActivity(), msg,
                                        150);
                                if (status == 100) {
                                    goLoginActivity(activity, 2);
                                }
                            }

                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers,
                                              String responseString, Throwable throwable) {
                            super.onFailure(statusCode, headers, responseString, throwable);
                            hidenLoadingDialog();
                            ToastUtils.showWarmBottomToast(getActivity(), getActivity().getResources().getString(R.string.network_status_no_network_error),
                                    150);
                        }

                        @Override
                        public void onFinish() {
                            // Unlike the other requests, onFinish does not hide the dialog, so it
                            // stays up while PattSetLabel runs after a successful create.
                            super.onFinish();
                        }
                    });
        }
    }


    /**
     * Single loading dialog shared by all three requests; showLoadingDialog replaces the reference
     * each time it is called.
     */
    private Dialog mDialog = null;

    private void showLoadingDialog(Context context) {
        mDialog = DialogUtil.loadingDialog(context);
        mDialog.show();
    }

    private void hidenLoadingDialog() {
        // Dismisses only a showing dialog and clears the reference, so repeated calls from onData,
        // onFailure and onFinish do nothing after the first.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

}
