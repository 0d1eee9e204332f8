package com.melvenix.android.packet.address;

import com.melvenix.android.network.HttpClientKDCommonGetPacket;
import com.melvenix.android.packet.BusinessPacket;

/**
 * The colleagues of the address book.
 */
public class AddressbookBusinessPacket extends BusinessPacket {

    /** The colleagues contacted most recently, a page at a time. */
    public static HttpClientKDCommonGetPacket getAddressbookRecently(int page, int count) {
        return get("addressbook/recently.json", "page", String.valueOf(page), "count", String.valueOf(count));
    }
    /** The colleagues whose number or name matches the key, with their latest status. */
    public static HttpClientKDCommonGetPacket getAddressbooksearchWithStatus(String key, int page, int count) {
        return get("addressbook/search_with_status.json", "q", key, "page", String.valueOf(page),
                "count", String.valueOf(count));
    }
}
