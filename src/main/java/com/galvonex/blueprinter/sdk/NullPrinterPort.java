/*
 * Port that discards all data and reports every send as failed.
 */
package com.galvonex.blueprinter.sdk;

public class NullPrinterPort implements PrinterPort {

    @Override
    public boolean send(byte[] data) {
        return false;
    }
}
