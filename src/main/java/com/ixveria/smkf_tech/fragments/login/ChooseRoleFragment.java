/*
 * Role-choice step of the login flow, hosted by LoginActivity. On start it clears the "Frist" flag
 * in "GtyyFristState" and closes MainActivity and other activities through AppManager. When opened
 * with WHERE "CCPRECONNET", it shows a blocking alert with the "AlertContent" text. Each role tile
 * passes a choosetype (3, 4, 2 or 1) plus the incoming logintype to a new LocalLoginFragment that
 * the host shows. The back text instead exits the app when nobody is logged in, or just closes the
 * activity otherwise.
 */
package com.ixveria.smkf_tech.fragments.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixveria.smkf_tech.App;
import com.ixveria.smkf_tech.MainActivity;
import com.ixveria.smkf_tech.R;
import com.ixveria.smkf_tech.activities.LoginActivity;
import com.ixveria.smkf_tech.annotation.InjectView;
import com.ixveria.smkf_tech.base.AppManager;
import com.ixveria.smkf_tech.base.BaseFragment;
import com.ixveria.smkf_tech.ronglianyun.dialog.ECAlertDialog;
import com.ixveria.smkf_tech.ronglianyun.manager.ECNotificationManager;
import com.ixveria.smkf_tech.utils.FloatViewUtil;
import com.ixveria.smkf_tech.utils.KeyboardUtil;

/**
 * 选择人群界面
 */
public class ChooseRoleFragment extends BaseFragment implements View.OnClickListener {

    @InjectView(R.id.layoutNeedle)
    private RelativeLayout layoutNeedle;
    @InjectView(R.id.layoutRecovered)
    private RelativeLayout layoutRecovered;
    @InjectView(R.id.layoutStethoscope)
    private RelativeLayout layoutStethoscope;
    @InjectView(R.id.layoutStethoscope_two)
    private RelativeLayout layoutStethoscope_two;
    @InjectView(R.id.tvBack)
    private TextView tvBack;
    /**
     * Read from the host intent's extras in onInitView (0 when there are no extras) and forwarded
     * unchanged as "logintype".
     */
    private int logintype = 0;
    Dialog loadingDialog;
    Activity activity;
    App app;

    @Override
    protected int onViewRes(Bundle savedInstanceState) {
        return R.layout.choose_role_fragment;
    }

    @Override
    protected void onInitView(View view, Bundle savedInstanceState) {
        super.onInitView(view, savedInstanceState);
        // commit writes synchronously, so the cleared flag is stored before the rest of setup
        // runs.
        SharedPreferences sp = getActivity().getSharedPreferences("GtyyFristState", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putBoolean("Frist", false);
        edit.commit();
        activity = getActivity();
        app = (App) activity.getApplication();
        layoutRecovered.setOnClickListener(this);
        layoutNeedle.setOnClickListener(this);
        layoutStethoscope.setOnClickListener(this);
        layoutStethoscope_two.setOnClickListener(this);
        tvBack.setOnClickListener(this);
        if (getActivity().getIntent().getExtras() != null) {
            logintype = getActivity().getIntent().getExtras().getInt("", 0);
        }
        // MainActivity.mainActivity is a static reference; it is finished only when one is set.
        if (MainActivity.mainActivity != null) {
            MainActivity.mainActivity.finish();
        }
        AppManager.getInstance().finishOthersActivity(getActivity().getClass());

        // 从通知栏打开，告知用户异地登陆
        String where = getActivity().getIntent().getStringExtra("WHERE");
        if (where != null && where.equals("CCPRECONNET")) {
            // The alert cannot be closed by Back or an outside tap; only its confirm button closes
            // it, and that also cancels the notification through ECNotificationManager.
            ECAlertDialog buildAlert = ECAlertDialog.buildAlert(getActivity(), getActivity().getIntent().getStringExtra("AlertContent"),
                    getString(R.string.dialog_btn_confim), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ECNotificationManager.getInstance().forceCancelNotification();
                        }
                    });
            buildAlert.setTitle("账号在异地登陆，请重新登录");
            buildAlert.setCanceledOnTouchOutside(false);
            buildAlert.setCancelable(false);
            buildAlert.show();
        }
    }

    @Override
    protected void onFragmentCreated(Bundle savedInstanceState) {
        super.onFragmentCreated(savedInstanceState);
        FloatViewUtil.getInstance(App.getInstance()).dismissView();
    }

    @Override
    public void onClick(View v) {
        if (!KeyboardUtil.isFastDoubleClick()) {
            // The host must be a LoginActivity, or this cast throws when any tile is tapped.
            LoginActivity loginActivity = (LoginActivity) activity;
            app = (App) activity.getApplication();
            // The bundle always carries logintype; the switch adds choosetype, and an unlisted
            // view id leaves it out.
            Bundle bundle = new Bundle();

            bundle.putInt("logintype", logintype);
            // Tiles map to choosetype 3, 4, 2 and 1. Every tap but tvBack ends by showing
            // LocalLoginFragment.
            switch (v.getId()) {

                case R.id.layoutStethoscope_two:
                    bundle.putInt("choosetype", 3);
                    break;

                case R.id.layoutStethoscope:
                    bundle.putInt("choosetype", 4);
                    break;
                case R.id.layoutNeedle:
                    bundle.putInt("choosetype", 2);
                    break;

                case R.id.layoutRecovered:
                    bundle.putInt("choosetype", 1);
                    break;
                case R.id.tvBack:
                    // Not logged in: finishes MainActivity if set, then exits through
                    // AppManager.AppExit. Logged in: only this activity closes.
                    if (!app.isUserLogin()) {
                        if (MainActivity.mainActivity != null) {
                            MainActivity.mainActivity.finish();
                        }
                        AppManager.getInstance().AppExit(activity);
                    } else {
                        activity.finish();
                    }
                    // Returns early so Back never opens the login fragment.
                    return;
            }
            // A new fragment instance is created for each tap, carrying the bundle built above.
            LocalLoginFragment fm = new LocalLoginFragment();
            fm.setArguments(bundle);
            loginActivity.showFragment(fm);

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
