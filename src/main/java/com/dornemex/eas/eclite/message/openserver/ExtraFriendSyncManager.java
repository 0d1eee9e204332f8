/*
 * Pulls changed external-contact records from the server and bulk-saves them into the local person
 * cache. startUpdate, which runs on a background task, and updateSync, which runs on the caller's
 * thread, first compare the server's update time with the one stored in UserPrefs. Each skips
 * unless the server's time is newer, the insert flag is on and the updating flag is clear.
 * syncFromServer then has downloadFile write the changes to one cache file, parses it line by line
 * as JSON, saves rows in batches and stores the newest update time it saw.
 */
package com.dornemex.eas.eclite.message.openserver;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.melvenix.android.dao.PersonCacheDao2;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.domain.SynPerson;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.util.AppUtils;
import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.model.json.SynPersonDeserializer;
import com.dornemex.eas.eclite.ui.utils.AppSettings;
import com.dornemex.eas.eclite.ui.utils.StringUtils2;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.aldemex.melvenix.client.R;
import com.galvonex.logsdk.Logger;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.utils.DateFormatUtils;

import e.k.a.task.TaskManager;
import app.util.StoragePaths;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

@NBSInstrumented
public class ExtraFriendSyncManager {
    /**
     * Single shared instance, created lazily by getInstance.
     */
    private static ExtraFriendSyncManager instance;
    /**
     * A batch is flushed once more than this many rows are buffered, so each full batch holds 3501
     * rows.
     */
    private static int batchSize = 3500; //插入批次的大小
    /**
     * True while syncFromServer runs from either entry point; both entry points return early when
     * it is set.
     */
    private AtomicBoolean updating = new AtomicBoolean(false);

    /**
     * Download file under StoragePaths.rootDir; downloadFile writes it and syncFromServer deletes
     * it when done.
     */
    private String cacheFileName = "xtExtra.ry";

