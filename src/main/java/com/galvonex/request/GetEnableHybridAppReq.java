/*
 * Asks which hybrid app package is enabled for an enterprise id and an app id, and deserialises
 * the reply with Gson into ResponseData. ResponseData carries the package metadata: download URL,
 * MD5, size, versions and title colours. It also derives local file paths from HybridPaths: the
 * zip is stored as zipResDir/<appId>.zip and unpacked into unzipResDir/<appId>, whose conf.txt is
 * the config file. setEId and setAppId must be called before sending, because getPureJSON reads
 * those two fields.
 */
package com.galvonex.request;

import com.google.gson.Gson;
import com.melvenix.android.util.UrlUtils;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.GsonHolder;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import app.hybrid.config.HybridPaths;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Function:
 * 获取已开启Hybrid（轻应用）的应用信息
 */
@NBSInstrumented
public class GetEnableHybridAppReq extends PureJSONRequest<GetEnableHybridAppReq.ResponseData> {

    private String mEId;
    private String mAppId;


    public GetEnableHybridAppReq( Response.Callback2<ResponseData> callback) {
        super(UrlUtils.getDefaultUrl("openaccess/hybrid/getEnableHybridApp"), callback);
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject json = new JSONObject();
        // A null id drops its key from the body, since JSONObject.put removes null values.
        json.put("eid", mEId);
        json.put("appId", mAppId);
        return NBSJSONObjectInstrumentation.toString(json);
    }


    public void setAppId(String appId) {
        this.mAppId = appId;
    }

    public void setEId(String eid) {
        this.mEId = eid;
    }

    @Override
    protected ResponseData parse(String s) throws ParseException {
        // Gson matches reply keys to the private field names of ResponseData, so renaming a field
        // breaks its mapping.
        Gson gson = GsonHolder.getSerializeNullsGson();
        return (ResponseData) (!(gson instanceof Gson) ? gson.fromJson(s, ResponseData.class)
                : NBSGsonInstrumentation.fromJson(gson, s, ResponseData.class));
    }


    /**
     * Values come only from the reply keys that match these field names exactly; MD5, for example,
     * must appear under that capitalised key, and absent keys leave 0 or null.
     */
    public class ResponseData implements IProguardKeeper{

        private int channel;
        private String codeVer;
        private String fileUrl;
        private String appIndex;
        private String MD5;
        private String size;
        private int ver;
        private String titleBgColor;
        private String titlePbColor;

        public String getAppIndex() {
            return appIndex;
        }

        /**
         * appId
         * 应用zip包的存储路径
         * @param appId
         */
        public String getAppZipSavePath(String appId){
            return zipRresSaveDir() + File.separator + zipFileName(appId);
        }

        public int getChannel() {
            return channel;
        }

        public String getCodeVer() {
            return codeVer;
        }

        /**
         * appId
         * zip包文件名
         */
        public String zipFileName(String appId) {
            // new StringBuilder(null) throws NullPointerException, so a null appId fails here,
            // while the other path helpers simply concatenate "null".
            return new StringBuilder(appId).append(".zip").toString();
        }
        /**
         * appId
         * 应用解压目录下的配置文件路径
         */
        public String getConfingFilePath(String appId){
            // Example: appId "abc" gives unzipResDir/abc/conf.txt.
            return unzipResSaveDir(appId) + File.separator + "conf.txt";
        }

        public String getFileUrl() {
            return fileUrl;
        }

        public String getMD5() {
            return MD5;
        }

        public String getSize() {
            return size;
        }

        public String getTitleBgColor() {
            return titleBgColor;
        }

        public String getTitlePbColor() {
            return titlePbColor;
        }

        public int getVer() {
            return ver;
        }

        public void setAppIndex(String appIndex) {
            this.appIndex = appIndex;
        }

        public void setChannel(int channel) {
            this.channel = channel;
        }

        public void setCodeVer(String codeVer) {
            this.codeVer = codeVer;
        }

        public void setFileUrl(String fileUrl) {
            this.fileUrl = fileUrl;
        }

        public void setMD5(String MD5) {
            this.MD5 = MD5;
        }

        public void setSize(String size) {
            this.size = size;
        }

        public void setTitleBgColor(String titleBgColor) {
            this.titleBgColor = titleBgColor;
        }

        public void setTitlePbColor(String titlePbColor) {
            this.titlePbColor = titlePbColor;
        }

        public void setVer(int ver) {
            this.ver = ver;
        }

        /**
         * appId
         * 应用zip包解压后存储目录
         */
        public String unzipResSaveDir(String appId){
            // Each app unpacks into a directory named by its appId, so different apps get separate
            // folders under unzipResDir.
            return HybridPaths.unzipResDir + File.separator + appId;
        }
        public String zipRresSaveDir(){
            return HybridPaths.zipResDir;
        }
    }
}
