/*
 * Searches consultation chats by keyword. It shows either a panel of past keywords or a paged,
 * pull-to-refresh list of results. The "type" extra on the host activity's intent chooses the
 * backend call: 0 uses GetChatList, and any other value uses GetChatListNew. The same value
 * chooses which list and adapter get filled and how a tapped row opens a chat. Typing, the search
 * button and history taps all set searchString and pageIndex before calling requestData, while
 * pull gestures change only pageIndex. History is stored through SpfUtil under key + type + the
 * login user's account code, so each type and account keeps its own list.
 */
package com.ixveria.smkf_tech.fragments;

import android.app.Activity;
import android.content.Intent;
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
import com.ixveria.smkf_tech.adapters.ChineseSearchListAdapter;
import com.ixveria.smkf_tech.adapters.SearchGraphiConsultationAdapter;
import com.ixveria.smkf_tech.adapters.SearchGraphicConsultationPresidentAdapter;
import com.ixveria.smkf_tech.annotation.InjectView;
import com.ixveria.smkf_tech.api.ApiResponHandler;
import com.ixveria.smkf_tech.api.ApiService;
import com.ixveria.smkf_tech.base.BaseFragment;
import com.ixveria.smkf_tech.beans.GraphicConsultationBean;
import com.ixveria.smkf_tech.beans.GraphicConsultationPresidentBean;
import com.ixveria.smkf_tech.beans.SearchChineseMedBean;
import com.ixveria.smkf_tech.pulltorefresh.PullToRefreshBase;
import com.ixveria.smkf_tech.pulltorefresh.PullToRefreshListView;
import com.ixveria.smkf_tech.ronglianyun.ChattingActivity;
import com.ixveria.smkf_tech.ronglianyun.ChattingGroupActivity;
import com.ixveria.smkf_tech.ronglianyun.utils.ToastUtil;
import com.ixveria.smkf_tech.utils.HeaderUtil;
import com.ixveria.smkf_tech.utils.SpfUtil;
import com.ixveria.smkf_tech.views.ClearEditText;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchGraphicConsultationFragment extends BaseFragment implements View.OnClickListener,AdapterView.OnItemClickListener {
    /**
     * Read in onArguments from the activity intent extra "type", defaulting to 0; it also forms
     * part of the history storage key.
     */
    private int type ;

    /**
     * Holds the result list, while search_list_layout holds the history panel; showSearch always
     * makes exactly one of the two visible.
     */
    @InjectView(R.id.list_layout)
    private RelativeLayout list_layout;
    @InjectView(R.id.search_list_layout)
    private RelativeLayout search_list_layout;
    @InjectView(R.id.chines_med_search)
    private LinearLayout search;
    @InjectView(R.id.chines_med_back)
    private LinearLayout back;
    private  Activity activity;
    //搜索框
    @InjectView(R.id.et_search_content)
    private ClearEditText mEt_search_content;
    @InjectView(R.id.search_ch_hosp_listview)
    private PullToRefreshListView search_ch_hosp_listview;
    /**
     * Inner ListView of the pull-to-refresh widget, taken in initView; onItemClick subtracts one
     * from the row position it receives before indexing the data lists.
     */
    private ListView listView;
    // 清空历史记录得按钮
    @InjectView(R.id.bt_clean_histroy_data)
    private Button mBt_clean_histroy_data;
    //历史记录数据
    @InjectView(R.id.lv_fhsd)
    private ListView mLv_histroy_data_list;
    @InjectView(R.id.imv_null_layout)
    private RelativeLayout imv_null_layout;

    //搜索适配器
    private ChineseSearchListAdapter mAdapter;
    // 没有结果提示
    @InjectView(R.id.rl_noresult)
    private RelativeLayout rl_noresult;
    @InjectView(R.id.tv_noresult_keyword)
    private TextView tv_noresult_keyword;

    //本地存储key

    private String key="SearchGraphicConsultation";
    /**
     * History entries shown in the history panel. getHistroyList replaces this list on each
     * reload, and both the history click listener and the clear button work on whatever list the
     * field holds at that moment.
     */
    private List<SearchChineseMedBean> mchieseMList=new ArrayList<>();
    /**
     * Trimmed keyword sent by both request methods; they read this field rather than requestData's
     * parameter, so it must be set before any request is made.
     */
    private String searchString ;
    /**
     * One-based page number. Every new search and every pull-down reset it to 1, and pull-up
     * increments it. A failed or rejected page steps it back by one so that the next pull-up asks
     * for that page again.
     */
    private int pageIndex=1;
    /**
     * Rows per request; compared indirectly through TotalSize to decide whether pull-up stays
     * enabled.
     */
    private int pageSize=10;
    //列表数据
    private List<GraphicConsultationBean> datas;
    /**
     * Results for any non-zero type. A page-1 response replaces this list and later pages append
     * to it, the same way datas works for type 0.
     */
    private List<GraphicConsultationPresidentBean> pData;
    private SearchGraphiConsultationAdapter adapter;
    private SearchGraphicConsultationPresidentAdapter pAdapter;
    App app;

    @Override
    protected int onViewRes(Bundle savedInstanceState) {
        return R.layout.fragment_search_graphic_consultation;
    }

    @Override
    protected void onArguments(Bundle savedInstanceState){
        super.onArguments(savedInstanceState);
        // Taken from the host activity's intent rather than the fragment arguments; a missing
        // extra gives 0, which selects the GetChatList mode.
        type = getActivity().getIntent().getIntExtra("type", 0);
    }

    @Override
    protected void onFragmentCreated(Bundle savedInstanceState) {
        super.onFragmentCreated(savedInstanceState);
        // activity and app are assigned before initView and initData, because both of those read
        // app.getLoginUser() to build the history key.
        activity = getActivity();

        app = (App) activity.getApplication();
        initView();
        // initData only shows the history panel; the result panel appears once a request succeeds
        // and reaches setDataCount.
        initData();
    }
    private void initView(){
        listView = search_ch_hosp_listview.getRefreshableView();
        listView.setDividerHeight(0);
        // Item clicks are registered on the pull-to-refresh wrapper and handled by this fragment's
        // own onItemClick.
        search_ch_hosp_listview.setOnItemClickListener(this);
        mBt_clean_histroy_data.setOnClickListener(this);
        back.setOnClickListener(this);
        search.setOnClickListener(this);
        // While the history list is empty, imv_null_layout is shown in its place.
        mLv_histroy_data_list.setEmptyView(imv_null_layout);

        // Both gestures resend the current searchString. Pull-down goes back to page 1, so its
        // response replaces the list, while pull-up asks for the next page, which is appended.
        search_ch_hosp_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                pageIndex = 1;
                requestData(searchString);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                pageIndex++;
                requestData(searchString);
            }
        });

        ///自动补全搜索
        mEt_search_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Emptying the box returns to the history panel without sending a request; text
                // made only of spaces trims to empty and triggers nothing.
                if (s.length() == 0) {
                    cancelSearch();
                } else {
                    // Each edit searches from page 1 but saves nothing to history; only the search
                    // button and opening a result store the keyword.
                    searchString= mEt_search_content.getText().toString().trim();
                    pageIndex = 1;
                    if(!TextUtils.isEmpty(searchString)) {
                        requestData(searchString);
                    }

                }
            }
        });
    }
    private void initData(){
        cancelSearch();
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.chines_med_search:
                // Search button: reads and trims the box, restarts at page 1 and ignores an empty
                // keyword.
                searchString= mEt_search_content.getText().toString().trim();
                pageIndex = 1;
                if(!TextUtils.isEmpty(searchString)) {
                    requestData(searchString);
                    SearchChineseMedBean hisbean=new SearchChineseMedBean();
                    hisbean.setKeyword(searchString);
                    hisbean.setType(10);
                    // The keyword is stored after the request is sent, but the visible history
                    // panel is not refreshed until getHistroyList runs again.
                    SpfUtil.getInstance(getActivity()).putHistory(key+type+app.getLoginUser().getAcctCd(), hisbean);
                }

                break;
            case R.id.chines_med_back:
                activity.finish();
                break;
            case R.id.bt_clean_histroy_data:
                // Clears the stored entries for this type and account, then empties the in-memory
                // list in place so the existing adapter shows nothing. This needs mAdapter to
                // exist already, which initData guarantees through cancelSearch.
                SpfUtil.getInstance(getActivity()).remove(key+type+app.getLoginUser().getAcctCd());
                mchieseMList.clear();
                mAdapter.notifyDataSetChanged();
                mBt_clean_histroy_data.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }
    /**
     * Used at startup and whenever the box is emptied: shows the history panel and reloads it from
     * storage.
     */
    private void cancelSearch() {
        showSearch(true);
        getHistroyList();
    }

    // 历史记录数据
    private void getHistroyList() {
        // A null or empty result hides the clear button, and any stored entries show it.
        mchieseMList = SpfUtil.getInstance(getActivity()).getList(key+type+app.getLoginUser().getAcctCd());
        if (mchieseMList == null || mchieseMList.size() == 0) {
            mBt_clean_histroy_data.setVisibility(View.GONE);
        } else {
            mBt_clean_histroy_data.setVisibility(View.VISIBLE);
        }
        // A new adapter is built around the freshly loaded list on every reload, so clearing that
        // same list in place updates the panel.
        mAdapter = new ChineseSearchListAdapter(mchieseMList);
        mLv_histroy_data_list.setAdapter(mAdapter);
        mLv_histroy_data_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //点击历史记录查询
               searchString= mchieseMList.get(position).getKeyword();
                // Page 1 and then fills the box. setText also fires afterTextChanged, which resets
                // pageIndex and requests the same keyword a second time.
                pageIndex = 1;
                requestData(searchString);
                //向搜索框填充数据
                mEt_search_content.setText(searchString);
            }
        });
    }
    /**
     * Puts the keyword into the no-result caption, then chooses the call by type; the parameter is
     * used only for that caption.
     */
    private  void requestData(String searchString){
        tv_noresult_keyword.setText(searchString);
        if (type==0) {
            GetChatList();
        }else{
            GetChatListNew();
        }
    }

    //普通流转查询
    private void GetChatList(){
        ApiService.getInstance();
        // Sends the header, page, page size, account code and the searchString field.
        ApiService.service.GetChatList(
                HeaderUtil.getHeader(getActivity(), app.getLoginUser()),
                pageIndex,
                pageSize,
                app.getLoginUser().getAcctCd(),
                searchString,
                new ApiResponHandler() {
                    @Override
                    public void onData(JSONObject response) throws JSONException {

                        JSONObject meta = response.getJSONObject("Meta");
                        int status = meta.getInt("Status");
                        String msg = meta.getString("Message");
                        // A missing or non-array "Response" leaves responseObj null. A status-0
                        // reply then changes nothing, not even the panels or the no-result view.
                        JSONArray responseObj = null;
                        try {
                            responseObj = response.getJSONArray("Response");
                        } catch (Exception e) {
                        }
                        if (status == 0) {
                            int TotalSize = response.getInt("TotalSize");
                            Gson gson = new Gson();
                            Type listType = new TypeToken<List<GraphicConsultationBean>>() {
                            }.getType();
                            List<GraphicConsultationBean> list;
                            if (responseObj instanceof JSONArray) {
                                JSONArray object = responseObj;
                                list = gson.fromJson(object.toString(), listType);
                                // Page 1 installs a new adapter over a fresh list. Later pages
                                // append to datas and refresh the existing adapter, so they depend
                                // on a page 1 having been loaded first.
                                if (pageIndex == 1) {
                                    datas = list;
                                    adapter = new SearchGraphiConsultationAdapter(activity, datas);
                                    search_ch_hosp_listview.setAdapter(adapter);
                                } else {
                                    datas.addAll(list);
                                    adapter.notifyDataSetChanged();
                                }
                                // Pull-up stays enabled while fewer rows are held than TotalSize.
                                // For example, with TotalSize 25, two pages hold 20 rows and the
                                // mode is BOTH; after the third page, 25 equals 25 and only
                                // pull-down remains.
                                if (datas != null && TotalSize != datas.size())
                                    search_ch_hosp_listview.setMode(PullToRefreshBase.Mode.BOTH);
                                else
                                    search_ch_hosp_listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            // Switches to the result panel. An empty first page shows the
                            // no-result view.
                            setDataCount(datas.size());
                            }
                        }
                        else {
                            // A non-zero status shows the server's Message and keeps the current
                            // list; a pull-up asks for the same page again next time.
                            if (pageIndex > 1) pageIndex--;
                            ToastUtil.show(msg);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode) {
                        super.onFailure(statusCode);
                        // A transport failure undoes a pull-up's increment. For example, if page 3
                        // fails, pageIndex drops to 2 and the next pull-up asks for page 3 again;
                        // page 1 is never decremented.
                        if (pageIndex > 1) pageIndex--;
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Ends the pull-to-refresh animation once the request finishes.
                        search_ch_hosp_listview.onRefreshComplete();
                    }
                });

    }
    //搜索院长查询
    private void GetChatListNew(){
        ApiService.getInstance();
        // Follows the same flow as GetChatList but sends no account code, parses
        // GraphicConsultationPresidentBean rows into pData and uses its own adapter.
        ApiService.service.GetChatListNew(
                HeaderUtil.getHeader(getActivity(), app.getLoginUser()),
                pageIndex,
                pageSize,
                searchString,
                new ApiResponHandler() {
                    @Override
                    public void onData(JSONObject response) throws JSONException {

                        JSONObject meta = response.getJSONObject("Meta");
                        int status = meta.getInt("Status");
                        String msg = meta.getString("Message");
                        JSONArray responseObj = null;
                        try {
                            responseObj = response.getJSONArray("Response");
                        } catch (Exception e) {
                        }
                        if (status == 0) {
                            int TotalSize = response.getInt("TotalSize");
                            Gson gson = new Gson();
                            Type listType = new TypeToken<List<GraphicConsultationPresidentBean>>() {
                            }.getType();
                            List<GraphicConsultationPresidentBean> list;
                            if (responseObj instanceof JSONArray) {
                                JSONArray object = responseObj;
                                list = gson.fromJson(object.toString(), listType);
                                if (pageIndex == 1) {
                                    pData = list;
                                    pAdapter = new SearchGraphicConsultationPresidentAdapter(activity, pData);
                                    search_ch_hosp_listview.setAdapter(pAdapter);
                                } else {
                                    pData.addAll(list);
                                    pAdapter.notifyDataSetChanged();
                                }
                                // Same paging rule as the type-0 list: pull-up stays enabled until
                                // pData.size() reaches TotalSize.
                                if (pData != null && TotalSize != pData.size())
                                    search_ch_hosp_listview.setMode(PullToRefreshBase.Mode.BOTH);
                                else
                                    search_ch_hosp_listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                                setDataCount(pData.size());
                            }
                        }
                        else {
                            if (pageIndex > 1) pageIndex--;
                            ToastUtil.show(msg);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode) {
                        super.onFailure(statusCode);
                        if (pageIndex > 1) pageIndex--;
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        search_ch_hosp_listview.onRefreshComplete();
                    }
                });

    }
    /**
     * true shows the history panel, and false shows the result list.
     */
    private void showSearch(boolean flag){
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
        // Maps the clicked row to a data index by subtracting one. Which list is read follows
        // type, matching the request that filled it.
        int i=position-1;
        if(type==0) {
            Intent intent = new Intent();
            intent.setClass(getActivity(), ChattingActivity.class);
            //接诊人Id
            intent.putExtra("userId", datas.get(i).getUserId());
            //流转编号
            intent.putExtra("TechCd", datas.get(i).getTechCd());
            getActivity().startActivity(intent);
        }else{
            // A group chat id of 0 opens a one-to-one chat with the user; any other id opens the
            // group chat with that id.
            if (pData.get(i).getGroupChatId() == 0) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), ChattingActivity.class);
                //接诊人Id
                intent.putExtra("userId", pData.get(i).getUserId());
                intent.putExtra("ishospital",true);
                // A user type of 1 passes receivetype 1, and every other user type passes 2.
                if(pData.get(i).getUserType()==1) {
                    intent.putExtra("receivetype", 1);
                }else{
                    intent.putExtra("receivetype", 2);
                }
                startActivity(intent);
            } else {
                Intent intent = new Intent();
                intent.setClass(getActivity(), ChattingGroupActivity.class);
                intent.putExtra("groupchatid", pData.get(i).getGroupChatId());
                getActivity().startActivity(intent);
            }
        }

        // Opening any result also stores the current keyword in history, under the same key the
        // search button uses.
        SearchChineseMedBean hisbean=new SearchChineseMedBean();
        hisbean.setKeyword(searchString);
        hisbean.setType(10);
        SpfUtil.getInstance(getActivity()).putHistory(key+type+app.getLoginUser().getAcctCd(), hisbean);
    }
    //设置显示数据
    private void setDataCount(int size) {
        // Always switches to the result panel. A size of 0 shows the no-result view, whose caption
        // requestData has already set to the keyword.
        showSearch(false);
        if (size > 0) {
            rl_noresult.setVisibility(View.GONE);
        } else {
            rl_noresult.setVisibility(View.VISIBLE);
        }
    }
}
