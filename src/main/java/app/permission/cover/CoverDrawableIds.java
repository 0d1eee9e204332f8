package app.permission.cover;

/**
 * app's drawable resource ID holder.
 *
 */
public final class CoverDrawableIds {

    /**
     * Drawable resource ids used by the cover windows, mirrored from R so callers need not import
     * it.
     */
    public static final int app_icon = R.drawable.app_icon;
    public static final int guide_close = R.drawable.guide_close;
    public static final int guide_open = R.drawable.guide_open;
    public static final int guide_open_blue = R.drawable.guide_open_blue;
    public static final int permission_cover_finish = R.drawable.permission_cover_finish;
    public static final int permission_cover_finish_btn_shape = R.drawable.permission_cover_finish_btn_shape;
}
