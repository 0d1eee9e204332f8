/*
 * Shows the detail page of one portal app and lets the user add, open, buy or enable it from a
 * single action button. onCreate builds the views, reads a starting PortalModel and app id from
 * the intent extras, and asks AppDetailPresenter for fresh app info. The presenter answers through
 * onAppInfoLoaded and then onCustAppStatus, and both paths end in updateViews, which rebinds text,
 * tags, fee marks and the button. The shared portalModel field feeds every binding and click
 * handler, and it is replaced whenever the presenter returns a non-null model. Otto events handled
 * by EventReceiver and results from other screens refresh the button, and the current model is
 * handed back to the caller on back press.
 */
package com.dornemex.eas.eclite.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melvenix.android.base.Startable;
import com.melvenix.android.dailog.MyDialogBase;
import com.melvenix.android.dao.AppCenterDataHelper;
import com.melvenix.android.dao.PortalModelCache;
import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.android.event.PortalEvent;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.activity.DredgeAppActivity;
import com.melvenix.android.ui.adapter.ImageStringAdapter;
import com.melvenix.android.ui.model.app.AppCenterModel;
import com.melvenix.android.ui.model.app.PersonalMoreAppListModel;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.AppOperationUtil;
import com.melvenix.android.util.AppUtils;
import com.melvenix.android.util.BusProvider;
import com.melvenix.android.util.SigninEventTracker;
import com.melvenix.android.util.SyncLog;
import com.melvenix.android.util.TextFormatUtil;
import com.melvenix.android.util.ToastUtils2;
import com.melvenix.android.util.analytics.EventReporter;
import com.dornemex.eas.eclite.model.PortalModel;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.ui.image.lib.ImageUitls;
import com.dornemex.xuntong.lightapp.runtime.LightAppNavigator;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.melvenix.client.R;

import app.portal.PortalHelper;
import app.message.translate.model.SendMessageHolder;
import com.squareup.otto.Subscribe;
import app.dialog.factory.DialogFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Serves as the view AppDetailPresenter reports to, as the click listener for the two tabs and the
 * customer service text, and as the NotifyAdminView that learns whether an admin notice went out.
 */
@NBSInstrumented
public class AppDetailActivity extends SwipeBackActivity implements AppDetailView, android.view.View.OnClickListener, PersonalMoreAppListModel.NotifyAdminView {
    /**
     * Created in onCreate before loadIntentData, because loadIntentData may already call
     * loadAppInfo on it; it also loads the app status and opens feedback.
     */
    private AppDetailPresenter appController;

    /**
     * Holds the image URL strings shown as rows below the list header; the tab handlers swap its
     * items between intro images and case images.
     */
    private ImageStringAdapter imageAdapter;

    /**
     * Holds the Otto subscriptions; it is registered in onCreate after the views exist and
     * unregistered in onDestroy, so its handlers can touch views directly.
     */
    private EventReceiver eventReceiver = new EventReceiver();

    /**
     * 应用model
     */
    private PortalModel portalModel;

    /**
     * 应用名称
     */
    private TextView titleText;

    /**
     * 应用版本号
     */
    private TextView versionText;

    /**
     * 应用描述
     */
    private TextView descText;

    /**
     * app的logo
     */
    private ImageView appImageView;

    /**
     * 不同应用状态的操作按钮
     */
    private TextView addButton;

    /**
     * Hidden in initViews, and nothing in this class makes it visible again.
     */
    private TextView trialText;

    /**
     * 开发商
     */
    private TextView developerText;
    /**
     * The whole developer row is clickable and opens AppEnterpriseDetailActivity for this app id.
     */
    private View developerLayout;

    /**
     * Container of freeText and boutText; updateFeeViews hides it on every bind.
     */
    private View extraLayout;

    /**
     * 免费介绍Text
     */
    private View freeText;

    /**
     * Hidden by updateFeeViews in both branches of its fIsBout check.
     */
    private View boutText;

    //认证失败的data
    private LinearLayout companyAuthLayout;

    /**
     * Its child TextViews are reused across binds; bindAppDetails fills at most three and trims
     * the rest.
     */
    private LinearLayout tagLayout;
    /**
     * The list whose header holds almost every view of the page; its rows are the app images.
     */
    private ListView imageListView;

    /**
     * Lives outside the list header, so it is found on the activity rather than on headView.
     */
    private TextView customerServiceText;

