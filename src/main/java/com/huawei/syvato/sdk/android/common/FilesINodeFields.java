/*
 * Column-name strings for the files_inode table. Both database helpers build their CREATE TABLE
 * text from these values. Changing one therefore renames that column only in newly created
 * databases; existing ones keep the old name because onUpgrade performs no migration.
 */
package com.huawei.syvato.sdk.android.common;

/**
 * The SD-card helper's table leaves out USERID, so queries that name that column work only against
 * the app database.
 */
public final class FilesINodeFields {
    /**
     * '节点ID'
     */
    public static final String ID = "id";
    /**
     * '团队空间或个人的归属ID',
     */
    public static final String USERID = "userId";
    /**
     * '父节点ID',
     */
    public static final String PARENTID = "parentId";
    /**
     * '节点类型，文件类型0代表文件1代表文件夹',
     */
    public static final String TYPE = "type";
    /**
     * '节点状态 0-可用  1-已删除',
     */
    public static final String STATUS = "status";
    /**
     * '节点名称',
     */
    public static final String NAME = "name";
    /**
     * '大小',
     */
    public static final String SIZE = "size";
    /**
     * 'SHA1值',
     */
    public static final String SHA1 = "sha1";
    /**
     * 'objectId',
     */
    public static final String OBJECT_ID = "objectId";
    /**
     * '创建时间',
     */
    public static final String CREATED_AT = "createdAt";

    /**
     * 'modifed_at',
     */
    public static final String MODIFIED_AT = "modifiedAt";
    /**
     * '内容的创建时间 文件夹的该字段与createdAt相同',
     */
    public static final String CONTENT_CREATED_AT = "contentCreatedAt";

    /**
     * '内容的修改时间 文件夹的该字段与modifedAt相同',
     */
    public static final String CONTENT_MODIFIED_AT = "contentModifiedAt";

    /**
     * '文件版本号'
     */
    public static final String SYNC_VERSION = "syncVersion";
}
