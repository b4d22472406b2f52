/*
 * Click-listening BaseFragment whose onClick is empty, so clicks on it do nothing.
 */
package com.ixveria.smkf_tech.fragments.login;

import android.view.View;

import com.ixveria.smkf_tech.base.BaseFragment;

public class IdentityLoginFragment extends BaseFragment implements View.OnClickListener {

	@Override
	public void onClick(View v) {
	}

}
