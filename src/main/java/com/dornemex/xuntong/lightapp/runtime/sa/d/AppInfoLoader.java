/*
 * Supplies app metadata to callers, answering from a local cache when it holds the app and
 * otherwise fetching it over the network and storing the response in the cache. It also separately
 * asks the server whether hybrid mode is enabled for an app. Both methods report through small
 * callback interfaces with a success and a failure path. Both accept a null callback, in which
 * case results are dropped.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.d;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.melvenix.android.dao.PortalModelCache;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PortalModel;
import com.galvonex.appcenter.requests.GetAppInfoRequest;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.GetEnableHybridAppReq;

public class AppInfoLoader {
    /**
     * Bound to the main looper, so a cache hit is delivered on the main thread after loadAppInfo
     * has already returned, not synchronously.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    public void loadAppInfo(@NonNull String appId, final AppInfoCallback callback) {
        final PortalModel cachedInfo = new PortalModelCache("").queryById(appId);
        // On a cache miss the request is submitted and the method returns at once. The response is
        // written to the cache before the caller's onSuccess runs.
        if (cachedInfo == null) {
            NetworkManager.getInstance().submitRequest(
                    new GetAppInfoRequest(appId, new Response.Callback2<PortalModel>() {
                        @Override
                        protected void onError(NetworkException error) {
                            if (callback != null) {
                                callback.onFail(error.getErrorMessage());
                            }
                        }

                        @Override
                        protected void onSuccess(PortalModel data) {
                            new PortalModelCache("").update(data);

                            if (callback != null) {
                                callback.onSuccess(data);
                            }
                        }
                    }));

            return;
        }

        if (callback != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(cachedInfo);
                }
            });
        }
    }

    public void checkHybridEnabled(String appId, final HybridAppCallback callback) {
        GetEnableHybridAppReq request =
                new GetEnableHybridAppReq(new Response.Callback2<GetEnableHybridAppReq.ResponseData>() {
                    @Override
                    protected void onError(NetworkException error) {
                        if (callback != null) {
                            callback.onFail(error.getErrorMessage());
                        }
                    }

                    @Override
                    protected void onSuccess(GetEnableHybridAppReq.ResponseData data) {
                        if (callback != null) {
                            // The enabled flag is true whenever the server returned any response
                            // body, whatever its contents, and false for a null body.
                            callback.onSuccess(data, data != null);
                        }
                    }
                });

        // The request is tagged with the open_eid of the current Me and with the app id before it
        // is submitted.
        request.setEId(Me.get().open_eid);
        request.setAppId(appId);
        NetworkManager.getInstance().submitRequest(request);
    }

    public interface AppInfoCallback {
        void onSuccess(PortalModel data);

        void onFail(String errorMsg);
    }

    public interface HybridAppCallback {
        void onSuccess(GetEnableHybridAppReq.ResponseData data, boolean enabled);

        void onFail(String errorMsg);
    }
}
