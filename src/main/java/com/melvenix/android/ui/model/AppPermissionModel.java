/*
 * Wraps the server calls behind per-app visibility settings: reading and setting who may see an
 * app, opening an app for the user, activating a portal app, and fetching organisation details and
 * company role tags. Two styles coexist. The static helpers and getOpenAppAuthWithCallback hand
 * results straight to a caller-supplied callback and skip the listener list. The other instance
 * methods call notifyListeners with an UpdateType, which dispatchUpdate maps onto PermissionView
 * methods. A caller picks whichever style suits its screen.
 */
package com.melvenix.android.ui.model;

import android.app.Activity;
import android.os.Message;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.util.ToastUtils2;
import com.dornemex.eas.eclite.message.openserver.BodylessResponse2;
import com.dornemex.eas.eclite.message.openserver.GetOpenAppAuthResp;
import com.dornemex.eas.eclite.message.openserver.GetOrgsRequest;
import com.dornemex.eas.eclite.message.openserver.OpenAppAuthRequest;
import com.dornemex.eas.eclite.message.openserver.OrgDetailResponse;
import com.dornemex.eas.eclite.message.openserver.SetOpenAppAuthRequest;
import com.dornemex.eas.eclite.model.PortalModel;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.support.net.BaseResponse2;
import com.dornemex.eas.eclite.support.net.RequestExecutor;
import com.dornemex.emp.net.message.mcloud.OpenAppRequest;
import com.melvenix.android.dao.AppCenterDataHelper;
import app.portal.PortalHelper;
import com.galvonex.domain.CompanyRoleTagInfo;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.GetCompanyRoleTagByTokenReq;

import java.util.List;

import org.json.JSONObject;

/**
 * company app在指定员工或者指定管理员面前可见权限需要的接口 api
 */
public class AppPermissionModel extends WeakClientModel<AppPermissionModel.PermissionView, AppPermissionModel.UpdateType> {


  /**
   * Static, so it needs no model instance and no registered view. The response goes only to
   * callback; with a null callback the request still runs, but its result is dropped.
   */
  public static void getAppAuthList(Activity activity, List<String> orgIds, final LoadCallback<OrgDetailResponse> callback) {
    GetOrgsRequest req = new GetOrgsRequest();
    req.setOrgIds(orgIds);
    // The fully qualified ResultCallback is needed here because the nested ResultCallback
    // interface declared in this class would otherwise be what the simple name refers to.
    RequestExecutor.executeAsync(activity, req, new OrgDetailResponse(), new com.dornemex.eas.eclite.ui.task.ResultCallback<BaseResponse2>() {
      @Override
      public void onResult(BaseResponse2 baseResponse2) {
        if (baseResponse2.isOk()) {
          // The cast relies on the executor returning the OrgDetailResponse instance passed into
          // executeAsync, and it is made only after isOk.
          OrgDetailResponse orgResp = (OrgDetailResponse) baseResponse2;
          if (callback != null) {
            callback.onSuccess(orgResp);
          }
        } else {
          if (callback != null) {
            callback.onFail();
          }
        }
      }
    });
  }

  public static void getCompanyRoleTags(final LoadCallback<List<CompanyRoleTagInfo>> callback) {
    GetCompanyRoleTagByTokenReq req = new GetCompanyRoleTagByTokenReq(new Response.Callback2<List<CompanyRoleTagInfo>>() {
      @Override
      protected void onError(NetworkException error) {
        if (callback != null) {
          callback.onFail();
        }
      }

      @Override
      protected void onSuccess(List<CompanyRoleTagInfo> result) {
        // Checked first, so a missing callback ends the call before the result is inspected. A
        // null list from a successful call is then treated as a failure, the same as a network
        // error.
        if( null == callback ){
          return;
        }
        if (result != null) {
          callback.onSuccess(result);
        } else {
          callback.onFail();
        }
      }
    });
    NetworkManager.getInstance().submitRequest(req);
  }

