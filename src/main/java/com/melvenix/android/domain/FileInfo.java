/*
 * Holds the basic file record that KdFileInfo wraps and reads directly through these
 * package-private fields. The SerializedName alternates let one field accept several JSON keys;
 * for example, uploadTime is also filled from "time" or "createTime".
 */
package com.melvenix.android.domain;

import com.google.gson.annotations.SerializedName;
import com.melvenix.android.data.JsonBean;
import com.galvonex.request.IProguardKeeper;

import java.io.Serializable;

public class FileInfo extends JsonBean implements Serializable, IProguardKeeper {

    //文件的id
    String fileId;
    String fileName;
    String fileExt;
    @SerializedName(value = "isEncrypted", alternate = {"encrypted"})
    boolean isEncrypted;
    boolean isDir;
    boolean isReadOnly;
    @SerializedName(value = "uploadTime", alternate = {"time", "createTime"})
    String uploadTime;
    String messageId;
    String folderId;
    String folderName;
    String userId;
    String userName;
    String ownerId;
    String ownerName;
    String tpFileId;
    String tpPFolderId;
    String md5;
    /**
     * Also filled from "fileLength", and used by KdFileInfo when no non-zero detail length exists.
     */
    @SerializedName(value = "length", alternate = {"fileLength"})
    long length;


}
