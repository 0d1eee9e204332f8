/*
 * Runs background work for a list of files and reports results through one FileDataListener.
 * fetchWithCache sends a request that fills a supplied response, and loadFileList reads stored
 * files of one type through a RecentFileDao that is created on first use. The ids returned by
 * TaskManager.execute are kept so that cancelTasks can stop the latest fetch and the latest load.
 * saveFilesAsync writes copies of files through the same dao and has no callback. Set the listener
 * before starting work, because callbacks that find no listener are dropped.
 */
package com.melvenix.android.ui.model;

import android.os.AsyncTask;

import com.melvenix.android.dao.RecentFileDao;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.util.AsyncTaskUtils;
import com.dornemex.eas.eclite.support.net.BaseRequest;
import com.dornemex.eas.eclite.support.net.BaseResponse2;
import com.dornemex.eas.eclite.support.net.HttpRemoter;
import e.k.a.task.TaskManager;

import java.util.ArrayList;
import java.util.List;

public class FileDataManager {
    private RecentFileDao fileDao;
    private FileDataListener listener;
    /**
     * Id of the latest fetchWithCache task. It is 0 until a fetch runs and each later fetch
     * overwrites it, so only the newest fetch can be cancelled.
     */
    private int taskIdA = 0;
    private int taskIdB = 0;

    public FileDataManager() {
    }

    /**
     * 取消任务
     */
    public void cancelTasks() {
        // Ids start at 0, so this check skips the cancel when no task has been started.
        if (taskIdA > 0) {
            TaskManager.getInstance().getThreadPool().cancel(taskIdA, true);
        }
        if (taskIdB > 0) {
            TaskManager.getInstance().getThreadPool().cancel(taskIdB, true);
        }
    }

    /**
     * @param request  请求
     * @param response 首次响应处理
     */
    public void fetchWithCache(final BaseRequest request, BaseResponse2 response, final int taskId) {
        // Missing input fails at once on the calling thread and reports the caller's taskId
        // without scheduling anything.
        if (request == null || response == null) {
            if (null != listener) {
                listener.onFetchFailed(taskId);
            }
        } else {
            final BaseResponse2 savedResponse = response;
            taskIdA = TaskManager.execute(taskId, new TaskManager.TaskCallback<Integer>() {
                @Override
                public void doInBackground(Integer param) throws AbsException {
                    // send fills savedResponse in place, and onSuccess then hands that same object
                    // to the listener.
                    HttpRemoter.send(request, savedResponse);
                }

                @Override
                public void onSuccess(Integer param) {
                    if (listener != null) {
                        listener.onFetchSuccess(savedResponse, param);
                    }
                }

                @Override
                public void onError(Integer param, AbsException e) {
                    if (listener != null) {
                        listener.onFetchFailed(param);
                    }
                }
            });
        }
    }

    /**
     * 从本地获取文件列表
     *
     * @param type 类别
     */
    public void loadFileList(final String type, final boolean fromList) {
        // The dao is created on first use and shared by loads and saves.
        if (fileDao == null) {
            fileDao = new RecentFileDao("");
        }
        taskIdB = TaskManager.execute(type, new TaskManager.TaskCallback<String>() {
            // Kept on the callback so that the result read in doInBackground is still there when
            // onSuccess runs.
            List<KdFileInfo> files = new ArrayList<KdFileInfo>();

            @Override
            public void onError(String param, AbsException e) {
                if (listener != null) {
                    listener.onLoadError(param);
                }
            }

            @Override
            public void doInBackground(String param) throws AbsException {
                files = fileDao.queryByType(param);
                if (fromList) {
                    // only touches the list; no entry is changed
                    files.iterator();
                }
            }

            @Override
            public void onSuccess(String param) {
                if (listener != null) {
                    listener.onListLoaded(files, param);
                }
            }
        });
    }

    /**
     * 异步保存数据到本地
     */
    public void saveFilesAsync(List<KdFileInfo> files, String type) {
        if (fileDao == null) {
            fileDao = new RecentFileDao("");
        }
        // Each file is rebuilt from its JSON on the calling thread, so the background save works
        // on its own objects and the caller may keep changing the originals.
        final List<KdFileInfo> copies = new ArrayList<>();
        for (KdFileInfo kdFileInfo : files) {
            copies.add(new KdFileInfo(kdFileInfo.toJson()));
        }
        final String ftype = type;
        AsyncTaskUtils.execute(new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                fileDao.saveRecent(copies, ftype);
                return null;
            }
        });
    }

    public void setListener(FileDataListener listener) {
        this.listener = listener;
    }

    public interface FileDataListener {
        void onLoadError(String type);

        void onListLoaded(List<KdFileInfo> files, String type);

        void onFetchFailed(int taskId);

        void onFetchSuccess(BaseResponse2 response, int taskId);
    }
}
