/*
 * Holds one assistance-request entry as public fields that callers read and assign directly, with
 * no accessors.
 */
package com.ixveria.smkf_tech.beans;

import java.io.Serializable;

public class PublicWelfareBean implements Serializable {

    public int Id;//编号
    public String StreetName;
    public int Sex;
    public String CoorAddress;
    public String CityName;
    public String ProvName;
    public long ArriveTime;
    public String CoutName;
    public String DetAddress;
    public String HelpTargName;
    /**
     * Starts at 1 rather than the -1 unselected value.
     */
    public int IsSelect= 1;  //上门：1  转发：2 音视频0  未选择：-1
    public String ItemName;
    public double Distances;
    public String ServPrice;
    public int headType;
    public int type;
}
