/*
 * Hosts payment of a live stream's platform fee: BaseFragmentActivity gets its page from
 * onLoadFragment, a fresh VedioLaunchPayFragment each call, and onInitView adds nothing.
 */
package com.ixveria.smkf_tech.activities;

import android.support.v4.app.Fragment;

import com.ixveria.smkf_tech.base.BaseFragmentActivity;
import com.ixveria.smkf_tech.fragments.vedios.VedioLaunchPayFragment;

/**
 * 直播平台费支付 (extras OrderId, Id, OrderNo)
 */
public class VedioLaunchPayActivity extends BaseFragmentActivity {
    @Override
    protected Fragment onLoadFragment() {
        return new VedioLaunchPayFragment();
    }

    @Override
    protected void onInitView() {
        super.onInitView();
    }
}
