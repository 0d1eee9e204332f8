/*
 * Wraps an input stream and XOR-decodes the bytes after a valid cipher header as they are read.
 * Without a header, it replays the bytes consumed while probing and then passes the rest through;
 * open() picks the mode. mPos counts delivered bytes, including replayed ones, and drives both the
 * key index and the replay buffer, so read, skip, mark and reset must keep it in step with the
 * underlying stream.
 */
package com.gardatia.sandbox.controller.util;

import java.io.IOException;
import java.io.InputStream;

public final class ZipCipherStream extends InputStream {
	/** 底层流 */
	private final InputStream mStream;
	/** 解密头部*/
	private final ZipCipherHeader mHeader;
	/** 应付修复流错误的 */
	private final byte[] mReadDataFix;
	/** 当前读取位置 */
	private int mPos;
	/** 标记时的读取位置 */
	private int mMarkPos = -1;

	/**
	 * ZipCipherStream, 加密流包装，应付各种测试。
	 * @param hd ZipCipherHeader
	 * @param s InputStream
	 */
	private ZipCipherStream(final ZipCipherHeader hd, final InputStream s) {
		this.mHeader = hd;
		this.mStream = s;
		this.mReadDataFix = null;
	}

	/**
	 * 最简异或
	 * 
	 * 实现方式<br>
	 * 将读出的字节，每个都与key对应的位置进行异或运行
	 * 
	 * 
	 * @param count int 读取字节数
	 * @param buffer byte[] 读取缓存
	 * @param offset int 读取缓存偏移
	 * @param count2 int 流读取字节数
	 */
	private void doCipherORV1(int count, byte[] buffer, int offset, int count2) {
		// Each byte at position p is XORed with key[p % 8], where count is the position of
		// buffer[offset]. The first loop finishes a partly used key block. Example: count 5 and
		// count2 10 use key[5], key[6] and key[7], then key[0] to key[6].
		final byte[] key = mHeader.getKey();
		final int len = key.length;

		int lmod = count % len;
		if (lmod > 0) {

			int szxor = len - lmod;
			while (count2 > 0 && szxor > 0) {
				buffer[offset] = (byte) (buffer[offset] ^ key[lmod]);

				szxor--;

				count2--;
				offset++;
				lmod++;
			}

			if (count2 <= 0) {
				return;
			}
		}

		// lmod must be zero.
		int cnt = count2 / len;
		// Runs count2 / len + 1 times so a trailing partial block is covered, and the inner
		// condition stops after count2 bytes.
		while (cnt >= 0) {
			lmod = 0;
			while (count2 > 0 && lmod < len) {
				buffer[offset] = (byte) (buffer[offset] ^ key[lmod]);

				lmod++;

				count2--;
				offset++;
			}

			cnt--;
		}
	}

	/**
	 * 读取流，当流无法提供解密数据头部时，也可以进行处理
	 * @param stream InputStream
	 * @return InputStream
	 * @throws IOException
	 */
	public static InputStream open(final InputStream stream) throws IOException {
		InputStream rdInStream = stream;
		byte[] readData = new byte[ZipCipherHeader.HEADER_LENGTH];
		// A single read may return fewer than 16 bytes, and in that case the data is treated as
		// not encrypted.
		int readLen = rdInStream.read(readData);

		if (ZipCipherHeader.HEADER_LENGTH == readLen && ZipCipherHeader.isValid(readData)) {
			// The key seed is taken from available() after the header, so the key is right only if
			// the underlying stream reports all remaining bytes. An unknown header type throws
			// IllegalArgumentException out of open().
			return new ZipCipherStream(new ZipCipherHeader(readData, 4, rdInStream.available()), rdInStream);
		} else if (readLen > 0) {
			if (readLen < ZipCipherHeader.HEADER_LENGTH) {
				// 未完成，修复多读到的字节
				byte[]bytes = new byte[readLen];
				int i, off = 0;
				for (i = 0; i < readLen; i++) {
					bytes[off++] = readData[i];
				}

				// The bytes already consumed must be given back through the replay buffer, trimmed
				// to what was actually read.
				return new ZipCipherStream(rdInStream, bytes);
			} 
			
			return new ZipCipherStream(rdInStream, readData);
		}

		// 未读到字节，返回原始流
		return rdInStream;
	}

	private ZipCipherStream(final InputStream stream, final byte[] readData) {
		this.mHeader = null;
		this.mStream = stream;
		this.mReadDataFix = readData;
	}

