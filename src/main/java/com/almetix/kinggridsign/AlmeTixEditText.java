package com.almetix.kinggridsign;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.View;

/**
 * Plain stand-in for the handwriting-signature engine's handwritten text box: no signature engine is
 * here, so no handwriting is entered and the box stays empty.
 */
public class AlmeTixEditText extends View {
    public static int blank_size = 1;
    public static boolean isNeedAddManually = false;
    private int line_height;
    private final StringBuilder text = new StringBuilder();

    public AlmeTixEditText(Context context) {
        super(context);
    }

    public int getLine_height() {
        return line_height;
    }

    public void setLine_height(int line_height) {
        this.line_height = line_height;
    }

    public int getLineCount() {
        return text.length() == 0 ? 0 : text.toString().split("\n", -1).length;
    }

    public CharSequence getText() {
        return text;
    }

    public boolean isEmpty() {
        return text.length() == 0;
    }

    public static void addInputBitmap(Bitmap bitmap) {
    }

    public void clearEditText() {
        text.setLength(0);
        invalidate();
    }

    public void enterEditText() {
        text.append('\n');
    }

    public void spaceEditText() {
        for (int i = 0; i < blank_size; i++) {
            text.append(' ');
        }
    }

    public void undoEditText() {
        if (text.length() > 0) {
            text.setLength(text.length() - 1);
        }
    }

    public Bitmap getSourceRevisionResult(int status) {
        return null;
    }

    public void insertScaleBitmap(Bitmap bitmap) {
    }

    public Bitmap saveEditText() {
        return null;
    }

    /** The bitmap scaled by the factor. */
    public Bitmap scaleBitmap(Bitmap source, float scale) {
        if (source == null) {
            return null;
        }
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }
}