  /**
   * wbNetworkId may be null; in that case no AppCenterDataHelper is built and activatePortalApp
   * receives a null dao.
   */
  public void addAppForUser(PortalModel portalModel, String wbNetworkId) {
    portalModel.setDeleted(true);
    AppCenterDataHelper dbDao = null;
    if (wbNetworkId != null) {
      dbDao = new AppCenterDataHelper(MelvenixApplication.getAppContext(), wbNetworkId);
    }

    PortalHelper.getInstance().activatePortalApp(MelvenixApplication.getAppContext(), portalModel, dbDao, new PortalHelper.PortalCallback() {
      @Override
      public void onResult(boolean success) {
        if (success) {
          notifyListeners(UpdateType.ADD_APP_FOR_USER_SUCCESS);
        } else {
          notifyListeners(UpdateType.ADD_APP_FOR_USER_FAIL);
        }
      }

      // An error is shown only as a short toast. No UpdateType is sent on this path, so views get
      // neither the success nor the fail update for this call.
      @Override
      public void onError(String error) {
        ToastUtils2.showShortToast(MelvenixApplication.getAppContext(), error);
      }

      @Override
      public void onSendItem(SendMessageItem sentItem) {
      }
    });
  }

  public void getOpenAppAuth(String appId) {
    OpenAppAuthRequest req = new OpenAppAuthRequest();
    req.setAppId(appId);
    // Kept final so the callback can read the decoded params from this same instance rather than
    // from result.
    final GetOpenAppAuthResp response = new GetOpenAppAuthResp();
    RequestExecutor.executeDeprecated(req, response, new com.dornemex.eas.eclite.ui.task.ResultCallback<BaseResponse2>() {
      @Override
      public void onResult(BaseResponse2 result) {
        if (result.isOk()) {
          notifyListeners(UpdateType.GET_OPEN_APP_AUTH_SUCCESS, response.getParams());
        } else {
          notifyListeners(UpdateType.GET_OPEN_APP_AUTH_FAIL);
        }
      }
    });
  }

  /**
   * Sends the same request as getOpenAppAuth, but the outcome goes to callback alone, and a
   * failure carries the server's error code and message. With a null callback nothing is reported.
   */
  public void getOpenAppAuthWithCallback(String appId, final AuthCallback callback) {
    OpenAppAuthRequest req = new OpenAppAuthRequest();
    req.setAppId(appId);
    final GetOpenAppAuthResp response = new GetOpenAppAuthResp();
    RequestExecutor.executeDeprecated(req, response, new com.dornemex.eas.eclite.ui.task.ResultCallback<BaseResponse2>() {
      @Override
      public void onResult(BaseResponse2 result) {
        if (callback != null) {
          if (result.isOk()) {
            callback.onAppAuthSuccess(response.getParams());
          } else {
            callback.onAppAuthFail(result.getErrorCode(), result.getError());
          }
        }
      }
    });
  }

  public interface AuthCallback {

    void onAppAuthSuccess(GetOpenAppAuthResp.GetOpenAppAuthRespParams params);

    void onAppAuthFail(int code, String error);
  }

  @Override
  protected void dispatchUpdate(AppPermissionModel.PermissionView client, UpdateType type, Object... obj) {
    // Casts mirror what each notify call in this class passes. openType arrives as a String, and
    // the error code as an Integer that is unboxed to int. The auth params arrive as their own
    // object, and the other cases carry nothing. The GET_ORG_DETAIL types have no branch and are
    // ignored.
    switch (type) {
      case SET_OPEN_APP_AUTH_SUCCESS:
        client.onSetOpenAppAuthSuccess((String) obj[0]);
        break;
      case SET_OPEN_APP_AUTH_FAIL:
        client.onSetOpenAppAuthFail((Integer) obj[0]);
        break;
      case GET_OPEN_APP_AUTH_SUCCESS:
        client.onGetOpenAppAuthSuccess((GetOpenAppAuthResp.GetOpenAppAuthRespParams) obj[0]);
        break;
      case GET_OPEN_APP_AUTH_FAIL:
        client.onGetOpenAppAuthFail();
        break;
      case OPEN_APP_FOR_USER_SUCCESS:
        client.onOpenAppForUserSuccess();
        break;
      case OPEN_APP_FOR_USER_FAIL:
        client.onOpenAppForUserFail();
        break;
      case ADD_APP_FOR_USER_SUCCESS:
        client.onAddAppForUserSuccess();
        break;
      case ADD_APP_FOR_USER_FAIL:
        client.onAddAppForUserFail();
        break;
    }
  }

