/*
 * Returns a new IncomeFragment from onLoadFragment, and onInitView only calls the base class
 * version.
 */
package com.ixveria.smkf_tech.activities;

import android.support.v4.app.Fragment;

import com.ixveria.smkf_tech.base.BaseFragmentActivity;
import com.ixveria.smkf_tech.fragments.income.IncomeFragment;

public class IncomeActivity extends BaseFragmentActivity {
	@Override
	protected Fragment onLoadFragment() {//我的收益页面
		return new IncomeFragment();
	}

	@Override
	protected void onInitView() {
		super.onInitView();

	}

}
