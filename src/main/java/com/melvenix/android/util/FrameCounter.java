/*
 * Walks a file from byte offset 6, reading one header byte per frame and skipping ahead by a size
 * looked up from bits 3 to 6 of that byte, then returns frameCount * 20 plus an offset term.
 */
package com.melvenix.android.util;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public class FrameCounter {

	public static long countFrames(File file) throws IOException{
		int[] packedSizes = {12, 13, 15, 17, 19, 20, 26, 31, 5, 0, 0, 0, 0, 0, 0, 0 };
		RandomAccessFile f = null;
		int frameCount =0 ;
		long t = -1L;
		try{
			f = new RandomAccessFile(file, "rw");
			long len = file.length();
			int position = 6;
			while (true) {
				// Overshooting the end keeps t at -1, while landing exactly on it sets t = (len -
				// 6) / 650.
				if (position > len) {
					return t + frameCount * 20;
				}
				f.seek(position);
				byte[] b = new byte[1];
				if (f.read(b, 0, 1) != 1) {
					t = (len > 0L) ? (len - 6) / 650 : 0;
					return t + frameCount * 20;
				}
				frameCount++;
				int index = b[0] >> 3 & 0xF;
				position += packedSizes[index] + 1;
			}
		}finally{
			if(f!=null){
				f.close();
			}
		}
	}
}
