package com.galvonex.imsdk.mars.remote;

/**
 * Receiver of the pushes of one cmd; registered with MarsServiceProxy.setPushReceiver.
 */
public interface PayloadCallback {

    void onPayload(TaskPayload payload);
}
