/*
 * Shows a page with a back control and two links. Each one finishes the host activity, in some
 * cases after starting another screen or setting a result. onInitView reads "type" from the host
 * intent. tvSeeAnother with type 2 opens RecoveryVideoActivity for account codes 1 or 2, or sets
 * result code 180 for code 3, and tvSeeMy with type 3 opens MyRegistrationCourseActivity.
 */
package com.ixveria.smkf_tech.fragments.income;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixveria.smkf_tech.App;
import com.ixveria.smkf_tech.R;
import com.ixveria.smkf_tech.activities.MyRegistrationCourseActivity;
import com.ixveria.smkf_tech.activities.RecoveryVideoActivity;
import com.ixveria.smkf_tech.annotation.InjectView;
import com.ixveria.smkf_tech.base.BaseFragment;
import com.ixveria.smkf_tech.utils.KeyboardUtil;

public class MyRegistrationCourseDetailCancleFragment extends BaseFragment implements View.OnClickListener {
    private static final String Tag = MyRegistrationCourseDetailCancleFragment.class.getSimpleName();
    @InjectView(R.id.llBack)
    private LinearLayout llBack;
    @InjectView(R.id.tvSeeAnother)
    private TextView tvSeeAnother;
    @InjectView(R.id.tvSeeMy)
    private TextView tvSeeMy;
    /**
     * Defaults to 0 when the extra is missing, in which case both links only finish the activity.
     */
    int type = 0;

    @Override
    protected int onViewRes(Bundle savedInstanceState) {
        return R.layout.fragment_my_registration_course_detail_cancle;
    }

    @Override
    protected void onInitView(final View view, Bundle savedInstanceState) {
        super.onInitView(view, savedInstanceState);
        onClick();
        type = getActivity().getIntent().getIntExtra("type", 0);
    }

    @Override
    protected void onFragmentCreated(Bundle savedInstanceState) {
        super.onFragmentCreated(savedInstanceState);

    }


    /**
     * This no-argument overload only registers the fragment as the listener for the three views.
     * The dispatch happens in onClick(View).
     */
    private void onClick() {
        llBack.setOnClickListener(this);
        tvSeeAnother.setOnClickListener(this);
        tvSeeMy.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {


        // Rapid repeated taps are ignored, so startActivity and finish do not run twice for one
        // press.
        if (!KeyboardUtil.isFastDoubleClick()) {

            switch (v.getId()) {
                case R.id.llBack: {
                    getActivity().finish();
                    break;
                }
                case R.id.tvSeeAnother: {
                    // The account code comes from the logged-in user. Codes other than 1, 2 or 3
                    // start nothing and set no result before finishing.
                    if (type == 2) {
                        App app = (App) getActivity().getApplication();
                        int accCd = app.getLoginUser().getAcctCd();
                        if (accCd == 1 || accCd == 2) {
                            startActivity(new Intent(getActivity(), RecoveryVideoActivity.class));
                        } else if (accCd == 3) {
                            getActivity().setResult(180);
                        }
                    }
                    // The activity is finished for every type, after any screen has been started
                    // or result set.
                    getActivity().finish();
                    break;
                }
                case R.id.tvSeeMy: {

                    // Only type 3 opens MyRegistrationCourseActivity; any other type just
                    // finishes.
                    if (type == 3) {
                        startActivity(new Intent(getActivity(), MyRegistrationCourseActivity.class));
                    }
                    getActivity().finish();
                    break;
                }
            }
        }
    }
}
