// Stand-in for ZBar (net.sourceforge.zbar): the barcode scanner. A plain stand-in: the native
// decoding engine can't be loaded here, so a scan finds no barcode (0 found, an empty result set)
// and callers go on as for an image without one.
package net.sourceforge.zbar;

public class ImageScanner {

    private final SymbolSet results = new SymbolSet();

    public int scanImage(Image image) {
        return results.size();
    }

    public SymbolSet getResults() {
        return results;
    }
}
