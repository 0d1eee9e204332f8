/*
 * Immutable scan result holding the decoded text and the barcode format name, as reported to
 * CaptureCallback.
 */
package app.scan;

public class ScanResult2 {
    private final String text;
    private final String format;

    public ScanResult2(String text, String format, long timestamp) {
        this.text = text;
        this.format = format;
    }

    public String getFormat() {
        return format;
    }

    public String getText() {
        return text;
    }
}
