/*
 * Single-method callback that delivers three strings, passed as title, description and icon URL.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.callback;

public  interface  StringTripleCallback{
    void onComplete(String title, String desc, String iconUrl);
}
