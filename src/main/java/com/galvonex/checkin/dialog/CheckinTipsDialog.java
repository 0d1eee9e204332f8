/*
 * Shows a tips dialog with a header image and a list of sign-in tips produced by a factory. Either
 * button dismisses the dialog and clears the preference flag that asks for the tips to be shown.
 * The right button first opens a guide web page built from the API host and a URL-encoded string
 * resource. The header is sized from the static headWidth and headHeight fields, which this class
 * reads but never assigns.
 */
package com.galvonex.checkin.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.annotation.NonNull;

import com.melvenix.android.config.AppConfig;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.domain.SignTipsFactory;
import com.melvenix.android.ui.adapter.TipAdapter;
import com.melvenix.android.util.MessageTextUtils;
import com.dornemex.eas.eclite.ui.utils.AppHelper;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.aldemex.melvenix.client.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

@NBSInstrumented
public class CheckinTipsDialog extends Dialog implements View.OnClickListener{
    /**
     * Static, so every instance shares them. The header size depends entirely on whatever these
     * hold when bindViews runs.
     */
    private static int headWidth;
    private static int headHeight;

    private Activity activity;

    public CheckinTipsDialog(@NonNull Context context) {
        super(context);
        // When the context is not an Activity, this field stays null and that null is passed on to
        // the adapter and to openWebView.
        if (context instanceof Activity) {
            this.activity = (Activity) context;
        }
    }

    @Deprecated
    @Override
    public void show() {
        super.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.checkin_dialog_tips);
        setCancelable(true);
        // The back key cancels, but outside taps are ignored. Cancelling with the back key skips
        // onClick, so the tips preference is left unchanged.
        setCanceledOnTouchOutside(false);

        bindViews();
    }

    private void bindViews() {
        ImageView ivHead = (ImageView) findViewById(R.id.iv_head);
        ViewGroup.LayoutParams layoutParams = ivHead.getLayoutParams();
        layoutParams.width = headWidth;
        layoutParams.height = headHeight;
        ivHead.setLayoutParams(layoutParams);

        // The activity field is set from the constructor's context only when that context is an
        // Activity.
        ListView lvTips = (ListView) findViewById(R.id.lv_tips);
        // The activity field is set from the constructor's context when it is an Activity.
        TipAdapter tipAdapter = new TipAdapter(this.activity, SignTipsFactory.createSignTips());
        lvTips.setAdapter(tipAdapter);

        View btnLeft = findViewById(R.id.signdialog_btn_left);
        btnLeft.setOnClickListener(this);
        View btnRight = findViewById(R.id.signdialog_btn_right);
        btnRight.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        NBSActionInstrumentation.onClickEventEnter(view, this);
        if (view.getId() == R.id.signdialog_btn_left) {
            dismiss();
            // The preference is cleared after the dismiss call, for both buttons.
            AppPrefs.setNeedShowSignTips(false);
        } else if (view.getId() == R.id.signdialog_btn_right) {
            try {
                // The %s placeholder is the only format specifier, so String.format fills it with
                // the encoded text and leaves the rest of the query string untouched.
                String url = "http://" + AppConfig.apiHost + "/attendancelight/signin-ldy/index.html?point=8478&msg=%s";
                String path = String.format(url, URLEncoder.encode(AppHelper.getString3(R.string.check_in_guide_page),"utf-8"));
                MessageTextUtils.openWebView(this.activity, path, AppHelper.getString3(R.string.checkin_4));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            dismiss();
            AppPrefs.setNeedShowSignTips(false);
        }
        NBSActionInstrumentation.onClickEventExit();
    }
}
