package com.galvonex.domain;

import com.melvenix.android.domain.KdFileInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Paging state of one file list: the files fetched so far, the next page and whether all are in.
 */
public class FileListState {
    public final List<KdFileInfo> fileInfoList = new ArrayList<>();
    public int pageNum = 1;
    public boolean isLoadAll;
}
