/*
 * Downloads a line-delimited JSON file of external contacts from the server and parses each
 * non-blank line into ContactExtPersons. Lines that have a default phone become rows written to
 * PersonCacheDao in batches. Lines without a default phone are metadata, and their update times
 * are compared to find the largest one. That value is saved in UserPrefs, which downloadServerFile
 * reads as the request parameter on the next run. The downloaded file at a fixed path under
 * StoragePaths.rootDir is deleted in the finally block, including on early returns.
 */
package com.galvonex.contact.extperson;

import android.content.ContentValues;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.melvenix.android.dao.PersonCacheDao;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.util.AppUtils;
import com.melvenix.android.util.LocalFileUtils;
import com.dornemex.eas.eclite.ui.utils.AppSettings;
import com.dornemex.eas.eclite.ui.utils.StringUtils2;
import com.aldemex.melvenix.client.R;
import com.galvonex.contact.domain.ContactExtPersons;
import com.galvonex.contact.domain.ContactExtPersonsDeserializer;
import com.galvonex.contact.request.DownloadContactExtPersonInfoRequest;
import com.galvonex.logsdk.Logger;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.utils.DateFormatUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import app.util.StoragePaths;
import org.apache.commons.io.IOUtils;

/**
 * 外部联系人：手机
 */
public class ContactExtPersonSync {

    /**
     * A flush happens only when the counter exceeds this value, so each full batch holds 3501
     * rows, not 3500.
     */
    private static int batchSize = 3500;//分批入库

    private String fileName = "xtContactExtP.ry";

    private static ContactExtPersonSync instance;

    private ContactExtPersonSync() {

    }

    public static ContactExtPersonSync getInstance() {
        if (instance == null) {
            instance = new ContactExtPersonSync();
        }
        return instance;
    }

    /**
     * params is the previously stored update time; the download itself reads its parameter from
     * UserPrefs, and this argument only decides the full-update flag and the fallback value saved
     * at the end.
     */
    public boolean loadFromServer(String params) {
        FileInputStream fis = null;
        BufferedReader br = null;
        // Stays false only if the file has no non-blank lines or an exception occurs before the
        // first one; a file of unparsable lines still yields true.
        boolean rtn = false;
        long startTime = System.currentTimeMillis();
        String des = "";
        try {
            des = "updateTime:" + params + "   开始下载服务器端文件...";
            Logger.info("dalvikvm-ExtraPersonFromContact", des);

            int localCount = PersonCacheDao.getInstance().getCount();
            boolean isFullUpdate = true;//是否全量入库
            // The flag is false only when there is no stored update time and the cache is empty;
            // it is passed as isClearAllData to every saveToDatabase call of this run.
            if (TextUtils.isEmpty(params) && localCount == 0) {
                isFullUpdate = false;
                des = "本地没有数据，将直接插入";
                Logger.info("dalvikvm-ExtraPersonFromContact", des);
            }

            File sourceFile = downloadServerFile();
            if (sourceFile == null) {
                des = "下载服务器端文件失败...";
                Logger.info("dalvikvm-ExtraPersonFromContact", des);
                return false;
            }

            long fileSize = sourceFile.length();
            des = "下载服务器端文件成功...文件大小：" + LocalFileUtils.formatFileSize(fileSize);
            Logger.info("dalvikvm-ExtraPersonFromContact", des);

            long updateTimeLong = 0;
            fis = new FileInputStream(sourceFile);
            br = new BufferedReader(new InputStreamReader(fis));
            String content = "";
            Gson gson = null;
            List<ContentValues> list = new LinkedList<ContentValues>();
            int count = 0;

            GsonBuilder gsonBuilder = new GsonBuilder();
            gsonBuilder.registerTypeAdapter(ContactExtPersons.class, new ContactExtPersonsDeserializer());
            while ((content = br.readLine()) != null) {
                // Returning here skips the pending batch and the update-time save, but the finally
                // block still closes the streams and deletes the file.
                if (!AppSettings.flagEnabled) {
                    return true;
                }
                if (StringUtils2.isBlank(content)) {
                    continue;
                }
                // 只要处理过一行有效内容即视为成功
                rtn = true;

                try {
                    gson = gsonBuilder.create();
                    ContactExtPersons person = gson.fromJson(content, ContactExtPersons.class);

                    // A row without a default phone is treated as metadata and never counted or
                    // saved.
                    if (TextUtils.isEmpty(person.defaultPhone)) {
                        if (!TextUtils.isEmpty(person.updateTime)) {
                            String serverUpdateTimeStr = person.updateTime;
                            // An unparsable time parses to 0 and so never replaces a larger one;
                            // if the lines hold T1 and then a smaller T2, params keeps the string
                            // for T1.
                            long serverUpdateTime = parseUpdateTime(serverUpdateTimeStr);
                            if (updateTimeLong < serverUpdateTime) {
                                //找到文件中最大的更新时间
                                //如果服务端的文件中，更新时间是顺序的，最后一行就是最大的
                                updateTimeLong = serverUpdateTime;
                                params = serverUpdateTimeStr;
                            }
                            des = "服务端文件更新时间   updateTime:" + params;
                            Logger.info("dalvikvm-ExtraPersonFromContact", des);
                        } else if (!TextUtils.isEmpty(String.valueOf(person.count))) {
                            des = "服务端文件数量   count:" + person.count;
                            Logger.info("dalvikvm-ExtraPersonFromContact", des);
                        }
                        continue;
                    }
                    list.add(person.toCotentValues(false));
                } catch (Exception e) {
                    e.printStackTrace();
                    continue;
                }

                count++;
                // For 8000 contact rows, batches of 3501 and 3501 are written here, each followed
                // by a 50 ms pause, and the remaining 998 rows are written after the loop.
                if (count > batchSize) {
                    des = "数量大于3500，开始入库" + count;
                    Logger.info("dalvikvm-ExtraPersonFromContact", des);

                    saveToDatabase(list, isFullUpdate);
                    // A new list is needed because the saved one was handed to the DAO and must
                    // not receive the next batch.
                    list = new LinkedList<ContentValues>();

                    des = "数量大于3500，入库结束";
                    Logger.info("dalvikvm-ExtraPersonFromContact", des);

                    try {
                        Thread.sleep(50);
                    } catch (Exception e) {
                        ;
                    }

                    count = 0;
                    continue;
                }
            }
            if (count > 0) {
                des = "数量少于3500，开始入库 " + count;
                Logger.info("dalvikvm-ExtraPersonFromContact", des);
                saveToDatabase(list, isFullUpdate);
                des = "数量少于3500，入库结束 " + count;
                Logger.info("dalvikvm-ExtraPersonFromContact", des);
            }

            // This is reached only when the loop finishes normally; it stores the largest parsed
            // update time from the file, or the incoming value if the file had none.
            UserPrefs.setContactExtFriendUpdateTime(params);
        } catch (IOException e) {
            des = AppUtils.getString2(R.string.read_file_success);
            Logger.exception("dalvikvm-ExtraPersonFromContact", des, e);
        } catch (Exception e) {
            des = AppUtils.getString2(R.string.update_exception);
            Logger.exception("dalvikvm-ExtraPersonFromContact", des, e);
        } finally {
            try {
                IOUtils.closeQuietly(fis);
                IOUtils.closeQuietly(br);
                // The file is deleted even when the load failed, so every run downloads it again.
                File file = new File(StoragePaths.rootDir + fileName);
                if (file.exists()) {
                    file.delete();
                }
            } catch (Exception e) {
                ;
            }
        }
        long endTime = System.currentTimeMillis();
        des = "本次服务端加载总共花费" + (endTime - startTime) + "  rtn:" + rtn;
        Logger.info("dalvikvm-ExtraPersonFromContact", des);
        return rtn;
    }

