/*
 * Loads the ads for the "appcenter" slot and passes them to attached views. loadAds asks AdCache
 * to refresh that slot, then reads CommonAdCache through a TaskManager task and announces
 * GET_AD_SUCCESS with the list or GET_AD_FAIL. handleResult forwards each outcome only to views
 * that implement AdDataView.
 */
package com.melvenix.android.ui.model.app;

import android.os.Message;

import com.melvenix.android.dao.CommonAdCache;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.model.WeakClientModel;
import com.melvenix.android.util.AdCache;
import com.dornemex.eas.eclite.model.CommonAdList;

import java.util.List;

import e.k.a.task.TaskManager;

public class AdModel extends WeakClientModel<AdModel.AdView, AdModel.Type> {
    @Override
    protected void handleResult(AdModel.AdView view, AdModel.Type message, Object... results) {
        switch (message) {
            case GET_AD_SUCCESS:
                if (view instanceof AdModel.AdDataView) {
                    AdModel.AdDataView target = (AdModel.AdDataView) view;
                    target.onAdLoaded((List<CommonAdList>) results[0]);
                }
                break;
            case GET_AD_FAIL:
                if (view instanceof AdModel.AdDataView) {
                    AdModel.AdDataView target = (AdModel.AdDataView) view;
                    target.onAdFailed();
                }
                break;
        }
    }

    public void loadAds() {
        AdCache.refreshAllAds("appcenter");
        TaskManager.execute(null, new TaskManager.TaskCallback<Object>() {
            // doInBackground writes this field and onSuccess reads it, so it carries the query
            // result between the two steps of this callback instance.
            List<CommonAdList> ads = null;
            @Override
            public void onError(Object param, AbsException e) {
                notifyListeners(Type.GET_AD_FAIL);
            }

            @Override
            public void doInBackground(Object param) throws AbsException {
                ads = CommonAdCache.getInstance().queryAds("appcenter", true);
            }

            @Override
            public void onSuccess(Object param) {
                // If the query returns null, no notification is sent, so views hear neither
                // success nor failure.
                if (ads != null)
                    notifyListeners(Type.GET_AD_SUCCESS, ads);
            }
        });
    }

    @Override
    protected void onHandleMessage(Message msg) {

    }

    public interface AdView {

    }

    public interface AdDataView extends AdView {
        void onAdFailed();
        void onAdLoaded(List<CommonAdList> list);
    }
    public enum Type {
        GET_AD_SUCCESS, GET_AD_FAIL
    }

}
