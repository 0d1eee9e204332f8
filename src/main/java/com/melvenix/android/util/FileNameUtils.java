/*
 * Computes an MD5 digest of a string and returns it as 32 uppercase hex characters, which the
 * static helpers use as a name or id for a URL. An instance holds the running state words, a bit
 * count and a 64-byte buffer. computeHex calls reset, then update to feed the bytes, then finish
 * to pad and write digestBytes. update hands each full 64-byte block to transformBlock, which
 * mixes it into the state.
 */
package com.melvenix.android.util;

public class FileNameUtils {
    /**
     * Kept in longs, these words may grow past 32 bits, but every read casts to int or masks to
     * bytes, so only the low 32 bits matter.
     */
    private long[] state;
    /**
     * Message length in bits, written low word first; count[1] takes the bits of len that len >>>
     * 29 shifts down.
     */
    private long[] count;
    /**
     * Holds the bytes of an unfinished block; (count[0] >>> 3) & 63 of them are filled.
     */
    private byte[] buffer;
    private byte[] digestBytes;

    /**
     * One step: sums a, the mixing function, a message word and the step constant in 32-bit int
     * arithmetic, then rotates left by s, with a1 >>> (32 - s) bringing back the bits shifted out.
     * Finally it adds b. roundG, roundH and roundI differ only in the function they call.
     */
    private long roundF(long a, long b, long c, long d, long x, long s, long t) {
        int a1 = (int) (a + funcF(b, c, d) + x + t);
        return b + ((a1 << s) | (a1 >>> (32 - s)));
    }

    private long roundG(long a, long b, long c, long d, long x, long s, long t) {
        int a1 = (int) (a + funcG(b, c, d) + x + t);
        return b + ((a1 << s) | (a1 >>> (32 - s)));
    }

    private long roundH(long a, long b, long c, long d, long x, long s, long t) {
        int a1 = (int) (a + funcH(b, c, d) + x + t);
        return b + ((a1 << s) | (a1 >>> (32 - s)));
    }

    private long roundI(long a, long b, long c, long d, long x, long s, long t) {
        int a1 = (int) (a + funcI(b, c, d) + x + t);
        return b + ((a1 << s) | (a1 >>> (32 - s)));
    }

    /**
     * Widens without sign extension, e.g. (byte) -1 gives 255.
     */
    public static long unsignedByte(byte bt) {
        if (bt < 0) {
            return (bt & 255);
        }
        return bt;
    }

    /**
     * Packs each 4 bytes into one word, least significant byte first; len should be a multiple of
     * 4, with len / 4 slots in words.
     */
    private void bytesToWords(long[] words, byte[] b, int len) {
        int i = 0;
        int wordIndex = 0;
        while (i < len) {
            words[wordIndex] = (unsignedByte(b[i]) | (unsignedByte(b[i + 1]) << 8))
                    | (unsignedByte(b[i + 2]) << 16) | (unsignedByte(b[i + 3]) << 24);
            wordIndex += 1;
            i += 4;
        }
    }

    /**
     * Writes the low 32 bits of each word back as 4 bytes, least significant first.
     */
    private void wordsToBytes(byte[] b, long[] words, int len) {
        int i = 0;
        int wordIndex = 0;
        while (i < len) {
            b[i] = (byte) ((int) (words[wordIndex] & 255));
            b[i + 1] = (byte) ((int) ((words[wordIndex] >>> 8) & 255));
            b[i + 2] = (byte) ((int) ((words[wordIndex] >>> 16) & 255));
            b[i + 3] = (byte) ((int) ((words[wordIndex] >>> 24) & 255));
            wordIndex++;
            i += 4;
        }
    }

    /**
     * For (byte) -85, bits 0xAB, the masks pick 10 then 11, giving "AB"; the & 15 after >>> 4
     * drops the sign bits that widening to int adds.
     */
    public static String toHex(byte bt) {
        char[] hexChars = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
        char[] array = new char[2];
        array[0] = hexChars[(bt >>> 4) & 15];
        array[1] = hexChars[bt & 15];
        return new String(array);
    }

    public FileNameUtils() {
        this.state = new long[4];
        this.count = new long[2];
        this.buffer = new byte[64];
        this.digestBytes = new byte[16];
        reset();
    }

    private long funcF(long b, long c, long d) {
        return (b & c) | ((~b) & d);
    }

    private long funcG(long b, long c, long d) {
        return (b & d) | (c & (~d));
    }

    private long funcH(long b, long c, long d) {
        return ((b ^ c) ^ d);
    }

    /**
     * ~d also sets the long's upper bits; the int cast in roundI discards them.
     */
    private long funcI(long b, long c, long d) {
        return c ^ (b | (~d));
    }

    /**
     * Pads so the byte total ends 8 short of a multiple of 64, then appends the bit length. A
     * 3-byte input has index 3 and gets 53 padding bytes, so with the 8 length bytes it fills one
     * block. At index 60 it gets 60 bytes, reaching 120, and the length makes 128.
     */
    private void finish() {
        int length;
        byte[] bits = new byte[8];
        // The length bytes are captured before padding, because update adds to count.
        wordsToBytes(bits, this.count, 8);
        int index = ((int) (this.count[0] >>> 3)) & 63;
        if (index < 56) {
            length = 56 - index;
        } else {
            length = 120 - index;
        }
        update(padding, length);
        update(bits, 8);
        wordsToBytes(this.digestBytes, this.state, 16);
    }

