/*
 * Lists the contacts whose extstatus is 1 from the person provider and lets the user pick one of
 * them, which is returned to the caller as the activity result. onCreate builds the list view,
 * then the header with its search box, the footer and the adapter, and then starts a cursor
 * loader. onLoadFinished hands the cursor to the adapter and asks the presenter to load outside
 * friends; the presenter reports back through onPersonsLoaded, onError, onLoadFailed and
 * onRefreshComplete. Typing in the header's search box refilters the adapter through a provider
 * query, and tapping a row finishes the activity with that one person.
 */
package com.galvonex.contact;

import android.app.LoaderManager;
import android.content.Context;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FilterQueryProvider;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvenix.android.dao.MelvenixProvider;
import com.melvenix.android.dao.YZJCursorLoader;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.view.IndexableListView;
import com.melvenix.android.util.LoadingDialogManager;
import com.melvenix.android.util.MessageTextUtils;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.melvenix.client.R;
import com.galvonex.contact.Presenter.ContactListPresenter;
import com.galvonex.contact.adapters.PersonChooseCursorAdapter;
import com.galvonex.contact.callback.ContactLoadListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 外部联系人通讯录页
 */
@NBSInstrumented
public class ExtraFrendContactActivity extends SwipeBackActivity implements ContactLoadListener, View.OnClickListener, LoaderManager.LoaderCallbacks<Cursor> {

    private ContactListPresenter presenter;
    PersonChooseCursorAdapter contactAdapter;
    LinearLayout headerLayout;
    LinearLayout outsideFriendsLayout;
    LinearLayout footerLayout;
    TextView inviteButton;
    TextView searchButton;
    ImageView clearButton;
    EditText searchEdit;
    private RelativeLayout bottomLayout;
    IndexableListView listView;
    /**
     * Holds the three LIKE arguments of the most recent filter query, one for each of name,
     * defaultPhone and pinyin.
     */
    String[] searchArgs;
    /**
     * This same instance is given to the adapter at construction, so onPersonsLoaded changes its
     * contents in place instead of assigning a new list.
     */
    List<PersonDetail> personList;

    /**
     * Needs listView from initListView, and should run after initHeader and initFooter so the
     * header and footer views are added before setAdapter.
     */
    private void initAdapter() {
        personList = new ArrayList<>();
        contactAdapter = new PersonChooseCursorAdapter(this
                , personList, null, null);
        contactAdapter.setSingleChoiceMode(true);
        contactAdapter.setShowCheckbox(true);
        listView.setAdapter(contactAdapter);
        // Each filter request runs a new provider query with the same fixed condition and sort
        // order as onCreateLoader, so filtered rows keep the loader's ordering.
        contactAdapter.setFilterQueryProvider(new FilterQueryProvider() {

            @Override
            public Cursor runQuery(CharSequence constraint) {
                // Each argument wraps the constraint in % so it matches anywhere in the column,
                // for example "li" becomes "%li%" and matches a name, phone number or pinyin that
                // contains "li".
                searchArgs = new String[]{"%" + constraint.toString() + "%", "%" + constraint.toString() + "%", "%" + constraint.toString() + "%"};
                Cursor filter = null;
                // If the query throws, the exception is dropped and the filter returns null.
                try {
                    filter = getContentResolver().query(MelvenixProvider.PERSON_URI, null
                            , "extstatus is not null and extstatus = 1 and (name like ? or defaultPhone like ? or pinyin like ?)",
                            searchArgs, "sortLetterSort ASC,pinyin ASC");
                } catch (Exception e) {
                }
                return filter;
            }
        });
    }

