/*
 * Prints its text and children in the enlarged size that scaleFont(1) selects, then calls
 * scaleFont(0), which resets to normal size.
 */
package com.galvonex.blueprinter.sdk.item;

import com.galvonex.blueprinter.sdk.PrinterPort;
import com.galvonex.blueprinter.sdk.escpos.PrinterCommands;

import java.io.UnsupportedEncodingException;

public class FontSizeItem extends PrintItem {
    @Override
    public boolean print(PrinterPort printer) {
        printer.send(PrinterCommands.scaleFont(1));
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
        // The reset is unconditional, so any size set by an enclosing size item is lost as well.
        printer.send(PrinterCommands.scaleFont(0));
        return true;
    }
}
