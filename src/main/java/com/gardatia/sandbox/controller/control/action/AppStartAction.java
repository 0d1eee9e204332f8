/*
 * Publishes an app-start event in two ways on the default scheduler. It fires a trigger from the
 * registry's shared AppStartAction, then broadcasts a serialized UUAppStartEvent with code 2.
 */
package com.gardatia.sandbox.controller.control.action;

import android.content.Context;
import android.os.Bundle;

import com.gardatia.emm.uunetprotocol.scheduler.Scheduler;
import com.gardatia.sandbox.controller.client.MessengerBroadcaster;
import com.gardatia.sandbox.controller.control.SandboxManager;
import com.gardatia.sandbox.controller.control.observer.ActionSource;
import com.gardatia.sandbox.controller.utility.ObjectSerializer;
import com.gardatia.sandboxsdk.publish.UUAppStartEvent;

public class AppStartAction extends ActionSource {
    public static void sendAppStart(Context context, final String packageName, final int startFlags, final int userId) {
        Scheduler.getDefault().dispatchTask(new Runnable() {
            @Override
            public void run() {
                // The parameter order (package, flags, user) must match the casts in create.
                SandboxManager.getInstance().getActionRegistry()
                        .createAction(AppStartAction.class, packageName, startFlags, userId).fire();

                Bundle params = new Bundle();
                // The event is serialized to bytes under the key "ob". Note that the event carries
                // the package and user but not the flags.
                params.putByteArray("ob", ObjectSerializer.serialize(new UUAppStartEvent(packageName, userId)));
                MessengerBroadcaster.dispatchBroadcast(2, params, 0, 0);
            }
        });
    }

    @Override
    public Trigger create(Object... params) {
        // Null numbers would fail when unboxed to int. A wrong type throws ClassCastException.
        return new AppStartArgs((String) params[0], (Integer) params[1], (Integer) params[2]);
    }

    public class AppStartArgs extends Trigger {
        public final String packageName;
        public final int userId, startFlags;

        AppStartArgs(String pkgName, int flags, int uid) {
            this.packageName = pkgName;
            this.userId = uid;
            this.startFlags = flags;
        }
    }
}
