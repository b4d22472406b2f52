/*
 * Holds a quick reply group, with its id, name, template count, template list and a local
 * highlight flag, all passed through plain getters and setters.
 */
package com.ixveria.smkf_tech.beans;

import java.io.Serializable;
import java.util.List;

/**
 * A quick reply group with its templates. Onoffcolor is local state: true for the highlighted group.
 */
public class ShortcutcContentList implements Serializable {
    private int Id;
    private String Name;
    /**
     * TemplateCount is stored apart from QuickTemplateList and is not derived from its size, so
     * the two can differ.
     */
    private int TemplateCount;
    /**
     * QuickTemplateList is null until set.
     */
    private List<QuickReplyClassBean> QuickTemplateList;
    /**
     * Onoffcolor defaults to false, so a new group starts unhighlighted.
     */
    private boolean Onoffcolor;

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

    public int getTemplateCount() {
        return TemplateCount;
    }

    public void setTemplateCount(int templateCount) {
        TemplateCount = templateCount;
    }

    public List<QuickReplyClassBean> getQuickTemplateList() {
        return QuickTemplateList;
    }

    public void setQuickTemplateList(List<QuickReplyClassBean> quickTemplateList) {
        QuickTemplateList = quickTemplateList;
    }

    public boolean isOnoffcolor() {
        return Onoffcolor;
    }

    public void setOnoffcolor(boolean onoffcolor) {
        Onoffcolor = onoffcolor;
    }
}
