package com.gardatia.sandbox.controller.utility;

import java.io.File;
/**
 * Plain stand-in: the sandbox engine and the services it works with are not here, so these calls do nothing and answer false, 0 or null.
 */
public class FileTextReader {

    public static String encode(String arg0) {
        return null;
    }

    public static String readText(File arg0) {
        return null;
    }
}
