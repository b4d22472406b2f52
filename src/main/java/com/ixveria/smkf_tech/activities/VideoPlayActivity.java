package com.ixveria.smkf_tech.activities;

import android.support.v4.app.Fragment;

import com.ixveria.smkf_tech.base.BaseFragmentActivity;
import com.ixveria.smkf_tech.fragments.healthrecord.ItemVideoDetailsFragment;

/**
 * 播放视频: plays the video of the extras "Pothstring" (URL) and "thumboath" (thumbnail) in a
 * VideoView page; the extras are handed over as the page's arguments.
 */
public class VideoPlayActivity extends BaseFragmentActivity {
    @Override
    protected Fragment onLoadFragment() {
        ItemVideoDetailsFragment fragment = new ItemVideoDetailsFragment();
        fragment.setArguments(getIntent().getExtras());
        return fragment;
    }

    @Override
    protected void onInitView() {
        super.onInitView();
    }
}
