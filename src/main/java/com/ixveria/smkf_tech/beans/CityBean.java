package com.ixveria.smkf_tech.beans;

import java.io.Serializable;

/**
 * A city, as returned by GetCityList.
 */
public class CityBean implements Serializable {
    private int Id;

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }
}
