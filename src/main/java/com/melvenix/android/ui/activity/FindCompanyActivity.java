/*
 * Lets the user find companies matched against their phone contacts. Four panels, indexed by
 * PART_IDS, are shown one at a time to reflect progress: 0 at start, 1 while contacts are read and
 * uploaded, 2 for results or the no-match tip, and 3 when contacts cannot be read.
 * checkAndLoadContacts reads the contacts in a background task, then searchMatchedContacts uploads
 * them and fills the list with the returned companies. Loading starts in initViews unless the
 * agree button is needed; otherwise it starts when the agree or settings button is tapped.
 * onDestroy cancels the background task and stops the arrow animation.
 */
package com.melvenix.android.ui.activity;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import e.k.a.task.TaskManager;

import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.domain.CompanyContact;
import com.melvenix.android.domain.ContactPerson;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.adapter.CompanyAdapter;
import com.melvenix.android.ui.view.ClickableLinkSpan;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.ContactRepository;
import com.melvenix.android.util.MessageTextUtils;
import com.melvenix.android.util.SigninEventTracker;
import com.dornemex.eas.eclite.model.Me;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.melvenix.client.R;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.UploadContactAndRecommendRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 查找企业
 *
 */
@NBSInstrumented
public class FindCompanyActivity extends SwipeBackActivity {

    /**
     * Array order defines the part numbers passed to showPart; index 0 is the first panel.
     */
    private final int[] PART_IDS = {R.id.find_company_part_1, R.id.find_company_part_2, R.id.find_company_part_3,
            R.id.find_company_part_4};
    private View noMatchTips;
    private ListView listView;
    private TextView openSettingTips, searchEdit;// 设置提示文字
    private ImageView arrowView;
    /**
     * Filled from PART_IDS in the same order, so parts[i] is the view for part i.
     */
    private View[] parts;// 提示部分

    private List<CompanyContact> companies;
    private CompanyAdapter adapter;

    /**
     * Stays -1 until a contact-reading task is launched; onDestroy cancels the task by this id.
     */
    private int loadTaskId = -1;

    /**
     * Written on the background task's thread in doInBackground, then read by
     * searchMatchedContacts after onSuccess. It is saved to the database only once the upload
     * succeeds.
     */
    private List<ContactPerson> contactPersons = null;// 初始化列表信息
    /**
     * Set from submitRequest when the upload is sent; -1 means no upload was submitted.
     */
    private long requestId = -1;
    /**
     * When true, the search header is hidden and taps on list rows do nothing.
     */
    private boolean fromAbout;// 是否来自关于我们
    private AnimationDrawable arrowAnimation = null;// 箭头动画

    /**
     * Passed on unchanged to the company introduction and search screens.
     */
    private String fromWhere = null;

