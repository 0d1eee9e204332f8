/*
 * Static helpers that use Glide to put images from URLs, local files, Uris and resource ids into
 * ImageViews, with placeholder and error drawables, a disk-cache strategy, an optional cross-fade
 * and chains of shape transformations such as circles, rounded corners, masks and text tags. Many
 * loaders first pass the caller's Context through validateContext, which swaps in the application
 * for null and drops the request when the Activity is finishing or destroyed, and many overloads
 * only fill in defaults before calling a core loader such as loadCircleImage,
 * loadImageWithHeaders, loadBitmapPlaceholder or displayImage. Other helpers download files or
 * bitmaps and report progress, measure an image to resize its view, and add a spec size parameter
 * to URLs. The shared state is the cornerRadius read once when the class loads, the BITMAPS memory
 * cache, and an image_saved directory that is checked before Glide's own disk cache.
 */
package com.melvenix.android.image;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.attosoft.imagechoose.compat.ImageLoadingListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.signature.ObjectKey;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.util.AppUtils;
import com.melvenix.android.util.DensityUtils;
import com.melvenix.android.util.StringUtils2;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import app.global.AppGlobals;
import app.global.common.R;
import e.k.a.task.TaskManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import ru.truba.touchgallery.integration.GlideCacheUtils;
import com.galvonex.common.util.CacheDirUtils;
import ru.truba.touchgallery.utils.DefaultFileNameResolver;
import ru.truba.touchgallery.utils.FileNameResolver;

import transformations.CenterCropTransformation;
import transformations.CircleBorderTransformation;
import transformations.CropCircleTransformation;
import transformations.FitCenterTransformation;
import transformations.MaskTransformation;
import transformations.RoundedCornersTransformation;
import transformations.RoundedPercentageWithTagTransformation;
import transformations.TextTagTransformation;
import transformations.V9AppIconStyleTransformation;

@NBSInstrumented
public class ImageLoaderUtils {

    /**
     * Read once, during static initialisation, from a dimension resource through the app context,
     * so that context must already be set when any member of this class is first used.
     * getDimension returns pixels as a float, and the cast drops the fraction, so 10.75 becomes
     * 10. Every default-radius loader below passes this pixel value.
     */
    public final static int cornerRadius = (int) AppUtils.getAppContext().getResources().getDimension(R.dimen.yzj_image_corners_radius);


    /**
     * 带圆角的图片加载
     */
    public static void loadRoundedCorners(Context pCon, String url,
                                          ImageView imageView, int holderId, boolean isNeedTransition, int cornerDpi) {
        // Glide.with fails for an Activity that has already been destroyed, so a null result here
        // ends the call quietly and nothing is loaded and no callback fires.
        Context context = validateContext(pCon);
        if (context == null) {
            return;
        }
        // cornerDpi reaches RoundedCornersTransformation unconverted. The two branches differ only
        // in the 300 ms cross-fade, and the same holder drawable serves as both placeholder and
        // error image.
        int radius = cornerDpi;
        if (isNeedTransition) {
            Glide.with(context)
                    .load(url)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .transition(
                            DrawableTransitionOptions
                                    .withCrossFade(300))
                    .placeholder(holderId)
                    .error(holderId)
                    .apply(new RequestOptions().transform(new RoundedCornersTransformation(AppGlobals.getApplication(), radius, 0)))
                    .into(imageView);
        } else {
            Glide.with(context)
                    .load(url)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(holderId)
                    .error(holderId)
                    .apply(new RequestOptions().transform(new RoundedCornersTransformation(AppGlobals.getApplication(), radius, 0)))
                    .into(imageView);
        }
    }


    /**
     * Downloads the source file of the URL rather than a decoded image, and reports start,
     * progress, failure, finish and the resulting File to the listener. A finishing or destroyed
     * Activity means no download and no listener calls at all, not even onFailed.
     */
    public static void downloadFile(Context pCon, String url, FileDownloadListener l) {

        Context context = validateContext(pCon);
        if (context == null) {
            return;
        }

        // Copied into a final local so that the anonymous targets below can capture it. A null
        // listener is allowed, because every callback checks it before calling.
        final FileDownloadListener listener = l;


        // The CustomTarget only receives the finished File. The ProgressTarget subclass around it
        // turns its hooks into calls on the same listener, so one listener sees both the lifecycle
        // events and the result.
        ProgressTarget<String, File> target = new ProgressTarget<String, File>(new CustomTarget<File>() {
            @Override
            public void onResourceReady(@NonNull File resource,
                                        @Nullable Transition<? super File> transition) {
                if (null != listener) {
                    listener.onSuccess(resource, transition);
                }
            }

            // This target keeps no reference to the File, so there is nothing to release when
            // Glide clears the load.
            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {

            }
        }) {
            @Override
            protected void onStarted() {
                if (null != listener) {
                    listener.onStarted();
                }
            }

            @Override
            protected void onFailed() {
                if (null != listener) {
                    listener.onFailed();
                }
            }

            @Override
            protected void onFinished() {
                if (null != listener) {
                    listener.onFinished();
                }
            }

            // The listener gets raw byte counts and not the percentage formatted here. For 512 of
            // 2048 bytes it receives (512, 2048), and it does its own arithmetic.
            @Override
            protected void onProgress(long progress, long total) {
                String format = String.format("%.1f%%", progress * 100f / total);

                if (null != listener) {
                    listener.onProgress(progress, total);
                }
            }

            @Override
            public float getGranularityPercentage() {
                return 0.1f;
            }
        };
        // The model is set to the same url that is passed to load below, so the progress hooks of
        // the target and the request refer to one address.
        target.setModel(url);

        // downloadOnly keeps the source data in Glide's disk cache and hands the cached File to
        // the target without decoding it. Callers get a path inside Glide's cache and should copy
        // it if they need it to last.
        Glide
                .with(context)
                .load(url)
                .downloadOnly(target);

    }

    /**
     * Callbacks that downloadFile forwards. onSuccess receives the File and Glide's transition
     * object unchanged.
     */
    public interface FileDownloadListener {

        public void onStarted();

        public void onFinished();

        public void onProgress(long progress, long total);

        public void onFailed();

        public void onSuccess(@NonNull File resource, @Nullable Transition<? super File> transition);
    }

    /**
     * Chooses the source by priority: an existing local file, then the URL wrapped with request
     * headers, then the plain URL. The optional bitmap transformations are applied in the order
     * given.
     */
    public static void loadImageWithHeaders(Context pCon, String url, String localFilepath, ImageView imageView, int phId, Map<String, String> headers, Transformation<Bitmap>... transformations) {
        File file = null;
        // A path that is given but points to no file is treated like no path, so the call falls
        // back to the URL instead of failing on the missing file.
        if (!TextUtils.isEmpty(localFilepath)) {
            file = new File(localFilepath);
            if (!file.exists()) file = null;
        }

        Context context = validateContext(pCon);
        if (context == null) {
            return;
        }

        GlideUrl gUrl = null;
        if (file == null && headers != null && !TextUtils.isEmpty(url) && url.startsWith("http")) {
            LazyHeaders.Builder builder = new LazyHeaders.Builder();
            Set<String> set = headers.keySet();
            for (String key : set) {
                builder.addHeader(key, headers.get(key));
            }
            LazyHeaders lazyHeaders = builder.build();
            gUrl = new GlideUrl(url, lazyHeaders);
        }

        // A null or empty varargs array skips transform entirely, so the image keeps only Glide's
        // default scaling for the view.
        if (transformations != null && transformations.length > 0) {
            Glide.with(context)
                    .load(file != null ? file : gUrl != null ? gUrl : url)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(phId)
                    .error(phId)
                    .transform(transformations)
                    .into(imageView);
        } else {
            Glide.with(context)
                    .load(file != null ? file : gUrl != null ? gUrl : url)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(phId)
                    .error(phId)
                    .into(imageView);
        }
    }

