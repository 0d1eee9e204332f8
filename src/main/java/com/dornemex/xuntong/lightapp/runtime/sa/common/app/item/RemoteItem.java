/*
 * Represents an app with no local package. loadInfo asks a server for the app's URL and title
 * colours, stores them, then reports the item available to the listener. Only the first load URL,
 * the two title colours and the channel carry values; the other getters return null, empty or
 * false. setup and the route and server-path overrides do nothing.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.common.app.item;

import android.content.Context;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melvenix.android.domain.H5PackageInfo;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.xuntong.lightapp.runtime.sa.common.setup.SetupListener;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.LightAppURLReq;

import java.util.List;

public class RemoteItem implements AppItem {
    private String firstLoadUrl;
    private String titlePbColor;
    private String titleBgColor;

    @Override
    public void setup(@NonNull Context context, @NonNull String appFolder, @NonNull H5PackageInfo in, @Nullable SetupListener listener) {

    }

    @Override
    public void loadInfo(Context context, String appType, String appId, SetupListener listener) {
        final SetupListener listenerIn = listener;
        // The request is submitted asynchronously, so loadInfo returns before any of these
        // callbacks run.
        LightAppURLReq req = new LightAppURLReq(
                new Response.Callback2<LightAppURLReq.LightAppUrlInfo>() {
                    @Override
                    protected void onError(NetworkException error) {
                        error.printStackTrace();
                    }

                    @Override
                    protected void onSuccess(LightAppURLReq.LightAppUrlInfo result) {

                        // All three fields are stored before the listener is told, so it reads the
                        // new values from this item.
                        String firstLoadUrl = result.getUrl();

                        RemoteItem.this.titlePbColor = result.getTitlePbColor();
                        RemoteItem.this.titleBgColor = result.getTitleBgColor();
                        RemoteItem.this.firstLoadUrl = firstLoadUrl;

                        if (listenerIn != null) {
                            listenerIn.onAvailable(RemoteItem.this);
                        }

                    }
                });
        req.setAppid(appId);
        // Besides the app id, the request carries the open_eid of the current Me.get() user.
        req.setMid(Me.get().open_eid);

        NetworkManager.getInstance().submitRequest(req);
    }

    @Override
    public String getAppId() {
        return null;
    }

    @Override
    public String getAppDirectory() {
        return null;
    }

    @Override
    public List<Pair<String, String>> getRouters() {
        return null;
    }

    @Override
    public void setRoutersOverride(String routersOverride) {

    }

    @Override
    public String getZipPath() {
        return "";
    }

    @Override
    public boolean isUnzipped() {
        return false;
    }

    @Override
    public String getFirstLoadUrl() {
        // Stays null until a load succeeds or an override is set.
        return this.firstLoadUrl;
    }

    @Override
    public void setFirstLoadUrlOverride(String firstLoadUrlOverride) {
        // The override replaces the stored URL itself, so a later successful loadInfo overwrites
        // it.
        this.firstLoadUrl = firstLoadUrlOverride;
    }

    @Override
    public String getBaseServerPath() {
        return null;
    }

    @Override
    public void setBaseServerPathOverride(String baseServerPathOverride) {

    }

    @Override
    public Integer getVersion() {
        return null;
    }

    @Override
    public String getTitlePbColor() {
        return titlePbColor;
    }

    /**
     * Returns titleBgColor, the background colour from the last successful load.
     */
    @Override
    public String getTitleBgColor() {
        return titleBgColor;
    }

    @Override
    public Integer getChannel() {
        // A fixed 0, the same value ZipItem reports when it has no package info.
        return 0;
    }
}
