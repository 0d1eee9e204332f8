/*
 * Shows a help hub screen with a banner, a set of list entries and a footer, and routes every tap
 * through one onClick switch. Most entries record a tracking event and then open a web page or a
 * light app. Whether two entries are shown is decided once in initViews, from the current user,
 * the space type and a team setting. The cloud machine entry fetches one fixed account's details
 * in a task callback and stores the returned list. It then opens a chat with the fetched detail,
 * or with a locally built one when nothing matches or the request fails. In the footer, the
 * highlighted part places a phone call.
 */
package com.galvonex.contact;

import android.app.Activity;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvenix.android.config.AppConfig;
import com.melvenix.android.dao.PersonStore;
import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.view.ClickableLinkSpan;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.MessageTextUtils;
import com.melvenix.android.util.SigninEventTracker;
import com.dornemex.eas.eclite.message.v1.PersonDetailListResponse;
import com.dornemex.eas.eclite.message.v1.PublicAccountsInfoRequest;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.support.net.HttpRemoter;
import com.dornemex.xuntong.lightapp.runtime.LightAppNavigator;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.melvenix.client.R;
import com.galvonex.ui.common.CommonListItem;
import com.galvonex.utils.GuideUrls;

import e.k.a.task.TaskManager;
import app.store.AppPrefs;
import app.util.PhoneCaller;

import java.util.List;

import org.json.JSONArray;

@NBSInstrumented
public class PlayCloudHubActivity extends SwipeBackActivity implements View.OnClickListener {
    /**
     * These views stay null until onCreate has run initViews, so nothing may touch them earlier.
     */
    private ImageView cloudBannerImage;
    private TextView footerTipsView;
    private CommonListItem companyAuthItem;
    private CommonListItem userGuideItem;
    private CommonListItem questionItem;
    private CommonListItem consumerCaseItem;
    private CommonListItem versionUpdateItem;
    private CommonListItem cloudMachineItem;
    private CommonListItem companyVipItem;
    /**
     * Set to this activity in onCreate before initViews runs; onClick and setupFooterText pass it
     * on as the context.
     */
    private Activity activity;

    /**
     * Reads footerTipsView, so it must run after that view is looked up. Tapping the highlighted
     * literal ignores the url given to the listener and dials AppConfig.shenzhenPhone.
     */
    private void setupFooterText() {
        SpannableString footerText = new SpannableString(getString(R.string.ext_235));
        MessageTextUtils.setHighlightLinkText(activity, footerTipsView, footerText, "0000-00000000", new ClickableLinkSpan.LinkClickListener() {

            @Override
            public void onLinkClick(String url) {
                PhoneCaller.callNumber(PlayCloudHubActivity.this, AppConfig.shenzhenPhone);
            }
        }, R.color.fc5);
    }

    /**
     * Fallback contact filled in locally with only id, name, status and reply, so a chat can open
     * without any server data. Both the error path and the no-match path of loadServiceContact use
     * it.
     */
    private void openServiceChat() {
        PersonDetail personDetail = new PersonDetail();
        personDetail.id = "XT-10086";
        personDetail.name = getString(R.string.ext_236);
        personDetail.status = 3;
        personDetail.reply = 1;
        ActivityIntentTools.openPersonChat(this, personDetail, "");
    }

    private void initViews() {
        this.cloudBannerImage = (ImageView) findViewById(R.id.im_play_cloud);
        this.companyAuthItem = (CommonListItem) findViewById(R.id.item_play_company_auth);
        // Admins and personal-space users never see the company authentication entry; the view
        // stays in the layout but is set to GONE.
        if (Me.get().isAdmin() || UserPrefs.isPersonalSpace()) {
            this.companyAuthItem.setVisibility(View.GONE);
        }
        this.userGuideItem = (CommonListItem) findViewById(R.id.item_user_guide);
        this.questionItem = (CommonListItem) findViewById(R.id.item_question);
        this.consumerCaseItem = (CommonListItem) findViewById(R.id.item_consumer_case);
        this.versionUpdateItem = (CommonListItem) findViewById(R.id.item_version_update_introduction);
        this.cloudMachineItem = (CommonListItem) findViewById(R.id.item_cloud_machine);
        this.companyVipItem = (CommonListItem) findViewById(R.id.item_company_vip);
        // The robot entry is hidden only when the team flag is exactly 0; every other value leaves
        // it visible.
        if (TeamPrefs.getOpenRobot() == 0) {
            this.cloudMachineItem.setVisibility(View.GONE);
        }
        this.footerTipsView = (TextView) findViewById(R.id.me_footer_tips);
        // Must follow the footerTipsView lookup above, because setupFooterText writes into that
        // view.
        setupFooterText();
        // One listener, this activity, serves the banner and all seven entries; onClick tells them
        // apart by view id.
        this.cloudBannerImage.setOnClickListener(this);
        this.companyAuthItem.setOnClickListener(this);
        this.userGuideItem.setOnClickListener(this);
        this.questionItem.setOnClickListener(this);
        this.consumerCaseItem.setOnClickListener(this);
        this.versionUpdateItem.setOnClickListener(this);
        this.cloudMachineItem.setOnClickListener(this);
        this.companyVipItem.setOnClickListener(this);
    }

