/*
 * Single-method supplier that returns one String value on demand.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.iinterface;

public  interface ValueProvider{
    String getValue();
}
