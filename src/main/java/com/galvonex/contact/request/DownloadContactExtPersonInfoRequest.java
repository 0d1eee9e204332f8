/*
 * Downloads the external-contact data straight into a file instead of parsing JSON. It overrides
 * parseNetworkResponse to stream the raw body to the target path and returns that File. The body
 * holds the open token and the update time set through setParams. setTargetFilePath must be called
 * before the response arrives, and a null path makes new File throw, which becomes an error
 * response.
 */
package com.galvonex.contact.request;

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

@NBSInstrumented
public class DownloadContactExtPersonInfoRequest extends PureJSONRequest<File> {

    private static final String TAG = "DownloadPersonInfoRequest";

    private String mUpdateTime;
    private String mTargetFilePath;

    public DownloadContactExtPersonInfoRequest() {
        // No listener is passed, so results must be collected by whatever runs this request.
        super(UrlUtils.getDefaultUrl("/openaccess/extcontact/getContactExtUsers"), null);
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> map = super.getHeaders();
        map.put("appkey", "eHVudG9uZw");
        map.put("signature", EnvConfig.getHeaderSignature2());
        return map;
    }


    @Override
    public String getPureJSON() throws JSONException {
        JSONObject object = new JSONObject();
        // The open token is read from AppPrefs each time the body is built; updateTime comes from
        // setParams.
        object.put("token", AppPrefs.getInstance().getOpenToken());
        object.put("updateTime", mUpdateTime);
        return NBSJSONObjectInstrumentation.toString(object);
    }

    @Override
    public Response<File> parseNetworkResponse(RawResponse response) {
        InputStream ins = null;

        try {
            ins = response.getStream();
            File file = new File(mTargetFilePath);
            // The whole body is written to disk; copyInputStreamToFile creates missing parent
            // directories and overwrites an existing file.
            FileUtils.copyInputStreamToFile(ins, file);

            return Response.success(file);

        } catch (Exception e) {
            Logger.error(TAG, "写文件失败：", e);
            // Write failures return as a NetworkException through Response.error instead of being
            // thrown.
            return Response.error(new NetworkException(e));
        } finally {
            // Runs on both paths and tolerates a null stream if getStream failed.
            IOUtils.closeQuietly(ins);
        }
    }

    @Override
    protected File parse(String json) throws ParseException {
        // The parseNetworkResponse override above never calls this.
        return null;
    }

    public void setParams(String updateTime) {
        mUpdateTime = updateTime;
    }

    public void setTargetFilePath(String path) {
        mTargetFilePath = path;
    }
}
