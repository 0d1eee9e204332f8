/*
 * Starts Glide image loads from a resource id or a URL through Glide.with on the stored Context,
 * and wraps each resulting RequestBuilder in an ImageRequest.
 */
package com.melvenix.android.image;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

public class ReqManager {
    private Context mContext;
    /**
     * Replaced by each load call, so it holds only the most recent request.
     */
    private RequestBuilder<Drawable> drawableRequest;

    public ReqManager(Context context) {
        mContext = context;
    }

    public ImageRequest loadResource(Integer resourceId) {
        drawableRequest = Glide.with(mContext).load(resourceId);
        return new ImageRequest(drawableRequest);
    }

    public ImageRequest loadUrl(String url) {
        drawableRequest = Glide.with(mContext).load(url);
        return new ImageRequest(drawableRequest);
    }
}
