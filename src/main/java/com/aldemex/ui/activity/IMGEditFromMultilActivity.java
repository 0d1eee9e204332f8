/*
 * Opens an image editor on top of the base editing activity and routes its toolbar callbacks to
 * mImgView. The picture comes from the IMAGE_URI extra; in the big-image flow, if that fails to
 * decode, the media item from the global cache is downloaded, copied to DCIM/Camera and decoded
 * instead. onDoneClick writes the edited bitmap as JPEG to IMAGE_SAVE_PATH. It then either returns
 * that path and the URI to the caller, or shows a bottom menu whose forward and collect actions
 * upload the saved file first. savePath is set in onDoneClick and read by the menu and upload
 * code, so those only make sense after it runs.
 */
package com.aldemex.ui.activity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import com.bumptech.glide.Glide;
import com.melvenix.android.dailog.DialogBottom;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.GlobalCache;
import com.melvenix.android.util.ToastUtils2;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.ui.image.lib.ImageUitls;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.melvenix.client.R;
import com.galvonex.im.chat.entity.MsgTypeUtils;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.SendShareLocalFileRequest;

import app.chat.message.FavoriteHelper;
import e.k.a.task.TaskManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import me.kareluo.imaging.IMGEditBaseActivity;
import me.kareluo.imaging.core.IMGMode;
import me.kareluo.imaging.core.IMGText;
import me.kareluo.imaging.core.file.IMGAssetFileDecoder;
import me.kareluo.imaging.core.file.IMGDecoder;
import me.kareluo.imaging.core.file.IMGFileDecoder;
import me.kareluo.imaging.core.util.IMGUtils;

import org.json.JSONObject;

import ru.truba.touchgallery.bean.ImageInfo;
import ru.truba.touchgallery.bean.MediaItem;
import ru.truba.touchgallery.utils.FileNameResolver;
import ru.truba.touchgallery.utils.DefaultFileNameResolver;
import com.galvonex.common.util.CacheDirUtils;
import ru.truba.touchgallery.utils.FileUriUtils;

@NBSInstrumented
public class IMGEditFromMultilActivity extends IMGEditBaseActivity {
    /**
     * Turns the media item's data URL into the file name used for the cached copy, which
     * loadEditableImage appends directly to cacheDir.
     */
    FileNameResolver urlNameMapper = new DefaultFileNameResolver();
    /**
     * Filled once in onCreated from CacheDirUtils, and left null when that returns no directory.
     */
    private String cacheDir;
    /**
     * Set from the is_frome_bigimage extra. When false, onCreated returns early, so readOnly,
     * imageInfo, mediaItem and menuItems keep their defaults and onDoneClick returns a result
     * instead of showing a menu.
     */
    private boolean fromBigImage;
    private MediaItem mediaItem;
    private ImageInfo imageInfo;

    private boolean readOnly = false;

    private DialogBottom bottomDialog;
    /**
     * Each pair is (sort key, label string id). The key fixes the display order in showActionMenu:
     * 0 forward, 1 collect, 2 save, 4 cancel.
     */
    private List<Pair<Integer, Integer>> menuItems;
    /**
     * Written by onDoneClick before the menu is shown; the save, forward and collect actions all
     * read this path.
     */
    private String savePath;

    private boolean showColleagueButton = false;

    /**
     * mkdirs' boolean result is ignored, so a directory that cannot be created only surfaces when
     * the caller opens its output stream.
     */
    private void ensureParentDir(String toFile) {
        File parentFile = (new File(toFile)).getParentFile();
        parentFile.mkdirs();
    }

    /**
     * Decodes in two passes: a bounds-only pass reads the size, then a second pass decodes with a
     * sample size. Only file and asset schemes get a decoder; an empty path or any other scheme
     * returns null.
     */
    private Bitmap decodeBitmap(Uri uri) {

        IMGDecoder loader = null;

        if (!TextUtils.isEmpty(uri.getPath())) {
            String scheme = uri.getScheme();
            switch (scheme) {
                case ContentResolver.SCHEME_FILE:
                    loader = new IMGFileDecoder(uri);
                    break;
                case "asset":
                    loader = new IMGAssetFileDecoder(this, uri);
                    break;
            }
        }

        if (loader == null) return null;

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        options.inJustDecodeBounds = true;
        loader.decode(options);

        // Downsample so the decoded image fits within 1080x1920
        if (options.outWidth > 1080) {
            // The width ratio is rounded before being passed to IMGUtils.inSampleSize; e.g. 3240
            // px wide gives 3240/1080 = 3.0, so 3 is passed in.
            options.inSampleSize = IMGUtils.inSampleSize(Math.round(options.outWidth * 1.0F / 1080));
        }

        if (options.outHeight > 1920) {
            // Taking the max lets the tighter limit win; e.g. 1000x5760 leaves the width factor at
            // 1 and the height gives 5760/1920 = 3.
            options.inSampleSize = Math.max(options.inSampleSize, IMGUtils.inSampleSize(Math.round((options.outHeight * 1.0F / 1920))));
        }

        options.inJustDecodeBounds = false;

        // Same options, now with bounds-only off, so this returns pixels at the chosen sample
        // size, or null if decoding fails.
        Bitmap bitmap = loader.decode(options);
        if (bitmap == null) return null;
        return bitmap;
    }

