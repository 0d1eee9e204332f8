package com.melvenix.android.network.base;

import android.content.Context;

import ch.boye.httpclientandroidlib.HttpEntity;
import ch.boye.httpclientandroidlib.message.AbstractHttpMessage;

import com.melvenix.android.network.UtilClass.GJProgressListener;

import java.io.UnsupportedEncodingException;
import java.net.URL;

import oauth.signpost.http.HttpParameters;

/**
 * A packet sent through {@link GJHttpClient}: it sets the request headers and gives the body of
 * a POST.
 */
public abstract class GJHttpClientPacket extends GJHttpBasePacket {

    public abstract void initRequestHeaders(URL url, AbstractHttpMessage message, boolean isPost);

    public HttpEntity getPostEntity(Context context, HttpParameters params, GJProgressListener progressListener)
            throws UnsupportedEncodingException {
        return null;
    }
}
