/*
 * Dispatches a caller's Bundle request after checking that the caller uid owns the package it
 * names. Type 2 pulls or pushes key/value config through ModuleConfig. It reads keys from entries
 * prefixed zzy-eas-key- and answers under the same prefix. Type 3 is accepted and ignored.
 * Negative return codes report a rejection or a store failure, while an unknown action within type
 * 2 returns 0 with -10 in the result bundle.
 */
package com.gardatia.sandbox.controller.model;

import android.os.Bundle;

import com.gardatia.sandbox.controller.utility.AppEnv;

import java.util.HashMap;
import java.util.Map;

public class EasRequestHandler {
    public static int handleRequest(int xCallerUid, String packageName, Bundle requestContent, Bundle resultContent) {
        if (!AppEnv.checkPackage(xCallerUid, packageName)) {
            // -14 means the uid/package check failed; nothing else in the request is read.
            return -14;
        }

        // type 2: key/value config request, type 3: reserved
        int type = requestContent.getInt("zzy-eas-typ", -1);
        if (2 == type) {
            return handleKeyRequest(packageName, requestContent, resultContent);
        }
        if (3 == type) {
            return handleReserved(packageName, requestContent, resultContent);
        }

        return -1;
    }

    private static int handleKeyRequest(String packageName, Bundle requestContent, Bundle resultContent) {
        // action 1: pull values, action 2: push values
        int xAction = requestContent.getInt("zzy-eas-act");
        if (1 == xAction) {
            Map<String, String> xValues = new HashMap<>();
            for (String k : requestContent.keySet()) {
                if (k.startsWith("zzy-eas-key-")) {
                    // 12 is the length of the zzy-eas-key- prefix, so zzy-eas-key-lang yields the
                    // key lang.
                    String xKey = k.substring(12);
                    xValues.put(xKey, null);
                }
            }

            // The presence of zzy-eas-pkg, whatever its value, selects the caller's per-package
            // store; without it the global store is read. Keys that are not found keep their null
            // value and are still echoed back.
            if (requestContent.get("zzy-eas-pkg") == null) {
                if (!ModuleConfig.pullGlobalValues(xValues)) {
                    return -15;
                }
            } else if (!ModuleConfig.pullLocalValues(packageName, xValues)) {
                return -16;
            }

            for (Map.Entry<String, String> xEntry : xValues.entrySet()) {
                resultContent.putString("zzy-eas-key-" + xEntry.getKey(), xEntry.getValue());
            }

        } else if (2 == xAction) {
            Map<String, String> xValues = new HashMap<>();
            for (String k : requestContent.keySet()) {
                if (k.startsWith("zzy-eas-key-")) {
                    String xKey = k.substring(12);
                    xValues.put(xKey, requestContent.getString(k));
                }
            }

            // Pushes go only to the caller's per-package store; without zzy-eas-pkg nothing is
            // written and 0 is still returned.
            if (requestContent.get("zzy-eas-pkg") != null
                    && !ModuleConfig.pushLocalValues(packageName, xValues)) {
                return -17;
            }

        } else {
            resultContent.putInt("zzy-eas-ret", -10);
            return 0;
        }

        resultContent.putInt("zzy-eas-ret", 0);
        return 0;
    }

    private static int handleReserved(String packageName, Bundle requestContent, Bundle resultContent) {
        requestContent.getInt("zzy-eas-act");
        return 0;
    }

}
