/*
 * Shows the doctor-advice detail list for the record whose "ID" comes in the fragment arguments.
 * onInitView builds the adapter over datas and then starts GetDoctorAdviceDetailById. That method
 * checks the connection, calls the API and, on a zero Meta.Status, gives the parsed
 * ItemDoctorAdviceBean list to the adapter. Every path sets three views: rlLoading is the overlay,
 * rlLoading0 is its in-progress panel and rlLoading60 is the panel for no network or failure.
 * tvAgain sends the same request again.
 */
package com.ixveria.smkf_tech.fragments.healthrecord;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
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
import com.ixveria.smkf_tech.adapters.DoctorAdviceDetailAdapters;
import com.ixveria.smkf_tech.annotation.InjectView;
import com.ixveria.smkf_tech.api.ApiResponHandler;
import com.ixveria.smkf_tech.api.ApiService;
import com.ixveria.smkf_tech.base.BaseFragment;
import com.ixveria.smkf_tech.beans.ItemDoctorAdviceBean;
import com.ixveria.smkf_tech.ronglianyun.utils.NetworkHelper;
import com.ixveria.smkf_tech.ronglianyun.utils.ToastUtil;
import com.ixveria.smkf_tech.utils.HeaderUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DoctorAdviceDetailFragment extends BaseFragment implements OnClickListener {
	public static final String TAG = DoctorAdviceDetailFragment.class.getSimpleName();
	@InjectView(R.id.doctor_advice_class_more_back)
	private ImageView iv_back;
	@InjectView(R.id.doctor_advice_class_list)
	private ListView doctor_advice_class_list;
	@InjectView(R.id.doctor_advice_class_more_done)
	private TextView tv_done;
	/**
	 * Starts empty so the adapter has a list before any response arrives; a successful load
	 * replaces this reference with the parsed list instead of filling it.
	 */
	private List<ItemDoctorAdviceBean> datas = new ArrayList<ItemDoctorAdviceBean>();
	private Activity activity;
	private int width;
	private int hight;
	private DoctorAdviceDetailAdapters mAdapter = null;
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
	/**
	 * Kept in a field so that the retry button can send the same id again.
	 */
	int ID;
	App app ;
	@Override
	protected int onViewRes(Bundle savedInstanceState) {
		return  R.layout.doctor_advice_detail_fragment;
	}
	
	@Override
	protected void onInitView(View view, Bundle savedInstanceState) {
		super.onInitView(view, savedInstanceState);
		activity=getActivity();
		app=(App) activity.getApplication();
		WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
		width = wm.getDefaultDisplay().getWidth();
		hight = wm.getDefaultDisplay().getHeight();
		iv_back.setOnClickListener(this);
		
		// The adapter must exist before the request below, because onData calls setDatas and
		// notifyDataSetChanged on it.
		mAdapter = new DoctorAdviceDetailAdapters(datas,width, getActivity(), getActivity());
		doctor_advice_class_list.setAdapter(mAdapter);
		// Bundle.getInt yields 0 when "ID" is absent, so a missing key requests id 0 rather than
		// failing.
		ID = getArguments().getInt("ID");
		initLoadingUi();
		GetDoctorAdviceDetailById(ID);
	}
	/**
	 * Loads the GIF into the spinner with its source cached on disk, and makes tvAgain retry with
	 * the stored ID.
	 */
	private void initLoadingUi() {
		Glide.with(this).load(R.drawable.ball).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(ivLoading);
		tvAgain.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				GetDoctorAdviceDetailById(ID);
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.doctor_advice_class_more_back:
			getActivity().finish();
			break;
		default:
			break;
		}
	}
	private void GetDoctorAdviceDetailById(int ID) {
		// With no connection nothing is sent: a toast and the retry panel appear, and the list
		// keeps what it showed.
		if(!NetworkHelper.isNetworkAvailable(getActivity())){
			ToastUtil.show(""+getActivity().getResources().getString(R.string.no_network));
			rlLoading.setVisibility(View.VISIBLE);
			rlLoading0.setVisibility(View.GONE);
			rlLoading60.setVisibility(View.VISIBLE);
		}else{
		ApiService.getInstance();
		ApiService.service.GetDoctorAdviceDetailById(HeaderUtil.getHeader(activity, app.getLoginUser()), ID, new ApiResponHandler(){
			@Override
			public void onData(JSONObject response) throws JSONException {
				// Status 0 means success; any other value shows the server's Message as a toast.
				JSONObject meta = response.getJSONObject("Meta");
				String msg = meta.getString("Message");
				int status = meta.getInt("Status");
				// The overlay is hidden before the status is checked, so an error status leaves
				// the list visible with no retry panel.
				rlLoading.setVisibility(View.GONE);
				if (status == 0) {
					JSONArray morning = response.getJSONArray("Response");
					// A TypeToken carries the generic List type that Gson needs, since a class
					// literal cannot express List of ItemDoctorAdviceBean.
					Type type = new TypeToken<List<ItemDoctorAdviceBean>>(){}.getType();
					datas = new Gson().fromJson(morning.toString(), type);
					mAdapter.setDatas(datas);
					mAdapter.notifyDataSetChanged();
				} else {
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
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				// Every failure shows the no-network text, whatever the status code, together with
				// the retry panel.
				ToastUtil.show(""+getActivity().getResources().getString(R.string.no_network));
				
				rlLoading.setVisibility(View.VISIBLE);
				rlLoading0.setVisibility(View.GONE);
				rlLoading60.setVisibility(View.VISIBLE);
			}
		});
		}
	}
}
