/*
 * Lists the apps passed in through the arguments in a three-column grid and lets the user add each
 * one to their own set or remove it. onCreateView reads the list and title, then setupRecyclerView
 * creates the adapter and attaches its listener. A tap opens the app's detail screen. The add
 * toggle checks the local PortalModelCache for the app id, calls removeAppFromUser or addAppToUser
 * to match, and logs the choice as a tracked event. Each request's success callback flips the
 * added flag on the item at the tapped position and resets the adapter items so the grid redraws.
 */
package com.aldemex.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dao.PortalModelCache;
import com.melvenix.android.ui.KDBaseFragment;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.SigninEventTracker;
import com.dornemex.eas.eclite.message.openserver.BodylessResponse2;
import com.dornemex.eas.eclite.model.PortalModel;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.support.net.BaseResponse2;
import com.dornemex.eas.eclite.support.net.RequestExecutor;
import com.dornemex.eas.eclite.ui.task.ResultCallback;
import com.dornemex.emp.net.message.mcloud.RemoveAppFromUserRequest;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.adapter.EnterpriseAppSortedSectionAdapter;
import com.aldemex.melvenix.client.R;

import app.util2.Logger;
import app.portal.PortalHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 应用管理
 */
@NBSInstrumented
public class AppListFragment extends KDBaseFragment {
    private View rootView;
    /**
     * Title from the arguments; it is used only in the log line in onCreateView.
     */
    private String appName;
    /**
     * Starts empty and is replaced in onCreateView by the list from the arguments. This same list
     * goes to the adapter, and the callbacks index it with the adapter's position, so both must
     * hold items in the same order.
     */
    private List<PortalModel> appList = new ArrayList<>();
    public RecyclerView recyclerView;
    private EnterpriseAppSortedSectionAdapter sectionAdapter;
    /**
     * Local cache looked up by app id. Whether an entry is present decides if the toggle adds or
     * removes, and a successful removal deletes the entry.
     */
    private PortalModelCache userAppDao = new PortalModelCache("");
    /**
     * Application context, used for the toasts in request callbacks; unlike the fragment's
     * activity, it does not depend on the fragment still being attached when the response arrives.
     */
    private Context context;

    /**
     * Takes the application context at construction, before any lifecycle method runs.
     */
    public AppListFragment() {
        MelvenixApplication.getInstance2();
        context = MelvenixApplication.getAppContext();
    }


    /**
     * The keys "list" and "appname" must match the ones read in onCreateView.
     */
    public static AppListFragment newInstance(ArrayList<PortalModel> appList, String title) {
        Bundle args = new Bundle();
        args.putSerializable("list", appList);
        args.putString("appname", title);
        AppListFragment pageFragment = new AppListFragment();
        pageFragment.setArguments(args);
        return pageFragment;
    }


