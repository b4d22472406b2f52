/*
 * Holds one help service type with an int selection flag. The setter stores any value, so keeping
 * only one row at 1 is left to the caller.
 */
package com.ixveria.smkf_tech.beans;

import java.io.Serializable;

/**
 * A help service type; IsSelected 1 when chosen.
 */
public class HelpServiceListBean implements Serializable {
    private int Id;
    private String Name;
    private int IsSelected;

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

    public int getIsSelected() {
        return IsSelected;
    }

    public void setIsSelected(int isSelected) {
        IsSelected = isSelected;
    }
}
