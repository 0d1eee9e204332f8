package com.gardatia.emm.sandboxprotocol.protocol;

import android.os.Parcel;

import com.gardatia.emm.sandboxprotocol.app.model.sandbox.SandboxGlobal;
import com.gardatia.emm.sandboxprotocol.app.model.sandbox.SandboxPermission;

import java.nio.charset.Charset;

/**
 * Writes and reads the protocol's values in a Parcel the way the sandbox engine reads them:
 * strings as NUL-terminated UTF-8 byte arrays (null as a missing array), bytes as a byte array.
 */
public final class ProtocolWrapper {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    private ProtocolWrapper() {
    }

    public static void writeCString(Parcel parcel, String value) {
        if (value == null) {
            parcel.writeByteArray(null);
            return;
        }
        byte[] bytes = value.getBytes(UTF8);
        byte[] cString = new byte[bytes.length + 1];
        System.arraycopy(bytes, 0, cString, 0, bytes.length);
        parcel.writeByteArray(cString);
    }

    public static String readCString(Parcel parcel) {
        byte[] cString = parcel.createByteArray();
        if (cString == null) {
            return null;
        }
        int length = 0;
        while (length < cString.length && cString[length] != 0) {
            length++;
        }
        return new String(cString, 0, length, UTF8);
    }

    public static void writeBytes(Parcel parcel, byte[] data) {
        parcel.writeByteArray(data);
    }

    /** Writes the global settings, then the app's permissions. */
    public static void writeToParcel(SandboxGlobal global, SandboxPermission permission, Parcel parcel) {
        global.writeToParcel(parcel);
        permission.writeToParcel(parcel);
    }
}
