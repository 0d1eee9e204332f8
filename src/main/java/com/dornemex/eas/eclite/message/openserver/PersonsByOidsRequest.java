/*
 * Body-mode request that looks up persons by oids. Setters store token, oids and networkId. oids
 * and token are sent as form pairs, and all three are sent in the JSON body.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.BaseRequest;
import com.dornemex.eas.eclite.support.net.NameValue;

import org.json.JSONObject;

public class PersonsByOidsRequest extends BaseRequest {

	private String token;
	private String oids;
	private String networkId;

	public PersonsByOidsRequest() {

	}

	@Override
	public void initialize() {
		setTypeAndPath(3, "openaccess/user/getPersonsByOids");
	}

    @Override
    public NameValue[] getFormParams()
    {
        // The form pairs leave out networkId; only the JSON body carries it.
        NameValue.PairBuilder pb = NameValue.of("oids", this.oids);
        pb.add("token", this.token);
        return pb.build();
    }

    @Override
    public JSONObject getJsonBody() throws Exception
    {
        JSONObject o = new JSONObject();
        // put drops a key whose value is null, so any setter not called leaves its key out of the
        // body.
        o.put("oids", this.oids);
        o.put("token", this.token);
        o.put("networkId", this.networkId);
        return o;
    }

	public void setToken(String token) {
		this.token = token;
	}

	public void setOids(String oids) {
		this.oids = oids;
	}

	public void setNetworkId(String networkId) {
		this.networkId = networkId;
	}
    @Override
    public boolean isBodyMode() {
        return true;
    }

}
