/*
 * Shows a paged list of service projects for the logged-in account and, when the title bar's save
 * action is tapped, sends the projects the user selected back to the server. onInitView wires the
 * list, adapter, refresh listeners and retry button, then calls getGetServiceList. That method
 * fetches the page at pageIndex, appends its projects to ServiceList, records each project's
 * selection flag in states and advances pageIndex. setSelectedService reads the adapter's current
 * list, builds one ServiceListBeans per selected project and posts them. On success with atype 2
 * it reports to the target fragment and pops the back stack, while the loading layouts switch
 * between an in-progress state and a failed state that tvAgain can retry.
 */
package com.ixveria.smkf_tech.fragments.personCenter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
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
import com.ixveria.smkf_tech.adapters.SettingsServiceListAdapter;
import com.ixveria.smkf_tech.annotation.InjectView;
import com.ixveria.smkf_tech.api.ApiResponHandler;
import com.ixveria.smkf_tech.api.ApiService;
import com.ixveria.smkf_tech.base.BaseFragment;
import com.ixveria.smkf_tech.beans.Project;
import com.ixveria.smkf_tech.beans.ServiceListBeans;
import com.ixveria.smkf_tech.pulltorefresh.PullToRefreshBase;
import com.ixveria.smkf_tech.pulltorefresh.PullToRefreshListView;
import com.ixveria.smkf_tech.utils.DialogUtil;
import com.ixveria.smkf_tech.utils.HeaderUtil;
import com.ixveria.smkf_tech.utils.NetworkUtil;
import com.ixveria.smkf_tech.utils.ToastUtils;
import com.ixveria.smkf_tech.views.FragmentTopBar;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SettingsServiceItemsFragment extends BaseFragment {

    Activity activity;
    private SettingsServiceListAdapter adapter;
    @InjectView(R.id.setting_server_pull_list)
    private PullToRefreshListView setting_server_pull_list;
    /**
     * Next page to request, starting at 1; it grows by one only after a non-empty page arrives, so
     * an empty reply leaves it unchanged and the next load asks for the same page again.
     */
    private int pageIndex = 1;
    SettingsServiceItemsFragment settingsServiceItemsFragment;
    @InjectView(R.id.title_bar)
    private FragmentTopBar titleBar;
    App app;
    /**
     * Read from the "atype" argument and left at 0 when there are no arguments; only the value 2
     * makes a successful save report to the target fragment and close this screen.
     */
    int atype;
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


    /**
     * Created for each save attempt and dismissed on the response, on failure, or at once when no
     * network is available.
     */
    Dialog loadingDialog;
    /**
     * 下拉/上拉刷新时为true，用于提示无更多数据
     */
    boolean isFristState = false;
    /**
     * Selection flag per project id, keyed by the id as a string and rewritten from IsSelected for
     * every project on each loaded page; entries from earlier pages stay in the map and the whole
     * map is passed to the adapter.
     */
    HashMap<String, Boolean> states = new HashMap<String, Boolean>();

    @Override
    protected int onViewRes(Bundle savedInstanceState) {
        return R.layout.settings_server_item_fragment;
    }

    /**
     * Backing list passed to the adapter; pages are appended to it, and setSelectedService
     * replaces this reference with whatever the adapter returns.
     */
    public List<Project> ServiceList = new ArrayList<>();

    @Override
    protected void onInitView(View view, Bundle savedInstanceState) {
        super.onInitView(view, savedInstanceState);
        activity = getActivity();
        settingsServiceItemsFragment=this;
        app = (App) activity.getApplication();
        Bundle bundle = getArguments();
        if (bundle != null) {
            atype = bundle.getInt("atype", 0);
        }
        titlebar();
        // Clearing FLAG_ALT_FOCUSABLE_IM lets the window's interaction with the input method
        // follow its normal focusable state.
        getActivity().getWindow().clearFlags(
                WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

        // Each pull from the end requests the page at pageIndex and appends it, since pageIndex is
        // left as is by onPullUpToRefresh.
        setting_server_pull_list.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        adapter = new SettingsServiceListAdapter(activity, ServiceList,settingsServiceItemsFragment);
        setting_server_pull_list.setAdapter(adapter);
        setting_server_pull_list.requestFocus();
        // Drops the activity's current focus once the user starts dragging the list.
        setting_server_pull_list.setOnScrollListener(new MyScrollListener(activity));
        setting_server_pull_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Resetting to 1 makes onData clear ServiceList before adding the next non-empty
                // page, so a refresh replaces rather than appends.
                pageIndex = 1;
                // Marks a user-triggered load so that an empty reply shows the no-more-data toast;
                // the first load from onInitView leaves it false and stays silent.
                isFristState = true;
                getGetServiceList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                isFristState = true;
                getGetServiceList();
            }
        });
        initLoadingUi();
        getGetServiceList();
    }

    private void initLoadingUi() {
        // Plays the ball drawable as an animated GIF in the loading indicator, caching the source
        // data on disk.
        Glide.with(this).load(R.drawable.ball).asGif()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE).into(ivLoading);
        tvAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retries with the current pageIndex, which a failed request never advanced, so
                // the same page is requested again.
                getGetServiceList();
            }
        });
    }

    private void titlebar() {
        titleBar.setOther("保存");
        titleBar.setOnClick();
        titleBar.setOtherListener(new FragmentTopBar.OtherListener() {
            @Override
            public void onOtherClick(View v) {
                setSelectedService();
            }
        });
    }

    private void setSelectedService() {
        List<ServiceListBeans> serviceListBeanses = new ArrayList<>();
        // Takes the adapter's list so the selection made in the list rows is what gets sent.
        ServiceList = adapter.getServiceList();
        if (null == ServiceList || ServiceList.size() == 0) {
            ToastUtils.showWarmBottomToast(getActivity(), "无服务项目可设置", 150);
            return;
        } else {
            for (Project project : ServiceList) {
                if (project.getIsSelected() == 1) {
                    ServiceListBeans serverBeans = new ServiceListBeans();
                    serverBeans.setServiceId(project.getId());
                    // Points are sent only for mortgage projects: with isMortgage 1 and scoreVal
                    // 30 inteNum is 30, and with isMortgage 0 it is 0.
                    if (project.getIsMortgage() == 1) {
                        serverBeans.setInteNum(project.getScoreVal());
                    } else {
                        serverBeans.setInteNum(0);
                    }
                    // IsCheckHelp is 1 only when both isHelp and isCheckHelp are 1; a project with
                    // isHelp 0 sends 0 even if its isCheckHelp is 1.
                    if (project.getIsHelp() == 1) {
                        if (project.getIsCheckHelp() == 1) {
                            serverBeans.setIsCheckHelp(1);
                        } else {
                            serverBeans.setIsCheckHelp(0);
                        }
                    } else {
                        serverBeans.setIsCheckHelp(0);
                    }
                    serviceListBeanses.add(serverBeans);
                }
            }
            // Projects exist but none is selected, so nothing is sent and no dialog is opened.
            if (serviceListBeanses.size() == 0) {
                ToastUtils.showWarmBottomToast(getActivity(), "请选择康复项目！", 150);
            } else {
                // The dialog is shown before the network check, which is why the no-network branch
                // dismisses it again.
                loadingDialog = DialogUtil.loadingDialog(getActivity());
                //判断网络
                if (!NetworkUtil.isNetworkAvailable(getActivity())) {
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    ToastUtils.showWarmBottomToast(getActivity(), getActivity()
                            .getResources().getString(R.string.network_status_no_network_error), 150);
                    return;
                }
                // The return value is discarded; the request goes through the static
                // ApiService.service read on the next line.
                ApiService.getInstance();
                ApiService.service.getSelectedService(HeaderUtil.getHeader(activity, app.getLoginUser()), serviceListBeanses,
                        new ApiResponHandler() {
                            @Override
                            public void onData(JSONObject response) throws JSONException {
                                if (loadingDialog != null) {
                                    loadingDialog.dismiss();
                                }
                                // A Meta Status of 0 means success; any other status shows the
                                // server's Message instead.
                                JSONObject meta = response.getJSONObject("Meta");
                                String msg = meta.getString("Message");
                                int status = meta.getInt("Status");
                                if (status == 0) {
                                    ToastUtils.showWarmBottomToast(activity, "保存成功", 1000);
                                    // With atype 2 the target fragment receives request code 17761
                                    // and RESULT_OK directly, and then this fragment is popped off
                                    // the back stack.
                                    if (atype == 2) {
                                        Intent intent = new Intent();
                                        getTargetFragment().onActivityResult(17761, Activity.RESULT_OK, intent);
                                        getActivity().getSupportFragmentManager().popBackStack();
                                    }
                                } else {
                                    ToastUtils.showWarmBottomToast(getActivity(), msg, 150);
                                }
                            }

                            @Override
                            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                                super.onFailure(statusCode, headers, responseString, throwable);
                                if (loadingDialog != null) {
                                    loadingDialog.dismiss();
                                }

                            }
                        });
            }
        }
    }

    /**
     * Loads the page at pageIndex for the logged-in account's AcctCd and merges it into
     * ServiceList; it is called on first view, on both pulls, on retry and on result code 104.
     */
    public void getGetServiceList() {
        // Without a network the pull indicator is stopped and the failed-state layout is shown
        // instead of sending a request.
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            setting_server_pull_list.onRefreshComplete();
            rlLoading.setVisibility(View.VISIBLE);
            rlLoading0.setVisibility(View.GONE);
            rlLoading60.setVisibility(View.VISIBLE);
            return;
        }
        ApiService.getInstance();
        ApiService.service.getGetServiceList(HeaderUtil.getHeader(activity, app.getLoginUser()), pageIndex, app.getLoginUser().getAcctCd(),
                new ApiResponHandler() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        rlLoading.setVisibility(View.VISIBLE);
                        rlLoading0.setVisibility(View.VISIBLE);
                        rlLoading60.setVisibility(View.GONE);
                    }

                    @Override
                    public void onData(JSONObject response) throws JSONException {
                        // The pull indicator is stopped and the overlay hidden before the status
                        // is checked, so they clear for error statuses too.
                        setting_server_pull_list.onRefreshComplete();
                        rlLoading.setVisibility(View.GONE);
                        JSONObject meta = response.getJSONObject("Meta");
                        String msg = meta.getString("Message");
                        int status = meta.getInt("Status");
                        if (status == 0) {
                            try {
                                JSONArray object = response.getJSONArray("Response");
                                Gson gson = new Gson();
                                // The anonymous TypeToken subclass keeps the generic List<Project>
                                // type so Gson can build Project elements.
                                Type type = new TypeToken<List<Project>>() {
                                }.getType();
                                List<Project> list = gson.fromJson(object.toString(), type);
                                if (list.size() == 0) {
                                    if (isFristState) {
                                        isFristState = false;
                                        ToastUtils.showWarmBottomToast(getActivity(), "无更多数据！", 150);
                                    }
                                } else {
                                    if (pageIndex == 1) {
                                        ServiceList.clear();
                                    }
                                    for (Project project : list) {
                                        // Seeds the adapter's selection state from the server so
                                        // previously saved choices show as checked.
                                        if (project.IsSelected == 1) {
                                            states.put(String.valueOf(project.getId()), true);
                                        } else {
                                            states.put(String.valueOf(project.getId()), false);
                                        }
                                        ServiceList.add(project);
                                    }
                                    adapter.getstates(states);
                                    adapter.setServiceList(ServiceList);
                                    adapter.notifyDataSetChanged();
                                    // Advanced only here, after a non-empty page has been merged
                                    // into ServiceList.
                                    pageIndex++;
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            ToastUtils.showWarmBottomToast(getActivity(), msg, 150);
                            // Status 100 additionally sends the user to the login screen via
                            // goLoginActivity with 2, after the message toast.
                            if (status == 100) {
                                goLoginActivity(activity, 2);
                            }
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        super.onFailure(statusCode, headers, responseString, throwable);
                        // A failed request shows the rlLoading60 panel in place of the in-progress
                        // one and leaves pageIndex unchanged.
                        setting_server_pull_list.onRefreshComplete();
                        rlLoading.setVisibility(View.VISIBLE);
                        rlLoading0.setVisibility(View.GONE);
                        rlLoading60.setVisibility(View.VISIBLE);
                    }
                });
    }

    private class MyScrollListener implements AbsListView.OnScrollListener {
        Activity activity;

        public MyScrollListener(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Reacts only to touch scrolling, not flinging or idle, clearing whichever view in the
            // activity holds focus.
            if (AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL == scrollState) {
                View currentFocus = activity.getCurrentFocus();
                if (currentFocus != null) {
                    currentFocus.clearFocus();
                }
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is checked: 104 reloads at the current pageIndex whatever the
        // request code, and other codes are ignored.
        switch (resultCode) {
            case 104:
                getGetServiceList();
                break;
        }
    }
}
