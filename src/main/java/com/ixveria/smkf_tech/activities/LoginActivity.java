/*
 * Starts on a new ChooseRoleFragment returned from onLoadFragment. Each instance creates its own
 * quitHandler, and onInitView only defers to the base class.
 */
package com.ixveria.smkf_tech.activities;

import android.os.Handler;
import android.support.v4.app.Fragment;

import com.ixveria.smkf_tech.base.BaseFragmentActivity;
import com.ixveria.smkf_tech.fragments.login.ChooseRoleFragment;

public class LoginActivity extends BaseFragmentActivity {
	private boolean isQuit = false;
	private Handler quitHandler = new Handler();

	@Override
	protected Fragment onLoadFragment() {
		return new ChooseRoleFragment();
	}

	@Override
	protected void onInitView() {
		super.onInitView();
	}

}