    /**
     * Copies bitmapF into DCIM/Camera under its own name plus .gif for image/gif or .jpg
     * otherwise, and returns the destination path. An existing file with that name is returned
     * without copying. A failed copy returns an empty string. The media scan runs only when isOrig
     * is true, and loadEditableImage passes false.
     */
    private String saveToGallery(Context ctx, File bitmapF, String mineType, boolean isOrig) {
        String name = "";
        if (mineType != null && mineType.equalsIgnoreCase("image/gif")) {
            name = bitmapF.getName() + ".gif";
        } else {
            name = bitmapF.getName() + ".jpg";
        }

        File file = new File(Environment.getExternalStorageDirectory() + File.separator + "DCIM" + File.separator + "Camera" + File.separator, name);
        if (file.exists())
            return file.getAbsolutePath();

        if (copyFile(file.getAbsolutePath(), bitmapF)) {
            if (isOrig) {
                // Notifies the media store twice, by broadcast and by MediaScannerConnection; the
                // scan callback does nothing.
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri uri = FileUriUtils.getUriForFile(ctx, file);
                intent.setData(uri);
                ctx.sendBroadcast(intent);

                MediaScannerConnection.scanFile(getApplicationContext(),
                        new String[]{file.toString()}, null,
                        new MediaScannerConnection.OnScanCompletedListener() {

                            @Override
                            public void onScanCompleted(String path, Uri uri) {

                            }
                        });
            }
            return file.getAbsolutePath();
        }
        return "";
    }

