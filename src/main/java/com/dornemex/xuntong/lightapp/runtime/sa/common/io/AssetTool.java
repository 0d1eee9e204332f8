/*
 * File helpers bound to one Context: copy a bundled asset to disk, make sure a directory exists,
 * and read a stream into text. The methods share only the context and can be called in any order.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.common.io;

import android.content.Context;
import android.content.res.AssetManager;

import com.galvonex.logsdk.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

public class AssetTool {
    Context context;

    public AssetTool(Context context) {
        this.context = context;
    }

    /**
     * Overwrites any existing file at fullFileName; its parent directory must already exist, which
     * ensureDirectory can provide.
     */
    public void copyAssetToFile(String assetFileName, String fullFileName) throws IOException {
        AssetManager am = context.getAssets();
        InputStream is = am.open(assetFileName);
        OutputStream os = new FileOutputStream(fullFileName);

        byte[] buffer = new byte[1024];
        int read;
        // Copies in 1024-byte chunks until read returns -1 at end of stream.
        while ((read = is.read(buffer)) > 0) {
            os.write(buffer, 0, read);
        }

        is.close();
        os.close();
    }

    public void ensureDirectory(File dir) throws IOException {
        if (dir.exists()) {
            if (!dir.isDirectory()) {
                throw new IOException("Can't create directory, a file is in the way");
            }
        } else {
            // The mkdirs result is not used; isDirectory afterwards decides success, so a
            // directory created concurrently still counts.
            dir.mkdirs();
            if (!dir.isDirectory()) {
                throw new IOException("Unable to create directory");
            }
        }
    }

    /**
     * Leaves the stream open for the caller. Each line gets "\n", so "a\r\nb" becomes "a\nb\n" and
     * empty input gives "".
     */
    public String readStreamToString(InputStream in, String encoding) {
        InputStreamReader inputStreamReader = null;
        try {
            inputStreamReader = new InputStreamReader(in, encoding);
        } catch (UnsupportedEncodingException e) {
            Logger.error(e.getMessage());
        }
        BufferedReader reader = new BufferedReader(inputStreamReader);
        StringBuffer sb = new StringBuffer("");
        String line;
        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line);
                sb.append("\n");
            }
        } catch (IOException e) {
            Logger.error(e.getMessage());
        }
        return sb.toString();
    }
}
