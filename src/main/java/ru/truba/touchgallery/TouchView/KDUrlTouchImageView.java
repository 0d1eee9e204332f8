/*
 * A zoomable gallery page that shows one media item: an animated GIF, a video frame with a play
 * button, or a still image. The item constructors resolve the image URL, thumbnail URL and request
 * headers from the item, then inflate a layout chosen by MIME type. No image is requested until
 * reload runs; it shows any cached copy first and then calls loadImage after a short delay. Remote
 * stills are downloaded to a file while a circular indicator tracks progress, and are then decoded
 * by loadLocalImage; GIFs go straight into the PhotoView. Taps and long presses are forwarded to
 * an ItemClickListener when one is set.
 */
package ru.truba.touchgallery.TouchView;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.github.chrisbanes.photoview.OnViewDragListener;
import com.github.chrisbanes.photoview.OnViewTapListener;
import com.github.chrisbanes.photoview.PhotoView;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import com.aldemex.melvenix.client.R;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import ru.truba.touchgallery.bean.ImageInfo;
import ru.truba.touchgallery.bean.ImageItem;
import ru.truba.touchgallery.bean.MediaItem;
import ru.truba.touchgallery.bean.VideoItem;
import ru.truba.touchgallery.integration.GlideCacheUtils;
import ru.truba.touchgallery.integration.ProgressTarget;
import ru.truba.touchgallery.utils.MediaUtils;

/**
 * Acts as its own long-click listener, which initViews registers on photoView; its onClick does
 * nothing beyond the instrumentation calls.
 */
@NBSInstrumented
public class KDUrlTouchImageView extends RelativeLayout implements View.OnLongClickListener,View.OnClickListener{

    private ImageView playVideoView;
    public PhotoView photoView;
    private LinearLayout progressLayout;
    private CircleProgressView progressView;
    private TextView progressText;
    private ItemClickListener itemClickListener;
    /**
     * url is the full-size source and can be swapped through urlReplacements in reload;
     * thumbnailUrl is only used as the cache key tested in reload.
     */
    private String url,mimeType,thumbnailUrl;
    protected Context context;
    protected ViewGroup group;
    private MediaItem item;
    /**
     * Set in initViews from mimeType; it selects both the inflated layout and the loading path in
     * loadImage.
     */
    private boolean isGif = false;
    /**
     * Copied from an ImageItem; when non-empty, the entries are sent as request headers on remote
     * loads through a GlideUrl.
     */
    private Map<String, String> headers = new HashMap<String, String>();
    /**
     * Maps an old url to its replacement; filled by setImageEditMap and applied at the start of
     * each reload.
     */
    private Map<String, String> urlReplacements = new HashMap<String, String>();


    /**
     * This constructor and the AttributeSet one skip initViews, so photoView and progressLayout
     * stay null; only the item constructors build a usable page.
     */
    public KDUrlTouchImageView(Context context) {
        super(context);
    }

    public KDUrlTouchImageView(Context context, MediaItem item, ViewGroup group) {
       this(context, item, group, -1);
    }

    public KDUrlTouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KDUrlTouchImageView(Context context, MediaItem item, ViewGroup group, int index) {
        super(context);
        this.context = context;
        this.group = group;
        LayoutInflater inflater = LayoutInflater.from(context);
        this.item = item;

        mimeType = item.getMimeType();

        // For videos, the thumbnail from MediaUtils serves as both url and thumbnailUrl, so the
        // cache test and the cache lookup in reload share one key.
        if (VideoItem.class.isInstance(item)) {
            this.thumbnailUrl = url = MediaUtils.getVideoThumbnail(context, item.getId());

        } else if (ImageItem.class.isInstance(item)) {
            // Any exception while reading tag 1, such as a ClassCastException or a
            // NullPointerException on a null info, makes url fall back to item.getData().
            try {
               ImageInfo info = (ImageInfo) item.getTag(1);
                url =  info.mUrl;
            }catch (Exception e){
                url = item.getData();
            }
            ImageItem ii = (ImageItem) item;
           thumbnailUrl = ii.getThumbnail();

            headers.putAll(ii.getHeaders());
        }

        if (thumbnailUrl != null && thumbnailUrl.startsWith("http://")) {
            thumbnailUrl = thumbnailUrl.replace("http://", "https://");
        }

        // Must run after mimeType is assigned, because initViews derives isGif from it.
        initViews();
    }

    public void setOriginalPath(File file) {
    }

