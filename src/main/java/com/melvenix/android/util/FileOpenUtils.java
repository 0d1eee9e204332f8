package com.melvenix.android.util;

import android.app.Activity;
import android.content.Intent;
import android.os.RemoteException;

import com.dornemex.eas.eclite.ui.utils.FileShareUtil;

import java.io.File;
import java.util.Locale;

import cn.norvavio.moffice.service.OfficeService;

/**
 * Opens a downloaded file: through the bound WPS office service when there is one and the file is
 * a document it reads, otherwise with whatever app the system offers for the file's type.
 */
public class FileOpenUtils {

    public FileOpenUtils() {
    }

    /**
     * @param fileName the name shown for the file (its extension decides how it opens)
     * @param service  the bound office service, or null to use the system viewer
     */
    public void openFile(String fileName, File file, Activity activity, OfficeService service) {
        if (activity == null || file == null || !file.exists()) {
            if (activity != null) {
                ToastUtils2.showToast(activity, "文件不存在");
            }
            return;
        }
        String name = fileName != null ? fileName : file.getName();
        if (service != null && openWithOffice(name, file, activity, service)) {
            return;
        }
        FileShareUtil.openFile(activity, file, false);
    }

    private static String extensionOf(String name) {
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.ROOT);
    }

    private boolean openWithOffice(String name, File file, Activity activity, OfficeService service) {
        String ext = extensionOf(name);
        String path = file.getAbsolutePath();
        Intent intent = new Intent();
        intent.putExtra("FileName", name);
        try {
            switch (ext) {
                case "doc":
                case "docx":
                case "wps":
                case "txt":
                case "rtf":
                    service.openWordDocument(path, "", intent);
                    return true;
                case "xls":
                case "xlsx":
                case "et":
                    service.openWorkbook(path, "");
                    return true;
                case "ppt":
                case "pptx":
                case "dps":
                    service.openPresentation(path, "", intent);
                    return true;
                case "pdf":
                    service.openPDFReader(path, "", intent);
                    return true;
                default:
                    return false;
            }
        } catch (RemoteException e) {
            DebugTool.info("FileOpenUtils", "office service failed: " + e.getMessage());
            return false;
        } catch (RuntimeException e) {
            DebugTool.info("FileOpenUtils", "office service failed: " + e.getMessage());
            return false;
        }
    }
}
