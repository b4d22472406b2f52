/*
 * Edits one free-text profile field, chosen by the ExpType argument (1 to 4), and returns the
 * confirmed text to the target fragment's onActivityResult under request code 1296 before popping
 * the back stack. onInitView reads the arguments, sets the length limit, hint and title, and wires
 * the buttons and the TextWatcher. The watcher rolls back edits that fail the emoji check or
 * exceed textlen, and keeps the counter label current. For type 2 the text is first geocoded
 * within mCurrentCityname, and only a successful lookup sends the text with its longitude and
 * latitude. The GeoCoder is released in onDestroyView.
 */
package com.ixveria.smkf_tech.fragments.alterUser;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.ixveria.smkf_tech.App;
import com.ixveria.smkf_tech.R;
import com.ixveria.smkf_tech.annotation.InjectView;
import com.ixveria.smkf_tech.base.BaseFragment;
import com.ixveria.smkf_tech.utils.DialogUtil;
import com.ixveria.smkf_tech.utils.StringUtil;
import com.ixveria.smkf_tech.utils.ToastUtils;

public class EditeExpFragment extends BaseFragment implements View.OnClickListener {
	@InjectView(R.id.back)
	private ImageView back;
	@InjectView(R.id.title)
	private TextView title;
	@InjectView(R.id.textView54)
	private TextView textView54;
	@InjectView(R.id.etMessage)
	private EditText etMessage;
	@InjectView(R.id.btSure)
	private Button btSure;
	private String strExp = "";
	/**
	 * Read from the arguments in onInitView; onClick and the geocode callback reuse it to pick the
	 * validation message and the result extras.
	 */
	private int ExpType = 1;
	private String Exp;
	/**
	 * Stays 500 only if ExpType is outside 1 to 4; otherwise onInitView overwrites it before the
	 * counter and the watcher read it.
	 */
	private int textlen = 500;
	/**
	 * Scopes the geocode lookup; it is set only for type 2.
	 */
	private String mCurrentCityname;
	/**
	 * Created only for type 2, so onClick's type 2 branch relies on onInitView having run that
	 * case; onDestroyView destroys it and clears it to null.
	 */
	GeoCoder mSearch;
	/**
	 * Shown while a geocode request is pending; the callback dismisses it on every outcome.
	 */
	Dialog loadingDialog;
	Activity activity;
	App app;

	@Override
	protected int onViewRes(Bundle savedInstanceState) {
		return R.layout.exp_editer_fragment;
	}

	@Override
	protected void onInitView(View view, Bundle savedInstanceState) {
		super.onInitView(view, savedInstanceState);
		 activity = getActivity();
		 app = (App) activity.getApplication();
		Bundle bundle = getArguments();
		// The bundle is dereferenced without a check, so this fragment must be created with
		// arguments.
		Exp = bundle.getString("Exp");
		ExpType = bundle.getInt("ExpType", 1);
		switch (ExpType) {
		case 1:
			textlen = 1000;
			etMessage.setHint("请输入擅长领域");
			title.setText("擅长领域");
			break;
		case 2:
			textlen = 50;
			etMessage.setHint("请输入详细地址");
			title.setText("详细地址");
			mCurrentCityname = bundle.getString("mCurrentCityname");
			
			//地址改变
			mSearch = GeoCoder.newInstance();
			// listener is a field initialised when the instance is constructed, so it is already
			// set when onInitView registers it here.
			mSearch.setOnGetGeoCodeResultListener(listener);
			
			break;
		case 3:
			textlen = 50;
			etMessage.setHint("请输入服务区域");
			title.setText("服务区域");
			break;
		case 4:
			textlen = 1000;
			etMessage.setHint("请输入服务经验");
			title.setText("服务经验");
			break;
		}
		// Starts at zero, then shows the prefilled length; for example, a 12-character Exp with
		// type 3 shows "12/50".
		textView54.setText("0/" + textlen);
		if (!StringUtil.isEmpty(Exp)) {
			etMessage.setText(Exp);
			textView54.setText(Exp.length() + "/" + textlen);
		}
		back.setOnClickListener(this);
		btSure.setOnClickListener(this);
		// The watcher keeps its own copy of the limit as it stands after the switch.
		etMessage.addTextChangedListener(new EditChangedListenerResetpw(textlen));

	}

	/**
	 * 输入限制
	 * 
	 */

	class EditChangedListenerResetpw implements TextWatcher {
		/**
		 * The last text that passed the emoji check, used as the rollback target.
		 */
		String aftS;
		int textlen;

