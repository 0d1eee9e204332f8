/*
 * Contract for receiving an activity result's request code, result code and intent.
 */
package com.dornemex.xuntong.lightapp.runtime.base;

import android.content.Intent;

public interface ActivityResultListener {
    void onActivityResult(int code, int resCode, Intent intent);
}
