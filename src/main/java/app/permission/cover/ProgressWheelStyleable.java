package app.permission.cover;

/**
 * styleable resource ID holder.
 *
 */
public final class ProgressWheelStyleable {

    /**
     * The attribute array for the ProgressWheel styleable. The index constants below are positions
     * in this array and are valid only with it, as used with obtainStyledAttributes.
     */
    public static final int[] ProgressWheel = R.styleable.ProgressWheel;
    /**
     * Indexes into ProgressWheel; they shift if attributes are added to or removed from the
     * styleable.
     */
    public static final int ProgressWheel_pwBarColor = R.styleable.ProgressWheel_pwBarColor;
    public static final int ProgressWheel_pwBarLength = R.styleable.ProgressWheel_pwBarLength;
    public static final int ProgressWheel_pwBarWidth = R.styleable.ProgressWheel_pwBarWidth;
    public static final int ProgressWheel_pwCircleColor = R.styleable.ProgressWheel_pwCircleColor;
    public static final int ProgressWheel_pwContourColor = R.styleable.ProgressWheel_pwContourColor;
    public static final int ProgressWheel_pwContourSize = R.styleable.ProgressWheel_pwContourSize;
    public static final int ProgressWheel_pwDelayMillis = R.styleable.ProgressWheel_pwDelayMillis;
    public static final int ProgressWheel_pwRadius = R.styleable.ProgressWheel_pwRadius;
    public static final int ProgressWheel_pwRimColor = R.styleable.ProgressWheel_pwRimColor;
    public static final int ProgressWheel_pwRimWidth = R.styleable.ProgressWheel_pwRimWidth;
    public static final int ProgressWheel_pwSpinSpeed = R.styleable.ProgressWheel_pwSpinSpeed;
}
