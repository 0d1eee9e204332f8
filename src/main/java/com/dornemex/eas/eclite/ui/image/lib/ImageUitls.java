/*
 * Static image and file-type helpers: choosing a drawable for a file name, scaling and cropping
 * bitmaps for list and content layouts, shrinking a bitmap to JPEG bytes, saving a picked image
 * from a Uri at a bounded size, and downloading a URL into a file. scaleForStatus chains
 * scaleBitmap and cropBitmap, neither of which recycles its source bitmap. Instead they queue
 * those sources as soft references in a shared static list, which recycleCachedBitmaps later
 * recycles and empties, so callers must not keep drawing those sources after it runs.
 */
package com.dornemex.eas.eclite.ui.image.lib;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.DisplayMetrics;

import com.melvenix.android.data.JsonBean;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.util.DensityUtils;
import com.melvenix.android.util.TextFormatUtil;
import com.dornemex.eas.eclite.support.net.HttpRemoter;
import com.dornemex.eas.eclite.ui.utils.FileShareUtil;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.aldemex.melvenix.client.R;
import com.galvonex.logsdk.Logger;

import e.k.a.task.TaskManager;
import e.k.a.file.FilePaths;
import app.header.UserAgent;
import app.util.StoragePaths;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.apache.commons.io.FileUtils;

@NBSInstrumented
public class ImageUitls {
  public static final String TAG = "ImageUitls";
  /**
   * 待统一回收的bitmap
   */
  private static List<SoftReference<Bitmap>> bitmapCache = new ArrayList<SoftReference<Bitmap>>();

  /**
   * Selects the rules in scaleForStatus: NEWS and IMAGEDATA scale to the screen width minus a
   * margin, and every other value uses a fixed 73 dp width with a 56 dp height cap.
   */
  public static enum ImageStatus {
    /**
     * 新闻内容图片
     */
    NEWS,
    /**
     * 新闻列表的图片
     */
    NEWSITEM,
    /**
     * 缩略图
     */
    THUMBDATA,
    /**
     * 大图
     */
    IMAGEDATA,
    /**
     * 图标
     */
    IMAGELOGO
  }

  /**
   * 共享网盘文件夹对应数字 1:普通文档 2：图片 3：音频 4：视频
   */
  public enum FolderTypes {
    //1:普通文档 2：图片 3：音频 4：视频
    DOCUMENT("1"), PICTRUE("2"), MUSIC("3"), VIDEO("4");

    private String _value;

    FolderTypes(String value) {
      _value = value;
    }

    public String value() {
      return _value;
    }
  }

  /**
   * 把图片压缩为JPEG数据，逐步降低质量使其尽量不超过200k，并回收原图
   */
  public static byte[] compressToBytes(Bitmap bitmap) {
    byte[] data = null;
    ByteArrayOutputStream os;
    try {
      os = new ByteArrayOutputStream();
      // The first loop pass repeats quality 100; each later pass lowers it by 10, down to 10,
      // after which the loop stops even if the data is still over 200 KB. A 600 KB image therefore
      // tries 100, 100, 90 and so on.
      int bitmapQ = 100;
      bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
      while (os.size() / 1024 > 200) {
        os.reset();
        bitmap.compress(Bitmap.CompressFormat.JPEG, bitmapQ, os);
        if (bitmapQ > 10) {
          bitmapQ -= 10;
        } else {
          break;
        }
      }
      // The input is recycled once it is compressed, so callers must not draw it afterwards; if an
      // exception occurs, null is returned.
      bitmap.recycle();
      data = os.toByteArray();
    } catch (Exception e) {
      Logger.e(TAG, "exception:" + e.getMessage());
    }
    return data;
  }

  /**
   * 销毁回收bitmap
   */
  public static void recycleCachedBitmaps() {
    // Skips references the collector has cleared and bitmaps recycled elsewhere; the list is
    // emptied afterwards either way.
    for (SoftReference<Bitmap> bitmapSoftReference : bitmapCache) {
      if (bitmapSoftReference.get() != null && !bitmapSoftReference.get().isRecycled()) {
        bitmapSoftReference.get().recycle();
        bitmapSoftReference.clear();
      }
    }
    bitmapCache.clear();
  }

