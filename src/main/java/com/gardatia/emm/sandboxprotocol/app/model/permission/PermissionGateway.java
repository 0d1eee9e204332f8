/*
 * Gateway permission with a bit set of control flags, a header key and value, a filter server, and
 * an inquiry address and port. readJson builds ctlFlag from an explicit "flag" value plus bits
 * derived from the "header", "filter" and "fildft" entries. fixControl then sets the base control
 * to Forbidden when the header or filter bit is set and to Allow otherwise, and setCtlFlag
 * recomputes it the same way. writeJson emits the strings, port and flags, and writeToParcel sends
 * them after writeToParcel2's base data.
 */
package com.gardatia.emm.sandboxprotocol.app.model.permission;

import android.os.Parcel;
import android.util.JsonReader;

import com.gardatia.emm.sandboxprotocol.app.model.base.PermissionControl;
import com.gardatia.emm.sandboxprotocol.app.model.base.PermissionType;
import com.gardatia.emm.sandboxprotocol.protocol.ProtocolWrapper;

import java.io.IOException;

import org.json.JSONObject;

public class PermissionGateway extends PermissionBase {

	/**
	 * Bit values 1, 2, 4 and 8, combined with OR in ctlFlag.
	 */
	public static final int sFlagSSl = (1);
	public static final int sFlagHeader = (1 << 1);
	public static final int sFlagFilter = (1 << 2);
	public static final int sFlagFilterDefault = (1 << 3);

	private int ctlFlag;
	private String mHeaderKey;
	private String mHeaderVal;
	private String mFltSvr;
	private String mInquiryAddr;
	private int mInquiryPort;
	
	public PermissionGateway() {
		super(PermissionType.Gateway);
		ctlFlag = 0;
	}
	
	/**
	 * Only sFlagHeader and sFlagFilter decide the control; a ctlFlag of 1 (SSL) or 8 (filter
	 * default) alone leaves it Allow.
	 */
	private void fixControl() {
		if (isEnableFlag(sFlagHeader | sFlagFilter)) {
			setControl(PermissionControl.Forbidden);
		} else {
			setControl(PermissionControl.Allow);
		}
	}
	
	/**
	 * True when any bit of the mask is set, so fixControl's mask of 6 matches header, filter or
	 * both.
	 */
	private boolean isEnableFlag(final int flag){
		return ((this.ctlFlag & flag) != 0);
	}
	
	@Override
	public boolean equals(Object o) {
		boolean ret = equalsBase(PermissionGateway.class, o);
		if (ret) {
			final PermissionGateway p = (PermissionGateway)o;
			ret = ((this.ctlFlag == p.ctlFlag)
				&& (this.mInquiryPort == p.mInquiryPort)
				&& strEquals(this.mHeaderKey, p.mHeaderKey)
				&& strEquals(this.mHeaderVal, p.mHeaderVal)
				&& strEquals(this.mFltSvr, p.mFltSvr)
				&& strEquals(this.mInquiryAddr, p.mInquiryAddr)
				);
		}
		return ret;
	}
	
	public int getCtlFlag() {
		return ctlFlag;
	}

	public String getFilterServer() {
		return this.mFltSvr;
	}
	
	public String getHeaderKey() {
		return this.mHeaderKey;
	}

	public String getHeaderValue() {
		return this.mHeaderVal;
	}

	public String getmInquiryAddr() {
		return mInquiryAddr;
	}

	public int getmInquiryPort() {
		return mInquiryPort;
	}

