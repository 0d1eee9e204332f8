package com.galvonex.imsdk.service;

import android.os.Bundle;

import app.sdk.im.BaseFileListViewHolder;

public class PendingRequest {

    private BaseFileListViewHolder callback;
    private Bundle bundle;
    private byte[] bytes;

    public PendingRequest(BaseFileListViewHolder callback, byte[] bytes) {
        this.callback = callback;
        this.bytes = bytes;
    }

    public Bundle getBundle() {
        return bundle;
    }

    public byte[] getBytes() {
        return bytes;
    }

    public BaseFileListViewHolder getCallback() {
        return callback;
    }

    public PendingRequest(BaseFileListViewHolder callback, Bundle bundle) {
        this.callback = callback;
        this.bundle = bundle;
    }
}
