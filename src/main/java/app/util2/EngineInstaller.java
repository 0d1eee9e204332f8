/*
 * Reads the version text of an engine bundled inside another installed app's package and compares
 * it with a supplied version string. readInstalledVersion extracts an inner archive into a temp
 * folder, then the version file from that archive into a cache folder; it does this only when the
 * cached file is missing or older than the package file, and afterwards reads and trims the cached
 * file. compareVersions parses both strings into Version objects and compares them. extractZip
 * writes entries chosen and renamed by an ExtractFilter, and the remaining helpers copy streams,
 * close quietly and delete the temp folder recursively.
 */
package app.util2;

import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 安全引擎操作
 *
 */
public class EngineInstaller {

    /**
     * 比较版本号，返回值含义：>0: newVerFile比packageName高；=0：版本号相同；<0：newVerFile比packageName低
     *
     * @param newVerFile 版本号文本
     * @param packageName
     * @return
     * @throws Exception 参数错误，packageName未安装，版本号无效
     */
    public static int compareVersions(Context context, String packageName, String newVerFile) throws Exception {
        // Missing inputs throw before any parsing, and either version failing to parse also
        // surfaces as an exception rather than as a return value.
        if (TextUtils.isEmpty(packageName) || context == null || TextUtils.isEmpty(newVerFile)) {
            throw new Exception("invalid params");
        }

        // A non-numeric part in either string makes Version.parse throw NumberFormatException,
        // which propagates to the caller.
        Version newVersion = Version.parse(newVerFile);
        if (newVersion == null) {
            throw new Exception("invalid input version");
        }

        Version preVersion= Version.parse(readInstalledVersion(context, packageName));
        if (preVersion == null) {
            throw new Exception("invalid version for installed app: " + packageName);
        }

        // The sign follows Version.compareTo: positive when the supplied version is higher than
        // the installed one.
        return newVersion.compareTo(preVersion);
    }

    /**
     * 读取已安装应用中引擎包的版本号
     *
     * @throws Exception 参数错误，获取缓存目录失败，解压失败
     */
    public static String readInstalledVersion(Context context, String packageName) throws Exception {
        if (TextUtils.isEmpty(packageName) || context == null) {
            throw new Exception("invalid params");
        }

        File externalCacheDir = context.getExternalCacheDir();
        if (externalCacheDir == null) {
            throw new Exception("get cache dir failed");
        }

        // Cache layout: the version file sits under <cache>/<package>/lib, and the intermediate
        // archive under <cache>/<package>/temp.
        String engineRoot = externalCacheDir.getAbsolutePath() + "/" + packageName;
        String verFilePath = engineRoot + "/lib/libuusafe.ver";

        String tmpDir = null;
        try {
            File verFile = new File(verFilePath);
            // getApplicationInfo throws NameNotFoundException for a package that isn't installed,
            // which propagates to the caller.
            File pkgFile = new File(context.getPackageManager().getApplicationInfo(packageName, 0).sourceDir);

            // Extraction reruns only when the cached file is absent or the package file was
            // modified after it, so an app update refreshes the cache.
            if (!verFile.exists() || pkgFile.lastModified() > verFile.lastModified()) {
                tmpDir = engineRoot + "/temp"; // 程序包缓存解压目录

                // The first pass pulls only the assets archive out of the package, keeping its
                // entry path, so it lands at temp/assets/.
                if (0 != extractZip(pkgFile.getAbsolutePath(), tmpDir, new ExtractFilter() {
                    @Override
                    public String onExtractStart(String entryName) {
                        if (!"assets/libuusafe.zip".equals(entryName)) {
                            return null;
                        }
                        return entryName;
                    }
                })) {
                    throw new Exception("read apk failed");
                }

                // The second pass writes only the version entry into engineRoot, which places it
                // exactly at verFilePath.
                if (0 != extractZip(tmpDir + "/assets/libuusafe.zip", engineRoot, new ExtractFilter() {
                    @Override
                    public String onExtractStart(String entryName) {
                        if (!"lib/libuusafe.ver".equals(entryName)) {
                            return null;
                        }
                        return entryName;
                    }
                })) {
                    throw new Exception("read engine zip failed");
                }

            }
            // A missing or unreadable file yields null, which compareVersions turns into an
            // exception because Version.parse returns null for it.
            String newVersion = readFileText(verFile);
            newVersion = newVersion == null ? null : newVersion.trim().replaceAll("\n", "");
            return newVersion;

        } finally {
            // tmpDir is set only when extraction ran, so the temp folder is removed even after a
            // failure there, while the version file in engineRoot stays as the cache.
            if (tmpDir != null) {
                deleteRecursively(new File(tmpDir)); // 清理引擎缓存
            }
        }
    }

