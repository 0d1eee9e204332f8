package cn.norvavio.moffice.demo.client;

import android.content.Context;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.util.FileEncryptAndDecrypt;
import com.melvenix.android.util.MD5;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import cn.norvavio.moffice.client.OfficeInputStream;
import cn.norvavio.moffice.client.OfficeOutputStream;

/**
 * Hands files to the office engine and back: encrypted files (FileEncryptAndDecrypt, marked with the
 * MD5 of the app's package name) are opened decrypted and saved encrypted. Each answers 0 on success,
 * -1 on failure.
 */
public class EncryptClass {

    public static int normalOpenFile(String path, OfficeOutputStream output) {
        return copy(path, output);
    }

    public static int encryptOpenFile(String path, OfficeOutputStream output) {
        File plain = new File(path + ".open.tmp");
        try {
            if (!FileEncryptAndDecrypt.decrypt(path, plain.getAbsolutePath(), mark().length())) {
                return -1;
            }
            return copy(plain.getAbsolutePath(), output);
        } finally {
            plain.delete();
        }
    }

    public static int normalSaveFile(OfficeInputStream input, String path) {
        return save(input, path);
    }

    public static int encryptSaveFile(OfficeInputStream input, String path) {
        if (save(input, path) != 0) {
            return -1;
        }
        Context context = MelvenixApplication.getContext();
        return FileEncryptAndDecrypt.encrypt(path, context.getPackageName()) ? 0 : -1;
    }

    private static String mark() {
        return MD5.toMD5(MelvenixApplication.getContext().getPackageName());
    }

    private static int copy(String path, OfficeOutputStream output) {
        InputStream in = null;
        try {
            in = new FileInputStream(path);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                if (output.write(buffer, 0, len) < 0) {
                    return -1;
                }
            }
            return 0;
        } catch (IOException e) {
            return -1;
        } finally {
            close(in);
        }
    }

    private static int save(OfficeInputStream input, String path) {
        OutputStream out = null;
        try {
            out = new FileOutputStream(path);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = input.read(buffer)) > 0) {
                out.write(buffer, 0, len);
            }
            return 0;
        } catch (IOException e) {
            return -1;
        } finally {
            close(out);
        }
    }

    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }
}
