package com.gardatia.sandbox.controller.update;

import com.gardatia.sandbox.controller.utility.AppEnv;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies a file of the app's assets into a directory; an observer may refuse it and hears the end
 * or the failure.
 */
public final class AssetsExporter {

    /** Follows an export. */
    public interface IAssetsExportObserver {
        boolean onExportStart(String filePath, String targetDir);

        void onExportEnd(String filePath, String targetDir);

        void onError(int code, Throwable error);
    }

    private AssetsExporter() {
    }

    /** 0 when copied, 1 when the observer refused it, -1 when it failed. */
    public static int export(String assetName, String targetDir, IAssetsExportObserver observer) {
        if (!observer.onExportStart(assetName, targetDir)) {
            return 1;
        }
        File dir = new File(targetDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            in = AppEnv.getContext().getAssets().open(assetName);
            out = new FileOutputStream(new File(dir, new File(assetName).getName()));
            byte[] buffer = new byte[16 * 1024];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            observer.onError(-1, e);
            return -1;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException ignored) {
            }
        }
        observer.onExportEnd(assetName, targetDir);
        return 0;
    }
}
