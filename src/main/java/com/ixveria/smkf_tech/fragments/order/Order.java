/*
 * Hosts a tabbed order list: a radio group of five status tabs drives setPageItem, which
 * underlines the chosen tab and swaps the matching child fragment into the order container. Tab
 * fragments are created lazily, cached in fields and dropped in onPause, so each resume builds
 * fresh ones. The logged-in user's account code decides whether the title bar and the pay or
 * evaluate tab are shown. A broadcast receiver registered on the host activity resets the view to
 * the first tab, and it is unregistered in onDestroy. Title bar clicks either finish the activity
 * or open the edit screen.
 */
package com.ixveria.smkf_tech.fragments.order;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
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

public class Order extends BaseFragment implements View.OnClickListener {


    public static final String TAG = Order.class.getSimpleName();
    @InjectView(R.id.tv_common_title_right)
    private TextView order_edit;
    @InjectView(R.id.imv_common_title_back)
    private ImageView imv_common_title_back;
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
    @InjectView(R.id.rlTitle)
    private RelativeLayout rlTitle;

    /**
     * Index 0 to 4 of the selected tab, kept so that onInitView can reselect the same tab through
     * setPageItem(currIndex).
     */
    private int currIndex = 0;
    private int offset;
    private int bmpW;
    private ArrayList<Fragment> fragmentList;


    /**
     * Lazily built tab fragments; setPageItem reuses one while it is non-null, and onPause nulls
     * all five.
     */
    private OrderAllFragment mOrderAllFragment;
    private OrderDelayPayFragment mOrderPayFragment;
    private OrderDealyServiceFragment mOrderDealyServiceFragment;
    private OrderDealyEvaluateFragment mOrderDealyEvaluateFragment;
    private OrderCancelFragment mOrderCancelFragment;


    /**
     * Host activity captured in onFragmentCreated; onClick and onDestroy use it, and the receiver
     * is registered and unregistered on it.
     */
    private Activity activity;


    @Override
    protected int onViewRes(Bundle savedInstanceState) {
        return R.layout.myorder_fagment;
    }

    @Override
    protected void onFragmentCreated(Bundle savedInstanceState) {
        super.onFragmentCreated(savedInstanceState);


        activity = getActivity();
        order_edit.setOnClickListener(this);
        imv_common_title_back.setOnClickListener(this);

        // Cast to the app's own Application subclass to read login state; it holds only if the
        // manifest names App as the application class.
        App app = (App) getActivity().getApplication();
        int acct_cd = app.getLoginUser().getAcctCd();
        // 账户类型为 1、2 时显示标题栏并隐藏待支付
        if (acct_cd == 1 || acct_cd == 2) {
            rlTitle.setVisibility(View.VISIBLE);
            radioPay.setVisibility(View.GONE);
            radioDealyEvaluate.setVisibility(View.VISIBLE);
        } else {
            rlTitle.setVisibility(View.GONE);
            radioPay.setVisibility(View.VISIBLE);
            radioDealyEvaluate.setVisibility(View.GONE);
        }


        // With no logged-in user the login flow is started and no tab fragment is placed;
        // otherwise the all-orders fragment is shown first.
        if (!app.isUserLogin()) {
            goLoginActivity(activity, 2);
        } else {
            if (mOrderAllFragment == null) {
                mOrderAllFragment = new OrderAllFragment();
            }
            changeFragment(mOrderAllFragment);
        }

        // The receiver lives on the activity rather than the fragment, so it must be removed in
        // onDestroy or it outlives this fragment.
        receiver = new OrderBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(OrderBroadcastReceiver.Name0);
        activity.registerReceiver(receiver, filter);


    }

