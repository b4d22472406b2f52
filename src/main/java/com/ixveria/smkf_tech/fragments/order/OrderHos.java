/*
 * Runs a five-tab order screen. A radio group of status tabs decides which child fragment fills
 * the order container, and a line drawable marks the selected tab. setPageItem is the single path
 * for switching: it moves the marker, checks the radio button, records currIndex, creates the
 * tab's fragment if needed and hands it to changeFragment. It is reached from the radio listener,
 * from onInitView to restore the last tab, and from a broadcast receiver that returns to the first
 * tab. The logged-in user's account code decides which tabs and title bar are shown, and login
 * state decides whether any fragment is loaded.
 */
package com.ixveria.smkf_tech.fragments.order;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixveria.smkf_tech.App;
import com.ixveria.smkf_tech.R;
import com.ixveria.smkf_tech.activities.MyOrderEditActivity;
import com.ixveria.smkf_tech.annotation.InjectView;
import com.ixveria.smkf_tech.base.BaseFragment;

import java.util.ArrayList;

public class OrderHos extends BaseFragment implements View.OnClickListener {

    /**
     * Kept across onPause, so onInitView reopens the tab last chosen. Values 0 to 4 follow the
     * radio order: all, pay, service, evaluate, cancel.
     */
    private int currIndex = 0;//当前页卡编号
    private int bmpW;
    private int offset;
    /**
     * Each tab has one cached instance. It is created on first use in setPageItem and dropped in
     * onPause, so a resumed screen builds new fragments.
     */
    private OrderHosAllFragment mOrderAllFragment;
    private OrderHosDoneFragment mOrderCancelFragment;
    private OrderHosDealyServiceFragment mOrderDealyServiceFragment;
    private OrderDealyEvaluateFragment mOrderDealyEvaluateFragment;
    private OrderHosDelayPayFragment mOrderPayFragment;
    @InjectView(R.id.orderStatusRadioGroup)
    private RadioGroup orderStatusRadioGroup;
    @InjectView(R.id.radioAll)
    private RadioButton radioAll;
    @InjectView(R.id.radioPay)
    private RadioButton radioPay;
    @InjectView(R.id.radioDealyService)
    private RadioButton radioDealyService;
    @InjectView(R.id.radioDealyEvaluate)
    private RadioButton radioDealyEvaluate;
    @InjectView(R.id.radioCancel)
    private RadioButton radioCancel;
    private ArrayList<Fragment> fragmentList;
    public static final String TAG = Order.class.getSimpleName();
    @InjectView(R.id.rlTitle)
    private RelativeLayout rlTitle;
    @InjectView(R.id.imv_common_title_back)
    private ImageView imv_common_title_back;
    @InjectView(R.id.tv_common_title_right)
    private TextView order_edit;
    private Activity activity;
    /**
     * Registered on the host activity in onFragmentCreated and unregistered in onDestroy. As an
     * inner class it can call this fragment's setPageItem.
     */
    OrderBroadcastReceiver receiver;

    @Override
    protected int onViewRes(Bundle savedInstanceState) {
        // This layout must supply the radio ids and the fragment_order_container used by
        // changeFragment.
        return R.layout.myorder_fagment;
    }

    @Override
    protected void onFragmentCreated(Bundle savedInstanceState) {
        super.onFragmentCreated(savedInstanceState);
        activity = getActivity();
        order_edit.setOnClickListener(this);
        imv_common_title_back.setOnClickListener(this);
        App application = (App) getActivity().getApplication();
        int acctCd = application.getLoginUser().getAcctCd();
        // Account codes 1 and 2 show the title bar and the evaluate tab. Any other code hides
        // both, shows the pay tab and relabels the cancel tab as completed.
        if (acctCd == 1 || acctCd == 2) {
            rlTitle.setVisibility(View.VISIBLE);
            radioDealyEvaluate.setVisibility(View.VISIBLE);
        } else {
            radioPay.setVisibility(View.VISIBLE);
            radioDealyEvaluate.setVisibility(View.GONE);
            rlTitle.setVisibility(View.GONE);
            radioCancel.setText("已完成");
        }

        // Without a logged-in user the login screen is opened and no order fragment is loaded. The
        // receiver below is registered either way.
        if (!application.isUserLogin()) {
            goLoginActivity(activity, 2);
        } else {
            if (mOrderAllFragment == null) {
                mOrderAllFragment = new OrderHosAllFragment();
            }
            changeFragment(mOrderAllFragment);
        }
        //注册广播
        receiver = new OrderBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(OrderBroadcastReceiver.Name0);
        activity.registerReceiver(receiver, intentFilter);
    }

