package com.ixveria.smkf_tech.activities;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.ixveria.smkf_tech.base.BaseFragmentActivity;
import com.ixveria.smkf_tech.fragments.vedios.VedioEndFragment;

/**
 * 直播结束 (extra liveRadioEndBens)
 */
public class VedioEndActivity extends BaseFragmentActivity {
    @Override
    protected Fragment onLoadFragment() {
        return new VedioEndFragment();
    }

    @Override
    protected void onInitView() {
        super.onInitView();
        // The course has ended: the course lists and details showing it reload.
        sendBroadcast(new Intent("com.ixveria.smkf_tech.broadcast.Course_End"));
    }
}
