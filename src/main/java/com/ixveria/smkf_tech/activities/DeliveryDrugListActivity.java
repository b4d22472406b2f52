/*
 * Returns a new PharmacyDetailFragment from onLoadFragment, and onInitView only calls through to
 * the base class version.
 */
package com.ixveria.smkf_tech.activities;

import android.support.v4.app.Fragment;

import com.ixveria.smkf_tech.base.BaseFragmentActivity;
import com.ixveria.smkf_tech.fragments.prescribe.PharmacyDetailFragment;

public class DeliveryDrugListActivity extends BaseFragmentActivity {

	@Override
	protected Fragment onLoadFragment() {
		return new PharmacyDetailFragment();
	}

	@Override
	protected void onInitView() {
		super.onInitView();
		
	}


}
