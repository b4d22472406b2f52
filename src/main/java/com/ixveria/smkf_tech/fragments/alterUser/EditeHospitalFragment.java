/*
 * Lets the user enter either a hospital name (addType 1, etName) or a title name (addType 2,
 * etName_two, prefilled from twozhic), and shows only the relevant field. A SearchWather on the
 * visible field rewrites each edit through a StringUtil filter. In title mode it also rolls back
 * edits whose getChineseLength exceeds 14. On confirm, onClick copies the visible field into
 * hospitalName. setResult then sends it to the target fragment under request code 2064 for
 * hospitals, or 1344 with PostCd 0 for titles, and pops the back stack.
 */
package com.ixveria.smkf_tech.fragments.alterUser;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixveria.smkf_tech.App;
import com.ixveria.smkf_tech.R;
import com.ixveria.smkf_tech.adapters.DeptListAdapter;
import com.ixveria.smkf_tech.annotation.InjectView;
import com.ixveria.smkf_tech.base.BaseFragment;
import com.ixveria.smkf_tech.beans.HospitaDeptBean;
import com.ixveria.smkf_tech.utils.StringUtil;
import com.ixveria.smkf_tech.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加医院和职称
 * 
 */
public class EditeHospitalFragment extends BaseFragment implements View.OnClickListener {

	@InjectView(R.id.back)
	private ImageView back;
	@InjectView(R.id.title)
	private TextView title;
	@InjectView(R.id.etName)
	private EditText etName;
	@InjectView(R.id.etName_two)
	private EditText etName_two;
	@InjectView(R.id.btSure)
	private Button btSure;
	private String hospitalName = "";
	private DeptListAdapter listAdapter;
	private List<HospitaDeptBean> postListBeans = new ArrayList<HospitaDeptBean>();
	private int addType = 1;//1=添加医院 2=添加职称
	private String twozhic ="";
	Activity activity;
	App app;

	@Override
	protected int onViewRes(Bundle savedInstanceState) {
		return R.layout.hospita_editer_fragment;
	}

	@Override
	protected void onInitView(View view, Bundle savedInstanceState) {
		super.onInitView(view, savedInstanceState);
		activity = getActivity();
		app = (App) activity.getApplication();
		back.setOnClickListener(this);
		btSure.setOnClickListener(this);
		Bundle bundle = getArguments();
		// Defaults to 1 when the argument is absent; any value other than 1 or 2 sets no title,
		// changes no visibility and attaches no watcher.
		addType = bundle.getInt("addType", 1);
		switch (addType) {
		case 1:
			title.setText("添加医院");
			etName_two.setVisibility(View.GONE);
			etName.setVisibility(View.VISIBLE);
			// numtype 2 selects stringnumFilter with no length cap, while numtype 1 selects
			// stringFilter plus the cap of 14.
			etName.addTextChangedListener(new SearchWather(etName,2));
			break;
		case 2:
			twozhic = bundle.getString("twozhic");
			title.setText("添加职称");
			etName_two.setVisibility(View.VISIBLE);
			etName_two.setText(twozhic);
			etName.setVisibility(View.GONE);
			etName_two.addTextChangedListener(new SearchWather(etName_two,1));
			break;
		}
	}


	class SearchWather implements TextWatcher {
		private EditText editText;
		/**
		 * A snapshot taken before every change, so a rejected edit can be reverted to it.
		 */
		private String ordString = "";
		int numtype;
	
		public SearchWather(EditText editText,int numtype) {
			this.editText = editText;
			this.numtype = numtype;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			ordString = s.toString();
		}

		@Override
		public void onTextChanged(CharSequence ss, int start, int before, int count) {
			// Reads the field itself rather than ss; both hold the text after the change.
			String editable = editText.getText().toString();
			String str = "";
			if (numtype == 1) {
				str = StringUtil.stringFilter(editable.toString());
			} else {
				str = StringUtil.stringnumFilter(editable.toString());
			}
			// For example, if the filtered title measures 15 by getChineseLength, the previous
			// text is restored and the cursor moves to its end.
			if (numtype == 1 && StringUtil.getChineseLength(str) > 14) {
				if (!ordString.equals(str)) {
					str = ordString;
					editText.setText(str);
					editText.setSelection(str.length());
				}
			} else {
				// setText re-enters this watcher, so the write happens only when the filter
				// actually changed the text.
				if (!editable.equals(str)) {
					editText.setText(str);
					editText.setSelection(str.length());
				}
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(etName.getWindowToken(), 0);
			getActivity().getSupportFragmentManager().popBackStack();
			break;
		case R.id.btSure:
			switch (addType) {
				case 1:
					// Only a completely empty field is refused; the text is not trimmed.
					if (etName.getText().toString().equals("")) {
						ToastUtils.showToastShort(getActivity(), "请输入医院名称");
						return;
					}
					hospitalName = etName.getText().toString();
					break;
				case 2:
					if (etName_two.getText().toString().equals("")) {
						ToastUtils.showToastShort(getActivity(), "请输入职称名称");
						return;
					}
					hospitalName = etName_two.getText().toString();
					break;
			}
			setResult();
			break;
		}
	}

	/**
	 * 赋值
	 */
	protected void setResult() {
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(etName.getWindowToken(), 0);
		if (getTargetFragment() != null) {
			Intent intent = new Intent();
			intent.putExtra("hospitalName", hospitalName);
			// Only titles carry PostCd, and the two request codes let the target tell a hospital
			// from a title.
			if(addType==2){
				intent.putExtra("PostCd", 0);
				getTargetFragment().onActivityResult(1344, Activity.RESULT_OK, intent);
			}else{
				getTargetFragment().onActivityResult(2064, Activity.RESULT_OK, intent);
			}
			
			getActivity().getSupportFragmentManager().popBackStack();
		}
	}

}
