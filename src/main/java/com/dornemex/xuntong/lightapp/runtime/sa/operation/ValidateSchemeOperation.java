/*
 * Asks a host-supplied SchemeChecker whether a scheme named in the request is allowed, replies
 * with empty success data or an empty error, then finishes the response. Without params or without
 * a checker extra, execute returns at once without marking the reply asynchronous or filling it.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;

import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsRequest2;
import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class ValidateSchemeOperation extends BaseJsOperation {

    public ValidateSchemeOperation(Activity activity, Object... extraContent) {
        super(activity, extraContent);
    }

    @Override
    public void execute(final JsRequest2 request, final JsResponse response)
            throws Exception {

        JSONObject params = request.getParams();
        if (params == null) {
            return;
        }
        final SchemeChecker checker = (SchemeChecker) getExtra(SchemeChecker.class);
        if (checker == null) {
            return;
        }
        response.setAsync(true);
        post(new Runnable() {
            @Override
            public void run() {

                // If the scheme key is missing, getString throws, the stack trace is printed, and
                // null is passed to the checker.
                String scheme = null;
                try {
                    scheme = request.getParams().getString("scheme");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (checker.isSchemeAllowed(scheme)) {
                    response.setData(null);
                } else {
                    response.setError("");
                }
                response.finish();
            }
        });
    }

    /**
     * Implemented by the host and supplied as an extra; isSchemeAllowed alone decides whether the
     * reply is success or error.
     */
    public interface SchemeChecker {
        boolean isSchemeAllowed(String scheme);
    }
}
