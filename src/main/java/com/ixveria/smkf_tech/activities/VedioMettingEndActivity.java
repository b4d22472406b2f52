/*
 * Shows the end-of-meeting screen of a video meeting: BaseFragmentActivity gets its page from
 * onLoadFragment, a fresh VedioMettingEndFragment each call, and onInitView adds nothing.
 */
package com.ixveria.smkf_tech.activities;

import android.support.v4.app.Fragment;

import com.ixveria.smkf_tech.base.BaseFragmentActivity;
import com.ixveria.smkf_tech.fragments.vedios.VedioMettingEndFragment;

/**
 * 视频会议结束 (extra liveRadioEndBens)
 */
public class VedioMettingEndActivity extends BaseFragmentActivity {
    @Override
    protected Fragment onLoadFragment() {
        return new VedioMettingEndFragment();
    }

    @Override
    protected void onInitView() {
        super.onInitView();
    }
}
