/*
 * Full-screen image gallery activity that pages through a list of images and offers actions for
 * each image. The static launch helpers pack either an ImageInfo list or a Picture list into
 * intent extras. onCreate turns either list into MediaItem entries and reads the display flags,
 * then initViews sets up the KDGalleryView overlay buttons and hands it the items. Paging calls
 * onPageSelected, which decides which overlay buttons show; tapping an image or the "more" button
 * builds a sorted bottom menu, shows it, and then tries to decode a QR code so the menu can be
 * refreshed with a QR entry. imageInfos and mediaItems are read by the same index, and a bus
 * listener removes a withdrawn message's image from both.
 */
package com.melvenix.android.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.transition.Transition;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dailog.DialogBottom;
import com.melvenix.android.dailog.MyDialogBase;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.event.RecMessageEvent;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.image.ImageUtils;
import com.melvenix.android.ui.KDBaseActivity;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.BusProvider;
import com.melvenix.android.util.GlobalCache;
import com.melvenix.android.util.LocalFileUtils;
import com.melvenix.android.util.MediaUtils;
import com.melvenix.android.util.SigninEventTracker;
import com.melvenix.android.util.ToastUtils2;
import com.dornemex.eas.eclite.controller.ImageController;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.ui.ChatFilesActivity;
import com.dornemex.eas.eclite.ui.image.lib.ImageUitls;
import com.dornemex.eas.eclite.ui.utils.StringUtils2;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.event.UserIdEvent;
import com.aldemex.melvenix.client.R;
import com.aldemex.ui.activity.IMGEditFromMultilActivity;
import com.galvonex.im.chat.entity.EventMsgEntity;
import com.galvonex.im.chat.entity.MsgTypeUtils;
import com.galvonex.logsdk.Logger;
import com.galvonex.scan.callback.ScanObserver;
import com.galvonex.scan.qrcode.QrScanFactory;
import com.galvonex.utils.helper.YzjRemoteUrlAssembler;

import app.store.AppPrefs;
import app.dialog.factory.DialogFactory;
import e.k.a.task.TaskManager;
import app.display.screen.notch.NotchHelper;
import app.display.screen.notch.callback.NotchCallback;
import app.display.screen.notch.callback.NotchInfo;
import com.squareup.otto.Subscribe;
import app.chat.message.FavoriteHelper;
import app.scan.ScanResult2;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import ru.truba.touchgallery.TouchView.KDGalleryView;
import ru.truba.touchgallery.TouchView.KDUrlTouchImageView;
import ru.truba.touchgallery.bean.ImageInfo;
import ru.truba.touchgallery.bean.ImageItem;
import ru.truba.touchgallery.bean.MediaItem;
import ru.truba.touchgallery.bean.Picture;
import ru.truba.touchgallery.integration.GlideCacheUtils;
import ru.truba.touchgallery.utils.DefaultFileNameResolver;
import ru.truba.touchgallery.utils.FileNameResolver;

@NBSInstrumented
public class MultiImagesFrameActivity extends KDBaseActivity implements View.OnClickListener, KDGalleryView.OnItemChangeListener {

    /**
     * Display flags are all read from intent extras in onCreate before initViews runs, because
     * initViews and onPageSelected decide button visibility from them.
     */
    private boolean showIndex;
    private boolean showButtons;
    private boolean showOriginalButton;
    private boolean showOriginal;
    /**
     * When set, the save and edit menu entries are never registered in menuPairs, and the "more"
     * button is hidden.
     */
    private boolean readOnly;

    /**
     * Passed negated to forwardFileToChat and on to the image editor, so it changes how a
     * forwarded image is sent.
     */
    private boolean fromColleague = false;
    private KDGalleryView galleryView;
    /**
     * Holds one entry per gallery page, read with the same index as mediaItems. It stays null on a
     * Picture-list launch unless initViews rebuilds it for the original-button or JS-bridge modes;
     * every menu and paging path checks for null first.
     */
    private ArrayList<ImageInfo> imageInfos;
    /**
     * Rebuilt on each menu request from menuPairs entries, then sorted by each pair's first value
     * before it is shown.
     */
    private List<Pair<Integer, Integer>> menuItems;
    private List<MediaItem> mediaItems = null;
    /**
     * Set by showQrMenu from a successful scan and read when the user picks the QR menu entry.
     */
    private String qrCodeContent;
    /**
     * Starts as the launch index, then tracks the visible page; the withdraw listener shifts it
     * down when an earlier image is removed.
     */
    private int currentPosition = 0;

    private String publicId;

    private boolean fromUserInfo = false;
    private DialogBottom bottomDialog;
    private int lastPosition = -1;
    private int initialPosition;
    /**
     * Maps each menu string resource to a pair of (sort order, string resource), so menus list
     * entries in a fixed order however they were added. Example: forward is 0, favorite 1, save 2,
     * edit 3, QR 4, chat 5, cancel 6.
     */
    private Map<Integer, Pair<Integer, Integer>> menuPairs = new HashMap<Integer, Pair<Integer, Integer>>();
    private boolean fromJsBridge = false;
    /**
     * Non-null only when the launch supplied a "pictures" extra; the JS-bridge paths index it in
     * step with mediaItems.
     */
    private ArrayList<Picture> pictures;

    private String groupId;

    /**
     * Defaults to true in onCreate when the extra is absent, so launchWithGroup and launchPicture*
     * callers get the favorite entry.
     */
    private boolean showColleagueBtn;// 某些界面不显示“收藏到同事圈”按钮

    /**
     * Launches with the colleague-forward flag off and the favorite entry shown.
     */
    public static void launch(final Activity cxt, String publicId, ArrayList<ImageInfo> imageInfos, int position) {
        launchWithColleagueButton(cxt, publicId, imageInfos, position, false);
    }