    /**
     * Local app cache queried by app id; a hit is treated as the app already being added, so the
     * button opens the app instead of adding it.
     */
    private PortalModelCache portalDao;
    /**
     * Copied onto portalModel on every updateViews call.
     */
    private ImageUitls.ImageStatus imageStatus = ImageUitls.ImageStatus.IMAGELOGO;

    /**
     * Taken from the extras, or from the model when the extras have none; used for the reload on
     * bus event 3 and as the feedback fallback.
     */
    private String appId;

    /**
     * Stays null unless the caller passes "category"; when set, adding builds an
     * AppCenterDataHelper with it and DredgeAppActivity receives it.
     */
    private String category = null;

    /**
     * The prepared notice message, kept until the bus reports a sent message with the same msgId;
     * only then is the admin notice recorded.
     */
    private SendMessageItem pendingMessageItem;
    /**
     * Created at the end of onCreate; this activity listens to it for the result of notifyAdmin.
     */
    private PersonalMoreAppListModel moreAppListModel;

    private TextView authTypeText;
    private ImageView authTypeIcon;
    private View authTypeLayout;

    /**
     * The intro/case tab strip, shown only when the model has case image URLs.
     */
    private LinearLayout tabLayout;
    private TextView introTabText;
    private TextView caseTabText;
    private View introLine;
    private View caseLine;

    /**
     * Alternative dividers: A is used when the tab strip is hidden, B when it is shown.
     */
    private View divideLineA;
    private View divideLineB;

    private TextView introduceText;
    private RelativeLayout introTab;
    private RelativeLayout caseTab;

    private TextView officialText;
    private TextView authText;
    private TextView payText;

    /**
     * Inflated with a null parent, so the row takes its layout params from the addView call in
     * onCustAppStatus.
     */
    private View createAuthFailView() {
        return LayoutInflater.from(this).inflate(R.layout.act_company_authentication_textview, null);
    }

    /**
     * Looks up views, most of them inside the inflated list header, so they are found on headView
     * and not on the activity. Must run before loadIntentData, which writes titleText and may call
     * updateViews.
     */
    private void initViews() {
        this.imageListView = (ListView) findViewById(R.id.lv_images);
        View headView = LayoutInflater.from(this).inflate(R.layout.act_app_details_layout_head, null);
        // Passing false makes the header non-selectable, so taps on it are not reported as list
        // item clicks.
        imageListView.addHeaderView(headView, null, false);

        this.customerServiceText = (TextView) findViewById(R.id.tv_customer_service);
        this.customerServiceText.setOnClickListener(this);

        this.titleText = (TextView) headView.findViewById(R.id.portal_app_title_txt);
        this.versionText = (TextView) headView.findViewById(R.id.portal_ver_txt);
        this.descText = (TextView) headView.findViewById(R.id.portal_app_detail_con);

        this.appImageView = (ImageView) headView.findViewById(R.id.detail_app_img);
        this.addButton = (TextView) headView.findViewById(R.id.add_app_btn);
        this.introduceText = (TextView) headView.findViewById(R.id.tv_introduce);
        this.developerText = (TextView) headView.findViewById(R.id.head_tv_developer);
        this.developerLayout = headView.findViewById(R.id.head_ll_developer);

        this.authTypeLayout = headView.findViewById(R.id.include_auth_type);
        this.companyAuthLayout = (LinearLayout) headView.findViewById(R.id.ll_company_authData);
        this.authTypeIcon = (ImageView) headView.findViewById(R.id.iv_auth_type);
        this.authTypeText = (TextView) headView.findViewById(R.id.tv_auth_type);

        this.extraLayout = headView.findViewById(R.id.layout_app_extra);
        this.freeText = extraLayout.findViewById(R.id.tv_free);
        this.boutText = extraLayout.findViewById(R.id.tv_bout);

        this.tabLayout = (LinearLayout) headView.findViewById(R.id.ll_app_tab);
        this.introTabText = (TextView) headView.findViewById(R.id.tv_intro);
        this.introLine = headView.findViewById(R.id.v_intro_line);
        this.caseTabText = (TextView) headView.findViewById(R.id.tv_case);
        this.caseLine = headView.findViewById(R.id.v_case_line);
        this.introTab = (RelativeLayout) headView.findViewById(R.id.rl_tab_intro);
        this.caseTab = (RelativeLayout) headView.findViewById(R.id.rl_tab_case);

        introTab.setOnClickListener(this);
        caseTab.setOnClickListener(this);

        this.divideLineA = headView.findViewById(R.id.v_divide_line_A);
        this.divideLineB = headView.findViewById(R.id.v_divide_line_B);

        this.officialText = (TextView) headView.findViewById(R.id.tv_official);
        this.authText = (TextView) headView.findViewById(R.id.tv_auth);
        this.payText = (TextView) headView.findViewById(R.id.tv_pay);
        this.tagLayout = (LinearLayout) headView.findViewById(R.id.app_center_list_item_label);

        this.trialText = (TextView) headView.findViewById(R.id.tv_free30);
        trialText.setVisibility(View.GONE);

        // The adapter is attached after the header is added, the order ListView uses to place
        // headers above the rows.
        imageAdapter = new ImageStringAdapter(this, R.layout.act_appdetail_image_list_item);
        imageListView.setAdapter(imageAdapter);
    }

