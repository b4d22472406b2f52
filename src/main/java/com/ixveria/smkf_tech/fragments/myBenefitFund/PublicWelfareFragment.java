/*
 * Shows a paged, pull-to-refresh list of orders from the server, with filtering by area and
 * service, a sort order, and a way to grab an order. onFragmentCreated sets up the views, then
 * requests the first page, the area list and the service list. GetHelpOrderList sends the current
 * filters, sort and PageIndex, and disposeData turns each reply into list rows, advances the page
 * and stops pull-up once every order is loaded. The filter and sort setters store the choice and
 * call Frist, which closes the popup, goes back to page 1 and reloads. SelectHelpOrder asks the
 * server to grab one order and shows a dialog chosen by the reply code.
 */
package com.ixveria.smkf_tech.fragments.myBenefitFund;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixveria.smkf_tech.App;
import com.ixveria.smkf_tech.R;
import com.ixveria.smkf_tech.activities.MyWorktableActivity;
import com.ixveria.smkf_tech.activities.OrderActivity;
import com.ixveria.smkf_tech.adapters.PublicWelFareAdapter;
import com.ixveria.smkf_tech.annotation.InjectView;
import com.ixveria.smkf_tech.api.ApiResponHandler;
import com.ixveria.smkf_tech.api.ApiService;
import com.ixveria.smkf_tech.base.BaseFragment;
import com.ixveria.smkf_tech.beans.AreaListBean;
import com.ixveria.smkf_tech.beans.HelpServiceListBean;
import com.ixveria.smkf_tech.beans.PublicWelfareBean;
import com.ixveria.smkf_tech.pulltorefresh.PullToRefreshBase;
import com.ixveria.smkf_tech.pulltorefresh.PullToRefreshListView;
import com.ixveria.smkf_tech.ronglianyun.utils.DensityUtil;
import com.ixveria.smkf_tech.ronglianyun.utils.LogUtil;
import com.ixveria.smkf_tech.utils.DialogOnClickListenter;
import com.ixveria.smkf_tech.utils.DialogUtil;
import com.ixveria.smkf_tech.utils.HeaderUtil;
import com.ixveria.smkf_tech.utils.NetworkUtil;
import com.ixveria.smkf_tech.utils.ToastUtils;
import com.ixveria.smkf_tech.views.FragmentTopBar;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnClickListener so the filter bar and the rank bar can share one click handler that
 * opens the popup in the right mode.
 */
public class PublicWelfareFragment extends BaseFragment implements View.OnClickListener {
    public final static String TAG = "PublicWelfareFragment";
    Activity activity;
    App app;
    @InjectView(R.id.title_bar)
    private FragmentTopBar topBarView;
    @InjectView(R.id.listView)
    private PullToRefreshListView listView;
    private PublicWelFareAdapter adapter;
    private List<PublicWelfareBean> data;
    /**
     * The 1-based page to request next. onFragmentCreated and Frist set it to 1, and disposeData
     * adds one after each reply it handles.
     */
    private int PageIndex;
    /**
     * Read from the host activity's intent extra "AdvId", with 0 as the default, and sent with
     * every list request.
     */
    private int AdvId;
    public static final int SORT_DISTANCE = 1;
    public static final int SORT_TIME = 2;
    /**
     * Sort code sent to the server. It stays 0 until setSortType is called, and SORT_DISTANCE and
     * SORT_TIME are the values 1 and 2.
     */
    private int OrderBy=0;
    /**
     * Total order count from the latest list reply. disposeData compares it with the loaded count
     * to decide whether pull-up stays on.
     */
    private int TotalSize=0;
    @InjectView(R.id.bg_layout)
    private LinearLayout bg_layout;
    @InjectView(R.id.rlLoading)
    private RelativeLayout rlLoading;
    @InjectView(R.id.rlLoading0)
    private RelativeLayout rlLoading0;
    @InjectView(R.id.rlLoading60)
    private RelativeLayout rlLoading60;
    @InjectView(R.id.ivLoading)
    private ImageView ivLoading;
    @InjectView(R.id.tvAgain)
    private TextView tvAgain;
    @InjectView(R.id.filtrate_layout)
    private LinearLayout filtrate_layout;
    @InjectView(R.id.filtrate_lay)
    private LinearLayout filtrate_lay;
    @InjectView(R.id.rank_lay)
    private LinearLayout rank_lay;
    private PublicWelfarePopView popView;
    private PopupWindow mPopupWindow;
    /**
     * Area options, starting with an entry of id 0. The list stays null until the area request
     * succeeds.
     */
    private List<AreaListBean> LData;
    private List<HelpServiceListBean> GData;
    /**
     * CountId is the area id sent as a filter, and CountPosition is its index in LData for the
     * popup. ServeiceId and ServercePosition do the same for services. All start at 0, which
     * matches the leading id-0 entries.
     */
    private int CountId;
    private int CountPosition;
    private int ServeiceId;
    private int ServercePosition;
    @Override
    protected int onViewRes(Bundle savedInstanceState) {
        return R.layout.fragment_public_welfare;
    }

