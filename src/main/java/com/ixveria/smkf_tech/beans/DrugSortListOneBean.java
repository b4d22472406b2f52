/*
 * Holds one first-level drug category (id, picture path and name) plus an int selection flag.
 * Setters store values unchecked, so keeping a single selected row is left to the caller.
 */
package com.ixveria.smkf_tech.beans;

import java.io.Serializable;

/**
 * A first-level drug category. Istrue is 1 for the selected category, else 0.
 */
public class DrugSortListOneBean implements Serializable {
    private int Id;
    private String PhotoPath;
    private String Name;
    /**
     * An int rather than a boolean. It defaults to 0, unselected, until it is set.
     */
    private int Istrue;

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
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

    public int getIstrue() {
        return Istrue;
    }

    public void setIstrue(int istrue) {
        Istrue = istrue;
    }
}