  /**
   * 剪裁图片
   */
  public static Bitmap cropBitmap(Bitmap bitmap, Rect rect) {
    // Copies the rect region into a new ARGB_8888 bitmap of the rect's size; the source is queued
    // for later recycling, not recycled now.
    int w = rect.width();
    int h = rect.height();
    Bitmap ret = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(ret);
    canvas.drawBitmap(bitmap, rect, new Rect(0, 0, w, h), null);
    cacheBitmap(bitmap);
    return ret;
  }

  public static boolean isUrl(String imageFilePath) {
    return imageFilePath.startsWith("http://") || imageFilePath.startsWith("https://");
  }

  public static boolean formatURL(String url) {
    return url != null && isUrl(url);
  }

  public static boolean isWebUrl(String url) {
    return formatURL(url);
  }

  public static int getFileIconRes(String fileName, boolean isIcon) {
    // Alias of getFileIcon, as is getFileIconResId.
    return getFileIcon(fileName, isIcon);
  }

  public static int getFileIconResId(String fileName, boolean isIcon) {
    return getFileIcon(fileName, isIcon);
  }

  /**
   * Whether a file extension (or name) is an image type.
   */
  public static boolean isImageByExt(String ext) {
    return isImageFile(ext);
  }

  public static Bitmap getNewBitmap(ImageStatus status, Context context, Bitmap bitmap) {
    return scaleForStatus(status, context, bitmap);
  }

  public static void cleanUnusedBitmapCache() {
    recycleCachedBitmaps();
  }

  public static int getFileIcon(String fileName, boolean isIcon) {
    // Icon without lock variants and without the group-files icon.
    return getFileIconWithLock(fileName, isIcon, false);
  }

  public static int getFileIconWithLock(String fileName, boolean isIcon, boolean isencrypt) {
    return getFileIconFull(fileName, isIcon, isencrypt, false);
  }

  /**
   * 获得文件图标
   *
   * @param isGroupFiles 是否群共享
   */
  public static int getFileIconFull(String fileName, boolean isIcon, boolean isencrypt, boolean isGroupFiles) {
    //如果是群共享,则使用另一种图标
    if (isGroupFiles) {
      return R.drawable.goup_tip_groupfiles;
    }
    // Empty names get the unknown icon.
    if (TextFormatUtil.isEmpty(fileName))
      return R.drawable.file_icon_unknow_big;

    // Matching is by suffix on the whole lowercased name, with no dot required, and the first
    // match wins: 'Notes.MYDOC' gets the Word icon and 'readme.ZIP' the archive icon. Archives,
    // images and text have no locked variant.
    fileName = fileName.toLowerCase();
    if (fileName.endsWith("docx") || fileName.endsWith("doc"))
      return (isencrypt ? R.drawable.file_tip_doc_big_lock : R.drawable.file_tip_doc_big);
    if (fileName.endsWith("ppt") || fileName.endsWith("pptx"))
      return (isencrypt ? R.drawable.file_tip_ppt_big_lock : R.drawable.file_tip_ppt_big);
    if (fileName.endsWith("xls") || fileName.endsWith("xlsx"))
      return (isencrypt ? R.drawable.file_tip_xls_big_lock : R.drawable.file_tip_xls_big);
    //7z压缩格式图标显示 begin
    if (fileName.endsWith("zip") || fileName.endsWith("rar") || fileName.endsWith("7z"))
      return R.drawable.file_tip_zip_big_zip;
    //7z压缩格式图标显示 end
    if (fileName.endsWith("pdf"))
      return (isencrypt ? R.drawable.file_tip_pdf_big_lock : R.drawable.file_tip_pdf_big);
    // Voice detection is delegated to FileShareUtil and comes before the image checks.
    if (FileShareUtil.isVoiceFile(fileName))
      return (isencrypt ? R.drawable.file_tip_img_voice_big_lock : R.drawable.file_tip_img_voice_big);

    if (fileName.endsWith("gif") || fileName.endsWith("png")
        || fileName.endsWith("jpg") || fileName.endsWith("bmp")
        || fileName.endsWith("jpeg"))
      return R.drawable.file_tip_img_big;
    if (fileName.endsWith("txt"))
      return R.drawable.file_tip_text_big;

    return R.drawable.file_icon_unknow_big;
  }

