/*
 * Signals that an operation has finished, carrying no data.
 */
package com.dornemex.xuntong.lightapp.runtime.base;

public interface SimpleCallback {

    void onComplete();
}