    /**
     * Shows the images of a chat, one per message id: gifStates holds each one's gif flag and
     * serverTypes where it is kept (0 for an image message, 1 for an image file).
     */
    public static void actionShowGalleryFromChatting(Activity cxt, String publicId, String[] msgIds,
            ArrayList<Integer> gifStates, ArrayList<Integer> serverTypes, int position) {
        // The loop indexes gifStates and serverTypes with each message index, so both lists need
        // at least msgIds.length entries. Each message id doubles as the server image id.
        ArrayList<ImageInfo> imageInfos = new ArrayList<ImageInfo>();
        for (int i = 0; i < msgIds.length; i++) {
            ImageInfo imageInfo = new ImageInfo();
            imageInfo.msgId = msgIds[i];
            imageInfo.idOnServer = msgIds[i];
            imageInfo.isGifType = gifStates.get(i);
            imageInfo.fromServer = serverTypes.get(i);
            imageInfos.add(imageInfo);
        }
        launch(cxt, publicId, imageInfos, position);
    }

    /**
     * Forwards to launchWithOptions with the favorite entry shown.
     */
    public static void launchWithColleagueButton(final Activity cxt, String publicId, ArrayList<ImageInfo> imageInfos,
            int position, boolean fromColleague) {
        launchWithOptions(cxt, publicId, imageInfos, position, fromColleague, true);
    }

    /**
     * Unlike the other launchers it omits "show_colleague_btn", so onCreate's default of true
     * applies.
     */
    public static void launchWithGroup(final Activity cxt, String publicId, ArrayList<ImageInfo> imageInfos,
            int position, boolean show, String groupId) {
        Intent intent = new Intent();
        intent.setClass(cxt, MultiImagesFrameActivity.class);
        intent.putExtra("extra_publicId", publicId);
        intent.putExtra("extra_imageinfo_list", imageInfos);
        intent.putExtra("extra_forward_isfromcolleague", show);
        // The group id is added only when non-empty; a non-empty id makes initViews show the
        // group-files button.
        if (!TextUtils.isEmpty(groupId)) {
            intent.putExtra("intent_group_id", groupId);
        }
        intent.putExtra("click_positon", position);
        // Request code 1911 matters: onActivityResult here finishes with RESULT_OK when a child
        // started with 1911 returns OK, so an OK result passes back through each screen launched
        // this way.
        cxt.startActivityForResult(intent,1911);
        cxt.overridePendingTransition(R.anim.activity_in_from_right, R.anim.hold);

    }

    public static void launchWithGroupAndButton(Activity cxt, String publicId, ArrayList<ImageInfo> imageInfos,
            int position, boolean withButton, String groupId, boolean show) {
        Intent intent = new Intent();
        intent.setClass(cxt, MultiImagesFrameActivity.class);
        intent.putExtra("extra_publicId", publicId);
        intent.putExtra("extra_imageinfo_list", imageInfos);
        intent.putExtra("extra_forward_isfromcolleague", withButton);
        if (!TextUtils.isEmpty(groupId)) {
            intent.putExtra("intent_group_id", groupId);
        }
        intent.putExtra("show_colleague_btn", show);
        intent.putExtra("click_positon", position);
        cxt.startActivityForResult(intent,1911);
        cxt.overridePendingTransition(R.anim.activity_in_from_right, R.anim.hold);
    }

    public static void launchWithOptions(Activity cxt, String publicId, ArrayList<ImageInfo> imageInfos, int position,
            boolean withButton, boolean show) {
        Intent intent = new Intent();
        intent.setClass(cxt, MultiImagesFrameActivity.class);
        intent.putExtra("extra_publicId", publicId);
        intent.putExtra("extra_imageinfo_list", imageInfos);
        intent.putExtra("extra_forward_isfromcolleague", withButton);
        intent.putExtra("show_colleague_btn", show);
        intent.putExtra("click_positon", position);
        cxt.startActivityForResult(intent,1911);
        cxt.overridePendingTransition(R.anim.activity_in_from_right, R.anim.hold);
    }

    /**
     * Takes a plain Context, so it uses startActivity and gets no result back. It hides the
     * more/original buttons via extra_buttons, while show_original then forces the
     * original-picture button visible.
     */
    public static void launchFromContext(Context cxt, String publicId, ArrayList<ImageInfo> imageInfos, int position) {
        Intent intent = new Intent();
        intent.setClass(cxt, MultiImagesFrameActivity.class);
        intent.putExtra("extra_publicId", publicId);
        intent.putExtra("extra_imageinfo_list", imageInfos);
        intent.putExtra("extra_forward_isfromcolleague", false);
        intent.putExtra("extra_buttons", false);// 不显示按钮
        intent.putExtra("show_colleague_btn", false);
        intent.putExtra("click_positon", position);
        intent.putExtra("show_original", true);// 显示查看原图按钮
        cxt.startActivity(intent);
    }

