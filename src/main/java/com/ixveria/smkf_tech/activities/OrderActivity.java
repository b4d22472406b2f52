/*
 * Hosts the order list by giving the base activity an Order fragment, and routes Back by what the
 * support fragment manager holds. A photo fragment on top is popped off the back stack, and a
 * visible first fragment closes the activity. In every other case the default handling runs.
 */
package com.ixveria.smkf_tech.activities;

import android.support.v4.app.Fragment;

import com.ixveria.smkf_tech.base.BaseFragmentActivity;
import com.ixveria.smkf_tech.fragments.order.Order;
import com.ixveria.smkf_tech.fragments.order.OrderDetailTakePhotoFragment;

import java.util.List;

/**
 *加载订单列表
 */
public class OrderActivity extends BaseFragmentActivity {
    @Override
    protected Fragment onLoadFragment() {
        return new Order();
    }

    @Override
    protected void onInitView() {
        super.onInitView();
    }

    @Override
    public void onBackPressed() {
        List<Fragment> list = getSupportFragmentManager().getFragments();
        // The last list entry is treated as the topmost fragment. A null or empty list goes
        // straight to the default Back handling.
        if (list != null && list.size() > 0) {
            Fragment fragment = list.get(list.size() - 1);
            if (fragment != null && fragment instanceof OrderDetailTakePhotoFragment) {
                getSupportFragmentManager().popBackStack();
            } else if (list.get(0) != null && list.get(0).isVisible()) {
                finish();
            } else {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }
}