    /**
     * Passes null headers, so the load uses either the local file or the bare url.
     */
    public static void loadImageWithTransforms(Context pCon, String url, String localFilepath, ImageView imageView, int phId, Transformation<Bitmap>... transformations) {
        loadImageWithHeaders(pCon, url, localFilepath, imageView, phId, null, transformations);
    }

    /**
     * Circle avatar with the generic person drawable as placeholder and error image, and no
     * cross-fade.
     */
    public static void loadPeopleAvatar(Activity activity, String url, ImageView imageView) {
        loadCircleImage(activity, url, imageView, R.drawable.common_img_people, false);
    }

    public static void loadCircleAvatar(Activity activity, String url, ImageView imageView, int phId) {
        loadCircleImage(activity, url, imageView, phId, false);
    }

    public static void loadCircleResource(Context context, int resourceId, ImageView imageView, int phId) {
        loadCircleResourceOption(context, resourceId, imageView, phId, false);
    }

    /**
     * Same pipeline as loadCircleImage but for a drawable resource id. With supportAnimation it
     * adds a 300 ms cross-fade.
     */
    public static void loadCircleResourceOption(Context context, int resourceId, ImageView imageView, int phId, boolean supportAnimation) {

        Context validContext = validateContext(context);
        if (validContext == null) {
            return;
        }

        if (supportAnimation) {
            // Glide applies multiple transformations in sequence, so the CenterCropTransformation
            // output is what CropCircleTransformation receives. Swapping the two would crop the
            // circle from the uncropped image.
            Glide.with(validContext)
                    .load(resourceId)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(phId)
                    .error(phId)
                    .transition(
                            DrawableTransitionOptions.withCrossFade(300))
                    .transform(new CenterCropTransformation(),
                            new CropCircleTransformation(validContext)).into(imageView);
        } else {
            Glide.with(validContext)
                    .load(resourceId)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(phId)
                    .error(phId)
                    .transform(new CenterCropTransformation(),
                            new CropCircleTransformation(validContext)).into(imageView);
        }
    }

    public static void loadPeopleAvatar(Context context, String url, ImageView imageView) {
        loadCircleImage(context, url, imageView, R.drawable.common_img_people, false);
    }


    public static void loadCircleAvatar(Context context, String url, ImageView imageView, int phId) {
        loadCircleImage(context, url, imageView, phId, false);
    }

    /**
     * Core circle loader that several avatar overloads end in. It uses DiskCacheStrategy.ALL, so
     * both the downloaded data and the cropped result are cached, and phId is shown while loading
     * and on failure.
     */
    public static void loadCircleImage(Context context, String url, ImageView imageView, int phId, boolean isCanCrossFade) {
        Context validContext = validateContext(context);
        if (validContext == null) {
            return;
        }

        if (isCanCrossFade) {
            Glide.with(validContext)
                    .load(url)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(phId)
                    .error(phId)
                    .transition(
                            DrawableTransitionOptions.withCrossFade(300))
                    .transform(new CenterCropTransformation(),
                            new CropCircleTransformation(validContext)).into(imageView);
        } else {
            Glide.with(validContext)
                    .load(url)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(phId)
                    .error(phId)
                    .transform(new CenterCropTransformation(),
                            new CropCircleTransformation(validContext)).into(imageView);
        }
    }

    /**
     * Person drawable as placeholder, no cross-fade, and a fit-then-circle chain instead of a
     * crop-then-circle chain.
     */
    public static void loadFitCircleAvatar(Context context, String url, ImageView imageView) {
        loadFitCircleImage(context, url, imageView, R.drawable.common_img_people, false);
    }

    /**
     * Differs from loadCircleImage only in its first step, FitCenterTransformation instead of
     * CenterCropTransformation, before the circle crop.
     */
    public static void loadFitCircleImage(Context context, String url, ImageView imageView, int phId, boolean isCanCrossFade) {
        Context validContext = validateContext(context);
        if (validContext == null) {
            return;
        }

        if (isCanCrossFade) {
            Glide.with(validContext).load(url).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(phId).error(phId).transition(DrawableTransitionOptions.withCrossFade(300)).transform(new FitCenterTransformation(validContext), new CropCircleTransformation(validContext)).into(imageView);
        } else {
            Glide.with(validContext).load(url).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(phId).error(phId).transform(new FitCenterTransformation(validContext), new CropCircleTransformation(validContext)).into(imageView);
        }
    }

    /**
     * The second step is CircleBorderTransformation, with width 1 and a colour read from resources
     * on every call, after a fit-center step.
     */
    public static void loadCircleWithBorder(Context context, String url, ImageView imageView, int phId, boolean isCanCrossFade) {
        Context validContext = validateContext(context);
        if (validContext == null) {
            return;
        }

        if (isCanCrossFade) {
            Glide.with(validContext).load(url).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(phId).error(phId).transition(DrawableTransitionOptions.withCrossFade(300))
                    .transform(new FitCenterTransformation(validContext),
                            new CircleBorderTransformation(validContext, 1,
                                    validContext.getResources().getColor(
                                            R.color.yzj_image_border_color_fc6))).into(imageView);
        } else {
            Glide.with(validContext).load(url).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(phId).error(phId)
                    .transform(new FitCenterTransformation(validContext),
                            new CircleBorderTransformation(validContext, 1,
                                    validContext.getResources().getColor(
                                            R.color.yzj_image_border_color_fc6))).into(imageView);
        }
    }

