/*
 * Public Cost, Balance, JoinNum and Difference fields, read and written directly; all start at
 * zero.
 */
package com.ixveria.smkf_tech.beans;

import java.io.Serializable;

public class VedioEndBean implements Serializable {
    public double Cost;
    public double Balance;
    public int JoinNum;
    public int Difference;
}
