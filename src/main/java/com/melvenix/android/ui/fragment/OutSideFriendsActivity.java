/*
 * Shows the user's external friends, read from the provider's outPersonUri rows with extstatus 1,
 * and in select mode lets the user pick people and return them to the caller. onCreate reads
 * intent extras first, because the flags they set decide which adapter, header rows and bottom bar
 * initViews builds. It then starts loader 0, whose cursor feeds colleagueAdapter; typed search
 * text instead reruns a LIKE query through the adapter's filter. Picks live in selectedPersons,
 * which is handed to both list adapters and the bottom bar. The list passes to child screens and
 * back to the caller through the GlobalCache singleton, while the caller's result goes out through
 * setResult.
 */
package com.melvenix.android.ui.fragment;

import android.app.Activity;
import android.app.LoaderManager.LoaderCallbacks;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.EditText;
import android.widget.FilterQueryProvider;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.util2.Logger;
import app.contact.callback.GroupSelectCallback;
import app.contact.ui.InviteView;
import app.dialog.factory.DialogFactory;

import com.melvenix.android.config.Const;
import com.melvenix.android.data.AppDataStore;
import com.melvenix.android.dailog.MyDialogBase;
import com.melvenix.android.dao.MelvenixProvider;
import com.melvenix.android.dao.XTPersonDataContentProviderHelper;
import com.melvenix.android.dao.YZJCursorLoader;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.activity.ExtraFriednLoacalContactActivity;
import com.melvenix.android.ui.adapter.PersonSelectAdapter;
import com.melvenix.android.ui.view.HorizontalListView;
import com.melvenix.android.ui.view.IndexableListView;
import com.melvenix.android.ui.view.TitleBar;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.GlobalCache;
import com.melvenix.android.util.MessageTextUtils;
import com.melvenix.android.util.SigninEventTracker;
import com.melvenix.android.util.ToastUtils2;
import com.dornemex.eas.eclite.model.Group;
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
import com.galvonex.contact.adapters.XTColleagueCommonCursorAdapter;
import com.galvonex.contact.extfriends.ExtraFriendRecommendActivity;
import com.galvonex.contact.extfriends.ShowExtFriendTagsActivity;
import com.galvonex.contact.extperson.ContactSelectionValidator;
import com.galvonex.contact.personselected.bar.PersonSelectBottomBar;
import com.galvonex.ui.presenter.OutSideFriendPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * 外部好友列表
 */
@NBSInstrumented
public class OutSideFriendsActivity extends SwipeBackActivity implements OnClickListener, GroupSelectCallback, LoaderCallbacks<Cursor> {
    /**
     * Loaded from a string resource through AppHelper when the class is initialised, not per
     * activity instance.
     */
    public static final String unactiveHint = AppHelper.getString3(R.string.contact_extfriend_unactive);
    LinearLayout noDataLayout;
    LinearLayout addWayLayout;
    LinearLayout inputPhoneLayout;
    LinearLayout mobileContactsLayout;
    LinearLayout tabsLayout;
    private LinearLayout recommendsLayout;
    RelativeLayout bottomSelectLayout;
    private HorizontalListView selectedListView;
    IndexableListView listView;
    /**
     * Passed to colleagueAdapter at construction; remark edits and removals reported back by the
     * user-info screen in onActivityResult are applied to this list.
     */
    private List<PersonDetail> personList;
    /**
     * Current picks in selection order. It is non-null after readIntentExtras and is later changed
     * in place (clear, add, remove) rather than reassigned, because this same object was handed to
     * selectedAdapter, to colleagueAdapter in select mode and to the bottom bar.
     */
    private ArrayList<PersonDetail> selectedPersons;
    private PersonSelectAdapter selectedAdapter;
    LinearLayout mainLayout;
    /**
     * Set from the isEditModle extra or forced on by the light-app extra; chooses between picking
     * people and browsing them (opening user info, long-press delete).
     */
    boolean isSelectMode = false;
    private String groupId;
    /**
     * Read only in select mode; when true, confirmSelection goes straight to saveAndFinish.
     */
    private boolean confirmToShare = false;
    /**
     * Same extra as fromChatting but read only in select mode, so outside select mode it stays
     * false; the mobile-contacts entry and the footer invite button pass this value, while the
     * input-phone entry passes fromChatting.
     */
    private boolean shareFromChatting = false;
    private boolean fromChatting = false;
    /**
     * Holds the three LIKE patterns of the latest filter query, one each for name, defaultPhone
     * and pinyin.
     */
    String[] searchArgs;
    /**
     * When false, toggleSelect clears the list before adding, so each new pick replaces the
     * previous one.
     */
    private boolean multipleChoice = true;
    private boolean fromLightApp = false;
    /**
     * Set by updateAfterExit; when non-null its groupId is returned to the caller as shareGroupId
     * and it is passed along with invite-join-group broadcast results.
     */
    private Group shareGroup = null;
    private boolean fromCreateGroupChat = false;

    /**
     * When set, toggleSelect refuses picks beyond nine and saveAndFinish adds the
     * forward_multi_send flag and hands forwardIntent to ActivityIntentTools.
     */
    private boolean forwardMultiMode = false;// 选人后是否需要转为批量转发
    private Intent forwardIntent;// 待转发的intent
    private Bundle extras;
    /**
     * Declared as InviteView but built as an OutSideFriendPresenter in initPresenter; it performs
     * friend deletion, decides whether a person may be picked and receives invite-join results.
     */
    InviteView presenter;
    LinearLayout footerView;
    LinearLayout headerView;
    /**
     * 未选人时底部按钮是否仍可用
     */
    private boolean showBottomWhenEmpty = false;
    private TextView confirmButton;
    TitleBar titleBar;
    private TextView inviteButton;
    EditText searchEdit;
    /**
     * 输入框清空按钮
     **/
    private ImageView searchClearIcon;
    private TextView searchButton;
    /**
     * From intent_maxselect_person_count, -1 when absent; handed to ContactSelectionValidator on
     * every add and forwarded unchanged to the tag screen.
     */
    private int maxSelectCount;
    private ImageView emptyIcon;
    private TextView emptyHintView;
    //输入内容后，是否要体用文本变化通知
    private boolean suppressTextWatch = false;
    private TextView recommendCountView;

