/*
 * Turns local pictures into smaller JPEG copies and bitmaps. compressImageToCache reads only a
 * picture's bounds and derives a target size whose short side is 1080 on Wi-Fi and 720 otherwise.
 * It reuses a copy already cached under StoragePaths.imageDir; otherwise it decodes with a sample
 * size, scales down, bakes the EXIF rotation into the pixels through rotateAndSave and writes a
 * JPEG. The EXIF and rotation helpers getExifRotation, setExifRotation and rotateBitmap come from
 * ImageRotationUtil. Other helpers decode at screen size, save into DCIM/Camera, crop, round
 * corners, snapshot views and build image URLs, and many public methods at the end are thin
 * aliases of these.
 */
package com.melvenix.android.image;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.annotation.Nullable;

import app.util.StoragePaths;

import com.melvenix.android.util.AppUtils;
import com.melvenix.android.util.ImageRotationUtil;
import com.melvenix.android.util.ImageSaveUtils;
import com.melvenix.android.util.LocalFileUtils;
import com.melvenix.android.util.MediaUtils;
import com.melvenix.android.util.NetworkUtils2;
import com.melvenix.android.util.TextFormatUtil;
import com.dornemex.eas.eclite.controller.ImageController;
import com.dornemex.eas.eclite.support.net.HttpRemoter;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.galvonex.logsdk.Logger;
import com.galvonex.utils.helper.YzjRemoteUrlAssembler;
import com.galvonex.utils.UriUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

@NBSInstrumented
public class ImageUtils extends ImageRotationUtil {
    /**
     * 获取按照长宽比例缩放之后的存储的本地路径
     */
    public static String getCachedPath(String originalPath) {
        return getCachedPathWithSuffix(originalPath, "");
    }

    /**
     * The Wi-Fi state picks the 1080 or 720 tier, and a non-empty suffix becomes a file extension
     * on the cached name, so the same picture cached with and without a suffix gives two separate
     * files.
     */
    public static String getCachedPathWithSuffix(String originalPath, String suffix) {
        boolean wifi = NetworkUtils2.isWifi(AppUtils.getAppContext());
        return compressImageToCache(wifi, originalPath, false, suffix);
    }

    /**
     * 获取按照(3G/WIFI)长宽比例缩放之后的存储的本地路径
     */
    public static String getCachedPathForNetwork(String originalPath) {
        // Both "3G" and "WIFI" count as the fast tier here, and needRotate true selects the
        // yzj_webview_ naming of buildWebViewFileName instead of the hash-plus-size name.
        String networkType = AppUtils.getNetworkType(AppUtils.getAppContext());
        boolean wifi = ("3G".equals(networkType) || "WIFI".equals(networkType));
        return resolveCachedPath(wifi, originalPath, true);
    }

    /**
     * A non-empty outFilePath wins over originalPath, so an empty outFilePath overwrites the
     * original picture; returns "" when the first write fails.
     */
    public static String saveBitmapWithOrientation(Bitmap bm, int rotateDegree, String originalPath, String outFilePath) {
        String savePath = originalPath;
        if (!TextUtils.isEmpty(outFilePath)) {
            savePath = outFilePath;
        }
        File f = saveJpeg(bm, savePath);
        if (f == null || !f.exists())
            return "";

        // The degree is stored only as EXIF metadata; the pixels are written as they are.
        setExifRotation(f.getPath(), rotateDegree);
        // If the file no longer exists after the EXIF write, the JPEG is written again without the
        // tag, so the caller still gets a path.
        if (!f.exists()) {
            f = saveJpeg(bm, savePath);
        }
        String outPath = "";
        if (f != null) {
            outPath = f.getPath();
        }
        return outPath;
    }

