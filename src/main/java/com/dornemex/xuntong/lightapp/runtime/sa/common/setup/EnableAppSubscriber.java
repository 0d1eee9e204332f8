/*
 * Handles a successful enable-app response on the work thread. When the response names an app
 * index, its fields are copied into a new package description and the listener is told the first
 * URL. The package is then loaded through the manager without a listener, and the version, channel
 * and title colours are saved to the per-app preferences that prepareApp reads on a later launch
 * to choose a local package. Without an index it falls back to loading by app id with the
 * listener.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.common.setup;

import android.text.TextUtils;

import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.android.domain.H5PackageInfo;
import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.entity.HybridSpItem;
import com.galvonex.request.GetEnableHybridAppReq;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

class EnableAppSubscriber implements ObservableOnSubscribe<Object>{
    final EnableAppCallback callback;
    final GetEnableHybridAppReq.ResponseData response;

    EnableAppSubscriber(EnableAppCallback callback, GetEnableHybridAppReq.ResponseData responseData){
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
            dataInfo.setTitlePbColor(response.getTitlePbColor());
            dataInfo.setTitleBgColor(response.getTitleBgColor());

            // The listener hears of the first URL before the package is loaded.
            if (callback.listener != null)
                callback.listener.onFromNet(dataInfo.getFirstLoadUrl(),dataInfo);

            callback.manager.loadItem(dataInfo, null);
            HybridSpItem spItem = TeamPrefs.getHybridAppItem(callback.appId);
            spItem.version = response.getVer();
            spItem.channel = response.getChannel();
            spItem.titlePbColor = response.getTitlePbColor();
            spItem.titleBgColor = response.getTitleBgColor();
            TeamPrefs.saveHybridSpItem(callback.appId, spItem);
        } else {
            callback.manager.loadItemByAppId(callback.appId,callback.listener);
        }
        // Completes with no items; the observable is used only to run this block on the subscribed
        // thread.
        emitter.onComplete();
    }



}
