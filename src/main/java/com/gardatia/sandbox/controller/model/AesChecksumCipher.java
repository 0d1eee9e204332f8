/*
 * Encrypts or decrypts a byte buffer in place with AES-256 in CBC mode without padding. Any data
 * that does not fill a whole 16-byte block is instead XORed with a 32-bit checksum of the key. The
 * constructor derives both the checksum and the Cipher from the same key. processBlocks then walks
 * the buffer in 8 KiB chunks and gives each chunk its own doFinal call, so to get the bytes back
 * the other side must use the same key, offsets and lengths. The little-endian read/write helpers
 * also carry the XOR of the tail.
 */
package com.gardatia.sandbox.controller.model;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * @brief AES-CBC加解密, 不足一个AES块的尾部数据与密钥校验和异或处理
 **/
public class AesChecksumCipher {

  /**
   * Hash of the raw key before normalization. XOR with it undoes itself, so the same step restores
   * the tail in either mode.
   */
  private final int checksum;
  /**
   * Null when the key is empty or setup threw; then any call that reaches a full block throws
   * inside processBlocks, which returns false.
   */
  private final Cipher cipher;

  public AesChecksumCipher(byte[] key, boolean encryptOrDecrypt) {
    checksum = computeHash(key, 0);
    cipher = createCipher(encryptOrDecrypt, key);
  }

  /**
   * Little-endian: byte 0 takes bits 0-7 and byte 3 takes bits 24-31. Each byte cast keeps only
   * the low eight bits after its shift.
   */
  public static void writeInt(byte buf[], int nOffset, int value) {
    byte d = (byte)((value & (0xff << 24)) >> 24);
    buf[nOffset + 3] = d;
    d = (byte)((value & (0xff << 16)) >> 16);
    buf[nOffset + 2] = d;
    d = (byte)((value & (0xff << 8)) >> 8);
    buf[nOffset + 1] = d;
    d = (byte)(value & 0xff);
    buf[nOffset + 0] = d;
  }

  public static int readInt(byte buf[], int nOffset) {
    int d = buf[nOffset + 0] & 0xff;
    d |= (buf[nOffset + 1] << 8) & 0xff00;
    d |= (buf[nOffset + 2] << 16) & 0xff0000;
    d |= (buf[nOffset + 3] << 24) & 0xff000000;
    return d;
  }

  public static void writeShort(byte buf[], int nOffset, short value) {
    byte d = (byte)((value & (0xff << 8)) >> 8);
    buf[nOffset + 1] = d;
    d = (byte)(value & 0xff);
    buf[nOffset + 0] = d;
  }

  public static short readShort(byte buf[], int nOffset) {
    short d = (short)(buf[nOffset + 0] & 0xff);
    d |= (buf[nOffset + 1] << 8) & 0xff00;
    return d;
  }

  public static void writeByte(byte buf[], int nOffset, byte value) {
    byte d = (byte)(value & 0xff);
    buf[nOffset + 0] = d;
  }

  public static byte readByte(byte buf[], int nOffset) {
    byte d = buf[nOffset + 0];
    return (byte)(d & 0xff);
  }

  /**
   * Example: a 7-byte tail gets its first four bytes XORed with the whole checksum, the next two
   * with its low 16 bits via xorShorts, and the last one with its low 8 bits via xorBytes. Because
   * the helpers are little-endian, that pairs the tail with checksum bytes 0,1,2,3,0,1,0.
   */
  private static void xorInts(byte buf[], int nOffset, int nBytes, int checksum) {
    if (0 >= nBytes) return;
    for (; sizeof_int <= nBytes; nOffset += sizeof_int, nBytes -= sizeof_int) {
      int value = readInt(buf, nOffset);
      writeInt(buf, nOffset, (value ^ checksum));
    }
    if (0 < nBytes) {
      xorShorts(buf, nOffset, nBytes, (short)(checksum & 0xffff));
    }
  }

  private static void xorShorts(byte buf[], int nOffset, int nBytes, short checksum) {
    if (0 >= nBytes) return;
    for (; sizeof_short <= nBytes; nOffset += sizeof_short, nBytes -= sizeof_short) {
      short value = readShort(buf, nOffset);
      writeShort(buf, nOffset, (short)(value ^ checksum));
    }
    if (0 < nBytes) {
      xorBytes(buf, nOffset, nBytes, (byte)(checksum & 0xff));
    }
  }

