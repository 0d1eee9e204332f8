/*
 * Identifies file types by comparing hex-encoded leading or trailing bytes against fixed signature
 * tables, or by file-name extension. readHexPrefix and readTailBytes read the bytes, and toHex
 * turns them into uppercase hex. That hex is looked up in headerTypes, in the larger
 * extendedHeaderTypes used by detectExtendedType, or compared in isPng and isJpeg. isImageFile and
 * isVideoFile look only at the text after the last dot. Read failures are logged and turned into
 * null, false or "notSupport".
 */
package com.gardatia.sandbox.controller.control.filetype;

import android.text.TextUtils;

import com.gardatia.emm.uunetprotocol.base.IOUtils;
import com.gardatia.sandbox.controller.util.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class FileTypeDetector
{
    private static final  String TAG = FileTypeDetector.class.getSimpleName();

    private static final Map<String, String> headerTypes = new HashMap<>();
    /**
     * Holds every headerTypes entry plus three more; only detectExtendedType consults it.
     */
    private static final Map<String, String> extendedHeaderTypes = new HashMap<>();
    private static final Set<String> imageExtensions = new HashSet<>();
    private static final Set<String> videoExtensions = new HashSet<>();

    static {
        headerTypes.put("89504E47", "png");
        headerTypes.put("47494638", "gif");
        headerTypes.put("49492A00", "tif");
        headerTypes.put("FFD8FF", "jpg");

        extendedHeaderTypes.putAll(headerTypes);
        extendedHeaderTypes.put("02232153", "silk");
        extendedHeaderTypes.put("66747970", "mp4");
        extendedHeaderTypes.put("52494646", "wav");

        imageExtensions.add("png");
        imageExtensions.add("jpg");
        imageExtensions.add("jpeg");
        imageExtensions.add("gif");
        imageExtensions.add("bmp");

        videoExtensions.add("mp4");
        videoExtensions.add("3gp");
        videoExtensions.add("wmv");
    }

    /**
     * 读文件头部读取若干个字节
     * @param filePath 文件路径
     * @param count 要读取的字节数
     * @return 读出来的字节数据，转换为十六进制字符串形式
     */
    private static String readHexPrefix (String filePath, int count, boolean readAllIfShort)
    {
        FileInputStream is = null;
        String headerHex = null;

        byte[] header;
        try
        {
            is = new FileInputStream(filePath);
            // The buffer is always count bytes and one read fills what it can, so a shorter file
            // leaves zero bytes that still appear as 00 pairs; a missing file gives null.
            header = new byte[count];
            is.read(header, 0, count);
            headerHex = toHex(header);
        }
        catch (Throwable e)
        {
            LogUtils.printError(e);
        }
        finally
        {
            IOUtils.closeQuietly(is);
        }
        return headerHex;
    }

    private static String toHex(byte[] data)
    {
        String headerHex = null;
        try {
            StringBuilder builder = new StringBuilder();
            // A null or empty array gives null, not an empty string.
            if (data != null && data.length > 0) {
                String hex;
                for (int i = 0; i < data.length; i++) {
                    // Masking to 0..255 stops negative bytes from sign-extending, and single
                    // digits are padded: byte 0x0A gives "A", which becomes "0A", and byte -1
                    // gives "FF".
                    hex = Integer.toHexString(data[i] & 0xff).toUpperCase();
                    if (hex.length() < 2) {
                        builder.append(0);
                    }
                    builder.append(hex);
                }
                headerHex = builder.toString();
            }
        } catch (Throwable e) {
            LogUtils.printError(e);
        }
        return headerHex;
    }

    /**
     * 文件是不是支持的文件类别
     * @param f 文件
     * @return 是不是支持的类别
     */
    public static boolean isSupportedFile(File f)
    {
        try
        {
            // A null f throws here and is reported as false; otherwise the answer is whatever
            // isTypeSupportedPath returns.
            return isTypeSupportedPath(f.getAbsolutePath());
        }
        catch (Throwable e)
        {
            LogUtils.printError(e);
            return false;
        }
    }

    /**
     * 判断文件类别是不是已知的的文件类别
     * @param filePath 文件路径
     * @return 是否是已知的文件类别
     */
    public static boolean isKnownType(String filePath)
    {
        // Only the exact "notSupport" marker counts as unknown.
        return !TextUtils.equals(detectType(filePath), "notSupport");
    }

    /**
     * 读取文件末尾指定字节数
     * @param filePath 文件路径
     * @param count 要读取的字节数
     * @return 读取到的字节数据
     */
    public static byte[] readTailBytes(String filePath, int count)
    {
        FileInputStream is = null;
        byte[] header = null;
        try
        {
            File f = new File(filePath);
            long size = f.length();
            // Files shorter than count give null. Example: a 100-byte file with count 8 skips 92
            // bytes and reads bytes 92 through 99.
            if (size < count)
            {
                return null;
            }
            is = new FileInputStream(filePath);
            header = new byte[count];
            is.skip(size - count);
            is.read(header, 0, count);
        }
        catch (Throwable e)
        {
            LogUtils.printError(e);
            header = null;
        }
        finally
        {
            IOUtils.closeQuietly(is);
        }
        return header;
    }
    
    private static String readHexHead(String filePath, int count)
    {
        return readHexPrefix(filePath, count, false);
    }
    
    public static boolean isPng(String filePath)
    {
        try
        {
            // Both the first 4 bytes and the last 8 bytes must match, ignoring case; a file under
            // 8 bytes has no tail hex, so it fails.
            return ("89504E47".equalsIgnoreCase(FileTypeDetector.readMagic(filePath)))
                && ("49454E44AE426082".equalsIgnoreCase(FileTypeDetector.readTailMagic(filePath)));
        }
        catch (Throwable e)
        {
            LogUtils.printError(e);
        }
        return false;
    }

    private static String readHexTail(String filePath, int count)
    {
        String tailHex = null;
        byte[] tail = readTailBytes(filePath, count);
        if (null != tail && tail.length != 0)
        {
            tailHex = toHex(tail);
        }
        return tailHex;
    }
    
    public static boolean isJpeg(String filePath)
    {
        try
        {
            String magic = FileTypeDetector.readMagic(filePath);
            // A null head, or a null tail for files under 8 bytes, throws here and is caught,
            // giving false.
            return magic.startsWith("FFD8") && (FileTypeDetector.readTailMagic(filePath).endsWith("FFD9"));
        }
        catch (Throwable e)
        {
            LogUtils.printError(e);
        }
        return false;
    }
    
    private static String readMagic(String filePath)
    {
        // Four bytes give eight hex characters.
        return readHexPrefix(filePath, 4, false);
    }

    private static String readTailMagic(String filePath)
    {
        // Eight bytes give sixteen hex characters.
        return readHexTail(filePath, 8);
    }
    
    /**
     * 指定路径的文件类别是否支持
     * @return  目前总是返回 false
     */
    public static boolean isTypeSupportedPath(String path)
    {   
    	return false;
    }

    /**
     * 识别文件的类别
     * @param filePath 文件路径
     * @return 类别的描述字符串
     */
    public static String detectType(String filePath)
    {
        // A missing file gives an empty string, which differs from the "notSupport" given for an
        // unreadable header.
        if (!FileUtils.isFileExists(filePath))
        {
            return "";
        }
        String head = readMagic(filePath);
        if (TextUtils.isEmpty(head))
        {
            return "notSupport";
        }

        // Tries the full eight-character head first, then its first six characters to reach the
        // three-byte key; a head of FFD8FFE0 misses the first lookup and maps to jpg through
        // FFD8FF.
        String ext = headerTypes.get(head);;
        if (TextUtils.isEmpty(ext) && head.length() > 6)
        {
            ext = headerTypes.get(head.substring(0, 6));
        }

        return TextUtils.isEmpty(ext) ? "notSupport" : ext;
    }
    /**
     * 识别文件的类别，扩展
     * @param filePath 文件路径
     * @return 类别的描述字符串
     */
    public static String detectExtendedType(String filePath)
    {
        if (!FileUtils.isFileExists(filePath))
        {
            return "";
        }
        // Reads eight bytes, so a successful read always gives sixteen hex characters.
        String head = readHexHead(filePath, 8);
        if (TextUtils.isEmpty(head))
        {
            return "notSupport";
        }
        String ext = null;
        if (head.length() >= 8)
        {
            ext = extendedHeaderTypes.get(head.substring(0, 8));
            if (TextUtils.isEmpty(ext)) {
                ext = extendedHeaderTypes.get(head.substring(0, 6));
            }
        }
        if (TextUtils.isEmpty(ext) && head.length() > 8)
        {
            // Falls back to the second four bytes, characters 8 to 15; a head whose bytes 4 to 7
            // read 66747970 gives mp4.
            ext = extendedHeaderTypes.get(head.substring(8));
        }

        return TextUtils.isEmpty(ext) ? "notSupport" : ext;
    }

    public static boolean isImageFile(String filePath) {
        try {
            if (!TextUtils.isEmpty(filePath) && filePath.contains(".")) {
                // Only the lowercased text after the last dot counts, so photo.JPG is an image, a
                // path without a dot is not, and the file content is never read.
                String ext = filePath.substring(filePath.lastIndexOf(".") + 1).toLowerCase();
                return imageExtensions.contains(ext);
            }
        } catch (Throwable e) {
            // ignore
        }
        return false;
    }

    public static boolean isVideoFile(String filePath) {
        try {
            if (!TextUtils.isEmpty(filePath) && filePath.contains(".")) {
                String ext = filePath.substring(filePath.lastIndexOf(".") + 1).toLowerCase();
                return videoExtensions.contains(ext);
            }
        } catch (Throwable e) {
            // ignore
        }
        return false;
    }
}
