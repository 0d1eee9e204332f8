/*
 * Two-outcome callback: a JSONObject on success, or an errAction integer and a message on error.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.iinterface;

import org.json.JSONObject;

public  interface JsonResultCallback{
    void onSuccess(JSONObject result);
    void onError(int errAction, String message);
}
