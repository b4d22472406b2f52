/*
 * Hosts the page for sending pictures and video, shown through an OrderDetailSendPicVideoFragment.
 * It also lets an OrderAddVideoFragment take over the first Back press. That fragment registers
 * itself through the static setter, and while it is registered the activity hands Back to it
 * instead of the default handling.
 */
package com.ixveria.smkf_tech.activities;

import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import com.ixveria.smkf_tech.base.BaseFragmentActivity;
import com.ixveria.smkf_tech.fragments.order.OrderAddVideoFragment;
import com.ixveria.smkf_tech.fragments.order.OrderDetailSendPicVideoFragment;

/**
 * 发视频的页面
 */

public class OrderDetailSendPicVideoActivity extends BaseFragmentActivity {
    @Override
    protected Fragment onLoadFragment() {
        return new OrderDetailSendPicVideoFragment();
    }

    /**
     * This field is static, so every instance of this activity shares it. It stays set until
     * setFragment(null) is called, and only then does Back reach the default handling again.
     */
    private static OrderAddVideoFragment fragment = null;

    public static void setFragment(OrderAddVideoFragment fragment) {
        OrderDetailSendPicVideoActivity.fragment = fragment;
    }

    @Override
    protected void onInitView() {
        super.onInitView();
    }
    @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isSuperKeyDown = false;
        // Only the first Back event counts; auto-repeat events and other keys take the default
        // path. Returning true after the fragment's onDownK reports the press as consumed, so this
        // press does not close the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (fragment != null) {
                fragment.onDownK();
                isSuperKeyDown = true;
            } else {
                isSuperKeyDown = super.onKeyDown(keyCode, event);
            }
        } else {
            isSuperKeyDown = super.onKeyDown(keyCode, event);
        }
        return isSuperKeyDown;
    }


}
