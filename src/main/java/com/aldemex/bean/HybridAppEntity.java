/*
 * Concrete app entity for packages handled by the hybrid runtime. parseFrom fills the base fields
 * from a JSON string. The overrides place the archive in HybridPaths.zipResDir, named after appId,
 * and unpack it under HybridPaths.unzipResDir in a folder named after appId.
 */
package com.aldemex.bean;

import app.hybrid.config.HybridPaths;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.HybridAppHelper;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.io.File;

import org.json.JSONObject;

/**
 * HybridPP库的实体定义
 */
@NBSInstrumented
public class HybridAppEntity extends BaseAppEntity {

    /**
     * Each key is read with optString, so a missing key yields an empty string. If parsing throws,
     * the stack trace is printed and null is returned, because the entity is created only after
     * the JSON object is built.
     */
    public static HybridAppEntity parseFrom(String str) {
        HybridAppEntity hybridAppEntity = null;
        try {
            JSONObject jsonObject = NBSJSONObjectInstrumentation.init(str);
            hybridAppEntity = new HybridAppEntity();
            hybridAppEntity.setAppId(jsonObject.optString("appId"));
            hybridAppEntity.setAppName(jsonObject.optString("appName"));
            hybridAppEntity.setUrlParam(jsonObject.optString("urlParam"));
            hybridAppEntity.setIndexPage(jsonObject.optString("indexPage"));

            hybridAppEntity.setVersionCode(jsonObject.optString("versionCode"));
            hybridAppEntity.setVersionName(jsonObject.optString("versionName"));
            hybridAppEntity.setVirtualPath(jsonObject.optString("virtualPath"));
            hybridAppEntity.setDomain(jsonObject.optString("domain"));
            hybridAppEntity.setDownloadUrl(jsonObject.optString("downloadUrl"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hybridAppEntity;
    }

    @Override
    public boolean isEmbedded() {
        return HybridAppHelper.findAssetHybridApp(this.appId) != null;
    }

    @Override
    public boolean iszipResFileExists() {
        if (new File(getAppZipSavePath()).exists()) {
            return true;
        }
        return false;
    }

    @Override
    public String unzipResSaveDir() {
        return HybridPaths.unzipResDir + File.separator + this.appId;
    }

    @Override
    public String zipFileName() {
        // Appends .zip to appId, so appId abc gives abc.zip; a null appId makes the StringBuilder
        // constructor throw NullPointerException.
        return new StringBuilder(this.appId).append(".zip").toString();
    }

    @Override
    public String zipRresSaveDir() {
        return HybridPaths.zipResDir;
    }

    @Override
    public boolean isHybridpp() {
        return true;
    }
}
