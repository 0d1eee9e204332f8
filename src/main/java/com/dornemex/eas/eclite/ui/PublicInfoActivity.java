/*
 * Shows a public account's profile page and lets the user subscribe or unsubscribe, switch push
 * and do-not-disturb, and open the account's message group. onCreate binds the views first;
 * initData then reads the intent extras, starts a background cache lookup of the account's group
 * and manager status, and, unless the page shows the signed-in user's own id, fetches the account
 * details behind a loading dialog. Fetched details go to updateView, which derives the subscribed
 * flag and row visibility and then calls fillViews to fill texts and attach listeners. Switch and
 * button handlers send network requests; a failed switch request flips the switch back, and a
 * successful subscription change updates caches, broadcasts refreshes and redraws the page.
 */
package com.dornemex.eas.eclite.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.dao.PersonCacheDao2;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.AppOperationUtil;
import com.melvenix.android.util.SigninEventTracker;
import com.melvenix.android.util.StringUtils2;
import com.melvenix.android.util.ToastUtils2;
import com.melvenix.android.util.V9LoadingDialog;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.message.v1.EmptyResponse;
import com.dornemex.eas.eclite.message.v1.SubscribePublicAccountRequest;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.support.net.BaseResponse2;
import com.dornemex.eas.eclite.support.net.RequestExecutor;
import com.dornemex.eas.eclite.ui.task.ResultCallback;
import com.dornemex.eas.eclite.ui.utils.AppHelper;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.melvenix.client.R;
import com.aldemex.request.PublicRemoveRequest;
import com.galvonex.common.util.MainHandler2;
import com.galvonex.logsdk.Logger;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.publicaccounts.requests.PublicAccountPushEnableRequest;
import com.galvonex.publicaccounts.requests.PublicAccountUnDisturbRequest;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import app.article.ToggleState;
import q.rorbin.badgeview.Badge;
import q.rorbin.badgeview.QBadgeView;

@NBSInstrumented
public class PublicInfoActivity extends SwipeBackActivity {

    /**
     * Created and shown by loadPublicInfo, dismissed after a delay when details arrive, or in
     * onDestroy if still showing.
     */
    private V9LoadingDialog loadingDialog;
    // 公众号 对应的用户ID
    private String userId = "";
    // 公众号详情
    private PersonDetail personDetail;
    /**
     * Group id from the intent extras; sent as the do-not-disturb target, used for the local
     * delete flag, and carried in the chat-close broadcast.
     */
    private String groupId = "";
    // 是否从聊天页面跳转
    private boolean fromChat = false;
    /**
     * Cached group of this public account, set on an io thread by loadRealManagerStatus; stays
     * null when no header extra was passed or the cache has no match, which hides the
     * do-not-disturb row and the admin block.
     */
    public Group group;
    /**
     * True when the account is subscribed, derived in updateView as subscribe == 0;
     * toggleSubscribe and finish both read it.
     */
    public boolean subscribed;

    /**
     * Subscribe value from the intent's header, copied over freshly fetched details so the
     * caller's state wins; without a header it stays 0, which updateView reads as subscribed.
     */
    private int subscribeState = 0;
    /**
     * Starts from the header's manager value and may be replaced by the first group member's
     * manager value from the local cache.
     */
    private int managerStatus = 0;

    /**
     * Set by the sticky unread event; it only decides whether updateView draws the badge, so a
     * change shows on the next redraw.
     */
    private boolean hasUnreadEvent;
    /**
     * Created lazily by showBadge so repeated redraws reuse one badge bound to the tag text.
     */
    private Badge badgeView;

    private LinearLayout infoLayout;
    private TextView nameText;
    private View adminLayout;
    private TextView adminSummaryText;
    private ImageView headImage;
    private Button unfollowButton;
    private LinearLayout userMessageLayout;
    private LinearLayout enablePushLayout;
    private TextView pushTipsText;
    private SwitchCompat pushSwitch;
    private LinearLayout undisturbLayout;
    private TextView undisturbTipsText;
    private SwitchCompat undisturbSwitch;
    private TextView badgeTagText;
    private TextView noteText;
    private TextView introduceText;