    /**
     * Label for the confirm button and bottom bar; the selection count is appended in parentheses,
     * e.g. the label followed by (3) when three people are picked.
     */
    private String bottomText;
    /**
     * Bottom bar used instead of bottomSelectLayout when the new selection style is on in select
     * mode; updateSelection is called on it after each change to selectedPersons.
     */
    PersonSelectBottomBar personSelectHelper = new PersonSelectBottomBar();

    /**
     * Cursor adapter of the main list, built in initViews; anything that touches it must run after
     * that, which is why the loader is started only afterwards.
     */
    XTColleagueCommonCursorAdapter colleagueAdapter;

    /**
     * Returns the selection with the intent_is_confirm_to_end flag and closes. It calls
     * super.finish directly: the overridden finish would, in select mode, call
     * returnSelectedResult, whose new result intent lacks this flag and the other extras set here,
     * and that result would replace this one. The list goes back through GlobalCache; in the
     * light-app case it is also put in the intent under get_excutor_result_key.
     */
    private void saveAndFinish() {
        Intent intent = new Intent();
        GlobalCache.getInstance().setValue(selectedPersons);
        if (fromLightApp) {
            intent.putExtra("get_excutor_result_key", selectedPersons);
        }
        if (null != shareGroup) {
            intent.putExtra("shareGroupId", shareGroup.groupId);
        }
        GlobalCache.getInstance().setValue(selectedPersons);
        intent.putExtra("intent_is_confirm_to_end", true);  //结束多选返回标示
        if (forwardMultiMode) {     // 需要转换成多选转发模式
            intent.putExtra("forward_multi_send", true);
            ActivityIntentTools.buildMultiForwardIntent(this, forwardIntent);
        }
        setResult(RESULT_OK, intent);
        super.finish();
    }

    /**
     * Reached from the confirm button or the bottom bar. Confirm-to-share and the default path
     * both use saveAndFinish; the light-app path returns only the list, in the intent and
     * GlobalCache, without the confirm-to-end flag or shareGroupId, and closes through
     * finishActivity.
     */
    private void confirmSelection() {
        if (confirmToShare) {
            saveAndFinish();
        } else if (fromLightApp) {
            Intent intent = new Intent();
            intent.putExtra("get_excutor_result_key", selectedPersons);
            GlobalCache.getInstance().setValue(selectedPersons);
            setResult(RESULT_OK, intent);
            finishActivity();
        } else {
            saveAndFinish();
        }
    }

    /**
     * Bypasses the overridden finish, so a result already set with setResult is not replaced by
     * returnSelectedResult.
     */
    private void finishActivity() {
        super.finish();
    }

    /**
     * 点击事件监听
     */
    private void bindClickListeners() {
        // All six views route to onClick, which tells them apart by identity; the views are fields
        // filled in initViews and initHeaderView, so this must run after those.
        confirmButton.setOnClickListener(this);
        inviteButton.setOnClickListener(this);
        mobileContactsLayout.setOnClickListener(this);
        inputPhoneLayout.setOnClickListener(this);
        tabsLayout.setOnClickListener(this);
        recommendsLayout.setOnClickListener(this);
    }

    //第一次进入显示提示框
    private void showFirstUseTip() {
        // The flag is turned off as soon as the dialog is shown, so later entries skip the tips.
        if (AppDataStore.AppPrefs.isNeedShowExtContactTips()) {
            DialogFactory.showExtContactTips(this);
            AppDataStore.AppPrefs.setNeedShowExtContactTips(false);
        }
    }

    /**
     * Only with the new selection style and in select mode: hides the old bottom bar, shows
     * layout_detail_bottom, inserts the PersonSelectBottomBar view there, then syncs it with the
     * starting selection. Otherwise bottomSelectLayout keeps the visibility set in initViews.
     */
    private void initBottomSelectView() {
        if (AppDataStore.TeamPrefs.isNewContactSelectedStyle() && isSelectMode) {
            bottomSelectLayout.setVisibility(View.GONE);
            ((RelativeLayout) findViewById(R.id.layout_detail_bottom)).setVisibility(View.VISIBLE);
            View v = personSelectHelper.createView(new PersonSelectBottomBar.BottomBarListener() {
                @Override
                public void onCountClick() {
                    // Opens the bar's list of picked people for this activity.
                    personSelectHelper.startPersonList(OutSideFriendsActivity.this);
                }

                @Override
                public void onConfirmClick() {
                    confirmSelection();
                }
            });
            ((RelativeLayout) findViewById(R.id.layout_detail_bottom)).addView(v);
            personSelectHelper.updateSelection(selectedPersons, showBottomWhenEmpty, bottomText);
        }
    }

