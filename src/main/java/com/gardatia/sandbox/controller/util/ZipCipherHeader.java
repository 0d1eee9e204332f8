/*
 * Builds and parses the 16-byte header in front of XOR-encoded data and derives the 8-byte XOR
 * key. The encrypting constructor hashes a sample of plaintext into a raw 8-byte value that goes
 * into the header, and createKeys turns that value into the working key using the plaintext size.
 * The decrypting constructor reads the raw value back from a header and runs the same derivation,
 * so its getKey yields the working key. All multi-byte values are little-endian.
 */
package com.gardatia.sandbox.controller.util;

/**
 * 加密信息头部
 */
public final class ZipCipherHeader {
	/**
	 * ZipCipher头部格式常量定义：
	 * 
	 * All : |- 4 -|- 1 -|- 1 -|- 2 -|- 8 -|   Length : 4 + 1 + 1 + 2 + 8 = 16
	 * Offs : 0     4     5     6     8   
	 * Info : |MAGIC|TYPE|VER |RSV | KEY |
	 * 
	 * TYPE：
	 * 		01 - 简单异或
	 * 
	 */

	/** 头部大小 */
	public static final int HEADER_LENGTH = 1 + 1 + 2 + 8 + 4;
	/** 头部内容长度 */
	private static final int HEADER_KEY_LENGTH = 8;
	/** 标识头数据 */
	private static final int MAGIC_NUM = 0x45414D7F;

	/** 头部版本，简单异或 V1 */
	public static final int HEADER_TYPE_OR_V1 = 0x0001;

	/** 头部类型，简单异或 */
	public static final int HEADER_TYPE_OR = 0x0001;

	/** 类型 */
	final byte mType;
	/** 版本 */
	final byte mVer;
	/** 盐值 */
	final byte[] mKey = new byte[HEADER_KEY_LENGTH];

	/**
	 * ZipCipherHeader, 创建加密头部
	 * @param type int 类型
	 * @param ver int 版本 
	 * @param data byte[] 用于计算加密关键字的内容
	 * @param offset int data数据开始的偏移
	 * @param length int data数据结束位置
	 */
	public ZipCipherHeader(final int type, final int ver, final byte[] data, final int offset, final int length) {
		this.mType = (byte) (type & 0xFF);
		this.mVer = (byte) (ver & 0xFF);

		this.computeKey(data, offset, length);
	}

	/**
	 * 根据抽样数据计算两个散列值作为KEY
	 * @param data byte[]
	 * @param offset int
	 * @param length int 结束位置
	 */
	private void computeKey(final byte[] data, final int offset, final int length) {
		// Runs two hashes over data[offset..length), where length is an end index, not a count: a
		// multiply-by-31 hash and an ELF-style hash. Both add each byte as a signed value, so
		// bytes 0x80 to 0xFF subtract.
		int hash = 0, elfHash = 0;
		int i = offset, off;
		while (i < length) {
			hash = hash * 31 + data[i];
			elfHash = (elfHash << 4) + data[i];
			final int high = elfHash & 0xf0000000;
			// XOR with high clears the top four bits, and XOR with high>>>24 folds them into bits
			// 4 to 7, which keeps the value below 2^28.
			elfHash ^= high ^ (high >>> 24);
			i++;
		}

		off = 0;
		this.int2bytes(this.mKey, off, hash);
		off = 4;
		this.int2bytes(this.mKey, off, elfHash);
	}

	/**
	 * 将整形拆成byte[4]
	 * @param des
	 * @param off
	 * @param value
	 */
	private void int2bytes(final byte[] des, final int off, final int value) {
		int offset = off;
		// Little-endian: 0x11223344 is stored as 44 33 22 11, starting at des[off].
		des[offset + 3] = (byte) ((value & 0xFF000000) >> 24);
		des[offset + 2] = (byte) ((value & 0x00FF0000) >> 16);
		des[offset + 1] = (byte) ((value & 0x0000FF00) >> 8);
		des[offset] = (byte) ((value & 0x000000FF));
	}

	/**
	 * 是否是可解密数据
	 * @param data byte[]
	 * @return boolean
	 */
	public static boolean isValid(final byte[] data) {
		// Reads bytes 0 to 3 little-endian, matching how createHeader writes the magic value. data
		// must hold at least four bytes.
		int all = bytes2int(data, 0);
		return MAGIC_NUM == all;
	}

