/*
 * Shows the result of a benefit-fund review, chosen by the integer extra "CheckStatus" on the host
 * activity's intent. A value of 1 shows the under-review picture and text. A value of 3 shows the
 * failure picture, the reason from the logged-in user and a resubmit button, and any other value
 * leaves the layout as inflated. The failure reason is rewrapped by hand after layout, because
 * autoSplitText needs the view's measured width. Back finishes the activity, the phone row opens
 * the call dialog, and resubmit starts MYHelpApplyActivity afresh.
 */
package com.ixveria.smkf_tech.fragments.myBenefitFund;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixveria.smkf_tech.App;
import com.ixveria.smkf_tech.R;
import com.ixveria.smkf_tech.activities.MYHelpApplyActivity;
import com.ixveria.smkf_tech.annotation.InjectView;
import com.ixveria.smkf_tech.base.BaseFragment;
import com.ixveria.smkf_tech.utils.DialogUtil;

public class CheckStatusTWOFragment extends BaseFragment implements
		OnClickListener {
	@InjectView(R.id.back_lay)
	private LinearLayout back_lay;
	@InjectView(R.id.img_check_status)
	private ImageView img_check_status;
	@InjectView(R.id.text_naem_status)
	private TextView text_naem_status;
	@InjectView(R.id.btn_check_stus_add)
	private Button btn_check_stus_add;
	@InjectView(R.id.text_pohon_lay)
	private LinearLayout text_pohon_lay;
	@InjectView(R.id.text_rej_button)
	private TextView text_rej_button;
	@InjectView(R.id.text_check_no_conter)
	private TextView text_check_no_conter;
	@InjectView(R.id.titele_color_bg_lay)
	private LinearLayout titele_color_bg_lay;
	Activity activity;
	App app;
	private int CheckStatus;

	@Override
	protected int onViewRes(Bundle savedInstanceState) {
		return R.layout.checkstatustwofragment;
	}

	@Override
	protected void onInitView(View view, Bundle savedInstanceState) {
		super.onInitView(view, savedInstanceState);
		activity = (Activity) getActivity();
		app = (App) activity.getApplication();
		// Reads from the activity's intent rather than fragment arguments, so that intent must
		// carry extras or getExtras() returns null and this throws.
		CheckStatus = getActivity().getIntent().getExtras().getInt("CheckStatus", 0);
		switch (CheckStatus) {
			case 1:
				img_check_status.setImageResource(R.drawable.examining_pic);
				text_naem_status.setText("审核中");
				text_rej_button.setText("\t\t\t"+"您好，你的申请已提交至上门康复APP移动医疗平台。我们正在审核提交的信息，请耐心等待");
				break;
			case 3:
				text_check_no_conter.setVisibility(View.VISIBLE);
				text_check_no_conter.setText("审核失败原因："+app.getLoginUser().getReason());
				// The view's width is zero before layout, so the wrap is put off until the first
				// global layout pass.
				text_check_no_conter.getViewTreeObserver().addOnGlobalLayoutListener(new OnTvGlobalLayoutListener());
				img_check_status.setImageResource(R.drawable.fail_pic);
				text_naem_status.setText("审核失败");
				text_rej_button.setText("\t\t\t"+"很抱歉！您提交的信息，未能审核通过，您可以重新提交或联系客服。");
				btn_check_stus_add.setVisibility(View.VISIBLE);
				titele_color_bg_lay.setBackgroundResource(R.color.titele_color_bg_lay);
				break;
		}
		btn_check_stus_add.setOnClickListener(this);
		back_lay.setOnClickListener(this);
		text_pohon_lay.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_lay:
			activity.finish();
			break;
		case R.id.text_pohon_lay://拨打电话
			DialogUtil.callDialog(activity);
			break;
		case R.id.btn_check_stus_add:
			Intent intent = new Intent(activity, MYHelpApplyActivity.class);
			Bundle bundld = new Bundle();
			// Starts a new MYHelpApplyActivity with type 8 and finishes this one, so back does not
			// return to the failure screen.
			bundld.putInt("type", 8);
			intent.putExtras(bundld);
			startActivity(intent);
			activity.finish();
			break;
		default:
			break;
		}
	}
	private class OnTvGlobalLayoutListener implements
			ViewTreeObserver.OnGlobalLayoutListener {
		@Override
		public void onGlobalLayout() {
			// 监听完毕要移除监听，否则会出现死循环
			text_check_no_conter.getViewTreeObserver()
					.removeOnGlobalLayoutListener(this);
			// 调用分割文字的方法
			String newText = autoSplitText(text_check_no_conter);
			// An empty result leaves the original text in place.
			if (!TextUtils.isEmpty(newText)) {
				text_check_no_conter.setText(newText);
			}
		}
	}

	/**
	 * Rebuilds the text with explicit line breaks so that each line fits the view's width minus
	 * padding, measuring character by character with the view's paint.
	 */
	private String autoSplitText(final TextView tv) {
		final String rawText = tv.getText().toString(); // 原始文本
		final Paint tvPaint = tv.getPaint(); // paint，包含字体等信息
		final float tvWidth = tv.getWidth() - tv.getPaddingLeft()
				- tv.getPaddingRight(); // 控件可用宽度
		// 将原始文本按行拆分
		String[] rawTextLines = rawText.replaceAll("\r", "").split("\n");
		StringBuilder sbNewText = new StringBuilder();
		for (String rawTextLine : rawTextLines) {
			if (tvPaint.measureText(rawTextLine) <= tvWidth) {
				//如果整行宽度在控件可用宽度之内，就不处理了
				sbNewText.append(rawTextLine);
			} else {
				//如果整行宽度超过控件可用宽度，则按字符测量，在超过可用宽度的前一个字符处手动换行
				float lineWidth = 0;
				for (int cnt = 0; cnt != rawTextLine.length(); ++cnt) {
					char ch = rawTextLine.charAt(cnt);
					lineWidth += tvPaint.measureText(String.valueOf(ch));
					if (lineWidth <= tvWidth) {
						sbNewText.append(ch);
					} else {
						sbNewText.append("\n");
						lineWidth = 0;
						// Stepping cnt back retries the overflowing character at the start of the
						// new line; e.g. with width 100 and 30-pixel characters, "abcd" becomes
						// "abc\nd", because d brings the sum to 120 and moves down.
						--cnt;
					}
				}
			}
			// Every source line gets a break, the last one included, and the check below trims
			// that final break.
			sbNewText.append("\n");
		}
		// 把结尾多余的\n去掉
		if (!rawText.endsWith("\n")) {
			// Drops the break added after the last line, so the result only ends in a newline when
			// the raw text did.
			sbNewText.deleteCharAt(sbNewText.length() - 1);
		}
		return sbNewText.toString();
	}
}
