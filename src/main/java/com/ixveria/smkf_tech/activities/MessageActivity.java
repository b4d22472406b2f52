/*
 * Returns a new MessageFragment from onLoadFragment, and onInitView only calls the base class
 * version.
 */
package com.ixveria.smkf_tech.activities;

import android.support.v4.app.Fragment;

import com.ixveria.smkf_tech.base.BaseFragmentActivity;
import com.ixveria.smkf_tech.fragments.message.MessageFragment;

public class MessageActivity extends BaseFragmentActivity {
	
	@Override
	protected Fragment onLoadFragment() {
		return new MessageFragment();
	}
	@Override
	protected void onInitView() {
		super.onInitView();
	}

}
