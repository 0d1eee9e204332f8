/*
 * Requests an app launch in two ways on the default scheduler. It fires a trigger carrying the
 * launch options from the registry's shared LaunchAppAction, then broadcasts code 1 with the
 * package name under "o" and the two flags encoded as ints.
 */
package com.gardatia.sandbox.controller.control.action;

import android.content.Context;
import android.os.Bundle;

import com.gardatia.emm.uunetprotocol.scheduler.Scheduler;
import com.gardatia.sandbox.controller.client.MessengerBroadcaster;
import com.gardatia.sandbox.controller.control.SandboxManager;
import com.gardatia.sandbox.controller.control.observer.ActionSource;

public class LaunchAppAction extends ActionSource {
    public static void launchApp(Context context, final String packageName, final int userId, final boolean inCurrentTask, final boolean showNotInstallToast) {
        Scheduler.getDefault().dispatchTask(new Runnable() {
            @Override
            public void run() {
                // The argument order (package, user, current task, toast) must match the casts in
                // create.
                SandboxManager.getInstance().getActionRegistry()
                        .createAction(LaunchAppAction.class, packageName, userId, inCurrentTask, showNotInstallToast).fire();

                Bundle params = new Bundle();
                params.putString("o", packageName);
                // Each flag becomes 1 when true and 0 when false. For example, a launch in the
                // current task with no toast sends 1 and 0.
                MessengerBroadcaster.dispatchBroadcast(1, params, inCurrentTask ? 1 : 0, showNotInstallToast ? 1 : 0);
            }
        });
    }

    @Override
    public Trigger create(Object... params) {
        // Each element must have the matching boxed type. A null Integer or Boolean fails when
        // unboxed.
        return new LaunchAppArgs(
                (String) params[0],
                (Integer) params[1],
                (Boolean) params[2],
                (Boolean) params[3]
        );
    }

    public class LaunchAppArgs extends Trigger {
        public final String packageName;
        public final int userId;
        public final boolean inCurrentTask, showNotInstallToast;
        /** Read by the listeners as foreground (launched into the current task) and silent (no toast). */
        public final boolean foreground, silent;

        LaunchAppArgs(String packageName, int userId, boolean inCurrentTask, boolean showNotInstallToast) {
            this.packageName = packageName;
            this.userId = userId;
            this.inCurrentTask = inCurrentTask;
            this.showNotInstallToast = showNotInstallToast;
            // The derived fields mirror the inputs: inCurrentTask=true and
            // showNotInstallToast=false give foreground=true and silent=true.
            this.foreground = inCurrentTask;
            this.silent = !showNotInstallToast;
        }
    }
}
