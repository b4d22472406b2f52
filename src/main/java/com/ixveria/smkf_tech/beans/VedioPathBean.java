/*
 * Holds one video's id and two path strings behind private fields with plain accessors. Unset
 * paths are null and an unset id is 0.
 */
package com.ixveria.smkf_tech.beans;

import java.io.Serializable;

public class VedioPathBean implements Serializable {

    private String VedioPath;
    /**
     * This field is spelled Video, unlike its neighbours, so its accessors are getVideoPhotoPath
     * and setVideoPhotoPath.
     */
    private String VideoPhotoPath;
    private int VedioId;

    public String getVedioPath() {
        return VedioPath;
    }

    public void setVedioPath(String vedioPath) {
        VedioPath = vedioPath;
    }

    public String getVideoPhotoPath() {
        return VideoPhotoPath;
    }

    public void setVideoPhotoPath(String videoPhotoPath) {
        VideoPhotoPath = videoPhotoPath;
    }

    public int getVedioId() {
        return VedioId;
    }

    public void setVedioId(int vedioId) {
        VedioId = vedioId;
    }
}
