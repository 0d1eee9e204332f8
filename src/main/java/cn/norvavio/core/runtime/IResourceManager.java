package cn.norvavio.core.runtime;

/**
 * Plain stand-in for the office engine: no document engine is here, so these calls do nothing and answer false, 0 or null.
 */
public class IResourceManager {

    public String getString(String arg0) {
        return null;
    }
}
