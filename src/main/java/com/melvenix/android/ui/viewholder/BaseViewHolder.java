/*
 * Abstract base whose subclasses must implement initView; the lifecycle and activity-result hooks
 * default to empty no-ops.
 */
package com.melvenix.android.ui.viewholder;

import android.content.Intent;

public abstract class BaseViewHolder {
    public abstract void initView();

    public void onDestroy(){

    }
    public void onStart3(){

    }
    public void onActivityResult(int requestCode, int resultCode, Intent data){

    }
    public void onPause(){

    }
}
