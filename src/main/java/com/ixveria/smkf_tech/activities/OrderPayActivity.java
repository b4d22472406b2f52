/*
 * Hosts the order payment page by giving the base activity an OrderPayFragment to show; onInitView
 * only defers to the parent's setup.
 */
package com.ixveria.smkf_tech.activities;

import android.support.v4.app.Fragment;

import com.ixveria.smkf_tech.base.BaseFragmentActivity;
import com.ixveria.smkf_tech.fragments.order.OrderPayFragment;

/**
 *订单支付页面
 */
public class OrderPayActivity extends BaseFragmentActivity {
    @Override protected Fragment onLoadFragment() {
        return new OrderPayFragment();
    }

    @Override protected void onInitView() {
        super.onInitView();
    }
}
