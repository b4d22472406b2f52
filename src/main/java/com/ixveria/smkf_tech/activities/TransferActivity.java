/*
 * Supplies TransferFragment to the base activity; this class itself reads no extras and sets no
 * result.
 */
package com.ixveria.smkf_tech.activities;

import android.support.v4.app.Fragment;

import com.ixveria.smkf_tech.base.BaseFragmentActivity;
import com.ixveria.smkf_tech.fragments.TransferFragment;

/**
 * 转会诊：选择专家（extra UserName 为患者名），选中的专家以 RESULT_OK 返回
 */
public class TransferActivity extends BaseFragmentActivity {

    @Override
    protected Fragment onLoadFragment() {
        return new TransferFragment();
    }

}
