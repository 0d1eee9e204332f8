/*
 * Holds the connection config for subclasses; getAppKey returns its serverUrl, or an empty string
 * when config is null.
 */
package app.group;

import app.callback.ConnectionBase;

public abstract class AbstractAdapter {
    public ConnectionBase config;

    public String getAppKey() {
        ConnectionBase connectionBase = this.config;
        return connectionBase != null ? connectionBase.serverUrl : "";
    }
}