    /**
     * 显示图片
     *
     * @param pCon  Context
     * @param url          图片地址
     * @param drawableId   占位图资源ID
     */
    public static void loadImageWithListener(Context pCon, final String url, final ImageView imageView, int drawableId, int imageId, final ImageLoadingListener listener) {

        Context context = validateContext(pCon);
        if (context == null) {
            return;
        }

        // imageId is passed to withCrossFade as the fade duration in milliseconds, and not as a
        // drawable. With DiskCacheStrategy.NONE and skipMemoryCache(true), every call fetches and
        // decodes the URL again.
        Glide.with(context).load(url)
                .transition(DrawableTransitionOptions.withCrossFade(imageId))
                .error(drawableId).placeholder(drawableId).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true)
                .listener(new RequestListener<Drawable>() {

                    @Override
                    public boolean onResourceReady(Drawable resource,
                                                   Object model, Target<Drawable> target, DataSource dataSource,
                                                   boolean isFirstResource) {
                        // listener must be non-null, since it is called without a check. This
                        // drawable-based request has no Bitmap at hand, so it reports null as the
                        // loaded image.
                        listener.onLoadingComplete(url, imageView, null);
                        // Returning false lets Glide go on and set the resource or error drawable
                        // on the ImageView itself. Returning true would leave the view unchanged.
                        return false;
                    }

                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target,
                                                boolean isFirstResource) {
                        listener.onLoadingFailed(url, imageView);
                        return false;
                    }
                }).into(imageView);
    }

    /**
     * 不做内存缓存
     */
    public static void loadImageNoMemoryCache(Context context, String url,
                                              ImageView imageView, int position) {

        Context validContext = validateContext(context);
        if (validContext == null) {
            return;
        }
        // The parameter named position is used as the placeholder resource. The decoded image
        // stays out of the memory cache but still goes to disk.
        Glide.with(validContext).load(url).diskCacheStrategy(DiskCacheStrategy.ALL)
                .skipMemoryCache(true).placeholder(position)
                .into(imageView);
    }

    /**
     * Unlike most loaders here, this one skips validateContext and gives the context straight to
     * Glide.with.
     */
    public static void loadResourceImage(Context context, int resourceId, ImageView imageView) {
        Glide.with(context).load(resourceId).into(imageView);
    }

    /**
     * Loads the file at filePath when it exists, otherwise the url, as a Bitmap. The caller's
     * transformation runs after a center crop. The int named position is the placeholder and
     * loadingId is the error drawable.
     */
    public static void loadFileOrUrlWithTransformation(Context pCon,
                                                       String url, String filePath, ImageView imageView, int position, int loadingId, Transformation bitmap) {
        File file = null;
        if (!TextUtils.isEmpty(filePath)) {
            file = new File(filePath);
            if (!file.exists()) file = null;
        }

        Context context = validateContext(pCon);
        if (context == null) {
            return;
        }
        // asBitmap is needed because the raw Transformation applies to Bitmap resources, and it
        // also means an animated source shows only its first frame.
        Glide.with(context).asBitmap().load(file != null ? file : url).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(position)
                .error(loadingId)
                .transform(new CenterCropTransformation(), bitmap).into(imageView);
    }

    /**
     * Rounds all four corners. dpi reaches RoundedCornersTransformation as it is.
     */
    public static void loadRoundedAll(Context pCon, String url, ImageView imageView, int resId, int dpi) {
        loadRoundedAll(pCon, url, imageView, resId, dpi, RoundedCornersTransformation.CornerType.ALL);
    }

    public static void loadRoundedAll(Context pCon, String url, ImageView imageView, int resId, int dpi, RoundedCornersTransformation.CornerType type) {

        Context context = validateContext(pCon);
        if (context == null) {
            return;
        }

        // Center crop comes first so the corners are rounded on the cropped output that fills the
        // view. resId is both the placeholder and the error image.
        Glide.with(context).load(url).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(resId).error(resId).transform(new CenterCropTransformation(),
                new RoundedCornersTransformation(pCon, dpi, 0, type)).into(imageView);
    }

    public static void loadImageBypassCache(Context context, String url,
                                            ImageView imageView, int phId, int eId, boolean animation) {

        Context validContext = validateContext(context);
        if (validContext == null) {
            return;
        }

        // Each call makes a new signature from the current time, so Glide's cache key never
        // matches an earlier request and the URL is fetched again every time. With
        // DiskCacheStrategy.ALL, each fetch is still written to disk under its own new key.
        if (animation) {
            Glide.with(validContext).load(url).error(eId)
                    .transition(DrawableTransitionOptions.withCrossFade(300))
                    .signature(new ObjectKey(String.valueOf(System.currentTimeMillis()))) // 绕过缓存获取图片
                    .placeholder(phId).diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(imageView);
        } else {
            // Without animation the load is done as a Bitmap, with the same time-based signature,
            // so it also never reuses a cached entry.
            Glide.with(validContext).asBitmap().load(url).signature(new ObjectKey(String.valueOf(System.currentTimeMillis()))).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(phId).error(eId).into(imageView);
        }
    }

    /**
     * Cross-fades with Glide's default duration. No error drawable is set, so a failed load leaves
     * Glide's default behaviour for the view.
     */
    public static void loadImageCrossFade(Context context, String url,
                                          ImageView imageView, int phId) {

        Context validContext = validateContext(context);
        if (validContext == null) {
            return;
        }

        Glide.with(context).load(url)
                // 设置加载动画
                .transition(DrawableTransitionOptions.withCrossFade()).diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(phId).into(imageView);
    }

    public static void loadUriBitmap(Context pCon, Uri uri, ImageView imageView, int drawableId, int imageId) {
        Context context = validateContext(pCon);
        if (context == null) {
            return;
        }
        // drawableId is shown while loading and imageId on failure. No disk strategy is set, so
        // Glide's default applies to the Uri.
        Glide.with(context).asBitmap().load(uri).placeholder(drawableId).error(imageId).into(imageView);
    }

    public static void loadRoundedImageDefault(Context context, int resId, String url, ImageView imageView) {
        // No validateContext here. The corners use the class-wide cornerRadius in pixels.
        Glide.with(context).load(url).placeholder(resId).diskCacheStrategy(DiskCacheStrategy.ALL)
                .transform(new RoundedCornersTransformation(context, cornerRadius, 0)).into(imageView);
    }

    /**
     * local/remote bitmap with error
     */
    public static void loadBitmapWithError(Context pCon, String url, ImageView imageView, int imageId) {
        Context context = validateContext(pCon);
        if (context == null) {
            return;
        }
        // No placeholder is set, so the view keeps whatever it showed until the bitmap or imageId
        // appears.
        Glide.with(context).asBitmap().load(url).diskCacheStrategy(DiskCacheStrategy.ALL).error(imageId).into(imageView);
    }

    /**
     * App icon fitted to the view and then shaped by a mask drawable. eId is a separate error
     * image, unlike most loaders here, which reuse the placeholder.
     */
    public static void loadAppIcon(Context pCon, String url, ImageView imageView, int phId, int eId, boolean animation) {
        Context context = validateContext(pCon);
        if (context == null) {
            return;
        }

        if (animation) {
            Glide.with(context).load(url).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(phId).error(eId)
                    .transition(
                            // 设置加载动画
                            DrawableTransitionOptions
                                    .withCrossFade(300))
                    .transform(new FitCenterTransformation(context),
                            new MaskTransformation(pCon, R.drawable.icon_v8_app_mask_white)).into(imageView);
        } else {
            Glide.with(context).load(url).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(phId).error(eId)
                    .transform(new FitCenterTransformation(context),
                            new MaskTransformation(pCon, R.drawable.icon_v8_app_mask_white)).into(imageView);
        }
    }

    /**
     * Returns the context to load with, or null when the request must be dropped. A null input
     * falls back to the application and logs an error, so callers never get null just for passing
     * null. Example: a finishing Activity returns null; a Service or Application context is
     * returned unchanged.
     */
    private static Context validateContext(Context context) {
        if (context == null) {
            Log.e("ImageLoaderUtils", "checkContext::context == null");
            return AppGlobals.getApplication();
        }
        // FragmentActivity is a subclass of Activity, so both branches run the same two checks;
        // the more specific test only runs first.
        if (context instanceof FragmentActivity) {
            if (((FragmentActivity) context).isFinishing()) {
                return null;
            }

            // Activity.isDestroyed exists from API 17 (JELLY_BEAN_MR1) onwards. On older devices
            // only isFinishing is checked.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if (((FragmentActivity) context).isDestroyed()) {
                    return null;
                }
            }
        } else if (context instanceof Activity) {
            if (((Activity) context).isFinishing()) {
                return null;
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if (((Activity) context).isDestroyed()) {
                    return null;
                }
            }
        }
        return context;
    }

    /**
     * Decodes the URL at full size on a TaskManager worker and hands the result to callback. The
     * value returned by this method is null; the bitmap only arrives through onBitmapReady, and
     * failures go to onError.
     */
    public static Bitmap loadBitmapAsync(final String url, final BitmapCallback callback) {
        TaskManager.execute(null, new TaskManager.TaskCallback<Object>() {

            // Shared between doInBackground, which sets it, and onSuccess, which reads it, so the
            // bitmap crosses from the worker to the result callback through this field.
            Bitmap result = null;

            @Override
            public void onError(Object param, AbsException exception) {
                // The callback receives an empty string here, not the url.
                if (null != callback) {
                    callback.onError("");
                }
            }

            @Override
            public void doInBackground(Object param) throws AbsException {

                // Target.SIZE_ORIGINAL for both sides asks Glide not to downsample, so a 4000×3000
                // photo comes back as a 4000×3000 bitmap, at roughly 48 MB in ARGB_8888. The
                // application context ties the request to no screen's lifecycle.
                Future<Bitmap> bitmapFutureTarget = Glide
                        .with(AppGlobals.getApplication())
                        .asBitmap()
                        .load(url)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
                try {
                    // get() blocks until Glide finishes, which is why this runs in doInBackground.
                    // Glide does not allow the blocking get on the main thread.
                    result = bitmapFutureTarget.get();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onSuccess(Object param) {
                // A null result from a caught failure is reported as onError, so the callback gets
                // exactly one of its two methods for a load that reaches onSuccess.
                if (result != null && null != callback) {
                    callback.onBitmapReady(result);
                } else if (null != callback) {
                    callback.onError("");
                }
            }
        });
        return null;

    }

    /**
     * 清理图片内存缓存(必须在UI线程运行)
     */
    public static void clearMemoryCache() {
        Glide.get(AppGlobals.getApplication()).clearMemory();
    }

    public static File getCachedFile(String url) {
        // Looks the url up in Glide's disk cache. Whether a file comes back depends on the url
        // having been cached under the same key.
        return GlideCacheUtils.getCacheFileForUrl(AppGlobals.getApplication(), url);
    }

    /**
     * Result of loadBitmapAsync. onError is passed an empty string, not the url.
     */
    public interface BitmapCallback {
        public void onBitmapReady(Bitmap bmp);

        public void onError(String url);
    }

    public static void ensureDirectory(Context context, String dirName) {
        // Resolves dirName under the app cache directory and creates it, along with missing
        // parents, when it doesn't exist yet.
        File targetDir = new File(CacheDirUtils.getCacheDir(context), dirName);
        if (!targetDir.exists()) {
            targetDir.mkdirs();
        }
    }

    /**
     * Loads a 120×120 version of the image and hands its JPEG bytes to callback. The context goes
     * to Glide.with without validateContext. A failed load triggers no callback.
     */
    public static void loadThumbnailBytes(Context context, String imageUrl, final ByteArrayCallback callback) {
        Glide.with(context).asBitmap().load(imageUrl).override(120, 120).into(new CustomTarget<Bitmap>() {

            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                if (callback != null) {

                    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                    // Quality 100 keeps the thumbnail as close to the decoded pixels as JPEG
                    // allows. The work happens in Glide's resource callback, on the main thread.
                    resource.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
                    byte[] bytes = byteArrayOutputStream.toByteArray();
                    callback.onBytesLoaded(bytes);
                }
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }
        });
    }

    public interface ByteArrayCallback {
        public void onBytesLoaded(byte[] data);
    }

    /**
     * Each call returns a new DefaultFileNameResolver.
     */
    public static FileNameResolver createFileHelper() {
        return new DefaultFileNameResolver();
    }

    public static File getOrCreateFile(Context context, String filename) {
        // The returned File lies under the same cache directory that ensureDirectory uses, and it
        // is returned whether or not it exists.
        final File cacheDir = CacheDirUtils.getCacheDir(context);
        final File targetFile = new File(cacheDir, filename);
        if (!targetFile.exists()) {
            ensureDirectory(context, filename);
        }
        return targetFile;
    }

    /**
     * Center-crops the image and then draws the tag text with TextTagTransformation. textSize is
     * in dp, while the two margin values are passed through unconverted.
     */
    public static void loadTaggedImage(Context context, String url, ImageView imageView, int phId, boolean animation, String tag,
                                       int textSize, int bottomMarginDpi, int startMarginDpi) {
        Context validContext = validateContext(context);
        if (validContext == null) {
            return;
        }

        // Converts from dp using the caller's context rather than validContext. With a density of
        // 3, a textSize of 12 becomes 36 px.
        int textSizePx = DensityUtils.dp2px(context, textSize);
        if (animation) {
            // Both listener methods return false, so Glide handles success and failure as it would
            // without a listener. Only the cross-fade differs from the branch below.
            Glide.with(validContext).load(url).diskCacheStrategy(DiskCacheStrategy.ALL).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource
                        dataSource, boolean isFirstResource) {
                    return false;
                }
            }).placeholder(phId).error(phId).transition(DrawableTransitionOptions.withCrossFade(300)).transform(new CenterCropTransformation(), new TextTagTransformation(context, tag, textSizePx, bottomMarginDpi, startMarginDpi)).into(imageView);
        } else {
            Glide.with(validContext).load(url).diskCacheStrategy(DiskCacheStrategy.ALL).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource
                        dataSource, boolean isFirstResource) {
                    return false;
                }
            }).placeholder(phId).error(phId).transform(new CenterCropTransformation(), new TextTagTransformation(context, tag, textSizePx, bottomMarginDpi, startMarginDpi)).into(imageView);
        }
    }

    public static String appendDefaultSpec(String originalUrl) {


        // Blank input, including null, comes back unchanged, so null stays null.
        if (StringUtils2.isBlank(originalUrl)) {
            return originalUrl;
        }
        return originalUrl + "&spec=80";
    }

    public static void loadRoundedAllDefault(Context context, String url, ImageView imageView, int phId) {
        // Uses the class-wide cornerRadius, which is in pixels, with all four corners rounded.
        loadRoundedAll(context, url, imageView, phId, cornerRadius);
    }

    /**
     * Adds a spec query parameter with '?' or '&', depending on whether the URL already has a
     * query. Blank input, including null, is returned as it is.
     */
    public static String appendSpecParam(String originalUrl, int spec) {

        if (StringUtils2.isBlank(originalUrl)) {
            return originalUrl;
        }

        String resultUrl = null;
        if (!originalUrl.contains("?")) {
            resultUrl = originalUrl + "?spec=" + spec;
        } else {
            resultUrl = originalUrl + "&spec=" + spec;
        }

        return resultUrl;
    }

    /**
     * Rounds only the corners that type names, using cornerRadius. No error drawable is set, so a
     * failed load doesn't show phId.
     */
    public static void loadRoundedWithType(Context mContext, String url, ImageView imageView, int phId, RoundedCornersTransformation.CornerType type) {

        Context context = validateContext(mContext);
        if (context == null) {
            return;
        }

        Glide.with(context)
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(phId)
                .transform(new CenterCropTransformation(),
                        new RoundedCornersTransformation(AppGlobals.getApplication(), cornerRadius, 0, type)).into(imageView);
    }

    public static boolean isFileCached(String url) {
        // Asks Glide's disk cache through GlideCacheUtils with the application context, so no
        // screen needs to be alive.
        return GlideCacheUtils.isCached(AppGlobals.getApplication(), url);
    }

    public static void loadCenterCroppedRounded(Context context, ImageView imageView, int resourceId) {
        // Uses Glide's own CenterCrop followed by rounding of the top-left corner only.
        // DiskCacheStrategy.RESOURCE stores just the transformed bitmap, and the context skips
        // validateContext.
        Glide
                .with(context)
                .asBitmap()
                .load(resourceId)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .transform(new CenterCrop(), new RoundedCornersTransformation(context, cornerRadius, 0, RoundedCornersTransformation.CornerType.TOP_LEFT)).into(imageView);
    }

    public static void loadResourceDirect(Context context, int resource, ImageView imageView) {
        Glide.with(context).load(resource).into(imageView);
    }

    public static void loadImageWithTag(Context context, final int cornerMarkWidth, String defaultImageUrl, ImageView imageView, int placeholderResId, String tag) {
        Context validContext = validateContext(context);
        if (validContext == null) {
            return;
        }

        // Every size goes through dp2px with the caller's context, so at a density of 2 the 8 dp,
        // -2 dp and 25 dp arguments become 16, -4 and 50 px. cornerMarkWidth is also in dp.
        Glide.with(validContext).load(defaultImageUrl).diskCacheStrategy(DiskCacheStrategy.ALL).
                placeholder(placeholderResId).error(placeholderResId)
                .transform(new FitCenterTransformation(validContext),
                        new RoundedPercentageWithTagTransformation(validContext, 0,
                                DensityUtils.dp2px(context, cornerMarkWidth),
                                context.getResources().getColor(R.color.app_center_logo_corner_mark),
                                context.getResources().getColor(R.color.yzj_image_border_color_fc6),
                                DensityUtils.dp2px(context, 8.0f), tag,
                                0, -DensityUtils.dp2px(context, 2.0f), DensityUtils.dp2px(context, 25.0f)))
                .into(imageView);
    }

    public static void loadImageWithSize(Context context, String url, final ImageView imageView, boolean isFitHeight, int maxSpecHeight, int maxSpecWidth, final SizeCallback callback) {
        // Passes null headers, so the request uses the plain url.
        loadImageFitSize(context, url, null, imageView, isFitHeight, maxSpecHeight, maxSpecWidth, callback);
    }

    public static void loadImageWithSize(Context context, String url, final ImageView imageView, boolean isFitHeight, final SizeCallback callback) {
        // Maximums of 0 make loadImageFitSize size the view from its existing layout width or
        // height alone.
        loadImageWithSize(context, url, imageView, isFitHeight, 0, 0, callback);
    }

    public static void loadImageWithSizeDefault(Context context, String url, final ImageView imageView, boolean isFitHeight, final SizeCallback callback) {
        // Same as the overload above; both forward identical arguments.
        loadImageWithSize(context, url, imageView, isFitHeight, 0, 0, callback);
    }

    public static void loadRoundedResource(Context context, int resId, ImageView imageView, int phId) {
        // Uses the class-wide cornerRadius in pixels.
        loadRoundedResourceRadius(context, resId, imageView, phId, cornerRadius);
    }

    public static void loadRoundedResourceRadius(Context pCon, int resId, ImageView imageView, int phId, int dpi) {
        Context context = validateContext(pCon);
        if (context == null) {
            return;
        }

        // Loads a drawable resource with all corners rounded by dpi, passed through unconverted.
        // No error drawable is set.
        Glide.with(context).load(resId).diskCacheStrategy(DiskCacheStrategy.ALL).transform(new RoundedCornersTransformation(pCon, dpi, 0)).placeholder(phId).into(imageView);
    }

    public static void loadImageSize(Context pCon, String url, final SizeCallback callback) {
        // Reports the image's intrinsic size without touching any view. SIZE_ORIGINAL keeps Glide
        // from scaling, so the numbers are those of the decoded source.
        Glide.with(pCon).load(url).diskCacheStrategy(DiskCacheStrategy.RESOURCE).override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).into(new CustomTarget<Drawable>() {
            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                if (null != callback) {
                    int initWidth = resource.getIntrinsicWidth();
                    int initHeight = resource.getIntrinsicHeight();
                    // The out sizes are always 0 here, because no view was resized. Callbacks
                    // shared with loadImageFitSize must treat 0 as meaning no output size.
                    callback.onSizeReady(initWidth, initHeight, 0, 0);
                }
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }

            // A failed load reaches this empty override, so callback never hears about it.
            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
            }
        });
    }

    /**
     * Loads the file at filepath as a centred circle. filepath must be non-null, because it goes
     * straight into new File. A missing file shows phId as the error image.
     */
    public static void loadFileCircleImage(Context pCon, String filepath, ImageView imageView, int phId, boolean animation) {
        Context context = validateContext(pCon);
        if (context == null) {
            return;
        }

        if (animation) {
            Glide.with(context).load(new File(filepath))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .transition(
                            // 设置加载动画
                            DrawableTransitionOptions
                                    .withCrossFade(300))
                    .placeholder(phId).error(phId).transform(new CenterCropTransformation(), new CropCircleTransformation(context)).into(imageView);
        } else {
            Glide.with(context).load(new File(filepath)).diskCacheStrategy(DiskCacheStrategy.ALL).
                    placeholder(phId).error(phId).transform(new CenterCropTransformation(), new CropCircleTransformation(context)).into(imageView);
        }
    }

    /**
     * Loads at original size, then sets the ImageView's layout size to keep the image's aspect
     * ratio within the limits, and finally reports both sizes. A maximum of 0 or less means that
     * side has no limit. The view must already have LayoutParams, which are read without a null
     * check. The context skips validateContext.
     */
    public static void loadImageFitSize(Context gContext, String url, Map<String, String> headers, final ImageView imageView, final boolean isFitHeight, final int maxSpecHeight, final int maxSpecWidth, final SizeCallback callback) {
        GlideUrl gUrl = null;
        if (headers != null && !TextUtils.isEmpty(url) && url.startsWith("http")) {
            LazyHeaders.Builder builder = new LazyHeaders.Builder();
            Set<String> set = headers.keySet();
            for (String key : set) {
                builder.addHeader(key, headers.get(key));
            }
            LazyHeaders lazyHeaders = builder.build();
            gUrl = new GlideUrl(url, lazyHeaders);
        }

        Glide.with(gContext).load(gUrl != null ? gUrl : url).diskCacheStrategy(DiskCacheStrategy.RESOURCE).override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).into(new CustomTarget<Drawable>() {
            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {

                int initWidth = resource.getIntrinsicWidth();
                int initHeight = resource.getIntrinsicHeight();

                int outWidth, outHeight;

                ViewGroup.LayoutParams params = imageView.getLayoutParams();

                // With no limits, the size comes from the view's current LayoutParams. These must
                // hold a pixel size, because MATCH_PARENT and WRAP_CONTENT are negative constants
                // that would feed into the ratio. Example: a 400×300 image in a view 200 px wide,
                // not fitting height, gets 200×150.
                if (maxSpecWidth <= 0 && maxSpecHeight <= 0) {
                    if (!isFitHeight) {
                        outWidth = params.width;
                        outHeight = (int) (outWidth * initHeight * 1.0f / initWidth);
                    } else {
                        outHeight = params.height;
                        outWidth = (int) (outHeight * initWidth * 1.0f / initHeight);
                    }
                } else if (maxSpecWidth > 0) {
                    // Width takes priority whenever it is limited. Example: a 400×300 image with
                    // maxSpecWidth 300 and maxSpecHeight 200 first gets 300×225, and the height is
                    // then capped to 200.
                    outWidth = maxSpecWidth;
                    outHeight = (int) (outWidth * initHeight * 1.0f / initWidth);

                    // 高度超出上限时只截断高度，宽度保持不变
                    if (maxSpecHeight > 0 && outHeight > maxSpecHeight) {
                        outHeight = maxSpecHeight;
                    }
                } else {
                    // Reached only when height is the sole limit. Example: a 400×300 image with
                    // maxSpecHeight 120 becomes 160×120.
                    outHeight = maxSpecHeight;
                    outWidth = (int) (outHeight * initWidth * 1.0f / initHeight);
                }

                // The same LayoutParams object is changed and then handed back through
                // setLayoutParams, which schedules a new layout pass.
                params.width = outWidth;
                params.height = outHeight;

                imageView.setLayoutParams(params);

                imageView.layout(0, 0, 0, 0); // 强制 requestLayout 有效

                if (callback != null) {
                    // The callback runs after the view was resized, with both the source size and
                    // the size that was applied.
                    callback.onSizeReady(initWidth, initHeight, outWidth, outHeight);
                }
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }
        });
    }

    public static void loadGifResource(Context gContext, int resourceId, ImageView imageView, int phId) {
        // asGif decodes only GIF data, so a non-GIF resource ends in a failed load. No error
        // drawable is set.
        Glide.with(gContext).asGif().load(resourceId).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).placeholder(phId).into(imageView);
    }

    /**
     * Like the no-limit case of loadImageFitSize: one side comes from the view and the other is
     * scaled to keep the aspect ratio. The new size is written into the existing LayoutParams
     * object, but setLayoutParams is not called.
     */
    public static void loadImageSizeFit(Context context, String url, final ImageView imageView, final boolean isFitHeight, final SizeCallback callback) {
        Glide.with(context).load(url).diskCacheStrategy(DiskCacheStrategy.RESOURCE).override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).into(new CustomTarget<Drawable>() {
            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                int initWidth = resource.getIntrinsicWidth();
                int initHeight = resource.getIntrinsicHeight();

                int outWidth, outHeight;

                ViewGroup.LayoutParams params = imageView.getLayoutParams();

                // Example: a 400×300 image in a view 90 px high with isFitHeight gives a width of
                // 90 × 400 / 300 = 120, so the result is 120×90.
                if (isFitHeight) {
                    outHeight = params.height;
                    outWidth = (int) (outHeight * initWidth * 1.0f / initHeight);
                } else {
                    outWidth = params.width;
                    outHeight = (int) (outWidth * initHeight * 1.0f / initWidth);
                }
                params.width = outWidth;
                params.height = outHeight;

                if (callback != null) {
                    callback.onSizeReady(initWidth, initHeight, outWidth, outHeight);
                }
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }
        });
    }

    /**
     * A GIF is loaded as a Drawable, which keeps its animation; anything else is loaded as a
     * Bitmap. RESOURCE caches only the decoded result.
     */
    public static void loadResourceOrBitmap(Context context, boolean isGif, String url, ImageView imageView) {
        Context validContext = validateContext(context);
        if (validContext == null) {
            return;
        }
        if (isGif) {
            Glide.with(validContext).load(url).diskCacheStrategy(DiskCacheStrategy.RESOURCE).into(imageView);
        } else {
            Glide.with(validContext).asBitmap().load(url).diskCacheStrategy(DiskCacheStrategy.RESOURCE).into(imageView);
        }
    }

    /**
     * Returns early on null without falling back, unlike validateContext. Pairs with
     * resumeRequests on the same context.
     */
    public static void pauseRequests(Context context) {
        // A null context only skips the call.
        if (context == null) {
            return;
        }
        Glide.with(context).pauseRequests();
    }

    public static void loadImagePlaceholder(Context context, boolean isGif, String url, ImageView imageView, int phId) {

        Context validContext = validateContext(context);
        if (validContext == null) {
            return;
        }

        if (isGif) { // 加载Gif图，会自动缓存到内存和磁盘中（如果已经存在在缓存中，不会重复加载）
            Glide.with(validContext).load(url).diskCacheStrategy(DiskCacheStrategy.RESOURCE).placeholder(phId).into(imageView);
        } else {
            // asBitmap decodes only the first frame of an animated source, which is why the isGif
            // branch uses the default Drawable load.
            Glide.with(validContext).asBitmap().load(url).diskCacheStrategy(DiskCacheStrategy.RESOURCE).placeholder(phId).into(imageView);
        }
    }

    public static void ignoreEmpty(String urls) {
        if (TextUtils.isEmpty(urls)) return;
    }

    /**
     * Same source priority as loadImageWithHeaders (existing local file, then URL with headers,
     * then plain URL), combined with the GIF-or-bitmap choice of loadImagePlaceholder.
     */
    public static void loadImageOrUrl(Context context, boolean isGif, String localFilePath, String url, ImageView imageView, int phId, Map<String, String> headers) {
        File file = null;
        if (!TextUtils.isEmpty(localFilePath)) {
            file = new File(localFilePath);
            if (!file.exists()) file = null;
        }

        Context validContext = validateContext(context);
        if (validContext == null) {
            return;
        }

        GlideUrl gUrl = null;
        if (file == null && headers != null && !TextUtils.isEmpty(url) && url.startsWith("http")) {
            LazyHeaders.Builder builder = new LazyHeaders.Builder();
            Set<String> set = headers.keySet();
            for (String key : set) {
                builder.addHeader(key, headers.get(key));
            }
            LazyHeaders lazyHeaders = builder.build();
            gUrl = new GlideUrl(url, lazyHeaders);
        }

        if (isGif) { // 加载Gif图，会自动缓存到内存和磁盘中（如果已经存在在缓存中，不会重复加载）
            // In the GIF branch the chosen source is loaded as a Drawable, so an animated file or
            // URL keeps playing. The bitmap branch shows only its first frame.
            Glide.with(validContext).load(file != null ? file : gUrl != null ? gUrl : url).diskCacheStrategy(DiskCacheStrategy.RESOURCE).placeholder(phId).into(imageView);
        } else {
            Glide.with(validContext).asBitmap().load(file != null ? file : gUrl != null ? gUrl : url).diskCacheStrategy(DiskCacheStrategy.RESOURCE).placeholder(phId).into(imageView);
        }
    }

    public static void resumeRequests(Context context) {
        // A null context only skips the call; pass the same context that was given to
        // pauseRequests.
        if (context == null) {
            return;
        }
        Glide.with(context).resumeRequests();
    }

    public static void loadFileImage(Context context, File filePath, int placeholderResId, ImageView imageView) {
        // filePath goes straight to Glide without validateContext or an existence check. A missing
        // file shows placeholderResId as the error image.
        Glide.with(context).load(filePath).placeholder(placeholderResId).error(placeholderResId).into(imageView);
    }

    public static void loadAppIconDefault(Context context, String url, ImageView imageView, int phId) {
        // Uses the center-crop variant of loadAppIconStyle, because its flag is false.
        loadAppIconStyle(context, url, imageView, phId, false);
    }

    public static void loadResourcePlaceholder(Context pCon, String url, int resId, ImageView imageView) {
        // No validateContext and no error drawable.
        Glide.with(pCon).load(url).placeholder(resId).diskCacheStrategy(DiskCacheStrategy.RESOURCE).into(imageView);
    }

    /**
     * Shapes an app icon with V9AppIconStyleTransformation. isNeedTransition adds no cross-fade;
     * it only picks the first step, fit-center when true and center-crop when false.
     */
    public static void loadAppIconStyle(Context pCon, String url, ImageView imageView, int resId, boolean isNeedTransition) {
        Context context = validateContext(pCon);
        if (context == null) {
            return;
        }

        Transformation[] transformations = null;
        if (isNeedTransition) {
            // The transformations are built with the original pCon, while the load below uses the
            // validated context. For a non-null pCon the two are the same object.
            transformations = new Transformation[]{new FitCenterTransformation(pCon),
                    new V9AppIconStyleTransformation(pCon, 0)};
        } else {
            transformations = new Transformation[]{new CenterCropTransformation(),
                    new V9AppIconStyleTransformation(pCon, 0)};
        }

        Glide.with(context).load(url)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(resId).error(resId)
                .transform(transformations).into(imageView);
    }

    /**
     * Loads the url as a fit-centred Bitmap and reports start, progress, failure, finish and the
     * bitmap to listener. Any of the listener methods may be skipped when listener is null.
     */
    public static void downloadBitmap(Context pCon, String url, int placeholderResId, final BitmapDownloadListener listener) {

        Context context = validateContext(pCon);
        if (context == null) {
            return;
        }

        ProgressTarget<String, Bitmap> target = new ProgressTarget<String, Bitmap>(new CustomTarget<Bitmap>
                () {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap>
                    transition) {
                if (null != listener) {
                    listener.onSuccess(resource, transition);
                }
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {

            }
        }) {
            @Override
            protected void onStarted() {
                if (null != listener) {
                    listener.onStarted();
                }
            }

            @Override
            protected void onFailed() {
                if (null != listener) {
                    listener.onFailed();
                }
            }

            @Override
            protected void onFinished() {
                if (null != listener) {
                    listener.onFinished();
                }
            }

            @Override
            protected void onProgress(long progress, long total) {
                // Debug log of the percentage. Example: 300 of 1200 bytes logs "25.0%".
                String format = String.format("%.1f%%", progress * 100f / total);
                Log.d("attosoft", "formatStr = " + format);

                if (null != listener) {
                    listener.onProgress(progress, total);
                }
            }

            @Override
            public float getGranularityPercentage() {
                return 0.1f;
            }
        };
        target.setModel(url);
        // fallback is shown only when the model is null. There is no placeholder or error image,
        // so a failed URL still goes through onFailed with no drawable.
        Glide
                .with(context)
                .asBitmap()
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .fitCenter()
                .fallback(placeholderResId)
                .into(target);
    }

    /**
     * Callbacks that downloadBitmap forwards. onSuccess receives the decoded Bitmap and Glide's
     * transition object.
     */
    public interface BitmapDownloadListener {

        public void onStarted();

        public void onFinished();

        public void onProgress(long progress, long total);

        public void onFailed();

        public void onSuccess(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition);
    }

    public static void loadImageWithFade(Context context, String url,
                                         ImageView imageView, int place) {
        // Uses the same drawable for placeholder and error and cross-fades, which leads to the
        // Drawable branch of loadBitmapPlaceholder.
        loadImageConditional(context, url, imageView, place, true);
    }

    public static void loadImageNoFade(Context context, String url,
                                       ImageView imageView, int place, int error) {
        // Without the fade, loadBitmapPlaceholder loads a Bitmap and shows error on failure.
        loadBitmapPlaceholder(context, url, imageView, place, error, false);
    }

    /**
     * Loads a Bitmap and passes it to listener on success. listener must be non-null.
     */
    public static void loadBitmapWithListener(Context context, final String url,
                                              final ImageView imageView, int place, int error, final ImageLoadingListener listener) {
        // Fired before validateContext, so a finishing Activity produces a started event with no
        // matching complete or failed event.
        listener.onLoadingStarted(url, imageView);

        Context validContext = validateContext(context);
        if (validContext == null) {
            return;
        }

        Glide.with(validContext).asBitmap().load(url).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(place).error(error).listener(new RequestListener<Bitmap>() {
            @Override
            public boolean onResourceReady(Bitmap resource,
                                           Object model, Target<Bitmap> target,
                                           DataSource dataSource, boolean isFirstResource) {
                // Unlike loadImageWithListener, this bitmap request can pass the loaded Bitmap to
                // the listener.
                listener.onLoadingComplete(url, imageView, resource);
                return false;
            }

            @Override
            public boolean onLoadFailed(@Nullable GlideException e,
                                        Object model, Target target,
                                        boolean isFirstResource) {
                listener.onLoadingFailed(url, imageView);
                return false;
            }
        }).into(imageView);
    }

    /**
     * A core loader for several overloads: a cross-fading Drawable when animation is true,
     * otherwise a plain Bitmap. The two paths decode differently, so an animated source only plays
     * when animation is true.
     */
    public static void loadBitmapPlaceholder(Context context, String url,
                                             ImageView imageView, int place, int error, boolean animation) {
        Context validContext = validateContext(context);
        if (validContext == null) {
            return;
        }

        if (animation) {
            Glide.with(validContext)
                    .load(url)
                    .error(error)
                    // 设置加载动画
                    .transition(
                            DrawableTransitionOptions
                                    .withCrossFade(300))
                    .placeholder(place)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(imageView);
        } else {
            Glide.with(validContext).asBitmap().load(url).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(place)
                    .error(error).into(imageView);
        }
    }

    /**
     * The placeholder scale type is set right before the request is started. The loaded scale type
     * is set in onResourceReady, before Glide displays the bitmap.
     */
    public static void loadImageScaled(Context context, String url,
                                       final ImageView imageView, int place, ImageView.ScaleType scaleType, final ImageView.ScaleType scaleTypeLoaded) {
        // A finishing or destroyed Activity leaves the view's scale type untouched.
        Context validContext = validateContext(context);
        if (validContext == null) {
            return;
        }
        // Applied before into(), so a scaleTypeLoaded set synchronously on a memory cache hit is kept.
        imageView.setScaleType(scaleType);
        Glide.with(validContext).asBitmap().load(url).diskCacheStrategy(DiskCacheStrategy.ALL).listener(new RequestListener<Bitmap>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource,
                                           boolean isFirstResource) {
                imageView.setScaleType(scaleTypeLoaded); // 需要在这里重置ScaleType
                return false;
            }
        }).placeholder(place).error(place).into(imageView);
    }

    public static void loadBitmapDefault(Context context, String url,
                                         ImageView imageView, int place, ImageLoadingListener listener) {
        // Uses place as both placeholder and error image.
        loadBitmapWithListener(context, url, imageView, place, place, listener);
    }

    public static void loadImageConditional(Context contextnew, String url,
                                            ImageView imageView, int place, boolean isAnimation) {
        // Passes place for both the placeholder and the error image.
        loadBitmapPlaceholder(contextnew, url, imageView, place, place, isAnimation);
    }

    /**
     * Size report used by the measuring loaders. loadImageSize always passes 0 for both out
     * values.
     */
    public interface SizeCallback {
        public void onSizeReady(int initWidth, int initHeight, int outWidth,
                                int outHeight);
    }

    /** Bitmaps kept by putBitmapInMemoryCache, by their URL. */
    private static final android.util.LruCache<String, Bitmap> BITMAPS =
            new android.util.LruCache<String, Bitmap>(8 * 1024 * 1024) {
                // Measures entries in bytes, so the limit of 8 × 1024 × 1024 = 8,388,608 is a byte
                // budget. A 1080×1920 ARGB_8888 bitmap takes 8,294,400 bytes, so adding a second
                // one evicts the least recently used entry.
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    return value.getByteCount();
                }
            };

    /**
     * Null keys or bitmaps are ignored. A bitmap larger than the whole budget is evicted again as
     * soon as it is put.
     */
    public static void putBitmapInMemoryCache(String url, Bitmap bitmap) {
        if (url != null && bitmap != null) {
            BITMAPS.put(url, bitmap);
        }
    }

    /** The bitmap kept for the URL, else the one decoded from the disk cache; null when neither. */
    public static Bitmap findBitmapByUri(String url) {
        if (url == null) {
            return null;
        }
        // The memory cache comes first. A bitmap decoded from disk here is returned but not added
        // to BITMAPS, so each miss decodes the file again.
        Bitmap bitmap = BITMAPS.get(url);
        if (bitmap == null) {
            File file = getFileInDiskCache(url);
            if (file != null && file.exists()) {
                // Decodes at full size with default options. decodeFile returns null when the file
                // can't be decoded, and that null is what the caller gets.
                bitmap = android.graphics.BitmapFactory.decodeFile(file.getAbsolutePath());
            }
        }
        return bitmap;
    }

    /**
     * Maps a URL to its file in the image_saved folder of the app cache, named by getMd5Token, and
     * creates the folder when it is missing. The same URL always maps to the same file.
     */
    private static File savedFile(String url) {
        File dir = new File(AppGlobals.getApplication().getCacheDir(), "image_saved");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, com.melvenix.android.util.LocalFileUtils.getMd5Token(url));
    }

    /** Keeps a copy of the file as the cached image of the URL. */
    public static void saveFileInDiskCache(String url, File source) {
        if (url != null && source != null) {
            // An earlier copy for the same URL maps to the same file.
            com.melvenix.android.util.LocalFileUtils.copyFile(source, savedFile(url));
        }
    }

    /** The cached file of the URL: one saved by saveFileInDiskCache, else Glide's. */
    public static File getFileInDiskCache(String url) {
        if (url == null) {
            return null;
        }
        File saved = savedFile(url);
        // A saved copy takes priority, so a file put there with saveFileInDiskCache hides Glide's
        // own entry for the URL.
        return saved.exists() ? saved : getCachedFile(url);
    }

    public static File getCacheFile(String url) {
        // Same lookup as getFileInDiskCache.
        return getFileInDiskCache(url);
    }

    public static boolean isExistedInDiskCache(String url) {
        File file = getFileInDiskCache(url);
        // True only when a file is found and it exists on disk, whether it is the saved copy or
        // Glide's.
        return file != null && file.exists();
    }

    /** The URL with the size spec asked of the image server, e.g. "...&spec=180". */
    public static String getResizeUrl(String url, int spec) {
        // Same as appendSpecParam.
        return appendSpecParam(url, spec);
    }

    public static String getResizeUrl(String url) {
        return appendSpecParam(url, 80);
    }

    /** The picture of a document file by its id (a whole URL is kept as it is). */
    public static String getDocumentPicUrl(String fileId, String query) {
        if (fileId == null || fileId.startsWith("http://") || fileId.startsWith("https://")) {
            return fileId;
        }
        return com.galvonex.utils.helper.YzjRemoteUrlAssembler.buildUrl(fileId, query);
    }

    public static String getGroupAvatar(com.dornemex.eas.eclite.model.Group group) {
        // A null group gives null, which the loaders pass to Glide as a null model.
        return group == null ? null : group.getPhotoUrl();
    }

    public static void displayImage(String url, ImageView imageView, int phId) {
        // No cross-fade and no rounding.
        displayImage(url, imageView, phId, false, 0);
    }

    public static void displayImage(String url, ImageView imageView, int phId, boolean animation) {
        // A radius of 0 means no rounding.
        displayImage(url, imageView, phId, animation, 0);
    }

    /**
     * Shows the image of the URL with the placeholder (also shown when it can't be loaded),
     * cross-fading when asked, with its corners rounded by the radius in dp when that is above 0.
     */
    public static void displayImage(String url, ImageView imageView, int phId, boolean animation, int radiusDp) {
        // The context comes from the ImageView, so a null view ends the call before any context
        // can be checked.
        if (imageView == null) {
            return;
        }
        Context context = validateContext(imageView.getContext());
        if (context == null) {
            return;
        }
        RequestOptions options = new RequestOptions().placeholder(phId).error(phId)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        // The radius is converted from dp to px. At a density of 3, radiusDp 4 becomes 12 px,
        // while 0 or a negative value skips the transform.
        if (radiusDp > 0) {
            options = options.transform(new RoundedCornersTransformation(context,
                    DensityUtils.dip2px(context, radiusDp), 0));
        }
        if (animation) {
            Glide.with(context).load(url).apply(options).transition(DrawableTransitionOptions.withCrossFade())
                    .into(imageView);
        } else {
            // dontAnimate turns off every transition, so even a memory-cache hit swaps in without
            // a fade.
            Glide.with(context).load(url).apply(options).dontAnimate().into(imageView);
        }
    }

    /** Shows the image of the URL with the placeholder, telling a Universal Image Loader listener how it went. */
    public static void displayImage(final String url, final ImageView imageView, int phId,
                                    final com.nostra13.universalimageloader.core.listener.ImageLoadingListener listener) {
        // The context is taken from the view, as in the overload above. listener must be non-null.
        if (imageView == null) {
            return;
        }
        Context context = validateContext(imageView.getContext());
        if (context == null) {
            return;
        }
        // Fired after the checks, so an invalid view or Activity sends no event at all. This is
        // unlike loadBitmapWithListener, which reports the start first.
        listener.onLoadingStarted(url, imageView);
        Glide.with(context).asBitmap().load(url).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(phId).error(phId)
                .listener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target,
                                                   DataSource dataSource, boolean isFirstResource) {
                        listener.onLoadingComplete(url, imageView, resource);
                        return false;
                    }

                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target,
                                                boolean isFirstResource) {
                        // Every Glide failure is reported as UNKNOWN, wrapping the GlideException,
                        // which may be null.
                        listener.onLoadingFailed(url, imageView, new com.nostra13.universalimageloader.core.assist.FailReason(
                                com.nostra13.universalimageloader.core.assist.FailReason.FailType.UNKNOWN, e));
                        return false;
                    }
                }).into(imageView);
    }

    public static void loadImage(Context context, String url, ImageView imageView, int phId) {
        // No cross-fade.
        loadImage(context, url, imageView, phId, false);
    }

    public static void loadImage(Context context, String url, ImageView imageView, int phId, boolean animation) {
        Context valid = validateContext(context);
        // The context is checked before the view, so a null view still goes through
        // validateContext, and a null context is replaced by the application before the view check
        // ends the call.
        if (valid == null || imageView == null) {
            return;
        }
        RequestOptions options = new RequestOptions().placeholder(phId).error(phId)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        if (animation) {
            Glide.with(valid).load(url).apply(options).transition(DrawableTransitionOptions.withCrossFade())
                    .into(imageView);
        } else {
            Glide.with(valid).load(url).apply(options).dontAnimate().into(imageView);
        }
    }

    public static void loadImageWithPlaceholder(Context context, String url, ImageView imageView, int phId) {
        // Same as loadImage without animation.
        loadImage(context, url, imageView, phId, false);
    }

    public static void loadAvatar(Activity activity, String url, ImageView imageView) {
        // Ends in loadCircleImage with the person drawable and no cross-fade.
        loadPeopleAvatar(activity, url, imageView);
    }

    public static void loadOriginal(Activity activity, boolean isGif, String localPath, String url, ImageView imageView,
                                    int phId, Map<String, String> headers) {
        // Source priority and GIF handling are those of loadImageOrUrl.
        loadImageOrUrl(activity, isGif, localPath, url, imageView, phId, headers);
    }

    public static void loadWithSizeCallback(Activity activity, String url, ImageView imageView, boolean isFitHeight,
                                            SizeCallback callback) {
        // The view's LayoutParams must hold a pixel size on the side being kept, as in
        // loadImageSizeFit.
        loadImageSizeFit(activity, url, imageView, isFitHeight, callback);
    }
    public static String getSizedUrl(String url, int spec) {
        // Same as appendSpecParam.
        return appendSpecParam(url, spec);
    }

    /** The avatar of the URL in a circle, with the placeholder while it loads. */
    public static void displayAvatar(Context context, String url, ImageView imageView, int phId, boolean crossFade) {
        // Goes straight to the core circle loader.
        loadCircleImage(context, url, imageView, phId, crossFade);
    }

    /** Shows the picture at url, with placeholder while loading and on failure. */
    public static void loadImageWithDefault(Context context, String url, ImageView imageView, int placeholder) {
        // No cross-fade.
        loadImageWithDefault(context, url, imageView, placeholder, false);
    }

    public static void loadImageWithDefault(Context context, String url, ImageView imageView, int placeholder, boolean animate) {
        // The context given here is only checked; a null one passes, because validateContext
        // substitutes the application. The load itself uses the ImageView's own context through
        // displayImage.
        if (imageView == null || validateContext(context) == null) {
            return;
        }
        displayImage(url, imageView, placeholder, animate);
    }

    /** The url of a person photo at the given size (pixels). */
    public static String buildSizedPhotoUrl(String url, int size) {
        // Same as appendSpecParam, so a size of 120 adds spec=120.
        return getSizedUrl(url, size);
    }

    /** Shows the picture with rounded corners (radius in pixels). */
    public static void loadRoundImage(Context context, String url, ImageView imageView, int placeholder, int radiusPx) {
        Context valid = validateContext(context);
        if (valid == null || imageView == null) {
            return;
        }
        // Glide's RoundedCorners needs a radius above 0, so Math.max raises 0 or negative values
        // to 1 px. No disk strategy is set, so Glide's default applies.
        Glide.with(valid)
                .load(url)
                .apply(new RequestOptions().placeholder(placeholder).error(placeholder)
                        .transform(new com.bumptech.glide.load.resource.bitmap.RoundedCorners(Math.max(1, radiusPx))))
                .into(imageView);
    }

    /** Whether the text is an http(s) url. */
    public static boolean isNetworkUrl(String url) {
        if (url == null) {
            return false;
        }
        String lower = url.trim().toLowerCase(java.util.Locale.ROOT);
        return lower.startsWith("http://") || lower.startsWith("https://");
    }
    /** The picture of the URL asked for at the given size (the spec the server resizes to). */
    public static void loadImage(Context context, String url, ImageView imageView, int phId, int size) {
        // Overload resolution separates this int size from the boolean animation overload:
        // loadImage(c, u, v, ph, 120) loads u with spec=120 added, while loadImage(c, u, v, ph,
        // true) cross-fades the unchanged u.
        loadImage(context, appendSpecParam(url, size), imageView, phId, false);
    }

    public static void loadAvatar(Activity activity, String url, ImageView imageView, int phId, boolean crossFade) {
        // Ends in loadCircleImage, with crossFade as its fade flag.
        displayAvatar(activity, url, imageView, phId, crossFade);
    }

    public static String getSizedPhotoUrl(String url, int spec) {
        // Same as appendSpecParam.
        return getSizedUrl(url, spec);
    }

    /** A picture file on the device, in a circle. */
    public static void loadLocalImage(Context context, String filepath, ImageView imageView, int phId, boolean animation) {
        // filepath must be non-null, as loadFileCircleImage requires.
        loadFileCircleImage(context, filepath, imageView, phId, animation);
    }

    /**
     * Safe because the varargs array is only passed on to loadImageWithHeaders and is never stored
     * or written.
     */
    @SafeVarargs
    public static void loadTransformed(Context context, String url, String localFilepath, ImageView imageView, int phId,
                                       Map<String, String> headers, Transformation<Bitmap>... transformations) {
        loadImageWithHeaders(context, url, localFilepath, imageView, phId, headers, transformations);
    }

    public static void loadRoundedWithCornerType(Context context, String url, ImageView imageView, int resId, int dpi,
                                                 RoundedCornersTransformation.CornerType type) {
        // dpi is passed through unconverted to RoundedCornersTransformation, with only the corners
        // that type names rounded.
        loadRoundedAll(context, url, imageView, resId, dpi, type);
    }
}
