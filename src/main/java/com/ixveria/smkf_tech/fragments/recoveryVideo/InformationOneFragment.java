/*
 * Shows a pull-to-refresh list of information articles and opens the detail screen for a tapped
 * article. When the fragment starts and a user is logged in, an account code of 3 selects
 * GetNewKnowledgeHome. That loader builds a hospital section and a shortened health section, each
 * with a header row. Any other code selects intiUpdateNewer, which pages through a flat article
 * list. Both loaders share PageIndex, informationList and the adapter: page 1 clears the list, and
 * each successful load advances PageIndex. HospNULL records whether the last sectioned response
 * had hospital items and steers what a pull-up loads, while onStop empties the list and onStart
 * fetches it again.
 */
package com.ixveria.smkf_tech.fragments.recoveryVideo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixveria.smkf_tech.App;
import com.ixveria.smkf_tech.R;
import com.ixveria.smkf_tech.activities.InformationDetailsActivity;
import com.ixveria.smkf_tech.adapters.InformationAdapter;
import com.ixveria.smkf_tech.annotation.InjectView;
import com.ixveria.smkf_tech.api.ApiResponHandler;
import com.ixveria.smkf_tech.api.ApiService;
import com.ixveria.smkf_tech.base.BaseFragment;
import com.ixveria.smkf_tech.beans.Information;
import com.ixveria.smkf_tech.pulltorefresh.PullToRefreshBase;
import com.ixveria.smkf_tech.pulltorefresh.PullToRefreshListView;
import com.ixveria.smkf_tech.utils.HeaderUtil;
import com.ixveria.smkf_tech.utils.KeyboardUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InformationOneFragment extends BaseFragment implements View.OnClickListener{
    public static final String TAG = InformationOneFragment.class.getSimpleName();
    @InjectView(R.id.allinfor_listview)
    private PullToRefreshListView allinfor_listview;
    /**
     * 无数据 60px 图标
     */
    @InjectView(R.id.rlLoading60)
    private RelativeLayout rlLoading60;
    /**
     * 菊花圈
     */
    @InjectView(R.id.ivLoading)
    private ImageView ivLoading;

    /**
     * 重试
     */
    @InjectView(R.id.tvAgain)
    private TextView tvAgain;


    /**
     * 加载框
     */
    @InjectView(R.id.rlLoading0)
    private RelativeLayout rlLoading0;
    /**
     * 提示 展示区
     */
    @InjectView(R.id.rlLoading)
    private RelativeLayout rlLoading;

    Activity activity = null;
    InformationAdapter adapter;
    ArrayList<Information> informationList;
    App app;
    /**
     * Next page number to request. It is reset to 1 before a fresh load, and page 1 makes a
     * response replace informationList instead of extending it. It is incremented only after a
     * response whose Status is 0.
     */
    int PageIndex = 1;
    /**
     * True when the latest GetNewKnowledgeHome response had no hospital items. In that case a
     * pull-up for an account code of 3 pages the flat list instead of only closing the indicator.
     */
    private boolean HospNULL = false;

    @Override
    protected int onViewRes(Bundle savedInstanceState) {
        return R.layout.information_one_fragment;
    }

    @Override
    protected void onInitView(View view, Bundle savedInstanceState) {
        super.onInitView(view, savedInstanceState);
        initLoadingUi();
        initgridView();
        initListener();
    }

    /**
     * Sets app and informationList, which onStart, the retry handler and the refresh listeners all
     * read. The loaders later pass informationList back through setInformationList before
     * notifying the adapter.
     */
    private void initgridView() {
        activity = getActivity();
        app = (App) activity.getApplication();
        informationList = new ArrayList<>();
        allinfor_listview.setMode(PullToRefreshBase.Mode.BOTH);
        adapter = new InformationAdapter(activity, informationList);
        adapter.setShowUIType(0);
        allinfor_listview.setAdapter(adapter);
    }

    /**
     * Plays the loading GIF and wires the retry text to restart from page 1, using the same
     * account-code choice as onStart. Nothing is loaded when no user is logged in.
     */
    private void initLoadingUi() {
        Glide.with(this).load(R.drawable.ball).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(ivLoading);
        tvAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PageIndex = 1;
                if (app.isUserLogin()) {
                    if (app.getLoginUser().getAcctCd() == 3) {
                        GetNewKnowledgeHome();//院内资讯
                    } else {
                        intiUpdateNewer();// 资讯列表
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Empties the shown rows whenever the fragment stops, so the load in onStart rebuilds them
     * from page 1 instead of appending to stale rows.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (null != adapter && null != informationList) {
            informationList.clear();
            adapter.notifyDataSetChanged();
        }
    }


    @Override
    public void onStart() {
        super.onStart();
        PageIndex = 1;
        // Shows the loading area before the request. onData hides it again, and onFailure on page
        // 1 switches it to the no-data icon.
        rlLoading.setVisibility(View.VISIBLE);
        if (app.isUserLogin()) {
            if (app.getLoginUser().getAcctCd() == 3) {
                GetNewKnowledgeHome();//院内资讯
            } else {
                intiUpdateNewer();// 资讯列表
            }
        }
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    private void initListener() {
        allinfor_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (KeyboardUtil.isFastDoubleClick())
                    return;
                Information data = (Information) parent.getItemAtPosition(position);
                // Rows with id 0 are the section headers that GetNewKnowledgeHome inserts, so
                // tapping one opens nothing. Any other row passes its id to
                // InformationDetailsActivity.
                if (data.getId() == 0)// 章节
                    return;
                Intent intent = new Intent(activity, InformationDetailsActivity.class);
                intent.putExtra("id", data.getId());
                startActivity(intent);
            }
        });
        allinfor_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down restarts from page 1 with the same account-code choice as onStart.
                PageIndex = 1;

                if (app.getLoginUser().getAcctCd() == 3) {
                    GetNewKnowledgeHome();//院内资讯
                } else {
                    intiUpdateNewer();// 读取资讯列表
                }

            }
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // For a doctor, when a hospital section is shown (HospNULL false), pull-up only
                // closes the refresh indicator and loads nothing.
                if (HospNULL || app.getLoginUser().getAcctCd() != 3) {
                    // With no hospital section, the flat list is paged from the current PageIndex.
                    // That value is 2 after a successful GetNewKnowledgeHome, so rows from page 2
                    // onward are appended after the health items already shown.
                    if (app.getLoginUser().getAcctCd() == 3) {
                        if (HospNULL) {
                            intiUpdateNewer();// 资讯列表
                        } else {
                            GetNewKnowledgeHome();//院内资讯
                        }
                    } else {
                        intiUpdateNewer();// 资讯列表
                    }
                } else {
                    allinfor_listview.onRefreshComplete();
                }
            }
        });
    }

    /**
     * 资讯列表
     */
    private void intiUpdateNewer() {
        // Requests page PageIndex of the flat article list. Each parsed entry is marked type 1,
        // unlike the type 0 header rows, and appended; page 1 first clears the list.
        ApiService.getInstance();
        ApiService.service.getInformationListByPage(HeaderUtil.getHeader(activity, app.getLoginUser()), PageIndex, 0, new ApiResponHandler() {

            @Override
            public void onData(JSONObject response) throws JSONException {
                // Closes the refresh indicator and hides the loading area before checking Status.
                // A non-zero status therefore leaves the list unchanged and shows no message.
                allinfor_listview.onRefreshComplete();
                rlLoading.setVisibility(View.GONE);
                int status = response.getJSONObject("Meta").getInt("Status");
                if (status == 0) {
                    JSONArray arrcomm = response.getJSONObject("Response").getJSONArray("KnowledgeList");
                    Gson gson = new Gson();
                    Type typeComm = new TypeToken<List<Information>>() {
                    }.getType();
                    List<Information> listcomm = gson.fromJson(arrcomm.toString(), typeComm);
                    if (PageIndex == 1) {
                        informationList.clear();
                    }

                    for (int i = 0; i < listcomm.size(); i++) {
                        listcomm.get(i).setType(1);
                        informationList.add(listcomm.get(i));
                    }
                    adapter.setInformationList(informationList);
                    adapter.notifyDataSetChanged();
                    // Advanced only on status 0, so a failed or rejected page is requested again
                    // by the next pull-up.
                    PageIndex++;
                }
            }
            @Override
            public void onStart() {
                super.onStart();
            }
            @Override
            public void onFailure(int statusCode) {
                super.onFailure(statusCode);
                // Only a failure while loading the first page switches the loading area to the
                // no-data icon. On later pages the rows already shown are kept.
                if (PageIndex == 1) {
                    rlLoading.setVisibility(View.VISIBLE);
                    rlLoading0.setVisibility(View.GONE);
                    rlLoading60.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFinish() {
                allinfor_listview.onRefreshComplete();
                // When the request finishes, the refresh indicator is closed again and
                // AllInformationFragment is called with setGetPostNull(true).
                AllInformationFragment.setGetPostNull(true);
                super.onFinish();
            }
        });
    }

    /**
     * 院内资讯和健康资讯列表
     */
    private void GetNewKnowledgeHome() {
        // Forces page 1, so each call refetches both sections and the response clears
        // informationList. The later arguments pass the user's institution id and 10.
        PageIndex = 1;
        ApiService.getInstance();
        ApiService.service.GetNewKnowledgeHome(HeaderUtil.getHeader(activity, app.getLoginUser()), PageIndex, 0, app.getLoginUser().getInstId(), 10, new ApiResponHandler() {
            @Override
            public void onData(JSONObject response) throws JSONException {
                allinfor_listview.onRefreshComplete();
                rlLoading.setVisibility(View.GONE);
                int status = response.getJSONObject("Meta").getInt("Status");
                if (status == 0) {
                    JSONObject jsonObject = response.getJSONObject("Response");
                    JSONArray arrcomm = jsonObject.getJSONArray("CommonlyList");
                    Gson gson = new Gson();
                    Type typeComm = new TypeToken<List<Information>>() {
                    }.getType();
                    List<Information> listcomm = gson.fromJson(arrcomm.toString(), typeComm);
                    List<Information> listhoss = null;

                    // org.json's getString returns the text "null" for a JSON null. A null
                    // HospitalList is therefore skipped, and listhoss stays null.
                    if (!jsonObject.getString("HospitalList").equals("null")) {
                        JSONArray arrhoss = jsonObject.getJSONArray("HospitalList");
                        listhoss = gson.fromJson(arrhoss.toString(), typeComm);
                    }

                    if (PageIndex == 1) {
                        informationList.clear();
                    }

                    // Example: 5 hospital items and 7 health items give a header (InfoId 1,
                    // VideoNum 1 since 5 > 3), then the 5 hospital rows. A header (InfoId 2,
                    // VideoNum 1) follows, then only the first 3 health rows, for 10 rows in all.
                    if (null != listhoss && listhoss.size() > 0) {
                        Information information1 = new Information();
                        information1.setId(0);
                        information1.setType(0);
                        information1.setInfoId(1);
                        if (listhoss.size() > 3) {
                            information1.setVideoNum(1);//是否展示 更多
                        } else {
                            information1.setVideoNum(0);
                        }
                        information1.setTitle("院内资讯");
                        informationList.add(information1);

                        for (int i = 0; i < listhoss.size(); i++) {
                            listhoss.get(i).setType(1);
                            informationList.add(listhoss.get(i));
                        }
                        // Hospital items are present, so both pull directions stay enabled and
                        // HospNULL is cleared. A pull-up then only closes the refresh indicator.
                        allinfor_listview.setMode(PullToRefreshBase.Mode.BOTH);
                        HospNULL = false;
                    } else {
                        // No hospital items: the list mode is switched and HospNULL is set, so a
                        // later pull-up pages the flat list.
                        allinfor_listview.setMode(PullToRefreshBase.Mode.MANUAL_REFRESH_ONLY);
                        HospNULL = true;
                    }

                    // size starts as the whole health list and is capped at 3 only when a hospital
                    // section exists. With no hospital items, every health item is added and no
                    // header rows are made.
                    int size = listcomm.size();
                    if (null != listhoss && listhoss.size() > 0) {
                        Information information = new Information();
                        information.setId(0);
                        information.setType(0);
                        if (listcomm.size() > 3) {
                            information.setVideoNum(1);//是否展示 更多
                        } else {
                            information.setVideoNum(0);
                        }
                        information.setInfoId(2);
                        information.setTitle("健康资讯");
                        informationList.add(information);
                        if (listcomm.size() > 3) {
                            size = 3;// 只显示3条
                        }
                    }
                    for (int i = 0; i < size; i++) {
                        listcomm.get(i).setType(1);
                        informationList.add(listcomm.get(i));
                    }
                    adapter.setInformationList(informationList);
                    adapter.notifyDataSetChanged();
                    // PageIndex becomes 2, and a later pull-up through intiUpdateNewer requests
                    // that page.
                    PageIndex++;
                }
            }
            @Override
            public void onStart() {
                super.onStart();
            }
            @Override
            public void onFailure(int statusCode) {
                super.onFailure(statusCode);
                if (PageIndex == 1) {
                    rlLoading.setVisibility(View.VISIBLE);
                    rlLoading0.setVisibility(View.GONE);
                    rlLoading60.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFinish() {
                allinfor_listview.onRefreshComplete();
                AllInformationFragment.setGetPostNull(true);
                super.onFinish();
            }
        });
    }

}
