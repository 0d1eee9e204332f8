package com.galvonex.ui.presenter;

import com.melvenix.android.base.Startable;
import com.melvenix.android.domain.KdFileInfo;
import com.dornemex.eas.eclite.message.GroupFileListRequest;

/**
 * Presenter for creating folders, forwarding files into a folder and listing folders.
 */
public interface FileActionPresenter extends Startable {
    /**
     * 创建文件夹
     * @param name 文件夹名称
     * @param fileId 所属文件夹的id
     */
    void createFolder(String name,String fileId);

    /**
     * 转发文件
     * @param folderInfo 目标文件夹
     */
    void forwardFiles(String netId, String[] fileIds, KdFileInfo folderInfo, String[] fileVersions);

    /**
     * 加载文件夹
     * @param request 请求对象
     */
    void loadFolders(GroupFileListRequest request);
}
