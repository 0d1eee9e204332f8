package com.melvenix.android.bizservice;

/** A business service whose clients are told results through callbacks. */
public interface BizService {

    /** Marker of the callbacks a business service dispatches to. */
    interface Callback extends ClientDispatcher.ClientListener {
    }
}
