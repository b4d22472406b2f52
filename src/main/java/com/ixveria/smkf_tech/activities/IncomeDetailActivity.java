/*
 * Shows an IncomeDetailNewFragment that is created along with the activity. The first back key
 * press is handed to that fragment's onDownK and the event is reported as consumed.
 */
package com.ixveria.smkf_tech.activities;

import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import com.ixveria.smkf_tech.base.BaseFragmentActivity;
import com.ixveria.smkf_tech.fragments.income.IncomeDetailNewFragment;

public class IncomeDetailActivity extends BaseFragmentActivity {
   /**
    * Created with each instance of this activity.
    */
   private IncomeDetailNewFragment incomeDetailFragment = new IncomeDetailNewFragment();
	@Override
	protected Fragment onLoadFragment() {//收益明细页面
		return incomeDetailFragment;
	}

	@Override
	protected void onInitView() {
		super.onInitView();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isEmpty;
		// Only an initial back press with repeat count 0 is diverted to the fragment, while
		// held-down repeats and every other key fall through to the base class.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			if (incomeDetailFragment != null) {
				incomeDetailFragment.onDownK();
				isEmpty = true;
			} else {
				isEmpty = super.onKeyDown(keyCode, event);
			}
		} else {
			isEmpty = super.onKeyDown(keyCode, event);
		}

		return isEmpty;
	}

}