    /**
     * 版本号
     */
    private static class Version {
        /**
         * Always five leading parts with unused ones left at 0, so versions of different lengths
         * compare position by position.
         */
        private int[] segments;
        private int build;

        private Version(int[] segments, int build) {
            this.segments = segments;
            this.build = build;
        }

        /**
         * 从版本号文本构造Version对象
         *
         * @param version 支持格式1.5，1.5.11等，长度lenX表示X位，前lenX-1有效
         * @return
         */
        public static Version parse(String version) {
            if (TextUtils.isEmpty(version)) {
                return null;
            }

            // The last dot-separated part becomes build and the earlier ones fill segments:
            // "1.5.11" gives [1,5,0,0,0] and build 11, while "1.5" gives [1,0,0,0,0] and build 5.
            // Text without a dot yields null.
            String[] segs = version.trim().split("\\.");
            int len = segs.length;
            if (len < 2) {
                return null;
            }

            int segArray[] = new int[5];
            int buildValue;
            len -= 1;

            for (int i = 0; i < len && i < 5; i++) {
                segArray[i] = Integer.parseInt(segs[i]);
            }

            buildValue = Integer.parseInt(segs[len]);
            return new Version(segArray, buildValue);
        }

        /**
         * 比较版本号
         *
         * @param other
         * @return =0 相同，>0 高于other，<0低于other
         */
        public int compareTo(Version other) {
            for (int i = 0; i < 5; i++) {
                // The first differing segment decides by subtraction, and build is compared only
                // when all five match, e.g. 1.5.11 against 1.6.2 gives 5-6 = -1.
                if (segments[i] != other.segments[i]) return segments[i] - other.segments[i];
            }
            return build - other.build;
        }

        @Override
        public String toString() {
            // Prints all five segments, so 1.5.11 renders as 1.5.0.0.0.11.
            StringBuilder sb = new StringBuilder();
            for (int curInt : segments) {
                sb.append(curInt).append(".");
            }
            sb.append(build);

            return sb.toString();
        }
    }

    /**
     * 解压zip文件，过滤解压文件
     *
     * @param zipPath        zip包文件
     * @param outputRootPath 解压缩根目录
     * @param filter         过滤器
     * @return 0:成功，-10: 打开或解压zip文件错误
     */
    private static int extractZip(String zipPath, String outputRootPath, ExtractFilter filter) {
        if (TextUtils.isEmpty(zipPath) || TextUtils.isEmpty(outputRootPath) || filter == null) {
            throw new RuntimeException("invalid arguments");
        }

        // Stays 0 unless something thrown while opening, reading or writing sets it to -10;
        // entries written before the failure remain on disk.
        int result = 0;
        FileOutputStream out = null;
        InputStream in = null;

        ZipFile zf = null;
        try {
            zf = new ZipFile(new File(zipPath));

            // One 4 KB buffer is reused for every entry.
            byte buffer[] = new byte[4096];
            String extractNamePrefix = null;
            Enumeration list = zf.entries();
            while (list.hasMoreElements()) {

                ZipEntry entry = (ZipEntry) list.nextElement();
                if (null == entry || entry.isDirectory()) {
                    continue;
                }

                String entryName = entry.getName();
                // Entries are skipped when the name is empty or contains ".." at any index above
                // 0.
                if (TextUtils.isEmpty(entryName) || entryName.indexOf("..") > 0) {
                    continue;
                }

                // The name returned by the filter, not the entry name, sets the output path; a
                // null or empty result skips the entry.
                String extractName = filter.onExtractStart(entryName);
                if (TextUtils.isEmpty(extractName)) {
                    continue;
                }

                int pos = extractName.lastIndexOf("/");
                String nameAfter = extractName;

                // The text before the last slash selects a subdirectory, e.g. "lib/x.ver" gives
                // "lib"; a name without a slash goes into the root itself.
                String difDir = (pos > 0 ? extractName.substring(0, pos) : outputRootPath);
                // Directory creation is skipped while consecutive entries share the same parent.
                if (!difDir.equals(extractNamePrefix)) {
                    File outputDir = null;
                    if (difDir.equals(outputRootPath)) {
                        outputDir = new File(outputRootPath);
                    } else {
                        outputDir = new File(outputRootPath + File.separator + difDir);
                    }
                    ensureDirectory(outputDir);
                    extractNamePrefix = difDir;
                }

                in = zf.getInputStream(entry);
                File toFile = new File(outputRootPath + File.separator + nameAfter);
                out = new FileOutputStream(toFile);
                copyStream(out, in, buffer);
                // Closed per entry so that handles don't pile up across entries; the finally block
                // covers an entry that fails midway.
                closeQuietly(in);
                closeQuietly(out);
            }
        } catch (Throwable t) {
            result = -10;

        } finally {
            closeQuietly(in);
            closeQuietly(out);
            closeQuietly(zf);
        }

        return result;
    }

