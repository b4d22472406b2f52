/*
 * Lists video entries in a ListView that refreshes on pull-down, fed by the getVideoHomePage call.
 * onInitView wires the back button and the refresh listener, fires the first request, and then
 * creates the lists and the adapter that onData fills. Each parsed HealthOutBean is wrapped in a
 * HealthAllListBean with a leading 0 and appended to datas, which is the list given to the
 * adapter. The rlLoading, rlLoading0 and rlLoading60 views show the in-progress and failed states.
 * tvAgain or a pull-down runs requestDatas again.
 */
package com.ixveria.smkf_tech.fragments.healthrecord;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.ixveria.smkf_tech.adapters.HealthUplodListAdapter;
import com.ixveria.smkf_tech.annotation.InjectView;
import com.ixveria.smkf_tech.api.ApiResponHandler;
import com.ixveria.smkf_tech.api.ApiService;
import com.ixveria.smkf_tech.base.BaseFragment;
import com.ixveria.smkf_tech.beans.HealthAllListBaseBean;
import com.ixveria.smkf_tech.beans.HealthAllListBean;
import com.ixveria.smkf_tech.beans.HealthOutBean;
import com.ixveria.smkf_tech.pulltorefresh.PullToRefreshBase;
import com.ixveria.smkf_tech.pulltorefresh.PullToRefreshListView;
import com.ixveria.smkf_tech.ronglianyun.utils.NetworkHelper;
import com.ixveria.smkf_tech.ronglianyun.utils.ToastUtil;
import com.ixveria.smkf_tech.utils.HeaderUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HealthUploadDoListFragment extends BaseFragment {
	public static final String TAG = HealthUploadDoListFragment.class.getSimpleName();
	@InjectView(R.id.health_class_listview)
	private PullToRefreshListView mInfomationListView;
	private TextView txv_common_title_share;
	@InjectView(R.id.txv_common_title_back)
	private ImageView txv_common_title_back;
	
	
	private HealthUplodListAdapter mAdapter = null;
	private Activity activity;
	
	
	
	private List<HealthAllListBaseBean> baseDatas = null;

	private List<HealthOutBean> outBean = null;

	/**
	 * The list passed to the adapter's constructor; onData appends to it and then calls
	 * notifyDataSetChanged.
	 */
	private List<HealthAllListBean> datas= null;

	@InjectView(R.id.ivLoading)
	private ImageView ivLoading ;
	@InjectView(R.id.rlLoading0)
	private RelativeLayout rlLoading0 ;
	@InjectView(R.id.rlLoading)
	private RelativeLayout rlLoading ;
	@InjectView(R.id.rlLoading60)
	private RelativeLayout rlLoading60 ;
	@InjectView(R.id.tvAgain)
	private TextView tvAgain;
	@Override
	protected int onViewRes(Bundle savedInstanceState) {
		return R.layout.fragment_health_class_list;
	}	
	App app;
	@Override
	protected void onInitView(View view, Bundle savedInstanceState) {
		super.onInitView(view, savedInstanceState);
		activity=getActivity();
		app=(App) activity.getApplication();
		// 只允许下拉刷新
		mInfomationListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		// 标题栏返回
		txv_common_title_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		
		List<Integer> poIdT = new ArrayList<>();
		// Is null when the activity was started without a "PoId" extra; it is passed to the
		// adapter as it is.
		ArrayList<Integer> poIdTT = getActivity().getIntent().getIntegerArrayListExtra("PoId");
		initLoadingUi();
		// The request goes out before datas and mAdapter are created below; onData uses both, so
		// they must be in place by the time the response is delivered.
		requestDatas();
		baseDatas = new ArrayList<HealthAllListBaseBean>();

		outBean = new ArrayList<>();

		datas = new ArrayList<>();

		mAdapter = new HealthUplodListAdapter(datas, activity, getActivity(),this);
		mInfomationListView.setAdapter(mAdapter);
		mAdapter.setPoIdTT(poIdTT);
		// 设置刷新监听
		mInfomationListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Pull-down clears the current rows first because onData appends rather than
				// replaces; without this, every refresh would repeat the list.
				if (datas != null && baseDatas != null) {
					baseDatas.clear();
					datas.clear();
				}
				requestDatas();

			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				

			}
		});
	}
	
	

	
	/**
	 * Plays the loading GIF with its source cached on disk, and makes tvAgain start a new request.
	 */
	private void initLoadingUi() {
		Glide.with(this).load(R.drawable.ball).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(ivLoading);
		tvAgain.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				requestDatas();
			}
		});
	}
	

	/**
	 * False until the first successful load, so that load shows no success toast, while each later
	 * success, such as after a pull-down, does. A non-zero status leaves it unchanged.
	 */
	boolean isFristState;

	private void requestDatas() {
		if(!NetworkHelper.isNetworkAvailable(getActivity())){
			// Stops the pull indicator on this path, as onData and onFailure do on theirs, then
			// shows the retry panel.
			mInfomationListView.onRefreshComplete();
			rlLoading.setVisibility(View.VISIBLE);
			rlLoading0.setVisibility(View.GONE);
			rlLoading60.setVisibility(View.VISIBLE);
		}else{
		ApiService.getInstance();
		ApiService.service.getVideoHomePage(HeaderUtil.getHeader(activity, app.getLoginUser()),
				new ApiResponHandler() {
					@Override
					public void onData(JSONObject response) throws JSONException {
						// Runs before the JSON is read, so the pull indicator stops even if
						// parsing throws.
						mInfomationListView.onRefreshComplete();
						rlLoading.setVisibility(View.GONE);
						
						JSONObject meta = response.getJSONObject("Meta");
						String msg = meta.getString("Message");
						int status = meta.getInt("Status");
						if (status == 0) {
							JSONArray object = response
									.getJSONArray("Response");
							// 定义解析规则
							Type type = new TypeToken<List<HealthOutBean>>() {
							}.getType();
							// Gson parses the Response array through the TypeToken, and the
							// entries are appended in server order.
							List<HealthOutBean> outList = new Gson().fromJson(
									object.toString(), type);
							outBean.addAll(outList);
							for (int i = 0; i < outList.size(); i++) {
								datas.add(new HealthAllListBean(
										0,
										outList.get(i)));
							}
							mAdapter.notifyDataSetChanged();
							if(isFristState)ToastUtil.show("加载成功！");
							isFristState = true;
						}else{
							// A non-zero status keeps the existing rows and shows the server's
							// Message.
							ToastUtil.show(msg);
						}
					}
					
					@Override
					public void onStart() {
						super.onStart();
						rlLoading.setVisibility(View.VISIBLE);
						rlLoading0.setVisibility(View.VISIBLE);
						rlLoading60.setVisibility(View.GONE);
					}
					@Override
					public void onFailure(int statusCode) {
						// A failure here shows no toast, only the retry panel, after stopping the
						// pull indicator.
						super.onFailure(statusCode);
						mInfomationListView.onRefreshComplete();
						
						rlLoading.setVisibility(View.VISIBLE);
						rlLoading0.setVisibility(View.GONE);
						rlLoading60.setVisibility(View.VISIBLE);
					}
				});
	}
}
	
	
}
