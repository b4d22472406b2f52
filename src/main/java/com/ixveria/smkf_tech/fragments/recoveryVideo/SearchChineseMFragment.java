/*
 * Searches health teaching videos by keyword and shows the user's past searches when the box is
 * empty. init reads the "TyrpString" argument to choose a hint, a type code and the history key,
 * then wires the click listeners, a text watcher, the video grid and the history list. Each
 * non-empty edit of the search box normally calls GetVideoListByType, whose handler ignores
 * replies for outdated keywords and refills mvideodatas, the list shared with the grid adapter.
 * Tapping a grid item stores the current keyword in history under key and opens the video detail
 * screen. Emptying the box or pressing the clear-history button returns the screen to the history
 * view.
 */
package com.ixveria.smkf_tech.fragments.recoveryVideo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixveria.smkf_tech.App;
import com.ixveria.smkf_tech.R;
import com.ixveria.smkf_tech.activities.HealthClassDetailActivity;
import com.ixveria.smkf_tech.adapters.ChineseSearchListAdapter;
import com.ixveria.smkf_tech.adapters.HealthClassListMoreAdapter;
import com.ixveria.smkf_tech.annotation.InjectView;
import com.ixveria.smkf_tech.api.ApiResponHandler;
import com.ixveria.smkf_tech.api.ApiService;
import com.ixveria.smkf_tech.base.BaseFragment;
import com.ixveria.smkf_tech.beans.HealthClassListMoreBean;
import com.ixveria.smkf_tech.beans.SearchChineseMedBean;
import com.ixveria.smkf_tech.pulltorefresh.PullToRefreshBase;
import com.ixveria.smkf_tech.pulltorefresh.PullToRefreshGridView;
import com.ixveria.smkf_tech.pulltorefresh.PullToRefreshListView;
import com.ixveria.smkf_tech.utils.DialogUtil;
import com.ixveria.smkf_tech.utils.HeaderUtil;
import com.ixveria.smkf_tech.utils.KeyboardUtil;
import com.ixveria.smkf_tech.utils.SpfUtil;
import com.ixveria.smkf_tech.utils.StringUtil;
import com.ixveria.smkf_tech.utils.ToastUtils;
import com.ixveria.smkf_tech.views.ClearEditText;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Must be created with an arguments Bundle holding the string "TyrpString": init calls getString
 * and then equals on it, so a missing Bundle or key fails with a NullPointerException.
 */
public class SearchChineseMFragment extends BaseFragment implements View.OnClickListener {

    public static final String TAG = SearchChineseMFragment.class.getSimpleName();
    @InjectView(R.id.bt_clean_histroy_data)      // 清除历史记录
    private Button mBt_clean_histroy_data;
    @InjectView(R.id.fragment_hr_serach)
    private RelativeLayout mRl_no_histroy;

    @InjectView(R.id.lv_fhsd)
    private ListView mLv_histroy_data_list;
    @InjectView(R.id.rl_noresult)
    private RelativeLayout mRl_noresult;
    @InjectView(R.id.et_search_content)
    private ClearEditText mEt_search_content;    // 搜索框
    @InjectView(R.id.tv_noresult_keyword)
    private TextView mTxvNoresultKeywords;
    @InjectView(R.id.imv_search_logo)
    private ImageView mImvSearchLogo;
    @InjectView(R.id.tv_noresult_his_list)
    private TextView mTxvNoresultHisList;
    @InjectView(R.id.rl_search_nochm)
    private RelativeLayout rl_search_nochm;
    @InjectView(R.id.chines_med_back)
    private LinearLayout back;
    @InjectView(R.id.rl_histroy_list)
    private LinearLayout mRl_histroy_list;
    @InjectView(R.id.chines_med_search)
    private LinearLayout search;
    @InjectView(R.id.search_ch_listlayout)
    private LinearLayout search_ch_listlayout;
    @InjectView(R.id.search_more_gridview)      //健康课更多列表
    private PullToRefreshGridView search_more_gridview;
    @InjectView(R.id.search_ch_hosp_listview)      //医院 listview
    private PullToRefreshListView search_ch_hosp_listview;


