/*
 * Hosts the page for completing the user's personal résumé, supplying a PersonalResumeFragment as
 * the base activity's content; onInitView adds nothing to the parent's setup.
 */
package com.ixveria.smkf_tech.activities;

import android.support.v4.app.Fragment;

import com.ixveria.smkf_tech.base.BaseFragmentActivity;
import com.ixveria.smkf_tech.fragments.personCenter.PersonalResumeFragment;

//完善个人简历
public class PersonalResumeActivity extends BaseFragmentActivity {

    @Override
    protected Fragment onLoadFragment() {
        return new PersonalResumeFragment();
    }

    @Override
    protected void onInitView() {
        super.onInitView();
    }

}
