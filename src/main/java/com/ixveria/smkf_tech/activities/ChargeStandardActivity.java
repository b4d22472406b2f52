/*
 * Supplies ChargeStandardFragment as the fragment the base activity loads; this class passes
 * nothing to it and reads no extras itself.
 */
package com.ixveria.smkf_tech.activities;

import android.support.v4.app.Fragment;

import com.ixveria.smkf_tech.base.BaseFragmentActivity;
import com.ixveria.smkf_tech.fragments.vedios.ChargeStandardFragment;

/**
 * 视频会议收费标准：讨论组的人数（extra Numebr）和编号（extra GroupId）定价，创建会议订单后去支付
 */
public class ChargeStandardActivity extends BaseFragmentActivity {

    @Override
    protected Fragment onLoadFragment() {
        return new ChargeStandardFragment();
    }

}
