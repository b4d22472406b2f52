/*
 * Shows the detail of a live stream the user launched: BaseFragmentActivity gets its page from
 * onLoadFragment, a fresh LaunchDetailFragment each call, and onInitView adds nothing.
 */
package com.ixveria.smkf_tech.activities;

import android.support.v4.app.Fragment;

import com.ixveria.smkf_tech.base.BaseFragmentActivity;
import com.ixveria.smkf_tech.fragments.vedios.LaunchDetailFragment;

/**
 * 发起的直播详情 (extra Id)
 */
public class VedioLaunchDetailActivity extends BaseFragmentActivity {
    @Override
    protected Fragment onLoadFragment() {
        return new LaunchDetailFragment();
    }

    @Override
    protected void onInitView() {
        super.onInitView();
    }
}
