/*
 * Hosts course top-up by supplying a PayRechageCourseFragment as the base activity's content;
 * onInitView just runs the parent's setup with nothing added.
 */
package com.ixveria.smkf_tech.activities;

import android.support.v4.app.Fragment;

import com.ixveria.smkf_tech.base.BaseFragmentActivity;
import com.ixveria.smkf_tech.fragments.income.PayRechageCourseFragment;

/**
 * 课程充值
 *
 */

public class PayRechargeCouseActivity extends BaseFragmentActivity {
    @Override
    protected Fragment onLoadFragment() {
        return new PayRechageCourseFragment();
    }

    @Override
    protected void onInitView() {
        super.onInitView();
    }
}
