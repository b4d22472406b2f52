/*
 * Hosts an order screen with four status tabs in a RadioGroup, each backed by a child fragment
 * placed in R.id.fragment_order_container. A tab tap goes through the group's listener to
 * setPageItem, which underlines the chosen button, checks it from code with mCheckingFromCode
 * raised, records currIndex and swaps in a lazily created child fragment. A registered broadcast
 * sends the screen back to the first tab. The tab fragments are dropped on pause, so switches
 * after a pause build fresh instances.
 */
package com.ixveria.smkf_tech.fragments.order;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ixveria.smkf_tech.App;
import com.ixveria.smkf_tech.MainActivity;
import com.ixveria.smkf_tech.R;
import com.ixveria.smkf_tech.activities.MyOrderEditActivity;
import com.ixveria.smkf_tech.annotation.InjectView;
import com.ixveria.smkf_tech.base.BaseFragment;

public class OrderDoc extends BaseFragment implements View.OnClickListener {
	@InjectView(R.id.orderStatusRadioGroup)
	private RadioGroup orderStatusRadioGroup;
	

	@InjectView(R.id.radioAll)
	private RadioButton radioAll;
	@InjectView(R.id.radioDealyService)
	private RadioButton radioDealyService;
	@InjectView(R.id.radioDealyEvaluate)
	private RadioButton radioDealyEvaluate;
	@InjectView(R.id.radioCancel)
	private RadioButton radioCancel;
	@InjectView(R.id.tv_common_title_right)
	private TextView order_edit;

	/**
	 * Captured in onFragmentCreated; the receiver is registered and later unregistered on this
	 * same Activity.
	 */
	private Activity activity;

	public static final String TAG = OrderDoc.class.getSimpleName();

	private OrderDocAllFragment mOrderAllFragment;// 全部
	private OrderDocYuyueFragment mOrderDealyServiceFragment;// 待服务
	private OrderDocDoneFragment mOrderDealyEvaluateFragment;// 待评价
	private OrderDocCancelFragment mOrderCancelFragment;// 取消
	FragmentManager mFragmentManager;
	/**
	 * Index 0–3 of the tab last shown by setPageItem; onFragmentCreated reopens this tab, which is
	 * 0 on a new instance.
	 */
	private int currIndex = 0;
	/**
	 * True only while setPageItem calls check(), so the listener skips that programmatic change
	 * instead of calling setPageItem again.
	 */
	private boolean mCheckingFromCode;
	OrderDocBroadcastReceiver receiver;

	@Override
	protected int onViewRes(Bundle savedInstanceState) {
		return R.layout.myorder_doc_fagment;
	}

