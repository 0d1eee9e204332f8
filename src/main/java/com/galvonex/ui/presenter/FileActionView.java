/*
 * Callbacks that FileActionPresenterImpl calls with folder creation, forwarding results with the
 * target folder's id and name, error text and the folders found.
 */
package com.galvonex.ui.presenter;

import com.melvenix.android.base.ValueCallback2;
import com.melvenix.android.domain.KdFileInfo;

import java.util.List;

public interface FileActionView extends ValueCallback2<FileActionPresenter> {
    /**
     * 文件夹创建完成
     */
    void onFolderCreated();

    /**
     * 文件转发完成
     */
    void onFilesForwarded(boolean success, String fileId, String name);

    void showError(String error);


    void showFolders(List<KdFileInfo> folders );
}
