package com.gardatia.sandbox.controller.user.dir;

import android.content.Context;
/**
 * Stand-in for the sandbox's native engine bridge: the engine library is not here, so each call does nothing and answers 0, false or null.
 */
public class UserDirBinder {

    public static void bindUserDir(Context arg0, Object arg1) {
    }
}
