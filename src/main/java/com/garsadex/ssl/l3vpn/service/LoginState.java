/*
 * Login states passed to the VPN service as integer codes; valueOf(int) maps 0 and 1 back and
 * throws IllegalArgumentException for any other value, including -1 of LOGIN_STATE_LAST.
 */
package com.garsadex.ssl.l3vpn.service;

public enum LoginState {

    /**
     * online state
     */
    LOGIN_STATE_ONLINE(0),

    /**
     * offline state
     */
    LOGIN_STATE_OFFLINE(1),

    LOGIN_STATE_LAST(-1);

    private int mValue;

    private LoginState(int value) {
        mValue = value;
    }

    public int intValue() {
        return mValue;
    }
    
    public static LoginState valueOf(int value) {
		switch (value) {
		case 0:
			return LOGIN_STATE_ONLINE;
		case 1:
			return LOGIN_STATE_OFFLINE;
		default:
			throw new IllegalArgumentException("LaunchMode valueOf failed, invalid value = " + value);
		}
	}
}
