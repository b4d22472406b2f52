package com.ixveria.smkf_tech.beans;

import java.io.Serializable;
import java.util.List;

/**
 * @description:  科室列表
 */
public class TransferGroupBean implements Serializable{

    /**
     * DepartName : 三级呼吸科	科室名称
     * Count : 1	成员数量
     * Type : 1	科室类型编号
     * Id : 23	科室编号
     */
    public int Count;
    public int Type;
    public int Id;
    /**
     * No initializer, so it is null until assigned; check before iterating.
     */
    public List<TransferChildBean> data;
    public int SelCount;
    public String DepartName;
}