  /**
   * 缩放并裁剪bitmap
   */
  public static Bitmap scaleForStatus(ImageStatus status, Context context,
                                      Bitmap bitmap) {
    Bitmap tempBitmap = null;
    try {
      float scaleFactor;
      // NEWS and IMAGEDATA fit the bitmap to the screen width minus 48 or 64 dp. If 48 dp is 144
      // px on a 1080 px screen, a 468 px wide bitmap scales by 936/468 = 2.0.
      if (status == ImageStatus.NEWS) {
        scaleFactor = calcScale(context, DensityUtils.dip2px(context, 48), bitmap.getWidth());
      } else if (status == ImageStatus.IMAGEDATA) {
        scaleFactor = calcScale(context, DensityUtils.dip2px(context, 64), bitmap.getWidth());
      } else {
        // Other statuses scale to a fixed width of 73 dp.
        scaleFactor = DensityUtils.dip2px(context, 73) / (float) bitmap.getWidth();
      }
      tempBitmap = scaleBitmap(context, bitmap, scaleFactor);
      int height = tempBitmap.getHeight();
      int width = tempBitmap.getWidth();
      float cropHeight = height;
      if (status == ImageStatus.NEWS) {
        // The 143 and 56 dp limits are converted to pixels before comparing with the pixel height.
        if (height > DensityUtils.dip2px(context, 143)) {
          cropHeight = DensityUtils.dip2px(context, 143);
        }
      } else if (status == ImageStatus.IMAGEDATA) {
        if (height > DensityUtils.dip2px(context, 143)) {
          cropHeight = DensityUtils.dip2px(context, 143);
        }
      } else {
        if (height > DensityUtils.dip2px(context, 56)) {
          cropHeight = DensityUtils.dip2px(context, 56);
        }
      }
      // Keeps the top of the scaled image up to the height cap. Both the original and the scaled
      // intermediate end up in the recycle queue.
      tempBitmap = cropBitmap(tempBitmap, new Rect(0, 0, width,
          (int) cropHeight));
    } catch (Throwable e) {
      // Any Throwable, including running out of memory while creating bitmaps, yields null.
      Logger.e(TAG, "exception:" + e.getMessage());
      tempBitmap = null;
    }
    return tempBitmap;
  }

  public static float calcScale(Context context, int offset,
                                int bitmapWidth) throws Exception {
    float scale;
    DisplayMetrics dm = context.getResources().getDisplayMetrics();
    int screenWdith = dm.widthPixels;
    // Ratio of the usable screen width to the bitmap width: above 1 enlarges, below 1 shrinks, and
    // a zero width gives an infinite or NaN float.
    scale = (float) (screenWdith - offset) / (float) (bitmapWidth);
    return scale;
  }

  /**
   * 是否是图片文件
   */
  @SuppressLint("DefaultLocale")
  public static boolean isImageFile(String filename) {
    // Suffix match on the lowercased name with no dot required, covering the listed types
    // including 'xtimg'; empty names are not images.
    if (!TextFormatUtil.isEmpty(filename)) {
      String[] types = {"png", "jpg", "gif", "bmp", "ico", "jpeg", "dib",
          "jfif", "jpe", "xtimg"};
      for (String type : types) {
        if (filename.toLowerCase().endsWith(type))
          return true;
      }
    }
    return false;
  }

