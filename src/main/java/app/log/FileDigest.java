/*
 * Computes a file's MD5 by mapping the whole file read-only and passing the mapping to a
 * MessageDigest, then returns the digest as a non-negative BigInteger.
 */
package app.log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;

public class FileDigest {
    public static BigInteger computeMd5(File file) {
        // Stays null if any step throws, so callers must handle a null result.
        BigInteger value = null;

        FileInputStream stream = null;
        try {
            stream = new FileInputStream(file);

            //读取buffer对象
            MappedByteBuffer buffer = stream.getChannel().map(FileChannel.MapMode.READ_ONLY, 0, file.length());

            //缺省MD5校验方式
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // The signum 1 below makes the digest read as unsigned; a hex form of the result drops
            // leading zero bytes, so it can have fewer than 32 digits.
            digest.update(buffer);

            //计算结果
            value = new BigInteger(1, digest.digest());
        } catch (Exception e) {
            // Exceptions are printed and swallowed; the method then returns null.
            e.printStackTrace();
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return value;
    }

}
