package com.dornemex.eas.eclite.ui.utils;

/**
 * This class computes an MD5 digest of a string.
 */
public class Md5Digest {
	/**
	 * State of the digest so far.
	 */
	private long state[];

	/**
	 * Number of bits processed so far, as a 64 bit value.
	 */
	private long count[];

	/**
	 * 64-byte buffer
	 */
	private byte buffer[];

	/**
	 * The computed 16-byte digest.
	 */
	private byte digestBytes[];


	/*
	 * The Digest as a hex string.
	 */
	public String digest;


	/**
	 * Padding for final partial block.
	 */
	static final byte PADDING[] = { (byte) 0x80, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
			0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
			0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,

	};

	/**
	 * MD5 Constants
	 */
	static final long S11 = 7;

	static final long S12 = 12;

	static final long S13 = 17;

	static final long S14 = 22;

	static final long S21 = 5;

	static final long S22 = 9;

	static final long S23 = 14;

	static final long S24 = 20;

	static final long S31 = 4;

	static final long S32 = 11;

	static final long S33 = 16;

	static final long S34 = 23;

	static final long S41 = 6;

	static final long S42 = 10;

	static final long S43 = 15;

	static final long S44 = 21;

	/**
	 * Construct a MD5 Digest object.
	 */
	public Md5Digest() {
		digestBytes = new byte[16];
		state = new long[4]; // state (ABCD)
		count = new long[2]; // number of bits, modulo 2^64 (lsb first)
		buffer = new byte[64]; // input buffer
		reset();
	}

	/**
	 * Decodes input (unsigned bytes) into output (longs). Assumes len is a
	 * multiple of 4.
	 */
	private void decode(long output[], byte input[], int len) {
		int i, j;
		for (i = 0, j = 0; j < len; i++, j += 4)
			output[i] = (unsigned(input[j])) | ((unsigned(input[j + 1])) << 8)
					| ((unsigned(input[j + 2])) << 16)
					| ((unsigned(input[j + 3])) << 24);
	}

	/**
	 * Encodes input (longs) into output (unsigned bytes). Assumes len is a
	 * multiple of 4.
	 */
	private void encode(byte output[], long input[], int len) {
		int i, j;
		for (i = 0, j = 0; j < len; i++, j += 4) {
			output[j] = (byte) (input[i] & 0xFF);
			output[j + 1] = (byte) ((input[i] >>> 8) & 0xFF);
			output[j + 2] = (byte) ((input[i] >>> 16) & 0xFF);
			output[j + 3] = (byte) ((input[i] >>> 24) & 0xFF);
		}
	}

	/**
	 * transformations for rounds 1, 2, 3, and 4.
	 */
	private long stepF(long r1, long r2, long r3, long r4, long Mj, long bitShift, long ti) {
		// Sums are kept in long, then cut to 32 bits by the int cast before the rotate, so carries
		// above bit 31 are dropped.
		r1 = ((r1) + (funcF((r2), (r3), (r4))) + (Mj) + (ti));
		int l = (int) r1;
		// The left rotate uses int shifts so bits leave at bit 31 and return at bit 0.
		l = (l >>> (32 - (int) bitShift)) | (l << ((int) bitShift));
		// Adding an int to a long sign-extends, so results may be negative; only their low 32 bits
		// are used later, through encode.
		r1 = l + r2;
		return r1;
	}

	private long stepG(long r1, long r2, long r3, long r4, long Mj, long bitShift, long ti) {
		r1 = ((r1) + (funcG((r2), (r3), (r4))) + (Mj) + (ti));
		int l = (int) r1;
		l = (l >>> (32 - (int) bitShift)) | (l << ((int) bitShift));
		r1 = l + r2;
		return r1;

	}

	private long stepH(long r1, long r2, long r3, long r4, long Mj, long bitShift, long ti) {
		r1 = ((r1) + (funcH((r2), (r3), (r4))) + (Mj) + (ti));
		int l = (int) r1;
		l = (l >>> (32 - (int) bitShift)) | (l << ((int) bitShift));
		r1 = l + r2;
		return r1;

	}

	private long stepI(long r1, long r2, long r3, long r4, long Mj, long bitShift, long ti) {
		r1 = ((r1) + (funcI((r2), (r3), (r4))) + (Mj) + (ti));
		int l = (int) r1;
		l = (l >>> (32 - (int) bitShift)) | (l << ((int) bitShift));
		r1 = l + r2;
		return r1;

	}

	/** Converts byte to hex string. */
	public static String byteToHex(byte b) {
		char hexDigit[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
				'A', 'B', 'C', 'D', 'E', 'F' };
		// The shift is masked with 0x0F because bytes are signed; for example (byte)0xAB gives
		// "AB".
		char array[] = { hexDigit[(b >>> 4) & 0x0F], hexDigit[b & 0x0F] };
		return new String(array);
	}

