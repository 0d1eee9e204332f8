/*
 * Shows the members of one external-friend tag, or of one company role, in either a browse mode or
 * a select mode, both driven by intent extras. In browse mode the user can open a member's
 * details, add members, long-press to remove one, rename the tag or delete it. In select mode the
 * user picks persons, and the picks are returned when the page finishes. onCreate wires the page
 * in a fixed order; the presenter then pushes data back through showPersons, showIndex and
 * showSelectedPersons. The selectedPersons list is shared by both adapters, the confirm button and
 * the bottom bar, and GlobalCache carries person lists in and out of the page.
 */
package com.galvonex.contact.extfriends;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dailog.DialogBottom;
import com.melvenix.android.dailog.MyDialogBase;
import com.melvenix.android.data.AppDataStore;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.adapter.PersonSelectAdapter;
import com.melvenix.android.ui.adapter.MemberListAdapter;
import com.melvenix.android.ui.fragment.OutSideFriendsActivity;
import com.melvenix.android.ui.view.HorizontalListView;
import com.melvenix.android.ui.view.IndexableListView;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.GlobalCache;
import com.melvenix.android.util.SigninEventTracker;
import com.melvenix.android.util.StringUtils2;
import com.melvenix.android.util.ToastUtils2;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.ui.utils.AppHelper;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.melvenix.client.R;
import com.galvonex.contact.extperson.ContactSelectionValidator;
import com.galvonex.contact.personselected.bar.PersonSelectBottomBar;
import com.galvonex.domain.ExtFriendTagInfo;
import com.galvonex.ui.presenter.ExtfriendTagsDetailsPresenter;

import app.contact.callback.PersonDetailCallback;
import app.contact.ui.FriendTagView;
import app.dialog.factory.DialogFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * 外部联系人，标签的详情
 */
@NBSInstrumented
public class ExtfriendTagsDetailActivity extends SwipeBackActivity implements PersonDetailCallback {
    /**
     * Indexed list of tag members; a header view is added at row 0, so every click position must
     * be shifted by getHeaderViewsCount.
     */
    private IndexableListView personListView;
    private ImageView selectAllIcon;
    private View headerView;
    private TextView tagNameText;
    private LinearLayout addTagPersonsLayout;
    private LinearLayout headerMainLayout;
    private LinearLayout selectAllLayout;
    private TextView confirmBtn;
    private HorizontalListView selectedPersonListView;
    RelativeLayout bottomSelectLayout;
    private PersonSelectAdapter selectedAdapter;
    /**
     * Built lazily on the first tap of the title's right button and reused after that.
     */
    private DialogBottom moreDialog = null;
    private MemberListAdapter personAdapter;
    /**
     * Members currently listed. showPersons refills this same list in place, so the adapter
     * created in initViews keeps its reference.
     */
    private List<PersonDetail> tagPersons;
    /**
     * Current picks, shared by reference with personAdapter and selectedAdapter. Any change here
     * must be followed by notifyDataSetChanged on both adapters and by updateConfirmBtn.
     */
    private List<PersonDetail> selectedPersons;
    /**
     * Persons the caller passed in through GlobalCache. They cannot be toggled here and are merged
     * back into the result in finishWithResult.
     */
    private List<PersonDetail> preSelectedPersons;
    private List<String> preSelectedIds;
    private ExtFriendTagInfo tagInfo = null;
    private String tagName = null;
    /**
     * Loads members, searches and edits the tag; it reports back through the callback methods at
     * the end of this class.
     */
    private FriendTagView presenter;
    // 是否是选择模式
    private boolean isSelectMode = false;
    // 是否是多选模式
    private boolean isMulti = true;

