/*
 * Detects newly saved screenshots by watching the media store's external image table and reports
 * each one's file path to registered listeners. It also reads and writes a server-side auto-upload
 * setting. A change callback from the content observer queries the changed image row. If the path,
 * add time and file name all pass their checks, a file observer is started on that file and a
 * delayed handler message is queued. Whichever arrives first, the file's close-after-write event
 * or the 1500 ms message, notifies listeners with the path and stops watching that path. The
 * single instance registers its content observer once, in its constructor, using the application
 * context.
 */
package com.melvenix.android.ui.model;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.FileObserver;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;

import androidx.core.util.Pair;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.network.exception.AbsException;
import com.dornemex.eas.eclite.message.openserver.GetAutoUploadScreenShotResp;
import com.dornemex.eas.eclite.message.openserver.GetScreenRequest;
import com.dornemex.eas.eclite.message.openserver.SetAutoUploadScreenShotRequest;
import com.dornemex.eas.eclite.message.openserver.SetUploadScreenShotResponse;
import com.dornemex.eas.eclite.support.net.HttpRemoter;
import com.dornemex.eas.eclite.ui.utils.AppHelper;
import com.aldemex.melvenix.client.R;
import com.galvonex.logsdk.Logger;
import e.k.a.task.TaskManager;

import java.lang.ref.SoftReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ScreenShotModel extends WeakClientModel<ScreenShotModel.ScreenShotListener, ScreenShotModel.UpdateType> {
    /**
     * Prefix used to decide whether a changed Uri belongs to the external images table; item Uris
     * made of this prefix plus a row id also pass the startsWith test.
     */
    private final static String IMAGE_URI_STRING = MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString();
    /**
     * Columns read from the changed row; DATA, DATE_ADDED and DISPLAY_NAME feed the checks, while
     * DATE_MODIFIED and DATE_TAKEN are only logged.
     */
    private final static String[] PROJECTION = new String[]{
            MediaStore.Images.ImageColumns.DISPLAY_NAME,
            MediaStore.Images.ImageColumns.DATA,
            MediaStore.Images.ImageColumns.DATE_ADDED,
            MediaStore.Images.ImageColumns.DATE_TAKEN,
            MediaStore.Images.ImageColumns.DATE_MODIFIED, };
    /**
     * volatile so that the double-checked creation in getInstance publishes a fully built model to
     * other threads.
     */
    private static volatile ScreenShotModel instance = null;

    /**
     * Lazily creates the single model under the class lock; the second null check stops two
     * threads that both saw null from each building a model and registering a second content
     * observer.
     */
    public static ScreenShotModel getInstance() {
        if (instance == null) {
            synchronized (ScreenShotModel.class) {
                if (instance == null) {
                    instance = new ScreenShotModel(MelvenixApplication.getAppContext());
                }
            }
        }

        return instance;
    }

    /**
     * Built with a null Handler, so onChange is called on a thread chosen by the framework rather
     * than on the main looper.
     */
    ContentObserver contentObserver = new ContentObserver(null) {
        // DATE_ADDED, in seconds, of the last row handled; a later callback whose newest row has
        // the same add time returns early, so one image is not processed twice.
        private long lastDateAdded = 0;

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            Log.d("ScreenShotModel", "onChange: " + selfChange + ", " + uri.toString());
            // 如果Uri以IMAGE_URI_STRING开头
            if (uri.toString().startsWith(IMAGE_URI_STRING)) {
                Cursor cursor = null;
                try {
                    // Sorting by DATE_ADDED descending makes the first row the newest one when the
                    // Uri covers the whole table rather than a single item.
                    cursor = contentResolver.query(uri, PROJECTION, null, null,
                            MediaStore.Images.ImageColumns.DATE_ADDED + " DESC");
                    if (cursor != null && cursor.moveToFirst()) {
                        // 路径 ：sdcard/dirName/xxx.jpg
                        String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
                        // 时间添加
                        long dateAdded = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATE_ADDED));

                        // Example: a first callback sees dateAdded 1000 and stores it; a second
                        // callback that again reads 1000 returns here before any checks or
                        // observers are set up.
                        if (lastDateAdded == dateAdded) return;
                        lastDateAdded = dateAdded;

                        // MediaStore add times are in seconds, so the current time is converted
                        // from milliseconds to seconds before isWithinTime compares them.
                        long currentTime = System.currentTimeMillis() / 1000;
                        long dateModify = cursor.getLong(cursor
                                .getColumnIndex(MediaStore.Images.ImageColumns.DATE_MODIFIED));
                        long dateTaken = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATE_TAKEN));
                        String displayName = cursor.getString(cursor
                                .getColumnIndex(MediaStore.Images.ImageColumns.DISPLAY_NAME));
                        Log.d("ScreenShotModel", "path: " + path + ", dateAdded: " + ", currentTime: " + currentTime);
                        Log.d("ScreenShotModel", "dateModify: " + dateModify + ", dateTaken: " + dateTaken
                                + ", displayName: " + displayName);
                        // All three checks must pass: the path looks like a screenshot location,
                        // the row was added within 10 seconds of now, and the display name holds a
                        // timestamp within 3 seconds of the add time.
                        if (isScreenshotPath(path) &&
                                isWithinTime(currentTime, dateAdded) &&
                                matchesCreationTime(displayName, dateAdded)) {

                            // The file itself is watched so that its close-after-write event can
                            // report the screenshot as soon as the file is complete, instead of
                            // waiting for the delay.
                            ScreenshotFileObserver screenshotFileObserver = new ScreenshotFileObserver(path);
                            screenshotFileObserver.setPath(path);
                            screenshotFileObserver.setUpdateType(UpdateType.SCREEN_SHOT);
                            startObserving(screenshotFileObserver);
                            // Notify after a delay unless the file observer sees the write finish first.
                            Message obtain = Message.obtain();
                            obtain.what = 1;
                            Bundle bundle = new Bundle();
                            bundle.putString("path", path);
                            obtain.setData(bundle);
                            // Code 1 is the value that onHandleMessage and the file observer both
                            // check; the path travels in the bundle so the delayed handler knows
                            // which observer to stop.
                            handler.sendMessageDelayed(obtain, 1500);
                        }
                    }
                } catch (Exception e) {
                    // Any failure in the query or column lookup is only logged; the finally block
                    // still closes the cursor.
                    Log.d("ScreenShotModel", "open cursor fail");
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
            super.onChange(selfChange, uri);
        }
    };

    /**
     * Watches one image file and ends the wait early when the file is closed after writing; it
     * keeps its own path because the path passed to onEvent is ignored.
     */
    private class ScreenshotFileObserver extends FileObserver {

        private String path;
        private UpdateType updateType;

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public void setUpdateType(UpdateType updateType) {
            this.updateType = updateType;
        }

        public ScreenshotFileObserver(String path) {
            super(path);
        }

        @Override
        public void onEvent(int event, String path) {
            // Masking with ALL_EVENTS strips flag bits outside the event set, so the switch
            // compares only the event kind.
            int e = event & FileObserver.ALL_EVENTS;
            Logger.tag("ScreenShotModel");
            Logger.log("ScreenshotsFileObserver onEvent " + event);
            switch (e) {
                case FileObserver.CLOSE_WRITE: {
                    // If the delayed message is still queued, the write finished before the
                    // timeout, so the queued code-1 messages are removed and listeners are told at
                    // once. If the message already fired, onHandleMessage has already notified,
                    // and this branch only stops watching.
                    if(handler.hasMessages(1)){
                        handler.removeMessages(1);
                        notifyListeners(updateType, this.path);
                    }
                    // Stops every observer registered for this file, including this one, so later
                    // writes to the same file raise no more events.
                    stopObservingPath(this.path);
                    Logger.tag("ScreenShotModel");
                    Logger.log("ScreenshotsFileObserver onEvent CLOSE_WRITE");
                }
            }
        }
    }


    private ContentResolver contentResolver;

    private Context context;
    /**
     * Observers that are started but not yet stopped; soft references let a collected observer
     * drop out, and stopObservingPath prunes cleared entries while it scans.
     */
    private List<SoftReference<ScreenshotFileObserver>> screenshotObservers = new ArrayList<>();
    /**
     * Guards loadDatePatterns so that datePatterns is filled only once, on the first call to
     * matchesCreationTime.
     */
    private boolean patternsLoaded = false;
    private List<Pair<String, String>> datePatterns = new ArrayList<>();
    /**
     * Each row pairs a regex that is searched for in a file name with the SimpleDateFormat pattern
     * that renders a time in the same shape. Because find() searches anywhere, the second regex
     * also matches the last four of eight digits plus the time, where MMdd-HHmmss still compares
     * correctly.
     */
    private String[][] filenamePatterns = {
            {"[0-9]{4}-[0-9]{2}-[0-9]{2}-[0-9]{2}-[0-9]{2}-[0-9]{2}", "yyyy-MM-dd-HH-mm-ss"},
            {"[0-9]{4}-[0-9]{6}", "MMdd-HHmmss"},
            {"[0-9]{8}-[0-9]{6}", "yyyyMMdd-HHmmss"},
    };

    private ScreenShotModel(Context context) {
        this.context = context;
        this.contentResolver = context.getContentResolver();
        // notifyForDescendants is true, so changes to individual image Uris below the table also
        // reach contentObserver.
        this.contentResolver.registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, contentObserver);
    }

    private void loadDatePatterns() {
        if (!patternsLoaded) {
            for (String[] pattern : filenamePatterns) {
                Pair<String, String> pair = new Pair<>(pattern[0], pattern[1]);
                datePatterns.add(pair);
            }
            patternsLoaded = true;
        }
    }

    /**
     * Compares the lowercased path with English screenshot words and the unmodified path with
     * three localized resource strings; any one hit is enough.
     */
    private boolean isScreenshotPath(String path) {
        return ( path.toLowerCase().contains("Screenshot")
                || path.toLowerCase().contains("screenshot")
                || path.toLowerCase().contains("screenshots")
                || path.contains(AppHelper.getString(R.string.prscreen))
                || path.contains(AppHelper.getString(R.string.cut_pic))
                || path.contains(AppHelper.getString(R.string.screen_cut_2_pic))
        );

    }

    /**
     * Example: now 1000 and added 992 give a delta of 8 and pass; added 989 gives 11 and fails.
     * Math.abs also accepts an add time up to 10 seconds ahead of the device clock.
     */
    private boolean isWithinTime(long currentTime, long dateAdd) {
        long deltaInSecond = Math.abs(currentTime - dateAdd);
        return deltaInSecond <= 10;
    }

    /**
     * Example: if dateAdd formats as 10:15:30, the seven instants from 10:15:27 to 10:15:33 are
     * rendered and compared with the text found in the name, so a name stamped 10:15:32 matches.
     * SimpleDateFormat uses the default time zone, so this only matches names stamped in local
     * time. A name with no matching pattern returns false.
     */
    private boolean matchesCreationTime(String filename, long dateAdd) {
        loadDatePatterns();
        for (Pair<String, String> dp : datePatterns) {
            Pattern pattern = Pattern.compile(dp.first);
            Matcher matcher = pattern.matcher(filename);
            if (matcher.find()) {
                String dateCreated = matcher.group();
                SimpleDateFormat sdf = new SimpleDateFormat(dp.second);
                for(int i = -3; i <= 3 ; i++){
                    // dateAdd is in seconds and Date takes milliseconds, so both the base time and
                    // the offset of i seconds are multiplied by 1000.
                    Date mDate = new Date(dateAdd * 1000 + i * 1000);
                    String fileCreateTime = sdf.format(mDate);
                    Log.d("ScreenShotModel", "matchTimeAndDisplayName  图片显示时间="+dateCreated+" ,图片创建时间="+ fileCreateTime);
                    if (fileCreateTime.equals(dateCreated)) {
                        Log.d("ScreenShotModel", "matchTimeAndDisplayName match");
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Starts watching before the observer is recorded, so a later stopObservingPath can find it
     * and stop it.
     */
    private void startObserving(ScreenshotFileObserver fileObserver) {
        fileObserver.startWatching();
        screenshotObservers.add(new SoftReference<>(fileObserver));
    }

    private void stopObservingPath(String path) {
        // Iterating backwards keeps the remaining indices valid while entries are removed; every
        // observer on the matching path is stopped, not just the first one found.
        for (int i = screenshotObservers.size() - 1; i >= 0; i--) {
            ScreenshotFileObserver ss = screenshotObservers.get(i).get();
            if (ss == null) {
                screenshotObservers.remove(i);
            } else if (ss.getPath().equals(path)) {
                ss.stopWatching();
                screenshotObservers.remove(i);
            }
        }
    }

    @Override
    protected void onUpdate(ScreenShotListener listener, UpdateType updateType, Object... params) {
        switch (updateType) {
            case SCREEN_SHOT: {
                if (params != null) {
                    int length = params.length;
                }
                break;
            }
        }
    }

    /**
     * Runs when the 1500 ms delay ends without a close-after-write event having removed the
     * message; it notifies listeners with the bundled path and stops the observer for that path.
     */
    @Override
    protected void onHandleMessage(Message msg) {
        if (msg.what == 1) {
            String path = msg.getData().getString("path");
            notifyListeners(UpdateType.SCREEN_SHOT, path);
            stopObservingPath(path);
            Logger.tag("ScreenShotModel");
            Logger.log("handleMsg  MSG_DELAY_SCREENSHOT_NOTIFY");
        }
    }

    public enum UpdateType {
        SCREEN_SHOT,
    }

    public interface ScreenShotListener {


    }

    /**
     * Callback whose methods are empty by default, so callers override only the events they need.
     */
    public static abstract class ScreenShotCallback {

        public void onSuccess() {
        }

        public void onError(String message) {
        }

        public void onAutoUploadChanged(boolean hasPop, boolean openSwitch) {

        }
    }


    /**
     * Fetches the auto-upload state. doInBackground fills the response, and onSuccess then reads
     * it. A failure the server reports goes to onError with the server's error text, and a thrown
     * AbsException goes to onError with its message. On success, onAutoUploadChanged is called
     * before onSuccess.
     */
    public void queryAutoUploadScreenShot(final ScreenShotCallback callback) {

        TaskManager.execute(null, new TaskManager.TaskCallback<Object>() {

            // Kept as a field of the task object so that the data HttpRemoter fills in the
            // background is visible to onSuccess.
            GetAutoUploadScreenShotResp response = new GetAutoUploadScreenShotResp();

            @Override
            public void onError(Object result, AbsException e) {
                Log.d("getAutoUploadScreenShot", "fail");
                if (callback != null) {
                    callback.onError(e.getMsg());
                }
            }

            @Override
            public void doInBackground(Object result) throws AbsException {
                GetScreenRequest req = new GetScreenRequest();
                HttpRemoter.send(req, response);
            }

            @Override
            public void onSuccess(Object obj) {
                if (response.isSuccess()) {
                    Log.d("getAutoUploadScreenShot", "success");
                    if (callback != null) {
                        callback.onAutoUploadChanged(response.isHasPop(),response.isOpenSwitch());
                        callback.onSuccess();
                    }
                } else {
                    if (callback != null) {
                        callback.onError(response.getError());
                    }
                }
            }
        });

    }

    /**
     * Sends both flags to the server; the result handling matches queryAutoUploadScreenShot,
     * except that onAutoUploadChanged is never called.
     */
    public void setAutoUploadScreenShot(final boolean openSwitch, final boolean clickBox, final ScreenShotCallback callback) {

        TaskManager.execute(null, new TaskManager.TaskCallback<Object>() {

            SetUploadScreenShotResponse response = new SetUploadScreenShotResponse();

            @Override
            public void onError(Object result, AbsException e) {
                Log.d("setAutoUploadScreenShot", "fail");
                if (callback != null) {
                    callback.onError(e.getMsg());
                }
            }

            @Override
            public void doInBackground(Object result) throws AbsException {
                SetAutoUploadScreenShotRequest req = new SetAutoUploadScreenShotRequest();
                // The request carries both flags as the strings "1" for true and "0" for false.
                req.setOpenSwitch(openSwitch? "1" : "0");
                req.setHasPop(clickBox?"1":"0");
                HttpRemoter.send(req, response);
            }

            @Override
            public void onSuccess(Object obj) {
                if (response.isSuccess()) {
                    Log.d("setAutoUploadScreenShot", "success");
                    if (callback != null) {
                        callback.onSuccess();
                    }
                } else {
                    if (callback != null) {
                        callback.onError(response.getError());
                    }
                }
            }
        });

    }


}
