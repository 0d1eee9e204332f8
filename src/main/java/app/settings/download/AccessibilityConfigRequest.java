package app.settings.download;

import java.io.File;

import okhttp3.Request;

public class AccessibilityConfigRequest {
    public static Request buildRequest() {
        return new Request.Builder()
                .url("http://www.app-portal.example" + File.separator +
                        "home/download" + File.separator +
                        "accessibilityconfig.json")
                .build();
    }
}
