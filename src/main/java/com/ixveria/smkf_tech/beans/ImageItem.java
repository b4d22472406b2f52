package com.ixveria.smkf_tech.beans;

import java.io.Serializable;

/**
 * A picked or uploaded picture. Updatype 1 means ImagePath is a local file, 0 a URL.
 */
public class ImageItem implements Serializable {
    private String ImageId;
    private String ImagePath;
    private int Updatype;

    public String getImageId() {
        return ImageId;
    }

    public void setImageId(String imageId) {
        ImageId = imageId;
    }

    public String getImagePath() {
        return ImagePath;
    }

    public void setImagePath(String imagePath) {
        ImagePath = imagePath;
    }

    public int getUpdatype() {
        return Updatype;
    }

    public void setUpdatype(int updatype) {
        Updatype = updatype;
    }
}
