/*
 * Handles the request the same way as EnableAppCallback, except that a success goes to
 * TimedEnableAppSubscriber, which also sends onStart and passes the listener on to the package
 * load. It is created by WebAppManager.fetchRemoteTimed. Errors reach the listener as type 500
 * with no app item, and success work is subscribed on the manager's work thread and observed on
 * the main thread.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.common.setup;

import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.GetEnableHybridAppReq;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

class EnableAppTimedCallback extends Response.Callback2<GetEnableHybridAppReq.ResponseData> {

    final WebAppManager manager;
    final String appId;
    final SetupListener listener;

    EnableAppTimedCallback(WebAppManager webAppManager,String appId, SetupListener callback,long beginTime){
        this.manager = webAppManager;
        this.appId = appId;
        this.listener = callback;
    }

    @Override
    protected void onError(NetworkException error) {
        if (listener != null)
            listener.onError(500, error.getErrorMessage(), null);
    }

    @Override
    protected void onSuccess(GetEnableHybridAppReq.ResponseData responseData) {
        Observable.create(new TimedEnableAppSubscriber(this,responseData))
                .subscribeOn(AndroidSchedulers.from(manager.workThread.getLooper())).observeOn(AndroidSchedulers.mainThread()).subscribe();
    }


}
