/*
 * Opens another app's launch activity on request and then removes itself. onCreate launches only
 * when the "a2uext" extra equals "100", taking the package from the "package" extra; every other
 * case finishes at once. launchPackage prefers the platform launch intent and falls back to a MAIN
 * intent with a custom launcher category, then starts it and posts a finish one second later.
 * onPause also finishes, so whichever comes first closes the activity.
 */
package com.gardatia.sandbox.controller.view;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.gardatia.sandbox.controller.control.observer.ThreadDispatcher;

import java.lang.ref.WeakReference;
import java.util.List;

@NBSInstrumented
public class UUZEntry extends Activity {
    public NBSTraceUnit _nbs_trace;

    /**
     * Fallback lookup: queries activities in the package that match MAIN plus the
     * "uu.android.intent.category.LAUNCHER" category, and returns null when there is none.
     * Otherwise it targets the first match explicitly with FLAG_ACTIVITY_NEW_TASK, keeping the
     * action, category and package of the query intent.
     */
    private static
    Intent createLaunchIntent(PackageManager packageManager, String pckName) {
        Intent intentToResolve = new Intent(Intent.ACTION_MAIN);
        intentToResolve.addCategory("uu.android.intent.category.LAUNCHER");
        intentToResolve.setPackage(pckName);
        List<ResolveInfo> ris = packageManager.queryIntentActivities(intentToResolve, 0);

        if (ris == null || ris.isEmpty()) {
            return null;
        }
        Intent intent = new Intent(intentToResolve);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClassName(ris.get(0).activityInfo.packageName,
                ris.get(0).activityInfo.name);
        return intent;
    }

    /**
     * Swallows anything thrown by finish, so none of the close paths can crash the entry activity.
     */
    private void finishActivity(Activity activity) {
        try {
            activity.finish();
        } catch (Throwable ignore) {
        }
    }

    /**
     * If neither lookup yields an intent, the activity closes without starting anything. Any
     * exception is printed and also closes it.
     */
    private void launchPackage(String pck) {
        try {
            PackageManager packageManager = getPackageManager();
            Intent intent = packageManager.getLaunchIntentForPackage(pck);

            if (intent == null) {
                intent = createLaunchIntent(packageManager, pck);
            }

            if (intent == null) {
                finishActivity(UUZEntry.this);
                return;
            }
            startActivity(intent);
            // The delayed task holds only a weak reference, so it does not keep the activity alive
            // for that second, and it does nothing if the activity is gone or already finishing.
            final WeakReference<Activity> weakActivity = new WeakReference<Activity>(this);
            ThreadDispatcher.postToMain(new Runnable() {
                @Override
                public void run() {
                    Activity activity = weakActivity.get();
                    if (activity == null || activity.isFinishing()) return;
                    finishActivity(activity);
                }
            }, 1000L);
        } catch (Throwable t) {
            t.printStackTrace();
            finishActivity(UUZEntry.this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(UUZEntry.class.getName());
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (intent != null) {
            String ext = intent.getStringExtra("a2uext");
            Log.e("UUZEntry", "create sub: " + ext);
            // TextUtils.equals treats a missing extra as not equal, so an intent without "a2uext"
            // simply finishes.
            if (TextUtils.equals("100", ext)) {
                String pck = intent.getStringExtra("package");
                launchPackage(pck);
            } else {
                finishActivity(UUZEntry.this);
            }
        } else {
            Log.e("UUZEntry", "create intent is null");
            finishActivity(UUZEntry.this);
        }
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, UUZEntry.class.getName());
        return super.onKeyDown(keyCode, event);
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        // Any pause closes the activity, for example when the launched app comes to the front
        // before the one-second finish fires.
        finishActivity(UUZEntry.this);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(UUZEntry.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(UUZEntry.class.getName());
        setVisible(true);
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(UUZEntry.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(UUZEntry.class.getName());
        super.onStop();
    }
}
