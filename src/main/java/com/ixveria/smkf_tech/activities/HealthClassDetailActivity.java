/*
 * Shows a HealthClassDetailFragment and routes the back key through whichever fragment was
 * registered with the static setDetailFragment.
 */
package com.ixveria.smkf_tech.activities;

import android.support.v4.app.Fragment;

import com.ixveria.smkf_tech.base.BaseFragmentActivity;
import com.ixveria.smkf_tech.fragments.recoveryVideo.HealthClassDetailFragment;

public class HealthClassDetailActivity extends BaseFragmentActivity {
	/**
	 * Because this field is static, every instance shares it, and while it is non-null, back
	 * presses call its onBackPre instead of closing the activity.
	 */
	private static HealthClassDetailFragment detailFragment = null;
	@Override
	protected Fragment onLoadFragment() {
		return new HealthClassDetailFragment();
	}
	public static void setDetailFragment(HealthClassDetailFragment detailFragment) {
		HealthClassDetailActivity.detailFragment = detailFragment;
	}
	@Override
	protected void onInitView() {
		super.onInitView();
		
	}
	@Override
	public void onBackPressed() {
		if (HealthClassDetailActivity.detailFragment != null) {
			detailFragment.onBackPre();
		} else {
			super.onBackPressed();
		}
	}
}
