/*
 * Install permission holding an integer of install flags, where sFlag_InstallSelf is bit 1 and
 * sFlag_InstallOthers is bit 2, so 3 sets both. JSON carries the value under "flag", and equals
 * compares it after the base check. writeToParcel sends the base data followed by the flags.
 */
package com.gardatia.emm.sandboxprotocol.app.model.permission;

import android.os.Parcel;
import android.util.JsonReader;

import com.gardatia.emm.sandboxprotocol.app.model.base.PermissionType;

import java.io.IOException;

import org.json.JSONObject;

public class PermissionInstall extends PermissionBase {

	public static final int sFlag_InstallNone = 0;
	public static final int sFlag_InstallSelf = 1;
	public static final int sFlag_InstallOthers = (1 << 1);

	/**
	 * Starts as sFlag_InstallNone (0) and is set directly from JSON or setInstallFlags, with no
	 * check on which bits are used.
	 */
	private int installFlags = sFlag_InstallNone;

	public PermissionInstall() {
		super(PermissionType.Install);
	}

	@Override
	public boolean equals(final Object o) {
		boolean ret = equalsBase(PermissionInstall.class, o);
		if (ret) {
			final PermissionInstall p = (PermissionInstall) o;
			ret = (this.installFlags == p.installFlags);
		}
		return ret;
	}

	public int getInstallFlags() {
		return installFlags;
	}

	@Override
	public void readJson(final JsonReader reader) throws IOException {
		reader.beginObject();
		while (reader.hasNext()) {
			final String name = reader.nextName();
			if (readBaseJson(reader, name)) {
				// nothing
			} else if ("flag".equals(name)) {
				this.installFlags = reader.nextInt();
			} else {
				reader.skipValue();
			}
		}
		reader.endObject();
	}

	public void setInstallFlags(final int flags) {
		this.installFlags = flags;
	}

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder();
		sb.append('\t');
		sb.append("flag");
		sb.append(':');
		sb.append(this.installFlags);
		return super.toString() + sb.toString();
	}

	@Override
	public JSONObject writeJson() {
		final JSONObject ret = new JSONObject();
		try {
			writeBaseJson(ret);
			// Written under the same "flag" key that readJson reads, so a write followed by a read
			// keeps the value.
			ret.put("flag", this.installFlags);
			return ret;
		} catch (Throwable e) {
			throw new IllegalStateException();
		}
	}

	@Override
	public void writeToParcel(final Parcel to, final String context) {
		super.writeToParcel(to);
		to.writeInt(this.installFlags);
	}

}