  public void openAppForUser(Activity activity, String appId) {
    OpenAppRequest req = new OpenAppRequest();
    req.appId = appId;
    RequestExecutor.executeAsync(activity, req, new BodylessResponse2(), new com.dornemex.eas.eclite.ui.task.ResultCallback<BaseResponse2>() {
      @Override
      public void onResult(BaseResponse2 result) {
        if (result.isOk()) {
          notifyListeners(UpdateType.OPEN_APP_FOR_USER_SUCCESS);
        } else {
          notifyListeners(UpdateType.OPEN_APP_FOR_USER_FAIL);
        }
      }
    });
  }

  /**
   * Copies every argument into the request unchanged. The org, person and role ids each travel as
   * a single string exactly as the caller formed it.
   */
  public void setOpenAppAuth(final String openType, String eid, String appId, String orgIds, String personIds, String roleIds, int state, int auto) {
    SetOpenAppAuthRequest req = new SetOpenAppAuthRequest();
    req.setOpenType(openType);
    req.setEid(eid);
    req.setAppId(appId);
    req.setOrgIds(orgIds);
    req.setPersonIds(personIds);
    req.setRoleIds(roleIds);
    req.setState(state);
    req.setAuto(auto);
    // The body decoder is empty, so only the reply's status and error code are used. On success,
    // openType is echoed back so the view knows which kind of setting was saved.
    RequestExecutor.executeDeprecated(req, new BaseResponse2() {
      @Override
      protected void decodeBody(JSONObject json) throws Exception {

      }
    }, new com.dornemex.eas.eclite.ui.task.ResultCallback<BaseResponse2>() {
      @Override
      public void onResult(BaseResponse2 result) {
        if (result.isOk()) {
          notifyListeners(UpdateType.SET_OPEN_APP_AUTH_SUCCESS, openType);
        } else {
          notifyListeners(UpdateType.SET_OPEN_APP_AUTH_FAIL, result.getErrorCode());
        }
      }
    });
  }

  @Override
  protected void onHandleMessage(Message msg) {

  }

  public interface PermissionView {
    void onSetOpenAppAuthSuccess(String openType);

    void onSetOpenAppAuthFail(int code);

    void onGetOpenAppAuthSuccess(GetOpenAppAuthResp.GetOpenAppAuthRespParams params);

    void onGetOpenAppAuthFail();

    void onOpenAppForUserSuccess();

    void onOpenAppForUserFail();

    void onAddAppForUserSuccess();

    void onAddAppForUserFail();
  }

  public enum UpdateType {
    SET_OPEN_APP_AUTH_SUCCESS,
    SET_OPEN_APP_AUTH_FAIL,
    GET_OPEN_APP_AUTH_SUCCESS,
    GET_OPEN_APP_AUTH_FAIL,
    OPEN_APP_FOR_USER_SUCCESS,
    OPEN_APP_FOR_USER_FAIL,
    ADD_APP_FOR_USER_SUCCESS,
    ADD_APP_FOR_USER_FAIL,
    GET_ORG_DETAIL_SUCCESS,
    GET_ORG_DETAIL_FAIL,
  }

  /**
   * Two-outcome callback used by the static helpers: onSuccess gets the decoded value, and onFail
   * carries no detail. Network errors, server errors and null results therefore look the same to
   * the caller.
   */
  public interface LoadCallback<T> {
    void onSuccess(T t);

    void onFail();
  }

  /** The name the app permission screens give LoadCallback. */
  public interface ResultCallback<T> extends LoadCallback<T> {
  }
}
