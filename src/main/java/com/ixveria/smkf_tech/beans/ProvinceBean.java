package com.ixveria.smkf_tech.beans;

import java.io.Serializable;

/**
 * A province, as returned by GetProvList.
 */
public class ProvinceBean implements Serializable {
    private int Id;

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }
}
