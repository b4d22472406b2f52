/*
 * Hosts payment by meeting ID, giving the base activity a PayMeetingFragment to display;
 * onInitView just runs the parent's setup with nothing added.
 */
package com.ixveria.smkf_tech.activities;

import android.support.v4.app.Fragment;

import com.ixveria.smkf_tech.base.BaseFragmentActivity;
import com.ixveria.smkf_tech.fragments.income.PayMeetingFragment;

/**
 * 会议id支付
 *
 */

public class PayMeetingActivity extends BaseFragmentActivity {
    @Override
    protected Fragment onLoadFragment() {
        return new PayMeetingFragment();
    }

    @Override
    protected void onInitView() {
        super.onInitView();
    }
}
