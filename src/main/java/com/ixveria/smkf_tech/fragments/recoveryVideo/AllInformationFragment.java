/*
 * Hosts a three-tab screen that shows one of three child fragments in a single container, chosen
 * by a radio group. The first tab comes from the host activity's intent extra "flag", and later
 * tabs come from radio clicks routed through setItembutton. A tab change goes to setPageItem,
 * which resets the header icons and height and then calls changeFragment to put that tab's cached
 * fragment into the container. Tab changes are gated by the static getPostNull: a successful
 * switch sets it false, and further switches are refused until setGetPostNull(true) is called. The
 * search button opens a different screen depending on the checked tab.
 */
package com.ixveria.smkf_tech.fragments.recoveryVideo;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ixveria.smkf_tech.App;
import com.ixveria.smkf_tech.R;
import com.ixveria.smkf_tech.activities.MyBuyCourseActivity;
import com.ixveria.smkf_tech.activities.SearchActivity;
import com.ixveria.smkf_tech.annotation.InjectView;
import com.ixveria.smkf_tech.base.BaseFragment;
import com.ixveria.smkf_tech.beans.CommonDataBean;
import com.ixveria.smkf_tech.fragments.vedios.VedioListFragment;
import com.ixveria.smkf_tech.ronglianyun.utils.ToastUtil;
import com.ixveria.smkf_tech.utils.DialogUtil;

import java.util.ArrayList;
import java.util.List;

public class AllInformationFragment extends BaseFragment implements View.OnClickListener {

    public static final String TAG = AllInformationFragment.class.getSimpleName();
    @InjectView(R.id.radioinformation)
    private RadioButton radioinformation;
    @InjectView(R.id.radiolivebtn)
    private RadioButton radiolivebtn;
    @InjectView(R.id.radiovideo)
    private RadioButton radiovideo;
    @InjectView(R.id.allinforRadioGroup)
    private RadioGroup allinforRadioGroup;
    @InjectView(R.id.ivLoading)
    private ImageView ivLoading;
    @InjectView(R.id.tvAgain)
    private TextView tvAgain;
    @InjectView(R.id.rlLoading)
    private RelativeLayout rlLoading;
    @InjectView(R.id.rlLoading0)
    private RelativeLayout rlLoading0;
    @InjectView(R.id.rlLoading60)
    private RelativeLayout rlLoading60;
    @InjectView(R.id.heler_lay_inform)
    private LinearLayout heler_lay_inform;
    @InjectView(R.id.my_buy_course)
    private ImageView my_buy_course;
    @InjectView(R.id.information_search_two)
    private LinearLayout information_search_two;
    @InjectView(R.id.information_search)
    private ImageView information_search;
    @InjectView(R.id.img_infor_back)
    private LinearLayout img_infor_back;
    @InjectView(R.id.img_infor_back_img)
    private ImageView img_infor_back_img;
    @InjectView(R.id.info_main_top_cent)
    private LinearLayout info_main_top_cent;
    private List<CommonDataBean> list = new ArrayList<CommonDataBean>();
    Activity activity = null;
    private Dialog mDialog = null;
    /**
     * Set from the fragment arguments' "flag" in onFragmentCreated; a value of 1 hides the back
     * button.
     */
    int flag = 0;
    /**
     * Static, so every instance shares it; true means a tab switch is allowed, false means the
     * previous switch has not yet been released by a setGetPostNull(true) call.
     */
    public static boolean getPostNull = true;
    private InformationOneFragment informationOneFragment;
    private VedioListFragment vedioListFragment;
    private RecoveryVideoFragment recoveryVideoFragment;
    FragmentManager mFragmentManager;
    private int infoid;
    App app;
    /**
     * Index of the current tab, 0 to 2, matching the point argument of setPageItem and the type
     * argument of changeFragment.
     */
    int checkNumber;
    boolean isFristState;

    @Override
    protected int onViewRes(Bundle savedInstanceState) {
        return R.layout.information_gridview_fragment;
    }

    @Override
    protected void onInitView(View view, Bundle savedInstanceState) {
        super.onInitView(view, savedInstanceState);
        initgridView();
    }

    /**
     * Also re-run by the tvAgain retry listener set up in initLoadingUi, which reselects the
     * starting tab from the intent.
     */
    private void initgridView() {
        rlLoading.setVisibility(View.GONE);
        activity = getActivity();
        information_search_two.setOnClickListener(this);
        radioinformation.setOnClickListener(this);
        radiolivebtn.setOnClickListener(this);
        radiovideo.setOnClickListener(this);
        img_infor_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        // This local reads the activity intent and is separate from the field flag, which comes
        // from the fragment arguments.
        int flag = activity.getIntent().getIntExtra("flag", 0);
        // Maps 10 to tab 0 and 12 to tab 2; any other value, including a missing extra (default
        // 0), opens tab 1.
        if (flag == 10) {
            checkNumber = 0;
            setPageItem(checkNumber, 1);
        } else if (flag == 12) {
            checkNumber = 2;
            setPageItem(checkNumber, 1);
        } else {
            checkNumber = 1;
            setPageItem(checkNumber, 1);
        }

    }

