/*
 * Reports SDK errors. An ErrorType and a message are joined as "desc:message" and sent on a new
 * thread to the config provider through ContentResolver.call, with method "4" and the text under
 * key "r". That is the request CallDispatcher handles as code 4. Each report starts its own
 * thread, and failures while sending are printed and dropped.
 */
package com.gardatia.sandboxsdk.publish;

import android.content.ContentResolver;
import android.os.Bundle;

import com.gardatia.sandbox.controller.utility.AppEnv;

public class LogException {
    public static final String TAG = "LogException";

    public static enum ErrorType {
        /**
         * None has a null description, so its reports begin with "null:".
         */
        None(null),
        ILLEGAL_ARGUMENT("Illegal argument"),
        NOT_LOGIN("Not login"),
        NO_PACKAGE_INSTALLER("No package installer"),
        NO_PACKAGE_UNINSTALLER("No package uninstaller"),
        PARSE_SANDBOX_APK_ERROR("Parse sandbox apk error"),
        DELETE_OLD_SANDBOX_APK_ERROR("Delete old sandbox apk error"),
        SANDBOX_INVOKE_FAILED("Sandbox invoke method failed");

        private final String desc;

        ErrorType(String desc) {
            this.desc = desc;
        }
    }

    public static void logException(ErrorType et) {
        logException(et, "");
    }

    /**
     * Keeps only the file name and line number of each stack frame, not the exception's class or
     * message. For example, two frames give "---> A.java:10\n---> B.java:22\n".
     */
    public static void logException(ErrorType t, Throwable e) {
        StringBuilder builder = new StringBuilder();
        for (StackTraceElement el : e.getStackTrace()) {
            builder.append("---> ")
                    .append(el.getFileName())
                    .append(":")
                    .append(el.getLineNumber())
                    .append("\n");
        }
        logException(t, builder.toString());
    }

    public static void logException(ErrorType et, String message) {
        final String errorDesc = et.desc + ":" + message;
        // A new thread keeps the cross-process provider call off the caller's thread, so
        // logException returns at once.
        new Thread(new Runnable() {
            @Override
            public void run() {
                reportError(errorDesc);
            }
        }).start();
    }

    private static void reportError(String errorDesc) {
        try {
            ContentResolver cr = AppEnv.getContext().getContentResolver();
            Bundle locBundle = new Bundle();
            locBundle.putString("r", errorDesc);
            // String.valueOf(4) gives "4", which dispatchCall parses back to case 4.
            cr.call(AppEnv.getConfigUri(), String.valueOf(4), null, locBundle);
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }
}
