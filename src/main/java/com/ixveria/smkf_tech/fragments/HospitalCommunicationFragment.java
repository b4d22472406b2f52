/*
 * Hosts a two-tab screen whose child container shows either a GraphicConsultationPresidentFragment
 * (tab 0) or a MailFragment (tab 1), and restyles the conversation and mail buttons to mark the
 * chosen tab. Views are wired after the activity and App are cached, and then tab 0 is selected.
 * position is the shared state: setPageItem records it, and the other icon reads it to decide
 * which search screen to open. While tab 0 is set up, the consultation fragment gets a callback
 * that turns connection states into title text and spinner visibility.
 */
package com.ixveria.smkf_tech.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixveria.smkf_tech.App;
import com.ixveria.smkf_tech.GraphicConsultationPresidentFragment;
import com.ixveria.smkf_tech.R;
import com.ixveria.smkf_tech.activities.GroupCreateActivity;
import com.ixveria.smkf_tech.activities.SearchDoctorActivity;
import com.ixveria.smkf_tech.activities.SearchGraphicConsultationActivity;
import com.ixveria.smkf_tech.annotation.InjectView;
import com.ixveria.smkf_tech.base.BaseFragment;
import com.yuntongxun.ecsdk.ECDevice;

public class HospitalCommunicationFragment extends BaseFragment implements View.OnClickListener {

    public static final String TAG = HospitalCommunicationFragment.class.getSimpleName();

    @InjectView(R.id.other)
    private ImageView other;
    @InjectView(R.id.conversation)
    private Button conversation;
    @InjectView(R.id.mail)
    private Button mail;
    @InjectView(R.id.group_layout)
    private LinearLayout group_layout;
    @InjectView(R.id.txv_common_title_content)
    private TextView txv_common_title_content;
    @InjectView(R.id.progress)
    private ProgressBar progress;

    private MailFragment mailFragment;
    private GraphicConsultationPresidentFragment PresidentFragment;

    Activity activity;
    App app;
    /**
     * Index of the tab currently shown. Starting at -1 ensures the first setPageItem(0) call
     * passes the change check and loads a fragment.
     */
    private int position = -1;
    public static final int MAINSUPERVISION = 51;

    @Override
    protected int onViewRes(Bundle savedInstanceState) {
        return R.layout.fragment_hospital_communication;
    }

    @Override
    protected void onFragmentCreated(Bundle savedInstanceState) {
        super.onFragmentCreated(savedInstanceState);
        // activity must be assigned before initData runs, because setPageItem reads colors through
        // activity.getResources().
        activity = getActivity();
        app = (App) activity.getApplication();
        initView();
        initData();
    }

    private void initView() {
        other.setOnClickListener(this);
        conversation.setOnClickListener(this);
        group_layout.setOnClickListener(this);
        mail.setOnClickListener(this);

    }

    private void initData() {
        setPageItem(0);
    }

    public void setPageItem(int point) {
        // Selecting the tab that is already shown does nothing, so repeated taps do not rebuild
        // the child fragment; for example, position 1 with point 1 skips the whole block.
        if (position != point) {
            if (point == 0) {
                // Both child fragments are created lazily and then reused, so switching back and
                // forth reattaches the same instances.
                if (PresidentFragment == null) {
                    PresidentFragment = new GraphicConsultationPresidentFragment();
                }

                conversation.setBackgroundResource(R.drawable.public_welfare_bar_button_left_selected);
                conversation.setTextColor(activity.getResources().getColor(R.color.public_welfare_bar_text_color));
                mail.setBackgroundResource(R.drawable.public_welfare_bar_button_right_unselected);
                mail.setTextColor(activity.getResources().getColor(R.color.white));
                // The callback is set again on every switch to tab 0. CONNECTING and
                // CONNECT_FAILED both show the spinner with the connecting text, CONNECT_SUCCESS
                // hides it and restores the normal title, and any other state leaves the title as
                // it was.
                PresidentFragment.setChange(new GraphicConsultationPresidentFragment.TitleChange() {
                    @Override
                    public void Change(ECDevice.ECConnectState connect) {
                        if (connect == ECDevice.ECConnectState.CONNECTING) {
                            progress.setVisibility(View.VISIBLE);
                            txv_common_title_content.setText("连接中...");
                        } else if (connect == ECDevice.ECConnectState.CONNECT_FAILED) {
                            progress.setVisibility(View.VISIBLE);
                            txv_common_title_content.setText("连接中...");
                        } else if (connect == ECDevice.ECConnectState.CONNECT_SUCCESS) {
                            progress.setVisibility(View.GONE);
                            txv_common_title_content.setText("院内交流");
                        }
                    }
                });
                changeFragment(PresidentFragment, GraphicConsultationPresidentFragment.TAG);
            } else {
                // Any point other than 0 selects the mail tab, so setPageItem(5) behaves like
                // setPageItem(1).
                if (mailFragment == null) {
                    mailFragment = new MailFragment();
                }

                conversation.setBackgroundResource(R.drawable.public_welfare_bar_button_left_unselected);
                conversation.setTextColor(activity.getResources().getColor(R.color.white));
                mail.setBackgroundResource(R.drawable.public_welfare_bar_button_right_selected);
                mail.setTextColor(activity.getResources().getColor(R.color.public_welfare_bar_text_color));
                changeFragment(mailFragment, MailFragment.TAG);
            }
            // position is updated only after the swap has been requested, and onClick relies on it
            // to route the search icon.
            position = point;
        }
    }

    /**
     * Each switch replaces the container content under the given tag, with no back-stack entry,
     * so the shown tab always matches position. commitAllowingStateLoss still runs after the
     * state has been saved, but that change may be lost on restore.
     */
    public void changeFragment(Fragment f, String fragmentName) {
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        ft.replace(R.id.fragment_layout, f, fragmentName);
        ft.commitAllowingStateLoss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.other:
                // Both searches receive type 1. The shown tab picks the target: the consultation
                // search while tab 0 is shown, and the doctor search otherwise.
                if (position == 0) {
                    startActivity(new Intent(activity, SearchGraphicConsultationActivity.class).putExtra("type",1));
                } else {
                    startActivity(new Intent(activity, SearchDoctorActivity.class).putExtra("type",1));
                }
                break;
            case R.id.group_layout:
                startActivity(new Intent(getActivity(), GroupCreateActivity.class));
                break;
            case R.id.conversation:
                setPageItem(0);
                break;
            case R.id.mail:
                setPageItem(1);
                break;
        }
    }
}
