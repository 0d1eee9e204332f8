/*
 * Loads the enterprise app list, removes an app and saves a new app order, reporting each outcome
 * to registered AppCenterView clients. Each public method builds a request, and its callback calls
 * notifyListeners with an UpdateType and one payload. dispatchUpdate casts that payload to the
 * type the sending method used and calls the matching view method. Loading adds a cache pass
 * between the network answer and the success update, so the view receives the list already marked.
 */
package com.melvenix.android.ui.model;

import android.os.Message;

import com.melvenix.android.dao.PortalModelCache;
import com.melvenix.android.network.exception.AbsException;
import com.dornemex.eas.eclite.message.openserver.BodylessResponse2;
import com.dornemex.eas.eclite.model.PortalModel;
import com.dornemex.eas.eclite.support.net.BaseResponse2;
import com.dornemex.eas.eclite.support.net.RequestExecutor;
import com.dornemex.eas.eclite.ui.task.ResultCallback;
import com.dornemex.eas.eclite.ui.utils.AppHelper;
import com.dornemex.emp.net.message.mcloud.CustAppOrderRequest;
import com.dornemex.emp.net.message.mcloud.RemoveAppRequest;
import com.aldemex.melvenix.client.R;
import com.galvonex.appcenter.requests.CustAllAppListRequest;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.networksdk.network.Response;
import e.k.a.task.TaskManager;

import java.util.List;

/**
 * App Center Model
 */
public class AppCenterModelOld extends WeakClientModel<AppCenterModelOld.AppCenterView, AppCenterModelOld.UpdateType> {

  /**
   * The request's Callback2 handles the network result. A network error is reported at once with
   * its message, while a response goes through the cache pass below before any update is sent.
   */
  public void loadAllEnterpriseApps() {
    CustAllAppListRequest req = new CustAllAppListRequest(new Response.Callback2<List<PortalModel>>() {
      @Override
      protected void onError(NetworkException error) {
        notifyListeners(UpdateType.TYPE_LOAD_ALL_ENTERPRISE_APP_ERROR, error.getErrorMessage());
      }

      @Override
      protected void onSuccess(final List<PortalModel> result) {
        // The cache lookups are done in doInBackground, and onSuccess reports only after that
        // pass. If the pass throws an AbsException, onError reports a load failure with its
        // message instead of the list.
        TaskManager.execute(null, new TaskManager.TaskCallback<Object>() {
          // One cache instance, created along with the task callback, serves every lookup in the
          // loop.
          PortalModelCache portalDao = new PortalModelCache("");

          @Override
          public void onError(Object o, AbsException e) {
            notifyListeners(UpdateType.TYPE_LOAD_ALL_ENTERPRISE_APP_ERROR, e.getMsg());
          }

          @Override
          public void doInBackground(Object o) throws AbsException {
            // mark apps already present in the local cache
            if (result != null && !result.isEmpty()) {
              for (PortalModel model : result) {
                if (portalDao.queryById(model.getAppId()) != null) {
                  // Only matched models change. Apps with no cached entry keep whatever reqStatus
                  // the response gave them, and a null or empty list skips the loop.
                  model.reqStatus = 2;
                }
              }
            }
          }

          @Override
          public void onSuccess(Object o) {
            // A null response list reaches here unchanged and is reported as a load error with a
            // localized string, so a success update never carries a null list.
            if (result != null) {
              notifyListeners(UpdateType.TYPE_LOAD_ALL_ENTERPRISE_APP_SUCCESS, result);
            } else {
              notifyListeners(UpdateType.TYPE_LOAD_ALL_ENTERPRISE_APP_ERROR, AppHelper.getString(R.string.app_center_3));
            }
          }
        });
      }
    });
    NetworkManager.getInstance().submitRequest(req);
  }

