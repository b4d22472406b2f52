/*
 * Hosts the screen for adding to an order's problem description by handing the base activity an
 * OrderAddImFragment; nothing else is overridden.
 */
package com.ixveria.smkf_tech.activities;

import android.support.v4.app.Fragment;

import com.ixveria.smkf_tech.base.BaseFragmentActivity;
import com.ixveria.smkf_tech.fragments.order.OrderAddImFragment;

//追加问题描述
public class OrderAddImActivity extends BaseFragmentActivity {

    @Override
    protected Fragment onLoadFragment() {
        return new OrderAddImFragment();
    }
}
