/*
 * Lets a user withdraw their account balance to a bank card. It reads a GetMoneyInfoBean from the
 * fragment arguments, shows the balance and pre-fills the form from the default bank record when
 * there is one, and uses text watchers to keep the amount, card number, holder name and sub-branch
 * fields in shape. The bank name comes back from IncomeChooseBankActivity, and the province, city
 * and district come from a wheel picker filled from the local MyDatabase and reported back through
 * updateCity. confirmData checks each field in turn and then sends CreateWithdrawRecord through
 * ApiService. On a zero status a success dialog shows, and three seconds later the handler opens
 * the income detail screen and finishes the host activity.
 */
package com.ixveria.smkf_tech.fragments.income;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixveria.smkf_tech.App;
import com.ixveria.smkf_tech.R;
import com.ixveria.smkf_tech.activities.IncomeChooseBankActivity;
import com.ixveria.smkf_tech.activities.IncomeDetailActivity;
import com.ixveria.smkf_tech.activities.IncomeMoneyActivity;
import com.ixveria.smkf_tech.annotation.InjectView;
import com.ixveria.smkf_tech.api.ApiResponHandler;
import com.ixveria.smkf_tech.api.ApiService;
import com.ixveria.smkf_tech.base.BaseFragment;
import com.ixveria.smkf_tech.beans.GetMoneyBlankInfoBean;
import com.ixveria.smkf_tech.beans.GetMoneyInfoBean;
import com.ixveria.smkf_tech.utils.DateUtil;
import com.ixveria.smkf_tech.utils.DialogUtil;
import com.ixveria.smkf_tech.utils.HeaderUtil;
import com.ixveria.smkf_tech.utils.KeyboardUtil;
import com.ixveria.smkf_tech.utils.LocalDataBase.MyDatabase;
import com.ixveria.smkf_tech.utils.NetworkUtil;
import com.ixveria.smkf_tech.utils.StringUtil;
import com.ixveria.smkf_tech.utils.ToastUtils;
import com.ixveria.smkf_tech.views.ClearEditText;
import com.ixveria.smkf_tech.views.WheelView.MyLocalSetCitywheel2;

import org.json.JSONException;
import org.json.JSONObject;

public class IncomeGetMoneyFragment extends BaseFragment implements View.OnClickListener {
	private static final String Tag = IncomeGetMoneyFragment.class
			.getSimpleName();
	@InjectView(R.id.llBank)
	private LinearLayout llBank;//选择银行
	@InjectView(R.id.llArea)
	private LinearLayout llArea;//选择省市区
	@InjectView(R.id.tvBankName)
	private TextView tvBankName;//银行名称
	@InjectView(R.id.tvGetAllMoney)
	private TextView tvGetAllMoney;//全部提现
	@InjectView(R.id.tvMoney)
	private TextView tvMoney;
	@InjectView(R.id.tvInfo)
	private TextView tvInfo;
	@InjectView(R.id.tvAddress)
	private TextView tvAddress;//省市区
	@InjectView(R.id.tvConfirm)
	private TextView tvConfirm;//确认提交
	@InjectView(R.id.tvRule)
	private TextView tvRule;
	@InjectView(R.id.etMoney)
	private ClearEditText etMoney;//提取金额
	@InjectView(R.id.etName)
	private ClearEditText etName;//持卡人姓名
	@InjectView(R.id.etCardNo)
	private ClearEditText etCardNo;//银行卡卡号
	@InjectView(R.id.etBankSubName)
	private ClearEditText etBankSubName;//支行名
	@InjectView(R.id.back)
	private ImageView back;//返回箭头
	
