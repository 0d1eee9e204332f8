/*
 * Declares the callbacks a check-in screen implements so that other code can push updates into it:
 * location and map camera moves, POI and company lists, the check-in circle, button and sign
 * state, errors, and refresh requests. It holds no state of its own and declares no order for the
 * calls.
 */
package com.galvonex.checkin.oldversion;

import com.amap.api.maps2d.model.LatLng;
import com.galvonex.checkin.data.CheckinCircleConfig;
import com.galvonex.checkin.homepage.control.CheckinStateBtnCtrl;

import java.util.List;

public interface CheckinView {
    void onLocationUpdated(LatLng center);

    /**
     * The animation duration is an int that sits beside a float zoom level; a caller fills both in
     * on every camera move.
     */
    void moveMapTo(LatLng latLng, float zoom, int animatedDuration);

    void onPoiListLoaded(List<SignRecordItem> signRecordList);

    void showCircleAt(LatLng center, float radius, int animatedDuration);

    void showErrorMessage(String errorMsg);

    void onButtonStateChanged(CheckinStateBtnCtrl.Params params);

    void onSignStateChanged(int signCount, boolean isSignIn, boolean isOutCompany);

    void onPoiSelected(SignRecordItem result);

    void onCompanyListLoaded(List<CheckinCircleConfig.CompanyInfo> list);

    void onRefreshRequested();
}
