/*
 * Pairs a report type id with its name; both fields are read and written unchanged, with 0 and
 * null as the unset values.
 */
package com.ixveria.smkf_tech.beans;

import java.io.Serializable;

/**
 * A report reason type.
 */
public class ReportTypeBean implements Serializable {
    private int Id;
    private String Name;

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }
}
