package com.belrozo.videobox.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Plain stand-in for the video-meeting SDK's contact row: it shows nothing here, and its
 * description is the signature it was given.
 */
public class IMAddrBookItemView extends LinearLayout {

    private CharSequence signature;

    public IMAddrBookItemView(Context context) {
        super(context);
    }

    public IMAddrBookItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CharSequence getDescription() {
        return signature;
    }

    public void setSignature(CharSequence signature) {
        this.signature = signature;
    }
}
