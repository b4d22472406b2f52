/*
 * Hosts the income top-up screens, choosing the fragment from the integer "type" extra of the
 * launching intent.
 */
package com.ixveria.smkf_tech.activities;

import android.support.v4.app.Fragment;

import com.ixveria.smkf_tech.base.BaseFragmentActivity;
import com.ixveria.smkf_tech.fragments.income.IncomePayFragment;
import com.ixveria.smkf_tech.fragments.income.PayRegistrationFeeFragment;

/**
 * 收入的充值
 */

public class PayActivity extends BaseFragmentActivity {
    @Override
    protected Fragment onLoadFragment() {
        Fragment fragment=null;
        // Only 2 selects PayRegistrationFeeFragment. Any other value, including 0 when the extra
        // is absent, falls through to IncomePayFragment.
        int type = getIntent().getIntExtra("type", 0);
        if (type == 2) {
            fragment = new PayRegistrationFeeFragment();
        } else {
            fragment = new IncomePayFragment();
        }
        return fragment;
    }

    @Override
    protected void onInitView() {
        super.onInitView();
    }
}
