/*
 * Returns a new DoctorAppointDetailFragment from onLoadFragment, and onInitView does nothing
 * beyond calling the base class version.
 */
package com.ixveria.smkf_tech.activities;

import android.support.v4.app.Fragment;

import com.ixveria.smkf_tech.base.BaseFragmentActivity;
import com.ixveria.smkf_tech.fragments.AppointDoctor.DoctorAppointDetailFragment;

public class DoctorAppointActivity extends BaseFragmentActivity{

	@Override
	protected Fragment onLoadFragment() {
		return new DoctorAppointDetailFragment();
	}
	@Override
	protected void onInitView() {
		super.onInitView();
	}

}
