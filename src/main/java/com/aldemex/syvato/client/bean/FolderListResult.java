/*
 * Wraps a folder-list response and flattens it into MyDirOrFile entries, folders first and then
 * files, each in response order. items stays empty until setResponse is called, because decodeBody
 * reads nothing from JSON.
 */
package com.aldemex.syvato.client.bean;

import com.huawei.sharedrive.sdk.android.modelV2.response.FileInfoResponseV2;
import com.huawei.sharedrive.sdk.android.modelV2.response.FolderListResponseV2;
import com.huawei.sharedrive.sdk.android.modelV2.response.FolderResponse;
import com.dornemex.eas.eclite.support.net.BaseResponse2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 网盘文件列表响应封装类
 */
public class FolderListResult extends BaseResponse2 {

  /**
   * 网盘文件列表
   */
  public List<MyDirOrFile> items = new ArrayList<>();

  /**
   * 网盘文件列表响应实体
   */
  private FolderListResponseV2 response;

  /**
   * Each call replaces items with a new list built from this response.
   */
  public void setResponse(FolderListResponseV2 response) {
    this.response = response;
    items = buildItems(response);
  }

  /**
   * 将目录和文件依次转换为列表项
   */
  private List<MyDirOrFile> buildItems(FolderListResponseV2 response) {
    // For example, 2 folders and 3 files give 5 entries, where the first two have dirInfo set and
    // the rest fileInfo.
    List<MyDirOrFile> items = new ArrayList<>();
    for (FolderResponse folderInfo : response.getFolders()) {
      MyDocBoxs one = new MyDocBoxs(folderInfo);
      MyDirOrFile dirOrFile = new MyDirOrFile(one, null);
      items.add(dirOrFile);
    }
    for (FileInfoResponseV2 fileInfo : response.getFiles()) {
      MyFile file = new MyFile(fileInfo);
      MyDirOrFile dirOrFile = new MyDirOrFile(null, file);
      items.add(dirOrFile);
    }
    return items;
  }

  @Override protected void decodeBody(JSONObject jsonBody) throws Exception {
  }
}
