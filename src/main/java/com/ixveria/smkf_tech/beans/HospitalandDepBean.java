package com.ixveria.smkf_tech.beans;

import java.io.Serializable;

/**
 * A row of the hospital / department / post filter. Flag tells which name the row shows (0 hospital, 1 or 3 department, otherwise post).
 */
public class HospitalandDepBean implements Serializable {
    private int Id;
    private int Flag;
    private String HospName;
    private String DepName;
    private String PostName;

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public int getFlag() {
        return Flag;
    }

    public void setFlag(int flag) {
        Flag = flag;
    }

    public String getHospName() {
        return HospName;
    }

    public void setHospName(String hospName) {
        HospName = hospName;
    }

    public String getDepName() {
        return DepName;
    }

    public void setDepName(String depName) {
        DepName = depName;
    }

    public String getPostName() {
        return PostName;
    }

    public void setPostName(String postName) {
        PostName = postName;
    }
}
