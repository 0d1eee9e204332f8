package com.aldemex.vvsdk.net;

import org.springframework.web.client.DefaultResponseErrorHandler;

/**
 * The REST template's status handling: a 4xx or 5xx answer raises a RestClientException (a
 * NestedRuntimeException), which OKHttpUtil's calls catch and hand to their RestErrorHandler.
 */
public class ResponseErrorHandlerBean extends DefaultResponseErrorHandler {

    private ResponseErrorHandlerBean() {
    }

    public static ResponseErrorHandlerBean getInstance_() {
        return new ResponseErrorHandlerBean();
    }
}
