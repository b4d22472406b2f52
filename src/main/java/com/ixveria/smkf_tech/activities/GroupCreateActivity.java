/*
 * Returns a new GroupCreateFragment from onLoadFragment and adds nothing else to the base
 * activity.
 */
package com.ixveria.smkf_tech.activities;

import android.support.v4.app.Fragment;

import com.ixveria.smkf_tech.base.BaseFragmentActivity;
import com.ixveria.smkf_tech.fragments.group.GroupCreateFragment;

public class GroupCreateActivity extends BaseFragmentActivity {
	
	@Override
	protected Fragment onLoadFragment() {
		return new GroupCreateFragment();
	}

}
