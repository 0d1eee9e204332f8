/*
 * Holds a device location: coordinates plus address parts and direction. It is filled from a
 * LocationResult, from bare coordinates or through setters. The static kdLocationToJson turns it
 * into a flat JSON object with its own key names, and getAsLatLongString gives a "lat,lng" text
 * form.
 */
package com.galvonex.checkin.domain;

import com.galvonex.location.LocationResult;
import com.galvonex.request.IProguardKeeper;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取本地地理信息类
 * The class KDLocation.
 */
public class KDLocation implements Serializable,IProguardKeeper {
    /**
     * Coordinates default to 0.0, so a location built with the no-arg constructor reports 0.0,0.0
     * until the setters run.
     */
    private double mLatitude = 0.0;
    private double mLongitude = 0.0;
    private String address;
    /**
     * No constructor sets this field; only setLocationType does, and it is not written by
     * kdLocationToJson.
     */
    private int locationType;
    private String province;
    private String city;
    private String district;
    private String street;
    private String featureName;
    private float direction = 0.0f;

    /**
     * 将位置信息转换为 JSONObject
     */
    public static JSONObject kdLocationToJson(KDLocation track) throws JSONException {
        // JSONObject.put throws JSONException for NaN or infinite numbers, hence the throws
        // clause. Putting a null value leaves the key out, so missing address parts are absent
        // from the result.
        JSONObject jo = new JSONObject();
        jo.put("latitude", track.getLatitude());
        jo.put("longitude", track.getLongitude());
        // "address" and "name" both take the short feature name, while the full address goes under
        // "addressdetail". Street is not written at all.
        jo.put("address", track.getFeatureName());
        jo.put("addressdetail", track.getAddress());
        jo.put("province", track.getProvince());
        jo.put("city", track.getCity());
        jo.put("district", track.getDistrict());
        jo.put("name", track.getFeatureName());
        jo.put("direction", track.getDirection());
        return jo;
    }

    /**
     * Only the coordinates are set; every text field stays null and direction stays 0.0f.
     */
    public KDLocation(double mLatitude, double mLongitude) {
        super();
        this.mLatitude = mLatitude;
        this.mLongitude = mLongitude;
    }

    public KDLocation() {
        super();
    }

    /**
     * Copies every LocationResult value read here; locationType is not among them and stays 0.
     */
    public KDLocation(LocationResult result) {
        super();
        address = result.getAddress();
        mLatitude = result.getLatitude();
        mLongitude = result.getLongitude();
        featureName = result.getFeatureName();
        province = result.getProvince();
        direction = result.getDirection();
        street = result.getStreet();
        city = result.getCity();
        district = result.getDistrict();
    }

    public String getAddress() {
        return address;
    }

    /**
     * Latitude comes first, using Java's double-to-text form; for example, 31.2 and 121.5 give
     * "31.2,121.5".
     */
    public String getAsLatLongString() {
        return "" + mLatitude + "," + mLongitude;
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
        return mLatitude;
    }

    public int getLocationType() {
        return locationType;
    }

    public double getLongitude() {
        return mLongitude;
    }

    public String getProvince() {
        return province;
    }

    public String getStreet() {
        return street;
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

    public void setFeatureName(String featureName) {
        this.featureName = featureName;
    }

    public void setLatitude(double latitude) {
        mLatitude = latitude;
    }

    public void setLocationType(int locationType) {
        this.locationType = locationType;
    }

    public void setLongitude(double longitude) {
        mLongitude = longitude;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    @Override
    public String toString() {
        // Unlike the JSON export, this lists every field, including street and locationType.
        return "KDLocation{" +
                "mLatitude=" + mLatitude +
                ", mLongitude=" + mLongitude +
                ", address='" + address + '\'' +
                ", locationType=" + locationType +
                ", province='" + province + '\'' +
                ", city='" + city + '\'' +
                ", district='" + district + '\'' +
                ", street='" + street + '\'' +
                ", featureName='" + featureName + '\'' +
                ", direction=" + direction +
                '}';
    }
}
