/*
 * Gathers xlog files from the imservice and main-process log directories, zips them into the
 * single file at LogPaths.LOG_ZIP_PATH and posts it with XlogUploadFileRequest. The silent daily
 * upload takes only files between a saved marker name and today's name. The manual and background
 * uploads take every listed file. The two name fields are recomputed at each merge, then written
 * to AppPrefs as the new markers after a successful upload, so the next filtered run starts from
 * them. The zip is deleted after each request whether it succeeds or fails.
 */
package com.galvonex.log;

import android.content.Context;

import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.util.LoadingDialogManager;
import com.melvenix.android.util.ToastUtils2;
import com.dornemex.eas.eclite.ui.EContactApplication;
import com.dornemex.eas.eclite.ui.utils.DateUtils;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.ZipUtils2;
import com.aldemex.melvenix.client.R;
import com.galvonex.config.EnvConfig;
import com.galvonex.logsdk.LogPaths;
import com.galvonex.logsdk.LogSdkController;
import com.galvonex.logsdk.util.NetworkUtils;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.utils.RxHelper;

import e.k.a.task.TaskManager;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.ArrayUtils;

public class XlogFileUploader {
    private final String tag = "UploadXLogLocalFileManager";

    /**
     * Created lazily by getInstance and then reused for the life of the process.
     */
    private static XlogFileUploader instance = null;

    /**
     * Today's imservice name, appId_date.xlog; it is the exclusive upper bound when filtering and
     * is saved as the lower-bound marker after a successful upload.
     */
    private String logFileName;

    /**
     * Same pattern with a yzj_ prefix, playing the same two roles for main-process files.
     */
    private String uploadFileName;

    private XlogFileUploader() {
        // Both names are set from the current date here and again before each merge, so they
        // always serve as the current day's upper bounds.
        logFileName = String.format("%s_%s.xlog", EnvConfig.getAppId(), DateUtils.format(new Date(), DateUtils.compactDateFormat));
        uploadFileName = String.format("yzj_%s_%s.xlog", EnvConfig.getAppId(), DateUtils.format(new Date(), DateUtils.compactDateFormat));
    }

