package cn.norvavio.moffice.service.spreadsheet;

/**
 * Plain stand-in for the office engine: no document engine is here, so these calls do nothing and answer false, 0 or null.
 */
public class Workbooks {

    public Workbook openBook(String arg0, String arg1) {
        return null;
    }
}
