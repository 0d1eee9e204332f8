package cn.norvavio.moffice.service.pdf;

import android.content.Intent;
/**
 * Plain stand-in for the office engine: no document engine is here, so these calls do nothing and answer false, 0 or null.
 */
public class PDFReaders {

    public PDFReader openPDFReader(String arg0, String arg1, Intent arg2) {
        return null;
    }
}
