/*
 * Routes log calls to a native library that prints and writes files under two separate level
 * thresholds, and keeps crash and diagnostic files on external storage. init must run first. It
 * records the process identity and installs a crash handler. It then builds per-package
 * directories, loads saved levels from shared preferences and opens the native log and VPN files.
 * The crash handler dumps logcat or the stack trace into a timestamped crash file, trims it, then
 * chains to the previous handler and exits. packLogs and zipLogs gather crash files, logs, a fresh
 * logcat dump and device details into a zip under the class lock. The packLogs archive can be
 * posted, and the JSON reply yields an issue id.
 */
package com.garsadex.bugreport.logger;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.garsadex.ssl.service.https.FileInfo;
import com.garsadex.ssl.service.https.HttpRequest;
import com.garsadex.ssl.service.https.SFException;
import com.garsadex.ssl.service.setting.SettingManager;
import com.garsadex.ssl.service.setting.SystemConfiguration;
import com.garsadex.ssl.service.utils.IOUtils;

import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONObject;

/**
 * SDK的log封装，只是把底层的log封装了一下，方便使用
 */
@NBSInstrumented
public class Log {
	private static final String TAG = "Log";
	/**
	 * Name of the one SharedPreferences file that holds both saved thresholds, under the two keys
	 * below.
	 */
	private static final String PREF_SHARED_LOG = "Log.Level";
	private static final String PREF_LOG_LEVEL = "Log.Last.Level";
	public static final String NOTIFY_LOG_LEVEL = "Log.Notify.Level";

	private static final String PREF_WRITE_LOG_LEVEL = "Log.Last.Write.Level";

	/**
	 * Console threshold; init replaces it with the saved value, or INFO when none is saved, and
	 * updateLogLevel clamps it to VERBOSE..FATAL.
	 */
	private static int mPrintLogLevel = 4; //控制台输出的日志等级
	/**
	 * File threshold; init loads the saved value, or VERBOSE when none is saved.
	 */
	private static int mWriteLogLevel = 2; //文件输出的日志等级

	public static final String LOG_ERROR_FATAL = "FATAL";
	public static final String LOG_ERROR_STR = "ERROR";
	public static final String LOG_WARN_STR = "WARN";
	public static final String LOG_INFO_STR = "INFO";
	public static final String LOG_DEBUG_STR = "DEBUG";
	public static final String LOG_VERBOS_STR = "VERBOS";

	/**
	 * Higher means more severe; the numbers match android.util.Log priorities and go straight to
	 * the native side, and VERBOSE and FATAL bound the clamps in the update methods.
	 */
	public static final int FATAL = 7;
	public static final int ERROR = 6;
	public static final int WARN = 5;
	public static final int INFO = 4;
	public static final int DEBUG = 3;
	public static final int VERBOSE = 2;

	/**
	 * Set by init; getProcessName returns null when no running process matches this pid.
	 */
	private static String mProcessName;
	private static String mPackageName;
	private static int mProcessPid = -1;

