package com.gardatia.sandbox.controller.client.usercase;

import android.os.Bundle;
/**
 * Stand-in for the sandbox engine's client command handler: the engine is not here, so each command answers that nothing was done (false, null or 0).
 */
public class ScreenUseCase {

    public static void detectArchivedStatus(SandboxUseCase arg0, Bundle arg1) {
    }

    public static void detectUpgradeStatus(SandboxUseCase arg0, Bundle arg1) {
    }
}
