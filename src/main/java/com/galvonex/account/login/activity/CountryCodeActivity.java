/*
 * Shows a searchable list of country codes with an alphabet index beside it, and hands the chosen
 * entry to CountryCodePresenter. onCreate builds the views and listeners, then creates the
 * presenter, registers this activity as its CountryCodeView and starts loading; the presenter's
 * callbacks replace the adapter's items. Typing in the search field is debounced through a
 * main-thread Handler before the presenter filters. The index maps a touch height to a letter and
 * then to a list position, and a tapped row is passed to returnSelectedCountry. onDestroy cancels
 * the presenter's pending request.
 */
package com.galvonex.account.login.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.melvenix.android.base.Startable;
import com.melvenix.android.ui.MelveNixFragmentActivity;
import com.melvenix.android.ui.adapter.CountryCodeAdapter;
import com.melvenix.android.util.MessageTextUtils;
import com.dornemex.eas.eclite.model.CountryCodeBean;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.melvenix.client.R;
import com.galvonex.account.login.presenter.CountryCodeView;
import com.galvonex.account.login.flow.CountryCodePresenter;

import java.util.List;

/**
 * 登录-国家代码<br>
 */
@NBSInstrumented
public class CountryCodeActivity extends MelveNixFragmentActivity implements CountryCodeView {

    /**
     * Holds the rows shown; each presenter callback replaces its items.
     */
    private CountryCodeAdapter adapter;
    private ListView countryListView;
    /**
     * An image of the index letters; touches on it are mapped onto the letters string by height.
     */
    private ImageView alphabetView;
    private EditText searchEdit;
    private ImageView clearSearchButton;
    private View searchButton;
    /**
     * Created in onCreate after the listeners are attached. The listeners read it only when they
     * fire, and searchRunnable checks it for null.
     */
    private CountryCodePresenter presenter;

    /**
     * 27 index entries in top-to-bottom order; the touch mapping assumes the image shows them in
     * this order at equal heights.
     */
    private final String letters = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";

    @Override
    protected void setupTitleBar() {
        super.setupTitleBar();
        titleBar.setTopTitle(R.string.account_6);
        titleBar.setRightBtnStatus(View.INVISIBLE);
    }

    @Override
    public void onCountryCodes(List<CountryCodeBean> items) {
        adapter.setItems(items);
    }

    @Override
    public void onHotCountryCodes(List<CountryCodeBean> items) {
        adapter.setItems(items);
    }

    /**
     * No action is taken on a result from the presenter here.
     */
    @Override
    public void onResult(Startable s) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(CountryCodeActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_login_country_code);
        initTitleBar(this);
        initViews();
        initListeners();

        presenter = new CountryCodePresenter();
        presenter.setView(this);
        // The view must be set before loading, so the presenter has somewhere to deliver the
        // lists.
        presenter.loadCountryCodes(this);

        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the presenter's outstanding request as the screen goes away.
        presenter.cancelRequest();
    }

    protected void initViews() {
        countryListView = (ListView) findViewById(R.id.invite_local_contact_listview);
        countryListView.setDividerHeight(0);
        countryListView.setDivider(null);

        alphabetView = (ImageView) findViewById(R.id.invite_local_contact_alphabet);

        searchEdit = (EditText) findViewById(R.id.txtSearchedit);
        searchEdit.setHint(R.string.invite_colleague_hint_searchbox);

        clearSearchButton = (ImageView) findViewById(R.id.search_header_clear);

        searchButton = findViewById(R.id.searchBtn);
        searchButton.setVisibility(View.GONE);

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Shows the clear button only while the field has text.
                String key = searchEdit.getText().toString();
                if (key != null && key.length() > 0)
                    clearSearchButton.setVisibility(View.VISIBLE);
                else
                    clearSearchButton.setVisibility(View.GONE);
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Debounce: each edit cancels the pending search and reschedules it for 350 ms
                // later. Typing three letters 100 ms apart therefore runs one filter, 350 ms after
                // the last letter.
                handler.removeCallbacks(searchRunnable);
                handler.postDelayed(searchRunnable, 350);
            }
        });

        clearSearchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                // Clearing the text fires the watcher, which hides this button and schedules a
                // search with an empty key.
                searchEdit.setText("");
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        adapter = new CountryCodeAdapter(this);
        countryListView.setAdapter(adapter);
    }

    protected void initListeners() {
        alphabetView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // 当前的item是第几个
                float offset = alphabetView.getHeight();
                // Scales the touch height to an index slot. With a 540 px tall view each of the 27
                // letters gets 20 px, so y = 45 gives slot 2, "B". Touches above or below the view
                // are clamped to "#" or "Z".
                float factor = offset / letters.length();
                float y = event.getY();
                int l = (int) (y / factor);
                if (l < 0) {
                    l = 0;
                } else if (l > letters.length() - 1) {
                    l = letters.length() - 1;
                }

                String key = String.valueOf(letters.charAt(l));
                // The presenter looks up the position on every event, including events that do not
                // move the list.
                int position = presenter.getPositionForLetter(key);
                switch (event.getAction()) {
                    // There is no break after ACTION_DOWN, so a press falls into the move case:
                    // the list jumps on the first touch as well as while dragging.
                    case MotionEvent.ACTION_DOWN:
                        alphabetView
                                .setImageResource(com.huawei.syvato.R.id.btn_copy_folder);
                        MessageTextUtils.hideKeyboard(CountryCodeActivity.this);

                    case MotionEvent.ACTION_MOVE:
                        countryListView.setSelection(position);

                        break;
                    // Any other action, such as lift or cancel, sets the index image to the other
                    // resource.
                    default:
                        alphabetView
                                .setImageResource(com.huawei.syvato.R.id.btn_copy_file);
                        break;
                }
                // Returns true to keep receiving the move and up events of the same gesture.
                return true;
            }
        });

        countryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                NBSActionInstrumentation.onItemClickEnter(view, position, this);
                // Hands the tapped adapter entry, cast to CountryCodeBean, to the presenter's
                // returnSelectedCountry.
                presenter.returnSelectedCountry(CountryCodeActivity.this, (CountryCodeBean) adapter.getItem(position));
                NBSActionInstrumentation.onItemClickExit();
            }
        });
    }

    /**
     * Bound to the main looper, so the delayed search runs on the UI thread, where the views and
     * the adapter may be touched.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private Runnable searchRunnable = new Runnable() {

        public void run() {
            // Skips a search that fires before onCreate has created the presenter; otherwise it
            // filters on the trimmed text.
            if (presenter == null || searchEdit == null) {
                return;
            }

            presenter.filterCountries(searchEdit.getText().toString().trim());
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key events are reported to the agent before the default handling.
        NBSActionInstrumentation.onKeyDownAction(keyCode, CountryCodeActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        // The agent's begin and end calls bracket each lifecycle super call below; onStop reports
        // before super only.
        NBSAppInstrumentation.activityRestartBeginIns(CountryCodeActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(CountryCodeActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(CountryCodeActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(CountryCodeActivity.class.getName());
        super.onStop();
    }
}
