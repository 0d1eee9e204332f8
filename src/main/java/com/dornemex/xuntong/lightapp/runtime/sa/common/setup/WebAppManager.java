/*
 * Chooses and loads the offline package for a light app, falling back to a bundled asset copy or a
 * network request. A single instance owns a started work thread, and prepareApp and the network
 * callbacks it leads to run their package work on that thread's looper. The server type in app
 * preferences selects one of four environment data sets, which do the loading through loadItem or
 * loadItemByAppId and report to the SetupListener. Saved per-app preferences link the paths: the
 * network path records version and channel, and prepareApp later uses them to pick and prune
 * downloaded packages.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.common.setup;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import androidx.annotation.Nullable;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.android.domain.H5PackageInfo;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.xuntong.lightapp.runtime.sa.common.app.item.AppItem;
import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.entity.HybridSpItem;
import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.entity.HybridZipDetail;
import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.set.DevDataSet;
import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.set.DevTestDataSet;
import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.set.IDataSet;
import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.set.KdTestDataSet;
import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.set.OfficialDataSet;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.FileUtils;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.HybridAppHelper;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.request.GetEnableHybridAppReq;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.ObservableOnSubscribe;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WebAppManager {
    private static volatile WebAppManager instance;
    /**
     * Package-private so the enable-app callbacks can schedule work on its looper; the constructor
     * starts it, so getLooper is available to them.
     */
    HandlerThread workThread;

    /**
     * Holds one data set per environment type, filled once in the constructor.
     */
    private Map<IDataSet.EnvType,IDataSet> envSets = Collections.synchronizedMap(new HashMap<IDataSet.EnvType,IDataSet>());


    public static WebAppManager getInstance() {
        if (instance == null) {
            synchronized (WebAppManager.class) {
                if (instance == null) {
                    instance = new WebAppManager();
                }
            }
        }
        return instance;
    }

    private WebAppManager() {
        new Handler(Looper.getMainLooper());
        workThread = new HandlerThread("WebAppManagerThread");
        envSets.put(IDataSet.EnvType.OFFICIAL,new OfficialDataSet());
        envSets.put(IDataSet.EnvType.DEV,new DevDataSet());
        envSets.put(IDataSet.EnvType.KDTEST,new KdTestDataSet());
        envSets.put(IDataSet.EnvType.DEVTEST,new DevTestDataSet());
        // The thread must be started before getLooper is used, as HandlerThread returns null from
        // getLooper for a thread that is not alive.
        workThread.start();

        new Handler(workThread.getLooper());
    }

    private IDataSet currentDataSet() {
        IDataSet dataSet = null;
        // Server type maps 0 to OFFICIAL, 1 to DEV, 2 to KDTEST and 4 to DEVTEST; any other value,
        // such as 3, falls back to OFFICIAL. getEnvType uses the same mapping, so the data set and
        // the environment name written into packages and cache keys agree.
        switch (AppPrefs.getServerType()){
            case 0:
                dataSet = envSets.get(IDataSet.EnvType.OFFICIAL);
                break;
            case 2:
                dataSet = envSets.get(IDataSet.EnvType.KDTEST);
                break;
            case 1:
                dataSet = envSets.get(IDataSet.EnvType.DEV);
                break;
            case 4:
                dataSet = envSets.get(IDataSet.EnvType.DEVTEST);
                break;
            default:
                dataSet = envSets.get(IDataSet.EnvType.OFFICIAL);
                break;
        }
        return dataSet;
    }

    /**
     * Delegates to the current environment's data set with the application context; returns null
     * when no data set matches.
     */
    final AppItem loadItem(H5PackageInfo dataInfo, SetupListener listener){
        AppItem item = null;
        IDataSet curData = currentDataSet();
        if(curData != null){
            item = curData.getAppDataSet(MelvenixApplication.getAppContext(),dataInfo,listener);
        }
        return item;
    }

    /**
     * Like loadItem, but the data set resolves the package from the app id alone; used when the
     * network response names no app index.
     */
    final AppItem loadItemByAppId(String appId,SetupListener listener){
        AppItem item = null;
        IDataSet curData = currentDataSet();
        if(curData != null){
            item = curData.getEnvDataSet(MelvenixApplication.getAppContext(),appId,listener);
        }
        return item;
    }




    /**
     * Fallback when no usable downloaded package exists. A package bundled in assets is copied to
     * local storage and loaded, with an optional listener-less network refresh. If there is no
     * bundled package or the copy fails, the network request carries the caller's listener
     * instead.
     */
    private void loadOrFetch(String appId,SetupListener callback,boolean getLatestAfterLoad){
        HybridZipDetail zipDetail = HybridAppHelper.findAssetHybridApp(appId);
        if (zipDetail != null) {
            if(HybridAppHelper.copyAssetToLocal(appId, zipDetail.getVersion(), zipDetail.getChanel())) {
                loadItem(HybridAppHelper.buildDownloadInfo(appId,zipDetail),callback);
                if(getLatestAfterLoad){
                    fetchRemote(appId,null);
                }
            }else {
                fetchRemote(appId,callback);
            }
        } else {
            fetchRemote(appId,callback);
        }
    }

    /**
     * Returns the first entry of the downloaded list for the current environment, or null when the
     * list is null or empty.
     */
    public HybridZipDetail getLatestItem(String appId) {
        List<HybridZipDetail> tmpZipList = HybridAppHelper.listDownloadedApps(appId, getEnvType().name());
        HybridZipDetail zipDetail = null;
        if(tmpZipList != null && tmpZipList.size() > 0){
            zipDetail = tmpZipList.get(0);
        }
        return zipDetail;
    }



    public IDataSet.EnvType getEnvType(){
        IDataSet.EnvType type = IDataSet.EnvType.OFFICIAL;
        switch (AppPrefs.getServerType()){
            case 0:
                type = IDataSet.EnvType.OFFICIAL;
                break;
            case 2:
                type = IDataSet.EnvType.KDTEST;
                break;
            case 1:
                type = IDataSet.EnvType.DEV;
                break;
            case 4:
                type = IDataSet.EnvType.DEVTEST;
                break;
            default:
                type = IDataSet.EnvType.OFFICIAL;
                break;
        }
        return type;
    }

    public HandlerThread getWorkThread() {
        return workThread;
    }


    /**
     * @param appId 轻应用id
     * @param callback 请求回调
     * @param getLatestAfterLoad 是否在本地加载后，再检查是否有可升级的版本
     */
    public void prepareApp(final String appId, @Nullable final SetupListener callback, final boolean getLatestAfterLoad){
        // Runs on the work thread; completion is observed on the main thread, but nothing is
        // emitted.
        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(io.reactivex.ObservableEmitter<Object> e) throws Exception {
                List<HybridZipDetail> tmpZipList = HybridAppHelper.listDownloadedApps(appId, getEnvType().name());
                if (tmpZipList.size() > 0) {
                    HybridZipDetail zipDetail = null;
                    HybridSpItem spItem = TeamPrefs.getHybridAppItem(appId);
                    int savedVersion = spItem.version;
                    int savedChannel = spItem.channel;
                    int lastSavedIndex = 0;
                    // The saved version and channel are written by EnableAppSubscriber after a
                    // successful network response.
                    if (savedVersion != -1) {
                        // 查找与缓存版本和渠道一致的包
                        for (int i = 0; i < tmpZipList.size(); i++) {
                            if (tmpZipList.get(i).getVersion() == savedVersion
                                    && tmpZipList.get(i).getChanel() == savedChannel) {
                                zipDetail = tmpZipList.get(i);
                                lastSavedIndex = i;
                                break;
                            }
                        }

                        //删除排在匹配包之前的所有离线包
                        if (zipDetail != null) {
                            for (int i=0;i < lastSavedIndex;i++){
                                FileUtils.deleteFile(new File(tmpZipList.get(i).getFilePath()));
                            }
                        } else {
                            //本地有包，但是没有版本匹配的包，
                            zipDetail = tmpZipList.get(lastSavedIndex);
                        }
                    } else {
                        // 没有缓存版本信息
                        zipDetail = tmpZipList.get(lastSavedIndex);
                    }

                    // 如果缓存版本已经失效无法找到相应的版本包，就重新在联网
                    if (!new File(zipDetail.getFilePath()).exists()) {
                        // Returns before the pruning of old packages below.
                        loadOrFetch(appId,callback,getLatestAfterLoad);
                        return;
                    }

                    H5PackageInfo dataInfo = HybridAppHelper.buildDownloadInfo(appId, zipDetail);
                    // Title colours are taken from the saved preferences written by the network
                    // path.
                    dataInfo.setTitlePbColor(spItem.titlePbColor);
                    dataInfo.setTitleBgColor(spItem.titleBgColor);
                    loadItem(dataInfo, callback);
                    if (getLatestAfterLoad) {
                        // The refresh passes no listener, so the caller hears nothing from it; a
                        // successful response still saves version and channel for a later launch.
                        fetchRemote(appId, null);
                    }


                    //版本保持两个，删除旧版本离线包
                    lastSavedIndex = lastSavedIndex+2;
                    // Example: with five packages and a match at index 1, index 0 was deleted
                    // above, indices 1 and 2 are kept, and 3 and 4 are deleted here; with no match
                    // the first two are kept.
                    if(lastSavedIndex < tmpZipList.size()) {
                        for (int i=lastSavedIndex;i < tmpZipList.size();i++){
                            FileUtils.deleteFile(new File(tmpZipList.get(i).getFilePath()));
                        }
                    }
                } else {
                    loadOrFetch(appId,callback,getLatestAfterLoad);
                }
                e.onComplete();
            }
        }).subscribeOn(AndroidSchedulers.from(workThread.getLooper())).observeOn(AndroidSchedulers.mainThread()).subscribe();

    }

    /**
     * 从网络获取轻应用信息
     * @param appId 轻应用appId
     * @param callback 请求回调
     */
    public void fetchRemote(String appId,SetupListener callback){
        // The listener is handed to EnableAppCallback; with a null listener the request becomes a
        // background refresh whose result is only stored.
        GetEnableHybridAppReq req = new GetEnableHybridAppReq(new EnableAppCallback(WebAppManager.this,appId,callback));
        req.setEId(Me.get().open_eid);
        req.setAppId(appId);
        NetworkManager.getInstance().submitRequest(req);
    }

    /**
     * Sends the same request as fetchRemote but is answered by EnableAppTimedCallback, which also
     * sends onStart and passes the listener into the package load.
     */
    public void fetchRemoteTimed(String appId,long timeBegin,SetupListener callback){
        GetEnableHybridAppReq req = new GetEnableHybridAppReq(new EnableAppTimedCallback(WebAppManager.this,appId,callback,timeBegin));
        req.setEId(Me.get().open_eid);
        req.setAppId(appId);
        NetworkManager.getInstance().submitRequest(req);
    }

}