	private static SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
	/**
	 * Compact year-first form for crash file names, so sorting the names by string also sorts them
	 * by time, which deleteExtraCrashLogOrDmp relies on.
	 */
	private static SimpleDateFormat mDateFormatForFileName = new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.CHINA);

    /**
     * Full layout: external storage root + this root + package name, with the process and crash
     * directories beneath it; the VPN files sit directly in this root and are shared by all
     * packages.
     */
    public static final String ALLPROCESS_LOG_ROOT_DIR = "/garsadex/sdklog/";
	public static final String PROCESS_LOG_DIR = "/process/";
	public static final String CRASH_LOG_DIR = "/crash/";

	/**
	 * Left null when init returns early because storage is not mounted; mIsInit then also stays
	 * false, so packLogs and zipLogs throw before touching them.
	 */
	private static String mProcessLogDir = null;
	private static String mCrashLogDir = null;
    private static String mLogRootDir = null;

    private static final String VPN_INFO_FILE_NAME = "vpninfo.txt";
    private static final String VPN_FLUX_FILE_NAME = "vpnflux.txt";
    private static final String DEVICE_INFO_FILE_NAME = "deviceinfo.txt";

    private static boolean mIsInit = false;
	/**
	 * Default handler found before ours, called after the crash file is written so its own
	 * handling still runs.
	 */
	private static Thread.UncaughtExceptionHandler mOriHandler = null;

	/**
	 * Retention caps: 10 Java crash logs and 5 native dumps per process, a crash log trimmed to
	 * its last 25600 bytes, and a logcat dump trimmed to 256 KiB.
	 */
	private static final int MAX_JAVA_CRASH_FILES = 10;
	private static final int MAX_NATIVE_CRASH_FILES = 5;
	private static final int MAX_CRASH_FILE_LENGTH = 25600;
	private static final int MAX_LOGCAT_LENGTH = 256 * 1024;

	private static final long MAX_FILE_LENGTH = 1024 * 1024 * 5;

	/**
	 * Native entry points; of these, only nativeLog is called through safeNativeLog's catch-all.
	 */
	private static native boolean initLogFile(String logPath, int level);
	private static native void nativeLog(int level, String tag, String log);
	private static native void setLogLevel(int level);
	private static native void setWriteFileLevel(int level);
	private static native void flushLog();

	private static native boolean initVpnInfoFile(String vpnInfoFile);

	private static native boolean initVpnFluxFile(String vpnFluxFile, String pkgName);

	private static native void nWriteVpnInfo(String key, String value);

	/**
	 * init replaces this with the platform line separator.
	 */
	private static String LINE_SEPARATOR = "\n";

	/**
	 * 初始化LOG工具
	 */
	public static void init(Context context) {
		// mIsInit is set only at the end, so an init that stopped on unmounted storage runs again
		// in full on the next call.
		if (mIsInit) {
			return;
		}
		mProcessPid = android.os.Process.myPid();
		mProcessName = getProcessName(context);
		mPackageName = context.getPackageName();

		// The instanceof test keeps a repeated init from saving our own handler as the previous
		// one, which would make the crash handler call itself.
		Thread.UncaughtExceptionHandler originalUncaughtHandler = Thread.getDefaultUncaughtExceptionHandler();
		if (originalUncaughtHandler != null
				&& !(originalUncaughtHandler instanceof CrashHandler)) {
			mOriHandler = originalUncaughtHandler;
			info(TAG, "handler:" + originalUncaughtHandler + " "
                    + originalUncaughtHandler.getClass().getName());
		}
		// Installed before the storage check so crashes are always caught; without storage the
		// handler only chains to the previous one.
		Thread.setDefaultUncaughtExceptionHandler(new CrashHandler());

		LINE_SEPARATOR = System.getProperty("line.separator");

		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			Log.error(TAG, "no sdcard.");
			return;
		}
		try {
			// Sub-process names such as "app:remote" contain ':', which becomes '-' to give
			// "app-remote" in file names.
			String processName = mProcessName.replace(':', '-');

			String sdCardPath = Environment.getExternalStorageDirectory().getAbsolutePath();

			// With storage at /sdcard and package "com.app", the process log dir is /sdcard + root
			// + "com.app/process/", ending in a slash, so file names are appended directly.
			mLogRootDir = sdCardPath + ALLPROCESS_LOG_ROOT_DIR +  mPackageName;

			mProcessLogDir = mLogRootDir + PROCESS_LOG_DIR;
			mCrashLogDir = mLogRootDir + CRASH_LOG_DIR;
            String logPath = mProcessLogDir + processName + ".log";

            String vpnInfoFile = sdCardPath + "/garsadex/sdklog/" + VPN_INFO_FILE_NAME;
            String vpnFluxFile = sdCardPath + "/garsadex/sdklog/" + VPN_FLUX_FILE_NAME;

            createDir(mProcessLogDir);
			createDir(mCrashLogDir);

            // Changes any ':' still left in the full path after the process name was cleaned.
            logPath = logPath.replace(':', '_');

			// Saved levels are read before the native file is opened so both thresholds are
			// applied right after it.
			mPrintLogLevel = getLogLevel(context);

			mWriteLogLevel = getWriteLogLevel(context);

			Log.initLogFile(logPath, 0);
            Log.initVpnFluxFile(vpnFluxFile, mPackageName);
            Log.initVpnInfoFile(vpnInfoFile);

			Log.setLogLevel(mPrintLogLevel);

			Log.setWriteFileLevel(mWriteLogLevel);

			// Prunes old crash logs and dumps at every start, keeping the newest of each kind.
			deleteExtraCrashLog();

			deleteExtraCrashDmp();

            saveDeviceInfo();
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.info(TAG, "log init finish");
		mIsInit = true;
	}

	/**
	 * Writes a crash file for the dying process, trims it to MAX_CRASH_FILE_LENGTH, calls the
	 * previous handler and ends the process with exit code -1.
	 */
	private static class CrashHandler implements Thread.UncaughtExceptionHandler {

		@Override
		public void uncaughtException(Thread thread, Throwable ex) {
			// Logged first so the exception reaches the native file before the flush below.
			Log.error(TAG, mProcessName + "has crashed. \n", ex);
			if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				execOriginalCrashHandler(thread, ex);
				return;
			}
			// Pushes buffered native output out before the crash file is built and the process
			// ends.
			Log.flushLog();
			BufferedWriter output = null;
			try {
				String processName = mProcessName.replace(':', '-');
				File file;
				String crashFileDir = mCrashLogDir;
				String time = mDateFormatForFileName.format(new Date());
				String crashFileFullName = "crash-" + processName.replace(':', '-') + "--" + time + ".log";
				// The logcat dump is tried first; it fails when the file is missing or empty, and
				// then only the stack trace text is written.
				if (!Log.writeCrashLog(crashFileDir, crashFileFullName)) {
					Log.warn(TAG, "writeCrashLog failed.");
					// mCrashLogDir already ends with '/', so the name is appended directly.
					file = new File(crashFileDir + crashFileFullName);
					if (!file.exists()) {
						if (!file.createNewFile()) {
							Log.error(TAG, "file " + file.getAbsolutePath() + " create failed.");
							execOriginalCrashHandler(thread, ex);
							Log.flushLog();
							System.exit(-1);
							return;
						}
					}
					try {
						output = new BufferedWriter(new FileWriter(file));
						output.write(getExceptionContent(ex));
						output.flush();
						Log.info(TAG, "output.write");
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				// Runs on both paths, so a long logcat dump keeps only its last 25600 bytes.
				cropFileSize(crashFileDir, crashFileFullName, MAX_CRASH_FILE_LENGTH);
				execOriginalCrashHandler(thread, ex);
				Log.flushLog();
				System.exit(-1);
			} catch (Exception e) {
				// Any failure while building the file still chains and exits, so the crash is
				// never swallowed here.
				Log.error(TAG, "uncaughtException. ", e);
				execOriginalCrashHandler(thread, ex);
				Log.flushLog();
				System.exit(-1);
			}
			finally {
				if (output != null) {
					try {
						output.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * Keeps only the last maxLength bytes of a file. With 30000 bytes and a limit of 25600, the
	 * file is renamed to tmp_<millis>, read from byte 4400, and its last 25600 bytes are copied
	 * into a new file under the old name; the temp file is then deleted. A missing file has length
	 * 0 and returns at once.
	 */
	private static void cropFileSize(String fileDir, String fileName,
			int maxLength) throws IOException {
		String fullName = fileDir + "/" + fileName;
		File fileInput = new File(fullName);
		String prefix = "tmp_";
		long fileLength = fileInput.length();
		if (fileLength <= maxLength) {
			return;
		}
		String cropFileName = fileDir + "/" + prefix + System.currentTimeMillis();
		File cropFile = new File(cropFileName);
		fileInput.renameTo(cropFile);
		fileInput = new File(fullName);
		if (!fileInput.exists()) {
			fileInput.createNewFile();
		}
		RandomAccessFile randomInput = new RandomAccessFile(cropFileName, "r");
		// Cannot go negative after the length check, but the clamp keeps seek valid.
		long skip = randomInput.length() - maxLength;
		if (skip < 0) {
			skip = 0;
		}

		randomInput.seek(skip);
		byte[] buffer = new byte[1024];

		FileOutputStream output = new FileOutputStream(fileInput);
		int count = 0;
		while ((count = randomInput.read(buffer)) != -1) {
			output.write(buffer, 0, count);
		}
		output.flush();
		output.close();
		randomInput.close();
		if (cropFile.exists()) {
			cropFile.delete();
		}
	}

	/**
	 * Full printStackTrace text, causes included; a null throwable gives "unknown exception".
	 */
	public static String getExceptionContent(Throwable throwable) {
		String content = "unknown exception";
		StringWriter stringWriter = null;
		PrintWriter printWriter = null;
		if (throwable != null) {
			stringWriter = new StringWriter();
			printWriter = new PrintWriter(stringWriter);
			throwable.printStackTrace(printWriter);
			printWriter.flush();
			content = stringWriter.toString();
			return content;
		}
		return content;
	}

	/**
	 * Does nothing when no earlier handler was saved.
	 */
	private static void execOriginalCrashHandler(Thread thread, Throwable ex) {
		if (mOriHandler != null) {
			mOriHandler.uncaughtException(thread, ex);
		}
	}

	/**
	 * fileDir normally ends with '/', so the path gets a double slash, which still resolves to the
	 * same file.
	 */
	private static boolean writeCrashLog(String fileDir, String fileName) {
		String fullName = fileDir + "/" + fileName;
		return writeLogcat(fullName);
	}

	/**
	 * Multi-line summary of OS version, API level, maker, model, product, build id, board and ABI;
	 * every call reads it afresh.
	 */
	public static String getDeviceInfo() {
		return String.format("Android version: %s(%s), API: %d\n" +
						"Manufacturer:    %s\n" +
						"Model:           %s\n" +
						"Product:         %s\n" +
						"ID:              %s\n" +
						"Board/CPU:       %s/%s\n",
				Build.VERSION.RELEASE, Build.VERSION.INCREMENTAL, Build.VERSION.SDK_INT,
				Build.MANUFACTURER, Build.MODEL, Build.PRODUCT, Build.ID, Build.BOARD, Build.CPU_ABI
		);
	}

	/**
	 * Saved console level, or INFO when the key is absent; the stored value is not clamped here.
	 */
	public static int getLogLevel(Context ctx) {
		SharedPreferences sharedPref = ctx.getSharedPreferences(PREF_SHARED_LOG, Context.MODE_PRIVATE);
		if(sharedPref.contains(PREF_LOG_LEVEL)){
			return sharedPref.getInt(PREF_LOG_LEVEL, INFO);
		}else {
			return INFO;
		}
	}

	/**
	 * Saved file level, or VERBOSE when the key is absent.
	 */
	public static int getWriteLogLevel(Context ctx) {
		SharedPreferences sharedPref = ctx.getSharedPreferences(PREF_SHARED_LOG, Context.MODE_PRIVATE);
		if(sharedPref.contains(PREF_WRITE_LOG_LEVEL)){
			return sharedPref.getInt(PREF_WRITE_LOG_LEVEL, VERBOSE);
		}else {
			return VERBOSE;
		}
	}

	@SuppressWarnings("unused")
	public static void updateLogLevel(Context ctx, int level) {
		// Clamps to VERBOSE..FATAL, so 0 becomes 2 and 9 becomes 7, before the value goes to
		// native code and preferences.
		if(level<VERBOSE){
			level=VERBOSE;
		}
		if(level>FATAL){
			level=FATAL;
		}
		Log.mPrintLogLevel = level;
		Log.setLogLevel(level);
		SharedPreferences sharedPref = ctx.getSharedPreferences(PREF_SHARED_LOG, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sharedPref.edit();
		edit.putInt(PREF_LOG_LEVEL, Log.mPrintLogLevel);
		// apply() saves asynchronously; the new level takes effect at once and is read back by the
		// next init.
		edit.apply();
	}

	@SuppressWarnings("unused")
	public static void updateWriteLogLevel(Context ctx, int level) {
		if(level<VERBOSE){
			level=VERBOSE;
		}
		if(level>FATAL){
			level=FATAL;
		}
		Log.mWriteLogLevel = level;
		Log.setWriteFileLevel(level);
		SharedPreferences sharedPref = ctx.getSharedPreferences(PREF_SHARED_LOG, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sharedPref.edit();
		edit.putInt(PREF_WRITE_LOG_LEVEL, Log.mWriteLogLevel);
		edit.apply();
	}

	@SuppressWarnings("unused")
	public static String getmProcessName() {
		return mProcessName;
	}

	@SuppressWarnings("unused")
	public static String getmCrashLogDir() {
		return mCrashLogDir;
	}

	/**
	 * Frame [0] of a new Throwable is this method, so [1] is its caller, whose class, method and
	 * line prefix the message.
	 */
	public static void info(String tag, String logInfo) {
		String logStr = logStringFormat(LOG_INFO_STR, tag, logInfo, (new Throwable()).getStackTrace()[1]);
		safeNativeLog(INFO, tag, logStr);
	}

	/**
	 * The format runs before the native threshold check, so filtered messages still pay for
	 * String.format.
	 */
	public static void info(String tag, String format, Object... args) {
		String msg = String.format(format, args);
		String logStr = logStringFormat(LOG_INFO_STR, tag, msg, (new Throwable()).getStackTrace()[1]);
		safeNativeLog(INFO, tag, logStr);
	}

	/**
	 * The stack trace is appended straight after logInfo with no separator.
	 */
	public static void info(String tag, String logInfo, Throwable throwable) {
		String content = logInfo + getExceptionContent(throwable);
		String logStr = logStringFormat(LOG_INFO_STR, tag, content, (new Throwable()).getStackTrace()[1]);
		safeNativeLog(INFO, tag, logStr);
	}

	/**
	 * Debug variants follow the same caller-frame pattern as info.
	 */
	public static void debug(String tag, String logInfo) {
		String logStr = logStringFormat(LOG_DEBUG_STR, tag, logInfo, (new Throwable()).getStackTrace()[1]);
		safeNativeLog(DEBUG, tag, logStr);
	}

	public static void debug(String tag, String format, Object... args) {
		String msg = String.format(format, args);
		String logStr = logStringFormat(LOG_DEBUG_STR, tag, msg, (new Throwable()).getStackTrace()[1]);
		safeNativeLog(DEBUG, tag, logStr);
	}

	public static void debug(String tag, String logInfo, Throwable throwable) {
		String content = logInfo + getExceptionContent(throwable);
		String logStr = logStringFormat(LOG_DEBUG_STR, tag, content, (new Throwable()).getStackTrace()[1]);
		safeNativeLog(DEBUG, tag, logStr);
	}

	/**
	 * Error variants follow the same pattern; the crash handler and internal failures go through
	 * these.
	 */
	public static void error(String tag, String logInfo) {
		String logStr = logStringFormat(LOG_ERROR_STR, tag, logInfo, (new Throwable()).getStackTrace()[1]);
		safeNativeLog(ERROR, tag, logStr);
	}

	public static void error(String tag, String format, Object... args) {
		String msg = String.format(format, args);
		String logStr = logStringFormat(LOG_ERROR_STR, tag, msg, (new Throwable()).getStackTrace()[1]);
		safeNativeLog(ERROR, tag, logStr);
	}

	public static void error(String tag, String logInfo, Throwable throwable) {
		String content = logInfo + getExceptionContent(throwable);
		String logStr = logStringFormat(LOG_ERROR_STR, tag, content, (new Throwable()).getStackTrace()[1]);
		safeNativeLog(ERROR, tag, logStr);
	}

	/**
	 * Warn variants follow the same pattern.
	 */
	public static void warn(String tag, String logInfo) {
		String logStr = logStringFormat(LOG_WARN_STR, tag, logInfo, (new Throwable()).getStackTrace()[1]);
		safeNativeLog(WARN, tag, logStr);
	}

	public static void warn(String tag, String format, Object... args) {
		String msg = String.format(format, args);
		String logStr = logStringFormat(LOG_WARN_STR, tag, msg, (new Throwable()).getStackTrace()[1]);
		safeNativeLog(WARN, tag, logStr);
	}

	public static void warn(String tag, String logInfo, Throwable throwable) {
		String content = logInfo + getExceptionContent(throwable);
		String logStr = logStringFormat(LOG_WARN_STR, tag, content, (new Throwable()).getStackTrace()[1]);
		safeNativeLog(WARN, tag, logStr);
	}

	/**
	 * Catching Throwable also covers the link error raised when the native library is not loaded;
	 * the fallback logs a fixed note and the exception, not the message.
	 */
	private static void safeNativeLog(int level, String tag, String log) {
		try {
			nativeLog(level, tag, log);
		} catch (Throwable e) {
			android.util.Log.e(TAG, "can't call native log, maybe library not loaded", e);
		}
	}

	private static String logStringFormat(String errorType, String tag, String logInfo,
										 StackTraceElement caller) {
		String timestamp = mDateFormat.format(new Date());
		String callingClass = caller.getClassName();
		callingClass = callingClass.substring(callingClass.lastIndexOf('.') + 1);

		//哪个类
		//哪个函数
		//哪一行
		String caller_class_name = callingClass;
		String caller_method_name = caller.getMethodName();
		int caller_line_number = caller.getLineNumber();

		String logStr = String.format(Locale.CHINA, "[%s:%s:%d] %s", caller_class_name, caller_method_name, caller_line_number,  logInfo);
		return logStr;
	}

    private static void deleteExtraCrashLog() {
        // Matches the names the crash handler writes: crash-<process>--<yyyyMMdd-HHmmss>.log.
        String prefix = "crash-" + mProcessName.replace(':', '-') + "--";
        String postfix = ".log";

        deleteExtraCrashLogOrDmp(prefix, postfix, MAX_JAVA_CRASH_FILES);
    }

	/**
	 * Native dumps share the crash prefix and end in .dmp; fewer are kept.
	 */
	private static void deleteExtraCrashDmp() {
		String prefix = "crash-" + mProcessName.replace(':', '-') + "--";
		String postfix = ".dmp";

		deleteExtraCrashLogOrDmp(prefix, postfix, MAX_NATIVE_CRASH_FILES);
	}

    /**
     * Keeps the newest maxCount matching files. The names sort by time, so the first entries are
     * the oldest. With 12 logs and a limit of 10, the first 2 are removed with a separate rm
     * process that is not waited on.
     */
    private static void deleteExtraCrashLogOrDmp(String prefix, String postfix, int maxCount) {

        if (TextUtils.isEmpty(prefix) || TextUtils.isEmpty(postfix)) {
            Log.error(TAG, "args is null.");
            return;
        }
        File crashDir = new File(mCrashLogDir);
        if (!crashDir.isDirectory()) {
            return;
        }
        // list() returns null when the directory cannot be read; that is treated the same as an
        // empty one.
        String[] fileNames = crashDir.list();
        if (fileNames == null || fileNames.length < 1) {
            Log.info(TAG, "filenames is empty.");
            return;
        }
        List<String> fileList = new ArrayList<>();
        for (String fileName : fileNames) {
            if (fileName.startsWith(prefix) && fileName.endsWith(postfix)) {
                fileList.add(fileName);
            }
        }
        Log.info(TAG, postfix + " file list size:" + fileList.size());
        if (fileList.size() > maxCount) {
            Collections.sort(fileList, new Comparator<String>() {
                @Override
                public int compare(String o1, String o2) {
                    return o1.compareTo(o2);
                }
            });
            int totalFile = fileList.size();
            int deleteFile = totalFile - maxCount;
            Log.info(TAG, "clear " + deleteFile + " " + postfix + " file.");
            for (int index = 0; index < deleteFile; ++index) {
                try {
                    // mCrashLogDir ends with '/', so the file name is appended directly.
                    Runtime.getRuntime().exec(new String[]{"rm", mCrashLogDir + fileList.get(index)});
                } catch (IOException e) {
                    Log.error(TAG, "delete " + postfix + " file failed.", e);
                }

            }
        }
    }

	/**
	 * Dumps the current logcat buffer to filePath and waits for it to finish. Success is judged
	 * only by a non-empty file afterwards, so a logged exception can still return true if output
	 * was written. The old file is deleted first so its contents cannot count as a new dump.
	 */
	private static boolean writeLogcat(String filePath) {
		boolean ret = true;
		try {
			File file = new File(filePath);
			if (file.exists()) {
				file.delete();
			}
			String command[] = new String[]{"logcat", "-d", "-v", "threadtime", "-f", filePath};
			Process process = Runtime.getRuntime().exec(command);
			process.waitFor();
		} catch (Exception e) {
			Log.error(TAG, "writeLogcat failed.", e);
		}
		File file = new File(filePath);
		if (!file.exists()) {
			ret = false;
		} else {
			if(file.length() <= 0){
				ret = false;
			}
		}
		return ret;
	}

	/**
	 * True when the path already is a directory or mkdirs succeeds; false when it exists as a
	 * plain file, creation fails or an exception is thrown.
	 */
	public static boolean createDir(String path) {
		Log.info(TAG, "createdir path:" + path);
		java.io.File file = new java.io.File(path);
		boolean ret = true;
		try {
			if (!file.exists()) {
				Log.error(TAG, "file " + path + " not exist.");
				ret = file.mkdirs();
				if (!ret) {
					Log.error(TAG, "mkdirs %s failed.", path);
				}
			} else {
				if(!file.isDirectory()){
					Log.error(TAG, "file already exist.but not directory.");
					ret = false;
				}
			}
			return ret;

		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Packs the logs, then posts the zip to uploadLink or the default report address. The reply is
	 * cut from its first '{' to its last '}' and parsed. On "success", issue_id and the zip path
	 * are joined, so 123 and /x/a.zip give "123$/x/a.zip". Anything else throws with the raw
	 * reply.
	 */
	public static String uploadLogsToGarsadex(@Nullable String uploadLink) throws Exception {
		final String fileName = packLogs(null);
		if (TextUtils.isEmpty(fileName)) {
            throw new IOException("pack log error.");
        }

		String url = uploadLink;
		if (url == null) {
			url = URL_EASYAPP_REPORT;
		}
		info(TAG, "start upLoad to bug report");
        File file = new File(fileName);
		String result = null;

        result = sendFile(url, file);

		if (TextUtils.isEmpty(result)) {
			error(TAG, "uploadLog failed.");
			throw new Exception("uploadLog failed.");
		}
		info(TAG, "upload bug report result:" + result);
        String commitResult;
        String issueId;
        String massage;
        // With no braces, beginIndex is -1 and substring throws; the catch below then leads to the
        // failure exception.
        int beginIndex = result.indexOf("{");
        int endindex = result.lastIndexOf("}") + 1;

        try {
            String json = result.substring(beginIndex, endindex);
            JSONObject jsonObject = NBSJSONObjectInstrumentation.init(json);
            commitResult = jsonObject.getString("result");
            if (TextUtils.equals(commitResult, "success")) {
                issueId = jsonObject.getLong("issue_id") + "";
                issueId = issueId + "$" + file;
                return issueId;
            }
        } catch (Exception e) {
            error(TAG, "upload error. %s ", result, e);
        }
        massage = "uploadLog failed." + result;
        throw new Exception(massage);
	}

	/**
	 * Multipart POST: the file goes in the "file" part, with form fields for the stored user name
	 * (default "unknown"), the VPN host and the device model plus "_0". The request is closed
	 * quietly on every path; SFException is logged and rethrown, and other exceptions pass
	 * through.
	 */
	private static String sendFile(String url, File file) throws Exception {
        String garsadexId = (String) SettingManager.getInstance().get("settings.userName", "unknown");
        String vpnHost = SystemConfiguration.getInstance().getVpnHost();
        String deviceType = android.os.Build.MODEL;

        HttpRequest request = null;
		try {
			Map<String, String> param = new HashMap<>();
            param.put("user", garsadexId);
            param.put("vpn", vpnHost);
            param.put("mobile", deviceType + "_0");

			request = HttpRequest.post(url, param);
			FileInfo fileInfo = new FileInfo(file);
			fileInfo.setFileBoundary("file");
			request.setPostFile(fileInfo);

			request.setRequestHeader("ACCEPT-CHARSET", "gzip");
			request.setConnectTimeout(10);

			return request.getResponse();
		} catch (SFException e) {
			Log.error(TAG, "upLoad to bug report error.", e);
			throw e;
		} finally {
			IOUtils.closeQuietly(request);
		}
	}

	/**
	 * Fails until init has completed, which requires mounted storage.
	 */
	private static void checkInitStatus() throws Exception {
		if (!mIsInit) {
			throw new IllegalStateException("The Log must be init first.");
		}
	}

	/**
	 * Zips crash files, process logs, a fresh logcat dump and device info into fileName. The
	 * default name is the log root plus a timestamped zip name. Returns "" when storage is not
	 * mounted, which the upload treats as a packing failure.
	 */
	public static String packLogs(@Nullable String fileName) throws Exception {
		checkInitStatus();
		if (TextUtils.isEmpty(fileName)) {
			fileName = mLogRootDir + File.separatorChar + String.format(ZIP_LOG_NAME, mDateFormat.format(Calendar.getInstance().getTime()));
		}

		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			return "";
		}

		OutputStream fileOutputStream = null;
		ZipOutputStream zipStream = null;
		String packetLogFileDirectory = mLogRootDir;
		try {
			// The class lock keeps packLogs and zipLogs from building archives at the same time.
			synchronized (Log.class) {
				fileOutputStream = new FileOutputStream(fileName, false);
				zipStream = new ZipOutputStream(new BufferedOutputStream(fileOutputStream));

				// Flushes native buffers so the process log files on disk are complete before they
				// are read.
				Log.flushLog();

				zipFile(zipStream, new File(mCrashLogDir), "");
				zipFile(zipStream, new File(mProcessLogDir), "");

				String logcatFile = packetLogFileDirectory + "/logcat.log";
				// The dump lands in the log root, outside both zipped directories, and is added as
				// its own top-level entry.
				writeLogcat(logcatFile);
				zipFile(zipStream, new File(logcatFile), "");

				String deviceInfo = getDeviceInfo();
				if (null != deviceInfo) {
					zipStream.putNextEntry(new ZipEntry("DeviceInfo.log"));
					zipStream.write(deviceInfo.getBytes());
					zipStream.flush();
					zipStream.closeEntry();
				}
			}
		} catch (IOException e) {
			error(TAG, "Unable to pack logs", e);
			throw e;
		} finally {
			closeZipStream(zipStream);
			closeOutputStream(fileOutputStream);
		}

		return fileName;
	}

	private static void zipFile(ZipOutputStream outputStream, File file,
                                String relativePath) throws IOException {
		FileInputStream fileInputStream = null;
		try {
			if (!file.exists()) {
				return;
			}
			if (file.isDirectory()) {
				File[] fileList = file.listFiles();
				for (File value : fileList) {
					zipFile(outputStream, value, relativePath + file.getName() + "/");
				}
			} else {
				byte[] buffer = new byte[8192];
				int count;

				fileInputStream = new FileInputStream(file);
				outputStream.putNextEntry(new ZipEntry(relativePath + file.getName()));
				while ((count = fileInputStream.read(buffer)) != -1) {
					outputStream.write(buffer, 0, count);
				}
				outputStream.flush();
				outputStream.closeEntry();
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fileInputStream != null) {
				try {
					fileInputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Returns the stream's available() count for an existing file, or 0 when it is missing.
	 */
	private static long getFileSize(String path) throws Exception {
		File file = new File(path);
		long size = 0;
		if (file.exists()) {
			FileInputStream input = new FileInputStream(file);
			size = input.available();
			input.close();
		}
		return size;
	}

	/**
	 * Writes crash files, a trimmed logcat dump and device info into compressFile. When the dump
	 * fails, the tails of the process log files stand in for it. Unlike packLogs, I/O errors are
	 * logged and not thrown.
	 */
	public static void zipLogs(File compressFile) throws Exception {
		checkInitStatus();

		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			return;
		}

		String logDir = mProcessLogDir;
		ZipOutputStream zipOutput = null;
		OutputStream fileOutputStream = null;
		try {
			synchronized (Log.class) {
				fileOutputStream = new FileOutputStream(compressFile, false);
				zipOutput = new ZipOutputStream(new BufferedOutputStream(fileOutputStream));

				String crashDir = mCrashLogDir;
				File crashFile = new File(crashDir);
				if (crashFile.exists()) {
					zipFile(zipOutput, crashFile, "");
				}

                // Written inside the process log dir, so later archives of that directory also
                // include it.
                String logcat = logDir + "/logcat.log";
                if (!writeLogcat(logcat)) {
                    copyProcessInfo2Logcat(logcat);
                }
				cropFileSize(logDir, "logcat.log", MAX_LOGCAT_LENGTH);

				zipFile(zipOutput, new File(logcat), "");

				String deviceInfo = getDeviceInfo();
				if (null != deviceInfo) {
					zipOutput.putNextEntry(new ZipEntry("DeviceInfo.log"));
					zipOutput.write(deviceInfo.getBytes());
					zipOutput.flush();
					zipOutput.closeEntry();
				}

			}
		} catch (IOException e) {
			error(TAG, "Unable to get device info.", e);
		} finally {
			closeZipStream(zipOutput);
			closeOutputStream(fileOutputStream);
		}
	}

	private static void closeOutputStream(OutputStream outputStream) {
		if (outputStream != null) {
			try {
				outputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * finish() writes the zip central directory; without it the archive cannot be read.
	 */
	private static void closeZipStream(ZipOutputStream zipStream) {
		if (zipStream != null) {
			try {
				zipStream.finish();
				zipStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Appends the tail of each process log file to destFilePath, splitting the 256 KiB budget by
	 * the entry count. Four entries give 65536 bytes each; subdirectories count toward the split
	 * but are skipped.
	 */
	private static void copyProcessInfo2Logcat(String destFilePath) throws Exception {
		checkInitStatus();

		String processDir = mProcessLogDir;
		File processFileDir = new File(processDir);
		File[] files = processFileDir.listFiles();
		if (files != null && files.length > 0) {
			for (File file : files) {
				if (file.exists() && !file.isDirectory()) {
					copyContentFile2File(destFilePath, file, MAX_LOGCAT_LENGTH / files.length);
				}
			}
		}
	}

	/**
	 * Appends a line holding the source name, then the source's last maxSize bytes, or all of it
	 * when shorter; failures are only logged.
	 */
	private static void copyContentFile2File(String destFile, File srcFile, int maxSize) {

		try {
			RandomAccessFile randomInput = new RandomAccessFile(srcFile.getAbsolutePath(), "r");
			long skip = randomInput.length() - maxSize;

			if (skip < 0) {

				skip = 0;
			}
			randomInput.seek(skip);
			byte[] buffer = new byte[1024];

			FileOutputStream fileOutputStream = new FileOutputStream(destFile, true);
			fileOutputStream.write(("\r\n" + srcFile.getName() + "\r\n").getBytes());
			int count = 0;
			while ((count = randomInput.read(buffer)) != -1) {
				fileOutputStream.write(buffer, 0, count);
			}
			fileOutputStream.flush();
			fileOutputStream.close();
			randomInput.close();
		} catch (Exception e) {
			Log.error(TAG, "readUpdateContentFromFile failed. ", e);
		}
	}

    /**
     * Written only when absent, so it keeps the first run's details; it sits in the process dir
     * and is therefore included by packLogs.
     */
    private static void saveDeviceInfo() {
        File deviceInfoFile = new File(mProcessLogDir + DEVICE_INFO_FILE_NAME);
        if (!deviceInfoFile.exists()) {
            OutputStream deviceInfoFileStream = null;
            try {
                deviceInfoFileStream = new FileOutputStream(deviceInfoFile);
                deviceInfoFileStream.write(getDeviceInfo().getBytes());
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                closeOutputStream(deviceInfoFileStream);
            }
        }
    }

    /**
     * Hands the pair to the native VPN info file opened in init.
     */
    public static void saveVpnInfo(String vpnInfo, String smsMsg) {
        Log.nWriteVpnInfo(vpnInfo, smsMsg);
    }

	private static final String URL_EASYAPP_REPORT = "https://bugreport.example/easyapp_report.php";
	/**
	 * %s is filled with the mDateFormat timestamp of the packing moment.
	 */
	private static final String ZIP_LOG_NAME = "SFSDK_ANDROID_%s.log.zip";
	private static final String ACTION_UPDATE_LOG_LEVEL = "com.garsadex.logger.action.UpdateLevel";

	/**
	 * Finds this pid among running app processes and returns its name, or null when none matches.
	 */
	public static String getProcessName(Context ctx) {
		int pid = android.os.Process.myPid();
		ActivityManager manager = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
			if (process.pid == pid) {
				return process.processName;
			}
		}
		return null;
	}

	/**
	 * Builds a new formatter on each call, so it carries no shared state; the result has
	 * millisecond precision.
	 */
	public static String getTimestamp() {
		return " Timestamp----" + (new SimpleDateFormat(
				"HH:mm:ss.SSS")).format((new Date()));
	}
}
