/*
 * Sends nothing, ignores its children and returns true.
 */
package com.galvonex.blueprinter.sdk.item;

import com.galvonex.blueprinter.sdk.PrinterPort;

public class NoOpItem extends PrintItem {
    @Override
    public boolean print(PrinterPort printer) {
        return true;
    }
}
