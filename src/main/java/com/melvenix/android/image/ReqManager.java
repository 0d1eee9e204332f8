package com.melvenix.android.image;

import android.content.Context;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;

/**
 * Only the most recent Glide request is kept in the field, and each load call replaces it.
 */
public class ReqManager {
    private Context mContext;
    private DrawableTypeRequest drawableRequest;

    public ReqManager(Context context) {
        mContext = context;
    }

    public ImageRequest loadResource(Integer resourceId) {
        // Glide is bound to the stored context, so the request follows that context's lifecycle.
        drawableRequest = Glide.with(mContext).load(resourceId);
        return new ImageRequest(drawableRequest);
    }

    public ImageRequest loadUrl(String url) {
        drawableRequest = Glide.with(mContext).load(url);
        return new ImageRequest(drawableRequest);
    }
}
