/*
 * A process-wide singleton that keeps one lazily created PermissionGuideManager and the context it
 * loads data with. Call setContext before initGuide. getPhoneBean returns null until initGuide has
 * run.
 */
package app.navigator;

import android.content.Context;

import com.galvonex.navigatorlib.permissionguide.PermissionGuideManager;
import com.galvonex.navigatorlib.permissionguide.PermissionPhoneBean;

public class PermissionGuideHolder {
    private static volatile PermissionGuideHolder instance;

    private PermissionGuideHolder() {
    }

    public static PermissionGuideHolder getInstance() {
        if (instance == null) {
            synchronized (PermissionGuideHolder.class) {
                if (instance == null) {
                    instance = new PermissionGuideHolder();
                }
            }
        }
        return instance;
    }

    private Context context = null;
    private PermissionGuideManager guideManager = null;

    public PermissionPhoneBean getPhoneBean() {
        if (guideManager != null) {
            return guideManager.getPhoneBean();
        }
        return null;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Creates the manager on the first call and reuses it afterwards. Each call reloads its data
     * from the current context, which stays null if setContext was never called.
     */
    public void initGuide() {
        if (guideManager == null) {
            guideManager = new PermissionGuideManager();
        }
        guideManager.initData(context);
    }
}
