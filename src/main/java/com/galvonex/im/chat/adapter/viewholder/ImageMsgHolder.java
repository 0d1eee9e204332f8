/*
 * Shows an image chat message as a bubble-shaped picture. bind works out a remote URL from the
 * kind of message and sizes the view, then hands off to loadImage, which clamps the size and picks
 * the thumbnail or original loader. applyLayoutSize keeps every view size between the bounds the
 * constructor computes from the screen. When a message has no stored size, a probe load measures
 * the image, and saveImageParams writes the size back into paramJson and the message cache on an
 * io thread, so later binds skip the probe. The entity is kept as the tag of both imageLayout and
 * imageView, and click and async callbacks read it back to act on the message bound at that
 * moment.
 */
package com.galvonex.im.chat.adapter.viewholder;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.data.d.Item;
import com.melvenix.android.data.e.ItemRegistry;
import com.melvenix.android.data.f.EmojiResourceSection;
import com.melvenix.android.data.f.Section;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.util.EmojiManager;
import com.melvenix.android.util.MediaUtils;
import com.dornemex.eas.eclite.cache.MsgCacheItem;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.aldemex.melvenix.client.R;
import com.galvonex.im.chat.adapter.action.ImageMsgHandler;
import com.galvonex.im.chat.adapter.data.ContentHolder;
import com.galvonex.im.chat.adapter.data.ConversationData;
import com.galvonex.im.chat.entity.ImageMsgEntity;
import com.galvonex.im.chat.view.CircleProgressView;
import com.galvonex.utils.ScreenUtils;
import com.galvonex.utils.helper.YzjRemoteUrlAssembler;

import app.store.AppPrefs;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import transformations.BubbleTransformation;
import transformations.CircleTransformation;
import transformations.ImageTransformation;

@NBSInstrumented
public class ImageMsgHolder extends ContentHolder {
    private Activity activity;
    private ImageView imageView;
    private View imageLayout;
    private CircleProgressView progressView;
    private ImageMsgHandler.ImageMsgListener listener;
    /**
     * All three bounds are in pixels. maxWidth is the screen width minus 140dp, maxHeight is a
     * third of the screen height, and minWidth is 80dp. For example, on a 1080x1920 screen where
     * 140dp is 420px, maxWidth is 660 and maxHeight is 640.
     */
    private int maxWidth;
    private int maxHeight;
    private int minWidth;
    /**
     * This is one header map per holder. For msgType 4 messages, loadImage swaps in an empty map
     * instead.
     */
    private Map<String, String> extraHeaders = new HashMap<>();

    public ImageMsgHolder(Activity activity, View itemView, ImageMsgHandler.ImageMsgListener listener) {
        super(itemView);
        this.imageView = (ImageView) itemView.findViewById(R.id.chatting_msg_item_image);
        this.progressView = itemView.findViewById(R.id.circle_progress);
        this.imageLayout = itemView.findViewById(R.id.image_layout);
        this.activity = activity;
        this.listener = listener;
        maxWidth = ScreenUtils.getScreenWidth(activity) - MediaUtils.dip2px(activity, 140);
        maxHeight = ScreenUtils.getScreenHeight(activity) / 3;
        minWidth = MediaUtils.dip2px(activity, 80);
        // The token is read once here and sent with the image requests this holder makes, except
        // for msgType 4 messages whose URL is taken from fileId. A token that changes later is not
        // picked up.
        extraHeaders.put("openToken", AppPrefs.getInstance().getOpenToken());
    }

