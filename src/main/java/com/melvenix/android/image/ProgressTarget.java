package com.melvenix.android.image;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;

import ru.truba.touchgallery.integration.GlideConfiguration;
import ru.truba.touchgallery.utils.ProgressCallback;

/**
 * Wraps a Glide target and reports the download of {@link #setModel(Object) its model} as
 * start / progress / finish / failure events. Progress comes from the OkHttp progress notifier,
 * which looks listeners up by the url string, so the model must be the url given to load().
 * All callbacks run on the main thread.
 */
public abstract class ProgressTarget<T, Z> implements Target<Z> {

    private final Target<Z> target;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private T model;
    private boolean tracking;

    public ProgressTarget(Target<Z> target) {
        this(null, target);
    }

    public ProgressTarget(T model, Target<Z> target) {
        this.target = target;
        this.model = model;
    }

    public final void setModel(T model) {
        this.model = model;
    }

    public final T getModel() {
        return model;
    }

    public Target<Z> getWrappedTarget() {
        return target;
    }

    /** Called once when the load begins. */
    protected abstract void onStarted();

    /** Called when the load fails or is cleared before finishing. */
    protected abstract void onFailed();

    /** Called when the resource is ready. */
    protected abstract void onFinished();

    /** Download progress in bytes; total is {@link Long#MAX_VALUE} when unknown. */
    protected abstract void onProgress(long progress, long total);

    /** Minimum change, in percent, between two progress events. */
    public float getGranularityPercentage() {
        return 1.0f;
    }

    protected String toKey(T model) {
        return String.valueOf(model);
    }

    private void startTracking() {
        if (model == null) {
            return;
        }
        tracking = true;
        GlideConfiguration.addProgressListener(toKey(model), new ProgressCallback() {
            @Override
            public void onProgress(long bytesRead, long totalBytes) {
                if (tracking) {
                    ProgressTarget.this.onProgress(bytesRead, totalBytes);
                }
            }

            @Override
            public float getGranularity() {
                return getGranularityPercentage();
            }
        });
    }

    private void stopTracking() {
        tracking = false;
        if (model != null) {
            GlideConfiguration.removeProgressListener(toKey(model));
        }
    }

    @Override
    public void onLoadStarted(@Nullable Drawable placeholder) {
        target.onLoadStarted(placeholder);
        onStarted();
        startTracking();
    }

    @Override
    public void onLoadFailed(@Nullable Drawable errorDrawable) {
        stopTracking();
        target.onLoadFailed(errorDrawable);
        onFailed();
    }

    @Override
    public void onResourceReady(@NonNull Z resource, @Nullable Transition<? super Z> transition) {
        stopTracking();
        target.onResourceReady(resource, transition);
        onFinished();
    }

    @Override
    public void onLoadCleared(@Nullable Drawable placeholder) {
        boolean wasTracking = tracking;
        stopTracking();
        target.onLoadCleared(placeholder);
        if (wasTracking) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    onFailed();
                }
            });
        }
    }

    @Override
    public void getSize(@NonNull SizeReadyCallback cb) {
        target.getSize(cb);
    }

    @Override
    public void removeCallback(@NonNull SizeReadyCallback cb) {
        target.removeCallback(cb);
    }

    @Override
    public void setRequest(@Nullable Request request) {
        target.setRequest(request);
    }

    @Nullable
    @Override
    public Request getRequest() {
        return target.getRequest();
    }

    @Override
    public void onStart() {
        target.onStart();
    }

    @Override
    public void onStop() {
        target.onStop();
    }

    @Override
    public void onDestroy() {
        target.onDestroy();
    }
}
