/*
 * Search screen for apps. onCreate creates a PortalModelCache, then runs loadAppIds as a task
 * whose success callback creates the AppListAdapter and attaches it to the list. The right button
 * and the text field work together: the button reads cancel while the field is blank and closes
 * the screen, and reads search otherwise. When returning with request code 1, the ids are queried
 * again and pushed into the adapter.
 */
package com.aldemex.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melvenix.android.dao.PortalModelCache;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.MediaUtils;
import com.melvenix.android.util.TextFormatUtil;
import com.dornemex.eas.eclite.model.PortalModel;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.aldemex.adapter.AppListAdapter;
import com.aldemex.melvenix.client.R;

import e.k.a.task.TaskManager;

import java.util.ArrayList;
import java.util.List;

public class ApplicationAllSearchActivity extends SwipeBackActivity {

    /**
     * Passed unchanged to AppListAdapter when it is created.
     */
    private boolean showAll = true;
    private EditText searchEdit;
    private TextView searchButton;
    private ListView listView;
    private ProgressBar progressBar;
    private List<PortalModel> models;
    private AppListAdapter adapter;
    private List<String> appIds;
    private PortalModelCache portalModelCache;


    private TextWatcher searchWatcher = new TextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            String text = s.toString();
            // The button's text decides its role in the click handler, so it must stay in step
            // with whether the field is blank.
            if (MediaUtils.isBlank(text)) {
                searchButton.setText(getString(R.string.cancel));
            } else {
                searchButton.setText(getString(R.string.search));
            }

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }
    };

    private void bindViews() {
        searchEdit = findViewById(R.id.txtSearchedit);
        searchEdit.setHint(R.string.search_app_hint);
        searchButton = findViewById(R.id.searchBtn);
        searchButton.setVisibility(View.VISIBLE);
        // Starts as cancel to match the empty field, so pressing the button before typing closes
        // the screen.
        searchButton.setText(getString(R.string.cancel));

        listView = findViewById(R.id.search_application_list);
        progressBar = findViewById(R.id.proBar);
    }


    private void initData() {
        models = new ArrayList<>();
        appIds = new ArrayList<>();
        loadAppIds();


    }

    private void startSearch(final String keyword) {
        // A null or empty keyword returns early without showing progress.
        if (!TextFormatUtil.isNotEmpty(keyword)) {
            return;
        }

        progressBar.setVisibility(View.VISIBLE);
    }

    private void setListeners() {
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Compares the button's current label with the cancel string to choose between
                // closing the screen and searching.
                if (searchButton.getText().equals(getString(R.string.cancel))) {
                    finish();
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                String keyword = searchEdit.getText().toString().trim();
                startSearch(keyword);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        searchEdit.addTextChangedListener(searchWatcher);

        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Unlike the button path, this keyword is not trimmed. The listener returns true,
                // consuming every editor action.
                String keyword = searchEdit.getText().toString();
                startSearch(keyword);

                return true;
            }
        });
    }

    private void loadAppIds() {
        // appIds is replaced inside the task, and the adapter exists only after onSuccess. Until
        // then, listView has no adapter.
        TaskManager.execute(null,  new TaskManager.TaskCallback<Object>() {
            @Override
            public void doInBackground(Object o) throws AbsException {
                // The cached ids are queried and the fixed extra id is appended, the same steps
                // that onActivityResult repeats for request code 1.
                appIds = portalModelCache.queryIds();
                // the fixed extra app id is always part of the list
                appIds.add("XT-0060b6fb-b5e9-4764-a36d-e3be66276586");
            }

            @Override
            public void onSuccess(Object o) {
                adapter = new AppListAdapter(ApplicationAllSearchActivity.this, models,
                        appIds, portalModelCache, showAll);
                listView.setAdapter(adapter);
            }

            @Override
            public void onError(Object o, AbsException e) {

            }
        });
    }

    @Override
    protected void setupTitleBar() {
        super.setupTitleBar();
        titleBar.setTopTitle(R.string.search_app);
        titleBar.setRightBtnStatus(View.INVISIBLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            // Rebuilds the id list exactly as loadAppIds does and hands it to the existing adapter
            // before redrawing.
            appIds = portalModelCache.queryIds();
            appIds.add("XT-0060b6fb-b5e9-4764-a36d-e3be66276586");

            adapter.setAppIds(appIds);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_search_application);
        // Must be created before initData, because the loadAppIds task queries it and passes it to
        // the adapter.
        portalModelCache = new PortalModelCache("");

        initTitleBar(this);
        bindViews();
        initData();
        setListeners();
    }
}