    /**
     * Called only from the delayed runnable in reload. It picks the GIF, video or still-image
     * path, and each path hides the progress layout once the image arrives or fails.
     */
    @SuppressLint("CheckResult")
    private void loadImage() {
        if (context == null)
            return;

        // Activity.isDestroyed exists from API 17 onward, so older devices skip this check; Glide
        // rejects a load started on a destroyed activity.
        if (Activity.class.isInstance(context) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            Activity activity = (Activity) context;
            if (activity.isDestroyed()) {
                return;
            }
        }

        if (isGif) {
            photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);

            // The wrapped target has to call start itself, because a plain SimpleTarget does not
            // animate a GifDrawable the way Glide's image view targets do; GIF progress updates
            // are ignored.
            ProgressListenerTarget listener = new ProgressListenerTarget<>(new SimpleTarget<GifDrawable>() {
                @Override
                public void onResourceReady(@NonNull GifDrawable resource, @Nullable Transition<? super GifDrawable> transition) {
                    photoView.setImageDrawable(resource);
                    resource.start();

                    progressLayout.setVisibility(View.GONE);
                }
            }, new ProgressListener2() {
                @Override
                public void onProgress(float progress) {
                }
            });

            listener.setModel(url);

            Object gifModel = url;
            // Headers are attached only for http or https URLs; a local path is loaded as the
            // plain string.
            if (url != null && url.startsWith("http") && headers != null && headers.size() > 0) {
                LazyHeaders.Builder gifHeaders = new LazyHeaders.Builder();
                for (String key : headers.keySet()) {
                    gifHeaders.addHeader(key, headers.get(key));
                }
                gifModel = new GlideUrl(url, gifHeaders.build());
            }

            // DATA caches the downloaded bytes rather than a decoded result. Both listener methods
            // return false so Glide still delivers to the target, and fallback applies only when
            // the model is null.
            Glide.with(context)
                    .asGif()
                    .load(gifModel)
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .fitCenter()
                    .listener(new RequestListener<GifDrawable>() {
                        @Override
                        public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                            progressLayout.setVisibility(View.GONE);
                            return false;
                        }

                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                            progressLayout.setVisibility(View.GONE);
                            return false;
                        }
                    })
                    .fallback(R.drawable.no_photo)
                    .into(listener);
        } else if (VideoItem.class.isInstance(item)) {
            // Glide decodes a still frame from the local video file at item.getData(); the play
            // button launches an external player.
            playVideoView.setVisibility(VISIBLE);
            progressLayout.setVisibility(View.GONE);

            Glide.with(context)
                    .asBitmap()
                    .load(Uri.fromFile(new File(item.getData())))
                    .error(R.drawable.dm_img_forpic_normal)
                    .into(photoView);
        } else {
            photoView.setVisibility(View.VISIBLE);

            // The image is downloaded to a file first and then decoded by loadLocalImage; download
            // progress drives progressView.
            ProgressTarget listener = new ProgressListenerTarget<>(new SimpleTarget<File>() {
                @Override
                public void onResourceReady(@NonNull File resource, @Nullable Transition<? super File> transition) {
                    loadLocalImage(resource.getAbsolutePath());

                }

                @Override
                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                    super.onLoadFailed(errorDrawable);

                    progressLayout.setVisibility(View.GONE);
                    photoView.setImageResource(R.drawable.no_photo);
                }
            }, new ProgressListener2() {
                @Override
                public void onProgress(float progress) {
                    // For example, 0.37 gives 37, which is shown on the indicator; the 1.0 sent by
                    // onTrackingStopped gives 100 and hides the layout.
                    int val = (int) (progress * 100);
                    if (val >= 100) {
                        progressLayout.setVisibility(View.GONE);
                    } else {
                        if (progressLayout.getVisibility() == View.GONE) {
                            progressLayout.setVisibility(View.VISIBLE);
                        }

                        progressView.setProgress(val);

                    }
                }
            });

            listener.setModel(url);

            GlideUrl glideUrl = null;

            // headers is initialised at declaration, so only its size decides whether glideUrl is
            // built; otherwise the plain url string is loaded.
            if (headers != null && headers.size() > 0) {
                LazyHeaders.Builder headerBuilder = new LazyHeaders.Builder();

                for (String key : headers.keySet()) {
                    headerBuilder.addHeader(key, headers.get(key));
                }

                LazyHeaders lazyHeaders = headerBuilder.build();

                glideUrl = new GlideUrl(url, lazyHeaders);
            }

            // Any url not starting with "http" is treated as a local file path and decoded
            // directly, without progress tracking.
            if (url.startsWith("http")) {
                Glide.with(context)
                        .load(glideUrl != null ? glideUrl : url)
                        .downloadOnly(listener);
            } else {
                loadLocalImage(url);
            }
        }
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        // Delegates to photoView while it is visible, so a parent pager lets a zoomed image pan
        // before it takes the gesture.
        if (photoView != null && photoView.getVisibility() == VISIBLE) {
            return photoView.canScrollHorizontally(direction);
        } else if (photoView != null && photoView.getVisibility() == VISIBLE) {
            return photoView.canScrollHorizontally(direction);
        }

        return super.canScrollHorizontally(direction);
    }

    @Override
    public boolean canScrollVertically(int direction) {
        // Same delegation as canScrollHorizontally, for the vertical axis.
        if (photoView != null && photoView.getVisibility() == VISIBLE) {
            return photoView.canScrollVertically(direction);
        } else if (photoView != null && photoView.getVisibility() == VISIBLE) {
            return photoView.canScrollVertically(direction);
        }

        return super.canScrollVertically(direction);
    }

    protected void initViews() {
        // isGif becomes true only for the exact string "image/gif"; a null mimeType leaves it
        // false.
        if(mimeType != null)
            isGif = mimeType.equals("image/gif");

        int layoutId = R.layout.choose_touch_image;

        if (isGif) {
            layoutId = R.layout.choose_image;
        }

        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflating with this as root attaches the layout's children here and returns this, so the
        // lookups below search this view's own tree.
        View v = inflater.inflate(layoutId, this);

        int imageId = R.id.image;

        photoView = (PhotoView) v.findViewById( imageId);
        // Allows zoom up to ten times the base scale.
        photoView.setMaximumScale(10);
        photoView.setOnLongClickListener(this);
        // The listener always receives position 0; with no listener set, a tap closes the hosting
        // activity when the context is an Activity.
        photoView.setOnViewTapListener(new OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                if (itemClickListener != null) {
                    itemClickListener.onClick(0);
                } else {
                    if (context instanceof Activity) {
                        Activity activity = (Activity) context;

                        activity.finish();
                    }
                }
            }
        });
        photoView.setOnViewDragListener(new OnViewDragListener() {
            @Override
            public void onDrag(float dx, float dy) {

            }
        });

        int progressId = R.id.ll_progress;

        progressLayout = (LinearLayout) v.findViewById( progressId);
        progressLayout.setBackgroundColor(getResources().getColor(R.color.transparent));

        progressView = (CircleProgressView) progressLayout.findViewById( R.id.downloadCricle);
        progressView.setVisibility(View.VISIBLE);
        progressText = (TextView) progressLayout.findViewById(R.id.progresstext);
        // The text stays fixed; the percentage is shown only by progressView.
        progressText.setText("Loading...");


        playVideoView = (ImageView) v.findViewById( R.id.play_video);
        playVideoView.setBackgroundResource( R.drawable.messgae_video_play);
        playVideoView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (item != null && VideoItem.class.isInstance(item)) {
                    Uri uri = Uri.fromFile(new File(item.getData()));
                    Intent i = new Intent( Intent.ACTION_VIEW);
                    i.setDataAndType(uri, "video/*");
                    context.startActivity(i);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }


    /**
     * Both branches snapshot whatever photoView currently draws through its drawing cache and then
     * switch the cache off again; null is returned only when photoView is null.
     */
    public Bitmap getImageBitmap() {
        if(isGif) {
            if (photoView != null) {
                photoView.setDrawingCacheEnabled(true);
                photoView.buildDrawingCache();
                Bitmap bm = Bitmap.createBitmap(photoView.getDrawingCache());
                photoView.setDrawingCacheEnabled(false);
                return bm;
            }
        } else {
            if (photoView != null) {
                photoView.setDrawingCacheEnabled(true);
                photoView.buildDrawingCache();
                Bitmap bm = Bitmap.createBitmap(photoView.getDrawingCache());
                photoView.setDrawingCacheEnabled(false);
                return bm;
            }
        }

        return null;
    }

    public ImageView getImageView() {
        return photoView;
    }


    /**
     * Order matters: the url replacement is applied first, then a cached copy is shown at once,
     * then the progress layout appears and loadImage runs 200 ms later on the main thread.
     */
    public void reload() {
        // Only one replacement step happens per call: with a→b and b→c, the first reload moves url
        // to b and a second one moves it to c.
        if(urlReplacements.containsKey(url)) {
            url = urlReplacements.get(url);
        }

        // Presence in the cache is tested with thumbnailUrl while the file is looked up for url;
        // the cached bitmap is shown only when a file comes back.
        if(GlideCacheUtils.isCached(context.getApplicationContext(), thumbnailUrl)){
            File file = GlideCacheUtils.getCacheFileForUrl(context.getApplicationContext(), url);

            if(file != null){
                Glide.with(context)
                        .asBitmap()
                        .load(Uri.fromFile(file))
                        .error(R.drawable.dm_img_forpic_normal)
                        .into(photoView);
            }
        }
        progressLayout.setVisibility(View.VISIBLE);
        progressLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadImage();
            }
        }, 200);
    }

    /**
     * Used for finished downloads and for local paths. It decodes at full ARGB_8888 with no Glide
     * transformation, leaving scaling to PhotoView, and shows dm_img_forpic_normal on error.
     */
    public void loadLocalImage(@NonNull String filePath) {
        progressLayout.setVisibility(View.GONE);
        Glide.with(context)
                .asBitmap()
                .dontTransform()
                .format(DecodeFormat.PREFER_ARGB_8888)
                .load(Uri.fromFile(new File(filePath)))
                .error(R.drawable.dm_img_forpic_normal)
                .into(photoView);
    }

    @Override
    public void onClick(View view) {
        NBSActionInstrumentation.onClickEventEnter(view, this);
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public boolean onLongClick(View view) {
        NBSActionInstrumentation.onLongClickEventEnter(view, this);
        // A long press is forwarded as position 0 only when a listener is set and the view is
        // photoView; returning true consumes the event.
        if (itemClickListener != null && (photoView == view || photoView == view)) {
            itemClickListener.onLongClick(0);
            NBSActionInstrumentation.onLongClickEventExit();
            return true;
        }
        NBSActionInstrumentation.onLongClickEventExit();
        return false;
    }

    /**
     * Null and recycled bitmaps are ignored, since drawing a recycled bitmap throws at draw time.
     */
    public void setImageBitmap(Bitmap bitmap) {
        if (bitmap == null)
            return;

        if (bitmap.isRecycled())
            return;

        photoView.setImageBitmap(bitmap);

    }

    /**
     * A non-null map replaces all earlier replacements; null keeps the current ones.
     */
    public void setImageEditMap(Map<String, String> maps) {
        if(maps != null) {
            urlReplacements.clear();
            urlReplacements.putAll(maps);
        }
    }


    public void setItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * Receives the fraction of the download completed, where 1.0 means finished.
     */
    public static interface ProgressListener2 {
        void onProgress(float progress);
    }

    /**
     * Adapts ProgressTarget's byte-count callbacks into a single fraction for a ProgressListener2.
     */
    private static class ProgressListenerTarget<Z> extends ProgressTarget<String, Z> {
        private ProgressListener2 listener;

        public ProgressListenerTarget(Target<Z> target, ProgressListener2 listener) {
            super(target);

            this.listener = listener;
        }

        @Override
        protected void onTrackingStopped() {
            if (listener != null) {
                // Reporting 1.0 when tracking stops makes the still-image listener in loadImage
                // hide the indicator even if the last byte update was below 100%.
                listener.onProgress(1.0f);
            }
        }

        @Override
        protected void onProgressUpdate(long current, long total) {
            if (listener != null) {
                // For example, 512000 of 2048000 bytes gives 0.25. A total of zero yields
                // Infinity, or NaN when current is also zero, under float division.
                float val = current * 1.0f / total;
                listener.onProgress(val);
            }
        }

        @Override
        public float getGranularity() {
            return 0.1f;
        }

        @Override
        protected void onIndeterminate() {
        }

        @Override
        protected void onComplete() {
        }
    }

    /**
     * Detects a long press by hand: a press held for 1000 ms without moving past the slop sends
     * message 1 to longPressHandler, and lifting or cancelling removes it.
     */
    private View.OnTouchListener onTouchListener = new View.OnTouchListener(){
        private float downX = 0;
        private float downY = 0;
        private float lastX = 0;
        private float lastY = 0;
        // Field initialisers run after super(context), so getContext() is available. A system slop
        // of 8 px becomes 16, and squared distances are compared against 256 to avoid a square
        // root.
        private final float touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop() * 2;

        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downX = event.getX();
                    downY = event.getY();
                    lastX = event.getX();
                    lastY = event.getY();
                    longPressHandler.sendEmptyMessageDelayed(1, 1000);
                    break;

                case MotionEvent.ACTION_MOVE:
                    lastX = event.getX();
                    lastY = event.getY();
                    float distanceSquared = (lastX - downX) * (lastX - downX) + (lastY - downY) * (lastY - downY);
                    if (distanceSquared > touchSlop * touchSlop) {
                        longPressHandler.removeMessages(1);
                    }
                    break;

                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Falls through to default, which only breaks; onTouch returns false so other
                    // handlers still receive every event.
                    longPressHandler.removeMessages(1);
                default:
                    break;
            }
            return false;
        }
    };

    /**
     * Runs on the main looper, so the listener is called on the UI thread; only message 1, the
     * long-press signal, is acted on.
     */
    private Handler longPressHandler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                if (itemClickListener != null) {
                    itemClickListener.onLongClick(0);
                }
            }
        }
    };
}
