/*
 * A full-screen image gallery. init inflates a layout, connects a HackyViewPager to a
 * KDUrlPagerAdapter over the shared data list, and keeps an "n/total" indicator in step with the
 * selected page. Dragging a picture fades the overlay controls, and releasing it finishes the
 * hosting Activity with a slide-down animation. setData, refreshWithIndex and setCurrentIndex
 * replace the list or move the page, and the adapter's change callback keeps currentIndex up to
 * date. saveCurrentImage uses currentIndex to pick an item, downloads it through Glide on a
 * background task when no cached copy exists, copies it under DCIM and reports the result in a
 * toast.
 */
package ru.truba.touchgallery.TouchView;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.github.chrisbanes.photoview.BaseAnimCloseViewPager;
import com.github.chrisbanes.photoview.HackyViewPager;

import com.aldemex.melvenix.client.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import ru.truba.touchgallery.GalleryWidget.BasePagerAdapter;
import ru.truba.touchgallery.GalleryWidget.KDUrlPagerAdapter;
import ru.truba.touchgallery.bean.MediaItem;
import com.galvonex.common.util.CacheDirUtils;
import ru.truba.touchgallery.utils.DefaultFileNameResolver;
import ru.truba.touchgallery.utils.FileNameResolver;
import ru.truba.touchgallery.utils.FileUriUtils;

public class KDGalleryView  extends RelativeLayout {


    /**
     * Absolute path of the last saved copy, or empty when that save failed; it is set only in the
     * save task's onPostExecute.
     */
    public String savedPath;

    private OnItemChangeListener onItemChangeListener;

    private RelativeLayout multiImagesFrameRoot;

    public TextView indicatorText;

    private HackyViewPager viewPager;

    public TextView saveText;

    /**
     * A single toast reused by showToast, so a new message replaces the one on screen instead of
     * queueing behind it.
     */
    Toast              toast;
    public ImageView groupPicView;

    /**
     * Turns an item's data into the cache file name used by saveCurrentImage; setFileNameResolver
     * can replace it.
     */
    FileNameResolver            fileNameResolver = new DefaultFileNameResolver();

    public KDUrlPagerAdapter pagerAdapter;

    /**
     * Created before init because init hands it to the adapter and reads its size for the
     * indicator; setData refills it in place.
     */
    private ArrayList<MediaItem> data;

    public TextView originalText;

    /**
     * Index of the page on screen, written by the adapter's onItemChange callback and by
     * setCurrentIndex, and read by saveCurrentImage.
     */
    private int currentIndex;

    /**
     * Absolute cache directory path, or null when CacheDirUtils returns no directory.
     */
    private String cacheDir;

    /**
     * The context passed to init; onPictureRelease finishes it only when it is an Activity.
     */
    private Context context;

    public KDGalleryView(Context context) {
        super(context);
        // savedPath and data are set before init, because init reads data for the adapter and the
        // indicator.
        savedPath = "";
        data = new ArrayList<>();
        init(context);
    }

