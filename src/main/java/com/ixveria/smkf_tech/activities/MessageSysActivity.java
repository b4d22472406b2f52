/*
 * Returns a new MessageSystemFragment from onLoadFragment, and onInitView only calls the base
 * class version.
 */
package com.ixveria.smkf_tech.activities;

import android.support.v4.app.Fragment;

import com.ixveria.smkf_tech.base.BaseFragmentActivity;
import com.ixveria.smkf_tech.fragments.message.MessageSystemFragment;

public class MessageSysActivity extends BaseFragmentActivity {
	
	@Override
	protected Fragment onLoadFragment() {
		return new MessageSystemFragment();
	}
	@Override
	protected void onInitView() {
		super.onInitView();
	}

}
