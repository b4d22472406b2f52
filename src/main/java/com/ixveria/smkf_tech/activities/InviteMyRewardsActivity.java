/*
 * Returns a new InviteMyRewardsFragment from onLoadFragment, and onInitView only calls the base
 * class version.
 */
package com.ixveria.smkf_tech.activities;

import android.support.v4.app.Fragment;

import com.ixveria.smkf_tech.base.BaseFragmentActivity;
import com.ixveria.smkf_tech.fragments.personCenter.InviteMyRewardsFragment;

public class InviteMyRewardsActivity extends BaseFragmentActivity{

	@Override
	protected Fragment onLoadFragment() {
		return new InviteMyRewardsFragment();
	}

	@Override
	protected void onInitView() {
		super.onInitView();
	}


}
