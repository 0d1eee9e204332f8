package com.gardatia.sandbox.controller.mode;

/**
 * Stand-in for the sandbox's native engine bridge: the engine library is not here, so each call does nothing and answers 0, false or null.
 */
public class ZApiFixer {

    public static void fixApi() {
    }
}
