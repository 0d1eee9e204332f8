/*
 * Base for timed tasks that run one action under an ActionSessionManager session, with a 30-second
 * timeout started by startDefault. On timeout the session entry is dropped without a result.
 */
package com.gardatia.sandbox.controller.control.app;

import android.text.TextUtils;

import com.gardatia.emm.sandboxprotocol.app.model.action.ActionBase;
import com.gardatia.emm.sandboxprotocol.app.model.action.ActionErase;
import com.gardatia.sandbox.controller.UUSandboxLog;
import com.gardatia.sandbox.controller.control.SandboxManager;
import com.gardatia.sandbox.controller.infrastructure.TimedResultCallback;
import com.gardatia.sandbox.controller.ipc.BinderProvider;

import java.util.concurrent.TimeUnit;

public abstract class SessionActionTask<T> extends TimedResultCallback<T> {
	private static final long timeoutMillis = TimeUnit.SECONDS.toMillis(30);
	private final ActionBase action;
	private final String packageName;

	public SessionActionTask(String pkgName, ActionBase action) {
		this.action = action;
		this.packageName = pkgName;
		// The null check runs only in debug builds.
		if ( UUSandboxLog.DEBUG ) {
			if ( action == null ) {
				throw new IllegalArgumentException( "action == null" );
			}
		}
	}

	@Override
    protected boolean isReady() {
        if (action instanceof ActionErase) {
            // If sending an erase fails and the package has no process, the session finishes with
            // TRUE; if it still has a process, the task is not ready. Other actions are always
            // ready.
            if (BinderProvider.sendAction(packageName, action, true) < 0) {
                if (TextUtils.isEmpty(SandboxManager.instance().getAppMonitor().getProcessName(packageName))) {
                    ActionSessionManager.finishSession(action.sessionId(), Boolean.TRUE);
                    return true;
                }
                return false;
            }
        }
        return true;
    }

	@Override
	protected void onTimeout() {
		super.onTimeout();
		ActionSessionManager.takeSession(action.sessionId());
	}

	@Override
	public boolean startDefault() {
		return start(timeoutMillis);
	}

	public ActionBase getAction() {
		return this.action;
	}
}
