package com.almetix.kinggridsign;

import android.graphics.RectF;
import android.content.Context;
import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import java.util.LinkedList;

/**
 * Plain stand-in for the handwriting-signature engine: no signature engine is here, so these calls do nothing and answer false, 0 or null.
 */
public class AlmeTixView {
    private long autoSaveTime;
    private int backgroundColor;
    private boolean canDraw;
    private boolean erasureMode;
    private int penColor;
    private float penSize;
    private int penType;
    private boolean supportEbenT7Mode;
    private int visibility;
    private RectF coordinatesRect;
    private String height;
    private String width;
    private LinkedList<Point> writePoints;
    private String y;
    private boolean empty;

    public long getAutoSaveTime() {
        return autoSaveTime;
    }

    public void setAutoSaveTime(long autoSaveTime) {
        this.autoSaveTime = autoSaveTime;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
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

    public int getVisibility() {
        return visibility;
    }

    public void setVisibility(int visibility) {
        this.visibility = visibility;
    }

    public RectF getCoordinatesRect() {
        return coordinatesRect;
    }

    public void setCoordinatesRect(RectF coordinatesRect) {
        this.coordinatesRect = coordinatesRect;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getWidth() {
        return width;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public LinkedList<Point> getWritePoints() {
        return writePoints;
    }

    public void setWritePoints(LinkedList<Point> writePoints) {
        this.writePoints = writePoints;
    }

    public String getY() {
        return y;
    }

    public void setY(String y) {
        this.y = y;
    }

    public CharSequence isEmpty() {
        return null;
    }

    public void setEmpty(boolean empty) {
        this.empty = empty;
    }

    public AlmeTixView(Context arg0) {
    }

    public AlmeTixView() {
    }

    public void cancelAutoSaveContent() {
    }

    public void clear() {
    }

    public Bitmap getAdjustiveCoordinatesRect(int arg0) {
        return null;
    }

    public void invalidate() {
    }

    public void isSaveAllAreaInGrid(boolean arg0, Object arg1) {
    }

    public void lockView() {
    }

    public void redo() {
    }

    public void redrawPoint(Point arg0, float arg1, boolean arg2, String arg3) {
    }

    public void setAdjustiveValue(float arg0) {
    }

    public void setAuthorization(Activity arg0, Activity arg1, String arg2, String arg3, String arg4, String arg5) {
    }

    public void setCanAutoSaveContent(boolean arg0, Handler arg1) {
    }

    public void unLockView() {
    }

    public void undo() {
    }

    public Bitmap exportToBitmapArea(Bitmap arg0) {
        return null;
    }
}
