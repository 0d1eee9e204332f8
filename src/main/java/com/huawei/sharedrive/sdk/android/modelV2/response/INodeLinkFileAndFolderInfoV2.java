/*
 * Pairs a share link with the node it points to, held as folder data, as file data or both.
 * Nothing here makes sure that only one of folder and file is set, so each can be null.
 */
package com.huawei.sharedrive.sdk.android.modelV2.response;

/**
 * INode和对应链接对象信息，这里面包含文件/文件夹具体类型信息<br>
 */
public class INodeLinkFileAndFolderInfoV2 {

    /**
     * Holds a LinkInfoV2 reference as given; the setter stores it without copying.
     */
    private LinkInfoV2 link;
    private FolderResponse folder;
    private FileInfoResponseV2 file;

    /**
     * 分享链接信息结构. <br>
     *          
     * @return LinkInfo<br>
     */
    public LinkInfoV2 getLink() {
        return link;
    }

    public FolderResponse getFolder() {
        return folder;
    }

    public FileInfoResponseV2 getFile() {
        return file;
    }

    /**
     * 设定分享链接信息结构
     *
     * @param link<br>
     */
    public void setLink(LinkInfoV2 link) {
        this.link = link;
    }

    /**
     * 设定文件夹信息结构
     *
     * @param folder<br>
     */
    public void setFolder(FolderResponse folder) {
        this.folder = folder;
    }

    /**
     * 设定文件信息结构
     *
     * @param file<br>
     */
    public void setFile(FileInfoResponseV2 file) {
        this.file = file;
    }
    

}
