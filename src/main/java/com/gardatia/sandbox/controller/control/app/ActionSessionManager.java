/*
 * Keeps pending session tasks in a shared map keyed by integer id. startSession registers a task,
 * stamps its action with the id and starts it. finishSession or a timeout removes the entry
 * through takeSession, and finishSession also hands the result to the task.
 */
package com.gardatia.sandbox.controller.control.app;

import android.util.SparseArray;

import com.gardatia.sandbox.controller.UUSandboxLog;
import com.gardatia.sandbox.controller.infrastructure.TimedResultCallback;
import com.gardatia.sandbox.controller.utility.PackageNames;

public class ActionSessionManager {
	private static final SparseArray<SessionActionTask<?>> sessions = new SparseArray<SessionActionTask<?>>();
	private static int nextId = -1;

	/**
	 * The first call seeds the counter from PackageNames.generateId(), and later ids count up from
	 * there; callers hold the sessions lock.
	 */
	private static int nextSessionId() {
		if (nextId == -1) {
			nextId = PackageNames.generateId();
		}
		return nextId++;
	}

	public static int startSession(SessionActionTask<?> callback) {
		int sessionId;
		synchronized ( sessions ) {
			sessionId = nextSessionId();
			sessions.put(sessionId, callback);
		}
		// The id must be on the action before starting, because the task reads it back through
		// action.sessionId() on finish or timeout.
		callback.getAction().setSessionId(sessionId);
		// A task that fails to start is removed again, and -1 is returned instead of an id.
		if ( !callback.startDefault() ) {
			takeSession(sessionId);
			return -1;
		}
		return sessionId;
	}

	static SessionActionTask<?> takeSession(int sessionId) {
		synchronized (sessions) {
			SessionActionTask<?> session = sessions.get(sessionId);
			sessions.remove(sessionId);
            UUSandboxLog.d("ActionSessionManager", "sessions: " + sessions.size());
			return session;
		}
	}

	public static void finishSession(int sessionId, Object value) {
		@SuppressWarnings("unchecked")
		TimedResultCallback<Object> session = (TimedResultCallback<Object>) takeSession(sessionId);
		if (null != session) {
			session.deliver(value);
		}
	}
}
