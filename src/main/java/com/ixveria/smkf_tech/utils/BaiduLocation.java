/*
 * Plain holder for a latitude and a longitude; it offers setters only.
 */
package com.ixveria.smkf_tech.utils;

/**
 * 一次定位得到的经纬度
 */
public class BaiduLocation {

    private double latitude;//纬度
    private double lontitude;//经度

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLontitude(double lontitude) {
        this.lontitude = lontitude;
    }
}
