package com.aldemex.syvato.client.bean;

/**
 * 网盘目录列表请求：要列出的目录、其所有者和访问令牌
 */
public class FolderListRequest {

  private final String folderId;

  private final String ownerId;

  private final String token;

  public FolderListRequest(String folderId, String ownerId, String token) {
    this.folderId = folderId;
    this.ownerId = ownerId;
    this.token = token;
  }

  public String getFolderId() {
    return folderId;
  }

  public String getOwnerId() {
    return ownerId;
  }

  public String getToken() {
    return token;
  }
}
