package com.ixveria.smkf_tech.beans;

import java.io.Serializable;

/**
 * A hospital department. Offintboo is local state: 1 when the row is the selected one, else 0.
 */
public class DepartmentBean implements Serializable {
    private int Id;
    private String DepName;
    private int Offintboo;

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

    public int getOffintboo() {
        return Offintboo;
    }

    public void setOffintboo(int offintboo) {
        Offintboo = offintboo;
    }
}
