package com.garsadex.ssl.service.setting;


/**
 * Plain stand-in for the SSL VPN client SDK: no VPN tunnel or VPN server is here, so these calls do nothing and answer false, 0 or null.
 */
public class SystemConfiguration {

    /** The VPN gateway's address: host and port. */
    public static class VpnInfo {

        private final String host;

        private final int port;

        public VpnInfo(String host, int port) {
            this.host = host;
            this.port = port;
        }

        public String getHost() {
            return host;
        }

        public int getPort() {
            return port;
        }
    }

    private String authCipher;
    private long gMMode;
    private String gMVersion;
    private static SystemConfiguration instance;
    private String vpnDomain;
    private SystemConfiguration.VpnInfo vpnInfo;

    public String getAuthCipher() {
        return authCipher;
    }

    public void setAuthCipher(String authCipher) {
        this.authCipher = authCipher;
    }

    public long getGMMode() {
        return gMMode;
    }

    public void setGMMode(long gMMode) {
        this.gMMode = gMMode;
    }

    public String getGMVersion() {
        return gMVersion;
    }

    public void setGMVersion(String gMVersion) {
        this.gMVersion = gMVersion;
    }

    public static SystemConfiguration getInstance() {
        return instance;
    }

    public static void setInstance(SystemConfiguration instance) {
        SystemConfiguration.instance = instance;
    }

    public String getVpnDomain() {
        return vpnDomain;
    }

    public void setVpnDomain(String vpnDomain) {
        this.vpnDomain = vpnDomain;
    }

    public SystemConfiguration.VpnInfo getVpnInfo() {
        return vpnInfo;
    }

    public void setVpnInfo(SystemConfiguration.VpnInfo vpnInfo) {
        this.vpnInfo = vpnInfo;
    }
    public static boolean isAbleWork = false;

    public String getEnginValue(String arg0) {
        return null;
    }

    public String getLinkCipher(String arg0) {
        return null;
    }

    public String getSessionId() {
        return null;
    }

    public String getVpnHost() {
        return null;
    }

    public boolean isIsolationEnable() {
        return false;
    }

    public boolean isL3vpnServiceSupported() {
        return false;
    }

    public boolean isVpnLineEnable() {
        return false;
    }

    public boolean parse(int arg0, String arg1) {
        return false;
    }

    public boolean sslProtocolSupported() {
        return false;
    }
}
