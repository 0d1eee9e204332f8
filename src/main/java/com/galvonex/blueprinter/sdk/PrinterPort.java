/*
 * Byte sink that receipt items print to; send returns a success flag.
 */
package com.galvonex.blueprinter.sdk;

public interface PrinterPort {

    boolean send(byte[] bytes);

}
