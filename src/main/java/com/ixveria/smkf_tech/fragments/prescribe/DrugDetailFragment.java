/*
 * Shows one drug's details. onInitView reads a DrugMoreListBean and a type code from the fragment
 * arguments, puts the drug name in the title bar and starts a Baidu location request through
 * initBaiduMap, which the tvAgain retry button repeats. showdetailbean and initBannerAds read
 * drugsDetailByBean to fill the text fields and the image carousel. The description row opens
 * HealthIntructionFragment with that bean's link. Clicks on the back and description rows both go
 * through onClick, which needs the host to be a DeliveryDrugListActivity.
 */
package com.ixveria.smkf_tech.fragments.prescribe;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ixveria.smkf_tech.App;
import com.ixveria.smkf_tech.R;
import com.ixveria.smkf_tech.activities.DeliveryDrugListActivity;
import com.ixveria.smkf_tech.annotation.InjectView;
import com.ixveria.smkf_tech.base.BaseFragment;
import com.ixveria.smkf_tech.beans.BannerAds;
import com.ixveria.smkf_tech.beans.DrugMoreListBean;
import com.ixveria.smkf_tech.beans.DrugsDetailByBean;
import com.ixveria.smkf_tech.utils.AdcolumnUtil;
import com.ixveria.smkf_tech.utils.BaiduLocationHelper;
import com.ixveria.smkf_tech.utils.DialogUtil;
import com.ixveria.smkf_tech.views.FixedAspectRatioFrameLayout;
import com.ixveria.smkf_tech.views.ImageCycleView;

import java.util.ArrayList;

import org.json.JSONException;

public class DrugDetailFragment extends BaseFragment implements View.OnClickListener{

	@InjectView(R.id.adcolumn_root)
    private FixedAspectRatioFrameLayout adcolumnRoot;//广告位
	@InjectView(R.id.drug_detail_title)
    private TextView drug_detail_title;
	@InjectView(R.id.drug_detail_back)
    private LinearLayout drug_detail_back;
	@InjectView(R.id.drug_desc_url)
    private LinearLayout drug_desc_url;
	@InjectView(R.id.drug_detail_name_text)
    private TextView drug_detail_name_text;
	@InjectView(R.id.drug_detail_price_text)
	private TextView drug_detail_price_text;
	@InjectView(R.id.drug_detail_factname_text)
	private TextView drug_detail_factname_text;
	@InjectView(R.id.drug_detail_standard_text)
	private TextView drug_detail_standard_text;
	@InjectView(R.id.drug_detail_desc_text)
	private TextView drug_detail_desc_text;
	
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
	
	private Activity activity;
    private ArrayList<String> mImageUrl = null;
    private ArrayList<BannerAds> bannerAdsList = null;
    boolean isFrist;
    App app;
    private BaiduLocationHelper baidu;
    /**
     * Both stay 0 when the arguments carry no DrugMoreListBean.
     */
    private int drugId=0,pharId=0;
    private Dialog mDialog = null;
    
    DrugMoreListBean drugMoreListBean;
    DrugsDetailByBean drugsDetailByBean;
	/**
	 * Taken from the "type" argument, default 0; onClick treats 2 as a request to close the whole
	 * activity on back.
	 */
	int cometype=0;
	
	@Override
	protected int onViewRes(Bundle savedInstanceState) {
		return R.layout.drug_detail_fragment;
	}

    @Override
    protected void onInitView(View view, Bundle savedInstanceState) {
        super.onInitView(view, savedInstanceState);
        activity = getActivity();
        app = (App) activity.getApplication();
        
        Bundle bundle =getArguments();
        // The fragment must be created with arguments, since bundle is used without a null check;
        // a missing "drugMoreListBeans" entry only leaves the ids at 0 and the title unchanged.
        drugMoreListBean = (DrugMoreListBean)bundle.getSerializable("drugMoreListBeans");
        cometype = bundle.getInt("type",0);
        if (drugMoreListBean!=null) {
        	drugId = drugMoreListBean.getObjId();
        	pharId = drugMoreListBean.getPharId();
        	drug_detail_title.setText(drugMoreListBean.getDrugName());
		}
        drug_detail_back.setOnClickListener(this);
        drug_desc_url.setOnClickListener(this);
        
        initLoadingUi();
        initBaiduMap();
    }

