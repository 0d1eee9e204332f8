/*
 * Implementers react in onReady, and the caller decides when it fires.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.iinterface;

//简单回调，无参数，无返回值
public  interface SimpleCallback{
    void onReady();
}
