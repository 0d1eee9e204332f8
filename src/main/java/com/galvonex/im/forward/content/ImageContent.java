/*
 * Shows a preview of the first forwarded message as an image in a forward dialog, taken either
 * from a local file (message type 4) or from a server file id carried in the message's JSON param.
 * inflate must run before showItems, because showItems writes to the ImageView that inflate looks
 * up. Both paths work out the image's pixel size and pass it to showImage, which resizes the view
 * to a fixed bound with the same aspect ratio and then loads the bitmap. Each path then attaches a
 * click that opens a full-screen viewer. The listener and result callbacks are ignored.
 */
package com.galvonex.im.forward.content;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.ui.activity.MultiImagesFrameActivity;
import com.melvenix.android.util.MediaUtils;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.aldemex.melvenix.client.R;
import com.galvonex.im.forward.api.BackListener;
import com.galvonex.im.forward.api.ForwardResultView;
import com.galvonex.ui.activity.SinglePicturePreviewActivity;
import com.galvonex.utils.helper.YzjRemoteUrlAssembler;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import ru.truba.touchgallery.bean.ImageInfo;

@NBSInstrumented
public class ImageContent implements ForwardResultView {

    /**
     * Set by inflate and dereferenced by every other method that uses it, so it is null until
     * inflate has run.
     */
    private ImageView imageView;

    /**
     * The image preview has no back action, so the listener is dropped.
     */
    @Override
    public void setListener(BackListener listener) {

    }

    /**
     * Fixes the longer side of the view and scales the other. Landscape images get a 160dp width
     * and a proportional height, and portrait images get a 150dp height and a proportional width.
     * Square sizes (w == h) match neither branch and keep the layout's own size. A non-null file
     * is loaded from disk; otherwise url is fetched with a fade. Both fall back to the default
     * picture.
     */
    private void showImage(int w, int h, String url, File file) {
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();

        if (w > h) {
            layoutParams.width = MediaUtils.dpToPx(MelvenixApplication.getAppContext(), 160);
            // Multiplying before dividing keeps the integer ratio from collapsing to zero; for
            // example, 800x400 with 160dp resolving to 480px gives 480 * 400 / 800 = 240.
            layoutParams.height = layoutParams.width * h / w;
            imageView.setLayoutParams(layoutParams);
        } else if (w < h) {
            layoutParams.height = MediaUtils.dpToPx(MelvenixApplication.getAppContext(), 150);
            layoutParams.width = layoutParams.height * w / h;
            imageView.setLayoutParams(layoutParams);
        }

        if (file != null) {
            ImageLoaderUtils.loadFileImage(
                    MelvenixApplication.getAppContext(),
                    file, R.drawable.image_default_pic,
                    imageView);
        } else {
            ImageLoaderUtils.loadImageWithFade(MelvenixApplication.getAppContext(),
                    url, imageView, R.drawable.image_default_pic);
        }
    }

    /**
     * Only the first item is previewed, and any later items in the list are ignored.
     */
    @Override
    public void showItems(List<SendMessageItem> list) {
        if (list == null || list.size() == 0) {
            return;
        }
        final SendMessageItem item = list.get(0);
        // 类型 4 为本地图片，其余需要 param
        if (item.msgType != 4 && TextUtils.isEmpty(item.param)) {
            return;
        }

        try {
            if (item.msgType == 4) {
                if (TextUtils.isEmpty(item.localPath)) {
                    return;
                }
                BitmapFactory.Options op = new BitmapFactory.Options();
                // Bounds-only decoding fills outWidth and outHeight without allocating pixels,
                // which is all showImage needs for sizing.
                op.inJustDecodeBounds = true;
                NBSBitmapFactoryInstrumentation.decodeFile(item.localPath, op);
                showImage(op.outWidth, op.outHeight, null, new File(item.localPath));
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSActionInstrumentation.onClickEventEnter(v, this);
                        // The final item is captured, so the preview opens the same local file
                        // that is shown.
                        SinglePicturePreviewActivity.launch(imageView.getContext(), item.localPath);
                        NBSActionInstrumentation.onClickEventExit();
                    }
                });
                return;
            }
            // For server images, param is JSON holding file_id and optionally width and height; a
            // missing file_id aborts without showing anything.
            final JSONObject json = NBSJSONObjectInstrumentation.init(item.param);
            final String fileId = json.optString("file_id");
            if (TextUtils.isEmpty(fileId)) {
                return;
            }
            final int w = json.optInt("width");
            final int h = json.optInt("height");

            // The url requests a w280 variant of the file, and it is used both for measuring and
            // for display.
            final String url = YzjRemoteUrlAssembler.buildFileDownloadUrl(fileId, "w280");

            // optInt yields 0 for an absent dimension, so the size is then measured from the
            // remote image and showImage runs later in the callback. Otherwise showImage runs at
            // once with the JSON size.
            if (w == 0 || h == 0) {
                ImageLoaderUtils.loadImageSize(imageView.getContext(), url, new ImageLoaderUtils.SizeCallback() {
                    @Override
                    public void onSizeReady(int width, int height, int widthInDp, int heightInDp) {
                        showImage(width, height, url, null);
                    }
                });
            } else {
                showImage(w, h, url, null);
            }

            // The click handler is attached immediately, even while the asynchronous size lookup
            // is still pending.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    // The viewer gets a one-entry list marked as a server image by id, opened at
                    // index 0.
                    ArrayList<ImageInfo> list = new ArrayList<>();
                    ImageInfo imageInfo = new ImageInfo();
                    imageInfo.fromServer = 1;
                    imageInfo.idOnServer = fileId;
                    list.add(imageInfo);

                    MultiImagesFrameActivity.launchFromContext(
                            imageView.getContext(),
                            null,
                            list,
                            0);
                    NBSActionInstrumentation.onClickEventExit();
                }
            });

        } catch (JSONException e) {
            // Malformed param JSON is only logged, and the view stays as inflated.
            e.printStackTrace();
        }
    }

    @Override
    public void onResult(boolean success, String groudId) {

    }

    @Override
    public void inflate(Context context, FrameLayout container) {
        // With attachToRoot true the layout is added to the container and the container is
        // returned, so the lookup searches inside it.
        View contentPanel = LayoutInflater.from(context).inflate(
                R.layout.forward_image_content, container, true);
        imageView = contentPanel.findViewById(R.id.forward_image_item);
    }
}
