/*
 * Holds a managed patient as seven scalar fields plus two label lists, with getters and setters
 * that pass values through; the list setters store the given reference itself, so later changes
 * the caller makes to that list show up here.
 */
package com.ixveria.smkf_tech.beans;

import java.io.Serializable;
import java.util.List;

/**
 * A managed patient. LabelList (detail answer) and PattLabelList (list answer) hold the patient's labels.
 */
public class PatientManListBean implements Serializable {
    private int Id;
    /**
     * Id and CustId are two separate ints, and no link between them is enforced.
     */
    private int CustId;
    private String NickName;
    private String Telephone;
    private String Remark;
    private String PattDesc;
    private String PhotoPath;
    /**
     * LabelList is null, not empty, until set, so readers must check for null before iterating.
     */
    private List<LabelListBean> LabelList;
    /**
     * Both lists hold LabelListBean elements but are stored independently; filling one leaves the
     * other null.
     */
    private List<LabelListBean> PattLabelList;

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public int getCustId() {
        return CustId;
    }

    public void setCustId(int custId) {
        CustId = custId;
    }

    public String getNickName() {
        return NickName;
    }

    public void setNickName(String nickName) {
        NickName = nickName;
    }

    public String getTelephone() {
        return Telephone;
    }

    public void setTelephone(String telephone) {
        Telephone = telephone;
    }

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String remark) {
        Remark = remark;
    }

    public String getPattDesc() {
        return PattDesc;
    }

    public void setPattDesc(String pattDesc) {
        PattDesc = pattDesc;
    }

    public String getPhotoPath() {
        return PhotoPath;
    }

    public void setPhotoPath(String photoPath) {
        PhotoPath = photoPath;
    }

    public List<LabelListBean> getLabelList() {
        return LabelList;
    }

    public void setLabelList(List<LabelListBean> labelList) {
        LabelList = labelList;
    }

    public List<LabelListBean> getPattLabelList() {
        return PattLabelList;
    }

    public void setPattLabelList(List<LabelListBean> pattLabelList) {
        PattLabelList = pattLabelList;
    }
}
