/*
 * Serializable pair of an int code and a display name for one label, with plain accessors and no
 * validation; the code defaults to 0 and the name to null.
 */
package com.ixveria.smkf_tech.beans;

import java.io.Serializable;

public class EvaluateLabel implements Serializable {
    private int LabelCd;
    private String LabelName;

    public int getLabelCd() {
        return LabelCd;
    }

    public void setLabelCd(int labelCd) {
        LabelCd = labelCd;
    }

    public String getLabelName() {
        return LabelName;
    }

    public void setLabelName(String labelName) {
        LabelName = labelName;
    }
}
