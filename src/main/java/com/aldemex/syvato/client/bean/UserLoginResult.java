/*
 * Login result holding the drive token and cloud user id. applyUserResponse copies both from the
 * SDK response and saves them in UserPrefs, so later code can read them from there. decodeBody
 * fills nothing from JSON.
 */
package com.aldemex.syvato.client.bean;

import com.huawei.sharedrive.sdk.android.modelV2.response.UserResponseV2;
import com.dornemex.eas.eclite.support.net.BaseResponse2;
import com.melvenix.android.data.prefs.UserPrefs;

import org.json.JSONObject;

/**
 * 网盘用户信息响应封装类
 */
public class UserLoginResult extends BaseResponse2 {

  /**
   * 网盘客户端请求凭证
   */
  private String token;

  /**
   * 网盘用户ID
   */
  private String cloudUserId;

  public String getCloudUserId() {
    return cloudUserId;
  }

  public String getToken() {
    return token;
  }

  /**
   * Each call overwrites the saved values with whatever the response holds, including null.
   */
  public void applyUserResponse(UserResponseV2 response) {
    token = response.getToken();
    cloudUserId = response.getCloudUserId();
    UserPrefs.setHwwpToken(this.token);
    UserPrefs.setCloudUserId(cloudUserId);
  }

  @Override
  protected void decodeBody(JSONObject jsonBody) throws Exception {
  }
}