    private void initLoadingUi() {
    	// The GIF comes from the bundled R.drawable.ball into the loading indicator;
    	// DiskCacheStrategy.SOURCE caches the undecoded source data.
    	Glide.with(this).load(R.drawable.ball).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(ivLoading);
		tvAgain.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Retry restarts location from scratch, because initBaiduMap first stops any
				// helper still held in baidu.
				initBaiduMap();
			}
		});
	}

	@Override
	public void onClick(View v) {
		// The cast runs for every click, back included, so the host must be a
		// DeliveryDrugListActivity.
		DeliveryDrugListActivity deliveryActivity = (DeliveryDrugListActivity)activity;
		Bundle bundle = new Bundle();
		switch(v.getId()){
			case R.id.drug_detail_back:
				// Type 2 closes the hosting activity outright; any other type pops one entry off
				// the activity's fragment back stack.
				if (cometype==2) {
					getActivity().finish();
				}else {
					getActivity().getSupportFragmentManager().popBackStack();
				}
				
				break;
			case R.id.drug_desc_url:
				// Without detail data the click does nothing. TyrpInt 4 makes
				// HealthIntructionFragment title the page as the drug leaflet and load Url as
				// given.
				if (drugsDetailByBean!=null) {
					bundle.putInt("TyrpInt", 4);
					bundle.putString("Url", drugsDetailByBean.getLinkUrl());
					HealthIntructionFragment fragment = new HealthIntructionFragment();
					fragment.setArguments(bundle);
					deliveryActivity.showFragment(fragment);
				}
				
				break;
		}
	}
	
	private void initBaiduMap() {
        isFrist = true;

        // Each call stops the previous helper and makes a new one; the listener below stops only
        // this one.
        if (baidu != null) {
            baidu.stop();
        }
        final BaiduLocationHelper helper = new BaiduLocationHelper(activity);
        baidu = helper;
        baidu.setListener(new BaiduLocationHelper.BaiduLocationOnChangeListener() {

            @Override
            public void onError() {
            }

            @Override
            public void onChange(BDLocation locData, double latitude,
                                 double lontitude) {
                // The helper keeps reporting until a fix with a non-null city arrives; only then
                // is it stopped, and onError stops nothing.
                if (locData != null && locData.getCity()!=null) {
                	helper.stop();
                }
            }
        });

        baidu.start();
    }
    
    @Override
    public void onDestroyView() {
        // Stops the location helper along with the view and clears the field, so a later
        // initBaiduMap finds nothing to stop.
        if (baidu != null) {
            baidu.stop();
            baidu = null;
        }
        super.onDestroyView();
    }

    private void GetDrugsDetailByDrugsId(double lontitude,double latitude) {
    	
    }
    private void showdetailbean() {
    	// Requires drugsDetailByBean to be non-null.
    	drug_detail_name_text.setText(drugsDetailByBean.getDrugName());
		// Appending "" turns the price into a String, so the CharSequence overload of setText is
		// used.
		drug_detail_price_text.setText(drugsDetailByBean.getPrice()+"");
		drug_detail_factname_text.setText(drugsDetailByBean.getFactName());
		drug_detail_standard_text.setText(drugsDetailByBean.getStandard());
		drug_detail_desc_text.setText(drugsDetailByBean.getUseDesc());
	}
	
    private void goLoginAct() {
		goLoginActivity(activity,2);
	}
    private void showLoadingDialog(Context context) {
        // Overwrites mDialog without dismissing a dialog already held there.
        mDialog = DialogUtil.loadingDialog(context);
        mDialog.show();
    }

    private void hidenLoadingDialog() {
        // A dialog that exists but is no longer showing stays referenced in mDialog.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            mDialog = null;
        }
    }
    /**
     * banner广告
     */
    private void initBannerAds() throws JSONException {
        // 广告页数据
        mImageUrl = new ArrayList<String>();
        // Both lists are rebuilt on each call and filled in the same order, so index i in
        // mImageUrl is the photo path of bannerAdsList.get(i); two photos give two URLs at
        // positions 0 and 1.
        bannerAdsList = new ArrayList<BannerAds>();
		for (int i = 0; i < drugsDetailByBean.getPhotoPathList().size(); i++) {
			BannerAds bannerAds = drugsDetailByBean.getPhotoPathList().get(i);
			bannerAdsList.add(bannerAds);
			mImageUrl.add(bannerAds.getPhotoPath());
		}
		// autoPager receives only the URL list; each page's image is then loaded through
		// displayImage below.
		AdcolumnUtil.autoPager(activity,adcolumnRoot,mImageUrl, new ImageCycleView.ImageCycleViewListener() {
				@Override
				public void onImageClick(int position, View imageView) {
				}
				@Override
				public void displayImage(String imageURL, ImageView imageView) {
					// Null or empty URLs are skipped, leaving that ImageView as it is; others show
					// R.drawable.banner_pic until Glide finishes loading.
					if (imageURL != null && !"".equals(imageURL)) {
						Glide.with(getActivity()).load(imageURL)
								.diskCacheStrategy(DiskCacheStrategy.SOURCE)
								.placeholder(R.drawable.banner_pic)
								.into(imageView);
					}
				}
			});
	}
	
}
