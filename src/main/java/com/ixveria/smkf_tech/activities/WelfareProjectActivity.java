/*
 * Lets the user pick a charity project: BaseFragmentActivity gets its page from onLoadFragment, a
 * fresh WelfareProjectFragment each call, and onInitView only runs the base setup.
 */
package com.ixveria.smkf_tech.activities;

import android.support.v4.app.Fragment;

import com.ixveria.smkf_tech.base.BaseFragmentActivity;
import com.ixveria.smkf_tech.fragments.WelfareProjectFragment;

/**
 * 选择公益项目 (extra Flag; result 1 is set by the fragment)
 */
public class WelfareProjectActivity extends BaseFragmentActivity {
    @Override
    protected Fragment onLoadFragment() {
        return new WelfareProjectFragment();
    }

    @Override
    protected void onInitView() {
        super.onInitView();
    }
}
