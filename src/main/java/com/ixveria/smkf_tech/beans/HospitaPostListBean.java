/*
 * Holds one hospital post's id and name as plain Serializable fields.
 */
package com.ixveria.smkf_tech.beans;

import java.io.Serializable;

/**
 * A post (title) of a hospital.
 */
public class HospitaPostListBean implements Serializable {
    private int Id;
    private String PostName;

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public String getPostName() {
        return PostName;
    }

    public void setPostName(String postName) {
        PostName = postName;
    }
}
