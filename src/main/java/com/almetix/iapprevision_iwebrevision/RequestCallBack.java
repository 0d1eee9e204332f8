package com.almetix.iapprevision_iwebrevision;

/**
 * Plain stand-in for the handwriting-signature engine: no signature engine is here, so these calls do nothing and answer false, 0 or null.
 */
public class RequestCallBack {

    public void cancel(boolean arg0) {
    }

    public void repeat() {
    }
}
