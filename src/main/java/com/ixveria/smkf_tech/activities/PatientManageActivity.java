/*
 * Hosts patient management, using the "type" extra to choose between a patient's personal data
 * page (1) and the management list (anything else, including a missing extra). Two remark-setting
 * fragments can register through static setters so that the first Back press goes to them. The
 * label fragment is asked first, and Back gets the default handling only when neither is
 * registered.
 */
package com.ixveria.smkf_tech.activities;

import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import com.ixveria.smkf_tech.base.BaseFragmentActivity;
import com.ixveria.smkf_tech.fragments.personCenter.PatientManPerDataFragment;
import com.ixveria.smkf_tech.fragments.personCenter.PatientManageFragment;
import com.ixveria.smkf_tech.fragments.personCenter.RemarkLabelSettingFragment;
import com.ixveria.smkf_tech.fragments.personCenter.RemarkSettingFragment;

/**
 * 患者管理 页面
 */

public class PatientManageActivity extends BaseFragmentActivity {
    @Override
    protected Fragment onLoadFragment() {
        int type = getIntent().getIntExtra("type", 0);
        return type == 1 ? new PatientManPerDataFragment() : new PatientManageFragment();
    }

    @Override
    protected void onInitView() {
        super.onInitView();
    }

    /**
     * Both fields are static, so all instances share them, and each stays in effect until its
     * setter is called with null.
     */
    private static RemarkLabelSettingFragment remarkLabelSettingFragment = null;
    private static RemarkSettingFragment remarkSettingFragment = null;

    public static void setRemarkLabelSettingFragment(RemarkLabelSettingFragment fragment) {
        remarkLabelSettingFragment = fragment;
    }

    public static void setRemarkSettingFragment(RemarkSettingFragment fragment) {
        remarkSettingFragment = fragment;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // This starts as true so that a Back press handed to either fragment is reported as
        // consumed. On every other path it is replaced by the default result.
        boolean isSuperKeyDown = true;
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (remarkLabelSettingFragment != null) {
                remarkLabelSettingFragment.onDownK();
            } else if (remarkSettingFragment != null) {
                remarkSettingFragment.onDownK();
            } else {
                isSuperKeyDown = super.onKeyDown(keyCode, event);
            }
        } else {
            isSuperKeyDown = super.onKeyDown(keyCode, event);
        }
        return isSuperKeyDown;
    }

}
