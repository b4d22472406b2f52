/*
 * Chooses the fragment from the intent's iscreator flag: creators get the manage fragment and
 * everyone else gets the student fragment.
 */
package com.ixveria.smkf_tech.activities;

import android.support.v4.app.Fragment;

import com.ixveria.smkf_tech.base.BaseFragmentActivity;
import com.ixveria.smkf_tech.fragments.vedios.CourseVedioStudentFragment;
import com.ixveria.smkf_tech.fragments.vedios.CourseVedioStudentManageFragment;

public class CourseVedioStudentManageActivity extends BaseFragmentActivity{

	private boolean isCreator;
	
	@Override
	protected Fragment onLoadFragment() {
		// When the iscreator extra is missing, the default is true, so callers that leave it out
		// get CourseVedioStudentManageFragment.
		isCreator = getIntent().getBooleanExtra("iscreator", true);
		return isCreator?new CourseVedioStudentManageFragment():new CourseVedioStudentFragment();
	}

}
