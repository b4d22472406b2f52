/*
 * Lets the logged-in user send a report about the item whose name ("SpeakName") and Id arrive in
 * the host activity's intent. onInitView fills in both names, then asks the server for report
 * types. When they arrive, the first type is preselected and one row per type is added to llCar.
 * Tapping llReportType shows the viewCo panel, and tapping a row or the panel hides it again.
 * typeId is shared between the type fetch, the row taps and reportData. Confirm posts the Id, the
 * message text and typeId; on success a dialog shows and the host activity closes one second later
 * through handler2.
 */
package com.ixveria.smkf_tech.fragments.income;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixveria.smkf_tech.App;
import com.ixveria.smkf_tech.R;
import com.ixveria.smkf_tech.annotation.InjectView;
import com.ixveria.smkf_tech.api.ApiResponHandler;
import com.ixveria.smkf_tech.api.ApiService;
import com.ixveria.smkf_tech.base.BaseFragment;
import com.ixveria.smkf_tech.beans.ReportTypeBean;
import com.ixveria.smkf_tech.utils.DialogUtil;
import com.ixveria.smkf_tech.utils.HeaderUtil;
import com.ixveria.smkf_tech.utils.KeyboardUtil;
import com.ixveria.smkf_tech.utils.StringUtil;
import com.ixveria.smkf_tech.utils.ToastUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReportFragment extends BaseFragment implements View.OnClickListener {
    private static final String Tag = ReportFragment.class.getSimpleName();
    @InjectView(R.id.etMessage)
    private EditText etMessage;
    @InjectView(R.id.tvNum)
    private TextView tvNum;
    @InjectView(R.id.tvConfirm)
    private TextView tvConfirm;
    @InjectView(R.id.back)
    private ImageView back;
    @InjectView(R.id.tvReportWho)
    private TextView tvReportWho;
    @InjectView(R.id.tvReporter)
    private TextView tvReporter;
    @InjectView(R.id.tvReportType)
    private TextView tvReportType;
    /**
     * Id of the reported item, read from the "Id" intent extra (0 when absent) and sent unchanged
     * by reportData.
     */
    private int id = 0;
    /**
     * Starts empty and is replaced as a whole by the Gson result in getReportTypeList; it feeds
     * both the preselected type and the rows built by addCarNoList.
     */
    List<ReportTypeBean> reportTypeList = new ArrayList<ReportTypeBean>();
    Activity activity;
    /**
     * Any message closes the host activity, but only while the fragment is still attached;
     * reportData queues one 1000 ms after a successful submit.
     */
    Handler handler2 = new Handler() {
        public void handleMessage(Message msg) {
            Activity host = getActivity();
            if (host != null) {
                host.finish();
            }
        }
    };
    /**
     * Selected report type id: 0 until the type list preselects its first entry or a row is
     * tapped; if the fetch fails or returns no types, 0 is what reportData sends.
     */
    private int typeId = 0;
    /**
     * Panel shown by tapping llReportType and hidden by tapping the panel itself or by picking a
     * type row.
     */
    @InjectView(R.id.view)
    private LinearLayout viewCo;
    @InjectView(R.id.llCar)
    private LinearLayout llCar;
    @InjectView(R.id.llReportType)
    private LinearLayout llReportType;
    /**
     * Loading dialog for the submit request; non-null only from showLoadingDialog until
     * hidenLoadingDialog dismisses and clears it.
     */
    private Dialog mDialog = null;

    @Override
    protected int onViewRes(Bundle savedInstanceState) {
        return R.layout.fragment_report;
    }

    @Override
    protected void onInitView(View view, Bundle savedInstanceState) {
        super.onInitView(view, savedInstanceState);
        // Calls the private no-argument helper that attaches this fragment as click listener, not
        // the View.OnClickListener callback.
        onClick();

        // Kept in a field because the asynchronous API callbacks and the row listeners use it
        // later.
        activity = getActivity();
        String SpeakName = getActivity().getIntent()
                .getStringExtra("SpeakName");
        id = getActivity().getIntent().getIntExtra("Id", 0);
        tvReportWho.setText(SpeakName);
        App app = (App) activity.getApplication();
        tvReporter.setText(app.getLoginUser().getDoctName());
        // The request is asynchronous, so the type label and rows appear only once onData runs.
        getReportTypeList();
        // Until the first edit, tvNum keeps whatever text the layout gives it.
        etMessage.addTextChangedListener(new EditChangedListenerResetpw());
    }

    @Override
    protected void onFragmentCreated(Bundle savedInstanceState) {
        super.onFragmentCreated(savedInstanceState);
    }

    private void onClick() {
        back.setOnClickListener(this);
        tvConfirm.setOnClickListener(this);
        viewCo.setOnClickListener(this);
        llReportType.setOnClickListener(this);
    }

    /**
     * Fetches report types with the login user's headers. Failures are passed to the base handler
     * only, and the UI is left unchanged.
     */
    public void getReportTypeList() {
        App app = (App) activity.getApplication();
        ApiService.getInstance().service.GetVideoReportType(
                HeaderUtil.getHeader(activity, app.getLoginUser()),
                new ApiResponHandler() {

                    public void onStart() {
                        super.onStart();
                    }

                    public void onFailure(int statusCode) {
                        super.onFailure(statusCode);
                    }

                    // "Meta" must be present, or getJSONObject throws; a missing or non-array
                    // "Response" leaves responseObj null, so nothing is shown even when Status is
                    // 0.
                    public void onData(JSONObject response) throws JSONException {
                        JSONObject meta = response.getJSONObject("Meta");
                        JSONArray responseObj = null;
                        try {
                            responseObj = response.getJSONArray("Response");
                        } catch (Exception e) {
                        }
                        int status = meta.getInt("Status");
                        String msg = meta.getString("Message");
                        if (status == 0 && responseObj != null) {
                            String responseObjStr = responseObj.toString();
                            if (!StringUtil.isEmpty(responseObjStr)) {
                                Type lt = new TypeToken<List<ReportTypeBean>>() {
                                }.getType();
                                reportTypeList = new Gson().fromJson(
                                        responseObjStr, lt);
                                // With types [A id 5, B id 7], typeId becomes 5 and the label
                                // shows A; an empty list leaves typeId and the label unchanged.
                                if (reportTypeList != null
                                        && reportTypeList.size() > 0) {
                                    typeId = reportTypeList.get(0).getId();
                                    tvReportType.setText(reportTypeList.get(0)
                                            .getName());
                                }
                                // Runs once per fetch. Rows are appended to llCar without clearing
                                // it first.
                                addCarNoList();
                            }
                        }
                    }
                });
    }

    /**
     * Submits the current message text and typeId exactly as they stand, without checking them. A
     * loading dialog covers the request, and the server Status picks the outcome: 0 means success,
     * 100 means the login has expired, and anything else shows the server's Message.
     */
    public void reportData() {
        App app = (App) activity.getApplication();
        ApiService.getInstance().service.AddVideoReportInfo(
                HeaderUtil.getHeader(activity, app.getLoginUser()), id,
                etMessage.getText().toString(), typeId, new ApiResponHandler() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        // Shown in onStart and hidden again in both onFailure and onData.
                        showLoadingDialog(activity);
                    }

                    @Override
                    public void onFailure(int statusCode) {
                        super.onFailure(statusCode);
                        hidenLoadingDialog();
                    }

                    @Override
                    public void onData(JSONObject response) throws JSONException {
                        JSONObject meta = response.getJSONObject("Meta");
                        int status = meta.getInt("Status");
                        String msg = meta.getString("Message");
                        // Hidden before branching so that none of the three outcomes leaves the
                        // loading dialog up.
                        hidenLoadingDialog();
                        if (status == 0) {
                            showDialogMes();
                            // The 1000 ms delay keeps the success dialog visible for a moment
                            // before handler2 closes the host activity.
                            handler2.sendEmptyMessageDelayed(1, 1000);
                        } else if (status == 100) {
                            ToastUtils.showToastShort(activity,
                                    "登录凭证已过期，请重新登录！");
                            // Status 100: after the toast, the base fragment's goLoginActivity is
                            // called with mode 2.
                            goLoginActivity(activity, 2);
                        } else {
                            ToastUtils.showToastShort(activity, msg);
                        }
                    }
                });
    }

    /**
     * Shows the dialog_info3_layout dialog with the NormalDialog style through
     * DialogUtil.showDialog; the layout's text is left as the layout defines it.
     */
    private void showDialogMes() {
        final Dialog dialog = new Dialog(getActivity(), R.style.NormalDialog);
        TextView view = (TextView) DialogUtil.showDialog(activity,
                R.layout.dialog_info3_layout, dialog).findViewById(R.id.text);
    }

    /**
     * Only afterTextChanged acts; it keeps the character counter in step with the message field.
     */
    class EditChangedListenerResetpw implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // A 12-character message shows "12/500"; this only displays the count and does not cut
            // the text.
            tvNum.setText(s.length() + "/500");
        }
    }

    @Override
    public void onClick(View v) {
        // Taps that KeyboardUtil.isFastDoubleClick reports as too quick are ignored for every view
        // here.
        if (KeyboardUtil.isFastDoubleClick()) {
            return;
        }
        switch (v.getId()) {
            // Tapping the open panel itself closes it without changing the selection.
            case R.id.view:
                viewCo.setVisibility(View.GONE);
                break;
            case R.id.back:
                getActivity().finish();
                break;
            case R.id.tvConfirm:
                // Each accepted tap sends a new request, even if a previous one is still running.
                reportData();
                break;
            case R.id.llReportType:
                viewCo.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Adds one row per type to llCar, in list order; a null or empty list adds nothing.
     */
    private void addCarNoList() {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        if (reportTypeList != null && reportTypeList.size() > 0) {
            for (int i = 0; i < reportTypeList.size(); i++) {
                ReportTypeBean item = reportTypeList.get(i);
                llCar.addView(getCarNoItemView(inflater, item));
            }
        }
    }

    private View getCarNoItemView(LayoutInflater inflater,
                                  final ReportTypeBean item) {
        // Inflated without a parent, so llCar.addView gives the row default layout params.
        View view = inflater.inflate(R.layout.item_lv_type, null, false);
        TextView tvcarno = (TextView) view.findViewById(R.id.tvcarno);

        tvcarno.setText(item.getName());
        // A row tap makes that type the one submitted, updates the label and closes the panel;
        // item is captured per row.
        view.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View view) {
                typeId = item.getId();
                tvReportType.setText(item.getName());
                viewCo.setVisibility(View.GONE);
            }
        });

        return view;
    }

    /**
     * Each call creates a new dialog and stores it in mDialog, overwriting any earlier reference.
     */
    private void showLoadingDialog(Context context) {
        mDialog = DialogUtil.loadingDialog(context);
        mDialog.show();
    }

    /**
     * Does nothing unless the dialog is showing; clearing mDialog makes a second call a no-op.
     */
    private void hidenLoadingDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

}
