/*
 * Launch modes for the VPN service, each with an integer code sent as an intent extra;
 * valueOf(int) maps 0 and 1 back and throws IllegalArgumentException for any other value,
 * including -1 of LAUNCH_TYPE_LAST.
 */
package com.garsadex.ssl.l3vpn.service;

public enum LaunchMode {

    /**
     * 走vpn
     */
	NET_TYPE_VPN(0),

    /**
     * vpn隔离
     */
	NET_TYPE_ISOLATION(1),
	
	LAUNCH_TYPE_LAST(-1);
	
	private int mValue;
	
	private LaunchMode(int value) {
		mValue = value;
	}
	
	public int intValue() {
		return mValue;
	}
	
	public static LaunchMode valueOf(int value) {
		switch (value) {
		case 0:
			return NET_TYPE_VPN;
		case 1:
			return NET_TYPE_ISOLATION;
		default:
			throw new IllegalArgumentException("LaunchMode valueOf failed, invalid value = " + value);
		}
	}
}
