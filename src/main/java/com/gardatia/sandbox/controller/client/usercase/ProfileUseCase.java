package com.gardatia.sandbox.controller.client.usercase;

import android.os.Bundle;
/**
 * Stand-in for the sandbox engine's client command handler: the engine is not here, so each command answers that nothing was done (false, null or 0).
 */
public class ProfileUseCase {

    public static Object addShortcutToProfile(SandboxUseCase arg0, String arg1) {
        return null;
    }

    public static void closeProfileSilence() {
    }

    public static void enableProfileSilence() {
    }

    public static Object getCurrentProfile(SandboxUseCase arg0, String arg1, Bundle arg2) {
        return null;
    }

    public static Object isProfileExists(SandboxUseCase arg0, String arg1) {
        return null;
    }

    public static Object queryProfile(String arg0) {
        return null;
    }

    public static Object removeShortcutFromProfile(String arg0) {
        return null;
    }

    public static void sendAppPermission(SandboxUseCase arg0, String arg1, Object arg2) {
    }

    public static Object toggleProfile(SandboxUseCase arg0, String arg1) {
        return null;
    }
}
