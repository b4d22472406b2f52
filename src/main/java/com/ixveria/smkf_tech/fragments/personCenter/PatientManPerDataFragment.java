/*
 * Loads one patient's profile from the server and shows it: photo, name, remark, phone, sex,
 * birthday, description and up to three labels. It also opens either an editor or a chat screen.
 * onInitView reads the patient id and a display type, then calls UpdateUserRemark(true), whose
 * callback fills the fields and the views. Tapping the remark, label or description rows opens
 * RemarkSettingFragment with this fragment as its target under PATIENMAN. A RESULT_OK reply in
 * onActivityResult reloads the data without a loading dialog.
 */
package com.ixveria.smkf_tech.fragments.personCenter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixveria.smkf_tech.App;
import com.ixveria.smkf_tech.R;
import com.ixveria.smkf_tech.activities.PatientManageActivity;
import com.ixveria.smkf_tech.annotation.InjectView;
import com.ixveria.smkf_tech.api.ApiResponHandler;
import com.ixveria.smkf_tech.api.ApiService;
import com.ixveria.smkf_tech.base.BaseFragment;
import com.ixveria.smkf_tech.beans.LabelListBean;
import com.ixveria.smkf_tech.beans.PatientManListBean;
import com.ixveria.smkf_tech.ronglianyun.ChattingActivity;
import com.ixveria.smkf_tech.utils.DateTimeUtil;
import com.ixveria.smkf_tech.utils.DialogUtil;
import com.ixveria.smkf_tech.utils.HeaderUtil;
import com.ixveria.smkf_tech.utils.NetworkUtil;
import com.ixveria.smkf_tech.utils.StringUtil;
import com.ixveria.smkf_tech.utils.ToastUtils;
import com.ixveria.smkf_tech.views.RectangleImageView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class PatientManPerDataFragment extends BaseFragment implements View.OnClickListener {
	public static final String TAG = PatientManPerDataFragment.class
			.getSimpleName();
	/**
	 * Request code given to RemarkSettingFragment as its target request code, and the only code
	 * onActivityResult reacts to.
	 */
	public static final int PATIENMAN = 2148;
	@InjectView(R.id.remark_set_layout)
	private LinearLayout remark_set_layout;
	@InjectView(R.id.sick_describe_text)
	private TextView sick_describe_text;
	@InjectView(R.id.label_setting_layou)
	private LinearLayout label_setting_layou;
	@InjectView(R.id.set_pati_btn_lay)
	private LinearLayout set_pati_btn_lay;
	@InjectView(R.id.sick_potho_view)
	private RectangleImageView sick_potho_view;
	@InjectView(R.id.sick_name_text)
	private TextView sick_name_text;
	@InjectView(R.id.sick_remark_text)
	private TextView sick_remark_text;
	@InjectView(R.id.sick_phone_text)
	private TextView sick_Phone_text;
	@InjectView(R.id.sick_sex_text)
	private TextView sick_sex_text;
	@InjectView(R.id.sick_birth_text)
	private TextView sick_birth_text;
	@InjectView(R.id.title_back)
	private ImageView iv_back;

	@InjectView(R.id.item_label_one_lay)
	private LinearLayout item_label_one_lay;

	@InjectView(R.id.item_label_two_lay)
	private LinearLayout item_label_two_lay;

	@InjectView(R.id.item_label_three_lay)
	private LinearLayout item_label_three_lay;

	@InjectView(R.id.item_label_foru_lay)
	private LinearLayout item_label_foru_lay;
	private String sickPhone;
	private String sickRemark;
	private String sickPotho;
	private String sickName;
	private int sickSex;
	private long sickbirth;
	private String PattDesc;
	@InjectView(R.id.patien_item_label_one)
	private TextView patien_item_label_one;
	@InjectView(R.id.patien_item_label_two)
	private TextView patien_item_label_two;
	@InjectView(R.id.patien_item_label_three)
	private TextView patien_item_label_three;
	@InjectView(R.id.describe_set_layout)
	private LinearLayout describe_set_layout;
	@InjectView(R.id.sick_remark_title)
	private TextView sick_remark_title;
	@InjectView(R.id.remark_set_layout_line)
	private LinearLayout remark_set_layout_line;
	@InjectView(R.id.label_setting_layou_line)
	private LinearLayout label_setting_layou_line;
	View view;
	
	/**
	 * Replaced by the parsed bean's label list on each successful load, so it may become null when
	 * the response carries no labels.
	 */
	private List<LabelListBean> PattLabelList = new ArrayList<>();
	/**
	 * Patient id taken from the "userId" extra; UpdateUserRemark sends it as an int, so it must
	 * hold digits or be empty.
	 */
	private String CustId;
	private Activity activity;
	App app;
	/**
	 * Only created when UpdateUserRemark is called with true; the reference is kept, so later
	 * silent reloads still dismiss this same dialog.
	 */
	Dialog loadingDialog;
	/**
	 * 0 means the screen sits in PatientManageActivity's fragment back stack; any other value
	 * hides the chat button, and back then finishes the activity.
	 */
	private int type = 0;
	/**
	 * Null until the first successful load; passed as a Serializable to the editor so it starts
	 * from the current data.
	 */
	PatientManListBean manListBean;
	protected int onViewRes(Bundle bundle) {
		return R.layout.patient_man_per_datafragment;
	}

	@Override
	protected void onInitView(View view, Bundle savedInstanceState) {
		super.onInitView(view, savedInstanceState);
		this.view=view;
		activity = this.getActivity();
		app = (App) activity.getApplication();
		iv_back.setOnClickListener(this);
		remark_set_layout.setOnClickListener(this);
		label_setting_layou.setOnClickListener(this);
		set_pati_btn_lay.setOnClickListener(this);
		describe_set_layout.setOnClickListener(this);
		// Fragment arguments win; the host activity's intent extras are used only when no
		// arguments were set.
		Bundle bundle = getArguments();
		if (bundle == null) {
			bundle = getActivity().getIntent().getExtras();
		}
		if (bundle != null) {
			type = bundle.getInt("type", 0);
			CustId = bundle.getString("userId");
		}
		if (type != 0) {
			set_pati_btn_lay.setVisibility(View.GONE);
		}
		UpdateUserRemark(true);
	}

	@Override
	public void onClick(View v) {
		// The cast runs for every click, including back, so the host activity must be a
		// PatientManageActivity.
		PatientManageActivity patientManageActivity = (PatientManageActivity) activity;
		Bundle bundle = new Bundle();

		switch (v.getId()) {
		case R.id.title_back:
			if (type == 0) {
				getActivity().getSupportFragmentManager().popBackStack();
			} else {
				getActivity().finish();
			}
			break;
		case R.id.remark_set_layout:
		case R.id.label_setting_layou:
		case R.id.describe_set_layout:
			// All three rows open the same editor with the current remark, id and bean; before the
			// first load finishes, the bean and remark are still null.
			RemarkSettingFragment fragment = new RemarkSettingFragment();
			bundle.putString("remarkStirng", sickRemark);
			bundle.putString("CustId", CustId);
			bundle.putSerializable("manListBean", manListBean);
			fragment.setArguments(bundle);
			// Makes the editor's result come back through onActivityResult below with PATIENMAN as
			// the request code.
			fragment.setTargetFragment(this, PATIENMAN);
			patientManageActivity.showFragment(fragment);
			break;
		case R.id.set_pati_btn_lay:
			Intent intent = new Intent();
			intent.setClass(getActivity(), ChattingActivity.class);
			intent.putExtra("userId", CustId);
			intent.putExtra("TechCd", 0);
			getActivity().startActivity(intent);
			break;
		default:
			break;
		}
	}
	
	

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// After an edit the screen refreshes silently, so no second loading dialog is created.
		if (requestCode == PATIENMAN && resultCode == getActivity().RESULT_OK) {
			UpdateUserRemark(false);
		}
	}

	/**
	 * 获取患者详情信息
	 * @param isshow 是否显示加载对话框
	 */
	private void UpdateUserRemark(boolean isshow) {
		if (isshow) {
			loadingDialog = DialogUtil.loadingDialog(getActivity());
		}
		if (!NetworkUtil.isNetworkAvailable(getActivity())) {
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
			ToastUtils
					.showWarmBottomToast(
							getActivity(),
							getActivity().getResources()
									.getString(
											R.string.network_status_no_network_error),
							150);
		} else {
			// An empty or null id becomes "0" so that Integer.valueOf does not fail on it; any
			// non-numeric text would still throw NumberFormatException.
			if (StringUtil.isEmpty(CustId)) {
				CustId = "0";
			}
			// Called for its side effect: the static service field used on the next line is read
			// after the singleton is obtained.
			ApiService.getInstance();
			ApiService.service.GetCustomerInfo(HeaderUtil.getHeader(activity, app.getLoginUser()),
					Integer.valueOf(CustId),new ApiResponHandler() {

						@Override
						public void onData(JSONObject response)
								throws JSONException {
							if (loadingDialog != null) {
								loadingDialog.dismiss();
							}
							// The reply has a "Meta" object with Status and Message, and a
							// "Response" object with the patient data; a missing key makes
							// getJSONObject or getString throw JSONException.
							JSONObject meta = response.getJSONObject("Meta");
							JSONObject Response = response
									.getJSONObject("Response");
							String msg = meta.getString("Message");
							int status = meta.getInt("Status");
							if (status == 0) {
								Gson gson = new Gson();
								Type type = new TypeToken<PatientManListBean>() {
								}.getType();
								// Gson fills the bean for the labels and for the editor, while the
								// scalar fields below are read straight from the JSON for display.
								manListBean = gson.fromJson(
										Response.toString(), type);
								sickPotho = Response.getString("PhotoPath");
								sickName = Response.getString("NickName");
								sickRemark = Response.getString("Remark");
								sickPhone = Response.getString("Telephone");
								PattDesc = Response.getString("PattDesc");
								sickSex = Response.getInt("Sex");
								sickbirth = Response.getLong("Birthday");
								
								PattLabelList=manListBean.getLabelList();
								
								// Rows are hidden first so that labels from an earlier load do not
								// linger; item_label_foru_lay is never changed here.
								item_label_one_lay.setVisibility(View.GONE);
								item_label_two_lay.setVisibility(View.GONE);
								item_label_three_lay.setVisibility(View.GONE);
								// Stays true only when there are no labels, no remark and no
								// description; for example labels=[], Remark="" and PattDesc=""
								// leave it true, and the remark row is then reused as a "设置标签和备注"
								// entry.
								boolean isthreeLay=true;
								if (PattLabelList!=null) {
									if (PattLabelList.size()>0) {
										isthreeLay=false;
										label_setting_layou.setVisibility(View.VISIBLE);
									}else{
										label_setting_layou.setVisibility(View.GONE);
									}
									// Only indexes 0 to 2 have rows, so with five labels the first
									// three are shown and the rest are ignored.
									for (int i = 0; i <PattLabelList.size() ; i++) {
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
											break;
										}
									}
								}else{
									label_setting_layou.setVisibility(View.GONE);
								}
								if (!StringUtil.isEmpty(sickPotho)) {
									ImageLoader.getInstance().displayImage(
											sickPotho, sick_potho_view);
								}
								sick_name_text.setText(sickName);
								if (StringUtil.isEmpty(sickRemark)) {// 备注名为空
									remark_set_layout.setVisibility(View.GONE);
								}else{
									isthreeLay=false;
									sick_remark_title.setText("备注名");
									remark_set_layout.setVisibility(View.VISIBLE);
								}
								if (StringUtil.isEmpty(PattDesc)) {
									describe_set_layout.setVisibility(View.GONE);
								}else{
									isthreeLay=false;
									describe_set_layout.setVisibility(View.VISIBLE);
								}
								// Placeholder mode: divider lines are hidden and the remark row is
								// forced visible with the prompt title, even though it was hidden
								// just above.
								if (isthreeLay) {
									remark_set_layout_line.setVisibility(View.GONE);
									label_setting_layou_line.setVisibility(View.GONE);
									remark_set_layout.setVisibility(View.VISIBLE);
									sick_remark_title.setText("设置标签和备注");
								}
								// The remark divider shows when a remark is followed by labels or
								// by a description. For example, Remark="A", no labels and
								// PattDesc="" hide it. In placeholder mode both conditions fail,
								// which keeps it hidden.
								if (!StringUtil.isEmpty(sickRemark) && PattLabelList != null && PattLabelList.size() > 0) {
									remark_set_layout_line.setVisibility(View.VISIBLE);
								}else if (!StringUtil.isEmpty(sickRemark)&&!StringUtil.isEmpty(PattDesc)) {
									remark_set_layout_line.setVisibility(View.VISIBLE);
								}else {
									remark_set_layout_line.setVisibility(View.GONE);
								}
								// The label divider shows only when labels are present and a
								// description follows them.
								if (!StringUtil.isEmpty(PattDesc)
										&& PattLabelList != null
										&& PattLabelList.size() > 0) {
									label_setting_layou_line.setVisibility(View.VISIBLE);
								}else {
									label_setting_layou_line.setVisibility(View.GONE);
								}
								sick_describe_text.setText(PattDesc);
								sick_remark_text.setText(sickRemark);
								sick_Phone_text.setText(sickPhone);

								
								// 1 shows male and 2 female; any other value leaves the text
								// unchanged.
								switch (sickSex) {
								case 1:
									sick_sex_text.setText("男");
									break;
								case 2:
									sick_sex_text.setText("女");
									break;

								default:
									break;
								}
								// A zero birthday counts as unset and leaves the text untouched;
								// otherwise the millisecond value is formatted as year-month-day.
								if (sickbirth != 0) {
									sick_birth_text
											.setText(DateTimeUtil
													.format2String2(sickbirth,
															"yyyy-MM-dd"));
								}
								
							} else {
								ToastUtils.showWarmBottomToast(
										getActivity(), msg, 150);
								// Status 100 sends the user to the login screen after the server
								// message is shown as a toast.
								if (status == 100) {
									goLoginActivity(activity,2);
								}
							}
						}



						@Override
						public void onFailure(int statusCode, Header[] headers,
								String responseString, Throwable throwable) {
							// Beyond the base handling, a failed request only closes the loading
							// dialog, so the views keep whatever they showed before.
							super.onFailure(statusCode, headers, responseString,
									throwable);
							if (loadingDialog != null) {
								loadingDialog.dismiss();
							}
						}

					});
		}

	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// On every destroy, with or without an edit, a fragment that targeted this one is told
		// request 1092 ended with RESULT_OK and an empty intent.
		if (getTargetFragment() != null) {
			Intent intent = new Intent();
			getTargetFragment().onActivityResult(1092, android.app.Activity.RESULT_OK, intent);
		}
	}
}
