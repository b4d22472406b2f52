/*
 * Picks the fragment from the intent's type extra: 6 opens MYHelpApplyFragment, and any other
 * value, including the default 0, opens MYApplyMenuFragment.
 */
package com.ixveria.smkf_tech.activities;

import android.support.v4.app.Fragment;

import com.ixveria.smkf_tech.base.BaseFragmentActivity;
import com.ixveria.smkf_tech.fragments.myBenefitFund.MYApplyMenuFragment;
import com.ixveria.smkf_tech.fragments.myBenefitFund.MYHelpApplyFragment;

public class MYHelpApplyActivity extends BaseFragmentActivity {
	int type = 0;
	@Override
	protected Fragment onLoadFragment() {
		type = getIntent().getIntExtra("type", 0);
		return type==6?new MYHelpApplyFragment():new MYApplyMenuFragment();
	}
	@Override
	protected void onInitView() {
		super.onInitView();
	}
}
