/*
 * Hosts a signature screen by reading pen, size, stamp and record settings from the launching
 * intent and passing them to a single SignFragment placed in the fragment container. Extras that
 * are absent fall back to defaults: a black pen of width 10, and web width and height taken from
 * the screen size. The key and lifecycle overrides only wrap the superclass calls in start and end
 * hooks from the networkbench instrumentation agent.
 */
package com.galvonex.checkin.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.FragmentTransaction;

import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.DensityUtils;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.melvenix.client.R;
import com.galvonex.checkin.fragment.SignFragment;

@NBSInstrumented
public class SignActivity extends SwipeBackActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(SignActivity.class.getName());
        setFullScreen(true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_sign_layout);

        initActionBar(this);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // These defaults apply when there is no intent: zero for sizes, pen type and orientation,
        // a black pen and a pen width of 10.
        int maxWidth = 0, maxHeight = 0, penType = 0, penColor = getResources().getColor(R.color.black), penWidth = 10, webWidth = 0, webHeight = 0,
                orientation = 0;
        boolean showStamp = false;
        // The empty strings are only defaults for a missing intent. getStringExtra returns null
        // for an absent extra, so the fragment can receive null for any of these five values.
        String url = "", userName = "", recordId = "", stampsString = "", fieldName = "";
        if (getIntent() != null) {
            Intent intent = getIntent();
            maxWidth = intent.getIntExtra("extra_max_width", 0);
            maxHeight = intent.getIntExtra("extra_max_height", 0);
            penType = intent.getIntExtra("extra_pen_type", 0);
            String color = intent.getStringExtra("extra_pen_color");
            // A colour string that Color.parseColor cannot read throws IllegalArgumentException
            // and aborts onCreate. An absent extra keeps the black default.
            if (color != null) {
                penColor = Color.parseColor(color);
            }
            penWidth = intent.getIntExtra("extra_pen_width", 10);
            showStamp = intent.getBooleanExtra("extra_add_stamp", false);
            stampsString = intent.getStringExtra("extra_stamp_string");
            // When the extra is absent, the web area defaults to the full screen width and height
            // from DensityUtils.
            webWidth = intent.getIntExtra("extra_web_width", DensityUtils.getScreenWidth(this));
            webHeight = intent.getIntExtra("extra_web_height", DensityUtils.getScreenHeight(this));
            orientation = intent.getIntExtra("extra_orientation", 0);
            url = intent.getStringExtra("extra_url");
            userName = intent.getStringExtra("extra_user_name");
            recordId = intent.getStringExtra("extra_record_id");
            fieldName = intent.getStringExtra("extra_field_name");
        }
        transaction.replace(R.id.fragment_container,
                SignFragment.newInstance(maxWidth, maxHeight, webWidth, webHeight, penType, penColor, penWidth, showStamp, stampsString, orientation, userName, url, recordId, fieldName));
        // commitAllowingStateLoss still commits after the activity state has been saved. The cost
        // is that the fragment swap can be lost if the activity is later restored from that saved
        // state.
        transaction.commitAllowingStateLoss();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // This override, like the lifecycle ones below, adds nothing beyond reporting to the
        // instrumentation agent before or after the superclass call.
        NBSActionInstrumentation.onKeyDownAction(keyCode, SignActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(SignActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(SignActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        // The started event is reported before super.onStart. The matching stopped event in onStop
        // is likewise reported before super.onStop.
        NBSApplicationStateMonitor.getInstance().activityStarted(SignActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(SignActivity.class.getName());
        super.onStop();
    }
}
