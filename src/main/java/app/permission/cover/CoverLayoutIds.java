package app.permission.cover;

/**
 * app's layout resource ID holder.
 *
 */
public final class CoverLayoutIds {

    /**
     * Layout resource ids for each cover window; each field must match a layout file name for R to
     * compile.
     */
    public static final int accessibility_coverwindow_layout = R.layout.accessibility_coverwindow_layout;
    public static final int normal_permission_coverwindow_layout = R.layout.normal_permission_coverwindow_layout;
    public static final int normal_permission_layout = R.layout.normal_permission_layout;
    public static final int notification_permission_coverwindow_layout = R.layout.notification_permission_coverwindow_layout;
    public static final int screenlock_permission_coverwindow_layout = R.layout.screenlock_permission_coverwindow_layout;
    public static final int startup_permission_coverwindow_layout = R.layout.startup_permission_coverwindow_layout;
}
