package com.gardatia.sandbox.controller.client.usercase;

import android.os.Bundle;
/**
 * Stand-in for the sandbox engine's client command handler: the engine is not here, so each command answers that nothing was done (false, null or 0).
 */
public class FileUseCase {

    public static Object downloadFile(SandboxUseCase arg0, Bundle arg1) {
        return null;
    }

    public static void reopenFile(SandboxUseCase arg0, Bundle arg1) {
    }
}
