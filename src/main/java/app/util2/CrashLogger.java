/*
 * Gathers the app version and a few Build fields into a shared map. saveCrashInfo then combines
 * that map with a throwable's stack traces into a report, which is appended to a file under a
 * directory on external storage; deleteOldLogs removes reports by name age. collectDeviceInfo
 * should run before saveCrashInfo, because the report reads whatever deviceInfo holds at that
 * moment. File names and the deletion cutoff share the "crash_" prefix and one time pattern, which
 * is what lets text order of names stand in for date order.
 */
package app.util2;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 用于搜集应用的crash信息
 *
 */
public class CrashLogger {
    /** debug */
    private static String TAG = "CrashUtil";

    /** 用来存储设备信息和异常信息 */
    public static Map<String, String> deviceInfo = new HashMap<String, String>();
    /**
     * One formatter per thread, since SimpleDateFormat keeps mutable state while formatting;
     * getDateStringOffset reads it.
     */
    public static final ThreadLocal<SimpleDateFormat> LOG_TIME_FORMAT = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        }
    };
    /** 用于格式化日期,作为日志文件名的一部分 */
    private static final SimpleDateFormat FILE_TIME_FORMAT = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.CHINA);

    /**
     * 删除旧日志
     * 
     * @param days
     *            删除名称不晚于days天前的日志
     */
    public static void deleteOldLogs(final int days) {
        SyncLog.deleteFiles(getLogDirectory(), new FilenameFilter() {

            @Override
            public boolean accept(File dir, String filename) {
                String name = SyncLog.stripExtension(filename);
                int past = days;

                // A non-negative days value is negated and a negative one is kept, so the calendar
                // always moves back, e.g. days=5 gives past=-5.
                if (past >= 0) {
                    past *= -1;
                }
                // Names are compared as text, so this works only because the date fields are
                // zero-padded and ordered largest first; the cutoff uses the same "crash_" prefix
                // and FILE_TIME_FORMAT as writeLogFile, so the two forms must stay in step for
                // matching to hold.
                Calendar calendar = Calendar.getInstance();
                calendar.add(Calendar.DATE, past);
                // Accepts a file when the cutoff name sorts at or after it. For example, a report
                // stamped six days ago sorts before a five-day cutoff and is accepted, while one
                // from yesterday sorts after it and is kept.
                return ("crash_" + formatDate(calendar.getTime(), FILE_TIME_FORMAT)).compareTo(name) >= 0;
            }
        });
    }

    /**
     * 收集设备参数信息
     * 
     * @param ctx
     */
    public static void collectDeviceInfo(Context ctx) {
        // Cleared on each call so that values from an earlier collection don't carry into the next
        // report.
        deviceInfo.clear();
        try {
            PackageManager pm = ctx.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(ctx.getPackageName(), PackageManager.GET_ACTIVITIES);
            if (pi != null) {
                // A null versionName is stored as the text "null" so the report line is still
                // written.
                String versionName = pi.versionName == null ? "null" : pi.versionName;
                String versionCode = pi.versionCode + "";
                deviceInfo.put("versionName", versionName);
                deviceInfo.put("versionCode", versionCode);
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "an error occured when collect package info", e);
        }
        // Reflects over Build's declared fields and keeps only PRODUCT, MODEL and DEVICE, matched
        // case-insensitively. get(null) reads them as static fields, and a failure on any one
        // field is logged and skipped.
        Field[] fields = Build.class.getDeclaredFields();

        for (Field field : fields) {
            try {
                field.setAccessible(true);
                if (field.getName().toUpperCase().equals("PRODUCT")
                        || field.getName().toUpperCase().equals("MODEL")
                        || field.getName().toUpperCase().equals("DEVICE"))
                    deviceInfo.put(field.getName(), field.get(null).toString());
            } catch (Exception e) {
                Log.e(TAG, "an error occured when collect crash info", e);
            }
        }
    }

    /**
     * 格式化日期
     */
    public static String formatDate(Date date, SimpleDateFormat sdf) {
        // A null date yields an empty string instead of throwing.
        return date == null ? "" : sdf.format(date);
    }

    /**
     * 获取日志目录
     * 
     * @return
     */
    public static String getLogDirectory() {
        // The path ends with a separator so that callers can append a file name directly, as
        // writeLogFile does.
        return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
                + "VVCrashLog" + File.separator;
    }

    /**
     * 获取日志文件组的文件名
     * 
     * @param daysOffset
     *            例如today的offset为0，yesterday的offset为-1,tomorrow的offset为1
     * @return
     */
    public static String getDateStringOffset(int daysOffset) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, daysOffset);
        // The offset counts days from now at the current time of day, e.g. -1 gives yesterday,
        // formatted with the per-thread pattern.
        return formatDate(calendar.getTime(), LOG_TIME_FORMAT.get());
    }

    /**
     * 保存错误信息到文件中
     * 
     * @param ex
     * @return 返回错误信息文本,出错时返回null
     */
    public static String saveCrashInfo(Throwable ex) throws Exception {
        StringBuffer sb = new StringBuffer();
        try {
            SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
            String date = sDateFormat.format(new Date());
            // Report layout: a CRLF and the timestamp, then one key=value line per deviceInfo
            // entry, then the stack traces.
            sb.append("\r\n" + date + "\n");
            for (Map.Entry<String, String> entry : deviceInfo.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                sb.append(key + "=" + value + "\n");
            }

            StringWriter writer = new StringWriter();
            PrintWriter printWriter = new PrintWriter(writer);

            Throwable cause = null;
            ex.printStackTrace(printWriter);
            // Prints the top trace, then walks the cause chain and prints each cause in turn.
            for (cause = ex.getCause(); cause != null; cause = cause.getCause()) {
                cause.printStackTrace(printWriter);
            }
            printWriter.flush();
            printWriter.close();
            String result = writer.toString();
            sb.append(result);

            // Written before returning. If writing throws, the catch appends a note, tries once
            // more and then returns null; a second failure propagates to the caller.
            writeLogFile(sb.toString());

            return sb.toString();
        } catch (Exception e) {
            Log.e(TAG, "an error occured while writing file...", e);
            sb.append("an error occured while writing file...\r\n");
            writeLogFile(sb.toString());
        }
        return null;
    }

    // 将日志追加写入日志目录下的文件，返回文件名
    private static String writeLogFile(String line) throws Exception {
        // The name is built to the second, so reports within the same second go to one file, and
        // append mode keeps both.
        String date = CrashLogger.FILE_TIME_FORMAT.format(new Date());
        String fileName = "crash_" + date + ".log";
        // When this check fails, nothing is written, yet the name is still returned.
        if (SyncLog.isExternalStorageWritable()) {
            String crashLogDir = getLogDirectory();
            File dir = new File(crashLogDir);
            if (!dir.exists())
                dir.mkdirs();
            File log = new File(crashLogDir + fileName);

            // createNewFile leaves an existing file alone, and the stream opens in append mode, so
            // earlier content stays.
            log.createNewFile();
            FileOutputStream fos = new FileOutputStream(log, true);
            // getBytes encodes with the platform default charset.
            fos.write(line.getBytes());
            fos.flush();
            fos.close();
        }
        return fileName;
    }

}