    //订单广播接收，收到后切回全部订单
    public class OrderBroadcastReceiver extends BroadcastReceiver {
        /**
         * The intent filter in onFragmentCreated admits only this action, and onReceive checks it
         * again.
         */
        public static final String Name0 = "com.ymy.guotaiyayi.broadcast.hos";

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Name0)) {
                // Returns to tab 0 by the same path a tap on the first radio button takes.
                setPageItem(0);
            }
        }
    }

    @Override
    protected void onInitView(View view, Bundle savedInstanceState) {
        super.onInitView(view, savedInstanceState);
        orderStatusRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Maps each radio id to its tab index. An id not listed here is ignored.
                switch (checkedId) {
                    case R.id.radioAll:
                        setPageItem(0);
                        break;
                    case R.id.radioPay:
                        setPageItem(1);
                        break;
                    case R.id.radioDealyService:
                        setPageItem(2);
                        break;
                    case R.id.radioDealyEvaluate:
                        setPageItem(3);
                        break;
                    case R.id.radioCancel:
                        setPageItem(4);
                        break;
                }
            }
        });
        // For a logged-in user, restores the last selected tab. This is 0 ("all") the first time through.
        if (((App) getActivity().getApplication()).isUserLogin()) {
            setPageItem(currIndex);
        }
    }

    //fragment切换
    private void changeFragment(Fragment newFragment) {
        // The child manager keeps the tab fragments inside this fragment's own container.
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_order_container, newFragment);

        // Each switch adds an unnamed entry to the child back stack.
        transaction.addToBackStack(null);

        // commitAllowingStateLoss lets a switch that arrives after the host saved its state, for
        // example from the broadcast, go through instead of throwing IllegalStateException.
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clearing the cached instances makes the next setPageItem create a fresh fragment for its
        // tab. currIndex is left unchanged.
        mOrderAllFragment = null;
        mOrderPayFragment = null;
        mOrderDealyServiceFragment = null;
        mOrderDealyEvaluateFragment = null;
        mOrderCancelFragment = null;
    }

    @Override
    public void onDestroy() {
        if (activity != null && receiver != null) {
            // Any exception from unregistering is swallowed, for example when the receiver is no
            // longer registered, so super.onDestroy still runs.
            try {
                activity.unregisterReceiver(receiver);
            } catch (Exception e) {
            }
        }
        super.onDestroy();
    }

    public void setPageItem(int point) {
        // setCompoundDrawables draws nothing without bounds, so the marker is sized to its minimum
        // width and height first. One instance is shared, and only one button holds it at a time.
        Drawable rightDrawable = getResources().getDrawable(R.drawable.select_line);
        rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
        // An index outside 0 to 4 leaves -1. Checking -1 clears the group's selection, and no
        // fragment is switched.
        int checkedId = -1;
        if (point == 0) {
            checkedId = R.id.radioAll;
            radioAll.setCompoundDrawables(null, null, null, rightDrawable);
            radioPay.setCompoundDrawables(null, null, null, null);
            radioDealyService.setCompoundDrawables(null, null, null, null);
            radioDealyEvaluate.setCompoundDrawables(null, null, null, null);
            radioCancel.setCompoundDrawables(null, null, null, null);
        } else if (point == 1) {
            checkedId = R.id.radioPay;
            radioPay.setCompoundDrawables(null, null, null, rightDrawable);
            radioDealyService.setCompoundDrawables(null, null, null, null);
            radioAll.setCompoundDrawables(null, null, null, null);
            radioDealyEvaluate.setCompoundDrawables(null, null, null, null);
            radioCancel.setCompoundDrawables(null, null, null, null);
        } else if (point == 2) {
            checkedId = R.id.radioDealyService;
            radioDealyService.setCompoundDrawables(null, null, null, rightDrawable);
            radioPay.setCompoundDrawables(null, null, null, null);
            radioAll.setCompoundDrawables(null, null, null, null);
            radioDealyEvaluate.setCompoundDrawables(null, null, null, null);
            radioCancel.setCompoundDrawables(null, null, null, null);
        } else if (point == 3) {
            checkedId = R.id.radioDealyEvaluate;
            radioDealyEvaluate.setCompoundDrawables(null, null, null, rightDrawable);
            radioPay.setCompoundDrawables(null, null, null, null);
            radioAll.setCompoundDrawables(null, null, null, null);
            radioDealyService.setCompoundDrawables(null, null, null, null);
            radioCancel.setCompoundDrawables(null, null, null, null);
        } else if (point == 4) {
            checkedId = R.id.radioCancel;
            radioCancel.setCompoundDrawables(null, null, null, rightDrawable);
            radioPay.setCompoundDrawables(null, null, null, null);
            radioAll.setCompoundDrawables(null, null, null, null);
            radioDealyService.setCompoundDrawables(null, null, null, null);
            radioDealyEvaluate.setCompoundDrawables(null, null, null, null);
        }
        // If this id is not already checked, check fires the radio listener, which re-enters
        // setPageItem with the same index. In that inner call the id is already checked, so check
        // returns without firing again.
        orderStatusRadioGroup.check(checkedId);
        // Example: point 2 sets currIndex to 2. It creates OrderHosDealyServiceFragment if the
        // field is null, on first use or after onPause, and replaces the container's content with
        // it.
        if (point == 0) {
            currIndex = 0;
            if (mOrderAllFragment == null) {
                mOrderAllFragment = new OrderHosAllFragment();
            }
            changeFragment(mOrderAllFragment);
        } else if (point == 1) {
            currIndex = 1;
            if (mOrderPayFragment == null) {
                mOrderPayFragment = new OrderHosDelayPayFragment();
            }
            changeFragment(mOrderPayFragment);
        } else if (point == 2) {
            currIndex = 2;
            if (mOrderDealyServiceFragment == null) {
                mOrderDealyServiceFragment = new OrderHosDealyServiceFragment();
            }
            changeFragment(mOrderDealyServiceFragment);
        } else if (point == 3) {
            currIndex = 3;
            if (mOrderDealyEvaluateFragment == null) {
                mOrderDealyEvaluateFragment = new OrderDealyEvaluateFragment();
            }
            changeFragment(mOrderDealyEvaluateFragment);
        } else if (point == 4) {
            currIndex = 4;
            if (mOrderCancelFragment == null) {
                mOrderCancelFragment = new OrderHosDoneFragment();
            }
            changeFragment(mOrderCancelFragment);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        // The back arrow finishes the whole host activity. The title's right text opens
        // MyOrderEditActivity with the extra "type" set to 3.
        switch (v.getId()) {
            case R.id.imv_common_title_back:
                getActivity().finish();
                break;
            case R.id.tv_common_title_right:
                startActivity(new Intent(activity, MyOrderEditActivity.class).putExtra("type", 3));
                break;
        }
    }
}
