/*
 * Loads UploadDoctorAdviceFragment through the base activity's onLoadFragment(); this class itself
 * sets no result.
 */
package com.ixveria.smkf_tech.activities;

import android.support.v4.app.Fragment;

import com.ixveria.smkf_tech.base.BaseFragmentActivity;
import com.ixveria.smkf_tech.fragments.healthrecord.UploadDoctorAdviceFragment;

/**
 * 医生建议：填写并上传给患者的建议，上传后的 UploadId 以 RESULT_OK 返回
 */
public class UploadDoctorAdviceActivity extends BaseFragmentActivity {

    @Override
    protected Fragment onLoadFragment() {
        return new UploadDoctorAdviceFragment();
    }

}
