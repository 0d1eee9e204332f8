// Stand-in for the APM agent's fragment session markers (com.networkbench): the calls woven into
// a fragment's lifecycle; they record nothing here.
package com.networkbench.agent.impl.instrumentation;

import android.view.ViewGroup;

public class NBSFragmentSession {

    private static final NBSFragmentSession INSTANCE = new NBSFragmentSession();

    public static NBSFragmentSession getInstance() {
        return INSTANCE;
    }

    public void fragmentSessionStarted(String className) {
    }

    public void fragmentSessionStarted(String className, String fragmentName) {
    }

    public void fragmentSessionPause(String className, boolean visible) {
    }

    public void fragmentSessionStopped(String className, boolean visible) {
    }

    public static void fragmentOnCreateEnd(String className) {
    }

    public static void fragmentOnCreateViewBegin(String className, String fragmentName, ViewGroup container) {
    }

    public static void fragmentOnCreateViewEnd(String className, String fragmentName) {
    }

    public static void fragmentStartEnd(String className, String fragmentName) {
    }

    public static void fragmentSessionResumeBegin(String className, String fragmentName) {
    }

    public static void fragmentSessionResumeEnd(String className, String fragmentName) {
    }
}
