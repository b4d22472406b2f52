/*
 * Base for the app's fragments. onCreate passes saved state to onArguments, onCreateView inflates
 * the layout id from onViewRes, injects views and calls onFragmentCreated, and onViewCreated then
 * calls onInitView, so subclasses override these hooks rather than the lifecycle methods. The root
 * view consumes touches, onStop empties the image loader's memory cache, and resume and pause are
 * reported to Umeng analytics. Helpers fill in the shared title bar, step back through the
 * fragment back stack and send the user to the login screen.
 */
package com.ixveria.smkf_tech.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.ixveria.smkf_tech.App;
import com.ixveria.smkf_tech.MainActivity;
import com.ixveria.smkf_tech.R;
import com.ixveria.smkf_tech.activities.LoginActivity;
import com.ixveria.smkf_tech.annotation.InjectorFragment;

/**
 * 所有fragment继承的基类,完成了一些公共工作
 */
public class BaseFragment extends Fragment implements View.OnTouchListener {

    /**
     * 屏幕的宽和高
     */
    protected int screenWidth;
    protected int screenHeight;
    /**
     * 根视图
     */
    protected View rootView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onArguments(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Views are built once per instance, also when it is restored from saved state.
        if (rootView == null) {
            // A result of 0 or less, which is the default, leaves rootView null, so the fragment
            // shows no view and onFragmentCreated is never called.
            int resId = onViewRes(savedInstanceState);
            if (resId > 0 && rootView == null) {
                rootView = inflater.inflate(resId, container, false);
                // Injection runs before onFragmentCreated, so that hook can already use the
                // injected view fields.
                InjectorFragment.get(this, rootView).inject();
                onFragmentCreated(savedInstanceState);
            }
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Because onTouch returns true, touches on the root are consumed here and never reach a
        // fragment lying underneath.
        view.setOnTouchListener(this);
        super.onViewCreated(view, savedInstanceState);
        if (view != null) {
            // onInitView gets the stored rootView, so it runs on every view creation, even when an
            // earlier inflation is reused.
            onInitView(rootView, savedInstanceState);
        }
    }

    protected void onArguments(Bundle savedInstanceState) {
    }

    protected void onFragmentCreated(Bundle savedInstanceState) {
    }

    /**
     * 提供页面资源
     */
    protected int onViewRes(Bundle savedInstanceState) {
        return 0;
    }

    /**
     * 初始化View
     */
    protected void onInitView(View rootView, Bundle savedInstanceState) {
    }

    @Override
    public void onStop() {
        // Decoded images held by the image loader are dropped each time the fragment stops, so
        // they must be loaded again when it returns.
        ImageLoader.getInstance().clearMemoryCache();
        System.gc();
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * 屏蔽点击事件沉溺到下一层
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }

    /**
     * 初始化默认标题栏
     *
     * @param title 标题
     * @param right 右侧文字, 为空时不显示
     * @param isFinish 当按返回键时是否结束当前的activity
     */
    protected void initCommonTitle(String title, String right,
                                   final boolean isFinish) {
        // The layout must contain the common title bar ids. right must not be null because equals
        // is called on it, and an empty string leaves the right text's visibility untouched.
        ImageView imvBack = (ImageView) rootView
                .findViewById(R.id.imv_common_title_back);
        imvBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // true closes the whole activity; false only pops the top back-stack entry and
                // stays in the activity.
                if (isFinish) {
                    getActivity().finish();
                } else {
                    getActivity().getSupportFragmentManager().popBackStack();
                }
            }
        });

        if (!right.equals("")) {
            TextView tv = (TextView) rootView
                    .findViewById(R.id.tv_common_title_right);
            tv.setVisibility(View.VISIBLE);
            tv.setText(right);
        }

        TextView txv = (TextView) rootView
                .findViewById(R.id.txv_common_title_content);
        txv.setText(title);
    }

    public void back(Activity activity) {
        FragmentActivity act = (FragmentActivity) activity;
        FragmentManager fm = act.getSupportFragmentManager();
        // With entries on the back stack the top one is popped; with none, the activity itself is
        // finished.
        if (fm.getBackStackEntryCount() > 0) {
            fm.popBackStack();
        } else if (fm.getBackStackEntryCount() == 0) {
            act.finish();
        }

    }

    /**
     * 转向登录
     *
     * @param activity
     * @param logintype
     */
    public void goLoginActivity(Activity activity, int logintype) {
        Bundle bundld = new Bundle();
        // The stored login user is cleared first. The login screen then starts with request code
        // 1000, and the main activity, if one exists, and the host activity are both finished.
        bundld.putInt("logintype", logintype);
        ((App) activity.getApplication()).setLoginUser(null);
        Intent intent = new Intent(activity, LoginActivity.class);
        intent.putExtras(bundld);
        startActivityForResult(intent, 1000);
        if (MainActivity.mainActivity != null) {
            MainActivity.mainActivity.finish();
        }
        getActivity().finish();
    }

    @Override
    public void onResume() {
        MobclickAgent.onResume(getActivity()); // 友盟统计使用
        super.onResume();
    }

    @Override
    public void onPause() {
        MobclickAgent.onPause(getActivity()); // 友盟统计使用
        super.onPause();
    }


}
