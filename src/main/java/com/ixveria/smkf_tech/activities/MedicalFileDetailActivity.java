package com.ixveria.smkf_tech.activities;

import android.support.v4.app.Fragment;

import com.ixveria.smkf_tech.base.BaseFragmentActivity;
import com.ixveria.smkf_tech.fragments.healthrecord.MedicalFileDetailFragment;

/**
 * 病历详情: the fragment reads the record id "ID" from its arguments, so the intent extras are
 * handed over as the arguments.
 */
public class MedicalFileDetailActivity extends BaseFragmentActivity {
    @Override
    protected Fragment onLoadFragment() {
        MedicalFileDetailFragment fragment = new MedicalFileDetailFragment();
        fragment.setArguments(getIntent().getExtras());
        return fragment;
    }

    @Override
    protected void onInitView() {
        super.onInitView();
    }
}
