/*
 * Handles the section actions of the application list built by XTApplicationFragment: click, move
 * and delete. Outside edit mode, a click logs analytics, opens the app by one of three routes and
 * submits a tracking request. A move asks the user to confirm hiding the app and passes the
 * confirmation to HideAppDialogListener. The delete action only switches the fragment into the
 * edit variant of its current layout. Every action reads the fragment's adapter and listMode at
 * call time, so actions can only arrive after onViewCreated has created the adapter.
 */
package com.melvenix.android.ui.fragment;

import android.os.RemoteException;

import app.dialog.factory.DialogFactory;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.android.service.binderpool.BinderPool;
import com.melvenix.android.service.webview.IRemoteWebView;
import com.melvenix.android.service.webview.IRemoteWebViewListener;
import com.melvenix.android.ui.adapter.AppSortedSectionAdapter;
import com.melvenix.android.ui.adapter.app.AppSortedAdapter;
import com.melvenix.android.util.AppOperationUtil;
import com.melvenix.android.util.AppUtils;
import com.melvenix.android.util.MessageRequestUtil;
import com.melvenix.android.util.SigninEventTracker;
import com.melvenix.android.util.analytics.EventReporter;
import com.dornemex.eas.eclite.message.openserver.app.AddPubTrackReq;
import com.dornemex.eas.eclite.model.PortalModel;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.aldemex.melvenix.client.R;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.ui.activity.app.HybridAppActivity;

import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
class AppSortedClickListener implements AppSortedAdapter.OnSectionActionListener {
    final XTApplicationFragment fragment;

    AppSortedClickListener(XTApplicationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSectionClick(int position, Object entry) {
        // A click does nothing while the adapter is in edit mode.
        if (!fragment.adapter.isEditMode()) {
            final PortalModel model = (PortalModel) entry;

            SigninEventTracker.logPair("app_open", model.getAppName());
            EventReporter.reportAppOpen(model.getAppId());

            MessageRequestUtil.fetchPortalApp(model);
            // A hybrid app needs both the flag and hybridInfo. If the remote web view is enabled,
            // it opens through the service that BinderPool returns under id 0; otherwise
            // HybridAppActivity starts it directly. Any other app goes to
            // AppOperationUtil.openApp.
            if (model.isEnableHybrid && model.hybridInfo != null) {
                if (AppPrefs.isRemoteWebViewEnabled()) {
                    BinderPool.getService(0, new BinderPool.ServiceCallback<IRemoteWebView>() {
                        @Override
                        public void onConnected(IRemoteWebView service) {
                            IRemoteWebViewListener listener = new IRemoteWebViewListener.Stub() {
                                @Override
                                public void onEvent(String url)
                                        throws RemoteException {

                                }
                            };
                            // A RemoteException from the binder call is only printed.
                            try {
                                service.openLightApp(model.getAppName(), model.getAppId(), "", listener);
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } else {
                    HybridAppActivity.startHybridApp(
                            model.getAppName(), model.getAppId(), "", null);
                }
            } else {
                AppOperationUtil.openApp(fragment.getActivity(), model);
            }
            if (model != null) {
                // Builds the tracking payload. For appType 5 the id sent is getPid(), and for
                // every other type it is getAppId(), together with appType itself. A JSONException
                // is printed, and whatever the object holds by then is still submitted.
                JSONObject json = new JSONObject();
                try {
                    if (model.getAppType() == 5) {
                        json.put("id", model.getPid());
                    } else {
                        json.put("id", model.getAppId());
                    }
                    json.put("appType", model.getAppType());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // 提交埋点
                AddPubTrackReq addPubTrackReq = new AddPubTrackReq(null);
                addPubTrackReq.setPureJSON(NBSJSONObjectInstrumentation.toString(json));
                NetworkManager.getInstance().submitRequest(addPubTrackReq);
            }
            // Compares the display name with the localized meeting_notfication string, so the
            // extra event fires only on an exact match in the current language.
            if (AppUtils.getString2(R.string.meeting_notfication).equals(model.getAppName())) {
                SigninEventTracker.trackEvent("app_mass_response_open");
            }
        }
    }

    @Override
    public void onSectionMove(
            int position, Object entry, AppSortedSectionAdapter sectionAdapter) {
        // Only asks for confirmation. The message differs for app managers, the cancel button has
        // no listener, and the hide button passes entry, adapter and position to
        // HideAppDialogListener.
        DialogFactory.createTwoButtonDialog(
                fragment.getActivity(),
                null,
                fragment.getString(
                        TeamPrefs.isAppManager()
                                ? R.string.delete_app_warn_content_app_manager
                                : R.string.delete_app_warn_content_normal_customer),
                fragment.getString(R.string.cancel),
                null,
                fragment.getString(R.string.hide_app),
                new HideAppDialogListener(this, entry, sectionAdapter, position));
    }

    @Override
    public void onSectionDelete(final int position, final Object entry) {
        // Entering edit mode is blocked while TeamPrefs.isAppDisplayControl() is set.
        if (TeamPrefs.isAppDisplayControl()) {
            return;
        }
        // 如果已经处于编辑模式则不处理
        if (fragment.adapter.isEditMode()) {
            return;
        }
        // Switches to the edit variant of the current layout; any other mode is left unchanged.
        switch (fragment.listMode) {
            case NORMAL_MODE_NORMAL:
                fragment.setListMode(XTApplicationFragment.AppListMode.NORMAL_MODE_EDIT);
                break;
            case SORTED_MODE_NORMAL:
                fragment.setListMode(XTApplicationFragment.AppListMode.SORTED_MODE_EDIT);
                break;
            default:
                break;
        }
    }
}
