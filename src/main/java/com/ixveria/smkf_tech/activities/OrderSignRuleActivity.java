/*
 * Hosts the page showing the contract service rules, supplying an OrderSignRuleFragment as its
 * content; onInitView only defers to the parent's setup.
 */
package com.ixveria.smkf_tech.activities;

import android.support.v4.app.Fragment;

import com.ixveria.smkf_tech.base.BaseFragmentActivity;
import com.ixveria.smkf_tech.fragments.order.OrderSignRuleFragment;

/**
 * 签约服务规则
 *
 */
public class OrderSignRuleActivity extends BaseFragmentActivity {
    @Override
    protected Fragment onLoadFragment() {
        return new OrderSignRuleFragment();
    }

    @Override
    protected void onInitView() {
        super.onInitView();
    }
}
