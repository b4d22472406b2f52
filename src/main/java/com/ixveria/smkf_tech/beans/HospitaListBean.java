/*
 * Holds one hospital's id and name as plain Serializable fields.
 */
package com.ixveria.smkf_tech.beans;

import java.io.Serializable;

/**
 * A hospital.
 */
public class HospitaListBean implements Serializable {
    private int Id;
    private String HospName;

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public String getHospName() {
        return HospName;
    }

    public void setHospName(String hospName) {
        HospName = hospName;
    }
}
