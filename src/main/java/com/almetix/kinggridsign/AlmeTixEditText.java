package com.almetix.kinggridsign;

import android.graphics.Bitmap;
import android.content.Context;
/**
 * Plain stand-in for the handwriting-signature engine: no signature engine is here, so these calls do nothing and answer false, 0 or null.
 */
public class AlmeTixEditText {
    private boolean focusable;
    private int line_height;
    private int lineCount;
    private String text;
    private boolean empty;

    public boolean getFocusable() {
        return focusable;
    }

    public void setFocusable(boolean focusable) {
        this.focusable = focusable;
    }

    public int getLine_height() {
        return line_height;
    }

    public void setLine_height(int line_height) {
        this.line_height = line_height;
    }

    public int getLineCount() {
        return lineCount;
    }

    public void setLineCount(int lineCount) {
        this.lineCount = lineCount;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public CharSequence isEmpty() {
        return null;
    }

    public void setEmpty(boolean empty) {
        this.empty = empty;
    }
    public static final int blank_size = 1;
    public static boolean isNeedAddManually = false;

    public AlmeTixEditText(Context arg0) {
    }

    public AlmeTixEditText() {
    }

    public static void addInputBitmap(Bitmap arg0) {
    }

    public void clearEditText() {
    }

    public void enterEditText() {
    }

    public Bitmap getSourceRevisionResult(int arg0) {
        return null;
    }

    public void insertScaleBitmap(Bitmap arg0) {
    }

    public Bitmap saveEditText() {
        return null;
    }

    public Bitmap scaleBitmap(Bitmap arg0, float arg1) {
        return null;
    }

    public void spaceEditText() {
    }

    public void undoEditText() {
    }
}
