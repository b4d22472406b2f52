/*
 * Reads type from the intent, which is 0 when absent. A value of 1 shows
 * MyRegistrationCourseDetailFragment and every other value shows
 * MyRegistrationCourseDetailCancleFragment, while onInitView only calls the base class.
 */
package com.ixveria.smkf_tech.activities;

import android.support.v4.app.Fragment;

import com.ixveria.smkf_tech.base.BaseFragmentActivity;
import com.ixveria.smkf_tech.fragments.income.MyRegistrationCourseDetailCancleFragment;
import com.ixveria.smkf_tech.fragments.income.MyRegistrationCourseDetailFragment;

public class MyRegistrationCourseDetailActivity extends BaseFragmentActivity {

    @Override
    protected Fragment onLoadFragment() {
        int type = getIntent().getIntExtra("type",0);
        return type == 1?new MyRegistrationCourseDetailFragment():new MyRegistrationCourseDetailCancleFragment();
    }

	@Override
	protected void onInitView() {
		super.onInitView();

	}
}
