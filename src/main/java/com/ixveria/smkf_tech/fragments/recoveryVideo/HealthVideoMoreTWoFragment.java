/*
 * Shows a paged, pull-to-refresh list of health-class videos for the id given through setId, and
 * opens a detail activity when an item is tapped. initListener creates the shared datas list and
 * adapter, wires item clicks and refresh, and then starts the first request. GetVideoListByType
 * loads one page per call: page 1 clears datas first, and each status-0 reply appends its items
 * and moves pageIndex on. The loading overlay switches between a progress state and a retry state,
 * and tvAgain repeats the request for the current page. A user who is not logged in is sent to
 * login instead of loading.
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
import com.ixveria.smkf_tech.activities.HealthClassDetailActivity;
import com.ixveria.smkf_tech.adapters.HealthClassListMoreTWOAdapter;
import com.ixveria.smkf_tech.annotation.InjectView;
import com.ixveria.smkf_tech.api.ApiResponHandler;
import com.ixveria.smkf_tech.api.ApiService;
import com.ixveria.smkf_tech.base.BaseFragment;
import com.ixveria.smkf_tech.beans.HealthClassListMoreBean;
import com.ixveria.smkf_tech.pulltorefresh.PullToRefreshBase;
import com.ixveria.smkf_tech.pulltorefresh.PullToRefreshListView;
import com.ixveria.smkf_tech.utils.HeaderUtil;
import com.ixveria.smkf_tech.utils.KeyboardUtil;
import com.ixveria.smkf_tech.utils.NetworkUtil;
import com.ixveria.smkf_tech.utils.ToastUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 健康课列表更多页面
 */
public class HealthVideoMoreTWoFragment extends BaseFragment implements View.OnClickListener {
    
    public static final String TAG = HealthVideoMoreTWoFragment.class.getSimpleName();
    private Activity activity;
	@InjectView(R.id.allinfor_more_listview)
	private PullToRefreshListView allinfor_more_listview;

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
	 * Used for the login check and to build the request header in GetVideoListByType.
	 */
	App app;
	private HealthClassListMoreTWOAdapter mAdapter = null;
	private List<HealthClassListMoreBean> datas = null;
	/**
	 * The 1-based page number sent to the server. Pull-down sets it back to 1; pull-up keeps it,
	 * so after two good replies the next pull-up asks for page 3.
	 */
	private int pageIndex = 1 ;
	/**
	 * Stays false until the first reply is handled, so only the first error reply shows the server
	 * message.
	 */
	boolean isFristState;
	private HealthVideoMoreTWoFragment fragment = null;
	
	private int id;

    @Override
    protected int onViewRes(Bundle savedInstanceState) {
        return R.layout.fragment_health_class_more_two;
    }

    @Override
	protected void onFragmentCreated(Bundle savedInstanceState) {
		super.onFragmentCreated(savedInstanceState);
        activity = getActivity();
        app = (App) activity.getApplication();
	}

    @Override
    protected void onInitView(View view, Bundle savedInstanceState) {
        super.onInitView(view, savedInstanceState);
        initLoadingUi();
		initListener();
    }

