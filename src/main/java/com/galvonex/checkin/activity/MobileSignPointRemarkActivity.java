/*
 * Edits the remark for a check-in point and returns it under "signremarkkey" with RESULT_OK. Three
 * exits each return the current text: the left title button, the right title button, and a first
 * back-key press. Leaving the screen therefore always keeps the edit. The initial text comes from
 * the "signremarkkeyvalue" extra. A clear icon is shown only while the trimmed text is non-empty.
 */
package com.galvonex.checkin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.StringUtils2;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.melvenix.client.R;

/**
 * 填写签到点备注.
 */
@NBSInstrumented
public class MobileSignPointRemarkActivity extends SwipeBackActivity {

    private EditText remarkInput;
    /**
     * Visibility follows the text watcher; a tap empties the input.
     */
    private ImageView clearButton;

    @Override
    protected void configureTitleBar() {
        super.configureTitleBar();
        titleBar.setTitleBgColorAndStyle(R.color.fc5, false, true);
        titleBar.setSystemStatusBg(this);
        titleBar.setTopTitle(R.string.checkin_sign_point_remark_title);
        titleBar.setRightBtnText(getString(R.string.checkin_sign_point_remark_title_right));
        // The left button returns the text just as the right button does, so going back never
        // discards the edit.
        titleBar.setTopLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                Intent resultIntent = new Intent();
                resultIntent.putExtra("signremarkkey", remarkInput.getText().toString());
                setResult(RESULT_OK, resultIntent);
                finish();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        titleBar.setTopRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // 将结果返回
                Intent resultIntent = new Intent();
                resultIntent.putExtra("signremarkkey", remarkInput.getText().toString());
                setResult(RESULT_OK, resultIntent);
                finish();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    private void loadRemark() {
        // getExtras() must not be null. An empty or missing remark leaves the field blank.
        String remark = getIntent().getExtras().getString("signremarkkeyvalue");
        if (!StringUtils2.isEmpty(remark)) {
            remarkInput.setText(remark);
        }
    }

    private void initViews() {
        remarkInput = (EditText) this.findViewById(R.id.checkpoint_remark);
        clearButton = (ImageView) this.findViewById(R.id.checkpoint_remark_clear);

        // Visibility uses the trimmed full text, not just the change. For example, "  " hides the
        // icon and " a" shows it.
        remarkInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String remark = remarkInput.getText().toString().trim();
                if (StringUtils2.isEmpty(remark)) {
                    clearButton.setVisibility(View.GONE);
                } else {
                    clearButton.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Setting an empty string fires the watcher, which hides the icon.
                remarkInput.setText("");
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the first key-down of a back press sets the result, so a held key does not repeat
        // it. The event still goes on to super.
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            Intent resultIntent = new Intent();
            resultIntent.putExtra("signremarkkey", remarkInput.getText().toString());
            setResult(RESULT_OK, resultIntent);
            finish();
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * 创建界面
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(MobileSignPointRemarkActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_mobilepoint_addremark);
        bindTitleBar(this);
        // initViews must run before loadRemark. The watcher is then in place when the initial text
        // is set, and a prefilled remark shows the clear icon.
        initViews();
        loadRemark();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * This and the lifecycle overrides below only wrap the super calls with monitoring agent
     * hooks.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, MobileSignPointRemarkActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(MobileSignPointRemarkActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(MobileSignPointRemarkActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(MobileSignPointRemarkActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(MobileSignPointRemarkActivity.class.getName());
        super.onStop();
    }
}// end class MobileSignPointRemarkActivity
