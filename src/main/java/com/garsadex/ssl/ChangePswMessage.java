package com.garsadex.ssl;

/**
 * Plain stand-in for the SSL VPN client SDK: no VPN tunnel or VPN server is here, so these calls do nothing and answer false, 0 or null.
 */
public class ChangePswMessage extends BaseMessage {
    public String policyMsg;
}
