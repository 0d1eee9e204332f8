/*
 * Failure callback that carries an integer error code and its error message.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.iinterface;

public  interface CodeMessageCallback{
    void onFailed(int errorCode, String errorMessage);
}