  /**
   * 判断后缀是否是gif
   */
  private static boolean isGifUri(Context context, Uri uri) {
    if (uri.toString().startsWith("content://")) {
      Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
      if (cursor == null) {
        return false;
      }
      if (cursor.getCount() > 0) {
        cursor.moveToFirst();
        String dataString = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
        if (dataString.toLowerCase().endsWith(".gif")) {
          cursor.close();
          return true;
        }
      }
      if (cursor != null) {
        cursor.close();
      }
    } else if (uri.toString().startsWith("file://")) {
      if (uri.toString().toLowerCase().endsWith(".gif")) {
        return true;
      }
    }
    return false;
  }

  /**
   * 保存bitmap
   */
  public static boolean saveScaledImage(Context context, Uri uri, File path, final int w, final int h, int fileSize, boolean isCompress) {
    try {
      // GIFs are copied byte for byte when not compressing and report true in both modes; non-GIF
      // input in compress mode returns false without writing.
      if (isGifUri(context, uri)) {
        if (!isCompress) {
          copyStream(path, context.getContentResolver().openInputStream(uri));
        }
        return true;
      } else if (isCompress) {
        return false;
      }
      // The first decode reads only the dimensions, so the sample size can be chosen without
      // loading pixels.
      BitmapFactory.Options opts = new BitmapFactory.Options();
      opts.inJustDecodeBounds = true;
      opts.inPurgeable = true;
      opts.inInputShareable = true;
      InputStream temp = context.getContentResolver().openInputStream(uri);
      Bitmap b = NBSBitmapFactoryInstrumentation.decodeStream(temp, null, opts);
      temp.close();
      final int beWidth = opts.outWidth;
      final int beHeight = opts.outHeight;
      // The sample size is the larger integer ratio. A 4000x3000 image into 800x800 gives max(5,
      // 3) = 5, and the decoder may round that to a power of two such as 4, decoding 1000x750.
      int be = beWidth / w;
      int te = beHeight / h;
      be = te > be ? te : be;
      opts = new BitmapFactory.Options();
      if (be > 1) {
        opts.inSampleSize = be;
      }
      opts.inJustDecodeBounds = false;
      opts.inPurgeable = true;
      opts.inInputShareable = true;
      if (b != null && !b.isRecycled()) {
        b.recycle();
      }
      temp = context.getContentResolver().openInputStream(uri);
      final Bitmap compressImage = NBSBitmapFactoryInstrumentation.decodeStream(temp, null, opts);
      temp.close();

      final int iw = compressImage.getWidth();
      final int ih = compressImage.getHeight();
      final float wc = w * 1.0f / iw;
      final float hc = h * 1.0f / ih;
      Bitmap convImage = null;
      // When either side still exceeds its bound, both sides are scaled by the larger of the two
      // factors. For 1000x750 into 800x800 that is max(0.8, 1.067), giving about 1067x800, so the
      // result covers the bound on both sides.
      if (wc < 1 || hc < 1) {
        Matrix matrix = new Matrix();

        float c = wc < hc ? hc : wc;
        matrix.postScale(c, c);
        convImage = Bitmap.createBitmap(compressImage, 0, 0, iw, ih, matrix, false);
      } else {
        convImage = compressImage;
      }
      FileOutputStream fos = new FileOutputStream(path);
      // Output is PNG, with fileSize passed as the compress quality argument.
      if (convImage.compress(Bitmap.CompressFormat.PNG, fileSize, fos)) {
        fos.flush();
        fos.close();
      }
      // Both bitmaps are recycled after writing; when no scaling was needed they are the same
      // object, and the second check finds it already recycled.
      if (!compressImage.isRecycled()) {
        compressImage.recycle();
      }
      if (!convImage.isRecycled()) {
        convImage.recycle();
      }
    } catch (Exception e) {
      // Failures are only logged, and the method then reports false.
      try {
        Logger.exception("GET_IMAGE", e.getMessage(), e);
      } catch (Exception ex) {
        Logger.exception("GET_IMAGE", ex.getMessage(), ex);
      }
    }
    return false;
  }