	/**
	 * Finish the calculation and get the digest, when at least one byte has
	 * been loaded.
	 * 
	 */
	private void finish() {
		byte bits[] = new byte[8];
		int index;
		int padLen;

		// Save number of bits
		encode(bits, count, 8);

		// Pad out to 56 mod 64.
		index = (int) ((count[0] >>> 3) & 0x3f);
		// Padding brings the length to 56 mod 64 so the 8 length bytes fill a block: 10 bytes pad
		// 46, 60 bytes pad 60.
		padLen = (index < 56) ? (56 - index) : (120 - index);
		update(PADDING, padLen);

		// Append length (before padding)
		update(bits, 8);

		// Store state in digest
		encode(digestBytes, state, 16);
	}

	/**
	 * Resets the digest so we can compute a new digest.
	 */
	private void reset() {
		// reset number of bits.
		count[0] = 0;
		count[1] = 0;

		// Load magic initialization constants.
		state[0] = 0x67452301L;
		state[1] = 0xEFCDAB89L;
		state[2] = 0x98BADCFEL;
		state[3] = 0x10325476L;
	}

	/**
	 * Copies len bytes of fromByteArray, beginning at position fromPos, to the
	 * toByteArray, beginning at position pos.
	 */
	private void copyBytes(byte toByteArray[], byte fromByteArray[], int pos, int fromPos, int len) {
		for (int i = 0; i < len; i++)
			toByteArray[pos + i] = fromByteArray[fromPos + i];
	}

	/**
	 * MD5 block by block transformation.
	 */
	private void transform(byte buf[]) {

		long a = state[0], b = state[1], c = state[2], d = state[3];
		// decode Byte buffer into 64-byte chunk of longs.
		long x[] = new long[16];
		decode(x, buf, 64);

		/* Round 1 */
		a = stepF(a, b, c, d, x[0], S11, 0xd76aa478L); // 1
		d = stepF(d, a, b, c, x[1], S12, 0xe8c7b756L); // 2
		c = stepF(c, d, a, b, x[2], S13, 0x242070dbL); // 3
		b = stepF(b, c, d, a, x[3], S14, 0xc1bdceeeL); // 4
		a = stepF(a, b, c, d, x[4], S11, 0xf57c0fafL); // 5
		d = stepF(d, a, b, c, x[5], S12, 0x4787c62aL); // 6
		c = stepF(c, d, a, b, x[6], S13, 0xa8304613L); // 7
		b = stepF(b, c, d, a, x[7], S14, 0xfd469501L); // 8
		a = stepF(a, b, c, d, x[8], S11, 0x698098d8L); // 9
		d = stepF(d, a, b, c, x[9], S12, 0x8b44f7afL); // 10
		c = stepF(c, d, a, b, x[10], S13, 0xffff5bb1L); // 11
		b = stepF(b, c, d, a, x[11], S14, 0x895cd7beL); // 12
		a = stepF(a, b, c, d, x[12], S11, 0x6b901122L); // 13
		d = stepF(d, a, b, c, x[13], S12, 0xfd987193L); // 14
		c = stepF(c, d, a, b, x[14], S13, 0xa679438eL); // 15
		b = stepF(b, c, d, a, x[15], S14, 0x49b40821L); // 16

		/* Round 2 */
		a = stepG(a, b, c, d, x[1], S21, 0xf61e2562L); // 17
		d = stepG(d, a, b, c, x[6], S22, 0xc040b340L); // 18
		c = stepG(c, d, a, b, x[11], S23, 0x265e5a51L); // 19
		b = stepG(b, c, d, a, x[0], S24, 0xe9b6c7aaL); // 20
		a = stepG(a, b, c, d, x[5], S21, 0xd62f105dL); // 21
		d = stepG(d, a, b, c, x[10], S22, 0x2441453L); // 22
		c = stepG(c, d, a, b, x[15], S23, 0xd8a1e681L); // 23
		b = stepG(b, c, d, a, x[4], S24, 0xe7d3fbc8L); // 24
		a = stepG(a, b, c, d, x[9], S21, 0x21e1cde6L); // 25
		d = stepG(d, a, b, c, x[14], S22, 0xc33707d6L); // 26
		c = stepG(c, d, a, b, x[3], S23, 0xf4d50d87L); // 27
		b = stepG(b, c, d, a, x[8], S24, 0x455a14edL); // 28
		a = stepG(a, b, c, d, x[13], S21, 0xa9e3e905L); // 29
		d = stepG(d, a, b, c, x[2], S22, 0xfcefa3f8L); // 30
		c = stepG(c, d, a, b, x[7], S23, 0x676f02d9L); // 31
		b = stepG(b, c, d, a, x[12], S24, 0x8d2a4c8aL);// 32

		/* Round 3 */
		a = stepH(a, b, c, d, x[5], S31, 0xfffa3942L); // 33
		d = stepH(d, a, b, c, x[8], S32, 0x8771f681L); // 34
		c = stepH(c, d, a, b, x[11], S33, 0x6d9d6122L); // 35
		b = stepH(b, c, d, a, x[14], S34, 0xfde5380cL); // 36
		a = stepH(a, b, c, d, x[1], S31, 0xa4beea44L); // 37
		d = stepH(d, a, b, c, x[4], S32, 0x4bdecfa9L); // 38
		c = stepH(c, d, a, b, x[7], S33, 0xf6bb4b60L); // 39
		b = stepH(b, c, d, a, x[10], S34, 0xbebfbc70L); // 40
		a = stepH(a, b, c, d, x[13], S31, 0x289b7ec6L); // 41
		d = stepH(d, a, b, c, x[0], S32, 0xeaa127faL); // 42
		c = stepH(c, d, a, b, x[3], S33, 0xd4ef3085L); // 43
		b = stepH(b, c, d, a, x[6], S34, 0x4881d05L); // 44
		a = stepH(a, b, c, d, x[9], S31, 0xd9d4d039L); // 45
		d = stepH(d, a, b, c, x[12], S32, 0xe6db99e5L); // 46
		c = stepH(c, d, a, b, x[15], S33, 0x1fa27cf8L);// 47
		b = stepH(b, c, d, a, x[2], S34, 0xc4ac5665L); // 48

		/* Round 4 */
		a = stepI(a, b, c, d, x[0], S41, 0xf4292244L); // 49
		d = stepI(d, a, b, c, x[7], S42, 0x432aff97L); // 50
		c = stepI(c, d, a, b, x[14], S43, 0xab9423a7L); // 51
		b = stepI(b, c, d, a, x[5], S44, 0xfc93a039L); // 52
		a = stepI(a, b, c, d, x[12], S41, 0x655b59c3L); // 53
		d = stepI(d, a, b, c, x[3], S42, 0x8f0ccc92L); // 54
		c = stepI(c, d, a, b, x[10], S43, 0xffeff47dL); // 55
		b = stepI(b, c, d, a, x[1], S44, 0x85845dd1L); // 56
		a = stepI(a, b, c, d, x[8], S41, 0x6fa87e4fL); // 57
		d = stepI(d, a, b, c, x[15], S42, 0xfe2ce6e0L); // 58
		c = stepI(c, d, a, b, x[6], S43, 0xa3014314L); // 59
		b = stepI(b, c, d, a, x[13], S44, 0x4e0811a1L); // 60
		a = stepI(a, b, c, d, x[4], S41, 0xf7537e82L); // 61
		d = stepI(d, a, b, c, x[11], S42, 0xbd3af235L); // 62
		c = stepI(c, d, a, b, x[2], S43, 0x2ad7d2bbL); // 63
		b = stepI(b, c, d, a, x[9], S44, 0xeb86d391L); // 64

		state[0] += a;
		state[1] += b;
		state[2] += c;
		state[3] += d;
	}

