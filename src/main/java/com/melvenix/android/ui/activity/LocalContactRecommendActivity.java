/*
 * Shows a server-provided list of recommended colleagues that the user can invite. When opened in
 * select mode, it also shows a bottom strip of already chosen people and hands that list back to
 * the caller. onCreate reads the select-mode flag, takes the caller's chosen list out of
 * GlobalCache and clears the cache, then builds the title bar and views and starts the background
 * request. The request fills hottestPeoples and installs a LocalContactAdapter whose invite
 * callbacks rewrite the invite status on matching entries. On confirm, on the back key or on the
 * title-bar back in select mode, selectedPeople is put back into GlobalCache and RESULT_OK is set
 * before finishing, so the caller reads the list from the cache and not from the Intent.
 */
package com.melvenix.android.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvenix.android.config.AppConfig;
import com.melvenix.android.domain.PhonePeople;
import com.melvenix.android.domain.ShareLinkInfo;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.adapter.LocalContactAdapter;
import com.melvenix.android.ui.adapter.PersonSelectAdapter;
import com.melvenix.android.ui.view.HorizontalListView;
import com.melvenix.android.ui.view.TitleBar;
import com.melvenix.android.util.GlobalCache;
import com.melvenix.android.util.LoadingDialogManager;
import com.melvenix.android.util.analytics.EventReporter;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.support.net.HttpRemoter;
import com.dornemex.emp.net.message.mcloud.ContactUsersResponse;
import com.dornemex.emp.net.message.mcloud.RecommendsRequest;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.melvenix.client.R;
import e.k.a.task.TaskManager;
import app.store.UserPrefs;

import java.util.ArrayList;
import java.util.List;

@NBSInstrumented
public class LocalContactRecommendActivity extends SwipeBackActivity {

    /**
     * Shows the recommended contacts; its adapter is attached only once the request returns a
     * non-empty list.
     */
    private ListView recommendList;

    /**
     * Set to an empty list in initData, then replaced by the result of
     * PhonePeople.getHottestPeoples; updateInviteStatus walks it to sync duplicate entries.
     */
    private List<PhonePeople> hottestPeoples = null;

    private TextView emptyView;

    private RelativeLayout bottomLayout;

    private HorizontalListView selectedList;

    private PersonSelectAdapter selectedAdapter;

    /**
     * In select mode onCreate replaces this with the list taken from GlobalCache. This must happen
     * before initViews, because PersonSelectAdapter is built on whichever list instance is current
     * at that point.
     */
    public List<PersonDetail> selectedPeople = new ArrayList<PersonDetail>();// 保存已选择人员，供加载的时候显示

    /**
     * Holds the entries of selectedPeople whose pinyin equals AppConfig.extSuffix;
     * removeSelectedPerson rebuilds it and refreshSelectedState appends it back.
     */
    private List<PersonDetail> pendingSelected = new ArrayList<PersonDetail>();

    private LocalContactAdapter recommendAdapter;

    private TextView confirmButton;

    /**
     * Read from the "fromwhere" extra and passed unchanged to EventReporter.reportInviteSend; it
     * is null if the extra is absent.
     */
    private String fromWhere = "";

    /**
     * Set from the "intent_is_from_selectmodel" extra; it decides bottom-strip visibility and
     * whether the back actions return a result.
     */
    private boolean isFromSelectModel = false;

