/*
 * Shows a popup with three wheels side by side for province, city and district, each filled from
 * arrays of {id, name} rows. The constructor fills all three wheels silently and only then
 * attaches listeners, so only user scrolling reaches the hooks. A province change calls
 * onProvinceChanged, a city change calls onCityChanged, and OK reports the three ids and names
 * through onConfirm. New lists come back through updateCity and updateArea, which store the array
 * and reposition the wheel without firing its listener, so a reload does not set off another
 * request.
 */
package com.ixveria.smkf_tech.views.WheelView;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixveria.smkf_tech.fragments.alterUser.AlterUserMgTwoFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 省、市、区三级滚轮弹窗。数组每项为 {id, 名称}。
 * 滚动省份时请页面重新查市（requestprovinceList），页面再调 updateCity / updateArea 换数据；
 * 滚动城市时请页面查区（getGetAreaList）；点"确定"把选中的 id 和名称交给页面的 updateCity。
 */
public class MyLocalSetCitywheel {

    private final PopupWindow popup;

    private final Activity activity;
    private AlterUserMgTwoFragment fragment;
    /**
     * Each row holds a numeric id string at index 0 and a display name at index 1. The listeners
     * and the OK handler read these fields at event time, so they see whatever updateCity or
     * updateArea stored last.
     */
    private String[][] provinces, cities, areas;
    private final WheelView provinceWheel, cityWheel, areaWheel;

    public MyLocalSetCitywheel(Activity activity, int provinceId, int cityId, int areaId,
                               AlterUserMgTwoFragment fragment, String[][] provinces,
                               String[][] cities, String[][] areas, int type) {
        // The fragment is assigned after the popup is built; the hooks that use it run only on
        // later user input.
        this(activity, provinceId, cityId, areaId, provinces, cities, areas);
        this.fragment = fragment;
    }

    protected MyLocalSetCitywheel(Activity activity, int provinceId, int cityId, int areaId,
                                  String[][] provinces, String[][] cities, String[][] areas) {
        popup = new PopupWindow(activity);
        this.activity = activity;
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(activity);
        TextView cancel = createButton("取消");
        TextView ok = createButton("确定");
        bar.addView(cancel);
        // A zero-width spacer with weight 1 pushes OK to the right edge and leaves Cancel on the
        // left.
        bar.addView(new View(activity), new LinearLayout.LayoutParams(0, 1, 1));
        bar.addView(ok);
        content.addView(bar);
        LinearLayout row = new LinearLayout(activity);
        provinceWheel = addWheel(row);
        cityWheel = addWheel(row);
        areaWheel = addWheel(row);
        content.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        // provinces must be stored here because the listeners look up province ids through this
        // field; cities and areas are stored by updateCity and updateArea.
        this.provinces = provinces;
        setItems(provinceWheel, provinces, provinceId);
        updateCity(cities, cityId);
        updateArea(areas, areaId);

        // Listeners are attached only after the initial selections, so setting up the wheels sends
        // no requests.
        provinceWheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // The city id is taken from the city list still on screen, which belongs to the
                // previously selected province.
                onProvinceChanged(id(MyLocalSetCitywheel.this.provinces, newValue), id(MyLocalSetCitywheel.this.cities, cityWheel.getCurrentItem()));
            }
        });
        cityWheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                onCityChanged(id(MyLocalSetCitywheel.this.provinces, provinceWheel.getCurrentItem()), id(MyLocalSetCitywheel.this.cities, newValue));
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Indices are read at click time; if a level's list is empty or shorter than its
                // index, id gives 0 and name gives an empty string for that level.
                int p = provinceWheel.getCurrentItem(), c = cityWheel.getCurrentItem(), a = areaWheel.getCurrentItem();
                onConfirm(id(MyLocalSetCitywheel.this.provinces, p), id(MyLocalSetCitywheel.this.cities, c), id(MyLocalSetCitywheel.this.areas, a),
                        name(MyLocalSetCitywheel.this.provinces, p), name(MyLocalSetCitywheel.this.cities, c), name(MyLocalSetCitywheel.this.areas, a));
                popup.dismiss();
            }
        });

        popup.setContentView(content);
        popup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setFocusable(true);
        popup.setOutsideTouchable(true);
        popup.setBackgroundDrawable(new ColorDrawable(0xffffffff));
    }

    public void showAtLocation(View parent, int gravity, int x, int y) {
        popup.showAtLocation(parent, gravity, x, y);
    }

    /** 换城市列表，选中 id 为 cityId 的一项（没有则第一项）。 */
    public void updateCity(String[][] cities, int cityId) {
        this.cities = cities;
        setItems(cityWheel, cities, cityId);
    }

    /** 换区县列表，选中 id 为 areaId 的一项（没有则第一项）。 */
    public void updateArea(String[][] areas, int areaId) {
        this.areas = areas;
        setItems(areaWheel, areas, areaId);
    }

    protected void onProvinceChanged(int provinceId, int cityId) {
        fragment.requestprovinceList(provinceId, cityId, 0);
    }

    protected void onCityChanged(int provinceId, int cityId) {
        fragment.getGetAreaList(provinceId, cityId, 0, 0);
    }

    protected void onConfirm(int provinceId, int cityId, int areaId, String provinceName, String cityName, String areaName) {
        fragment.updateCity(provinceId, cityId, areaId, provinceName, cityName, areaName);
    }

    private void setItems(WheelView wheel, String[][] data, int selectedId) {
        List<String> names = new ArrayList<String>();
        int selected = 0;
        // A null array gives an empty wheel. If no row matches selectedId, index 0 stays selected,
        // and if several rows match, the last one wins. Example: selectedId 3 over
        // {"1","A"},{"3","B"} selects index 1.
        for (int i = 0; data != null && i < data.length; i++) {
            names.add(data[i][1]);
            // Ids are compared as strings, so a row id of "03" does not match 3.
            if (String.valueOf(selectedId).equals(data[i][0])) {
                selected = i;
            }
        }
        wheel.setViewAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, names));
        wheel.setCurrentItemSilently(selected);
    }

    private static int id(String[][] data, int index) {
        // A null array or an index past the end gives 0; otherwise the id string must be a decimal
        // integer, or parseInt throws NumberFormatException.
        return data != null && index < data.length ? Integer.parseInt(data[index][0]) : 0;
    }

    private static String name(String[][] data, int index) {
        return data != null && index < data.length ? data[index][1] : "";
    }

    private WheelView addWheel(LinearLayout row) {
        WheelView wheel = new WheelView(activity);
        // Zero width with weight 1 gives each of the three wheels an equal third of the row.
        row.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return wheel;
    }

    private TextView createButton(String text) {
        TextView tv = new TextView(activity);
        tv.setText(text);
        tv.setGravity(Gravity.CENTER);
        // Padding values are raw pixels and are not scaled by density.
        tv.setPadding(30, 20, 30, 20);
        return tv;
    }
}
