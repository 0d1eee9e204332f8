/*
 * Transport behind NetworkManager: performRequest blocks and throws on failure, while performAsync
 * reports through a NetworkListener and returns an id.
 */
package com.galvonex.networksdk.network;

import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.request.Request;

public interface HttpStack {
    /**
     * 同步获取远程数据
     *
     * @throws NetworkException
     */
    RawResponse performRequest(Request<?> request) throws NetworkException;

    /**
     * 异步获取网络中数据
     *
     * @return 唯一的一个id
     */
    long performAsync(Request<?> request, NetworkListener listener);

    void setTimeOffset(long offset);

    void setUserAgent(String userAgent);
}
