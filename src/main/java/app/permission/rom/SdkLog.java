/*
 * Writes debug messages under the "accessibilitysdk" tag only while the public debugEnabled flag,
 * false by default, is true.
 */
package app.permission.rom;

import android.util.Log;

public class SdkLog {
    public static boolean debugEnabled = false;

    public static void log(String content) {
        if (!debugEnabled) {
            return;
        }
        String strTag = "accessibilitysdk";
        Log.d(strTag, content);
    }
}
