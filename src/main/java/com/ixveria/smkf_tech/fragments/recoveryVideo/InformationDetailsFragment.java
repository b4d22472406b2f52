/*
 * Loads one information item by id when the view is set up, fills its title, source, date, praise
 * count and photo, and opens its link in a WebView. The id must be set with setId before the view
 * is set up, because the detail, praise and collection requests all send it. informationDetail
 * stays null until a status-0 detail reply, and the like and share buttons check for that. Like
 * and collect update the screen before the server replies and undo the change on failure or an
 * error status. onKeyDown lets a back key step back inside the WebView.
 */
package com.ixveria.smkf_tech.fragments.recoveryVideo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.ixveria.smkf_tech.App;
import com.ixveria.smkf_tech.R;
import com.ixveria.smkf_tech.annotation.InjectView;
import com.ixveria.smkf_tech.api.ApiResponHandler;
import com.ixveria.smkf_tech.api.ApiService;
import com.ixveria.smkf_tech.base.BaseFragment;
import com.ixveria.smkf_tech.beans.InformationDetail;
import com.ixveria.smkf_tech.utils.DateTimeUtil;
import com.ixveria.smkf_tech.utils.DialogOnClickListenter;
import com.ixveria.smkf_tech.utils.DialogUtil;
import com.ixveria.smkf_tech.utils.HeaderUtil;
import com.ixveria.smkf_tech.utils.ImageUILUtils;
import com.ixveria.smkf_tech.utils.KeyboardUtil;
import com.ixveria.smkf_tech.utils.NetworkUtil;
import com.ixveria.smkf_tech.utils.ToastUtils;
import com.ixveria.smkf_tech.views.FragmentTopBar;

import org.json.JSONException;
import org.json.JSONObject;

public class InformationDetailsFragment extends BaseFragment implements View.OnClickListener {
	@InjectView(R.id.topBar3)
	private FragmentTopBar topBar;
	@InjectView(R.id.share)
	private ImageButton share;
	@InjectView(R.id.webView)
	private WebView webView;
	@InjectView(R.id.loading)
	private RelativeLayout loading;
	@InjectView(R.id.title3)
	private TextView title;
	@InjectView(R.id.source)
	private TextView source;
	@InjectView(R.id.addTime)
	private TextView addTime;
	@InjectView(R.id.goodNum)
	private TextView goodNum;

	@InjectView(R.id.good)
	private ImageButton good;
	
	@InjectView(R.id.collection)
	private ImageButton collection;
	
	@InjectView(R.id.information_phone)
	private ImageView information_phone;
	
	@InjectView(R.id.goodNum_phone)
	private ImageView goodNumImage;
	
	@InjectView(R.id.web)
	private LinearLayout web;
	
	String url="";
	
	/**
	 * Sent as the item key in the detail, praise and collection requests; it must be set before
	 * onInitView runs.
	 */
	int id;
	
	Activity activity;
	App app;
	
	/**
	 * Follows the collection icon: true means the highlighted icon. It is set from the server only
	 * when a user is logged in; otherwise it stays false.
	 */
	boolean collectionStatus;
	
	
	InformationDetail informationDetail;
	UMSocialService mController;
	@Override
	protected int onViewRes(Bundle savedInstanceState) {
		return R.layout.information_details_fragment;
	}

	@Override
	protected void onInitView(View view, Bundle savedInstanceState) {
		super.onInitView(view, savedInstanceState);
		mController = UMServiceFactory.getUMSocialService("com.umeng.share");
		activity = getActivity();
		app = (App) activity.getApplication();
		share.setOnClickListener(this);
		good.setOnClickListener(this);
		collection.setOnClickListener(this);
		ApiService.getInstance();
		// The detail is fetched once, when the view is set up; the overlay stays visible and web
		// stays hidden until initWeb or a failure changes them.
		ApiService.service.getInformationDetail(HeaderUtil.getHeader(activity, app.getLoginUser()),id,
				new ApiResponHandler() {
			@Override
			public void onStart() {
				super.onStart();
				loading.setVisibility(View.VISIBLE);
				web.setVisibility(View.GONE);
			}
			@Override
			public void onFailure(int statusCode) {
				super.onFailure(statusCode);
				loading.setVisibility(View.GONE);
				if (statusCode == 0) {// 无网络
					ToastUtils.showToastLong(activity,
							R.string.network_status_no_network_error);
				} else {// 请求错误
					ToastUtils.showToastLong(activity,
							R.string.network_status_data_error);
				}
			}
			@Override
			public void onData(JSONObject response) throws JSONException {
				// getJSONObject and getInt throw JSONException when Meta or its fields are
				// missing, and the exception leaves onData before any view is filled.
				JSONObject meta = response
						.getJSONObject("Meta");
				String msg = meta.getString("Message");
				int status = meta.getInt("Status");
				if (status == 0) {
					// 请求成功
					JSONObject response1 = response
							.getJSONObject("Response");
					informationDetail = new Gson().fromJson(
							response1.toString(),
							InformationDetail.class);
					// These run only for status 0. Any other status hides the loading overlay and
					// shows the message.
					initWeb(informationDetail.getLinkUrl());
					initView();
					if(app.getLoginUser()!=null){
						// An IsCollection of 0 means not collected; any other value shows the item
						// as collected.
						if(informationDetail.getIsCollection()==0){
						     collection.setImageResource(R.drawable.app_bar_collection_icon);
						     collectionStatus=false;
					    }else{
					    	collection.setImageResource(R.drawable.appbar_collection_icon_hl);
					    	collectionStatus=true;
					    }
					}
				} else {
					loading.setVisibility(View.GONE);
					ToastUtils.showToastShort(activity, msg);
				}
			}
			@Override
			public void onFinish() {
				super.onFinish();
			}
		});
	}

