/*
 * Searches the server for apps by name and lists the results, marked against the app ids already
 * saved in the local app database. onCreate looks up the views, starts a task that loads the saved
 * ids and, in its success step, creates the adapter over the shared result list. The search button
 * and the keyboard action both send the typed text to searchAppsFromServer, which ignores input
 * without text. A successful reply replaces the contents of the result list and notifies the
 * adapter if it exists. A text watcher shows the search button only while the box is not empty.
 */
package com.dornemex.eas.eclite.ui.portal;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.melvenix.android.dao.XTAppChooseDaoHelper;
import com.melvenix.android.network.TaskManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.adapter.XTApplicationAdapter;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.Utils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PortalModel;
import com.dornemex.eas.eclite.support.net.NetInterface;
import com.dornemex.eas.eclite.support.net.Response;
import com.dornemex.eas.eclite.ui.async.AsynCallback;
import com.dornemex.emp.net.message.mcloud.AppSearchRequest;
import com.dornemex.emp.net.message.mcloud.AppSearchResponse;
import com.dornemex.emp.shell.module.ShellContextParamsModule;

import java.util.ArrayList;
import java.util.List;

public class ApplicationAllSearchActivity extends SwipeBackActivity {

    private ListView portalModelListView;
    private List<PortalModel> mPortalModels;
    private XTApplicationAdapter mApplicationAdapter;
    private List<String> addedAppIds;
    private EditText mSearchText;
    private TextView mSearchButton;
    private XTAppChooseDaoHelper appChooseDaoHelper;
    private boolean isfromSearchActivity = true;//标记来自搜索界面，供适配器使用

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_search_application);
        appChooseDaoHelper = new XTAppChooseDaoHelper("");
        initView();
        initViewsValue();
        initEvent();
    }


    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitle("搜索应用");
        mTitleBar.setRightBtnStatus(View.INVISIBLE);
    }

    private void initView() {

        mSearchText = (EditText) findViewById(com.dornemex.eas.eclite.ui.R.id.txtSearchedit);
        mSearchText.setHint("搜索应用名称");
        mSearchButton = (TextView) findViewById(com.dornemex.eas.eclite.ui.R.id.searchBtn);
        portalModelListView = (ListView) findViewById(R.id.search_application_list);
    }

    private void initViewsValue() {
        mPortalModels = new ArrayList<PortalModel>();
        addedAppIds = new ArrayList<String>();
        initListView();
    }

    private void initListView() {
        TaskManager.runInConcurrentTaskManager(null, new TaskManager.TaskRunnable<Object>() {

            @Override
            public void success(Object data) {
                // Created only after run has loaded the ids, so it gets the full id list and needs
                // no later update; the true flag tells it the list comes from the search screen.
                mApplicationAdapter = new XTApplicationAdapter(ApplicationAllSearchActivity.this, mPortalModels, addedAppIds, appChooseDaoHelper, isfromSearchActivity);
                portalModelListView.setAdapter(mApplicationAdapter);
            }

            @Override
            public void run(Object data) throws AbsException {
                // Loads every saved app id, then adds one fixed id so that app also counts as
                // added.
                addedAppIds = appChooseDaoHelper.queryAllAppID();
                addedAppIds.add("XT-0060b6fb-b5e9-4764-a36d-e3be66276586");//工作圈默认添加
            }

            @Override
            public void fail(Object data, AbsException exception) {

            }

        });
    }


    private void initEvent() {
        mSearchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Input from the button is trimmed here; input from the keyboard action is not,
                // but searchAppsFromServer trims the key in both cases.
                String mInputContent = mSearchText.getText().toString().trim();
                searchAppsFromServer(mInputContent);
            }
        });

        mSearchText.addTextChangedListener(mTextWatcher);
        mSearchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                String mInputContent = mSearchText.getText().toString();
                searchAppsFromServer(mInputContent);
                // Returning true consumes every editor action, so any IME action starts a search.
                return true;
            }
        });
    }

    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Example: clearing the box to empty hides the search button; typing any character
            // shows it again, so an empty search can't be sent with it.
            String input = s.toString();
            boolean isEmptyContent = Utils.isEmptyString(input);
            if (isEmptyContent)
                mSearchButton.setVisibility(View.GONE);
            else
                mSearchButton.setVisibility(View.VISIBLE);
        }
    };


    private void searchAppsFromServer(String content) {
        // Blank input sends no request, and the current results stay on screen.
        if (StringUtils.hasText(content)) {
            AppSearchRequest appSearchRequest = new AppSearchRequest();
            appSearchRequest.setMID(Me.get().open_eid);
            appSearchRequest.setKey(content.trim());
            appSearchRequest.setUserName(ShellContextParamsModule.getInstance().getCurUserName());
            NetInterface.doHttpRemote(this, appSearchRequest,
                    new AppSearchResponse(), new AsynCallback<Response>() {

                        @Override
                        public void callback(Response r) {
                            if (r.isOk()) {
                                AppSearchResponse resp = (AppSearchResponse) r;
                                List<PortalModel> resultModels = resp.getApps();
                                // Emptied and refilled in place, because the adapter holds this
                                // same list object.
                                mPortalModels.clear();
                                mPortalModels.addAll(resultModels);
                                // The adapter from initListView may not exist yet.
                                // If a reply comes back before that task finishes, the adapter
                                // shows this list when it is created.
                                if (mApplicationAdapter != null) {
                                    mApplicationAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                    });
        }
    }
}