    /**
     * Returns 0 for a null or unparsable string, using the second-precision date-time format from
     * DateFormatUtils.
     */
    private long parseUpdateTime(String serverUpdateTimeStr) {
        long serverUpdateTime = 0;
        try {
            Date serverUpdateTimeDate = null;
            serverUpdateTimeDate = DateFormatUtils.getDateTimeSecondFormat().parse(serverUpdateTimeStr);
            serverUpdateTime = serverUpdateTimeDate.getTime();
        } catch (Exception e) {

        }
        return serverUpdateTime;
    }

    /**
     * 入库
     *
     * @param list           数据
     * @param isClearAllData 是否清空已有数据
     */
    private void saveToDatabase(List<ContentValues> list, boolean isClearAllData) {
        PersonCacheDao.getInstance().saveAllQuietly(list, isClearAllData);
    }

    /**
     * 从服务器下载通讯录文件
     *
     * @return 下载的文件，失败时为 null
     */
    private File downloadServerFile() {
        String des = "开始下载手机联系人";
        Logger.info("dalvikvm-ExtraPersonFromContact", des);

        DownloadContactExtPersonInfoRequest request = new DownloadContactExtPersonInfoRequest();
        // The stored update time is sent so the server can limit the file to changes since that
        // time.
        String params = UserPrefs.getContactExtFriendUpdateTime();
        request.setParams(params);

        String targetFilePath = StoragePaths.rootDir + fileName;
        request.setTargetFilePath(targetFilePath);

        Response response = NetworkManager.getInstance().performRequest(request);
        // On success the result is cast to the File written at targetFilePath; on failure the
        // error code and message are logged, and null tells loadFromServer to return false.
        if (response.isSuccess()) {
            File file = (File) response.getResult();
            return file;
        } else {
            des = "下载通讯录文件失败:("
                    + response.getError().getErrorCode() + ")"
                    + response.getError().getErrorMessage();
            Logger.error("dalvikvm-ExtraPersonFromContact", des);
            return null;
        }
    }

}
