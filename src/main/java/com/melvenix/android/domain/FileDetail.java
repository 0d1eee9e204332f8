/*
 * Holds file details fetched from the server as public fields. KdFileInfo attaches one through
 * updateFileDetail and then prefers its fileId, fileName, fileExt, length and ownerId. Share,
 * preview, app and secret values are read only from here.
 */
package com.melvenix.android.domain;

import com.melvenix.android.data.JsonBean;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.request.IProguardKeeper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 文件详细信息从服务器获取
 *
 */
public class FileDetail extends JsonBean implements Serializable, IProguardKeeper {

    public String fileId;

    public String downloadURL;

    public String fileName;
    /**
     * A value of 0 counts as unknown, so KdFileInfo.getFileLength falls back to the FileInfo
     * length.
     */
    public long fileLength = 0;
    public String fileExt;

    public String previewURL;

    public String appId;
    public String shareURL;

    public String lappName;

    public boolean isAuthority;
    public List<String> users;
    public boolean isDelete;
    public boolean isSecret;
    public boolean isEncrypted;
    public String ownerId;

    public ArrayList<PersonDetail> personDetailList;

    public int uploadCount;
    public int readCount;

}