    // 点击全选图标时是否执行全选
    private boolean canSelectAll = true;
    private boolean isFromCompanyRole = false;//由企业角色标签跳转而来
    private String companyRoleTagTitle;//由企业角色标签页跳转而来的标签名
    private String companyRoleTagId;//由企业角色标签页跳转而来的标签id
    private TextView roleNameText;
    private LinearLayout searchRoot;
    ImageView searchClear;
    private TextView searchBtn;
    private EditText searchEdit;

    //是否显示全选
    private boolean isShowSelectAll = true;
    //未选人时也可点击确定按钮
    private boolean isEnableWhenEmpty = false;
    //已选中的人有数据时，按钮文字显示
    private String confirmBtnText;

    //转发多人
    private boolean isForwardMulti = false;
    private Intent forwardIntent;
    // 最多选中人数
    private int maxSelectCount = -1;
    // 最少选中人数
    private int minSelectCount = -1;

    //是否显示我自己
    private boolean isShowMe = false;

    //底部
    PersonSelectBottomBar bottomBar = new PersonSelectBottomBar();

    /**
     * Reports the key to instrumentation, then leaves handling to the base class.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, ExtfriendTagsDetailActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 设置标题栏
     */
    @Override
    protected void initTitleBar() {
        // The base setup runs first so that titleBar exists before it is configured below.
        super.initTitleBar();
        titleBar.setTopTitle(tagName);
        titleBar.setRightBtnStatus(0);
        titleBar.setRightBtnText(getString(R.string.contact_more));

        // The status is set to 8 in select mode and left at 0 in browse mode; the more-menu
        // listener below is attached in both cases.
        if (isSelectMode) {
            // 选择标签
            titleBar.setRightBtnStatus(8);
        } else {
            titleBar.setRightBtnStatus(0);
        }

        titleBar.setTopRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // 更多
                showMoreDialog();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // On a role page, a non-empty role title replaces the tag name set above.
        if (isFromCompanyRole && !StringUtils2.isEmpty(companyRoleTagTitle)) {
            titleBar.setTopTitle(companyRoleTagTitle);
        }


        // Going back finishes without setResult and without writing GlobalCache, so the caller
        // gets no selection.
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
     * 返回已选中的人并结束页面
     */
    private void finishWithResult(boolean confirmToEnd) {
        Intent intent = new Intent();
        // Appends each pre-selected person that is not already among the picks, using
        // isContactPerson. If two were passed in and one new person was picked, the caller
        // receives three.
        for (PersonDetail detail : preSelectedPersons) {
            if (!detail.isContactPerson(selectedPersons)) {
                selectedPersons.add(detail);
            }
        }
        // The list goes back through GlobalCache rather than the intent, so the caller must read
        // it from there.
        GlobalCache.getInstance().setValue(selectedPersons);
        intent.putExtra("intent_is_confirm_to_end", confirmToEnd);
        setResult(RESULT_OK, intent);
        // In multi-forward mode the result intent also carries forward_multi_send.
        if (isForwardMulti) {
            intent.putExtra("forward_multi_send", true);
        }
        // Calls the base finish directly, skipping any finish override in this class's hierarchy.
        super.finish();
    }

    /**
     * 读取传入参数
     */
    private void initData() {
        // The lists are created before the intent check, so later code can use them even when
        // there is no intent.
        selectedPersons = new ArrayList<PersonDetail>();
        tagPersons = new ArrayList<PersonDetail>();
        preSelectedPersons = new ArrayList<PersonDetail>();
        preSelectedIds = new ArrayList<String>();
        if (getIntent() != null) {
            // The tag name is used for the title and the header; for a role page,
            // companyRoleTagTitle is used instead.
            tagName = getIntent().getStringExtra("intent_set_extfriendtags_values");
            tagInfo = (ExtFriendTagInfo) getIntent().getSerializableExtra("intent_from_preview_taginfo");
            isSelectMode = getIntent().getBooleanExtra("intent_is_select_model", false);
            isFromCompanyRole = getIntent().getBooleanExtra("intent_is_from_companyRole_tags", false);
            companyRoleTagId = getIntent().getStringExtra("intent_companyRole_tags_id");
            companyRoleTagTitle = getIntent().getStringExtra("intent_companyRole_tags_title");

            isShowMe = getIntent().getBooleanExtra("intent_is_showme", false);
            // Defaults to multi-select when the extra is absent.
            isMulti = getIntent().getBooleanExtra("intent_is_multi", true);
            isForwardMulti = getIntent().getBooleanExtra("forward_multi_mode", false);
            forwardIntent = getIntent().getParcelableExtra("forward_intent");
            isShowSelectAll = getIntent().getBooleanExtra("intent_is_show_selectAll", true);
            isEnableWhenEmpty = getIntent().getBooleanExtra("is_show_bottom_btn_selected_empty", false);
            confirmBtnText = getIntent().getStringExtra("intent_personcontact_bottom_text");

            // Both limits default to -1 when absent and are handed unchanged to
            // ContactSelectionValidator.
            maxSelectCount = getIntent().getIntExtra("intent_maxselect_person_count", -1);

            minSelectCount = getIntent().getIntExtra("intent_from_mini_selected", -1);

            // Takes whatever list the caller left in GlobalCache; null becomes an empty list, so
            // nothing is locked.
            preSelectedPersons = (List<PersonDetail>) GlobalCache.getInstance().getValue();
            if (preSelectedPersons == null) {
                preSelectedPersons = new ArrayList<PersonDetail>();
            }
            // Ids are collected once here. The adapter filter, the click guards and
            // showSelectedPersons all compare against this id list, not the objects.
            for (PersonDetail detail : preSelectedPersons) {
                preSelectedIds.add(detail.id);
            }
            // Without a caller-supplied label, the confirm button and bottom bar use the default
            // string.
            if (TextUtils.isEmpty(confirmBtnText)) {
                confirmBtnText = AppHelper.getString3(R.string.personcontactselect_default_btnText);
            }

        }
    }
    /**
     * Only when the team preference selects the new style and the page is in select mode does this
     * hide the old bottom layout and insert a PersonSelectBottomBar. Otherwise the page is left
     * unchanged.
     */
    private void initBottomBar() {
        boolean isDingForm = AppDataStore.TeamPrefs.isNewContactSelectedStyle();
        if (isDingForm && isSelectMode) {
            findViewById(R.id.person_select_bottom_layout).setVisibility(View.GONE);
            RelativeLayout content = findViewById(R.id.layout_detail_bottom);
            content.setVisibility(View.VISIBLE);
            View contentView = bottomBar.createView(new PersonSelectBottomBar.BottomBarListener() {
                @Override
                public void onCountClick() {
                    // Tapping the count opens the bottom bar's own list of picked persons.
                    bottomBar.startPersonList(ExtfriendTagsDetailActivity.this);
                }

                @Override
                public void onConfirmClick() {
                    ContactSelectionValidator validator = ContactSelectionValidator.getInstance();
                    // If the validator finds fewer picks than minSelectCount, it shows its warning
                    // and the page stays open; otherwise the page finishes with confirmToEnd true.
                    if (validator.showMinSelectedWarning(ExtfriendTagsDetailActivity.this, minSelectCount, selectedPersons)) {
                        return;
                    }
                    finishWithResult(true);
                }
            });
            content.addView(contentView);
        }
    }


    /**
     * Finds the views, builds the list header and adapters, and sets visibility for the current
     * mode. It must run after initData, because it reads the mode flags and lists.
     */
    private void initViews() {
        personListView = (IndexableListView) findViewById(R.id.lv_tags_persons);
        selectAllIcon = (ImageView) findViewById(R.id.iv_selectAll);
        searchRoot = findViewById(R.id.search_root);
        searchBtn = findViewById(R.id.searchBtn);
        // The search button stays hidden; searching runs from the text watcher instead.
        searchBtn.setVisibility(View.GONE);
        searchEdit = (EditText) findViewById(R.id.txtSearchedit);
        searchClear = (ImageView) findViewById(R.id.search_header_clear);
        roleNameText = (TextView) findViewById(R.id.common_member_item_tv_name);

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The header is inflated without a parent and added as a list header. It holds the tag
        // name and the add-members row.
        headerView = (View) inflater.inflate(R.layout.extfriend_tags_detail_header, null);
        tagNameText = (TextView) headerView.findViewById(R.id.tv_extfriend_tag);
        headerMainLayout = headerView.findViewById(R.id.ll_header_main);
        if (!StringUtils2.isEmpty(tagName)) {
            tagNameText.setText(tagName);
        }
        addTagPersonsLayout = (LinearLayout) headerView.findViewById(R.id.ll_add_tagpersons);

        personListView.addHeaderView(headerView);

        // The adapter shares tagPersons and selectedPersons by reference and receives the
        // pre-selected ids, so it can treat those rows differently.
        personAdapter = new MemberListAdapter(this, tagPersons, selectedPersons);
        personAdapter.setFilteredIds(preSelectedIds);
        if (isSelectMode) {
            personAdapter.setSelectMode(false);
        } else {
            personAdapter.setSelectMode(true);
        }
        personAdapter.setShowBottomLine(true);
        personAdapter.setSectionEnabled(true);
        personListView.setFastScrollEnabled(true);
        personListView.setAdapter(personAdapter);

        confirmBtn = (TextView) this.findViewById(R.id.confirm_btn);

        bottomSelectLayout = (RelativeLayout) this.findViewById(R.id.bottom_select_persons);
        selectedPersonListView = (HorizontalListView) this.findViewById(R.id.hlv_selected_person);
        selectAllLayout = (LinearLayout) this.findViewById(R.id.ll_select_all);
        selectedAdapter = new PersonSelectAdapter(this, selectedPersons);
        selectedPersonListView.setAdapter(selectedAdapter);

        // At this point selectedPersons is still the empty list from initData, so the button
        // starts disabled until updateConfirmBtn runs.
        if (selectedPersons != null) {
            if (selectedPersons.size() == 0) {
                confirmBtn.setEnabled(false);
                confirmBtn.setClickable(false);
            } else {
                confirmBtn.setEnabled(true);
                confirmBtn.setClickable(true);
                confirmBtn.setText(confirmBtnText + "(" + selectedPersons.size() + ")");
            }
        }

        // Select mode shows the picked-persons strip and hides the header's edit area. Select-all
        // is offered only when isMulti and isShowSelectAll are both true.
        if (isSelectMode) {
            bottomSelectLayout.setVisibility(View.VISIBLE);
            if (isMulti) {
                if (isShowSelectAll) {
                    selectAllLayout.setVisibility(View.VISIBLE);
                } else {
                    selectAllLayout.setVisibility(View.GONE);
                }
            } else {
                selectAllLayout.setVisibility(View.GONE);
            }
            headerMainLayout.setVisibility(View.GONE);
            // Only role pages show the search bar.
            if (isFromCompanyRole) {//如果是企业角色跳转
                searchRoot.setVisibility(View.VISIBLE);
                if (!StringUtils2.isEmpty(companyRoleTagTitle)) {
                    roleNameText.setText(companyRoleTagTitle);
                }
            } else {
                // On a non-role select page, select-all is hidden even when isShowSelectAll is
                // true.
                selectAllLayout.setVisibility(View.GONE);
                searchRoot.setVisibility(View.GONE);
            }

            bottomBar.updateSelection(selectedPersons, isEnableWhenEmpty, confirmBtnText);

        } else {
            // Browse mode hides every selection control and shows the header for renaming and
            // adding members.
            searchRoot.setVisibility(View.GONE);
            selectAllLayout.setVisibility(View.GONE);
            bottomSelectLayout.setVisibility(View.GONE);
            headerMainLayout.setVisibility(View.VISIBLE);
        }
    }

    private void initListeners() {
        // 确定
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                finishWithResult(true);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // 添加
        addTagPersonsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                openOutSideFriends();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // 联系人 list 的点击
        personListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NBSActionInstrumentation.onItemClickEnter(view, position, this);
                // 表头点击无效
                if (view != headerView && tagPersons.size() > 0) {
                    // 表头数量
                    int headerViewsCount = personListView.getHeaderViewsCount();
                    // Converts the list position to a tagPersons index: with one header, position
                    // 1 maps to index 0.
                    PersonDetail detail = tagPersons
                            .get(position - headerViewsCount);
                    // A pre-selected person does nothing on tap in either mode.
                    if (detail == null
                            || detail.isContainsIdForList(preSelectedIds)) {
                        NBSActionInstrumentation.onItemClickExit();
                        return;
                    }
                    if (isSelectMode) {
                        // 选中或取消选中该联系人
                        togglePerson(detail);
                    } else {
                        // Opens the member's details with request code 3; onActivityResult only
                        // handles codes 1 and 2.
                        ActivityIntentTools.openUserInfoResult2(
                                ExtfriendTagsDetailActivity.this, detail, 3);
                    }
                }
                NBSActionInstrumentation.onItemClickExit();
            }
        });


        // 联系人进行长按删除
        personListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                                           int position, long id) {
                // Rows at or before the header give a negative index and are consumed without
                // action.
                if (parent != headerView && position >= 0 && tagPersons.size() > 0) {
                    int index = position
                            - personListView.getHeaderViewsCount();
                    if (index < 0) {
                        return true;
                    }
                    PersonDetail personDetail = tagPersons.get(index);
                    if (personDetail == null) {
                        return true;
                    }
                    // Wrapped in a one-item list because editTagUsers takes a list.
                    final List<PersonDetail> personsToDelete = new ArrayList<PersonDetail>();
                    personsToDelete.add(personDetail);
                    DialogFactory.createTwoButtonDialog(ExtfriendTagsDetailActivity.this,
                            getString(R.string.extfriend_tags_delete_warning), "",
                            getString(R.string.cancel),
                            null,
                            getString(R.string.userinfo_destory),
                            new MyDialogBase.ButtonClickListener() {
                                @Override
                                public void onButtonClick(View button) {
                                    // Passes true here; the add path in onActivityResult passes
                                    // false. The name is read from the header at click time, so a
                                    // rename is already applied.
                                    presenter.editTagUsers(tagNameText.getText().toString(),
                                            personsToDelete, true);
                                }
                            });
                }
                // Always consumes the long press, so the normal item click does not also fire.
                return true;
            }
        });

        // 修改标签名
        tagNameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Opens the rename screen with the current name; the result comes back under
                // request code 2.
                Intent tagintent = new Intent();
                tagintent.setClass(ExtfriendTagsDetailActivity.this,
                        SetExtFriendTags.class);
                tagintent.putExtra("intent_previous_values", tagNameText.getText()
                        .toString());
                tagintent.putExtra("intent_is_from_tagsdetail", true);
                startActivityForResult(tagintent, 2);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // 全选
        selectAllIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // canSelectAll alternates: the first tap selects all and the next one clears.
                selectAll(canSelectAll);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // 已选列表事件响应，删除单个已选择的人
        selectedPersonListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            /**
             * 只有选择模式，才能走到这里来
             */
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                NBSActionInstrumentation.onItemClickEnter(view, position, this);
                // The strip has no header, so its position indexes selectedPersons directly.
                PersonDetail detail = selectedPersons.get(position);
                if (detail != null) {
                    // In multi mode this removes the tapped person. In single mode togglePerson
                    // clears the list and re-adds the same person, so the chip stays.
                    togglePerson(detail);
                }
                NBSActionInstrumentation.onItemClickExit();
            }
        });

        // 清空搜索 框
        searchClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Clearing the text fires the watcher, which in turn runs an empty search.
                searchEdit.setText("");
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // 搜索
        searchEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String txt = searchEdit.getText().toString();
                if (txt != null && txt.length() > 0) {
                    searchClear.setVisibility(View.VISIBLE);
                    // On role pages select-all is hidden while a query is typed and restored, if
                    // allowed, when the field is empty.
                    if (isFromCompanyRole) {
                        selectAllLayout.setVisibility(View.GONE);
                    }
                } else {
                    searchClear.setVisibility(View.GONE);
                    if (isFromCompanyRole) {
                        if (isShowSelectAll) {
                            selectAllLayout.setVisibility(View.VISIBLE);
                        } else {
                            selectAllLayout.setVisibility(View.GONE);
                        }
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit passes the trimmed text to the presenter, which refreshes the list
                // through its callbacks.
                String txt = s.toString().trim();
                presenter.search(txt);
            }
        });

    }

    /**
     * 初始化Presenter
     */
    private void initPresenter() {

        // The presenter gets this activity as both context and view, so its callbacks land in the
        // methods below. It is created last, because those callbacks touch the adapters built in
        // initViews.
        presenter = new ExtfriendTagsDetailsPresenter(this);
        presenter.setView(this);
        // Role pages load members by role id, with setIncludeSelf applied before the load. Other
        // pages load by tagInfo, which is null if the extra was missing.
        if (isFromCompanyRole) {
            presenter.setIncludeSelf(isShowMe);
            presenter.loadRoleMembers(companyRoleTagId);
        } else {
            presenter.loadExtUsers(tagInfo);
        }
    }

    /**
     * 全选/非全选
     */
    private void selectAll(boolean select) {
        // Adds every listed member that presenter.containsPerson does not find among the picks.
        // Unlike togglePerson, this path checks neither preSelectedIds nor the count limits.
        if (select) {
            for (int i = 0; i < tagPersons.size(); i++) {
                PersonDetail detail = tagPersons.get(i);
                if (!presenter.containsPerson(detail, selectedPersons)) {
                    selectedPersons.add(detail);
                }
            }
            selectAllIcon.setImageResource(R.drawable.common_select_check);
            // Flips the flag, so after selecting all the next tap clears.
            canSelectAll = !select;
        } else {
            // Removes only members of this list from the picks; picks from elsewhere stay.
            removeSelected(tagPersons);
            selectAllIcon.setImageResource(R.drawable.common_select_uncheck);
            canSelectAll = !select;
        }
        selectedAdapter.notifyDataSetChanged();
        personAdapter.notifyDataSetChanged();

        updateConfirmBtn();

    }

    private void updateConfirmBtn() {
        // The label shows the count: with the text OK and three picks it reads OK(3). With no
        // picks the button is disabled and shows the plain text.
        if (selectedPersons != null && selectedPersons.size() > 0) {
            confirmBtn.setEnabled(true);
            confirmBtn.setClickable(true);
            confirmBtn.setText(confirmBtnText + "(" + selectedPersons.size() + ")");
        } else {
            confirmBtn.setEnabled(false);
            confirmBtn.setClickable(false);
            confirmBtn.setText(confirmBtnText);
        }

        //未选人时也可点击确定
        if (isEnableWhenEmpty) {
            confirmBtn.setEnabled(true);
            confirmBtn.setEnabled(true);
            confirmBtn.setClickable(true);
        }
        // The bottom bar is refreshed only in select mode, the only mode where initViews sets it
        // up.
        if (isSelectMode) {
            bottomBar.updateSelection(selectedPersons, isEnableWhenEmpty, confirmBtnText);
        }
    }

    /**
     * 从已选列表中删除
     */
    private void removeSelected(List<PersonDetail> delelist) {
        if (delelist == null) {
            return;
        }
        // After a removal the index steps back, so the element that shifts into slot i is checked
        // too. For [A,B,C] with A and B removed, it checks A, then B at slot 0, then C.
        for (int i = 0; i < selectedPersons.size(); i++) {
            if (i >= 0 && presenter.containsPerson(selectedPersons.get(i), delelist)) {
                selectedPersons.remove(i);
                i--;
            }
        }
    }

    //添加或删除某个人
    private void togglePerson(PersonDetail detail) {
        // Persons passed in by the caller are locked and cannot be toggled.
        if (detail.isContainsIdForList(preSelectedIds)) {// 已选过的人无法再选
            return;
        }
        if (isMulti) {//多选
            // Removing anyone means the list is no longer fully selected, so the icon resets and
            // the next select-all tap selects.
            if (detail.isContactPerson(selectedPersons)) {// 删除
                selectedPersons.remove(detail);
                selectAllIcon.setImageResource(R.drawable.common_select_uncheck);
                canSelectAll = true;
            } else {

                if (isForwardMulti) {
                    // In multi-forward mode at most nine persons can be picked; a tenth add shows
                    // a toast and is refused.
                    if (selectedPersons != null && selectedPersons.size() >= 9) {
                        ToastUtils2.showShortToast(
                                MelvenixApplication.getAppContext(),
                                AppHelper.getString3(R.string.forward_max_count));
                        return;
                    }
                }

                ContactSelectionValidator validator = ContactSelectionValidator.getInstance();
                // 检查能添加的最大范围
                if (validator.showMaxSelectedWarning(ExtfriendTagsDetailActivity.this, maxSelectCount, selectedPersons)) {
                    return;
                }
                selectedPersons.add(detail);
                // The icon and flag reflect whether every listed member is now picked.
                if (presenter.containsAllPersons(tagPersons, selectedPersons)) {
                    selectAllIcon.setImageResource(R.drawable.common_select_check);
                    canSelectAll = false;
                } else {
                    selectAllIcon.setImageResource(R.drawable.common_select_uncheck);
                    canSelectAll = true;
                }
            }
        } else { // 单选
            // 从已选列表中删除其他
            selectedPersons.clear();
            selectedPersons.add(detail);
        }
        selectedAdapter.notifyDataSetChanged();
        personAdapter.notifyDataSetChanged();
        updateConfirmBtn();
    }

    /**
     * 选择外部好友添加到标签
     */
    private void openOutSideFriends() {
        Intent intent = new Intent();
        intent.putExtra("isEditModle", true);
        intent.setClass(this, OutSideFriendsActivity.class);
        intent.putExtra("is_multiple_choice", true);
        intent.putExtra("intent_is_from_person_select", true);
        intent.putExtra("isFromTag", true);
        // The current members go to the picker through GlobalCache. Its choices come back through
        // GlobalCache and are read under request code 1.
        GlobalCache.getInstance().setValue(tagPersons);
        startActivityForResult(intent, 1);
    }


    private void showMoreDialog() {
        // The dialog and its listener are built once; later taps only show it again.
        if (moreDialog == null) {
            moreDialog = new DialogBottom(this);
            List<Integer> ids = new ArrayList<Integer>();
            ids.add(R.string.extfriend_tags_delete);
            ids.add(R.string.btn_dialog_cancel);
            moreDialog.showWithResIds(ids, new DialogBottom.IdSelectListener() {
                @Override
                public void onIdSelected(int id) {
                    moreDialog.dismiss();
                    if (id == R.string.btn_dialog_cancel) {
                        moreDialog.dismiss();
                    } else if (id == R.string.extfriend_tags_delete) {
                        // Deletes the tag by the name currently shown in the header, which may
                        // already be renamed.
                        SigninEventTracker.trackEvent("exfriend_tag_delete");
                        presenter.deleteTag(tagNameText
                                .getText().toString());
                    }

                }
            });
        } else {
            moreDialog.show();
        }

    }

    /***
     * 以下为 Presenter 回调
     */
    @Override
    public void showIndex(List<String> letters) {
        // Joins the letters into one string, so A, B and Z give ABZ. A null or empty list leaves
        // the index unchanged.
        String startWithAlphaStr = letters == null ? "" : android.text.TextUtils.join("", letters);
        if (StringUtils2.isEmpty(startWithAlphaStr)) {
            return;
        }
        if (personListView == null) {
            return;
        }
        personAdapter.setSectionLetters(startWithAlphaStr);
        // Sections are pushed to the fast scroller only when the list exposes one.
        if (personListView.getmScroller() != null)
            personListView.getmScroller().setSections((String[]) personAdapter.getSections());
        personAdapter.notifyDataSetChanged();
    }

    @Override
    public void showPersons(List<PersonDetail> personList) {
        // Clears and refills in place instead of replacing the list, because personAdapter holds
        // this reference. A null list leaves the page empty.
        tagPersons.clear();
        if (personList != null) {
            tagPersons.addAll(personList);
        }
        personAdapter.notifyDataSetChanged();
    }

    @Override
    public void showSelectedPersons(List<PersonDetail> personDetails) {
        // 已选列表清空
        if (personDetails != null) {
            // A null argument leaves the current picks untouched but still refreshes the button.
            // Pre-selected persons are skipped here because finishWithResult adds them back.
            selectedPersons.clear();
            for (PersonDetail detail : personDetails) {
                if (detail.isContainsIdForList(preSelectedIds)) {
                    //这儿不要处理
                } else {
                    selectedPersons.add(detail);
                }
            }
            selectedAdapter.notifyDataSetChanged();
            personAdapter.notifyDataSetChanged();
            if (presenter.containsAllPersons(tagPersons, selectedPersons)) {
                selectAllIcon.setImageResource(R.drawable.common_select_check);
                canSelectAll = false;
            } else {
                selectAllIcon.setImageResource(R.drawable.common_select_uncheck);
                canSelectAll = true;
            }
        }
        updateConfirmBtn();
    }

    /**
     * 处理添加人和修改标签名页面的返回结果
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1) {
            // 外部好友
            if (data != null && RESULT_OK == resultCode) {
                List<PersonDetail> personsToAdd = new ArrayList<PersonDetail>();
                List<PersonDetail> value = (List<PersonDetail>) GlobalCache.getInstance().getValue();
                if (value != null) {
                    personsToAdd.addAll(value);
                }
                // The cache is cleared after reading, so a stale list is not picked up by a later
                // read.
                GlobalCache.getInstance().setValue(null);
                presenter.editTagUsers(tagNameText.getText()
                                .toString(),
                        personsToAdd, false);
            }
        } else if (requestCode == 2) {
            if (data != null && RESULT_OK == resultCode) {
                // Only the header text changes. Later editTagUsers and deleteTag calls read it, so
                // they use the new name.
                String result = data.getStringExtra("intent_new_tags_back");
                if (!StringUtils2.isEmpty(result)) {
                    tagNameText.setText(result);
                }
            }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(ExtfriendTagsDetailActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_extfriend_tags_detail);
        // The order matters: initData sets the flags every later step reads, the views must exist
        // before listeners attach, and the presenter comes last so its callbacks find ready
        // adapters.
        initData();
        initActionBar(this);
        initBottomBar();
        initViews();
        initListeners();
        initPresenter();
        // Swipe-back is turned off on this page.
        setSwipeBackEnable(false);

        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(ExtfriendTagsDetailActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(ExtfriendTagsDetailActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    /**
     * The lifecycle overrides only add instrumentation around the base calls.
     */
    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(ExtfriendTagsDetailActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(ExtfriendTagsDetailActivity.class.getName());
        super.onStop();
    }
}
