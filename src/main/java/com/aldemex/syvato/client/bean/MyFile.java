package com.aldemex.syvato.client.bean;

import com.huawei.sharedrive.sdk.android.modelV2.response.FileInfoResponseV2;

import java.io.Serializable;

/**
 * 网盘文件：列表行和分享请求所读的文件信息
 */
public class MyFile implements Serializable {

  public String fileID;

  public String fileName;

  public String fileExt;

  public long length;

  /** 修改时间（毫秒，文本） */
  public String time;

  public String ownerName;

  public String fileDownloadUrl;

  public boolean encrypted;

  public boolean isConcration;

  private long createdAt;

  private long modifiedAt;

  public MyFile(FileInfoResponseV2 fileInfo) {
    this.fileID = fileInfo.getId();
    this.fileName = fileInfo.getName();
    this.length = fileInfo.getSize();
    this.ownerName = fileInfo.getOwnerBy();
    this.createdAt = fileInfo.getCreatedAt();
    this.modifiedAt = fileInfo.getModifiedAt();
    this.time = String.valueOf(modifiedAt);
    int dot = fileName == null ? -1 : fileName.lastIndexOf('.');
    this.fileExt = dot >= 0 ? fileName.substring(dot + 1) : "";
  }

  public String getId() {
    return fileID;
  }

  public String getName() {
    return fileName;
  }

  public long getSize() {
    return length;
  }

  public String getExt() {
    return fileExt;
  }

  public String getOwnedBy() {
    return ownerName;
  }

  public boolean isEncrypt() {
    return encrypted;
  }

  public Long getCreatedAt() {
    return createdAt;
  }

  public Long getModifiedAt() {
    return modifiedAt;
  }
}