    private View view;
    App app;
    Bundle bundle;
    boolean isFrist;
    Activity activity;
    private String content;
    /**
     * Replaced on every getHistroyList call by the list SpfUtil stores under key; it can be null
     * when nothing is stored.
     */
    private List<SearchChineseMedBean> mchieseMList = new ArrayList<>();
    /**
     * The most recently requested keyword; replies whose keyword differs are discarded. For
     * example, typing "a" then "ab" sends two requests, and if the reply for "a" arrives last it
     * is ignored, so the grid keeps the "ab" results.
     */
    private String curKeyword;
    private ChineseSearchListAdapter mAdapter;
    private Dialog mDialog = null;
    /**
     * Every request asks for this page with a page size of 10; nothing in this class changes it
     * from 1.
     */
    private int pageIndex = 1;
    private int type = 0;     //1:康复医院  2:中医馆 国医馆  3:康复师  4:健康视频
    /**
     * The raw TyrpString, used as the SpfUtil key so each search category keeps a separate
     * history.
     */
    private String key;
    /**
     * Read from the arguments only for "RecoveryVideo"; the back button finishes the activity when
     * this is 2 and pops the fragment back stack otherwise.
     */
    private int Tyrpint = 1;

    private HealthClassListMoreAdapter mvideoAdapter;
    private List<HealthClassListMoreBean> mvideodatas = new ArrayList<>();
    /**
     * afterTextChanged searches only while this is 0 and resets it to 0 after every non-empty
     * edit, so a nonzero value suppresses exactly one search.
     */
    int ThinkintType = 0;   //联想搜索类型
    @Override
    protected int onViewRes(Bundle savedInstanceState) {
        return R.layout.fragment_chinesee_m_search;
    }

    @Override
    protected void onInitView(View view, Bundle savedInstanceState) {
        super.onInitView(view, savedInstanceState);
        // Kept so onClick can hide the soft keyboard through this view's window token.
        this.view = view;
        activity = getActivity();
        // The application supplies the logged-in user whose header is sent with each video
        // request.
        app = (App) activity.getApplication();
        init();
    }

    /**
     * The TyrpString checks are independent ifs. An unmatched value leaves type at 0 and keeps the
     * layout's default hint. Only "RecoveryVideo" hides the hospital list and shows the video
     * grid.
     */
    private void init() {
        bundle = getArguments();
        String TyrpString = bundle.getString("TyrpString");
         if (TyrpString.equals("RedHospital")) {
            type = 1;
            mEt_search_content.setHint("搜索康复医院");
        }
        if (TyrpString.equals("ChineseMed")) {
            mEt_search_content.setHint(" 搜索中医馆 国医馆");
            type = 2;
        }

        if (TyrpString.equals("DoctorGoserver")) {
            mEt_search_content.setHint(" 搜索康复师");
            type = 3;
        }
        if (TyrpString.equals("RecoveryVideo")) {
            mEt_search_content.setHint(" 搜索健康视频");
            Tyrpint = bundle.getInt("Tyrpint", 1);
            type = 4;
            search_ch_hosp_listview.setVisibility(View.GONE);
            search_more_gridview.setVisibility(View.VISIBLE);
        }
        key = TyrpString;
        mBt_clean_histroy_data.setOnClickListener(this);
        back.setOnClickListener(this);
        search.setOnClickListener(this);
        mEt_search_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty box goes back to the history view instead of searching. The text is not
                // trimmed here, so a box holding only spaces still triggers a search for those
                // spaces.
                if (s.toString().equals("")) {
                    cancelSearch();
                }else{
                    Log.e("now", "s.toString():"+s.toString());
                    if (ThinkintType==0)
                        GetVideoListByType(s.toString());
                    else
                        Log.e("now", "ThinkintType:"+ThinkintType);
                    // Reset on every non-empty edit, so a suppression set elsewhere lasts for a
                    // single change only.
                    ThinkintType=0;
                }
            }
        });
        mEt_search_content.setFocusable(true);
        mEt_search_content.requestFocus();
        // The grid must be set up first, because a tap on a history row sets the box text, and the
        // watcher then searches and fills this grid.
        intilistview();
        getHistroyList();
    }


