package com.huawei.sharedrive.sdk.android.log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Reads the device log ("logcat") on a thread of its own and hands each line to an observer.
 */
public class LogcatScanner {

    private LogcatScanner() {
    }

    public static void startScanLogcatInfo(final LogcatObserver observer) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Process process = Runtime.getRuntime().exec(new String[] {"logcat", "-v", "time"});
                    BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
                    String line;
                    while ((line = reader.readLine()) != null) {
                        observer.handleNewLine(line);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }, "LogcatScanner").start();
    }
}
