/*
 * Hosts the follow-up visit settings page, supplying a ReturnVisitSettingFragment as the base
 * activity's content; onInitView adds nothing beyond the parent's setup.
 */
package com.ixveria.smkf_tech.activities;

import android.support.v4.app.Fragment;

import com.ixveria.smkf_tech.base.BaseFragmentActivity;
import com.ixveria.smkf_tech.fragments.personCenter.ReturnVisitSettingFragment;

/**
 * 回访设置页面
 *
 */
public class ReturnVisitSettingActivity extends BaseFragmentActivity {
    @Override
    protected Fragment onLoadFragment() {
        return new ReturnVisitSettingFragment();
    }
    @Override
    protected void onInitView() {
        super.onInitView();
    }

}
