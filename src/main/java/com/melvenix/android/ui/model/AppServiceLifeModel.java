/*
 * Fetches app lifecycle data from the server: app details, which are also saved to
 * PortalModelCache, the last-day value for an app, and fee-expiry status. Results pass through
 * notifyListeners to dispatchUpdate. The client is typed only as ModelView, so each update is
 * delivered only if the client also implements the matching sub-view. That is AppExpireView for
 * expiry and last-day results, AppDetailView for details, and NoteExpiredView for note-expired
 * results. A client lacking the interface is skipped without error, so a screen receives only the
 * updates it implements.
 */
package com.melvenix.android.ui.model;

import android.os.Message;

import com.melvenix.android.dao.PortalModelCache;
import com.dornemex.eas.eclite.message.openserver.IsExpireByFeeAppRequest;
import com.dornemex.eas.eclite.message.openserver.LastDayByEidAndAppIdRequest;
import com.dornemex.eas.eclite.message.openserver.LastDayResponse;
import com.dornemex.eas.eclite.message.openserver.OrderStatusResponse;
import com.dornemex.eas.eclite.message.openserver.app.NoteAppExpiredReq;
import com.dornemex.eas.eclite.message.openserver.app.NoteAppExpiredResponse;
import com.dornemex.eas.eclite.model.PortalModel;
import com.dornemex.eas.eclite.support.net.BaseResponse2;
import com.dornemex.eas.eclite.support.net.RequestExecutor;
import com.dornemex.eas.eclite.ui.task.ResultCallback;
import com.galvonex.appcenter.requests.GetAppInfoRequest;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.networksdk.network.Response;

/**
 * app 生命周期相关 model
 */
public class AppServiceLifeModel extends WeakClientModel<WeakClientModel.ModelView, AppServiceLifeModel.UpdateType> {

  public void getAppDetail(final String appId) {
    GetAppInfoRequest getAppInfoRequest = new GetAppInfoRequest(appId, new Response.Callback2<PortalModel>() {
      @Override
      protected void onError(NetworkException error) {
        notifyListeners(UpdateType.GET_APP_DETAIL_FAIL);
      }

      // The save is issued before listeners are told. A null result skips the save but is still
      // reported as success, with a null model as payload.
      @Override
      protected void onSuccess(PortalModel result) {
        if (result != null) {
          PortalModelCache dbDao = new PortalModelCache("");
          dbDao.save(result);
        }
        notifyListeners(UpdateType.GET_APP_DETAIL_SUCCESS, result);
      }
    });
    NetworkManager.getInstance().submitRequest(getAppInfoRequest);
  }

  public void getLastDayByEid(String appId) {
    LastDayByEidAndAppIdRequest req = new LastDayByEidAndAppIdRequest();
    req.setAppId(appId);
    RequestExecutor.executeDeprecated(req, new LastDayResponse(), new ResultCallback<BaseResponse2>() {
      @Override
      public void onResult(BaseResponse2 result) {
        if (result.isOk()) {
          // The cast relies on the executor returning the LastDayResponse instance passed to
          // executeDeprecated. getLastDay's value travels as obj[0] and is unboxed to int in
          // dispatchUpdate.
          LastDayResponse res = (LastDayResponse) result;
          notifyListeners(UpdateType.GET_LAST_DAY_BY_EID_APP_SUCCESS, res.getLastDay());
        } else {
          notifyListeners(UpdateType.GET_LAST_DAY_BY_EID_APP_FAIL);
        }
      }
    });
  }

  public void checkExpireByFee(String appId) {
    IsExpireByFeeAppRequest req = new IsExpireByFeeAppRequest();
    req.setAppId(appId);
    RequestExecutor.executeDeprecated(req, new OrderStatusResponse(), new ResultCallback<BaseResponse2>() {

      @Override
      public void onResult(BaseResponse2 result) {
        if (!result.isOk()) {
          notifyListeners(UpdateType.IS_EXPIRE_BY_FEE_APP_FAIL);
          return;
        }
        OrderStatusResponse res = (OrderStatusResponse) result;
        if (res.isEmpty()) {
          // Payload order matters. obj[0] to obj[5] are expire, toAdmin, expiredNoticed,
          // orderState, startDate and orderUrl, which dispatchUpdate casts to Boolean, Boolean,
          // Boolean, Integer, String and String in that order.
          notifyListeners(UpdateType.IS_EXPIRE_BY_FEE_APP_SUCCESS, res.isExpire(), res.isToAdmin(), res.isExpiredNoticed(), res.getOrderState(), res.getStartDate(), res.getOrderUrl());
          return;
        } else {
          notifyListeners(UpdateType.IS_EXPIRE_BY_FEE_APP_SUCCESS, res.isExpire(), res.isToAdmin(), res.isExpiredNoticed(), res.getOrderState(), res.getStartDate(), res.getOrderUrl());
        }
      }
    });
  }

