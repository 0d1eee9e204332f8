/*
 * Draws a loading indicator of pulsing circles. For each circle, createAnimation starts two
 * endlessly repeating linear animators over the same duration: one grows the scale from 0 to 1 and
 * one fades alpha from 255 to 0, and the start delay grows with the circle's index. The update
 * listeners write into the shared scales and alphas arrays and ask for a redraw. draw reads those
 * arrays to paint concentric circles scaled about the view centre. Both arrays must be as long as
 * circleCount, which the constructor ensures by replacing the three-element defaults.
 */
package com.melvenix.android.ui.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.animation.LinearInterpolator;

import com.wang.avi.indicator.BaseIndicatorController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**圆形缩放淡出动画*/
public class ScaleCircleIndicator extends BaseIndicatorController {
    //记录每个小球缩放比例
    float[] scales = {1f, 1f, 1f};
    //记录每个小球的透明度
    int[] alphas = {0xff, 0xff, 0xff};
    //小球数量
    private int circleCount = 3;
    //动画的时长
    private long durationMs = 1000;

    /**
     * A non-positive count falls back to one circle and a non-positive duration to 300 ms. The
     * arrays are then rebuilt at the clamped size and filled with full scale and full opacity, so
     * every circle draws whole until its animators first update it.
     */
    public ScaleCircleIndicator(int circleCount, long durationMs) {
        this.circleCount = circleCount;
        if (circleCount <= 0)
            this.circleCount = 1;
        this.durationMs = durationMs;
        if (durationMs <= 0)
            this.durationMs = 300;
        scales = new float[this.circleCount];
        Arrays.fill(scales, 1f);
        alphas = new int[this.circleCount];
        Arrays.fill(alphas, 0xff);
    }

    @Override
    public List<Animator> createAnimation() {
        List<Animator> animators = new ArrayList<>();

        // One delay per circle, stepping by 200 ms.
        long[] delays = new long[circleCount];
        // With three circles the delays are 0, 200 and 400 ms, so the last circle begins 400 ms
        // after the first.
        for (int d = 0; d < circleCount; d++)
            delays[d] = d * 200L;

        for (int i = 0; i < circleCount; i++) {
            // The final copy lets both anonymous listeners write to this circle's slot in the
            // arrays.
            final int index = i;

            ValueAnimator scaleAnim = ValueAnimator.ofFloat(0f, 1f);
            scaleAnim.setInterpolator(new LinearInterpolator());
            scaleAnim.setDuration(durationMs);
            // A repeat count of -1 is ValueAnimator.INFINITE, so the pulse loops until the
            // animator is cancelled.
            scaleAnim.setRepeatCount(-1);
            scaleAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    scales[index] = (Float) animation.getAnimatedValue();
                    postInvalidate();
                }
            });
            // Delays stepping by 200 ms stagger the circles so they pulse one after another.
            scaleAnim.setStartDelay(delays[i]);
            scaleAnim.start();

            ValueAnimator alphaAnim = ValueAnimator.ofInt(0xff, 0);
            alphaAnim.setInterpolator(new LinearInterpolator());
            alphaAnim.setDuration(durationMs);
            alphaAnim.setRepeatCount(-1);
            alphaAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    alphas[index] = (Integer) animation.getAnimatedValue();
                    postInvalidate();
                }
            });
            alphaAnim.setStartDelay(delays[i]);
            alphaAnim.start();

            // Both animators have already been started above; the list only hands them back to the
            // caller.
            animators.add(scaleAnim);
            animators.add(alphaAnim);
        }
        return animators;
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        for (int i = 0; i < circleCount; i++) {
            // The alpha is set on the shared paint before each circle, so each circle uses its own
            // fade value.
            paint.setAlpha(alphas[i]);
            // Each circle's scale is applied between a save and restore so scales do not stack.
            canvas.save();
            // Scaling happens about the view centre with integer halves. For a width of 100 the
            // centre is 50 and the radius is 46 (4 px inset). At a scale of 0.5 that circle is
            // drawn with radius 23.
            canvas.scale(scales[i], scales[i], getWidth() / 2, getHeight() / 2);
            canvas.drawCircle(getWidth() / 2, getHeight() / 2, getWidth() / 2 - 4, paint);
            canvas.restore();
        }
    }
}
