/*
 * Places a HospitalInformationFragment in its child container and opens a doctor search screen
 * when the search field is tapped. The child receives the host activity's intent extras with
 * "type" set to 0. The search screen receives the "UserName" extra that was read in onArguments. A
 * result coming back from the search is passed on to the host activity, which then closes.
 */
package com.ixveria.smkf_tech.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.ixveria.smkf_tech.App;
import com.ixveria.smkf_tech.R;
import com.ixveria.smkf_tech.activities.SearchDoctorActivity;
import com.ixveria.smkf_tech.annotation.InjectView;
import com.ixveria.smkf_tech.base.BaseFragment;

public class TransferFragment extends BaseFragment implements View.OnClickListener {
	public static final String TAG=TransferFragment.class.getSimpleName();
	/**
	 * Passed when starting the search screen; onActivityResult does not compare against it.
	 */
	public static final int REQUEST_CODE_SEARCH = 1;
	@InjectView(R.id.edt_fragment_search_content)
	private TextView edt_fragment_search_content;


	private App app;
	private String UserName;
	private Activity activity;

	private HospitalInformationFragment fragment;


	@Override
	protected int onViewRes(Bundle savedInstanceState) {
		return R.layout.fragment_transfer;
	}

	@Override
	protected void onArguments(Bundle savedInstanceState) {
		super.onArguments(savedInstanceState);
		UserName = getActivity().getIntent().getStringExtra("UserName");
	}

	@Override
	protected void onFragmentCreated(Bundle savedInstanceState) {
		super.onFragmentCreated(savedInstanceState);
		activity=getActivity();
		app=(App) activity.getApplication();
		InitView();
		InitData();
	}

	private void InitView() {
		edt_fragment_search_content.setOnClickListener(this);
	}

	private void InitData() {
		fragment=new HospitalInformationFragment();
		// The host intent has to carry extras, because getExtras returns null when it has none.
		// Those extras, with "type" forced to 0, become the child's arguments.
		Bundle bundle=getActivity().getIntent().getExtras();
		bundle.putInt("type", 0);
		fragment.setArguments(bundle);
		changeFragment(fragment , HospitalInformationFragment.TAG);
	}

	public  void changeFragment(Fragment f, String fragmentName) {
		FragmentTransaction ft = getChildFragmentManager().beginTransaction();
		ft.replace(R.id.fragment_layout, f, fragmentName);
		// The replacement goes onto the child back stack. commitAllowingStateLoss still commits
		// after state has been saved, but the change can be lost on restore.
		ft.addToBackStack(null);
		ft.commitAllowingStateLoss();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.edt_fragment_search_content:
				// Started from this fragment, so the search result is delivered to this fragment's
				// onActivityResult.
				startActivityForResult(new Intent(activity, SearchDoctorActivity.class).putExtra("UserName", UserName), REQUEST_CODE_SEARCH);
				break;
			default:
				break;
		}
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Apart from RESULT_CANCELED, any code that comes with data, for any request
		// code, is passed upward as RESULT_OK and closes this screen.
		if (resultCode != Activity.RESULT_CANCELED && data!=null) {
			activity.setResult(Activity.RESULT_OK,data);
			activity.finish();
		}
	}
}
