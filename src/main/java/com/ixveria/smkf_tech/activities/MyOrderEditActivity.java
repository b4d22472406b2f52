/*
 * Maps the intent's type extra to an order editing fragment: 1 gives OrderEditFragment, 3 gives
 * OrderEditHosFragment, and any other value, including the default 0, gives OrderDocEditFragment.
 */
package com.ixveria.smkf_tech.activities;

import android.support.v4.app.Fragment;

import com.ixveria.smkf_tech.base.BaseFragmentActivity;
import com.ixveria.smkf_tech.fragments.order.OrderDocEditFragment;
import com.ixveria.smkf_tech.fragments.order.OrderEditFragment;
import com.ixveria.smkf_tech.fragments.order.OrderEditHosFragment;

public class MyOrderEditActivity extends BaseFragmentActivity {
	@Override
	protected Fragment onLoadFragment() {
		int type = getIntent().getIntExtra("type", 0);
		return type==1?new OrderEditFragment():type==3?new OrderEditHosFragment():new OrderDocEditFragment();
	}
	@Override
	protected void onInitView() {
		super.onInitView();
	}
}