  /**
   * appId goes into the request, while portalModel is held only for the success update, so the
   * view gets back the exact object it asked to remove. A failed removal carries no server
   * message.
   */
  public void removeApp(final String appId, final PortalModel portalModel) {
    RemoveAppRequest req = new RemoveAppRequest();
    req.appId = appId;
    RequestExecutor.executeDeprecated(req, new BodylessResponse2(), new ResultCallback<BaseResponse2>() {
      @Override
      public void onResult(BaseResponse2 result) {
        if (result.isOk()) {
          notifyListeners(UpdateType.TYPE_REMOVE_APP_SUCCESS, portalModel);
        } else {
          notifyListeners(UpdateType.TYPE_REMOVE_APP_ERROR, "");
        }
      }
    });
  }

  /**
   * Ids are sent in list order: models A, B, C become apps = {"A", "B", "C"}. An empty list sends
   * an empty array, and the list must not be null. On success the same list object is passed back;
   * on failure the server's error text is passed.
   */
  public void sortApps(final List<PortalModel> portModels) {
    CustAppOrderRequest req = new CustAppOrderRequest();
    String[] appIds = new String[portModels.size()];
    for (int i = 0; i < portModels.size(); i++) {
      appIds[i] = portModels.get(i).getAppId();
    }
    req.apps = appIds;
    RequestExecutor.executeDeprecated(req, new BodylessResponse2(), new ResultCallback<BaseResponse2>() {
      @Override
      public void onResult(BaseResponse2 result) {
        if (result.isOk()) {
          notifyListeners(UpdateType.TYPE_SORT_APPS_SUCCESS, portModels);
        } else {
          notifyListeners(UpdateType.TYPE_SORT_APPS_ERROR, result.getError());
        }
      }
    });
  }

  @Override
  protected void onHandleMessage(Message msg) {

  }

  @Override
  protected void dispatchUpdate(AppCenterView client, UpdateType type, Object... obj) {
    // There is no default case, so an UpdateType without a branch is ignored.
    switch (type) {
      case TYPE_LOAD_ALL_ENTERPRISE_APP_SUCCESS:
        client.onLoadAllAppsSuccess((List<PortalModel>) obj[0]);
        break;
      case TYPE_LOAD_ALL_ENTERPRISE_APP_ERROR:
        client.onLoadAllAppsError((String) obj[0]);
        break;
      case TYPE_REMOVE_APP_SUCCESS:
        client.onRemoveAppSuccess((PortalModel) obj[0]);
        break;
      case TYPE_REMOVE_APP_ERROR:
        client.onRemoveAppError((String) obj[0]);
        break;
      case TYPE_SORT_APPS_SUCCESS:
        client.onSortAppsSuccess((List<PortalModel>) obj[0]);
        break;
      case TYPE_SORT_APPS_ERROR:
        client.onSortAppsError((String) obj[0]);
        break;
      case TYPE_LOAD_RECOMMEND_APP_LIST_SUCCESS:
        client.onRecommendAppsSuccess((List<PortalModel>) obj[0]);
        break;
      case TYPE_LOAD_RECOMMEND_APP_LIST_ERROR:
        client.onRecommendAppsError((String) obj[0]);
        break;
    }
  }

  public interface AppCenterView {
    void onLoadAllAppsSuccess(List<PortalModel> allApps);

    void onLoadAllAppsError(String error);

    void onRemoveAppSuccess(PortalModel portModel);

    void onRemoveAppError(String error);

    void onSortAppsSuccess(List<PortalModel> allApps);

    void onSortAppsError(String error);

    void onRecommendAppsSuccess(List<PortalModel> allApps);

    void onRecommendAppsError(String error);
  }

  public enum UpdateType {
    TYPE_LOAD_ALL_ENTERPRISE_APP_SUCCESS,
    TYPE_LOAD_ALL_ENTERPRISE_APP_ERROR,
    TYPE_REMOVE_APP_SUCCESS,
    TYPE_REMOVE_APP_ERROR,
    TYPE_SORT_APPS_SUCCESS,
    TYPE_SORT_APPS_ERROR,
    TYPE_LOAD_RECOMMEND_APP_LIST_SUCCESS,
    TYPE_LOAD_RECOMMEND_APP_LIST_ERROR,
  }

}
