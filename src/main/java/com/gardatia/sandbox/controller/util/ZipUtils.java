/*
 * Writes files and directory trees into a zip archive. The public zip methods check their
 * arguments, open the ZipOutputStream and choose a base path. doZip then walks the tree
 * recursively, naming entries relative to that base and asking IZipStatus before each item. File
 * counts flow back up the recursion, and a negative count signals an error and stops the walk.
 */
package com.gardatia.sandbox.controller.util;

import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * ZipUtils 文件压缩工具
 *
 */
public class ZipUtils {

	/**
	 * 压缩文件
	 * @param file File 需要压缩的目录
	 * @param base String 递归子文件时使用，依据此文件路径推算相对目录
	 * @param z ZipOutputStream 压缩流
	 * @param cache byte[] 缓存
	 * @param isDir boolean 为true时跳过子目录
	 * @param deleteFile boolean 压缩后是否删除源文件
	 * @param zipCallback IZipStatus
	 * @return int ZIP包含文件总个数，出错时为负数
	 */
	private static int doZip(File file, String base, final ZipOutputStream z, final byte[] cache, 
			final boolean isDir, final boolean deleteFile, final IZipStatus zipCallback) {
		int total = 0;

		File[] flys = null;
		if (file.isDirectory()) {
			// listFiles can return null on an I/O error; the loop below then fails, and the outer
			// catch reports it as -11.
			flys = file.listFiles();
		} else {
			flys = new File[] { file };
		}

		try {
			for (final File f : flys) {
				final String path = f.getName();
				// Entry names are paths relative to base, with '/' separators and leading slashes
				// removed. Example: base /data/a and file /data/a/b/c.txt give b/c.txt.
				final String entryName = (null == base) ? path
						: f.getPath().substring(base.length()).replace(File.separatorChar, '/').replaceFirst("^/+", "");

				// onStart sees only the bare name. Ignoring a directory skips its whole subtree.
				final int state = zipCallback.onStart(path, f.isDirectory());
				if (IZipStatus.TYPE_IGNORE == state) {
					// 放弃
					continue;
				}

				FileInputStream fi = null;
				if (f.isDirectory()) {
                    // With isDir true, subdirectories are neither recorded nor descended into.
                    if (isDir) { // 不压缩目录
                        continue;
                    } else {
                        final String nextDir = entryName + "/";
                        // The directory gets its own entry ending in '/' before its contents. The
                        // recursion keeps the same base, so nested names stay relative to the top.
                        z.putNextEntry(new ZipEntry(nextDir));

                        final int ret = doZip(f, base, z, cache, false, deleteFile, zipCallback);
                        if (0 > ret) {
                            total = ret;
                            break;
                        }

                        total += ret;
                        continue;
                    }
                }

				try {

					fi = new FileInputStream(f);
					final BufferedInputStream origin = new BufferedInputStream(fi);
                    ZipEntry tempEntry = new ZipEntry(entryName);
                    z.putNextEntry(tempEntry);

					int cnt = 0;
					while ((cnt = origin.read(cache)) > 0) {
						z.write(cache, 0, cnt);
					}

					total++; // total.

					if (deleteFile) {
						// A file is deleted only after it has been copied into the archive, and
						// directories are never deleted.
						f.delete();
					}
					
				} catch (final Throwable e) {
					e.printStackTrace();
					zipCallback.onError(-2, e);
					// A failure on one file stops the walk at this level and returns -10, and
					// callers treat any negative value as fatal.
					total = -10;
					break;
				} finally {
					FileUtils.closeQuietly(fi);
				} 
			}
		} catch (final Throwable e) {
			total = -11;
			e.printStackTrace();
			zipCallback.onError(-3, e);
		}

		return total;
	}

