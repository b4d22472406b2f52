/*
 * Shows one pharmacy's detail screen. onInitView fills a PharmacyDetailBean with fixed values and
 * two levels of drug categories, then pharmacydetailint writes the name, address, distance, photo,
 * favourite icon and star grade into the injected views. The first list holds first-level
 * categories; tapping one marks it selected, and durgtwoad refills the second list with the
 * second-level entries whose pid equals its id. The header icon toggles the favourite state
 * through addCollection or deleteCollection, which share mDialog as their loading dialog and
 * change isCollection only on success. The retry text restarts location through initBaiduMap, and
 * onDestroy stops that helper.
 */
package com.ixveria.smkf_tech.fragments.prescribe;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixveria.smkf_tech.App;
import com.ixveria.smkf_tech.R;
import com.ixveria.smkf_tech.activities.DeliveryDrugListActivity;
import com.ixveria.smkf_tech.adapters.DrugSortListOneAdapter;
import com.ixveria.smkf_tech.adapters.DrugSortListTwoAdapter;
import com.ixveria.smkf_tech.annotation.InjectView;
import com.ixveria.smkf_tech.api.ApiResponHandler;
import com.ixveria.smkf_tech.api.ApiService;
import com.ixveria.smkf_tech.base.BaseFragment;
import com.ixveria.smkf_tech.beans.DrugSortListOneBean;
import com.ixveria.smkf_tech.beans.DrugSortListTwoBean;
import com.ixveria.smkf_tech.beans.DrugSortListTwoConBean;
import com.ixveria.smkf_tech.beans.PharmacyDetailBean;
import com.ixveria.smkf_tech.utils.BaiduLocationHelper;
import com.ixveria.smkf_tech.utils.DialogUtil;
import com.ixveria.smkf_tech.utils.HeaderUtil;
import com.ixveria.smkf_tech.utils.ImageUtil;
import com.ixveria.smkf_tech.utils.NetworkUtil;
import com.ixveria.smkf_tech.utils.StringUtil;
import com.ixveria.smkf_tech.utils.ToastUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PharmacyDetailFragment extends BaseFragment implements View.OnClickListener {
    public static final String TAG = PharmacyDetailFragment.class.getSimpleName();

    @InjectView(R.id.pharm_detail_back)
    private LinearLayout pharm_detail_back;
    @InjectView(R.id.pharm_detail_address)
    private TextView pharm_detail_address;
    @InjectView(R.id.pharm_detail_title)
    private TextView pharm_detail_title;
    @InjectView(R.id.pharm_detail_centname)
    private TextView pharm_detail_centname;
    @InjectView(R.id.pharm_detail_distance)
    private TextView pharm_detail_distance;
    @InjectView(R.id.pharm_detail_photopath)
    private ImageView pharm_detail_photopath;
    @InjectView(R.id.pharm_detail_grade_one)
    private ImageView pharm_detail_grade_one;
    @InjectView(R.id.pharm_detail_grade_two)
    private ImageView pharm_detail_grade_two;
    @InjectView(R.id.pharm_detail_grade_three)
    private ImageView pharm_detail_grade_three;
    @InjectView(R.id.pharm_detail_grade_four)
    private ImageView pharm_detail_grade_four;
    @InjectView(R.id.pharm_detail_grade_five)
    private ImageView pharm_detail_grade_five;

    @InjectView(R.id.pharmacy_detaill_search)
    private LinearLayout pharmacy_detaill_search;
    @InjectView(R.id.pharmacy_detaill_search_img)
    private ImageView pharmacy_detaill_search_img;

    @InjectView(R.id.pharmacy_detail_list_one)
    private ListView pharmacy_detail_list_one;
    @InjectView(R.id.pharmacy_detail_list_two)
    private ListView pharmacy_detail_list_two;
    @InjectView(R.id.pham_detail_ay_drug)
    private LinearLayout pham_detail_ay_drug;

    @InjectView(R.id.prescri_one_button)
    private Button prescri_one_button;
    @InjectView(R.id.prescri_two_button)
    private Button prescri_two_button;

    @InjectView(R.id.rlLoading0)
    private RelativeLayout rlLoading0;
    @InjectView(R.id.rlLoading)
    private RelativeLayout rlLoading;
    @InjectView(R.id.rlLoading60)
    private RelativeLayout rlLoading60;
    @InjectView(R.id.ivLoading)
    private ImageView ivLoading;
    @InjectView(R.id.tvAgain)
    private TextView tvAgain;

    private Activity activity;
    App app;
    private Dialog mDialog = null;
    /**
     * Placeholder photo, decoded the first time a pharmacy has no photo path and reused after
     * that.
     */
    Bitmap bitmap;
    private BaiduLocationHelper baidu;
    boolean isFrist;
    PharmacyDetailBean pharmacyDetailBean;
    int pharmacytype = 0;
    /**
     * Pixel height for 300dp, computed once in onInitView and applied to both category lists
     * whenever they are filled.
     */
    private int height;

    private DrugSortListOneAdapter drugSortListOneAdapter;
    private DrugSortListTwoAdapter drugSortListTwoAdapter;
    /**
     * Every second-level category of the pharmacy; durgtwoad filters it by pid into
     * drugSortListTwoBeans, which the second adapter shows.
     */
    private List<DrugSortListTwoBean> listTwoBeans = new ArrayList<>();
    /**
     * Backing list for the first adapter. pharmacydetailint replaces it with the bean's list, and
     * the item click listener reads this field at click time, so it sees the replacement.
     */
    private List<DrugSortListOneBean> drugSortListOneBeans=new ArrayList<>();
    private List<DrugSortListTwoBean> drugSortListTwoBeans = new ArrayList<>();

    /**
     * 1 makes the back button finish the host activity; any other value pops the fragment back
     * stack instead.
     */
    private int type = 1;

    @Override
    protected int onViewRes(Bundle bundle) {
        return R.layout.pharmacy_detail_fragment;
    }

    @Override
    protected void onInitView(View view, Bundle saveInstanceState) {
        super.onInitView(view, saveInstanceState);
        activity = getActivity();
        app = (App) activity.getApplication();

        pharm_detail_back.setOnClickListener(this);
        pharmacy_detaill_search.setOnClickListener(this);

        prescri_two_button.setOnClickListener(this);

        // Must be set before pharmacydetailint runs, because that method applies this height to
        // the lists.
        height = Dp2Px(getActivity(), 300);

        pharmacyDetailBean = new PharmacyDetailBean();
        pharmacyDetailBean.setId(7);
        pharmacyDetailBean.setTelePhone("13800000000");
        pharmacyDetailBean.setDistance(232);
        pharmacyDetailBean.setIsCollection(0);
        pharmacyDetailBean.setCustId(10041);
        pharmacyDetailBean.setAddress("观音山商务区");
        pharmacyDetailBean.setPharDesc("的萨满的健康和萨迪达斯卡的空间的撒谎加快建设的好时机的开幕式上的客户刷卡萨克斯的很好看饭沟的萨克拉贾德斯卡的哈肯定会");
        pharmacyDetailBean.setGrade(4);
        pharmacyDetailBean.setPharName("观音山社区药店");
        pharmacyDetailBean.setPhotoPath("http://images.example/pharmacy.png");


        List<DrugSortListOneBean> oneList = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            DrugSortListOneBean oneBean = new DrugSortListOneBean();
            // Every first-level entry shares id 725 and every second-level entry below has pid
            // 725, so whichever first-level row is selected, durgtwoad matches all ten
            // second-level rows.
            oneBean.setId(725);
            oneBean.setPhotoPath("");
            oneBean.setName("中药饮片" + i);
            oneBean.setIstrue(i);
            oneList.add(oneBean);
        }
        pharmacyDetailBean.setDrugsClassList(oneList);

        List<DrugSortListTwoBean> twoList = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            DrugSortListTwoBean oneBean = new DrugSortListTwoBean();
            oneBean.setId(726);
            oneBean.setPid(725);
            oneBean.setPhotoPath("");
            oneBean.setName("清热药"+i);

            List<DrugSortListTwoConBean> conList=new ArrayList<>();
            for (int j = 0; j < 10; j++) {
                DrugSortListTwoConBean conBean = new DrugSortListTwoConBean();
                conBean.setId(725);
                conBean.setPhotoPath("http://res.360kad.com/theme/app/img/channellogo/logo_app15529051.png?2016032418");
                conBean.setName("清热凉血药"+j);
                conList.add(conBean);
            }

            oneBean.setDrugsThreeList(conList);
            twoList.add(oneBean);
        }
        pharmacyDetailBean.setDrugsClassLists(twoList);

        // Order matters: drugSortoninit creates both adapters and pharmacydetailint calls methods
        // on them, so swapping these two calls would hit null adapters.
        initLoadingUi();
        drugSortoninit();
        pharmacydetailint();
    }

    private void initLoadingUi() {
        // Loops the ball GIF in the loading area; SOURCE caching keeps the original GIF data on
        // disk.
        Glide.with(this).load(R.drawable.ball)
                .asGif()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(ivLoading);
        // Retry only restarts location through initBaiduMap, and this listener is the only caller
        // of that method in this class.
        tvAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initBaiduMap();
            }
        });
    }

    /**
     * dp 转 px
     */
    public int Dp2Px(Context context, float dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel. For example, 300dp at density
        // 2.0 gives 600.5, returned as 600, and at density 1.5 gives 450.5, returned as 450. The
        // result is also logged at error level.
        final float scale = context.getResources().getDisplayMetrics().density;
        Log.e("now", "高：" + (int) (dp * scale + 0.5f));
        return (int) (dp * scale + 0.5f);
    }

    private void drugSortoninit() {
        drugSortListOneAdapter =new DrugSortListOneAdapter(activity,drugSortListOneBeans);
        pharmacy_detail_list_one.setAdapter(drugSortListOneAdapter);
        // Marks only the tapped row with istrue 1 and every other row with 0, reloads the second
        // list for that row's id, then redraws the first list so the selection shows.
        pharmacy_detail_list_one.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                for (int y=0;y<drugSortListOneBeans.size();y++){
                    if (y==position){
                        drugSortListOneBeans.get(y).setIstrue(1);
                    }else{
                        drugSortListOneBeans.get(y).setIstrue(0);
                    }
                }
                durgtwoad(drugSortListOneBeans.get(position).getId());
                drugSortListOneAdapter.notifyDataSetChanged();
            }
        });

        // Starts with drugsorttype 1; durgtwoad switches it to 2 once any second-level entry
        // matches.
        drugSortListTwoAdapter =new DrugSortListTwoAdapter(activity,drugSortListTwoBeans);
        drugSortListTwoAdapter.setDrugsorttype(1);
        pharmacy_detail_list_two.setAdapter(drugSortListTwoAdapter);
    }

    private void pharmacydetailint() {
        // Needs both adapters from drugSortoninit, since the list part below updates them.
        pharm_detail_address.setText("地址：" + pharmacyDetailBean.getAddress());
        pharm_detail_centname.setText(pharmacyDetailBean.getPharName());
        //获取距离
        double l = 1000;
        // The distance is in metres and truncated to int for the comparisons. 232 shows as 232m,
        // and exactly 1000 still shows 1000m, because only values above 1000 switch to km.
        if ((int) pharmacyDetailBean.getDistance() > l) {
            // From 10000 m up the km value has no decimals: 12345 becomes 12.345 and "#" formats
            // it as 12km. Below that it has up to two decimals, so 2500 shows 2.5km and 1234 shows
            // 1.23km.
            if ((int)pharmacyDetailBean.getDistance()>= (10 * l)) {
                double c=pharmacyDetailBean.getDistance() /l;
                DecimalFormat df = new DecimalFormat("#");
                String d=df.format(c);
                pharm_detail_distance.setText("距您" + d + "km");
            }else{
                double c=pharmacyDetailBean.getDistance() /l;
                DecimalFormat df = new DecimalFormat("#.##");
                String d=df.format(c);
                pharm_detail_distance.setText("距您" + d + "km");
            }
        } else {
            pharm_detail_distance.setText("距您" + (int)pharmacyDetailBean.getDistance ()+ "m");
        }

        // A non-empty photo path is loaded through Universal Image Loader; otherwise the
        // hospital_pic bitmap is decoded once and reused on later calls.
        if (!StringUtil.isEmpty(pharmacyDetailBean.getPhotoPath())){
            ImageLoader.getInstance().displayImage(pharmacyDetailBean.getPhotoPath(), pharm_detail_photopath);
        }else{
            if (bitmap==null){
                bitmap = ImageUtil.readBitMap(activity, R.drawable.hospital_pic);
                pharm_detail_photopath.setImageBitmap(bitmap);
            }else{
                pharm_detail_photopath.setImageBitmap(bitmap);
            }
        }

        // isCollection 1 shows the highlighted icon; any other value shows the plain one.
        if (pharmacyDetailBean.getIsCollection()==1){
            pharmacy_detaill_search_img.setImageResource(R.drawable.appbar_collection_icon_hl);
        }else{
            pharmacy_detaill_search_img.setImageResource(R.drawable.appbar_collection_icon);
        }
        getGrade(pharmacyDetailBean.getGrade());

        // Assigned before the first durgtwoad call below, which filters this list.
        listTwoBeans = pharmacyDetailBean.getDrugsClassLists();
        if (pharmacyDetailBean.getDrugsClassList()!=null){
            drugSortListOneBeans=pharmacyDetailBean.getDrugsClassList();
            drugSortListOneAdapter.setDrugSortListOneBeans(drugSortListOneBeans);
            // Precondition: a non-null first-level list must hold at least one entry, because the
            // first entry is selected by default and its second-level rows are loaded here.
            drugSortListOneBeans.get(0).setIstrue(1);
            durgtwoad(drugSortListOneBeans.get(0).getId());

            // The first list gets a fixed height of 300dp in pixels, the same height durgtwoad
            // gives the second list.
            ViewGroup.LayoutParams params = pharmacy_detail_list_one.getLayoutParams();
            params.height=height;
            pharmacy_detail_list_one.setLayoutParams(params);
            drugSortListOneAdapter.notifyDataSetChanged();
        }else{
            // With no first-level categories the whole drug area is hidden and neither list is
            // filled.
            pham_detail_ay_drug.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds drugSortListTwoBeans from scratch with every entry of listTwoBeans whose pid equals
     * pid, keeping their order. If listTwoBeans is null, the list is only cleared. If nothing
     * matches, the adapter setter, the type switch, the height change and the notify are all
     * skipped.
     */
    public void durgtwoad(int pid) {
        drugSortListTwoBeans.clear();
        if (listTwoBeans != null) {
            for (int i = 0; i < listTwoBeans.size(); i++) {
                if (pid == listTwoBeans.get(i).getPid()) {
                    drugSortListTwoBeans.add(listTwoBeans.get(i));
                }
            }
            if (drugSortListTwoBeans.size()>0){
                drugSortListTwoAdapter.setDrugSortListTwoBeans(drugSortListTwoBeans);
                drugSortListTwoAdapter.setDrugsorttype(2);
                ViewGroup.LayoutParams params2 = pharmacy_detail_list_two.getLayoutParams();
                params2.height = height;
                pharmacy_detail_list_two.setLayoutParams(params2);
                drugSortListTwoAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Sets the empty star icon on every position after key, so key 4 changes only the fifth star
     * and key 0 changes all five. Positions up to key keep the image the layout gives them, and
     * keys outside 0 to 4 change nothing.
     */
    private void getGrade(int key) {
        switch (key) {
            case 0:
                pharm_detail_grade_one.setImageResource(R.drawable.app_bar_collection_icon);
                pharm_detail_grade_two.setImageResource(R.drawable.app_bar_collection_icon);
                pharm_detail_grade_three.setImageResource(R.drawable.app_bar_collection_icon);
                pharm_detail_grade_four.setImageResource(R.drawable.app_bar_collection_icon);
                pharm_detail_grade_five.setImageResource(R.drawable.app_bar_collection_icon);
                break;
            case 1:
                pharm_detail_grade_two.setImageResource(R.drawable.app_bar_collection_icon);
                pharm_detail_grade_three.setImageResource(R.drawable.app_bar_collection_icon);
                pharm_detail_grade_four.setImageResource(R.drawable.app_bar_collection_icon);
                pharm_detail_grade_five.setImageResource(R.drawable.app_bar_collection_icon);
                break;
            case 2:
                pharm_detail_grade_three.setImageResource(R.drawable.app_bar_collection_icon);
                pharm_detail_grade_four.setImageResource(R.drawable.app_bar_collection_icon);
                pharm_detail_grade_five.setImageResource(R.drawable.app_bar_collection_icon);
                break;
            case 3:
                pharm_detail_grade_four.setImageResource(R.drawable.app_bar_collection_icon);
                pharm_detail_grade_five.setImageResource(R.drawable.app_bar_collection_icon);
                break;
            case 4:
                pharm_detail_grade_five.setImageResource(R.drawable.app_bar_collection_icon);
                break;
        }
    }

    private void initBaiduMap() {
        // Location updates stop once a fix with a non-null city arrives, or when the fragment is
        // destroyed. A null location or city keeps the helper running. Each retry stops the
        // previous helper and creates a new one.
        isFrist = true;
        if (baidu != null) {
            baidu.stop();
        }
        baidu = new BaiduLocationHelper(activity);
        baidu.setListener(new BaiduLocationHelper.BaiduLocationOnChangeListener() {
            @Override
            public void onError() {

            }

            @Override
            public void onChange(BDLocation location, double latitude, double lontitude) {
                if (location != null && location.getCity() != null) {
                    baidu.stop();
                }
            }
        });
        baidu.start();
    }

    private void GetPharmacyDetail(double Latitude, double Longitude) {
    }

    /**
     * Shows the loading dialog first, so every path dismisses it, including the no-network return.
     * On Meta.Status 0 the icon and isCollection switch to collected, status 100 sends the user to
     * login, and any other status toasts the server's Message.
     */
    private void addCollection() {
        showLoadingDialog(activity);
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {   //没有网络，弹出提示
            hidenLoadingDialog();
            ToastUtils.showWarmBottomToast(activity,
                    "网络不给力，请检查网络", 0);
            return;
        }
        ApiService.getInstance();
        ApiService.service.addCollection(HeaderUtil.getHeader(activity, app.getLoginUser()), pharmacyDetailBean.getId(), 9, new ApiResponHandler() {
            @Override
            public void onData(JSONObject response) throws JSONException {
                hidenLoadingDialog();
                JSONObject meta = response.getJSONObject("Meta");
                String msg = meta.getString("Message");
                int status = meta.getInt("Status");
                if (status == 0) {
                    ToastUtils.showToastShort(activity, "收藏成功");
                    pharmacy_detaill_search_img.setImageResource(R.drawable.appbar_collection_icon_hl);
                    pharmacyDetailBean.setIsCollection(1);
                }else if (status == 100) {
                    goLoginAct();
                } else {
                    ToastUtils.showToastShort(activity, msg);
                }
            }
        });
    }

    /**
     * Works like addCollection, with the same dialog, network check and status handling, except
     * that status 0 switches the icon and isCollection back to not collected.
     */
    private void deleteCollection() {
        showLoadingDialog(activity);
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {   //没有网络，弹出提示
            hidenLoadingDialog();
            ToastUtils.showWarmBottomToast(activity,
                    "网络不给力，请检查网络", 0);
            return;
        }
        ApiService.getInstance();
        ApiService.service.deleteCollection(HeaderUtil.getHeader(activity, app.getLoginUser()), pharmacyDetailBean.getId(), 9, new ApiResponHandler() {
            @Override
            public void onData(JSONObject response) throws JSONException {
                hidenLoadingDialog();
                JSONObject meta = response.getJSONObject("Meta");
                String msg = meta.getString("Message");
                int status = meta.getInt("Status");
                if (status == 0) {
                    ToastUtils.showToastShort(activity, "取消收藏成功");
                    pharmacy_detaill_search_img.setImageResource(R.drawable.appbar_collection_icon);
                    pharmacyDetailBean.setIsCollection(0);
                }else if (status == 100) {
                    goLoginAct();
                } else {
                    ToastUtils.showToastShort(activity, msg);
                }
            }
        });
    }

    private void goLoginAct() {
        goLoginActivity(activity, 2);
    }

    private void showLoadingDialog(Context context) {
        // Each call creates a new dialog and overwrites mDialog, so hidenLoadingDialog can only
        // dismiss the latest one.
        mDialog = DialogUtil.loadingDialog(context);
        mDialog.show();
    }

    private void hidenLoadingDialog() {
        // Clearing the field after dismissing means a second call does nothing.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pharm_detail_back:
                if (type==1){
                    getActivity().finish();
                }else{
                    getActivity().getSupportFragmentManager().popBackStack();
                }
                break;
            case R.id.pharmacy_detaill_search:
                // Only 0 counts as not collected; any other value sends a delete request.
                if (pharmacyDetailBean.getIsCollection() == 0) {
                    addCollection();
                } else {
                    deleteCollection();
                }
                break;
            case R.id.prescri_two_button:
                // Precondition: the host activity must be a DeliveryDrugListActivity, or this cast
                // throws ClassCastException.
                DeliveryDrugListActivity c= (DeliveryDrugListActivity) activity;
                PrescriPtionDetailFragment fm=new PrescriPtionDetailFragment();
                c.showFragment(fm);
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Stops any running location helper so that location updates end with the fragment.
        if (baidu != null) {
            baidu.stop();
        }
        super.onDestroy();
    }
}
