/*
 * Hosts a radio-button tab bar that swaps one child fragment in a single container: index 0 shows
 * an OrderDoc, 1 an Order and 2 an OrderHos, each created on first use and then reused.
 * setPageItem keeps the checked button, currIndex and the shown fragment in step. The title-bar
 * edit button opens MyOrderEditActivity with a type taken from currIndex. Without a logged-in user
 * it opens login instead of showing any tab.
 */
package com.ixveria.smkf_tech.fragments.order;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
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

/**
 * 我的预约
 */
public class OrderDocTab extends BaseFragment implements View.OnClickListener{

	public static final String TAG = OrderDocTab.class.getSimpleName();
	FragmentManager mFragmentManager;
	@InjectView(R.id.tv_common_title_right)
	private TextView order_edit;
	@InjectView(R.id.RG)
	private RadioGroup RG;
	@InjectView(R.id.rb1)
	private RadioButton rb1;
	@InjectView(R.id.rb2)
	private RadioButton rb2;
	/**
	 * 所有预约单fragment
	 */
	private OrderDoc mOrderAllFragment;
	private Order mOrderDealyServiceFragment;
	private OrderHos mOrderHospital;
	/**
	 * Index of the tab last shown by setPageItem, 0 to 2; onClick maps it to the editor's type.
	 */
	private int currIndex = 0; // 当前页卡编号
	private Activity activity;

	@Override
	protected int onViewRes(Bundle savedInstanceState) {
		return R.layout.myorder_doc_tab_fagment;
	}

	@Override
	protected void onFragmentCreated(Bundle savedInstanceState) {
		super.onFragmentCreated(savedInstanceState);
		activity = getActivity();
		order_edit.setOnClickListener(this);
		App app = (App) getActivity().getApplication();
		if (!app.isUserLogin()) {
			// 到登录页面
			goLoginActivity(activity, 2);
		} else {
			if (this.mOrderAllFragment == null) {
				this.mOrderAllFragment = new OrderDoc();
			}
			changeFragment(this.mOrderAllFragment);
			setPageItem(this.currIndex);
		}
	}

	@Override
	protected void onInitView(View view, Bundle savedInstanceState) {
		super.onInitView(view, savedInstanceState);
		// 更新RadioBtn
		RG.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.rb1:
					setPageItem(0);
					break;
				case R.id.rb2:
					setPageItem(1);
					break;
				case R.id.rb3:
					setPageItem(2);
					break;
				}
			}
		});
	}

	/**
	 * Replaces whatever sits in fragment_order_container0. commitAllowingStateLoss lets this run
	 * even after the state has been saved, though such a change is not kept if the state is
	 * restored.
	 */
	private void changeFragment(Fragment newFragment) {
		FragmentTransaction transaction = this.getChildFragmentManager()
				.beginTransaction();
		transaction.replace(R.id.fragment_order_container0, newFragment);
		transaction.commitAllowingStateLoss();
	}

	/**
	 * Hides the shared floating view and drops the cached fragments for tabs 0 and 1, so they are
	 * rebuilt when next shown; the tab 2 instance is kept.
	 */
	@Override
	public void onPause() {
		super.onPause();
		if (MainActivity.floatView != null) {
			MainActivity.floatView.setVisibility(View.GONE);
		}
		this.mOrderAllFragment = null;
		this.mOrderDealyServiceFragment = null;
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * setImageAlpha needs API 16; 127 out of 255 shows the floating view at about half opacity
	 * while this screen is resumed.
	 */
	@Override
	@TargetApi(16)
	public void onResume() {
		super.onResume();
		if (MainActivity.floatView != null) {
			MainActivity.floatView.setVisibility(View.VISIBLE);
			MainActivity.floatView.setImageAlpha(127);
		}
	}

	/**
	 * 选中页面
	 * 
	 * @param point
	 */
	public void setPageItem(int point) {

		// 设置按钮图片大小
		Drawable rightDrawable = getResources().getDrawable(R.drawable.select_line);
		rightDrawable.setBounds(0, 0,
				rightDrawable.getMinimumWidth(),
				rightDrawable.getMinimumHeight());
		
		// 选中对应的RadioBtn
		int checkedId = -1;
		if (point == 0) {
			checkedId = R.id.rb1;
		} else if (point == 1) {
			checkedId = R.id.rb2;
		} else if (point == 2) {
			checkedId = R.id.rb3;
		}
		// When the onInitView listener is attached and this changes the checked button, it calls
		// setPageItem again with the same index. That inner call creates and shows the fragment,
		// and this call then shows the same cached instance again.
		RG.check(checkedId);

		// 展示页面
		if (point == 0) {
			this.currIndex = 0;
			if (this.mOrderAllFragment == null) {
				this.mOrderAllFragment = new OrderDoc();
			}
			changeFragment(this.mOrderAllFragment);
		} else if (point == 1) {
			this.currIndex = 1;
			if (this.mOrderDealyServiceFragment == null) {
				this.mOrderDealyServiceFragment = new Order();
			}
			changeFragment(this.mOrderDealyServiceFragment);
		} else if (point == 2) {
			this.currIndex = 2;
			if (this.mOrderHospital == null) {
				this.mOrderHospital = new OrderHos();
			}
			changeFragment(this.mOrderHospital);
		} 
	}
	
	/**
	 * Last type value passed to the editor activity, kept between clicks.
	 */
	int type = 0;
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_common_title_right:			
			// Tab 0 sends type 2, tab 1 type 1 and tab 2 type 3.
			if(currIndex==0){
				type = 2;
			}else if(currIndex==1){
				type = 1;
			}else if(currIndex==2){
				type = 3;
			}
			startActivity(new Intent(activity, MyOrderEditActivity.class).putExtra("type", type));
			break;

		default:
			break;
		}
		
	}

}
