package com.galvonex.imsdk.mars.remote;

/**
 * A push handed from MarsServiceProxy to the receiver registered for its cmd: the cmd and the raw
 * bytes the service received.
 */
public class TaskPayload {
    public int cmd;
    public byte[] data;

    public TaskPayload(int cmd, byte[] data) {
        this.cmd = cmd;
        this.data = data;
    }
}