	@Override
	public void readJson(final JsonReader reader) throws IOException {
		reader.beginObject();
		// -1 marks a missing "flag" key; a negative "flag" value in the JSON is ignored the same
		// way by the check after the loop.
		int flags = -1;
		int flagTmp = 0;
		while (reader.hasNext()) {
			final String name = reader.nextName();
			if ("flag".equals(name)) {
				flags = reader.nextInt();
			} else if ("header".equals(name)) {
				// Only bit 2 of the entry's value counts: 2 or 3 set the header bit, while 0 or 1
				// do not. The same test applies to "filter" and "fildft".
				if ((reader.nextInt() & 2) != 0) {
					flagTmp |= sFlagHeader;
				}
			} else if ("filter".equals(name)) {
				if ((reader.nextInt() & 2) != 0) {
					flagTmp |= sFlagFilter;
				}
			} else if ("hdkey".equals(name)) {
				// String fields and the port are set only when their key appears, so values from
				// an earlier read or setter remain when a key is missing.
				this.mHeaderKey = reader.nextString();
			} else if ("hdval".equals(name)) {
				this.mHeaderVal = reader.nextString();
			} else if ("fltsvr".equals(name)) {
				this.mFltSvr = reader.nextString();
			} else if ("fildft".equals(name)) {
				if ((reader.nextInt() & 2) != 0) {
					flagTmp |= sFlagFilterDefault;
				}
			}else if ("inquiryaddr".equals(name)) {
				this.mInquiryAddr = reader.nextString();
			}
			else if ("inquiryport".equals(name)) {
				this.mInquiryPort = reader.nextInt();
			} else {
				reader.skipValue();
			}
		}
		reader.endObject();
		// Example: "flag":1 and "header":2 give flags 1 and flagTmp 2, so ctlFlag becomes 3 and
		// fixControl sets Forbidden. With no "flag" and no derived bits, ctlFlag ends at 0 and the
		// control is Allow.
		this.ctlFlag = 0;
		if (flags >= 0) {
			this.ctlFlag = flags;
		} 
		if (flagTmp > 0) {
			this.ctlFlag |= flagTmp;
		}
		fixControl();
	}
	
	public void setCtlFlag(final int flag) {
		this.ctlFlag = flag;
		fixControl();
	}
	
	public void setFilterServer(final String server) {
		this.mFltSvr = server;
	}

	public void setHeaderKey(final String key) {
		this.mHeaderKey = key;
	}
	
	public void setHeaderValue(final String value) {
		this.mHeaderVal = value;
	}

	public void setmInquiryAddr(String mInquiryAddr) {
		this.mInquiryAddr = mInquiryAddr;
	}

	public void setmInquiryPort(int mInquiryPort) {
		this.mInquiryPort = mInquiryPort;
	}

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder();
		sb.append('\t');
		sb.append("flag");
		sb.append(':');
		sb.append(this.ctlFlag);
		sb.append('\t');
		sb.append("hdkey");
		sb.append(':');
		sb.append(this.mHeaderKey);
		sb.append('\t');
		sb.append("hdval");
		sb.append(':');
		sb.append(this.mHeaderVal);
		sb.append('\t');
		sb.append("fltsvr");
		sb.append(':');
		sb.append(this.mFltSvr);
		sb.append('\t');
		sb.append("inquiryaddr");
		sb.append(':');
		sb.append(this.mInquiryAddr);
		sb.append('\t');
		sb.append("inquiryport");
		sb.append(':');
		sb.append(this.mInquiryPort);
		return super.toString() + sb.toString();
	}

	@Override
	public JSONObject writeJson() {
		final JSONObject ret = new JSONObject();
		try {
			// JSONObject.put with a null value removes the key instead of storing null, so unset
			// strings are absent from the output.
			ret.put("hdkey", this.mHeaderKey);
			ret.put("hdval", this.mHeaderVal);
			ret.put("fltsvr", this.mFltSvr);
			ret.put("inquiryaddr", this.mInquiryAddr);
			ret.put("inquiryport", this.mInquiryPort);
			ret.put("flag", this.ctlFlag);
			return ret;
		} catch (Throwable e) {
			throw new IllegalStateException();
		}
	}
	
	@Override
	public void writeToParcel(final Parcel to) {
		// Parcel order: four C strings, port, flags, gateway code, gateway type. When sAdapter is
		// null, the default gateway code and type are written.
		super.writeToParcel2(to);
		ProtocolWrapper.writeCString(to, this.mHeaderKey);
		ProtocolWrapper.writeCString(to, this.mHeaderVal);
		ProtocolWrapper.writeCString(to, this.mFltSvr);
		ProtocolWrapper.writeCString(to, this.mInquiryAddr);
		to.writeInt(mInquiryPort);
		to.writeInt(this.ctlFlag);
		ProtocolWrapper.writeCString(to, sAdapter != null ? sAdapter.getGatewayCode("  ") : "  ");
		to.writeInt(sAdapter != null ? sAdapter.getGatewayType(0) : 0);
	}

}
