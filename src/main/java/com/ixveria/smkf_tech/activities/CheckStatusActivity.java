package com.ixveria.smkf_tech.activities;

import android.support.v4.app.Fragment;

import com.ixveria.smkf_tech.base.BaseFragmentActivity;
import com.ixveria.smkf_tech.fragments.login.CheckStatusFragment;

/**
 * 审核状态 (extras type, CheckStatus, RejReqson are read by the fragment)
 */
public class CheckStatusActivity extends BaseFragmentActivity {
    @Override
    protected Fragment onLoadFragment() {
        return new CheckStatusFragment();
    }

    @Override
    protected void onInitView() {
        super.onInitView();
    }
}
