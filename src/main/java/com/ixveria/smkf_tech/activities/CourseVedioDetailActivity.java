/*
 * Returns a fresh CourseVedioDetailFragment from onLoadFragment and adds no other behaviour to the
 * base fragment activity.
 */
package com.ixveria.smkf_tech.activities;

import android.support.v4.app.Fragment;

import com.ixveria.smkf_tech.base.BaseFragmentActivity;
import com.ixveria.smkf_tech.fragments.vedios.CourseVedioDetailFragment;

public class CourseVedioDetailActivity extends BaseFragmentActivity {

	@Override
	protected Fragment onLoadFragment() {
		return new CourseVedioDetailFragment();
	}

}
