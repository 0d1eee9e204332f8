package com.melvenix.android.util;

import android.app.Activity;

import java.io.File;

/** Opens a local file with the app that handles its type (see {@link FileOpenUtils}). */
public class FileOpener {

    public void open(String fileName, File file, Activity activity) {
        new FileOpenUtils().openFile(fileName, file, activity, null);
    }
}
