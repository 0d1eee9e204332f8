/*
 * Renders a Bundle as text such as {a=1; b=x; }, recursing into nested Bundles; a nested Bundle's
 * own key is not written, only its braces and entries.
 */
package app.message.route;

import android.os.Bundle;

public class BundleFormatter {
    public static String bundleToString(Bundle bundle) {
        StringBuilder sb = new StringBuilder();
        sb.append("{");
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            if (value instanceof Bundle) {
                sb.append(bundleToString((Bundle) value));
            } else {
                sb.append(key).append("=").append(value).append("; ");
            }
        }
        sb.append("}");
        return sb.toString();
    }
}