    /**
     * Resets the view to a placeholder, wires the click, resolves the URL, and then takes one of
     * three paths. With no local file and a known size, it loads directly. With no local file and
     * no size, it probes the size first. With a local file present, it measures the file if the
     * width is unknown and then loads it.
     */
    public void bind(final ImageMsgEntity entity, final ConversationData data) {
        if (entity == null) {
            return;
        }
        // The tags are set before anything else, so the click listener and the size callback see
        // this message even after the holder is recycled.
        imageLayout.setTag(entity);
        imageView.setTag(entity);
        entity.parseParam();
        String remoteUrl = null;
        // Background, padding and the 181x140dp placeholder size are reset on every bind, because
        // recycled holders keep these from the previous message.
        imageView.setBackgroundResource(0);
        imageView.setPadding(0, 0, 0, 0);
        applyLayoutSize(MediaUtils.dip2px(activity, 181), MediaUtils.dip2px(activity, 140));
        imageView.setImageResource(entity.isLeftShow() ? R.drawable.placeholder_img : R.drawable.placeholder_img_right);
        imageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (listener != null) {
                    // The message is read from the tag at click time, not captured, so the click
                    // always reports whatever is bound now.
                    ImageMsgEntity clickedEntity = (ImageMsgEntity) imageLayout.getTag();
                    listener.onImageClick(clickedEntity);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // Only the emoji, ftype 2 and gif branches clear this flag. A cleared flag selects
        // original loading and the 50dp placeholder size.
        boolean isThumbnail = true;
        // Without a fileId or paramJson, remoteUrl stays null and only localPath can supply the
        // picture.
        if (TextUtils.isEmpty(entity.fileId) || entity.paramJson == null) {
            remoteUrl = null;
        } else {
            if (entity.isOriginalEmoji() || entity.ftype == 2) {
                isThumbnail = false;
                String emojiName = entity.fileId;
                // Scans every section except EmojiResourceSection for an item with this fileId.
                // The break leaves only the inner loop, so a match in a later section replaces an
                // earlier one.
                for (Section section : ItemRegistry.getInstance().getSections()) {
                    List<Item> items;
                    if (section.getItems() != null && !(section instanceof EmojiResourceSection)) {
                        items = section.getItems();
                        for (Item item : items) {
                            if (emojiName.equals(item.getFileId())) {
                                remoteUrl = section.getSectionUrl() + item.getOriginalUrl();
                                break;
                            }
                        }
                    }
                }

                if (!TextUtils.isEmpty(emojiName)) {
                    // A known emoji's dp size replaces any width and height parsed from paramJson.
                    EmojiManager.EmojiItem emoji = EmojiManager.findEmojiByName(emojiName);
                    if (emoji != null) {
                        entity.height = MediaUtils.dip2px(activity, emoji.getHeight());
                        entity.width = MediaUtils.dip2px(activity, emoji.getWidth());
                    }
                }

                if (remoteUrl == null) {
                    // Used when no section lists the emoji. The original variant is built from its
                    // name.
                    remoteUrl = YzjRemoteUrlAssembler.buildUrl(emojiName, "original");
                }
            } else if (TextUtils.equals(entity.ext, "gif")) {
                isThumbnail = false;
                remoteUrl = YzjRemoteUrlAssembler.buildUrl(entity.fileId, "original");
            } else {
                if (entity.msgType == 4) {
                    // For msgType 4, fileId is already the URL. loadImage also sends no openToken
                    // for these messages.
                    remoteUrl = entity.fileId;
                } else {
                    remoteUrl = YzjRemoteUrlAssembler.buildUrl(entity.fileId, "w280");
                }
            }
        }

        // Must run after isThumbnail is settled, because progress is shown only for thumbnails.
        updateProgress(isThumbnail, entity);

        final BubbleTransformation transformation = new BubbleTransformation(
                MelvenixApplication.getAppContext(),
                entity.isLeftShow() ? R.drawable.message_bg_speak_left_normal : R.drawable.message_bg_speak_right_normal);
        // Orientation 0 draws the left bubble and 1 the right one.
        transformation.setOrientation(entity.isLeftShow() ? 0 : 1);

        if (TextUtils.isEmpty(entity.localPath) || !new File(entity.localPath).exists()) {
            if (entity.width != 0 && entity.height != 0) {
                applyLayoutSize(entity.width, entity.height);
                loadImage(isThumbnail, remoteUrl, entity.localPath, transformation, entity.width, entity.height, entity.isLeftShow());
            } else {
                imageView.setImageResource(entity.isLeftShow() ? R.drawable.placeholder_img : R.drawable.placeholder_img_right);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                if (isThumbnail) {
                    applyLayoutSize(MediaUtils.dip2px(activity, 181), MediaUtils.dip2px(activity, 140));
                } else {
                    applyLayoutSize(MediaUtils.dip2px(activity, 50), MediaUtils.dip2px(activity, 50));
                }
                if (TextUtils.isEmpty(entity.fileId)) {
                    return;
                } else {
                    // Only the probe is upgraded to https here. finalRemoteUrl keeps the original,
                    // and loadImage upgrades thumbnail URLs itself.
                    final String probeUrl = remoteUrl != null && remoteUrl.startsWith("http://") ? remoteUrl.replace("http://", "https://") : remoteUrl;
                    final String finalRemoteUrl = remoteUrl;
                    final boolean finalIsThumbnail = isThumbnail;
                    // The loader reports both _width/_height and newWidth/newHeight. Thumbnails
                    // store the new pair and originals store the raw pair.
                    ImageLoaderUtils.loadWithSizeCallback(activity, probeUrl, imageView, isThumbnail, new ImageLoaderUtils.SizeCallback() {
                        @Override
                        public void onSizeReady(int _width, int _height, int newWidth, int newHeight) {
                            final ImageMsgEntity recMessageItem = (ImageMsgEntity) imageView.getTag();
                            // The holder may have been rebound to another message while loading
                            if (recMessageItem != null && TextUtils.equals(recMessageItem.msgId, entity.msgId)) {
                                if (finalIsThumbnail) {
                                    entity.width = newWidth;
                                    entity.height = newHeight;
                                } else {
                                    entity.width = _width;
                                    entity.height = _height;
                                }

                                // Persisting the measured size lets the next bind of this message
                                // skip the probe and take the known-size path.
                                if (data != null) {
                                    saveImageParams(entity, data.groupId);
                                }

                                ViewGroup.LayoutParams lp = imageView.getLayoutParams();
                                int width = 0;
                                int height = 0;
                                if (finalIsThumbnail) {
                                    // The thumbnail height is fixed at 140dp and the width follows
                                    // the aspect ratio. For example, an 800x600 image with 140dp
                                    // as 420px gives a width of 560.
                                    width = (int) (_width * MediaUtils.dip2px(activity, 140) * 1.0f / _height);
                                    height = MediaUtils.dip2px(activity, 140);
                                } else {
                                    width = newWidth;
                                    height = newHeight;
                                }

                                lp.width = width;
                                lp.height = height;
                                // applyLayoutSize writes into the same LayoutParams object, so the
                                // view ends up at the clamped stored size. The width and height
                                // computed above still size the load request.
                                applyLayoutSize(entity.width, entity.height);
                                imageView.setLayoutParams(lp);
                                imageView.layout(0, 0, 0, 0);
                                // An empty localPath makes the loader fetch from finalRemoteUrl.
                                loadImage(finalIsThumbnail, finalRemoteUrl, "", transformation, width, height, recMessageItem.isLeftShow());
                            }
                        }
                    });
                }
            }
        } else {
            if (entity.width == 0) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // Only the bounds are decoded, so no pixel memory is allocated for the
                // measurement.
                options.inJustDecodeBounds = true;
                NBSBitmapFactoryInstrumentation.decodeFile(entity.localPath, options);
                int mImageWidth = options.outWidth;
                int mImageHeight = options.outHeight;

                // Swap dimensions for images rotated by 90 or 270 degrees
                if (isRotated(entity.localPath)) {
                    int tmp = mImageWidth;
                    mImageWidth = mImageHeight;
                    mImageHeight = tmp;
                }

                ViewGroup.LayoutParams lp = imageView.getLayoutParams();
                // The width scales the current layout height, normally 140dp from the reset at the
                // top of bind, by the image's aspect ratio. For example, a 4000x3000 photo rotated
                // 90 degrees becomes 3000x4000, giving 420 * 3000 / 4000 = 315.
                entity.height = MediaUtils.dip2px(activity, 140);
                entity.width = (int) (lp.height * mImageWidth * 1.0f / mImageHeight);
                if (data != null) {
                    saveImageParams(entity, data.groupId);
                }
            }
            applyLayoutSize(entity.width, entity.height);
            // A local .gif is always loaded as an original, so it keeps its animation. Other files
            // keep the flag chosen above.
            boolean finalIsThumbnail2 = TextUtils.isEmpty(entity.localPath) || !entity.localPath.endsWith(".gif") ? isThumbnail : false;
            loadImage(finalIsThumbnail2, remoteUrl, entity.localPath, transformation, entity.width, entity.height, entity.isLeftShow());
        }
    }

