package com.gardatia.sandbox.app.bitmap.compress;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Compresses images to JPEG files in a target folder: an image the filter accepts and larger than
 * the size limit is scaled down by halves to about 1280 px on its long side and written at the
 * given quality; one within the limit is handed back as it is.
 */
public class ImageCompressor {

    private static final int MAX_SIDE = 1280;

    private final Context context;
    private final List<File> sources = new ArrayList<File>();
    private int sizeLimitKb;
    private int quality = 80;
    private String targetDir;
    private ImageFilter filter;

    private ImageCompressor(Context context) {
        this.context = context;
    }

    public static ImageCompressor with(Context context) {
        return new ImageCompressor(context);
    }

    public ImageCompressor load(File file) {
        sources.add(file);
        return this;
    }

    /** Images of this many KB or fewer are not compressed. */
    public ImageCompressor setSizeLimit(int sizeLimitKb) {
        this.sizeLimitKb = sizeLimitKb;
        return this;
    }

    /** The JPEG quality, 0 to 100. */
    public ImageCompressor setQuality(int quality) {
        this.quality = Math.max(0, Math.min(100, quality));
        return this;
    }

    /** Where the compressed files go; by default the app's cache folder. */
    public ImageCompressor setTargetDir(String targetDir) {
        this.targetDir = targetDir;
        return this;
    }

    /** Android's own encoder (Bitmap.compress) does the work either way here. */
    public ImageCompressor useNativeApi(boolean nativeApi) {
        return this;
    }

    public ImageCompressor filter(ImageFilter filter) {
        this.filter = filter;
        return this;
    }

    /** The result for each accepted image, in the order they were loaded. */
    public List<File> get() throws IOException {
        List<File> result = new ArrayList<File>();
        for (File source : sources) {
            if (source == null || (filter != null && !filter.accept(source.getPath()))) {
                continue;
            }
            result.add(source.length() <= sizeLimitKb * 1024L ? source : compress(source));
        }
        return result;
    }

    private File compress(File source) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(source.getPath(), options);
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(source.getPath(), options);
        if (bitmap == null) {
            throw new IOException("cannot decode " + source);
        }
        File dir = targetDir != null ? new File(targetDir) : context.getCacheDir();
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        File target = new File(dir, System.currentTimeMillis() + "_" + source.getName() + ".jpg");
        OutputStream out = new FileOutputStream(target);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        } finally {
            out.close();
            bitmap.recycle();
        }
        return target;
    }
}