    /**
     * Rebinds the whole page from portalModel, which both callers check for null first. Example:
     * with two case URLs the tab strip shows, the intro tab is highlighted and divider B is used;
     * with none, the strip is hidden and divider A is used.
     */
    private void updateViews() {
        if (imageAdapter != null) {
            if (portalModel != null && portalModel.infoCaseUrls != null && portalModel.infoCaseUrls.length > 0) {
                tabLayout.setVisibility(View.VISIBLE);
                introLine.setVisibility(View.VISIBLE);
                caseLine.setVisibility(View.INVISIBLE);
                divideLineA.setVisibility(View.GONE);
                divideLineB.setVisibility(View.VISIBLE);
                introTabText.setTextColor(getResources().getColor(R.color.fc5));
                caseTabText.setTextColor(getResources().getColor(R.color.fc2));
            } else {
                tabLayout.setVisibility(View.GONE);
                introLine.setVisibility(View.VISIBLE);
                caseLine.setVisibility(View.INVISIBLE);
                divideLineA.setVisibility(View.VISIBLE);
                divideLineB.setVisibility(View.GONE);
            }
            // The list always starts on the intro images, matching the intro tab highlighted
            // above.
            if (portalModel.infoUrls != null) {
                List<String> list = Arrays.asList(portalModel.infoUrls);
                imageAdapter.setItems(list);
            }
        }

        bindAppDetails();
        updateFeeViews(portalModel);
        portalModel.imageStatus = imageStatus;
        // Falls back to the default drawable while the logo loads or when it can't be loaded.
        ImageLoaderUtils.loadAppIconDefault(this, portalModel.getAppLogo(), appImageView, R.drawable.app_img_app_normal);
    }

    /**
     * Reads the launch extras, which must be present because bundle is used without a check. A
     * model of app type 5 is shown from the extras alone; any other model, or none, triggers a
     * presenter reload when an app id is known.
     */
    private void loadIntentData() {
        Bundle bundle = getIntent().getExtras();
        portalModel = (PortalModel) bundle.getSerializable("portal");

        // The newer "extra_appId" key wins; "appid" is used only when that key is missing or holds
        // null, and the same rule applies to the name.
        appId = bundle.getString("extra_appId", bundle.getString("appid"));
        String appName = bundle.getString("extra_appName", bundle.getString("appname"));
        // Shows the passed name at once; bindAppDetails later replaces it with the model's own
        // name.
        titleText.setText(appName);

        category = bundle.getString("category");

        if (TextUtils.isEmpty(appId)) {
            if (portalModel != null) {
                appId = portalModel.getAppId();
            }
        }

        if (portalModel != null) {
            updateViews();
            int type = portalModel.getAppType();
            // App type 5 returns here, so the presenter is never asked to load info for it.
            if (type == 5) {
                return;
            }
        }

        // With no app id from either the extras or the model, nothing is loaded and the page keeps
        // what the extras gave.
        if (!TextUtils.isEmpty(appId)) {
            appController.loadAppInfo(this, appId);
        }
    }

