/*
 * Draws a check mark in two strokes that grow 6 px per frame. Each onDraw advances the strokes and
 * then schedules the next frame after 5 ms. The first stroke runs down-right from a point left of
 * center. Once it reaches its clamp, the second stroke starts at its end and runs up-right. When
 * the second stroke passes endPoint, the listener's onAnimationEnd is called once, with a null
 * Animation.
 */
package com.galvonex.todonoticenew.item;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;

import com.aldemex.melvenix.client.R;

public class DrawCircleView extends View {

    private int firstLineProgress = 0;
    private int firstLineOffset = 0;
    private int secondLineProgress = 0;
    private int secondLineOffset = 0;
    private boolean endNotified = false;
    private Animation.AnimationListener animationListener = null;

    public DrawCircleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public DrawCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawCircleView(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Paint paint = new Paint();
        paint.setColor(getResources().getColor(R.color.todo_notice_line));
        paint.setStrokeWidth(5);
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);

        // Geometry comes only from the width, and centerPoint serves as both x and y. For width
        // 300: center 150, start 90, endPoint 145, and the first stroke stops at 145/3 = 48.
        int centerPoint = getWidth() / 2;
        int startPoint = centerPoint - getWidth() / 5;
        int endPoint = getWidth() / 2 - 5;
        // Grows the first stroke diagonally and clamps it to exactly endPoint/3, so the hand-off
        // check below matches.
        if (firstLineProgress < endPoint / 3) {
            firstLineProgress += 6;
            firstLineOffset += 6;
            endNotified = false;
            if (firstLineProgress >= endPoint / 3) {
                firstLineProgress = endPoint / 3;
                firstLineOffset = endPoint / 3;
            }
        }

        //绘制第一条线
        canvas.drawLine(startPoint, centerPoint,
                startPoint + firstLineProgress, centerPoint + firstLineOffset, paint);

        // 第一条线画完后，第二条线从其终点开始
        if (firstLineProgress == endPoint / 3) {
            // Runs once: the second stroke starts at the first stroke's end, and the first is then
            // set to endPoint/3 + 1 (49 in the width-300 example), so the equality above no longer
            // holds.
            secondLineProgress = firstLineProgress;
            secondLineOffset = firstLineOffset;
            firstLineProgress += 6;
            firstLineOffset += 6;
            if (firstLineProgress >= endPoint / 3) {
                firstLineProgress = endPoint / 3 + 1;
                firstLineOffset = endPoint / 3 + 1;
            }
        }

        // With endPoint 145, the second stroke climbs from 48 by 6 per frame up to 150. On the
        // next frame the else branch fires the listener.
        if (firstLineProgress >= endPoint / 3 && secondLineProgress <= endPoint) {
            secondLineProgress += 6;
            secondLineOffset -= 6;
        } else if (animationListener != null && firstLineProgress >= endPoint / 3 && !endNotified) {
            //最后一个点
            animationListener.onAnimationEnd(null);
            // Blocks repeat calls; it is reset only while the first stroke is still growing.
            endNotified = true;
        }
        //绘制第二条线
        canvas.drawLine(
                startPoint + firstLineProgress - 1, centerPoint + firstLineOffset,
                startPoint + secondLineProgress, centerPoint + secondLineOffset, paint);

        // This delayed redraw is what moves the animation forward, one step per frame.
        postInvalidateDelayed(5);
    }

    /**
     * Only onAnimationEnd is called on this listener.
     */
    public void setListener(Animation.AnimationListener animationListener) {
        this.animationListener = animationListener;
    }
}
