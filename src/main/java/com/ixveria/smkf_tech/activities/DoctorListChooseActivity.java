/*
 * Stores the intent's type extra, which is 0 when absent, and then returns a DoctorListFragment
 * whatever that value is. Back presses and onInitView go straight to the base class.
 */
package com.ixveria.smkf_tech.activities;

import android.support.v4.app.Fragment;

import com.ixveria.smkf_tech.base.BaseFragmentActivity;
import com.ixveria.smkf_tech.fragments.AppointDoctor.DoctorListFragment;

public class DoctorListChooseActivity extends BaseFragmentActivity {
	int type = 0,id;

	@Override
	protected Fragment onLoadFragment() {
		type = getIntent().getIntExtra("type", 0);

		return new DoctorListFragment();
	}

	@Override
	protected void onInitView() {
		super.onInitView();

	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();

	}
}
