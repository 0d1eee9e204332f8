package com.melvenix.android.unlockgesture;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvenix.android.config.LoginSession;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.LocalFileUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The gesture lock: the user draws the pattern on the 3 x 3 dots to get back into the app. The
 * first time, when no pattern is stored, the user draws a new one twice and it is stored (as its
 * MD5, per user). After five wrong patterns the user is signed out. Back does not pass the lock;
 * it leaves the app.
 */
public class UnlockGesturePasswordActivity extends Activity {

    private static final int MAX_ATTEMPTS = 5;
    private static final int MIN_DOTS = 4;

    private TextView hintView;
    private int failedAttempts;
    private String firstDraw;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            failedAttempts = savedInstanceState.getInt("failedAttempts", 0);
        }
        int padding = dp(24);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setPadding(padding, padding * 2, padding, padding);
        hintView = new TextView(this);
        hintView.setGravity(Gravity.CENTER);
        hintView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        root.addView(hintView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        PatternView patternView = new PatternView(this);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(300), dp(300));
        lp.topMargin = padding;
        root.addView(patternView, lp);
        setContentView(root);
        hintView.setText(hasPattern() ? "请绘制手势密码解锁" : "请设置手势密码");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("failedAttempts", failedAttempts);
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private static String key() {
        return UserPrefs.getWbUserId() + "gesture_password";
    }

    private static boolean hasPattern() {
        return !TextUtils.isEmpty(UserPrefs.getPrefs().getString(key(), ""));
    }

    private void onPatternDrawn(String pattern) {
        if (pattern.length() < MIN_DOTS) {
            hintView.setText("至少连接" + MIN_DOTS + "个点，请重新绘制");
            return;
        }
        String digest = LocalFileUtils.getMd5Token(pattern);
        if (!hasPattern()) {
            if (firstDraw == null) {
                firstDraw = digest;
                hintView.setText("请再次绘制手势密码");
            } else if (firstDraw.equals(digest)) {
                UserPrefs.getPrefs().putString2(key(), digest);
                unlocked();
            } else {
                firstDraw = null;
                hintView.setText("两次绘制不一致，请重新设置");
            }
            return;
        }
        if (digest.equals(UserPrefs.getPrefs().getString(key(), ""))) {
            unlocked();
            return;
        }
        failedAttempts++;
        if (failedAttempts >= MAX_ATTEMPTS) {
            UserPrefs.getPrefs().remove(key());
            ActivityIntentTools.logoutToLogin(this, "手势密码错误次数过多，请重新登录");
            finish();
        } else {
            hintView.setText("密码错误，还可以再输入" + (MAX_ATTEMPTS - failedAttempts) + "次");
        }
    }

    /** The app counts as having stayed in front, so the lock is not shown again at once. */
    private void unlocked() {
        LoginSession.backgroundLockTime = 200;
        finish();
    }

    @Override
    public void onBackPressed() {
        moveTaskToBack(true);
    }

    /** Nine dots; a drag over them gives the pattern as the string of their numbers (1 to 9). */
    private class PatternView extends View {

        private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final List<Integer> selected = new ArrayList<Integer>();
        private float touchX = -1;
        private float touchY = -1;

        PatternView(Context context) {
            super(context);
            dotPaint.setColor(Color.rgb(0x4E, 0xA1, 0xFF));
            linePaint.setColor(Color.rgb(0x4E, 0xA1, 0xFF));
            linePaint.setStrokeWidth(dp(4));
        }

        private float cx(int index) {
            return getWidth() * (index % 3 * 2 + 1) / 6f;
        }

        private float cy(int index) {
            return getHeight() * (index / 3 * 2 + 1) / 6f;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float radius = Math.min(getWidth(), getHeight()) / 14f;
            for (int i = 0; i < 9; i++) {
                dotPaint.setStyle(selected.contains(i) ? Paint.Style.FILL : Paint.Style.STROKE);
                dotPaint.setStrokeWidth(dp(2));
                canvas.drawCircle(cx(i), cy(i), radius, dotPaint);
            }
            for (int i = 1; i < selected.size(); i++) {
                canvas.drawLine(cx(selected.get(i - 1)), cy(selected.get(i - 1)), cx(selected.get(i)),
                        cy(selected.get(i)), linePaint);
            }
            if (!selected.isEmpty() && touchX >= 0) {
                int last = selected.get(selected.size() - 1);
                canvas.drawLine(cx(last), cy(last), touchX, touchY, linePaint);
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            float radius = Math.min(getWidth(), getHeight()) / 8f;
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    selected.clear();
                    // fall through
                case MotionEvent.ACTION_MOVE:
                    touchX = event.getX();
                    touchY = event.getY();
                    for (int i = 0; i < 9; i++) {
                        if (!selected.contains(i) && Math.hypot(touchX - cx(i), touchY - cy(i)) < radius) {
                            selected.add(i);
                        }
                    }
                    invalidate();
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    touchX = -1;
                    StringBuilder pattern = new StringBuilder();
                    for (int i : selected) {
                        pattern.append(i + 1);
                    }
                    selected.clear();
                    invalidate();
                    if (event.getAction() == MotionEvent.ACTION_UP && pattern.length() > 0) {
                        onPatternDrawn(pattern.toString());
                    }
                    return true;
                default:
                    return super.onTouchEvent(event);
            }
        }
    }
}
