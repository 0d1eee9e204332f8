/*
 * Handles the three gestures the sorted app adapter reports for an app tile: a tap opens the app,
 * a move asks the user to confirm hiding it, and a delete gesture switches the owning fragment
 * into edit mode. It reads the fragment's adapter and display mode directly, so the fragment must
 * have created its adapter before any gesture arrives. Opening an app goes one of three ways: a
 * remote web view reached through the binder pool, an in-process hybrid activity, or the generic
 * opener. After that a usage record is posted to the server. The hide path hands off to a confirm
 * listener, which reaches back to the fragment through this object's field.
 */
package com.melvenix.android.ui.fragment;

import android.os.RemoteException;

import app.dialog.factory.DialogFactory;

import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.android.service.binderpool.BinderPoolClient;
import com.melvenix.android.service.webview.IRemoteWebView;
import com.melvenix.android.service.webview.IRemoteWebViewListener;
import com.melvenix.android.ui.adapter.AppSortedSectionAdapter;
import com.melvenix.android.ui.adapter.app.AppSortedAdapter;
import com.melvenix.android.util.AppOperationUtil;
import com.melvenix.android.util.MessageRequestUtil;
import com.melvenix.android.util.SigninEventTracker;
import com.melvenix.android.util.analytics.EventReporter;
import com.dornemex.eas.eclite.message.openserver.app.AddPubTrackReq;
import com.dornemex.eas.eclite.model.PortalModel;
import com.dornemex.eas.eclite.ui.utils.AppHelper;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.aldemex.melvenix.client.R;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.ui.activity.app.HybridAppActivity;

import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
class AppItemActionListener implements AppSortedAdapter.OnSectionActionListener {

    /**
     * Owning fragment. It is package-private so the confirm listener can call hideAppOnServer
     * through it.
     */
    final XTApplicationFragmentFeatureV10 fragment;

    AppItemActionListener(XTApplicationFragmentFeatureV10 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSectionClick(int position, Object item) {
        // Taps are ignored while the adapter is in edit mode, so rearranging or deleting tiles
        // never launches an app.
        if (!fragment.sortedAdapter.isEditMode()) {
            // The adapter passes items as Object. Anything other than a PortalModel reaching this
            // cast throws ClassCastException.
            PortalModel model = (PortalModel) item;
            SigninEventTracker.logPair("app_open", model.getAppName());
            EventReporter.reportAppOpen(model.getAppId());
            MessageRequestUtil.fetchPortalApp(model);
            // The hybrid launch needs both the flag and non-null hybrid info. If either is
            // missing, the app goes through the generic opener instead.
            if (model.isEnableHybrid && model.hybridInfo != null) {
                // With the remote web view preference on, the app opens in the web view service
                // obtained from the binder pool; otherwise it opens in-process.
                if (AppPrefs.isRemoteWebViewEnabled()) {
                    // The binder is requested with code 0 and arrives typed as IRemoteWebView. The
                    // launch happens later, when the callback fires, not during this tap handler.
                    BinderPoolClient.queryBinder(0,
                            new BinderPoolClient.BinderCallback<IRemoteWebView>() {
                                @Override
                                public void onBinderReady(IRemoteWebView webView) {
                                    IRemoteWebViewListener.Stub listener = new IRemoteWebViewListener.Stub() {

                                        @Override
                                        public void onEvent(String jsonEvent) throws RemoteException {

                                        }
                                    };
                                    try {
                                        // The third argument is an empty string, the same value
                                        // the in-process path passes. A RemoteException from this
                                        // cross-process call is printed and goes no further.
                                        webView.openLightApp(model.getAppName(), model.getAppId(), "", listener);
                                    } catch (RemoteException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                } else {
                    HybridAppActivity.startHybridApp(model.getAppName(), model.getAppId(), "", null);
                }

            } else {
                AppOperationUtil.openApp(fragment.getActivity(), model);
            }
            // The usage record is built after the launch attempt, whichever path was taken.
            if (model != null) {
                JSONObject object = new JSONObject();
                try {
                    // Type 5 apps are identified by pid and all others by appId. For example, type
                    // 5 with pid p1 sends {"id":"p1","appType":5}, while type 2 with appId a7
                    // sends {"id":"a7","appType":2}.
                    if (model.getAppType() == 5) {
                        object.put("id", model.getPid());
                    } else {
                        object.put("id", model.getAppId());
                    }
                    object.put("appType", model.getAppType());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                AddPubTrackReq req = new AddPubTrackReq(null);
                // The JSON object is turned into text through the instrumentation wrapper. The
                // request is submitted, and nothing in this method reads a response.
                req.setPureJSON(NBSJSONObjectInstrumentation.toString(object));
                NetworkManager.getInstance().submitRequest(req);
            }
            // The app name is compared with a localized resource string, so the extra event fires
            // only when the display name matches that string in the current locale.
            if(AppHelper.getString(R.string.meeting_notfication).equals(model.getAppName())){
                SigninEventTracker.trackEvent("app_mass_response_open");
            }
        }
    }

    @Override
    public void onSectionMove(int position, Object item, AppSortedSectionAdapter adapter) {
        // The dialog has no title and no listener on the cancel button. Its message depends on
        // whether the user is an app manager. The hide button carries a confirm listener holding
        // the moved item, its adapter and its position.
        DialogFactory.createTwoButtonDialog(fragment.getActivity(),
                null,
                (TeamPrefs.isAppManager()
                        ? fragment.getString(R.string.delete_app_warn_content_app_manager)
                        : fragment.getString(R.string.delete_app_warn_content_normal_customer)),
                fragment.getString(R.string.cancel),
                null,
                fragment.getString(R.string.hide_app),
                new DeleteAppConfirmListener(this, item, adapter, position));
    }

    @Override
    public void onSectionDelete(int position, Object item) {
        // When the team controls app display, the delete gesture does nothing at all.
        if (TeamPrefs.isAppDisplayControl()) {
            return;
        }

        // Only browse states change here: normal browse becomes normal edit, and sorted browse
        // becomes sorted edit. The switch has no case for edit states, so they are left as they
        // are.
        if (!fragment.sortedAdapter.isEditMode()) {
            switch (fragment.displayMode) {
                case NORMAL_MODE_NORMAL:
                    fragment.setDisplayMode(XTApplicationFragmentFeatureV10.DisplayMode.NORMAL_MODE_EDIT);
                    break;
                case SORTED_MODE_NORMAL:
                    fragment.setDisplayMode(XTApplicationFragmentFeatureV10.DisplayMode.SORTED_MODE_EDIT);
                    break;
            }
        }
    }
}
