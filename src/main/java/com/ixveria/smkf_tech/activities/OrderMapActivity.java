/*
 * Hosts the map screen for picking an address with its latitude and longitude, showing an
 * OrderMapFragment in the base activity; onInitView adds nothing to the parent's setup.
 */
package com.ixveria.smkf_tech.activities;

import android.support.v4.app.Fragment;

import com.ixveria.smkf_tech.base.BaseFragmentActivity;
import com.ixveria.smkf_tech.fragments.order.OrderMapFragment;

/**
 *通过地图获取地址和经纬度
 *
 */
public class OrderMapActivity extends BaseFragmentActivity {
    @Override protected Fragment onLoadFragment() {
        return new OrderMapFragment();
    }

    @Override
    protected void onInitView() {
        super.onInitView();
    }
}