    @Override
    protected void onArguments(Bundle savedInstanceState) {
        super.onArguments(savedInstanceState);
        // Read from the activity's intent rather than from the fragment's own arguments.
        AdvId=getActivity().getIntent().getIntExtra("AdvId",0);
    }

    @Override
    protected void onFragmentCreated(Bundle savedInstanceState) {
        super.onFragmentCreated(savedInstanceState);
        activity = getActivity();
        app = (App) activity.getApplication();
        // Only shows a dialog. The requests below still run, and GetHelpOrderList checks the
        // network again and shows a toast.
        if (!NetworkUtil.isNetworkAvailable(activity)) {
            DialogUtil.NoNetWorkDialog(activity);
        }
        initView();
        // data must exist before the list callback reaches disposeData, which clears it on page 1.
        data=new ArrayList<>();
        PageIndex=1;
        // The three requests run on their own and can finish in any order. For that reason the
        // area and service callbacks push data into popView only when it already exists.
        GetHelpOrderList();
        getGetAreaList();
        GetHelpServiceListByTypeId();
    }

    private void initView() {
        topBarView.setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
        filtrate_lay.setOnClickListener(this);
        rank_lay.setOnClickListener(this);
        // With BOTH, pulling down reloads from page 1 through Frist and pulling up fetches the
        // next PageIndex. disposeData narrows this to PULL_FROM_START once everything is loaded.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The floating filter bar shows once the first visible item index is 2 or more.
                // For example, index 1 hides it.
                if (firstVisibleItem>=2){
                    filtrate_layout.setVisibility(View.VISIBLE);
                }else {
                    filtrate_layout.setVisibility(View.GONE);
                }
            }
        });
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                Frist();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                GetHelpOrderList();
            }
        });
        initLoadingUi();
    }

    private void initLoadingUi() {
        Glide.with(this).load(R.drawable.ball).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(ivLoading);
        tvAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retries with the same PageIndex and filters. A failed request never advances the
                // page.
                GetHelpOrderList();
            }
        });
    }

    /**
     * Sends the filters, sort, the login user's city, account and coordinates, PageIndex and
     * AdvId. With no network it ends the refresh spinner straight away so the pull gesture does
     * not stay stuck.
     */
    private void GetHelpOrderList() {
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            ToastUtils.showToastLong(getActivity(), R.string.network_status_no_network_error);
            listView.onRefreshComplete();
        } else {
            ApiService.getInstance();
            ApiService.service.GetHelpOrderList(HeaderUtil.getHeader(activity, app.getLoginUser()), ServeiceId, CountId, OrderBy, app.getLoginUser().getCityId(), app.getLoginUser().getAcctCd(), app.getLoginUser().getLongitude(), app.getLoginUser().getLatitude(), PageIndex, AdvId, new ApiResponHandler() {
                @Override
                public void onData(JSONObject response) throws JSONException {
                    JSONObject meta = response.getJSONObject("Meta");
                    int code = meta.getInt("Status");
                    String msg = meta.getString("Message");
                    // Read before the status check. A missing TotalSize key throws JSONException
                    // out of onData.
                    TotalSize=response.getInt("TotalSize");
                    JSONArray responseObj = null;
                    // If "Response" is missing or is not an array, responseObj stays null and is
                    // then treated as an empty list. On page 1 that produces the empty-state row.
                    try {
                        responseObj = response.getJSONArray("Response");
                    } catch (Exception ex) {
                    }
                    // A non-zero status changes nothing. The rows and PageIndex stay as they were.
                    if (code == 0) {
                        rlLoading.setVisibility(View.GONE);
                        if (responseObj == null) {
                            responseObj = new JSONArray();
                        }
                        LogUtil.e(TAG,responseObj.toString());
                        Gson gson = new Gson();
                        Type type = new TypeToken<List<PublicWelfareBean>>() {
                        }.getType();
                        List<PublicWelfareBean>beans= gson.fromJson(responseObj.toString(), type);
                        disposeData(beans);
                    }
                }

                @Override
                public void onFailure(int statusCode) {
                    super.onFailure(statusCode);
                    // A failure shows the loading overlay again and swaps its inner layouts,
                    // hiding rlLoading0 and showing rlLoading60.
                    rlLoading.setVisibility(View.VISIBLE);
                    rlLoading0.setVisibility(View.GONE);
                    rlLoading60.setVisibility(View.VISIBLE);
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    // onFinish runs after both success and failure, so the spinner always stops
                    // here.
                    listView.onRefreshComplete();
                }
            });
        }
    }

    /**
     * Asks the server to grab order Id. The integer "Response" picks one of four 4-string arrays
     * for showNormalDialog. Codes 0 and 2 also reload from page 1, and any other code shows no
     * dialog.
     */
    public void SelectHelpOrder(int Id){
            ApiService.getInstance();
            ApiService.service.SelectHelpOrder(HeaderUtil.getHeader(activity, app.getLoginUser()),Id, new ApiResponHandler() {
                @Override
                public void onData(JSONObject response) throws JSONException {
                    JSONObject meta = response.getJSONObject("Meta");
                    int code = meta.getInt("Status");
                    String msg = meta.getString("Message");
                     int Response = response.getInt("Response");

                    if (code == 0) {
                        String[] aa=null;
                        rlLoading.setVisibility(View.GONE);

                        if (Response==0){
                            // Reloads from page 1 so the list reflects the order that was just
                            // taken.
                            Frist();
                            aa= new String[]{"","抢单成功","关闭","查看订单"};
                        }else if (Response==1){
                            aa= new String[]{"","您有5个订单未完成\n请尽快服务","关闭","查看订单"};
                        }else if (Response==2){
                            Frist();
                            aa= new String[]{"","抱歉，订单已被抢","关闭","继续抢单"};
                        }else if (Response==3){
                            aa= new String[]{"","您这段时间为非\n空闲状态","关闭","查看时间表"};
                        }
                            if (aa!=null){
                                ShowDialog(aa,Response);
                            }

                    }
                }


                @Override
                public void onFailure(int statusCode) {
                    super.onFailure(statusCode);
                }

            });
    }

    /**
     * The cancel action does nothing. In the confirm action, code 2 does nothing, 3 opens
     * MyWorktableActivity, and every other code (0 or 1 from SelectHelpOrder) opens OrderActivity.
     */
    private void ShowDialog(String[] aa, final int type) {
        DialogUtil.showNormalDialog(activity, aa, new DialogOnClickListenter() {
            @Override
            public void cancle(Dialog dialog) {

            }

            @Override
            public void sure(Dialog dialog) {
                switch (type){
                    case 2:
                        break;
                    case 3:
                        startActivity(new Intent(getActivity(), MyWorktableActivity.class));
                        break;
                    default:
                        startActivity(new Intent(getActivity(), OrderActivity.class));
                        break;
                }
            }
        });
    }

    /**
     * On page 1 it rebuilds data from scratch. It adds a header row (type 1, headType 0), then a
     * second header (headType 1) followed by the beans, and sets a new adapter. When the page is
     * empty, it adds a type-2 row instead, with the headType 1 header only if an area or service
     * filter is set. Later pages append the beans and notify the existing adapter. For example, 5
     * beans on page 1 give 7 rows.
     */
    private void disposeData(List<PublicWelfareBean> beans) {
        // Size counts the server beans loaded so far, not the header rows in data.
        int Size=0;
        if (PageIndex==1){
            data.clear();
            PublicWelfareBean bean=new PublicWelfareBean();
            bean.type=1;
            bean.headType=0;
            data.add(bean);
            if (beans==null||beans.size()==0){
                // With no filter set, an empty result shows only the top header and the type-2
                // row.
                if (ServeiceId!=0||CountId!=0){
                    PublicWelfareBean bean1=new PublicWelfareBean();
                    bean1.type=1;
                    bean1.headType=1;
                    data.add(bean1);
                }
                PublicWelfareBean bean2=new PublicWelfareBean();
                bean2.type=2;
                data.add(bean2);
                Size=0;
                // White background for the empty state, light grey when there are orders.
                bg_layout.setBackgroundColor(0xffffffff);
            }else{
                // The header's IsSelect is set only when the first bean's IsSelect is 0. Otherwise
                // the header keeps its default.
                if (beans.get(0).IsSelect==0){
                    bean.IsSelect=0;
                }
                PublicWelfareBean bean1=new PublicWelfareBean();
                bean1.type=1;
                bean1.headType=1;
                data.add(bean1);
                data.addAll(beans);
                bg_layout.setBackgroundColor(0xfff6f6f6);
                Size=beans.size();
            }
            adapter=new PublicWelFareAdapter(activity,data);
            // Passes the current service and area ids to the adapter.
            adapter.setLay(ServeiceId,CountId);
            listView.setAdapter(adapter);
        }else{
            if (beans!=null){
                data.addAll(beans);
                // Subtracts the two header rows on a non-empty first page. For example, 10 beans
                // on page 1 and 10 on page 2 make 22 rows, so Size is 20.
                Size=data.size()-2;
                adapter.notifyDataSetChanged();
            }
        }
        // Runs after every handled reply, including a null later page, so page 1 moves on to
        // request 2 next.
        PageIndex++;
        // Pull-up loading is turned off when the loaded count equals TotalSize. For example,
        // a first page of 8 beans with TotalSize 8 leaves only pull-down. Frist turns pull-up back
        // on.
        if (Size==TotalSize){
            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        }
    }

    /**
     * type 0 comes from the filter bar and 1 from the rank bar. popView is built once and then
     * reset with initData before it gets the current type, lists and selected positions. The
     * PopupWindow is also created once, full screen and focusable, on a semi-transparent
     * background.
     */
    public  void showPopupWindow(View view,int type) {
        if (popView==null){
            popView=new PublicWelfarePopView(activity);
        }else{
            popView.initData();
        }
        popView.setData(type);
        popView.setAddressData(LData,CountPosition);
        popView.setServiceData(GData,ServercePosition);
        if (mPopupWindow == null) {
            mPopupWindow = new PopupWindow(popView.getView(), WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, true);
            mPopupWindow.setTouchable(true);
            mPopupWindow.setTouchInterceptor(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Returning false leaves touch handling to the popup itself.
                    return false;
                }
            });
            mPopupWindow.setBackgroundDrawable(new ColorDrawable(0x77000000));
        }
        mPopupWindow.setAnimationStyle(0);
        // Drops the popup below the anchor, moved up by 43dp so it sits over the bar.
        mPopupWindow.showAsDropDown(view, 0, -DensityUtil.dip2px(43));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.filtrate_lay:
                showPopupWindow(view,0);
                break;
            case R.id.rank_lay:
                showPopupWindow(view,1);
                break;
        }
    }

    /**
     * Stores the chosen area id and its list position, then reloads from page 1.
     */
    public void SelectAddress(int countId, int countPosition) {
        CountId=countId;
        CountPosition=countPosition;
        Frist();
    }
    /**
     * Stores the chosen service id and its list position, then reloads from page 1.
     */
    public void SelectService(int id, int position) {
        ServeiceId=id;
        ServercePosition=position;
        Frist();

    }
    /**
     * Stores the sort code sent as OrderBy, then reloads from page 1.
     */
    public void setSortType(int Type){
        OrderBy=Type;
        Frist();
    }

    /**
     * Closes the popup, sets PageIndex back to 1 and turns pull-up back on, which disposeData may
     * have disabled, before requesting again. The order matters so that the reply is handled as a
     * fresh first page.
     */
    private void Frist() {
        dismissPop();
        PageIndex=1;
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        GetHelpOrderList();
    }

    /**
     * Requests the areas for the user's city, passing 0 as the second argument. It puts an id-0
     * "全部" entry first, so index 0 means no area filter and matches the default CountId. Without a
     * network it does nothing and LData stays as it was.
     */
    public void getGetAreaList() {
        if (NetworkUtil.isNetworkAvailable(activity)) {
            ApiService.getInstance();
            ApiService.service.getGetAreaList(HeaderUtil.getHeader(activity, App.getInstance().getLoginUser()),App.getInstance().getLoginUser().getCityId(),0, new ApiResponHandler() {
                @Override
                public void onData(JSONObject response) throws JSONException {
                    JSONObject meta = response.getJSONObject("Meta");
                    String msg = meta.getString("Message");
                    int status = meta.getInt("Status");
                    if (status == 0) {
                        try {
                            JSONArray object = response.getJSONArray("Response");
                            Gson gson = new Gson();
                            Type type = new TypeToken<List<AreaListBean>>() {
                            }.getType();
                            LData=new ArrayList<>();
                            AreaListBean bean=new AreaListBean();
                            bean.setAreaId(0);
                            bean.setAreaName("全部");
                            LData.add(bean);
                            // Gson builds the typed list from the array's JSON text, and the cast
                            // lets addAll accept it after the id-0 entry.
                            LData.addAll( (Collection<? extends AreaListBean>) gson.fromJson(object.toString(), type));
                            if (popView!=null){
                                popView.setAddressData(LData,CountPosition);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        ToastUtils.showWarmBottomToast(activity, msg, 150);
                    }
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    // Also ends the list's refresh spinner, even though this request did not start
                    // it.
                    listView.onRefreshComplete();
                }
            });
        }
    }

    /**
     * Requests the service types for the user's account. It puts an id-0 "全部" entry first, so
     * index 0 matches the default ServeiceId, and sends the list to an existing popView.
     */
    public void GetHelpServiceListByTypeId() {
        if (NetworkUtil.isNetworkAvailable(activity)) {
            ApiService.getInstance();
            ApiService.service.GetHelpServiceListByTypeId(HeaderUtil.getHeader(activity, App.getInstance().getLoginUser()),App.getInstance().getLoginUser().getAcctCd(), new ApiResponHandler() {
                @Override
                public void onData(JSONObject response) throws JSONException {
                    JSONObject meta = response.getJSONObject("Meta");
                    String msg = meta.getString("Message");
                    int status = meta.getInt("Status");
                    if (status == 0) {
                        try {
                            JSONArray object = response.getJSONArray("Response");
                            Gson gson = new Gson();
                            Type type = new TypeToken<List<HelpServiceListBean>>() {
                            }.getType();
                            GData=new ArrayList<>();
                            HelpServiceListBean bean=new HelpServiceListBean();
                            bean.setId(0);
                            bean.setName("全部");
                            GData.add(bean);
                            GData.addAll( (Collection<? extends HelpServiceListBean>) gson.fromJson(object.toString(), type));
                            if (popView!=null){
                                popView.setServiceData(GData,ServercePosition);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        ToastUtils.showWarmBottomToast(activity, msg, 150);
                    }
                }
                @Override
                public void onFinish() {
                    super.onFinish();
                    // Ends the list's refresh spinner after the service request too.
                    listView.onRefreshComplete();
                }
            });
        }
    }

    /**
     * Safe to call before the popup exists. It dismisses only when the popup is showing.
     */
    public void dismissPop() {
        if (mPopupWindow != null) {
            if (mPopupWindow.isShowing()) {
                 mPopupWindow.dismiss();
            }
        }
    }



}
