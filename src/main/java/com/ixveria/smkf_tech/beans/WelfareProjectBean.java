/*
 * Public Id, Target, PhotoPath, Name, Price and ServiceTime fields with no accessors. The numbers
 * default to zero and the strings to null.
 */
package com.ixveria.smkf_tech.beans;

import java.io.Serializable;

public class WelfareProjectBean implements Serializable {
    public int Id;
    public String Target;
    public String PhotoPath;
    public String Name;
    public double Price;
    public int ServiceTime;
}
