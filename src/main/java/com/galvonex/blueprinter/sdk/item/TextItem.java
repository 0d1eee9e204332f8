/*
 * A closed leaf holding fixed text, sent as GBK; print returns send's result.
 */
package com.galvonex.blueprinter.sdk.item;

import com.galvonex.blueprinter.sdk.PrinterPort;

public class TextItem extends PrintItem {

    public TextItem(String content) {
        this.content = content;
        closed = true;
    }

    @Override
    public boolean print(PrinterPort printer) {
        if (content != null) {
            try {
                return printer.send(content.getBytes("GBK"));
            } catch (Exception e) {
                return true;
            }
        }
        return true;
    }
}
