/*
 * Lets the user pick phone contacts from a scrollable, letter-indexed list, either one contact
 * (the pick returns at once) or several (collected in a horizontal strip and returned by a confirm
 * button). onCreate reads the request extras, builds the views, header, footer and adapters, then
 * starts the presenter, which calls back into onPhonePeoplesLoaded, setLoadingState,
 * onPermissionChanged and onPhoneError. The contacts list is the same instance held by the contact
 * adapter, and selectedPeople is the instance held by the strip's adapter, so both are changed in
 * place and then notified. pendingSelection starts as the caller's preselection and afterwards
 * mirrors selectedPeople as the check state given to the contact adapter. The chosen people go
 * back as a Serializable list under "select_mobile_contact_result".
 */
package com.galvonex.contact;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvenix.android.domain.PhonePeople;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.view.HorizontalListView;
import com.melvenix.android.ui.view.IndexableListView;
import com.melvenix.android.util.MessageTextUtils;
import com.melvenix.android.util.ToastUtils2;
import com.dornemex.eas.eclite.ui.utils.StringUtils2;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.melvenix.client.R;
import com.galvonex.contact.Presenter.LocalMobileContactPresenter;
import com.galvonex.contact.adapters.PhoneContactAdapter;
import com.galvonex.contact.callback.PhoneContactListener;
import com.galvonex.ui.adapter.SelectedPersonAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * 显示本地手机联系人集合
 */
@NBSInstrumented
public class LocalMobileContactActivty extends SwipeBackActivity implements PhoneContactListener, View.OnClickListener {

    IndexableListView contactListView;
    LinearLayout headerLayout;
    LinearLayout outsideFriendsLayout;
    LinearLayout emptySearchLayout;
    TextView searchButton;
    TextView inviteButton;
    EditText searchEdit;
    ImageView searchClearButton;
    PhoneContactAdapter contactAdapter;
    /**
     * Filled in place by onPhonePeoplesLoaded; it is never reassigned after initAdapters, because
     * the contact adapter keeps this same reference.
     */
    List<PhonePeople> contacts;
    LocalMobileContactPresenter presenter;
    View permissionView;
    private RelativeLayout bottomLayout;
    private TextView confirmButton;
    private HorizontalListView selectedListView;
    /**
     * The people shown in the horizontal strip and returned on confirm; entries are matched by
     * getNumberFixed, not by identity.
     */
    private List<PhonePeople> selectedPeople;
    private SelectedPersonAdapter selectedAdapter;
    /**
     * Both default to -1 when the extra is absent; -1 makes the minimum check never fail and
     * switches the maximum check off.
     */
    private int minCount, maxCount;
    private String selectedJson;
    private boolean multiSelect = false;
    /**
     * Created in parseIntent even without an intent, so later code can add to it; after each
     * toggle it is rebuilt as a copy of selectedPeople.
     */
    private List<PhonePeople> pendingSelection;
    private boolean selectAll = false;
    /**
     * Set right before the search box is cleared programmatically, so the resulting
     * afterTextChanged is ignored once and no filter request reaches the presenter.
     */
    private boolean skipNextTextChange = false;

    private ImageView selectAllIcon;
    private TextView localText;
    private LinearLayout selectAllLayout;
    /**
     * True while a non-blank search is active; onBackPressed uses it to clear the search instead
     * of leaving.
     */
    private boolean searching = false;

    private boolean onlyMobileNumber = false;

    /**
     * Must run after parseIntent, initViews and the header and footer setup: it reads multiSelect
     * and pendingSelection, and the adapter is set last, after addHeaderView and addFooterView
     * have run.
     */
    private void initAdapters() {
        contacts = new ArrayList<>();
        selectedPeople = new ArrayList<>();

        selectedAdapter = new SelectedPersonAdapter(this, selectedPeople);
        selectedListView.setAdapter(selectedAdapter);


        contactAdapter = new PhoneContactAdapter(this, contacts);

        contactAdapter.setShowInvite(false);

        if (multiSelect) {
            bottomLayout.setVisibility(View.VISIBLE);
            contactAdapter.setShowCheck(true);
            contactAdapter.setExcludedPeople(null);
            // The caller's preselection is checked in the list and shown in the strip right away,
            // before any contacts have loaded.
            if (pendingSelection != null) {
                contactAdapter.setSelectedPeople(pendingSelection);
                selectedPeople.addAll(pendingSelection);
            }
        } else {
            bottomLayout.setVisibility(View.GONE);
            // Single-select mode has no check state: a tap returns the contact directly.
            contactAdapter.setSelectedPeople(null);
            contactAdapter.setExcludedPeople(null);
            contactAdapter.setShowCheck(false);
        }
        selectedAdapter.notifyDataSetChanged();
        contactListView.setAdapter(contactAdapter);
    }

