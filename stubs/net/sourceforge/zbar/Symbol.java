// Stand-in for ZBar (net.sourceforge.zbar): a barcode found in an image, its type and its text.
package net.sourceforge.zbar;

public class Symbol {

    private final int type;
    private final String data;

    public Symbol(int type, String data) {
        this.type = type;
        this.data = data;
    }

    public int getType() {
        return type;
    }

    public String getData() {
        return data;
    }
}
