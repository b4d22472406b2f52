/*
 * Builds the header shown above the public welfare list: it inflates a layout, wires the filter
 * and sort tabs, and starts a rotating banner of ads. The constructor inflates the layout and then
 * runs OnInitView, which binds the views and calls initAutoPager. initAutoPager either requests
 * the ads over the network and saves the returned array under a fixed key, or reads that saved
 * array when offline. Both paths feed initBannerAds, which fills two parallel lists (ad beans and
 * their photo URLs) and hands the URLs to AdcolumnUtil.autoPager. Tab taps cast the activity to
 * PublicWelfareActivity and call its fragment, so the activity passed in must be of that type.
 */
package com.ixveria.smkf_tech.fragments.myBenefitFund;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.ixveria.smkf_tech.App;
import com.ixveria.smkf_tech.R;
import com.ixveria.smkf_tech.activities.HealthClassDetailActivity;
import com.ixveria.smkf_tech.activities.PublicWelfareActivity;
import com.ixveria.smkf_tech.activities.ServiceTermsActivity;
import com.ixveria.smkf_tech.api.ApiResponHandler;
import com.ixveria.smkf_tech.api.ApiService;
import com.ixveria.smkf_tech.beans.BannerAds;
import com.ixveria.smkf_tech.utils.AdcolumnUtil;
import com.ixveria.smkf_tech.utils.HeaderUtil;
import com.ixveria.smkf_tech.utils.ImageUILUtils;
import com.ixveria.smkf_tech.utils.JsonDataUtil;
import com.ixveria.smkf_tech.utils.KeyboardUtil;
import com.ixveria.smkf_tech.utils.NetworkUtil;
import com.ixveria.smkf_tech.views.FixedAspectRatioFrameLayout;
import com.ixveria.smkf_tech.views.ImageCycleView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PublicWelfareHeadView implements  View.OnClickListener{

    private LinearLayout null_data;

    private TextView null_data_line;
    private LinearLayout filtrate_lay;
    private ImageView filtrate_img;
    private TextView filtrate_text;
    private View view;
    private Activity activity;
    private LinearLayout rank_lay;
    private ImageView rank_img;
    private TextView rank_text;
    private LinearLayout head_layout;
    private LinearLayout filtrate_layout;

    private ImageView image;


    private FixedAspectRatioFrameLayout adcolumnRoot;
    private LinearLayout loading;

    /**
     * Inflation has to come before OnInitView, because findViewById searches the inflated view;
     * the banner load also starts here, during construction.
     */
    public PublicWelfareHeadView(Activity activity) {
        this.activity = activity;
        view = View.inflate(activity, R.layout.view_public_welfare_head, null);
        OnInitView();
    }

    /**
     * Looks ids up inside the inflated header rather than in the activity's window.
     */
    private View findViewById(int id) {
        return view.findViewById(id);
    }

    /**
     * Listeners and the banner load are set up once, here; initAutoPager needs adcolumnRoot and
     * loading to be bound already.
     */
    private void OnInitView() {
        null_data = (LinearLayout) findViewById(R.id.null_data);

        null_data_line = (TextView) findViewById(R.id.null_data_line);
        filtrate_lay = (LinearLayout) findViewById(R.id.filtrate_lay);
        filtrate_img = (ImageView) findViewById(R.id.filtrate_img);
        filtrate_text = (TextView) findViewById(R.id.filtrate_text);
        rank_lay = (LinearLayout) findViewById(R.id.rank_lay);
        rank_img = (ImageView) findViewById(R.id.rank_img);
        rank_text = (TextView) findViewById(R.id.rank_text);
        head_layout = (LinearLayout) findViewById(R.id.head_layout);
        filtrate_layout = (LinearLayout) findViewById(R.id.filtrate_layout);
        adcolumnRoot=(FixedAspectRatioFrameLayout)findViewById(R.id.adcolumn_root);
        loading=(LinearLayout)findViewById(R.id.loading);
        filtrate_lay.setOnClickListener(this);
        rank_lay.setOnClickListener(this);
        initAutoPager();
    }

    /**
     * Type 0 shows the full header and any other type shows only the filter bar. Within type 0, an
     * IsSelect of 0 shows the null_data block and its line, and any other value hides both; for
     * example, setHeadType(0, 2) shows head_layout and hides both views. A non-zero type leaves
     * the null_data views as they were.
     */
    public void setHeadType(int type, int IsSelect){
        if(type==0){
            filtrate_layout.setVisibility(View.GONE);
            head_layout.setVisibility(View.VISIBLE);
            if(IsSelect==0){
                null_data.setVisibility(View.VISIBLE);
                null_data_line.setVisibility(View.VISIBLE);
            }else{
                null_data.setVisibility(View.GONE);
                null_data_line.setVisibility(View.GONE);
            }


        }else{
            filtrate_layout.setVisibility(View.VISIBLE);
            head_layout.setVisibility(View.GONE);
        }



    }

    /**
     * Both tabs anchor the fragment's popup on this header's root view (this.view, not the clicked
     * view parameter), passing 0 for the filter tab and 1 for the rank tab.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()){

            case R.id.filtrate_lay:
                ((PublicWelfareActivity)activity).getFragment().showPopupWindow(this.view,0);
                break;
            case R.id.rank_lay:
                ((PublicWelfareActivity)activity).getFragment().showPopupWindow(this.view,1);
                break;
        }
    }

    public View getView() {
        return view;
    }








    /**
     * The two lists are parallel: entry i of mImageUrl is the photo path of entry i of
     * bannerAdsList, so a banner position maps straight back to its ad. initAutoPager recreates
     * both lists.
     */
    private ArrayList<String> mImageUrl = null;
    private ArrayList<BannerAds> bannerAdsList = null;
    /**
     * Each element is parsed with Gson into a BannerAds and appended to both lists, then the URL
     * list is handed to the pager. Entries are appended, never replaced, so the lists must be
     * fresh from initAutoPager. If any element is not an object, getJSONObject throws, the loop
     * stops and the pager is never started.
     */
    private void initBannerAds(JSONArray dataArray) throws JSONException {
        //初始化数据
        for (int i = 0; i < dataArray.length(); i++) {
            JSONObject object = dataArray.getJSONObject(i);
            BannerAds bannerAds = new Gson().fromJson(object.toString(),
                    BannerAds.class);
            bannerAdsList.add(bannerAds);
            mImageUrl.add(bannerAds.getPhotoPath());
        }

        //开始循环滚动
        AdcolumnUtil.autoPager(activity,adcolumnRoot,mImageUrl, new ImageCycleView.ImageCycleViewListener() {
            @Override
            public void displayImage(String imageURL, ImageView imageView) {



                if (imageURL != null || !"".equals(imageURL)) {
                    // An empty URI falls back to the banner_bg drawable; images are cached in
                    // memory and on disk, decoded as RGB_565 and stretched to fill the view
                    // exactly.
                    DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
                            .showImageForEmptyUri(R.drawable.banner_bg)
                            .cacheInMemory(true)
                            .bitmapConfig(Bitmap.Config.RGB_565)
                            .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                            .cacheOnDisc(true)
                            .build();

                    ImageUILUtils.displayImageOptions(imageURL,imageView,imageOptions);
                }
            }

            @Override
            public void onImageClick(int position, View imageView) {
                // Rapid repeat taps are dropped so that one tap opens only one screen.
                if (KeyboardUtil.isFastDoubleClick()) {
                    return;
                }
                // getAdvId is read for every ad, but only the code 14 case uses it; ads with codes
                // other than 14 and 9 do nothing.
                if(position<bannerAdsList.size()){
                    BannerAds data = bannerAdsList.get(position);
                    int id=data.getAdvId();
                    switch (data.getAdvCd()) {
                        case 14://跳转到健康微课详情
                            Intent mintent = new Intent(activity, HealthClassDetailActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putInt("VIDEO_ID", id);
                            bundle.putString("lastPage", "健康课列表");
                            mintent.putExtras(bundle);
                            activity.startActivity(mintent);
                            break;
                        case 9://打开URL连接
                            // An ad of this kind with no URL is ignored; otherwise the URL goes to
                            // ServiceTermsActivity under "LinkUrl", along with type 1.
                            if(data.getUrl()!=null){
                                Intent intent = new Intent(activity, ServiceTermsActivity.class);
                                Bundle bundles = new Bundle();
                                bundles.putString("LinkUrl", data.getUrl());
                                bundles.putInt("type", 1);
                                intent.putExtras(bundles);
                                activity.startActivity(intent);
                            }
                            break;


                    }
                }
            }
        });
    }



    /**
     * The lists are reset before loading so that initBannerAds starts from empty. With no activity
     * nothing loads and the loading view stays visible.
     */
    private void initAutoPager() {
        mImageUrl = new ArrayList<String>();
        bannerAdsList = new ArrayList<BannerAds>();
        if (activity != null) {
            if(NetworkUtil.isNetworkAvailable(activity)){
                ApiService.getInstance().service.getAdvertPath(HeaderUtil.getHeader(activity, App.getInstance().getLoginUser()), "", 10, new ApiResponHandler() {

                    @Override
                    public void onData(JSONObject data) throws JSONException {
                        // Only a Meta.Status of 0 counts as success; for any other status the
                        // loading view stays shown and no banner starts.
                        int requestCode = data.getJSONObject("Meta").getInt("Status");
                        if (requestCode == 0) {
                            loading.setVisibility(View.GONE);
                            JSONArray dataArray = data.optJSONArray("Response");
                            // The array is saved under the same key the offline branch reads, so a
                            // later start without network shows the last fetched ads.
                            JsonDataUtil.updataJsonDataJsonarray(activity,"PUBLICWEIFARE_JSON_KEY",dataArray);
                            if (dataArray != null) {
                                initBannerAds(dataArray);
                            }

                        }
                    }
                });


            }else{
                // Offline, the last saved array is used; if none was saved or it is empty, the
                // loading view stays visible and no banner starts.
                JSONArray jsonArray = JsonDataUtil.getJsonArray(activity, "PUBLICWEIFARE_JSON_KEY");
                if(jsonArray!=null&&jsonArray.length()>0){
                    loading.setVisibility(View.GONE);
                    // The exception is caught here because this branch is not inside onData, which
                    // is declared to throw it.
                    try {
                        initBannerAds(jsonArray);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

        }
    }

    private DisplayImageOptions getDisplayImageOptions() {
        return new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisc(true)
                .showImageOnLoading(R.drawable.banner_pic)
                .showImageForEmptyUri(R.drawable.banner_pic)
                .showImageOnFail(R.drawable.banner_pic).imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
    }


}