    private void initViews() {
        contactListView = (IndexableListView) findViewById(R.id.lv_cloudhub_all);
        permissionView = findViewById(R.id.invite_local_contact_permission);

        bottomLayout = (RelativeLayout) findViewById(R.id.person_select_bottom_layout);
        selectedListView = (HorizontalListView) findViewById(R.id.hlv_selected_person);
        confirmButton = (TextView) findViewById(R.id.confirm_btn);
        contactListView.setDivider(null);
        contactListView.setDividerHeight(0);

        contactListView.setFastScrollEnabled(true);
    }

    /**
     * Builds the "no result" footer with an invite button; it stays hidden until a load that is
     * not from cache comes back empty.
     */
    private void initEmptyFooter() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        emptySearchLayout = (LinearLayout) inflater.inflate(R.layout.fag_invite_local_contact_search_null, null);
        inviteButton = (TextView) emptySearchLayout.findViewById(R.id.invite_local_contact_search_null_btn_invite);
        inviteButton.setText(getString(R.string.contact_extfriend_add_rightnow));

        inviteButton.setOnClickListener(this);
        contactListView.addFooterView(emptySearchLayout);
        emptySearchLayout.setVisibility(View.GONE);
    }

    /**
     * The header holds the search box, its clear button and the select-all row; the row is only
     * made visible when multiSelect was already read by parseIntent.
     */
    private void initHeaderView() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        headerLayout = (LinearLayout) inflater.inflate(R.layout.cloudhub_contact_headerview, null);
        outsideFriendsLayout = (LinearLayout) headerLayout.findViewById(R.id.ll_to_outside_friends);

        searchButton = (TextView) headerLayout.findViewById(R.id.searchBtn);
        searchButton.setVisibility(View.GONE);
        outsideFriendsLayout.setVisibility(View.GONE);
        searchEdit = (EditText) headerLayout.findViewById(R.id.txtSearchedit);
        searchClearButton = (ImageView) headerLayout.findViewById(R.id.search_header_clear);


        contactListView.addHeaderView(headerLayout);
        outsideFriendsLayout.setOnClickListener(this);

        searchClearButton.setOnClickListener(this);
        selectAllLayout = (LinearLayout) headerLayout.findViewById(R.id.ll_select_all);
        selectAllIcon = (ImageView) headerLayout.findViewById(R.id.im_select_all);
        localText = (TextView) headerLayout.findViewById(R.id.txt_local);
        if (multiSelect) {
            selectAllLayout.setVisibility(View.VISIBLE);
        }
        selectAllIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Flips the flag and the icon first, so the branch below sees the new state.
                setSelectAll(!selectAll);
                if (selectAll) {
                    // Select-all rebuilds both lists from every loaded contact; unselect-all
                    // empties them; the adapters are then notified and the confirm button's count
                    // text updated.
                    pendingSelection.clear();
                    selectedPeople.clear();
                    if (contacts != null && pendingSelection != null) {
                        pendingSelection.addAll(contacts);
                    }
                    if (pendingSelection != null && selectedPeople != null) {
                        selectedPeople.addAll(pendingSelection);
                    }
                } else {
                    pendingSelection.clear();
                    selectedPeople.clear();
                }
                contactAdapter.notifyDataSetChanged();
                selectedAdapter.notifyDataSetChanged();
                updateConfirmButton(pendingSelection);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    /**
     * Reads the request extras. The preselection extra is a JSON array of objects with "phone" and
     * "name", for example [{"phone":"123","name":"A"}], which yields one PhonePeople with number
     * "123" and name "A". Any exception while parsing is swallowed, so entries parsed before it
     * stay in pendingSelection.
     */
    private void parseIntent() {
        pendingSelection = new ArrayList<>();
        if (getIntent() == null) {
            return;
        }
        multiSelect = getIntent().getBooleanExtra("req_select_mobile_contact_ismulti", false);
        minCount = getIntent().getIntExtra("req_select_mobile_contact_min", -1);
        maxCount = getIntent().getIntExtra("req_select_mobile_contact_max", -1);
        selectedJson = getIntent().getStringExtra("req_select_mobile_contact_selected");

        onlyMobileNumber = getIntent().getBooleanExtra("REQ_SELECT_ONLY_MOBILENUMBER", false);

        if (!StringUtils2.isEmpty(selectedJson)) {
            try {
                JSONArray array = NBSJSONArrayInstrumentation.init(selectedJson);
                if (array != null && array.length() > 0) {
                    for (int i = 0; i < array.length(); i++) {
                        PhonePeople people = new PhonePeople();
                        people.setNumber(array.optJSONObject(i).optString("phone").toString());
                        people.setName(array.optJSONObject(i).optString("name").toString());
                        pendingSelection.add(people);
                    }
                }
            } catch (Exception e) {

            }
        }
    }

    private void initListeners() {
        // Hides the keyboard on any touch of the list; returning false leaves the event to the
        // list, so scrolling and item clicks still happen.
        contactListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                MessageTextUtils.hideKeyboard(LocalMobileContactActivty.this);
                return false;
            }
        });

        contactListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                NBSActionInstrumentation.onItemClickEnter(v, position, this);
                if (v != headerLayout) {
                    // List positions count header views first, so with one header a tap at
                    // position 1 maps to contacts index 0; a negative result means the header was
                    // tapped.
                    int pos = position - contactListView.getHeaderViewsCount();
                    if (pos < 0) {
                        // Each early return calls the exit hook itself, so every enter hook is
                        // paired with one exit.
                        NBSActionInstrumentation.onItemClickExit();
                        return;
                    }
                    PhonePeople people = contacts.get(pos);
                    if (people == null) {
                        NBSActionInstrumentation.onItemClickExit();
                        return;
                    }
                    if (multiSelect) {

                        // In multi-select a tap clears the search text and toggles the person; the
                        // flag keeps that clearing from sending a new filter to the presenter.
                        skipNextTextChange = true;
                        searchEdit.setText("");
                        toggleSelection(people);
                    } else {
                        // Single-select returns a one-element list with RESULT_OK and closes at
                        // once.
                        List<PhonePeople> selectPeople = new ArrayList<>();
                        selectPeople.add(people);
                        Intent intent = new Intent();
                        intent.putExtra("select_mobile_contact_result", (Serializable) selectPeople);
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    }
                }
                NBSActionInstrumentation.onItemClickExit();
            }
        });


        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                // Checked in order: too few, then too many, then return. For example with minCount
                // 2 and one person selected a toast is shown and the screen stays; with maxCount
                // -1 the upper limit is not checked.
                if (selectedPeople.size() < minCount) {
                    ToastUtils2.showShortToast(LocalMobileContactActivty.this, String.format(LocalMobileContactActivty.this.getString(R.string.toast_75), minCount));
                } else if (maxCount >= 0 && selectedPeople.size() > maxCount) {
                    ToastUtils2.showShortToast(LocalMobileContactActivty.this, getString(R.string.contact_choose_members_limit, maxCount));
                } else if (multiSelect) {
                    if (selectedPeople != null) {
                        List<PhonePeople> selectPeople = new ArrayList<>();
                        // A copy is returned so the result list is separate from the strip
                        // adapter's list.
                        selectPeople.addAll(selectedPeople);
                        Intent intent = new Intent();
                        intent.putExtra("select_mobile_contact_result", (Serializable) selectPeople);
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    }
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // Every entry in the strip is already selected, so tapping one goes through
        // toggleSelection and removes it.
        selectedListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NBSActionInstrumentation.onItemClickEnter(view, position, this);
                if (selectedPeople != null && selectedPeople.size() > 0) {
                    if (position >= 0) {
                        PhonePeople people = selectedPeople.get(position);
                        toggleSelection(people);
                    }
                }
                NBSActionInstrumentation.onItemClickExit();
            }
        });
    }

    /**
     * Runs last in onCreate because the presenter's callbacks touch the views and adapters built
     * before it. The value passed to setIncludeAllContacts is the intent's
     * REQ_SELECT_ONLY_MOBILENUMBER flag.
     */
    private void initPresenter() {
        presenter = new LocalMobileContactPresenter(this);
        presenter.setView(this);
        presenter.setIncludeAllContacts(onlyMobileNumber);
        presenter.start();

    }

    private void initSearchWatcher() {
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // The clear button is shown only while the box holds any text, including spaces.
                String value = searchEdit.getText().toString();
                if (value != null && value.length() > 0) {
                    searchClearButton.setVisibility(View.VISIBLE);
                } else {
                    searchClearButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (skipNextTextChange) {
                    skipNextTextChange = false;
                    return;
                }
                // The filter is trimmed, so text of only spaces counts as no search and sends an
                // empty filter to the presenter.
                String filter = s.toString().trim();
                if (filter.length() <= 0) {
                    searching = false;
                } else {
                    searching = true;
                }
                presenter.filterContacts(filter);
            }
        });
    }


    /**
     * With one or more people the button is enabled and shows the count; with none, or with null,
     * it is disabled and shows the default text.
     */
    private void updateConfirmButton(List<PhonePeople> selectedPeople) {
        if (selectedPeople != null && selectedPeople.size() > 0) {
            confirmButton.setEnabled(true);
            confirmButton.setClickable(true);
            confirmButton.setFocusable(true);
            confirmButton.setText(getString(R.string.personcontactselect_btn_text_with_size, selectedPeople.size()));
        } else {
            confirmButton.setEnabled(false);
            confirmButton.setClickable(false);
            confirmButton.setFocusable(false);
            confirmButton.setText(getString(R.string.personcontactselect_default_btnText));
        }
    }

    /**
     * Removes every entry whose getNumberFixed equals that of the given person, not only the
     * first. The index steps back after a removal so the element that shifted into that slot is
     * checked too; with [A, B, A2] where A and A2 share a number, both A entries are removed and
     * [B] remains.
     */
    private void removePerson(PhonePeople one, List<PhonePeople> duplicated) {
        if (one == null || duplicated == null || duplicated.isEmpty()) {
            return;
        }

        for (int i = 0; i < duplicated.size(); i++) {
            if (i >= 0 && one.getNumberFixed().equals(duplicated.get(i).getNumberFixed())) {
                duplicated.remove(i);
                i--;
            }
        }
    }

    /**
     * Unselecting always clears the select-all mark; selecting turns it on when the strip size
     * reaches the loaded contact count, for example the fifth pick out of five contacts.
     * pendingSelection is then rebuilt from selectedPeople so the list's check marks and the strip
     * agree, and both adapters are notified.
     */
    private void toggleSelection(PhonePeople people) {
        if (people == null) {
            return;
        }
        if (containsPerson(people, selectedPeople)) {
            if (multiSelect) {
                setSelectAll(false);
            }
            removePerson(people, selectedPeople);
        } else {
            selectedPeople.add(people);

            if (multiSelect && contacts != null && selectedPeople.size() == contacts.size()) {
                setSelectAll(true);
            }
        }

        if (pendingSelection != null && selectedPeople != null) {
            pendingSelection.clear();
            pendingSelection.addAll(selectedPeople);
            contactAdapter.setSelectedPeople(pendingSelection);
        }
        updateConfirmButton(selectedPeople);
        contactAdapter.notifyDataSetChanged();
        selectedAdapter.notifyDataSetChanged();
    }

    /**
     * Matching is by getNumberFixed, so two entries with different names but the same number count
     * as the same person.
     */
    private boolean containsPerson(PhonePeople one, List<PhonePeople> selectedPeople) {
        if (one == null || selectedPeople == null || selectedPeople.isEmpty()) {
            return false;
        }

        for (int i = 0; i < selectedPeople.size(); i++) {
            if (one.getNumberFixed().equals(selectedPeople.get(i).getNumberFixed())) {
                return true;
            }
        }

        return false;
    }

    @Override
    public void onPhoneError(String str) {
        // The string is used as the adapter's section letters, and the fast scroller gets the
        // resulting sections; an empty string changes nothing.
        if (!StringUtils2.isEmpty(str) && contactListView != null && contactAdapter != null) {
            contactAdapter.setSectionLetters(str);
            if (contactListView.getmScroller() != null)
                contactListView.getmScroller().setSections((String[]) contactAdapter.getSections());
            contactAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setLoadingState(boolean isLoading) {
        if (isLoading) {
            // The permission view is shown for the whole time loading is reported and hidden when
            // loading ends.
            permissionView.setVisibility(View.VISIBLE);
        } else {
            permissionView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPhonePeoplesLoaded(List<PhonePeople> phonePeoples, boolean isCacheData) {
        // Select-all is marked when the loaded count equals the preselection size, for example
        // five contacts loaded with five preselected; a count match is all that is checked, not
        // which people they are.
        if (multiSelect && phonePeoples != null && !phonePeoples.isEmpty() && pendingSelection != null && phonePeoples.size() == pendingSelection.size()) {
            setSelectAll(true);
        } else {
            setSelectAll(false);
        }
        // A non-empty load replaces contacts in place, keeping the list the adapter holds. An
        // empty load clears contacts; an empty non-cache result also shows the invite footer.
        if (phonePeoples != null && phonePeoples.size() > 0) {
            emptySearchLayout.setVisibility(View.GONE);
            if (contacts != null) {
                contacts.clear();
                contacts.addAll(phonePeoples);
            }
        } else if (isCacheData) {
            if (contacts != null) {
                contacts.clear();
            }
        } else {
            emptySearchLayout.setVisibility(View.VISIBLE);
            if (contacts != null) {
                contacts.clear();
            }
        }
        contactAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPermissionChanged(boolean permissionOpen) {
        if (selectAllLayout == null) return;
        if (!multiSelect) return;
        selectAllLayout.setVisibility(permissionOpen ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        titleBar.setTopTitle(R.string.contact_local_mobile_contact);
        titleBar.setRightBtnStatus(View.INVISIBLE);
        // The back arrow closes without calling setResult, so the caller receives the default
        // cancelled result.
        titleBar.setTopLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                finish();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    /**
     * Only sets the flag and the icon; callers change the lists themselves.
     */
    public void setSelectAll(boolean selectAll) {
        this.selectAll = selectAll;
        if (selectAll) {
            selectAllIcon.setImageResource(R.drawable.common_select_check);
        } else {
            selectAllIcon.setImageResource(R.drawable.common_select_uncheck);
        }
    }

    @Override
    public void onBackPressed() {
        // While a search is active the first back press clears it and restores the select-all icon
        // and label; clearing the text also sends an empty filter through the text watcher.
        if (searching) {
            searchClearButton.setVisibility(View.GONE);
            selectAllIcon.setVisibility(View.VISIBLE);
            localText.setVisibility(View.VISIBLE);
            searchEdit.setText("");
            searching = false;
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        int resID = v.getId();
        // The footer's invite button hands the search box to the presenter, and the header's clear
        // button empties the box, which resets the filter through the text watcher.
        if (resID == R.id.invite_local_contact_search_null_btn_invite) {
            presenter.onInviteClick(searchEdit);
        } else if (resID == R.id.search_header_clear) {
            searchEdit.setText("");
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Starts the trace for this screen; the activity create end hook below closes it after
        // every init step has run.
        NBSTraceEngine.startTracing(LocalMobileContactActivty.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_cloudhub_contact_main);
        initActionBar(this);
        parseIntent();
        initViews();
        initHeaderView();
        initEmptyFooter();
        initAdapters();
        initListeners();
        initSearchWatcher();
        initPresenter();

        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The remaining overrides only wrap the framework lifecycle and key calls with monitoring
        // hooks and keep the default behaviour.
        NBSActionInstrumentation.onKeyDownAction(keyCode, LocalMobileContactActivty.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(LocalMobileContactActivty.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(LocalMobileContactActivty.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(LocalMobileContactActivty.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(LocalMobileContactActivty.class.getName());
        super.onStop();
    }
}
