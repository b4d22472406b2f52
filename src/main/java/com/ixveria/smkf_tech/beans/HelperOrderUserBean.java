/*
 * Serializable holder of public pricing, distance, balance and address fields, read and written
 * directly; nothing here computes a cost from KmPrice, FreeKm or OrderKm.
 */
package com.ixveria.smkf_tech.beans;

import java.io.Serializable;

public class HelperOrderUserBean implements Serializable {
    public double FundRatio;
    public int OrderKm;
    public int FreeKm;
    public double KmPrice;
    public double MileCost;
    public String CoorAddress;
    public double RemainAmt;
    public int IsHelp;
    public int Distance;
    public String TargName;
    public String Address;
    public String Telephone;
    public String ProvName;
    public String CityName;
    public String AreaName;
    public String StreetName;
    public int HospModeCd;
}
