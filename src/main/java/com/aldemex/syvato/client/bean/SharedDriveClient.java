/*
 * Two static calls to the cloud drive SDK. loginAndFetchToken logs in with the stored account and
 * device details and returns a token. loadFolderList uses a token to fetch one page of a folder's
 * contents. Both turn off VPN proxying through HttpClientFactory before calling. They report
 * failure through success and exception flags instead of throwing ClientException.
 */
package com.aldemex.syvato.client.bean;

import android.content.Context;

import com.huawei.sharedrive.sdk.android.exception.ClientException;
import com.huawei.sharedrive.sdk.android.modelV2.request.FolderListRequestV2;
import com.huawei.sharedrive.sdk.android.modelV2.request.Order;
import com.huawei.sharedrive.sdk.android.modelV2.request.UserRequestV2;
import com.huawei.sharedrive.sdk.android.modelV2.response.FolderListResponseV2;
import com.huawei.sharedrive.sdk.android.modelV2.response.RefreshToken;
import com.huawei.sharedrive.sdk.android.modelV2.response.ServerUrlV2;
import com.huawei.sharedrive.sdk.android.modelV2.response.UserResponseV2;
import com.huawei.sharedrive.sdk.android.network.HttpClientFactory;
import com.huawei.sharedrive.sdk.android.serviceV2.FolderClientV2;
import com.huawei.sharedrive.sdk.android.serviceV2.UserClientV2;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.data.settings.SecureSettings;
import com.galvonex.logsdk.SyncLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 网盘客户端
 */
public class SharedDriveClient {

  /**
   * 调用SDK提供的方法获取Token
   */
  public static UserLoginResult loginAndFetchToken(Context context) {

    // Declared final so the anonymous callback can fill it in once login succeeds.
    final UserLoginResult loginResponse = new UserLoginResult();
    DeviceInfoCollector deviceInforCollector = new DeviceInfoCollector();
    DeviceInfo2 deviceInfo = deviceInforCollector.collectDeviceInfo(context);

    // The login name comes from UserPrefs and the password from SecureSettings.
    String loginname = UserPrefs.getLoginAccount();
    String loginpwd = SecureSettings.getUserMmid();
    /* 实例化用戶Request */
    UserRequestV2 userRequest = new UserRequestV2();
    userRequest.setDeviceAgent(deviceInfo.getAgent());
    userRequest.setLoginName(loginname);
    userRequest.setPassword(loginpwd);
    userRequest.setDeviceAddress(deviceInfo.getAddress());
    userRequest.setDeviceName(deviceInfo.getDeviceName());
    userRequest.setDeviceOS(deviceInfo.getOsVersion());
    userRequest.setDeviceSN(deviceInfo.getSerialNumber());
    /* 设置请求不使用VPN代理 */
    HttpClientFactory.setUseVpn(false);
    try {
      UserClientV2 instance = UserClientV2.getInstance();
      // Only onLoginSuccess does any work. The credential getters return null, so the values come
      // from userRequest, and every system type resolves to one fixed server address.
      instance.setServerRequestParamter(new UserClientV2.ServerRequestParamter() {
        @Override
        public void onFaildRequest(Throwable e) {
        }

        @Override
        public void onLoginSuccess(UserResponseV2 response) {
          // applyUserResponse also saves the token and cloud user id in UserPrefs.
          loginResponse.applyUserResponse(response);
          loginResponse.setSuccess(true);
          loginResponse.setException(false);
          SyncLog.info("hwcloud", "get token success");
        }

        @Override
        public void onLogoutSuccess(String result) {
        }

        @Override
        public void onRefreshSuccess(RefreshToken refresh) {
        }

        @Override
        public void BadServerAddress(UserClientV2.SystemType type) {
        }

        @Override
        public String getLoginName() {
          return null;
        }

        @Override
        public String getLoginPassword() {
          return null;
        }

        @Override
        public String getRuntimeAuthorization() {
          return null;
        }

        @Override
        public String getServerAddress(UserClientV2.SystemType type) {
          return "https://pan.example";
        }

        @Override
        public void onRequestServerSuccess(ServerUrlV2 serverUrl, UserClientV2.SystemType type) {
        }
      });
      UserResponseV2 loginV2 = instance.loginV2(userRequest);
      // A null response marks failure even if the callback already set success.
      if (loginV2 == null) {
        loginResponse.setException(true);
        loginResponse.setSuccess(false);
      }
    } catch (ClientException e) {
      e.printStackTrace();
      loginResponse.setException(true);
      loginResponse.setSuccess(false);
      SyncLog.error("hwcloud", "get token error:" + e);
    }

    return loginResponse;
  }

  /**
   * 调用SDK提供的方法获取文件列表
   */
  public static FolderListResult loadFolderList(FolderListRequest viewHolder) {
    FolderListResult result = new FolderListResult();

    List<Order> order = new ArrayList<>();
    // Entries are sorted by "type" in ascending order.
    Order o = new Order("type", "ASC");
    order.add(o);

    FolderListRequestV2 folderListRequest = new FolderListRequestV2();
    folderListRequest.setFolderID(viewHolder.getFolderId());
    // Always the first page: offset 0 and at most 100 entries, so a folder with more entries is
    // cut off.
    folderListRequest.setLimit(100);
    folderListRequest.setOffset(0);
    folderListRequest.setOwnerID(viewHolder.getOwnerId());
    folderListRequest.setOrder(order);
    HttpClientFactory.setUseVpn(false);

    FolderListResponseV2 response = null;
    try {
      // The token is passed with each request from the caller's FolderListRequest.
      response = FolderClientV2.getInstance()
          .getFolderInfoList(folderListRequest, viewHolder.getToken());
    } catch (ClientException e) {
      e.printStackTrace();
      SyncLog.error("hwcloud", "get folder error:" + e);
    }

    // A null response, including one caused by the caught exception, sets the exception flag and
    // leaves items empty.
    if (response != null) {
      result.setSuccess(true);
      result.setException(false);

      result.setResponse(response);
      SyncLog.info("hwcloud", "get folder success");
    } else {
      result.setException(true);
      SyncLog.info("hwcloud", "get folder success but empty");
    }

    return result;
  }
}
