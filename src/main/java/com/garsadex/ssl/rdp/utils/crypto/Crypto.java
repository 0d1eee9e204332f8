package com.garsadex.ssl.rdp.utils.crypto;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
/**
 * Plain stand-in for the SSL VPN client SDK: no VPN tunnel or VPN server is here, so these calls do nothing and answer false, 0 or null.
 */
public class Crypto {

    public Crypto(String arg0) {
    }

    public Crypto() {
    }

    public static String byteToHex(byte[] arg0) {
        return null;
    }

    public void decrypt(InputStream arg0, ByteArrayOutputStream arg1) {
    }

    public void encrypt(InputStream arg0, ByteArrayOutputStream arg1) {
    }

    public static byte[] hexToByte(String arg0) {
        return null;
    }
}
