/*
 * Has VedioEndBean's four fields with the same names and types, plus PriceDesc and PayPrice; all
 * are public and have no accessors.
 */
package com.ixveria.smkf_tech.beans;

import java.io.Serializable;

public class VedioLaunchPayBean implements Serializable {
    public int Difference;
    public int JoinNum;
    public double Cost;
    public double Balance;
    public String PriceDesc;
    public double PayPrice;
}
