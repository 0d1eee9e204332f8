/*
 * Result of listing a folder: the files and subfolders found, plus limit, offset and total count,
 * which place this batch within the whole result. Every field stays null until its setter is
 * called.
 */
package com.huawei.sharedrive.sdk.android.modelV2.response;

import java.util.List;

/**
 * 列取文件夹里列表的返回的数据<br>
 */
public class FolderListResponseV2 {

    /**
     * Files and folders are held in separate lists, so a caller wanting one combined listing has
     * to merge them itself.
     */
    private List<FileInfoResponseV2> files;
    private List<FolderResponse> folders;
	/**
	 * Paging values are boxed Integers, so each is null until set, and unboxing a null one into an
	 * int throws NullPointerException.
	 */
	private Integer limit;
	private Integer offset;
	private Integer totalCount;

    public List<FileInfoResponseV2> getFiles() {
        return files;
    }

    public List<FolderResponse> getFolders() {
        return folders;
    }

    /**
     * 返回结果集的最大个数<br>
     * @return<br>
     */
	public Integer getLimit() {
		return limit;
	}

	/**
	 * 起始偏移量<br>
	 * @return<br>
	 */
	public Integer getOffset() {
		return offset;
	}

	/**
	 * 符合查询条件的资源总数<br>
	 * @return<br>
	 */
	public Integer getTotalCount() {
		return totalCount;
	}

    /**
     * 设置文件信息<br>
     * @param files<br>
     */
    public void setFiles(List<FileInfoResponseV2> files) {
        this.files = files;
    }

    /**
     * 设置文件夹信息<br>
     * @param folders<br>
     */
    public void setFolders(List<FolderResponse> folders) {
        this.folders = folders;
    }

    /**
     * 返回结果集的最大个数<br>
     * @param limit<br>
     */
	public void setLimit(Integer limit) {
		this.limit = limit;
	}

	/**
	 * 起始偏移量<br>
	 * @param offset<br>
	 */
	public void setOffset(Integer offset) {
		this.offset = offset;
	}

	/**
	 * 符合查询条件的资源总数<br>
	 * @param totalCount<br>
	 */
	public void setTotalCount(Integer totalCount) {
		this.totalCount = totalCount;
	}

}
