package cn.norvavio.base.assertion;

/**
 * Plain stand-in for the office engine: no document engine is here, so these calls do nothing and answer false, 0 or null.
 */
public class Assert {

    public static void assertNotNull(String arg0, Object arg1) {
    }
}
