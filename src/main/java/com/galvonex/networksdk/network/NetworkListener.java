/*
 * Callback to which HttpStack.performAsync reports a raw response or an error.
 */
package com.galvonex.networksdk.network;

import com.galvonex.networksdk.exception.NetworkException;

public interface NetworkListener {
    void onResponse(RawResponse response);

    void onError(NetworkException e);
}
