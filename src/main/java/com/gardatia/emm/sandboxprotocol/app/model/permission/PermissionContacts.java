/*
 * Contacts permission with separate query and update controls, stored in JSON as PermissionControl
 * integer codes under "query" and "update". Each setter and readJson end in fixControl, which sets
 * the base control to Forbidden when either control is active and to Allow otherwise, so the base
 * control is recomputed after each change. The parcel carries writeToParcel2's base data and then
 * the two codes, query first.
 */
package com.gardatia.emm.sandboxprotocol.app.model.permission;

import android.os.Parcel;
import android.util.JsonReader;

import com.gardatia.emm.sandboxprotocol.app.model.base.PermissionControl;
import com.gardatia.emm.sandboxprotocol.app.model.base.PermissionType;

import java.io.IOException;

import org.json.JSONObject;

public class PermissionContacts extends PermissionBase {

	private PermissionControl ctlQuery;
	private PermissionControl ctlUpdate;
	
	public PermissionContacts() {
		super(PermissionType.Contacts);
		ctlQuery = PermissionControl.Allow;
		ctlUpdate = PermissionControl.Allow;
	}

	/**
	 * Example: query inactive and update active gives Forbidden; both inactive gives Allow.
	 */
	private void fixControl() {
		if (ctlQuery.isActive() || ctlUpdate.isActive()) {
			setControl(PermissionControl.Forbidden);
		} else {
			setControl(PermissionControl.Allow);
		}
	}
	
	@Override
	public boolean equals(Object o) {
		boolean ret = equalsBase(PermissionContacts.class, o);
		if (ret) {
			final PermissionContacts p = (PermissionContacts)o;
			ret = ((this.ctlUpdate == p.ctlUpdate)
				&& (this.ctlQuery == p.ctlQuery)
				);
		}
		return ret;
	}

	public PermissionControl getControlQuery() {
		return this.ctlQuery;
	}
	
	public PermissionControl getControlUpdate() {
		return this.ctlUpdate;
	}

	@Override
	public void readJson(final JsonReader reader) throws IOException {
		reader.beginObject();
		while (reader.hasNext()) {
			final String name = reader.nextName();
			// No base keys are handled here; only "query" and "update" are read, and every other
			// key is skipped.
			if ("query".equals(name)) {
				this.ctlQuery = PermissionControl.valueOfJson(reader.nextInt());
			} else if ("update".equals(name)) {
				this.ctlUpdate = PermissionControl.valueOfJson(reader.nextInt());
			} else {
				reader.skipValue();
			}
		}
		reader.endObject();
		// Runs after the object is closed, so the base control reflects both final values whatever
		// the key order.
		fixControl();
	}
	
	public void setControlQuery(final PermissionControl ctl) {
		this.ctlQuery = ctl;
		fixControl();
	}
	
	public void setControlUpdate(final PermissionControl ctl) {
		this.ctlUpdate = ctl;
		fixControl();
	}

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder();
		sb.append('\t');
		sb.append("query");
		sb.append(':');
		sb.append(this.ctlQuery);
		sb.append('\t');
		sb.append("update");
		sb.append(':');
		sb.append(this.ctlUpdate);
		return super.toString() + sb.toString();
	}
	
	@Override
	public JSONObject writeJson() {
		final JSONObject ret = new JSONObject();
		try {
			ret.put("query", this.ctlQuery.value);
			ret.put("update", this.ctlUpdate.value);
			return ret;
		} catch (Throwable e) {
			throw new IllegalStateException();
		}
	}

	@Override
	public void writeToParcel(final Parcel to) {
		super.writeToParcel2(to);
		to.writeInt(this.ctlQuery.value);
		to.writeInt(this.ctlUpdate.value);
	}
	
}
