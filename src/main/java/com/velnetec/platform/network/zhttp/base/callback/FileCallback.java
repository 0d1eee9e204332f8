/*
 * Writes a streamed response body to a file in the given directory and returns the finished file.
 * Progress is posted to the main thread after every chunk. Any failure deletes the partial file
 * and rethrows.
 */
package com.velnetec.platform.network.zhttp.base.callback;

import com.velnetec.platform.network.zhttp.base.HttpResponse;
import com.velnetec.platform.network.zhttp.base.utils.MainHandler;
import com.velnetec.platform.network.zhttp.base.utils.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public abstract class FileCallback extends CommonCallback<File> {
    private String directory;
    private String fileName;
    
    public FileCallback(String directory, String fileName) {
        this.directory = directory;
        this.fileName = fileName;
    }
    
    @Override
    public File parseResponse(HttpResponse response) throws Exception {
        File fileOut = null;
        InputStream is = null;
        FileOutputStream os = null;

        try {
            //准备工作
            File destPath = new File(directory);
            // Missing parent folders are created, and an existing file with the same name is
            // removed, so the download starts from an empty file.
            if (!destPath.exists()) {
                destPath.mkdirs();
            }
            fileOut = new File(destPath, fileName);
            if (fileOut.exists()) {
                fileOut.delete();
            }
            
            //开始读取
            byte[] buf = new byte[8192];
            final long totalLength = response.getBodyContentLength();
            
            is = response.getBodyInputStream();
            os = new FileOutputStream(fileOut);
            int len;
            long current = 0;
            while ((len = is.read(buf)) != -1) {
                current += len;
                os.write(buf, 0, len);
                // A final copy is needed because the anonymous Runnable can only capture
                // effectively final locals. One Runnable is posted per chunk of up to 8192 bytes.
                final long current1 = current;

                MainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Fraction of bytes written: for example, 4096 of 16384 gives 0.25. The
                        // reported length is used as is, so a length of 0 gives Infinity.
                        inProgress(current1 * 1.0f / totalLength, totalLength);
                    }
                });
            }//end of while-read
            
            os.flush();
            return fileOut;
        }
        catch (Exception e) {
            // Deleting here keeps no truncated file behind; the finally block still closes both
            // streams.
            if (fileOut != null && fileOut.exists()) {
                fileOut.delete();
            }
            throw e;
        }
        finally {
            Util.closeQuietly(is);
            Util.closeQuietly(os);
        }
    }
}
