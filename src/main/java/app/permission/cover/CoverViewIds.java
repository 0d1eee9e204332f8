package app.permission.cover;

/**
 * app's view resource ID holder.
 *
 */
public final class CoverViewIds {

    /**
     * View ids looked up in the cover layouts. Field names follow the resource names exactly,
     * including the spelling of permisson_btn_finish, so renaming a resource means renaming its
     * field too.
     */
    public static final int permission_close = R.id.permission_close;
    public static final int permission_icon = R.id.permission_icon;
    public static final int permission_icon_layout = R.id.permission_icon_layout;
    public static final int permission_open_icon = R.id.permission_open_icon;
    public static final int permission_text = R.id.permission_text;
    public static final int permission_text1 = R.id.permission_text1;
    public static final int permission_wheel = R.id.permission_wheel;
    public static final int permission_wheel_finish = R.id.permission_wheel_finish;
    public static final int permission_wheel_img = R.id.permission_wheel_img;
    public static final int permisson_btn_finish = R.id.permisson_btn_finish;
    public static final int shadow = R.id.shadow;
    public static final int tip_line1 = R.id.tip_line1;
}