    /**
     * Picks the action button's label and style. It starts from the cache state, then for managers
     * with an order URL and order state 1, 3, 4 or 5 shows app_detail_11 and stops, and otherwise
     * lets the manager's openStatus decide. Example: a manager, an order URL and orderState 3 give
     * app_detail_11 whether or not the app is cached.
     */
    private void updateAddButton() {
        if (portalModel == null || portalModel.getAppId() == null) {
            return;
        }
        PortalModel addModel = portalDao.queryById(String.valueOf(portalModel.getAppId()));
        // Resets to the blue style first so a white style left from an earlier call does not carry
        // over.
        addButton.setTextColor(getResources().getColor(R.color.fc6));
        addButton.setBackgroundResource(R.drawable.bg_invite_btn_add);
        if (addModel != null) {
            addButton.setText(AppUtils.getString2(R.string.app_detail_1));
            addButton.setTextColor(getResources().getColor(R.color.fc2));
            addButton.setBackgroundResource(R.drawable.bg_invite_btn_add_white);
        } else {
            addButton.setText(AppUtils.getString2(R.string.app_detail_2));
        }
        // This label check, unlike the click handler, does not look at FIsFree.
        if (TeamPrefs.isAppManager()
                && !TextUtils.isEmpty(portalModel.orderUrl)) {
            if (portalModel.orderState == 1 ||
                    portalModel.orderState == 3 ||
                    portalModel.orderState == 4 ||
                    portalModel.orderState == 5) {
                addButton.setTextColor(getResources().getColor(R.color.fc6));
                addButton.setBackgroundResource(R.drawable.bg_invite_btn_add);
                addButton.setText(AppUtils.getString2(R.string.app_detail_11));
                return;
            }
        }
        // Non-managers keep the cache-based label from above; managers with an openStatus outside
        // 0 to 3 keep it too.
        if (TeamPrefs.isAppManager()) {
            switch (portalModel.openStatus) {
                case 0:
                case 2:
                case 3:
                    if (addModel != null) {
                        addButton.setText(AppUtils.getString2(R.string.app_detail_1));
                        addButton.setTextColor(getResources().getColor(R.color.fc2));
                        addButton.setBackgroundResource(R.drawable.bg_invite_btn_add_white);
                    } else {
                        addButton.setText(AppUtils.getString2(R.string.app_detail_2));
                    }
                    break;
                // Status 1 shows app_detail_2 in the blue style even when the app is cached.
                case 1:
                    addButton.setTextColor(getResources().getColor(R.color.fc6));
                    addButton.setBackgroundResource(R.drawable.bg_invite_btn_add);
                    addButton.setText(AppUtils.getString2(R.string.app_detail_2));
                    break;
            }
        }
    }

    /**
     * Treats empty text and the literal string "null" as missing. A missing version hides its
     * view, and nothing here shows it again; a missing description swaps the intro label to
     * app_detail_4.
     */
    private void bindAppDetails() {
        String title = portalModel.getAppName();
        String version = portalModel.getAppClientVersion();
        String desc = portalModel.getAppNote();
        if (!TextFormatUtil.isNotEmpty(title) || "null".equals(title)) {
            titleText.setText("");
        } else {
            titleText.setText(title);
        }

        if (!TextFormatUtil.isNotEmpty(version) || "null".equals(version)) {
            versionText.setText("");
            versionText.setVisibility(View.GONE);
        } else {
            versionText.setText(version);
        }

        if (!TextFormatUtil.isNotEmpty(desc) || "null".equals(desc)) {
            descText.setText("");
            introduceText.setText(AppUtils.getString2(R.string.app_detail_4));
        } else {
            descText.setText(desc);
        }

        if (!TextFormatUtil.isEmpty(portalModel.domainName)) {
            developerText.setText(portalModel.domainName);
        } else {
            // Falls back to a fixed developer label when domainName is empty.
            developerText.setText(R.string.app_detail_5);
        }

        // authType 0 shows the auth mark, 1 shows the official mark, and any other value hides
        // both.
        if (portalModel.authType == 0) {
            authText.setVisibility(View.VISIBLE);
            officialText.setVisibility(View.GONE);
        } else if (portalModel.authType == 1) {
            authText.setVisibility(View.GONE);
            officialText.setVisibility(View.VISIBLE);
        } else {
            authTypeLayout.setVisibility(View.INVISIBLE);
            authText.setVisibility(View.GONE);
            officialText.setVisibility(View.GONE);
        }
        // After the branches the auth type layout is always left hidden.
        authTypeLayout.setVisibility(View.GONE);

        // Example: with five tags the loop fills three children and removes none; with two tags
        // and three existing children it fills two and removes the one child starting at index 2.
        if (portalModel.getTags() != null && portalModel.getTags().length > 0) {
            tagLayout.setVisibility(View.VISIBLE);

            // 最多显示3个标签
            for (int i = 0; i < portalModel.getTags().length; i++) {
                if (i >= 3) {
                    break;
                }

                // Reuses the child from an earlier bind, and inflates a new tag only when the slot
                // is empty.
                TextView item = (TextView) tagLayout.getChildAt(i);
                if (item == null) {
                    item = (TextView) LayoutInflater.from(this).inflate(R.layout.common_tag, null);
                    LinearLayout.LayoutParams layoutParams =
                            new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // LayoutParams margins are in pixels, so this gap does not scale with screen
                    // density.
                    layoutParams.rightMargin = 10;

                    tagLayout.addView(item, layoutParams);
                }

                item.setText(portalModel.getTags()[i]);
            }
            int count = tagLayout.getChildCount();
            if (count > portalModel.getTags().length) {
                tagLayout.removeViews(portalModel.getTags().length, count - portalModel.getTags().length);
            }
        } else {
            tagLayout.setVisibility(View.GONE);
        }

        // Runs last, so the button reflects the model after all other fields are bound.
        updateAddButton();
    }

