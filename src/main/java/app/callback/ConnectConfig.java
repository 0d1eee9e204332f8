/*
 * Mutable holder for one connection's settings (host, path, name, secure flag, session key and
 * app-info provider) plus a lifecycle state; the connection classes read it to build serverUrl and
 * to configure their transports.
 */
package app.callback;

import com.galvonex.imsdk.mars.service.AppInfoProvider;

public class ConnectConfig {
    private String host;
    private String path;
    private String name;
    private boolean secure;
    /**
     * Starts at Begin, so a new config reports idle; only setState changes it afterwards.
     */
    private int state = Begin;
    private AppInfoProvider listener;
    private String sessionKey;
    /**
     * The state codes are 0, 2 and 3, with no 1; any other value passed to setState makes
     * isOpened, isClosed and isIdle all return false.
     */
    public static final int Begin = 0;
    public static final int Opened = 2;
    public static final int Closed = 3;

    public String getHost() {
        return host;
    }

    public String getPath() {
        return path;
    }

    public AppInfoProvider getListener() {
        return listener;
    }

    public String getName() {
        return name;
    }

    public String getSessionKey() {
        return sessionKey;
    }

    public boolean isOpened() {
        return state == Opened;
    }

    public boolean isClosed() {
        return state == Closed;
    }

    public boolean isIdle() {
        return state == Begin;
    }

    public boolean isSecure() {
        return secure;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setListener(AppInfoProvider listener) {
        this.listener = listener;
    }

    public void setSecure(boolean isSecure) {
        this.secure = isSecure;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }
}
