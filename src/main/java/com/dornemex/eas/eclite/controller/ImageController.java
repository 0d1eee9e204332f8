package com.dornemex.eas.eclite.controller;

import android.graphics.Point;

/**
 * 聊天图片的尺寸约定：小图（缩略图）、大图以及文件列表中的缩略图尺寸，以及一张消息图片的描述
 */
public class ImageController {

    /** 消息中的小图 */
    public static final Point smallImageSize = new Point(240, 240);
    /** 消息中的大图 */
    public static final Point bigImageSize = new Point(1280, 1280);

    public static final Point SmallSize = smallImageSize;
    public static final Point BigSize = bigImageSize;

    /** 文件列表、目录列表中的缩略图 */
    public static final Point fileThumbSize = new Point(160, 160);
    public static final Point directoryThumbSize = new Point(160, 160);

    /**
     * 一张消息图片：所属消息、请求的宽高、是否 gif（1 是）
     */
    public static class Image {
        public String msgId;
        public int width;
        public int height;
        public int isGif;
    }
}