    /**
     * Hands decoded QR text to the scan factory; this observer only reacts to errors, by showing a
     * parse-failure toast.
     */
    private void decodeQrCode(String content) {
        QrScanFactory.createQrFromText(this, content).observe(new ScanObserver() {

            @Override
            public void onResult(int type, Object result) {

            }

            @Override
            public void onError(String errorMsg) {
                ToastUtils2.showShortToast(MultiImagesFrameActivity.this, getString(R.string.qr_code_parse_error));
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * Downloads the full-size image for the visible page and shows progress in the
     * original-picture button. The URL defaults to a server image URL with size 0x0; server file
     * images (fromServer == 1) use the file download URL with "original", and JS-bridge launches
     * use the picture's original_pic.
     */
    private void downloadOriginal() {

        if (imageInfos != null) {
            int index = galleryView.getCurrentItem();
            String url = ImageUtils.buildImageUrl(0, imageInfos.get(index).isGifType, publicId, imageInfos.get(index).idOnServer, 0, 0);
            if (imageInfos.get(galleryView.getCurrentItem()).fromServer == 1) {
                url = YzjRemoteUrlAssembler.buildFileDownloadUrl(imageInfos.get(index).idOnServer, "original");
            } else if (fromJsBridge) {
                url = pictures.get(index).original_pic;
            }
            // Writing the original URL into the MediaItem data lets onPageSelected in JS-bridge
            // mode see that data now equals original_pic and hide the button on later visits.
            if (mediaItems != null) {
                mediaItems.get(galleryView.getCurrentItem()).getData();
                mediaItems.get(galleryView.getCurrentItem()).setData(url);
                final KDUrlTouchImageView currentView = (KDUrlTouchImageView) galleryView.getCurrentView();
                currentView.getImageView();

                // The application context is used so the download callback does not keep a
                // reference to this activity.
                ImageLoaderUtils.downloadFile(MelvenixApplication.getAppContext(), url, new ImageLoaderUtils.FileDownloadListener() {
                    @Override
                    public void onStarted() {
                        galleryView.originalText.setVisibility(View.VISIBLE);

                    }

                    @Override
                    public void onFinished() {
                    }

                    @Override
                    public void onFailed() {

                        galleryView.originalText.setText(R.string.has_done);
                        galleryView.originalText.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                galleryView.originalText.setVisibility(View.INVISIBLE);
                            }
                        }, 1000);
                    }

                    @Override
                    public void onProgress(long current, long total) {
                        // The divisor is the larger of current and total, so the text never
                        // exceeds 100%. Example: current 512, total 2048 gives 25.0%; if total is
                        // smaller than current, for instance a reported total of 0, the divisor
                        // becomes current and the text reads 100.0%.
                        float progress = 100f * current / ((total < current) ? current : total);
                        galleryView.originalText.setText(String.format("%.1f%%", progress));
                    }

                    @Override
                    public void onSuccess(@NonNull File resource, @Nullable Transition<? super File> transition) {
                        // 原图下载完成后在当前页显示本地文件
                        ((KDUrlTouchImageView) galleryView.getCurrentView()).loadLocalImage(resource.getAbsolutePath());
                    }
                });
                // Notifies the pager after the URL change so pages rebind against the updated
                // MediaItem data.
                galleryView.pagerAdapter.notifyDataSetChanged();
            }

        }
    }

    /**
     * 打开群内部文件
     */
    private void openGroupFiles() {
        // Opens the chat files screen on tab 2 for this group, with request code 1911 so an OK
        // result closes this gallery too.
        Intent intent = new Intent(this, ChatFilesActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("extra_groupid", groupId);
        bundle.putInt("tab_position", 2);
        intent.putExtras(bundle);
        startActivityForResult(intent, 1911);
    }

    /**
     * Styles the three overlay views and wires their clicks, then applies the visibility flags in
     * a fixed order where later rules win; finally it sets the data and the start index on the
     * gallery. In order: no buttons, no index, original-button mode, show_original, JS-bridge
     * buttons, then readOnly hides "more" last.
     */
    private void initViews() {
        galleryView = (KDGalleryView) findViewById(R.id.gallery);
        if (fromUserInfo) {
            galleryView.getMulti_images_frame_root().setBackgroundColor(getResources().getColor(R.color.full_black));
        }
        galleryView.saveText.setText(getString(R.string.more));
        galleryView.saveText.setTextColor(getResources().getColor(R.color.fc6));
        galleryView.saveText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.common_font_fs6));
        galleryView.saveText.setBackgroundResource(R.drawable.pic_frame_background);

        galleryView.originalText.setText(getString(R.string.see_original_picture));
        galleryView.originalText.setTextColor(getResources().getColor(R.color.fc6));
        galleryView.originalText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                getResources().getDimensionPixelSize(R.dimen.common_font_fs6));
        galleryView.originalText.setBackgroundResource(R.drawable.pic_frame_background);

