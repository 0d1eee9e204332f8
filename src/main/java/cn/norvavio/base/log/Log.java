package cn.norvavio.base.log;

/**
 * Plain stand-in for the office engine: no document engine is here, so these calls do nothing and answer false, 0 or null.
 */
public class Log {
    public static final int NBSJSONObjectInstrumentation = 1;

    public static void e(String arg0, String arg1, Object arg2) {
    }

    public static void i(String arg0, String arg1) {
    }
}
