/*
 * Sits between the check-in screen and its model. The constructor builds a CheckinHomepageModel
 * that is handed this presenter, so lifecycle and user actions flow down into the model and
 * results flow back up through the show methods into the CheckinView. Calls for toasts, markers,
 * location info, sign results and lists, button and status updates, and hiding the loader are
 * posted to a Handler on the activity's main looper. The map-camera, company-list and location
 * calls reach the view directly on the caller's thread. The firstLoad flag orders startup:
 * loadOnce must run before resume forwards anything to the model.
 */
package com.galvonex.checkin.homepage;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.util.SparseBooleanArray;

import androidx.annotation.NonNull;

import com.amap.api.maps2d.model.LatLng;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.util.NetworkUtils2;
import com.galvonex.checkin.data.CheckinCircleConfig;
import com.galvonex.checkin.data.CheckinSignConfigNetBean;
import com.galvonex.checkin.data.CheckinSignFinalData;
import com.galvonex.checkin.data.PointBean;
import com.galvonex.checkin.homepage.control.CheckinAMapCtrlV1;
import com.galvonex.checkin.homepage.control.CheckinStateBtnCtrl;
import com.galvonex.checkin.homepage.model.CheckinHomepageModel;
import com.galvonex.logsdk.Logger;

import java.util.List;

public class CheckinPresenter {
    private CheckinView view;
    private CheckinHomepageModel model;
    private Handler handler;
    /**
     * True until loadOnce first runs; resume skips model.onResume while it is still true, so a
     * resume arriving before the first load is dropped.
     */
    private boolean firstLoad = true;

    CheckinPresenter(Activity context, CheckinView checkinView) {
        view = checkinView;
        // The model receives this presenter so it can call back into the show methods below.
        model = new CheckinHomepageModel(context, this);
        // Bound to the activity's main looper, so runnables sent through postToMain run on the UI
        // thread whichever thread calls them.
        handler = new Handler(context.getMainLooper());
    }

    private void postToMain(Runnable runnable) {
        handler.post(runnable);
    }

    /**
     * Unlike the posted methods, this reaches the view on whatever thread invokes it.
     */
    public void moveCamera(LatLng latLng, float zoom, int duration) {
        view.moveMapTo(latLng, zoom, duration);
    }

    public void moveCameraAnimated(boolean animated, LatLng latLng, float zoom, int duration) {
        view.animateMap(animated, latLng, zoom, duration);
    }

    public void showToast(final String text) {
        postToMain(new Runnable() {
            @Override
            public void run() {
                view.showToast(text);
            }
        });
    }

    public void showMapMarker(final LatLng latLng, final CheckinAMapCtrlV1.ResultCallback callback) {
        postToMain(new Runnable() {
            @Override
            public void run() {
                view.showMapMarkerAt(latLng, callback);
            }
        });
    }

    /**
     * Only forwards to the model's clearAppPrefs.
     */
    void startLocating() {
        model.clearAppPrefs();
    }

    public void loadConfig() {
        model.signNow(null);
    }

    public void stopLocating() {
        model.onLocateClick();
    }

    public void resumeLocating() {
        model.openLightApp();
    }

    public List<CheckinSignConfigNetBean.DataBean.WifiAttendanceSetsBean> getWifiSets() {
        return model.getWifiSets();
    }

    public void create() {
        Logger.info("CheckinPresenterV1", "onCreate: >>> ");
        model.onCreate();
    }

    /**
     * Guards bindSignModels so it runs once per presenter; the isFragment value of any later call
     * is ignored.
     */
    public void loadOnce(boolean isFragment) {
        if (firstLoad) {
            firstLoad = false;
            model.bindSignModels(isFragment);
        }
    }


    public void destroy() {
        Logger.info("CheckinPresenterV1", "onDestroy: >>> ");
        model.onDestroy();
    }

    public void pause() {
        Logger.info("CheckinPresenterV1", "onPause: >>> ");
        model.onPause();
    }

    /**
     * Refreshes the sign view only when the device reports a network connection, but reloads the
     * sign list either way.
     */
    public void refreshLocation() {
        if (NetworkUtils2.isConnected(MelvenixApplication.getAppContext())) {
            model.refreshSignView();
        }
        model.reloadSignList();
    }

    public void handlePermissionResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        model.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void resume() {
        Logger.info("CheckinPresenterV1", "onResume: >>> ");
        // Skipped until loadOnce has run, so the model's onResume never comes before its
        // bindSignModels.
        if (!firstLoad) {
            model.onResume();
        }
    }


    public void showLocationInfo(final LatLng latLng, final float accuracy, final int locationType, final CheckinHomepageModel.LocateCallback callback) {
        postToMain(new Runnable() {
            @Override
            public void run() {
                view.showLocationInfo(latLng, accuracy, locationType, callback);
            }
        });
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        model.handleActivityResult(requestCode, resultCode, data);
    }

    public void updateState(int text, boolean enabled, boolean visible) {
        // Arguments map by position onto showStatus, so enabled becomes the view's show flag and
        // visible its showGps flag.
        showStatus(text, enabled, visible);
    }

    public void selectRecord(String recordId) {
        model.signWithRecord(recordId);
    }

    public void showCompanies(List<CheckinCircleConfig.CompanyInfo> list) {
        view.showCompanyList(list);
    }

    public void showSignResult(final CheckinSignFinalData result, final int point) {
        postToMain(new Runnable() {
            @Override
            public void run() {
                view.showSignDetail(result, point);
            }
        });
    }

    public void showPoints(final List<CheckinSignFinalData> signs, final List<PointBean> all, final int code, final SparseBooleanArray expandStates) {
        postToMain(new Runnable() {
            @Override
            public void run() {
                view.showSignList(signs, all, code, expandStates);
            }
        });
    }

    public void hideLoading() {
        postToMain(new Runnable() {
            @Override
            public void run() {
                view.hideLoading();
            }
        });
    }

    public void showButtonState(final CheckinStateBtnCtrl.Params params) {
        postToMain(new Runnable() {
            @Override
            public void run() {
                view.showButtonState(params);
            }
        });
    }

    public void showStatus(final int param, final boolean visible, final boolean locating) {
        postToMain(new Runnable() {
            @Override
            public void run() {
                view.showStatusBar(param, visible, locating);
            }
        });
    }

    public void moveToLocation(LatLng latLng) {
        view.showLocation(latLng);
    }
}
