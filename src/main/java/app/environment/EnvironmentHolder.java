/*
 * Holds the process-wide EnvironmentSource plus override values, so callers read settings from one
 * place. deviceId, userAgent and appKey return their setter's value when non-empty and otherwise
 * ask the source. With no source, each getter returns a fixed default. setEnvironment also sets
 * Logger.enabled from the source's debug mode.
 */
package app.environment;

import android.text.TextUtils;

import com.galvonex.logsdk.Logger;

import java.io.File;
import java.util.Date;

public class EnvironmentHolder {
	private static volatile EnvironmentHolder instance;

	private EnvironmentHolder() {
		startTime = 0;
		environment = null;
	}

	/**
	 * Double-checked locking: the volatile field publishes the fully built instance, and the lock
	 * ensures only one is created.
	 */
	public static EnvironmentHolder getInstance() {
		if (instance == null) {
			synchronized (EnvironmentHolder.class) {
				if (instance == null) {
					instance = new EnvironmentHolder();
				}
			}
		}
		return instance;
	}
	private long startTime;
    public EnvironmentSource environment;
    private String deviceId;
    private String userAgent;
    private String appKey;


    public String getServerUrl() {
        // With no source, the server URL and device id fall back to "". envName, cacheDir,
        // userAgent and appKey fall back to null, and the boolean getters fall back to false.
        if (null == environment) return "";
        return environment.getServerUrl();
    }
	
    public String getEnvName() {
        if(null == environment) return null;
        return environment.getEnvName();
    }
	
    public long getStartTime() {
        return startTime;
    }
	
    public File getCacheDir() {
        if(null == environment) return null;
        return environment.getCacheDir();
    }

    public boolean isDebugMode() {
        if (null == environment) return false;
        return environment.isDebugMode();
    }

    public String getDeviceId() {
        // TextUtils.isEmpty treats null and "" alike, so setting an empty override restores
        // delegation to the source.
        if(!TextUtils.isEmpty(deviceId))
            return deviceId;

        if (environment == null)
            return "";
        return environment.getDeviceId();
    }
	
    /**
     * Wall-clock now minus startTime: a start of 1000 and a now of 4000 give 3000. While startTime
     * is still 0, the result is the current epoch time.
     */
    public long getElapsedTime() {
        Date date = new Date();
        return date.getTime() - startTime;
    }

    public String getUserAgent() {
        if(!TextUtils.isEmpty(userAgent))
            return userAgent;
        if(environment == null)
            return null;
        return environment.getUserAgent();
    }

    public String getAppKey() {
        if(!TextUtils.isEmpty(appKey))
            return appKey;
        if (environment == null)
            return null;
        return environment.getAppKey();
    }

    public void setEnvironment(EnvironmentSource source) {
        environment = source;
        // A null source clears environment but leaves Logger.enabled at its last value.
        if(environment != null){
            Logger.enabled = environment.isDebugMode();
        }
    }

    public boolean isDevMode() {
        if (null == environment) return false;
        return environment.isDevMode();
    }

    public void setStartTime(long time) {
        startTime = time;
    }
    public void setDeviceId(String id) {
        deviceId = id;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    /** Now, in epoch milliseconds (the app keeps no server clock offset). */
    public long getCurrentTime() {
        return System.currentTimeMillis();
    }

    /** The open-platform token the login stored in AppPrefs. */
    public String getOpenToken() {
        return app.store.AppPrefs.getInstance().getOpenToken();
    }
}
