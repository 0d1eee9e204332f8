package com.galvonex.domain;

/**
 * Paging state of one opened folder of a file list.
 */
public class FolderState extends FileListState {
    public String pFolderId;

    public FolderState(String pFolderId) {
        this.pFolderId = pFolderId;
    }
}
