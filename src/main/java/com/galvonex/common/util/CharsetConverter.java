package com.galvonex.common.util;

import java.io.UnsupportedEncodingException;

/**
 * Re-reads text whose bytes were taken in one charset as text of another charset.
 */
public class CharsetConverter {

    /**
     * The text's bytes in fromCharset, decoded as toCharset.
     */
    public String convert(String text, String fromCharset, String toCharset) throws UnsupportedEncodingException {
        if (text == null) return null;
        return new String(text.getBytes(fromCharset), toCharset);
    }
}
