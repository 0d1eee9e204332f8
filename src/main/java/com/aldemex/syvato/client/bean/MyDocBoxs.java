package com.aldemex.syvato.client.bean;

import com.huawei.sharedrive.sdk.android.modelV2.response.FolderResponse;

import java.io.Serializable;

/**
 * 网盘目录：一行目录的编号、名称和修改时间（毫秒，文本）
 */
public class MyDocBoxs implements Serializable {

  public String id;

  public String boxName;

  public String updateTime;

  private long modifiedAt;

  public MyDocBoxs(FolderResponse folderInfo) {
    this.id = folderInfo.getId();
    this.boxName = folderInfo.getName();
    this.modifiedAt = folderInfo.getModifiedAt();
    this.updateTime = String.valueOf(modifiedAt);
  }

  public String getId() {
    return id;
  }

  public String getName() {
    return boxName;
  }

  public Long getModifiedAt() {
    return modifiedAt;
  }
}
