package e.k.a.file;

import android.text.TextUtils;

import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.image.ImageUtils;
import com.melvenix.android.util.AppUtils;
import com.melvenix.android.util.FileNameUtils;
import com.melvenix.android.util.LocalFileUtils;
import com.melvenix.android.util.TextFormatUtil;

import java.io.File;

public final class FilePaths {

    /**
     * Prefers the file id as a key and falls back to the name taken from the download URL.
     */
    private static String getFileKey(KdFileInfo file){
        if(file == null){
            return "";
        }
        if(!TextFormatUtil.isEmpty(file.getFileId())){
            return file.getFileId();
        }
        return FileNameUtils.getFileNameFromUrl(file.getDownloadUrl());
    }

    public static String getFinalPath(KdFileInfo file){
        if(file == null)
            return null;
        // The name is never empty because "_" is always present, so the fallback below never runs;
        // a null file name yields "null_<key>".
        String name = file.getFileName() + "_" + getFileKey(file);
        if(TextUtils.isEmpty(name)){
            name = file.getFileId();
        }
        return LocalFileUtils.getAttachmentPath() + name + "." + file.getFileExt();
    }

    /**
     * Same base name as getFinalPath with ".tmp" in place of the extension, so a finished download
     * can be renamed in place.
     */
    public static String getTempPath(KdFileInfo file){
        if(file == null)
            return null;
        String name = file.getFileName() + "_" + getFileKey(file);
        if(TextUtils.isEmpty(name)){
            name = file.getFileId();
        }
        return LocalFileUtils.getAttachmentPath() + name + ".tmp";
    }

    public static void moveFile(final String src, final String target){
        if(src == null || target == null)
            return;
        File srcFile = new File(src);
        File targetFile = new File(target);
        // The rename result is ignored; the media scan runs even when the move failed.
        srcFile.renameTo(targetFile);
        ImageUtils.scanMediaFile(AppUtils.getAppContext(), targetFile);
    }

    /**
     * Moves the temp file to the final path; both are rebuilt from the same file info, so it must
     * not change during the download.
     */
    public static void finishDownload(KdFileInfo file){
        if(file == null)
            return;
        String src = getTempPath(file);
        String target = getFinalPath(file);
        moveFile(src, target);
    }
}
