/*
 * Single-method contract that hands on a success flag, a JsResponse and the isRegWxShareCallBack
 * flag together.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.iinterface;

import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsResponse;

public  interface  ActionDispatcher{
    void dispatch(boolean success, JsResponse response, boolean isRegWxShareCallBack);
}
