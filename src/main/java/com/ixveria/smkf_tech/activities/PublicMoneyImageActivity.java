/*
 * Shows an image pager by passing the launching intent's extras Bundle to
 * ViewPagerFragment.getInstance, so the caller decides what the pager receives.
 */
package com.ixveria.smkf_tech.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.ixveria.smkf_tech.base.BaseFragmentActivity;
import com.ixveria.smkf_tech.fragments.order.ViewPagerFragment;

public class PublicMoneyImageActivity extends BaseFragmentActivity {
    @Override
    protected Fragment onLoadFragment() {
        Bundle bundle=getIntent().getExtras();
        return ViewPagerFragment.getInstance(bundle);
    }
}