  private static void xorBytes(byte buf[], int nOffset, int nBytes, byte checksum) {
    if (0 >= nBytes) return;
    for (; 0 < nBytes; nOffset++, nBytes--) {
      byte value = readByte(buf, nOffset);
      writeByte(buf, nOffset, (byte)(value ^ checksum));
    }
  }

  /**
   * An empty key gives null. Exactly 32 bytes returns the same array. Longer keys are cut to their
   * first 32 bytes. Shorter keys repeat cyclically, so a 10-byte key fills positions with bytes
   * 0-9, 0-9, 0-9, then 0-1.
   */
  private static byte[] normalizeKey(byte[] key) {
    if (0 >= key.length) {
      return null;
    }
    if (key.length == AES_CBC_KEY_LENGTH) {
      return key;
    }
    byte[] target = new byte[AES_CBC_KEY_LENGTH];
    if (AES_CBC_KEY_LENGTH < key.length) {
      System.arraycopy(key, 0, target, 0, AES_CBC_KEY_LENGTH);
      return target;
    }
    // 不足AES_CBC_KEY_LENGTH 则重复来保证
    for (int i = 0; i < AES_CBC_KEY_LENGTH; ) {
      for (int j = 0; j < key.length && i < AES_CBC_KEY_LENGTH; i++, j++) {
        target[i] = key[j];
      }
    }
    return target;
  }
  
  /**
   * Shift-and-fold over buf from offset to its end. Bytes are added as signed values, so 0x80-0xFF
   * contribute negatives, and an empty range gives 0.
   */
  public static int computeHash(byte buf[], int offset) {
    int sum32 = 0;
    for (int i = offset; i < buf.length; i++) {
      sum32 = (sum32 << 4) + (int)buf[i];
      int highOrdr = sum32 & 0xF0000000;
      sum32 ^= highOrdr ^ (highOrdr >> 24);
    }
    return sum32;
  }

  private Cipher createCipher(boolean encryptOrDecrypt, byte[] key) {
    try {
      key = normalizeKey(key);
      if (null == key) return null;
      SecretKeySpec keySpec = new SecretKeySpec(key, "AES");
      Cipher cipher = Cipher.getInstance(cipherTransformation);
      // The IV is the first half of the normalized 32-byte key, i.e. its first 16 bytes.
      cipher.init((encryptOrDecrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE), keySpec, new IvParameterSpec(key, 0, key.length / 2));
      return cipher;
    } catch (Throwable err) {
      err.printStackTrace();
    }
    return null;
  }

  public boolean processAll(byte[] buffer) {
    return processBlocks(buffer, 0, buffer.length);
  }

  /**
   * Example with 50 bytes: this is under 8192, so left = 2, the last two bytes are XORed, and the
   * first 48 go through a single doFinal. With 8200 bytes, the first 8192 form one doFinal and the
   * trailing 8 are only XORed. doFinal resets the cipher, so every chunk restarts CBC from the
   * same IV.
   */
  public boolean processBlocks(byte[] buf, int offset, int bytes) {
    try {
      for (; 0 < bytes;) {
        if (AES_METRIC_BLOCKSIZE <= bytes) {
          byte[] updated = cipher.doFinal(buf, offset, AES_METRIC_BLOCKSIZE);
          System.arraycopy(updated, 0, buf, offset, AES_METRIC_BLOCKSIZE);
          bytes -= AES_METRIC_BLOCKSIZE;
          offset += AES_METRIC_BLOCKSIZE;
        } else {
          int left = bytes % AES_BLOCKSIZE;
          if (0 < left) {
            bytes -= left;
            xorInts(buf, (offset + bytes), left, checksum);
          }
  
          if (AES_BLOCKSIZE <= bytes) {
            byte[] updated = cipher.doFinal(buf, offset, bytes);
            System.arraycopy(updated, 0, buf, offset, bytes);
          }
          break;
        }
      }
      return true;
    } catch (Throwable err) {
      err.printStackTrace();
    }
    return false;
  }

  public static final int sizeof_int = 4;
  public static final int sizeof_short = 2;

  public static final String cipherTransformation = "AES/CBC/NoPadding";

  public static final int AES_BLOCKSIZE = 16;

  /**
   * A multiple of AES_BLOCKSIZE, so a full chunk never reaches the XOR path.
   */
  public static final int AES_METRIC_BLOCKSIZE = 8 * 1024;

   /** @brief AES-CBC256加密. */
  public static final int AES_CBC_KEY_LENGTH = 256 / 8;
}
