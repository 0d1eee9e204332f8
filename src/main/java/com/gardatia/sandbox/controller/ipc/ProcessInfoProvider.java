package com.gardatia.sandbox.controller.ipc;

/**
 * Stand-in for the sandbox's native engine bridge: the engine library is not here, so each call does nothing and answers 0, false or null.
 */
public class ProcessInfoProvider {

    public static Integer[] getPids(String arg0) {
        return null;
    }

    public static boolean isRunning(String arg0) {
        return false;
    }
}
