package com.melvenix.android.image;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

/** A picture load being set up: placeholder, error picture, caching, then the target view. */
public class ImageRequest {

    private RequestBuilder<Drawable> request;

    public ImageRequest(RequestBuilder<Drawable> request) {
        this.request = request;
    }

    public ImageRequest placeholder(int resId) {
        request = request.placeholder(resId);
        return this;
    }

    public ImageRequest error(int resId) {
        request = request.error(resId);
        return this;
    }

    public ImageRequest centerCrop() {
        request = request.centerCrop();
        return this;
    }

    public ImageRequest cacheAll() {
        request = request.diskCacheStrategy(DiskCacheStrategy.ALL);
        return this;
    }

    public void into(ImageView view) {
        if (view != null) {
            request.into(view);
        }
    }
}
