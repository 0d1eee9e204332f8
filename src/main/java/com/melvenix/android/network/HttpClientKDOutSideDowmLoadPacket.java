package com.melvenix.android.network;

import ch.boye.httpclientandroidlib.message.AbstractHttpMessage;

import com.melvenix.android.network.base.GJHttpBaseConnection;
import com.melvenix.android.network.base.GJHttpClientPacket;
import com.melvenix.android.network.exception.AbsException;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.ByteBuffer;

/**
 * Downloads a whole URL (of any host) into the target file.
 */
public class HttpClientKDOutSideDowmLoadPacket extends GJHttpClientPacket {

    private final String url;
    private final File targetFile;

    public HttpClientKDOutSideDowmLoadPacket(String url, String targetFilePath) {
        this.url = url;
        this.targetFile = new File(targetFilePath);
    }

    @Override
    public String getRequestUrl() throws MalformedURLException {
        return new URL(url).toString();
    }

    @Override
    public String getHost() {
        try {
            return new URL(url).getHost();
        } catch (MalformedURLException e) {
            return "";
        }
    }

    @Override
    public String getBranches() {
        try {
            return new URL(url).getPath();
        } catch (MalformedURLException e) {
            return "";
        }
    }

    @Override
    public String getRequestEncoding() {
        return "utf-8";
    }

    @Override
    public File getCacheFile() {
        return targetFile;
    }

    @Override
    public int getReadTimeOut() {
        return 5 * 60 * 1000;
    }

    @Override
    public void initRequestHeaders(URL url, AbstractHttpMessage message, boolean isPost) {
    }

    @Override
    public void httpResponse(ByteBuffer data, String encoding, GJHttpBaseConnection connection, Object status)
            throws AbsException {
        if (!targetFile.exists()) {
            throw new AbsException("download failed: no file");
        }
    }
}
