package com.almetix.kinggridsign;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.os.Handler;
import android.view.View;

import java.util.LinkedList;

/**
 * Plain stand-in for the handwriting-signature engine's pad: no signature engine is here, so nothing
 * is drawn and the pad stays empty; the pen settings are only kept.
 */
public class AlmeTixView extends View {
    private long autoSaveTime;
    private boolean canDraw;
    private boolean erasureMode;
    private int penColor;
    private float penSize;
    private int penType;
    private boolean supportEbenT7Mode;
    private RectF coordinatesRect = new RectF();
    private LinkedList<Point> writePoints = new LinkedList<>();

    public AlmeTixView(Context context) {
        super(context);
    }

    public long getAutoSaveTime() {
        return autoSaveTime;
    }

    public void setAutoSaveTime(long autoSaveTime) {
        this.autoSaveTime = autoSaveTime;
    }

    public boolean getCanDraw() {
        return canDraw;
    }

    public void setCanDraw(boolean canDraw) {
        this.canDraw = canDraw;
    }

    public boolean getErasureMode() {
        return erasureMode;
    }

    public void setErasureMode(boolean erasureMode) {
        this.erasureMode = erasureMode;
    }

    public int getPenColor() {
        return penColor;
    }

    public void setPenColor(int penColor) {
        this.penColor = penColor;
    }

    public float getPenSize() {
        return penSize;
    }

    public void setPenSize(float penSize) {
        this.penSize = penSize;
    }

    public int getPenType() {
        return penType;
    }

    public void setPenType(int penType) {
        this.penType = penType;
    }

    public boolean getSupportEbenT7Mode() {
        return supportEbenT7Mode;
    }

    public void setSupportEbenT7Mode(boolean supportEbenT7Mode) {
        this.supportEbenT7Mode = supportEbenT7Mode;
    }

    public RectF getCoordinatesRect() {
        return coordinatesRect;
    }

    public LinkedList<Point> getWritePoints() {
        return writePoints;
    }

    public boolean isEmpty() {
        return writePoints.isEmpty();
    }

    public void cancelAutoSaveContent() {
    }

    public void clear() {
        writePoints.clear();
        invalidate();
    }

    public RectF getAdjustiveCoordinatesRect(int margin) {
        return new RectF(coordinatesRect);
    }

    public void isSaveAllAreaInGrid(boolean saveAll, Object grid) {
    }

    public void lockView() {
        canDraw = false;
    }

    public void unLockView() {
        canDraw = true;
    }

    public void redo() {
    }

    public void undo() {
    }

    public void redrawPoint(Point point, float scale, boolean last, float offsetY) {
    }

    public void setAdjustiveValue(float value) {
    }

    public void setAuthorization(Activity activity, Activity host, String key, String arg3, String arg4, String arg5) {
    }

    public void setCanAutoSaveContent(boolean enabled, Handler handler) {
    }

    /** The pad's content in the area, as a bitmap; null when the area is empty. */
    public Bitmap exportToBitmapArea(RectF area) {
        int w = (int) area.width();
        int h = (int) area.height();
        if (w <= 0 || h <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.translate(-area.left, -area.top);
        draw(canvas);
        return bitmap;
    }
}
