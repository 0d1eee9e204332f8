/*
 * Dialog that plays a looping translation animation: onCreate sets the layout, puts an animation
 * resource behind one image view and starts it, and show also reports through PerfLogger.
 */
package com.galvonex.euterpelib.loadingdlg;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.widget.ImageView;

import com.galvonex.euterpelib.AnimResources;
import com.galvonex.euterpelib.LayoutIds;
import com.galvonex.euterpelib.ViewIds;
import com.galvonex.euterpelib.util.PerfLogger;

public class TranslateLoadingDlg extends Dialog {

    @Override
    public void hide() {
        super.hide();
    }

    private ImageView animView = null;
    private AnimationDrawable animDrawable = null;

    public TranslateLoadingDlg(Context context) {
        super(context);
    }

    public TranslateLoadingDlg(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.dialog_transalte);

        animView = findViewById(ViewIds.iv_translate_anim);

        // The background must be an animation list, because the next line casts it to
        // AnimationDrawable; onCreate runs on the first show, so the animation starts then.
        animView.setBackgroundResource(AnimResources.anim_translating);

        animDrawable = (AnimationDrawable) animView.getBackground();
        animDrawable.start();

    }

    @Override
    public void show() {
        super.show();
        PerfLogger.log("dlg show");
    }
}
