/*
 * Holds one response body, together with the request URL, in one of two forms: a stream with its
 * length, or a string that has already been read.
 */
package com.velnetec.platform.network.zhttp.base;

import java.io.InputStream;

public class HttpResponse {
    // 返回的数据长度
    private long        bodyContentLength;
    // 返回的数据 流
    private InputStream bodyInputStream;
    // 返回的数据 String
    private String      bodyString;
    // 请求网址
    private String      url;
    
    /**
     * Leaves bodyString null. The stream is kept open; FileCallback reads it and closes it.
     */
    public HttpResponse(String url, InputStream bodyInputStream, long length) {
        this.url = url;
        this.bodyInputStream = bodyInputStream;
        bodyContentLength = length;
    }
    
    /**
     * Leaves the stream null and the length at 0.
     */
    public HttpResponse(String url, String bodyString) {
        this.url = url;
        this.bodyString = bodyString;
    }
    
    public long getBodyContentLength() {
        return bodyContentLength;
    }
    
    public InputStream getBodyInputStream() {
        return bodyInputStream;
    }
    
    public String getBodyString() {
        return bodyString;
    }
    
    public String getUrl() {
        return url;
    }
}
