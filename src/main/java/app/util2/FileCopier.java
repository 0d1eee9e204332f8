/*
 * Extracts the zip archive at srcpath into targetpath through ZipUtils2; any exception is printed
 * and turned into a false result instead of being thrown.
 */
package app.util2;

import com.dornemex.xuntong.lightapp.runtime.sa.utils.ZipUtils2;

import java.io.File;

public class FileCopier {

    /**
     * 返回是否解压成功
     * @param srcpath 源地址
     * @param targetpath 目标地址
     * @return 是否成功
     */
    public static boolean copyFile(String srcpath,String targetpath) {
        try {
            ZipUtils2.unzip(new File(srcpath), new File(targetpath));
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

}