    /**
     * 读取跳转到本页面的intent
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        // Browse mode unless the caller asks for edit mode; a light-app caller forces select mode
        // below.
        isSelectMode = intent.getBooleanExtra("isEditModle", false);
        extras = intent.getExtras();
        if (extras != null) {
            fromLightApp = extras.getBoolean("intent_extra_from_lightapp", false);
            // Only an intent carrying extras can turn multiple choice off; without extras the
            // field keeps its default of true.
            multipleChoice = extras.getBoolean("is_multiple_choice", true);
            if (fromLightApp) {
                isSelectMode = true;
            }
        }
        intent.getBooleanExtra("is_come_from_create_group", false);
        // The caller's preselected people arrive through the GlobalCache singleton; the slot is
        // cleared right after reading, so the handoff is consumed once.
        selectedPersons = (ArrayList<PersonDetail>) GlobalCache.getInstance().getValue();
        GlobalCache.getInstance().setValue(null);

        fromChatting = intent.getBooleanExtra("intent_extra_from_chatting", false);

        // No preselection gives an empty list, so the rest of the class relies on selectedPersons
        // being non-null.
        if (null == selectedPersons) {
            selectedPersons = new ArrayList<PersonDetail>();
        }
        // Share settings are read only when picking; outside select mode groupId stays null and
        // shareFromChatting false.
        if (isSelectMode) {
            confirmToShare = intent.getBooleanExtra("intent_is_confirm_to_share", false);
            groupId = intent.getStringExtra("intent_extra_groupid");
            shareFromChatting = intent.getBooleanExtra("intent_extra_from_chatting", false);
        }

        fromCreateGroupChat = intent.getBooleanExtra("is_from_create_groupchat", false);

        forwardMultiMode = intent.getBooleanExtra("forward_multi_mode", false);
        forwardIntent = intent.getParcelableExtra("forward_intent");
        showBottomWhenEmpty = intent.getBooleanExtra("is_show_bottom_btn_selected_empty", false);
        bottomText = intent.getStringExtra("intent_personcontact_bottom_text");
        // -1 when the extra is absent; the value is only passed on, never checked in this class.
        maxSelectCount = intent.getIntExtra("intent_maxselect_person_count", -1);
        // An empty or missing label falls back to the default button text.
        if (TextUtils.isEmpty(bottomText)) {
            bottomText = AppHelper.getString3(R.string.personcontactselect_default_btnText);
        }
    }

    /**
     * ListView条目点击监听设置
     */
    private void bindListViewListeners() {
        // Long-press offers to delete an external friend, only in browse mode; in select mode it
        // is consumed with no action. Returning true on every path keeps the long-press from also
        // firing the item click listener.
        listView.setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (isSelectMode) {
                    return true;
                }
                PersonDetail detail = null;
                //header条目不处理
                if (view != headerView) {
                    // Header rows take the first list positions, so position minus header count
                    // gives the adapter index: with one header, position 3 is adapter item 2, and
                    // position 0 gives -1 and is ignored.
                    int index = position - listView.getHeaderViewsCount();  //减去header
                    if (index < 0) {
                        return true;
                    }
                    detail = (PersonDetail) colleagueAdapter.getItem(index);
                }
                final PersonDetail person = detail;
                if (null == person) {
                    return true;
                }
                if (null != person) {
                    // The delete runs only from the dialog's destroy button; the cancel button has
                    // no listener.
                    DialogFactory.createTwoButtonDialog(OutSideFriendsActivity.this, getString(R.string.userinfo_destory_extfriendship), OutSideFriendsActivity.this.getString(R.string.userinfo_destory_extfriendship_content),
                            getString(R.string.cancel), null, getString(R.string.userinfo_destory), new MyDialogBase.ButtonClickListener() {
                                @Override
                                public void onButtonClick(View v) {
                                    presenter.deleteExtFriend(person);
                                }
                            }
                    );
                }
                return true;
            }
        });
        listView.setOnItemClickListener(new OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Every exit path, including the early returns, calls onItemClickExit to pair with
                // this enter call.
                NBSActionInstrumentation.onItemClickEnter(view, position, this);
                if (view != headerView) {
                    int index = position - listView.getHeaderViewsCount();  //减去header
                    if (index < 0) {
                        NBSActionInstrumentation.onItemClickExit();
                        return;
                    }
                    PersonDetail person = (PersonDetail) colleagueAdapter.getItem(index);
                    if (null == person) {
                        NBSActionInstrumentation.onItemClickExit();
                        return;
                    }
                    if (isSelectMode) {
                        // The presenter may veto picking this person; a vetoed tap changes
                        // nothing.
                        if (presenter.shouldBlockSelect(person)) {
                            NBSActionInstrumentation.onItemClickExit();
                            return;
                        }
                        if (null != person) {
                            // Adds or removes the person, then clears the search box with
                            // suppressTextWatch set, so the cleared text triggers neither the
                            // watcher's header updates nor a new filter.
                            toggleSelect(person, false);
                            suppressTextWatch = true;
                            searchEdit.setText("");
                        }
                    } else {
                        // Request code 10; the reply is handled by the case 10 branch of
                        // onActivityResult, which applies remark edits and removals.
                        ActivityIntentTools.openUserInfoResult(OutSideFriendsActivity.this, person, 10);
                    }
                    SigninEventTracker.logWithContext(OutSideFriendsActivity.this, "点击外部好友-点击人员");
                }
                NBSActionInstrumentation.onItemClickExit();
            }
        });
        listView.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch on the list hides the soft keyboard; returning false leaves the touch
                // to the list, so scrolling and clicks still work.
                MessageTextUtils.hideKeyboard(OutSideFriendsActivity.this);
                return false;
            }
        });
        selectedListView.setOnItemClickListener(new OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NBSActionInstrumentation.onItemClickEnter(view, position, this);
                // Tapping a chip in the horizontal selected list removes that person; positions
                // past the end of the list are ignored.
                if (position < selectedPersons.size()) {
                    PersonDetail detail = selectedPersons.get(position);
                    if (null != detail) {
                        toggleSelect(detail, false);
                    }
                }
                NBSActionInstrumentation.onItemClickExit();
            }
        });
    }

    /**
     * Gives the presenter the launch intent and this activity as its view before start. It runs
     * after initLoader in onCreate, so a cursor delivered during initLoader finds presenter null,
     * which onLoadFinished checks for.
     */
    private void initPresenter() {
        presenter = new OutSideFriendPresenter(this);
        presenter.setIntent(getIntent());
        presenter.attachView(this);
        presenter.start();
    }

    private void initSearchView() {
        searchEdit = (EditText) findViewById(R.id.txtSearchedit);
        searchEdit.setHint(R.string.invite_colleague_hint_searchbox);
        searchEdit.setOnClickListener(this);
        searchClearIcon = (ImageView) findViewById(R.id.search_header_clear);

        new XTPersonDataContentProviderHelper(this, true);
        // Typed text reaches this provider through colleagueAdapter.getFilter().filter in
        // afterTextChanged. The constraint is wrapped in % wildcards for each of name,
        // defaultPhone and pinyin, e.g. li becomes %li% three times, and the loader's extstatus =
        // 1 condition and sort order are kept. A query exception is swallowed and a null cursor is
        // returned.
        colleagueAdapter.setFilterQueryProvider(new FilterQueryProvider() {

            @Override
            public Cursor runQuery(CharSequence constraint) {
                searchArgs = new String[]{
                        "%" + constraint.toString() + "%", "%" + constraint.toString() + "%", "%" + constraint.toString() + "%"
                };
                Cursor cursor = null;
                try {
                    cursor = getContentResolver().query(MelvenixProvider.outPersonUri, null,
                        "extstatus is not null and extstatus = 1 and (name like ? or defaultPhone like ? or pinyin like ?)",
                        searchArgs, "sortLetterSort ASC,pinyin ASC");
                } catch (Exception e) {
                }
                return cursor;
            }
        });
        //文字变化的时候，切换头部视图的显示
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Skips the header toggling while the activity itself is clearing the box;
                // afterTextChanged resets the flag.
                if (suppressTextWatch) {
                    return;
                }
                // Empty box: show the tag tabs and hide the clear icon; the add-way rows stay
                // hidden.
                if (StringUtils2.isEmpty(searchEdit.getText().toString())) {
                    tabsLayout.setVisibility(View.VISIBLE);
                    searchClearIcon.setVisibility(View.GONE);
                    if (isSelectMode) {
                        addWayLayout.setVisibility(View.GONE);
                    }
                    if (fromCreateGroupChat) {
                        addWayLayout.setVisibility(View.GONE);
                    }
                    // A missing cursor counts as empty. In both cases noDataLayout and the hint
                    // stay hidden here; only the empty icon depends on the row count.
                    if (colleagueAdapter.getCursor() == null || colleagueAdapter.getCursor().getCount() <= 0) {
                        noDataLayout.setVisibility(View.GONE);
                        emptyIcon.setVisibility(View.VISIBLE);
                        emptyHintView.setVisibility(View.GONE);
                    } else {
                        noDataLayout.setVisibility(View.GONE);
                        emptyHintView.setVisibility(View.GONE);
                        emptyIcon.setVisibility(View.GONE);
                    }
                } else {
                    // Non-empty box: hide the tabs and every empty-state view and show the clear
                    // icon.
                    searchClearIcon.setVisibility(View.VISIBLE);
                    tabsLayout.setVisibility(View.GONE);
                    if (isSelectMode) {
                        addWayLayout.setVisibility(View.GONE);
                    }
                    noDataLayout.setVisibility(View.GONE);
                    emptyHintView.setVisibility(View.GONE);
                    emptyIcon.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The suppressed change consumes the flag here, in the last watcher callback of
                // that change, and skips filtering; the next edit filters normally.
                if (suppressTextWatch) {
                    suppressTextWatch = false;
                    return;
                }
                if (null != colleagueAdapter) {
                    // Runs the FilterQueryProvider above with the new text; empty text still runs
                    // it, with %% patterns.
                    colleagueAdapter.getFilter().filter(s);
                }
            }
        });
        searchClearIcon.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Clearing through setText goes through the watcher, so the tabs return and the
                // list is re-filtered with empty text.
                searchEdit.setText("");
                NBSActionInstrumentation.onClickEventExit();
            }
        });


    }


    /**
     * Called with each loaded cursor. A non-empty cursor hides every empty-state view, sets the
     * bg1 background and refreshes the adapters; a null or empty one shows the hint and icon but
     * leaves noDataLayout and the background untouched.
     */
    private void updateEmptyState(Cursor cursor) {
        if (cursor != null && cursor.getCount() > 0) {
            emptyIcon.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.GONE);
            emptyHintView.setVisibility(View.GONE);
            mainLayout.setBackgroundColor(getResources().getColor(R.color.bg1));
            if (isSelectMode) {
                refreshAdapters();
            }
            colleagueAdapter.notifyDataSetChanged();
        } else {
            emptyHintView.setVisibility(View.VISIBLE);
            emptyIcon.setVisibility(View.VISIBLE);

        }
    }

    private void scrollToLastSelected() {
        // Scrolls the chip list to its last, newest entry 100 ms later; the count is checked again
        // when the runnable runs, so an emptied list is skipped.
        selectedListView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (selectedAdapter != null && selectedAdapter.getCount() > 0) {
                    selectedListView.setSelection(selectedAdapter.getCount() - 1);
                }
            }
        }, 100);
    }

    /**
     * 选择和取消选择某一个条目
     *
     * @param detail
     */
    private void toggleSelect(PersonDetail detail, boolean isAdd) {
        // An existing entry is removed only when isAdd is false. With isAdd true, used for people
        // returned from child screens, an existing entry stays and only the views refresh.
        if (selectedPersons.contains(detail)) {
            if (!isAdd) {
                int index = selectedPersons.indexOf(detail);
                selectedPersons.remove(index);
            }
        } else if (null != detail) {
            // Single-choice mode clears before adding, so the new person replaces the old one.
            if (!multipleChoice) {  //是否支持多选
                selectedPersons.clear();
            }
            // Example: in batch-forward mode with nine people picked, a tenth pick shows a toast
            // and returns before any view refresh.
            if (forwardMultiMode && selectedPersons != null && selectedPersons.size() >= 9) {   // 批量转发，最多只能选9个人
                ToastUtils2.showShortToast(this, AppHelper.getString3(R.string.forward_max_count));
                return;
            }
            //效验人数是否超限制
            if (ContactSelectionValidator.getInstance().showMaxSelectedWarning(this, maxSelectCount, selectedPersons)) {
                return;
            }
            selectedPersons.add(detail);
        }

        selectedAdapter.notifyDataSetChanged();
        scrollToLastSelected();
        // The confirm label carries the count, e.g. two picks give the label followed by (2); with
        // no picks the button is disabled unless showBottomWhenEmpty keeps it enabled.
        if (selectedPersons.size() > 0) {
            confirmButton.setText(bottomText + "(" + selectedPersons.size() + ")");
            confirmButton.setEnabled(true);
        } else {
            confirmButton.setText(bottomText);
            confirmButton.setEnabled(false);
        }
        if (showBottomWhenEmpty) {
            confirmButton.setEnabled(true);
        }
        personSelectHelper.updateSelection(selectedPersons, showBottomWhenEmpty, bottomText);
        colleagueAdapter.notifyDataSetChanged();
    }

    /**
     * 设置选人结果
     */
    private void returnSelectedResult() {
        // Used by finish in select mode, so the back key and the title-bar back button also return
        // OK, with the current list in GlobalCache and shareGroupId, but without the
        // intent_is_confirm_to_end flag that saveAndFinish adds.
        Intent intent = new Intent();
        GlobalCache.getInstance().setValue(selectedPersons);
        if (null != shareGroup) {
            intent.putExtra("shareGroupId", shareGroup.groupId);
        }
        setResult(RESULT_OK, intent);
    }

    /**
     * Badge for recommended friends: hidden at 0 or below, shows the number for 1 to 98 (e.g. 5
     * shows 5), and is visible with empty text at 99 or more.
     */
    private void refreshRecommendCount() {
        if (recommendCountView != null) {
            int count = AppDataStore.UserPrefs.getRecommendExtFriendCount();
            if (count > 0) {
                recommendCountView.setVisibility(View.VISIBLE);
                if (count >= 99) {
                    recommendCountView.setText("");
                } else {
                    recommendCountView.setText("" + count);
                }
            } else {
                recommendCountView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void showSelection(List<PersonDetail> personList, ArrayList<String> uniqueNames) {
        // Ignored until initViews has built the adapter.
        if (colleagueAdapter != null) {
            colleagueAdapter.setSelectedPersons(personList);
            colleagueAdapter.setSelectedIds(uniqueNames);
            colleagueAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public void updateAfterExit(Group shareGroup) {
        // Kept for saveAndFinish, returnSelectedResult and the invite-join-group broadcast
        // handler.
        this.shareGroup = shareGroup;
    }

    /**
     * Refreshes both the chip list and the main list after selectedPersons changes.
     */
    private void refreshAdapters() {
        selectedAdapter.notifyDataSetChanged();
        colleagueAdapter.notifyDataSetChanged();
    }


    protected void initData() {
        // Must run before initViews, which hands this list to colleagueAdapter.
        personList = new ArrayList<PersonDetail>();
        new ArrayList<Group>();
    }

    protected void initViews() {
        mainLayout = (LinearLayout) findViewById(R.id.ll_outside_friends_mainlayout);
        listView = (IndexableListView) findViewById(R.id.colleague_list);
        listView.setFastScrollEnabled(true);
        titleBar = (TitleBar) findViewById(R.id.titlebar);

        bottomSelectLayout = (RelativeLayout) findViewById(R.id.bottom_select_persons);
        confirmButton = (TextView) findViewById(R.id.confirm_btn);

        // The initial confirm state follows the same rule as toggleSelect: disabled with the bare
        // label when nothing is preselected, otherwise enabled with the count.
        if (selectedPersons != null) {
            if (selectedPersons.size() == 0) {
                confirmButton.setEnabled(false);
                confirmButton.setText(bottomText);
            } else {
                confirmButton.setEnabled(true);
                confirmButton.setText(bottomText + "(" + selectedPersons.size() + ")");
            }
        }
        if (showBottomWhenEmpty) {
            confirmButton.setEnabled(true);
        }
        // In select mode the adapter receives selectedPersons and a true flag so it can mark
        // picks; in browse mode it gets null and false, and the bottom selection bar is hidden.
        if (isSelectMode){
            bottomSelectLayout.setVisibility(View.VISIBLE);
            colleagueAdapter = new XTColleagueCommonCursorAdapter(this, personList, selectedPersons, true, true);
            colleagueAdapter.setShowSectionHeader(true);
        }
        else{
            bottomSelectLayout.setVisibility(View.GONE);
            colleagueAdapter = new XTColleagueCommonCursorAdapter(this, personList, null, true, false);
            colleagueAdapter.setShowSectionHeader(true);
        }
        colleagueAdapter.setShowExtFriendTag(true);
        colleagueAdapter.setShowCompany(true);
        colleagueAdapter.setShowRemark(true);
        selectedListView = (HorizontalListView) findViewById(R.id.hlv_selected_person);
        // The chip list adapter is built on the same selectedPersons object.
        selectedAdapter = new PersonSelectAdapter(this, selectedPersons);
        selectedListView.setAdapter(selectedAdapter);
        // Order matters: the header exists before the footer step attaches the adapter, the search
        // setup uses the header's views and colleagueAdapter, and the bottom bar needs
        // selectedPersons and bottomText.
        initHeaderView();
        initFooterView();
        initSearchView();
        initBottomSelectView();
    }

    protected void initFooterView() {
        LayoutInflater inflater = (LayoutInflater) OutSideFriendsActivity.this
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        footerView = (LinearLayout) inflater.inflate(R.layout.fag_invite_local_contact_search_null, null);
        inviteButton = (TextView) footerView.findViewById(R.id.invite_local_contact_search_null_btn_invite);
        inviteButton.setText(R.string.contact_extfriend_add_rightnow);
        // Header and footer are added before setAdapter, which ListView requires on older Android
        // versions; the footer starts hidden.
        listView.addFooterView(footerView);
        listView.setAdapter(colleagueAdapter);
        footerView.setVisibility(View.GONE);
    }

    protected void initHeaderView() {
        LayoutInflater inflater = (LayoutInflater) OutSideFriendsActivity.this
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent because it becomes a list header; the search box, add-way
        // rows, tabs, recommend row and empty-state views are looked up inside it.
        headerView = (LinearLayout) inflater.inflate(R.layout.act_outside_friends_header, null);
        addWayLayout = (LinearLayout) headerView.findViewById(R.id.ll_editmodel_add_way_root);
        inputPhoneLayout = (LinearLayout) headerView.findViewById(R.id.ll_editmodel_input_phonenumber);
        mobileContactsLayout = (LinearLayout) headerView.findViewById(R.id.ll_editmodel_to_mobile_contacts);
        searchEdit = (EditText) headerView.findViewById(R.id.txtSearchedit);
        noDataLayout = (LinearLayout) headerView.findViewById(R.id.ll_show_when_no_data);
        emptyHintView = (TextView) headerView.findViewById(R.id.tv_show_contact_content);
        emptyIcon = (ImageView) headerView.findViewById(R.id.header_iv_recommend_divide);
        tabsLayout = (LinearLayout) headerView.findViewById(R.id.ll_extfriend_tabs);
        searchButton = (TextView) headerView.findViewById(R.id.searchBtn);
        searchButton.setVisibility(View.GONE);
        recommendsLayout = (LinearLayout) headerView.findViewById(R.id.ll_item_show_recommends);
        recommendCountView = (TextView) headerView.findViewById(R.id.tv_recommend_count);

        if (fromCreateGroupChat) {
            addWayLayout.setVisibility(View.GONE);
        } else if (isSelectMode) {
            addWayLayout.setVisibility(View.GONE);
        } else {
            addWayLayout.setVisibility(View.GONE);
        }

        // The recommended-friends row is shown only when browsing.
        if (isSelectMode) {
            recommendsLayout.setVisibility(View.GONE);
        }
        refreshRecommendCount();
        listView.addHeaderView(headerView);
    }

    @Override
    public void onExitFailed() {
        // Lets the user press confirm again when leaving the screen fails.
        confirmButton.setEnabled(true);
    }

    @Override
    protected void initTitleBar() {
        // Title and right button depend on isSelectMode, so this relies on readIntentExtras having
        // run; the left button goes through this activity's finish, which returns the selection in
        // select mode.
        titleBar = (TitleBar) findViewById(R.id.titlebar);
        titleBar.setBtnStyleDark(true);
        getString(R.string.nav_back);
        titleBar.setLeftBtnIconAndText(R.drawable.selector_nav_btn_back_dark, "");
        if (isSelectMode) {
            titleBar.setTopTitle(getString(R.string.personcontactselect_default_title));//设置标题
            titleBar.setRightBtnStatus(View.INVISIBLE);
        } else {
            titleBar.setTopTitle(getString(R.string.contact_extfriends));
            titleBar.setRightBtnStatus(View.VISIBLE);
        }
        //设置titleBar左按钮文字，及点击事件监听
        titleBar.setTopLeftClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                OutSideFriendsActivity.this.finish();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        titleBar.setRightBtnText(getResources().getString(R.string.colleatue_tab_add));
        //设置titleBar按钮功点击监听
        titleBar.setTopRightClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    @Override
    public void finish() {
        // In select mode, every close through this method (back key, title-bar back) first sets
        // the current selection as an OK result.
        if (isSelectMode) {
            returnSelectedResult();
        }
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result with no data is ignored entirely, even for request codes whose branch reads
        // only GlobalCache.
        if (data == null) {
            return;
        }
        if (RESULT_OK == resultCode) {
            switch (requestCode) {
                // The tag screen (12) falls through to the local-contacts branch (291): both
                // return their whole selection through GlobalCache, and it replaces the current
                // one.
                case 12:
                    // 好友标签界面返回
                case 291:
                    // 本地通讯录选择界面返回数据
                    List<PersonDetail> result3 = new ArrayList<PersonDetail>();
                    List<PersonDetail> selectedPersons3 = (List<PersonDetail>) GlobalCache.getInstance().getValue();
                    if (selectedPersons3 != null) {
                        result3.addAll(selectedPersons3);
                    }
                    GlobalCache.getInstance().setValue(null);

                    // Refilled in place rather than reassigned, so the adapters keep the same list
                    // object.
                    this.selectedPersons.clear();
                    this.selectedPersons.addAll(result3);
                    refreshAdapters();
                    selectedAdapter.notifyDataSetChanged();
                    if (selectedPersons.size() > 0) {
                        confirmButton.setText(bottomText + "(" + selectedPersons.size() + ")");
                        confirmButton.setEnabled(true);
                    } else {
                        confirmButton.setText(bottomText);
                        confirmButton.setEnabled(false);
                    }
                    if (showBottomWhenEmpty) {
                        confirmButton.setEnabled(true);
                    }
                    personSelectHelper.updateSelection(selectedPersons, showBottomWhenEmpty, bottomText);

                    // If the child screen already confirmed, this screen returns the selection as
                    // well and closes.
                    boolean confirmReturn = data.getBooleanExtra("intent_is_confirm_to_end", false);
                    if (confirmReturn){
                        saveAndFinish();
                    }
                    break;
                case 101:
                    // Light-app callers get the people through GlobalCache; only the first
                    // returned person is added, and only if not already picked.
                    if (fromLightApp) {
                        List<PersonDetail> result = new ArrayList<PersonDetail>();
                        List<PersonDetail> selectedPersons2 = (List<PersonDetail>) GlobalCache.getInstance().getValue();
                        if (selectedPersons2 != null) {
                            result.addAll(selectedPersons2);
                        }
                        GlobalCache.getInstance().setValue(null);
                        if (result.size() > 0) {

                            PersonDetail detail = result.get(0);
                            if (!selectedPersons.contains(detail)) {
                                toggleSelect(detail, true);
                            }
                        }
                        return;
                    }
                    // Otherwise a minimal PersonDetail is built from the returned phone and
                    // userid, with pinyin set to Const.LETTER_SHAPE, and added when the list does
                    // not already contain it.
                    String phone = data.getStringExtra("phone");
                    String userid = data.getStringExtra("userid");
                    PersonDetail detail = new PersonDetail();
                    detail.id = userid;
                    detail.defaultPhone = phone;
                    detail.pinyin = Const.LETTER_SHAPE;
                    if (!selectedPersons.contains(detail)) {
                        toggleSelect(detail, true);
                    }
                    break;
                case 10:
                    if (RESULT_OK == resultCode) {
                        if (null != data) {
                            // User-info result: when need_refresh_view is false, an edit_remark
                            // result copies the new remark onto the matching entry in personList,
                            // or else a delete_extfriend result removes it; the list view is
                            // refreshed either way.
                            PersonDetail hasUpdatePerson = (PersonDetail) data.getSerializableExtra("to_userinfo_persondetail");
                            boolean hasUpdate = data.getBooleanExtra("edit_remark", false);
                            boolean inactiveViewNeedUpdate = data.getBooleanExtra("need_refresh_view", false);
                            boolean removeExtFriend = data.getBooleanExtra("delete_extfriend", false);
                            if (hasUpdatePerson != null && inactiveViewNeedUpdate == false) {
                                if (hasUpdate) {
                                    int position = personList.indexOf(hasUpdatePerson);
                                    if (position >= 0) {
                                        personList.get(position).remark_name = hasUpdatePerson.remark_name;
                                    }
                                } else if (removeExtFriend) {
                                    personList.remove(hasUpdatePerson);
                                }
                            }
                        }
                    }
                    colleagueAdapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        if (v == mobileContactsLayout) {
            SigninEventTracker.logTriple(getResources().getString(R.string.extfriend_invite_umengkey), "入口点击量：" + getResources().getString(R.string.extrafriend_mobilecontact_invite), "exfriend_invite");
            // Local contacts get the group, the chat flag and the light-app flag, with the current
            // picks handed over in GlobalCache; the result returns as request 291.
            Bundle localExtras = new Bundle();
            localExtras.putString("intent_extra_groupid", groupId);
            localExtras.putBoolean("intent_extra_from_chatting", shareFromChatting);
            GlobalCache.getInstance().setValue(selectedPersons);
            if (fromLightApp) {
                localExtras.putBoolean("intent_extra_from_lightapp", true);
            }
            ActivityIntentTools.startActivityWithBundleForResult(OutSideFriendsActivity.this, ExtraFriednLoacalContactActivity.class,
                    localExtras, 291);
        } else if (v == inputPhoneLayout) {
            SigninEventTracker.logTriple(getResources().getString(R.string.extfriend_invite_umengkey), "入口点击量：" + getResources().getString(R.string.extrafriend_input_phone_invite), "exfriend_invite");
            InvitesPhoneNumberActivity.startForResult(OutSideFriendsActivity.this, null, groupId, fromChatting, false, fromLightApp, getResources().getString(R.string.extraFriend));
        } else if (v == confirmButton) {
            confirmSelection();
        } else if (v == inviteButton) {
            InvitesPhoneNumberActivity.startForResult(OutSideFriendsActivity.this, null, groupId, shareFromChatting, false, fromLightApp, getResources().getString(R.string.extraFriend));
        } else if (v == searchEdit) {
            SigninEventTracker.trackEvent("exfriend_search");
            SigninEventTracker.logWithContext(this, "点击外部好友-点击搜索");
        } else if (v == tabsLayout) {
            // The tag screen receives the selection in GlobalCache and the select settings, so it
            // picks under the same limit and label; its result returns as request 12.
            Intent intent = new Intent();
            GlobalCache.getInstance().setValue(selectedPersons);
            intent.putExtra("intent_is_selectmodel", isSelectMode);
            intent.putExtra("is_show_bottom_btn_selected_empty", showBottomWhenEmpty);
            intent.putExtra("intent_personcontact_bottom_text", bottomText);
            intent.putExtra("intent_maxselect_person_count", maxSelectCount);
            intent.setClass(OutSideFriendsActivity.this, ShowExtFriendTagsActivity.class);
            startActivityForResult(intent, 12);
            if (isSelectMode) {
                SigninEventTracker.logPair("exfriend_tag", "选人桥");
            } else {
                SigninEventTracker.logPair("exfriend_tag", "通讯录");
            }
            SigninEventTracker.logWithContext(this, "点击外部好友-点击好友标签");
        } else if (v == recommendsLayout) {
            SigninEventTracker.logWithContext(this, "点击外部好友-点击新的好友");
            // Opening recommendations zeroes both stored counts and hides the badge before
            // starting the screen, which returns no result.
            recommendCountView.setVisibility(View.GONE);
            AppDataStore.UserPrefs.setRecommendExtFriendCount(0);
            AppDataStore.UserPrefs.setExtFriendViewCount(0);
            Intent intent = new Intent();
            intent.setClass(OutSideFriendsActivity.this, ExtraFriendRecommendActivity.class);
            startActivity(intent);
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Setup order: extras first because their flags drive the views; initData before initViews
        // because the adapter takes personList; initViews before initLoader because onLoadFinished
        // uses colleagueAdapter; listeners last because they bind to views built above.
        NBSTraceEngine.startTracing(com.melvenix.android.ui.fragment.OutSideFriendsActivity.class.getName());
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.act_outside_friends_mainview);
        readIntentExtras();
        initData();
        initActionBar(this);
        initViews();
        getLoaderManager().initLoader(0, null, OutSideFriendsActivity.this);
        initPresenter();
        bindListViewListeners();
        bindClickListeners();
        showFirstUseTip();
        IntentFilter filter = new IntentFilter();
        filter.addAction("define_extcontact_add_friend");
        filter.addAction("com.dornemex.xt.recent_contacts");
        filter.addAction("com.galvonex.share.invitejoingroup");
        filter.addAction("define_change_recommendfriend_count");

        // Registered here and unregistered in onDestroy, so broadcasts are handled for the whole
        // life of the activity, including while it is stopped.
        registerReceiver(resultReceiver, filter);
        NBSAppInstrumentation.activityCreateEndIns();

    }

    private BroadcastReceiver resultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The recent-contacts broadcast re-runs the search query with empty text.
            if ("com.dornemex.xt.recent_contacts".equals(intent.getAction())) {
                Logger.info("OutSideFriends", "myBroadcastReceiver  eclite_tab_contact_ref");
                if (colleagueAdapter != null) {
                    colleagueAdapter.getFilter().filter("");
                }
            } else if ("com.galvonex.share.invitejoingroup".equals(intent.getAction())) {
                if (intent == null) {
                    return;
                }
                // An invite-join-group result is handed to the presenter together with the group
                // saved by updateAfterExit.
                boolean result = intent.getBooleanExtra("isSuccess", false);
                presenter.onInviteJoinGroupResult(result, shareGroup);
            } else if (intent.getAction().equals("define_change_recommendfriend_count")) {
                // A recommendation count change refreshes the badge from preferences.
                refreshRecommendCount();
            }

        }
    };

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Loader 0 loads every row with extstatus 1, sorted by sortLetterSort then pinyin;
        // runQuery uses the same condition and order, so filtered and full lists sort alike.
        return new YZJCursorLoader(OutSideFriendsActivity.this,
                MelvenixProvider.outPersonUri, null,
                "extstatus is not null and extstatus = 1", null,
                "sortLetterSort ASC,pinyin ASC");
    }


    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // The new cursor replaces the adapter's old one before the presenter and the empty state
        // react to it.
        colleagueAdapter.changeCursor(data);
        if (presenter != null) {
            presenter.onCursorLoaded();
        }

        updateEmptyState(data);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Drops the adapter's cursor when the loader is reset.
        colleagueAdapter.changeCursor(null);
    }

    @Override
    public void onDestroy() {
        // Pairs with registerReceiver in onCreate; the presenter is released before the superclass
        // teardown.
        if (resultReceiver != null) {
            unregisterReceiver(resultReceiver);
        }
        if (null != presenter) {
            presenter.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(com.melvenix.android.ui.fragment.OutSideFriendsActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, com.melvenix.android.ui.fragment.OutSideFriendsActivity.class.getName());
        // Back goes through finish, so select mode returns its result; the key is consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void showSearchResult(String filterStr) {
        // Empty filter text leaves the sections alone; otherwise the adapter's section letters are
        // set from it, and the fast scroller, when present, gets the new sections.
        if (!TextUtils.isEmpty(filterStr)) {
            colleagueAdapter.setSectionLetters(filterStr);
            if (listView.getmScroller() != null)
                listView.getmScroller().setSections(
                        (String[]) colleagueAdapter.getSections());
            colleagueAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onResume() {
        // The lifecycle callbacks here wrap the superclass call with begin and end tracing hooks.
        NBSAppInstrumentation.activityResumeBeginIns(com.melvenix.android.ui.fragment.OutSideFriendsActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        // Start and stop are also reported to the application state monitor under this class name.
        com.networkbench.agent.impl.background.NBSApplicationStateMonitor.getInstance().activityStarted(com.melvenix.android.ui.fragment.OutSideFriendsActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(com.melvenix.android.ui.fragment.OutSideFriendsActivity.class.getName());
        super.onStop();
    }
}