// 健康课列表
    private void intilistview(){
        // The grid shows results in two columns; the hospital list pulls only from the end.
        search_more_gridview.getRefreshableView().setNumColumns(2);
        search_more_gridview.setMode(PullToRefreshBase.Mode.BOTH);
        search_ch_hosp_listview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        // The adapter is built over mvideodatas itself, so the response handler's clear and addAll
        // on that list change what the grid shows.
        mvideoAdapter = new HealthClassListMoreAdapter(mvideodatas, activity, getActivity(), null);
        search_more_gridview.setAdapter(mvideoAdapter);
        search_more_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 存储搜索历史
                KeyboardUtil.hintKbTwo(activity);
                // The keyword is read when the item is tapped, so history records whatever is in
                // the box at that moment, saved with type 10; an empty box saves nothing.
                String keyword = mEt_search_content.getText().toString();
                if (!StringUtil.isEmpty(keyword)) {
                    SearchChineseMedBean hisbean = new SearchChineseMedBean();
                    hisbean.setKeyword(keyword);
                    hisbean.setType(10);
                    SpfUtil.getInstance(getActivity()).putHistory(key, hisbean);

                }

                //跳转
                Intent intentvi=new Intent(activity,HealthClassDetailActivity.class);
                // The tapped position indexes mvideodatas directly, so the list must stay in the
                // same order as the adapter's rows.
                int  video_id=mvideodatas.get(position).getId();
                Bundle bundlevi=new Bundle();
                bundlevi.putInt("VIDEO_ID",video_id);
                bundlevi.putString("lastPage","健康课更多列表");
                intentvi.putExtras(bundlevi);
                activity.startActivity(intentvi);

            }
        });


    }

    private void getHistroyList() {
        // A null result means no stored history and shows the empty-history layout. An existing
        // but empty list still shows the history layout.
        mchieseMList = SpfUtil.getInstance(getActivity()).getList(key);
        if (mchieseMList != null) {
            rl_search_nochm.setVisibility(View.GONE);
            mRl_histroy_list.setVisibility(View.VISIBLE);
            mAdapter = new ChineseSearchListAdapter(mchieseMList);
            mLv_histroy_data_list.setAdapter(mAdapter);
        } else {
            rl_search_nochm.setVisibility(View.VISIBLE);
            mRl_histroy_list.setVisibility(View.GONE);
        }
        // Setting the text fires afterTextChanged, which runs the search for the chosen past
        // keyword.
        mLv_histroy_data_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mEt_search_content.setText(mchieseMList.get(position).getKeyword());
            }
        });

    }
