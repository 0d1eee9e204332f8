/*
 * Body-mode request, sent in mode 2, for the relation list. It takes no parameters, sending an
 * empty JSON object and no form pairs.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.BaseRequest;
import com.dornemex.eas.eclite.support.net.NameValue;

import org.json.JSONObject;

/***
 * 关联人列表
 * 
 *
 */
public class RelationListRequest extends BaseRequest {

	@Override
	public void initialize() {
		setMode(2);
		setTypeAndPath(3, "openapi/client/v1/msgassist/relation/list.json");
	}

	@Override
	public JSONObject getJsonBody() throws Exception {
		// A new empty object on each call, so the body is "{}" rather than absent.
		return new JSONObject();
	}

	@Override
	public NameValue[] getFormParams() {
		return null;
	}
    @Override
    public boolean isBodyMode() {
        return true;
    }
}
