/*
 * A leaf item that sends one LF byte and returns send's result; it is closed from construction.
 */
package com.galvonex.blueprinter.sdk.item;

import com.galvonex.blueprinter.sdk.PrinterPort;
import com.galvonex.blueprinter.sdk.escpos.PrinterCommands;

/**
 * 换行符
 *
 */

public class LineFeedItem extends PrintItem {

    public LineFeedItem() {
        closed = true;
    }


    @Override
    public boolean print(PrinterPort printer) {
        return printer.send(PrinterCommands.lineFeed());
    }
}
