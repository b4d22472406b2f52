/*
 * Shows one certificate image at full size, reusing the certificates list layout with its img_lay
 * section made visible. The image path comes from the "CerPath" argument set by
 * DoctorCertificatesFragment. When that path is not empty, Universal Image Loader loads it into
 * the PhotoView. A loading dialog is shown when loading starts and is dismissed on completion,
 * failure or cancellation.
 */
package com.ixveria.smkf_tech.fragments.personCenter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.ixveria.smkf_tech.App;
import com.ixveria.smkf_tech.R;
import com.ixveria.smkf_tech.annotation.InjectView;
import com.ixveria.smkf_tech.base.BaseFragment;
import com.ixveria.smkf_tech.pulltorefresh.PullToRefreshListView;
import com.ixveria.smkf_tech.utils.DialogUtil;
import com.ixveria.smkf_tech.utils.StringUtil;
import com.ixveria.smkf_tech.views.PhotoView;

public class DoctorCertificatesItemFragment extends BaseFragment {

    private static final String Tag = DoctorCertificatesItemFragment.class.getSimpleName();
    
    private String cerPath ;

    private Activity activity;
    App app;

    @InjectView(R.id.doctor_certificates_fram_list)
    private PullToRefreshListView doctor_certificates_fram_list;

    @InjectView(R.id.chines_med_back)
    private LinearLayout chines_med_back;

    @InjectView(R.id.img_lay)
    private LinearLayout img_lay;

    @InjectView(R.id.img_big_cer)
    private PhotoView img_big_cer;

    private Dialog mDialog = null;
    
    Bundle bundle;
    
	@Override
	protected int onViewRes(Bundle savedInstanceState) {
		return R.layout.doctor_certificates_fragment;
	}

	@Override
	protected void onArguments(Bundle savedInstanceState) {
		super.onArguments(savedInstanceState);
	}

	@Override
	protected void onInitView(View view, Bundle savedInstanceState) {
		super.onInitView(view, savedInstanceState);
		activity = getActivity();
		app = (App) activity.getApplication();

		// Makes the img_lay section of the shared layout visible. This fragment sets no listener
		// to hide it again.
		img_lay.setVisibility(View.VISIBLE);
		
		bundle = getArguments();
		// A null or empty path skips loading entirely, so no dialog appears and the image view
		// stays as inflated.
		String CerPath = bundle.getString("CerPath");
		if (!StringUtil.isEmpty(CerPath)) {
			ImageLoader.getInstance().displayImage(CerPath, img_big_cer, new ImageLoadingListener() {
				
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					// The dialog is attached to the host activity and stays up until one of the
					// three end callbacks below calls hidenLoadingDialog.
					showLoadingDialog(activity);
				} 
				
				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					hidenLoadingDialog();
				}
				
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					hidenLoadingDialog();
				}
				
				@Override
				public void onLoadingCancelled(String imageUri, View view) {
					hidenLoadingDialog();
				}
			});
		} 
	}


    private void showLoadingDialog(Context context) {
        mDialog = DialogUtil.loadingDialog(context);
        mDialog.show();
    }

    private void hidenLoadingDialog() {
        // Dismissing only a showing dialog and then clearing the reference makes repeated end
        // callbacks harmless.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

}
