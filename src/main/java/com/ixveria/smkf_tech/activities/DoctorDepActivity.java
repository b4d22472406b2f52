/*
 * Returns a new DoctorDepFragment from onLoadFragment, and onInitView does nothing beyond calling
 * the base class version.
 */
package com.ixveria.smkf_tech.activities;

import android.support.v4.app.Fragment;

import com.ixveria.smkf_tech.base.BaseFragmentActivity;
import com.ixveria.smkf_tech.fragments.AppointDoctor.DoctorDepFragment;

public class DoctorDepActivity extends BaseFragmentActivity {

	@Override
	protected Fragment onLoadFragment() {
		return new DoctorDepFragment();
	}

	@Override
	protected void onInitView() {
		super.onInitView();
		
	}
}