	/**
	 * 开始压缩
	 * @param srcPath String 需要压缩的文件
	 * @param destPath String 压缩后文件的路径
	 * @param isDir boolean 如果子文件夹是目录，设置为false表示记录为文件，设置true为直接文件夹下的文件直接压缩
	 * @param callback IZipStatus 回调
	 * @return int
	 */
	public static int zip(final String srcPath, final String destPath, final int level, final boolean isDir, final boolean deleteFile,
			final IZipStatus callback) {
		
		if (TextUtils.isEmpty(srcPath) || TextUtils.isEmpty(destPath) || null == callback) {
			// 非法参数填写
			throw new RuntimeException("invalid arguments");
		}

		int result = -1;

		ZipOutputStream out = null;
		try {
			out = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(destPath))); 

			// setLevel rejects levels outside -1 to 9 with IllegalArgumentException, which lands
			// in the catch below and yields -1.
			out.setLevel(level); // 设置压缩level.

			final File f = new File(srcPath);
			String base = null;
			// For a directory, base is the directory itself, so its own name is left out of the
			// entries. For a single file, base is the parent, so the entry is just the file name.
			base = (f.isDirectory() ? f.getPath() : f.getParent());

			result = doZip(f, base, out, new byte[4096], isDir, deleteFile, callback);
			
			// 正常结束
			out.closeEntry();
			// onEnd is called whenever doZip returns without throwing, even when its result is
			// negative.
			callback.onEnd(srcPath);
		} catch (final Throwable e) {
			e.printStackTrace();
			// Errors at this level use state -1; doZip reports -2 when a single file fails and -3
			// when the walk itself fails.
			callback.onError(-1, e);
			result = -1;
		} finally {
			FileUtils.closeQuietly(out);
		}

		return result;
	}

	/**
	 * zip
	 * @param srcPaths List<String>
	 * @param destPath String
	 * @param level int
	 * @param isDir boolean
	 * @param callback IZipStatus
	 * @return int
	 */
	public static int zip(final List<String> srcPaths, final String destPath, final int level, final boolean isDir, final boolean deleteFile,
			final IZipStatus callback) {

		if (null == srcPaths || srcPaths.size() <= 0 || TextUtils.isEmpty(destPath) || null == callback) {
			// 非法参数填写
			throw new RuntimeException("invalid arguments");
		}

		int result = -1;
		int total = 0;

		ZipOutputStream out = null;
		try {
			out = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(destPath)));

			out.setLevel(level); // 设置压缩level.

			// One copy buffer is shared by all paths, since doZip uses it for only one file at a
			// time.
			final byte[] cache = new byte[4096];
			for (String path : srcPaths) {
				final File f = new File(path);
				String base = null;
				base = (f.isDirectory() ? f.getPath() : f.getParent());

				result = doZip(f, base, out, cache, isDir, deleteFile, callback);
				// The first path with a negative result stops the loop, and onEnd is not called
				// for that path.
				if (result < 0) {
					break;
				}

				total += result;
				callback.onEnd(path);
			}
			
			// 正常结束
			out.closeEntry();
			result = total;
		} catch (final Throwable e) {
			e.printStackTrace();
			callback.onError(-1, e);
			result = -1;
		} finally {
			FileUtils.closeQuietly(out);
		}

		return result;
	}

	/**
	 * Zip文件状态回调接口
	 */
	public static interface IZipStatus {
		/** 忽略当前状态 */
		public static final int TYPE_IGNORE = 1;
		/** 处理当前状态 */
		public static final int TYPE_NOT_IGNORE = 2;

		/**
		 * 开始处理一个文件或目录
		 * @param name String 文件名
		 * @param isDir boolean 是否目录
		 * @return int 返回TYPE_IGNORE时跳过该项
		 */
		int onStart(final String name, final boolean isDir);

		/**
		 * 压缩结束
		 * @param path String 文件路径
		 */
		void onEnd(final String path);

		/**
		 * 异常
		 * @param state int 错误码
		 * @param e Throwable
		 */
		void onError(final int state, final Throwable e);
	}
}
