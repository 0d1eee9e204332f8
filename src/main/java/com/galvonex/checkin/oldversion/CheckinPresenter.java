/*
 * Sits between an Activity-hosted view and CheckinModel. Lifecycle, permission and activity-result
 * callbacks are forwarded to the model, and the model calls back the show*, hide* and draw*
 * methods to push results to the view. Most view updates are posted through a Handler on the
 * activity's main looper, so they reach the view on the main thread whatever thread the model
 * calls from. showCompanyInfo, showLocation, drawCircle and drawMarker call the view directly on
 * the caller's thread. A firstLoad flag lets loadData start the model only once and keeps onResume
 * from acting before that first load.
 */
package com.galvonex.checkin.oldversion;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;

import androidx.annotation.NonNull;

import com.amap.api.maps2d.model.LatLng;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.util.NetworkUtils2;
import com.galvonex.checkin.data.CheckinCircleConfig;
import com.galvonex.checkin.data.CheckinSignConfigNetBean;
import com.galvonex.checkin.homepage.control.CheckinStateBtnCtrl;
import com.galvonex.logsdk.Logger;

import java.util.List;

public class CheckinPresenter {
    private CheckinView view;
    private CheckinModel mapPresenter;
    private Handler handler;
    /**
     * Stays true until the first loadData call; onResume reads it to skip its check before the
     * initial load.
     */
    private boolean firstLoad = true;
    public CheckinPresenter(Activity activity, CheckinView view) {
        this.view = view;
        // The model receives this presenter so it can call the show* methods back; it is built
        // before the handler exists, so it must not post view updates from its constructor.
        this.mapPresenter = new CheckinModel(activity, this);
        // Bound to the activity's main looper, so every postToMain runnable runs on the main
        // thread, queued after the current message even when posted from the main thread itself.
        this.handler = new Handler(activity.getMainLooper());
    }

    private void postToMain(Runnable runnable) {
        handler.post(runnable);
    }

    public void onStart() {
        mapPresenter.onStart();
    }

    public void onStop() {
        mapPresenter.onSignClick();
    }

    public void onRestart() {
      mapPresenter.refreshMapMarker();
    }

    public void onFinish() {
        mapPresenter.openLightApp();
    }

    public List<CheckinSignConfigNetBean.DataBean.WifiAttendanceSetsBean> getWifiAttendanceSets() {
        return mapPresenter.getWifiSettings();
    }



    public void onCreate() {
        Logger.info("CheckinPresenter", "onCreate: >>> ");
        mapPresenter.onCreateCheck();
    }

    /**
     * 仅首次调用时加载数据
     * @param isNetAvailable 网络是否可用
     */

    public void loadData(boolean isNetAvailable){
        // Only the first call reaches the model. A later call does nothing even with a different
        // flag, so loadData(false) followed by loadData(true) never retries the load with network.
        if(firstLoad){
            firstLoad = false;
            mapPresenter.initSignModels(isNetAvailable);
        }
    }

    public void onDestroy() {
        Logger.info("CheckinPresenter", "onDestroy: >>> ");
        mapPresenter.onDestroyRelease();
    }

    public void onPause() {
        Logger.info("CheckinPresenter", "onPause: >>> ");
        mapPresenter.onPauseStop();

    }

    public void refreshLocation() {
        //网络不可用则不刷新数据，仅清除离线数据
        if (NetworkUtils2.isNetworkAvailable(MelvenixApplication.getAppContext())) {
            mapPresenter.refreshSignState();
        }
        // The offline cache is cleared whether or not the network is up; only the state refresh
        // depends on connectivity.
        mapPresenter.clearSignOfflineCache();
    }

    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        mapPresenter.onPermissionResult(requestCode, permissions, grantResults);
    }

    public void onResume() {
        Logger.info("CheckinPresenter", "onResume: >>> ");
        // Before loadData has run, resume does nothing, so the first resume does not duplicate the
        // initial load.
        if(!firstLoad){
            mapPresenter.onResumeCheck();
        }
    }


    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        mapPresenter.onActivityResultHandle(requestCode, resultCode, data);
    }

    /**
     * Goes through showStatus, so the view update is posted to the main thread rather than run
     * inline.
     */
    public void updateView(int signState,boolean signSelectable,boolean outdoorButton){
        showStatus(signState,signSelectable,outdoorButton);
    }

    public void showCurrentSign(final SignRecordItem item) {
        postToMain(new Runnable() {

            @Override
            public void run() {
                view.onPoiSelected(item);
            }
        });
    }

    /**
     * Not posted: the view callback runs on whichever thread calls this, unlike the posted methods
     * below.
     */
    public void showCompanyInfo(List<CheckinCircleConfig.CompanyInfo> companyList){
        view.onCompanyListLoaded(companyList);
    }
    public void showSigns(final List<SignRecordItem> signs) {
        postToMain(new Runnable() {
            @Override
            public void run() {
                view.onPoiListLoaded(signs);
            }
        });
    }

    public void hideProgress() {
        postToMain(new Runnable() {
            @Override
            public void run() {
                view.onRefreshRequested();
            }
        });
    }

    public void showButtonState(final CheckinStateBtnCtrl.Params params) {
          postToMain(new Runnable() {
            @Override
            public void run() {
                view.onButtonStateChanged(params);
            }
        });
    }

    public void showStatus(final int state, final boolean clockable, final boolean outdoor) {
        postToMain(new Runnable() {
            @Override
            public void run() {
                view.onSignStateChanged(state, clockable, outdoor);
            }
        });
    }

    /**
     * Like showCompanyInfo, this and the two draw methods call the view directly on the caller's
     * thread.
     */
    public void showLocation(LatLng location) {
        view.onLocationUpdated(location);
    }

    public void drawCircle(LatLng loc, float degree, int icon) {
        view.moveMapTo(loc,degree,icon);
    }

    public void drawMarker(LatLng loc,  float degree, int colorIndex) {
        view.showCircleAt(loc,degree,colorIndex);
    }


    public void showMessage(final String msg) {
       postToMain(new Runnable() {
            @Override
            public void run() {
                view.showErrorMessage(msg);
            }
        });
    }


}