		public EditChangedListenerResetpw(int textlen) {
			this.textlen = textlen;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			// The snapshot is taken only when the text before the change passes the check, so a
			// rollback never restores text that the check rejects.
			if (!StringUtil.containsEmoji(s.toString())) {
				aftS = s.toString();
			}
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			String str = s.toString();
			if (StringUtil.containsEmoji(str)) {
				// setText re-enters this watcher; the equality guard skips the write when the text
				// already matches the snapshot.
				if (aftS != null && !aftS.equals(str)) {
					str = aftS;
					etMessage.setText(str);
					etMessage.setSelection(str.length());
				}
			} else {
				// With textlen 50, a paste that makes the text 51 characters long restores the
				// previous text and moves the cursor to its end.
				if (str.length() > textlen) {
					if (aftS != null && !aftS.equals(str)) {
						str = aftS;
						etMessage.setText(str);
						etMessage.setSelection(str.length());
					}
				}
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Only accepted text updates the counter; the rollback's own setText fires the watcher
			// again, and that pass refreshes the label.
			if (!StringUtil.containsEmoji(s.toString()) && s.length() <= textlen) {
				int selEndIndex = s.length();
				textView54.setText(selEndIndex + "/" + textlen);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(etMessage.getWindowToken(), 0);
			getActivity().getSupportFragmentManager().popBackStack();
			break;
		case R.id.btSure:
			// Captured before the switch, so setResult and the asynchronous geocode callback both
			// send this same text.
			strExp = etMessage.getText().toString();
			switch (ExpType) {
			case 1:
				if (etMessage.getText().toString().equals("")) {
					ToastUtils.showToastShort(getActivity(), "请输入擅长领域");
					return;
				}
				setResult();
				break;
			case 2:
				if (etMessage.getText().toString().equals("")) {
					ToastUtils.showToastShort(getActivity(), "请输入详细地址");
					return;
				}
				// Type 2 returns no result here; it arrives later in onGetGeoCodeResult.
				loadingDialog = DialogUtil.loadingDialog(getActivity());
				mSearch.geocode(new GeoCodeOption().city(mCurrentCityname).address(strExp));
				break;
			case 3:
				if (etMessage.getText().toString().equals("")) {
					ToastUtils.showToastShort(getActivity(), "请输入服务区域");
					return;
				}
				setResult();
				break;
			case 4:
				if (etMessage.getText().toString().equals("")) {
					ToastUtils.showToastShort(getActivity(), "请输入服务经验");
					return;
				}
				setResult();
				break;
				
			}
			break;
		}
	}

	@Override
	public void onDestroyView() {
		// Null for every type except 2, hence the check.
		if (mSearch != null) {
			mSearch.destroy();
			mSearch = null;
		}
		super.onDestroyView();
	}

	/**
	 * 赋值
	 */
	protected void setResult() {
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(etMessage.getWindowToken(), 0);
		// With no target fragment, nothing is sent and the screen stays open with the keyboard
		// hidden.
		if (getTargetFragment() != null) {
			Intent intent = new Intent();
			intent.putExtra("strExp", strExp);
			intent.putExtra("ExpType", ExpType);
			getTargetFragment().onActivityResult(1296, Activity.RESULT_OK, intent);
			getActivity().getSupportFragmentManager().popBackStack();
		}
	}
	/**
	 * 定位结果
	 */
	OnGetGeoCoderResultListener listener = new OnGetGeoCoderResultListener() {

		@Override
		public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {

			// This class never requests a reverse geocode; this callback only warns on failure.
			if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
				ToastUtils.showWarmBottomToast(getActivity(), "详细地址错误", 150);
			}

		}

		@Override
		public void onGetGeoCodeResult(GeoCodeResult result) {
			// On failure the fragment stays open so the user can correct the address.
			if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
				ToastUtils.showWarmBottomToast(getActivity(), "详细地址错误", 150);
				if (loadingDialog != null) {
					loadingDialog.dismiss();
				}

				return;
			}
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
			LatLng lng = result.getLocation();
			double Longitude = lng.longitude;
			double Latitude = lng.latitude;
			// A zero longitude counts as a failed lookup, just like an error result.
			if (Longitude == 0) {
				ToastUtils.showWarmBottomToast(getActivity(), "详细地址错误", 150);
				if (loadingDialog != null) {
					loadingDialog.dismiss();
				}

				return;
			}
			
			Log.e("now", "Longitude:" + Longitude);
			Log.e("now", "Latitude:" + Latitude);
			InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(etMessage.getWindowToken(), 0);
			if (getTargetFragment() != null) {
				Intent intent = new Intent();
				intent.putExtra("strExp", strExp);
				intent.putExtra("ExpType", ExpType);
				intent.putExtra("Longitude", Longitude);
				intent.putExtra("Latitude", Latitude);
				// Uses the same request code as setResult but adds Longitude and Latitude as
				// doubles; the receiver can tell this case apart by ExpType 2.
				getTargetFragment().onActivityResult(1296, Activity.RESULT_OK, intent);
				getActivity().getSupportFragmentManager().popBackStack();
			}
		}
			
	};
}