    private void initLoadingUi() {
        Glide.with(this)
                .load(R.drawable.ball)
                .asGif()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(ivLoading);
        tvAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initgridView();
            }
        });
    }

    public static void setGetPostNull(boolean tf) {
        AllInformationFragment.getPostNull = tf;
    }

    /**
     * point picks the tab (0, 1 or 2); checkRadio 1 also checks the matching radio button in code,
     * while clicks pass 2 because the user already checked it. Any other point leaves checkedId at
     * -1 and swaps no fragment.
     */
    public void setPageItem(int point, int checkRadio) {
        information_search_two.setVisibility(View.VISIBLE);
        int checkedId = -1;
        if (point == 0) {
            checkedId = R.id.radioinformation;
        } else if (point == 1) {
            checkedId = R.id.radiolivebtn;
        } else if (point == 2) {
            checkedId = R.id.radiovideo;
        }
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) heler_lay_inform.getLayoutParams(); //取控件当前的布局参数
        // Both header icons are reset on every call so a later tab does not keep tab 2's search
        // icon, which only the point 2 branch replaces.
        information_search.setImageResource(R.drawable.appbar_search_icon_hl);
        my_buy_course.setOnClickListener(this);
        my_buy_course.setImageResource(R.drawable.btn_app_bar_icon);
        if (checkRadio == 1)
        {
            // With checkedId still -1, RadioGroup.check clears the selection.
            allinforRadioGroup.check(checkedId);
        }
        if (point == 0) {
            // Every branch sets the header to 60 dp tall and full width, for example 180 px at a
            // density of 3.0.
            linearParams.height = Dp2Px(activity, 60);
            linearParams.width = LinearLayout.LayoutParams.FILL_PARENT;
            heler_lay_inform.setLayoutParams(linearParams); //使设置好的布局参数应用到控件中
            if (informationOneFragment == null) {
                informationOneFragment = new InformationOneFragment();
            }
            changeFragment(informationOneFragment, InformationOneFragment.TAG, 0);
        } else if (point == 1) {
            linearParams.height = Dp2Px(activity, 60);
            linearParams.width = LinearLayout.LayoutParams.FILL_PARENT;
            heler_lay_inform.setLayoutParams(linearParams); //使设置好的布局参数应用到控件中
            if (vedioListFragment == null) {
                vedioListFragment = new VedioListFragment();
            }
            changeFragment(vedioListFragment, VedioListFragment.TAG, 1);
        } else if (point == 2) {
            information_search.setImageResource(R.drawable.book_baisedise);
            // Reads app, which is assigned in onFragmentCreated, so that must have run before tab
            // 2 is shown. Account code 3 also makes the back button visible.
            if (app.getLoginUser().getAcctCd() == 3) {
                img_infor_back.setVisibility(View.VISIBLE);
                linearParams.height = Dp2Px(activity, 60);
                linearParams.width = LinearLayout.LayoutParams.FILL_PARENT;
                heler_lay_inform.setLayoutParams(linearParams); //使设置好的布局参数应用到控件中
            } else {
                linearParams.height = Dp2Px(activity, 60);
                linearParams.width = LinearLayout.LayoutParams.FILL_PARENT;
                heler_lay_inform.setLayoutParams(linearParams); //使设置好的布局参数应用到控件中
            }
            if (recoveryVideoFragment == null) {
                recoveryVideoFragment = new RecoveryVideoFragment();
            }
            changeFragment(recoveryVideoFragment, RecoveryVideoFragment.TAG, 2);
        }

    }



    /**
     * type must match the tab of newFrag: it removes the other two cached fragments, if they
     * exist, in the same transaction that replaces the container content with newFrag.
     */
    private void changeFragment(Fragment newFrag, String tag, int type) {
        mFragmentManager = getFragmentManager();
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        switch (type){
            case 0:
                if (recoveryVideoFragment != null) {
                    transaction.remove(recoveryVideoFragment);
                }
                if (vedioListFragment != null) {
                    transaction.remove(vedioListFragment);
                }
                break;
            case 1:
                if (recoveryVideoFragment != null) {
                    transaction.remove(recoveryVideoFragment);
                }
                if (informationOneFragment != null) {
                    transaction.remove(informationOneFragment);
                }
                break;
            case 2:
                if (vedioListFragment != null) {
                    transaction.remove(vedioListFragment);
                }
                if (informationOneFragment != null) {
                    transaction.remove(informationOneFragment);
                }
                break;
        }

        transaction.replace(R.id.fragment_inform_container, newFrag, tag);
        // With the transaction on the back stack, a back press reverses it rather than going
        // straight to the previous screen.
        transaction.addToBackStack(null);
        // commit only schedules the transaction, so the container changes after this method
        // returns.
        transaction.commit();
    }

    /*
     * 根据手机的分辨率将dp的单位转成为px(像素)
	 */
    public int Dp2Px(Context context, float dpValue) {
        // Rounds to the nearest pixel: 60 dp at density 1.5 gives 60 * 1.5 + 0.5 = 90.5, truncated
        // to 90; at 2.75 it gives 165.5, so 165.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    @Override
    protected void onFragmentCreated(Bundle savedInstanceState) {
        super.onFragmentCreated(savedInstanceState);
        // Caches the host activity and the App instance that setPageItem reads for the account
        // code.
        activity = getActivity();
        app = (App) activity.getApplication();
        if (getArguments() != null) {
            this.flag = getArguments().getInt("flag");
            if (flag == 1) {
                img_infor_back.setVisibility(View.INVISIBLE);
            }
        }
        isFristState = false;
        // Starts the looping loading GIF and attaches the retry action; rlLoading itself is hidden
        // in initgridView.
        initLoadingUi();
    }


    /**
     * The radio buttons only ask for a switch through setItembutton. The my_buy_course icon closes
     * the host activity.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.my_buy_course:
                activity.finish();
                break;
            case R.id.radioinformation:
                setItembutton(0);
                break;
            case R.id.radiolivebtn:
                setItembutton(1);
                break;
            case R.id.radiovideo:
                setItembutton(2);
                break;
            case R.id.information_search_two:
                int number;
                // The information tab opens SearchActivity with TYPE 1 and the live tab with TYPE
                // 2. The video tab opens MyBuyCourseActivity instead. If no button is checked,
                // nothing happens.
                switch (allinforRadioGroup.getCheckedRadioButtonId()) {
                    case R.id.radioinformation:
                        number = 1;
                        startActivity(new Intent(activity, SearchActivity.class).putExtra("TYPE", number));
                        break;
                    case R.id.radiolivebtn:
                        number = 2;
                        startActivity(new Intent(activity, SearchActivity.class).putExtra("TYPE", number));
                        break;
                    case R.id.radiovideo:
                        Intent buyintent = new Intent(activity, MyBuyCourseActivity.class);
                        activity.startActivity(buyintent);
                        break;
                }
                break;
        }
    }

    //0 资讯
    private void setItembutton(int checkNumOne) {
        // Clicking the tab that is already current does nothing.
        if (checkNumOne != checkNumber) {
            // While a switch is still pending, a toast asks the user to wait and the group is set
            // back to the current tab. For example, with tab 1 current, tapping tab 2 rechecks
            // radiolivebtn and leaves checkNumber at 1.
            if ((!getPostNull)) {
                ToastUtil.show("页面加载中，请稍后");
                int checkes = -1;
                if (checkNumber == 0) {
                    checkes = R.id.radioinformation;
                } else if (checkNumber == 1) {
                    checkes = R.id.radiolivebtn;
                } else if (checkNumber == 2) {
                    checkes = R.id.radiovideo;
                }
                allinforRadioGroup.check(checkes);
                return;
            }
            checkNumber = checkNumOne;
            // Closes the gate before the new page is set up, so another tab change is refused
            // until something calls setGetPostNull(true).
            getPostNull = false;
            setPageItem(checkNumber, 2);
        }
    }

    /**
     * Each call overwrites mDialog with a new dialog from DialogUtil, so only the most recent one
     * can later be hidden.
     */
    private void showLoadingDialog(Context context) {
        mDialog = DialogUtil.loadingDialog(context);
        mDialog.show();
    }

    /**
     * Clearing mDialog after dismissing lets a second call do nothing instead of dismissing twice.
     */
    private void hidenLoadingDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    @TargetApi(16)
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Dropping the cached child fragments means a new instance creates fresh ones, and the loading
     * image loses its animation and focus before the reference is released.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (vedioListFragment != null)
            vedioListFragment = null;
        if (recoveryVideoFragment != null)
            recoveryVideoFragment = null;
        if (this != null) {
            if (ivLoading != null) {
                ivLoading.clearAnimation();
                ivLoading.clearFocus();
                ivLoading = null;
            }
        }
    }


}
