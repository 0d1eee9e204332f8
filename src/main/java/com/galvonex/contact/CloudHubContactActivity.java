/*
 * Shows a contact list in one of three modes and, in select mode, lets the user build a selection
 * and return it to the caller. An ext-friend mode and a normal mode read rows from content
 * providers through a CursorLoader and a cursor adapter, while a secret-org mode starts empty and
 * fills a plain list from presenter search results. onCreate reads the intent extras, builds the
 * list, header, selection bar, adapters and search, then configures the presenter and starts
 * loader 0; later steps use views and adapters created by earlier ones, so this order matters. The
 * persons and selectedPersons lists are shared by reference with the adapters, and the selection
 * is handed back through GlobalCache plus a result intent.
 */
package com.galvonex.contact;

import android.Manifest;
import android.app.LoaderManager;
import android.content.Context;
import android.content.CursorLoader;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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

import androidx.cursoradapter.widget.CursorAdapter;

import com.melvenix.android.dao.MelvenixProvider;
import com.melvenix.android.dao.YZJkdweiboProvider;
import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.android.event.PersonEvent;
import com.melvenix.android.event.TodoRefreshEvent;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.adapter.MemberListAdapter;
import com.melvenix.android.ui.adapter.PersonSelectAdapter;
import com.melvenix.android.ui.view.HorizontalListView;
import com.melvenix.android.ui.view.IndexableListView;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.BusProvider;
import com.melvenix.android.util.GlobalCache;
import com.melvenix.android.util.LoadingDialogManager;
import com.melvenix.android.util.MediaUtils;
import com.melvenix.android.util.MessageTextUtils;
import com.melvenix.android.util.ToastUtils2;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.ui.invites.InvitesPhoneNumberActivity;
import com.dornemex.eas.eclite.ui.utils.AppHelper;
import com.dornemex.eas.eclite.ui.utils.StringUtils2;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.melvenix.client.R;
import com.galvonex.contact.Presenter.ContactListPresenter;
import com.galvonex.contact.adapters.PersonChooseCursorAdapter;
import com.galvonex.contact.callback.ContactLoadListener;
import com.galvonex.contact.extperson.ContactPermissionChecker;
import com.galvonex.contact.personselected.bar.PersonSelectBottomBar;
import com.galvonex.contact.request.CheckMobileVisibleRangeByTokenRequest;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.networksdk.network.Response;

import com.squareup.otto.Subscribe;

import permission.helper.PermissionCallback;
import permission.helper.PermissionHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the presenter's ContactLoadListener, the click handler for header and confirm views, and
 * the LoaderManager callback that feeds cursors into personAdapter.
 */
