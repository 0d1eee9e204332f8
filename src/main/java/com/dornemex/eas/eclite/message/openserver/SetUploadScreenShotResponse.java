/*
 * Sets no fields. It only writes the response body's text to the debug log under the
 * SetUploadScreenShotResp tag.
 */
package com.dornemex.eas.eclite.message.openserver;

import android.util.Log;

import com.dornemex.eas.eclite.support.net.BaseResponse2;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import org.json.JSONObject;

@NBSInstrumented
public class SetUploadScreenShotResponse extends BaseResponse2 {

    @Override
    protected void decodeBody(JSONObject json) throws Exception {
        // For a non-null body the instanceof test is true, so the logged text comes from the
        // instrumentation helper's toString.
        Log.d("SetUploadScreenShotResp",
                !(json instanceof JSONObject) ? json.toString() : NBSJSONObjectInstrumentation.toString(json));
    }
}
