package com.gardatia.sandbox.controller.client.usercase;

/**
 * Stand-in for the sandbox engine's client command handler: the engine is not here, so each command answers that nothing was done (false, null or 0).
 */
public class SensorUseCase {

    public static Object onGesture(SandboxUseCase arg0, double arg1, double arg2) {
        return null;
    }
}
