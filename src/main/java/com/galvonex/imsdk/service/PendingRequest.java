package com.galvonex.imsdk.service;

import android.os.Bundle;

import imsdk.ipc.TaskWrapper;

/**
 * Pairs a client callback with either a response byte array for ResponseSender or a request Bundle
 * for RequestWorker; the constructor used decides which one is set, and the other stays null.
 */
public class PendingRequest {

    private TaskWrapper callback;
    private Bundle bundle;
    private byte[] bytes;

    public PendingRequest(TaskWrapper callback, byte[] bytes) {
        this.callback = callback;
        this.bytes = bytes;
    }

    public Bundle getBundle() {
        return bundle;
    }

    public byte[] getBytes() {
        return bytes;
    }

    public TaskWrapper getCallback() {
        return callback;
    }

    public PendingRequest(TaskWrapper callback, Bundle bundle) {
        this.callback = callback;
        this.bundle = bundle;
    }
}