    /**
     * Zeroes the length and reloads the fixed starting words, so an instance can hash again.
     */
    private void reset() {
        this.count[0] = 0;
        this.count[1] = 0;
        this.state[0] = 1732584193;
        this.state[1] = 4023233417L;
        this.state[2] = 2562383102L;
        this.state[3] = 271733878;
    }

    private void copyBytes(byte[] to, byte[] from, int toOffset, int from_offset, int size) {
        for (int i = 0; i < size; i++) {
            to[toOffset + i] = from[from_offset + i];
        }
    }

    /**
     * Runs 64 steps in four groups of 16, each group with its own function, shift amounts and
     * order of the block's 16 words. a, b, c and d change roles every step, with a2 to d2 holding
     * the in-between values. The final values are added to the state, not stored over it.
     */
    private void transformBlock(byte[] block) {
        long[] tri = new long[16];
        long a = this.state[0];
        long b = this.state[1];
        long c = this.state[2];
        long d = this.state[3];
        bytesToWords(tri, block, 64);
        long a2 = roundF(a, b, c, d, tri[0], 7, 3614090360L);
        long d2 = roundF(d, a2, b, c, tri[1], 12, 3905402710L);
        long c2 = roundF(c, d2, a2, b, tri[2], 17, 606105819);
        long b2 = roundF(b, c2, d2, a2, tri[3], 22, 3250441966L);
        a = roundF(a2, b2, c2, d2, tri[4], 7, 4118548399L);
        d = roundF(d2, a, b2, c2, tri[5], 12, 1200080426);
        c = roundF(c2, d, a, b2, tri[6], 17, 2821735955L);
        b = roundF(b2, c, d, a, tri[7], 22, 4249261313L);
        a2 = roundF(a, b, c, d, tri[8], 7, 1770035416);
        d2 = roundF(d, a2, b, c, tri[9], 12, 2336552879L);
        c2 = roundF(c, d2, a2, b, tri[10], 17, 4294925233L);
        b2 = roundF(b, c2, d2, a2, tri[11], 22, 2304563134L);
        a = roundF(a2, b2, c2, d2, tri[12], 7, 1804603682);
        d = roundF(d2, a, b2, c2, tri[13], 12, 4254626195L);
        c = roundF(c2, d, a, b2, tri[14], 17, 2792965006L);
        b = roundF(b2, c, d, a, tri[15], 22, 1236535329);
        a2 = roundG(a, b, c, d, tri[1], 5, 4129170786L);
        d2 = roundG(d, a2, b, c, tri[6], 9, 3225465664L);
        c2 = roundG(c, d2, a2, b, tri[11], 14, 643717713);
        b2 = roundG(b, c2, d2, a2, tri[0], 20, 3921069994L);
        a = roundG(a2, b2, c2, d2, tri[5], 5, 3593408605L);
        d = roundG(d2, a, b2, c2, tri[10], 9, 38016083);
        c = roundG(c2, d, a, b2, tri[15], 14, 3634488961L);
        b = roundG(b2, c, d, a, tri[4], 20, 3889429448L);
        a2 = roundG(a, b, c, d, tri[9], 5, 568446438);
        d2 = roundG(d, a2, b, c, tri[14], 9, 3275163606L);
        c2 = roundG(c, d2, a2, b, tri[3], 14, 4107603335L);
        b2 = roundG(b, c2, d2, a2, tri[8], 20, 1163531501);
        a = roundG(a2, b2, c2, d2, tri[13], 5, 2850285829L);
        d = roundG(d2, a, b2, c2, tri[2], 9, 4243563512L);
        c = roundG(c2, d, a, b2, tri[7], 14, 1735328473);
        b = roundG(b2, c, d, a, tri[12], 20, 2368359562L);
        a2 = roundH(a, b, c, d, tri[5], 4, 4294588738L);
        d2 = roundH(d, a2, b, c, tri[8], 11, 2272392833L);
        c2 = roundH(c, d2, a2, b, tri[11], 16, 1839030562);
        b2 = roundH(b, c2, d2, a2, tri[14], 23, 4259657740L);
        a = roundH(a2, b2, c2, d2, tri[1], 4, 2763975236L);
        d = roundH(d2, a, b2, c2, tri[4], 11, 1272893353);
        c = roundH(c2, d, a, b2, tri[7], 16, 4139469664L);
        b = roundH(b2, c, d, a, tri[10], 23, 3200236656L);
        a2 = roundH(a, b, c, d, tri[13], 4, 681279174);
        d2 = roundH(d, a2, b, c, tri[0], 11, 3936430074L);
        c2 = roundH(c, d2, a2, b, tri[3], 16, 3572445317L);
        b2 = roundH(b, c2, d2, a2, tri[6], 23, 76029189);
        a = roundH(a2, b2, c2, d2, tri[9], 4, 3654602809L);
        d = roundH(d2, a, b2, c2, tri[12], 11, 3873151461L);
        c = roundH(c2, d, a, b2, tri[15], 16, 530742520);
        b = roundH(b2, c, d, a, tri[2], 23, 3299628645L);
        a2 = roundI(a, b, c, d, tri[0], 6, 4096336452L);
        d2 = roundI(d, a2, b, c, tri[7], 10, 1126891415);
        c2 = roundI(c, d2, a2, b, tri[14], 15, 2878612391L);
        b2 = roundI(b, c2, d2, a2, tri[5], 21, 4237533241L);
        a = roundI(a2, b2, c2, d2, tri[12], 6, 1700485571);
        d = roundI(d2, a, b2, c2, tri[3], 10, 2399980690L);
        c = roundI(c2, d, a, b2, tri[10], 15, 4293915773L);
        b = roundI(b2, c, d, a, tri[1], 21, 2240044497L);
        a2 = roundI(a, b, c, d, tri[8], 6, 1873313359);
        d2 = roundI(d, a2, b, c, tri[15], 10, 4264355552L);
        c2 = roundI(c, d2, a2, b, tri[6], 15, 2734768916L);
        b2 = roundI(b, c2, d2, a2, tri[13], 21, 1309151649);
        a = roundI(a2, b2, c2, d2, tri[4], 6, 4149444226L);
        d = roundI(d2, a, b2, c2, tri[11], 10, 3174756917L);
        c = roundI(c2, d, a, b2, tri[2], 15, 718787259);
        b = roundI(b2, c, d, a, tri[9], 21, 3951481745L);
        long[] jArr = this.state;
        jArr[0] = jArr[0] + a;
        jArr = this.state;
        jArr[1] = jArr[1] + b;
        jArr = this.state;
        jArr[2] = jArr[2] + c;
        jArr = this.state;
        jArr[3] = jArr[3] + d;
    }