    /**
     * 图片压缩
     */
    public static boolean compressBitmapToFile(boolean wifi, Bitmap bitmap, int degree, String fileName) {
        boolean ret = false;
        FileOutputStream fos = null;
        try {
            // 图片名
            File cropFile = new File(fileName);
            fos = new FileOutputStream(cropFile);
            // Quality is 90 on Wi-Fi and 80 otherwise; the EXIF degree is written and true
            // returned only when compress reports success, so a null bitmap or a failed encode
            // leaves the opened file on disk and returns false.
            if (bitmap != null && bitmap.compress(Bitmap.CompressFormat.JPEG, wifi ? 90 : 80, fos)) {
                setExifRotation(fileName, degree);
                ret = true;
            }
        } catch (OutOfMemoryError e) {

        } catch (FileNotFoundException e) {
        } finally {
            // Flush and close run on every path, including the swallowed out-of-memory and
            // missing-directory failures, which both give false.
            if (fos != null) {
                try {
                    fos.flush();
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return ret;
    }

    /**
     * Always passes an empty suffix, so no extension is added to the cached name.
     */
    private static String resolveCachedPath(boolean wifi, String originalPath, boolean needRotate) {
        return compressImageToCache(wifi, originalPath, needRotate, "");
    }

    /**
     * Returns the cached JPEG path; null when the path is empty, the bounds can't be read or
     * decoding fails; "" when the final write fails. needRotate only picks the file-name scheme,
     * while rotateAndSave applies the EXIF rotation to every new copy.
     */
    private static String compressImageToCache(boolean wifi, String originalPath, boolean needRotate, String suffix) {
        if (TextFormatUtil.isEmpty(originalPath))
            return null;

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds only outWidth and outHeight are filled and no pixels are
        // allocated; zero in either means a missing or undecodable file, and the check also keeps
        // calcTargetSizeFromOptions from dividing by zero.
        NBSBitmapFactoryInstrumentation.decodeFile(originalPath, options);
        if (options.outHeight == 0 || options.outWidth == 0) {
            return null;
        }
        // For a 4000x3000 photo this gives 1440x1080 on Wi-Fi and 960x720 otherwise.
        int[] sizes = calcTargetSizeFromOptions(options, wifi);
        int w = sizes[0];
        int h = sizes[1];

        final File originalFile = new File(originalPath);
        StringBuilder sb = new StringBuilder();
        String fileName;
        if (needRotate) {
            fileName = buildWebViewFileName(originalPath, options);
        } else {
            // The hash covers path, original size and last-modified time, so editing the source
            // picture gives a new name, and the _WxH tail, e.g. _1440X1080, keeps Wi-Fi and
            // non-Wi-Fi copies apart.
            fileName = sb.append(LocalFileUtils.getMd5Token(originalPath + "_" + options.outWidth + "X" + options.outHeight + "_" + originalFile.lastModified())).append("_").append(w).append("X").append(h).toString();
        }

        StringBuilder sbPath = new StringBuilder();
        String filePath = sbPath.append(StoragePaths.imageDir).append(File.separator).append(fileName).toString();
        if (!TextUtils.isEmpty(suffix)) {
            filePath = filePath + "." + suffix;
        }

        File file = new File(filePath);
        // A non-empty file at that path counts as a finished copy and is returned without
        // decoding; an empty one is rebuilt.
        if (file.exists() && file.length() > 0) {
            return filePath;
        }

        // options still holds the bounds from the first pass, which calcSampleSizeForOptions needs
        // to compare against the same target.
        int sampleSize = calcInSampleSize(wifi, options);
        options.inSampleSize = sampleSize;
        // Must be reset before the real decode, or BitmapFactory again returns only bounds and no
        // bitmap.
        options.inJustDecodeBounds = false;
        Bitmap bitmap = decodeBitmapFile(originalPath, options);
        if (bitmap == null) {
            return null;
        }

        // The sampled bitmap can still exceed the target, so it is scaled to exactly w x h when
        // its area is larger; e.g. a sampled 2000x1500 (3,000,000 pixels) against 1440x1080
        // (1,555,200) is scaled, while one at or under the target area is kept as it is, which
        // also means small pictures are never enlarged.
        int compressMaxLength = bitmap.getHeight() * bitmap.getWidth();
        int thumbMaxLength = w * h;
        if (compressMaxLength > thumbMaxLength) {
            try {
                Bitmap bmpScale = Bitmap.createScaledBitmap(bitmap, w, h, true);
                bitmap.recycle();
                bitmap = bmpScale;
            } catch (OutOfMemoryError error) {
                // On out-of-memory the unscaled sampled bitmap is used, which is still valid
                // because recycle only follows a successful scale.
                error.printStackTrace();
            }
        }

        // The cache path is passed as the output, so rotateAndSave always writes a new JPEG there
        // at quality 90 and never touches the original file.
        filePath = rotateAndSave(bitmap, originalPath, filePath);
        bitmap.recycle();
        return filePath;
    }

    public static String saveBitmapToCamera(String fileName, int quality,
                                             Bitmap bm) {
        // The DCIM/Camera folder on external storage; missing directories are created first.
        String path = Environment.getExternalStorageDirectory() + File.separator + "DCIM" + File.separator + "Camera" + File.separator;
        String filePath = path + fileName + ".jpg";
        File dirFile = new File(path);
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }
        File targetFile = new File(filePath);
        FileOutputStream fileOutputStream = null;
        try {
            targetFile.createNewFile();
            fileOutputStream = new FileOutputStream(
                    targetFile);
            if (bm != null) {
                bm.compress(Bitmap.CompressFormat.JPEG, quality, fileOutputStream);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // The path is returned even when creating or writing the file failed, and a null bitmap
        // leaves the file empty.
        return filePath;
    }

    /**
     * 通过给出原始图片地址获得重命名的图片地址(被旋转过的)
     *
     * @param outFilePath  将旋转过的图片另存为的路径
     */
    public static String rotateAndSave(Bitmap bitmap, String originalPath,
                                       String outFilePath) {
        // The degree is read from the original picture, not from outFilePath; a multiple of 360
        // means no turn is needed.
        int degree = getExifRotation(originalPath);

        // When a turn is needed the pixels are rotated and the stored EXIF degree becomes 0, so
        // viewers do not rotate the result a second time.
        if (degree % 360 != 0) {
            bitmap = rotateBitmap(degree, bitmap);
            degree = 0;
        } else {
            // With no turn and no output path the original is returned unwritten; with an output
            // path the bitmap is still saved there.
            if (TextUtils.isEmpty(outFilePath)) {
                return originalPath;
            }
        }
        String fileName = saveBitmapWithOrientation(bitmap, degree,
                originalPath, outFilePath);
        return fileName;
    }

    public static String rotateImageFile(String filePath, String outFilePath) {
        // Only files whose EXIF degree is not a multiple of 360 are rewritten; others return
        // filePath untouched.
        int degree = getExifRotation(filePath);
        if (degree % 360 != 0) {
            // Decoded at screen size, so the rewritten file can have fewer pixels than the
            // original.
            Bitmap bitmap = decodeSampledFile(AppUtils.getAppContext(), filePath);
            bitmap = rotateBitmap(degree, bitmap);
            // When rotateBitmap yields null the original path is returned unchanged.
            if (bitmap == null) {
                return filePath;
            }
            FileOutputStream fileOutputStream;
            final String originalFilePath = filePath;
            String finalFilePath = originalFilePath;
            try {
                if (!TextUtils.isEmpty(outFilePath)) {
                    finalFilePath = outFilePath;
                }
                // An empty outFilePath overwrites the source file in place.
                fileOutputStream = new FileOutputStream(finalFilePath);
                if (bitmap != null) {
                    // Written at quality 100, and EXIF is reset to 0 only after a successful
                    // compress, since the pixels now carry the rotation.
                    if (bitmap.compress(Bitmap.CompressFormat.JPEG, 100,
                            fileOutputStream)) {
                        setExifRotation(finalFilePath, 0);
                    }
                }
                fileOutputStream.flush();
                fileOutputStream.close();
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }finally {
                // The rotated bitmap belongs to this method and is recycled on every path; callers
                // get only the path.
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
            // The chosen path is returned even if writing failed.
            return finalFilePath;
        }
        return filePath;
    }

    public static void scanMediaFile(Context context, File f) {
        // The scan broadcast and a MediaScannerConnection request are both issued for the same
        // file; the completion callback does nothing, so this returns before scanning ends.
        final Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = UriUtils.fromFile(f);
        intent.setData(uri);
        context.sendBroadcast(intent);
        MediaScannerConnection.scanFile(context.getApplicationContext(),
                new String[]{f.toString()}, null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String string, Uri uri) {

                    }
                });
    }

    /**
     * Returns 1 when the target area is more than 1.1 times the source area, e.g. 1000x1000
     * against 1080x1080 gives 11,664,000 > 11,000,000; otherwise MediaUtils decides by pixels. The
     * *10 and *11 keep the comparison in integers.
     */
    private static int calcSampleSize(int rw, int rh, int toWidth, int toHeight) {
        // 1.1倍算法
        if (toHeight * toWidth * 10 > rw * rh * 11)
            return 1;
        return MediaUtils.calculateInSampleSizeByPixels(rw, rh, toWidth, toHeight);
    }

    /**
     * Same 1.1 rule on the bounds in options, which must already come from a bounds-only decode;
     * otherwise MediaUtils.calculateInSampleSize decides.
     */
    private static int calcSampleSizeForOptions(
            BitmapFactory.Options options, int maxWidth, int maxHeight) {
        // 1.1倍算法,防止边缘信息丢失
        if (maxHeight * maxWidth * 10 > options.outHeight * options.outWidth * 11) {
            return 1;
        }
        final int sampleSize = MediaUtils.calculateInSampleSize(options, maxWidth, maxHeight);

        return sampleSize;
    }

    /**
     * Gives callers that know only the dimensions the same sampling as the cache path; e.g.
     * 4000x3000 off Wi-Fi targets 960x720, and 6,912,000 is not above 132,000,000, so MediaUtils
     * picks the size.
     */
    public static int calcSampleSizeForSize(boolean wifi, int w, int h) {
        int[] sizes = calcTargetSize(w, h, wifi);
        return calcSampleSize(w, h, sizes[0], sizes[1]);
    }

    private static int calcInSampleSize(boolean wifi, BitmapFactory.Options options) {
        // The sampling target follows the same Wi-Fi tier as the scaling target in
        // compressImageToCache.
        int[] sizes = calcTargetSizeFromOptions(options, wifi);
        // 根据当前的网络状态计算需要到达的目标值
        return calcSampleSizeForOptions(options, sizes[0], sizes[1]);
    }

    /**
     * @return first is width, second is height
     */
    public static int[] calcTargetSize(int w, int h, boolean wifi) {
        // The shorter side is pinned to 1080 on Wi-Fi or 720 otherwise, and the longer side
        // follows the aspect ratio by integer division; a square takes the else branch. E.g.
        // 3000x4000 off Wi-Fi gives 720x960. A zero in w or h throws ArithmeticException.
        int targetWidth;
        int targetHeight;
        if (w > h) {
            targetHeight = wifi ? 1080
                    : 720;
            targetWidth = w * targetHeight / h;
        } else {
            targetWidth = wifi ? 1080
                    : 720;
            targetHeight = h * targetWidth / w;
        }
        int[] result = new int[2];
        result[0] = targetWidth;
        result[1] = targetHeight;
        return result;
    }

    /**
     * @return first is width, second is height
     */
    private static int[] calcTargetSizeFromOptions(BitmapFactory.Options options, boolean wifi) {
        // Same rule as calcTargetSize, read from options; a 500x400 picture on Wi-Fi gets
        // 1350x1080, larger than itself, which is why compressImageToCache only scales down.
        int targetWidth;
        int targetHeight;
        if (options.outWidth > options.outHeight) {
            targetHeight = wifi ? 1080
                    : 720;
            targetWidth = options.outWidth * targetHeight / options.outHeight;
        } else {
            targetWidth = wifi ? 1080
                    : 720;
            targetHeight = options.outHeight * targetWidth / options.outWidth;
        }
        int[] result = new int[2];
        result[0] = targetWidth;
        result[1] = targetHeight;
        return result;
    }

    public static Bitmap createVideoThumbnail(String filePath, int kind) {
        // ThumbnailUtils gives null when no frame can be taken; otherwise the frame is cropped to
        // a centred square of its shorter side.
        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(filePath, kind);
        if (bitmap != null) {
            int squareEdge = Math.min(bitmap.getWidth(), bitmap.getHeight());
            bitmap = cropCenter(bitmap, squareEdge, squareEdge);
        }
        return bitmap;
    }

    /**
     * 居中裁剪
     */
    public static Bitmap cropCenter(Bitmap source, int newWidth, int newHeight) {
        if (source == null)
            return null;

        int w = source.getWidth();
        int h = source.getHeight();
        // The source comes back unchanged when it is smaller than requested in either dimension or
        // already exactly that size; nothing is enlarged or padded.
        if ((w < newWidth) || (h < newHeight) || w == newWidth && h == newHeight) {
            return source;
        }
        // The offsets centre the window: 1280x720 cropped to 720x720 gives left 280 and top 0.
        int leftOffset = (w - newWidth) / 2;
        int topOffset = (h - newHeight) / 2;
        Bitmap bitmap = Bitmap.createBitmap(source, leftOffset, topOffset, newWidth, newHeight);
        // The source is recycled once cropped, so callers must use only the returned bitmap.
        source.recycle();
        return bitmap;
    }

    /**
     * 构造本地图片名称
     */
    private static String buildWebViewFileName(String originalPath, BitmapFactory.Options options) {
        // Names carry the yzj_webview_ prefix plus an MD5 token of path, size and last-modified
        // time. A name that already starts with the prefix is kept as it is, so a file made by
        // this scheme keeps its name, and an empty name gets a token-only .jpg name.
        final File originalFile = new File(originalPath);
        String fileName = originalFile.getName();
        StringBuilder sb;
        if (TextUtils.isEmpty(fileName)) {
            sb = new StringBuilder();
            fileName = sb.append("yzj_webview_").append(LocalFileUtils.getMd5Token(originalPath + "_" + options.outWidth + "X" + options.outHeight + "_" + originalFile.lastModified())).append(".jpg").toString();
        } else {
            if (!fileName.startsWith("yzj_webview_")) {
                sb = new StringBuilder();
                fileName = sb.append("yzj_webview_").append(LocalFileUtils.getMd5Token(originalPath + "_" + options.outWidth + "X" + options.outHeight + "_" + originalFile.lastModified())).append("_").append(fileName).toString();
            }
        }
        return fileName;
    }

    /**
     * 根据路径得到bitmap，如果无法找到图片或内存不足，就返回为空
     */
    public static Bitmap decodeBitmapFile(String originalPath, BitmapFactory.Options options) {
        Bitmap bm = null;
        FileInputStream fileInputStream = null;
        try {
            // A missing file leaves the stream null and the method returns null.
            fileInputStream = new FileInputStream(originalPath);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        if (null != fileInputStream) {
            try {
                // options decides sampling and whether only bounds are read, in which case the
                // result is null too; out-of-memory is caught and also gives null.
                bm = NBSBitmapFactoryInstrumentation.decodeFileDescriptor(fileInputStream.getFD(), null, options);
            } catch (IOException e) {
                e.printStackTrace();
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            } finally {
                // Once opening succeeded, the stream is closed on every path.
                try {
                    fileInputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        Logger.debug("ImageUtils", bm != null ? "bm not null" : "bm null");
        return bm;
    }

    public static File createCameraImageFile() {
        // Creates the DCIM/Camera folders on each call and returns a File named by
        // MediaUtils.createImageFileName; the file itself is not created here.
        String path = Environment.getExternalStorageDirectory() + File.separator + "DCIM" + File.separator + "Camera" + File.separator;
        File path2 = new File(path);
        path2.mkdirs();
        return new File(path2, MediaUtils.createImageFileName());

    }

    public static File createCameraFile(String name) {
        // Same as createCameraImageFile but with the caller's file name.
        String path = Environment.getExternalStorageDirectory() + File.separator + "DCIM" + File.separator + "Camera" + File.separator;
        File path2 = new File(path);
        path2.mkdirs();
        return new File(path2, name);
    }

    /**
     * 根据设备尺寸来采样图片
     *
     * @param bytes     图片的内容的bytes
     * @param reqWidth  内容宽度
     * @param reqHeight 内容高度
     * @return 根据设备分辨率采样过的Bitmap
     */
    public static Bitmap decodeSampledBytes(final byte[] bytes, final int reqWidth, final int reqHeight) {

        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // Bounds pass first, then a decode sampled toward reqWidth x reqHeight by the 1.1 rule;
        // bytes must not be null.
        options.inJustDecodeBounds = true;
        NBSBitmapFactoryInstrumentation.decodeByteArray(bytes, 0, bytes.length, options);

        // Calculate inSampleSize
        options.inSampleSize = calcSampleSizeForOptions(options, reqWidth, reqHeight);

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        final Bitmap bitmap = NBSBitmapFactoryInstrumentation.decodeByteArray(bytes, 0, bytes.length, options);

        return bitmap;
    }

    /**
     * 根据设备尺寸来采样图片
     *
     * @return 根据设备分辨率采样过的Bitmap
     */
    public static Bitmap decodeSampledFile(Context context, String path) {

        // Blank paths, missing files and directories return null before any decoding.
        if (TextFormatUtil.isBlank(path) || !new File(path).exists() || new File(path).isDirectory()) {
            return null;
        }
        // 获取屏幕分辨率
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // The screen's pixel size is the target, whatever the picture's aspect ratio; on a
        // 1080x2340 screen a 1000x2000 picture decodes at full size because 25,272,000 >
        // 22,000,000.
        int reqWidth = dm.widthPixels;
        int reqHeight = dm.heightPixels;

        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        NBSBitmapFactoryInstrumentation.decodeFile(path, options);

        // Calculate inSampleSize
        options.inSampleSize = calcSampleSizeForOptions(options, reqWidth, reqHeight);

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        Bitmap bitmap = null;
        try {
            // decodeBitmapFile already catches out-of-memory, so this catch is a second guard.
            bitmap = decodeBitmapFile(path, options);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    /**
     * 获取View的bitmap
     */
    public static Bitmap getViewBitmap2(View imageView) {

        // Focus and pressed state are cleared so they do not show in the snapshot.
        imageView.clearFocus();
        imageView.setPressed(false);

        // Caching is forced on for the capture; the old setting is restored at the end.
        boolean willNotCache = imageView.willNotCacheDrawing();
        imageView.setWillNotCacheDrawing(false);

        // Reset the drawing cache background color to fully transparent
        // for the duration of this operation
        int color = imageView.getDrawingCacheBackgroundColor();
        imageView.setDrawingCacheBackgroundColor(0);

        // A cache built with a non-transparent background is discarded so the rebuild uses the
        // transparent one.
        if (color != 0) {
            imageView.destroyDrawingCache();
        }
        imageView.buildDrawingCache();
        Bitmap cacheBitmap = imageView.getDrawingCache();

        // Returning here skips the restore below, leaving the caching and background settings
        // changed above in place.
        if (cacheBitmap == null) {
            Logger.error("Folder", "failed getViewBitmap(" + imageView + ")", new RuntimeException());
            return null;
        }

        // Copied because the cache bitmap belongs to the view and is destroyed just below.
        Bitmap bitmap = Bitmap.createBitmap(cacheBitmap);

        // Restore the view
        imageView.destroyDrawingCache();
        imageView.setWillNotCacheDrawing(willNotCache);
        imageView.setDrawingCacheBackgroundColor(color);

        return bitmap;
    }

    public static boolean isImageCached(String eid, String fileId,
                                        int imageMsgType, int isImgGif) {
        String imageUrl;

        // GIFs count as cached without any lookup.
        if (isImgGif != 1) {// 不是GIF
            // Non-GIF images check the "original" download URL, except message type 0, which
            // checks the httpGetImage address with width and height 0.
            imageUrl = YzjRemoteUrlAssembler
                    .buildFileDownloadUrl(fileId, "original");

            if (imageMsgType == 0) {
                imageUrl = buildImageUrl(0,
                        isImgGif, eid, fileId, 0, 0);
            }
        } else {
            return true;
        }
        if (TextUtils.isEmpty(imageUrl)) {
            return false;
        }
        return ImageLoaderUtils.isFileCached(imageUrl);
    }

    public static String buildImageUrl(int attachmentType, int isImgGif, String eid,
                                       String fileId, int width, int height) {
        final String returnUrl;
        // Type 1 uses the file download URL, "original" for GIFs and "big" otherwise; type 0
        // builds an httpGetImage query; any other type returns null.
        if (attachmentType == 1) {
            if (isImgGif == 1) {// GIF
                returnUrl = YzjRemoteUrlAssembler.buildFileDownloadUrl(fileId, "original");
            } else {
                returnUrl = YzjRemoteUrlAssembler.buildFileDownloadUrl(fileId, "big");
            }
        } else if (attachmentType == 0) {
            if (isImgGif == 1) {// GIF
                // GIFs are always requested at 0x0, dropping the caller's width and height.
                width = 0;
                height = 0;
            }
            final String baseUrl = HttpRemoter.getBaseUrl(0);
            String url;
            // A non-empty eid picks the public endpoint; eid is appended as text either way, so a
            // null eid becomes publicId=null.
            if (!TextFormatUtil.isEmpty(eid)) {
                url = baseUrl + "/ecLite/convers/public/httpGetImage.action?";
            } else {
                url = baseUrl + "/ecLite/convers/httpGetImage.action?";
            }
            url += "publicId=" + eid + "&msgId=" + fileId + "&width=" + width + "&height=" + height;
            returnUrl = url;
        } else {
            returnUrl = null;
        }
        return returnUrl;
    }

    public static String getImageUrl(ImageController.Image image) {
        // Always type 0 with a null eid, so the private endpoint is used with publicId=null in the
        // query.
        return buildImageUrl(0, image.isGif, null,
                image.msgId,
                image.width, image.height);
    }

    public static String saveToCameraAlbum(Context context, String path) {
        String url;
        String path2 = Environment.getExternalStorageDirectory() + File.separator + "DCIM" + File.separator + "Camera" + File.separator;
        File targetFile = new File(path2, MediaUtils.createImageFileName());
        File src = new File(path);

        try {
            // The source is moved, not copied, so it is gone from path after success; if the move
            // fails the error is only printed and the target path is still scanned and returned.
            FileUtils.moveFile(src, targetFile);
        } catch (IOException e) {
            e.printStackTrace();
        }
        ImageSaveUtils.scanMediaFile(targetFile.getAbsolutePath());
        url = targetFile.getAbsolutePath();
        return url;
    }

    public static byte[] compressToBytes(Bitmap bitmap, int maxKb) {
        byte[] fileBytes = null;
        // Starts at 85 and lowers quality by 10 while the JPEG exceeds maxKb kilobytes: 85, 75,
        // and so on down to 25 and then 15, never lower, so the result can stay above maxKb.
        int quality = 85;// 默认压缩系数
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
            Logger.info(String.format(
                    "当前图片大小为:%sKB"
                            + "图片最大阈值为%sKB",
                    (baos.toByteArray().length / 1024), "" + maxKb + " "));
            // E.g. maxKb 100 with a 300 KB first pass re-encodes the whole bitmap at 75, then 65,
            // until one pass fits or quality reaches 15.
            while (baos.toByteArray().length > maxKb * 1024 && quality > 15) {
                Logger.info("达到阈值,触发质量压缩");
                quality -= 10;
                baos.reset();
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
                // 通过压缩系数实现缩放大小
                Logger.info("质量压缩后:" + (baos.toByteArray().length / 1024)
                        + " kb ");
            }

            Logger.info("final quality==" + quality);
            fileBytes = baos.toByteArray();
            return fileBytes;
        } catch (Exception e) {
            // Any exception, including one from a null bitmap, gives null.
            e.printStackTrace();
            fileBytes = null;
            return fileBytes;
        } finally {

            try {
                baos.flush();
                baos.close();
                // The bitmap is recycled on every path, so the caller must not use it afterwards.
                if (bitmap != null) {
                    bitmap.recycle();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Nullable
    public static File  saveJpeg(Bitmap bm, String filePath) {

        // Writes a quality-90 JPEG to filePath, creating or overwriting it; returns null when the
        // file can't be opened or compress throws, and the stream is closed quietly either way.
        File file = new File(filePath);
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(file);
            bm.compress(Bitmap.CompressFormat.JPEG, 90, fileOutputStream);
        }catch (Exception e) {
            return null;
        } finally {
            IOUtils.closeQuietly(fileOutputStream);
        }
        return file;
    }
    public static File createImageFile(String name) {
        return createCameraFile(name);
    }

    public static String makeImageUrl(ImageController.Image image) {
        return getImageUrl(image);
    }

    public static Bitmap getViewBitmap(View view) {
        return getViewBitmap2(view);
    }

    public static Bitmap getBitmapByView(View view) {
        return getViewBitmap2(view);
    }

    /** The picture of a local path or file url, decoded at a size fit for the screen; null on failure. */
    public static Bitmap loadBitmap(Context context, String path) {
        if (path == null) {
            return null;
        }
        String local = path.startsWith("file://") ? path.substring("file://".length()) : path;
        try {
            return decodeSampledFile(context, local);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static Bitmap decodeBitmap(Context context, String path) {
        return decodeSampledFile(context, path);
    }

    /** The file decoded at a size fit for the screen. */
    public static Bitmap getSuitableBigBitmap(Context context, String path) {
        return decodeSampledFile(context, path);
    }

    /** The drawable resource decoded at a size fit for the screen. */
    public static Bitmap getBackgroundBitmap(Context context, int resId) {
        // Same two-pass screen-size sampling as decodeSampledFile, applied to a drawable resource.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(context.getResources(), resId, options);
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        options.inSampleSize = calcSampleSizeForOptions(options, dm.widthPixels, dm.heightPixels);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(context.getResources(), resId, options);
    }

    public static int readPictureDegree(String path) {
        return getExifRotation(path);
    }

    public static void savePictureDegree(String path, int degree) {
        setExifRotation(path, degree);
    }

    public static Bitmap rotate(int degree, Bitmap bitmap) {
        return rotateBitmap(degree, bitmap);
    }

    /** A copy of the bitmap with its corners rounded by the radius in pixels. */
    public static Bitmap toRoundCorner(Bitmap bitmap, int radius) {
        if (bitmap == null) {
            return null;
        }
        // The rounded rectangle is drawn first, then the bitmap with SRC_IN, so the picture shows
        // only inside the rectangle and the corners stay transparent; the source is not recycled.
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        android.graphics.Canvas canvas = new android.graphics.Canvas(output);
        android.graphics.Paint paint = new android.graphics.Paint(android.graphics.Paint.ANTI_ALIAS_FLAG);
        android.graphics.RectF rect = new android.graphics.RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        canvas.drawRoundRect(rect, radius, radius, paint);
        paint.setXfermode(new android.graphics.PorterDuffXfermode(android.graphics.PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, 0, 0, paint);
        return output;
    }

    public static String appendSpecParam(String url, int spec) {
        return ImageLoaderUtils.appendSpecParam(url, spec);
    }

    /** The photo address at the 180 size. */
    public static String getPhotoUrl(String url) {
        return appendSpec180Param(url);
    }

    /** Saves the bitmap as a JPEG of the quality under the camera folder; its path. */
    public static String saveBitmap(String fileName, int quality, Bitmap bitmap) {
        return saveBitmapToCamera(fileName, quality, bitmap);
    }

    /** A copy of the image scaled for sending (larger on Wi-Fi); its path. */
    public static String saveImageFile(boolean wifi, String path) {
        // needRotate true gives the yzj_webview_ name in the image cache folder.
        return compressImageToCache(wifi, path, true, "");
    }

    public static String compressImage(String path) {
        // Uses the Wi-Fi check of getCachedPathWithSuffix with no suffix.
        return getCachedPath(path);
    }
}
