/*
 * Hosts the reservation form and hands key presses to its ReservationWriteFragment once that
 * fragment exists.
 */
package com.ixveria.smkf_tech.activities;

import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import com.ixveria.smkf_tech.base.BaseFragmentActivity;
import com.ixveria.smkf_tech.fragments.vedios.ReservationWriteFragment;

/**
 *预约填写页面
 *
 */
public class ReservationWriteActivity extends BaseFragmentActivity {
    /**
     * This field is set in onLoadFragment. Until then, key presses fall back to the default
     * handling. After that, the fragment's return value decides whether each key is consumed, for
     * every key code and not only Back.
     */
    private ReservationWriteFragment fragment;
    @Override
    protected Fragment onLoadFragment() {
         fragment= new ReservationWriteFragment();
        return fragment;
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (fragment != null) {
            return fragment.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }
}
