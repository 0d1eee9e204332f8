/*
 * Per-step response callback for RequestChain: return true to run the next step.
 */
package com.dornemex.eas.eclite.support.net;

import com.galvonex.networksdk.request.Request;

public abstract class ResponseHandler<Response> {
	public abstract boolean onResponse(Request request, Response response, RequestChain last);
	public void onError(Exception e) {}
}
