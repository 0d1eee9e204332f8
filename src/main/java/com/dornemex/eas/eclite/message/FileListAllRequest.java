/*
 * Lists all files and folders of a group page by page through a GET request. It sends separate
 * offsets for folders and files, along with a page size and a sort order. An openToken read from
 * AppPrefs goes out as a common parameter.
 */
package com.dornemex.eas.eclite.message;

import app.store.AppPrefs;
import com.dornemex.eas.eclite.support.net.BaseRequest;
import com.dornemex.eas.eclite.support.net.NameValue;

/**
 * 所有文件信息
 */
public class FileListAllRequest extends BaseRequest {

    /**
     * 群组id
     */
    public String groupId;

    /**
     * 加载文件夹的偏移量
     */
    public int folderOffset = 0;

    /**
     * 加载文件的偏移量
     */
    public int fileOffset = 0;

    /**
     * 每次加载的数量
     */
    public int limit = 20;

    /**
     * 排序
     */
    public String sort;

    @Override
    public void initialize() {
        setTypeAndPath(6, "docrest/v1/group/file/list/all");
        setHttpMethod("GET");
    }

    @Override
    public NameValue[] getCommonParams() {
        return NameValue.of("openToken", AppPrefs.getInstance().getOpenToken()).build();
    }

    @Override
    public NameValue[] getFormParams() {
        NameValue.PairBuilder builder = NameValue.of("groupId", groupId);
        // The folder and file offsets are tracked separately, so each list can resume from its own
        // position.
        builder.addInt("folderOffset", folderOffset);
        builder.addInt("fileOffset", fileOffset);
        // limit defaults to 20 items per page.
        builder.addInt("limit", limit);
        builder.add("sort", sort);
        return builder.build();
    }
}
