package cn.norvavio.moffice.service.pdf;

/**
 * Plain stand-in for the office engine: no document engine is here, so these calls do nothing and answer false, 0 or null.
 */
public class PdfDocuments {

    public PdfDocument open(String arg0, String arg1) {
        return null;
    }
}
