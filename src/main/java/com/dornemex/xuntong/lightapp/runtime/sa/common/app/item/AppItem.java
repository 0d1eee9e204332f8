/*
 * Describes a hybrid web app that the runtime can open. It can be prepared from a downloaded
 * package through setup, as ZipItem does, or fetched from a server through loadInfo, as RemoteItem
 * does. Either way it is then asked for its first load URL, server path, routes, version and title
 * colours. Callers can replace the URL, server path and routes through the override setters.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.common.app.item;

import android.content.Context;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.domain.H5PackageInfo;
import com.dornemex.xuntong.lightapp.runtime.sa.common.setup.SetupListener;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.PathUtils;

import java.util.List;

public interface AppItem {
    /**
     * Interface fields are static and final, so this is resolved once, when the interface is first
     * initialised, from the application context, which must already exist by then; BaseItem builds
     * each app's directory under it.
     */
    String appRootDir = PathUtils.getDirectory(MelvenixApplication.getAppContext(), "HybridApp").getAbsolutePath();

    void setup(@NonNull Context context, @NonNull String appFolder, @NonNull H5PackageInfo appInfo, @Nullable SetupListener listener);
    void loadInfo(@NonNull Context context, @NonNull String appType, @NonNull String appId, @Nullable SetupListener listener);
    String getAppId();
    String getAppDirectory();
    String getFirstLoadUrl();
    void setFirstLoadUrlOverride(String firstLoadUrlOverride);
    String getBaseServerPath();
    void setBaseServerPathOverride(String baseServerPathOverride);
    Integer getVersion();
    Integer getChannel();
    boolean isUnzipped();
    List<Pair<String, String>> getRouters();
    void setRoutersOverride(String routersOverride);
    String getZipPath();
    String getTitlePbColor();
    String getTitleBgColor();
}
