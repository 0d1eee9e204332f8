package com.galvonex.networksdk.network;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import org.apache.commons.io.IOUtils;

/**
 * 封装请求数据原始格式，便于网络连接器和上层组件
 */
public final class RawResponse {
    /**
     * HTTP状态码
     */
    private final int statusCode;
    /**
     * 返回数据的输入流
     */
    private final InputStream content;
    /**
     * HTTP头信息
     */
    private final Map<String, String> headers;

    /**
     * Creates a new network response.
     *
     * @param statusCode the HTTP status code
     * @param content    Raw data from this response,
     * @param headers    Response headers
     */
    public RawResponse(int statusCode, InputStream content, Map<String, String> headers) {
        this.statusCode = statusCode;
        this.content = content;
        this.headers = headers;
    }

    /**
     * Reads the whole stream and closes it, so it can be called only once, and getStream cannot be
     * used afterwards.
     */
    public byte[] getBody() throws IOException {
        byte[] data = null;
        try {
            data = IOUtils.toByteArray(content);
        } finally {
            IOUtils.closeQuietly(content);
        }
        return data;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public InputStream getStream() {
        return content;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