	@Override
	protected void onFragmentCreated(Bundle savedInstanceState) {
		super.onFragmentCreated(savedInstanceState);
		activity = getActivity();

		order_edit.setOnClickListener(this);

		// Registered before the login check, so a broadcast can switch to the first tab whether or
		// not a user is logged in.
		receiver = new OrderDocBroadcastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(OrderDocBroadcastReceiver.Name);
		activity.registerReceiver(receiver, filter);

		App app = (App) getActivity().getApplication();
		// When no user is logged in, goLoginActivity is called with 2 and no child fragment is
		// placed.
		if (!app.isUserLogin()) {
			goLoginActivity(activity, 2);
		} else {
			if (mOrderAllFragment == null) {
				mOrderAllFragment = new OrderDocAllFragment();
			}
			// The All fragment is placed directly, then setPageItem(currIndex) highlights the tab;
			// with currIndex 0 it replaces the container again with the same instance.
			changeFragment(mOrderAllFragment);
			setPageItem(currIndex);
		}

	}

	
	@Override
	protected void onInitView(View view, Bundle savedInstanceState) {
		super.onInitView(view, savedInstanceState);

		// RadioGroup.check() returns without a callback when the id is already checked, so a tap
		// does not loop back through setPageItem. A programmatic switch from setPageItem is
		// ignored here while it calls check().
		orderStatusRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (mCheckingFromCode) {
					return;
				}

				switch (checkedId) {
				case R.id.radioAll:
					setPageItem(0);
					break;
				case R.id.radioDealyService:
					setPageItem(1);
					break;
				case R.id.radioDealyEvaluate:
					setPageItem(2);
					break;
				case R.id.radioCancel:
					setPageItem(3);
					break;
				}
			}
		});
	}

	/**
	 * This uses the child fragment manager. Switches are not added to the back stack.
	 * commitAllowingStateLoss lets a broadcast-driven switch commit after state is saved without
	 * throwing.
	 */
	private void changeFragment(Fragment newFragment) {

		mFragmentManager = getChildFragmentManager();
		FragmentTransaction transaction = mFragmentManager.beginTransaction();
		

		transaction.replace(R.id.fragment_order_container, newFragment);
		transaction.commitAllowingStateLoss();
	}
	
	

	@Override
	public void onPause() {
		super.onPause();
		// floatView is a static view on MainActivity; it is hidden while this screen is paused and
		// shown again in onResume.
		if (MainActivity.floatView != null) {
			MainActivity.floatView.setVisibility(View.GONE);
		}
		// Dropping the cached child fragments means the next setPageItem creates a new instance
		// for whichever tab it shows.
		mOrderAllFragment = null;
		mOrderDealyServiceFragment = null;
		mOrderDealyEvaluateFragment = null;
		mOrderCancelFragment = null;
	}

	@Override
	public void onDestroy() {
		// Unregistering throws if the receiver is not registered; any exception here is swallowed
		// so destruction continues.
		if (activity != null && receiver != null) {
			try {
				activity.unregisterReceiver(receiver);
			} catch (Exception e) {

			}
		}
		super.onDestroy();
	}

	/**
	 * 显示分页
	 * 
	 * @param point
	 */
	public void setPageItem(int point) {

		// Stays -1 when point is outside 0–3; check(-1) then clears the selection, and none of the
		// branches below swaps a fragment.
		int layid = -1;
		
		// One drawable with bounds set to its minimum size serves as the bottom underline of the
		// selected button; the other three buttons have their compound drawables cleared.
		Drawable bottom = getResources().getDrawable(R.drawable.select_line);
		bottom.setBounds(0, 0, bottom.getMinimumWidth(), bottom.getMinimumHeight());
		if (point == 0) {
			layid = R.id.radioAll;
			radioAll.setCompoundDrawables(null, null, null, bottom);
			radioDealyService.setCompoundDrawables(null, null, null, null);
			radioDealyEvaluate.setCompoundDrawables(null, null, null, null);
			radioCancel.setCompoundDrawables(null, null, null, null);
		} else if (point == 1) {
			layid = R.id.radioDealyService;
			radioDealyService.setCompoundDrawables(null, null, null, bottom);
			radioAll.setCompoundDrawables(null, null, null, null);
			radioDealyEvaluate.setCompoundDrawables(null, null, null, null);
			radioCancel.setCompoundDrawables(null, null, null, null);
		} else if (point == 2) {
			layid = R.id.radioDealyEvaluate;
			radioDealyEvaluate.setCompoundDrawables(null, null, null, bottom);
			radioAll.setCompoundDrawables(null, null, null, null);
			radioDealyService.setCompoundDrawables(null, null, null, null);
			radioCancel.setCompoundDrawables(null, null, null, null);
		} else if (point == 3) {
			layid = R.id.radioCancel;
			radioCancel.setCompoundDrawables(null, null, null, bottom);
			radioAll.setCompoundDrawables(null, null, null, null);
			radioDealyService.setCompoundDrawables(null, null, null, null);
			radioDealyEvaluate.setCompoundDrawables(null, null, null, null);
		}
		mCheckingFromCode = true;
		orderStatusRadioGroup.check(layid);
		mCheckingFromCode = false;
		// Each tab keeps its fragment in its own field and creates it only when null; for example
		// setPageItem(2) after onPause builds a new OrderDocDoneFragment, then replaces the
		// container with it.
		if (point == 0) {
			currIndex = 0;
			if (mOrderAllFragment == null) {
				mOrderAllFragment = new OrderDocAllFragment();
			}
			changeFragment(mOrderAllFragment);

		} else if (point == 1) {
			currIndex = 1;
			if (mOrderDealyServiceFragment == null) {
				mOrderDealyServiceFragment = new OrderDocYuyueFragment();
			}
			changeFragment(mOrderDealyServiceFragment);

		} else if (point == 2) {
			currIndex = 2;
			if (mOrderDealyEvaluateFragment == null) {
				mOrderDealyEvaluateFragment = new OrderDocDoneFragment();
			}
			changeFragment(mOrderDealyEvaluateFragment);

		} else if (point == 3) {
			currIndex = 3;
			if (mOrderCancelFragment == null) {
				mOrderCancelFragment = new OrderDocCancelFragment();
			}
			changeFragment(mOrderCancelFragment);

		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

	}

	/**
	 * Inner class so onReceive can call setPageItem on the enclosing fragment; any intent with the
	 * Name action returns to the first tab.
	 */
	public class OrderDocBroadcastReceiver extends BroadcastReceiver {
		public static final String Name = "com.ymy.guotaiyayi.broadcast.OrderDocBroadcastReceiver";

		@Override
		public void onReceive(Context context, Intent intent) {

			setPageItem(0);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_common_title_right:
			// Opens the edit screen with the extra type set to 2; startActivity is used, so no
			// result comes back here.
			startActivity(new Intent(activity, MyOrderEditActivity.class).putExtra("type", 2));
			break;

		default:
			break;
		}
	}

	/**
	 * setImageAlpha needs API 16, hence the target annotation; 127 of the 0–255 range makes the
	 * floating view about half transparent.
	 */
	@TargetApi(16)
	@Override
	public void onResume() {
		super.onResume();
		if (MainActivity.floatView != null) {
			MainActivity.floatView.setVisibility(View.VISIBLE);
			MainActivity.floatView.setImageAlpha(127);
		}
	}
}
