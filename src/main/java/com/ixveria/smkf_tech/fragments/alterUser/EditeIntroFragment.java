/*
 * Edits a personal introduction of up to 1000 characters and reuses the layout of the experience
 * editor. onInitView prefills the text from the Skill argument, sets the counter, hint and title,
 * then attaches a watcher. The watcher rolls back edits that fail the emoji check or go past 1000
 * characters. Confirming non-empty text sends it as strIntro to the target fragment's
 * onActivityResult under request code 1328 and pops the back stack; back only hides the keyboard
 * and pops.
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
import com.ixveria.smkf_tech.annotation.InjectView;
import com.ixveria.smkf_tech.base.BaseFragment;
import com.ixveria.smkf_tech.utils.StringUtil;
import com.ixveria.smkf_tech.utils.ToastUtils;

public class EditeIntroFragment extends BaseFragment implements View.OnClickListener {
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
	private String strIntro = "";
	Activity activity;
	App app;

	@Override
	protected int onViewRes(Bundle savedInstanceState) {
		// Shares exp_editer_fragment, so the injected view ids match those of the experience
		// editor.
		return R.layout.exp_editer_fragment;
	}

	@Override
	protected void onInitView(View view, Bundle savedInstanceState) {
		super.onInitView(view, savedInstanceState);
		activity = getActivity();
		app = (App) activity.getApplication();
		back.setOnClickListener(this);
		btSure.setOnClickListener(this);
		Bundle bundle = getArguments();
		String Skill = bundle.getString("Skill");
		// The prefill happens before the watcher is attached, so the counter has to be set by hand
		// here; for example, a 30-character Skill shows "30/1000".
		etMessage.setText(Skill);
		if (StringUtil.isEmpty(Skill)) {
			textView54.setText("0/1000");
		} else {
			textView54.setText(Skill.length() + "/" + "1000");
		}

		etMessage.setHint("请输入个人简介");
		title.setText("个人简介");
		etMessage.addTextChangedListener(new EditChangedListenerResetpw());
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
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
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
				// Text of 1001 characters or more reverts to the snapshot, keeping the field at or
				// under 1000.
				if (str.length() > 1000) {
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
			// Rejected states leave the counter unchanged until the rollback's setText fires the
			// watcher again.
			if (!StringUtil.containsEmoji(s.toString()) && s.length() <= 1000) {
				int selEndIndex = s.length();
				textView54.setText(selEndIndex + "/" + 1000);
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
			if (etMessage.getText().toString().equals("")) {
				ToastUtils.showToastShort(getActivity(), "请输入个人简介");
				return;
			}
			strIntro = etMessage.getText().toString();
			setResult();
			break;
		}
	}

	/**
	 * 赋值
	 */
	protected void setResult() {
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(etMessage.getWindowToken(), 0);
		// With no target fragment, nothing is returned and the screen stays open.
		if (getTargetFragment() != null) {
			Intent intent = new Intent();
			intent.putExtra("strIntro", strIntro);
			getTargetFragment().onActivityResult(1328, Activity.RESULT_OK, intent);
			getActivity().getSupportFragmentManager().popBackStack();
		}
	}

}
