package app.permission.cover;

/**
 * app's string resource ID holder.
 *
 */
public final class CoverStringIds {

    /**
     * String resource ids shown in the cover windows. Each name must stay in step with its string
     * resource, or the R reference here fails to compile.
     */
    public static final int accessibility_permission_setting_cover = R.string.accessibility_permission_setting_cover;
    public static final int app_name = R.string.app_name;
    public static final int new_message_permission_setting_cover = R.string.new_message_permission_setting_cover;
    public static final int normal_permission_setting_cover_text_finish_btn = R.string.normal_permission_setting_cover_text_finish_btn;
    public static final int normal_permission_setting_cover_text_finish_failed = R.string.normal_permission_setting_cover_text_finish_failed;
    public static final int normal_permission_setting_cover_text_finish_success = R.string.normal_permission_setting_cover_text_finish_success;
    public static final int normal_permission_setting_cover_text_optimization = R.string.normal_permission_setting_cover_text_optimization;
    public static final int notification_permission_setting_cover = R.string.notification_permission_setting_cover;
    public static final int screenlock_permission_setting_cover = R.string.screenlock_permission_setting_cover;
    public static final int startup_permission_setting_cover = R.string.startup_permission_setting_cover;
}
