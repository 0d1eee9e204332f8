/*
 * File permission holding a FileEncryptType mode. The stored mode is what equals, isValid and
 * writeJson use, while toString and writeToParcel use getEncryptType, which lets sAdapter map the
 * stored mode to another before it is shown or sent. JSON carries the mode as a string: readJson
 * turns it into a type with FileEncryptType.getType, and writeJson writes back its res value.
 */
package com.gardatia.emm.sandboxprotocol.app.model.permission;

import android.os.Parcel;
import android.util.JsonReader;

import com.gardatia.emm.sandboxprotocol.app.model.base.FileEncryptType;
import com.gardatia.emm.sandboxprotocol.app.model.base.PermissionType;

import java.io.IOException;

import org.json.JSONObject;

public class PermissionFile extends PermissionBase {

	private FileEncryptType modeType;
	
	public PermissionFile() {
		super(PermissionType.File);
		modeType = FileEncryptType.None;
	}
	
	/**
	 * With no adapter the stored mode is returned unchanged; otherwise the adapter's
	 * getEncryptMode receives the stored mode and its answer is returned.
	 */
	private FileEncryptType getEncryptType() {
		if (null == sAdapter) {
			return this.modeType;
		}
		return sAdapter.getEncryptMode(this.modeType);
	}
	
	@Override
	public boolean equals(Object o) {
		boolean ret = equalsBase(PermissionFile.class, o);
		if (ret) {
			final PermissionFile p = (PermissionFile)o;
			ret = (this.modeType == p.modeType);
		}
		return ret;
	}
	
	public FileEncryptType getModeType() {
		return modeType;
	}
	
	@Override
	public boolean isValid() {
		// Valid only when the base is valid and FileEncryptType.isValid accepts the stored mode,
		// not the adapter-mapped one.
		return super.isValid() && FileEncryptType.isValid(modeType);
	}
	
	@Override
	public void readJson(final JsonReader reader) throws IOException {
		reader.beginObject();
		while (reader.hasNext()) {
			final String name = reader.nextName();
			if (readBaseJson(reader, name)) {
				//nothing
			} else if ("mode".equals(name)) {
				this.modeType = FileEncryptType.getType(reader.nextString());
			} else {
				reader.skipValue();
			}
		}
		reader.endObject();
	}
	
	public void setModeType(final FileEncryptType type) {
		this.modeType = type;
	}
	
	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder();
		sb.append('\t');
		sb.append("mode");
		sb.append(':');
		sb.append(getEncryptType());
		return super.toString() + sb.toString();
	}

	@Override
	public JSONObject writeJson() {
		final JSONObject ret = new JSONObject();
		try {
			writeBaseJson(ret);
			ret.put("mode", this.modeType.res);
			return ret;
		} catch (Throwable e) {
			throw new IllegalStateException();
		}
	}

	@Override
	public void writeToParcel(final Parcel to) {
		super.writeToParcel(to);
		if (null == sAdapter) {
			to.writeInt(modeType.value);
		} else {
			to.writeInt(getEncryptType().value);
		}
	}
}
