/*
 * Plain data holder for one video type tab, with get/set pairs only and no checks. Being
 * Serializable, it can travel in an Intent extra or a Bundle.
 */
package com.ixveria.smkf_tech.beans;

import java.io.Serializable;

/**
 * A video type tab: id and display name.
 */
public class CommonDataBean implements Serializable {
    private int Id;
    private String TypeName;

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public String getTypeName() {
        return TypeName;
    }

    public void setTypeName(String typeName) {
        TypeName = typeName;
    }
}