  /**
   * 保存进文件
   */
  private static void copyStream(final File target, final InputStream source) {
    // Copies in 4 KB chunks until the end of the stream and closes both streams in every case.
    // Errors are printed, not thrown, so a partial file may remain.
    OutputStream taos = null;
    try {
      taos = new FileOutputStream(target);
      byte[] buff = new byte[1024 * 4];
      int len;
      while ((len = source.read(buff)) != -1) {
        taos.write(buff, 0, len);
      }
      taos.flush();
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      try {
        if (taos != null) {
          taos.close();
        }
        if (source != null) {
          source.close();
        }
      } catch (Exception e) {
      }
    }
  }

  /**
   * 缓存
   */
  private static void cacheBitmap(Bitmap bitmap) {
    // Null bitmaps are ignored; every other bitmap waits here until recycleCachedBitmaps runs.
    if (bitmap != null) {
      bitmapCache.add(new SoftReference<Bitmap>(bitmap));
    }
  }

  /**
   * Returns a filtered copy scaled by the same factor on both axes and queues the original for
   * later recycling; null input is returned as null.
   */
  public static Bitmap scaleBitmap(Context context, Bitmap tempBitmap,
                                   float scale) throws Exception {
    if (tempBitmap != null) {
      int width = tempBitmap.getWidth();
      int height = tempBitmap.getHeight();
      Matrix matrix = new Matrix();
      matrix.postScale(scale, scale);
      Bitmap scaledBitmap = Bitmap.createBitmap(tempBitmap, 0, 0, width, height, matrix, true);
      // 原图留待统一回收
      cacheBitmap(tempBitmap);
      tempBitmap = scaledBitmap;
    }
    return tempBitmap;
  }

  /**
   * Directory paths under StoragePaths.imageDir, each ending in a separator; the static block
   * creates any missing ones the first time the class is used.
   */
  public static class ImageDirs {
    public static String newsDir = StoragePaths.imageDir + File.separator
        + "news" + File.separator;
    public static String logoDir = StoragePaths.imageDir + File.separator
        + "logo" + File.separator;
    public static String shareDir = StoragePaths.imageDir + File.separator
        + "share" + File.separator;

    static {
      createDirs();
    }

    private static void createDirs() {
      File file = new File(newsDir);
      if (!file.exists()) {
        file.mkdirs();
      }
      file = new File(logoDir);
      if (!file.exists()) {
        file.mkdirs();
      }
      file = new File(shareDir);
      if (!file.exists()) {
        file.mkdirs();
      }
    }
  }

  /**
   * Runs through TaskManager under the key destPath + 'tmp'. The response body is written to the
   * path given to doInBackground and then moved to destPath; non-success responses write nothing,
   * and exceptions are only logged.
   */
  public static void downloadFile(final String url, final String destPath) {
    TaskManager.execute(destPath + "tmp", new TaskManager.TaskCallback<String>() {
      @Override
      public void doInBackground(String path) throws AbsException {
        OkHttpClient mOkHttpClient = HttpRemoter.getClient();
        //创建一个Request
        final Request request = new Request.Builder()
            .addHeader("User-Agent", UserAgent.getUserAgent())
            .url(url)
            .build();
        try {
          Response response = mOkHttpClient.newCall(request).execute();
          if (response.isSuccessful()) {
            byte[] fileData = response.body().bytes();
            File file = new File(path);
            file.getParentFile().mkdirs();
            // Any stale file at the temporary path is deleted before writing.
            if (file.exists()) {
              file.delete();
            }
            FileUtils.writeByteArrayToFile(new File(path), fileData);
            FilePaths.moveFile(path, destPath);
          }
        } catch (Exception e) {
          Logger.e(TAG, "exception:" + e.getMessage());
        }

      }

      @Override
      public void onSuccess(String path) {

      }

      @Override
      public void onError(String path, AbsException e) {

      }
    });
  }

  /**
   * Serializable base for models that carry an image's id, download URL and ImageStatus.
   */
  public static abstract class AsynImageSupport extends JsonBean implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * 图片ID
     */
    public String imageID;
    /**
     * 图片下载地址
     */
    public String imageUrl;
    /**
     * 图片类型
     */
    public ImageStatus imageStatus;
  }

}
