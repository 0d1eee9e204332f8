package ru.truba.touchgallery.utils;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;

/** A Glide target that hands every call on to the target it wraps. */
public class ForwardingTarget<Z> implements Target<Z> {
    protected final Target<Z> target;

    public ForwardingTarget(Target<Z> target) {
        this.target = target;
    }

    public Target<Z> getWrappedTarget() {
        return target;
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
    public void onLoadStarted(@Nullable Drawable placeholder) {
        target.onLoadStarted(placeholder);
    }

    @Override
    public void onLoadFailed(@Nullable Drawable errorDrawable) {
        target.onLoadFailed(errorDrawable);
    }

    @Override
    public void onResourceReady(@NonNull Z resource, @Nullable Transition<? super Z> transition) {
        target.onResourceReady(resource, transition);
    }

    @Override
    public void onLoadCleared(@Nullable Drawable placeholder) {
        target.onLoadCleared(placeholder);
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
