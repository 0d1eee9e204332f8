/*
 * Shows a tips dialog for sign-in administrators: a header image sized from imageWidth and
 * imageHeight, and a list of admin tips from SignTipsFactory. The close icon and the right button
 * both dismiss the dialog and set the AppPrefs sign group tips flag to false. The right button
 * also opens the check-in management screen with tips enabled.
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

import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.domain.SignTipsFactory;
import com.melvenix.android.ui.adapter.TipAdapter;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.aldemex.melvenix.client.R;
import com.galvonex.checkin.activity.MobileCheckInManageActivity;

@NBSInstrumented
public class CheckinAdminTipsDialog extends Dialog implements View.OnClickListener {
    private static int imageWidth, imageHeight;
    /**
     * Set from the context when it is an activity; otherwise the adapter and the navigation get null.
     */
    private Activity activity;

    public CheckinAdminTipsDialog(@NonNull Context context) {
        super(context);
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
    }

    private void initView() {
        ImageView ivHead = findViewById(R.id.iv_head);
        ViewGroup.LayoutParams layoutParams = ivHead.getLayoutParams();
        layoutParams.width = imageWidth;
        layoutParams.height = imageHeight;
        ivHead.setLayoutParams(layoutParams);
        ListView lvTips = findViewById(R.id.lv_tips);
        TipAdapter tipAdapter = new TipAdapter(activity, SignTipsFactory.createSignAdminTips());
        lvTips.setAdapter(tipAdapter);
        findViewById(R.id.im_signad_close).setOnClickListener(this);
        findViewById(R.id.signdialog_btn_right).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        NBSActionInstrumentation.onClickEventEnter(view, this);
        if (view.getId() == R.id.im_signad_close) {
            dismiss();
            AppPrefs.setNeedShowSignGroupTips(false);
            NBSActionInstrumentation.onClickEventExit();
            return;
        }
        if (view.getId() == R.id.signdialog_btn_right) {
            // 跳到管理页面
            MobileCheckInManageActivity.startWithTips(activity, true);
            // Dismisses only after starting the management screen, and then clears the preference
            // exactly as the close path does.
            dismiss();
            AppPrefs.setNeedShowSignGroupTips(false);
            NBSActionInstrumentation.onClickEventExit();
            return;
        }
        // Clicks on any other view only pass through the click tracking.
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.checkin_dialog_admin_tips);
        setCancelable(true);
        // The back key cancels the dialog but touches outside do not. Cancelling this way leaves
        // the preference unchanged, because only the two buttons clear it.
        setCanceledOnTouchOutside(false);
        initView();
    }

    @Override
    @Deprecated
    public void show() {
        super.show();
    }
}
