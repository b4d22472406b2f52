/*
 * Lists the people signed up for a live stream: BaseFragmentActivity gets its page from
 * onLoadFragment, a fresh PartcipantsListFragment each call, and onInitView adds nothing.
 */
package com.ixveria.smkf_tech.activities;

import android.support.v4.app.Fragment;

import com.ixveria.smkf_tech.base.BaseFragmentActivity;
import com.ixveria.smkf_tech.fragments.vedios.PartcipantsListFragment;

/**
 * 直播报名人员列表
 */
public class VedioParticipantsListActivity extends BaseFragmentActivity {
    @Override
    protected Fragment onLoadFragment() {
        return new PartcipantsListFragment();
    }

    @Override
    protected void onInitView() {
        super.onInitView();
    }
}
