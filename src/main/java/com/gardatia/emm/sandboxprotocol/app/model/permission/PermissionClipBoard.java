/*
 * Holds the clipboard policy on top of the base permission data: a share or private mode, a limit
 * mode with its size, and a paste flag. readJson and writeJson map these fields to JSON keys, and
 * readCompatibleJson patches the paste flag from version entries. writeToParcel sends the base
 * data, then mode, limit, size and paste flag, in that order. The JSON key "flag" carries the mode
 * field and "mode" carries the limit field, so keys and field names are crossed in readJson,
 * writeJson and toString alike.
 */
package com.gardatia.emm.sandboxprotocol.app.model.permission;

import android.os.Parcel;
import android.util.JsonReader;

import com.gardatia.emm.sandboxprotocol.app.model.base.PermissionType;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONObject;

public class PermissionClipBoard extends PermissionBase {

	private static final String KEY_NAME_LIMIT_SIZE = "lm_size";
	private static final String KEY_NAME_PASTE_FLAG = "pflag";

	public static final int TYPE_MODE_SHARE = 1;
	public static final int TYPE_MODE_PRIVATE = 2;

	public static final int TYPE_LIMIT_NONE = 0;
	public static final int TYPE_GLOBAL_LIMIT = 1;
	public static final int TYPE_APP_LIMIT = 2;

	public static final int TYPE_PASTE_FLAG_NONE = 0;
	public static final int TYPE_PASTE_FLAG_FORBIDDEN_SYSTEM = 1;

	/**
	 * Holds only TYPE_MODE_SHARE or TYPE_MODE_PRIVATE when set through setMode, which maps any
	 * other input to share.
	 */
	private int mode;
	private int limit;
	private int lm_size;
	private int pflag;

	
	public PermissionClipBoard() {
		super(PermissionType.Clipboard);
		mode = TYPE_MODE_SHARE;
		limit = TYPE_LIMIT_NONE;
		lm_size = 0;
		pflag = TYPE_PASTE_FLAG_NONE;
	}
	
	@Override
	public boolean equals(final Object o) {
		// lm_size is part of the comparison, so two policies that differ only in limit size
		// count as different.
		boolean ret = equalsBase(PermissionClipBoard.class, o);
		if (ret) {
			final PermissionClipBoard p = (PermissionClipBoard)o;
			ret = ((this.mode == p.mode)
				&& (this.limit == p.limit)
				&& (this.lm_size == p.lm_size)
				&& (this.pflag == p.pflag)
				);
		}
		return ret;
	}
	
	public int getLimitMode() {
		return limit;
	}

	public int getLimitSize() {
		return lm_size;
	}
	
	public int getMode() {
		return mode;
	}

	public int getPasteFlag() {
		return pflag;
	}
	
	@Override
	public void readCompatibleJson(final int curVer, final JSONArray compatArr) throws Exception {
		for (int i = 0; i < compatArr.length(); i++) {
			final JSONObject cur = compatArr.getJSONObject(i);
			final int ver = cur.getInt("ver");
			// An entry applies only when its ver is 38 and the current version is below it. For
			// example, curVer 37 with an entry of ver 38 sets pflag, while curVer 38, or an entry
			// of ver 39, is skipped; a later matching entry overwrites an earlier one.
			if ((curVer >= ver) || (38 != ver)) {
				// No Need to Compat
				continue;
			}
			
			setPasteFlag(cur.getInt(KEY_NAME_PASTE_FLAG));
		}
	}
	
	@Override
	public void readJson(final JsonReader reader) throws IOException {
		reader.beginObject();
		while (reader.hasNext()) {
			final String name = reader.nextName();
			// Keys that readBaseJson accepts are never tested against the clipboard keys below.
			if (readBaseJson(reader, name)) {
				//nothing
			} else if ("flag".equals(name)) {
				setMode(reader.nextInt());
			} else if ("mode".equals(name)) {
				setLimitMode(reader.nextInt());
			} else if (KEY_NAME_LIMIT_SIZE.equals(name)) {
				setLimitSize(reader.nextInt());
			} else if (KEY_NAME_PASTE_FLAG.equals(name)) {
				setPasteFlag(reader.nextInt());
			} else {
				// Unknown keys are skipped so the reader stays positioned on the next name.
				reader.skipValue();
			}
		}
		reader.endObject();
	}

	public void setLimitMode(final int mode) {
		this.limit = mode;
	}

	public void setLimitSize(final int size) {
		this.lm_size = size;
	}
	
	/**
	 * Any value other than TYPE_MODE_PRIVATE, such as 0 or 3, becomes TYPE_MODE_SHARE.
	 */
	public void setMode(final int mode) {
		if (TYPE_MODE_PRIVATE == mode) {
			this.mode = TYPE_MODE_PRIVATE;
		} else {
			this.mode = TYPE_MODE_SHARE;
		}
	}

	public void setPasteFlag(final int pflag) {
		this.pflag = pflag;
	}

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder();
		sb.append('\t');
		sb.append("flag");
		sb.append(':');
		sb.append(this.mode);
		sb.append('\t');
		sb.append("mode");
		sb.append(':');
		sb.append(this.limit);
		sb.append('\t');
		sb.append(KEY_NAME_LIMIT_SIZE);
		sb.append(':');
		sb.append(this.getLimitSize());
		sb.append('\t');
		sb.append(KEY_NAME_PASTE_FLAG);
		sb.append(':');
		sb.append(this.getPasteFlag());
		sb.append('\t');
		return super.toString() + sb.toString();
	}
	
	@Override
	public JSONObject writeJson() {
		final JSONObject ret = new JSONObject();
		try {
			writeBaseJson(ret);
			ret.put("flag", this.mode);
			ret.put("mode", this.limit);
			ret.put(KEY_NAME_LIMIT_SIZE, this.lm_size);
			ret.put(KEY_NAME_PASTE_FLAG, this.pflag);
			return ret;
		} catch (Throwable e) {
			throw new IllegalStateException();
		}
	}

	@Override
	public void writeToParcel(final Parcel to) {
		super.writeToParcel(to);
		to.writeInt(this.mode);
		to.writeInt(this.limit);
		// With a global limit and an adapter present, the adapter's size, computed from the stored
		// size, replaces lm_size before it is written. The replacement stays in the field, so
		// later equals, toString and writeJson see the adapter's value.
		if (TYPE_GLOBAL_LIMIT == this.limit && sAdapter != null) {
			this.lm_size = sAdapter.getClipboardLimitSize(this.lm_size);
		}
		to.writeInt(this.lm_size);
		to.writeInt(this.pflag);
	}
}
