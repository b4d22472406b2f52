/*
 * Serializable holder of four public fields, read and written directly without accessors.
 */
package com.ixveria.smkf_tech.beans;

import java.io.Serializable;

public class GroupCreateBean implements Serializable {
    public int Id;
    public String Name;
    public int CreateId;
    public int CreateCd;
}
