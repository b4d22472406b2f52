/*
 * Leaf of the three-level drug category tree. It holds only an id, a picture path and a name, and
 * is reached through a second-level bean's DrugsThreeList.
 */
package com.ixveria.smkf_tech.beans;

import java.io.Serializable;

/**
 * A third-level drug category.
 */
public class DrugSortListTwoConBean implements Serializable {
    private int Id;
    private String PhotoPath;
    private String Name;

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
}
