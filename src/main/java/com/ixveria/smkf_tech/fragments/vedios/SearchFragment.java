/*
 * Runs a keyword search over one of three content kinds, chosen by the TYPE extra of the host
 * activity's intent, and shows either the saved search history page or a paged result list.
 * Typing, the search button and a history row set searchString and call requestData;
 * pull-to-refresh and the broadcast receiver call DisposeGetEvent, which dispatches on type to one
 * of three request methods. pageIndex and searchString are shared by every path, and each response
 * handler replaces the list on page 1, appends on later pages, and drops any response whose
 * captured keyword no longer matches searchString. History is stored per content type and
 * logged-in user through SpfUtil.
 */
package com.ixveria.smkf_tech.fragments.vedios;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixveria.smkf_tech.App;
import com.ixveria.smkf_tech.R;
import com.ixveria.smkf_tech.activities.HealthClassDetailActivity;
import com.ixveria.smkf_tech.activities.InformationDetailsActivity;
import com.ixveria.smkf_tech.activities.MyRegistrationCourseDetailActivity;
import com.ixveria.smkf_tech.activities.VedioLaunchDetailActivity;
import com.ixveria.smkf_tech.adapters.ChineseSearchListAdapter;
import com.ixveria.smkf_tech.adapters.HealthClassListMoreTWOAdapter;
import com.ixveria.smkf_tech.adapters.InformationAdapter;
import com.ixveria.smkf_tech.adapters.VedioListAdapter;
import com.ixveria.smkf_tech.annotation.InjectView;
import com.ixveria.smkf_tech.api.ApiResponHandler;
import com.ixveria.smkf_tech.api.ApiService;
import com.ixveria.smkf_tech.base.AppManager;
import com.ixveria.smkf_tech.base.BaseFragment;
import com.ixveria.smkf_tech.beans.HealthClassListMoreBean;
import com.ixveria.smkf_tech.beans.Information;
import com.ixveria.smkf_tech.beans.SearchChineseMedBean;
import com.ixveria.smkf_tech.beans.VedioListBean;
import com.ixveria.smkf_tech.pulltorefresh.PullToRefreshBase;
import com.ixveria.smkf_tech.pulltorefresh.PullToRefreshListView;
import com.ixveria.smkf_tech.ronglianyun.utils.ToastUtil;
import com.ixveria.smkf_tech.utils.HeaderUtil;
import com.ixveria.smkf_tech.utils.JurisdictionExamine;
import com.ixveria.smkf_tech.utils.KeyboardUtil;
import com.ixveria.smkf_tech.utils.SpfUtil;
import com.ixveria.smkf_tech.views.ClearEditText;
import com.ixveria.smkf_tech.yunxinLive.education.activity.IdentifyActivity;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchFragment extends BaseFragment implements AdapterView.OnItemClickListener, View.OnClickListener {
    @InjectView(R.id.chines_med_back)
    private LinearLayout back;  //返回

    /**
     * Prefix of the history storage key; the full key is this prefix, then type, then the user id,
     * concatenated left to right, so type 2 and user id 15 give "SearchKey215".
     */
    private String key = "SearchKey";

    @InjectView(R.id.chines_med_search)
    private LinearLayout search;  //搜索

    @InjectView(R.id.bt_clean_histroy_data)
    private Button mBt_clean_histroy_data; //清除历史记录

    @InjectView(R.id.lv_fhsd)
    private ListView mLv_histroy_data_list; //历史记录

    @InjectView(R.id.imv_null_layout)
    private RelativeLayout imv_null_layout;//历史记录为空

    @InjectView(R.id.et_search_content)
    private ClearEditText mEt_search_content;//输入搜索内容

    @InjectView(R.id.search_ch_hosp_listview)
    private PullToRefreshListView search_ch_hosp_listview;   //搜索结果listview

    @InjectView(R.id.rl_noresult)
    private RelativeLayout rl_noresult; // 没有结果
    @InjectView(R.id.tv_noresult_keyword)
    private TextView tv_noresult_keyword;//基于什么关键词搜索不到内容

    @InjectView(R.id.list_layout)
    private RelativeLayout list_layout;   // 搜索结果页面

    @InjectView(R.id.search_list_layout)
    private RelativeLayout search_list_layout;  //历史记录页面

    private ListView listView;

    /**
     * History entries behind the history list; getHistroyList replaces the whole list rather than
     * filling it, and the row click listener reads this field, so it always indexes the list that
     * is currently shown.
     */
    private List<SearchChineseMedBean> mchieseMList = new ArrayList<>();
    private ChineseSearchListAdapter mAdapter;
    //搜索条件
    private String searchString;
    //类型
    private int type;
    Activity activity;
    /**
     * Name of the intent extra that selects the content kind; only the three values below do
     * anything, and any other value, including the default 0, makes DisposeGetEvent and
     * DisposeClickEvent fall through without a request or navigation.
     */
    public static final String TYPE = "TYPE";
    public static final int HEALTHINFORMATION = 1;//健康资讯
    public static final int TEACHERLIVE = 2;//教授直播
    public static final int VIDEOTEACHING = 3;//视频教学
    public RefreshBroadcastReceiver receiver;
    /**
     * Ten results per page; pageIndex is 1-based, reset to 1 by requestData, pull-down and the
     * receiver, and raised by one on each pull-up.
     */
    private int pageSize = 10;
    private int pageIndex = 1;
    /**
     * One data list and adapter per content kind; only the pair matching type is ever filled, and
     * it stays null until its first page arrives.
     */
    private List<Information> InfoData;
    private InformationAdapter InfoAdapter;
    private List<Information> HealthData;
    private InformationAdapter HealthAdapter;
    private List<VedioListBean> LiveData;
    private VedioListAdapter LiveAdapter;
    private List<HealthClassListMoreBean> VideoData;
    private HealthClassListMoreTWOAdapter VideoAdapter;
    App app;
    @Override
    protected int onViewRes(Bundle savedInstanceState) {
        return R.layout.fragment_search;
    }

    @Override
    protected void onArguments(Bundle savedInstanceState) {
        super.onArguments(savedInstanceState);
        // type comes from the host activity's intent, not from fragment arguments, so every
        // fragment in that activity sees the same value.
        type = getActivity().getIntent().getIntExtra(TYPE, 0);
    }

    @Override
    protected void onFragmentCreated(Bundle savedInstanceState) {
        super.onFragmentCreated(savedInstanceState);
        activity = getActivity();
        app= (App) activity.getApplication();
        initView();
        // initData registers the refresh receiver and calls cancelSearch, so the fragment opens on
        // the history page with no request sent.
        initData();
    }

    private void initView() {
        // Item spacing is removed on the inner ListView, which is the view the pull-to-refresh
        // wrapper hosts.
        listView = search_ch_hosp_listview.getRefreshableView();
        listView.setDividerHeight(0);
        search_ch_hosp_listview.setOnItemClickListener(this);
        mBt_clean_histroy_data.setOnClickListener(this);
        back.setOnClickListener(this);
        search.setOnClickListener(this);
        // When the history adapter has no rows, the empty layout is shown in place of the list.
        mLv_histroy_data_list.setEmptyView(imv_null_layout);
        search_ch_hosp_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down goes through requestData, which also resets pageIndex, updates the
                // no-result label and switches to the result page.
                pageIndex = 1;
                requestData(searchString);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up fetches directly after raising pageIndex, so the handler sees a page
                // above 1 and appends to the existing list.
                pageIndex++;
                DisposeGetEvent();
            }
        });

        mEt_search_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the field returns to history; any other edit searches on every
                // keystroke, and the keyword check in each handler discards replies to earlier
                // keystrokes. Whitespace-only text trims to empty and sends nothing.
                if (s.length() == 0) {
                    cancelSearch();
                } else {
                    searchString = mEt_search_content.getText().toString().trim();
                    if (!TextUtils.isEmpty(searchString)) {
                        requestData(searchString);
                    }
                }
            }
        });
    }

    private void initData() {
        //注册刷新广播通讯
        receiver = new RefreshBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(RefreshBroadcastReceiver.Name1);
        filter.addAction("com.ixveria.smkf_tech.broadcast.Course_End");
        // Registered on the host activity and removed in onDestroyView; both actions end in the
        // receiver reloading page 1.
        getActivity().registerReceiver(receiver, filter);
        cancelSearch();
    }

    @Override
    public void onDestroyView() {
        if (receiver != null) {
            activity.unregisterReceiver(receiver);
            // Clearing the field after unregistering stops a second onDestroyView from
            // unregistering the same receiver again.
            receiver = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.chines_med_search:  // 点击搜索
                // Only an explicit search or a result click saves the keyword; searches started by
                // typing are not stored in history.
                searchString = mEt_search_content.getText().toString().trim();
                if(!TextUtils.isEmpty(searchString)){
                    requestData(searchString);
                    //搜索完毕以后保存关键词到本地
                    SearchChineseMedBean hisbean = new SearchChineseMedBean();
                    hisbean.setKeyword(searchString);
                    hisbean.setType(10);
                    // Saved under a key scoped by content type and user, so each kind and each
                    // account has its own history.
                    SpfUtil.getInstance(getActivity()).putHistory(key + type+app.getLoginUser().getId(), hisbean);
                }
                break;
            case R.id.chines_med_back:
                activity.finish();
                break;
            case R.id.bt_clean_histroy_data: //清除历史记录
                // Removes the stored history and empties the list the adapter holds; mAdapter was
                // built by getHistroyList during startup.
                SpfUtil.getInstance(getActivity()).remove(key + type+app.getLoginUser().getId());
                mchieseMList.clear();
                mAdapter.notifyDataSetChanged();
                mBt_clean_histroy_data.setVisibility(View.GONE);
                break;
        }
    }

    private void cancelSearch() {
        showSearch(true);
        getHistroyList();
    }

    /**
     * 加载历史记录
     */
    private void getHistroyList() {
        // The returned list may be null, which the size check treats as no history, hiding the
        // clear button.
        mchieseMList = SpfUtil.getInstance(getActivity()).getList(key + type+app.getLoginUser().getId());
        if (mchieseMList != null && mchieseMList.size() != 0) {
            mBt_clean_histroy_data.setVisibility(View.VISIBLE);
        } else {
            mBt_clean_histroy_data.setVisibility(View.GONE);
        }
        mAdapter = new ChineseSearchListAdapter(mchieseMList);
        mLv_histroy_data_list.setAdapter(mAdapter);
        mLv_histroy_data_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Runs the search and then sets the field text; setText fires afterTextChanged,
                // which calls requestData a second time with the same keyword.
                searchString = mchieseMList.get(position).getKeyword();
                requestData(searchString);
                mEt_search_content.setText(searchString);
            }
        });
    }

    /**
     * The parameter shadows the field; it only labels the no-result view, while the request
     * methods read the searchString field.
     */
    private void requestData(final String searchString) {
        tv_noresult_keyword.setText(searchString);
        pageIndex = 1;
        // Every new search starts on page 1 with the result page visible.
        showSearch(false);
        DisposeGetEvent();
    }

    /**
     * 直播课堂搜索
     */
    private void GetLiveRadioHomeList() {
        // Captures the keyword at request time; if the field changes before the reply, the check
        // in onData drops the stale reply.
        final String words = searchString;
        ApiService.getInstance().service.GetLiveRadioHomeList(HeaderUtil.getHeader(getActivity(),app.getLoginUser()),pageIndex,pageSize, searchString, new ApiResponHandler() {
            @Override
            public void onData(JSONObject response) throws JSONException {
                if (!TextUtils.equals(words, searchString)) return;
                final JSONObject meta = response.getJSONObject("Meta");
                final int status = meta.getInt("Status");
                final String msg = meta.getString("Message");
                // A missing or non-array Response leaves responseObj null; the instanceof check
                // then skips the list update, while a nonzero status still shows its message.
                JSONArray responseObj = null;
                try {
                    responseObj = response.getJSONArray("Response");
                } catch (Exception ex) {

                }
                if (status == 0) {
                    int TotalSize = response.getInt("TotalSize");
                    Gson gson = new Gson();
                    Type type = new TypeToken<List<VedioListBean>>(){}.getType();
                    if (responseObj instanceof JSONArray) {
                        JSONArray object = responseObj;
                        List<VedioListBean> list = gson.fromJson(object.toString(), type);
                        // Page 1 builds a new adapter over the fresh list; later pages append to
                        // the same list and only notify the adapter.
                        if (pageIndex==1){
                            LiveData  = list;
                            LiveAdapter = new VedioListAdapter(activity,LiveData);
                            search_ch_hosp_listview.setAdapter(LiveAdapter);
                        }else{
                            LiveData.addAll(list);
                            LiveAdapter.notifyDataSetChanged();
                        }
                        // Pull-up stays enabled while loaded items differ from TotalSize; with
                        // TotalSize 25, the mode is BOTH after page 1 (10 items) and pull-down
                        // only after page 3 (25 items).
                        if(LiveData!=null && TotalSize != LiveData.size())
                            search_ch_hosp_listview.setMode(PullToRefreshBase.Mode.BOTH);
                        else
                            search_ch_hosp_listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        // An empty first page shows the no-result view with the keyword set in
                        // requestData.
                        setDataCount(LiveData.size());
                    }
                }else {
                    ToastUtil.show(msg);
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Ends the refresh indicator after a pull-to-refresh request for this kind.
                search_ch_hosp_listview.onRefreshComplete();
            }
        });
        }

    /**
     * 视频教学搜索
     */
    private void GetTeachingVideoList() {
        final String words = searchString;
        ApiService.getInstance().service.GetTeachingVideoList(HeaderUtil.getHeader(getActivity(),app.getLoginUser()),pageIndex,pageSize, searchString, new ApiResponHandler() {
            @Override
            public void onData(JSONObject response) throws JSONException {
                // Same stale-keyword guard as the live list: replies for an older keyword are
                // ignored.
                if (!TextUtils.equals(words, searchString)) return;
                final JSONObject meta = response.getJSONObject("Meta");
                final int status = meta.getInt("Status");
                final String msg = meta.getString("Message");
                JSONArray responseObj = null;
                try {
                    responseObj = response.getJSONArray("Response");
                } catch (Exception ex) {

                }
                if (status == 0) {
                    int TotalSize = response.getInt("TotalSize");
                    Gson gson = new Gson();
                    Type type = new TypeToken<List<HealthClassListMoreBean>>() {}.getType();
                    if (responseObj instanceof JSONArray) {
                        JSONArray object = responseObj;
                        List<HealthClassListMoreBean> list = gson.fromJson(object.toString(), type);
                        // Page 1 replaces the list and adapter; later pages append and notify.
                        if (pageIndex == 1){
                            VideoData = list;
                            VideoAdapter = new HealthClassListMoreTWOAdapter(VideoData,activity);
                            search_ch_hosp_listview.setAdapter(VideoAdapter);
                        }else {
                            VideoData.addAll(list);
                            VideoAdapter.notifyDataSetChanged();
                        }
                        // Enables pull-up only while fewer items are loaded than TotalSize
                        // reports.
                        if(VideoData!=null && TotalSize != VideoData.size()){
                            search_ch_hosp_listview.setMode(PullToRefreshBase.Mode.BOTH);
                        }else{
                            search_ch_hosp_listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        }
                        setDataCount(VideoData.size());
                    }
                } else {
                    ToastUtil.show(msg);
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                search_ch_hosp_listview.onRefreshComplete();
            }

        });

    }

    private void GetNewKnowledgeHomeNew() {
        final String words = searchString;
        ApiService.getInstance().service.GetNewKnowledgeHomeNew(HeaderUtil.getHeader(getActivity(),app.getLoginUser()), pageIndex, pageSize, searchString, new ApiResponHandler() {
            @Override
            public void onData(JSONObject response) throws JSONException {
                // Drops replies whose keyword no longer matches the current search text.
                if (!TextUtils.equals(words, searchString)) return;
                final JSONObject meta = response.getJSONObject("Meta");
                final int status = meta.getInt("Status");
                final String msg = meta.getString("Message");
                // Here Response is an object holding CommonlyList. A missing Response leaves
                // responseObj null, so the status check below still runs.
                JSONObject jsonObject = response.optJSONObject("Response");
                JSONArray responseObj = null;
                try {
                    responseObj = jsonObject.getJSONArray("CommonlyList");
                } catch (Exception ex) {
                }
                if (status == 0) {
                    // TotalSize is read from the top level of the response, not from inside
                    // Response.
                    int TotalSize = response.getInt("TotalSize");
                    Gson gson = new Gson();
                    Type type = new TypeToken<List<Information>>() {}.getType();
                    if (responseObj instanceof JSONArray) {
                        JSONArray object = responseObj;
                        List<Information> list = gson.fromJson(object.toString(), type);
                        if (pageIndex==1){
                            InfoData = list;
                            InfoAdapter = new InformationAdapter(activity,InfoData);
                            // The adapter is switched into search mode for this list; on later
                            // pages the existing adapter keeps these settings.
                            InfoAdapter.setShowUIType(0);
                            InfoAdapter.setStatus(1);// 设置状态为1  搜索使用
                            search_ch_hosp_listview.setAdapter(InfoAdapter);
                        }else{
                            InfoData.addAll(list);
                            InfoAdapter.notifyDataSetChanged();
                        }
                        // Pull-up remains available until loaded items equal TotalSize.
                        if(InfoData!=null && TotalSize != InfoData.size())
                            search_ch_hosp_listview.setMode(PullToRefreshBase.Mode.BOTH);
                        else
                            search_ch_hosp_listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        setDataCount(InfoData.size());
                    }
                } else {
                    ToastUtil.show(msg);
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Stops the refresh indicator for this request.
                search_ch_hosp_listview.onRefreshComplete();
            }
        });

    }

    /**
     * 显示历史纪录
     */
    private void showSearch(boolean flag) {
        // true shows history and hides results; false does the reverse, and the two pages are
        // never visible together.
        if (flag) {
            search_list_layout.setVisibility(View.VISIBLE);
            list_layout.setVisibility(View.GONE);
        } else {
            search_list_layout.setVisibility(View.GONE);
            list_layout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        //对应详情
        DisposeClickEvent(position-1);
        SearchChineseMedBean hisbean = new SearchChineseMedBean();
        hisbean.setKeyword(searchString);
        hisbean.setType(10);
        SpfUtil.getInstance(getActivity()).putHistory(key + type+app.getLoginUser().getId(), hisbean);
    }

    private void DisposeClickEvent(int position) {
        // The index is applied to the data list of the current type, the same list that feeds the
        // visible adapter.
        switch (type){
            case HEALTHINFORMATION: //健康资讯
                // Rapid repeat taps are ignored, and an item whose id is 0 opens nothing.
                if (!KeyboardUtil.isFastDoubleClick()) {
                    Information data = InfoData.get(position);
                    if (data.getId() != 0) {
                        Intent intent1 = new Intent(activity, InformationDetailsActivity.class);
                        intent1.putExtra("id", data.getId());
                        startActivity(intent1);
                    }
                }
                break;
            case TEACHERLIVE:   //教授直播
                // When the current user is the item's speaker with SpeakCd 2, status 4 opens the
                // live room after the storage and camera permission checks pass, and any other
                // status opens the launch detail page.
                if (LiveData.get(position).SpeakId == App.getInstance().getLoginUser().getId() && LiveData.get(position).SpeakCd == 2) {//教授点击进入直播间  第一个选择 是当前用户 身份为教授
                    if (LiveData.get(position).Status == 4) {//是否可以进入直播间
                        boolean flag = JurisdictionExamine.getInstance().StorageWriteVideoPermission(getActivity());
                        if (flag) {//获取录音和储存权限
                            boolean permission = JurisdictionExamine.isHasPermission(AppManager.getInstance().currentActivity());
                            if (permission) { //摄像头
                                IdentifyActivity.start(getActivity(), LiveData.get(position).Id, 0);//进入相应的直播间
                            }
                        }
                    } else {//不能进入直播间  就去直播详情界面
                        startActivity(new Intent(getActivity(), VedioLaunchDetailActivity.class).putExtra("Id", LiveData.get(position).Id));
                    }
                } else {
                    // This local type shadows the field; it becomes the course detail page's type
                    // extra, 3 for status 6 and 1 otherwise.
                    int type;
                    if (LiveData.get(position).getStatus() == 6) {
                        type = 3;
                    } else {
                        type = 1;
                    }
                    // Status 4 with IsSignUp 1 re-enters the live room instead of opening course
                    // detail.
                    if (LiveData.get(position).getStatus() == 4 && LiveData.get(position).getIsSignUp() == 1) { //是否重新进入直播室
                        boolean flag = JurisdictionExamine.getInstance().StorageWriteVideoPermission(getActivity());
                        if (flag) {
                            boolean permission = JurisdictionExamine.isHasPermission(AppManager.getInstance().currentActivity());
                            if (permission) {
                                IdentifyActivity.start(getActivity(), LiveData.get(position).getId(), 0);
                            }
                        }
                    } else {
                        startActivity(new Intent().setClass(getActivity(), MyRegistrationCourseDetailActivity.class).
                                putExtra("courseId", LiveData.get(position).getId()).
                                putExtra("type", type));
                    }
                }
                break;
            case VIDEOTEACHING: //视频教学
                // Guards against repeated taps before opening the video detail with the item's id.
                if (!KeyboardUtil.isFastDoubleClick()) {
                    Intent intent = new Intent(activity, HealthClassDetailActivity.class);
                    HealthClassListMoreBean item = VideoData.get(position);
                    int video_id_l = item.getId();// 获取视频id
                    intent.putExtra("VIDEO_ID",video_id_l);
                    intent.putExtra("lastPage","健康课列表");
                    startActivity(intent);
                }
                break;
        }
    }

    private void DisposeGetEvent() {
        // Chooses the request by content kind; any other type sends nothing.
        switch (type){
            case HEALTHINFORMATION: //健康资讯
                GetNewKnowledgeHomeNew();
                break;
            case TEACHERLIVE:   //教授直播
                GetLiveRadioHomeList();
                break;
            case VIDEOTEACHING: //视频教学
                GetTeachingVideoList();
                break;
        }
    }

    /**
     * size is the total loaded so far, so the no-result view shows only when nothing has been
     * loaded.
     */
    private void setDataCount(int size) {
        if (size > 0) {
            rl_noresult.setVisibility(View.GONE);
        } else {
            rl_noresult.setVisibility(View.VISIBLE);
        }
    }

    public class RefreshBroadcastReceiver extends BroadcastReceiver {
        public static final String Name1 = "com.ymy.gtyy.broadcast.refresh";
        public static final String Name2 = "com.ymy.gtyy.broadcast.finish";

        @Override
        public void onReceive(Context context, Intent intent) {
            // The page is reset before the action check, so either action reloads page 1 of the
            // current kind with the current searchString.
            pageIndex = 1;
            if (intent.getAction().equals(Name1)) {
                DisposeGetEvent();
            }else if("com.ixveria.smkf_tech.broadcast.Course_End".equals(intent.getAction())){
                DisposeGetEvent();
            }
        }
    }
}
