/*
 * Hosts SystemSettingsFragment as the fragment the base activity loads; onInitView only defers to
 * the base class.
 */
package com.ixveria.smkf_tech.activities;

import android.support.v4.app.Fragment;

import com.ixveria.smkf_tech.base.BaseFragmentActivity;
import com.ixveria.smkf_tech.fragments.personCenter.SystemSettingsFragment;

/**
 * 系统设置
 */
public class SystemSettingsActivity extends BaseFragmentActivity {
    @Override
    protected Fragment onLoadFragment() {
        return new SystemSettingsFragment();
    }

    @Override
    protected void onInitView() {
        super.onInitView();
    }
}
