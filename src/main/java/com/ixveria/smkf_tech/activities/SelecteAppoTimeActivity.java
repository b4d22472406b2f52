/*
 * Hosts the page for choosing free appointment times, giving the base activity a
 * SelecteAppoTimeFragment; onInitView adds nothing to the parent's setup.
 */
package com.ixveria.smkf_tech.activities;

import android.support.v4.app.Fragment;

import com.ixveria.smkf_tech.base.BaseFragmentActivity;
import com.ixveria.smkf_tech.fragments.appointment.SelecteAppoTimeFragment;

//选择有空的时间
public class SelecteAppoTimeActivity extends BaseFragmentActivity {

    @Override protected Fragment onLoadFragment() {
        return new SelecteAppoTimeFragment();
    }

    @Override protected void onInitView() {
        super.onInitView();
    }
}