    /**
     * One listener serves both addButton and developerLayout and tells them apart by identity.
     * Every return path calls onClickEventExit so each NBS enter call is paired with an exit.
     */
    private void setButtonListeners() {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (portalModel == null) {
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }

                if (v == addButton) {
                    PortalModel model = portalDao.queryById(String.valueOf(portalModel.getAppId()));
                    // Non-managers only open or add, never reach the order or enabling paths.
                    if (!TeamPrefs.isAppManager()) {
                        if (model != null) {
                            SigninEventTracker.logWithContext(AppDetailActivity.this, "\u70b9\u51fb\u5de5\u4f5c\u53f0-\u5e94\u7528\u7ba1\u7406-\u70b9\u51fb\u5e94\u7528-\u6253\u5f00");
                            AppOperationUtil.openApp(AppDetailActivity.this, portalModel);
                        } else {
                            handleAddClick();
                            SigninEventTracker.logWithContext(AppDetailActivity.this, "\u70b9\u51fb\u5de5\u4f5c\u53f0-\u5e94\u7528\u7ba1\u7406-\u70b9\u51fb\u5e94\u7528-\u6dfb\u52a0");
                        }
                        NBSActionInstrumentation.onClickEventExit();
                        return;
                    }
                    // A manager with an order URL on a paid app (FIsFree 1) in order state 1, 3, 4
                    // or 5 goes to the order page in a web view.
                    if (TeamPrefs.isAppManager()
                            && !TextUtils.isEmpty(portalModel.orderUrl)
                            && portalModel.FIsFree == 1
                            && (portalModel.orderState == 1 ||
                            portalModel.orderState == 3 ||
                            portalModel.orderState == 4 ||
                            portalModel.orderState == 5)) {
                        LightAppNavigator.openWebViewWithMenuOption(AppDetailActivity.this, AppCenterModel.buildOrderUrl(portalModel),
                                getString(R.string.buy_app), true);
                        NBSActionInstrumentation.onClickEventExit();
                        return;
                    }
                    // Other manager clicks follow openStatus: 0, 2 and 3 open a cached app or add
                    // it, and values outside 0 to 3 do nothing.
                    switch (portalModel.openStatus) {
                        case 0:
                        case 2:
                        case 3:
                            if (model != null) {
                                SigninEventTracker.logWithContext(AppDetailActivity.this, "\u70b9\u51fb\u5de5\u4f5c\u53f0-\u5e94\u7528\u7ba1\u7406-\u70b9\u51fb\u5e94\u7528-\u6253\u5f00");
                                AppOperationUtil.openApp(AppDetailActivity.this, portalModel);
                            } else {
                                handleAddClick();
                                SigninEventTracker.logWithContext(AppDetailActivity.this, "\u70b9\u51fb\u5de5\u4f5c\u53f0-\u5e94\u7528\u7ba1\u7406-\u70b9\u51fb\u5e94\u7528-\u6dfb\u52a0");
                            }
                            break;
                        case 1:
                            // Reached when the paid-order case above was skipped, for example when
                            // the order URL is empty; the order page then opens through
                            // buildOrderUrl.
                            if (portalModel.FIsFree == 1 &&
                                    (portalModel.orderState == 1 ||
                                            portalModel.orderState == 3 ||
                                            portalModel.orderState == 4 ||
                                            portalModel.orderState == 5)) {
                                LightAppNavigator.openWebViewWithMenuOption(AppDetailActivity.this, AppCenterModel.buildOrderUrl(portalModel),
                                        getString(R.string.buy_app), true);
                            } else if (portalModel.accessControl && !TextUtils.isEmpty(portalModel.accessControlIndexUrl)) {
                                LightAppNavigator.openPortalApp(AppDetailActivity.this, portalModel);
                                SigninEventTracker.logWithContext(AppDetailActivity.this, "\u70b9\u51fb\u5de5\u4f5c\u53f0-\u5e94\u7528\u7ba1\u7406-\u70b9\u51fb\u5e94\u7528-\u6253\u5f00");
                            } else {
                                Intent stIntent = new Intent();
                                stIntent.putExtra("extra_app_portal", portalModel);
                                stIntent.putExtra("extra_app_category", category);
                                stIntent.setClass(AppDetailActivity.this, DredgeAppActivity.class);
                                startActivity(stIntent);
                            }
                            break;
                        default:
                            break;
                    }
                } else if (v == developerLayout) {
                    Bundle params = new Bundle();
                    params.putSerializable("bundle_extra_developer_appid", portalModel.getAppId());
                    ActivityIntentTools.startActivityWithBundle(AppDetailActivity.this, AppEnterpriseDetailActivity.class, params);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        };
        this.addButton.setOnClickListener(listener);
        developerLayout.setOnClickListener(listener);
    }

