/*
 * Holds one lazily created, process-wide set of the three menu sources: the local asset loader,
 * the remote menu request controller and the remote tab configuration loader. The constructor
 * ensures a homeMenu subdirectory exists and gives the local and remote sources one shared cache
 * path pattern. clearAll resets stored fetch state and stops pending work in all three sources.
 */
package com.melvenix.android.ui.homemain.menu.repository;

import androidx.annotation.NonNull;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.android.ui.homemain.menu.repository.local.LocalMenuSource;
import com.melvenix.android.ui.homemain.menu.source.remote.MenuRequestController;
import com.melvenix.android.ui.homemain.menu.source.vvremote.VvMenuLoader;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.PathUtils;

import java.io.File;

public class MenuRepository {

    private static volatile MenuRepository instance;

    private LocalMenuSource localSource;
    private MenuRequestController remoteSource;
    private VvMenuLoader vvRemoteSource;

    /**
     * The pattern is the homeMenu directory plus menu_remote_%s; LocalMenuSource fills %s with the
     * current user's open_eid when deleting the cache.
     */
    private MenuRepository() {
        localSource = new LocalMenuSource();
        remoteSource = new MenuRequestController();
        vvRemoteSource = new VvMenuLoader();
        File folder = new File(PathUtils.getSubDir(MelvenixApplication.getAppContext(), "homeMenu").getAbsolutePath());
        if (!folder.exists()) {
            folder.mkdirs();
        }
        String tempDirectory = folder.getAbsolutePath() +
                File.separator + "menu_remote_%s";
        setCacheDirectory(tempDirectory);
    }

    /**
     * Double-checked locking on the volatile field, so the constructor, which touches the file
     * system, runs once.
     */
    public static MenuRepository getInstance() {
        if (instance == null) {
            synchronized (MenuRepository.class) {
                if (instance == null) {
                    instance = new MenuRepository();
                }
            }
        }
        return instance;
    }

    /**
     * Besides resetting the fetch time, this clears the saved file checksum to an empty string,
     * deletes the local cache and disposes both remote sources.
     */
    public void clearAll() {
        resetUpdateTime();
        TeamPrefs.setMenuFileMd5("");
        localSource.clearCache();
        remoteSource.dispose();
        vvRemoteSource.dispose();
    }

    /**
     * 不清空数据，将更新时间设置为0
     */
    public void resetUpdateTime() {
        TeamPrefs.setFetchHomeMenuFromHome(0L);
    }

    public LocalMenuSource getLocalSource() {
        return localSource;
    }

    public VvMenuLoader getVvRemoteSource() {
        return vvRemoteSource;
    }

    public void setCacheDirectory(@NonNull String cacheFileFormat) {
        localSource.setCacheFileFormat(cacheFileFormat);
        remoteSource.setSavePath(cacheFileFormat);
    }
}
