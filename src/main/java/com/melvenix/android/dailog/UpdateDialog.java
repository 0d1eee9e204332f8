/*
 * Dialog that offers an app update with confirm, ignore and close controls and a download progress
 * row. The four-argument constructor supplies the context and the UpdateActionListener.
 * setUpdateTitle, setVersion and setUpdateInfo only store text, which onCreate copies into the
 * views when showUpdate first shows the dialog. updateProgress then drives the progress row and
 * the confirm label, and onClick reports each button to the listener, recording an ignore in
 * AppPrefs.
 */
package com.melvenix.android.dailog;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.store.AppPrefs;
import permission.PermissionGate;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.aldemex.melvenix.client.R;

@NBSInstrumented
public class UpdateDialog extends Dialog implements View.OnClickListener {

    private UpdateActionListener actionListener;

    private TextView titleView;

    private TextView infoView;

    private Button confirmButton;

    private Button ignoreButton;

    private ImageView cancelButton;

    /**
     * Set by showUpdate before the dialog is shown, because onCreate reads it to decide whether
     * ignore and close are offered.
     */
    private boolean forceUpdate;

    private Context context;

    /**
     * These strings reach the views only in onCreate; changing them after the first show does not
     * change what is displayed.
     */
    private String versionText = "";

    private String updateInfo = "";

    private String updateTitle = "";

    public interface UpdateActionListener {
        /**
         * @param view         当前操作的按钮
         * @param ignoreUpdate 点击的按钮是“忽略”
         */
        void onAction(View view, boolean ignoreUpdate);
    }


    public UpdateDialog(Context context) {
        super(context);
    }

    /**
     * confirmButton exists only after onCreate, so this must not be called before the first show.
     */
    public void setConfirmText(String text) {
        confirmButton.setText(text);

    }

    public void setUpdateInfo(String updateinfo) {
        this.updateInfo = updateinfo;
    }

    /**
     * Caps the release notes at 40% of the display height, for example 800 px on a 2000 px
     * display. Call it after the dialog is created, because infoView is only set in onCreate.
     */
    public void adjustInfoHeight() {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        int maxHeight = (int) (display.getHeight() * 0.4);
        infoView.setMaxHeight(maxHeight);
    }

    public void setUpdateTitle(String title) {
        this.updateTitle = title;
    }

    public void setVersion(String version) {
        // Needs the context set by the four-argument constructor.
        this.versionText = String.format(context.getString(R.string.ext_7), version);
    }

    /**
     * Touching outside never closes the dialog; the back key cancels it only when the update is
     * not forced.
     */
    public void showUpdate(boolean isForceUpdate) {
        this.forceUpdate = isForceUpdate;
        super.setCanceledOnTouchOutside(false);
        super.setCancelable(!this.forceUpdate);
        super.show();
    }

    /**
     * 更新进度条
     *
     * @param rate 进度条数值
     */
    public void updateProgress(int rate, boolean isBackground) {
        // Progress that arrives while the dialog is hidden is dropped.
        if (!isShowing()) {
            return;
        }

        // Example: 45% shows the row and the downloading label. 100% with isBackground false hides
        // the row and restores the positive label, which also lets confirm taps through in onClick
        // again.
        findViewById(R.id.ll_progress).setVisibility(isBackground || rate < 100 ? View.VISIBLE : View.GONE);
        // The animated setProgress overload exists only from API 24.
        if (Build.VERSION.SDK_INT >= 24) {
            ((ProgressBar) findViewById(R.id.pb_progress)).setProgress(rate, true);
        } else {
            ((ProgressBar) findViewById(R.id.pb_progress)).setProgress(rate);
        }
        ((TextView) findViewById(R.id.tv_progress)).setText(rate + "%");

        if (isBackground || rate < 100) {
            setConfirmText(context.getResources().getString(R.string.plugin_appstore_downloading));
        } else {
            setConfirmText(context.getResources().getString(R.string.updateapp_dialog_Positive));
        }
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        // Checks run in order. Ignore stores the ignoreUpdate flag and reports true. Confirm while
        // the progress row is visible does nothing, so taps during a download are dropped. Every
        // other click, including the close icon, reports false. actionListener must be set, which
        // only the four-argument constructor does.
        if (v.getId() == R.id.ignore_btn) {
            AppPrefs prefs = AppPrefs.getInstance();
            prefs.putBoolean("ignoreUpdate", true);
            actionListener.onAction(v, true);
        } else if (v.getId() == R.id.confirm_btn && findViewById(R.id.ll_progress).getVisibility() == View.VISIBLE) {//下载中点击后无反应
        } else if (PermissionGate.isAllowed() && forceUpdate) {
            actionListener.onAction(v, false);
        } else {
            actionListener.onAction(v, false);
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_update_app);
        confirmButton = (Button) findViewById(R.id.confirm_btn);
        cancelButton = (ImageView) findViewById(R.id.cancle_btn);
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        titleView = (TextView) findViewById(R.id.update_title);
        titleView.setText(updateTitle);
        ((TextView) findViewById(R.id.update_version)).setText(versionText);

        infoView = (TextView) findViewById(R.id.update_info);
        infoView.setText(updateInfo);
        infoView.setMovementMethod(new ScrollingMovementMethod());

        ignoreButton = (Button) findViewById(R.id.ignore_btn);
        ignoreButton.setOnClickListener(this);
        // A forced update with PermissionGate allowing it hides ignore, its spacer and the close
        // icon, leaving confirm as the only control.
        if (PermissionGate.isAllowed() && forceUpdate) {
            findViewById(R.id.ignore_btn).setVisibility(View.GONE);
            findViewById(R.id.v_splite_space).setVisibility(View.GONE);
            cancelButton.setVisibility(View.GONE);
        }

    }

    /**
     * Sets the context and actionListener that setVersion, adjustInfoHeight and onClick depend on;
     * theme goes to Dialog.
     */
    public UpdateDialog(Context context, int theme, UpdateActionListener listener, boolean finish) {
        super(context, theme);
        this.actionListener = listener;
        this.context = context;
    }

}
