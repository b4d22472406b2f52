/*
 * Hosts the public welfare fund screen and keeps the fragment it creates, so other code can reach
 * it through getFragment.
 */
package com.ixveria.smkf_tech.activities;

import android.support.v4.app.Fragment;

import com.ixveria.smkf_tech.base.BaseFragmentActivity;
import com.ixveria.smkf_tech.fragments.myBenefitFund.PublicWelfareFragment;

/**
 *公益基金
 */
public class PublicWelfareActivity extends BaseFragmentActivity {
    private PublicWelfareFragment fragment;
    @Override
    protected Fragment onLoadFragment() {
         fragment= new PublicWelfareFragment();
        return fragment;
    }
    /**
     * Returns null until the base activity has called onLoadFragment.
     */
    public PublicWelfareFragment getFragment (){
        return fragment;
    }
}