    @Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (this.getUserVisibleHint()) {
			
		}
	}
	
	@Override
	public void onStop() {
		super.onStop();
		ApiService.getInstance();
		// Cancels pending list requests on stop, so their callbacks do not update the list or
		// overlay after the fragment is stopped.
		ApiService.client.cancelRequests(activity, true);
		fragment = null;
	}
	@Override
	public void onResume() {
		super.onResume();
	}
	@Override
	public void onPause() {
		super.onPause();
	}
	@Override
	public void onStart() {
		super.onStart();
		fragment = this;
	}
	/**
	 * Only id is stored and videoType is not kept; call this before the view is set up, because
	 * initListener sends id in the first request.
	 */
	public void setId(int id,int videoType) {
		this.id = id;
	}
	
	/** 设置UI的监听事件 */
	private void initListener() {
		allinfor_more_listview.setVisibility(View.VISIBLE);
		// BOTH turns on pull-down for a refresh from page 1 and pull-up for the next page.
		allinfor_more_listview.setMode(PullToRefreshBase.Mode.BOTH);
		datas = new ArrayList<HealthClassListMoreBean>();
		mAdapter = new HealthClassListMoreTWOAdapter(datas,activity);
		allinfor_more_listview.setAdapter(mAdapter);
		allinfor_more_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (!KeyboardUtil.isFastDoubleClick()) {
					Intent intent = new Intent(activity,HealthClassDetailActivity.class);
					// Click positions are one ahead of datas indexes, so position 1 reads datas
					// index 0.
					HealthClassListMoreBean item2 = datas.get(position - 1);
					int video_id_l = item2.getId();
					intent.putExtra("VIDEO_ID", video_id_l);
					intent.putExtra("lastPage", "健康课列表");
					startActivity(intent);
				}
			}
		});
		allinfor_more_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Resetting to 1 makes GetVideoListByType clear datas before it asks for the first
				// page again.
				pageIndex = 1;
				GetVideoListByType();
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				GetVideoListByType();
			}
		});
		// This first load must come after datas and mAdapter are created above, because
		// GetVideoListByType clears and fills them.
		GetVideoListByType();
	}
	
	/** 设置UI加载的Gif图片和网络加载失败再次获取 */
	private void initLoadingUi() {
		Glide.with(this).load(R.drawable.ball).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(ivLoading);
		tvAgain.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Retries with the current pageIndex, so a failed pull-up retries that same page.
				GetVideoListByType();
			}
		});
	}
	
	/** 获取健康课列表的网络请求 */
	private void GetVideoListByType(){
		if (!app.isUserLogin()) {
            // Without a login no request is sent and datas is left as it is.
            goLoginActivity(activity, 2);
        } else {
        	if(pageIndex==1){
        		datas.clear();
        		mAdapter.notifyDataSetChanged();
        	}
    		int HospId = 0;
    		int listid = id;
    		if (!NetworkUtil.isNetworkAvailable(getActivity())) {
    			// The refresh indicator is stopped and the overlay is switched to its retry state
    			// without sending a request.
    			allinfor_more_listview.onRefreshComplete();
    			rlLoading.setVisibility(View.VISIBLE);
    			rlLoading0.setVisibility(View.GONE);
    			rlLoading60.setVisibility(View.VISIBLE);
    		} else {
    			ApiService.getInstance();
    			ApiService.service.GetTeachingVideoListNEW(HeaderUtil.getHeader(activity, app.getLoginUser()),HospId,listid,0,pageIndex,"", new ApiResponHandler() 
    			{
    				@Override
    				public void onData(JSONObject response) throws JSONException {
    					allinfor_more_listview.onRefreshComplete();
    					rlLoading.setVisibility(View.GONE);
    					JSONObject meta = response.getJSONObject("Meta");
    					String msg = meta.getString("Message");
    					int status = meta.getInt("Status");
    					if (status==0) {
    						JSONArray object = response.getJSONArray("Response");
    						Type type = new TypeToken<List<HealthClassListMoreBean>>() {}.getType();
    						List<HealthClassListMoreBean> list = new Gson().fromJson(object.toString(), type);
    						// A null or empty page leaves datas unchanged, but pageIndex still
    						// moves on below.
    						if ((list!=null)&&!list.isEmpty()) {
    							datas.addAll(list);
    							mAdapter.notifyDataSetChanged();
    						}
    						// The page advances only after a status-0 reply.
    						pageIndex++;
    						if(isFristState){
    						}
   							isFristState = true;
    					}else{
    						// For example, an error on the first reply shows the server message
    						// and sets the flag; later errors show the fixed no-new-data toast
    						// instead.
    						if(isFristState){
    							ToastUtils.showToastShort(activity, "无最新数据！");
    						}else{
    							isFristState = true;
    							ToastUtils.showToastShort(activity, msg);
    						}
    					}
    				}
    				
    				@Override
    				public void onStart() {
    					super.onStart();
    					// Shows the overlay in its progress state each time a request starts;
    					// onData hides the overlay again.
    					rlLoading.setVisibility(View.VISIBLE);
    					rlLoading0.setVisibility(View.VISIBLE);
    					rlLoading60.setVisibility(View.GONE);
    				}
    				
    				@Override
    				public void onFailure(int statusCode) {
    					super.onFailure(statusCode);
    					// The refresh indicator is stopped so the list can be pulled again, and
    					// the overlay switches to retry.
    					allinfor_more_listview.onRefreshComplete();
    					rlLoading.setVisibility(View.VISIBLE);
    					rlLoading0.setVisibility(View.GONE);
    					rlLoading60.setVisibility(View.VISIBLE);
    				}
    			});
    		}
        }
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        default:
            break;
        }
    }
}
