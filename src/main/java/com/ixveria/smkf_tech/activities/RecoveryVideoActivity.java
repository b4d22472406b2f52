/*
 * Hosts the case video screen through an AllInformationFragment, with onInitView adding nothing to
 * the parent's setup.
 */
package com.ixveria.smkf_tech.activities;

import android.support.v4.app.Fragment;

import com.ixveria.smkf_tech.base.BaseFragmentActivity;
import com.ixveria.smkf_tech.fragments.recoveryVideo.AllInformationFragment;

/**
 *病例视频
 *
 */

public class RecoveryVideoActivity extends BaseFragmentActivity {
    @Override
    protected Fragment onLoadFragment() {
        return new AllInformationFragment();
    }

    @Override
    protected void onInitView() {
        super.onInitView();
    }
    /**
     * Back closes the activity without calling the default handling, so fragments on its back
     * stack are not popped first.
     */
    @Override
    public void onBackPressed() {
        finish();
    }
}
