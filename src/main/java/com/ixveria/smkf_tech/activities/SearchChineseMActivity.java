/*
 * Hosts the hot-search screen by copying the intent's "TyrpString" extra into the arguments of a
 * new SearchChineseMFragment.
 */
package com.ixveria.smkf_tech.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.ixveria.smkf_tech.base.BaseFragmentActivity;
import com.ixveria.smkf_tech.fragments.recoveryVideo.SearchChineseMFragment;

/**
 * 热门搜索
 */
public class SearchChineseMActivity extends BaseFragmentActivity {
    @Override
    protected Fragment onLoadFragment() {
        String tyrpString = getIntent().getStringExtra("TyrpString");
        SearchChineseMFragment searchChineseMFragment = new SearchChineseMFragment();
        Bundle bundle = new Bundle();
        bundle.putString("TyrpString", tyrpString);
        // Tyrpint is always 2 from this activity, whatever the intent held. A missing TyrpString
        // extra is stored in the arguments as null.
        bundle.putInt("Tyrpint", 2);
        searchChineseMFragment.setArguments(bundle);
        return searchChineseMFragment;
    }

    @Override
    protected void onInitView() {
        super.onInitView();
    }
}
