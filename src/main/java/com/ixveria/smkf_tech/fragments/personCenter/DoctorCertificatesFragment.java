/*
 * Shows a fixed list of certificate image paths, taken from the host activity's intent extra named
 * "technicianId", with pull-to-refresh turned off. Tapping a row builds a
 * DoctorCertificatesItemFragment with that row's path under the "CerPath" argument and hands it to
 * the host DoctorCertificatesActivity through showFragment. Two static helpers build a full-screen
 * centered dialog from a layout. A pair of private methods shows and dismisses a loading dialog
 * held in mDialog.
 */
package com.ixveria.smkf_tech.fragments.personCenter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.ixveria.smkf_tech.App;
import com.ixveria.smkf_tech.R;
import com.ixveria.smkf_tech.activities.DoctorCertificatesActivity;
import com.ixveria.smkf_tech.adapters.DoctorCertiFragmAdapter;
import com.ixveria.smkf_tech.annotation.InjectView;
import com.ixveria.smkf_tech.base.BaseFragment;
import com.ixveria.smkf_tech.pulltorefresh.PullToRefreshBase;
import com.ixveria.smkf_tech.pulltorefresh.PullToRefreshListView;
import com.ixveria.smkf_tech.utils.DialogUtil;

import java.util.ArrayList;

public class DoctorCertificatesFragment extends BaseFragment {

    private static final String Tag = DoctorCertificatesFragment.class.getSimpleName();

    private Activity activity;
    App app;

    @InjectView(R.id.doctor_certificates_fram_list)
    private PullToRefreshListView doctor_certificates_fram_list;

    @InjectView(R.id.chines_med_back)
    private LinearLayout chines_med_back;

    @InjectView(R.id.img_lay)
    private LinearLayout img_lay;

    private DoctorCertiFragmAdapter adapter;

    private Dialog mDialog = null;

    /**
     * Replaced in onArguments by the intent's list. Android returns null when that extra is
     * absent, so the adapter and the click handler then receive null.
     */
    private ArrayList<String> CerPathList =new ArrayList<>();

	@Override
	protected int onViewRes(Bundle savedInstanceState) {
		return R.layout.doctor_certificates_fragment;
	}

	@Override
	protected void onArguments(Bundle savedInstanceState) {
		super.onArguments(savedInstanceState);
		CerPathList = getActivity().getIntent().getStringArrayListExtra("technicianId");
	}

	@Override
	protected void onInitView(View view, Bundle savedInstanceState) {
		super.onInitView(view, savedInstanceState);
		activity = getActivity();
		app = (App) activity.getApplication();

		// DISABLED turns off both pull gestures, so this list never reloads.
		doctor_certificates_fram_list.setMode(PullToRefreshBase.Mode.DISABLED);
		adapter = new DoctorCertiFragmAdapter(getActivity(), CerPathList);
		doctor_certificates_fram_list.setAdapter(adapter);
		adapter.notifyDataSetChanged();

		chines_med_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		
		doctor_certificates_fram_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The cast requires the host activity to be a DoctorCertificatesActivity, and any
				// other host throws ClassCastException on the first tap.
				DoctorCertificatesActivity doctorActivity = (DoctorCertificatesActivity)activity;
				DoctorCertificatesItemFragment itemFragment = new DoctorCertificatesItemFragment();
				Bundle bundle = new Bundle();
				// The clicked position is shifted down by one before indexing, so position 1 opens
				// the first path in CerPathList.
				bundle.putString("CerPath", CerPathList.get(position -1));
				itemFragment.setArguments(bundle);
				doctorActivity.showFragment(itemFragment);
			}
		});
		
		img_lay.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Tapping img_lay hides it. The item fragment inflates this same layout and makes
				// img_lay visible.
				img_lay.setVisibility(View.GONE);
			}
		});
	}

    public static void showNormalDialog(Context context, String url) {
        // Creates a dialog with the NormalDialog style and passes it to showDialog with the
        // normol_dialog layout, which inflates and shows it.
        final Dialog dialog = new Dialog(context, R.style.NormalDialog);
        showDialog(context, R.layout.normol_dialog, dialog);

    }


    /***************
     * 弹窗
     ***************/
    public static View showDialog(Context context, int layout, final Dialog dialog) {
        // Inflates without a parent view. The dialog window is then centered and stretched to fill
        // the screen, and touches outside the dialog do not dismiss it. The inflated view is
        // returned so callers can find its child views.
        View contentView = LayoutInflater.from(context).inflate(layout, null);
        dialog.setContentView(contentView);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        dialog.getWindow()
                .setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
        return contentView;
    }


    /***************************
     * 加載框
     *****************************/
    private void showLoadingDialog(Context context) {
        // Each call creates a new dialog and overwrites mDialog, so only the latest one can be
        // dismissed through hidenLoadingDialog.
        mDialog = DialogUtil.loadingDialog(context);
        mDialog.show();
    }

    private void hidenLoadingDialog() {
        // The guard lets this run when nothing is showing. Clearing mDialog afterwards makes the
        // next show build a fresh dialog.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

}
