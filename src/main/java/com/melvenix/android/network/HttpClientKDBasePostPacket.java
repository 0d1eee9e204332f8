package com.melvenix.android.network;

import ch.boye.httpclientandroidlib.message.AbstractHttpMessage;

import com.melvenix.android.config.AppConfig;
import com.melvenix.android.config.MelvenixConfiguration;
import com.melvenix.android.network.base.GJHttpClientPacket;
import com.melvenix.android.network.base.GJOutPacket;

import java.net.URL;

/**
 * A POST to the API host of the older weibo-style interface; the subclass names the interface
 * path and reads the answer.
 */
public abstract class HttpClientKDBasePostPacket extends GJHttpClientPacket {

    public HttpClientKDBasePostPacket() {
        setURLUseHttps(AppConfig.useHttps);
    }

    /** The interface path under the host, e.g. "statuses/update.json". */
    public abstract String getBranchesInterface();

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
        String path = getBranchesInterface();
        if (path == null) {
            return "/";
        }
        return path.startsWith("/") ? path : "/" + path;
    }

    @Override
    public String getRequestEncoding() {
        return "utf-8";
    }

    @Override
    public GJOutPacket.Method getMethod() {
        return GJOutPacket.Method.POST;
    }

    @Override
    public void initRequestHeaders(URL url, AbstractHttpMessage message, boolean isPost) {
        message.setHeader("Accept", "application/json");
    }
}