	@Override
	public int available() throws IOException {

		int fixLen = 0;
		// 先处理应付修复字节, 如果不为空的话
		if (null != this.mReadDataFix && this.mPos < this.mReadDataFix.length) {
			fixLen += this.mReadDataFix.length - this.mPos;
		}

		// The underlying estimate is added only when positive, after any replay bytes still
		// pending.
		int result = this.mStream.available();
		if (result > 0) {
			fixLen += result;
		}

		return fixLen;
	}

	@Override
	public void close() throws IOException {
		this.mStream.close();
		mPos = 0;
	}

	@Override
	protected void finalize() throws Throwable {
		this.close();
	}

	@Override
	public final void mark(int readlimit) {
		mStream.mark(readlimit);
		// Records mPos so that reset can restore the key position together with the underlying
		// stream.
		this.mMarkPos = this.mPos;
	}

	@Override
	public final boolean markSupported() {
		return mStream.markSupported();
	}

	@Override
	public int read() throws IOException {
		byte[] oneBytes = new byte[1];
		// Returns -1 both at end of stream and when the bulk read delivers nothing.
		if (1 == this.read(oneBytes, 0, 1)) {
			return (oneBytes[0] & 0xFF);
		}

		return -1;
	}

	@Override
	public final void reset() throws IOException {
		mStream.reset();
		// With a mark, mPos goes back to it. Without one, mPos restarts at 0 and a decrypting
		// stream skips the header length, so if the underlying reset returns to its start, the
		// first payload byte is again at position 0.
		if (this.mMarkPos >= 0) {
			this.mPos = this.mMarkPos;
			return;
		}
		this.mPos = 0;
		
		if (null != mHeader) {
			mStream.skip(ZipCipherHeader.HEADER_LENGTH);
		}
	}

	@Override
	public final long skip(long byteCount) throws IOException {
		// Replay bytes are skipped first, then the rest from the underlying stream, and every
		// skipped byte advances mPos so that later XOR stays aligned. The underlying result,
		// possibly 0, is returned only when nothing was skipped.
		long skip = 0;
		// 先处理应付修复字节, 如果不为空的话
		if (null != this.mReadDataFix && this.mPos < this.mReadDataFix.length) {
			long val = (this.mReadDataFix.length - this.mPos);

			if (val < byteCount) {
				skip += val;
				byteCount -= val;
			} else {
				skip += byteCount;
				byteCount = 0;
			}
		}

		if (skip > 0) {
			this.mPos += skip;
		}

		if (byteCount > 0) {
			long lnum = mStream.skip(byteCount);
			if (lnum > 0) {
				skip += lnum;
				this.mPos += lnum;
			} else if (skip <= 0) {
				return lnum;
			}
		}
		
		return skip;
	}

	@Override
	public int read(byte[] buffer) throws IOException {
		return read(buffer, 0, buffer.length);
	}

	@Override
	public int read(byte[] buffer, int offset, int byteCount) throws IOException {
		int off = offset;

		int cnt = 0;
		// Captured before mPos moves; it is the position of buffer[offset] that the XOR step
		// aligns against.
		int curPos = this.mPos;
		// 先处理应付修复字节, 如果不为空的话
		if (null != this.mReadDataFix && this.mPos < this.mReadDataFix.length) {
			// Example: with 5 replay bytes and mPos 2, a request for 10 copies 3 replay bytes and
			// asks the underlying stream for up to 7.
			int val = this.mReadDataFix.length - this.mPos;

			if (val < byteCount) {
				cnt += val;
				byteCount -= val;

				// 读完读取应付流
				while (val > 0) {
					buffer[off++] = this.mReadDataFix[this.mPos++];
					val--;
				}
			} else {
				cnt += byteCount;
				while (byteCount > 0) {
					buffer[off++] = this.mReadDataFix[this.mPos++];
					byteCount--;
				}
			}
		}

		// 继续读取数据
		if (byteCount > 0) {
			int val = mStream.read(buffer, off, byteCount);
			if (val > 0) {
				cnt += val;
				this.mPos += val;

			} else if (cnt <= 0) {
				// The underlying -1 or 0 is returned only when no replay bytes were copied.
				return val;
			}
		}
		
		// read done. cipher it.
		if (null != mHeader) {
			// Replay-mode streams have no header, so only streams whose header has type 1 and
			// version 1 are decoded.
			if (cnt > 0 && mHeader.isOR()) {
				// do cipher.
				this.doCipherORV1(curPos, buffer, offset, cnt);
			}
		}

		return cnt;
	}
}
