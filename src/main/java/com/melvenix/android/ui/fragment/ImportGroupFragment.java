/*
 * Shows a compact list of groups that a cursor loader from XTMessageDataHelper supplies, with a
 * loading footer and an empty-state view. onCreateView first reads the launching activity's intent
 * for appId and the external-contact flag. The flag sets the helper's full mode before loader 0
 * starts. The loader callbacks swap cursors into the adapter and switch between the list and the
 * empty view. Lifecycle overrides wrap their super calls in NBS session tracing.
 */
package com.melvenix.android.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.ui.KDBaseFragment;
import com.melvenix.android.ui.adapter.XTGroupCursorAdapter;
import com.melvenix.android.ui.view.LoadingFooter;
import com.melvenix.android.util.SchemeRouter;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.ui.utils.StringUtils2;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.melvenix.client.R;

/**
 * Marked for NBS instrumentation; the lifecycle and click callbacks below call the NBS session and
 * action hooks by hand around their own work.
 */
@NBSInstrumented
public class ImportGroupFragment extends KDBaseFragment implements LoaderManager.LoaderCallbacks<Cursor> {

    private Bundle extras;  //外部获取信息
    private String appId = "";  //外部获取信息
    private boolean isExtFriend = false;    //是否为外部联系人

    /**
     * Created in onCreateView and asked for the cursor loader, so it must exist before initLoader
     * runs.
     */
    private XTMessageDataHelper dataHelper;
    private XTGroupCursorAdapter adapter;
    private ListView listView;
    private LoadingFooter loadingFooter;
    private View emptyView;

    /**
     * Returns early without an activity, leaving appId and isExtFriend at their defaults; when
     * extras exist it takes both values from the intent and may hand off to the external-app
     * router.
     */
    private void readIntentExtras() {
        Activity activity = this.activity;
        if (activity == null) {
            return;
        }
        Intent intent = activity.getIntent();
        if (intent != null) {
            intent.getBooleanExtra("intent_is_from_outinten", false);
        }
        extras = intent.getExtras();
        if (extras != null) {
            isExtFriend = intent.getBooleanExtra("intent_extra_extfriend", false);
            appId = extras.getString("appId");
            extras.getBoolean("is_show_forward_warning", false);
            showForwardWarningIfNeeded();
        }
    }

    /**
     * Routes through SchemeRouter only when StringUtils2 reports appId as non-empty, so a launch
     * without an appId extra skips it.
     */
    private void showForwardWarningIfNeeded() {
        if (!StringUtils2.isEmpty(appId)) {
            SchemeRouter.handleExternalApp(activity);
        }
    }

    private void startLoading() {
        // Uses id 0 with null args; the first call makes LoaderManager invoke onCreateLoader, and
        // later calls reuse the existing loader.
        getLoaderManager().initLoader(0, null, this);
        loadingFooter.setState(LoadingFooter.State.Loading);
    }

    private void setItemClickListener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int index, long arg) {
                // Every path out of the handler, including the early return, must call
                // onItemClickExit to pair with this enter hook.
                NBSActionInstrumentation.onItemClickEnter(view, index, this);
                if (activity == null) {
                    NBSActionInstrumentation.onItemClickExit();
                    return;
                }
                // ListView positions count header views, so they are subtracted to get the adapter
                // position; with one header, tapping position 3 reads adapter item 2.
                int i = index - listView.getHeaderViewsCount();
                Group model = (Group) adapter.getItem(i);
                NBSActionInstrumentation.onItemClickExit();
            }
        });
    }


    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // A null cursor ends the footer but leaves the adapter's previous cursor and the current
        // visibility untouched.
        if (data == null) {
            loadingFooter.setState(LoadingFooter.State.TheEnd);
            return;
        } else if (data.getCount() > 0) {
            loadingFooter.setState(LoadingFooter.State.TheEnd);
            listView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        } else {
            //无数据就修正显示
            loadingFooter.setState(LoadingFooter.State.TheEnd);
            listView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
        // Runs for both empty and non-empty results, so an empty cursor still replaces the old
        // rows.
        adapter.changeCursor(data);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Ignores id and args; the helper's loader query follows the full mode set before
        // startLoading.
        return dataHelper.getCursorLoader();
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Drops the adapter's cursor so the list stops reading data the loader is releasing.
        adapter.changeCursor(null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(ImportGroupFragment.class.getName(), "com.melvenix.android.ui.fragment.ImportGroupFragment", container);
        View view = inflater.inflate(R.layout.fag_forwarding_select, container, false);

        //读取外部应用获取的intent信息
        readIntentExtras();

        // Built after readIntentExtras, because setFullMode below depends on isExtFriend.
        dataHelper = new XTMessageDataHelper(activity, 7, null);
        if(StringUtils2.isEmpty(appId)){
            // Reads the flag straight from the activity intent, which also covers launches whose
            // extras were null.
            isExtFriend =  activity.getIntent().getBooleanExtra("intent_extra_extfriend", false);
        }
        dataHelper.setFullMode(isExtFriend);

        adapter = new XTGroupCursorAdapter(activity);
        adapter.setCompactMode(true);

        listView = (ListView) view.findViewById(R.id.person_list_view);
        loadingFooter = new LoadingFooter(activity);
        // The footer is added before setAdapter, which older ListView versions require, and is
        // passed false so it is not selectable.
        listView.addFooterView(loadingFooter.getView(), null, false);
        listView.setAdapter(adapter);
        emptyView = view.findViewById(R.id.nodate_mutilsession_view);
        // Called only once the helper, adapter, footer and empty view exist, since the loader
        // callbacks use all of them.
        startLoading();
        setItemClickListener();
        NBSFragmentSession.fragmentOnCreateViewEnd(ImportGroupFragment.class.getName(), "com.melvenix.android.ui.fragment.ImportGroupFragment");
        return view;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate and the end is recorded after it, so the span
        // covers the superclass work.
        NBSTraceEngine.startTracingInFragment(ImportGroupFragment.class.getName());
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(ImportGroupFragment.class.getName());
    }

    @Override
    public void onPause() {
     // Reports the pause together with the current visibility before the superclass pauses.
     NBSFragmentSession.getInstance().fragmentSessionPause(ImportGroupFragment.class.getName(),isVisible());
        super.onPause();
    }

    @Override
    public void onResume() {
        // Begin and end calls bracket super.onResume in the same way as onStart below.
        NBSFragmentSession.fragmentSessionResumeBegin(ImportGroupFragment.class.getName(), "com.melvenix.android.ui.fragment.ImportGroupFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(ImportGroupFragment.class.getName(), "com.melvenix.android.ui.fragment.ImportGroupFragment");
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(ImportGroupFragment.class.getName(), "com.melvenix.android.ui.fragment.ImportGroupFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(ImportGroupFragment.class.getName(), "com.melvenix.android.ui.fragment.ImportGroupFragment");
    }
}
