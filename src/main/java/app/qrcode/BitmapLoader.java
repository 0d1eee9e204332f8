/*
 * Loads an image file into a Bitmap at reduced size for barcode scanning. Both loaders first
 * decode only the bounds to learn the size, then pick an inSampleSize and decode the pixels
 * through decodeFileSafely, which opens the file as a stream and hands its descriptor to the
 * decoder. loadScaledBitmap aims for about 400 pixels of height, and loadScreenBitmap aims for the
 * display size through computeSampleSize. An empty path, a missing file or a directory gives null.
 */
package app.qrcode;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

@NBSInstrumented
public class BitmapLoader {
    /**
     * Returns 1 when the screen area exceeds the image area by more than 10 percent; for example,
     * a 1080x1920 screen and a 1000x1500 image give 20736000 against 16500000, so there is no
     * downsampling. Otherwise the ratio rule decides.
     */
    private static int computeSampleSize(BitmapFactory.Options options, int maxWidth, int maxHeight) {
        if ((maxWidth * maxHeight) * 10 > (options.outHeight * options.outWidth) * 11) {
            return 1;
        }
        return computeSampleSizeByRatio(options, maxWidth, maxHeight);
    }

    /**
     * Takes the larger of the rounded height and width ratios, clamped to at least 1. For example,
     * a 3000 wide, 4000 tall image on a 1080x1920 screen gives round(4000/1920)=2 and
     * round(3000/1080)=3, so 3. An image within both limits keeps 1.
     */
    private static int computeSampleSizeByRatio(BitmapFactory.Options options, int maxWidth, int maxHeight) {
        int sample = 1;
        int originalHeight = options.outHeight;
        int orignalWidth = options.outWidth;
        if (originalHeight > maxHeight || orignalWidth > maxWidth) {
            sample = Math.round(((float) originalHeight) / ((float) maxHeight));
            int sampleWidth = Math.round(((float) orignalWidth) / ((float) maxWidth));
            if (sample > sampleWidth) {
                sampleWidth = sample;
            }
            sample = sampleWidth;
            if (sample <= 0) {
                sample = 1;
            }
        }
        return sample;
    }

    public static Bitmap loadScaledBitmap(String filePath) {
        if (TextUtils.isEmpty(filePath) || !new File(filePath).exists() || new File(filePath).isDirectory()) {
            return null;
        }
        Bitmap bitmap = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        try {
            // The bounds-only pass fills outWidth and outHeight without allocating pixels.
            options.inJustDecodeBounds = true;
            NBSBitmapFactoryInstrumentation.decodeFile(filePath, options);
            // Downsample to roughly 400 pixels in height
            int sampleSize = options.outHeight / 400;
            // Integer division: a 1000 pixel tall image gives 2 and decodes about 500 tall, while
            // anything under 400 gives 0, which is clamped to 1 so the image keeps its full size.
            if (sampleSize <= 0) {
                sampleSize = 1;
            }
            options.inSampleSize = sampleSize;
            options.inJustDecodeBounds = false;
            bitmap = decodeFileSafely(filePath, options);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    public static Bitmap loadScreenBitmap(Context context, String filePath) {
        if (TextUtils.isEmpty(filePath) || !new File(filePath).exists() || new File(filePath).isDirectory()) {
            return null;
        }
        Bitmap bitmap = null;
        // The screen's pixel size is the target, so context must be non-null.
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        NBSBitmapFactoryInstrumentation.decodeFile(filePath, options);
        options.inSampleSize = computeSampleSize(options, displayMetrics.widthPixels, displayMetrics.heightPixels);
        options.inJustDecodeBounds = false;
        // Only OutOfMemoryError is caught here, so unlike loadScaledBitmap an exception from the
        // bounds pass propagates to the caller.
        try {
            bitmap = decodeFileSafely(filePath, options);
            return bitmap;
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Decodes through the file's descriptor rather than its path. It returns null when the file
     * cannot be opened, on an IOException or on an OutOfMemoryError, closes the stream on every
     * path once it is open, and rethrows any other throwable after closing.
     */
    public static Bitmap decodeFileSafely(String filePath, BitmapFactory.Options opts) {
        FileInputStream in = null;
        Bitmap bmp = null;
        try {
            in = new FileInputStream(filePath);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        if (in != null) {
            try {
                bmp = NBSBitmapFactoryInstrumentation.decodeFileDescriptor(in.getFD(), null, opts);
                try {
                    in.close();
                } catch (Exception closeError) {
                    closeError.printStackTrace();
                }
            } catch (IOException e) {
                e.printStackTrace();
                try {
                    in.close();
                } catch (Exception closeError) {
                    closeError.printStackTrace();
                }
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                try {
                    in.close();
                } catch (Exception closeError) {
                    closeError.printStackTrace();
                }
            } catch (Throwable th) {
                try {
                    in.close();
                } catch (Exception closeError) {
                    closeError.printStackTrace();
                }
                throw th;
            }
        }
        return bmp;
    }
}
