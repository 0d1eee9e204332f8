/*
 * Declares the screen operations the presenter drives: map camera moves and markers, status bar,
 * sign detail and list, button state, company list, loading and toasts. The presenter posts most
 * of these to the main thread. It calls moveMapTo, animateMap, showCompanyList and showLocation
 * directly from its caller's thread.
 */
package com.galvonex.checkin.homepage;

import android.util.SparseBooleanArray;

import com.amap.api.maps2d.model.LatLng;
import com.galvonex.checkin.data.CheckinCircleConfig;
import com.galvonex.checkin.data.CheckinSignFinalData;
import com.galvonex.checkin.data.PointBean;
import com.galvonex.checkin.homepage.control.CheckinAMapCtrlV1;
import com.galvonex.checkin.homepage.control.CheckinStateBtnCtrl;
import com.galvonex.checkin.homepage.model.CheckinHomepageModel;

import java.util.List;

public interface CheckinView {
    void moveMapTo(LatLng latLng, float zoom, int duration);

    void showSignDetail(CheckinSignFinalData result, int position);

    /**
     * The presenter's showStatus passes its arguments here by position.
     */
    void showStatusBar(int text, boolean show, boolean showGps);

    void showCompanyList(List<CheckinCircleConfig.CompanyInfo> companies);

    void showSignList(List<CheckinSignFinalData> datas, List<PointBean> allPoints, int selectedIndex, SparseBooleanArray expandStates);

    void showButtonState(CheckinStateBtnCtrl.Params params);

    /**
     * The presenter passes its duration argument into the last parameter.
     */
    void animateMap(boolean filterSelfMove, LatLng latLng, float zoom, int selectedIndex);

    void showMapMarkerAt(LatLng latLng, CheckinAMapCtrlV1.ResultCallback callback);

    void hideLoading();

    void showLocationInfo(LatLng latLng, float accuracy, int code, CheckinHomepageModel.LocateCallback callback);

    void showToast(String text);

    void showLocation(LatLng latLng);
}
