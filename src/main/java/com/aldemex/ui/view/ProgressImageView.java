/*
 * An ImageView that, once the load cover is on, draws its image over black and erases a pie slice
 * of it, so a wedge growing clockwise from twelve o'clock with angle shows the image fully while
 * the rest stays darkened. With the cover off, it draws like a normal image view.
 */
package com.aldemex.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class ProgressImageView extends androidx.appcompat.widget.AppCompatImageView {

    private float radius;
    private float angle = 0; // 下载进度的角度
    private Paint paint;
    private boolean useLoadCover = false;

    public ProgressImageView(Context context) {
        this(context, null);
    }

    public ProgressImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgressImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        radius = 0;
        paint = new Paint();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!useLoadCover) {
            super.onDraw(canvas);
            return;
        }

        // Half the diagonal, computed once and then reused, so the circle reaches every corner: a
        // 100 x 100 view gives sqrt(2500 + 2500) ≈ 70.7, rounded to 71.
        if (radius <= 0) {
            radius = Math.round((float) Math.sqrt(Math.pow(getWidth() / 2, 2) + Math.pow(getHeight() / 2, 2)));
        }

        canvas.drawColor(Color.BLACK);

        paint.setFilterBitmap(false);
        // The separate layer lets DST_OUT erase only the image just drawn, not the black fill
        // beneath it.
        int layerId = canvas.saveLayer(0, 0, getWidth() + 0, getHeight() + 0, null);

        // 1、正常绘制
        paint.setAlpha(180);
        super.onDraw(canvas);

        // 2、裁剪
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        float left = -(radius - getWidth() / 2);
        float top = -(radius - getHeight() / 2);
        RectF roundRectF = new RectF(left, top, radius * 2 + left, radius * 2 + top);
        // angle + 270开始度数处理，角度360 旋转变成了0，会出现問題，这里取模一次
        canvas.drawArc(roundRectF, (angle + 270) % 360, 360 - angle, true, paint);

        canvas.restoreToCount(layerId);
    }

    /**
     * 设置当前加载的进度并刷新UI
     * @param angle 类型的0到360的数值
     */
    public void setAngle(float angle) {
        this.angle = angle;
        invalidate();//重新绘制
    }

    /**
     * 设置是否使用环形遮盖
     * @param isUse 是否使用环形遮盖
     */
    public void setUseLoadCover(boolean isUse) {
        // This does not invalidate, so the change shows at the next redraw.
        useLoadCover = isUse;
    }
}
