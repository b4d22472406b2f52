/*
 * Lists drugs for the category passed in the "ID" and "title" arguments, in a pull-to-refresh list
 * that can be pulled both ways. The adapter is built over drugMoreListBeans, and
 * GetDrugsListByPage adds entries to that list, notifies the adapter and ends the refresh
 * indicator. That method runs on first display, on every pull and from the tvAgain retry button.
 * The back row pops the fragment back stack.
 */
package com.ixveria.smkf_tech.fragments.prescribe;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ixveria.smkf_tech.App;
import com.ixveria.smkf_tech.R;
import com.ixveria.smkf_tech.adapters.DrugMoreListAdapter;
import com.ixveria.smkf_tech.annotation.InjectView;
import com.ixveria.smkf_tech.base.BaseFragment;
import com.ixveria.smkf_tech.beans.DrugMoreListBean;
import com.ixveria.smkf_tech.pulltorefresh.PullToRefreshBase;
import com.ixveria.smkf_tech.pulltorefresh.PullToRefreshListView;
import com.ixveria.smkf_tech.utils.DialogUtil;

import java.util.ArrayList;
import java.util.List;

public class DrugMoreListOneFragment extends BaseFragment implements View.OnClickListener{

	@InjectView(R.id.drug_more_back)
    private LinearLayout drug_more_back;
	
    @InjectView(R.id.drug_more__search)
    private LinearLayout drug_more__search;
	@InjectView(R.id.drug_more_text)
    private TextView drug_more_text;
	@InjectView(R.id.drug_more_listview)
	private PullToRefreshListView drug_more_listview;
	
	@InjectView(R.id.ivLoading)
	private ImageView ivLoading;
	@InjectView(R.id.rlLoading60)
	private RelativeLayout rlLoading60;
	@InjectView(R.id.rlLoading)
	private RelativeLayout rlLoading;
	@InjectView(R.id.rlLoading0)
	private RelativeLayout rlLoading0;
	@InjectView(R.id.tvAgain)
	private TextView tvAgain;
	
	private DrugMoreListAdapter drugMoreListAdapter;
	/**
	 * The adapter is created over this list, so its rows come from whatever GetDrugsListByPage has
	 * added here.
	 */
	private List<DrugMoreListBean> drugMoreListBeans = new ArrayList<DrugMoreListBean>();

	private Activity activity;
    /**
     * Read from "ID"; getInt returns 0 when the key is absent.
     */
    private int drugmid = 0;
    App app;
    private Dialog mDialog = null;
    /**
     * Reset to 1 on pull-down; pull-up leaves it as it is.
     */
    private int pageIndex = 1;
	String title="";
	
	@Override
	protected int onViewRes(Bundle savedInstanceState) {
		return R.layout.drug_more_list_fragment;
	}

	@Override
	protected void onInitView(View view, Bundle savedInstanceState) {
		super.onInitView(view, savedInstanceState);
		activity = getActivity();
		app = (App) activity.getApplication();
		
		drug_more_back.setOnClickListener(this);
		drug_more__search.setOnClickListener(this);
		// INVISIBLE rather than GONE keeps the search row's space in the layout, so the title does
		// not shift.
		drug_more__search.setVisibility(View.INVISIBLE);
		
		Bundle bundle = getArguments();
		drugmid = bundle.getInt("ID");
		title = bundle.getString("title");
		drug_more_text.setText(title);
		
		// BOTH enables both callbacks below: pulling down at the top and pulling up at the end.
		drug_more_listview.setMode(PullToRefreshBase.Mode.BOTH);
		
		drugMoreListAdapter = new DrugMoreListAdapter(activity,1, drugMoreListBeans);
		drug_more_listview.setAdapter(drugMoreListAdapter);
		
		drug_more_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> listView) {
				pageIndex=1;
				GetDrugsListByPage();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> listView) {
				GetDrugsListByPage();
			}

		});
		initLoadingUi();
		
		GetDrugsListByPage();
	}
	
	private void initLoadingUi() {
		Glide.with(this).load(R.drawable.ball).asGif()
				.diskCacheStrategy(DiskCacheStrategy.SOURCE).into(ivLoading);
		tvAgain.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				GetDrugsListByPage();
			}
		});
	}

	private void GetDrugsListByPage() {
		// Each call appends ten items with ids 1 to 10 after those already present and nothing
		// clears the list, so the first load shows 10 rows and each later pull, down or up, brings
		// the total to 20, 30 and so on.
		for (int i = 0; i < 10; i++) {
			DrugMoreListBean drugMoreListBean = new DrugMoreListBean();
			drugMoreListBean.setId(i+1);
			drugMoreListBean.setPhotoPath("http://image.360kad.com/group1/M00/07/77/CgAgEFWKQ12AT2meAAJn1FmQa7c905.jpg");
			drugMoreListBean.setStandard("10ml*10支");
			drugMoreListBean.setPrice(120.0);
			drugMoreListBean.setFactName("湖北午时药业股份有限公司");
			drugMoreListBean.setDrugName("安药 抗病毒口服液"+i);
			
			drugMoreListBeans.add(drugMoreListBean);
		}
		drugMoreListAdapter.notifyDataSetChanged();
		// Ends the refresh animation started by a pull; it is also called after the first load and
		// after retry.
		drug_more_listview.onRefreshComplete();
	}
	private void showLoadingDialog(Context context) {
		mDialog = DialogUtil.loadingDialog(context);
		mDialog.show();
	}
	private void hidenLoadingDialog(){
		// Only a dialog that is showing gets dismissed and released.
		if(mDialog!=null && mDialog.isShowing()){
			mDialog.dismiss();
			mDialog = null;
		}
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.drug_more_back:
				getActivity().getSupportFragmentManager().popBackStack();
				break;
		}
	}
}