    /**
     * Example: with 10 bytes buffered and len 100, partLen is 54, so 54 bytes complete the buffer,
     * which is then transformed. 54 + 63 is not below 100, so no further block fits, and the last
     * 46 bytes go to the buffer at index 0. When len is below partLen the bytes are just appended
     * at index.
     */
    private void update(byte[] input, int len) {
        int index = ((int) (this.count[0] >>> 3)) & 63;
        long[] jArr = this.count;
        jArr[0] = jArr[0] + (len << 3);
        if (this.count[0] < ((long) (len << 3))) {
            jArr = this.count;
            jArr[1] = jArr[1] + 1;
        }
        this.count[1] = this.count[1] + ((long) (len >>> 29));
        int partLen = 64 - index;
        byte[] tri = new byte[64];
        int i;
        if (len >= partLen) {
            copyBytes(this.buffer, input, index, 0, partLen);
            transformBlock(this.buffer);
            i = partLen;
            while (i + 63 < len) {
                copyBytes(tri, input, 0, i, 64);
                transformBlock(tri);
                i += 64;
            }
            index = 0;
        } else {
            i = 0;
        }
        copyBytes(this.buffer, input, index, i, len - i);
    }

    /**
     * Resets first, so the instance can be reused. The bytes come from the platform default
     * charset, so for non-ASCII text the digest depends on that charset. The result is also kept
     * in digest.
     */
    public String computeHex(String inStr) {
        byte[] sk = inStr.getBytes();
        reset();
        // 长度按字节数计算
        update(sk, sk.length);
        finish();
        String swapStr = "";
        for (int i = 0; i < 16; i++) {
            swapStr = swapStr + toHex(this.digestBytes[i]);
        }
        this.digest = swapStr;
        return this.digest;
    }

    /**
     * Returns "" for null; every other call uses a new instance, so calls share no state.
     */
    public static String md5(String inStr) {
        if (inStr == null) {
            return "";
        }
        return new FileNameUtils().computeHex(inStr);
    }

    /**
     * A single 1 bit (Byte.MIN_VALUE is 0x80) followed by zeros; finish asks for up to 64 bytes of
     * it, at index 56.
     */
    static final byte[] padding = new byte[]{Byte.MIN_VALUE, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0,
            (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0,
            (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0,
            (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0,
            (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0,
            (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0,
            (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0};
    /**
     * The last result of computeHex on this instance, null before the first call.
     */
    public String digest;

    /**
     * Returns the same as md5, "" for null, as do hash, getFileName and getFileId.
     */
    public static String digest(String text) {
        return md5(text);
    }

    public static String hash(String text) {
        return md5(text);
    }

    /** A file name made from the URL: its MD5. */
    public static String toFileName(String url) {
        return md5(url);
    }

    /** The name (and photo id) kept for a URL: its MD5, as elsewhere photoId = MD5 of photoUrl. */
    public static String getFileNameFromUrl(String url) {
        return md5(url);
    }

    public static String getFileName(String url) {
        return md5(url);
    }

    public static String getFileId(String url) {
        return md5(url);
    }
}
