/*
 * Reads the first nine bytes of a file and classifies it by its AMR header line: 2 for wideband, 1
 * for narrowband, and 0 for anything else, including a missing file or one that cannot be opened.
 */
package com.galvonex.euterpelib.util;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * 用于检测当前是否为 amr 文件
 */
public class AmrUtils {

    public static int detectAmrType(String filePath) {
        File file = new File(filePath);
        if (!file.exists()) {
            PerfLogger.log("Amr文件读取失败。");
            return 0;
        }

        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // Nine bytes hold the longer header exactly; a shorter file leaves trailing zero bytes, so
        // a six-byte file holding only the narrowband header still matches and returns 1.
        byte[] typeFlagArray = new byte[9];
        if (fis != null) {
            try {
                fis.read(typeFlagArray);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    fis.close();
                } catch (IOException ignored) {
                }
            }
        }
        String typeFlag = new String(typeFlagArray);

        if (TextUtils.isEmpty(typeFlag)) {
            return 0;
        }
        if (typeFlag.contains("#!AMR-WB\n")) {
            return 2;
        } else if (typeFlag.contains("#!AMR\n")) {
            return 1;
        } else {
            return 0;
        }
    }
}
