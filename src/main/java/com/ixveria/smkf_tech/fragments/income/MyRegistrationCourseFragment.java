/*
 * Shows the signed-in user's course registrations as a paged list that can be filtered by type,
 * loaded through ApiService.GetMyLiveRadioApplyList. getData is the one loader for the list. It
 * shares two fields across calls: pageIndex, which is reset to 1 for a fresh load and advanced
 * after each non-empty page, and TypeId, the filter. Tapping an item opens group chat, the
 * identity screen or the detail screen. The action button fetches the order and opens PayActivity,
 * and returning from that screen reloads the list. A broadcast receiver is registered in
 * onInitView and unregistered in onDestroy; it reloads the list or closes the host activity, but
 * only after isgolive has been set.
 */
package com.ixveria.smkf_tech.fragments.income;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixveria.smkf_tech.App;
import com.ixveria.smkf_tech.R;
import com.ixveria.smkf_tech.activities.MyRegistrationCourseDetailActivity;
import com.ixveria.smkf_tech.activities.PayActivity;
import com.ixveria.smkf_tech.adapters.MyRegistrationCourseListAdapter;
import com.ixveria.smkf_tech.annotation.InjectView;
import com.ixveria.smkf_tech.api.ApiResponHandler;
import com.ixveria.smkf_tech.api.ApiService;
import com.ixveria.smkf_tech.base.AppManager;
import com.ixveria.smkf_tech.base.BaseFragment;
import com.ixveria.smkf_tech.beans.MyRegistrationCourseListBean;
import com.ixveria.smkf_tech.beans.PayOrderInfoBean;
import com.ixveria.smkf_tech.pulltorefresh.PullToRefreshBase;
import com.ixveria.smkf_tech.pulltorefresh.PullToRefreshListView;
import com.ixveria.smkf_tech.ronglianyun.ChattingGroupActivity;
import com.ixveria.smkf_tech.utils.DialogUtil;
import com.ixveria.smkf_tech.utils.HeaderUtil;
import com.ixveria.smkf_tech.utils.JurisdictionExamine;
import com.ixveria.smkf_tech.utils.KeyboardUtil;
import com.ixveria.smkf_tech.utils.NetworkUtil;
import com.ixveria.smkf_tech.utils.StringUtil;
import com.ixveria.smkf_tech.utils.ToastUtils;
import com.ixveria.smkf_tech.yunxinLive.education.activity.IdentifyActivity;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyRegistrationCourseFragment extends BaseFragment implements View.OnClickListener {

    private static final String Tag = MyRegistrationCourseFragment.class.getSimpleName();

    /**
     * Declared as an inner, non-static class so onReceive can read and change the fragment's
     * isgolive, pageIndex and lvData directly.
     */
    public class RefreshBroadcastReceiver extends BroadcastReceiver {
        public static final String Name1 = "com.ymy.gtyy.broadcast.refresh";
        public static final String Name2 = "com.ymy.gtyy.broadcast.finish";

        @Override
        public void onReceive(Context context, Intent intent) {
            // Every broadcast is ignored until isgolive is true. That flag is set only when the
            // user taps an item with status 4 and isSignUp 1, so broadcasts arriving before such a
            // tap have no effect.
            if (isgolive) {
                if (intent.getAction().equals(Name1)) {
                    // Setting pageIndex to 1 makes getData clear the list and reload it from the
                    // first page instead of appending.
                    pageIndex = 1;
                    getData(lvData);
                } else if (intent.getAction().equals(Name2)) {
                    // This closes the hosting activity, not just this fragment.
                    MyRegistrationCourseFragment.this.getActivity().finish();
                } else if ("com.ixveria.smkf_tech.broadcast.Course_End".equals(intent.getAction())) {
                    //课程结束
                    pageIndex = 1;
                    getData(lvData);
                }
            }

        }
    }

    /**
     * Kept in a field so onDestroy unregisters the same instance that onInitView registered.
     */
    public RefreshBroadcastReceiver receiver;
    @InjectView(R.id.back)
    private ImageView back;
    @InjectView(R.id.other)
    private TextView other;
    @InjectView(R.id.lvData)
    private PullToRefreshListView lvData;
    /**
     * The adapter wraps the same list object as data, so changing data and calling
     * notifyDataSetChanged is enough to redraw.
     */
    private MyRegistrationCourseListAdapter adater = null;
    private List<MyRegistrationCourseListBean> data = null;
    @InjectView(R.id.tvType1)
    private TextView tvType1;
    @InjectView(R.id.tvType2)
    private TextView tvType2;
    @InjectView(R.id.tvType3)
    private TextView tvType3;
    @InjectView(R.id.tvType4)
    private TextView tvType4;
    @InjectView(R.id.ll_blank)
    private LinearLayout ll_blank;
    @InjectView(R.id.tvEmpty)
    private TextView tvEmpty;
    Activity activity;
    private Dialog mDialog = null;

    @InjectView(R.id.rlLoading)
    private RelativeLayout rlLoading;
    @InjectView(R.id.rlLoading0)
    private RelativeLayout rlLoading0;
    @InjectView(R.id.ivLoading)
    private ImageView ivLoading;
    @InjectView(R.id.rlLoading60)
    private RelativeLayout rlLoading60;
    @InjectView(R.id.tvAgain)
    private TextView tvAgain;
    /**
     * The next page to request. It starts at 1, goes up only after a non-empty page, and is reset
     * to 1 by pull-down, the refresh broadcasts, a return from payment and a filter change.
     */
    private int pageIndex = 1;
    @InjectView(R.id.time_addsuai_layou)
    private LinearLayout time_addsuai_layou;

    /**
     * The filter sent with every list request. It is 0 until a type button is pressed, and the 0
     * case gets its own empty-list text. The tvType buttons set it to 1 through 4.
     */
    private int TypeId = 0;
    App app;
    private int accCd;

    @Override
    protected int onViewRes(Bundle savedInstanceState) {
        return R.layout.fragment_my_registration_course;
    }

    @Override
    protected void onInitView(View view, Bundle savedInstanceState) {
        super.onInitView(view, savedInstanceState);
        activity = getActivity();
        // This registration has to be matched by the unregister call in onDestroy.
        receiver = new RefreshBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(RefreshBroadcastReceiver.Name1);
        filter.addAction("com.ixveria.smkf_tech.broadcast.Course_End");
        filter.addAction(RefreshBroadcastReceiver.Name2);
        getActivity().registerReceiver(receiver, filter);
        // BOTH turns on pull-down refresh and pull-up load-more, which are handled by the
        // OnRefreshListener2 below.
        lvData.setMode(PullToRefreshBase.Mode.BOTH);
        data = new ArrayList<>();
        adater = new MyRegistrationCourseListAdapter(data);
        adater.setActionButtonOnClickListener(new MyRegistrationCourseListAdapter.ActionButtonOnClickListener() {

            @Override
                    public void onClick(MyRegistrationCourseListBean bean, int position) {
                // Debounce so a quick second tap does not send a second order request or open a
                // second payment screen.
                if (!KeyboardUtil.isFastDoubleClick()) {
                    getOrderStatus(bean.getOrderId(), bean.getAutoCancFlag());
                }
            }
        });
        lvData.setAdapter(adater);
        lvData.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!KeyboardUtil.isFastDoubleClick()) {
                    // The position is reduced by one because the list has one row ahead of the
                    // data rows. For example, tapped position 1 reads data index 0.
                    MyRegistrationCourseListBean bean = data.get(position - 1);
                    // This is the only place isgolive becomes true, which lets the receiver react
                    // to later broadcasts.
                    if (bean.getStatus() == 4 && bean.getIsSignUp() == 1) {
                        isgolive = true;
                        if (bean.getBrocCd() == 2) {
                            Intent intent = new Intent();
                            intent.setClass(getActivity(), ChattingGroupActivity.class);
                            intent.putExtra("recipients", bean.getVoipGroupName());
                            intent.putExtra("showtype", 1);
                            intent.putExtra("groupchatid", bean.getId());
                            intent.putExtra("iscreator", false);
                            getActivity().startActivity(intent);

                        } else {
                            // Both permission checks must pass. If either fails, nothing is opened
                            // and the tap only sets isgolive.
                            boolean flag = JurisdictionExamine.getInstance().StorageWriteVideoPermission(getActivity());
                            if (flag) {
                                // The second check is made against AppManager's current activity,
                                // not against getActivity().
                                boolean permission = JurisdictionExamine.isHasPermission(AppManager.getInstance().currentActivity());
                                if (permission) {
                                    IdentifyActivity.start(getActivity(), bean.getId(), 0);
                                }
                            }


                        }

                    } else {
                        // The detail screen gets type 2 for status 6 and type 1 for every other
                        // status. Request code 180 ties this launch to the result check in
                        // onActivityResult.
                        int type;
                        if (bean.getStatus() == 6) {
                            type = 2;
                        } else {
                            type = 1;
                        }
                        startActivityForResult(
                                new Intent().setClass(getActivity(), MyRegistrationCourseDetailActivity.class)
                                        .putExtra("courseId", bean.getId()).putExtra("type", type), 180);
                    }
                }

            }
        });
        lvData.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down resets to page 1, which replaces the list. Pull-up keeps pageIndex, so
                // getData appends the next page.
                pageIndex = 1;
                getData(refreshView);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                getData(refreshView);

            }
        });
        // Listeners are set up first, then the first page is loaded with TypeId 0.
        initData();
        onClick();
        initLoadingUi();
        getData(lvData);


    }

    private boolean isgolive = false;

    /**
     * Requests the order's details. On Status 0 it maps Response to PayOrderInfoBean and starts
     * PayActivity with request code 110, passing auto unchanged as the "auto" extra. Any other
     * status shows the server's Message as a toast.
     */
    public void getOrderStatus(int orderId, int auto) {
        App app = (App) activity.getApplication();
        ApiService.getInstance();
        ApiService.service.GetCourseEnrollOrderInfo(HeaderUtil.getHeader(activity, app.getLoginUser()), orderId, new ApiResponHandler() {

            @Override
            public void onStart() {
                super.onStart();

                // The dialog opened here is closed in onFailure, and in onData before the status
                // is checked, so it closes on both outcomes.
                showLoadingDialog(getActivity());
            }

            @Override
            public void onFailure(int statusCode) {
                super.onFailure(statusCode);
                hidenLoadingDialog();
            }

            @Override
            public void onData(JSONObject response) throws JSONException {
                JSONObject meta = response.getJSONObject("Meta");
                int status = meta.getInt("Status");
                String msg = meta.getString("Message");
                hidenLoadingDialog();
                if (status == 0) {
                    JSONObject Response = response.getJSONObject("Response");
                    // The bean goes into the Intent as an extra, so PayOrderInfoBean has to be
                    // Serializable or Parcelable for putExtra to accept it.
                    PayOrderInfoBean mOrderInfo = new Gson().fromJson(Response.toString(), PayOrderInfoBean.class);
                    //跳转到别的地方对课程支付
                    startActivityForResult(
                            new Intent().setClass(getActivity(), PayActivity.class).putExtra("mOrderInfo", mOrderInfo)
                                    .putExtra("type", 2).putExtra("auto", auto), 110);
                } else {
                    ToastUtils.showToastShort(getActivity(), msg);
                }

            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any return from PayActivity reloads from page 1, whatever its result code, so a changed
        // order status shows in the list.
        if (requestCode == 110) {
            pageIndex = 1;
            getData(lvData);
        }
        // The host activity finishes only when the detail screen launched with code 180 also
        // returns result code 180.
        if (resultCode == 180 && requestCode == 180) {
            getActivity().finish();
        }

    }

    private void initLoadingUi() {
        // SOURCE caches the original GIF data on disk, so later loads skip the network or decode
        // step.
        Glide.with(this).load(R.drawable.ball).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(ivLoading);
        tvAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry reuses the current pageIndex and TypeId, so it asks for the same page that
                // failed.
                getData(lvData);
            }
        });
    }

    private void initData() {
        app = (App) getActivity().getApplication();
        accCd = app.getLoginUser().getAcctCd();
        if (accCd == 1 || accCd == 2 || accCd == 3) {
        }

    }

    @Override
    protected void onFragmentCreated(Bundle savedInstanceState) {
        super.onFragmentCreated(savedInstanceState);

    }

    /**
     * Only attaches this fragment as the click listener. It is a separate overload from
     * onClick(View).
     */
    private void onClick() {
        back.setOnClickListener(this);
        other.setOnClickListener(this);
        tvType1.setOnClickListener(this);
        tvType2.setOnClickListener(this);
        tvType3.setOnClickListener(this);
        tvType4.setOnClickListener(this);
        time_addsuai_layou.setOnClickListener(this);
    }

    /**
     * With no network it skips the request and shows the rlLoading60 panel. Otherwise it requests
     * page pageIndex with filter TypeId and the fixed arguments "" and 2.
     */
    public void getData(final PullToRefreshBase<ListView> refreshView) {
        App app = (App) activity.getApplication();
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            // onRefreshComplete is called on each exit path so the pull indicator stops.
            refreshView.onRefreshComplete();
            rlLoading.setVisibility(View.VISIBLE);
            rlLoading0.setVisibility(View.GONE);
            rlLoading60.setVisibility(View.VISIBLE);
        } else {
            ApiService.getInstance();
            ApiService.service.GetMyLiveRadioApplyList(
                    HeaderUtil.getHeader(activity, app.getLoginUser()), pageIndex, "", 2, TypeId,
                    new ApiResponHandler() {
                        @Override
                        public void onStart() {
                            super.onStart();
                            rlLoading.setVisibility(View.VISIBLE);
                            rlLoading0.setVisibility(View.VISIBLE);
                            rlLoading60.setVisibility(View.GONE);
                        }

                        @Override
                        public void onFailure(final int statusCode) {
                            super.onFailure(statusCode);
                            refreshView.onRefreshComplete();
                            rlLoading.setVisibility(View.VISIBLE);
                            rlLoading0.setVisibility(View.GONE);
                            rlLoading60.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onData(JSONObject response) throws JSONException {
                            refreshView.onRefreshComplete();
                            rlLoading.setVisibility(View.GONE);
                            JSONObject meta = response.getJSONObject("Meta");
                            JSONArray Response = null;
                            // A missing or non-array Response is swallowed and left null. For
                            // example, Status 0 with no array matches neither of the first two
                            // branches and ends in the long toast of Message.
                            try {
                               Response = response.getJSONArray("Response");
                            } catch (Exception e) {
                            }

                            int status = meta.getInt("Status");
                            String msg = meta.getString("Message");
                            if (status == 0 && Response != null) {
                                String responseObjStr = Response.toString();
                                if (!StringUtil.isEmpty(responseObjStr)) {
                                    Type lt = new TypeToken<List<MyRegistrationCourseListBean>>() {
                                    }.getType();
                                    List<MyRegistrationCourseListBean> list = new Gson().fromJson(responseObjStr, lt);
                                    // Page 1 replaces the list; every later page is added to the
                                    // end of it.
                                    if (pageIndex == 1) {
                                        data.clear();
                                    }
                                    for (MyRegistrationCourseListBean technician : list) {
                                        data.add(technician);
                                    }
                                    adater.notifyDataSetChanged();
                                    // Only a non-empty page advances pageIndex. With a filter
                                    // change and zero rows returned, pageIndex stays 1 and the
                                    // blank view is shown. With 3 rows it becomes 2 and the list
                                    // shows. A pull-up that returns zero rows on page 3 leaves
                                    // pageIndex at 3, so the rows already loaded stay visible.
                                    if (list.size() > 0) {
                                        pageIndex++;
                                    }
                                    if (pageIndex == 1 && list.size() == 0) {
                                        if (TypeId == 0) {
                                            // The empty text depends on whether a type filter has
                                            // been chosen: TypeId 0 gets one message, filters 1 to
                                            // 4 get the other.
                                            tvEmpty.setText("还没有报名的课程，\n快去直播中看看吧~");
                                        } else {
                                            tvEmpty.setText("没有此类课程哦~");
                                        }
                                        ll_blank.setVisibility(View.VISIBLE);
                                        lvData.setVisibility(View.GONE);
                                    } else {
                                        ll_blank.setVisibility(View.GONE);
                                        lvData.setVisibility(View.VISIBLE);
                                    }
                                }
                            } else if (100 == status) {
                                // Status 100 gets its own handling: a fixed toast, then
                                // goLoginActivity with argument 2.
                                ToastUtils.showToastShort(activity, "登录凭证已过期，请重新登录！");
                                goLoginActivity(activity, 2);
                            } else {
                                ToastUtils.showToastLong(getActivity(), msg);
                            }
                        }
                    });
        }
    }

    @Override
    public void onClick(View v) {
        // One debounce guard covers every button this fragment handles.
        if (!KeyboardUtil.isFastDoubleClick()) {
            switch (v.getId()) {
                case R.id.back:
                    getActivity().finish();
                    break;
                case R.id.other:
                    // "other" opens the filter overlay, and tapping the overlay itself closes it.
                    time_addsuai_layou.setVisibility(View.VISIBLE);
                    break;
                case R.id.time_addsuai_layou:
                    time_addsuai_layou.setVisibility(View.GONE);
                    break;
                case R.id.tvType1:
                    // Each filter case calls reset before getData. That sets pageIndex back to 1,
                    // so the new filter's results replace the list instead of being appended, and
                    // every label turns grey before the chosen one is highlighted.
                    reset();
                    TypeId = 1;
                    tvType1.setTextColor(Color.rgb(0, 164, 255));
                    time_addsuai_layou.setVisibility(View.GONE);
                    getData(lvData);
                    break;
                case R.id.tvType4:
                    reset();
                    TypeId = 4;
                    tvType4.setTextColor(Color.rgb(0, 164, 255));
                    time_addsuai_layou.setVisibility(View.GONE);
                    getData(lvData);
                    break;
                case R.id.tvType2:
                    reset();
                    TypeId = 2;
                    tvType2.setTextColor(Color.rgb(0, 164, 255));
                    time_addsuai_layou.setVisibility(View.GONE);
                    getData(lvData);
                    break;
                case R.id.tvType3:
                    reset();
                    TypeId = 3;
                    tvType3.setTextColor(Color.rgb(0, 164, 255));
                    time_addsuai_layou.setVisibility(View.GONE);
                    getData(lvData);
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Returns paging to the first page and greys all four filter labels. Callers then highlight
     * the selected label.
     */
    private void reset() {
        pageIndex = 1;
        tvType1.setTextColor(Color.rgb(116, 116, 116));
        tvType2.setTextColor(Color.rgb(116, 116, 116));
        tvType3.setTextColor(Color.rgb(116, 116, 116));
        tvType4.setTextColor(Color.rgb(116, 116, 116));
    }

    /**
     * mDialog is overwritten on each call, so only the most recent dialog can be closed by
     * hidenLoadingDialog.
     */
    private void showLoadingDialog(Context context) {
        mDialog = DialogUtil.loadingDialog(context);
        mDialog.show();
    }

    private void hidenLoadingDialog() {
        if (mDialog != null) {
            if (mDialog.isShowing()) {
                mDialog.dismiss();
                // mDialog is set to null only when it was showing. A dialog that was never shown
                // keeps its reference.
                mDialog = null;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters from the activity saved in onInitView. The null checks cover the case where
        // onInitView never ran.
        if (activity != null && receiver != null) {
            activity.unregisterReceiver(receiver);
        }
    }
}