  public void requestAppStatus(final String appId) {
    final NoteAppExpiredReq req = new NoteAppExpiredReq();
    final NoteAppExpiredResponse resp = new NoteAppExpiredResponse();
    req.setAppId(appId);
    RequestExecutor.executeDeprecated(req, resp, new ResultCallback<BaseResponse2>() {
      @Override
      public void onResult(BaseResponse2 result) {
        result.isOk();
      }
    });
  }

  @Override
  protected void dispatchUpdate(ModelView client, UpdateType type, Object... obj) {
    // Every case checks instanceof before casting, because a registered ModelView need not
    // implement any of the sub-views.
    switch (type) {
      case IS_EXPIRE_BY_FEE_APP_FAIL:
        if (client instanceof AppExpireView) {
          AppExpireView expView = (AppExpireView) client;
          expView.onExpireByFeeFail();
        }
        break;
      case IS_EXPIRE_BY_FEE_APP_SUCCESS:
        if (client instanceof AppExpireView) {
          AppExpireView expView = (AppExpireView) client;
          expView.onExpireByFee((Boolean) obj[0], (Boolean) obj[1], (Boolean) obj[2], (Integer) obj[3], (String) obj[4], (String) obj[5]);
        }
        break;
      case TO_ADMIN_BY_EXPIRE_APP_FAIL:
        if (client instanceof AppExpireView) {
          AppExpireView expView = (AppExpireView) client;
          expView.onToAdminFail();
        }
        break;
      case TO_ADMIN_BY_EXPIRE_APP_SUCCESS:
        if (client instanceof AppExpireView) {
          AppExpireView expView = (AppExpireView) client;
          expView.onToAdminSuccess();
        }
        break;
      case GET_LAST_DAY_BY_EID_APP_FAIL:
        if (client instanceof AppExpireView) {
          AppExpireView expView = (AppExpireView) client;
          expView.onLastDayByEidFail();
        }
        break;
      case GET_LAST_DAY_BY_EID_APP_SUCCESS:
        if (client instanceof AppExpireView) {
          AppExpireView expView = (AppExpireView) client;
          expView.onLastDayByEid((Integer) obj[0]);
        }
        break;
      case GET_APP_DETAIL_SUCCESS:
        if (client instanceof AppDetailView) {
          AppDetailView expView = (AppDetailView) client;
          expView.onAppDetail((PortalModel) obj[0]);
        }
        break;
      case GET_APP_DETAIL_FAIL:
        if (client instanceof AppDetailView) {
          AppDetailView expView = (AppDetailView) client;
          expView.onAppDetailFail();
        }
        break;
      case NOTE_APP_EXPIRED_SUCCESS:
        if (client instanceof NoteExpiredView) {
          NoteExpiredView expView = (NoteExpiredView) client;
          expView.onNoteExpiredSuccess();
        }
        break;
      case NOTE_APP_EXPIRED_FAIL:
        if (client instanceof NoteExpiredView) {
          NoteExpiredView expView = (NoteExpiredView) client;
          expView.onNoteExpiredFail();
        }
        break;
    }
  }

  /**
   * Unlike the other two views, this one does not extend ModelView. A client that wants expiry or
   * last-day updates must implement both interfaces to be registered and then matched here.
   */
  public interface AppExpireView {
    void onExpireByFee(boolean isExpired, boolean isToAdmin, boolean isExpiredNoticed, int orderState, String startDate, String orderUrl);

    void onExpireByFeeFail();

    void onToAdminSuccess();

    void onToAdminFail();

    void onLastDayByEid(int lastDay);

    void onLastDayByEidFail();
  }

  /**
   * Extends ModelView, so a class implementing only this interface can register directly and
   * receive the detail updates.
   */
  public interface AppDetailView extends ModelView {
    void onAppDetail(PortalModel portalModel);

    void onAppDetailFail();
  }

  public interface NoteExpiredView extends ModelView {
    void onNoteExpiredSuccess();

    void onNoteExpiredFail();
  }

  @Override
  protected void onHandleMessage(Message msg) {

  }

  public enum UpdateType {
    IS_EXPIRE_BY_FEE_APP_SUCCESS,
    IS_EXPIRE_BY_FEE_APP_FAIL,
    TO_ADMIN_BY_EXPIRE_APP_SUCCESS,
    TO_ADMIN_BY_EXPIRE_APP_FAIL,
    GET_LAST_DAY_BY_EID_APP_SUCCESS,
    GET_LAST_DAY_BY_EID_APP_FAIL,
    GET_APP_DETAIL_SUCCESS,
    GET_APP_DETAIL_FAIL,
    NOTE_APP_EXPIRED_SUCCESS,
    NOTE_APP_EXPIRED_FAIL,
  }
}
