/*
 * Hosts the page for choosing a doctor's service time, supplying a
 * SelecteDoctorServiceTimeFragment to the base activity; onInitView adds nothing beyond the
 * parent's setup.
 */
package com.ixveria.smkf_tech.activities;

import android.support.v4.app.Fragment;

import com.ixveria.smkf_tech.base.BaseFragmentActivity;
import com.ixveria.smkf_tech.fragments.AppointDoctor.SelecteDoctorServiceTimeFragment;

/**
 * 选择服务时间
 *
 */

public class SelecteDoctorServiceTimeActivity extends BaseFragmentActivity {

    @Override
    protected Fragment onLoadFragment() {
        return new SelecteDoctorServiceTimeFragment();
    }

    @Override
    protected void onInitView() {
        super.onInitView();
    }
}
