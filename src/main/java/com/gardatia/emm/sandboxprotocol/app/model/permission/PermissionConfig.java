/*
 * Config permission with no fields of its own: readJson keeps only keys that readBaseJson accepts
 * and skips the rest, writeJson emits just the base fields, and equals compares only through
 * equalsBase.
 */
package com.gardatia.emm.sandboxprotocol.app.model.permission;

import android.util.JsonReader;

import com.gardatia.emm.sandboxprotocol.app.model.base.PermissionType;

import java.io.IOException;

import org.json.JSONObject;

public class PermissionConfig extends PermissionBase {

	public PermissionConfig() {
		super(PermissionType.Config);
	}
	
	@Override
	public boolean equals(Object o) {
		return equalsBase(PermissionConfig.class, o);
	}

	@Override
	public void readJson(final JsonReader reader) throws IOException {
		reader.beginObject();
		while (reader.hasNext()) {
			final String name = reader.nextName();
			if (readBaseJson(reader, name)) {
				//nothing
			} else {
				reader.skipValue();
			}
		}
		reader.endObject();
	}
	
	@Override
	public JSONObject writeJson() {
		final JSONObject ret = new JSONObject();
		try {
			writeBaseJson(ret);
			return ret;
		} catch (Throwable e) {
			// Any failure while building the JSON is rethrown as an IllegalStateException without
			// its cause.
			throw new IllegalStateException();
		}
	}

}