    public KDGalleryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        savedPath = "";
        data = new ArrayList<>();
        init(context);
    }

    public KDGalleryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        savedPath = "";
        data = new ArrayList<>();
        init(context);
    }

    /**
     * Tells the media scanner about the saved file in two ways: the scan broadcast with a URI from
     * FileUriUtils, and MediaScannerConnection.scanFile on the file path.
     */
    private void notifyMediaScanner(Context context, File file, String name) {
        Intent mediaScanIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
        mediaScanIntent.setData(FileUriUtils.getUriForFile(context, file));
        context.sendBroadcast(mediaScanIntent);
        MediaScannerConnection.scanFile(getContext().getApplicationContext(), new String[]{file.toString()}, null, null);
    }

    /**
     * The result of mkdirs is ignored, so a directory that cannot be created shows up later as an
     * IOException when copyFile opens its output stream.
     */
    private void ensureParentDir(String path) {
        new File(path).getParentFile().mkdirs();
    }

    /**
     * Appends ".gif" for an image/gif MIME type and ".jpg" for anything else, then copies into
     * DCIM/Camera, or DCIM/Cache when silently is true. For example, cache file "abc" with
     * "image/gif" becomes DCIM/Camera/abc.gif. Returns that absolute path on success or an empty
     * string on failure, and runs the media scan only for non-silent saves.
     */
    private String saveImage(Context context, File cacheFile, String imgMimeType, boolean silently) {
        String imgFileName = cacheFile.getName() + (("image/gif".equalsIgnoreCase(imgMimeType)) ? ".gif" : ".jpg");
        File dsFile = new File(Environment.getExternalStorageDirectory() + File.separator + "DCIM" + File.separator + (silently ? "Cache" : "Camera") + File.separator, imgFileName);
        if (copyFile(dsFile.getAbsolutePath(), cacheFile)) {
            if (!silently) {
                notifyMediaScanner(context, dsFile, imgFileName);
            }
            return dsFile.getAbsolutePath();
        }
        return "";
    }

    private void showToast(String note, int length) {
        // Locks on the view and swallows any exception from creating or showing the toast, so
        // reporting a save result never throws.
        synchronized (this) {
            try {
                if (toast == null) toast = Toast.makeText(context, note, length);
                toast.setText(note);
                toast.setDuration(length);
                toast.show();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Streams the source into newPath in 1 KB chunks. Returns false for a null source or any
     * IOException, and true after the flush. The finally block closes both streams and ignores any
     * close failure.
     */
    private boolean copyFile(String newPath, File file) {
        if (file == null) return false;
        FileInputStream inStream = null;
        FileOutputStream fos = null;
        try {
            ensureParentDir(newPath);
            fos = new FileOutputStream(newPath);
            inStream = new FileInputStream(file);
            byte[] buffer = new byte[1024];
            int length;
            // read returns -1 at end of stream; only the bytes read on each pass are written, so
            // the last partial chunk is not padded.
            while ((length = inStream.read(buffer)) != -1) {
                fos.write(buffer, 0, length);
            }
            fos.flush();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                if (fos != null) fos.close();
                if (inStream != null) inStream.close();
            } catch (IOException e) {
            }
        }
    }

    public int getCurrentItem(){
        return viewPager.getCurrentItem();
    }

    public View getCurrentView()
    {
        // Returns null until the adapter exists.
        if (pagerAdapter!=null)
            return pagerAdapter.getCurrentView();
        return null;
    }

    public List<MediaItem> getData(){
        return data;
    }

    public RelativeLayout getMulti_images_frame_root(){return  multiImagesFrameRoot;}

    public Bitmap getPrimaryImage(){
        Bitmap background = null;
        // Returns a bitmap only when the current page view is a KDUrlTouchImageView; otherwise it
        // returns null.
        if (pagerAdapter!=null && pagerAdapter.getCurrentView()!=null && pagerAdapter.getCurrentView() instanceof KDUrlTouchImageView){
            background = ((KDUrlTouchImageView) pagerAdapter.getCurrentView()).getImageBitmap();
        }
        return background;
    }

    public KDGalleryView setFileNameResolver(FileNameResolver fileNameResolver) {
        this.fileNameResolver = fileNameResolver;
        // Returns this so calls can be chained.
        return this;
    }

    public void init(Context c) {
        this.context = c;
        // The layout must be inflated before any of the findViewById lookups below.
        LayoutInflater.from(c).inflate(R.layout.multi_images_frame, this);
        // The cache directory is resolved only once, while cacheDir is still empty.
        if (TextUtils.isEmpty(cacheDir)) {
            File dir = CacheDirUtils.getCacheDir(context);
            cacheDir = (dir != null) ? dir.getAbsolutePath() : null;
        }
        multiImagesFrameRoot = (RelativeLayout) findViewById(R.id.multi_images_frame_root);
        indicatorText = (TextView) findViewById(R.id.tv_indicator);
        viewPager = (HackyViewPager) findViewById(R.id.viewer);
        saveText = (TextView) findViewById(R.id.btIvSave);
        groupPicView = (ImageView) findViewById(R.id.go_to_group_pic);
        viewPager.setiAnimClose(new BaseAnimCloseViewPager.IAnimClose() {

            @Override
            public void onPictureMove(float percent) {
                // 根据关闭动画进度设置透明度
                indicatorText.setAlpha(percent);
                // originalText is assigned at the end of init; this callback reads it only when a
                // drag happens, after init has returned.
                originalText.setAlpha(percent);
                saveText.setAlpha(percent);
                groupPicView.setAlpha(percent);

            }

            @Override
            public void onPictureRelease(View anchor) {
                // When the context is not an Activity, releasing a picture does nothing.
                if (Activity.class.isInstance(context)) {
                    ((Activity)context).finish();
                    // 关闭
                    ((Activity)context).overridePendingTransition(-1, R.anim.down_out);
                }

            }

            @Override
            public void onPictureClick() {

            }
        });
        pagerAdapter = new KDUrlPagerAdapter(c, data);
        pagerAdapter.setOnItemEventListener(new BasePagerAdapter.OnItemEventListener() {

            @Override
            public void onItemClick(int groupId, Object... args) {
                if (onItemChangeListener != null) {
                    onItemChangeListener.onItemClick(groupId);
                }
            }

            @Override
            public void onItemAction(int which, Object... args) {
            }

            @Override
            public void onItemChange(int flipPosition) {
                // Example: flipping to position 2 with 5 items shows "3/5" before the listener
                // hears of the change.
                currentIndex = flipPosition;
                indicatorText.setText((currentIndex + 1) + "/" + data.size());
                if (onItemChangeListener != null) {
                    onItemChangeListener.onPageSelected(flipPosition);
                }
            }
        });
        viewPager.setAdapter(pagerAdapter);
        // Keeps two pages on each side of the current one alive.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setCurrentItem(currentIndex);
        indicatorText.setText((currentIndex + 1) + "/" + data.size());
        originalText = (TextView) findViewById(R.id.tv_original);
    }
    public void refreshWithIndex(List<MediaItem> list , int index){
        // A null list is ignored. The index is not range-checked here, unlike in setCurrentIndex.
        if (null==list) return;
        // Passing a copy means later changes to the caller's list do not reach the gallery.
        setData(new ArrayList<>(list));
        indicatorText.setText((index + 1) + "/" + data.size());
        // Setting the adapter on the pager again before notifying makes the pager rebuild its
        // pages for the new list.
        viewPager.setAdapter(pagerAdapter);
        pagerAdapter.notifyDataSetChanged();
        viewPager.setCurrentItem(index);
    }
    public void saveCurrentImageSilently() {
        saveCurrentImage(false);
    }

    /**
     * Message choice: gallery_view_1 when external storage is not mounted; gallery_view_3 for a
     * null item, an empty resolved name, a missing file or a failed copy; gallery_view_2 on
     * success. Toasts appear only when silently is false. On an empty list, data.get(currentIndex)
     * throws IndexOutOfBoundsException.
     */
    public void saveCurrentImage(final boolean silently) {
        String mediaStoreState = Environment.getExternalStorageState();
        if ("mounted".equals(mediaStoreState)) {
            final MediaItem item = data.get(currentIndex);
            if (item != null) {
                final String imageFileName = fileNameResolver.getFileName(item.getData());
                if (!TextUtils.isEmpty(imageFileName)) {
                    new AsyncTask() {
                        // 根据图片地址生成缓存路径
                        String filePath = cacheDir + imageFileName;
                        // The cache path is cacheDir followed directly by the resolved name; when
                        // that file already exists, the download is skipped.
                        File file = new File(filePath);

                        @Override
                        protected Object doInBackground(Object[] objects) {
                            // Runs off the main thread, where Glide's get() blocks until the
                            // download ends. On any error, including OutOfMemoryError, file keeps
                            // its cache path, and onPostExecute then treats a missing file as a
                            // failure.
                            try {
                                if (file==null ||! file.exists() ) {
                                    file = Glide.with(context)
                                            .load(item.getData())
                                            .downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                                            .get();
                                }
                            } catch (OutOfMemoryError oom) {
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            return null;
                        }
                        @Override
                        protected void onPostExecute(Object o) {

                            // onPostExecute runs on the main thread, so savedPath is written and
                            // the toast is shown there.
                            if (file!=null && file.exists()) {
                                // savedPath is cleared when there is no file, so the toast below
                                // reports failure.
                                savedPath = saveImage(context, file,item.getMimeType(),silently);
                            } else {
                                savedPath = "";
                            }

                            if (!silently){
                                if (!TextUtils.isEmpty(savedPath)) {
                                    showToast(context.getApplicationContext().getString(R.string.gallery_view_2), Toast.LENGTH_SHORT);
                                } else {
                                    showToast(context.getApplicationContext().getString(R.string.gallery_view_3), Toast.LENGTH_SHORT);
                                }
                            }
                            super.onPostExecute(o);
                        }
                    }.execute(); //图片保存耗时大
                } else {
                    if (!silently){
                        showToast(context.getApplicationContext().getString(R.string.gallery_view_3), Toast.LENGTH_SHORT);
                    }
                }
            } else {
                if (!silently){
                    showToast(context.getApplicationContext().getString(R.string.gallery_view_3), Toast.LENGTH_SHORT);
                }
            }
        } else {
            if (!silently){
                showToast(context.getApplicationContext().getString(R.string.gallery_view_1), Toast.LENGTH_SHORT);
            }
        }
    }

    /**
     * Refills this.data in place so the list the indicator reads stays the same object, then
     * passes the given list to the adapter and notifies it.
     */
    public void setData(List<MediaItem> data) {
        if (this.data !=null){
            this.data.clear();
            this.data.addAll(data);
        }
        pagerAdapter.setData(data);
        pagerAdapter.notifyDataSetChanged();
    }

    /**
     * currentIndex is assigned before the checks, so it keeps an out-of-range value after a throw.
     * For example, with 3 items and index 3, 3 < 4 and the method throws.
     */
    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
        if (indicatorText == null) {
            throw new IllegalStateException("The mIndifyTv not initialized.");
        }
        if (viewPager == null) {
            throw new IllegalStateException("The mGalleryViewPager not initialized.");
        }
        if (data.size() < this.currentIndex + 1) {
            throw new IllegalStateException("The value of currentIndex must be less than list.size().");
        }
        viewPager.setCurrentItem(this.currentIndex);
        indicatorText.setText((currentIndex + 1) + "/" + data.size());
    }

    /**
     * Sets the indicator's top margin to notchTop; the change takes effect on the next layout
     * pass.
     */
    public void setNotchTop(int notchTop) {
        if (indicatorText != null) {
            RelativeLayout.LayoutParams layoutParams = (LayoutParams) indicatorText.getLayoutParams();
            layoutParams.setMargins(0, notchTop, 0, 0);
        }
    }

    public void setOnItemChangeListener(OnItemChangeListener onItemChangeListener) {
        this.onItemChangeListener = onItemChangeListener;
    }

    /**
     * Forwarded from the adapter: onItemClick receives the clicked group id, and onPageSelected
     * receives the new position after the indicator has been updated.
     */
    public interface OnItemChangeListener {
        void onItemClick(int mPosition);

        void onPageSelected(int mPosition);
    }

}