	/**
	 * MD5 update. Updates state (from counter and buffer) using the first
	 * length bytes of the input buffer.
	 */
	private void update(byte input[], int length) {
		int i, index, partLen;
		byte[] part = new byte[64];

		/* Compute number of bytes mod 64 */
		index = (int) ((count[0] >>> 3) & 0x3F);

		/* Update number of bits */
		if ((count[0] += (length << 3)) < length << 3) {
			count[1]++;
		}
		// The high word gets the bits of length above 29, as length << 3 overflows past 32 bits.
		count[1] += (length >>> 29);

		partLen = 64 - index;

		/* Transform as many times as possible. */
		if (length >= partLen) {
			copyBytes(buffer, input, index, 0, partLen);
			transform(buffer);
			for (i = partLen; i + 63 < length; i += 64) {
				copyBytes(part, input, 0, i, 64);
				transform(part);
			}
			index = 0;
		} else {
			i = 0;
		}

		/* Buffer remaining input */
		copyBytes(buffer, input, index, i, length - i);
	}

	/** Convert signed byte to unsigned representation, stored in a long. */
	public static long unsigned(byte b) {
		// Masking with 0xFF turns a negative byte into 128 to 255.
		return (b >= 0) ? b: b & 0x00FF;
	}

	/** F, G,H and I are basic MD5 functions. */
	private long funcF(long b, long c, long d) {
		return (b & c) | (~b & d);
	}

	private long funcG(long b, long c, long d) {
		return (b & d) | (c & ~d);
	}

	private long funcH(long b, long c, long d) {
		return b ^ c ^ d;
	}

	private long funcI(long b, long c, long d) {
		return c ^ (b | ~d);
	}

	// wrapper for entire process.
	public String digestString(String inString) {
		// fold the 16 bytes of the digest down to 32 bytes of hex.
		reset();
		// The length passed is the byte count, so all bytes of the text are digested; getBytes uses
		// the platform charset.
		byte inBytes[] = inString.getBytes();
		update(inBytes, inBytes.length);
		finish();
		// The hex result is uppercase, 32 chars for 16 bytes, and is also kept in the public
		// digest field.
		digest =  "";
		for (int i = 0; i < 16; i++) {
			digest += byteToHex(digestBytes[i]);
		}
		return digest;
	}

	/**
	 * A new instance per call, since an instance keeps state and is not safe to share between
	 * threads.
	 */
	public static String md5Hex(String input) {
		Md5Digest md5 = new Md5Digest();
		return md5.digestString(input);
	}

	public static String digest(String input) {
		return md5Hex(input);
	}

	public static String md5(String input) {
		return md5Hex(input);
	}

	public static String getMd5(String input) {
		return md5Hex(input);
	}
}
