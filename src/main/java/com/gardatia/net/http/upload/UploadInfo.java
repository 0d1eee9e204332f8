package com.gardatia.net.http.upload;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

/**
 * A file to upload in blocks of BLOCK bytes: its path, name, size and MD5, the blocks with their
 * MD5s, the block to send next (blockId), and the code the server knows the upload by (by default
 * the file's MD5 with the operation id).
 */
public class UploadInfo {

    public static final int BLOCK = 1024 * 1024;

    public final String file;

    public final String fileName;

    public final long fileSize;

    public final String fileMd5;

    public final int blockNum;

    public final List<FileSliceInfo> slices = new ArrayList<FileSliceInfo>();

    public final int operateId;

    public String fileCode;

    public int blockId;

    public UploadInfo(String path, int operateId) throws IOException {
        File f = new File(path);
        this.file = path;
        this.fileName = f.getName();
        this.fileSize = f.length();
        this.operateId = operateId;
        this.blockNum = (int) ((fileSize + BLOCK - 1) / BLOCK);
        MessageDigest whole = md5();
        InputStream in = new FileInputStream(f);
        try {
            byte[] buffer = new byte[BLOCK];
            for (int i = 0; i < blockNum; i++) {
                int read = 0;
                while (read < buffer.length) {
                    int n = in.read(buffer, read, buffer.length - read);
                    if (n < 0) {
                        break;
                    }
                    read += n;
                }
                whole.update(buffer, 0, read);
                MessageDigest block = md5();
                block.update(buffer, 0, read);
                slices.add(new FileSliceInfo(i, (long) i * BLOCK, read, hex(block.digest())));
            }
        } finally {
            in.close();
        }
        this.fileMd5 = hex(whole.digest());
        this.fileCode = fileMd5 + "_" + operateId;
    }

    private static MessageDigest md5() {
        try {
            return MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
