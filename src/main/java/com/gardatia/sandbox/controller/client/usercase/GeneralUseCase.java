package com.gardatia.sandbox.controller.client.usercase;

import android.os.Bundle;
/**
 * Stand-in for the sandbox engine's client command handler: the engine is not here, so each command answers that nothing was done (false, null or 0).
 */
public class GeneralUseCase {

    public static void bindEvent(SandboxUseCase arg0, int arg1, Bundle arg2) {
    }

    public static Object launch(SandboxUseCase arg0, String arg1, Bundle arg2) {
        return null;
    }

    public static Object runApp(SandboxUseCase arg0, int arg1, String arg2, Bundle arg3) {
        return null;
    }
}