    @Override
    protected void onInitView(View view, Bundle savedInstanceState) {
        super.onInitView(view, savedInstanceState);
        // 初始化标签页
        orderStatusRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.radioAll:
                        setPageItem(0);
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
                    case R.id.radioPay:
                        setPageItem(1);
                        break;
                    default:
                        break;
                }
            }
        });
        setPageItem(currIndex);
    }


    /**
     * Replaces whatever is in the order container with the given fragment and records the swap on
     * the child back stack so back navigation can pop it. commitAllowingStateLoss lets the commit
     * go through even after the state has been saved, as can happen when a broadcast arrives,
     * instead of throwing IllegalStateException.
     */
    private void changeFragment(Fragment targetFragment) {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_order_container, targetFragment);
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onPause() {
        super.onPause();
        // 清除所有fragment
        mOrderAllFragment = null;
        mOrderPayFragment = null;
        mOrderDealyServiceFragment = null;
        mOrderDealyEvaluateFragment = null;
        mOrderCancelFragment = null;

    }

    @Override
    public void onDestroy() {
        // Unregistering is skipped when registration never happened. Any exception, such as one
        // for a receiver that is not registered, is swallowed so destruction always reaches
        // super.onDestroy.
        if (activity != null) {
            if (receiver != null) {
                try {
                    activity.unregisterReceiver(receiver);
                } catch (Exception ignored) {
                }
            }
        }
        super.onDestroy();
    }

    /**
     * Takes a page index from 0 to 4, moves the underline drawable to that tab and clears it from
     * the other four. It then checks the tab and shows its fragment, creating the fragment if the
     * cache is empty. Any other index leaves id at -1, so the group's selection is cleared and the
     * fragment is not changed.
     */
    public void setPageItem(int point) {
        Resources resources = getResources();
        // setCompoundDrawables draws nothing unless the drawable has bounds, so they are set here
        // from its minimum size.
        Drawable drawable = resources.getDrawable(R.drawable.select_line);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());

        int id = -1;
        if (point == 0) {
            id = R.id.radioAll;
            radioAll.setCompoundDrawables(null, null, null, drawable);
            radioPay.setCompoundDrawables(null, null, null, null);
            radioDealyService.setCompoundDrawables(null, null, null, null);
            radioDealyEvaluate.setCompoundDrawables(null, null, null, null);
            radioCancel.setCompoundDrawables(null, null, null, null);
        } else if (point == 1) {
            id = R.id.radioPay;
            radioPay.setCompoundDrawables(null, null, null, drawable);
            radioDealyService.setCompoundDrawables(null, null, null, null);
            radioAll.setCompoundDrawables(null, null, null, null);
            radioDealyEvaluate.setCompoundDrawables(null, null, null, null);
            radioCancel.setCompoundDrawables(null, null, null, null);
        } else if (point == 2) {
            id = R.id.radioDealyService;
            radioDealyService.setCompoundDrawables(null, null, null, drawable);
            radioPay.setCompoundDrawables(null, null, null, null);
            radioAll.setCompoundDrawables(null, null, null, null);
            radioDealyEvaluate.setCompoundDrawables(null, null, null, null);
            radioCancel.setCompoundDrawables(null, null, null, null);
        } else if (point == 3) {
            id = R.id.radioDealyEvaluate;
            radioDealyEvaluate.setCompoundDrawables(null, null, null, drawable);
            radioPay.setCompoundDrawables(null, null, null, null);
            radioAll.setCompoundDrawables(null, null, null, null);
            radioDealyService.setCompoundDrawables(null, null, null, null);
            radioCancel.setCompoundDrawables(null, null, null, null);
        } else if (point == 4) {
            id = R.id.radioCancel;
            radioCancel.setCompoundDrawables(null, null, null, drawable);
            radioPay.setCompoundDrawables(null, null, null, null);
            radioAll.setCompoundDrawables(null, null, null, null);
            radioDealyService.setCompoundDrawables(null, null, null, null);
            radioDealyEvaluate.setCompoundDrawables(null, null, null, null);
        }
        // When a tap already checked this id, RadioGroup.check returns without firing the listener
        // again, so the tap path does not loop back into setPageItem.
        orderStatusRadioGroup.check(id);

        // 判断点中的切换到那个fragment
        if (point == 0) {
            currIndex = 0;
            if (mOrderAllFragment == null) {
                mOrderAllFragment = new OrderAllFragment();
            }
            changeFragment(mOrderAllFragment);

        } else if (point == 1) {
            currIndex = 1;
            if (mOrderPayFragment == null) {
                mOrderPayFragment = new OrderDelayPayFragment();
            }
            changeFragment(mOrderPayFragment);

        } else if (point == 2) {
            currIndex = 2;
            if (mOrderDealyServiceFragment == null) {
                mOrderDealyServiceFragment = new OrderDealyServiceFragment();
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
                mOrderCancelFragment = new OrderCancelFragment();
            }

            changeFragment(mOrderCancelFragment);

        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Created and registered in onFragmentCreated; stays null if that never runs, which the null
     * check in onDestroy allows for.
     */
    OrderBroadcastReceiver receiver;

    /**
     * As an inner class it calls setPageItem on this fragment instance, so a matching broadcast
     * switches the view back to the all-orders tab.
     */
    public class OrderBroadcastReceiver extends BroadcastReceiver {
        public static final String Name0 = "com.ymy.guotaiyayi.broadcast.hos";

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the one action added to the filter is handled; any other action is ignored.
            if (intent.getAction().equals(Name0)) {
                setPageItem(0);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The back icon closes the whole host activity. The right title text opens
        // MyOrderEditActivity with the extra "type" set to 1.
        switch (v.getId()) {
            case R.id.imv_common_title_back:
                getActivity().finish();
                break;
            case R.id.tv_common_title_right:
                // 跳转到 我的订单 编辑模式
                Intent orderEdit = new Intent(activity, MyOrderEditActivity.class)
                        .putExtra("type", 1);
                startActivity(orderEdit);
                break;
        }

    }

}
