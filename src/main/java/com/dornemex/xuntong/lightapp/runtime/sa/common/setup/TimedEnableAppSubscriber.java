/*
 * Handles a successful response for fetchRemoteTimed on the work thread. It builds the package
 * description as EnableAppSubscriber does but without the title colours, and saves nothing to the
 * per-app preferences. Unlike the untimed path, it passes the listener to loadItem. Without an app
 * index it falls back to loading by app id.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.common.setup;

import android.text.TextUtils;

import com.melvenix.android.domain.H5PackageInfo;
import com.galvonex.request.GetEnableHybridAppReq;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

class TimedEnableAppSubscriber implements ObservableOnSubscribe<Object>{
    final EnableAppTimedCallback callback;
    final GetEnableHybridAppReq.ResponseData response;

    TimedEnableAppSubscriber(EnableAppTimedCallback callback, GetEnableHybridAppReq.ResponseData responseData){
        this.callback = callback;
        this.response = responseData;
    }


    @Override
    public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
        if (response != null && !TextUtils.isEmpty(response.getAppIndex())) {
            H5PackageInfo dataInfo = new H5PackageInfo();
            dataInfo.setAppId(callback.appId);
            dataInfo.setEnv(WebAppManager.getInstance().getEnvType().name());
            dataInfo.setMD5(response.getMD5());
            dataInfo.setFirstLoadUrl(response.getAppIndex());
            dataInfo.setCodeVersion(response.getCodeVer());
            dataInfo.setVersion(response.getVer());
            dataInfo.setDownloadUrl(response.getFileUrl());
            dataInfo.setChannel(response.getChannel());
            dataInfo.setSize(response.getSize());
            if (callback.listener != null) {
                callback.listener.onFromNet(dataInfo.getFirstLoadUrl(),dataInfo);
                // onStart follows onFromNet, getting the package info as text.
                callback.listener.onStart(dataInfo.toString());
            }
            callback.manager.loadItem(dataInfo, callback.listener);
        } else {
            callback.manager.loadItemByAppId(callback.appId,callback.listener);
        }
        // Signals completion without emitting; the observable exists only to run this block on the
        // work thread.
        emitter.onComplete();
    }

}