    /**
     * 删除文件
     *
     * @param file
     * @return
     */
    private static boolean deleteFile(File file) {
        try {
            // Directories go through deleteRecursively and are reported as deleted whatever it
            // returns.
            if (file.isDirectory()) {
                deleteRecursively(file);
                return true;
            }
            if (!file.exists()) {
                return true;
            }
            if (!file.delete()) {
                return false;
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private interface ExtractFilter {
        /**
         * zip文件条目名，可以指定解压后的条目名字，null表示不解压
         *
         * @param entryName 条目名
         * @return
         */
        String onExtractStart(String entryName);
    }

    private static void closeQuietly(Closeable c) {
        try {
            if (c != null) {
                c.close();
            }
        } catch (Throwable t) {
        }
    }

    private static void ensureDirectory(File destDir) {
        if (!destDir.exists()) {
            destDir.mkdirs();
        }
    }

    private static boolean deleteContents(File dir) {

        if (!dir.exists()) {
            return false;
        }

        if (!dir.isDirectory()) {
            return false;
        }

        File[] files = dir.listFiles();
        if (files == null) {
            // The underlying file system encountered an I/O error.
            return true;
        }

        boolean success = true;
        for (File file : files) {
            // deleteFile is evaluated before success, so once a deletion fails the loop still
            // attempts every remaining file.
            success = (deleteFile(file) && success);
        }
        return success;
    }

    private static boolean isSymlink(File file) throws IOException {
        if (file == null) {
            throw new NullPointerException("File must not be null");
        }
        // With a backslash separator the check returns false outright.
        if (File.separatorChar == '\\') {
            return false;
        }
        File fileInCanonicalDir;

        if (file.getParent() == null) {
            fileInCanonicalDir = file;
        } else {
            File canonicalDir = file.getParentFile().getCanonicalFile();
            fileInCanonicalDir = new File(canonicalDir, file.getName());
        }

        // The parent is made canonical first, so only a link at the file itself makes its
        // canonical and absolute paths differ.
        return !fileInCanonicalDir.getCanonicalFile().equals(fileInCanonicalDir.getAbsoluteFile());
    }

    private static boolean deleteRecursively(File file) {

        if (!file.exists()) {
            return true;
        }

        try {
            // For a symbolic link only the link is deleted; the contents of its target are not
            // descended into.
            if (!isSymlink(file)) {
                deleteContents(file);
            }
            if (!file.delete()) {
                return false;
            }
        } catch (Throwable e) {
            return false;
        }

        return true;
    }

    private static void copyStream(OutputStream output, InputStream input, byte[] buffer) throws IOException {
        int read;
        // Stops when a read returns 0 or -1.
        while ((read = input.read(buffer)) > 0) {
            output.write(buffer, 0, read);
        }
        output.flush();
    }

    private static String readFileText(File f) {
        String result = null;
        try {
            FileInputStream s = new FileInputStream(f);
            // The stream is closed inside readStreamText when its reader is closed; any failure
            // while opening or reading yields null.
            result = readStreamText(s);
        } catch (Throwable t) {
        }

        return result;
    }

    private static String readStreamText(InputStream stream) {
        String result = null;
        BufferedReader bufferedReader = null;
        try {
            final StringBuilder builder = new StringBuilder();
            char[] buff = new char[4096];
            int bytes;

            // Decoded as UTF-8 whatever the platform default charset is.
            bufferedReader = new BufferedReader(new InputStreamReader(stream, "UTF-8"));
            while ((bytes = bufferedReader.read(buff, 0, buff.length)) > 0) {
                builder.append(buff, 0, bytes);
            }
            result = builder.toString();

        } catch (IOException e) {
            e.printStackTrace();

        } finally {
            closeQuietly(bufferedReader);
        }
        return result;
    }
}