    private void initListView() {
        listView = (IndexableListView) findViewById(R.id.lv_cloudhub_all);
        bottomLayout = (RelativeLayout) findViewById(R.id.person_select_bottom_layout);
        bottomLayout.setVisibility(View.GONE);
        findViewById(R.id.bottom_select_persons).setVisibility(View.GONE);
        listView.setDivider(null);
        listView.setDividerHeight(0);
        listView.setFastScrollEnabled(true);
        // Hides the keyboard on any touch, and returning false lets the list still scroll and
        // handle clicks.
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                MessageTextUtils.hideKeyboard(ExtraFrendContactActivity.this);
                return false;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NBSActionInstrumentation.onItemClickEnter(view, position, this);
                if (view != headerLayout) {
                    // Positions from the list include header rows, so the header count is
                    // subtracted to get the adapter index; with one header, a tap at position 3
                    // reads adapter item 2. A negative result is a header row and is ignored.
                    position = position - listView.getHeaderViewsCount();
                    if (position < 0) {
                        NBSActionInstrumentation.onItemClickExit();
                        return;
                    }
                    PersonDetail p = (PersonDetail) contactAdapter.getItem(position);
                    if (p == null) {
                        NBSActionInstrumentation.onItemClickExit();
                        return;
                    }
                    // Wraps the single chosen person in an ArrayList, which finishWithSelection
                    // then passes as a Serializable extra.
                    List<PersonDetail> personDetails = new ArrayList<PersonDetail>();
                    personDetails.add(p);
                    finishWithSelection(personDetails);
                }
                NBSActionInstrumentation.onItemClickExit();
            }
        });
    }

    private void initFooter() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        footerLayout = (LinearLayout) inflater.inflate(R.layout.fag_invite_local_contact_search_null, null);
        inviteButton = (TextView) footerLayout
                .findViewById(R.id.invite_local_contact_search_null_btn_invite);
        inviteButton.setText(getString(R.string.contact_extfriend_add_rightnow));
        inviteButton.setOnClickListener(this);
        listView.addFooterView(footerLayout);

        // The footer is added hidden; onPersonsLoaded shows it when the loaded list is empty and
        // hides it otherwise.
        footerLayout.setVisibility(View.GONE);
    }

    private void initHeader() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The header holds the search box and clear button; its search button and outside-friends
        // entry are hidden, although the entry still gets this activity as its click listener.
        headerLayout = (LinearLayout) inflater.inflate(R.layout.cloudhub_contact_headerview, null);
        outsideFriendsLayout = (LinearLayout) headerLayout.findViewById(R.id.ll_to_outside_friends);
        searchButton = (TextView) headerLayout.findViewById(R.id.searchBtn);
        searchButton.setVisibility(View.GONE);
        outsideFriendsLayout.setVisibility(View.GONE);

        searchEdit = (EditText) headerLayout.findViewById(R.id.txtSearchedit);
        clearButton = (ImageView) headerLayout.findViewById(R.id.search_header_clear);

        listView.addHeaderView(headerLayout);
        outsideFriendsLayout.setOnClickListener(this);
        clearButton.setOnClickListener(this);
    }

    private void initPresenter() {
        // The activity registers itself as the presenter's view, so the presenter's results come
        // back through the ContactLoadListener methods below.
        presenter = new ContactListPresenter(this, 1);
        presenter.setView(this);
    }

    private void initSearchWatcher() {
        searchEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // The clear button follows the untrimmed text, while afterTextChanged filters on
                // the trimmed text, so a lone space shows the clear button but filters with an
                // empty string.
                String search = searchEdit.getText().toString();
                if (search != null && search.length() > 0) {
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String pre_search = s.toString().trim();
                if (contactAdapter != null) {
                    contactAdapter.getFilter().filter(pre_search);
                }
            }
        });
    }

    /**
     * A null list is ignored and the activity stays open; otherwise the list goes under
     * "goto_extrafriend_contact_result" with RESULT_OK and the activity finishes.
     */
    private void finishWithSelection(List<PersonDetail> persons) {
        if (persons == null) return;
        Intent result = new Intent();
        result.putExtra("goto_extrafriend_contact_result", (Serializable) persons);
        setResult(RESULT_OK, result);
        finish();
    }

    @Override
    public void onLoadingStateChanged(boolean loading) {

    }

    @Override
    public void onPersonsLoaded(List<PersonDetail> persons, boolean pull) {
        if (persons != null && persons.size() > 0) {
            footerLayout.setVisibility(View.GONE);
            if (personList != null) {
                personList.clear();
                personList.addAll(persons);
            }
        } else {
            footerLayout.setVisibility(View.VISIBLE);
            if (pull && personList != null) {
                personList.clear();
            }
        }
        contactAdapter.notifyDataSetChanged();
    }

    @Override
    public void onRefreshComplete() {
        // Dismisses the loading dialog that onLoadFailed may have shown, and only if it is
        // currently showing.
        if (LoadingDialogManager.getInstance().isShowing())
            LoadingDialogManager.getInstance().dismiss();
    }

    @Override
    public void onSearchResult(List<PersonDetail> result) {

    }

    @Override
    protected void initTitle() {
        super.initTitle();
        titleBar.setTopTitle(R.string.outside_friends);
        titleBar.setRightBtnStatus(View.INVISIBLE);
        // The back button finishes without calling setResult, so no selection is returned.
        titleBar.setTopLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                finish();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    @Override
    public void onLoadFailed() {
        // On a failed load a loading dialog is shown using the same string as the footer's invite
        // button; onRefreshComplete later dismisses it.
        LoadingDialogManager.getInstance().showLoadingDialog(this, getString(R.string.contact_extfriend_add_rightnow));
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.invite_local_contact_search_null_btn_invite:// 邀请
                // The search box itself is passed so the presenter can use whatever text the user
                // typed when nothing matched.
                presenter.onInviteClick(searchEdit);
                break;
            case R.id.search_header_clear:// 删除
                // Clearing the text triggers the search watcher, which hides the clear button and
                // refilters with an empty string.
                searchEdit.setText("");
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(ExtraFrendContactActivity.class.getName());
        super.onCreate(savedInstanceState);
        // The steps below run in this order because initHeader, initFooter and initAdapter all use
        // listView, which initListView sets first.
        setContentView(R.layout.act_cloudhub_contact_main);
        initActionBar(this);
        initListView();
        initHeader();
        initFooter();
        initAdapter();
        initSearchWatcher();
        initPresenter();
        // Loader id 0 with no arguments; the loader's callbacks are onCreateLoader, onLoadFinished
        // and onLoaderReset below.
        getLoaderManager().initLoader(0, null, this);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Selects only rows whose extstatus is 1, sorted first by sortLetterSort and then by
        // pinyin.
        YZJCursorLoader loader = new YZJCursorLoader(this, MelvenixProvider.PERSON_URI, null, "extstatus is " + "not null and extstatus = 1", null, "sortLetterSort ASC,pinyin ASC");
        return loader;
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Drops the adapter's reference to the loader's cursor when the loader is reset.
        contactAdapter.changeCursor(null);
    }

    @Override
    public void onError(String errorMsg) {
        // A non-empty message becomes the adapter's section letters, and the fast-scroll index, if
        // present, is updated from the adapter's sections so its letters match; an empty or null
        // message changes nothing.
        if (!TextUtils.isEmpty(errorMsg)) {
            contactAdapter.setSectionLetters(errorMsg);
            if (listView.getmScroller() != null) {
                listView.getmScroller().setSections(
                        (String[]) contactAdapter.getSections());
            }
            contactAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // Every load result, including reloads after the provider data changes, swaps in the new
        // cursor and triggers another presenter load of outside friends.
        contactAdapter.changeCursor(cursor);
        if (presenter != null) {
            presenter.loadOutsideFriends();
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, ExtraFrendContactActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        // Each lifecycle override calls its instrumentation hooks before and after the superclass
        // call and does nothing else.
        NBSAppInstrumentation.activityRestartBeginIns(ExtraFrendContactActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(ExtraFrendContactActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(ExtraFrendContactActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(ExtraFrendContactActivity.class.getName());
        super.onStop();
    }
}
