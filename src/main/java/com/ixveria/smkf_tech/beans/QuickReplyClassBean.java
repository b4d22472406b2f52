/*
 * Stores a quick reply template's id, text and choice flag, each passed through its getter and
 * setter unchanged.
 */
package com.ixveria.smkf_tech.beans;

import java.io.Serializable;

/**
 * A quick reply template. CheckOff is 1 when chosen.
 */
public class QuickReplyClassBean implements Serializable {
    private int Id;
    private String Content;
    /**
     * CheckOff is an int, not a boolean, and stays 0 until a setter marks it.
     */
    private int CheckOff;

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String content) {
        Content = content;
    }

    public int getCheckOff() {
        return CheckOff;
    }

    public void setCheckOff(int checkOff) {
        CheckOff = checkOff;
    }
}