    /**
     * Depends on isFromSelectModel and selectedPeople already being set by onCreate. The confirm
     * button starts disabled until refreshSelectedState finds at least one selected person.
     */
    private void initViews() {
        recommendList = (ListView) findViewById(R.id.lv_local_recommend);
        emptyView = (TextView) findViewById(R.id.tv_show_recommend_null);
        recommendList.setDivider(null);
        recommendList.setDividerHeight(0);

        confirmButton = (TextView) findViewById(R.id.confirm_btn);
        confirmButton.setVisibility(View.VISIBLE);
        confirmButton.setEnabled(false);
        confirmButton.setOnClickListener(onConfirmClickListener);

        bottomLayout = (RelativeLayout) findViewById(R.id.person_select_bottom_layout);
        // The selected-people strip exists only in select mode; otherwise it is GONE and takes no
        // space.
        bottomLayout.setVisibility(isFromSelectModel ? View.VISIBLE : View.GONE);
        selectedList = (HorizontalListView) findViewById(R.id.hlv_selected_person);
        selectedAdapter = new PersonSelectAdapter(this, selectedPeople);
        selectedList.setAdapter(selectedAdapter);
        // Must run after confirmButton, bottomLayout and selectedAdapter are assigned, because
        // refreshSelectedState touches all three.
        refreshSelectedState();
        // 选中的人员列表项点击的时候
        selectedList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NBSActionInstrumentation.onItemClickEnter(view, position, this);
                // Ignores a position past the end of the current list, such as a click delivered
                // after the list shrank; tapping a chip removes that person.
                if (position < selectedPeople.size()) {
                    PersonDetail item = selectedPeople.get(position);
                    if (item != null) {
                        removeSelectedPerson(item);
                    }
                }
                NBSActionInstrumentation.onItemClickExit();
            }
        });
    }

    /**
     * 选人界面的 初始化选中的人
     */
    private void refreshSelectedState() {

        // Drops every entry whose pinyin equals AppConfig.extSuffix, then appends pendingSelected.
        // Example: selected [A, X] with X tagged and pending [X] gives copy [A], then [A, X]. The
        // equals call is made on the constant, so a null pinyin is kept.
        List<PersonDetail> copy = new ArrayList<PersonDetail>();
        for (PersonDetail p : selectedPeople) {
            if (!AppConfig.extSuffix.equals(p.pinyin)) {
                copy.add(p);
            }
        }
        if (selectedPeople != null) {
            // Clears and refills in place, so selectedAdapter, which holds this same list
            // instance, sees the new contents.
            selectedPeople.clear();
            selectedPeople.addAll(copy);
        }

        if (pendingSelected != null && !pendingSelected.isEmpty()) {
            selectedPeople.addAll(pendingSelected);
        }
        selectedAdapter.notifyDataSetChanged();
        // Three selected people put 3 into the counted label and enable the button; zero restores
        // the default label and disables it.
        if (selectedPeople.size() > 0) {
            confirmButton.setText(getString(R.string.personcontactselect_btn_text_with_size, Integer.valueOf(selectedPeople.size())));
            confirmButton.setEnabled(true);
            bottomLayout.postInvalidate();
        } else {
            confirmButton.setText(getString(R.string.personcontactselect_default_btnText));
            confirmButton.setEnabled(false);
        }
    }

    /**
     * Writes the status on the given object and on every hottestPeoples entry with an equal map
     * key, so repeated rows of one contact show the same state. The invite callbacks pass 1 on
     * start, 3 on failure and 2 on result.
     */
    private void updateInviteStatus(PhonePeople people, int status) {
        people.inviteStauts = status;
        for (PhonePeople tmp : hottestPeoples) {
            if (tmp.getMapKey().equals(people.getMapKey())) {
                tmp.inviteStauts = status;
            }
        }
        recommendAdapter.notifyDataSetChanged();
    }

    /**
     * Removes the first entry equal to item, since indexOf uses equals, and updates the button in
     * the same way as refreshSelectedState. It then rebuilds pendingSelected from the remaining
     * extSuffix-tagged entries. recommendAdapter is still null if the list has not loaded, hence
     * the null check.
     */
    private void removeSelectedPerson(PersonDetail item) {
        if (selectedPeople.contains(item)) {
            int indexOf = selectedPeople.indexOf(item);
            selectedPeople.remove(indexOf);
        }
        if (selectedPeople.size() > 0) {
            confirmButton.setText(getString(R.string.personcontactselect_btn_text_with_size, Integer.valueOf(selectedPeople.size())));
            confirmButton.setEnabled(true);
        } else {
            confirmButton.setText(getString(R.string.personcontactselect_default_btnText));
            confirmButton.setEnabled(false);
        }
        selectedAdapter.notifyDataSetChanged();

        pendingSelected.clear();
        if (selectedPeople != null && !selectedPeople.isEmpty()) {
            for (PersonDetail p : selectedPeople) {
                if (AppConfig.extSuffix.equals(p.pinyin)) {
                    pendingSelected.add(p);
                }
            }
        }
        if (recommendAdapter != null) {
            recommendAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Shows a loading dialog and sends a RecommendsRequest through TaskManager. The dialog is
     * dismissed in onError and in both success branches.
     */
    private void loadRecommendList() {
        LoadingDialogManager.getInstance().showLoadingDialog(this, getString(R.string.contact_please_wait));
        TaskManager.execute(null, new TaskManager.TaskCallback<String>() {

            // Carries the response from doInBackground to onSuccess, because the task's String
            // result is not used.
            private ContactUsersResponse contactUsersResponse = null;

            @Override
            public void onError(String param, AbsException e) {
                LoadingDialogManager.getInstance().dismiss();
            }

            @Override
            public void doInBackground(String taskId) throws AbsException {
                contactUsersResponse = new ContactUsersResponse();
                HttpRemoter.send(new RecommendsRequest(), contactUsersResponse);
            }

            @Override
            public void onSuccess(String result) {
                if (null != contactUsersResponse) {
                    if (contactUsersResponse.success) {
                        // A non-empty result gets an adapter in hit-count mode without section
                        // titles; an empty or null result, or a response without success, shows
                        // emptyView instead.
                        hottestPeoples = PhonePeople.getHottestPeoples(contactUsersResponse.users);
                        if (hottestPeoples != null && hottestPeoples.size() != 0) {
                            recommendAdapter = new LocalContactAdapter(LocalContactRecommendActivity.this, hottestPeoples);
                            recommendAdapter.setHitCountMode(true);
                            recommendAdapter.setShowSectionTitle(false);
                            recommendAdapter.setInviteCallback(new LocalContactAdapter.InviteCallback() {
                                @Override
                                public void onInviteStart(PhonePeople people) {
                                    updateInviteStatus(people, 1);
                                }

                                @Override
                                public void onInviteFailed(PhonePeople people) {
                                    updateInviteStatus(people, 3);
                                }

                                @Override
                                public void onInviteResult(PhonePeople people, String toastString, boolean needInviteFriend, ShareLinkInfo shareLinkInfo) {
                                    updateInviteStatus(people, 2);
                                    // Reports the sent invite with the admin flag, the
                                    // invite-approve preference, fromWhere and the recommend
                                    // invite-way label.
                                    EventReporter.reportInviteSend(Me.get().isAdmin(), UserPrefs.getInstance().getInviteApprove(), fromWhere, getResources().getString(R.string.invite_way_key_recommend));
                                }
                            });
                            recommendList.setAdapter(recommendAdapter);
                        } else {
                            emptyView.setVisibility(View.VISIBLE);
                        }
                        LoadingDialogManager.getInstance().dismiss();
                    } else {
                        emptyView.setVisibility(View.VISIBLE);
                        LoadingDialogManager.getInstance().dismiss();
                    }
                }
            }
        });
    }

    /**
     * Wraps confirmSelection between instrumentation enter and exit calls.
     */
    View.OnClickListener onConfirmClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            NBSActionInstrumentation.onClickEventEnter(v, this);
            confirmSelection();
            NBSActionInstrumentation.onClickEventExit();
        }
    };

    /**
     * 结束选择并返回
     */
    private void confirmSelection() {
        // The selection travels through GlobalCache, not Intent extras; the Intent carries only
        // two true flags. RESULT_OK is set here even outside select mode.
        Intent intent = new Intent();
        GlobalCache.getInstance().setValue(selectedPeople);
        intent.putExtra("intent_is_confirm_to_end", true);
        intent.putExtra("Finish", true);
        setResult(Activity.RESULT_OK, intent);
        finish();

    }

    /**
     * Starts with an empty list so the field is non-null until the request replaces it.
     */
    private void initData() {
        hottestPeoples = new ArrayList<PhonePeople>();
        loadRecommendList();
    }

    @Override
    protected void initTitleBar() {
        titleBar = (TitleBar) findViewById(R.id.titlebar);
        titleBar.setBtnStyleDark(true);

        String leftBtn = getString(R.string.nav_back);
        String title = "";
        if (getIntent() != null) {
            title = getIntent().getStringExtra("BUNDLE_TITLEBAR_TITLE");
            if (TextUtils.isEmpty(title)) {
                title = leftBtn;
            }
        }
        leftBtn = title;
        titleBar.setLeftBtnIconAndText(R.drawable.selector_nav_btn_back_dark, "");

        titleBar.setTopTitle(R.string.contact_colleague_recommend);
        // In select mode the back arrow returns selectedPeople through GlobalCache with RESULT_OK;
        // otherwise it finishes without setting a result.
        titleBar.setTopLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (isFromSelectModel) {
                    Intent intent = new Intent();
                    GlobalCache.getInstance().setValue(selectedPeople);
                    setResult(Activity.RESULT_OK, intent);
                }
                finish();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(LocalContactRecommendActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_localcontactrecommend);
        isFromSelectModel = getIntent().getBooleanExtra("intent_is_from_selectmodel", false);
        if (isFromSelectModel) {
            // Unchecked cast of whatever the cache holds. A null falls back to an empty list, and
            // the cache is then cleared, so later reads get null until something sets it again.
            selectedPeople = (List<PersonDetail>) GlobalCache.getInstance().getValue();
            if (selectedPeople == null) {
                selectedPeople = new ArrayList<PersonDetail>();
            }
            GlobalCache.getInstance().setValue(null);
        }
        fromWhere = getIntent().getStringExtra("fromwhere");
        // Order matters: initViews needs the flag and list set above, and initData's callback
        // needs the views from initViews.
        initTitleBar();
        initViews();
        initData();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * In select mode the back key returns the list the same way as the title-bar back and consumes
     * the event; other keys, and all keys outside select mode, go to super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, LocalContactRecommendActivity.class.getName());
        if (isFromSelectModel && keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();
            GlobalCache.getInstance().setValue(selectedPeople);
            setResult(Activity.RESULT_OK, intent);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        // These lifecycle overrides only add instrumentation calls around the super calls.
        NBSAppInstrumentation.activityRestartBeginIns(LocalContactRecommendActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(LocalContactRecommendActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(LocalContactRecommendActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(LocalContactRecommendActivity.class.getName());
        super.onStop();
    }

}
