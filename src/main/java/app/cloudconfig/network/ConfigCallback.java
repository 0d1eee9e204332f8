/*
 * Receives a fetch outcome: the response body text on success, or the NetworkException on failure.
 */
package app.cloudconfig.network;

import com.galvonex.networksdk.exception.NetworkException;

/**
 * Description：对外暴露回调
 */
public interface ConfigCallback {
    void onSuccess(String result);

    void onError(NetworkException e);
}
