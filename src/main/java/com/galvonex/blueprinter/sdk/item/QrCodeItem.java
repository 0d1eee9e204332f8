/*
 * Prints the content as a 320x320 QR code followed by a line feed; null content sends nothing, and
 * children are never printed.
 */
package com.galvonex.blueprinter.sdk.item;

import com.galvonex.blueprinter.sdk.PrinterPort;
import com.galvonex.blueprinter.sdk.escpos.PrinterCommands;

public class QrCodeItem extends PrintItem {
    @Override
    public boolean print(PrinterPort printer) {

        if (content != null) {

            printer.send(PrinterCommands.encodeQrCode(content));
            printer.send(PrinterCommands.lineFeed());
        }

        return true;
    }
}
