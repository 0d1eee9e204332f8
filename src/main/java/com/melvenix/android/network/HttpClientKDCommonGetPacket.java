package com.melvenix.android.network;

import ch.boye.httpclientandroidlib.message.AbstractHttpMessage;

import com.melvenix.android.config.AppConfig;
import com.melvenix.android.config.MelvenixConfiguration;
import com.melvenix.android.network.base.GJHttpBaseConnection;
import com.melvenix.android.network.base.GJHttpClientPacket;
import com.melvenix.android.network.exception.AbsException;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.nio.ByteBuffer;

import oauth.signpost.http.HttpParameters;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A GET of the older weibo-style interface: the parameters go in the query, and the JSON answer
 * lands in mJsonObject (or mJsonArray when it is an array).
 */
public class HttpClientKDCommonGetPacket extends GJHttpClientPacket {

    public File mCacheFile;

    public JSONObject mJsonObject;
    public JSONArray mJsonArray;

    public HttpParameters mHttpParameters = new HttpParameters();

    /** The interface path under the host. */
    public String mInterfaceUrl = "";

    public HttpClientKDCommonGetPacket() {
        setURLUseHttps(AppConfig.useHttps);
    }

    public HttpClientKDCommonGetPacket(String interfaceUrl) {
        this();
        this.mInterfaceUrl = interfaceUrl;
    }

    @Override
    public String getHost() {
        return MelvenixConfiguration.ip.split(":")[0];
    }

    /** The port that the host setting names after a colon ("host:port"), else the scheme's own. */
    @Override
    public int getPort() {
        String[] hostAndPort = MelvenixConfiguration.ip.split(":");
        return hostAndPort.length > 1 ? Integer.parseInt(hostAndPort[1]) : -1;
    }

    @Override
    public String getBranches() {
        return mInterfaceUrl.startsWith("/") ? mInterfaceUrl : "/" + mInterfaceUrl;
    }

    @Override
    public HttpParameters getUrlParams() {
        return mHttpParameters;
    }

    @Override
    public String getRequestEncoding() {
        return "utf-8";
    }

    @Override
    public File getCacheFile() {
        return mCacheFile;
    }

    @Override
    public void initRequestHeaders(URL url, AbstractHttpMessage message, boolean isPost) {
        message.setHeader("Accept", "application/json");
    }

    @Override
    public void httpResponse(ByteBuffer data, String encoding, GJHttpBaseConnection connection, Object status)
            throws AbsException {
        if (mCacheFile != null) {
            return;
        }
        try {
            String result = new String(data.array(), encoding).trim();
            if (result.startsWith("[")) {
                mJsonArray = new JSONArray(result);
            } else if (result.length() > 0) {
                mJsonObject = new JSONObject(result);
            }
        } catch (UnsupportedEncodingException e) {
            throw new AbsException(e);
        } catch (JSONException e) {
            throw new AbsException(e);
        }
    }
}
