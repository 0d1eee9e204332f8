/*
 * Shows an AldemexWishDialogFragment for a given web page URL inside a title-less activity that
 * opens and closes with no transition animation. launch packs the URL into the intent, and
 * onCreate reads it back and adds the fragment to the act_contact_fl container on first creation.
 * The other overrides add NBS instrumentation around the superclass calls.
 */
package com.aldemex.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.melvenix.client.R;
import com.aldemex.ui.fragment.AldemexWishDialogFragment;

@NBSInstrumented
public class DialogContainJsActivity extends AppCompatActivity {
    public static void launch(Activity activity, String webPageUrl) {
        Intent intent = new Intent(activity, DialogContainJsActivity.class);
        intent.putExtra("webPageUrl", webPageUrl);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
        // Passing 0 for both animations suppresses the opening transition; the finish override
        // does the same for closing.
        activity.overridePendingTransition(0,0);
    }

    @Override
    public void finish() {
        super.finish();
        // This call must come after super.finish so that the zero animations replace the closing
        // transition.
        overridePendingTransition(0,0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        // Requested before setContentView, because a window feature can no longer be requested
        // once content has been set.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.act_contact);
        // The extra is read on every create but used only when the fragment is added; a recreated
        // activity keeps the fragment restored by the fragment manager.
        String webPageUrl = getIntent().getStringExtra("webPageUrl");
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.act_contact_fl, AldemexWishDialogFragment.newInstance(webPageUrl)).commitAllowingStateLoss();
        }
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode,this.getClass().getName());
        return super.onKeyDown(keyCode,event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }
    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }
    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());

        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }
    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }
}