    @Override
    protected void initTopBar() {
        super.initTopBar();
        titleBar.setTopTitle(R.string.ext_555);
        titleBar.setRightBtnStatus(View.INVISIBLE);
    }

    /**
     * Sends the subscription toggle, then records the click; the guard skips both requests while
     * no details are loaded, but the tracking event is still sent.
     */
    private View.OnClickListener unfollowListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            NBSActionInstrumentation.onClickEventEnter(view, this);
            if (personDetail != null) {
                toggleSubscribe();
                // subscribed changes only inside the toggle response callback, so this reads the
                // value from before the click; the removal request goes out only when the account
                // was not subscribed at that moment.
                if (!subscribed) {
                    PublicRemoveRequest request = new PublicRemoveRequest(null);
                    request.setPubId(personDetail.id);
                    NetworkManager.getInstance().submitRequest(request);
                }
            }
            trackSubscribeClick();
            NBSActionInstrumentation.onClickEventExit();
        }
    };

    /**
     * Runs after the switch has already changed, so requestPushEnable reads the new checked state;
     * type 0 marks the push switch in tracking.
     */
    private CompoundButton.OnCheckedChangeListener pushSwitchListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            requestPushEnable();
            trackSwitchChange(0, b);
        }
    };

    /**
     * Same pattern as the push switch, with tracking type 1 for do-not-disturb.
     */
    private CompoundButton.OnCheckedChangeListener undisturbSwitchListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            requestUndisturb();
            trackSwitchChange(1, b);
        }
    };

    /**
     * Sends the do-not-disturb setting for groupId; on success the server's status is stored on
     * the group and cache, on failure the switch is flipped back and a network toast shown.
     */
    private void requestUndisturb() {
        if (null == personDetail) {
            return;
        }
        PublicAccountUnDisturbRequest request = new PublicAccountUnDisturbRequest();
        request.groupId = groupId;
        // Checked (do-not-disturb on) is sent as "0" and unchecked as "1"; fillViews checks the
        // switch when the group's push is disabled.
        request.value = (undisturbSwitch.isChecked() ? "0" : "1");
        NetworkManager.getInstance().performRx(request)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Response<String>>() {
                    @Override
                    public void accept(Response<String> stringResponse) {
                        // Results are observed on the main thread, so the switch and toast can be
                        // touched here directly.
                        if (stringResponse.isSuccess()) {
                            // 推送状态在 group 上更新
                            try {
                                JSONObject jsonObject = NBSJSONObjectInstrumentation.init(stringResponse.getResult());
                                // optInt yields 0 if the result lacks "status"; a malformed body
                                // throws and is only logged, leaving the switch as the user set
                                // it.
                                group.status = jsonObject.optInt("status");
                                Cache.updateGroupPublicStatus(group);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            revertUndisturbSwitch();
                            ToastUtils2.showShortToast(PublicInfoActivity.this, R.string.request_no_network_1);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        revertUndisturbSwitch();
                        ToastUtils2.showShortToast(PublicInfoActivity.this, R.string.request_no_network_1);
                    }
                });
    }

    /**
     * Sends the push choice for the account id; only failures need handling, since the switch
     * already shows the requested state.
     */
    private void requestPushEnable() {
        if (null == personDetail) {
            return;
        }
        PublicAccountPushEnableRequest request = new PublicAccountPushEnableRequest();
        // Checked means push is wanted (fillViews checks it when the account is not rejected),
        // which maps to "del"; unchecked maps to "add".
        request.action = pushSwitch.isChecked() ? "del" : "add";
        request.pid = personDetail.id;
        NetworkManager.getInstance().performRx(request)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Response<Void>>() {
                    @Override
                    public void accept(Response<Void> voidResponse) {
                        if (!voidResponse.isSuccess()) {
                            revertPushSwitch();
                            ToastUtils2.showShortToast(PublicInfoActivity.this, R.string.request_no_network_1);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        revertPushSwitch();
                        ToastUtils2.showShortToast(PublicInfoActivity.this, R.string.request_no_network_1);
                    }
                });
    }

    /**
     * Must run before initData, which hides infoLayout and can start loading that later writes
     * into these views.
     */
    private void bindViews() {
        infoLayout = (LinearLayout) findViewById(R.id.ly_publicinfo);
        adminLayout = findViewById(R.id.lay_admin_show);
        adminSummaryText = (TextView) findViewById(R.id.tx_admin_summary);
        nameText = (TextView) findViewById(R.id.public_info_name);
        headImage = (ImageView) findViewById(R.id.iv_userhead);
        unfollowButton = (Button) findViewById(R.id.public_attention_unfollow_btn);
        noteText = (TextView) findViewById(R.id.portal_app_detail_con);
        introduceText = (TextView) findViewById(R.id.tv_introduce);
        userMessageLayout = (LinearLayout) findViewById(R.id.li_user_message);
        enablePushLayout = (LinearLayout) findViewById(R.id.li_enable_push);
        undisturbLayout = (LinearLayout) findViewById(R.id.li_undisturb);
        pushTipsText = (TextView) findViewById(R.id.tv_push_tips);
        undisturbTipsText = (TextView) findViewById(R.id.tv_undisturb_tips);
        badgeTagText = (TextView) findViewById(R.id.tv_badge_tag);
        pushSwitch = (SwitchCompat) findViewById(R.id.switch_push);
        undisturbSwitch = (SwitchCompat) findViewById(R.id.undisturb_switch);
    }

    /**
     * Shows a non-cancellable loading dialog and fetches the account details; success stores them
     * and redraws, a null result only shows a failure toast.
     */
    private void loadPublicInfo(String userId) {
        loadingDialog = new V9LoadingDialog(this, R.style.v9DialogStyle);
        loadingDialog.setLoadingText(getString(R.string.public_account_info_loading));
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.show();
        AppOperationUtil.fetchPersonDetail(this, userId, 0, new AppOperationUtil.PersonDetailCallback() {
            @Override
            public void onResult(PersonDetail personDetail) {
                // The dialog is closed on both success and failure.
                dismissLoadingDelayed();

                if (personDetail != null) {
                    PublicInfoActivity.this.personDetail = personDetail;
                    // Overwrites the fetched subscribe value with the one from the intent, so the
                    // page keeps the caller's subscription state.
                    PublicInfoActivity.this.personDetail.subscribe = subscribeState;
                    // updateView touches views, so it is posted to the main thread whatever thread
                    // this callback runs on.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            updateView(PublicInfoActivity.this.personDetail);
                        }
                    });
                } else {
                    // Uses the application context so the toast does not depend on this activity
                    // still being alive.
                    ToastUtils2.showShortToast(MelvenixApplication.getAppContext(), AppHelper.getString3(R.string.public_account_info_loading_fail));
                }
            }
        });
    }

    /**
     * Reads the extras; missing extras leave userId and groupId as empty strings only if the
     * bundle is absent, while a present bundle without a key sets them to null.
     */
    private void initData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            userId = bundle.getString("userId");
            groupId = bundle.getString("groupId");
            fromChat = bundle.getBoolean("isFromChat");
            // A header passed in supplies the initial subscribe and manager values and is the only
            // trigger for the cache lookup of the group.
            personDetail = (PersonDetail) bundle.getSerializable("header");
        }
        if (personDetail != null) {
            subscribeState = personDetail.subscribe;
            managerStatus = personDetail.manager;
            // 从本地获取真实的 管理员状态
            loadRealManagerStatus(personDetail);
        }
        // For any id other than the signed-in user's, the info layout stays hidden until
        // updateView shows it with fetched details; for the user's own id nothing is loaded and
        // the layout keeps its default visibility.
        if (!isCurrentUser()) {
            infoLayout.setVisibility(View.GONE);
            loadPublicInfo(userId);
        }
    }

    /**
     * TextUtils.equals treats two nulls as equal and a null against a non-null id as different.
     */
    private boolean isCurrentUser() {
        return TextUtils.equals(userId, Me.get().id);
    }

    /**
     * Detaches the listener while flipping the switch back so the revert sends no new request and
     * no tracking event.
     */
    private void revertPushSwitch() {
        pushSwitch.setOnCheckedChangeListener(null);
        pushSwitch.setChecked(!pushSwitch.isChecked());
        pushSwitch.setOnCheckedChangeListener(pushSwitchListener);
    }

    /**
     * Everything is wrapped in a catch-all. If a step throws, the remaining steps are skipped.
     * Without a cached group, the undisturb row is hidden.
     */
    private void fillViews() {
        try {
            nameText.setText(personDetail.name);
            ImageLoaderUtils.loadAppIconStyle(this, personDetail.photoUrl, headImage, R.drawable.app_img_app_normal, true);
            // Relies on updateView having set subscribed just before this call.
            unfollowButton.setText(subscribed ? getString(R.string.ext_558) : getString(R.string.ext_559));
            unfollowButton.setOnClickListener(unfollowListener);
            if (subscribed) {
                unfollowButton.setTextColor(getResources().getColor(R.color.fc4));
                unfollowButton.setBackgroundResource(R.drawable.selector_btn_common_white);
            } else {
                unfollowButton.setTextColor(getResources().getColor(R.color.fc6));
                unfollowButton.setBackgroundResource(R.drawable.selector_btn_common_login);
            }
            userMessageLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    ActivityIntentTools.openNewMsgGroup(PublicInfoActivity.this, group, userId);
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
            // Decides the push row's final visibility, replacing what updateView set for it just
            // before; the example subscribed = true with canUnsubscribe = 1 shows the row checked
            // when reject is false.
            if (subscribed && personDetail.canUnsubscribe == 1) {
                enablePushLayout.setVisibility(View.VISIBLE);
                pushTipsText.setVisibility(View.VISIBLE);
                pushSwitch.setChecked(!personDetail.reject);
                pushSwitch.setOnCheckedChangeListener(pushSwitchListener);
            } else {
                enablePushLayout.setVisibility(View.GONE);
                pushTipsText.setVisibility(View.GONE);
            }
            // On the first fill each switch state is set before its listener is attached, so
            // loading the page sends no request.
            if (group != null) {
                undisturbLayout.setVisibility(View.VISIBLE);
                undisturbTipsText.setVisibility(View.VISIBLE);
                undisturbSwitch.setChecked(!group.isEnablePush());
                undisturbSwitch.setOnCheckedChangeListener(undisturbSwitchListener);
            } else {
                undisturbLayout.setVisibility(View.GONE);
                undisturbTipsText.setVisibility(View.GONE);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up the account's cached group and its first member's manager value on an io thread;
     * the subscriber runs on that thread too, and any error is dropped, keeping the header values.
     */
    private void loadRealManagerStatus(final PersonDetail person) {
        Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> e) {

                if (!TextUtils.isEmpty(person.id)) {
                    // Writes the shared group field from the background thread; updateView and
                    // fillViews read it later on the main thread.
                    group = Cache.getGroupByPublicId(person.id);
                    if (null != group) {
                        List<PersonDetail> personDetails = XTMessageDataHelper.getPersonsByGroupId(group.groupId);
                        if (personDetails != null && !personDetails.isEmpty()) {
                            // Only the first member's manager value is emitted; an empty or null
                            // member list emits nothing and leaves managerStatus unchanged.
                            e.onNext(personDetails.get(0).manager);
                        }
                    }
                }
                e.onComplete();
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer integer) {
                        Logger.debug("publicacc", "get the realManagerStatus from cache -- " + managerStatus);
                        PublicInfoActivity.this.managerStatus = integer;
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                    }
                });
    }

    /**
     * Redraws from details p: returns early for the user's own account or null details, derives
     * subscribed, sets row visibility, then fills views and the note.
     */
    private void updateView(PersonDetail p) {
        if (isCurrentUser() || p == null) {
            return;
        }
        // Example: subscribe 0 gives subscribed true and a "cancel" style button; subscribe 1
        // gives false.
        subscribed = (p.subscribe == 0);
        if (p != null) {
            infoLayout.setVisibility(View.VISIBLE);
            String rawName = p.name;
            // The message row, and its unread badge, is shown only when the details mark the user
            // as manager.
            if (p.manager == 1) {
                userMessageLayout.setVisibility(View.VISIBLE);
                if (hasUnreadEvent) {
                    showBadge();
                }
            } else {
                userMessageLayout.setVisibility(View.GONE);
            }

            // Group managers get an admin summary instead of the unfollow button; the summary
            // format takes the account name three times.
            if (group != null && group.manager == 1) {
                adminLayout.setVisibility(View.VISIBLE);
                adminSummaryText.setVisibility(View.VISIBLE);
                unfollowButton.setVisibility(View.GONE);
                String summary = String.format(getString(R.string.ext_556), rawName, rawName, rawName);
                adminSummaryText.setText(summary);
            } else {
                adminLayout.setVisibility(View.GONE);
                adminSummaryText.setVisibility(View.GONE);
                // Accounts with canUnsubscribe 0, and the one fixed id, hide the unfollow button
                // and push rows.
                if (p.canUnsubscribe == 0 || "XT-0060b6fb-b5e9-4764-a36d-e3be66276586".equals(p.id)) {
                    unfollowButton.setVisibility(View.GONE);
                    enablePushLayout.setVisibility(View.GONE);
                    pushTipsText.setVisibility(View.GONE);
                } else {
                    unfollowButton.setVisibility(View.VISIBLE);
                    enablePushLayout.setVisibility(View.VISIBLE);
                    pushTipsText.setVisibility(View.VISIBLE);
                }
            }
            // Must follow the subscribed update above, since fillViews styles the button and push
            // row from it.
            fillViews();

            // A note that is empty or the literal text "null" is shown blank, and the introduction
            // label switches to a fallback string.
            if (StringUtils2.isNotEmpty(p.note) && !"null".equals(p.note)) {
                noteText.setText(p.note);
            } else {
                noteText.setText("");
                introduceText.setText(R.string.ext_557);
            }
        } else {
            ToastUtils2.showShortToast(this, R.string.loading_traceless_failed_im);
        }
    }

    /**
     * Builds the badge on first use, bound to the tag text, centered with no shadow.
     */
    private void showBadge() {
        if (null == badgeView) {
            QBadgeView badge = new QBadgeView(this);
            badge.bindTarget(badgeTagText);
            badge.setBadgeBackgroundColor(getResources().getColor(R.color.yzj_point_color));
            badge.setBadgePadding(8, true);
            badge.setBadgeGravity(Gravity.CENTER);
            badge.setShowShadow(false);
            badgeView = badge;
        }
        // A negative number makes the badge draw a dot instead of a count.
        badgeView.setBadgeNumber(-1);
    }

    /**
     * Asks the server to flip the subscription from the current subscribed flag; on success
     * updates the details, local message data and person cache, then redraws. A failed response
     * changes nothing and shows nothing.
     */
    private void toggleSubscribe() {
        SubscribePublicAccountRequest request = new SubscribePublicAccountRequest();
        request.setId(personDetail.id);

        // Set whether subscribe to public
        // 0 cancels the subscription, 1 subscribes.
        request.setData(subscribed ? 0 : 1);
        RequestExecutor.executeAsync(this, request, new EmptyResponse(), new ResultCallback<BaseResponse2>() {
            @Override
            public void onResult(BaseResponse2 response2) {
                // subscribed still holds the pre-toggle value here, so this branch handles an
                // unsubscribe.
                if (response2.isOk()) {
                    // Example: subscribed true sends 0; on success subscribe becomes 1, the delete
                    // flag becomes 1, and updateView then sets subscribed to false.
                    if (subscribed) {
                        personDetail.subscribe = 1;
                        // 让公众号列表刷新
                        if (group != null) {
                            Intent intent = new Intent("com.dornemex.xt.tab_group_list_ref");
                            intent.putExtra("groupId", group.groupId);
                            sendBroadcast(intent);
                            // 从聊天界面的公众号消息列表跳公众号信息页面，从此页取消订阅后关闭聊天界面
                            if (fromChat) {
                                Intent intent1 = new Intent("com.dornemex.xt.chatactivity_close");
                                intent1.putExtra("groupId", groupId);
                                sendBroadcast(intent1);
                            }
                        }
                        ToastUtils2.showShortToast(MelvenixApplication.getAppContext(), AppHelper.getString3(R.string.cancel_subscribe_success));
                        SigninEventTracker.trackEvent("pubacc_favorite_off");
                    } else {
                        personDetail.subscribe = 0;
                        ToastUtils2.showShortToast(MelvenixApplication.getAppContext(), AppHelper.getString3(R.string.subscribe_success));
                        SigninEventTracker.trackEvent("pubacc_favorite_on");
                    }
                    // Marks the message data for groupId deleted (1) after unsubscribing or
                    // restored (0) after subscribing, using the pre-toggle flag.
                    XTMessageDataHelper helper = new XTMessageDataHelper(PublicInfoActivity.this, 1, personDetail.id);
                    helper.setPublicId(personDetail.id);
                    helper.updateDelFlag(groupId, subscribed ? 1 : 0);
                    PersonCacheDao2.getInstance().updateSubscribe(personDetail);
                    // Redraws with the new subscribe value, which is what finally flips
                    // subscribed.
                    updateView(personDetail);
                }
            }
        });
    }

    /**
     * Returns the final subscription state to the caller, then plays the slide-out animation.
     */
    @Override
    public void finish() {
        // The extra uses the same encoding as PersonDetail.subscribe: 0 for subscribed, 1 for not;
        // accounts that cannot be unsubscribed return RESULT_OK without it.
        if (personDetail != null && personDetail.canUnsubscribe == 1) {
            Intent intent = new Intent();
            if (subscribed) {
                intent.putExtra("subscribe", 0);
            } else {
                intent.putExtra("subscribe", 1);
            }
            setResult(RESULT_OK, intent);
        } else {
            setResult(RESULT_OK);
        }
        super.finish();
        overridePendingTransition(R.anim.hold, R.anim.activity_out_to_right);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(PublicInfoActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fag_xtpublic_info);
        initActionBar(this);

        // Views are bound before initData because initData can hide infoLayout and start loading
        // that later fills them.
        bindViews();
        initData();
        // Registration happens after initData; a stored sticky unread event is delivered on
        // registering and sets hasUnreadEvent before the async details usually arrive.
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes a dialog still open when the activity goes away, since the delayed dismissal may
        // not have run yet.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        // Pairs with the registration in onCreate.
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, PublicInfoActivity.class.getName());
        // Back goes through finish so the result extras and exit animation are applied.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        EContactApplication.onAppBackground();
    }

    /**
     * Sticky so a state posted before this page opened still reaches it; delivered on the main
     * thread.
     */
    @Subscribe(sticky = true,threadMode = ThreadMode.MAIN)
    public void onPublicAccountUnreadEvent(ToggleState toggleState) {
        hasUnreadEvent = toggleState.enabled;
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(PublicInfoActivity.class.getName());
        super.onResume();
        EContactApplication.onAppForeground();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(PublicInfoActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(PublicInfoActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(PublicInfoActivity.class.getName());
        super.onStop();
    }

    /**
     * switchType 0 logs the push switch and any other value the do-not-disturb switch; b is the
     * switch's new state.
     */
    private void trackSwitchChange(int switchType, boolean b) {
        JSONObject extParam = new JSONObject();
        try {
            extParam.put("导航名称", b ? "开启" : "关闭");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A failed put only logs, and the event is still sent with whatever the JSON holds.
        SigninEventTracker.trackWithJson(this, switchType == 0 ? "msg_pubset_rejectswitch" :
                "msg_pubset_dontdistswitch", extParam);
    }

    /**
     * Called right after toggleSubscribe, before its response, so the label reflects the pre-click
     * subscribed flag.
     */
    private void trackSubscribeClick() {
        JSONObject extParam = new JSONObject();
        try {
            extParam.put("导航名称", subscribed ? "订阅" : "取消订阅");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SigninEventTracker.trackWithJson(this, "msg_pubset_subswitch", extParam);
    }

    /**
     * Detaches the listener during the flip so reverting a failed request does not send another
     * one.
     */
    private void revertUndisturbSwitch() {
        undisturbSwitch.setOnCheckedChangeListener(null);
        undisturbSwitch.setChecked(!undisturbSwitch.isChecked());
        undisturbSwitch.setOnCheckedChangeListener(undisturbSwitchListener);
    }

    /**
     * Closes the loading dialog 666 ms later on the main thread; the showing check skips it if
     * onDestroy already closed it.
     */
    private void dismissLoadingDelayed() {
        MainHandler2.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        }, 666);
    }
}
