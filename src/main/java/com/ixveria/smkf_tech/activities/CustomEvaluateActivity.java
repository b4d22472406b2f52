/*
 * Returns a new CustomEvaluateFragment from onLoadFragment, and onInitView only defers to the base
 * class version.
 */
package com.ixveria.smkf_tech.activities;

import android.support.v4.app.Fragment;

import com.ixveria.smkf_tech.base.BaseFragmentActivity;
import com.ixveria.smkf_tech.fragments.personCenter.CustomEvaluateFragment;

public class CustomEvaluateActivity extends BaseFragmentActivity {
	@Override
	protected Fragment onLoadFragment() {
		return new CustomEvaluateFragment();
	}

	@Override
	protected void onInitView() {
		super.onInitView();
	}
}
