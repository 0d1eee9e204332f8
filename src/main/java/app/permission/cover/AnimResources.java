package app.permission.cover;

/**
 * app's anim resource ID holder.
 *
 */
public final class AnimResources {

    /**
     * Animation resource ids exposed under stable names for code outside this package.
     */
    public static final int in_from_left = R.anim.in_from_left;
    public static final int in_from_right = R.anim.in_from_right;
    public static final int out_to_left = R.anim.out_to_left;
    public static final int out_to_right = R.anim.out_to_right;
}
