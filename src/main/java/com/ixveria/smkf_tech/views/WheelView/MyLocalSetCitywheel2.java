/*
 * Variant of the three-level region popup that reuses the base layout and wheel handling through
 * the protected constructor. It overrides all three hooks, so province changes, city changes and
 * OK all go to an IncomeGetMoneyFragment.
 */
package com.ixveria.smkf_tech.views.WheelView;

import android.app.Activity;

import com.ixveria.smkf_tech.fragments.income.IncomeGetMoneyFragment;

/**
 * 提现页用的省、市、区滚轮弹窗，行为同 MyLocalSetCitywheel，回调 IncomeGetMoneyFragment。
 */
public class MyLocalSetCitywheel2 extends MyLocalSetCitywheel {

    /**
     * This is its own reference, kept apart from the base class field, which this constructor path
     * leaves unset.
     */
    private IncomeGetMoneyFragment fragment;

    public MyLocalSetCitywheel2(Activity activity, int provinceId, int cityId, int areaId,
                                IncomeGetMoneyFragment fragment, String[][] provinces,
                                String[][] cities, String[][] areas, int type) {
        super(activity, provinceId, cityId, areaId, provinces, cities, areas);
        this.fragment = fragment;
    }

    @Override
    protected void onProvinceChanged(int provinceId, int cityId) {
        fragment.requestprovinceList(provinceId, cityId, 0);
    }

    @Override
    protected void onCityChanged(int provinceId, int cityId) {
        fragment.getGetAreaList(provinceId, cityId, 0, 0);
    }

    @Override
    protected void onConfirm(int provinceId, int cityId, int areaId, String provinceName, String cityName, String areaName) {
        fragment.updateCity(provinceId, cityId, areaId, provinceName, cityName, areaName);
    }
}