    /**
     * 设置recyclerview展示
     */
    private void setupRecyclerView(View rootView) {
        recyclerView = rootView.findViewById(R.id.rv_section);
        sectionAdapter = new EnterpriseAppSortedSectionAdapter();
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 3);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(sectionAdapter);
        if (appList != null && appList.size() > 0) {
            sectionAdapter.setItems(appList);
            sectionAdapter.notifyDataSetChanged();
        }
        sectionAdapter.setAppActionListener(new EnterpriseAppSortedSectionAdapter.AppActionListener() {
            @Override
            public void onItemClick(int position, Object appbean) {
                // The listener delivers items as Object, so every item given to the adapter must
                // be a PortalModel or this cast throws.
                PortalModel portalModel = (PortalModel) appbean;
                ActivityIntentTools.openAppDetail(getActivity(), portalModel);
            }

            @Override
            public void onAddToggle(int position, Object appbean) {
                final PortalModel portalModel = (PortalModel) appbean;
                // The add-or-remove choice comes from the cache lookup by app id, not from the
                // item's added flag.
                boolean isExist = userAppDao.queryById(portalModel.getAppId()) != null;
                HashMap<String, String> data = new HashMap<>();
                data.put("应用名称", portalModel.getAppName());
                if (isExist) {
                    data.put("新增删除导航", "删除");
                    removeAppFromUser(portalModel, position);
                } else {
                    data.put("新增删除导航", "添加");
                    addAppToUser(portalModel, position);
                }
                // The event is sent right away with the app name and the chosen action, before the
                // request returns, so it records the attempt rather than the outcome.
                SigninEventTracker.trackWithParams(getActivity(), "workbch_appltadmin_adddele_nagat", data);
            }

            @Override
            public void onItemLongPress(int position, Object appbean) {
            }
        });
    }

    /**
     * 应用添加
     */
    private void addAppToUser(final PortalModel portalModel, final int position) {
        PortalHelper.getInstance();
        // A false result returns with no toast and no state change. On true, the model's reqStatus
        // is set to 2, the item at position is marked added, and the adapter items are reset so
        // the toggle redraws.
        PortalHelper.activatePortalApp(mActivity, portalModel, null, new PortalHelper.PortalCallback() {
            @Override
            public void onResult(boolean ret) {
                if (!ret) {
                    return;
                }
                Toast.makeText(context, context.getString(R.string.add_app_to_user_successed), Toast.LENGTH_SHORT).show();
                portalModel.reqStatus = 2;
                appList.get(position).setAdded(true);
                if (appList != null && appList.size() > 0) {
                    sectionAdapter.setItems(appList);
                    sectionAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onSendItem(SendMessageItem item) {
                Toast.makeText(context, context.getString(R.string.add_app_to_user_failed), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(String error) {
                Toast.makeText(context, context.getString(R.string.add_app_to_user_failed), Toast.LENGTH_SHORT).show();

            }
        });
    }

    /**
     * 移除的应用
     */
    private void removeAppFromUser(final PortalModel portalModel, final int position) {
        // Sends a removal request for this single app id. Only an ok result clears the added flag
        // at position and deletes the model from the cache, so the next toggle on that item takes
        // the add path. Any other result shows the failure toast and changes nothing.
        final RemoveAppFromUserRequest req = new RemoveAppFromUserRequest();
        req.setAppIds(portalModel.getAppId());
        RequestExecutor.executeDeprecated(req, new BodylessResponse2(), new ResultCallback<BaseResponse2>() {
            @Override
            public void onResult(BaseResponse2 result) {
                if (result.isOk()) {
                    Toast.makeText(context, context.getString(R.string.delete_app_from_user_successed), Toast.LENGTH_SHORT).show();
                    appList.get(position).setAdded(false);
                    userAppDao.deleteModel(portalModel);
                    if (appList != null && appList.size() > 0) {
                        sectionAdapter.setItems(appList);
                        sectionAdapter.notifyDataSetChanged();
                    }
                } else {
                    Toast.makeText(context, context.getString(R.string.delete_app_from_user_failed), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(AppListFragment.class.getName(), "com.aldemex.ui.fragment.AppListFragment", container);
        rootView = inflater.inflate(R.layout.app_fragment, container, false);
        // The arguments must be read before setupRecyclerView, which passes appList to the
        // adapter.
        appList = (List<PortalModel>) getArguments().getSerializable("list");
        appName = getArguments().getString("appname");
        new PortalModelCache("");
        setupRecyclerView(rootView);
        Logger.info("AppFragment", "appname---" + appName + "第一个应用----" + appList.size());
        NBSFragmentSession.fragmentOnCreateViewEnd(AppListFragment.class.getName(), "com.aldemex.ui.fragment.AppListFragment");
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Trace start comes before super and the create end after it.
        NBSTraceEngine.startTracingInFragment(AppListFragment.class.getName());
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(AppListFragment.class.getName());
    }

    @Override
    public void onPause() {
        // The pause is reported before super, along with the current visibility.
        NBSFragmentSession.getInstance().fragmentSessionPause(AppListFragment.class.getName(), isVisible());
        super.onPause();
    }

    @Override
    public void onResume() {
        // Begin and end calls bracket the superclass resume.
        NBSFragmentSession.fragmentSessionResumeBegin(AppListFragment.class.getName(), "com.aldemex.ui.fragment.AppListFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(AppListFragment.class.getName(), "com.aldemex.ui.fragment.AppListFragment");
    }

    @Override
    public void onStart() {
        // Start is reported before super and its end after it.
        NBSFragmentSession.getInstance().fragmentSessionStarted(AppListFragment.class.getName(), "com.aldemex.ui.fragment.AppListFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(AppListFragment.class.getName(), "com.aldemex.ui.fragment.AppListFragment");
    }
}