	@Override
	protected void onFragmentCreated(Bundle savedInstanceState) {
		super.onFragmentCreated(savedInstanceState);
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initWeb(String url) {
		// With a null link no page loads, so the overlay is hidden and web is shown directly.
		if (url != null) {
			this.webView.getSettings().setJavaScriptEnabled(true);
			this.webView.loadUrl(url);
			this.webView.setWebViewClient(new WebViewClient() {

				@Override
				public void onReceivedSslError(WebView view,
						SslErrorHandler handler, SslError error) {
					// On an SSL error the page load is cancelled, not continued.
					handler.cancel();
				}

				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {

					return super.shouldOverrideUrlLoading(view, url);
				}

				@Override
				public void onPageFinished(WebView view, String url) {

					super.onPageFinished(view, url);

					// The page is shown as soon as it finishes, and the overlay is hidden 1000 ms
					// later on the main-thread handler; loading is checked for null before use.
					web.setVisibility(View.VISIBLE);
					getHandler().postDelayed(new Runnable() {
						@Override
						public void run() {
							if (loading != null) {
								loading.setVisibility(View.GONE);
							}
						}
					}, 1000L);
				}

				@Override
				public void onPageStarted(WebView view, String url,
						Bitmap favicon) {
					super.onPageStarted(view, url, favicon);
					// Every page start, including a back step from onKeyDown, shows the overlay
					// again and hides web until onPageFinished.
					loading.setVisibility(View.VISIBLE);
					web.setVisibility(View.GONE);
				}

			});

			this.webView.setWebChromeClient(new WebChromeClient() {

				@Override
				public void onProgressChanged(WebView view, int newProgress) {
					super.onProgressChanged(view, newProgress);
				}
			});

		} else {
			loading.setVisibility(View.GONE);
			web.setVisibility(View.VISIBLE);
		}
	}

	Handler handler;
	/**
	 * Creates the handler once, on first use, and ties it to the main looper, so delayed tasks
	 * such as hiding the overlay run on the UI thread.
	 */
	protected final Handler getHandler() {
		if (handler == null) {
			handler = new Handler(Looper.getMainLooper());
		}
		return handler;
	}

	private void initView() {
		if(informationDetail!=null){
			topBar.setTitle("资讯详情");
			title.setText(informationDetail.getTitle());
			source.setText(informationDetail.getSource());
			// The server add time is shown as a date only, in yyyy-MM-dd form.
			addTime.setText(DateTimeUtil.format2String2(informationDetail.getAddTime(), "yyyy-MM-dd"));
			goodNum.setText(informationDetail.getPraise()+"");
			ImageUILUtils.displayImage(informationDetail.getPhotoPath(), this.information_phone);
		}
	}

	/**
	 * Turns true only after a status-0 praise reply and is never reset, so later taps only show
	 * the already-liked toast. Each new fragment starts at false.
	 */
	private boolean goodbuttoboolean=false;
	@Override
	public void onClick(View v) {
		// Quick repeat taps are ignored for all three buttons.
		if (!KeyboardUtil.isFastDoubleClick()) {
			switch (v.getId()) {
			//点赞
			case R.id.good:
				if(this.goodbuttoboolean){
					ToastUtils.showWarmBottomToast(activity, "您已点赞", 0);
					return;
				}
				if(informationDetail!=null)
				this.goodNum.setText((informationDetail.getPraise()+1)+"");
				ApiService.getInstance();
				ApiService.service.addPraise(HeaderUtil.getHeader(activity, app.getLoginUser()),id,
						new ApiResponHandler() {
					@Override
					public void onFailure(int statusCode) {
						super.onFailure(statusCode);
						if(informationDetail!=null)
						goodNum.setText(informationDetail.getPraise()+"");
						if (statusCode == 0) {// 无网络
							ToastUtils.showToastLong(activity,
									R.string.network_status_no_network_error);
						} else {// 请求错误
							ToastUtils.showToastLong(activity,
									R.string.network_status_data_error);
						}
					}
					@Override
					public void onData(JSONObject response)	throws JSONException {
						JSONObject meta = response
								.getJSONObject("Meta");
						String msg = meta.getString("Message");
						int status = meta.getInt("Status");
						if (status == 0) {
							ToastUtils.showWarmBottomToast(activity, "点赞成功", 0);
							good.setImageResource(R.drawable.controlbar_appraise_icon_hl);
							goodbuttoboolean=true;
						}else{
							if(informationDetail!=null)
							goodNum.setText(informationDetail.getPraise()+"");
							ToastUtils.showToastShort(activity, msg);
						}
					}
				});
				break;
			//收藏
			case R.id.collection:
				// Collecting needs a network and a logged-in user; each missing condition shows
				// its dialog and sends no request.
				if (!NetworkUtil.isNetworkAvailable(activity)) {
					DialogUtil.NoNetWorkDialog(activity);
					return;
				}
				if(app.getLoginUser()==null){
					DialogUtil.showNormalDialog(activity, new String[] { activity.getResources().getString(R.string.login_desc1), activity.getResources().getString(R.string.login_desc2),
						activity.getResources().getString(R.string.login_no), activity.getResources().getString(R.string.login_ok)}, new DialogOnClickListenter() {
					@Override
					public void cancle(Dialog dialog) {
							dialog.dismiss();
						}
					@Override
					public void sure(Dialog dialog) {
							dialog.dismiss();
							goLoginActivity(activity, 2);
						}
					});
				  return;
				}
				// The icon and flag flip before the request returns. A failure or error status
				// restores the previous state; status 100 also opens login.
				if(collectionStatus){
					collectionStatus=false;
					collection.setImageResource(R.drawable.app_bar_collection_icon);
					ApiService.getInstance();
					ApiService.service.deleteCollection(HeaderUtil.getHeader(activity, app.getLoginUser()), id, 13,new ApiResponHandler() {
						@Override
						public void onFailure(int statusCode) {
							super.onFailure(statusCode);
							collectionStatus=true;
							collection.setImageResource(R.drawable.appbar_collection_icon_hl);
							if (statusCode == 0) {// 无网络
								ToastUtils.showToastLong(activity,
										R.string.network_status_no_network_error);
							} else {// 请求错误
								ToastUtils.showToastLong(activity,
										R.string.network_status_data_error);
							}
						}

						@Override
						public void onData(JSONObject response)	throws JSONException {
							JSONObject meta = response
									.getJSONObject("Meta");
							String msg = meta.getString("Message");
							int status = meta.getInt("Status");
							if (status == 0) {
								ToastUtils.showToastShort(
										activity, "取消收藏成功!");
							}else if(status==100){
								ToastUtils.showToastShort(activity, msg);
								collectionStatus=true;
								collection.setImageResource(R.drawable.appbar_collection_icon_hl);
								goLoginActivity(activity,
										2);
							}else{
								collectionStatus=true;
								collection.setImageResource(R.drawable.appbar_collection_icon_hl);
								ToastUtils.showToastShort(activity,
										msg);
							}
						}
					});
					
				}else{
					// Adding mirrors the delete branch: the icon is highlighted first and reset to
					// the plain icon when the add fails.
					collectionStatus=true;
					collection.setImageResource(R.drawable.appbar_collection_icon_hl);
					ApiService.getInstance();
					ApiService.service.addCollection(HeaderUtil.getHeader(activity, app.getLoginUser()), id, 13,new ApiResponHandler() {
						@Override
						public void onFailure(int statusCode) {
							super.onFailure(statusCode);
							collectionStatus=false;
							collection.setImageResource(R.drawable.app_bar_collection_icon);
							if (statusCode == 0) {// 无网络
								ToastUtils.showToastLong(activity,
										R.string.network_status_no_network_error);
							} else {// 请求错误
								ToastUtils.showToastLong(activity,
										R.string.network_status_data_error);
							}
						}

						@Override
						public void onData(JSONObject response)	throws JSONException {
							JSONObject meta = response
									.getJSONObject("Meta");
							String msg = meta.getString("Message");
							int status = meta.getInt("Status");
							if (status == 0) {
								ToastUtils.showToastShort(
										activity, "收藏成功!");
							}else if(status==100){
								ToastUtils.showToastShort(activity, msg);
								collectionStatus=false;
								collection.setImageResource(R.drawable.app_bar_collection_icon);
								goLoginActivity(activity,
										2);
								
							}else{
								collectionStatus=false;
								collection.setImageResource(R.drawable.app_bar_collection_icon);
								ToastUtils.showToastShort(activity,
										msg);
							}
						}
					});
				}
					
				break;
			// 分享
			case R.id.share:
				// Sharing needs the loaded detail and a network; if either is missing, the
				// no-network dialog is shown.
				if(informationDetail!=null && NetworkUtil.isNetworkAvailable(activity))
					DialogUtil.showShareDialog(activity, informationDetail,app);
				else
				DialogUtil.NoNetWorkDialog(activity);
				break;
			default:
				break;
			}
		}
	}
	
	public void setUrl(String Url){
		this.url=Url;
	}
	
	
	public void setId(int id){
		this.id=id;
	}

	/**
	 * Returns true after stepping the WebView back one page; false leaves the back key to the
	 * caller, such as when the WebView has no history.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& this.webView.canGoBack()) {// 表示按返回键
			this.webView.goBack(); // 后退
			return true; // 已处理
		}
		return false;
	}

}
