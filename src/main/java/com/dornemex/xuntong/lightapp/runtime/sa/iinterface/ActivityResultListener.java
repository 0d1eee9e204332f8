/*
 * Listener contract that receives an activity result: its request code, result code and returned
 * Intent.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.iinterface;

import android.content.Intent;

public interface ActivityResultListener {
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
