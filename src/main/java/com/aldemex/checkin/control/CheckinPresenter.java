/*
 * Connects a check-in screen to its CheckinModel. Lifecycle and user events from the screen go to
 * the model, and the model calls back into this presenter. The presenter posts each view update to
 * the main looper before calling the CheckinCallback. The model is built in the constructor with
 * this presenter, so the two hold each other for their whole lives. Two flags let binding happen
 * once per instance and let resume work happen once per pause cycle.
 */
package com.aldemex.checkin.control;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.util.SparseBooleanArray;

import androidx.annotation.NonNull;

import app.checkin.CheckinCallback;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.util.NetworkUtils2;
import com.aldemex.checkin.model.CheckinModel;
import com.galvonex.checkin.data.CheckinSignConfigNetBean;
import com.galvonex.checkin.data.CheckinSignFinalData;
import com.galvonex.checkin.data.PointBean;
import com.galvonex.checkin.homepage.control.CheckinStateBtnCtrl;
import com.galvonex.logsdk.SyncLog;

import java.util.List;

public class CheckinPresenter {
    private CheckinModel model;
    private CheckinCallback view;

    /**
     * Bound to the activity's main looper, so every runnable posted through runOnMain runs on the
     * UI thread, in the order it was posted.
     */
    private Handler mainHandler;

    /**
     * Guards: bindModels runs at most once per presenter instance; model.onResume runs once after
     * creation and once after each pause.
     */
    private boolean dataPending = true;
    private boolean resumePending = true;

    /**
     * The model receives this presenter at construction and calls the public callback methods
     * below to push results to the view.
     */
    public CheckinPresenter(Activity context, CheckinCallback callback) {
        this.view = callback;
        this.model = new CheckinModel(context, this);

        mainHandler = new Handler(context.getMainLooper());
    }

    /**
     * Posting queues the work even when the caller is already on the main thread, so the view
     * update always runs after the current call returns.
     */
    private void runOnMain(Runnable runnable) {
        mainHandler.post(runnable);
    }

    public void onStart() {
        model.clearCache();
    }

    public void onStop() {
        model.reloadTeamSign();
    }

    public List<CheckinSignConfigNetBean.DataBean.WifiAttendanceSetsBean> getWifiSets(){
        return model.getWifiSets();
    }

    public void onCreate() {
        SyncLog.i("CheckinPresenterVV","onCreate: >>> ");
        model.onCreate();
    }

    /**
     * Only the first call reaches the model, and the show value of later calls is dropped, so the
     * visibility passed first decides how bindModels runs.
     */
    public void onVisible(boolean show) {
        if (dataPending) {
            dataPending = false;
            model.bindModels(show);
        }
    }

    public void onDestroy() {
        SyncLog.i("CheckinPresenterVV","onDestroy: >>> ");
        model.onDestroy();
    }

    public void onPause() {
        SyncLog.i("CheckinPresenterVV","onPause: >>> ");
        model.onPause();
        resumePending = true;
    }

    /**
     * The refresh notice needs a network, checked against the application context, while the sign
     * config refresh runs in both cases.
     */
    public void checkNetworkAndRefresh() {
        boolean isNetWorkAvailable = NetworkUtils2.isNetworkAvailable(MelvenixApplication.getAppContext());
        if (isNetWorkAvailable) {
            model.notifyRefresh();
        }
        model.refreshSignConfig();
    }

    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        model.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * model.onResume runs on the first resume and on the first resume after each pause; other
     * resumes only log.
     */
    public void onResume() {
        SyncLog.i("CheckinPresenterVV", "onResume: >>> ");
        if (resumePending) {
            resumePending = false;
            model.onResume();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        model.handleSignPictureSelect(requestCode, resultCode, data);
    }

    /**
     * Same as dispatchState; the status change is queued and is not applied by the time this
     * returns.
     */
    public void notifyState(int type, boolean show, boolean scrollTop) {
        dispatchState(type, show, scrollTop);
    }

    public void setWifiMac(String wifiMac) {
        model.signWithRecord(wifiMac);
    }

    /**
     * The record is added to the model on the caller's thread before the result is posted, so the
     * model already holds it when showSignResult runs.
     */
    public void onSignSuccess(CheckinSignFinalData recordBean, int flag) {
        model.addCheckInRecord(recordBean, flag);
        runOnMain(new Runnable() {
            @Override
            public void run() {
                view.showSignResult(recordBean, flag);
            }
        });
    }

    /**
     * The lists and flag array are captured by reference, so changes made to them before the
     * runnable runs are what the view receives.
     */
    public void showSignData(final List<CheckinSignFinalData> signData, final List<PointBean> pointBeans, final int position, final SparseBooleanArray flag) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                view.showRecords(signData, pointBeans, position, flag);
            }
        });
    }

    public void refreshView() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                view.refresh();
            }
        });
    }

    public void showButtonState(final CheckinStateBtnCtrl.Params params) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                view.showStateButton(params);
            }
        });
    }

    public void dispatchState(final int type, final boolean show, final boolean scrollTop) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                view.updateStatus(type, show, scrollTop);
            }
        });
    }
}
