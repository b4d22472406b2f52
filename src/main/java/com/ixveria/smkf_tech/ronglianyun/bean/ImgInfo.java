package com.ixveria.smkf_tech.ronglianyun.bean;

/**
 * A picture being sent and the id of the message that carries it.
 */
public class ImgInfo {

    private final String path;
    private String msglocalid;

    public ImgInfo(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public String getMsglocalid() {
        return msglocalid;
    }

    public void setMsglocalid(String msglocalid) {
        this.msglocalid = msglocalid;
    }
}
