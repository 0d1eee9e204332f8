/*
 * Keeps an ordered list of check-in areas. Each area is a CompanyInfo holding a centre point, a
 * radius, a second distance value and a description. addCompanyLatLng appends entries,
 * getCompanyInfo reads one by position, and clearCompanyInfoList empties the list so a new set can
 * be added.
 */
package com.galvonex.checkin.data;

import com.amap.api.maps2d.model.LatLng;
import com.galvonex.checkin.domain.KDLocation;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 打卡位置区域
 */

public class CheckinCircleConfig {
    /**
     * Insertion order is kept, so position n in getCompanyInfo is the nth addCompanyLatLng call
     * since the last clear.
     */
    private List<CompanyInfo> mCompanyLatInfoList = new ArrayList<>();

    public void addCompanyLatLng(LatLng latLng, double range, double orient, String desc) {
        CompanyInfo companyInfo = new CompanyInfo();
        KDLocation location = companyInfo.mCompanyLatLng;
        if (location != null) {
            location.setLatitude(latLng.latitude);
            location.setLongitude(latLng.longitude);
        }
        companyInfo.mCompanyRadius = range;
        // The orient argument is stored in mCompanyDistance.
        companyInfo.mCompanyDistance = orient;
        companyInfo.mCompanyFeature = desc;
        mCompanyLatInfoList.add(companyInfo);
    }

    public void clearCompanyInfoList() {
        mCompanyLatInfoList.clear();
    }

    public CompanyInfo getCompanyInfo(int position) {
        // A position at or past the end gives null. For example, with two entries, position 2
        // returns null.
        if (mCompanyLatInfoList.size() <= position) {
            return null;
        }
        return mCompanyLatInfoList.get(position);
    }

    public List<CompanyInfo> getCompanyLatLngList() {
        // Returns the internal list itself, so changes made through it by callers show up here.
        return mCompanyLatInfoList;
    }

    public boolean hasCompanyInfo() {
        return mCompanyLatInfoList.size() > 0;
    }

    public static class CompanyInfo implements Serializable {
        public double mCompanyRadius = 100;
        public double mCompanyDistance = 30;
        public String mCompanyFeature = "";
        public KDLocation mCompanyLatLng = new KDLocation();
    }

    public static class CompanyLocation implements Serializable {
        public double mLat = 0;
        public double mLon = 0;
        public String mFeature = "";
        public double mRadius = 100;
        public double mDistance = 30;
    }
}
