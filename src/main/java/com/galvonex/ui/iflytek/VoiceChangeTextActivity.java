/*
 * Shows the text of a voice message, either passed in ready-made or produced by recognizing the
 * message named by an intent extra. When text is passed in, it is displayed at once and no
 * recognition starts. Otherwise onCreate builds a SpeechRecognitionBridge with this activity as
 * its UI callback and asks it to recognize the message. The bridge's onResult and onFinish calls
 * are posted to the main looper to update the views, and onFinish also lets taps on the page and
 * the fail panel close the screen. Every exit path releases the bridge, if one exists, before
 * finishing.
 */
package com.galvonex.ui.iflytek;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvenix.android.ui.SwipeBackActivity;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.melvenix.client.R;

@NBSInstrumented
public class VoiceChangeTextActivity extends SwipeBackActivity implements SpeechUiCallback, View.OnClickListener {

    /**
     * Identifier handed to recognizeFile; stays empty when the extra is absent.
     */
    private String msgId = "";
    /**
     * Ready text; when non-empty it replaces recognition entirely.
     */
    private String translateText = "";
    private SpeechRecognitionBridge translator = null;
    private TextView voiceTextView = null;
    private TextView cancelView = null;
    private RelativeLayout changingPage = null;
    private RelativeLayout translatingPage = null;
    private RelativeLayout failPage = null;
    /**
     * Set by onFinish; until then taps on the page and the fail panel are ignored, so only cancel
     * or back can close the screen while recognition runs.
     */
    private boolean failed = false;
    /**
     * Bound to the main looper so bridge callbacks can update views whatever thread they arrive
     * on.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    private void readIntentExtras() {
        if (this.getIntent().hasExtra("extra_msgid")) {
            msgId = getIntent().getStringExtra("extra_msgid");
        }

        if (this.getIntent().hasExtra("extra_translate")) {
            translateText = getIntent().getStringExtra("extra_translate");
        }
    }

    private void bindClickListeners() {
        changingPage.setOnClickListener(this);
        cancelView.setOnClickListener(this);
        failPage.setOnClickListener(this);
    }

    private void initViews() {
        cancelView = (TextView) findViewById(R.id.tv_cancel);
        voiceTextView = (TextView) findViewById(R.id.tv_voice_text);
        translatingPage = (RelativeLayout) findViewById(R.id.rl_translating);
        changingPage = (RelativeLayout) findViewById(R.id.rl_changing_page);
        failPage = (RelativeLayout) findViewById(R.id.rl_fail_page);
        // The fail panel starts hidden and is shown only by onFinish when no text arrived.
        failPage.setVisibility(View.GONE);

        // With ready text there is nothing to wait for, so the cancel button and the progress page
        // are hidden up front.
        if (!TextUtils.isEmpty(translateText)) {
            cancelView.setVisibility(View.GONE);
            translatingPage.setVisibility(View.INVISIBLE);
            voiceTextView.setText(translateText);
        }
    }

    @Override
    public void onFinish() {
        // Marks recognition as over, which lets onClick close the screen from the page or the fail
        // panel.
        failed = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                cancelView.setVisibility(View.GONE);
                translatingPage.setVisibility(View.INVISIBLE);
                // The fail panel replaces the text view only when no result text was ever shown;
                // text set by onResult stays visible.
                if (TextUtils.isEmpty(voiceTextView.getText())) {
                    voiceTextView.setVisibility(View.INVISIBLE);
                    failPage.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back does not call super; it releases the bridge itself and finishes, the same as
        // cancel.
        if (translator != null) {
            translator.release();
        }
        this.finish();
    }

    @Override
    public void onClick(View view) {
        NBSActionInstrumentation.onClickEventEnter(view, this);
        switch (view.getId()) {
            case R.id.tv_cancel:
                if (translator != null) {
                    translator.release();
                }
                this.finish();
                break;
            case R.id.rl_changing_page:
                // Before onFinish a tap on the page does nothing.
                if (failed) {
                    if (translator != null) {
                        translator.release();
                    }
                    this.finish();
                }
                break;
            case R.id.rl_fail_page:
                if (failed) {
                    if (translator != null) {
                        translator.release();
                    }
                    this.finish();
                }
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(VoiceChangeTextActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voice_change_text);
        // Order matters: extras are read before initViews checks translateText, and views are
        // found before listeners are bound to them.
        readIntentExtras();
        initViews();
        bindClickListeners();

        // Ready text means no bridge is created, so translator stays null and every release call
        // is skipped.
        if (!TextUtils.isEmpty(translateText)) {
            NBSAppInstrumentation.activityCreateEndIns();
            return;
        }

        // This activity is passed as the bridge's callback target, so its results come back
        // through onResult and onFinish.
        translator = new SpeechRecognitionBridge(this);
        translator.initHelper();
        translator.recognizeFile(msgId);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public void onResult(final String text) {
        // Each result replaces the shown text rather than being appended to it.
        handler.post(new Runnable() {
            @Override
            public void run() {
                voiceTextView.setText(text);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The remaining lifecycle overrides only wrap the super calls with instrumentation hooks.
        NBSActionInstrumentation.onKeyDownAction(keyCode, VoiceChangeTextActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(VoiceChangeTextActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(VoiceChangeTextActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(VoiceChangeTextActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(VoiceChangeTextActivity.class.getName());
        super.onStop();
    }
}