	/**
	 * 将4个字节转为int
	 * @param data byte[]
	 * @return int
	 */
	private static int bytes2int(final byte[] data, final int offset) {
		int ret = 0;
		int i = offset;
		ret = (data[i] & 0xff);
		ret |= ((data[i + 1] << 8) & 0xff00);
		ret |= ((data[i + 2] << 16) & 0xff0000);
		ret |= ((data[i + 3] << 24) & 0xff000000);
		return ret;
	}

	/**
	 * 将long拆成byte[8]
	 * @param des
	 * @param off
	 * @param value
	 */
	private void long2bytes(final byte[] des, final int off, final long value) {
		int offset = off;
		des[offset + 7] = (byte) ((value & 0xFF00000000000000L) >> 56);
		des[offset + 6] = (byte) ((value & 0x00FF000000000000L) >> 48);
		des[offset + 5] = (byte) ((value & 0x0000FF0000000000L) >> 40);
		des[offset + 4] = (byte) ((value & 0x000000FF00000000L) >> 32);
		des[offset + 3] = (byte) ((value & 0x00000000FF000000L) >> 24);
		des[offset + 2] = (byte) ((value & 0x0000000000FF0000L) >> 16);
		des[offset + 1] = (byte) ((value & 0x000000000000FF00L) >> 8);
		des[offset] = (byte) ((value & 0x00000000000000FFL));
	}

	/**
	 * 计算KEY
	 * @param org byte[]
	 * @param offset int
	 * @param seed int
	 * @param des byte[]
	 */
	private void deriveKey(final byte[] org, final int offset, final int seed, final byte[] des) {
		System.arraycopy(org, offset, des, 0, des.length); // 复制KEY

		byte[] mask = new byte[des.length];
		// The int seed is widened to long before the addition, and the sum is laid out
		// little-endian as an 8-byte XOR mask.
		this.long2bytes(mask, 0, seed + 2311201025501966594L);
		for (int i = 0; i < des.length; i++) {
			des[i] = (byte) (des[i] ^ mask[i]); // 一次加密
		}

		// A nonzero shift rotates left by shift + 1 positions, using mask as scratch. Example:
		// with len 8 and seed 10, shift is 2 and the result is des[3], des[4], ..., des[7],
		// des[0], des[1], des[2].
		final int shift = (seed % des.length);
		if (shift != 0) {
			int i = 0, copied = 0;
			int offs = shift;
			while (copied < des.length) { // 二次加密
				offs = (offs + 1) % des.length;
				mask[i] = des[offs];
				i = i + 1;
				copied = copied + 1;
			}
			System.arraycopy(mask, 0, des, 0, des.length);
		}
	}

	/**
	 * 返回HEADER头部数据
	 * @return byte[]
	 */
	public byte[] createHeader() {
		byte[] header = new byte[HEADER_LENGTH];
		this.int2bytes(header, 0, MAGIC_NUM);

		header[4] = this.mType;
		header[5] = this.mVer;

		// Bytes 6 and 7 stay zero, and the raw key fills offsets 8 to 15.
		System.arraycopy(this.mKey, 0, header, HEADER_LENGTH - HEADER_KEY_LENGTH, HEADER_KEY_LENGTH);

		return header;
	}

	/**
	 * 生成KEY
	 * @param size int 数据总大小
	 * @return byte[]
	 */
	public byte[] createKeys(final int size) {
		byte[] keys = new byte[8];
		// mKey is left unchanged. The returned array is the working key, seeded with the plaintext
		// size.
		this.deriveKey(this.mKey, 0, size, keys);

		return keys;
	}

	/**
	 * 获取加密秘钥
	 * @return
	 */
	public byte[] getKey() {
		// Returns the internal array itself. On a decrypting header it is the derived working key;
		// on an encrypting header it is the raw hash value.
		return mKey;
	}

	/**
	 * 是否是简单异或
	 * @return boolean
	 */
	public boolean isOR() {
		// Both constants equal 1, so the type byte and the version byte must each be 1.
		return HEADER_TYPE_OR == mType && HEADER_TYPE_OR_V1 == mVer;
	}
	
	/**
	 * 构建ZipCipherHeader，用于解密工作。key的生成需要数据的参与。
	 * @param data 抽样数据，用于计算秘钥
	 * @param off 项目开始偏移
	 * @param size 总大小
	 */
	public ZipCipherHeader(final byte[] data, final int off, final int size) {

		// off points at the type byte, which is 4 for a full header. Only the type is checked
		// here; isOR checks the version later. The raw key is read from off + 4.
		this.mType = data[off];
		this.mVer = data[off + 1];
		if (HEADER_TYPE_OR != mType) {
			throw new IllegalArgumentException();
		}

		this.deriveKey(data, off + 4, size, this.mKey);
	}
}
