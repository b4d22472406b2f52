/*
 * Hosts the page for setting which consultation types are accepted, supplying a
 * SettingsServiceItemsFragment; onInitView adds nothing beyond the parent's setup.
 */
package com.ixveria.smkf_tech.activities;

import android.support.v4.app.Fragment;

import com.ixveria.smkf_tech.base.BaseFragmentActivity;
import com.ixveria.smkf_tech.fragments.personCenter.SettingsServiceItemsFragment;

/**
 * 设置接诊类型
 *
 */
public class SettingsServiceItemsActivity extends BaseFragmentActivity {

    @Override
    protected Fragment onLoadFragment() {
        return new SettingsServiceItemsFragment();
    }

    @Override
    protected void onInitView() {
        super.onInitView();
    }
}
