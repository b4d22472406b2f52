/*
 * Sets a fixed title and fills the web view from a string resource that holds HTML, so the rules
 * appear without a network request.
 */
package com.ixveria.smkf_tech.fragments.income;

import android.os.Bundle;
import android.view.View;

import com.ixveria.smkf_tech.R;
import com.ixveria.smkf_tech.annotation.InjectView;
import com.ixveria.smkf_tech.base.BaseFragment;
import com.ixveria.smkf_tech.views.FragmentTopBar;
import com.ixveria.smkf_tech.views.ProgressWebView;

/**
 * 提现规则: the withdraw rules, shown over the withdraw form; the top bar's back arrow pops it.
 */
public class IncomeRuleFragment extends BaseFragment {

    @InjectView(R.id.title_bar)
    private FragmentTopBar titleBar;
    @InjectView(R.id.web_my_server_terms)
    private ProgressWebView webView;

    @Override
    protected int onViewRes(Bundle savedInstanceState) {
        return R.layout.my_service_terms_fragment;
    }

    @Override
    protected void onInitView(View view, Bundle savedInstanceState) {
        super.onInitView(view, savedInstanceState);
        titleBar.setTitle("提现规则");
        // The HTML is rendered as text/html in UTF-8; the null base URL leaves relative links in
        // it with no base, and the history URL is null as well.
        webView.loadDataWithBaseURL(null, getString(R.string.income_rule_html), "text/html", "utf-8", null);
    }
}
