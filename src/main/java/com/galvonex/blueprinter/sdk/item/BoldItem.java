/*
 * Prints its text in bold: sends bold-on, the content as GBK bytes, each child item in order, and
 * bold-off last, so the children print in bold too.
 */
package com.galvonex.blueprinter.sdk.item;

import com.galvonex.blueprinter.sdk.PrinterPort;
import com.galvonex.blueprinter.sdk.escpos.PrinterCommands;

import java.io.UnsupportedEncodingException;

public class BoldItem extends PrintItem {
    @Override
    public boolean print(PrinterPort printer) {

        printer.send(PrinterCommands.boldOn());
        if (content != null) {
            try {
                printer.send(content.getBytes("GBK"));
            } catch (UnsupportedEncodingException e) {
                // 编码不可用时跳过文本
            }
        }
        for (PrintItem sub : subs) {
            sub.print(printer);
        }
        printer.send(PrinterCommands.boldOff());
        // Returns true whatever send or the children report.
        return true;
    }
}
