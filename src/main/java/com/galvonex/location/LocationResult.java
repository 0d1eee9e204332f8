/*
 * Holds one location fix, with coordinates fixed at construction and optional accuracy, address
 * parts, heading and timestamp filled in later through setters. Accuracy and time have setters but
 * no getters, so outside this class they appear only in toString.
 */
package com.galvonex.location;

/**
 * 定位结果数据封装
 */

public class LocationResult {
    /**
     * Longitude and latitude have no setters, so a result keeps the coordinates it was constructed
     * with.
     */
    private double longitude;
    private double latitude;
    /**
     * Write-only from outside; it can be read back only in the toString output.
     */
    private float accuracy;
    private String province;
    private String city;
    private String district;
    private String street;
    private String address;
    private String featureName;
    private long time;
    /**
     * Stays 0 when the provider never calls setDirection.
     */
    private float direction = 0f;

    public LocationResult(double longitude, double latitude) {
        this.longitude = longitude;
        this.latitude = latitude;
    }

    public String getAddress() {
        return address;
    }

    public String getCity() {
        return city;
    }

    public float getDirection() {
        return direction;
    }

    public String getDistrict() {
        return district;
    }

    public String getFeatureName() {
        return featureName;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getProvince() {
        return province;
    }

    public String getStreet() {
        return street;
    }

    public void setAccuracy(float accuracy) {
        this.accuracy = accuracy;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setDirection(float direction) {
        this.direction = direction;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public void setFeatureName(String name) {
        this.featureName = name;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public void setTime(long time) {
        this.time = time;
    }

    @Override
    public String toString() {
        // Every field is printed, including accuracy and time, which have no getters; unset
        // strings print as null.
        return "Location{" +
                "longitude=" + longitude +
                ", latitude=" + latitude +
                ", province='" + province + '\'' +
                ", accuracy='" + accuracy + '\'' +
                ", city='" + city + '\'' +
                ", district='" + district + '\'' +
                ", street='" + street + '\'' +
                ", featureName='" + featureName + '\'' +
                ", address='" + address + '\'' +
                ", direction=" + direction +
                "', time=" + time +
                '}';
    }
}
