/*
 * Posts a JSON body holding the open token and an update time to a caller-supplied URL, and
 * returns the raw response stream instead of parsed text. getHeaders adds the open token, a fixed
 * appkey and an EnvConfig signature to the headers from PureJSONRequest. Call setUpdateTime before
 * the body is built; otherwise updateTime is null and JSONObject.put leaves the key out.
 */
package com.dornemex.eas.eclite.message.openserver;

import androidx.annotation.NonNull;

import app.store.AppPrefs;

import com.galvonex.config.EnvConfig;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.RawResponse;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.io.InputStream;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DownloadOutsideFriendRequest extends PureJSONRequest<InputStream> {
    private String updateTime;

    public DownloadOutsideFriendRequest(String url) {
        // No callback is registered with the superclass here.
        super(url, null);
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = super.getHeaders();
        // The token and the signature are read each time headers are built, so they match the
        // current AppPrefs and EnvConfig state.
        headers.put("openToken", AppPrefs.getInstance().getOpenToken());
        headers.put("appkey", "eHVudG9uZw");
        headers.put("signature", EnvConfig.getHeaderSignature2());
        return headers;
    }

    @Override
    protected InputStream parse(String rawResponse) throws ParseException {
        return null;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject json = new JSONObject();
        // The token is read at body build time; a null updateTime drops that key from the body.
        json.put("token", AppPrefs.getInstance().getOpenToken());
        json.put("updateTime", updateTime);
        return json.toString();
    }

    @Override
    public Response<InputStream> parseNetworkResponse(RawResponse rawResponse) {
        // Only a 200 status with a non-null stream counts as success. Any other case, for example
        // status 304, or 200 without a stream, returns null rather than an error Response.
        return (rawResponse.getStatusCode() == 200 && rawResponse.getStream() != null)
                ? Response.success(rawResponse.getStream()) : null;
    }

    public void setUpdateTime(@NonNull String updateTime) {
        this.updateTime = updateTime;
    }

}
