/*
 * Hosts the personal centre, or a patient's personal data page when the "type" extra is 1. It lets
 * a RemarkLabelSettingFragment registered through the static setter take over the first Back
 * press.
 */
package com.ixveria.smkf_tech.activities;

import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import com.ixveria.smkf_tech.base.BaseFragmentActivity;
import com.ixveria.smkf_tech.fragments.personCenter.PatientManPerDataFragment;
import com.ixveria.smkf_tech.fragments.personCenter.PersonCenterFragment;
import com.ixveria.smkf_tech.fragments.personCenter.RemarkLabelSettingFragment;

//个人中心
public class PersonCenterActivity extends BaseFragmentActivity {
    @Override
    protected Fragment onLoadFragment() {
        int type = getIntent().getIntExtra("type", 0);
        return type == 1 ? new PatientManPerDataFragment() : new PersonCenterFragment();
    }

    /**
     * This static field is separate from the field of the same name in PatientManageActivity, so
     * registering a fragment here has no effect on that activity's Back handling.
     */
    private static RemarkLabelSettingFragment remarkLabelSettingFragment = null;

    public static void setRemarkLabelSettingFragment(RemarkLabelSettingFragment fragment) {
        remarkLabelSettingFragment = fragment;
    }

    @Override
    protected void onInitView() {
        super.onInitView();
    }

    @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isSuperKeyDown = false;
        // Repeat events and other keys go to the default handling. With a fragment registered, the
        // press goes to its onDownK and is reported as consumed by returning true, so this press
        // does not close the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (remarkLabelSettingFragment != null) {
                remarkLabelSettingFragment.onDownK();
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
