/*
 * Wraps one row of a list. A row holds either a title HealthOutBean, or a left and a right
 * HealthAllListBaseBean, along with an int type that the caller sets. The constructor used decides
 * which fields are filled, and the others stay null.
 */
package com.ixveria.smkf_tech.beans;

import java.io.Serializable;

public class HealthAllListBean implements Serializable {
    private HealthOutBean titleBean;
    private HealthAllListBaseBean leftBean;
    private HealthAllListBaseBean rightBean;
    private int type;

    public HealthAllListBean() {
        super();
    }

    /**
     * Builds a title row; leftBean and rightBean stay null.
     */
    public HealthAllListBean(int type, HealthOutBean titleBean) {
        super();
        this.type = type;
        this.titleBean = titleBean;
    }

    /**
     * Builds a pair row; titleBean stays null, and either side is null if null is passed for it.
     */
    public HealthAllListBean(int type, HealthAllListBaseBean leftBean, HealthAllListBaseBean rightBean) {
        super();
        this.type = type;
        this.leftBean = leftBean;
        this.rightBean = rightBean;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public HealthOutBean getTitleBean() {
        return titleBean;
    }

    public void setTitleBean(HealthOutBean titleBean) {
        this.titleBean = titleBean;
    }

    public HealthAllListBaseBean getLeftBean() {
        return leftBean;
    }

    public void setLeftBean(HealthAllListBaseBean leftBean) {
        this.leftBean = leftBean;
    }

    public HealthAllListBaseBean getRightBean() {
        return rightBean;
    }

    public void setRightBean(HealthAllListBaseBean rightBean) {
        this.rightBean = rightBean;
    }
}
