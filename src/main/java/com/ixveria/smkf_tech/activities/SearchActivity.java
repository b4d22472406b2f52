/*
 * Hosts the search page by handing the base activity a SearchFragment; all other behaviour comes
 * from the parent.
 */
package com.ixveria.smkf_tech.activities;

import android.support.v4.app.Fragment;

import com.ixveria.smkf_tech.base.BaseFragmentActivity;
import com.ixveria.smkf_tech.fragments.vedios.SearchFragment;

/**
 *搜索页面
 *
 */
public class SearchActivity extends BaseFragmentActivity {
    @Override
    protected Fragment onLoadFragment() {
        return new SearchFragment();
    }

}