    /**
     * External storage must be mounted because saveToGallery writes there. Every failure path
     * toasts and finishes the activity, so the editor never stays open without an image.
     */
    private void loadEditableImage() {
        String state = Environment.getExternalStorageState();
        if (!Environment.MEDIA_MOUNTED.equals(state)) {
            ToastUtils2.showShortToast(this, this.getString(R.string.gallery_view_1));
            IMGEditFromMultilActivity.this.finish();
            return;
        }
        if (mediaItem != null) {
            final String name = urlNameMapper.getFileName(mediaItem.getData());
            if (!TextUtils.isEmpty(name)) {
                // The cached file path is computed on the UI thread when the task is built.
                // doInBackground only fills file, and onPostExecute does the copy and decode back
                // on the UI thread.
                new AsyncTask() {
                    String result = "";
                    String path = cacheDir + name;
                    File file = new File(path);

                    @Override
                    protected Object doInBackground(Object[] objects) {

                        try {
                            if (file == null || !file.exists()) {
                                // Glide downloads the original-size file only when no cached copy
                                // exists. get() blocks, which is why this runs in doInBackground.
                                // Any exception or OutOfMemoryError is swallowed, and the exists()
                                // check in onPostExecute then turns it into the failure toast.
                                file = Glide.with(IMGEditFromMultilActivity.this).load(mediaItem.getData()).downloadOnly(Integer.MIN_VALUE, Integer.MIN_VALUE).get();
                            }

                        } catch (OutOfMemoryError ooe) {

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Object o) {
                        if (file != null && file.exists()) {
                            result = saveToGallery(IMGEditFromMultilActivity.this, file, mediaItem.getMimeType(), false);
                        }
                        if (!TextUtils.isEmpty(result)) {
                            // Decodes the DCIM copy rather than the cache file, using the same
                            // 1080x1920 downsampling as decodeBitmap.
                            Bitmap bitmap = decodeBitmap(Uri.fromFile(new File(result)));
                            if (bitmap != null) {
                                mImgView.setImageBitmap(bitmap);
                            } else {
                                ToastUtils2.showShortToast(IMGEditFromMultilActivity.this, "图片加载失败!");
                                IMGEditFromMultilActivity.this.finish();

                            }
                        } else {
                            ToastUtils2.showShortToast(IMGEditFromMultilActivity.this, "图片加载失败!");
                            IMGEditFromMultilActivity.this.finish();
                        }
                        super.onPostExecute(o);
                    }
                }.execute();
            } else {
                ToastUtils2.showShortToast(this, "图片加载失败!");
                this.finish();
            }
        } else {
            ToastUtils2.showShortToast(this, "图片加载失败!");
            this.finish();
        }
    }

    /**
     * Builds a favourite message of msgType 8 from the uploaded file info. The content is the
     * fixed text plus ":name" when a name exists. paramJson holds the file fields, with
     * isEncrypted stored as a string. A JSON failure shows the collection-failed toast.
     */
    private void collectFile(KdFileInfo kdFileInfo) {
        final RecMessageItem message = new RecMessageItem();
        message.msgType = 8;
        message.content = MsgTypeUtils.ext276Text;
        if (!TextUtils.isEmpty(kdFileInfo.getFileName())) {
            message.content = message.content + ":" + kdFileInfo.getFileName();
        }
        try {
            JSONObject object = new JSONObject();
            object.put("isEncrypted", kdFileInfo.isEncrypted() + "");
            object.put("file_id", kdFileInfo.getFileId());
            object.put("name", kdFileInfo.getFileName());
            object.put("uploadDate", kdFileInfo.getUploadDate());
            object.put("ext", kdFileInfo
                    .getFileExt());
            // ftype is 1 for an image extension, 3 for exactly "mp4", and 0 for anything else.
            if (ImageUitls.isImageByExt(kdFileInfo.getFileExt()))
                object.put("ftype", 1);
            else if (TextUtils.equals("mp4", kdFileInfo.getFileExt())) {
                object.put("ftype", 3);
            } else
                object.put("ftype", 0);
            message.paramJson = NBSJSONObjectInstrumentation.toString(object);
            // Only success is handled: it finishes the activity and then toasts.
            FavoriteHelper.favoriteWithParams(this, message, Me.get().id, Me.get().name, new FavoriteHelper.FavoriteCallback() {
                @Override
                public void onSuccess() {
                    IMGEditFromMultilActivity.this.finish();
                    ToastUtils2.showShortToast(IMGEditFromMultilActivity.this, getString(R.string.collection_succ));
                }
            });
        } catch (Exception e) {
            ToastUtils2.showShortToast(this, getString(R.string.file_collection_failed));
        }
    }

    /**
     * Returns without building anything when imageInfo is missing or marked as a secure file.
     * menuItems then stays null and onDoneClick returns a result instead. Forward needs fromServer
     * == 1, collect also needs showColleagueButton, and save needs !readOnly. Cancel is always
     * added, so a built list has at least one entry.
     */
    private void buildMenuItems() {
        if (imageInfo == null || imageInfo.isSecFile) return;
        if (null == bottomDialog) {
            bottomDialog = new DialogBottom(this);
        }
        menuItems = new ArrayList<>();

        if (1 == imageInfo.fromServer) {
            menuItems.add(new Pair<>(0, R.string.titlebar_popupwinodw_item_zf));
            if (showColleagueButton) {
                menuItems.add(new Pair<>(1, R.string.titlebar_popupwinodw_item_sc));
            }
        }
        if (!readOnly) {
            menuItems.add(new Pair<>(2, R.string.save_to_local));
        }
        menuItems.add(new Pair<>(4, R.string.btn_dialog_cancel));
        if (menuItems.size() <= 1) {

        }
    }

    private void showActionMenu() {
        // Sorting by key gives a fixed order whatever the insertion order; e.g. {2, 4, 0} shows as
        // forward, save, cancel.
        Collections.sort(menuItems, new Comparator<Pair<Integer, Integer>>() {
            @Override
            public int compare(Pair<Integer, Integer> o1, Pair<Integer, Integer> o2) {
                return o1.first - o2.first;
            }
        });

        List<Integer> labelIds = new ArrayList<>(5);
        for (Pair<Integer, Integer> item : menuItems) {
            labelIds.add(item.second);
        }
        // The dialog reports the chosen label's string id, so the switch below matches on label
        // resources. Cancel has no case and only dismisses.
        bottomDialog.showWithResIds(labelIds, new DialogBottom.IdSelectListener() {
            @Override
            public void onIdSelected(int resId) {
                bottomDialog.dismiss();
                switch (resId) {
                    case R.string.titlebar_popupwinodw_item_zf:
                        // Forward and collect both upload savePath first; type 2 forwards the
                        // result and type 1 collects it.
                        shareFile(2);

                        break;
                    case R.string.titlebar_popupwinodw_item_sc:
                        shareFile(1);
                        break;
                    case R.string.save_to_local:
                        // The edited image is already at savePath, so saving only asks the media
                        // scanner to index it, then toasts success and closes.
                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        File file = new File(savePath);
                        Uri uri = FileUriUtils.getUriForFile(IMGEditFromMultilActivity.this, file);
                        intent.setData(uri);
                        IMGEditFromMultilActivity.this.sendBroadcast(intent);
                        MediaScannerConnection.scanFile(getApplicationContext(),
                                new String[]{file.toString()}, null,
                                new MediaScannerConnection.OnScanCompletedListener() {

                                    @Override
                                    public void onScanCompleted(String path, Uri uri) {

                                    }
                                });
                        ToastUtils2.showShortToast(IMGEditFromMultilActivity.this, "保存成功!");
                        IMGEditFromMultilActivity.this.finish();
                        break;
                }

            }
        });
    }

    /**
     * Uploads savePath as a single file on a TaskManager background task and uses only the first
     * file info returned. Type 1 collects it and any other value forwards it. A failed request,
     * null result or empty list does nothing, and onError and onSuccess are empty.
     */
    private void shareFile(final int type) {
        TaskManager.execute(null, new TaskManager.TaskCallback<Object>() {
            @Override
            public void doInBackground(Object o) throws AbsException {
                SendShareLocalFileRequest sendShareLocalFileRequest = new SendShareLocalFileRequest(null);
                List<String> imgList = new ArrayList<>();
                imgList.add(savePath);
                sendShareLocalFileRequest.setParam(imgList, false);
                Response response = NetworkManager.getInstance().performRequest(sendShareLocalFileRequest);
                if (response != null && response.isSuccess() && response.getResult() != null) {
                    List<KdFileInfo> fileInfoList = (List<KdFileInfo>) response.getResult();
                    if (fileInfoList.size() > 0 && fileInfoList.get(0) != null) {
                        KdFileInfo kdFileInfo = fileInfoList.get(0);
                        if (type == 1) {
                            collectFile(kdFileInfo);
                        } else {
                            ActivityIntentTools.forwardFile(IMGEditFromMultilActivity.this, kdFileInfo, false, false, 1);
                        }
                    }
                }

            }

            @Override
            public void onError(Object o, AbsException e) {

            }

            @Override
            public void onSuccess(Object o) {

            }
        });
    }

    /**
     * Streams file into dst in 1 KB chunks, creating dst's parent directories first. It returns
     * true only after every chunk is written and flushed, and false for a null source or any
     * IOException. Both streams are closed in finally, with close errors ignored.
     */
    private boolean copyFile(String dst, File file) {
        if (file == null) return false;

        FileInputStream in = null;
        FileOutputStream out = null;
        try {
            ensureParentDir(dst);
            out = new FileOutputStream(dst);
            in = new FileInputStream(file);
            byte[] buf = new byte[1024];
            int len;
            while ((len = in.read(buf)) != -1) {
                // 写入到文件中
                out.write(buf, 0, len);
            }
            out.flush();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
            }

        }
        return false;
    }


