/*
 * Edits the text of one quick-reply template and submits it to the server, either as a new entry
 * or as a change to an existing one. The arguments decide the mode: Contenttype 2 with a template
 * bean prefills the editor and the template id, and otherwise the id stays 0. The save button and
 * the save choice in the leave dialog both go through CreateQuickReplyTemplate. On success it
 * reports 1360 and RESULT_OK to the target fragment and pops this fragment.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixveria.smkf_tech.App;
import com.ixveria.smkf_tech.R;
import com.ixveria.smkf_tech.annotation.InjectView;
import com.ixveria.smkf_tech.api.ApiResponHandler;
import com.ixveria.smkf_tech.api.ApiService;
import com.ixveria.smkf_tech.base.BaseFragment;
import com.ixveria.smkf_tech.beans.QuickReplyClassBean;
import com.ixveria.smkf_tech.ronglianyun.utils.ToastUtil;
import com.ixveria.smkf_tech.utils.DialogUtil;
import com.ixveria.smkf_tech.utils.HeaderUtil;
import com.ixveria.smkf_tech.utils.NetworkUtil;
import com.ixveria.smkf_tech.utils.StringUtil;
import com.ixveria.smkf_tech.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ShortcutcADDContentFragment extends BaseFragment implements View.OnClickListener {
	public static final String TAG=ShortcutcADDContentFragment.class.getSimpleName();
	@InjectView(R.id.title_back)
	private ImageView iv_back;
	@InjectView(R.id.add_content_editText)
	private EditText add_content_editText;
	@InjectView(R.id.add_content_text_num)
	private TextView add_content_text_num;
	@InjectView(R.id.title_text)
	private TextView title_text;
	@InjectView(R.id.add_content_button_lay)
	private LinearLayout add_content_button_lay;

	QuickReplyClassBean quickReplyClassBean;
	int width;
	private int Contenttype=1;
	/**
	 * Id of the template being edited; it stays 0 for a new template and is sent unchanged with
	 * every save.
	 */
	private int addfiID=0;
	/**
	 * Category id from the arguments, default 0, sent with every save.
	 */
	private int ClassId=0;
	Bundle bundle;
	/**
	 * Text last loaded or submitted, which the back button compares against to decide whether to
	 * prompt; it is null for a new template until a save is attempted.
	 */
	private String Content;
	Dialog dialog1;
	private Dialog mDialog = null;
	App app;
	private Activity activity;


	public ShortcutcADDContentFragment() {
	}

	@Override
	protected int onViewRes(Bundle savedInstanceState) {
		return R.layout.shortcutc_add_contentfragment;
	}

	@Override
	protected void onInitView(View contentView, Bundle savedInstanceState) {
		super.onInitView(contentView, savedInstanceState);
		activity=getActivity();
		app= (App) activity.getApplication();
		iv_back.setOnClickListener(this);
		add_content_button_lay.setOnClickListener(this);
		add_content_editText.addTextChangedListener(new EditChangedListener());
		title_text.setText("添加模板");
		bundle = getArguments();
		// Without arguments the fragment stays in add mode with class id 0.
		if(bundle != null) {
			Contenttype=bundle.getInt("Contenttype", 1);
			ClassId=bundle.getInt("ClassId",0);
			if (Contenttype==2) {
				title_text.setText("修改模板");
				quickReplyClassBean= (QuickReplyClassBean) bundle.getSerializable("QuickReplyClassBean");
				// Contenttype 2 requires a QuickReplyClassBean under that key. A bean with id 0
				// leaves the editor empty and addfiID at 0, although the title already shows edit
				// mode.
				if (quickReplyClassBean.getId()!=0) {
					addfiID=quickReplyClassBean.getId();
					Content=quickReplyClassBean.getContent();
					add_content_editText.setText(Content);
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			String inputText = add_content_editText.getText().toString();
			// Unchanged or empty text leaves without asking. For a new template Content is null,
			// so equals is false and only the empty check applies.
			if(inputText.equals(Content)){
				getActivity().getSupportFragmentManager().popBackStack();
			}else{
				if (StringUtil.isEmpty(inputText)){
			getActivity().getSupportFragmentManager().popBackStack();
				}else {
					serverSer();
				}
			}
			break;
		case R.id.add_content_button_lay:
			// Content is assigned before the empty check, so even a blank attempt replaces the
			// text that the back button compares against.
			Content = add_content_editText.getText().toString();
			if(StringUtil.isEmpty(Content)){
				ToastUtil.show("请输入快捷回复内容");
				return;
			}
			CreateQuickReplyTemplate();
			break;
		}
	}

	private  class EditChangedListener implements TextWatcher{
		private CharSequence temp;//监听前的文本
		private int editStart;
		private int editEnd;
		private final int charMaxNum = 10;

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			temp=s;
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {

			// The counter shows the length over a fixed 140; for example, five characters give
			// 5/140. The limit is only displayed here.
			if (StringUtil.isEmpty(s.toString())) {
				add_content_text_num.setText("0/" + 140);
			} else {
				add_content_text_num.setText(s.toString().length() + "/" + 140);
			}
		}

	}

	/**
	 * Asks whether to save when the user leaves with edited, non-empty text.
	 */
	private void serverSer(){
		dialog1 = new Dialog(getActivity(), R.style.NormalDialog2);
		final View view = DialogUtil.showDialog(getActivity(), R.layout.delete_dialog, dialog1);
		TextView title = (TextView) view.findViewById(R.id.dialog_title);
		TextView dialog_ok = (TextView) view.findViewById(R.id.ok);
		dialog_ok.setText("保存");
		TextView dialog_cancle = (TextView) view.findViewById(R.id.cancel);
		dialog_cancle.setText("不保存");

		title.setText("是否保存?");
		dialog_cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog1.dismiss();
				// Discards the edit by popping this fragment without sending a request.
				getActivity().getSupportFragmentManager().popBackStack();
			}
		});
		dialog_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog1.dismiss();
				// The text is read again at tap time, so the latest edit is the one saved.
				Content = add_content_editText.getText().toString();
				CreateQuickReplyTemplate();
			}
		});
	}

	/**
	 * 创建聊天快捷回复内容信息
	 */
	public void CreateQuickReplyTemplate() {
		showLoadingDialog(activity);
		// Without a network the dialog is closed and nothing is sent, so the fragment stays open
		// with its text.
		if (!NetworkUtil.isNetworkAvailable(getActivity())) {
			hidenLoadingDialog();
			return;
		}
		ApiService.getInstance();
		ApiService.service.CreateQuickReplyTemplate(HeaderUtil.getHeader(activity, app.getLoginUser()), addfiID, ClassId,Content, new ApiResponHandler() {
			@Override
			public void onData(JSONObject response) throws JSONException {
				hidenLoadingDialog();
				JSONObject meta = response.getJSONObject("Meta");
				String msg = meta.getString("Message");
				int status = meta.getInt("Status");
				if (status == 0) {
					Intent intent=new Intent();
					// 1360 and -1 are ADD_CONTNT and Activity.RESULT_OK, the pair on which
					// ShortcutReplySetTWOFragment reloads its categories. Whoever opened this
					// fragment must have set a target fragment.
					getTargetFragment().onActivityResult(1360, -1, intent);
					// Pops only after a successful save; on a nonzero status the editor stays open
					// with its text.
					getActivity().getSupportFragmentManager().popBackStack();
				} else  {
					ToastUtils.showWarmBottomToast(getActivity(), msg, 150);
					if (status == 100) { // 没有权限
						goLoginActivity(activity,2);
					}
				}
			}
			@Override
			public void onFinish() {
				super.onFinish();
				hidenLoadingDialog();
			}
		});
	}
	private void showLoadingDialog(Context context) {
		mDialog = DialogUtil.loadingDialog(context);
		mDialog.show();
	}

	/**隐藏LoadingDialog*/
	private void hidenLoadingDialog() {
		// Clears the reference after dismissing, so the second hide call after onData does
		// nothing.
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
			mDialog = null;
		}
	}

}
