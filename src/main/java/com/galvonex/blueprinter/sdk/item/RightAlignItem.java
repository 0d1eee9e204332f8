/*
 * Right-aligns its GBK text and child items, then always resets to left alignment (0), which also
 * overrides an enclosing alignment item.
 */
package com.galvonex.blueprinter.sdk.item;

import com.galvonex.blueprinter.sdk.PrinterPort;
import com.galvonex.blueprinter.sdk.escpos.PrinterCommands;

import java.io.UnsupportedEncodingException;

public class RightAlignItem extends PrintItem {
    @Override
    public boolean print(PrinterPort printer) {
        // Send results are ignored; print always returns true.
        printer.send(PrinterCommands.setAlignment(2));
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
        printer.send(PrinterCommands.setAlignment(0));
        return true;
    }
}
