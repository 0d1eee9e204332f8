/*
 * Receives the result of the enable-app request sent by WebAppManager.fetchRemote. A failure is
 * reported to the optional listener as error type 500 with no app item. A success is handed to
 * EnableAppSubscriber, subscribed on the manager's work-thread looper so package handling runs off
 * the main thread, with completion observed on the main thread.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.common.setup;

import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.GetEnableHybridAppReq;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

class EnableAppCallback extends Response.Callback2<GetEnableHybridAppReq.ResponseData> {

    final WebAppManager manager;
    final String appId;
    final SetupListener listener;

    EnableAppCallback(WebAppManager webAppManager, String appId,SetupListener callback){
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
        Observable.create(new EnableAppSubscriber(this,responseData))
                .subscribeOn(AndroidSchedulers.from(manager.workThread.getLooper())).observeOn(AndroidSchedulers.mainThread()).subscribe();

    }

}
