package com.garsadex.ssl.common;

/**
 * The text of each VPN error.
 */
public final class SFError {

    private SFError() {
    }

    public static String getErrorDesc(ErrorCode code) {
        if (code == null) {
            return "VPN error";
        }
        switch (code) {
            case SF_ERROR_ADDRESS_FORMAT:
                return "The VPN address is not well formed";
            case SF_ERROR_AUTH_INIT_ERROR:
                return "The VPN could not be set up";
            case SF_ERROR_AUTH_PARAM_EMPTY:
                return "A sign-in value is empty";
            case SF_ERROR_AUTH_TYPE_UNSPPORT:
                return "This sign-in type is not supported";
            case SF_ERROR_CONNECT_VPN_FAILED:
                return "Could not connect to the VPN";
            case SF_ERROR_DOMAN_RESOLVE_FAILED:
                return "The VPN address could not be resolved";
            case SF_ERROR_NET_INVALID:
                return "No network";
            case SF_ERROR_NEW_PASSWORD_SAME_AS_OLD:
                return "The new password is the same as the old one";
            case SF_ERROR_OTHER_ERROR:
                return "VPN error";
            case SF_ERROR_OUT_OF_MEMORY:
                return "Out of memory";
            case SF_ERROR_PASSWOR_INVALID:
                return "The password is not valid";
            case SF_ERROR_SELECT_LINE_FAILED:
                return "No VPN line could be chosen";
            case SF_ERROR_START_L3VPN_FAILED:
                return "The VPN tunnel could not start";
            case SF_ERROR_URL_INVALID:
                return "The VPN URL is not valid";
            default:
                return "VPN error";
        }
    }
}
