package com.ixveria.smkf_tech.activities;

import android.support.v4.app.Fragment;

import com.ixveria.smkf_tech.base.BaseFragmentActivity;
import com.ixveria.smkf_tech.fragments.alterUser.AlterUserMgOneFragment;

/**
 * 完善/修改个人资料: step 1 of the profile form; the fragment reads the "type" extra itself
 */
public class AlterUserMessagesActivity extends BaseFragmentActivity {
    @Override
    protected Fragment onLoadFragment() {
        return new AlterUserMgOneFragment();
    }

    @Override
    protected void onInitView() {
        super.onInitView();
    }
}
