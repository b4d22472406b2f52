/*
 * Shows one category of videos in a two-column grid loaded page by page, and returns the entries
 * marked with addtype 1 to the calling activity. onInitView reads "ID", "VIDEOCDNAME" and "PoId"
 * from the arguments, then requestDatas asks GetVideoListByType for page pageIndex; a pull-down
 * resets to page 1 and a pull-up moves to the next page. Each page that has items replaces datas,
 * and entries whose id appears in poIdTT get addtype 1. The share button collects every item with
 * addtype 1 from the adapter and finishes the activity with result code 273.
 */
package com.ixveria.smkf_tech.fragments.healthrecord;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixveria.smkf_tech.App;
import com.ixveria.smkf_tech.R;
import com.ixveria.smkf_tech.adapters.HealthUploadListMoreAdapter;
import com.ixveria.smkf_tech.annotation.InjectView;
import com.ixveria.smkf_tech.api.ApiResponHandler;
import com.ixveria.smkf_tech.api.ApiService;
import com.ixveria.smkf_tech.base.BaseFragment;
import com.ixveria.smkf_tech.beans.HealthClassListMoreBean;
import com.ixveria.smkf_tech.pulltorefresh.PullToRefreshBase;
import com.ixveria.smkf_tech.pulltorefresh.PullToRefreshGridView;
import com.ixveria.smkf_tech.ronglianyun.utils.NetworkHelper;
import com.ixveria.smkf_tech.ronglianyun.utils.ToastUtil;
import com.ixveria.smkf_tech.utils.HeaderUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HealthUploadMoreFragment extends BaseFragment implements
		OnClickListener {
	public static final String TAG = HealthUploadMoreFragment.class
			.getSimpleName();
	@InjectView(R.id.imv_health_class_more_back)
	private ImageView iv_back;
	@InjectView(R.id.imv_health_class_more_share)
	private TextView iv_share;
	@InjectView(R.id.health_class_more_gridview)
	private PullToRefreshGridView mHealthClassMoreGridView;
	@InjectView(R.id.imv_health_class_more_title)
	private TextView mTv_title;
	private String videoCdName;

	private HealthUploadListMoreAdapter mAdapter = null;

	private List<HealthClassListMoreBean> datas = null;
   
	private Activity activity;
	
	
	App app;

	/**
	 * Category id from the "ID" argument; -1 makes requestDatas send the login user's institution
	 * id as HospId, otherwise HospId is 0.
	 */
	private int id;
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
		return R.layout.fragment_health_uplod_more;
	}

	/**
	 * A page number starting at 1 that each request sends. Pull-down sets it to 1 and pull-up adds
	 * 1, so two pull-ups after the first load ask for page 3.
	 */
	private int pageIndex = 1;

	@Override
	protected void onInitView(View view, Bundle savedInstanceState) {
		super.onInitView(view, savedInstanceState);
		activity=getActivity();
		app=(App) activity.getApplication();
		iv_back.setOnClickListener(this);
		iv_share.setOnClickListener(this);
		// 将分页框改为2列
		mHealthClassMoreGridView.getRefreshableView().setNumColumns(2);
		// 刷新
		mHealthClassMoreGridView.setMode(PullToRefreshBase.Mode.BOTH);

		Bundle b = getArguments();
		id = b.getInt("ID");
		videoCdName = b.getString("VIDEOCDNAME");
		mTv_title.setText(videoCdName);
		datas = new ArrayList<HealthClassListMoreBean>();
		// Replaces the field's empty initial list; Bundle.getIntegerArrayList returns null without
		// a "PoId" entry, and onData checks for null before matching.
		poIdTT = b.getIntegerArrayList("PoId");
		initLoadingUi();
		// Sent before the adapter is created on the next line; onData calls
		// mAdapter.notifyDataSetChanged, so the adapter must exist by the time a response arrives.
		requestDatas();
		mAdapter = new HealthUploadListMoreAdapter(datas, activity, getActivity(),null);
		mAdapter.setDeilboo(1);
		mHealthClassMoreGridView.setAdapter(mAdapter);
		mHealthClassMoreGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}
		});
		// 设置刷新监听
		mHealthClassMoreGridView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<GridView> refreshView) {
						pageIndex = 1;
						// Empties the grid at once; the page-1 response then fills it again.
						if (datas != null) {
							datas.clear();
						}
						requestDatas();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<GridView> refreshView) {
						pageIndex++;
						requestDatas();
					}
				});
	}
	
	
	private void initLoadingUi() {
		Glide.with(this).load(R.drawable.ball).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(ivLoading);
		tvAgain.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				requestDatas();
			}
		});
	}
	
	

	/**
	 * False until the first response. A first response with status 0 shows no toast, and one with
	 * another status shows the server Message; later responses show the fixed success or no-data
	 * toast instead.
	 */
	boolean isFristState;
	ArrayList<Integer> poIdTT= new ArrayList<>();;
	
	private void requestDatas() {
		// The header and possibly HospId come from the login user, so with nobody logged in no
		// request is sent and goLoginActivity is called with 2.
		if(!app.isUserLogin()){
			goLoginActivity(activity,2);
		}else{
			int HospId = 0;
			if(id==-1){
				HospId=app.getLoginUser().getInstId();
			}
		if(!NetworkHelper.isNetworkAvailable(getActivity())){
			// Stops the pull indicator, then shows the retry panel in place of the spinner.
			mHealthClassMoreGridView.onRefreshComplete();
			rlLoading.setVisibility(View.VISIBLE);
			rlLoading0.setVisibility(View.GONE);

			rlLoading60.setVisibility(View.VISIBLE);
		}else{
		ApiService.getInstance();
		ApiService.service.GetVideoListByType(HeaderUtil.getHeader(activity, app.getLoginUser()),pageIndex,id,HospId,
				new ApiResponHandler() {
					@Override
					public void onData(JSONObject response) throws JSONException {
						// Called first, so the pull indicator stops whatever the status turns out
						// to be.
						mHealthClassMoreGridView.onRefreshComplete();
						rlLoading.setVisibility(View.GONE);
						JSONObject meta = response.getJSONObject("Meta");
						String msg = meta.getString("Message");
						int status = meta.getInt("Status");
						if (status == 0) {
							JSONArray object = response
									.getJSONArray("Response");
							// 定义解析规则
							Type type = new TypeToken<List<HealthClassListMoreBean>>() {
							}.getType();
							List<HealthClassListMoreBean> list = new Gson()
									.fromJson(object.toString(), type);
							if(list!=null&&!list.isEmpty()){
								// Each page with videos replaces the grid contents rather than
								// adding to them; an empty page keeps them.
								datas.clear();
								// Nested scan: each loaded item whose id matches any entry of
								// poIdTT gets addtype 1, so 10 items against 3 ids take 30
								// comparisons. Items with no match keep the addtype Gson parsed.
								if(poIdTT!=null&&poIdTT.size()>0){
									for (int i = 0; i < list.size(); i++) {
										for (int k = 0; k < poIdTT.size(); k++) {
											if(poIdTT.get(k)==list.get(i).getId()){
												list.get(i).setAddtype(1);
											}
										}
									}
									
								}
								datas.addAll(list);
								mAdapter.notifyDataSetChanged();
							}
							if(isFristState)ToastUtil.show("加载成功！");
							isFristState = true;
						} else {
							if(isFristState)ToastUtil.show("无最新数据！");
							else {
								isFristState = true;
								ToastUtil.show(msg);
							}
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
						// Shows the retry panel without a toast; tvAgain then sends the current
						// pageIndex again.
						super.onFailure(statusCode);
						mHealthClassMoreGridView.onRefreshComplete();

						rlLoading.setVisibility(View.VISIBLE);
						rlLoading0.setVisibility(View.GONE);
						rlLoading60.setVisibility(View.VISIBLE);
					}
				});
	}
}
}

@Override
public void onClick(View v) {
	int id=v.getId();
	switch (id) {
	case R.id.imv_health_class_more_back:

		// Back pops this fragment from the activity's back stack rather than finishing the
		// activity.
		getActivity().getSupportFragmentManager().popBackStack();

		break;
	case R.id.imv_health_class_more_share:
		ArrayList<Integer> poId=new ArrayList<>();
		ArrayList<String> PhotoPath=new ArrayList<>();
		ArrayList<String> VideoName=new ArrayList<>();
		// Reads the adapter's list, which holds the addtype marks; the datas field is set to that
		// list.
		datas = mAdapter.getDatas();
		for (int i = 0; i < datas.size(); i++) {
			HealthClassListMoreBean item = datas.get(i);
			// Only items with addtype 1 are returned, as three parallel lists: the same index in
			// poId, PhotoPath and VideoName describes one video.
			if(item.getAddtype()==1){
				poId.add(item.getId());
				PhotoPath.add(item.getPhotoPath());
				VideoName.add(item.getVideoName());
			}
		}
			Intent intent = new Intent();
			intent.putExtra("poId", poId);
			intent.putExtra("PhotoPath", PhotoPath);
			intent.putExtra("VideoName", VideoName);
			// The caller receives result code 273 with the three lists, which are empty when
			// nothing is marked.
			getActivity().setResult(273, intent);
			getActivity().finish();
		break;
	default:
		break;
	}
}	
}
