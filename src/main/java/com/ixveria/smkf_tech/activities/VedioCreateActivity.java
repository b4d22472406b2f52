/*
 * Hosts VedioCreateFragment through onLoadFragment(); onInitView adds nothing to the base setup,
 * and this class does not read the type extra itself.
 */
package com.ixveria.smkf_tech.activities;

import android.support.v4.app.Fragment;

import com.ixveria.smkf_tech.base.BaseFragmentActivity;
import com.ixveria.smkf_tech.fragments.vedios.VedioCreateFragment;

/**
 * 发起直播: terms page before the course form (extra type)
 */
public class VedioCreateActivity extends BaseFragmentActivity {
    @Override
    protected Fragment onLoadFragment() {
        return new VedioCreateFragment();
    }

    @Override
    protected void onInitView() {
        super.onInitView();
    }
}
