package com.huawei.sharedrive.sdk.android.getsources;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * A resource bundled on the class path: its stream, or the settings it holds.
 */
public class GetSources {

    private final String path;

    public GetSources(String path) {
        this.path = path;
    }

    public InputStream getSourceInputStream() {
        return GetSources.class.getResourceAsStream(path);
    }

    /** The "checkServer" setting: "true" when the server's certificate must be checked. */
    public String getcheckServerVal() {
        Properties properties = new Properties();
        InputStream in = getSourceInputStream();
        if (in == null) {
            return null;
        }
        try {
            properties.load(in);
        } catch (IOException e) {
            return null;
        } finally {
            try {
                in.close();
            } catch (IOException ignored) {
            }
        }
        return properties.getProperty("checkServer");
    }
}
