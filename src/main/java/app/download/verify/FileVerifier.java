/*
 * Checks a downloaded temp file and, if it passes, renames it to the final name; each failure sets
 * its own state on the request and returns false.
 */
package app.download.verify;

import android.text.TextUtils;

import app.download.DownloadRequest;
import app.download.RequestFilter;
import app.log.FileDigest;

import java.io.File;
import java.math.BigInteger;

public class FileVerifier implements RequestFilter {

    @Override
    public boolean accept(DownloadRequest request) {

        // 1.文件不存在
        File tmpFile = new File(request.getFilePath(), request.getFileName() + ".tmp");
        if (!tmpFile.exists()) {
            request.setState(81);
            return false;
        }

        // 2.任务已经被取消
        if (request.isCancelled()) {
            request.setState(2);
            return false;
        }

        // 校验MD5，无法计算摘要时视为校验失败
        String md5 = request.getMd5();
        if (!TextUtils.isEmpty(md5)) {
            BigInteger remoteMd5 = FileDigest.computeMd5(tmpFile);
            // Both digests are compared as numbers, so leading zeros or letter case in the stored
            // hex do not affect the result.
            BigInteger localMd5 = new BigInteger(md5, 16);
            if (remoteMd5 == null || remoteMd5.compareTo(localMd5) != 0) {
                request.setState(85);
                return false;
            }
        }

        // 2.文件大小不一致
        long size = request.getFileSize();
        // A non-positive expected size skips this check.
        if (size > 0 && size != tmpFile.length()) {
            request.setState(84);
            return false;
        }

        File newPath = new File(request.getFilePath(), request.getFileName());
        // 2.文件验证成功后,显示调用删除接口
        if (newPath.exists() && !newPath.delete()) {
            request.setState(82);
            return false;
        }

        // 2.任务已经被取消
        if (request.isCancelled()) {
            request.setState(2);
            return false;
        }

        // 2.文件验证成功后,显示调用重命名接口
        if (!tmpFile.renameTo(newPath)) {
            request.setState(83);
            return false;
        }

        request.setState(1);
        return true;
    }
}
