/*
 * Shows one text field for a place, prefilled from the "place" string inside the launching
 * intent's "bundle" extra, and hands the edited text back to the caller when the title bar's right
 * button is tapped. fillPlaceFromIntent sets placeEditText, which the button handler later reads.
 * The remaining overrides wrap each lifecycle call in NBS tracing.
 */
package com.aldemex.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.TextFormatUtil;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.melvenix.client.R;

import app.util2.DebouncedClickListener;

@NBSInstrumented
public class PlaceActivity extends SwipeBackActivity {
    /**
     * Set in fillPlaceFromIntent and read by the right-button handler when it builds the result.
     */
    private EditText placeEditText;

    /**
     * 提取之前填的内容，并且填至输入框当中
     */
    private void fillPlaceFromIntent() {
        // The lookup comes before any early return, so the field is set even when no text is
        // filled in.
        placeEditText = (EditText) findViewById(R.id.et_place);
        Bundle bundle = getIntent().getBundleExtra("bundle");
        String strName = bundle.getString("place");
        if (!TextFormatUtil.isEmpty(strName)) {
            // The literal "无" is handled like an empty value and leaves the field blank. Any other
            // value, e.g. a 2-character name, is shown with the cursor at index 2.
            if ("无".equals(strName)) {
                return;
            } else {
                placeEditText.setText(strName);
                // The cursor goes to the end so typing adds to the prefilled text.
                placeEditText.setSelection(strName.length());
            }
        }
    }

    @Override
    protected void setupTitleBar() {
        super.setupTitleBar();
        titleBar.setTopTitle(getResources().getString(R.string.place));
        titleBar.setBackgroundResource(R.color.white);
        titleBar.setRightBtnText(getResources().getString(R.string.carry_out));
        titleBar.setTopRightClickListener(new DebouncedClickListener() {
            @Override
            protected void onSingleClick(final View v) {
                Log.d("PlaceActivity", "-----点击完成---");
                Intent ii = new Intent();
                ii.putExtra("placemsg", placeEditText.getText().toString());
                // Uses result code 103 rather than RESULT_OK, so the caller has to check for 103.
                // The text is sent even when it is empty.
                setResult(103, ii);
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate so the trace also covers the base class setup.
        NBSTraceEngine.startTracing(PlaceActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_place);
        initActionBar(this);
        // 提取之前填的内容
        fillPlaceFromIntent();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, PlaceActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(PlaceActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(PlaceActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(PlaceActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(PlaceActivity.class.getName());
        super.onStop();
    }

}
