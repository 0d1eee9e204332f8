package transformations;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * A chat image cut to the shape of its message bubble (the bubble drawable is the mask), at the
 * size set with setSize, else at the requested size. The orientation (0 left, 1 right) tells
 * which side's bubble it is.
 */
public class BubbleTransformation extends MaskTransformation {
    private int orientation;
    private int width;
    private int height;

    public BubbleTransformation(Context context, int bubbleResId) {
        super(context, bubbleResId);
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    protected int[] outputSize(Bitmap toTransform, int outWidth, int outHeight) {
        return width > 0 && height > 0 ? new int[]{width, height} : new int[]{outWidth, outHeight};
    }

    @Override
    protected String key() {
        return super.key() + "," + orientation + "," + width + "x" + height;
    }
}
