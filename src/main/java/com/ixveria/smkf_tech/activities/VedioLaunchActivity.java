/*
 * Hosts LaunchVedioFragment through onLoadFragment(); this class does not read SELPOSITION itself,
 * and onInitView only calls the base version.
 */
package com.ixveria.smkf_tech.activities;

import android.support.v4.app.Fragment;

import com.ixveria.smkf_tech.base.BaseFragmentActivity;
import com.ixveria.smkf_tech.fragments.vedios.LaunchVedioFragment;

/**
 * 我发起的直播 (extra SELPOSITION picks the tab)
 */
public class VedioLaunchActivity extends BaseFragmentActivity {
    @Override
    protected Fragment onLoadFragment() {
        return new LaunchVedioFragment();
    }

    @Override
    protected void onInitView() {
        super.onInitView();
    }
}
