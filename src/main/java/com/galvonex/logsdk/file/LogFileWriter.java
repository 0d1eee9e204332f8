/*
 * Appends log text to log.txt in the log folder from a single background thread. postLog puts
 * messages on an unbounded queue; the worker started by the constructor takes them one at a time
 * and calls writeLog, which under the shared lock creates the file when absent and appends the
 * text. clearLogs takes the same lock, so a clear never interleaves with an append. getInstance
 * creates the one instance lazily.
 */
package com.galvonex.logsdk.file;

import com.galvonex.logsdk.LogPaths;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;

public class LogFileWriter {

    private static final Object lock = new Object();
    private static ExecutorService executor;
    /**
     * Null until the first writeLog; clearLogs uses that to choose between deleting the file and
     * emptying the folder.
     */
    private File logFile;

    private static volatile LogFileWriter instance;

    private static LinkedBlockingQueue<String> logQueue;

    private LogFileWriter() {
        logQueue = new LinkedBlockingQueue<>();
        executor = Executors.newSingleThreadExecutor();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // The worker never exits: an interrupt is printed and the loop goes on, and
                // writeLog's false result is dropped, so a failed message is lost.
                while (true) {
                    try {
                        String msg = logQueue.take();
                        writeLog(msg);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

            }
        });
    }

    /**
     * Creates the log file, and the log folders above it, when it is absent and fails only if
     * creation throws.
     */
    private boolean ensureLogFile() {
        // Rebuilt and rechecked on every write, so a file deleted by clearLogs is recreated by the
        // next message.
        logFile = new File(LogPaths.LOG_DIR_SLASH + "log.txt");
        if (!logFile.exists()) {
            try {
                // The mkdirs result is ignored; if the folders still cannot be made, createNewFile
                // throws and the write returns false.
                logFile.getParentFile().mkdirs();
                logFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        }
        return true;
    }

    /**
     * 删除文件，或删除目录下的文件
     */
    private void deleteRecursive(File file) {
        // 是文件则直接删除
        if (file.isFile()) {
            file.delete();
            return;
        }

        // 如果这个目录存在，就把里面的文件全部删除
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files == null) {
                return;
            }
            for (File f : files) {
                f.delete();
            }
        }
    }

    public static LogFileWriter getInstance() {
        // Double-checked locking; the volatile field keeps other threads from seeing a half-built
        // instance.
        if (instance == null) {
            synchronized (LogFileWriter.class) {
                if (instance == null) {
                    instance = new LogFileWriter();
                }
            }
        }
        return instance;
    }

    /**
     * 通过写入流的方式把数据写入文本
     */
    private boolean appendToFile(String msg) {
        FileWriter fr = null;
        BufferedWriter bw = null;
        try {
            // Opened in append mode; the text is written exactly as given, with no newline added,
            // so callers supply their own separators.
            fr = new FileWriter(logFile, true);
            bw = new BufferedWriter(fr);
            bw.write(msg);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (bw != null) {
                try {
                    bw.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (fr != null) {
                try {
                    fr.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }
    }

    /**
     * 清除日志文件，或日志目录下的文件
     */
    public boolean clearLogs() {

        synchronized (lock) {
            // Example: after any write this deletes log.txt and returns true even if the file was
            // already gone; before the first write it empties LOG_DIR and returns false when that
            // folder does not exist.
            if (logFile != null) {
                if (logFile.exists()) {
                    logFile.delete();
                }
                return true;
            } else {
                File dir = new File(LogPaths.LOG_DIR);
                if (dir.exists()) {
                    deleteRecursive(dir);
                    return true;
                } else {
                    return false;
                }
            }
        }
    }

    public boolean writeLog(String msg) {

        synchronized (lock) {
            if (!ensureLogFile()) {
                return false;
            }

            if (!appendToFile(msg)) {
                return false;
            }

            return true;
        }
    }

    /**
     * Queues the text for the writer thread, which appends it in order.
     */
    public void postLog(String msg) {
        // Null is dropped; offer on an unbounded queue always succeeds, so this never blocks.
        if (msg != null) logQueue.offer(msg);
    }

}
