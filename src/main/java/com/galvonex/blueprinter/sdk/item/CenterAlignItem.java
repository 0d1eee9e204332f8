/*
 * Centres its own GBK-encoded text and all nested items, then sets left alignment (0) rather than
 * restoring any alignment that was active before it.
 */
package com.galvonex.blueprinter.sdk.item;

import com.galvonex.blueprinter.sdk.PrinterPort;
import com.galvonex.blueprinter.sdk.escpos.PrinterCommands;

import java.io.UnsupportedEncodingException;

/**
 * 居中对齐
 *
 */

public class CenterAlignItem extends PrintItem {
    @Override
    public boolean print(PrinterPort printer) {
        printer.send(PrinterCommands.setAlignment(1));
        // Null content skips straight to the children; an unsupported encoding silently drops the
        // text.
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
