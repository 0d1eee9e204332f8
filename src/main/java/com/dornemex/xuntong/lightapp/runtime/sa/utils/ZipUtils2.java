/*
 * Unpacks a zip archive into a directory and packs a list of files into a flat archive, streaming
 * both ways through 1 KB buffers.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class ZipUtils2 {

    /**
     * 解压zip到指定的路径
     * @param zipFileString  ZIP文件
     * @param outPathString  要解压缩路径
     * @throws Exception
     */
    public static void unzip(File zipFileString, File outPathString) throws Exception {
        ZipInputStream inZip = new ZipInputStream(new FileInputStream(zipFileString));
        // @filePath 解压缩路径
        if (!outPathString.exists()) {
            // 不存在就创建解压缩路径
            outPathString.mkdirs();
        }
        // 实例化一个ZIP条目
        ZipEntry zipEntry;
        // @zipEntryName 用于保存zip文件条目名称
        String zipEntryName;
        // Entries are handled in archive order, and each file entry is read to its end before
        // getNextEntry moves on.
        while ((zipEntry = inZip.getNextEntry()) != null) {
            zipEntryName = zipEntry.getName();
            // 判断当前的zip条目是否是文件夹
            if (zipEntry.isDirectory()) {
                // 获得是文件夹的名称
                zipEntryName = zipEntryName.substring(0, zipEntryName.length() - 1);
                // The last character of a directory name, its slash, is cut first, so "docs/"
                // becomes the folder docs under the output directory.
                File folder = new File(outPathString, zipEntryName);
                // 创建zip文件中的目录
                folder.mkdirs();
            } else {
                File file = new File(outPathString, zipEntryName);
                // 跳过会写到解压路径之外的条目
                if (!file.getCanonicalPath().startsWith(outPathString.getCanonicalPath() + File.separator)) {
                    continue;
                }
                // Parent folders are created here, so the zip need not list directory entries.
                file.getParentFile().mkdirs();
                file.createNewFile();
                // 写入到文件中
                FileOutputStream out = new FileOutputStream(file);
                int len = 0;
                byte[] buffer = new byte[1024];
                // read returns -1 at the end of the current entry, not of the archive, so this
                // loop copies exactly one entry.
                while ((len = inZip.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                    out.flush();
                }
                out.close();
            }
        }
        // 关闭流
        inZip.close();
    }

    /**
     * 压缩文件
     * @param files  压缩的文件
     * @param zippedFile  压缩后的文件
     * @throws Exception
     */
    public static void zip(File[] files, File zippedFile) throws Exception{
        byte[] buffer = new byte[1024];
        ZipOutputStream zipOut = new ZipOutputStream(new FileOutputStream(zippedFile));
        for (int i = 0; i < files.length; i++) {

            // Null slots in the array are skipped, so they add no entry.
            if (files[i] == null)
                continue;
            //定义输入文件流
            FileInputStream fis = new FileInputStream(files[i]);
            // Each entry is named by the file's bare name, so folder structure is not kept. Two
            // inputs with the same name make putNextEntry throw a ZipException for a duplicate
            // entry.
            zipOut.putNextEntry(new ZipEntry(files[i].getName()));
            int len = 0;
            // 读入文件的内容，写入zip文件
            while ((len = fis.read(buffer)) > 0) {
                zipOut.write(buffer, 0, len);
            }
            // The entry is closed before the next putNextEntry, and the archive is finished when
            // zipOut closes.
            zipOut.closeEntry();
            fis.close();
        }

        zipOut.close();
    }
}
