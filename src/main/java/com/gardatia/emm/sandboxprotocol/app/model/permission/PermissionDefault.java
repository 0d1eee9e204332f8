/*
 * Base-only permission whose type is chosen by the caller, so one class can stand for several
 * PermissionType values that need no extra fields. readJson keeps base keys and skips the others,
 * writeJson writes base fields only, and equals goes through equalsBase with PermissionDefault as
 * the class.
 */
package com.gardatia.emm.sandboxprotocol.app.model.permission;

import android.util.JsonReader;

import com.gardatia.emm.sandboxprotocol.app.model.base.PermissionType;

import java.io.IOException;

import org.json.JSONObject;

public class PermissionDefault extends PermissionBase {

	public PermissionDefault(final PermissionType type) {
		super(type);
	}
	
	@Override
	public boolean equals(final Object o) {
		return equalsBase(PermissionDefault.class, o);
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
			throw new IllegalStateException();
		}
	}
}