	/**
	 * Read from the "bankInfo" argument; its remaining amount caps the amount field and is the
	 * value put in by the withdraw-all action.
	 */
	GetMoneyInfoBean  bankInfo;
	App app;
	/**
	 * Values sent with the withdrawal request. showUi seeds them from the default bank record,
	 * updateCity overwrites the three area ids, and confirmData refreshes the names and card
	 * number from the form just before sending.
	 */
	private int BankId = 0;//银行id
	private int ProvId = 0;// 省份id
	private int CityId = 0;//市id
	private int AreaId = 0;//区id
	private String BankName = "";//银行名称
	private String BankCardNo = "";//银行卡卡号
	private String UserName = "";//持卡人姓名
	private String BankSubName = "";//支行名称
	/**
	 * Parsed from the amount field in confirmData; it must be at least 100 for the request to go
	 * out.
	 */
	private double Amt = 0;//提现金额
	private String ProviceName;
	private String Cityname;
	private String DistrictName;
	Dialog dialog1;
	/**初始化时默认值**/
	protected int mCurrentProviceID = 0;// 初始化滚轮中默认的省ID
	protected int mCurrentCityID = 0;// 初始化滚轮中默认的市ID
	protected int mCurrentDistrictId = 0;// 初始化滚轮中默认的区ID
	/**初始化时默认值**/

	/**滚轮中默认显示的值,用于用户操作***/
	private String mCurrentProvicename;
	private String mCurrentCityname;
	private String mCurrentDistrictname;
	/**滚轮中默认显示的值,用于用户操作***/
	
	private String[][] provinces;// 保存省份
	/**
	 * Each row holds an id in slot 0 and a name in slot 1, copied from cursor columns 0 and 2; all
	 * three tables are handed to the picker.
	 */
	private String[][] cities;// 保存城市（市）
	private String[][] areas;// 保存区（地区）
	private MyLocalSetCitywheel2 mycity;
	/**加载本地省市***/
	MyDatabase myDB = null;
	/**
	 * Row counts of the last cursor reads, which also size the first dimension of the matching
	 * tables.
	 */
	private int provinceCount=0;
	private int cityCount=0;
	private int areaCount=0;

