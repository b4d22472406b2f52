/*
 * Hosts video top-up by supplying a PayVideoFragment as the base activity's content; onInitView
 * just runs the parent's setup with nothing added.
 */
package com.ixveria.smkf_tech.activities;

import android.support.v4.app.Fragment;

import com.ixveria.smkf_tech.base.BaseFragmentActivity;
import com.ixveria.smkf_tech.fragments.income.PayVideoFragment;

/**
 * 视频充值
 *
 */

public class PayVideoActivity extends BaseFragmentActivity {
    @Override
    protected Fragment onLoadFragment() {
        return new PayVideoFragment();
    }

    @Override
    protected void onInitView() {
        super.onInitView();
    }
}
