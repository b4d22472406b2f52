/*
 * Hosts meeting top-up by supplying a PayRechageMeetingFragment as the base activity's content;
 * onInitView just runs the parent's setup with nothing added.
 */
package com.ixveria.smkf_tech.activities;

import android.support.v4.app.Fragment;

import com.ixveria.smkf_tech.base.BaseFragmentActivity;
import com.ixveria.smkf_tech.fragments.income.PayRechageMeetingFragment;

/**
 * 会议充值
 *
 */

public class PayRechargeMeetingActivity extends BaseFragmentActivity {
    @Override
    protected Fragment onLoadFragment() {
        return new PayRechageMeetingFragment();
    }

    @Override
    protected void onInitView() {
        super.onInitView();
    }
}
