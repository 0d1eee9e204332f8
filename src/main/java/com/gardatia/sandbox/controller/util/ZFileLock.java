/*
 * Guards work across processes with an exclusive OS lock on a fixed-name file inside the given
 * directory. lock() creates the directory if needed and blocks until the lock is granted; unlock()
 * releases the lock and closes the stream.
 */
package com.gardatia.sandbox.controller.util;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;

public class ZFileLock {
	/**
	 * 文件锁路径
	 */
	private final String mPath;
	/**
	 * 文件枷锁
	 */
	private FileLock fileLock = null;
	/**
	 * 文件枷锁流
	 */
	private FileOutputStream fileOutputStream = null;
	
	/**
	 * 构造时传入锁文件所在目录，目录不存在时加锁会自动创建
	 * @param path String 文件锁路径
	 */
	public ZFileLock(String path) {
		this.mPath = path;
	}
	
	/**
	 * 加锁
	 */
	public void lock() {
		// A second lock() on the same instance returns at once while this instance still holds the
		// lock.
		if (fileLock != null) {
			return;
		}

		try {
			File file = new File(mPath);
			if (!file.exists()) {
				file.mkdirs();
			}
			File tempFileLock = new File(file, ".zfl.lc");

			fileOutputStream = new FileOutputStream(tempFileLock);
			FileChannel fileChannel = fileOutputStream.getChannel();
			fileLock = fileChannel.lock();

		} catch (Throwable e) {
			throw new RuntimeException(e);
		}

	}

	/**
	 * 解锁
	 */
	public void unlock() {
		FileLock temp = fileLock;
		if (temp != null) {
			try {
				temp.release();
			} catch (Throwable ig) {
			}

			fileLock = null;
		}

		// Runs even when no lock was taken, so a stream left open by a failed lock() still gets
		// closed.
		FileUtils.closeQuietly(fileOutputStream);
		fileOutputStream = null;
	}
}
