/*
 * Receives a route's outcome as a success flag and an untyped payload.
 */
package com.galvonex.framework.router;

public interface RouteCallback {

    void onResult(boolean success, Object data);
}
