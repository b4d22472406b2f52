/*
 * Links a second-level drug category to its parent through Pid and nests its third-level entries.
 * The getter returns the list field itself, so changes made through it show in the bean.
 */
package com.ixveria.smkf_tech.beans;

import java.io.Serializable;
import java.util.List;

/**
 * A second-level drug category (child of the first-level category Pid) with its third-level entries.
 */
public class DrugSortListTwoBean implements Serializable {
    private int Id;
    /**
     * Matches the Id of a first-level category, giving the two-level link.
     */
    private int Pid;
    private String PhotoPath;
    private String Name;
    /**
     * Null until set, so code iterating it must handle the null case.
     */
    private List<DrugSortListTwoConBean> DrugsThreeList;

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public int getPid() {
        return Pid;
    }

    public void setPid(int pid) {
        Pid = pid;
    }

    public String getPhotoPath() {
        return PhotoPath;
    }

    public void setPhotoPath(String photoPath) {
        PhotoPath = photoPath;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public List<DrugSortListTwoConBean> getDrugsThreeList() {
        return DrugsThreeList;
    }

    public void setDrugsThreeList(List<DrugSortListTwoConBean> drugsThreeList) {
        DrugsThreeList = drugsThreeList;
    }
}
