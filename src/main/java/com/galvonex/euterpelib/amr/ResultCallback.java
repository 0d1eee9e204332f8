/*
 * Reports success or failure together with a URL and a reason string.
 */
package com.galvonex.euterpelib.amr;

public interface ResultCallback {
    void onResult(boolean success,String url,String reson);
}
