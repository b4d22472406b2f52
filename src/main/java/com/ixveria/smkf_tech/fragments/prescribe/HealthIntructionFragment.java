/*
 * Shows one web page inside the app, chosen by the integer "TyrpInt" argument: 2 gives the usage
 * instructions and 3 the points rules, both at paths under ApiService.prefix, while 4 gives the
 * drug leaflet, whose address comes from the "Url" argument. onInitView sets the matching title on
 * the top bar and passes the address to initWeb, which configures and loads the WebView.
 */
package com.ixveria.smkf_tech.fragments.prescribe;

import android.app.Activity;
import android.app.Dialog;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixveria.smkf_tech.R;
import com.ixveria.smkf_tech.annotation.InjectView;
import com.ixveria.smkf_tech.api.ApiService;
import com.ixveria.smkf_tech.base.BaseFragment;
import com.ixveria.smkf_tech.views.FragmentTopBar;

public class HealthIntructionFragment extends BaseFragment{

	private static final String Tag = HealthIntructionFragment.class.getSimpleName();
	@InjectView(R.id.title_bar)
    private FragmentTopBar title_bar;
	@InjectView(R.id.webView)
	private WebView webView;
	Activity activity;
	private Dialog mDialog = null;
	/**
	 * Stays -1 without arguments, and getInt yields 0 when the key is missing; neither value
	 * matches a case, so nothing is loaded and the title is unchanged.
	 */
	int TyrpInt=-1;

	@Override
	protected int onViewRes(Bundle savedInstanceState) {
		return R.layout.fragment_health_intruction;
	}

	@Override
	protected void onInitView(View view, Bundle savedInstanceState) {
		super.onInitView(view, savedInstanceState);
		activity = getActivity();
		// 使用说明，积分规则，药品说明书 使用同一界面
		Bundle bundle = getArguments();
		if (bundle!=null) {
			TyrpInt = bundle.getInt("TyrpInt");
		}
		switch(TyrpInt){
			case 2:
				title_bar.setTitle("使用说明");
				initWeb(ApiService.prefix + "/PageConf/5");
				break;
			case 3:
				title_bar.setTitle("积分规则");
				initWeb(ApiService.prefix + "/PageConf/15");
				break;
			case 4:
				title_bar.setTitle("药品说明书");
				// A null Url is passed through, and initWeb then does nothing.
				if (bundle!=null) {
					String Url = bundle.getString("Url");
					initWeb(Url);
				}
				break;
		}
	}
	private void initWeb(String urlStr) {
		if (urlStr!=null) {
			WebSettings settings = webView.getSettings();
			// JavaScript is on, and wide viewport plus overview mode scale the page to the screen
			// width.
			settings.setJavaScriptEnabled(true);
			settings.setUseWideViewPort(true);
			settings.setLoadWithOverviewMode(true);
			webView.loadUrl(urlStr);
			webView.setWebViewClient(new WebViewClient(){
				@Override
				public void onReceivedSslError(WebView view,
						SslErrorHandler handler, SslError error) {
					// Any certificate error cancels the load instead of proceeding.
					handler.cancel();
				}
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					// The default returns false, so links open inside this WebView rather than in
					// another app.
					return super.shouldOverrideUrlLoading(view, url);
				}
			});
		}
	}
	@Override
	protected void onFragmentCreated(Bundle savedInstanceState) {
		super.onFragmentCreated(savedInstanceState);
		
	}
}
