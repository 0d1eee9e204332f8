/*
 * Makes re-encoded copies of an image file and writes them into the same directory as the source.
 * compressImage decodes the file, sets one random pixel to white and saves the result as a JPEG.
 * compressImages passes the file to a builder-based compressor with a filter that rejects GIF
 * paths. The class is a lazily created singleton reached through getInstance.
 */
package com.gardatia.sandbox.app.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;

import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.gardatia.sandbox.app.bitmap.compress.ImageCompressor;
import com.gardatia.sandbox.app.bitmap.compress.ImageFilter;
import com.gardatia.sandbox.controller.UUSandboxLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Random;

@NBSInstrumented
public class BitmapUtil {

    private static BitmapUtil instance;

    private BitmapUtil() {

    }

    public static BitmapUtil getInstance() {
        if (null == instance) {
            synchronized (BitmapUtil.class) {
                // This second check runs inside the lock, so if two threads both pass the first
                // check, only one of them creates the instance.
                if (null == instance) {
                    instance = new BitmapUtil();
                }
            }
        }

        return instance;
    }


    public File compressImage(File path) throws Exception {
        Bitmap bitmap = NBSBitmapFactoryInstrumentation.decodeFile(path.getPath());
        // The new name is the current time in milliseconds plus the source extension with its dot,
        // so /a/b/photo.png written at time t becomes /a/b/t.png. If the path has no dot,
        // lastIndexOf returns -1 and substring(-1) throws.
        File file = new File(path.getParentFile().getPath() + "/" + System.currentTimeMillis()
                + path.getPath().substring(path.getPath().lastIndexOf(".")));
        if (!file.exists()) {
            file.createNewFile();
        }

        FileOutputStream outputStream = new FileOutputStream(file);
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // setPixel throws on an immutable bitmap, and a decoded bitmap may be immutable, so the
        // pixel is set on a mutable ARGB_8888 copy.
        bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        // The pixel is picked from the range [0,w) by [0,h), so the output differs from a plain
        // re-encode of the same image.
        bitmap.setPixel(new Random().nextInt(w), new Random().nextInt(h), Color.WHITE);

        // The output is always JPEG at quality 100, even when the copied extension names another
        // format such as .png.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);

        outputStream.close();
        return file;
    }


    /**
     * Returns the compressor's list of output files, or null after logging when it throws
     * IOException.
     */
    public List<File> compressImages(Context context, File sourceFile) {
        try {
            return ImageCompressor.with(context)
                    .load(sourceFile)          // 原始图片文件
                    .setSizeLimit(100)
                    .setQuality(1)
                    .setTargetDir(sourceFile.getParentFile().getPath())
                    .useNativeApi(true)
                    .filter(new ImageFilter() {  // 过滤规则，完成自定义处理
            @Override
            public boolean accept(String path) {
                // Accepts only non-empty paths whose lowercase form does not end in .gif, so GIF
                // files are never compressed.
                return !TextUtils.isEmpty(path) && (!path.toLowerCase().endsWith(".gif"));
            }
        }).get(); // 返回
        } catch (IOException e) {
            UUSandboxLog.e("BitMapUtil", "鲁班压缩图片算法出错");
            return null;
        }
    }
}
