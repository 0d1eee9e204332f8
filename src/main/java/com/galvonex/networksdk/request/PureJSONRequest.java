/*
 * A base for POST requests that supply a JSON string through getPureJSON and report
 * application/json as their media type. Subclasses still implement parse for the result.
 */
package com.galvonex.networksdk.request;

import com.galvonex.networksdk.network.Response;

import java.io.Serializable;

import org.json.JSONException;

public abstract class PureJSONRequest<T> extends Request<T> implements Serializable {

	private static final String APPLICATION_JSON = "application/json";

	public PureJSONRequest(String url, Response.ResponseCallback<T> listener) {
		// Always a POST, with a fixed JSON body taken from getPureJSON.
		super(METHOD.POST, url, listener);
	}

	public abstract String getPureJSON() throws JSONException;

	public String getMediaType() {
		return APPLICATION_JSON;
	}

}
