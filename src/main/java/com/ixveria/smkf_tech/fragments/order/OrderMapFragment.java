/*
 * Shows a service address on a map together with the device's live position. onArguments reads
 * lat, lng and address from the host activity's intent, and onInitView sets the title, zooms the
 * map to level 16 and starts a location client that reports every 1000 ms in bd09ll coordinates.
 * The first fix that reaches MyLocationListenner calls requestDatas, which places a marker and a
 * text label at the address and centers the map there, but only when lat and lng are both
 * non-zero. onResume and onPause forward to the MapView, and onDestroy stops the client and nulls
 * mMapView so that later fixes are ignored.
 */
package com.ixveria.smkf_tech.fragments.order;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.TextOptions;
import com.baidu.mapapi.model.LatLng;
import com.ixveria.smkf_tech.R;
import com.ixveria.smkf_tech.annotation.InjectView;
import com.ixveria.smkf_tech.base.BaseFragment;
import com.ixveria.smkf_tech.utils.DialogUtil;

public class OrderMapFragment extends BaseFragment implements View.OnClickListener {

    public static final String TAG = OrderMapFragment.class.getSimpleName();

    @InjectView(R.id.bmapView)
    private MapView mMapView = null;

    private BaiduMap mBaiduMap;

    private boolean isMap = true;
    /**
     * Boxed Doubles filled in onArguments; a missing extra gives 0, which requestDatas treats as
     * having no address.
     */
    private Double lat, lng;
    private String addr;

    Dialog loadingDialog;

    private Marker mMarkerA;

    public MyLocationListenner myListener = new MyLocationListenner();

    LocationClient mLocClient;

    /**
     * Cleared on the first accepted fix, so the overlay is added once even though fixes keep
     * arriving every second.
     */
    boolean isFirstLoc = true;

    @Override
    protected int onViewRes(Bundle savedInstanceState) {
        return R.layout.fragment_map_detail;
    }

    @Override
    protected void onArguments(Bundle savedInstanceState) {
        super.onArguments(savedInstanceState);
        lat = getActivity().getIntent().getDoubleExtra("lat", 0);
        lng = getActivity().getIntent().getDoubleExtra("lng", 0);
        addr = getActivity().getIntent().getStringExtra("address");
    }

    @Override
    protected void onInitView(View view, Bundle savedInstanceState) {
        super.onInitView(view, savedInstanceState);
        initCommonTitle("服务地址", "", true);
        initDatas();

    }

    private void initDatas() {
        // 初始化地图
        mBaiduMap = mMapView.getMap();
        initBaiduMap();

        MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(16);
        mBaiduMap.setMapStatus(msu);

        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener(){
            @Override
            public boolean onMarkerClick(Marker marker) {
                // Returning true consumes marker taps, so the map's own click handling does not
                // run for them.
                return true;
            }
        });
    }

    private void initBaiduMap() {
        // FOLLOWING mode with direction enabled and the default marker keeps the my-location layer
        // tracking each new fix.
        mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(
                MyLocationConfiguration.LocationMode.FOLLOWING, true, null));

        mBaiduMap = mMapView.getMap();

        // 开启定位图层
        mBaiduMap.setMyLocationEnabled(true);

        //定位初始化
        mLocClient = new LocationClient(getActivity());
        mLocClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 打开gps
        option.setCoorType("bd09ll"); // 设置坐标类型
        // A scan span of 1000 ms makes the client report once per second until onDestroy stops it.
        option.setScanSpan(1000);
        mLocClient.setLocOption(option);
        mLocClient.start();
    }

    private void requestDatas() {
        // Unboxes lat and lng; a value of 0 for either one, which is the default when the extra is
        // missing, skips the overlay entirely.
        if (lat != 0 && lng != 0) {
            loadingDialog = DialogUtil.loadingDialog(getActivity());
            initOverlay(lat, lng);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mapLightBtn:
                break;
        }
    }

    /**
     * 初始化覆盖物数据，生成覆盖物
     *
     * @param lat
     * @param lng
     */
    private void initOverlay(double lat, double lng) {

        // 加载自定义标记图片
        BitmapDescriptor bdA = BitmapDescriptorFactory.fromResource(R.drawable.location_icon);
        // 自定义标记图片创建Option
        LatLng llA = new LatLng(lat, lng);
        // zIndex 9 sets the marker's drawing order among the overlays; draggable lets the user
        // move it.
        OverlayOptions ooA = new MarkerOptions().position(llA).icon(bdA).zIndex(9).draggable(true);

        // 在地图上添加标示
        mMarkerA = (Marker) (mBaiduMap.addOverlay(ooA));

        // Animates and then sets the same status, which centers the map on the address point.
        MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(llA);
        mBaiduMap.animateMapStatus(u);
        mBaiduMap.setMapStatus(u);

        LatLng llText = new LatLng(lat, lng);
        // The text label is placed at the same point as the marker and shows addr.
        OverlayOptions textOption = new TextOptions().fontSize(28).fontColor(0xff8f2f28).text(addr).position(llText);
        // 在地图上添加tag标示
        mBaiduMap.addOverlay(textOption);

        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        if (mLocClient != null) {
            mLocClient.stop();
            // mMapView is set to null only when the location client exists; the listener's null
            // check on mMapView is what keeps late fixes away from the map.
            mBaiduMap.setMyLocationEnabled(false);
            mMapView = null;
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        mMapView.onResume();
        super.onResume();
    }

    @Override
    public void onPause() {
        mMapView.onPause();
        super.onPause();
    }

    /**
     * 定位SDK监听函数
     */
    public class MyLocationListenner implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // map view 销毁后不在处理新接收的位置
            if (location == null || mMapView == null) {
                return;
            }
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                            // 此处设置开发者获取到的方向信息，顺时针0-360
                    .direction(100).latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
            mBaiduMap.setMyLocationData(locData);
            // Only the first fix calls requestDatas, so the marker and label are added a single
            // time.
            if (isFirstLoc && location != null) {
                isFirstLoc = false;
                LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());
                requestDatas();
            }
        }

        public void onReceivePoi(BDLocation poiLocation) {
        }
    }

}
