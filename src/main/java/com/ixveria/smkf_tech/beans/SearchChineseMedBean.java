/*
 * Pairs a search keyword with an int Type, each set and read unchanged; a new entry has a null
 * keyword and Type 0.
 */
package com.ixveria.smkf_tech.beans;

import java.io.Serializable;

/**
 * A search history entry.
 */
public class SearchChineseMedBean implements Serializable {
    private String Keyword;
    private int Type;

    public String getKeyword() {
        return Keyword;
    }

    public void setKeyword(String keyword) {
        Keyword = keyword;
    }

    public int getType() {
        return Type;
    }

    public void setType(int type) {
        Type = type;
    }
}
