/*
 * Error screen that shows the message passed in the "errorStr" extra and opens the start screen
 * when it closes. launch builds and starts the intent, onCreate sets the layout and fills the text
 * view, and finish starts StartActivity in a new task. The other lifecycle overrides only wrap
 * their super calls in tracing hooks.
 */
package com.aldemex.ui.error;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TextView;

import com.melvenix.android.ui.KDBaseFragmentActivity;
import com.melvenix.android.ui.activity.StartActivity;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.melvenix.client.R;

@NBSInstrumented
public class ErrorLogActivity extends KDBaseFragmentActivity {

    private void showErrorText() {
        TextView tv = (TextView) findViewById(R.id.tv_error);
        // A missing extra gives null, which TextView displays as empty text.
        String errorStr = getIntent().getStringExtra("errorStr");
        tv.setText(errorStr);
    }

    public static void launch(Context context, String errorStr) {
        Intent i = new Intent(context, ErrorLogActivity.class);
        i.putExtra("errorStr", errorStr);
        // NEW_TASK lets callers pass a non-Activity context such as the application context;
        // CLEAR_TOP removes activities above an existing instance of this screen in that task.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(i);
    }
    /**
     * Any path that calls finish, including the default back-key handling, also starts
     * StartActivity, so closing this screen leads to the start screen.
     */
    @Override
    public void finish() {
        super.finish();
        Intent intent = new Intent(this, StartActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate and ends after the text is filled, so the traced
        // span covers the whole setup.
        NBSTraceEngine.startTracing(ErrorLogActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.error_activity);
        showErrorText();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, ErrorLogActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(ErrorLogActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(ErrorLogActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(ErrorLogActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(ErrorLogActivity.class.getName());
        super.onStop();
    }

}
