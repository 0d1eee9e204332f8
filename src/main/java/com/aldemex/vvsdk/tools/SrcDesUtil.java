/*
 * Converts text to and from a transport form: UTF-8 bytes are enciphered in ECB mode by JDES under
 * the fixed KEY, Base64-encoded, then URL-encoded, and decryptData undoes those steps in the
 * opposite order. Each call builds a fresh JDES instance, so no cipher state is shared between
 * calls.
 */
package com.aldemex.vvsdk.tools;

import android.util.Base64;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * ECB encryption helper built on JDES.
 * 
 */
public class SrcDesUtil {

	private final static String KEY = "CHANGEME";

	public static void main(String[] args) throws Exception{
		String a = encryptData("333");
		System.out.println(a);
	}

	/**
	 * Decrypts a URL-encoded Base64 ciphertext; returns the input unchanged on failure.
	 * 
	 */
	public static String decryptData(String str) {
		String key = KEY;
		// Null or empty input skips decoding and is returned as given.
		if (!StringUtils.isEmpty(str)) {
			JDES des = new JDES();
			des.SetKey(key.getBytes(StandardCharsets.UTF_8));
			try {
				// URL decoding has to come before Base64 decoding because encryptData applies the
				// two encodings in the reverse order.
				byte[] src = Base64.decode(URLDecoder.decode(str, "UTF-8"),Base64.DEFAULT);
				byte[] res = des.doECBDecrypt(src, src.length);
				str = new String(res, StandardCharsets.UTF_8);
			} catch (Exception e) {
				return str;
			}
		}
		return str;
	}

	/**
	 * Encrypts the text and returns it Base64 encoded and URL encoded.
	 * 
	 */
	public static String encryptData(String str) {
		String key = KEY;
		if (!StringUtils.isEmpty(str)) {
			JDES des = new JDES();
			des.SetKey(key.getBytes(StandardCharsets.UTF_8));
			try {
				// Base64.DEFAULT inserts line breaks in longer output, and URLEncoder then escapes
				// those along with '+', '/' and '='.
				str = Base64.encodeToString((des.doECBEncrypt(str.getBytes(StandardCharsets.UTF_8), str.getBytes(StandardCharsets.UTF_8).length)),Base64.DEFAULT);
				str = URLEncoder.encode(str, "UTF-8");
			} catch (Exception e) {
				// On failure the message is printed and str keeps whatever was assigned last,
				// which is either the original text or the Base64 text before URL encoding.
				System.out.println(e.getMessage());
			}
		}
		return str;
	}
	
}
