/*
 * Holds one label row as four plain fields whose getters and setters store and return values
 * unchanged, with no validation, so Select accepts any int even though only 1 marks a chosen
 * label.
 */
package com.ixveria.smkf_tech.beans;

import java.io.Serializable;

/**
 * A patient label. Select is 1 when the label is chosen.
 */
public class LabelListBean implements Serializable {
    private int Id;
    private String Name;
    private int PattCount;
    private int Select;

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

    public int getPattCount() {
        return PattCount;
    }

    public void setPattCount(int pattCount) {
        PattCount = pattCount;
    }

    public int getSelect() {
        return Select;
    }

    public void setSelect(int select) {
        Select = select;
    }
}