	/**
	 * Runs from the delayed message posted by showDialogMes. It closes the success dialog, opens
	 * IncomeDetailActivity with year, month and typeId all set to 0, sends the income broadcast
	 * and finishes the host activity.
	 */
	Handler  handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			dialog1.dismiss();
			String nowYear =DateUtil.getNowTime("yyyy");
			String nowMontht = DateUtil.getNowTime("MM");
			int mYear = Integer.parseInt(nowYear);
			int mMonth = Integer.parseInt(nowMontht);
			startActivity(new Intent(getActivity(), IncomeDetailActivity.class)
					.putExtra("year",0)
					.putExtra("month", 0)
					.putExtra("typeId",0));
			Intent intent1 = new Intent();
			intent1.setAction("com.ymy.guotaiyayi.broadcast.income");
			getActivity().sendBroadcast(intent1);
			getActivity().finish();
		}
	};
	@Override
	protected int onViewRes(Bundle savedInstanceState) {
		return R.layout.fragment_income_get_money;
	}

	@Override
	protected void onInitView(View view, Bundle savedInstanceState) {
		super.onInitView(view, savedInstanceState);
		onClick();
		Bundle b = getArguments();
		if( b != null){
			bankInfo =(GetMoneyInfoBean) b.getSerializable("bankInfo");
		}
		app = (App) getActivity().getApplication();
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

		tvMoney.setText("账户余额￥" + bankInfo.getRemainAmt() + "元");
		
		// Only a present default bank record pre-fills the form; otherwise the fields start empty
		// and the ids stay 0.
		if (bankInfo != null) {
			if (bankInfo.getDefaultBankInfo() != null) {
				showUi(bankInfo.getDefaultBankInfo());
			}
		}
		// The watchers are attached after showUi has filled the fields, so the pre-filled card
		// number and name are not passed through the formatting and filtering below.
		etMoney.addTextChangedListener(new EditChangedListenerResetpw());
		etCardNo.addTextChangedListener(new EditChangedListenerCarNo());
		etBankSubName.addTextChangedListener(new etBankSubNameListenerResetpw());
		etName.addTextChangedListener(new SearchWather(etName));
	}

	/**银行卡号每4位插入一个分隔符“-”**/
	class EditChangedListenerCarNo implements TextWatcher {

		@Override
		public void afterTextChanged(Editable s) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
									  int after) {
		}

		/**
		 * Groups the card number in fours by acting when the text reaches 5, 10, 15 or 20
		 * characters. If the last character is not a dash, a dash is inserted before it, so typing
		 * a fifth digit turns "12345" into "1234-5". If it is a dash, as when backspacing "1234-5"
		 * to "1234-", the dash is dropped, giving "1234". The setText call fires this method
		 * again, but the new length (6 or 4) matches no case, so it stops.
		 */
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
								  int count) {
			String contents = s.toString();
			int length = contents.length();
			if(length==5){
				if(contents.substring(4).equals(new String("-"))){
					contents=contents.substring(0,4);
					etCardNo.setText(contents);
					etCardNo.setSelection(contents.length());
				}else{
					contents=contents.substring(0,4)+"-"+contents.substring(4);
					etCardNo.setText(contents);
					etCardNo.setSelection(contents.length());
				}
			}else if (length==10){
				if(contents.substring(9).equals(new String("-"))){
					contents=contents.substring(0,9);
					etCardNo.setText(contents);
					etCardNo.setSelection(contents.length());
				}else{
					contents=contents.substring(0,9)+"-"+contents.substring(9);
					etCardNo.setText(contents);
					etCardNo.setSelection(contents.length());
				}
			}else if(length==15){
				if(contents.substring(14).equals(new String("-"))){
					contents=contents.substring(0,14);
					etCardNo.setText(contents);
					etCardNo.setSelection(contents.length());
				}else{
					contents=contents.substring(0,14)+"-"+contents.substring(14);
					etCardNo.setText(contents);
					etCardNo.setSelection(contents.length());
				}
			}else if(length==20){
				if(contents.substring(19).equals(new String("-"))){
					contents=contents.substring(0,19);
					etCardNo.setText(contents);
					etCardNo.setSelection(contents.length());
				}else{
					contents=contents.substring(0,19)+"-"+contents.substring(19);
					etCardNo.setText(contents);
					etCardNo.setSelection(contents.length());
				}
			}
		}

	}

	/**
	 * Keeps the amount field a valid money value: onTextChanged trims what is typed, and
	 * afterTextChanged clamps it to the balance.
	 */
	class EditChangedListenerResetpw implements TextWatcher {

		@Override
		public void afterTextChanged(Editable s) {
			// A lone "." is cleared rather than parsed, because Double.parseDouble would reject
			// it. Other text is parsed, and a value above the balance is replaced by the balance
			// with a warning. An empty field shows the prompt in tvInfo.
			if (s.length() != 0) {
				if (".".equals(s.toString())) {
					etMoney.setText("");
					return;
				}
				tvInfo.setText("");
				double money=Double.parseDouble(s.toString());
				if(money>bankInfo.getRemainAmt()){
					etMoney.setText(bankInfo.getRemainAmt()+"");
					ToastUtils.showWarmBottomToast(getActivity(),"提现金额不能大于余额",0,60);

				}
			} else {
				tvInfo.setText("请输入提现金额");
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
									  int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
								  int count) {
			// 限制小数位两位
			if (s.toString().contains(".")
					&& s.length() - 1 - s.toString().indexOf(".") > 2) {
				// Example: "12.345" has its dot at index 2 and 6-1-2=3 decimals, so it becomes
				// subSequence(0,5) = "12.34", and the cursor moves to the end.
				s = s.toString()
						.subSequence(
								0,
								s.toString().indexOf(".")
										+ 3);
				etMoney.setText(s);
				etMoney.setSelection(s.length());
			}

			// 第一个数为0时，第二个数只能是小数点
			if (s.toString().startsWith("0")
					&& s.toString().trim().length() > 1) {
				// With a leading 0, any second character other than a dot is dropped, so "05"
				// becomes "0" while "0.5" is kept.
				if (!s.toString().substring(1, 2).equals(".")) {
					int setInt = 1;
					etMoney.setText(s.subSequence(0, setInt));
					etMoney.setSelection(setInt);
					return;
				}
			}
		}
	}

	/**
	 * Copies the default bank record into the request fields and the form. The address text uses
	 * the same "province-city-district" shape that updateCity writes, which satisfies the
	 * non-empty check in confirmData.
	 */
	private void showUi(GetMoneyBlankInfoBean bankInfo) {
		 BankId = bankInfo.getBankId();//银行id
		 ProvId = bankInfo.getProvId();// 省份id
		 CityId = bankInfo.getCityId();//市id
		 AreaId = bankInfo.getAreaId();//区id
		 BankName = bankInfo.getBankName();//银行名称
		 BankCardNo = bankInfo.getBankCardNo();//银行卡卡号
		 UserName = bankInfo.getUserName();//持卡人姓名
		 BankSubName = bankInfo.getBankSubName();//支行名称

		etName.setText(UserName);
		etCardNo.setText(BankCardNo);
		tvBankName.setText(BankName);
		etBankSubName.setText(BankSubName);
		tvAddress.setText(bankInfo.getProvName() + "-"
				+ bankInfo.getCityName() + "-" + bankInfo.getAreaName());
	}

	@Override
	protected void onFragmentCreated(Bundle savedInstanceState) {
		super.onFragmentCreated(savedInstanceState);
	}

	/**
	 * Routes every clickable view to onClick; it is called from onInitView before the watchers are
	 * set.
	 */
	private void onClick() {
		back.setOnClickListener(this);
		tvRule.setOnClickListener(this);
		tvConfirm.setOnClickListener(this);
		tvGetAllMoney.setOnClickListener(this);
		llBank.setOnClickListener(this);
		llArea.setOnClickListener(this);
		tvBankName.setOnClickListener(this);
		tvAddress.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Clicks that KeyboardUtil.isFastDoubleClick judges too quick are ignored, so a quick
		// double tap on confirm is dropped.
		if (KeyboardUtil.isFastDoubleClick() != true) {
			switch (v.getId()) {
				case R.id.back:
					getActivity().getSupportFragmentManager().popBackStack();
					break;
				case R.id.tvConfirm:
					confirmData();//确认信息操作
					break;
				case R.id.tvGetAllMoney:
					// Fills in the whole balance; the amount watcher then runs on the new text.
					etMoney.setText(bankInfo.getRemainAmt() + "");
					break;
				case R.id.tvBankName:
				case R.id.llBank:
					//选择银行
					Intent i = new Intent(getActivity(),
							IncomeChooseBankActivity.class);
					// Request code 1 is the one matched in onActivityResult.
					startActivityForResult(i, 1);// 1代表银行
					break;
				case R.id.tvAddress:
				case R.id.llArea:
					requestCityListByProvinceId(0);//加载省市区信息操作
					break;
				case R.id.tvRule:
					IncomeMoneyActivity c2 = (IncomeMoneyActivity) getActivity();
					IncomeRuleFragment f2 = new IncomeRuleFragment();
					c2.showFragment(f2);
					break;
				default:
					break;
			}
		}
	}
	/**读取本地省市信息****/
	private void requestCityListByProvinceId(int provinceId) {

		// First step of the picker chain. It reads all provinces into provinces, picks the start
		// province (the stored mCurrentProviceID, or else the id in the first row), and passes it
		// on with flag 1, meaning the picker has yet to be built.
		if (myDB== null) {
			myDB = new MyDatabase(getActivity());
		}
		Cursor cProvinces = myDB.getProvinces();
		provinceCount =cProvinces.getCount();
		provinces = new String[provinceCount][2];
		for (int j = 0; j < provinceCount; j++) {
			provinces[j][0] =cProvinces
					.getString(0);
			provinces[j][1] = cProvinces
					.getString(2);
			cProvinces.moveToNext();
		}
		cProvinces.close();
		int ID = Integer.parseInt(provinces[0][0]);
		if(mCurrentProviceID!=0)
			ID = mCurrentProviceID;
		requestprovinceList(ID, mCurrentCityID, 1);
	}
	/**
	 * Fills cities for one province. Flag 0 is for a picker that already exists: its city wheel is
	 * refreshed and the districts of the first city are loaded with flag 0. Flag 1 is the first
	 * opening: the districts of cityId, or of the first city when cityId is 0, are loaded with
	 * flag 1 so that getGetAreaList builds the picker.
	 */
	public void requestprovinceList(int proviceId, int cityId, int flag) {
		if (myDB== null) {
			myDB = new MyDatabase(getActivity());
		}
		Cursor Ccities = myDB.getCities(proviceId);
		cityCount =Ccities.getCount();
		cities = new String[cityCount][2];
		for (int j = 0; j < cityCount; j++) {
			cities[j][0] = Ccities.getString(0);
			cities[j][1] = Ccities.getString(2);
			Ccities.moveToNext();
		}
		Ccities.close();
		if (flag == 0) {
			mycity.updateCity(cities, mCurrentCityID);
			getGetAreaList(proviceId, Integer.parseInt(cities[0][0]), 0, 0);
		} else {
			if (cityId != 0) {
				getGetAreaList(proviceId, cityId,
						mCurrentDistrictId, 1);
			}else{
				getGetAreaList(proviceId, Integer.parseInt(cities[0][0]),
						mCurrentDistrictId, 1);
			}
		}
	}
	/**
	 * Last step: fills areas for the given city. With flag 0 it only refreshes the district wheel
	 * of the picker on screen. Otherwise it builds a new MyLocalSetCitywheel2 from all three
	 * tables, passing this fragment so a confirmed choice comes back through updateCity, and shows
	 * it at the bottom of root_view_f_info.
	 */
	public void getGetAreaList(int proviceId, int CityId, int AreaId, int flag) {
		if (myDB== null) {
			myDB = new MyDatabase(getActivity());

		}

		Cursor CArea = myDB.getCounties(CityId);
		areaCount =CArea.getCount();
		areas = new String[areaCount][2];
		for (int j = 0; j < areaCount; j++) {
			areas[j][0] = CArea.getString(0);
			areas[j][1] = CArea.getString(2);
			CArea.moveToNext();
		}
		CArea.close();

		if (flag == 0) {
			mycity.updateArea(areas, mCurrentDistrictId);
		} else {
			// 初始化省、市、区滚轮并显示
			int prid = proviceId;
			if (mCurrentProviceID != 0) {
				prid = mCurrentProviceID;
			}
			mycity = new MyLocalSetCitywheel2(getActivity(), prid,
					mCurrentCityID, mCurrentDistrictId, IncomeGetMoneyFragment.this,
					provinces, cities, areas, 0);
			mycity.showAtLocation(rootView.findViewById(R.id.root_view_f_info),
					Gravity.BOTTOM, 0, 0);
		}
	}
	/**读取本地省市信息****/

	/**拾取器确定事件**/
	public void updateCity(int mCurrentProviceID, int mCurrentCityID,
						   int mCurrentDistrictId, String mCurrentProviceName,
						   String mCurrentCityName, String mCurrentDistrictName) {
		// The parameter names hide the mCurrent* id fields, so no starting selection is changed
		// here. What changes is the address text and ProvId, CityId and AreaId, which confirmData
		// sends.
		tvAddress.setText(mCurrentProviceName + "-"
				+ mCurrentCityName + "-" + mCurrentDistrictName);
		ProvId = mCurrentProviceID;
		CityId = mCurrentCityID;
		AreaId = mCurrentDistrictId;
		ProviceName = mCurrentProviceName;
		Cityname = mCurrentCityName;
		DistrictName = mCurrentDistrictName;
	}
	/**拾取器确定事件**/

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 22 from the bank chooser is taken, and only its bank name text is used;
		// BankId keeps its earlier value.
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1 && resultCode == 22) {
			tvBankName.setText(data.getStringExtra("bankName"));
		}
	}

	/**确认信息操作**/
	private void confirmData() {
		// Checks the form in display order and stops at the first failure with a toast. The amount
		// must be present and at least 100, the holder name at least 2 characters, and the card
		// number, bank, sub-branch and address must all be filled.
		if (etMoney.getText().toString().equals("")) {
			ToastUtils.showWarmBottomToast(getActivity(),"请输入提现金额",0,60);
			return;
		} else {
			Amt = Double.parseDouble(etMoney.getText().toString());
			if (Amt < 100) {
				ToastUtils.showWarmBottomToast(getActivity(),"提现金额不能小于100",0,60);
				return;
			}
		}
		if (etName.getText().toString().equals("")) {
			ToastUtils.showWarmBottomToast(getActivity(),"请输入持卡人姓名",0,60);
			return;
		}
		if (etName.getText().toString().length()<2) {
			ToastUtils.showWarmBottomToast(getActivity(),"持卡人姓名不能少于2个字",0,60);
			return;
		}

		if (etCardNo.getText().toString().equals("")) {
			ToastUtils.showWarmBottomToast(getActivity(),"请输入银行卡号",0,60);
			return;
		}else{
			// The dashes added by the formatter are removed first. For example,
			// "1234-5678-9012-3456" becomes "1234567890123456", which has 16 digits, meets the
			// length floor and then goes to StringUtil.checkBankCard.
			String cardno = etCardNo.getText().toString();
			String cardNo0 = "";
			String[] temp = cardno.split("-");
			for (int i = 0; i < temp.length; i++) {
				cardNo0 += temp[i];
			}

			if (cardNo0.length()<16 || !StringUtil.checkBankCard(cardNo0)) {
				ToastUtils.showWarmBottomToast(getActivity(),"请输入正确的银行卡号",0,60);
				return;
			}
		}

		if (tvBankName.getText().toString().equals("")) {
			ToastUtils.showWarmBottomToast(getActivity(),"请选择银行",0,60);
			return;
		}
		if (etBankSubName.getText().toString().equals("")) {
			ToastUtils.showWarmBottomToast(getActivity(),"请输入支行名",0,60);
			return;
		}
		if (tvAddress.getText().toString().equals("")) {
			ToastUtils.showWarmBottomToast(getActivity(),"请选择开户行所在地",0,60);
			return;
		}
		// A card number that differs from the default record's number resets BankId to 0; the
		// comparison uses the field text as shown, dashes included.
		if (bankInfo != null) {
			if (bankInfo.getDefaultBankInfo() != null) {
				if (!etCardNo.getText().toString().equals(bankInfo.getDefaultBankInfo()
						.getBankCardNo())) {// 如果是非默认手写卡号清空BankId
					BankId = 0;
				}
			}
		}
		// The card number sent is also the field text, dashes included.
		BankName = tvBankName.getText().toString();// 银行名称
		BankCardNo = etCardNo.getText().toString();// 银行卡号
		UserName = etName.getText().toString();// 持卡人姓名
		BankSubName = etBankSubName.getText().toString();// 支行名称
		// The loading dialog opens before the network check and is closed both on the no-network
		// path and in onData.
		showLoadingDialog(getActivity());
		if (!NetworkUtil.isNetworkAvailable(getActivity())) {
			hidenLoadingDialog();
			ToastUtils.showWarmBottomToast(getActivity(), "目前无网络连接！", 0,
					20);
			return;
		} else {
			ApiService.getInstance();
			// Sends the form with the chosen area ids and Amt. The reply's Meta.Status decides
			// between the success dialog (status 0) and a toast of Meta.Message.
			ApiService.service.CreateWithdrawRecord(
					HeaderUtil.getHeader(getActivity(),app.getLoginUser()), 0,
					BankName, BankCardNo, UserName, BankSubName, ProvId,
					CityId, AreaId, 0,Amt,
					new ApiResponHandler() {

						@Override
						public void onData(JSONObject response)throws JSONException {
							hidenLoadingDialog();
							JSONObject meta = response.getJSONObject("Meta");
							int status = meta.getInt("Status");// 状态码 0 成功
							String msg = meta.getString("Message");// 状态消息描述
							if (status == 0) {
								showDialogMes();
							} else {
								ToastUtils.showWarmBottomToast(getActivity(), msg, 0, 20);
							}
						}
					});
		}
	}
	/**弹窗**/
	private void showDialogMes() {
		// Shows the success layout in dialog1 and posts message 1 with a 3000 ms delay; the
		// handler then closes the dialog and leaves the screen.
		dialog1 = new Dialog(getActivity(), R.style.NormalDialog2);
		DialogUtil.showDialog(getActivity(), R.layout.dialog_success, dialog1);
		//3s后消失
		handler.sendEmptyMessageDelayed(1,3000);
	}
	/**确认信息操作**/

	private Dialog mDialog = null;
	/**
	 * Each call builds a new loading dialog and keeps it in mDialog for hidenLoadingDialog.
	 */
	private void showLoadingDialog(Context context) {
		mDialog = DialogUtil.loadingDialog(context);
		mDialog.show();
	}

	private void hidenLoadingDialog() {
		// Dismisses the dialog only if it is showing and then drops the reference, so a second
		// call does nothing.
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
			mDialog = null;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pending delayed messages are removed so the handler cannot start an activity or finish
		// the host after this fragment is gone.
		handler.removeCallbacksAndMessages(null);
		if (dialog1 != null) {
			dialog1.dismiss();
		}
		myDB = null;

		// This second broadcast is sent every time the fragment is destroyed, whether or not a
		// withdrawal was made.
		Intent intent1 = new Intent();
		intent1.setAction("com.ymy.guotaiyayi.broadcast.incomegetcode");
		getActivity().sendBroadcast(intent1);
	}
	/**
	 * Filters the holder name field. The text from before each change is kept in ordString, and
	 * each new text is passed through StringUtil.stringFilter.
	 */
	class SearchWather implements TextWatcher {
		private EditText editText;
		private  String ordString = "";
		public SearchWather(EditText editText) {
			super();
			this.editText = editText;
		}

		@Override
		public void afterTextChanged(Editable s) {


		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
									  int after) {
			ordString = s.toString();
		}

		@Override
		public void onTextChanged(CharSequence ss, int start, int before,
								  int count) {
			// When StringUtil.getChineseLength of the filtered text is above 10, the text from
			// before the change is restored. Otherwise the field is rewritten only when the filter
			// changed the text; without that test, each setText would fire this method again
			// without end.
			String editable = editText.getText().toString();
			String str = StringUtil.stringFilter(editable.toString());
			int chineseLength = StringUtil.getChineseLength(str);
			if (chineseLength>10) {
				if(!ordString.equals(str)){
					str = ordString;
					editText.setText(str);
					editText.setSelection(str.length());
				}
			} else if(!editable.equals(str)){
				editText.setText(str);
				editText.setSelection(str.length());
			}

		}
	}
	/**
	 * Keeps emoji out of the sub-branch name. beforeTextChanged remembers the last emoji-free
	 * text, and onTextChanged restores it whenever StringUtil.containsEmoji finds an emoji in the
	 * new text.
	 */
	class etBankSubNameListenerResetpw implements TextWatcher {
		String aftS;

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,int after) {
			if(!StringUtil.containsEmoji(s.toString())){
				aftS = s.toString();
			}
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			String string = s.toString();
			if (StringUtil.containsEmoji(string)) {
				if(!aftS.equals(string)){
					string=aftS;
					etBankSubName.setText(string);
					etBankSubName.setSelection(string.length());
				}
			}

		}
		@Override
		public void afterTextChanged(Editable s) {

		}
	}
}
