/*
 * Hosts the meeting search page, returning a new SearchGraphicConsultationFragment as the base
 * activity's content; nothing else is overridden.
 */
package com.ixveria.smkf_tech.activities;

import android.support.v4.app.Fragment;

import com.ixveria.smkf_tech.base.BaseFragmentActivity;
import com.ixveria.smkf_tech.fragments.SearchGraphicConsultationFragment;

/**
 *会议搜索
 *
 */
public class SearchGraphicConsultationActivity extends BaseFragmentActivity {
    @Override protected Fragment onLoadFragment() {
        return new SearchGraphicConsultationFragment();
    }
}