    /**
     * 直接添加应用到工作台
     */
    private void addAppToWorkbench() {
        // Without a category the helper stays null and is passed as null to activatePortalApp.
        AppCenterDataHelper dataHelper = null;
        if (category != null) {
            dataHelper = new AppCenterDataHelper(AppDetailActivity.this, category);
        }

        PortalHelper portalHelper = PortalHelper.getInstance();
        // On success the button switches to the added style and a PortalEvent with index 0 is
        // posted; this activity's own receiver also gets it and sets the same style. onSendItem
        // keeps the message prepared for the admin.
        portalHelper.activatePortalApp(this, portalModel, dataHelper, new PortalHelper.PortalCallback() {
            @Override
            public void onResult(boolean successful) {
                if (successful) {
                    Toast.makeText(AppDetailActivity.this, "\u6dfb\u52a0\u5e94\u7528\u6210\u529f", Toast.LENGTH_SHORT).show();
                    addButton.setText(AppUtils
                            .getString2(R.string.app_detail_1));
                    addButton.setTextColor(getResources().getColor(R.color.fc2));
                    addButton.setBackgroundResource(R.drawable.bg_invite_btn_add_white);

                    PortalEvent portalEvent = new PortalEvent();
                    portalEvent.setIndex(0);
                    portalEvent.setPortal(portalModel);
                    BusProvider.post(portalEvent);
                } else {
                    // A failed add restores the not-added label and blue style.
                    addButton.setText(AppUtils
                            .getString2(R.string.app_detail_2));
                    addButton.setTextColor(getResources().getColor(R.color.fc6));
                    addButton.setBackgroundResource(R.drawable.bg_invite_btn_add);
                }
            }

            @Override
            public void onSendItem(SendMessageItem item) {
                pendingMessageItem = item;
            }

            @Override
            public void onError(String error) {
                // The error text from PortalHelper is shown as it is.
                ToastUtils2.show(AppDetailActivity.this, error);
            }
        });
    }

    /**
     * 处理添加应用按钮的事件
     */
    private void handleAddClick() {
        // Statuses 0 and 2 add directly. Otherwise canOpen 0 asks the user to notify the admin,
        // or, once hasNotice is set by onNotifySucceeded, only says the admin was already told;
        // any other canOpen value flags the model and adds it.
        if (portalModel == null || !TextFormatUtil.isNotEmpty(String.valueOf(portalModel.getAppId()))) {
            return;
        }
        if (portalModel.openStatus == 2
                || portalModel.openStatus == 0) {
            addAppToWorkbench();
        } else {
            if (portalModel.canOpen == 0) {
                //提醒管理员开通
                if (!portalModel.hasNotice) {
                    // The dialog hands back the prepared notice message, which EventReceiver later
                    // matches against sent messages.
                    PortalHelper.showAddAppDialog(AppDetailActivity.this, portalModel,
                            getString(R.string.apply_dredge_app_content_user),
                            R.string.app_store_notify_app_manager, new PortalHelper.SendItemCallback() {
                                @Override
                                public void onItemReady(SendMessageItem item) {
                                    // 记录待确认发送的消息
                                    pendingMessageItem = item;
                                }
                            });
                } else {
                    // The dialog has no title, and its button handler does nothing itself.
                    DialogFactory.createSimpleDialog(AppDetailActivity.this, null,
                            getString(R.string.already_notify_app_manager),
                            getString(R.string.got_it), new MyDialogBase.ButtonClickListener() {
                                @Override
                                public void onButtonClick(View v) {

                                }
                            });
                }
            } else {
                // The model is flagged with setDeleted(true) before it is passed to
                // activatePortalApp.
                portalModel.setDeleted(true);
                addAppToWorkbench();
                EventReporter.reportAppCenterAddArrow("\u5e94\u7528\u8be6\u60c5");
            }
        }
    }

