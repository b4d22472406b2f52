/*
 * Holds a message summary in thirteen fields with pass-through getters and setters and no logic,
 * so a caller reads back only what was last set; a new instance has 0 in every int and long and
 * null in every String.
 */
package com.ixveria.smkf_tech.beans;

import java.io.Serializable;

/**
 * A message summary: a push payload or a message centre row.
 */
public class MessageBean implements Serializable {
    private int Id;
    /**
     * Mtype is a String and Type an int; the two are stored separately and nothing here keeps them
     * consistent.
     */
    private String Mtype;
    private int Type;
    private int ResourceId;
    private String Url;
    private String Name;
    private String Desc;
    private String Content;
    /**
     * CreateTime is a long, so a value above Integer.MAX_VALUE (2147483647), such as an
     * epoch-millisecond time, is stored without truncation.
     */
    private long CreateTime;
    private int Count;
    /**
     * ReceiveId, ReceiveType and RefId are independent ints; setting one neither clears nor checks
     * the others.
     */
    private int ReceiveId;
    private int ReceiveType;
    private int RefId;

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public String getMtype() {
        return Mtype;
    }

    public void setMtype(String mtype) {
        Mtype = mtype;
    }

    public int getType() {
        return Type;
    }

    public void setType(int type) {
        Type = type;
    }

    public int getResourceId() {
        return ResourceId;
    }

    public void setResourceId(int resourceId) {
        ResourceId = resourceId;
    }

    public String getUrl() {
        return Url;
    }

    public void setUrl(String url) {
        Url = url;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getDesc() {
        return Desc;
    }

    public void setDesc(String desc) {
        Desc = desc;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String content) {
        Content = content;
    }

    public long getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(long createTime) {
        CreateTime = createTime;
    }

    public int getCount() {
        return Count;
    }

    public void setCount(int count) {
        Count = count;
    }

    public int getReceiveId() {
        return ReceiveId;
    }

    public void setReceiveId(int receiveId) {
        ReceiveId = receiveId;
    }

    public int getReceiveType() {
        return ReceiveType;
    }

    public void setReceiveType(int receiveType) {
        ReceiveType = receiveType;
    }

    public int getRefId() {
        return RefId;
    }

    public void setRefId(int refId) {
        RefId = refId;
    }
}
