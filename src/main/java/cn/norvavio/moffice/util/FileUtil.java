package cn.norvavio.moffice.util;

import java.io.InputStream;
/**
 * Plain stand-in for the office engine: no document engine is here, so these calls do nothing and answer false, 0 or null.
 */
public class FileUtil {

    public static void copyFile(InputStream arg0, String arg1) {
    }
}
