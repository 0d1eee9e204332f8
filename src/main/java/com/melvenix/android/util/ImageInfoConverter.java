/*
 * Copies a server file record into the gallery's ImageInfo, always marking it as coming from the
 * server and flagging it as a GIF from its extension.
 */
package com.melvenix.android.util;

import com.melvenix.android.domain.KdFileInfo;

import ru.truba.touchgallery.bean.ImageInfo;

public class ImageInfoConverter {

    // 服务器转为标准的产品化数据模型
    public static ImageInfo toImageInfo(KdFileInfo fileInfo, boolean isSec) {
        ImageInfo info = new ImageInfo();
        info.idOnServer = fileInfo.getFileId();
        // Lower-casing makes "GIF" and "Gif" match too; only the ending is checked, so "agif" also
        // counts as a GIF.
        if (fileInfo.getFileExt().toLowerCase().endsWith("gif")) {
            info.isGifType = 1;
        }else {
            info.isGifType = 0;
        }
        info.mSize = fileInfo.getFileLength();
        info.fromServer = 1;
        info.isSecFile = isSec;
        info.fileId = fileInfo.getFileId();
        info.ext = fileInfo.getFileExt();
        info.fileName = fileInfo.getFileName();
        info.time = fileInfo.getUploadDate();
        info.ownerId = fileInfo.getOwnerId();
        info.ownerName = fileInfo.getOwnerName();
        info.msgId = fileInfo.getMsgId();
        return info;
    }

}
