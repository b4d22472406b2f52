/*
 * Serializable holder for one evaluation record: a code, an id, a name, detail text, a phone
 * number, a time as a long, an OrderId string and a list of labels. Accessors pass values through
 * without checks.
 */
package com.ixveria.smkf_tech.beans;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Evaluate implements Serializable {
    private int EvalCd;
    private int Id;
    private String EvalName;
    private String EvalDet;
    private String Telephone;
    /**
     * EvalTime is a plain long defaulting to 0; the class applies no unit or conversion.
     */
    private long EvalTime;

    public int getEvalCd() {
        return EvalCd;
    }

    public void setEvalCd(int evalCd) {
        EvalCd = evalCd;
    }

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public String getEvalName() {
        return EvalName;
    }

    public void setEvalName(String evalName) {
        EvalName = evalName;
    }

    public String getEvalDet() {
        return EvalDet;
    }

    public void setEvalDet(String evalDet) {
        EvalDet = evalDet;
    }

    public long getEvalTime() {
        return EvalTime;
    }

    public void setEvalTime(long evalTime) {
        EvalTime = evalTime;
    }

    public String getTelephone() {
        return Telephone;
    }

    public void setTelephone(String telephone) {
        Telephone = telephone;
    }

    public String getOrderId() {
        return OrderId;
    }

    public void setOrderId(String orderId) {
        OrderId = orderId;
    }

    private String OrderId;

    public List<EvaluateLabel> getEvalLabelList() {
        return EvalLabelList;
    }

    public void setEvalLabelList(List<EvaluateLabel> evalLabelList) {
        EvalLabelList = evalLabelList;
    }

    /**
     * The label list starts empty, so getEvalLabelList stays non-null unless setEvalLabelList is
     * given null.
     */
    private List<EvaluateLabel> EvalLabelList=new ArrayList<>();
}
