/*
 * Keeps a local cache of portal app categories and reads it back for an app chooser.
 * loadCategoriesFromServer fetches the list and, on a good response, rewrites the cache through
 * saveCategoryCache. loadChooseList reads the cache in a background task and reports to the
 * listener it is given, not to the weakly held clients of the base class. The constructor and
 * saveCategoryCache each open a PortalModelCache with the same name.
 */
package com.melvenix.android.ui.model;

import android.os.Message;

import com.melvenix.android.dao.PortalModelCache;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.util.AppExitHelper;
import com.dornemex.eas.eclite.message.openserver.portal.PortalListResp;
import com.dornemex.eas.eclite.message.openserver.portal.YzoneListReq;
import com.dornemex.eas.eclite.model.PortalModel;
import com.dornemex.eas.eclite.support.net.BaseResponse2;
import com.dornemex.eas.eclite.support.net.RequestExecutor;
import com.dornemex.eas.eclite.ui.task.ResultCallback;
import e.k.a.task.TaskManager;

import java.util.ArrayList;
import java.util.List;

public class XtAppChooseModel extends WeakClientModel<XtAppChooseModel.AppChooseListener, XtAppChooseModel.UpdateType> {
    private PortalModelCache categoryDao;
    private int taskId;

    public XtAppChooseModel() {
        categoryDao = new PortalModelCache("category_my_zone");
    }

    /**
     * 保存数据到本地
     */
    public static synchronized void saveCategoryCache(List<PortalModel> portalModels) {
        PortalModelCache portalModelCache = new PortalModelCache("category_my_zone");
        portalModelCache.deleteNonThirdParty();
        if (null != portalModels) {
            portalModelCache.saveAll(portalModels);
        }
    }

    /**
     * 联网获取数据
     */
    public static void loadCategoriesFromServer() {
        YzoneListReq yzoneListReq = new YzoneListReq();
        RequestExecutor.executeDeprecated(yzoneListReq, new PortalListResp(), new ResultCallback<BaseResponse2>() {
            @Override
            public void onResult(BaseResponse2 response) {
                // A failed response returns before touching the cache.
                if (!response.isOk()) {
                    return;
                }
                // Casts to the PortalListResp type that was passed as the response object above.
                PortalListResp portalListResp = (PortalListResp) response;
                saveCategoryCache(portalListResp.portalModels);
                // AppExitHelper is told only when the list has at least one entry.
                if (portalListResp.portalModels != null && portalListResp.portalModels.size() > 0) {
                    AppExitHelper.onPortalListLoaded();
                }
            }
        });
    }

    /**
     * 获取应用列表的数据
     */
    public void loadChooseList(AppChooseListener listener) {
        // Cancels the previous read before starting a new one. On the first call taskId is still
        // 0.
        TaskManager.getInstance().getThreadPool().cancel(taskId, true);
        final List<PortalModel> results = new ArrayList<>();
        taskId = TaskManager.execute(null, new TaskManager.TaskCallback<Object>() {
            List<PortalModel> portals;

            @Override
            public void doInBackground(Object param) throws AbsException {
                portals = categoryDao.queryAll();
            }

            @Override
            public void onSuccess(Object param) {
                // Results are copied into the list, so a null query result gives the listener an
                // empty list rather than null.
                results.clear();
                if (null != portals) {
                    results.addAll(portals);
                }
                if (null != listener) {
                    listener.onAppsLoaded(results);
                }
            }

            @Override
            public void onError(Object param, AbsException e) {
                if (null != listener) {
                    listener.onLoadFailed();
                }
            }
        });
    }

    @Override
    protected void onHandleMessage(Message message) {

    }

    @Override
    protected void dispatch(AppChooseListener appChooseListener, UpdateType updateType, Object... args) {

    }

    public interface AppChooseListener {
        void onAppsLoaded(List<PortalModel> list);

        void onLoadFailed();
    }

    public enum UpdateType {

    }
}
