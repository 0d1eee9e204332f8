package cn.norvavio.moffice.service.doc;

/**
 * Plain stand-in for the office engine: no document engine is here, so these calls do nothing and answer false, 0 or null.
 */
public class Documents {

    public void add(Document arg0) {
    }

    public Document openDocument(String arg0, String arg1, Object arg2) {
        return null;
    }
}
