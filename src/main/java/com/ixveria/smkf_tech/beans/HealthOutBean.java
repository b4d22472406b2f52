/*
 * Serializable holder for one category: its name, id, a video count and a list of
 * HealthAllListBaseBean items.
 */
package com.ixveria.smkf_tech.beans;

import java.io.Serializable;
import java.util.List;

public class HealthOutBean implements Serializable {
    private String SortName;
    private int Id;
    /**
     * VideoNum is stored apart from List, so it need not equal the list's size.
     */
    private int VideoNum = 0;

    /**
     * List has no initializer, unlike the empty lists in other beans, so getList returns null
     * until setList is called.
     */
    private List<HealthAllListBaseBean> List;

    public List<HealthAllListBaseBean> getList() {
        return List;
    }

    public void setList(List<HealthAllListBaseBean> list) {
        List = list;
    }

    public String getSortName() {
        return SortName;
    }

    public void setSortName(String sortName) {
        SortName = sortName;
    }

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public int getVideoNum() {
        return VideoNum;
    }

    public void setVideoNum(int videoNum) {
        VideoNum = videoNum;
    }

}
