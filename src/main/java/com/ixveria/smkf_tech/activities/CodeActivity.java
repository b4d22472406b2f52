/*
 * Returns a new CodeFragment from onLoadFragment and, on a back press, calls finish before passing
 * the event to the base class handler.
 */
package com.ixveria.smkf_tech.activities;

import android.support.v4.app.Fragment;

import com.ixveria.smkf_tech.base.BaseFragmentActivity;
import com.ixveria.smkf_tech.fragments.CodeFragment;

public class CodeActivity extends BaseFragmentActivity {

	@Override
	protected Fragment onLoadFragment() {
		return new CodeFragment();
	}
	@Override
	protected void onInitView() {
		super.onInitView();
	}
	@Override
	public void onBackPressed() {
		finish();
		super.onBackPressed();
	}
	

}
