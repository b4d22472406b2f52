/*
 * Hosts the terms of service page by handing the base activity a ServiceTermsFragment; onInitView
 * only runs the parent's setup.
 */
package com.ixveria.smkf_tech.activities;

import android.support.v4.app.Fragment;

import com.ixveria.smkf_tech.base.BaseFragmentActivity;
import com.ixveria.smkf_tech.fragments.login.ServiceTermsFragment;

//服务条款
public class ServiceTermsActivity extends BaseFragmentActivity {
    @Override
    protected Fragment onLoadFragment() {
        return new ServiceTermsFragment();
    }

    @Override
    protected void onInitView() {
        super.onInitView();
    }
}
