/*
 * Shows a configured web page and a button that opens `MYApplyMenuFragment` with type 7 inside
 * `MYHelpApplyActivity`. Because of type 7, the menu pops the back stack on back and does not
 * fetch the list on open. `ValidUserStatus` asks the server for the user's review state. It either
 * prompts the user to complete their profile, launching `AlterUserMessagesActivity` for request
 * 1200, or opens the same menu. When that activity returns `RESULT_OK`, `onActivityResult` opens
 * the menu. Back returns result code 1532 and closes the host activity.
 */
package com.ixveria.smkf_tech.fragments.myBenefitFund;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.ixveria.smkf_tech.App;
import com.ixveria.smkf_tech.R;
import com.ixveria.smkf_tech.activities.AlterUserMessagesActivity;
import com.ixveria.smkf_tech.activities.MYHelpApplyActivity;
import com.ixveria.smkf_tech.annotation.InjectView;
import com.ixveria.smkf_tech.api.ApiResponHandler;
import com.ixveria.smkf_tech.api.ApiService;
import com.ixveria.smkf_tech.base.BaseFragment;
import com.ixveria.smkf_tech.beans.Technician;
import com.ixveria.smkf_tech.utils.DialogOnClickListenter;
import com.ixveria.smkf_tech.utils.DialogUtil;
import com.ixveria.smkf_tech.utils.HeaderUtil;
import com.ixveria.smkf_tech.utils.NetworkUtil;
import com.ixveria.smkf_tech.utils.ToastUtils;
import com.ixveria.smkf_tech.views.FragmentTopBar;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class MYHelpApplyFragment extends BaseFragment implements View.OnClickListener
{
	@InjectView(R.id.title_bar) 
	private FragmentTopBar titleBar;
	@InjectView(R.id.apply_my_help_btn)
	private LinearLayout apply_my_help_btn;
	@InjectView(R.id.webView)
	private WebView webView;
	Activity activity;
	App app;
	/**
	 * Created anew on each `ValidUserStatus` call; both callbacks check it for null before
	 * dismissing.
	 */
	Dialog loadingDialog;
	private Technician technician;
	@Override
	protected int onViewRes(Bundle savedInstanceState) {
		return R.layout.my_help_apply_fragment;
	}

	@Override
	protected void onInitView(View contentView, Bundle savedInstanceState) {
		super.onInitView(contentView, savedInstanceState);
		activity=getActivity();
		app=(App) activity.getApplication();
		titleBar.setBackOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Returns result code 1532 to the caller of the host activity before closing it.
				activity.setResult(1532);
				activity.finish();
			}
		});
		// Loads the page at `ApiService.prefix` plus "/PageConf/33".
		initWeb(ApiService.prefix+"/PageConf/33");
		apply_my_help_btn.setOnClickListener(this);
	}
	private void  initWeb(String url) {
		if (url != null) {
			WebSettings settings = webView.getSettings();
			settings.setJavaScriptEnabled(true); // 注意: 使用WebView问题，WebView默认是不处理网页中的javascript脚本的
			settings.setUseWideViewPort(true);
			settings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小
			webView.loadUrl(url);
			webView.setWebViewClient(new WebViewClient() {
				@Override
				public void onReceivedSslError(WebView view,
						SslErrorHandler handler, SslError error) {
					// Cancelling stops the load on any SSL certificate error instead of
					// proceeding, so a page with a bad certificate is not displayed.
					handler.cancel();
				}

				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url1) {
					// The default `WebViewClient` implementation returns false, so links open
					// inside this `WebView` rather than in an external browser.
					return super.shouldOverrideUrlLoading(view, url1);
				}
			});

		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 1200 matches the profile request started from the prompt dialog; `RESULT_OK` there leads
		// on to the apply menu.
		if(requestCode ==1200 && resultCode == Activity.RESULT_OK){
			MYHelpApplyActivity c = (MYHelpApplyActivity) activity;
			MYApplyMenuFragment f =new MYApplyMenuFragment();
			Bundle bundle = new Bundle();
			bundle.putInt("type", 7);
			f.setArguments(bundle);
			c.showFragment(f);
		}
	}
	/**
	 * 获取用户审核状态
	 */
	public void ValidUserStatus() {
		// The result depends on two fields. `FirChkFlag` equal to 1 skips the review check and
		// opens the menu. Otherwise, `CheckStatus` -1 or 0 prompts for profile completion, 1 to 3
		// opens the menu, and any other value does nothing.
		loadingDialog = DialogUtil.loadingDialog(getActivity());
		if (!NetworkUtil.isNetworkAvailable(getActivity())) {
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
			ToastUtils.showWarmBottomToast(getActivity(), getActivity().getResources()
					.getString(R.string.network_status_no_network_error), 150);
		} else {
			ApiService.getInstance();
			ApiService.service.ValidUserStatus(
					HeaderUtil.getHeader(activity, app.getLoginUser()), new ApiResponHandler() {
						@Override
						public void onData(JSONObject response)
								throws JSONException {
							if(loadingDialog!=null)
								loadingDialog.dismiss();
							JSONObject meta = response.getJSONObject("Meta");
							String msg = meta.getString("Message");
							int status = meta.getInt("Status");
							if (status==0) 
							{
								try {
									JSONObject object = response.getJSONObject("Response");
									int CheckStatus = object.getInt("CheckStatus");
									int FirChkFlag =  object.getInt("FirChkFlag");
									if(FirChkFlag !=1)
									{
										switch (CheckStatus) {
										case -1:
										case 0:
											String[] aa = { "", "抱歉，您的个人信息未完善。", "关闭", "前往完善资料" };
											DialogUtil.showNormalDialog(
													activity, aa, new DialogOnClickListenter() {
														@Override
														public void sure(Dialog dialog) {
															Intent cad = new Intent(activity, AlterUserMessagesActivity.class);
															Bundle bundld=new Bundle();
															bundld.putInt("type", 2);
															cad.putExtras(bundld);
															// Started from the fragment, not the activity, so
															// the result reaches this fragment's
															// `onActivityResult` with request 1200; the extra
															// "type" is 2.
															startActivityForResult(cad,1200);
														}
														@Override
														public void cancle(Dialog dialog) {
														}
													});
											break;
										case 1:
										case 2:
										case 3:
											MYHelpApplyActivity c = (MYHelpApplyActivity) activity;
											MYApplyMenuFragment f =new MYApplyMenuFragment();
											Bundle bundle = new Bundle();
											bundle.putInt("type", 7);
											f.setArguments(bundle);
											c.showFragment(f);
											break;

										default:
											break;
										}	
									}
									else
									{
										MYHelpApplyActivity c = (MYHelpApplyActivity) activity;
										MYApplyMenuFragment f =new MYApplyMenuFragment();
										Bundle bundle = new Bundle();
										bundle.putInt("type", 7);
										f.setArguments(bundle);
										c.showFragment(f);
									}
								
								} catch (JSONException e1) {
									// A missing "Response", "CheckStatus" or "FirChkFlag" lands
									// here: the trace is printed and no navigation happens, with
									// the dialog already dismissed.
									e1.printStackTrace();
								}

							} else {
								// A non-zero status shows the server message as a bottom toast
								// with offset 150, the same call used for the no-network case.
								ToastUtils.showWarmBottomToast(getActivity(), msg, 150);
							}
						}

						@Override
						public void onFailure(int statusCode,
								Header[] headers, String responseString,
								Throwable throwable) {
							super.onFailure(statusCode, headers, responseString,
									throwable);
							if(loadingDialog!=null)
								loadingDialog.dismiss();
						}

					});

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The button opens the menu directly, without going through the status check.
		case R.id.apply_my_help_btn:
			MYHelpApplyActivity c = (MYHelpApplyActivity) activity;
			MYApplyMenuFragment f =new MYApplyMenuFragment();
			Bundle bundle = new Bundle();
			bundle.putInt("type", 7);
			f.setArguments(bundle);
			c.showFragment(f);
			break;
		}
	}

}
