/*
 * Reports a string result on success or a message on failure.
 */
package com.dornemex.xuntong.lightapp.runtime.base;

public interface ResultCallback {
    void onSuccess(String result);

    void onFailure(String msg);
}
