/*
 * Glide target wrapper that turns load lifecycle events into progress callbacks for one model.
 * When a load starts, it registers itself with GlideConfiguration under the model's key and
 * reports an indeterminate state. Byte updates are routed to onIndeterminate, onProgressUpdate or
 * onComplete, and when the load finishes, fails or is cleared, it unregisters and forgets the
 * model.
 */
package ru.truba.touchgallery.integration;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;

import ru.truba.touchgallery.utils.ForwardingTarget;
import ru.truba.touchgallery.utils.ProgressCallback;

public abstract class ProgressTarget<T, Z> extends ForwardingTarget<Z> implements ProgressCallback {
    /**
     * While idle, onProgress drops updates, so callbacks arriving after a reset are ignored.
     */
    private boolean isIdle = true;
    private T model;

    public ProgressTarget(Target<Z> target) {
        this(null, target);
    }

    public ProgressTarget(T model, Target<Z> target) {
        super(target);
        this.model = model;
    }

    private void resetProgressTracking() {
        this.isIdle = true;
        // The key is taken from the old model before it is cleared; afterwards model is null, so
        // setModel must be called again before the next load, or the key becomes the string null.
        T oldModel = this.model;
        onTrackingStopped();
        GlideConfiguration.removeProgressListener(toKey(oldModel));
        this.model = null;
    }

    private void startProgressTracking() {
        GlideConfiguration.addProgressListener(toKey(this.model), this);
        this.isIdle = false;
        // A total of Long.MAX_VALUE marks an unknown size, which onProgress maps to
        // onIndeterminate.
        onProgress(0L, Long.MAX_VALUE);
    }

    public final void setModel(T model) {
        this.model = model;
    }

    protected abstract void onComplete();

    protected abstract void onIndeterminate();

    protected abstract void onProgressUpdate(long completedBytes, long totalBytes);

    protected abstract void onTrackingStopped();

    protected String toKey(T model) {
        return String.valueOf(model);
    }

    @Override
    public void onLoadCleared(Drawable placeholder) {
        resetProgressTracking();
        super.onLoadCleared(placeholder);
    }

    @Override
    public void onLoadFailed(@Nullable Drawable errorDrawable) {
        resetProgressTracking();
        super.onLoadFailed(errorDrawable);
    }

    @Override
    public void onLoadStarted(Drawable placeholder) {
        super.onLoadStarted(placeholder);
        startProgressTracking();
    }

    @Override
    public void onProgress(long completedBytes, long totalBytes) {
        if(this.isIdle) return;
        if(totalBytes == Long.MAX_VALUE) {  // total size not known yet
            onIndeterminate();
        } else if(completedBytes == totalBytes) {
            onComplete();
        } else {
            onProgressUpdate(completedBytes, totalBytes);
        }
    }

    @Override
    public void onResourceReady(@NonNull Z resource, @Nullable Transition<? super Z> transition) {
        resetProgressTracking();
        super.onResourceReady(resource, transition);
    }
}
