/*
 * Holds a department's id and name for one hospital, with no link field back to the hospital
 * itself.
 */
package com.ixveria.smkf_tech.beans;

import java.io.Serializable;

/**
 * A department of a hospital.
 */
public class HospitaDeptBean implements Serializable {
    private int Id;
    private String DepName;

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public String getDepName() {
        return DepName;
    }

    public void setDepName(String depName) {
        DepName = depName;
    }
}
