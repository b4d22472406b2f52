/*
 * Hosts the page for adding photos and video to an order through an OrderDetailTakePhotoFragment,
 * and closes itself on Back.
 */
package com.ixveria.smkf_tech.activities;

import android.support.v4.app.Fragment;

import com.ixveria.smkf_tech.base.BaseFragmentActivity;
import com.ixveria.smkf_tech.fragments.order.OrderDetailTakePhotoFragment;

/**
 * 追加照片视频页面
 *
 */
public class OrderUpdatePicActivity extends BaseFragmentActivity {
    @Override
    protected Fragment onLoadFragment() {
        return new OrderDetailTakePhotoFragment();
    }

    @Override
    protected void onInitView() {
        super.onInitView();
    }

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }
}
