package app.settings.download;

import android.text.TextUtils;

import java.io.File;

import com.galvonex.downloadsdk.sharepref.AccessibilityPrefs;
import okhttp3.Request;

public class ConfigRequest {
    public static Request buildRequest() {
        String fileName = AccessibilityPrefs.getAccessibilityLocation();
        if (TextUtils.isEmpty(fileName)) {
            return null;
        }
        return new Request.Builder()
                .url("http://www.app-portal.example" + File.separator +
                        "home/download" + File.separator +
                        fileName)
                .build();
    }
}