    /**
     * Does nothing for a null model. The pay mark shows only when FIsFree is 1; the extra layout
     * and the bout mark always end hidden.
     */
    public void updateFeeViews(PortalModel model) {
        if (model == null) {
            return;
        }

        // Checks first so an already hidden view is not set again.
        if (extraLayout.getVisibility() != View.GONE) {
            extraLayout.setVisibility(View.GONE);
        }

        if (model.FIsFree == 1) {
            payText.setVisibility(View.VISIBLE);
        } else {
            payText.setVisibility(View.GONE);
        }

        if (model.fIsBout) {
            boutText.setVisibility(View.GONE);
        } else {
            if (boutText.getVisibility() != View.GONE) {
                boutText.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onNotifySucceeded() {
        // Setting hasNotice makes the next add click show the "already notified" dialog instead of
        // asking again.
        if (portalModel != null) {
            portalModel.hasNotice = true;
        }
    }

    @Override
    public void onNotifyFailed() {

    }

    @Override
    public void onResult(Startable presenter) {

    }

    /**
     * The right button shares the app through PortalHelper and does nothing until a model exists;
     * the left button goes through onBackPressed so the model is returned to the caller.
     */
    @Override
    protected void setupTitleBar() {
        super.setupTitleBar();
        getTitleBar().setTopTitle(AppUtils.getString2(R.string.app_detail_3));
        getTitleBar().setRightBtnStatus(View.VISIBLE);
        getTitleBar().setRightBtnIcon(R.drawable.sel_app_detail_share_qrcode);
        getTitleBar().setTopRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (portalModel != null) {
                    PortalHelper.loadAppShareItem(AppDetailActivity.this, portalModel, AppUtils.getString2(R.string.app_detail_9), null);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        getTitleBar().setTopLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                onBackPressed();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    /**
     * Shows one row per certification error message, appending to the rows already in the layout,
     * then rebinds the page once a model exists.
     */
    @Override
    public void onCustAppStatus(boolean existed, String[] errors) {
        if (errors != null && errors.length > 0) {
            companyAuthLayout.setVisibility(View.VISIBLE);
        } else {
            companyAuthLayout.setVisibility(View.GONE);
        }

        if (errors != null && errors.length > 0) {
            int i = 0;
            for (; i < errors.length; i++) {
                View authFailView = createAuthFailView();
                // Stops at the first row that fails to inflate, which also skips the updateViews
                // call below.
                if (authFailView == null) {
                    return;
                }
                TextView tv = (TextView) authFailView.findViewById(R.id.tv_company_authentication_fail_content);
                tv.setText(errors[i]);
                companyAuthLayout.addView(authFailView);
            }
        }
        if (portalModel != null) {
            updateViews();
        }
    }

    /**
     * Inner class so the Otto handlers can reach the activity's fields and views.
     */
    private class EventReceiver {
        @Subscribe
        public void onEvent(SendMessageHolder holder) {
            // Only a sent message whose msgId matches the pending one counts; the admin notice
            // result comes back through onNotifySucceeded or onNotifyFailed.
            if (holder.getSendMessageItem() != null && pendingMessageItem != null) {
                if (holder.getSendMessageItem().msgId.equals(pendingMessageItem.msgId)) {
                    if (moreAppListModel != null && portalModel != null) {
                        moreAppListModel.notifyAdmin(portalModel.getAppId());
                    }
                }
            }
        }

        @Subscribe
        public void onPortalModelChange(PortalEvent event) {
            // Index 0 sets the added style, index 1 changes only the label, index 3 reloads the
            // app info, and any other index is ignored.
            int indexF = event.getIndex();
            switch (indexF) {
                case 0:
                    addButton.setText(AppUtils.getString2(R.string.app_detail_1));
                    addButton.setTextColor(getResources().getColor(R.color.fc2));
                    addButton.setBackgroundResource(R.drawable.bg_invite_btn_add_white);
                    break;
                case 1:
                    addButton.setText(AppUtils.getString2(R.string.app_detail_2));
                    break;
                case 3:
                    if (!TextUtils.isEmpty(appId) && appController != null) {
                        appController.loadAppInfo(AppDetailActivity.this, appId);
                    }
                    break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Re-queries the cache so the button reflects any change made while another screen was in
        // front.
        super.onActivityResult(requestCode, resultCode, data);
        updateAddButton();
    }

    @Override
    public void onBackPressed() {
        if (portalModel != null) {
            Intent intent = new Intent();
            intent.putExtra("portal", portalModel);
            setResult(RESULT_OK, intent);
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        // The intro tab shows the description texts and intro images, the case tab hides them and
        // shows case images, and a missing URL array empties the list. Feedback uses the model's
        // id, or appId when no model exists.
        switch (v.getId()) {
            case R.id.rl_tab_intro:
                introLine.setVisibility(View.VISIBLE);
                caseLine.setVisibility(View.INVISIBLE);
                introTabText.setTextColor(getResources().getColor(R.color.fc5));
                caseTabText.setTextColor(getResources().getColor(R.color.fc2));
                introduceText.setVisibility(View.VISIBLE);
                descText.setVisibility(View.VISIBLE);


                if (imageAdapter != null) {
                    if (portalModel != null && portalModel.infoUrls != null) {
                        imageAdapter.setItems(Arrays.asList(portalModel.infoUrls));
                    } else {
                        imageAdapter.setItems(new ArrayList<String>());
                    }
                }
                break;
            case R.id.rl_tab_case:
                introLine.setVisibility(View.INVISIBLE);
                caseLine.setVisibility(View.VISIBLE);
                introTabText.setTextColor(getResources().getColor(R.color.fc2));
                caseTabText.setTextColor(getResources().getColor(R.color.fc5));
                introduceText.setVisibility(View.GONE);
                descText.setVisibility(View.GONE);

                if (imageAdapter != null) {
                    if (portalModel != null && portalModel.infoCaseUrls != null) {
                        imageAdapter.setItems(Arrays.asList(portalModel.infoCaseUrls));
                    } else {
                        imageAdapter.setItems(new ArrayList<String>());
                    }
                }
                break;
            case R.id.tv_customer_service:
                appController.openFeedback(this, portalModel != null ? portalModel.getAppId() : appId);
                SigninEventTracker.trackEvent("feedback_open");
                break;
            default:
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Setup order matters: the presenter must exist before loadIntentData, the views before
        // both, and the bus registration comes only after the first load request.
        NBSTraceEngine.startTracing(AppDetailActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_app_details_layout);

        initTitleBar(this);
        appController = new AppDetailPresenter();
        appController.setView(this);
        // The cache is created before loadIntentData, whose updateViews may already query it
        // through updateAddButton.
        portalDao = new PortalModelCache("");
        initViews();
        loadIntentData();
        setButtonListeners();
        // The presenter starts after the first loadAppInfo request may already have been made in
        // loadIntentData.
        appController.start();

        BusProvider.getBus().register(eventReceiver);
        moreAppListModel = new PersonalMoreAppListModel();
        moreAppListModel.addListener(this);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void onDestroy() {
        // Flushes the log and drops both listeners before the activity is torn down, so no bus
        // event or notice result reaches destroyed views.
        SyncLog.flush();
        BusProvider.getBus().unregister(eventReceiver);
        moreAppListModel.removeListener(this);
        super.onDestroy();
    }

    @Override
    public void onAppInfoLoaded(PortalModel portal) {
        if (portal != null) {
            portalModel = portal;
        }

        if (portalModel != null && portalModel.getAppType() != 5) {
            // 加载应用状态，结果回调 onCustAppStatus
            appController.loadAppStatus(this, portalModel.getAppId());
        } else {
            if (portalModel != null) {
                updateViews();
            }
        }
    }

    /**
     * Records the key press for NBS before normal key handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode,AppDetailActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(AppDetailActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        // NBS begin and end hooks wrap the framework resume call.
        NBSAppInstrumentation.activityResumeBeginIns(AppDetailActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        // Tells the NBS state monitor this activity started before the framework call.
        NBSApplicationStateMonitor.getInstance().activityStarted(AppDetailActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        // Tells the NBS state monitor this activity stopped before the framework call.
        NBSApplicationStateMonitor.getInstance().activityStopped(AppDetailActivity.class.getName());
        super.onStop();
    }
}
