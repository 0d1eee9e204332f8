/*
 * Decodes nothing from the response; decodeBody only writes the whole JSON response to the info
 * log as text.
 */
package com.dornemex.eas.eclite.message;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.dornemex.eas.eclite.support.net.BaseResponse2;
import com.galvonex.logsdk.Logger;

import org.json.JSONObject;

@NBSInstrumented
public class RawBodyLogResponse extends BaseResponse2 {

	@Override
	protected void decodeBody(JSONObject response) throws Exception {
		Logger.info("dalvikvm-T9",NBSJSONObjectInstrumentation.toString(response));
	}

}
