/*
 * Fetches the organization contact change index since a given update time and writes the reply
 * body straight to a file. The body carries the stored open token and the update time, and the
 * headers add a fixed app key and a signature. parseNetworkResponse streams the response to the
 * target path, so the file result comes from that override while parse returns null. setParams and
 * setTargetFilePath must both be called before the response is handled.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.galvonex.config.EnvConfig;
import com.galvonex.logsdk.Logger;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.RawResponse;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import app.store.AppPrefs;

import java.io.File;
import java.io.InputStream;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>获取组织人员信息索引</p>
 *
 */
@NBSInstrumented
public class DownloadPersonInfoRequest extends PureJSONRequest<File> {

    private static final String TAG = "DownloadPersonInfoRequest";

    private String mUpdateTime;

    private String mTargetFilePath;

    public DownloadPersonInfoRequest() {
        super(UrlUtils.getDefaultUrl("/openaccess/contacts/getChangedAddress"), null);
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = super.getHeaders();
        headers.put("appkey", "eHVudG9uZw");
        headers.put("signature", EnvConfig.getHeaderSignature2());
        return headers;
    }

    @Override
    public String getPureJSON() throws JSONException {
        /**
         {
         "updateTime":"",
         "token":""
         }
         */
        JSONObject jsonObject = new JSONObject();
        // The token is read from AppPrefs each time the body is built, not at construction.
        jsonObject.put("token", AppPrefs.getInstance().getOpenToken());
        jsonObject.put("updateTime", mUpdateTime);
        return NBSJSONObjectInstrumentation.toString(jsonObject);
    }

    @Override
    public Response<File> parseNetworkResponse(RawResponse rawResponse) {
        InputStream is = null;
        try {
            is = rawResponse.getStream();
            File file = new File(mTargetFilePath);
            // copyInputStreamToFile creates missing parent folders and overwrites any existing
            // file; an unset target path makes new File throw NullPointerException, which the
            // catch turns into an error response.
            FileUtils.copyInputStreamToFile(is, file);
            return Response.success(file);
        } catch (Exception e) {
            Logger.error(TAG, "写文件失败：", e);
            return Response.error(new NetworkException(e));
        } finally {
            IOUtils.closeQuietly(is);
        }
    }

    @Override
    protected File parse(String json) throws ParseException {
        return null;
    }

    public void setParams(String updateTime) {
        this.mUpdateTime = updateTime;
    }

    public void setTargetFilePath(String targetPath) {
        this.mTargetFilePath = targetPath;
    }
}