    private void loadServiceContact() {
        // doInBackground fills serviceDetail and onSuccess reads it. Because the field belongs to
        // this new callback object, each tap starts with null and no result leaks from an earlier
        // tap.
        TaskManager.execute(null, new TaskManager.TaskCallback<Object>() {
            PersonDetail serviceDetail = null;

            @Override
            public void onError(Object arg0, AbsException e) {
                // A failed request still opens a chat, using the locally built detail.
                PlayCloudHubActivity.this.openServiceChat();
            }

            @Override
            public void doInBackground(Object args) throws AbsException {
                PublicAccountsInfoRequest request = new PublicAccountsInfoRequest();
                JSONArray idsArray = new JSONArray();
                // The request asks for exactly one id, sent as a JSON array string such as
                // ["XT-10086"].
                idsArray.put("XT-10086");
                request.ids = NBSJSONArrayInstrumentation.toString(idsArray);
                PersonDetailListResponse response = new PersonDetailListResponse();
                HttpRemoter.send(request, response);
                // Takes the first entry whose id equals the requested id; a null or empty list, or
                // no equal id, leaves serviceDetail null.
                if (!(response.personDetails == null || response.personDetails.isEmpty())) {
                    for (int i = 0; i < response.personDetails.size(); i++) {
                        if (response.personDetails.get(i).id.equals("XT-10086")) {
                            this.serviceDetail = response.personDetails.get(i);
                            break;
                        }
                    }
                }
                // Runs whether or not a match was found, and receives personDetails as returned,
                // even when it is null or empty.
                PersonStore.getInstance().batchInsert(response.personDetails, false);
            }

            @Override
            public void onSuccess(Object arg0) {
                // Null here means no matching entry came back, so the fallback chat is opened
                // instead.
                if (this.serviceDetail != null) {
                    ActivityIntentTools.openPersonChat(PlayCloudHubActivity.this, this.serviceDetail, "");
                } else {
                    PlayCloudHubActivity.this.openServiceChat();
                }
            }
        });
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        titleBar.setTopTitle(R.string.ext_237);
    }

    public void onClick(View view) {
        NBSActionInstrumentation.onClickEventEnter(view, this);
        // Built once per tap. It is appended to the question, case and guide URLs only; the
        // version page and both light-app entries do not use it.
        String timeStamp = "&timestamp=" + System.currentTimeMillis();
        switch (view.getId()) {
            case R.id.item_play_company_auth:
                SigninEventTracker.trackEvent("EnterpriseAuthentication_open");
                // Light app "10203" receives the stored open token as its query, e.g.
                // "?openToken=" followed by the token.
                LightAppNavigator.openUrlWithName(this.activity, "10203",
                        "?openToken=" + AppPrefs.getInstance().getOpenToken());
                break;
            case R.id.item_question:
                SigninEventTracker.trackEvent("problem_open");
                MessageTextUtils.openWebView(this.activity, GuideUrls.COMMON_PROBLEMS_URL + timeStamp,
                        getString(R.string.ext_239));
                break;
            case R.id.item_consumer_case:
                SigninEventTracker.trackEvent("case_open");
                MessageTextUtils.openWebView(this.activity, GuideUrls.CASE_URL + timeStamp,
                        getString(R.string.ext_240));
                break;
            case R.id.item_user_guide:
                SigninEventTracker.trackEvent("instruction_open");
                // Admin status is concatenated straight into the URL, e.g.
                // "...true&timestamp=1700000000000".
                MessageTextUtils.openWebView(this.activity, GuideUrls.USE_GUIDE_URL + Me.get().isAdmin + timeStamp,
                        getString(R.string.ext_238));
                break;
            case R.id.item_version_update_introduction:
                // Opens a fixed URL with no timestamp and records no tracking event.
                LightAppNavigator.openWebView(this.activity, "https://updates.example/operate/newguys/version.html",
                        getString(R.string.act_play_cloud_item_version_update_case_left_text));
                break;
            case R.id.item_cloud_machine:
                // The chat opens only after the request's callback runs, not during this click.
                loadServiceContact();
                break;
            case R.id.item_company_vip:
                // Light app "10151" is opened with an empty query and no tracking event.
                LightAppNavigator.openUrlWithName(this.activity, "10151", "");
                break;
            case R.id.im_play_cloud:
                // Opens the same guide page as item_user_guide but records its own event name.
                SigninEventTracker.trackEvent("banner_guide_staff_open");
                MessageTextUtils.openWebView(this.activity, GuideUrls.USE_GUIDE_URL + Me.get().isAdmin + timeStamp,
                        getString(R.string.ext_238));
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    protected void onCreate(Bundle savedInstanceState) {
        // Each NBS begin call comes before super and each end call after it, so the measured span
        // covers the superclass work.
        NBSTraceEngine.startTracing(PlayCloudHubActivity.class.getName());
        super.onCreate(savedInstanceState);
        // Must come before initViews, whose findViewById calls need this layout.
        setContentView(R.layout.act_play_cloud);
        // Must be set before initViews, since setupFooterText inside it passes activity on.
        this.activity = this;
        initActionBar(this);
        initData();
        initViews();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    private void initData() {
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, PlayCloudHubActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(PlayCloudHubActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(PlayCloudHubActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(PlayCloudHubActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(PlayCloudHubActivity.class.getName());
        super.onStop();
    }
}
