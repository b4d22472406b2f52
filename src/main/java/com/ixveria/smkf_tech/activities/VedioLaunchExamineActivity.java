/*
 * Shows the review result of a launched live stream: BaseFragmentActivity gets its page from
 * onLoadFragment, a fresh VedioLaunchExamineFragment each call, and onInitView adds nothing.
 */
package com.ixveria.smkf_tech.activities;

import android.support.v4.app.Fragment;

import com.ixveria.smkf_tech.base.BaseFragmentActivity;
import com.ixveria.smkf_tech.fragments.vedios.VedioLaunchExamineFragment;

/**
 * 直播审核结果 (extra Id)
 */
public class VedioLaunchExamineActivity extends BaseFragmentActivity {
    @Override
    protected Fragment onLoadFragment() {
        return new VedioLaunchExamineFragment();
    }

    @Override
    protected void onInitView() {
        super.onInitView();
    }
}
