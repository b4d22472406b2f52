/*
 * Returns a new IncomeDetail2Fragment from onLoadFragment, and onInitView only calls the base
 * class version.
 */
package com.ixveria.smkf_tech.activities;

import android.support.v4.app.Fragment;

import com.ixveria.smkf_tech.base.BaseFragmentActivity;
import com.ixveria.smkf_tech.fragments.income.IncomeDetail2Fragment;

public class IncomeDetail2Activity extends BaseFragmentActivity {

    @Override
    protected Fragment onLoadFragment() {
        return new IncomeDetail2Fragment();
    }

	@Override
	protected void onInitView() {
		super.onInitView();

	}
}
