// Stand-in for the customised ROM's CustomManager (android.app.security.framework.custom), a
// device framework API that no registry serves and no stock Android has: with no such ROM there
// are no device customisations, so every setting is the default and there is nothing to reset.
package android.app.security.framework.custom;

import org.json.JSONObject;

public class CustomManager {

    private static final WX WX_CUSTOM = new WX();

    /** The device's customisations as JSON: none on a stock device. */
    public static String toJsonString() {
        return new JSONObject().toString();
    }

    public static WX getWX() {
        return WX_CUSTOM;
    }

    public static void resetCustoms() {
    }

    /** The WeChat audit settings. */
    public static class WX {

        private boolean enableAuditText;

        public boolean isEnableAuditText() {
            return enableAuditText;
        }
    }
}