@NBSInstrumented
public class CloudHubContactActivity extends SwipeBackActivity
        implements ContactLoadListener, View.OnClickListener,
        LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * 是否从外部好友页面进来
     */
    private boolean fromExtFriend = false;
    /**
     * 是否选择人员
     */
    private boolean selectMode = false;
    /**
     * 是否多选
     */
    private boolean multiSelect = true;

    /**
     * When true, refreshConfirmButton keeps the confirm button enabled and clickable even when
     * nothing is selected.
     */
    private boolean showBottomWhenEmpty = false;

    /**
     * Forwarded to the presenter in initPresenter; this class does not read it anywhere else.
     */
    private boolean showMyself = false;

    /**
     * 选中的人员
     */
    private List<PersonDetail> selectedPersons;
    /**
     * Old-style selection bar views, bound in setupSelectedBar; they are shown only in select
     * mode.
     */
    private RelativeLayout bottomLayout;
    private HorizontalListView selectedListView;
    private TextView confirmButton;
    /**
     * Cursor-backed adapter used in ext-friend mode and in normal mode; it also holds presenter
     * search results and the fast-scroll section letters.
     */
    PersonChooseCursorAdapter personAdapter;
    /**
     * Plain adapter over persons, bound to the list only in secret-org mode outside ext-friend
     * mode.
     */
    MemberListAdapter listAdapter;
    private PersonSelectAdapter selectedAdapter;
    /**
     * Created in initPresenter, which runs after the views and adapters exist, so callbacks that
     * arrive before then must check it for null.
     */
    ContactListPresenter presenter;
    /**
     * Base label of the confirm button; refreshConfirmButton appends the selection count in
     * parentheses.
     */
    private String bottomText;
    /**
     * Read from the intent and passed to the presenter unchanged.
     */
    private String groupId;

    /**
     * Inflated header holding the search box and the outside-friends and mobile-input entries;
     * list clicks on it are ignored.
     */
    LinearLayout headerView;
    IndexableListView contactListView;
    LinearLayout outsideFriendsLayout;
    LinearLayout mobileInputLayout;
    EditText searchEdit;
    /**
     * Rebuilt on every filter query, with one LIKE pattern for each of the three placeholders in
     * the normal and secret-org searches.
     */
    String[] queryArgs;
    /**
     * Four patterns for the ext-friend search, which matches contactName, name, defaultPhone and
     * pinyin.
     */
    String[] extQueryArgs;
    /**
     * Created once in readIntentExtras and shared with both adapters, so onPersonsLoaded edits it
     * in place instead of replacing it.
     */
    List<PersonDetail> persons;
    /**
     * Holds the launching intent captured in readIntentExtras.
     */
    Intent intent;
    private View permissionView;
    TextView emptyDataView;
    TextView searchButton;
    ImageView searchClearView;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0x01:
                    break;
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Reports the key press to the instrumentation hook before the default key handling runs.
        NBSActionInstrumentation.onKeyDownAction(keyCode, CloudHubContactActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // changeCursor closes the previous cursor, so a reload does not leak the old result set.
        this.personAdapter.changeCursor(cursor);
        if (presenter != null) {
            presenter.checkCommonUse();
        }
        // A null or empty cursor shows the empty message; otherwise the outside-friends entry
        // appears in every mode except ext-friend mode, because that mode is itself the
        // outside-friends list.
        if (cursor == null || cursor.getCount() <= 0) {
            showEmptyView();
        } else {
            emptyDataView.setVisibility(View.GONE);
            if (fromExtFriend)
                outsideFriendsLayout.setVisibility(View.GONE);
            else
                outsideFriendsLayout.setVisibility(View.VISIBLE);
        }
        // Forces a redraw so that rows reflect the check-common-use state the presenter has just
        // updated.
        this.personAdapter.notifyDataSetChanged();
    }

    @Override
    public void onLoadingStateChanged(boolean isStarting) {
        // At the start of loading, the contacts permission is requested first; its callbacks
        // decide what becomes visible. When loading ends, the list is shown and both placeholder
        // views are hidden.
        if (isStarting) {
            requestContactsPermission();
        } else {
            contactListView.setVisibility(View.VISIBLE);
            permissionView.setVisibility(View.GONE);
            emptyDataView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPersonsLoaded(List<PersonDetail> p, boolean isExtFriends) {
        // On an empty result the previous contents of persons stay in place and only the empty
        // message is shown; a non-empty result replaces the whole list.
        if (p == null || p.isEmpty()) {
            showEmptyView();
        } else {
            emptyDataView.setVisibility(View.GONE);
            persons.clear();
            persons.addAll(p);
            listAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Event-bus subscriber, registered in onCreate and unregistered in onDestroy. The event count
     * selects the action: 2 adds a contact, 1 places a call, and any other value is ignored.
     */
    @Subscribe
    public void doAddExtFriends(PersonEvent event) {
        if (presenter == null) return;
        if (event == null) return;
        if (event.getCount() == 2) {
            presenter.onAddContactClick(event);
        } else if (event.getCount() == 1) {
            presenter.onCallClick(event);
        }
    }

    @Override
    public void onRefreshComplete() {
        // 隐藏加载条
        if (LoadingDialogManager.getInstance().isShowing()) {
            LoadingDialogManager.getInstance().dismiss();
        }
    }

    @Override
    protected void setupTitleBar() {
        super.setupTitleBar();

        // The title depends on fromExtFriend, so readIntentExtras must already have run.
        if (fromExtFriend) {
            titleBar.setTopTitle(R.string.extfriend_mobile_contact);
        } else {
            titleBar.setTopTitle(R.string.contact_yzj_contact);
        }
        titleBar.setRightBtnStatus(View.INVISIBLE);
        titleBar.setTopLeftClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // In select mode the back arrow goes through finishSelect, so the current
                // selection is still handed back as a non-final result.
                if (selectMode) {
                    finishSelect();
                } else {
                    finish();
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    @Override
    public void onLoadFailed() {
        // Shows the shared loading dialog with an empty message; onRefreshComplete is what
        // dismisses it.
        LoadingDialogManager.getInstance().showLoadingDialog(this, "");
    }

    @Override
    public void onSearchResult(List<PersonDetail> listResult) {
        // Search results go into the cursor adapter, which is not bound to the list in secret-org
        // mode.
        if (personAdapter != null) {
            personAdapter.setSearchPersons(listResult);
            personAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 comes from the outside-friends screen and forwards its chosen list
        // straight to this screen's caller. Request code 30 comes from openPhoneInvite and adds a
        // manually entered person.
        switch (requestCode) {
            case 1:
                if (resultCode == RESULT_OK && data != null) {
                    // Unchecked cast; the other screen is expected to put a serializable List of
                    // PersonDetail under this key.
                    List<PersonDetail> listBack = (List<PersonDetail>) data.getSerializableExtra("goto_extrafriend_contact_result");
                    if (data == null) {
                        return;
                    }
                    returnResult(listBack);
                }
                break;
            case 30:
                if (data == null) return;
                if (RESULT_OK == resultCode) {
                    addPersonFromPhone(data);
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Uses the same exit path as the title bar's back arrow, so a selection is saved before
        // the activity finishes.
        if (selectMode) {
            finishSelect();
        } else {
            finish();
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        switch (v.getId()) {
            // A confirm click stores the selection in GlobalCache and sets the confirm-to-end flag
            // to true. finishSelect sets the same flag to false, so the caller can tell a confirm
            // from a back exit.
            case R.id.confirm_btn:
                Intent intent = new Intent();
                GlobalCache.getInstance().setValue(selectedPersons);
                intent.putExtra("intent_is_confirm_to_end", true);
                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.search_header_clear:
                searchEdit.setText("");
                break;
            case R.id.invite_local_contact_search_null_btn_invite:
                // Passes the search box itself to the presenter, which reads what the user typed.
                presenter.onInviteClick(searchEdit);
                break;
            case R.id.ll_to_outside_friends: {
                // Request code 1 here must match the first case in onActivityResult.
                startActivityForResult(new Intent(this, ExtraFrendContactActivity.class), 1);
            }
            break;
            case R.id.ll_to_mobile_input:
                // Opens manual phone entry, which returns to onActivityResult under request code
                // 30.
                openPhoneInvite();
                break;
            default:
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * --------------------- private methods---------------------
     */
    private void setupBottomBar() {
        // Only the new selection style in select mode replaces the old bottom layout. The
        // replacement bar comes from personSelectHelper and is added to the detail bottom
        // container.
        if (TeamPrefs.isNewContactSelectedStyle() && selectMode) {
            findViewById(R.id.person_select_bottom_layout).setVisibility(View.GONE);
            ((RelativeLayout) findViewById(R.id.layout_detail_bottom)).setVisibility(View.VISIBLE);

            // A tap on the count opens the selected-person list; the confirm button follows the
            // same GlobalCache and flag path as the old confirm button.
            View bottomView = personSelectHelper.createView(new PersonSelectBottomBar.BottomBarListener() {
                @Override
                public void onCountClick() {
                    personSelectHelper.startPersonList(CloudHubContactActivity.this);
                }

                @Override
                public void onConfirmClick() {
                    Intent intent = new Intent();
                    GlobalCache.getInstance().setValue(selectedPersons);
                    intent.putExtra("intent_is_confirm_to_end", true);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            });

            ((RelativeLayout) findViewById(R.id.layout_detail_bottom)).addView(bottomView);
        }
    }

    private void setupListView() {
        // Must run before setupHeaderView, which adds its header to this list view, and before
        // setupAdapters, which binds an adapter to it.
        contactListView = (IndexableListView) this.findViewById(R.id.lv_cloudhub_all);
        permissionView = this.findViewById(R.id.invite_local_contact_permission);
        emptyDataView = (TextView) findViewById(R.id.tv_empty_data);
        contactListView.setDivider(null);
        contactListView.setDividerHeight(0);
        contactListView.setFastScrollEnabled(true);
        // Hides the keyboard on any touch, and returns false so that scrolling and item clicks
        // still work.
        contactListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                MessageTextUtils.hideKeyboard(CloudHubContactActivity.this);
                return false;
            }
        });

        contactListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NBSActionInstrumentation.onItemClickEnter(view, position, this);
                // The header is itself a list row, so taps on it are filtered out before any
                // position math.
                if (view == headerView) {
                    NBSActionInstrumentation.onItemClickExit();
                    return;
                }
                // Adapter positions exclude headers. With one header, list position 3 maps to
                // adapter row 2, and a tap on the header gives -1, which is rejected below.
                int curPosition = position - contactListView.getHeaderViewsCount();
                if (curPosition < 0) {
                    NBSActionInstrumentation.onItemClickExit();
                    return;
                }
                PersonDetail person = null;
                // Picks the same data source that setupAdapters bound to the list: the cursor
                // adapter in ext-friend mode or in a non-secret org, and the persons list
                // otherwise.
                if (fromExtFriend || !TeamPrefs.isSecretOrg()) {
                    person = (PersonDetail) personAdapter.getItem(curPosition);
                } else {
                    person = persons.get(curPosition);
                }
                if (person == null) {
                    NBSActionInstrumentation.onItemClickExit();
                    return;
                }
                // In ext-friend select mode, a person for whom presenter.isInList returns true
                // cannot be toggled, so the tap is ignored.
                if (fromExtFriend && selectMode) {
                    boolean isLegal = presenter.isInList(person);
                    if (isLegal) {
                        NBSActionInstrumentation.onItemClickExit();
                        return;
                    }
                }
                // The person is marked ACTIVE before it is selected, opened or returned, so every
                // later step sees that status.
                person.contactUserStatus = "ACTIVE";

                if (fromExtFriend) {
                    if (selectMode) {
                        toggleSelection(person);
                    } else {
                        // A real id opens the user profile. An empty id, or one ending in
                        // "_yzjend" (the suffix addPersonFromPhone gives to manual entries),
                        // instead triggers a phone lookup through an event with count 3.
                        if (!TextUtils.isEmpty(person.id) && !person.id.endsWith("_yzjend")) {
                            ActivityIntentTools.openUserInfo(CloudHubContactActivity.this, person);
                        } else {
                            PersonEvent pEvent = new PersonEvent();
                            pEvent.setPosition(curPosition);
                            pEvent.setPerson(person);
                            pEvent.setCount(3);
                            presenter.queryByPhone("EXTDETAIL", "TXLSHOUQUAN", pEvent);
                        }
                    }
                } else {
                    // When the org setting allows it, the person is returned at once, with no
                    // server check.
                    if (TeamPrefs.isAllowHidePhoneUserCall()) {
                        List<PersonDetail> list = new ArrayList<>();
                        list.add(person);
                        returnResult(list);
                        NBSActionInstrumentation.onItemClickExit();
                        return;
                    }
                    final PersonDetail targetPerson = person;
                    // Otherwise the server decides: true returns the person to the caller, false
                    // shows the hidden-phone toast, and a network error shows the error message.
                    CheckMobileVisibleRangeByTokenRequest request = new CheckMobileVisibleRangeByTokenRequest(new Response.Callback2<Boolean>() {
                        @Override
                        protected void onError(NetworkException e) {
                            ToastUtils2.showShortToast(CloudHubContactActivity.this,
                                    e.getErrorMessage());
                        }

                        @Override
                        protected void onSuccess(Boolean result) {
                            if (result) {
                                List<PersonDetail> list = new ArrayList<>();
                                list.add(targetPerson);
                                returnResult(list);
                            } else {
                                ToastUtils2.showShortToast(CloudHubContactActivity.this,
                                        AppHelper.getString3(R.string.contact_cloudhub_empty_hide_phone_error));
                            }
                        }
                    });
                    // Only this person's id is checked, and the request is sent asynchronously;
                    // the callback above finishes the activity on success.
                    request.setCheckedPersonIds(person.id);
                    NetworkManager.getInstance().submitRequest(request);

                }
                NBSActionInstrumentation.onItemClickExit();
            }
        });

        emptyDataView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The empty-view click only reports enter and exit to the instrumentation hook.
                NBSActionInstrumentation.onClickEventEnter(v, this);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    private void setupSelectedBar() {
        confirmButton = (TextView) this.findViewById(R.id.confirm_btn);
        selectedListView = (HorizontalListView) this.findViewById(R.id.hlv_selected_person);
        bottomLayout = (RelativeLayout) this.findViewById(R.id.person_select_bottom_layout);
        // The old bottom bar follows selectMode; setupBottomBar may hide it again for the new
        // style.
        if (selectMode) {
            bottomLayout.setVisibility(View.VISIBLE);
            findViewById(R.id.bottom_select_persons).setVisibility(View.VISIBLE);
        } else {
            bottomLayout.setVisibility(View.GONE);
            findViewById(R.id.bottom_select_persons).setVisibility(View.GONE);
        }
        // Chips in the horizontal bar are selected persons, so a tap passes that person to
        // toggleSelection, which removes it in multi-select mode.
        selectedListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NBSActionInstrumentation.onItemClickEnter(view, position, this);
                if (position < 0) {
                    NBSActionInstrumentation.onItemClickExit();
                    return;
                }
                PersonDetail person = selectedPersons.get(position);
                if (person == null) {
                    NBSActionInstrumentation.onItemClickExit();
                    return;
                }
                toggleSelection(person);
                NBSActionInstrumentation.onItemClickExit();
            }
        });
        confirmButton.setOnClickListener(this);

        // Runs last, because it may hide the bottom layout that was just made visible.
        setupBottomBar();
    }

    private void setupHeaderView() {
        LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, then attached as a list header below.
        headerView = (LinearLayout) mInflater.inflate(R.layout.cloudhub_contact_headerview, null);
        outsideFriendsLayout = (LinearLayout) headerView.findViewById(R.id.ll_to_outside_friends);
        mobileInputLayout = (LinearLayout) headerView.findViewById(R.id.ll_to_mobile_input);

        searchButton = (TextView) headerView.findViewById(R.id.searchBtn);
        searchButton.setVisibility(View.GONE);
        searchEdit = (EditText) headerView.findViewById(R.id.txtSearchedit);
        searchEdit.setHint(R.string.contact_extfriend_mobile_contact_search_hint);
        searchClearView = (ImageView) headerView.findViewById(R.id.search_header_clear);

        // The outside-friends entry is hidden in ext-friend mode, and the manual phone entry
        // appears only in select mode.
        if (fromExtFriend) {
            outsideFriendsLayout.setVisibility(View.GONE);
        }
        if (selectMode) {
            mobileInputLayout.setVisibility(View.VISIBLE);
        } else {
            mobileInputLayout.setVisibility(View.GONE);
        }

        // Added before setupAdapters sets the list adapter, so the header is already in place when
        // rows are bound.
        contactListView.addHeaderView(headerView);
        outsideFriendsLayout.setOnClickListener(this);
        searchClearView.setOnClickListener(this);
        mobileInputLayout.setOnClickListener(this);
    }

    /**
     * 获取从上一个页面传递过来的参数
     */
    private void readIntentExtras() {
        // Both lists are created before the null-intent return, so later code never sees them null
        // even without extras.
        intent = getIntent();
        persons = new ArrayList<PersonDetail>();
        selectedPersons = new ArrayList<PersonDetail>();
        if (intent == null) return;
        fromExtFriend = intent.getBooleanExtra(
                "intent_from_extfriend_activity", false);

        selectMode = intent.getBooleanExtra(
                "intent_is_selected_model", false);

        multiSelect = intent.getBooleanExtra(
                "intent_is_multi", true);

        showBottomWhenEmpty = intent.getBooleanExtra(
                "is_show_bottom_btn_selected_empty", false);

        showMyself = intent.getBooleanExtra(
                "intent_is_show_myself", false);
        groupId = intent.getStringExtra("intent_extra_groupid");
        if (fromExtFriend)
            BusProvider.post(new TodoRefreshEvent());

        // The GlobalCache value is consumed and cleared here, so one earlier hand-off seeds the
        // selection once and is not reused.
        if (selectMode) {// 处于选择模式，才从缓存中获取已经选中的人员数据
            List<PersonDetail> selectedPersonsTemp = (List<PersonDetail>) GlobalCache.getInstance().getValue();
            if (selectedPersonsTemp != null) {
                selectedPersons.addAll(selectedPersonsTemp);
                GlobalCache.getInstance().clearValue();
            }
        }
        bottomText = intent.getStringExtra("intent_personcontact_bottom_text");
        // Falls back to the default button label when the caller gives none or an empty string.
        if (TextUtils.isEmpty(bottomText)) {
            bottomText = AppHelper.getString3(R.string.personcontactselect_default_btnText);
        }
    }

    private void initPresenter() {
        // The presenter type is 3 for ext-friend mode and 2 otherwise. init() runs last, after the
        // selection mode, show-myself flag, view and group id are set.
        if (fromExtFriend) {
            presenter = new ContactListPresenter(this, 3);
        } else {
            presenter = new ContactListPresenter(this, 2);
        }
        presenter.onSelectionChanged(selectMode);
        presenter.setShowMyself(showMyself);
        presenter.setView(this);
        presenter.setGroupId(groupId);
        presenter.init();
    }

    private void setupSearch() {
        // The cursor adapter's filter runs this query off the main thread and then swaps in the
        // returned cursor. Each query keeps its mode's base selection and adds a LIKE match.
        personAdapter.setFilterQueryProvider(new FilterQueryProvider() {
            @Override
            public Cursor runQuery(CharSequence constraint) {
                // Every search term is wrapped for a substring match: typing "li" gives the
                // pattern "%li%" for each placeholder.
                queryArgs = new String[]{"%" + constraint.toString() + "%",
                        "%" + constraint.toString() + "%",
                        "%" + constraint.toString() + "%"};
                extQueryArgs = new String[]{"%" + constraint.toString() + "%",
                        "%" + constraint.toString() + "%",
                        "%" + constraint.toString() + "%",
                        "%" + constraint.toString() + "%"};

                // Ext-friend mode searches four columns; secret-org and normal mode search three.
                // The normal-mode query repeats the base filter from onCreateLoader, so search
                // results never include rows the unfiltered list excludes.
                return fromExtFriend ? getContentResolver().query(MelvenixProvider.K, null, "ctFlag=1 and contactUserStatus ='ACTIVE' and (contactName like ? or name like ? or defaultPhone like ? or pinyin like ?)", extQueryArgs, "sortLetterSort ASC,pinyin ASC")
                        : (TeamPrefs.isSecretOrg()) ? getContentResolver().query(YZJkdweiboProvider.n, null, "(name like ? or defaultPhone like ? or pinyin like ?)", queryArgs, "sortLetterSort ASC,pinyin ASC")
                        : getContentResolver().query(YZJkdweiboProvider.m, null, "personId != 'XT-10000' and ((status)&1)==1 and sychFlag=1 and personId not like 'EXT_%' and personId not like 'XT_%' and (name like ? or defaultPhone like ? or pinyin like ?)", queryArgs, "sortLetterSort ASC,pinyin ASC");
            }
        });

        searchEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // The clear icon is visible exactly while the box holds any text, spaces included.
                String txt = searchEdit.getText().toString();
                if (txt != null && txt.length() > 0) {
                    searchClearView.setVisibility(View.VISIBLE);
                } else {
                    searchClearView.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimmed text is used: in secret-org mode outside ext-friend mode, a blank query
                // shows the empty view and any other query goes to the presenter. Every other mode
                // filters the cursor adapter.
                String str = s.toString().trim();
                if (!fromExtFriend && TeamPrefs.isSecretOrg()) {
                    if (TextUtils.isEmpty(str)) {
                        showEmptyView();
                    } else {
                        presenter.search(str);
                    }
                } else {
                    CursorAdapter adapter = personAdapter;
                    if (adapter != null) {
                        adapter.getFilter().filter(str);
                    }
                }
            }
        });
    }

    private void addPersonFromPhone(Intent data) {
        // Builds a person from the manual phone entry. A blank name falls back to the phone number
        // for both name and contactName.
        String name = data.getStringExtra("result_name_back");
        String phone = data.getStringExtra("result_phone_back");
        PersonDetail person = new PersonDetail();
        person.defaultPhone = phone;
        person.name = StringUtils2.isBlank(name) ? phone : name;
        person.contactName = StringUtils2.isBlank(name) ? phone : name;
        String idstr = "";
        if (TextUtils.isEmpty(name)) {
            idstr += phone;
        } else {
            idstr += name;
        }
        // The id is phone plus the hash of the name, or of the phone when there is no name, plus
        // "_yzjend". For phone "123" with no name, "123".hashCode() is 48690, giving
        // "12348690_yzjend".
        person.id = person.defaultPhone + idstr.hashCode() + "_yzjend";
        toggleSelection(person);
    }

    private void refreshConfirmButton() {
        // With 3 selected and label "OK" the button reads "OK(3)" and is enabled; with none it
        // shows the bare label and is disabled.
        if (selectedPersons != null && selectedPersons.size() > 0) {
            confirmButton.setEnabled(true);
            confirmButton.setClickable(true);
            confirmButton.setText(bottomText + "(" + selectedPersons.size() + ")");
        } else {
            confirmButton.setEnabled(false);
            confirmButton.setClickable(false);
            confirmButton.setText(bottomText);
        }

        // Applied after the count check, so showBottomWhenEmpty overrides the disabled state when
        // nothing is selected.
        if (showBottomWhenEmpty) {
            confirmButton.setEnabled(true);
            confirmButton.setEnabled(true);
            confirmButton.setClickable(true);
        }

        // The new-style bar is given the same list, flag and label, so both bars stay consistent.
        if (selectMode && TeamPrefs.isNewContactSelectedStyle()) {
            personSelectHelper.updateSelection(selectedPersons, showBottomWhenEmpty, bottomText);
        }
    }

    /**
     * 切换选中状态
     */
    private void toggleSelection(PersonDetail person) {
        // Null persons and persons not flagged for the bottom view are ignored. In single-select
        // mode any tap replaces the whole selection with this person.
        if (person == null) return;
        if (!person.isShowInSelectViewBottm) return;
        if (!multiSelect) {// 单选
            selectedPersons.clear();
            selectedPersons.add(person);
        } else {
            // 判断是否已经选中
            boolean isChecked = presenter.containsPerson(person, selectedPersons);
            if (isChecked) {
                int indext = selectedPersons.indexOf(person);
                if (indext >= 0) {
                    selectedPersons.remove(person);
                }
            } else {
                selectedPersons.add(person);
            }
        }
        // Both adapters hold the same selectedPersons list, so both are refreshed for check marks
        // and chips to match.
        selectedAdapter.notifyDataSetChanged();
        personAdapter.notifyDataSetChanged();

        refreshConfirmButton();
    }

    private void returnResult(List<PersonDetail> goToextFriendResults) {
        // A null list is ignored. Otherwise the list is put on the result under
        // "select_cloudhub_contact_result", and the activity finishes with RESULT_OK.
        if (goToextFriendResults == null) {
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("select_cloudhub_contact_result", (Serializable) goToextFriendResults);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void showEmptyView() {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) emptyDataView
                .getLayoutParams();
        // Pushes the message 110dp down before deciding whether it shows.
        lp.setMargins(0, MediaUtils.dpToPx(this, 110.0F), 0, 0);
        emptyDataView.setLayoutParams(lp);

        // In ext-friend mode the message is always hidden; otherwise its text depends on whether
        // the org is secret.
        if (!fromExtFriend) {
            emptyDataView.setVisibility(View.VISIBLE);
            if (TeamPrefs.isSecretOrg()) {
                emptyDataView.setText(R.string.contact_cloudhub_empty_secret);
            } else {
                emptyDataView.setText(R.string.contact_cloudhub_empty_default);
            }
        } else {
            emptyDataView.setVisibility(View.GONE);
        }
    }

    private void updateListVisibility() {
        // This is the permission-denied path: the placeholder or list visibility is set from the
        // adapter's cursor, then a settings dialog explains the missing permission; its OK
        // listener does nothing.
        if (personAdapter == null || personAdapter.getCursor() == null
                || personAdapter.getCursor().getCount() < 0) {
            permissionView.setVisibility(View.GONE);
            emptyDataView.setVisibility(View.VISIBLE);
            contactListView.setVisibility(View.GONE);
        } else {
            permissionView.setVisibility(View.GONE);
            emptyDataView.setVisibility(View.GONE);
            contactListView.setVisibility(View.VISIBLE);
        }
        DialogInterface.OnClickListener mOkListener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        };
        PermissionHelper.showSettingsDialog(this, mOkListener, getString(R.string.contact_recommend_famous_tip3));
    }

    private void checkLocalContactsState() {
        // Runs only after the runtime permission is granted; the checker then reports granted or
        // denied again.
        ContactPermissionChecker checker = new ContactPermissionChecker(this, new ContactPermissionChecker.ContactPermissionCallback() {
            @Override
            public void onGranted() {
                // The list is shown only when the cursor has rows. Otherwise, below API 23 the
                // permission placeholder is shown, and on newer versions the empty message is
                // shown.
                if (personAdapter != null && personAdapter.getCursor() != null
                        && personAdapter.getCursor().getCount() > 0) {
                    permissionView.setVisibility(View.GONE);
                    emptyDataView.setVisibility(View.GONE);
                    contactListView.setVisibility(View.VISIBLE);
                } else {
                    contactListView.setVisibility(View.GONE);
                    if (Build.VERSION.SDK_INT < 23) {
                        permissionView.setVisibility(View.VISIBLE);
                        emptyDataView.setVisibility(View.GONE);
                    } else {
                        permissionView.setVisibility(View.GONE);
                        emptyDataView.setVisibility(View.VISIBLE);
                    }
                }
                // Outside friends are loaded in the granted case only.
                if (presenter != null) {
                    presenter.loadOutsideFriends();
                }
            }

            @Override
            public void onDenied() {
                updateListVisibility();
            }
        });
        checker.checkPermission();
    }
    /**
     * Request code passed with the READ_CONTACTS request so that the callback can be matched to
     * it.
     */
    private static final int PERMISSION_REQUEST_CODE = 2001;

    private void requestContactsPermission() {
        // Granting leads to checkLocalContactsState; denial leads straight to
        // updateListVisibility.
        requestPermissionsWithCallback(
                PERMISSION_REQUEST_CODE,
                new PermissionCallback() {
                    @Override
                    public void onPermissionsGranted(int requestCode, List<String> perms) {
                        checkLocalContactsState();
                    }

                    @Override
                    public void onPermissionsDenied(int requestCode, List<String> perms) {
                        updateListVisibility();
                    }
                },
                Manifest.permission.READ_CONTACTS);
    }

    private void finishSelect() {
        // Outside select mode no result is set, and the activity just finishes.
        if (selectMode) {// 处于选择模式，才存放数据到缓存
            Intent intent = new Intent();
            // 存放数据到缓存
            GlobalCache.getInstance().setValue(selectedPersons);
            // False marks this as a back exit, as opposed to the true value that the confirm paths
            // set.
            intent.putExtra("intent_is_confirm_to_end", false);
            setResult(RESULT_OK, intent);
        }
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate, so the whole creation is measured.
        NBSTraceEngine.startTracing(CloudHubContactActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_cloudhub_contact_main);
        // Must come first, because every later step reads the mode flags or the lists it creates.
        readIntentExtras();
        initActionBar(this);
        setupListView();
        setupHeaderView();
        setupSelectedBar();
        setupAdapters();
        setupSearch();
        initPresenter();
        // Loader 0 with no arguments calls onCreateLoader, which picks the query for the current
        // mode.
        getLoaderManager().initLoader(0, null, this);
        // Registering here enables doAddExtFriends, which onDestroy undoes.
        BusProvider.register(this);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Ext-friend mode loads active ext contacts. Secret-org mode shows the empty view and
        // returns no loader, since that list is filled only by search. Normal mode excludes one
        // fixed person id, the EXT_ and XT_ id prefixes, and rows that fail the status bit or sync
        // flag.
        if (fromExtFriend) {
            return new CursorLoader(this, MelvenixProvider.K, null, "ctFlag=1 and contactUserStatus ='ACTIVE'", null, "sortLetterSort ASC,pinyin ASC");
        } else if (TeamPrefs.isSecretOrg()) {
            showEmptyView();
            return null;
        } else {
            return new CursorLoader(this, YZJkdweiboProvider.m, null,
                    "personId != 'XT-10000' and ((status)&1)==1 and sychFlag=1 and personId not like 'EXT_%' and personId not like 'XT_%'", null, "sortLetterSort ASC,pinyin ASC");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters from the bus so that events are not delivered to a destroyed activity.
        BusProvider.unregister(this);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Drops the cursor the loader is about to close, so the adapter never reads a closed
        // cursor.
        this.personAdapter.changeCursor(null);
    }

    private void setupAdapters() {
        // Both list adapters receive the same persons and selectedPersons instances;
        // toggleSelection and onPersonsLoaded depend on that sharing.
        personAdapter = new PersonChooseCursorAdapter(this, persons, selectedPersons,
                null);
        selectedAdapter = new PersonSelectAdapter(this, selectedPersons);

        listAdapter = new MemberListAdapter(this, persons, selectedPersons, null);
        personAdapter.setSupportPaging(true);
        personAdapter.setShowContactName(true);

        listAdapter.setExtPersonFlag(false);
        // 外部联系人列表？
        if (fromExtFriend) {
            personAdapter.setShowCheckbox(true);
        }
        // 是否在选择模式
        if (selectMode) {
            // In select mode contact names and phones are hidden, overriding the true value set
            // just above.
            personAdapter.setShowContactName(false);
            listAdapter.setShowPhone(false);
        } else {
            personAdapter.setShowContactName(true);
            listAdapter.setShowPhone(true);
        }
        // The binding chosen here decides where onItemClick reads persons from; the two must stay
        // in step.
        if (!fromExtFriend && TeamPrefs.isSecretOrg()) { //绑定普通列表
            contactListView.setAdapter(listAdapter);
        } else { //绑定CursorAdapter
            contactListView.setAdapter(personAdapter);
        }
        selectedListView.setAdapter(selectedAdapter);

        // Sets the confirm button's first state from any selection seeded from GlobalCache.
        refreshConfirmButton();
    }

    @Override
    public void onError(String error) {
        // Despite the name, this callback passes the fast-scroll section letters; an empty or null
        // string resets them to "". The scroller is refreshed only when it exists.
        if (!TextUtils.isEmpty(error)) {
            personAdapter.setSectionLetters(error);
            if (contactListView.getmScroller() != null) {
                contactListView.getmScroller()
                        .setSections(
                                (String[]) personAdapter
                                        .getSections());
            }
            personAdapter.notifyDataSetChanged();
        } else {
            personAdapter.setSectionLetters("");
            if (contactListView.getmScroller() != null) {
                contactListView.getmScroller()
                        .setSections(
                                (String[]) personAdapter
                                        .getSections());
            }
            personAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Starts manual phone entry; its result comes back under request code 30 and goes to
     * addPersonFromPhone.
     */
    public void openPhoneInvite() {
        Intent intent = new Intent();
        intent.setClass(CloudHubContactActivity.this, InvitesPhoneNumberActivity.class);
        intent.putExtra("intent_is_from_mobilecontactselector", true);
        startActivityForResult(intent, 30);
    }

    @Override
    protected void onRestart() {
        // The lifecycle overrides below only bracket the superclass calls with instrumentation
        // begin and end hooks.
        NBSAppInstrumentation.activityRestartBeginIns(CloudHubContactActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(CloudHubContactActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        // Reports activity start and stop to the instrumentation state monitor.
        NBSApplicationStateMonitor.getInstance().activityStarted(CloudHubContactActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(CloudHubContactActivity.class.getName());
        super.onStop();
    }

    /**
     * Initialized with the instance, before onCreate runs, so setupBottomBar and
     * refreshConfirmButton can use it even though it is declared last.
     */
    PersonSelectBottomBar personSelectHelper = new PersonSelectBottomBar();
}
