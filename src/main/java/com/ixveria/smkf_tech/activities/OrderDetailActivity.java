/*
 * Chooses which order-detail fragment the base activity shows from the integer "type" extra of the
 * launching intent.
 */
package com.ixveria.smkf_tech.activities;

import android.support.v4.app.Fragment;

import com.ixveria.smkf_tech.base.BaseFragmentActivity;
import com.ixveria.smkf_tech.fragments.order.OrderDetailFragment;
import com.ixveria.smkf_tech.fragments.order.OrderDocDetailFragment;
import com.ixveria.smkf_tech.fragments.order.OrderHospitalDetailFragment;

//订单详情
public class OrderDetailActivity extends BaseFragmentActivity {

    @Override protected Fragment onLoadFragment() {
        Fragment fragment=null;
        // A missing extra reads as 0. A value of 1 gives OrderDetailFragment and 3 gives
        // OrderHospitalDetailFragment. Every other value, 0 and 2 included, gives
        // OrderDocDetailFragment, so the method never returns null.
        int type = getIntent().getIntExtra("type", 0);
        if (type == 1) {
            fragment = new OrderDetailFragment();
        } else if(type==3){
            fragment = new OrderHospitalDetailFragment();
        }else{
            fragment = new OrderDocDetailFragment();
        }
        return fragment;
    }

    @Override
    protected void onInitView() {
        super.onInitView();
    }
}
