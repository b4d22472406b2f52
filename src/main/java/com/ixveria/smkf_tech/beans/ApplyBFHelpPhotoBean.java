package com.ixveria.smkf_tech.beans;

import java.io.Serializable;

/**
 * One photo of a help order (OrderImageList item). Phtype 1 is a photo, 0 the "add" tile; Updatype 1 means Url is a local file, 0 an uploaded URL.
 */
public class ApplyBFHelpPhotoBean implements Serializable {
    private String Id;
    private String Url;
    private int Phtype;
    private int Updatype;
    private String ImageId;

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getUrl() {
        return Url;
    }

    public void setUrl(String url) {
        Url = url;
    }

    public int getPhtype() {
        return Phtype;
    }

    public void setPhtype(int phtype) {
        Phtype = phtype;
    }

    public int getUpdatype() {
        return Updatype;
    }

    public void setUpdatype(int updatype) {
        Updatype = updatype;
    }

    public String getImageId() {
        return ImageId;
    }

    public void setImageId(String imageId) {
        ImageId = imageId;
    }
}
