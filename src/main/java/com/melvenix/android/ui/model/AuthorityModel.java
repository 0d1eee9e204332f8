/*
 * Asks the server whether the current user holds app-management authority and hands the boolean to
 * an AuthorityCallback. Results reach only the callback passed to fetchAuthority, not registered
 * listeners, so the listener hooks are never used for this request.
 */
package com.melvenix.android.ui.model;

import android.os.Message;

import com.dornemex.eas.eclite.message.openserver.IsAppAuthResp;
import com.dornemex.eas.eclite.message.openserver.IsHasAppAuthReq;
import com.dornemex.eas.eclite.support.net.BaseResponse2;
import com.dornemex.eas.eclite.support.net.RequestExecutor;
import com.dornemex.eas.eclite.ui.task.ResultCallback;

/**
 * 检查执行管理操作的权限的model
 */
public class AuthorityModel extends WeakClientModel<AuthorityModel.AuthorityCallback, AuthorityModel.UpdateType> {
  /**
   * With a null callback the request is still sent, but both outcomes are dropped. Success passes
   * the response's appAuth flag; failure passes the server's error text.
   */
  public void fetchAuthority(final AuthorityCallback callback) {
    IsHasAppAuthReq isHasAppAuthReq = new IsHasAppAuthReq();
    RequestExecutor.executeDeprecated(isHasAppAuthReq, new IsAppAuthResp(), new ResultCallback<BaseResponse2>() {
      @Override
      public void onResult(BaseResponse2 result) {
        if( result.isOk() ){
          IsAppAuthResp resp = (IsAppAuthResp) result;
          if( callback != null ){
            callback.onAuthority(resp.appAuth);
          }
        } else {
          if( callback != null ){
            callback.onAuthorityError(result.getError());
          }
        }
      }
    });
  }

  @Override
  protected void onHandleMessage(Message msg) {

  }

  @Override
  protected void dispatchUpdate(AuthorityCallback client, UpdateType type, Object... obj) {

  }

  public interface AuthorityCallback {

    void onAuthority(boolean authority);

    void onAuthorityError(String error);
  }

  public enum UpdateType{
  }
}
