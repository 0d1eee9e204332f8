/*
 * Computes MD5 digests of strings, byte arrays and files and renders them as 32-character
 * lowercase hex. getMD5(String) encodes to UTF-8 and hands off to getMD5(byte[]). getFileMD5
 * streams the file into the digest and formats it with bufferToHex, which walks the bytes through
 * appendHexPair using the shared hexDigits table. Failures return null instead of throwing.
 */
package com.welnetra.net.sdk.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.Locale;

public final class MD5Util {
	/**
	 * Indexed by a nibble value 0 to 15 and shared by both hex conversions, so changing it changes
	 * every output.
	 */
	protected static char[] hexDigits = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

	/**
	 * Masking before the shift keeps the index in 0 to 15 even for negative bytes: byte 0xAB (-85)
	 * gives 0xA0 >> 4 = 10 and 0xB = 11, appending "ab".
	 */
	private static void appendHexPair(byte bt, StringBuffer stringbuffer) {
		char c0 = hexDigits[(bt & 0xf0) >> 4];
		char c1 = hexDigits[bt & 0xf];
		stringbuffer.append(c0);
		stringbuffer.append(c1);
	}

	public static String bufferToHex(byte[] bytes) {
		return bufferToHex(bytes, 0, bytes.length);
	}

	/**
	 * Reads 8 KB chunks until read returns -1 at end of stream, so an empty file hashes empty
	 * input. A missing or unreadable file returns null, and the finally block closes the stream in
	 * every case.
	 */
	public static String getFileMD5(File file) {
		String str = null;
		FileInputStream inputStream = null;
		try {
			inputStream = new FileInputStream(file);
			MessageDigest messageDigest = MessageDigest.getInstance("MD5");
			byte[] buffer = new byte[8192];
			while (true) {
				int i = inputStream.read(buffer);
				if (i > 0)
					messageDigest.update(buffer, 0, i);
				else {
					str = bufferToHex(messageDigest.digest()).toLowerCase(Locale.US);
					break;
				}
			}

		} catch (Exception e) {

		} finally {
			if (inputStream != null)
				try {
					inputStream.close();
				} catch (IOException e) {
				}
		}

		return str;
	}

	public static String getMD5(String text) {
		if (text == null)
			return null;
		// Fixing UTF-8 makes the hash independent of the platform default charset.
		return getMD5(text.getBytes(Charset.forName("UTF-8")));
	}

	private static String bufferToHex(byte[] bytes, int offset, int length) {
		// Each byte becomes two characters, hence the 2 * length capacity.
		StringBuffer buffer = new StringBuffer(2 * length);
		for (int i = offset; i < offset + length; ++i)
			appendHexPair(bytes[i], buffer);
		return buffer.toString();
	}

	public static String getMD5(byte[] bytes) {
		String ret = null;
		try {
			MessageDigest messageDigest = MessageDigest.getInstance("MD5");
			messageDigest.update(bytes);

			// 使用MessageDigest对象计算摘要
			byte[] byteEncrypt = messageDigest.digest();


			// 字节数组转换为字符串
			char[] charEncrypt = new char[32];
			int j = 0;
			for (int i = 0; i < 16; i++) {
				byte b = byteEncrypt[i];
				// >>> binds tighter than &, so the sign-extended byte is shifted and then masked
				// to 0..15: for -85 that is 0x0FFFFFFA & 0xF = 10. The 16 digest bytes fill all 32
				// characters.
				charEncrypt[j++] = hexDigits[b >>> 4 & 0xf];
				charEncrypt[j++] = hexDigits[b & 0xf];
			}
			ret = new String(charEncrypt);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return ret;
	}
}
