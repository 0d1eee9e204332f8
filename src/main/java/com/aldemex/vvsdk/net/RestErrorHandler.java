/*
 * Callback to which OKHttpUtil passes each REST client exception it catches.
 */
package com.aldemex.vvsdk.net;

import org.springframework.core.NestedRuntimeException;

public interface RestErrorHandler {
    void onRestClientExceptionThrown(NestedRuntimeException e);
}
