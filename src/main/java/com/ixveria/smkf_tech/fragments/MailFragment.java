/*
 * Wraps a HospitalInformationFragment created with type 1 in its own child container, so the
 * contacts tree runs in the WithManager mode that opens chats.
 */
package com.ixveria.smkf_tech.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.ixveria.smkf_tech.R;
import com.ixveria.smkf_tech.base.BaseFragment;

/**
 * 通信录
 */
public class MailFragment extends BaseFragment {

    public static final String TAG = MailFragment.class.getSimpleName();
    private HospitalInformationFragment fragment;

    @Override
    protected int onViewRes(Bundle savedInstanceState) {
        return R.layout.fragment_mail;
    }

    @Override
    protected void onFragmentCreated(Bundle savedInstanceState) {
        super.onFragmentCreated(savedInstanceState);
        initView();
        initData();
    }

    private void initView(){

    }

    private void initData(){
        fragment = new HospitalInformationFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", 1);
        fragment.setArguments(bundle);
        changeFragment(fragment, HospitalInformationFragment.TAG);
    }

    public void changeFragment(Fragment f, String fragmentName) {
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        ft.replace(R.id.fragment_layout, f, fragmentName);
        // Unlike the swap in HospitalCommunicationFragment, this one is pushed onto the child back
        // stack, and each onFragmentCreated adds a fresh instance.
        ft.addToBackStack(null);
        ft.commitAllowingStateLoss();
    }
}
