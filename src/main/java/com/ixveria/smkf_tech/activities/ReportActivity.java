/*
 * Hosts the "my reports" page, giving the base activity a ReportFragment to show; onInitView adds
 * nothing beyond the parent's setup.
 */
package com.ixveria.smkf_tech.activities;

import android.support.v4.app.Fragment;

import com.ixveria.smkf_tech.base.BaseFragmentActivity;
import com.ixveria.smkf_tech.fragments.income.ReportFragment;

/**
 * 我的举报
 *
 */

public class ReportActivity extends BaseFragmentActivity {
    @Override
    protected Fragment onLoadFragment() {
        return new ReportFragment();
    }

    @Override
    protected void onInitView() {
        super.onInitView();
    }
}