    private void bindListeners() {
        findViewById(R.id.btn_agree_find).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // The agree-button preference is cleared before loading starts.
                AppPrefs.setIfNeedShowAgreeBtn(false);
                checkAndLoadContacts();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        findViewById(R.id.btn_hasopensetting).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // 重新检查一次权限，如果获取到权限，就进行读取通讯录，进行上传，如果没有，再显示同一个提示框
                checkAndLoadContacts();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NBSActionInstrumentation.onItemClickEnter(view, position, this);
                // Every exit path calls onItemClickExit before returning, which keeps the
                // instrumentation enter and exit calls paired.
                if (fromAbout) {// 从关于我们选择信息
                    NBSActionInstrumentation.onItemClickExit();
                    return;
                }
                // List positions count header views, so they are shifted to index the companies.
                // With one header, position 1 maps to companies.get(0).
                CompanyContact c = companies.get(position - listView.getHeaderViewsCount());
                if (c == null) {
                    NBSActionInstrumentation.onItemClickExit();
                    return;
                }
                ActivityIntentTools.openCompanyIntroduce(FindCompanyActivity.this, c, 1, fromWhere);
                NBSActionInstrumentation.onItemClickExit();
            }
        });

        // Tapping the link in the "other ways" text only closes this screen.
        MessageTextUtils.setClickableText((TextView) findViewById(R.id.find_company_other_ways_set),
                getString(R.string.find_company_tips_otherways), new ClickableLinkSpan.LinkClickListener() {

                    @Override
                    public void onLinkClick(String type) {
                        finish();
                    }
                });

        searchEdit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                ActivityIntentTools.openFindCompanySearch(FindCompanyActivity.this, fromWhere);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    /**
     * @param index
     * @Description: 显示index指定的部分
     * @Title: showPart
     */
    private void showPart(int index) {
        // Shows exactly one panel and hides the rest. For example, showPart(2) makes parts[2]
        // visible and sets parts 0, 1 and 3 to GONE. An index outside 0–3 hides all four.
        for (int ixt = 0; ixt < PART_IDS.length; ixt++) {
            if (index == ixt) {
                parts[ixt].setVisibility(View.VISIBLE);
            } else {
                parts[ixt].setVisibility(View.GONE);
            }
        }
    }

    /**
     * @Description: 搜索匹配到的企业信息
     */
    private void searchMatchedContacts() {
        // The start time is taken before the upload but stored as the last upload time only on
        // success.
        final long startTime = System.currentTimeMillis();
        noMatchTips.setVisibility(View.GONE);
        SigninEventTracker.trackEvent("invite_company_search_match");

        UploadContactAndRecommendRequest uploadContactsRequest = new UploadContactAndRecommendRequest(
                new Response.Callback2<List<CompanyContact>>() {

                    @Override
                    protected void onError(NetworkException e) {
                        // On a network error, the results panel shows the no-match tip and the
                        // list keeps whatever it held before.
                        showPart(2);
                        noMatchTips.setVisibility(View.VISIBLE);
                    }

                    @Override
                    protected void onSuccess(List<CompanyContact> result) {
                        // Contacts are stored locally only after the server has accepted the
                        // upload.
                        ContactRepository.getInstance(FindCompanyActivity.this).saveContactsToDb(FindCompanyActivity.this,
                                contactPersons);
                        UserPrefs.setLastUploadContactTime(startTime);

                        showPart(2);

                        // A null or empty result shows the no-match tip and leaves the previous
                        // companies in place.
                        if (result == null || result.isEmpty()) {
                            noMatchTips.setVisibility(View.VISIBLE);
                            return;
                        }

                        noMatchTips.setVisibility(View.GONE);
                        // The list is refilled in place because the adapter holds this same list
                        // object.
                        companies.clear();
                        companies.addAll(result);
                        adapter.notifyDataSetChanged();
                    }
                });
        // Sends the current user's id and the contacts read by the background task. The returned
        // id is kept for onDestroy.
        uploadContactsRequest.setParams(Me.get().getUserId(), contactPersons, "true");
        requestId = NetworkManager.getInstance().submitRequest(uploadContactsRequest);

    }

    /**
     * @Description: 检查权限，如果有权限，读取并上传通讯录，否则，显示对应的文字信息
     */
    private void checkAndLoadContacts() {
        ContactRepository cr = ContactRepository.getInstance(this);
        // Without readable contacts, the permission tip panel (3) is shown and nothing is
        // uploaded.
        boolean hasContacts = cr.hasContacts(this);
        if (!hasContacts) {
            // 如果没有权限的话，点击查看所有，显示对应文字信息
            showPart(3);
        } else {
            showPart(1);

            // The task's input is null. doInBackground reads the contacts, onSuccess starts the
            // upload, and a reading failure shows panel 3.
            loadTaskId = TaskManager.execute(null, new TaskManager.TaskCallback<String>() {

                @Override
                public void onError(String error, AbsException ex) {
                    // 读取失败时，也显示没有权限的文字提示
                    showPart(3);
                }

                @Override
                public void doInBackground(String input) throws AbsException {
                    contactPersons = ContactRepository.getInstance(FindCompanyActivity.this)
                            .getContactPersons(FindCompanyActivity.this);
                }

                @Override
                public void onSuccess(String error) {
                    searchMatchedContacts();
                }
            });
        }
    }

    private void initViews() {
        // Parts must be looked up before showPart(0), because showPart indexes this array.
        parts = new View[PART_IDS.length];
        for (int i = 0; i < PART_IDS.length; i++) {
            parts[i] = findViewById(PART_IDS[i]);
        }

        showPart(0);

        noMatchTips = findViewById(R.id.find_company_match_tips_null);
        listView = (ListView) findViewById(R.id.find_company_listview);
        companies = new ArrayList<CompanyContact>();
        adapter = new CompanyAdapter(FindCompanyActivity.this, companies);
        listView.setAdapter(adapter);
        arrowView = (ImageView) findViewById(R.id.find_company_arrow);
        // The arrow animation is started if the drawable exists and is stopped again in onDestroy.
        arrowAnimation = (AnimationDrawable) arrowView.getDrawable();
        if (null != arrowAnimation)
            arrowAnimation.start();

        // fromAbout must already be set when this runs, which is why onCreate reads the intent
        // extras before calling initViews.
        findViewById(R.id.search_header).setVisibility(fromAbout ? View.GONE : View.VISIBLE);
        searchEdit = (TextView) findViewById(R.id.txtSearchedit);
        searchEdit.setHint(R.string.find_company_search_hint);
        openSettingTips = (TextView) findViewById(R.id.find_company_opensetting);

        // The highlight string is inserted into the full settings tip, and that part of the tip is
        // then drawn in black.
        String allText = getString(R.string.find_company_tips_opensetting,
                getString(R.string.find_company_tips_opensetting_highlight));
        MessageTextUtils.setRegexHighlightText(openSettingTips, allText,
                getString(R.string.find_company_tips_opensetting_highlight), null, R.color.black, false);
        // 上传通讯录之前，先判断是否需要显示同意按钮
        if (!AppPrefs.isAgreeBtnNeeded())
            checkAndLoadContacts();
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();

        titleBar.setTopTitle(R.string.find_company_title);
        titleBar.setRightBtnStatus(View.INVISIBLE);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(FindCompanyActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_find_company);
        initActionBar(this);
        // Both extras are read before initViews and bindListeners, since both depend on them.
        fromAbout = this.getIntent().getBooleanExtra("extra_from_about", false);
        fromWhere = this.getIntent().getStringExtra("BUNDLE_COMPANY_DETAILS_FROMWHERE");
        initViews();
        // Listeners are bound after initViews because they use listView and searchEdit, which are
        // assigned there.
        bindListeners();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the contact-reading task by its id, which is still -1 if no task was ever
        // launched.
        TaskManager.getInstance().getThreadPool().cancelTask(loadTaskId, true);
        NetworkManager.getInstance().setTimeOffset(requestId);
        if (null != arrowAnimation)
            arrowAnimation.stop();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, FindCompanyActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    /**
     * These overrides wrap each super call with the NBS instrumentation hooks, begin before and
     * end after.
     */
    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(FindCompanyActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(FindCompanyActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(FindCompanyActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(FindCompanyActivity.class.getName());
        super.onStop();
    }

}
