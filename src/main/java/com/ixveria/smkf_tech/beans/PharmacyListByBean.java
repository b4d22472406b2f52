/*
 * Holds one pharmacy entry in six fields with pass-through getters and setters, with no unit
 * conversion or validation.
 */
package com.ixveria.smkf_tech.beans;

import java.io.Serializable;

/**
 * A collected pharmacy. Distance is in metres.
 */
public class PharmacyListByBean implements Serializable {
    private int Id;
    private String PharName;
    private String Address;
    private String PhotoPath;
    /**
     * Distance is stored as given; to show kilometres divide by 1000, so 1530.0 becomes 1.53.
     */
    private double Distance;
    /**
     * Grade is a bare int with no range check here, and it is 0 until set.
     */
    private int Grade;

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public String getPharName() {
        return PharName;
    }

    public void setPharName(String pharName) {
        PharName = pharName;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public String getPhotoPath() {
        return PhotoPath;
    }

    public void setPhotoPath(String photoPath) {
        PhotoPath = photoPath;
    }

    public double getDistance() {
        return Distance;
    }

    public void setDistance(double distance) {
        Distance = distance;
    }

    public int getGrade() {
        return Grade;
    }

    public void setGrade(int grade) {
        Grade = grade;
    }
}
