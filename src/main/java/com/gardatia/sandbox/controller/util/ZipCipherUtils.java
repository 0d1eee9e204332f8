/*
 * Converts whole files to and from the header-plus-XOR format. Encryption builds the header from
 * the first plaintext chunk and the working key from the file size. Decryption parses the header,
 * rebuilds that key from the payload size and XORs the rest. Both return true only when a key was
 * established.
 */
package com.gardatia.sandbox.controller.util;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * ZipCipherUtils
 */
public final class ZipCipherUtils {
	/**
	 * closeQuietly
	 * @param closeable Closeable
	 */
	private static void closeQuietly(final Closeable closeable) {
		try {
			if (null != closeable) {
				closeable.close();
			}
		} catch (final Throwable e) {
		}
	}

	/**
	 * 加密文件
	 * @param src File
	 * @param dest File
	 * @return boolean
	 */
	public static boolean encryptFile(final File src, final File dest) {
		boolean result = false;

		byte[] keys = null;
		FileInputStream fis = null;
		OutputStream fos = null;

		try {
			fis = new FileInputStream(src);
			fos = new FileOutputStream(dest);
			// The plaintext size seeds the key; decryptFile recovers the same value as its file
			// length minus the header.
			final int size = (int) src.length();

			int val;
			final byte[] var = new byte[8196];
			while ((val = fis.read(var)) > 0) {
				// Only the first chunk builds the header, hashing up to 8196 leading bytes, and
				// the header is written before any data.
				if (null == keys) {
					final ZipCipherHeader header = new ZipCipherHeader(ZipCipherHeader.HEADER_TYPE_OR_V1, ZipCipherHeader.HEADER_TYPE_OR_V1, var, 0, val);
					fos.write(header.createHeader());

					keys = header.createKeys(size);
				}

				doCipherByte(keys, var, 0, val);
				fos.write(var, 0, val);

			}

			fos.flush();
			// An empty source produces an empty destination and returns false.
			result = (null != keys);

		} catch (final Throwable e) {
			e.printStackTrace();
		} finally {
			closeQuietly(fis);
			closeQuietly(fos);
		}

		return result;
	}
	
	/**
	 * 异或加解密
	 * @param data byte[] 秘钥
	 * @param buffer byte[] 数据
	 * @param off int 数据开始偏移
	 * @param size int 数据长度
	 */
	private static void doCipherByte(final byte[] data, final byte[] buffer, int off, int size) {

		// XORs buffer[off..off+size) with the key, cycling from key[0]. The index restarts at 0 on
		// every call, so the output depends on how callers split the data. Example: size 20 with
		// an 8-byte key takes passes of 8, 8 and 4 bytes.
		final int len = size + off;
		final int equ = size / data.length;
		for (int i = equ; i >= 0; i--) {
			int offset = 0;
			while (off < len && offset < data.length) {
				buffer[off] = (byte) (buffer[off] ^ data[offset]);

				off++;
				offset++;
			}
		}
	}

	/**
	 * 解密文件
	 * @param src File
	 * @param dest File
	 * @return boolean
	 */
	public static boolean decryptFile(final File src, final File dest) {
		boolean result = false;

		byte[] keys = null;
		FileInputStream fis = null;
		OutputStream fos = null;

		try {
			fis = new FileInputStream(src);
			fos = new FileOutputStream(dest);
			final int size = (int) src.length();

			int val, off;
			boolean headerDetect = true;
			final byte[] var = new byte[8196];
			// The first read asks for exactly the header length, so the later 8196-byte reads
			// begin on the payload, mirroring the chunking in encryptFile.
			while ((val = fis.read(var, 0, headerDetect ? ZipCipherHeader.HEADER_LENGTH : var.length)) > 0) {
				if (headerDetect) {
					headerDetect = false;

					// 解析头数据
					if (ZipCipherHeader.isValid(var)) {
						final ZipCipherHeader hd = new ZipCipherHeader(var, 4, size - ZipCipherHeader.HEADER_LENGTH);
						keys = hd.getKey();

						off = ZipCipherHeader.HEADER_LENGTH;
						val -= off;
						doCipherByte(keys, var, off, val);

						fos.write(var, off, val);
						continue;
					}
				}

				// Data without a valid header is copied unchanged, and the method returns false.
				if (null != keys) {
					doCipherByte(keys, var, 0, val);
				}
				fos.write(var, 0, val);
			}

			fos.flush();
			result = (null != keys);

		} catch (final Throwable e) {
			e.printStackTrace();
		} finally {
			closeQuietly(fis);
			closeQuietly(fos);
		}

		return result;
	}

}
