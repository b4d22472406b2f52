/*
 * Hosts buying extra time for a live stream or meeting: BaseFragmentActivity gets its page from
 * onLoadFragment, a fresh VedioRechargeFragment each call, and onInitView adds nothing.
 */
package com.ixveria.smkf_tech.activities;

import android.support.v4.app.Fragment;

import com.ixveria.smkf_tech.base.BaseFragmentActivity;
import com.ixveria.smkf_tech.fragments.vedios.VedioRechargeFragment;

/**
 * 直播/会议续时 (extras NUMBER, CrtVideoId, TYPE, TIME)
 */
public class VedioRechargeActivity extends BaseFragmentActivity {
    @Override
    protected Fragment onLoadFragment() {
        return new VedioRechargeFragment();
    }

    @Override
    protected void onInitView() {
        super.onInitView();
    }
}