    @Override
    public void onCreated() {
        // Translucent navigation is applied only on KitKat and later, where the flag exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            if (window != null) {
                int flags = WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;
                window.setFlags(flags, flags);
            }
        }
        // All remaining setup applies only to the big-image flow; otherwise the base editor shows
        // the IMAGE_URI image and onDoneClick simply returns a result.
        fromBigImage = getIntent().getBooleanExtra("is_frome_bigimage", false);
        if (!fromBigImage) return;
        readOnly = getIntent().getBooleanExtra("is_read_only", false);
        showColleagueButton = getIntent().getBooleanExtra("is_show_colleague_btn", false);
        getIntent().getBooleanExtra("is_from_colleague", false);
        // Both objects are read from GlobalCache keys, and onDestroy clears that cache when the
        // screen closes.
        imageInfo = (ImageInfo) GlobalCache.getInstance().getCached("image_info");
        mediaItem = (MediaItem) GlobalCache.getInstance().getCached("image_media_item");

        if (TextUtils.isEmpty(cacheDir)) {
            File file = CacheDirUtils.getCacheDir(this);
            cacheDir = file != null ? file.getAbsolutePath() : null;
        }

        buildMenuItems();

        // This decode only decides whether to fall back to loadEditableImage; the bitmap itself is
        // not kept here.
        Bitmap bitmap = getBitmap();
        if (bitmap == null) {
            loadEditableImage();
        }
    }

    @Override
    public void onCancelClipClick() {
        mImgView.cancelClip();
        // After cancelling a clip, the clip options (1) stay only if the view is still in clip
        // mode; otherwise 0 is set.
        setOpDisplay(mImgView.getMode() == IMGMode.CLIP ? 1 : 0);
    }

    @Override
    public void onResetClipClick() {
        mImgView.resetClip();
    }

    @Override
    public void onCancelClick() {
        finish();
    }

    @Override
    public void onDoneClipClick() {
        mImgView.doneClip();
        setOpDisplay(mImgView.getMode() == IMGMode.CLIP ? 1 : 0);
    }

    @Override
    public void onColorChanged(int color) {
        mImgView.setPenColor(color);
    }

    @Override
    public void onRotateClipClick() {
        mImgView.doRotate();
    }

    /**
     * Choosing the mode that is already active toggles it off; e.g. DOODLE while in DOODLE becomes
     * NONE. Only entering CLIP switches the options display to 1.
     */
    @Override
    public void onModeClick(IMGMode mode) {
        if (mImgView.getMode() == mode) {
            mode = IMGMode.NONE;
        }
        mImgView.setMode(mode);
        updateModeUI();
        if (mode == IMGMode.CLIP) {
            setOpDisplay(1);
        }
    }

    /**
     * Undo acts only in doodle or mosaic mode; in any other mode the tap is ignored.
     */
    @Override
    public void onUndoClick() {
        IMGMode mode = mImgView.getMode();
        if (mode == IMGMode.DOODLE) {
            mImgView.undoDoodle();
        } else if (mode == IMGMode.MOSAIC) {
            mImgView.undoMosaic();
        }
    }

    /**
     * Returns null when there is no intent, no IMAGE_URI extra, or the URI cannot be decoded by
     * decodeBitmap.
     */
    @Override
    public Bitmap getBitmap() {
        Intent intent = getIntent();
        if (intent == null) return null;

        Uri uri = intent.getParcelableExtra("IMAGE_URI");
        if (uri == null) return null;

        return decodeBitmap(uri);
    }

    /**
     * A missing save path or a null edited bitmap ends with RESULT_CANCELED. savePath is assigned
     * before the checks so the menu actions can read it later.
     */
    @Override
    public void onDoneClick() {
        savePath = getIntent().getStringExtra("IMAGE_SAVE_PATH");
        if (TextUtils.isEmpty(savePath)) {
            setResult(Activity.RESULT_CANCELED);
            finish();
            return;
        }

        Bitmap bitmap = mImgView.saveBitmap();
        if (bitmap == null) {
            setResult(Activity.RESULT_CANCELED);
            finish();
            return;
        }


        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(savePath);
            // JPEG at quality 100; if the file cannot be opened the result is cancelled and the
            // screen closes.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            setResult(Activity.RESULT_CANCELED);
            finish();
            return;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // The menu appears only in the big-image flow with a built menu. Otherwise the caller gets
        // RESULT_OK with the save path and the original IMAGE_URI.
        if (fromBigImage && menuItems != null) {
            showActionMenu();
        } else {
            Intent intent = new Intent();
            intent.putExtra("IMAGE_SAVE_PATH", savePath);
            intent.putExtra("IMAGE_URI",
                    (Uri) getIntent().getParcelableExtra("IMAGE_URI"));
            setResult(Activity.RESULT_OK, intent);
            this.finish();
        }
    }

    @Override
    public void onText(IMGText state) {
        mImgView.addStickerText(state);
    }

    /**
     * Any RESULT_OK from an activity launched from here, such as the forward screen, also closes
     * this editor.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            IMGEditFromMultilActivity.this.finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Clears the whole GlobalCache, not only the two keys read in onCreated().
        GlobalCache.getInstance().clearCache();
    }


    /**
     * This and the lifecycle overrides below only wrap the super calls with tracing
     * instrumentation calls.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(IMGEditFromMultilActivity.class.getName());
        super.onCreate(savedInstanceState);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, IMGEditFromMultilActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(IMGEditFromMultilActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(IMGEditFromMultilActivity.class.getName());
        super.onStop();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(IMGEditFromMultilActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(IMGEditFromMultilActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }
}
