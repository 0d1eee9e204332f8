/*
 * Settings an app supplies to EnvironmentHolder, which forwards each getter to the installed
 * source.
 */
package app.environment;

import java.io.File;

public interface EnvironmentSource {
    boolean isDebugMode();

    boolean isDevMode();

    String getEnvName();

    File getCacheDir();

    String getServerUrl();

    String getDeviceId();

    String getAppKey();

    String getUserAgent();
}