    /**
     * Progress appears only on outgoing (right-side) thumbnails with status 3. It is hidden again
     * once percent reaches 100, though the value is still set.
     */
    private void updateProgress(boolean isThumbnail, ImageMsgEntity entity) {
        progressView.setVisibility(View.GONE);
        if (!entity.isLeftShow() && isThumbnail && entity.status == 3) {
            if (entity.percent < 100) {
                progressView.setVisibility(View.VISIBLE);
            }
            progressView.setProgress(entity.percent);
        }
    }

    /**
     * Returns true only for EXIF rotations of 90 or 270 degrees. Any read error returns false, so
     * the dimensions are used as decoded.
     */
    private boolean isRotated(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        try {
            ExifInterface exifInterface = new ExifInterface(path);
            int attr = exifInterface.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_UNDEFINED);
            if (attr == ExifInterface.ORIENTATION_ROTATE_90
                    || attr == ExifInterface.ORIENTATION_ROTATE_270) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return false;
    }

    /**
     * Does nothing without a groupId. The JSON update and cache write run on an io thread, and the
     * subscriber ignores the emission. A failure is printed and swallowed, and an item is still
     * emitted.
     */
    private void saveImageParams(final ImageMsgEntity entity, final String groupId) {
        if (TextUtils.isEmpty(groupId) || entity == null) {
            return;
        }
        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> e) throws Exception {
                try {
                    JSONObject json = NBSJSONObjectInstrumentation.init(entity.paramJson);
                    json.put("width", entity.width);
                    json.put("height", entity.height);
                    // The entity's own paramJson is updated along with the cache, so a rebind
                    // without a reload sees the new size.
                    entity.paramJson = NBSJSONObjectInstrumentation.toString(json);
                    MsgCacheItem.updateImageMsgParam(groupId, entity.msgId, NBSJSONObjectInstrumentation.toString(json));
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                e.onNext(new Object());
            }
        }).subscribeOn(Schedulers.io())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        //No need
                    }
                });
    }

    private void loadImage(
            boolean isThumbnail, String url, String localPath, BubbleTransformation transformation, int width, int height, boolean isLeft) {
        // The placeholder is set before any early return, so a zero size still shows something.
        imageView.setImageResource(isLeft ? R.drawable.placeholder_img : R.drawable.placeholder_img_right);
        // A zero size skips the request entirely. This also protects the division by width in the
        // minWidth step below.
        if (width == 0 || height == 0) {
            if (isThumbnail) {
                applyLayoutSize(MediaUtils.dip2px(activity, 181), MediaUtils.dip2px(activity, 140));
            } else {
                applyLayoutSize(MediaUtils.dip2px(activity, 50), MediaUtils.dip2px(activity, 50));
            }
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            return;
        }
        // A localPath pointing at a missing file is cleared, so the loader falls back to the URL.
        if (!TextUtils.isEmpty(localPath) && !new File(localPath).exists()) {
            localPath = "";
        }
        int resId = isLeft ? R.drawable.placeholder_img : R.drawable.placeholder_img_right;
        Map<String, String> extraHeaders = imageView.getTag() instanceof ImageMsgEntity && ((ImageMsgEntity) imageView.getTag()).msgType == 4 ? new HashMap<String, String>() : this.extraHeaders;
        if (isThumbnail) {
            // Width and height are capped independently here, unlike in applyLayoutSize, so the
            // aspect ratio is not kept. Then a narrow image is widened to minWidth and its height
            // scaled up. For example, 120x300 with a minWidth of 240 becomes 240x600.
            if (width > maxWidth) {
                width = maxWidth;
            }

            if (height > maxHeight) {
                height = maxHeight;
            }

            if (width < minWidth) {
                height = minWidth * height / width;
                width = minWidth;
            }

            transformation.setSize(width, height);
            if (url != null && url.startsWith("http://")) {
                url = url.replace("http://", "https://");
            }
            // When the width ended up at minWidth, a CircleTransformation is added to the chain
            // before the bubble mask.
            if (width == minWidth) {
                ImageLoaderUtils.loadTransformed(
                        activity, url, localPath, imageView, resId, extraHeaders,
                        new ImageTransformation(MelvenixApplication.getAppContext(), this.maxWidth, this.minWidth),
                        new CircleTransformation(),
                        transformation);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            } else {
                ImageLoaderUtils.loadTransformed(
                        activity, url, localPath, imageView, resId, extraHeaders,
                        new ImageTransformation(MelvenixApplication.getAppContext(), this.maxWidth, this.minWidth),
                        transformation);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            }
        } else {
            // Non-thumbnails (emoji, gif, ftype 2) skip the size transformations and load as
            // originals.
            ImageLoaderUtils.loadOriginal(activity, true, localPath, url, imageView, resId, extraHeaders);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        }
    }

    // Scales the requested size into the min/max bounds and applies it to the image view
    private void applyLayoutSize(int _width, int _height) {
        ViewGroup.LayoutParams lp = imageView.getLayoutParams();
        int width = _width;
        int height = _height;
        // A wide image is scaled down and keeps its aspect ratio. For example, 1000x500 with a
        // maxWidth of 660 becomes 660x330. The height is not checked against maxHeight in this
        // branch.
        if (width > maxWidth && width >= 0) {
            height = maxWidth * height / width;
            width = maxWidth;
        }

        // A width of zero or less becomes minWidth with the height unchanged. A narrow positive
        // width is scaled up, with the height capped at maxHeight. For example, 120x400 with a
        // minWidth of 240 gives a temporary height of 800, which is over 640, so the result is
        // 240x640.
        if (width < minWidth) {
            if (width <= 0) {
                width = minWidth;
            } else {
                int tempHeight = minWidth * height / width;
                if (tempHeight > maxHeight) {
                    height = maxHeight;
                } else {
                    height = minWidth * height / width;
                }
                width = minWidth;
            }
        }

        lp.width = width;
        lp.height = height;
        imageView.setBackgroundResource(0);
        imageView.setPadding(0, 0, 0, 0);
        imageView.setLayoutParams(lp);
        // Resetting the bounds to zero keeps stale bounds from showing until the next layout pass
        // applies the new params.
        imageView.layout(0, 0, 0, 0);
    }
}
