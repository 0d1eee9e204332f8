/*
 * Document permission holding one integer of document flags, stored in JSON under "dflags". equals
 * requires both the base data and the flags to match. writeToParcel sends the base data followed
 * by two C strings, the open-document class and action taken from sAdapter, and does not write the
 * flags; with no adapter both strings are written as null.
 */
package com.gardatia.emm.sandboxprotocol.app.model.permission;

import android.os.Parcel;
import android.util.JsonReader;

import com.gardatia.emm.sandboxprotocol.app.model.base.PermissionType;
import com.gardatia.emm.sandboxprotocol.protocol.ProtocolWrapper;

import java.io.IOException;

import org.json.JSONObject;

public class PermissionDocument extends PermissionBase {

	private int docFlags;

	public PermissionDocument() {
		super(PermissionType.Document);
		docFlags = 0;
	}
	
	@Override
	public boolean equals(final Object o) {
		// Because && short-circuits, the cast is reached only when equalsBase returned true.
		return equalsBase(PermissionDocument.class, o)
			&& (((PermissionDocument)o).docFlags == this.docFlags);
	}

	public int getFlagsDoc() {
		return this.docFlags;
	}

	@Override
	public void readJson(final JsonReader reader) throws IOException {
		reader.beginObject();
		while (reader.hasNext()) {
			final String name = reader.nextName();
			if (readBaseJson(reader, name)) {
				//nothing
			} else if ("dflags".equals(name)) {
				this.docFlags = reader.nextInt();
			} else {
				reader.skipValue();
			}
		}
		reader.endObject();
	}

	public void setDocFlag(final int flag) {
		this.docFlags = flag;
	}

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder();
		sb.append('\t');
		sb.append("dflags");
		sb.append(':');
		sb.append(this.docFlags);
		return super.toString() + sb.toString();
	}

	@Override
	public JSONObject writeJson() {
		final JSONObject ret = new JSONObject();
		try {
			writeBaseJson(ret);
			ret.put("dflags", this.docFlags);
			return ret;
		} catch (Throwable e) {
			throw new IllegalStateException();
		}
	}

	@Override
	public void writeToParcel(final Parcel to) {
		super.writeToParcel(to);
		// Two strings are written in either branch, so the parcel has the same number of fields
		// with or without an adapter.
		if (null == sAdapter) {
			ProtocolWrapper.writeCString(to, null);
			ProtocolWrapper.writeCString(to, null);
		} else {
			ProtocolWrapper.writeCString(to, sAdapter.getOpenDocClass(null));
			ProtocolWrapper.writeCString(to, sAdapter.getOpenDocAction(null));
		}
	}

}
