package com.ixveria.smkf_tech.beans;

import java.io.Serializable;

/**
 * One month of the income date picker, e.g. "2016年" or "03月". IsSelected is 1 for the chosen month.
 */
public class ChooseMonthBean implements Serializable {
    private String Name;
    private int IsSelected;

    public ChooseMonthBean(String name, int isSelected) {
        Name = name;
        IsSelected = isSelected;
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
