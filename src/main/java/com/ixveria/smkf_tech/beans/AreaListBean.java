package com.ixveria.smkf_tech.beans;

import java.io.Serializable;

/**
 * A district (area) of a city, as returned by GetAreaList.
 */
public class AreaListBean implements Serializable {
    private int AreaId;
    private String AreaName;

    public int getAreaId() {
        return AreaId;
    }

    public void setAreaId(int areaId) {
        AreaId = areaId;
    }

    public String getAreaName() {
        return AreaName;
    }

    public void setAreaName(String areaName) {
        AreaName = areaName;
    }
}