    /**
     * Deletes the zip after a successful upload; returns false only when an exception is thrown,
     * and no caller reads the result.
     */
    private boolean deleteMergedFile() {
        try {
            File mergedFile = new File(LogPaths.LOG_ZIP_PATH);
            if (mergedFile.exists()) {
                mergedFile.delete();
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Same deletion, used after a failed upload; a later merge recreates the zip from the listed
     * files in any case.
     */
    private void removeMergedFile() {
        File mergedFile = new File(LogPaths.LOG_ZIP_PATH);
        if (mergedFile.exists()) {
            mergedFile.delete();
        }
    }

    /**
     * Returns the imservice directory listing, whole or filtered; the array has one slot per
     * listed file, and slots for skipped files stay null, so callers can get nulls mixed with
     * files.
     */
    private File[] listImServiceFiles(boolean reportAll) {
        File imServiceDir = new File(LogPaths.LOG_DIR_SLASH + EContactApplication.getProcessName() + ":imservice");

        if (!imServiceDir.exists()) {
            return null;
        }

        String lastFileName = AppPrefs.getXlogFileLastUploadFile();
        File[] imServiceFiles = imServiceDir.listFiles();
        File[] result = new File[imServiceFiles.length];

        // Filtered mode returns null when fewer than two files exist, while reportAll needs only
        // one file.
        if (reportAll) {
            if (imServiceFiles == null || imServiceFiles.length <= 0) {
                return null;
            }
        } else {
            if (imServiceFiles == null || imServiceFiles.length <= 1) { // at most one file, nothing to upload
                return null;
            }
        }

        for (int i = 0; i < imServiceFiles.length; i++) {
            File item = imServiceFiles[i];
            // Filtered mode keeps names sorting at or after the saved marker and strictly before
            // today's logFileName, so today's own file is skipped; with marker appId_D1.xlog,
            // today appId_D3.xlog and files D1, D2, D3, it keeps D1 and D2.
            if (reportAll) {
                result[i] = item;
            } else if (lastFileName.compareTo(item.getName()) <= 0
                    && logFileName.compareTo(item.getName()) > 0) {
                result[i] = item;
            }
        }
        return result;
    }

    /**
     * Creates the instance on the first call and returns that same instance on every later call.
     */
    public static XlogFileUploader getInstance() {
        if (instance == null) {
            synchronized (XlogFileUploader.class) {
                instance = new XlogFileUploader();
            }

        }
        return instance;
    }

    /**
     * Mirrors listImServiceFiles for the main process directory, but only names containing yzj_
     * can be selected, and the bounds use uploadFileName and the main-process marker.
     */
    private File[] listMainProcessFiles(boolean reportAll) {
        File mainDir = new File(LogPaths.LOG_DIR_SLASH + EContactApplication.getProcessName());
        if (!mainDir.exists()) {
            return null;
        }
        String lastFileName = AppPrefs.getMainProcessXlogFileLastUploadFile();

        File[] mainDirFiles = mainDir.listFiles();
        File[] result = new File[mainDirFiles.length];

        if (reportAll) {
            if (mainDirFiles == null || mainDirFiles.length <= 0) {
                return null;
            }
        } else {
            if (mainDirFiles == null || mainDirFiles.length <= 1) { // at most one file, nothing to upload
                return null;
            }
        }

        for (int i = 0; i < mainDirFiles.length; i++) {
            File item = mainDirFiles[i];
            if (item.getName().contains("yzj_")) {//主进程生成的xlog
                if (reportAll) {
                    result[i] = item;
                } else {
                    // When the saved marker already equals today's name, there is no lower bound
                    // and every yzj_ file sorting before today's name is taken; otherwise the
                    // range runs from the marker inclusive to today's name exclusive.
                    if (lastFileName.equals(uploadFileName)) {
                        if (uploadFileName.compareTo(item.getName()) > 0) {
                            result[i] = item;
                        }
                    } else {
                        if (lastFileName.compareTo(item.getName()) <= 0 && uploadFileName.compareTo(item.getName()) > 0) {
                            result[i] = item;
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Recomputes both names from the current date, so the bounds and the markers saved after
     * upload refer to the day of this merge, not the day the singleton was built.
     * ArrayUtils.addAll returns a copy of the other array when one side is null. Any exception
     * here yields null, and callers then send nothing.
     */
    private File mergeLogFiles(boolean reportAll) {
        try {
            logFileName = String.format("%s_%s.xlog", EnvConfig.getAppId(), DateUtils.format(new Date(), DateUtils.compactDateFormat));
            uploadFileName = String.format("yzj_%s_%s.xlog", EnvConfig.getAppId(), DateUtils.format(new Date(), DateUtils.compactDateFormat));
            File[] imServiceFiles = listImServiceFiles(reportAll);
            File[] mainDirFiles= listMainProcessFiles(reportAll);
            File[] files = ArrayUtils.addAll(imServiceFiles, mainDirFiles);//合并到一个数组里
            return writeMergedFile(files);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 今天是否还没有上传过日志
     */
    private boolean isNotUploadedToday() {
        String lastUploadDate = AppPrefs.getXlogFileSendUpdateTime();
        // This is true when the stored upload date is not today's date,
        // so the silent upload runs at most once per day after a success.
        return !DateUtils.getCurrentDate().equals(lastUploadDate);
    }

    /**
     * Deletes any earlier zip and creates an empty file before zipping, so the result holds only
     * this batch; returns a File for LOG_ZIP_PATH, or null on any exception.
     */
    private File writeMergedFile(File[] filesToUpload) {
        try {
            File mergedFile = new File(LogPaths.LOG_ZIP_PATH);

            if (!mergedFile.exists()) {
                mergedFile.createNewFile();
            } else {
                mergedFile.delete();
                mergedFile.createNewFile();
            }
            ZipUtils2.zip(filesToUpload, mergedFile);
            mergedFile = new File(LogPaths.LOG_ZIP_PATH);
            return mergedFile;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Runs only when no successful upload has been recorded for today and a network is available;
     * it merges in filtered mode and posts with saveAs "0" on a TaskManager background task. On
     * success it stores today's date and both names as markers. On failure the markers stay
     * unchanged, so a later call the same day retries the same range. A null or empty zip sends
     * nothing and changes no preference.
     */
    public void uploadLogsSilently(final Context context) {
        if (isNotUploadedToday() && NetworkUtils.isNetworkAvailable(context)) {
            TaskManager.execute(null, new TaskManager.TaskCallback<Object>() {

                @Override
                public void doInBackground(Object param) throws AbsException {
                    File fileToUpload = mergeLogFiles(false);
                    if (fileToUpload != null && fileToUpload.length() > 0) {
                        XlogUploadFileRequest request = new XlogUploadFileRequest(null);
                        List<String> list = new ArrayList<>();
                        list.add(fileToUpload.getPath());
                        request.setmFilePaths(list);
                        request.setSaveAs("0");
                        Response response = NetworkManager.getInstance().performRequest(request);
                        if (response.isSuccess()) {
                            // update the sending time
                            AppPrefs.setXlogFileSendUpdateTime(DateUtils.getCurrentDate());
                            AppPrefs.setXlogFileLastUploadFile(logFileName);
                            AppPrefs.setMainProcessXlogFileLastUploadFile(uploadFileName);
                            deleteMergedFile();
                        } else {
                            removeMergedFile();
                        }
                    }
                }

                @Override
                public void onSuccess(Object param) {

                }

                @Override
                public void onError(Object param, AbsException e) {
                }
            });
        }

    }

    /**
     * Manual full upload with no appointment time; passing -1 keeps uploadLogsWithProgress from
     * storing a report time.
     */
    public void uploadLogs(Context context) {
        uploadLogsWithProgress(context, -1);
    }

    /**
     * Shows a loading dialog, then uploads every listed file with saveAs "1" on a background task.
     * The anonymous callback's response field carries the result from doInBackground to onSuccess.
     */
    public void uploadLogsWithProgress(final Context context, final long appointTimeMillis) {
        LoadingDialogManager.getInstance().showLoadingDialog(context, "");
        TaskManager.execute(null, new TaskManager.TaskCallback<Object>() {
            Response response = null;

            @Override
            public void onError(Object param, AbsException e) {
                LoadingDialogManager.getInstance().dismiss();
                ToastUtils2.showShortToast(context, e.getMsg());
            }

            @Override
            public void doInBackground(Object param) throws AbsException {
                LogSdkController.getInstance().setUploading(true);
                File fileToUpload = mergeLogFiles(true);
                if (fileToUpload != null && fileToUpload.length() > 0) {
                    XlogUploadFileRequest request = new XlogUploadFileRequest(null);
                    List<String> list = new ArrayList<>();
                    list.add(fileToUpload.getPath());
                    request.setmFilePaths(list);
                    request.setSaveAs("1");
                    response = NetworkManager.getInstance().performRequest(request);
                    if (response.isSuccess()) {
                        // update the sending time
                        AppPrefs.setXlogFileSendUpdateTime(DateUtils.getCurrentDate());
                        AppPrefs.setXlogFileLastUploadFile(logFileName);
                        AppPrefs.setMainProcessXlogFileLastUploadFile(uploadFileName);
                        // Only a positive appointment time is stored, so the -1 from uploadLogs
                        // leaves the saved report time untouched.
                        if (appointTimeMillis > 0) {
                            AppPrefs.setXlogLastReportTimeFromWeb(appointTimeMillis);
                        }
                        deleteMergedFile();
                    } else {
                        removeMergedFile();
                    }
                }
            }

            @Override
            public void onSuccess(Object param) {
                LoadingDialogManager.getInstance().dismiss();
                // A null response means nothing was sent, because no non-empty zip was produced;
                // the dialog closes without a toast.
                if (response == null) {
                    return;
                }
                if (response.isSuccess()) {
                    ToastUtils2.showShortToast(context, context.getString(R.string.xlog_upload_success));
                } else {
                    // A failed response shows a toast only when it carries an error object;
                    // otherwise the dialog just closes.
                    if (response.getError() != null) {
                        ToastUtils2.showShortToast(context, response.getError().getErrorMessage());
                    }
                }
            }
        });
    }

    /**
     * Same full upload as uploadLogsWithProgress but with no UI, run through
     * RxHelper.subscribeAndForget; unlike it, the appointment time is stored on success whatever
     * its value, including zero or negative.
     */
    public void uploadLogsInBackground(final long appointTimeMillis) {
        RxHelper.subscribeAndForget(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                LogSdkController.getInstance().setUploading(true);
                File fileToUpload = mergeLogFiles(true);
                if (fileToUpload != null && fileToUpload.length() > 0) {
                    XlogUploadFileRequest request = new XlogUploadFileRequest(null);
                    List<String> list = new ArrayList<>();
                    list.add(fileToUpload.getPath());
                    request.setmFilePaths(list);
                    request.setSaveAs("1");
                    Response response = NetworkManager.getInstance().performRequest(request);
                    if (response.isSuccess()) {
                        // update the sending time
                        AppPrefs.setXlogFileSendUpdateTime(DateUtils.getCurrentDate());
                        AppPrefs.setXlogFileLastUploadFile(logFileName);
                        AppPrefs.setMainProcessXlogFileLastUploadFile(uploadFileName);
                        AppPrefs.setXlogLastReportTimeFromWeb(appointTimeMillis);
                        deleteMergedFile();
                    } else {
                        removeMergedFile();
                    }
                }

            }
        });
    }
}