        galleryView.indicatorText.setTextColor(getResources().getColor(R.color.fc6));
        galleryView.indicatorText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                getResources().getDimensionPixelSize(R.dimen.common_font_fs6));
        galleryView.indicatorText.setBackgroundResource(R.drawable.pic_frame_background);

        galleryView.saveText.setOnClickListener(this);
        galleryView.originalText.setOnClickListener(this);
        galleryView.groupPicView.setOnClickListener(this);
        galleryView.setFileNameResolver(ImageLoaderUtils.createFileHelper());
        galleryView.setOnItemChangeListener(this);
        if (!showButtons) {
            galleryView.saveText.setVisibility(View.GONE);
            galleryView.originalText.setVisibility(View.GONE);
        }

        if (!showIndex) {
            galleryView.indicatorText.setVisibility(View.GONE);
        }
        // Original-button mode builds imageInfos from mediaItems: an item's tag 1 ImageInfo is
        // reused when present, otherwise a new one is filled from the item's thumbnail, data and
        // MIME type.
        if (showOriginalButton) {
            galleryView.saveText.setVisibility(View.GONE);
            galleryView.originalText.setVisibility(View.VISIBLE);
            imageInfos = new ArrayList<ImageInfo>();
            for (int i = 0; i < mediaItems.size(); i++) {
                ImageItem imageItem = (ImageItem) mediaItems.get(i);
                ImageInfo imageInfo = new ImageInfo();
                if (imageItem.getTag(1) != null) {
                    imageInfo = (ImageInfo) imageItem.getTag(1);
                } else {
                    imageInfo.mSmallUrl = imageItem.getThumbnail();
                    imageInfo.mUrl = imageItem.getData();
                    imageInfo.mContentType = imageItem.getMimeType();
                }
                imageInfos.add(imageInfo);
            }

            // Each entry is marked as a server file, and its server id is the last path segment of
            // mUrl. Example: "a/b/c123" gives "c123". A URL without "/" keeps its previous id.
            for (int i = 0; i < mediaItems.size(); i++) {
                imageInfos.get(i).fromServer = 1;
                if (!TextUtils.isEmpty(imageInfos.get(i).mUrl) && imageInfos.get(i).mUrl.contains("/")) {
                    String[] keys = imageInfos.get(i).mUrl.split("/");
                    imageInfos.get(i).idOnServer = keys[keys.length - 1];
                }
            }
        }
        if (showOriginal) {
            galleryView.saveText.setVisibility(View.GONE);
            galleryView.originalText.setVisibility(View.VISIBLE);
        }
        // In JS-bridge mode with buttons, imageInfos is rebuilt the same way but also copies the
        // size. fromServer -1 keeps the forward and favorite entries out of the menu, and the gif
        // flag comes from the matching picture's content type, so pictures must line up with
        // mediaItems.
        if ((fromJsBridge) && (showButtons)) {
            galleryView.saveText.setVisibility(View.VISIBLE);
            imageInfos = new ArrayList<ImageInfo>();
            for (int i = 0; i < mediaItems.size(); i++) {
                ImageItem imageItem = (ImageItem) mediaItems.get(i);
                ImageInfo imageInfo = new ImageInfo();
                if (imageItem.getTag(1) != null) {
                    imageInfo = (ImageInfo) imageItem.getTag(1);
                } else {
                    imageInfo.mSmallUrl = imageItem.getThumbnail();
                    imageInfo.mUrl = imageItem.getData();
                    imageInfo.mContentType = imageItem.getMimeType();
                    imageInfo.mSize = imageItem.getSize();
                }
                imageInfos.add(imageInfo);
            }

            for (int i = 0; i < mediaItems.size(); i++) {
                imageInfos.get(i).fromServer = -1;
                imageInfos.get(i).isGifType = "image/gif".equals(pictures.get(i).contentType) ? 1: 0;
            }

        }

        if (!TextUtils.isEmpty(groupId))
            galleryView.groupPicView.setVisibility(View.VISIBLE);

        // Data must be set before the index so setCurrentIndex has pages to select.
        galleryView.setData(mediaItems);
        galleryView.setCurrentIndex(currentPosition);
        if (readOnly) {
            galleryView.saveText.setVisibility(View.GONE); // 只读模式下关闭“更多”菜单入口
        }

    }

    /**
     * Opens the menu right away, then decodes a QR code from the image file on disk. A scan that
     * errors, returns null, or has no file falls back to decoding the on-screen bitmap; a hit
     * reaches showQrMenu only if the user is still on the same page.
     */
    private void recognizeQrCode(final File file, final int position) {
        showMenuDialog(position);
        if (file != null && file.exists()) {
            final ScanObserver observer = new ScanObserver() {
                @Override
                public void onResult(int type, Object result) { // 识别二维码成功
                    Logger.debug("MultiImagesFrameActivity", "onResultSuccess" + result);
                    int currentIndex = galleryView.getCurrentItem();
                    // Scans finish asynchronously, so this check keeps a result from one page from
                    // being added to the menu of another.
                    if (currentIndex == position) {
                        showQrMenu(position, result);
                    }
                    if (result == null) {
                        scanPrimaryImage(position);
                    }

                }

                @Override
                public void onError(String errorMsg) { // 识别二维码失败
                    Logger.debug("MultiImagesFrameActivity", "onResultFail" + errorMsg);
                    scanPrimaryImage(position);
                }

                @Override
                public void onCancel() { // 用户重新扫码
                    Logger.debug("MultiImagesFrameActivity", "onRescanCode");
                }
            };
            QrScanFactory.createFileDecoder(file.getAbsolutePath()).observe(observer);
        } else {
            scanPrimaryImage(position);
        }
    }

    /**
     * Rebuilds menuItems with the QR entry inserted when result is non-null, storing the decoded
     * text for later. The dialog is refreshed only if it is still showing. With a null result, the
     * existing items are just re-sorted and refreshed.
     */
    private void showQrMenu(int position, Object result) {
        if (result != null) {
            menuItems.clear();
            if (1 == imageInfos.get(position).fromServer) {
                menuItems.add(menuPairs.get(R.string.titlebar_popupwinodw_item_zf));
                if (showColleagueBtn) {
                    menuItems.add(menuPairs.get(R.string.titlebar_popupwinodw_item_sc));
                }
            }
            if (!readOnly) {
                menuItems.add(menuPairs.get(R.string.save_to_local));
                menuItems.add(menuPairs.get(R.string.edit_image));
            }
            menuItems.add(menuPairs.get(R.string.btn_dialog_qrcode));
            if (!TextUtils.isEmpty(imageInfos.get(position).getMsgId()))
                menuItems.add(menuPairs.get(R.string.btn_dialog_chat));
            // The cast assumes the scan factory hands back a ScanResult2 for a successful decode.
            qrCodeContent = ((ScanResult2) result).getText();
            menuItems.add(menuPairs.get(R.string.btn_dialog_cancel));
        }
        Collections.sort(menuItems, new Comparator<Pair<Integer, Integer>>() {
            @Override
            public int compare(Pair<Integer, Integer> lhs, Pair<Integer, Integer> rhs) {
                return lhs.first - rhs.first;
            }
        });
        List<Integer> items = new ArrayList<Integer>(5);
        for (Pair<Integer, Integer> pair : menuItems) {
            items.add(pair.second);
        }
        if (bottomDialog.isShowing()) {
            bottomDialog.refreshResIds(items, null);
        }
    }

    /**
     * 识别当前显示图片位图中的码
     */
    private void scanPrimaryImage(final int position) {
        // Bitmap access is wrapped because getting the primary image can throw OutOfMemoryError or
        // IllegalArgumentException; either leaves source null and no scan runs.
        Bitmap source = null;
        try {
            if (galleryView != null) {
                source = galleryView.getPrimaryImage();
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        if (source != null) {
            // As with the file scan, a result updates the menu only while the same page is still
            // visible.
            QrScanFactory.createBitmapDecoder(source, new ScanObserver() {
                @Override
                public void onResult(int type, Object result) {
                    int currentIndex = galleryView.getCurrentItem();
                    if (position == currentIndex) {
                        showQrMenu(position, result);
                    }
                }

                @Override
                public void onError(String errorMsg) {

                }

                @Override
                public void onCancel() {

                }
            }).decode();
        }
    }

    /**
     * Builds a file record named after the localized "forward picture" string with a .jpg
     * extension, or .gif when the gif flag is 1. It carries the size and server id and is
     * forwarded to a chat.
     */
    private void forwardImage(int position) {
        KdFileInfo fileInfo = new KdFileInfo();
        fileInfo.setFileName(getString(R.string.forward_picture) + ".jpg");
        fileInfo.setFileExt("jpg");
        if (1 == imageInfos.get(position).isGifType) {
            fileInfo.setFileName(getString(R.string.forward_picture) + ".gif");
            fileInfo.setFileExt("gif");
        }
        fileInfo.setFileLength(imageInfos.get(position).mSize);
        fileInfo.setFileId(imageInfos.get(position).idOnServer);
        ActivityIntentTools.forwardFileToChat(MultiImagesFrameActivity.this, fileInfo, !fromColleague, false);
    }

    /**
     * Opens a single picture with no buttons and no index. The content type is fixed to image/jpg,
     * so the JS-bridge gif check treats it as non-gif.
     */
    public static void launchPicture(final Activity activity, String original_pic) {
        if (TextUtils.isEmpty(original_pic)) return;
        Picture pic = new Picture();
        pic.original_pic = original_pic;
        pic.contentType = "image/jpg";
        ArrayList<Picture> pictures = new ArrayList<Picture>(1);
        pictures.add(pic);
        Intent intent = new Intent(activity, MultiImagesFrameActivity.class);
        intent.putExtra("click_positon", 0);
        intent.putExtra("pictures", pictures);
        intent.putExtra("extra_buttons", false);// 不显示按钮
        intent.putExtra("extra_index", false);
        activity.startActivity(intent);
    }

    /**
     * Same as launchPicture, but the caller chooses whether original-button mode is on.
     */
    public static void launchPictureWithOriginalButton(final Activity activity, String original_pic, boolean originalButton) {
        if (TextUtils.isEmpty(original_pic)) return;
        Picture pic = new Picture();
        pic.original_pic = original_pic;
        pic.contentType = "image/jpg";
        ArrayList<Picture> pictures = new ArrayList<Picture>(1);
        pictures.add(pic);
        Intent intent = new Intent(activity, MultiImagesFrameActivity.class);
        intent.putExtra("click_positon", 0);
        intent.putExtra("pictures", pictures);
        intent.putExtra("extra_buttons", false);// 不显示按钮
        intent.putExtra("extra_index", false);
        intent.putExtra("extra_ori_btn", originalButton);
        activity.startActivity(intent);
    }

    /**
     * Returns without a menu when there is no ImageInfo for the page or the image is a secure
     * file. Otherwise it assembles the entries that apply: forward and optional favorite for
     * server files, save and edit unless read-only, locate-in-chat when a message id exists, then
     * cancel.
     */
    private void showMoreMenu() {
        int position = galleryView.getCurrentItem();
        if (imageInfos == null || imageInfos.size() - 1 < position || imageInfos.get(position).isSecFile) {
            return;
        }
        if (bottomDialog == null) {
            bottomDialog = new DialogBottom(this);
        }
        menuItems = new ArrayList<Pair<Integer, Integer>>();
        if (1 == imageInfos.get(position).fromServer) {
            menuItems.add(menuPairs.get(R.string.titlebar_popupwinodw_item_zf));
            if (showColleagueBtn) {
                menuItems.add(menuPairs.get(R.string.titlebar_popupwinodw_item_sc));
            }
        }

        // Looks for the saved copy first, named by touchHelper from mUrl under the images folder;
        // when that file is missing it falls back to the Glide cache file for the same URL, which
        // may be null.
        String localPath = LocalFileUtils.IMAGES_PATH + touchHelper.getFileName(imageInfos.get(position).mUrl);
        File mediaFile = new File(localPath);
        // 本地文件不存在时查找缓存文件
        if (!mediaFile.exists()) {
            mediaFile = GlideCacheUtils.getCacheFileForUrl(this, imageInfos.get(position).mUrl);
        }

        if (!readOnly) {
            menuItems.add(menuPairs.get(R.string.save_to_local));
            menuItems.add(menuPairs.get(R.string.edit_image));
        }

        if (!TextUtils.isEmpty(imageInfos.get(position).getMsgId())) {
            menuItems.add(menuPairs.get(R.string.btn_dialog_chat));
        }

        menuItems.add(menuPairs.get(R.string.btn_dialog_cancel));

        // A list holding only cancel has nothing to offer, so no menu is shown. Example:
        // read-only, non-server image with no message id.
        if (menuItems.size() <= 1) {
            return;
        } else {
            recognizeQrCode(mediaFile, position);
        }

    }

    /**
     * Sorts the entries by their order value, shows them as string resources, and dispatches the
     * chosen one. Every branch except a favorite without a message id falls through to trackEvent
     * with the chosen label.
     */
    private void showMenuDialog(final int position) {
        Collections.sort(menuItems, new Comparator<Pair<Integer, Integer>>() {
            @Override
            public int compare(Pair<Integer, Integer> lhs, Pair<Integer, Integer> rhs) {
                return lhs.first - rhs.first;
            }
        });
        List<Integer> items = new ArrayList<Integer>(5);
        for (Pair<Integer, Integer> pair : menuItems) {
            items.add(pair.second);
        }
        bottomDialog.showWithResIds(items, new DialogBottom.IdSelectListener() {
            @Override
            public void onIdSelected(int resId) {
                bottomDialog.dismiss();
                switch (resId) {
                    case R.string.titlebar_popupwinodw_item_zf:
                        // 转发
                        forwardImage(position);
                        break;
                    // Images without a message id are favorited as a file message of type 8. Its
                    // JSON carries the file fields and ftype: 1 for image extensions, 3 for mp4, 0
                    // otherwise. A failure shows a toast, and the early return skips tracking.
                    case R.string.titlebar_popupwinodw_item_sc:
                        // 收藏
                        if (imageInfos.get(position).getMsgId() == null) {
                            RecMessageItem message = new RecMessageItem();
                            message.msgType = 8;
                            message.content = MsgTypeUtils.ext276Text;
                            if (!TextUtils.isEmpty(imageInfos.get(position).fileName))
                                message.content += ":" + imageInfos.get(position).fileName;
                            try {
                                JSONObject json = new JSONObject();
                                json.put("isEncrypted", "" + imageInfos.get(position).isEncrypted);
                                json.put("file_id", imageInfos.get(position).fileId);
                                json.put("name", imageInfos.get(position).fileName);
                                json.put("uploadDate", imageInfos.get(position).time);
                                json.put("ext", imageInfos.get(position).ext);
                                json.put("size", "" + imageInfos.get(position).mSize);
                                if (ImageUitls.isImageFile(imageInfos.get(position).ext))
                                    json.put("ftype", 1);
                                else if (TextUtils.equals("mp4", imageInfos.get(position).ext))
                                    json.put("ftype", 3);
                                else
                                    json.put("ftype", 0);
                                message.paramJson = NBSJSONObjectInstrumentation.toString(json);
                                FavoriteHelper.favoriteWithParams(MultiImagesFrameActivity.this, message, Me.get().id, Me.get().name, null);
                            } catch (Exception e) {
                                ToastUtils2.showShortToast(MultiImagesFrameActivity.this, getString(R.string.file_collection_failed));
                            }
                            return;
                        } else {
                            // Images with a message id are favorited by message alone when no
                            // group id is set, and by group plus message id otherwise.
                            if (TextUtils.isEmpty(imageInfos.get(position).getGroupId())) {
                                RecMessageItem item = new RecMessageItem();
                                item.msgId = imageInfos.get(position).getMsgId();
                                FavoriteHelper.favoriteMessage(MultiImagesFrameActivity.this, item, null);
                            } else
                                FavoriteHelper.favoriteById(MultiImagesFrameActivity.this, imageInfos.get(position).getGroupId(),
                                        imageInfos.get(position).getMsgId());
                        }
                        break;
                    case R.string.save_to_local:
                        // 保存
                        galleryView.saveCurrentImageSilently();
                        break;
                    case R.string.edit_image:
                        // The editor gets the saved file's URI when one exists and a new output
                        // path made unique by System.nanoTime(). The ImageInfo and MediaItem go
                        // through GlobalCache under "image_info" and "image_media_item", not the
                        // intent.
                        Intent intent = new Intent(MultiImagesFrameActivity.this, IMGEditFromMultilActivity.class);
                        if (!TextUtils.isEmpty(galleryView.savedPath)) {
                            intent.putExtra("IMAGE_URI", Uri.fromFile(new File(galleryView.savedPath)));
                        }
                        intent.putExtra("IMAGE_SAVE_PATH",
                                ImageUtils.createCameraFile("edit_" + System.nanoTime() + ".jpg").getAbsolutePath());
                        GlobalCache.getInstance().putCached("image_info", imageInfos.get(position));
                        GlobalCache.getInstance().putCached("image_media_item", galleryView.getData().get(position));
                        intent.putExtra("is_frome_bigimage", true);
                        intent.putExtra("is_read_only", readOnly);
                        intent.putExtra("is_show_colleague_btn", showColleagueBtn);
                        intent.putExtra("is_from_colleague", fromColleague);
                        startActivity(intent);
                        break;
                    case R.string.btn_dialog_qrcode:
                        // Uses the text captured by the last successful scan; blank text does
                        // nothing.
                        if (!StringUtils2.isBlank(qrCodeContent)) {
                            decodeQrCode(qrCodeContent);
                        }
                        break;
                    case R.string.btn_dialog_chat:
                        if (!TextUtils.isEmpty(imageInfos.get(position).getMsgId())) {
                            // Posts the message id on the bus for the chat screen to locate, then
                            // returns RESULT_OK so callers using request 1911 close as well.
                            BusProvider.getBus().postOnMainThread(new UserIdEvent(imageInfos.get(position).getMsgId()));
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            ToastUtils2.showShortToast(MultiImagesFrameActivity.this, "定位到图片位置失败");
                        }
                        break;
                    default:
                        break;
                }
                trackEvent(getString(resId));
            }
        });
    }

    /**
     * Records the chosen label under one fixed navigation event key.
     */
    private void trackEvent(String eventLabel) {
        SigninEventTracker.trackNavigation(this, "msg_grpfile_seepicture_nagat", eventLabel);
    }

    /**
     * Reapplies button visibility for the new page; each later rule overrides an earlier one.
     * Local images hide both buttons and stop. An image that is not cached and has non-negative
     * size shows the original button, with a formatted size when it is above zero. Secure files
     * hide "more".
     */
    @Override
    public void onPageSelected(int position) {
        currentPosition = position;
        galleryView.originalText.setVisibility(View.GONE);
        if (imageInfos != null) {
            if (!TextUtils.isEmpty(imageInfos.get(position).localPath)) {
                // 图片来自客户端本地地址
                galleryView.originalText.setVisibility(View.GONE);
                galleryView.saveText.setVisibility(View.GONE);
                return;
            }

            // A negative mSize keeps the original button hidden; zero shows it without a size
            // suffix.
            if (!ImageUtils.isImageCached(publicId, imageInfos.get(position).idOnServer, imageInfos.get(position).fromServer,
                    imageInfos.get(position).isGifType) && imageInfos.get(position).mSize >= 0) {
                String text = getString(R.string.see_original_pic_im);
                if (imageInfos.get(position).mSize > 0)
                    text += "(" + StringUtils2.formatFileSize(String.valueOf(imageInfos.get(position).mSize)) + ")";
                galleryView.originalText.setText(text);
                galleryView.originalText.setVisibility(View.VISIBLE);
            }
            if (imageInfos.get(position).isSecFile) {
                galleryView.saveText.setVisibility(View.GONE);
            } else if (!readOnly) {
                galleryView.saveText.setVisibility(View.VISIBLE);
            }
        }

        if (!showButtons) {
            galleryView.saveText.setVisibility(View.GONE);
            galleryView.originalText.setVisibility(View.GONE);
        }
        // These modes always show the original button and hide "more" here, overriding the
        // image-specific choices above.
        if (showOriginalButton || showOriginal) {
            galleryView.saveText.setVisibility(View.GONE);
            galleryView.originalText.setVisibility(View.VISIBLE);
        }
        if ((fromJsBridge) && (showButtons) && (!readOnly)) {
            galleryView.saveText.setVisibility(View.VISIBLE);
        }
        // In JS-bridge mode the button depends on whether the page still shows its thumbnail:
        // differing data shows it, and data already equal to original_pic makes it INVISIBLE.
        if ((fromJsBridge) && (imageInfos != null)) {

            if (!mediaItems.get(position).getData().equals(pictures.get(position).original_pic)) {

                String text = getString(R.string.see_original_pic_im);
                if (imageInfos.get(position).mSize > 0)
                    text += "(" + StringUtils2.formatFileSize(String.valueOf(imageInfos.get(position).mSize)) + ")";
                galleryView.originalText.setText(text);
                galleryView.originalText.setVisibility(View.VISIBLE);
            } else {
                galleryView.originalText.setVisibility(View.INVISIBLE);
            }
        }

    }

    /**
     * Tapping the image opens the same menu as the "more" button.
     */
    @Override
    public void onItemClick(int position) {
        showMoreMenu();
    }

    /**
     * The exit animation matches the entry: a head-out animation when opened from user info,
     * otherwise a slide out to the right.
     */
    @Override
    public void finish() {
        super.finish();
        if (fromUserInfo) {
            overridePendingTransition(-1, R.anim.head_out);
        } else {
            overridePendingTransition(R.anim.hold, R.anim.activity_out_to_right);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Propagates an OK result from children started with 1911 and closes, so locate-in-chat or
        // group-file actions unwind back to the original caller.
        if(requestCode==1911 && resultCode==RESULT_OK){
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * Routes the three overlay views; the instrumentation enter and exit calls wrap every path.
     */
    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        if (v == galleryView.saveText) {
            showMoreMenu();
            trackEvent("更多");
        } else if (v == galleryView.originalText) {
            downloadOriginal();
            trackEvent("查看原图");
        } else if (v == galleryView.groupPicView) {
            openGroupFiles();
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The window must be set to no-title and fullscreen before super.onCreate and
        // setContentView; changing window features after content is set is not allowed.
        NBSTraceEngine.startTracing(MultiImagesFrameActivity.class.getName());
        setUnlockEnabled(true);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multiimage);
        // A missing position extra yields -1.
        currentPosition = getIntent().getIntExtra("click_positon", -1);
        fromUserInfo = getIntent().getBooleanExtra("intent_is_from_userinfo", false);
        fromJsBridge = getIntent().getBooleanExtra("extra_from_js_bridge", false);
        groupId = getIntent().getStringExtra("intent_group_id");
        showColleagueBtn = getIntent().getBooleanExtra("show_colleague_btn", true);
        // A non-empty Picture list wins over an ImageInfo list. Each picture becomes an item whose
        // data is the thumbnail, or the original when no thumbnail exists, so JS-bridge paging can
        // tell when the original is shown.
        pictures = (ArrayList<Picture>) getIntent().getSerializableExtra("pictures");
        if (pictures != null && !pictures.isEmpty() && pictures.size() > currentPosition
                && pictures.get(currentPosition) != null) {
            ArrayList<MediaItem> mediaItems = new ArrayList<MediaItem>();
            for (Picture picture : pictures) {
                ImageItem imageItem = new ImageItem();
                imageItem.setSize(picture.size_pic);
                imageItem.setDisplayName(picture.fileName);
                imageItem.setData(TextUtils.isEmpty(picture.thumbnail_pic) ? picture.original_pic : picture.thumbnail_pic);
                imageItem.setThumbnail(picture.thumbnail_pic);
                imageItem.setMimeType(picture.contentType);
                mediaItems.add(imageItem);
            }
            this.mediaItems = mediaItems;
        } else {
            publicId = getIntent().getStringExtra("extra_publicId");
            imageInfos = (ArrayList<ImageInfo>) getIntent().getSerializableExtra("extra_imageinfo_list");
            // An ImageInfo launch with no images closes at once, and the early return skips the
            // remaining setup.
            if (imageInfos == null || imageInfos.size() <= 0) {
                finish();
                NBSAppInstrumentation.activityCreateEndIns();
                return;
            }
            List<MediaItem> mediaItems = new ArrayList<MediaItem>();
            // Each ImageInfo gets a MIME type from its gif flag, a large-image URL sized to
            // ImageController.bigImageSize, and a w280 thumbnail URL. The ImageInfo is attached as
            // tag 1 so later code can recover it from the gallery item.
            for (ImageInfo imageInfo : imageInfos) {
                imageInfo.mContentType = imageInfo.isGifType == 1 ? "image/gif" : "image/png";
                imageInfo.mUrl = ImageUtils.buildImageUrl(imageInfo.fromServer, 1, publicId, imageInfo.idOnServer, ImageController.bigImageSize.x,
                        ImageController.bigImageSize.y);
                imageInfo.mSmallUrl = YzjRemoteUrlAssembler.buildFileDownloadUrl(imageInfo.idOnServer, "w280");
                ImageItem imageItem = new ImageItem();
                imageItem.setTag(1, imageInfo);
                if (!TextUtils.isEmpty(imageInfo.localPath)) {
                    // 有本地路径时直接显示本地图片
                    imageItem.setData(imageInfo.localPath);
                } else {
                    imageItem.setData(TextUtils.isEmpty(imageInfo.mUrl) ? imageInfo.mSmallUrl : imageInfo.mUrl);
                }
                imageItem.setMsgId(imageInfo.msgId);
                imageItem.setMimeType(imageInfo.mContentType);
                // Each item carries the stored open token as a request header for loading the
                // image.
                imageItem.addHead("openToken", AppPrefs.getInstance().getOpenToken());
                mediaItems.add(imageItem);
            }
            this.mediaItems = mediaItems;
        }
        showButtons = getIntent().getBooleanExtra("extra_buttons", true);// 默认显示按钮
        showIndex = getIntent().getBooleanExtra("extra_index", true);// 默认显示索引
        fromColleague = getIntent().getBooleanExtra("extra_forward_isfromcolleague", false);
        showOriginalButton = getIntent().getBooleanExtra("extra_ori_btn", false);
        showOriginal = getIntent().getBooleanExtra("show_original", false);
        readOnly = getIntent().getBooleanExtra("extra_read_only", false);

        // initViews needs the flags read above, so it must run after them. menuPairs is filled
        // afterwards, which works because menus are only built on user action.
        initViews();
        BusProvider.register(withdrawListener);
        menuPairs.put(R.string.titlebar_popupwinodw_item_zf, new Pair<>(0, R.string.titlebar_popupwinodw_item_zf));
        menuPairs.put(R.string.titlebar_popupwinodw_item_sc, new Pair<>(1, R.string.titlebar_popupwinodw_item_sc));
        // Read-only mode never registers save or edit, so those entries cannot appear in any menu.
        if (!readOnly) {
            menuPairs.put(R.string.save_to_local, new Pair<>(2, R.string.save_to_local));
            menuPairs.put(R.string.edit_image, new Pair<>(3, R.string.edit_image));
        }
        menuPairs.put(R.string.btn_dialog_qrcode, new Pair<>(4, R.string.btn_dialog_qrcode));
        menuPairs.put(R.string.btn_dialog_chat, new Pair<>(5, R.string.btn_dialog_chat));
        menuPairs.put(R.string.btn_dialog_cancel, new Pair<>(6, R.string.btn_dialog_cancel));
        NotchHelper.getInstance().register(this);
        // Offsets the gallery below a display notch: the default is 25dp, replaced by the height
        // of the first reported notch rectangle when one exists.
        NotchHelper.getInstance().setCallback(this, new NotchCallback() {
            @Override
            public void onNotchResult(NotchInfo notchInfo) {
                if (notchInfo.hasNotch) {
                    int notchTop = MediaUtils.dpToPx(MultiImagesFrameActivity.this, 25.0F);

                    if (notchInfo.notchRects.size() > 0) {
                        Rect notchR = notchInfo.notchRects.get(0);
                        if (notchR != null) {
                            notchTop = notchR.height();
                        }
                    }
                    galleryView.setNotchTop(notchTop);
                }
            }
        });
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void onDestroy() {
        // Cancels pooled tasks keyed by initialPosition before teardown, and unregisters the bus
        // listener after super.onDestroy.
        TaskManager.getInstance().getThreadPool().cancel(initialPosition, true);
        super.onDestroy();
        BusProvider.unregister(withdrawListener);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cancels the pooled task keyed by lastPosition whenever the activity leaves the
        // foreground.
        TaskManager.getInstance().getThreadPool().cancel(lastPosition, true);
    }

    /**
     * Each lifecycle override below only wraps the super call with tracing instrumentation.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, MultiImagesFrameActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(MultiImagesFrameActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(MultiImagesFrameActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(MultiImagesFrameActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(MultiImagesFrameActivity.class.getName());
        super.onStop();
    }

    /**
     * Bus subscriber reacting to withdrawn messages while the gallery is open. If the visible
     * image's message was withdrawn, a dialog closes the gallery. Otherwise the matching image is
     * removed and the index corrected so the same picture stays on screen.
     */
    private class WithdrawMsgListener {
        @Subscribe
        public void onWithdrawMsgChanged(RecMessageEvent event) {
            try {
                if(isFinishing()){
                    return;
                }else {
                    if (event == null || event.getRecMessageItem() == null) {
                        return;
                    }
                    // Only EventMsgEntity events carry a withdrawn message id, so other message
                    // types are ignored.
                    if ((event.getRecMessageItem() instanceof EventMsgEntity) == false) {
                        return;
                    }
                    List<MediaItem> mediaItemList = galleryView.getData();
                    EventMsgEntity msg = new EventMsgEntity(event.getRecMessageItem());
                    if (mediaItemList != null && mediaItemList.size() > currentPosition) {
                        MediaItem item = mediaItemList.get(currentPosition);
                        if (item == null) {
                            return;
                        }
                        ImageInfo image = (ImageInfo) item.getTag(1);
                        if (image == null) {
                            return;
                        }
                        // The dialog's only button finishes the activity; the two false flags
                        // passed to the dialog factory are its remaining options.
                        if (TextUtils.equals(image.msgId, msg.withdrawMsgId)) {
                            DialogFactory.createNormalDialog(MultiImagesFrameActivity.this,
                                    getString(R.string.tip),
                                    getString(R.string.message_has_withdraw),
                                    null,
                                    null,
                                    getString(R.string.sure),
                                    new MyDialogBase.ButtonClickListener() {
                                        @Override
                                        public void onButtonClick(View dialogView) {
                                            finish();
                                        }
                                    },
                                    false, false);
                            return;
                        }

                        // 查找被撤回消息对应的图片位置
                        int index = 0;
                        // Scans for the first item whose tag 1 message id matches; items without a
                        // tag are skipped without advancing the index.
                        for (MediaItem tmp : mediaItemList) {
                            ImageInfo baseInfo = (ImageInfo) tmp.getTag(1);
                            if (baseInfo == null) {
                                continue;
                            }
                            if (TextUtils.equals(baseInfo.msgId, msg.withdrawMsgId)) {
                                break;
                            }

                            index++;
                        }

                        // Reaching the list size means no image matched, so nothing is removed.
                        if (index == mediaItemList.size()) {
                            return;
                        }
                        // 删除被撤回的图片并刷新显示
                        mediaItemList.remove(index);
                        // Removes the same index from imageInfos to keep it aligned with the
                        // gallery data.
                        if (imageInfos != null && index < imageInfos.size()) {
                            imageInfos.remove(index);
                        }
                        // Shifts the position down so the same image stays visible. Example: 5
                        // images, viewing index 3, withdrawn index 1, so the position becomes 2.
                        if (currentPosition >= index) {
                            currentPosition--;
                        }
                        galleryView.refreshWithIndex(mediaItemList, currentPosition);
                        return;
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * One instance registered in onCreate and unregistered in onDestroy, so the same object must
     * be used for both calls.
     */
    private WithdrawMsgListener withdrawListener = new WithdrawMsgListener();

    /**
     * Maps an image URL to the file name under which a local copy is looked up in showMoreMenu.
     */
    FileNameResolver touchHelper = new DefaultFileNameResolver();
}
