/*
 * Signed request that sends one appId, set through setAppId, as its JSON body to
 * openaccess/lightapp/getOpenAppAuth; equality and hashing depend only on appId.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.SignedRequest;

import org.json.JSONObject;

public class OpenAppAuthRequest extends SignedRequest {
 private String appId;

  @Override
  public void initialize() {
    setMode(2);
    setTypeAndPath(3, "openaccess/lightapp/getOpenAppAuth");
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) return true; 
    if (!(o instanceof OpenAppAuthRequest)) return false; 
    OpenAppAuthRequest other = (OpenAppAuthRequest)o;
    // Equal only when the other request accepts this one through canEqual and their appIds match,
    // two nulls included.
    if (!other.canEqual(this)) return false; 
    String this$appId = this.appId, other$appId = other.appId;
    return !((this$appId == null) ? (other$appId != null) : !this$appId.equals(other$appId));
  }

  @Override
  public JSONObject getJsonBody() throws Exception {
    JSONObject jsonObject = new JSONObject();
    jsonObject.put("appId", this.appId);
    return jsonObject;
  }

  @Override
  public int hashCode() {
    int result = 1;
    String $appId = this.appId;
    // Gives 59 plus the appId hash, or 102 when appId is null.
    result = result * 59 + (($appId == null) ? 43 : $appId.hashCode());
    return result;
  }

  protected boolean canEqual(Object other) {
    return other instanceof OpenAppAuthRequest;
  }

  public void setAppId(String appId) {
    this.appId = appId;
  }

}
