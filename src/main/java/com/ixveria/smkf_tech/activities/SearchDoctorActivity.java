/*
 * Hosts the doctor search page by handing the base activity a SearchDoctorFragment; everything
 * else is inherited unchanged.
 */
package com.ixveria.smkf_tech.activities;

import android.support.v4.app.Fragment;

import com.ixveria.smkf_tech.base.BaseFragmentActivity;
import com.ixveria.smkf_tech.fragments.AppointDoctor.SearchDoctorFragment;

/**
 * 医生搜索页面
 *
 */
public class SearchDoctorActivity extends BaseFragmentActivity {
    @Override
    protected Fragment onLoadFragment() {
        return new SearchDoctorFragment();
    }

}
