package com.huawei.svn.sdk.thirdpart.httpclient;

import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpParams;

/**
 * Stand-in for the SVN SDK's HTTP client that sends requests through its VPN tunnel: with no tunnel
 * here, requests go out directly as with DefaultHttpClient.
 */
public class SvnHttpClient extends DefaultHttpClient {

    public SvnHttpClient(ClientConnectionManager connectionManager, HttpParams params) {
        super(connectionManager, params);
    }

    public SvnHttpClient(HttpParams params) {
        super(params);
    }
}
