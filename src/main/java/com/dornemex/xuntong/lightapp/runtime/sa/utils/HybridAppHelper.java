/*
 * These helpers manage hybrid app packages. A package bundled in the assets folder hybrid/ as
 * {appId}_{version}.zip can be copied into a per-user download folder under the name
 * {env}_{appId}_{version}_{channel}, with no extension. Configuration is read from a conf.txt
 * entry inside such a zip, with ${host} substituted. That configuration fills the H5PackageInfo
 * built for a downloaded package. Downloaded packages for an app and environment are listed by
 * parsing those file names, so the naming in buildZipPath, copyAssetToLocal and listDownloadedApps
 * must stay in step.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.utils;

import android.content.res.AssetManager;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.melvenix.android.config.AppConfig;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.domain.H5PackageInfo;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.entity.AssetConfigEntity;
import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.entity.HybridZipDetail;
import com.dornemex.xuntong.lightapp.runtime.sa.common.io.AssetTool;
import com.dornemex.xuntong.lightapp.runtime.sa.common.setup.WebAppManager;
import com.dornemex.xuntong.lightapp.runtime.sa.common.app.item.AppItem;
import com.galvonex.logsdk.Logger;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.lingala.zip4j.exception.ZipException;

public class HybridAppHelper {

    /**
     * Returns true when the zip is in place afterwards; an existing file is kept as it is, so
     * calling again copies nothing.
     */
    public static boolean copyAssetToLocal(String appId, Integer version, Integer channel) {

        AssetTool assetTool = new AssetTool(MelvenixApplication.getAppContext());
        String downDir = getDownloadDir();
        try {
            // The same name buildZipPath produces; for appId a1, version 3 and channel 2 it is
            // {env}_a1_3_2.
            String filePath = WebAppManager.getInstance().getEnvType().name() + "_" + appId + "_" + version + "_" + channel;
            File zipFile = new File(downDir + filePath);
            File dirFile = new File(downDir);
            if (!dirFile.exists()) {
                // The download folder is created before the copy, which needs its parent to exist.
                assetTool.ensureDirectory(dirFile);
            }
            if (!zipFile.exists()) {
                assetTool.copyAssetToFile("hybrid" + File.separator + appId + "_" + version + ".zip", zipFile.getAbsolutePath());
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            Logger.saveLogByType("hybrid", "copyAssetFileHybridApp:IOException " + e.getMessage());
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            Logger.saveLogByType("hybrid", "copyAssetFileHybridApp:JsonSyntaxException " + e.getMessage());
        }
        return false;
    }

    /**
     * Returns the first asset under hybrid/ whose name starts with the app id and an underscore,
     * or null when none matches. The version comes from the second underscore-separated part, and
     * the channel is fixed at 2 for assets.
     */
    public static HybridZipDetail findAssetHybridApp(String appId) {
        AssetManager assetManager = MelvenixApplication.getAppContext().getAssets();
        HybridZipDetail detail = null;
        try {
            String[] app = assetManager.list("hybrid");
            if (app != null) {
                for (String appName : app) {
                    // The underscore after appId stops a1 from matching a12_5.zip.
                    if (appName != null && appName.startsWith(appId + "_")) {  //名字格式 appId_version
                        int index = appName.lastIndexOf(".");
                        // Only the last extension is removed, so a1_5.zip becomes a1_5 and splits
                        // into a1 and 5.
                        String nameWithoutSuffix = index == -1 ? appName : appName.substring(0, appName.lastIndexOf("."));
                        String[] entity = nameWithoutSuffix.split("_");
                        if (entity.length > 1) {
                            detail = new HybridZipDetail();
                            detail.setAppId(appId);
                            detail.setEnvType(WebAppManager.getInstance().getEnvType().name());
                            detail.setFilePath("hybrid" + File.separator + appName);
                            try {
                                // A non-numeric version leaves the version unset, but the detail
                                // is still returned.
                                int version = Integer.valueOf(entity[1]);
                                detail.setVersion(version);
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                            detail.setChanel(2);
                            return detail;
                        }
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            com.galvonex.logsdk.Logger.saveLogByType("hybrid", "getZipFiles:IOException " + e.getMessage());
        }
        return detail;
    }

    /**
     * Returns null when the file is missing, when no configuration is parsed, or when a
     * ZipException or JsonSyntaxException is caught.
     */
    public static AssetConfigEntity readAssetConfig(String path) {
        File assetZipFile = new File(path);
        AssetConfigEntity entity = null;
        try {
            if (assetZipFile.exists()) {
                net.lingala.zip4j.core.ZipFile assetZip = new net.lingala.zip4j.core.ZipFile(assetZipFile);
                String confName;
                if (AppConfig.openEndpoint != null) {
                    Uri uri = Uri.parse(AppConfig.openEndpoint);
                    // The authority includes any port, so the entry name is that authority
                    // followed by .conf.txt.
                    confName = uri.getAuthority() + ".conf.txt";
                } else {
                    confName = "";
                }
                net.lingala.zip4j.model.FileHeader confEntity = assetZip.getFileHeader(confName); //根据规则查找指定名字配置文件 {authority}.conf.txt
                if (confEntity == null) {                      //如果根据规则无法查找到则寻找默认配置文件 conf.txt
                    confEntity = assetZip.getFileHeader("conf.txt");
                }
                net.lingala.zip4j.io.ZipInputStream inputStream = assetZip.getInputStream(confEntity);
                AssetTool assetTool = new AssetTool(MelvenixApplication.getAppContext());
                String content = assetTool.readStreamToString(inputStream, "utf-8");
                Gson gson = GsonHolder.getSerializeNullsGson();
                // The serialize-nulls Gson is used here; the nulls setting matters only when
                // writing JSON, not when reading it.
                entity = gson.fromJson(content, AssetConfigEntity.class);
            }
            if (entity != null) {
                if (!TextUtils.isEmpty(entity.getIndex())) {
                    // ${host} is replaced with openEndpoint; if openEndpoint is null it is replaced
                    // with an empty string.
                    entity.setAppIndex(entity.getIndex().replace("${host}", AppConfig.openEndpoint == null ? "" : AppConfig.openEndpoint));
                }
                if (!TextUtils.isEmpty(entity.getIntercept())) {
                    entity.setInterceptPath(entity.getIntercept().replace("${host}", AppConfig.openEndpoint == null ? "" : AppConfig.openEndpoint));
                }
                // Records which zip the configuration came from.
                entity.setZipPath(assetZipFile.getAbsolutePath());
            }

        } catch (ZipException e) {
            e.printStackTrace();
            Logger.saveLogByType("hybrid", "copyAssetFileHybridApp:ZipException " + e.getMessage());
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            Logger.saveLogByType("hybrid", "copyAssetFileHybridApp:JsonSyntaxException " + e.getMessage());
        }
        return entity;
    }

    /**
     * Per-user download folder plus {env}_{appId}_{version}_{channel}; the name has no extension,
     * which listDownloadedApps depends on when it skips names containing a dot.
     */
    public static String buildZipPath(String appId, Integer version, Integer channel) {

        return getDownloadDir() + WebAppManager.getInstance().getEnvType().name() + "_" + appId + "_" + version + "_" + channel;
    }

    private static String getUserDirectory() {
        // Users without an open_eid share the folder named default.
        return (TextUtils.isEmpty(Me.get().open_eid) ? "default" : Me.get().open_eid) + File.separator;
    }

    /**
     * Describes an already downloaded package at the path buildZipPath gives. Intercept path,
     * first load URL and routers are filled only when that zip's configuration can be read;
     * otherwise they are left unset.
     */
    public static H5PackageInfo buildDownloadInfo(String appId, HybridZipDetail detail) {
        String path = buildZipPath(appId, detail.getVersion(), detail.getChanel());
        H5PackageInfo info = new H5PackageInfo();
        info.setAppId(appId);
        info.setVersion(detail.getVersion());
        info.setChannel(detail.getChanel());
        info.setDownload(true);
        info.setAssert(false);
        info.setDownloadUrl("");
        info.setEnv(detail.getEnvType());
        info.setZipPath(path);
        //设置应用的拦截列表 第一加载地址
        AssetConfigEntity entity = readAssetConfig(path);
        if (entity != null) {
            info.setBaseServerPath(entity.getInterceptPath());
            info.setFirstLoadUrl(entity.getAppIndex());
            //设置应用路由列表
            Object[] router = entity.getRouters();
            if (router != null) {
                Gson gson = GsonHolder.getSerializeNullsGson();
                // Routers are stored as one JSON string, with null entries kept.
                String routerList = gson.toJson(router);
                info.setRouters(routerList);
            }
        }
        return info;
    }

    public static String getDownloadDir() {
        // The trailing separator lets callers append a file name directly.
        return AppItem.appRootDir + File.separator + getUserDirectory() + "hybridDownload" + File.separator;

    }

    public static List<HybridZipDetail> listDownloadedApps(@NonNull String appId, @NonNull String envType) {
        List<HybridZipDetail> list = new ArrayList<>();
        String dir = getDownloadDir();
        File downloadFolder = new File(dir);
        if (downloadFolder.exists() && downloadFolder.isDirectory()) {
            String[] fileNames = downloadFolder.list();
            if (fileNames != null) {
                for (String fileName : fileNames) {
                    //校验文件名是否正确
                    if (fileName.lastIndexOf(".") == -1) {
                        // The prefix check includes the trailing underscore, so appId "a1" does not
                        // match "a12".
                        if (fileName.startsWith(envType + "_" + appId + "_")) {
                            HybridZipDetail detail = new HybridZipDetail();
                            // A valid name splits into four or more parts, and the version and
                            // channel are read from indexes 2 and 3; for {env}_a1_3_2 they are 3
                            // and 2.
                            String[] entity = fileName.split("_");
                            //文件名的构成方式为 environment_appId_version_channel
                            if (entity.length >= 4) {
                                detail.setEnvType(envType);
                                detail.setAppId(appId);
                                detail.setFilePath(dir + fileName);
                                int version;
                                int channel;
                                try {
                                    // A name whose version or channel is not a number is skipped
                                    // without affecting the rest of the list.
                                    version = Integer.valueOf(entity[2]);
                                    channel = Integer.valueOf(entity[3]);
                                    detail.setVersion(version);
                                    detail.setChanel(channel);
                                    list.add(detail);
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
            }
        }
        // The sort relies on HybridZipDetail being Comparable, and the order is whatever its
        // compareTo defines.
        Collections.sort(list);
        return list;
    }
}