    /**
     * The parameter is reused as the running newest time and is written to UserPrefs only after
     * the whole file is read. A failed download, the insert flag going off or an exception skips
     * that write, so the next sync asks from the old time again.
     */
    private void syncFromServer(String lastUpdateTime) {
        long starttime = System.currentTimeMillis();

        File file = null;
        BufferedReader bufferedReader = null;
        InputStream inputStream = null;
        boolean rtn = false;
        try {
            Logger.info("dalvikvm-ExtraFriends", "开始下载服务器端文件...");
            file = downloadFile(lastUpdateTime);
            if (file == null) {
                Logger.info("dalvikvm-ExtraFriends", "下载服务器端文件失败...");
                return;
            }
            Logger.info("dalvikvm-ExtraFriends", "下载服务器端文件成功...");
            inputStream = new FileInputStream(file);
            String eachLine = null;
            //记录最大的更新时间
            long acMaxUpdatetime = 0;

            int count = 0;
            //插入到本地数据库之前缓存数据
            List<ContentValues> contactsList = null;

            InputStreamReader isReader = new InputStreamReader(inputStream);
            Logger.info("dalvikvm-ExtraFriends", "开始解析文件...");
            bufferedReader = new BufferedReader(isReader);
            GsonBuilder gsonBuilder = new GsonBuilder();
            gsonBuilder.registerTypeAdapter(SynPerson.class,
                    new SynPersonDeserializer());
            Gson gson = gsonBuilder.create();
            contactsList = new LinkedList<>();
            long updateTime = 0;
            // Each non-skippable line is one JSON object: a person row with an id, a marker with
            // an updateTime, or a line with neither.
            while ((eachLine = bufferedReader.readLine()) != null) {
                // stop as soon as inserting has been switched off
                if (!AppSettings.flagEnabled) {
                    return;
                }
                if (StringUtils2.isSkippable(eachLine)) {
                    continue;
                }
                SynPerson synPerson = null;
                rtn = true;
                try {
                    //解析
                    synPerson = gson.fromJson(eachLine, SynPerson.class);
                    // A null result from Gson throws here and is handled by the catch below, like
                    // malformed JSON.
                    if (!TextUtils.isEmpty(synPerson.id)) {
                        ContentValues conValues = synPerson.toCotentValues(false);

                        contactsList.add(conValues);
                        count++;
                    } else if (!TextUtils.isEmpty(synPerson.updateTime)) {
                        // Keeps the string of the largest parsed time, e.g. markers of 10:00 then
                        // 09:00 leave 10:00; a string that fails to parse gives 0 and never
                        // replaces it.
                        String synPersonUpdateTime = synPerson.updateTime;
                        updateTime = parseUpdateTime(synPersonUpdateTime);
                        if (acMaxUpdatetime < updateTime) {
                            acMaxUpdatetime = updateTime;
                            lastUpdateTime = synPersonUpdateTime;
                        }
                        Logger.info("dalvikvm-ExtraFriends", "Load From Server    updateTime:" + lastUpdateTime);
                        continue;
                    } else if (!TextUtils.isEmpty(String.valueOf(synPerson.count))) {
                        // Reached by any line with neither id nor updateTime, since String.valueOf
                        // never returns an empty string; such lines are only logged.
                        Logger.info("dalvikvm-ExtraFriends", "Load From Server    count:" + synPerson.count);
                        continue;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.info("dalvikvm-ExtraFriends", "parse  json Error:" + eachLine);
                    continue;
                }

                // Runs only after a person row was added, as every other path continues above; the
                // buffer and counter then start over.
                if (count > batchSize) {
                    Logger.info("dalvikvm-ExtraFriends", AppUtils.getString2(R.string.start_insert_db) + count);
                    saveContacts(contactsList);
                    contactsList = new LinkedList<>();
                    count = 0;
                    Logger.info("dalvikvm-ExtraFriends", AppUtils.getString2(R.string.insert_db_suceess));

                    try {
                        Thread.sleep(50);
                    } catch (Exception ex) {

                    }
                }

            }
            //很可能文件很小，没有等到大于batchSize的数据就读完了！
            //则开始插入本地数据库
            if (count > 0) {
                // Flushes the remainder, e.g. 7100 rows give two batches of 3501 and a final 98.
                Logger.info("dalvikvm-ExtraFriends", AppUtils.getString2(R.string.parse_js) + (System.currentTimeMillis() - starttime));
                Logger.info("dalvikvm-ExtraFriends", AppUtils.getString2(R.string.start_insert_db) + count);
                saveContacts(contactsList);
                Logger.info("dalvikvm-ExtraFriends", AppUtils.getString2(R.string.insert_db_success) + count);
            }
            UserPrefs.setExtFriendUpdateTime(lastUpdateTime);
        } catch (IOException e) {
            Logger.error("dalvikvm-ExtraFriends", AppUtils.getString2(R.string.read_file_success), e);
        } catch (Exception e) {
            Logger.error("dalvikvm-ExtraFriends", AppUtils.getString2(R.string.update_exception), e);
        } finally {
            // Closes the readers and deletes the download file whether the sync finished, returned
            // early or failed.
            try {
                Logger.info("dalvikvm-ExtraFriends", "cacheLastUpdatePersonInfoUpdateTime:" + lastUpdateTime);
                IOUtils.closeQuietly(inputStream);
                IOUtils.closeQuietly(bufferedReader);
                //删除temp文件
                File cacheFile = new File(StoragePaths.rootDir + this.cacheFileName);
                if (cacheFile.exists()) {
                    cacheFile.delete();
                }
            } catch (Exception e) {
            }

        }
        Logger.info("dalvikvm-ExtraFriends", "Load From Server use:" + (System.currentTimeMillis() - starttime) + "  rtn:" + rtn);
    }

    /**
     * Static, so it is shared by every call; each return from downloadFile resets it to 0.
     */
    private static int retryCount = 0;

    /**
     * Returns the cache file holding the response, or null when the stream is null or the request
     * fails.
     */
    private File downloadFile(String lastUpdateTime) {
        Logger.info("dalvikvm-ExtraFriends", AppUtils.getString2(R.string.start_download_ext_friend_data));
        long downloadStartTime = System.currentTimeMillis();
        File file = new File(StoragePaths.rootDir + this.cacheFileName);
        try {
            String from_addr = UrlUtils.getDefaultUrl("/openaccess/extcontact/getextpersonsbyupdatetime");
            Logger.info("dalvikvm-ExtraFriends", AppUtils.getString2(R.string.request_address) + from_addr.toString());
            DownloadOutsideFriendRequest request = new DownloadOutsideFriendRequest(from_addr);
            request.setUpdateTime(lastUpdateTime);
            //读取数据
            InputStream inputStream = NetworkManager.getInstance().performRequest(request).getResult();
            if (inputStream == null) {
                Logger.info("dalvikvm-ExtraFriends", "下载通讯录文件，inputStream 为空");
                return null;
            }
            Logger.info("dalvikvm-ExtraFriends", "Load From Server begin");
            FileUtils.copyInputStreamToFile(inputStream, file);
            long downloadCost = (System.currentTimeMillis() - downloadStartTime);
            Logger.info("dalvikvm-ExtraFriends", "Load From Server    lastUpdateTime:" + lastUpdateTime + "cost:" + downloadCost);
        } catch (Throwable e) {
            // Only a connection-reset failure is retried, by calling downloadFile again: three
            // attempts in all, as retryCount goes 0, 1, 2 and the third reset gives up. Any other
            // failure returns null at once.
            if (!isConnectionReset(e)) {
                e.printStackTrace();
                Logger.info("dalvikvm-ExtraFriends", "Download file fail");
                retryCount = 0;
                return null;
            }
            if (retryCount < 2) {
                retryCount++;
                return downloadFile(lastUpdateTime);
            } else {
                e.printStackTrace();
                Logger.info("dalvikvm-ExtraFriends", "Download file fail");
                retryCount = 0;
                return null;
            }
        }
        Logger.info("dalvikvm-ExtraFriends", "Download file ok");
        retryCount = 0;
        return file;
    }

    /**
     * Creates the instance on first use while holding the class lock, so concurrent first calls
     * get one object.
     */
    public static ExtraFriendSyncManager getInstance(Context context) {
        synchronized (ExtraFriendSyncManager.class) {
            if (instance == null) {
                synchronized (ExtraFriendSyncManager.class) {
                    instance = new ExtraFriendSyncManager();
                }
            }
        }
        return instance;
    }

    /**
     * 解析一个Updatetime
     */
    private long parseUpdateTime(String updateTimeStr) {
        // Returns milliseconds since the epoch from DateFormatUtils' pretty date format; null or
        // unparsable input gives 0.
        long updateTime = 0;
        try {
            updateTime = DateFormatUtils.getPrettyDateFormat().parse(updateTimeStr).getTime();
        } catch (Exception e) {
        }
        return updateTime;
    }

    private void saveContacts(List<ContentValues> contacts) {
        PersonCacheDao2.getInstance().bulkSave(contacts);
    }

    /**
     * True only when the message contains the connection-reset text; a null throwable or message
     * gives false.
     */
    private static boolean isConnectionReset(Throwable e) {
        if (e == null || e.getMessage() == null) {
            return false;
        }
        String msg = e.getMessage();
        if (msg.contains("Connection reset by peer")) {
            Logger.getInstance("dalvikvm-ExtraFriends");
            Logger.print("请求消息(/openaccess/contacts/getextpersonsbyupdatetime)：失败，符合重试条件,正在重试...");
            return true;
        }
        return false;
    }

    /**
     * Clamps negatives to 0 and stores and broadcasts only on a change, e.g. stored 3 with input
     * -1 stores 0 and broadcasts, stored 0 with input -5 does nothing.
     */
    public static void saveUpdateCount(int extFriendApplyNumber) {
        int curNumber = UserPrefs.getExtFriendApplyNumber();
        if (extFriendApplyNumber < 0) extFriendApplyNumber = 0;
        if (curNumber != extFriendApplyNumber) {
            UserPrefs.setExtFriendApplyNumber(extFriendApplyNumber);
            AppUtils.getAppContext().sendBroadcast(
                    new Intent("dfine_extcontact_apply_no_change"));
        }

    }

    /**
     * 异步执行，通过onSuccess，判断是否完成
     */
    public synchronized boolean startUpdate(final String updateTime) {
        // Returns true only when a background sync was queued; an unparsable server time counts as
        // 0 and an empty stored time as 0, so with neither newer the call returns false.
        final String cacheLastUpdatePersonInfoUpdateTimeStr = UserPrefs.getExtFriendUpdateTime();
        long lastUpdatetime = 0;
        if (!TextUtils.isEmpty(cacheLastUpdatePersonInfoUpdateTimeStr)) {
            lastUpdatetime = parseUpdateTime(cacheLastUpdatePersonInfoUpdateTimeStr);
        }
        long updateTimeLong = parseUpdateTime(updateTime);
        //如果服务端返回的最新时间比本地存的最新时间要大
        if (updateTimeLong <= lastUpdatetime) {
            return false;
        }
        if (!AppSettings.flagEnabled) {
            Logger.info("dalvikvm-ExtraFriends", "DfineAction.insertEnable == false");
            return false;
        }
        if (updating.get()) {
            Logger.info("dalvikvm-ExtraFriends", "updating ExtraFriends ,on progress");
            return false;
        }
        Logger.info("dalvikvm-ExtraFriends", "UpdatePersonInfoUtil begin...");
        //更新通讯录
        TaskManager.execute(null, new TaskManager.TaskCallback<Object>() {
            // Every callback path clears the flag, so a failed task leaves later updates possible.
            @Override
            public void onError(Object lastRet, AbsException e) {
                updating.set(false);
            }

            @Override
            public void doInBackground(Object lastRet) throws AbsException {
                try {
                    updating.set(true);
                    // Requests from the stored time read before queuing; updateTime only decides
                    // whether a sync runs.
                    syncFromServer(cacheLastUpdatePersonInfoUpdateTimeStr);
                } finally {
                    updating.set(false);
                }
            }

            @Override
            public void onSuccess(Object result) {
                updating.set(false);
                AppUtils.getAppContext().sendBroadcast(
                        new Intent("define_extcontact_add_friend"));
            }
        });
        return true;
    }

    /**
     * 同步更新工具
     */
    public void updateSync(String updateTime) {
        // Same gates as startUpdate, but the sync runs on this thread and the caller gets no
        // result.
        String cacheLastUpdatePersonInfoUpdateTimeStr = UserPrefs.getExtFriendUpdateTime();
        long lastUpdatetime = 0;
        if (!TextUtils.isEmpty(cacheLastUpdatePersonInfoUpdateTimeStr)) {
            lastUpdatetime = parseUpdateTime(cacheLastUpdatePersonInfoUpdateTimeStr);
        }
        long updateTimeLong = parseUpdateTime(updateTime);
        //如果服务端返回的最新时间比本地存的最新时间要大
        if (updateTimeLong <= lastUpdatetime) {
            return;
        }
        if (!AppSettings.flagEnabled) {
            Logger.info("dalvikvm-ExtraFriends", "DfineAction.insertEnable == false");
            return;
        }
        if (updating.get()) {
            Logger.info("dalvikvm-ExtraFriends", "updating ExtraFriends ,on progress");
            return;
        }
        Logger.info("dalvikvm-ExtraFriends", "UpdatePersonInfoUtil begin...");
        try {
            updating.set(true);
            syncFromServer(cacheLastUpdatePersonInfoUpdateTimeStr);
        } finally {
            updating.set(false);
            // Sent after every sync attempt, whatever its outcome, since it sits in the finally
            // block.
            AppUtils.getAppContext().sendBroadcast(
                    new Intent("define_extcontact_add_friend"));
        }
    }

}