// 请求视频列表
    private void GetVideoListByType(final String keyword) {

        // Recorded before the request is sent, so only the reply to the newest call passes the
        // check in onData.
        curKeyword = keyword;
        ApiService.getInstance();
        ApiService.service.GetTeachingVideoList(HeaderUtil.getHeader(activity, app.getLoginUser()),  pageIndex, 10, keyword,
               new ApiResponHandler() {
                   @Override
                   public void onData(JSONObject response) throws JSONException {
                       if (!keyword.equals(curKeyword)) return;
                       JSONObject meta = response.getJSONObject("Meta");
                       String msg = meta.getString("Message");
                       int status = meta.getInt("Status");
                       JSONArray object = response.getJSONArray("Response");
                       // A Meta.Status of 0 means success. Any other status shows Meta.Message as
                       // a toast.
                       if (status == 0 && object != null) {
                           // The grid data is cleared before parsing, so a successful but empty
                           // result leaves an empty grid. Only a non-empty result swaps the
                           // layouts back to the result list.
                           mvideodatas.clear();
                           // The TypeToken keeps the generic element type, so Gson builds
                           // HealthClassListMoreBean objects instead of raw maps.
                           Type type = new TypeToken<List<HealthClassListMoreBean>>() {
                           }.
                                   getType();
                           List<HealthClassListMoreBean> list = new Gson().fromJson(object.toString(), type);
                           if (null != list && !list.isEmpty()) {
                               mvideodatas.addAll(list);
                               mRl_no_histroy.setVisibility(View.GONE);
                               search_ch_listlayout.setVisibility(View.VISIBLE);
                               mvideoAdapter.setDatas(mvideodatas);
                           }
                           mvideoAdapter.notifyDataSetChanged();
                       } else {
                           if (null != object) {
                               ToastUtils.showToastLong(getActivity(), msg);
                           }
                       }
                   }
               });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.chines_med_search:
                // INPUT_METHOD_SERVICE is a static Context constant; it is only reached through
                // the instance here.
                InputMethodManager inputMethodManager1 = (InputMethodManager) getActivity().getSystemService(getActivity().getApplicationContext().INPUT_METHOD_SERVICE);
                // 得到InputMethodManager的实例
                inputMethodManager1.showSoftInput(view, InputMethodManager.SHOW_FORCED); //调用此方法使软键盘输入状态
                // Hiding with the fragment view's token closes the keyboard before the search
                // runs.
                inputMethodManager1.hideSoftInputFromWindow(view.getWindowToken(), 0);

                // The content is trimmed here, unlike in the text watcher, so a box holding only
                // spaces counts as empty on this button.
                content = mEt_search_content.getText().toString().trim();
                if (!TextUtils.isEmpty(content)) {
                    // The result area is hidden until a non-empty reply swaps the two layouts
                    // back.
                    mRl_no_histroy.setVisibility(View.VISIBLE);
                    search_ch_listlayout.setVisibility(View.GONE);
                    GetVideoListByType(content);
                } else {
                    // An empty box restores the search logo and the history list, and warns that
                    // the search content cannot be empty.
                    mRl_noresult.setVisibility(View.GONE);
                    mImvSearchLogo.setVisibility(View.VISIBLE);
                    mTxvNoresultHisList.setVisibility(View.VISIBLE);
                    getHistroyList();
                    ToastUtils.showToastLong(getActivity(), "搜索内容不能为空");

                }
                break;
            case R.id.chines_med_back:

                InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(getActivity().getApplicationContext().INPUT_METHOD_SERVICE);
                // 得到InputMethodManager的实例
                inputMethodManager.showSoftInput(view, InputMethodManager.SHOW_FORCED); //调用此方法使软键盘输入状态
                inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                // A value of 2 closes the whole activity. Any other value returns to the previous
                // fragment.
                if (Tyrpint == 2) {
                    getActivity().finish();

                } else {
                    getActivity().getSupportFragmentManager().popBackStack();
                }

                break;
            case R.id.bt_clean_histroy_data:

                // The stored history is removed first, then the in-memory list is cleared and the
                // adapter is refreshed, so the list and storage agree.
                SpfUtil.getInstance(getActivity()).remove(key);
                mchieseMList.clear();
                mAdapter.notifyDataSetChanged();
                mRl_no_histroy.setVisibility(View.VISIBLE);
                mRl_noresult.setVisibility(View.GONE);
                mImvSearchLogo.setVisibility(View.VISIBLE);
                mTxvNoresultHisList.setVisibility(View.VISIBLE);
                mRl_histroy_list.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * Restores the idle state: hides the no-result view, shows the logo, and reloads history from
     * storage.
     */
    private void cancelSearch() {
        mRl_noresult.setVisibility(View.GONE);
        mImvSearchLogo.setVisibility(View.VISIBLE);
        mTxvNoresultHisList.setVisibility(View.VISIBLE);
        getHistroyList();
    }

    /**
     * The dialog is kept in a field so hidenLoadingDialog can dismiss the same instance.
     */
    private void showLoadingDialog(Context context) {
        mDialog = DialogUtil.loadingDialog(context);
        mDialog.show();
    }

    private void hidenLoadingDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            // Setting the field to null makes later calls do nothing until a new dialog is shown.
            mDialog = null;
        }
    }
}
