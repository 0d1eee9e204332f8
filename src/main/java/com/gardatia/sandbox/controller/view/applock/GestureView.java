package com.gardatia.sandbox.controller.view.applock;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * A 3x3 grid of dots on which a gesture password is drawn; the password is the indexes (0 to 8)
 * of the dots joined. In verify mode a drawing is checked against the password; in set mode the
 * first drawing is kept and the second must repeat it. The result goes to the callback: 1 too
 * few points, 2 wrong or not the same, 3 accepted, 4 first drawing of set mode accepted.
 */
public class GestureView extends View {

    /** Receives the result of each drawing. */
    public interface GestureCallback {
        default void onStateChanged(int state) {
        }

        default void onGestureResult(int state) {
        }
    }

    private static final int MIN_POINTS = 4;

    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final StringBuilder drawn = new StringBuilder();

    private StringBuilder password = new StringBuilder();

    private GestureCallback callback;

    private boolean verify = true;

    private boolean allowDraw = true;

    private boolean error;

    private int iconColor;

    private int errorIconColor;

    private float touchX;

    private float touchY;

    public GestureView(Context context, int iconColor, int errorIconColor) {
        super(context);
        linePaint.setStrokeWidth(8f);
        linePaint.setStyle(Paint.Style.STROKE);
        setColors(iconColor, errorIconColor);
    }

    public void setColors(int iconColor, int errorIconColor) {
        this.iconColor = iconColor;
        this.errorIconColor = errorIconColor;
        invalidate();
    }

    public void setCallback(GestureCallback callback) {
        this.callback = callback;
    }

    public void setVerify(boolean verify) {
        this.verify = verify;
    }

    public void setPassword(StringBuilder password) {
        this.password = password == null ? new StringBuilder() : password;
    }

    public StringBuilder getPassword() {
        return password;
    }

    public void setAllowDrawGesture(boolean allow) {
        this.allowDraw = allow;
    }

    /** Clears the drawing. */
    public void reset() {
        drawn.setLength(0);
        error = false;
        invalidate();
    }

    private float cell() {
        return Math.min(getWidth(), getHeight()) / 3f;
    }

    private int dotAt(float x, float y) {
        float cell = cell();
        if (cell <= 0) {
            return -1;
        }
        int col = (int) (x / cell);
        int row = (int) (y / cell);
        if (col < 0 || col > 2 || row < 0 || row > 2) {
            return -1;
        }
        float cx = (col + 0.5f) * cell;
        float cy = (row + 0.5f) * cell;
        float radius = cell / 3f;
        return (x - cx) * (x - cx) + (y - cy) * (y - cy) <= radius * radius ? row * 3 + col : -1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!allowDraw) {
            return false;
        }
        touchX = event.getX();
        touchY = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                reset();
                addDot(dotAt(touchX, touchY));
                break;
            case MotionEvent.ACTION_MOVE:
                addDot(dotAt(touchX, touchY));
                break;
            case MotionEvent.ACTION_UP:
                finish();
                break;
            default:
                break;
        }
        invalidate();
        return true;
    }

    private void addDot(int dot) {
        if (dot >= 0 && drawn.indexOf(String.valueOf(dot)) < 0) {
            drawn.append(dot);
        }
    }

    private void finish() {
        if (drawn.length() == 0) {
            return;
        }
        int state;
        if (drawn.length() < MIN_POINTS) {
            state = 1;
        } else if (verify) {
            state = drawn.toString().equals(password.toString()) ? 3 : 2;
        } else if (password.length() == 0) {
            password = new StringBuilder(drawn);
            state = 4;
        } else {
            state = drawn.toString().equals(password.toString()) ? 3 : 2;
            if (state == 2) {
                password = new StringBuilder();
            }
        }
        error = state == 1 || state == 2;
        if (callback != null) {
            callback.onStateChanged(state);
            callback.onGestureResult(state);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cell = cell();
        int color = error ? errorIconColor : iconColor;
        dotPaint.setColor(color);
        linePaint.setColor(color);
        for (int i = 0; i < 9; i++) {
            float cx = (i % 3 + 0.5f) * cell;
            float cy = (i / 3 + 0.5f) * cell;
            boolean on = drawn.indexOf(String.valueOf(i)) >= 0;
            dotPaint.setStyle(on ? Paint.Style.FILL : Paint.Style.STROKE);
            canvas.drawCircle(cx, cy, cell / 6f, dotPaint);
        }
        for (int i = 1; i < drawn.length(); i++) {
            int a = drawn.charAt(i - 1) - '0';
            int b = drawn.charAt(i) - '0';
            canvas.drawLine((a % 3 + 0.5f) * cell, (a / 3 + 0.5f) * cell, (b % 3 + 0.5f) * cell,
                    (b / 3 + 0.5f) * cell, linePaint);
        }
    }
}
