package com.melvenix.android.ui.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dailog.MyDialogBase;
import com.melvenix.android.dailog.NewMessageMenuPopup;
import com.melvenix.android.dao.CommonAdCache;
import com.melvenix.android.dao.PersonCacheDao2;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.data.prefs.CommonAdPrefs;
import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.data.settings.HybridAppHelper;
import com.melvenix.android.event.BatchEvent;
import com.melvenix.android.event.TodoRefreshEvent;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.service.NewMsgServiceSend;
import com.melvenix.android.ui.ActivityHelper;
import com.melvenix.android.ui.V10TipsPopWindow;
import com.melvenix.android.ui.activity.AccountAndSafeActivity;
import com.melvenix.android.ui.activity.EmailBindActivity;
import com.melvenix.android.ui.adapter.CommonMemberHolder;
import com.melvenix.android.ui.adapter.ListScrollUtils;
import com.melvenix.android.ui.adapter.XTGroupCursorAdapter;
import com.melvenix.android.ui.homemain.BaseFragmentHomeMainFeature;
import com.melvenix.android.ui.itemView.TodoShortcutView;
import com.melvenix.android.ui.stats.PageStatsHelper;
import com.melvenix.android.ui.view.LoadingFooter;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.AdCache;
import com.melvenix.android.util.BusProvider;
import com.melvenix.android.util.CountDownHelper;
import com.melvenix.android.util.DensityUtils;
import com.melvenix.android.util.GlobalCache;
import com.melvenix.android.util.MessageTextUtils;
import com.melvenix.android.util.SchemeRouter;
import com.melvenix.android.util.SigninEventTracker;
import com.melvenix.android.util.TextFormatUtil;
import com.melvenix.android.util.ToastUtils2;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.cache.MsgCacheItem;
import com.dornemex.eas.eclite.message.EmptyResponse2;
import com.dornemex.eas.eclite.message.GroupListResponse;
import com.dornemex.eas.eclite.message.ToggleGroupFavoriteRequest;
import com.dornemex.eas.eclite.message.UpdateGroupStateRequest;
import com.dornemex.eas.eclite.message.UpdateGroupStateResponse;
import com.dornemex.eas.eclite.message.openserver.RelationGroupListRequest;
import com.dornemex.eas.eclite.message.openserver.RelationGroupListResponse;
import com.dornemex.eas.eclite.message.v1.EmptyResponse;
import com.dornemex.eas.eclite.message.v1.PublicGroupListResponse;
import com.dornemex.eas.eclite.message.v1.SubscribePublicAccountRequest;
import com.dornemex.eas.eclite.model.CommonAd;
import com.dornemex.eas.eclite.model.CommonAdList;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.support.net.BaseResponse2;
import com.dornemex.eas.eclite.support.net.HttpRemoter;
import com.dornemex.eas.eclite.support.net.RequestExecutor;
import com.dornemex.eas.eclite.support.net.state.NetworkStateReceiver;
import com.dornemex.eas.eclite.ui.GroupSelectListActivity;
import com.dornemex.eas.eclite.ui.task.ResultCallback;
import com.dornemex.eas.eclite.ui.utils.AppHelper;
import com.dornemex.eas.eclite.ui.utils.FileShareUtil;
import com.dornemex.eas.eclite.ui.utils.StringUtils2;
import com.dornemex.eas.eclite.ui.widget.DoubleTapTouchListener;
import com.dornemex.xuntong.lightapp.runtime.LightAppNavigator;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.AvatarChangeEvent;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.WorkBenchUnReadEvent;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.adapter.PublicOftenUsedAdapter;
import com.aldemex.event.GroupEvent;
import com.aldemex.event.UpdateRedPointEvent;
import com.aldemex.melvenix.client.R;
import com.aldemex.metting.videoaudio.impl.AbsBannerImpl;
import com.aldemex.metting.videoaudio.push.EmptyMeetingBannerImpl;
import com.aldemex.request.PublicClickRequest;
import com.aldemex.request.PublicOftenUsedRequest;
import com.galvonex.contact.CommonInviteActivity;
import com.galvonex.domain.RecommendPartnerInfo;
import com.galvonex.im.forceTopPub.ForceTopPubManager;
import com.galvonex.im.group.FoldedGroupType;
import com.galvonex.im.group.PersonDetailLoader;
import com.galvonex.im.group.classify.ClassifyHelper;
import com.galvonex.im.group.classify.GroupClassifyPresenter;
import com.galvonex.im.group.classify.NoDataFilterView;
import com.galvonex.im.group.classify.event.ClassifyChangeEvent;
import com.galvonex.im.group.classify.event.ClassifyRefreshEvent;
import com.galvonex.im.group.classify.event.ClassifySelectedState;
import com.galvonex.im.group.classify.event.IndexedGroup;
import com.galvonex.im.group.event.ReInitLoaderEvent;
import com.galvonex.im.group.view.YZJListView;
import com.galvonex.im.group.view.YZJRelativeLayout;
import com.galvonex.logsdk.YzjLogger;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.scan.CameraFetureBizActivity;
import com.galvonex.search.launch.SearchRouter;
import com.galvonex.todonoticenew.data.TodoNotice;
import com.galvonex.todonoticenew.support.TodoNoticeChangedEvent;
import com.galvonex.todonoticenew.request.TodoK2HasTasksRequest;
import com.galvonex.ui.activity.DebugActivity_yimin;
import com.galvonex.ui.activity.f2fCreateGroup.F2FCreateGroupActivity;
import com.galvonex.ui.activity.focuspush.FocusPushDialogs;
import com.galvonex.ui.activity.focuspush.FocusPushManager;
import com.galvonex.ui.activity.focuspush.detail.FocusPushDetailActivity;
import com.galvonex.ui.activity.focuspush.FocusPushUtils;
import com.galvonex.ui.activity.focuspush.data.BaseFocusPushInfo;
import com.galvonex.ui.activity.focuspush.dialog.NonDisturbDialog;
import com.galvonex.ui.adapter.GroupSelectAdapter;
import com.galvonex.ui.adapter.SecondExtraFriendRecommendAdapter;
import com.galvonex.ui.common.CommonListItem;
import com.galvonex.ui.common.GroupListHolder;
import com.galvonex.ui.titlebar.CommonTitleBar;
import com.galvonex.ui.titlebar.TitleBarUtils;
import com.galvonex.utils.AdDisplayChecker;
import com.galvonex.utils.ClickThrottle;
import com.galvonex.utils.DateFormatUtils;
import com.galvonex.utils.PersonContactLauncher;
import com.galvonex.utils.ScreenUtils;
import com.galvonex.utils.SpaceUserChecker;

import com.galvonex.logsdk.Logger;
import e.q.h.meeting.ui.MeetingBannerHelper;
import app.dialog.factory.DialogFactory;
import app.message.queue.SyncDispatcher;
import app.message.queue.SyncTask;
import com.squareup.otto.Subscribe;
import e.k.a.task.TaskManager;
import app.ad.AdTracker;
import app.callback.ConnectionBase;
import com.galvonex.account.login.activity.TrustedDevicePhoneActivity;
import app.im.service.ImManager;
import app.contact.callback.TagCallback;
import permission.helper.PermissionCallback;
import permission.helper.PermissionHelper;

import q.rorbin.badgeview.DisplayUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

/**
 * Loader callbacks for loader id 0 are implemented here, and onCreateLoader hands back the
 * helper's cursor loader, so every load or restart of id 0 ends in onLoadFinished below.
 */
@NBSInstrumented
public class NewMsgFragment extends BaseFragmentHomeMainFeature implements
        LoaderManager.LoaderCallbacks<Cursor>, TagCallback {
    /**
     * Request codes matched in onActivityResult. 998 is also checked before the result code, so
     * the GlobalCache list handed to the selection screen is cleared even when that screen is
     * cancelled.
     */
    private static final int REQ_CODE_FOR_CARD = 102;
    private static final int REQ_CODE_FOR_MULTI_TAG_MOVE = 999;
    private static final int REQ_SELECT_CONTACTS = 998;
    /**
     * When true, the next onResume resets it to false and runs flushDatabase once.
     */
    private boolean needRefetch = false;
    /**
     * Passed to XTMessageDataHelper in onCreateView, to chat opening, and used as the key for the
     * stored public group update time.
     */
    private String sourceId = null;
    /**
     * Groups with this id are removed from a public group list response before it is saved in
     * doPublicGroupListResponse.
     */
    private Group currentGroup = null;
    /**
     * Chooses the variant: each lifecycle method, header setup, fetch and click handler branches
     * on this value, so it has to be set through newInstance before onCreate runs.
     */
    public int pageType = 0;
    /**
     * Task id cancelled in onDetach; starts at -1.
     */
    private int dialogRequestId = -1;
    private boolean titleVisible = true;
    /**
     * Holds the position onShowRepeat last scrolled to.
     */
    private int scrollTarget = 0;
    /**
     * Id of the running onShowRepeat task, so a repeated tap cancels the previous search before
     * starting a new one.
     */
    private int scrollRequestId = -1;
    XTMessageDataHelper messageHelper = null;
    private View headerView = null;
    private View fileShareView = null;
    private GroupListHolder fileShareHolder = null;
    private String cardImagePath;
    PublicGroupFetcher publicGroupFetcher = new PublicGroupFetcher();
    /**
     * Id of the background save started in doPublicGroupListResponse, cancelled in onDetach.
     */
    private int bulkUpdateRequestId = -1;
    /**
     * Created lazily by scheduleLoadPublicGroupList and reused, so each new schedule goes through
     * the same timer that stopPublicGroupFetch cancels.
     */
    private CountDownHelper publicGroupLoader = null;
    private V10TipsPopWindow tipsPopWindow;//功能提示气泡
    private View noDataView = null;
    private View noDataMultiView = null;
    private int fetchRequestId = -1;
    private List<CommonAdList> commonAdLists = null;
    /**
     * A single thread runs the flushDatabase jobs one after another, so two sync passes never
     * overlap.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();
    private PageStatsHelper pageStatsHelper = new PageStatsHelper();
    /**
     * The same list object is handed to PublicOftenUsedAdapter on page type 1, so changes to it
     * show up after the adapter is notified.
     */
    List<PersonDetail> personDetails = new ArrayList<>();
    /**
     * Index taken from the last IndexedGroup event accepted by onMarkGroupAsReadEvent; 2 and 3
     * make isRelationMode true.
     */
    private int markAsReadType;

    /**
     * Sends the recent-contacts refresh broadcast, only from page type 0.
     */
    final void sendRecentContactsBroadcast() {
        if (pageType != 0) {
            return;
        }
        // 通知最近联系人列表刷新
        Intent recentContactsIntent = new Intent(
                "com.dornemex.xt.recent_contacts");
        activity.sendBroadcast(recentContactsIntent);
    }

    /**
     * Fills the file-share header row from the cached group; it needs fileShareHolder, which
     * onCreateView creates just before calling it.
     */
    private void refreshFileShareItem() {
        // If no configured id exists, the id is composed from the fixed prefix, the current user's
        // id and the fixed suffix.
        String groupId = Cache.getConfigValue("XT-0060b6fb-b5e9-4764-a36d-e3be66276586");
        if (TextFormatUtil.isEmpty(groupId)) {
            groupId = "XT-" + Me.get().id + "-XT-0060b6fb-b5e9-4764-a36d-e3be66276586";
        }

        Group group = Cache.getGroup(groupId);

        // When the group is not cached yet, the row keeps the title and avatar set in
        // onCreateView.
        if (null != group) {
            Logger.info("file_share_group", "null!=group");
            GroupListHolder holder = fileShareHolder;
            // A draft takes precedence; otherwise the preview uses lastMsgContent, then
            // lastMsg.content, then an empty string.
            if (!TextUtils.isEmpty(group.draftMsg)) {
                holder.setDraftMessage(group.draftMsg);
            } else {
                holder.setLastMessage(TextFormatUtil.isEmpty(group.lastMsgContent)
                        ? (group.lastMsg == null ? "" : group.lastMsg.content)
                        : group.lastMsgContent);
            }

            String groupName = TextFormatUtil.isEmpty(group.groupName) ? "文件传输助手"
                    : group.groupName;
            holder.bindGroupAvatar(group, groupName, R.drawable.common_img_people,
                    "");
            holder.setTitle(groupName);
            holder.setTime(CommonMemberHolder.formatLastMsgTime(group));
        }
    }

    private View trustDeviceView;

    private ImageView deviceCloseButton;

    /**
     * 初始化可信设备条幅
     */
    private void initTrustDeviceBanner(View mainView) {
        trustDeviceView = mainView
                .findViewById(R.id.chat_top_trustdevice);

        deviceCloseButton = (ImageView) mainView.findViewById(R.id.iv_device_close);

        trustDeviceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the banner opens a confirm dialog whose positive button starts the phone
                // verification screen with the user's default phone.
                DialogFactory.createNormalDialog(activity, AppHelper.getString3(R.string.tip), activity.getString(R.string.ext_327), AppHelper.getString3(R.string.cancel), null, activity.getString(R.string.ext_328), new MyDialogBase.ButtonClickListener() {
                    @Override
                    public void onButtonClick(View btn) {
                        TrustedDevicePhoneActivity.start(activity, Me.get().defaultPhone);
                    }
                }, true, true);
            }
        });

        boolean isDeviceReliable = UserPrefs
                .isDeviceReliable();
        boolean isDeviceReliableCloseClicked = UserPrefs
                .isDeviceReliableCloseClicked();
        if (!isDeviceReliable && !isDeviceReliableCloseClicked) {
            // 没有打开、没有关闭
            if (pageType == 0) {
                // 只有在消息页面打开
                if (NetworkStateReceiver.isNetworkAvailable()) {
                    trustDeviceView.setVisibility(View.VISIBLE);
                } else {
                    trustDeviceView.setVisibility(View.GONE);
                }
            } else {
                trustDeviceView.setVisibility(View.GONE);
            }
        } else {
            // 否则不显示任何条幅
            trustDeviceView.setVisibility(View.GONE);
        }

        // Closing hides the banner and stores the closed flag, so the checks in onResume and in
        // the network receiver keep it hidden afterwards.
        deviceCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trustDeviceView.setVisibility(View.GONE);
                UserPrefs
                        .setDeviceReliableCloseClicked(true);
            }
        });
    }

    /**
     * Only page type 2 uses the multi-session empty view; it is shown for a count of zero or less
     * and hidden otherwise.
     */
    private void updateNoDataView(int cnt) {
        if (2 != pageType) {
            return;
        }

        if (cnt > 0)
            noDataMultiView.setVisibility(View.GONE);
        else
            noDataMultiView.setVisibility(View.VISIBLE);
    }

    /**
     * Type 0 starts the unread fetch, type 3 starts the public group fetch with a 100 ms delay,
     * other types start nothing; the fetcher methods also check pageType themselves.
     */
    private void controlFetcher(int type) {
        switch (type) {
            case 0:
                publicGroupFetcher.startFetch();
                break;

            case 3:
                publicGroupFetcher.startPublicGroupFetch(100);

                break;
            default:
                break;
        }
    }

    /**
     * After the given delay, reads the stored update time for sourceId in the background and sends
     * the public group list request with it. Both result callbacks are empty; the next round is
     * scheduled from doPublicGroupListResponse, which calls back here with 15000 ms in every
     * branch.
     */
    private void scheduleLoadPublicGroupList(long delay) {
        YzjLogger.info("NewMsgFragment", "startLoadPublicGroupList");
        if (publicGroupLoader == null) {
            publicGroupLoader = new CountDownHelper();
        }

        publicGroupLoader.startCountDown(delay, new CountDownHelper.CountDownCallback() {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                TaskManager.execute(null, new TaskManager.TaskCallback<Object>() {
                    @Override
                    public void doInBackground(Object o) throws AbsException {
                        String oldTime = Cache.getPublicGroupUpdateTime(sourceId);
                        NewMsgServiceSend.getInstance().sendPublicGroupListRequest(sourceId, oldTime);
                    }

                    @Override
                    public void onSuccess(Object o) {
                    }

                    @Override
                    public void onError(Object o, AbsException e) {
                    }
                });
            }
        });
    }

    /**
     * 点击消息列表后上报统计
     */
    private void handlePublicGroupClick(Activity context, Group group) {
        if (pageType != 0 && pageType != 1)
            return;
        if (group == null)
            return;
        if (pageType == 0)
            reportGroupSession(group);

        if (pageType == 0)
            if (group.groupType == Group.MULTI_GROUP) {
                reportGroupTag(group);
            }
        if (group.isPublicAccount()) {

            String pubID = group.getPublicId();

            if (!TextFormatUtil.isEmpty(pubID)) {
                Cache.updatePublicGroup(group);
            }
            //统计公众号点击
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("公众号名称", group.groupName);
            params.put("公众号ID", pubID);
            params.put("所属板块", pageType == 0 ? "非折叠" : "所有公众号");
            SigninEventTracker.trackWithParams(context, "msg_pubname", params);

            PublicClickRequest request = new PublicClickRequest(null);
            request.setPubId(pubID);

            NetworkManager.getInstance().submitRequest(request);
            if (TextUtils.equals(AppPrefs.getPublicNewReminderString(), "first"))
                AppPrefs.setPublicNewReminderString("two");
            if (!AppPrefs.isPublicClick())
                AppPrefs.setPublicClick(true);
        }
    }


    /**
     * Sends the group type name, or "无" when it is empty.
     */
    private void reportGroupTag(Group g) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("群聊标签", TextFormatUtil.isEmpty(g.groupTypeName) ? "无" : g.groupTypeName);
        SigninEventTracker.trackWithParams(activity, "msg_grpcontion", params);
    }

    /**
     * A null group stands for the file-share row. Other groups are reported only when single,
     * multi-person or public account; for example a single chat sends "单人会话", while any other type
     * returns before tracking.
     */
    private void reportGroupSession(Group g) {
        HashMap<String, String> params = new HashMap<String, String>();
        if (null == g) {
            params.put("所属板块", "文件传输助手");
        } else {
            int type = g.groupType;
            String strType = (type == Group.SINGLE_GROUP ? "单人会话" :
                    (type == Group.MULTI_GROUP) ? "群聊会话" : "公众号");
            if (!(type == Group.SINGLE_GROUP || type == Group.MULTI_GROUP || g.isPublicAccount())) {
                return;
            }
            params.put("所属板块", strType);
        }
        SigninEventTracker.trackWithParams(activity, "msgsession", params);
    }

    /**
     * Same type filter and board label as reportGroupSession, with the bubble name added; a null
     * group is ignored.
     */
    final void reportBubbleClick(Group group, String bubbleName) {
        if (group == null) {
            return;
        }
        int type = group.groupType;
        if (type == Group.SINGLE_GROUP || type == Group.MULTI_GROUP || group.isPublicAccount()) {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("气泡名称", bubbleName);
            params.put("所属板块", group.groupType == Group.SINGLE_GROUP ? "单人会话"
                    : group.groupType == Group.MULTI_GROUP ? "群聊会话" : "公众号");
            SigninEventTracker.trackWithParams(activity, "msg_msglistrightble", params);
        }
    }

    /**
     * On page type 0 queues three database syncs on the single-thread executor in a fixed order.
     * An exception is only printed, so a failure in one sync skips the remaining ones of that run.
     * Called after every load and from onResume when needRefetch is set.
     */
    private void flushDatabase() {
        if (pageType == 0) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        messageHelper.syncDoNotDisturbGroup();
                        messageHelper.syncPublicAccountGroup();
                        messageHelper.syncExternalGroup();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * 取消（关注）公众号
     */
    final void cancelSubscribe(final String groupId, final List<PersonDetail> pdList) {
        if (null == pdList || pdList.isEmpty()) {
            return;
        }

        SubscribePublicAccountRequest request = new SubscribePublicAccountRequest();
        request.setId(pdList.get(0).id);
        request.setData(0);

        EmptyResponse response = new EmptyResponse();

        RequestExecutor.executeAsync(getActivity(), request, response,
                new ResultCallback<BaseResponse2>() {
                    @Override
                    public void onResult(BaseResponse2 result) {
                        if (result.isOk()) {
                            messageHelper.updateDelFlag(groupId, 1);
                            pdList.get(0).subscribe = 1;

                            Intent intent = new Intent(
                                    "com.dornemex.xt.tab_group_list_ref");
                            intent.putExtra("groupId", groupId);
                            getActivity().sendBroadcast(intent);
                            ToastUtils2.showShortToast(MelvenixApplication.getAppContext(),
                                    AppHelper.getString3(R.string.cancel_subscribe_success));
                            SigninEventTracker.trackEvent("pubacc_favorite_off");

                            // 更新关注缓存
                            PersonCacheDao2.getInstance().updateSubscribe(pdList.get(0));
                        }
                    }
                });
    }

    /**
     * 广告条幅
     */
    private View adBannerItem;
    private ImageView adBannerAvatar;
    private ImageView adBannerClose;

    private void showAdBanner(final CommonAd ad, View mainView) {
        if (ad == null || "".equals(ad.pictureUrl) || pageType != 0) {
            return;
        }

        if (headerItemView != null) {
            adBannerItem = mainView.findViewById(R.id.ad_banner_item);
            adBannerAvatar = (ImageView) mainView.findViewById(R.id.ad_banner_avatar);
            adBannerClose = (ImageView) mainView.findViewById(R.id.ad_banner_close);
            ScreenUtils.fitViewByAspect(activity, mainView.findViewById(R.id.ad_layout), 4, 15);
            adBannerItem.setVisibility(View.GONE);
        }

        // Ads that cannot be closed hide the close button; the banner is then shown, loaded with a
        // fade and its exposure is tracked.
        if (!ad.canClose) {
            adBannerClose.setVisibility(View.GONE);
        }
        adBannerItem.setVisibility(View.VISIBLE);
        String mUrl = ad.pictureUrl;
        ImageLoaderUtils.loadImageWithFade(getContext(), mUrl, adBannerAvatar, 0);
        AdTracker.trackExposure(ad.key, "message");
        adBannerClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SigninEventTracker.logPair("session_ad", "close");
                adBannerItem.setVisibility(View.GONE);
                // Only closeType 1 stores a flag under the ad key; other close types hide the
                // banner for this view only.
                if (1 == ad.closeType) {
                    CommonAdPrefs.setBoolean(ad.key, true);
                }
            }
        });

        adBannerItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SigninEventTracker.logPair("session_ad", "open");
                SchemeRouter.openUrl(activity, ad.detailUrl, null, null, ad.title, null);
                LightAppNavigator.reportAdClick(ad);
                AdTracker.trackClick(ad.key, "message");
            }
        });
    }

    /**
     * Sets pageType before any lifecycle call so every later branch sees the chosen variant.
     */
    public static NewMsgFragment newInstance(int index) {
        NewMsgFragment f = new NewMsgFragment();
        f.pageType = index;
        return f;
    }

    @Override
    public boolean onBackPressed() {
        return super.onBackPressed();
    }

    /**
     * On a repeated tab tap, cancels the previous search, sums unread counts in the background and
     * finds the next unread row after the first visible position, then scrolls there. When the sum
     * is above zero only push-enabled groups outside the folded groups count.
     */
    @Override
    public void onShowRepeat(Activity activity) {
        super.onShowRepeat(activity);
        final int visibleItem = listView.getFirstVisiblePosition();
        TaskManager.getInstance().getThreadPool().cancel(scrollRequestId, true);
        scrollRequestId = TaskManager.execute(visibleItem,
                new TaskManager.TaskCallback<Integer>() {
                    private int pos = -1;

                    @Override
                    public void doInBackground(Integer i) throws AbsException {
                        int cnt = new XTMessageDataHelper(getActivity()).sumUnreadCount();
                        pos = findNextUnreadPosition(i, cnt > 0);
                    }

                    @Override
                    public void onSuccess(Integer i) {
                        if (scrollTarget == pos) {
                            scrollTarget = 0;
                        }
                        // Records the position scrolled to.
                        scrollTarget = pos;
                        ListScrollUtils.scrollToPosition(listView, pos);
                    }

                    @Override
                    public void onError(Integer i, AbsException e) {
                    }

                });
    }

    public void setGroup(Group g) {
        currentGroup = g;
    }

    public void setSourceId(String id) {
        sourceId = id;
    }

    /**
     * Read by setupTitleBarContent to decide whether the title bar is shown.
     */
    public void setTitleVisible(boolean v) {
        titleVisible = v;
    }

    @Override
    public void onActivityAttached(Activity activity) {
        super.onActivityAttached(activity);
    }

    public void refreshGroupList() {
        if (groupAdapter != null) {
            groupAdapter.notifyDataSetChanged();
        }
    }

    /**
     * When the title is visible its top bar gets layout params with width -1 (MATCH_PARENT) and
     * height 0. A double tap on the toolbar smoothly scrolls the list back to the top.
     */
    @Override
    protected void setupTitleBarContent() {
        SigninEventTracker.trackEvent("bottombar_msg");

        titleBar.setVisibility(titleVisible ? View.VISIBLE : View.GONE);
        if (titleVisible) {
            RelativeLayout.LayoutParams l = new RelativeLayout.LayoutParams(-1,
                    0);
            titleBar.setTopBarLayoutParams(l);
        }

        initTitleMenu();

        updateTitleForNetwork();
        titleBar.getHomeMainTitleHolder().setTipVisibility(View.INVISIBLE);

        DoubleTapTouchListener listener = new DoubleTapTouchListener();
        listener.setOnDoubleTapListener(new DoubleTapTouchListener.OnDoubleTapListener() {

            @Override
            public void onDoubleTap() {
                ListView view = listView;
                if (view != null) {
                    view.smoothScrollToPosition(0);
                }
            }
        });
        titleBar.getToolbar().setOnTouchListener(listener);
    }

    /**
     * Each tap on the right icon builds a new menu popup, rotates the icon and dims the window to
     * alpha 0.6; dismissing restores alpha 1.0 and rotates the icon back. Every menu action is
     * tracked under the same event name with a different value.
     */
    private void initTitleMenu() {
        titleBar.getHomeMainTitleHolder().setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TitleBarUtils.rotateView(titleBar.getHomeMainTitleHolder().getRightIcon(), true);
                NewMessageMenuPopup menuPopup = new NewMessageMenuPopup(activity,
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                menuPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        WindowManager.LayoutParams attributes = getActivity().getWindow().getAttributes();
                        attributes.alpha = 1.0f;
                        getActivity().getWindow().setAttributes(attributes);
                        TitleBarUtils.rotateView(titleBar.getHomeMainTitleHolder().getRightIcon(), false);
                    }
                });
                menuPopup.setListener(new NewMessageMenuPopup.MenuActionListener() {
                    @Override
                    public void onSendToComputer() {
                        FileShareUtil.openFileShareGroup(activity);
                        SigninEventTracker.trackClickWithValue(activity, "msg_uprightplus_nagat", "文件传输助手");
                    }

                    @Override
                    public void onCreateGroupF2f() {
                        SigninEventTracker.trackClickWithValue(activity, "msg_uprightplus_nagat", "面对面建群");
                        Intent intent = new Intent(getContext(), F2FCreateGroupActivity.class);
                        startActivity(intent);
                    }

                    @Override
                    public void onToggleNonDisturb() {
                        // When neither focus mode nor silent mode is on, the tap opens the
                        // non-disturb dialog; otherwise it turns the current mode off through
                        // closeFocusPush.
                        if (!FocusPushUtils.isFocusModeOn() && !FocusPushUtils.isSilentModeOn()) {
                            SigninEventTracker.trackClickWithValue(activity, "msg_uprightplus_nagat", "免打扰模式");
                            focusPushDialog = FocusPushDialogs.showNonDisturbDialog(activity,
                                    new NonDisturbDialog.SettingClickListener() {
                                        @Override
                                        public void onSettingClick() {
                                            Intent intent = new Intent(activity, FocusPushDetailActivity.class);
                                            startActivity(intent);
                                        }
                                    });
                        } else {
                            closeFocusPush();
                        }
                    }

                    @Override
                    public void onInvite() {
                        SpaceUserChecker.report("perspace_ext_msg_add");
                        SigninEventTracker.trackClickWithValue(activity, "msg_uprightplus_nagat", "添加好友");
                        Intent intent = new Intent();
                        intent.setClass(activity, CommonInviteActivity.class);
                        startActivity(intent);
                    }

                    @Override
                    public void onScan() {
                        CameraFetureBizActivity.startCodeScan(activity);
                        SigninEventTracker.trackClickWithValue(activity, "msg_uprightplus_nagat", "扫一扫");
                    }

                    @Override
                    public void onCreateSession() {
                        PersonContactLauncher.chooseContact(activity);
                        SigninEventTracker.trackClickWithValue(activity, "msg_uprightplus_nagat", "发起群聊");
                    }
                });
                if (!menuPopup.isShowing()) {
                    menuPopup.showAsDropDown(titleBar.getHomeMainTitleHolder().getRightView(), 0, 0);
                    SigninEventTracker.trackClick(activity, "msg_uprightplus");
                    WindowManager.LayoutParams attributes = getActivity().getWindow().getAttributes();
                    attributes.alpha = 0.6f;
                    getActivity().getWindow().setAttributes(attributes);
                }
            }
        });
    }

    /**
     * Showing displays the recommend list with its prompt and the off icon; hiding only hides the
     * loading container and bottom tip, leaving the list views as they were.
     */
    @Override
    public void setRecommendVisible(boolean isVisible) {
        if (!isVisible) {
            loadingContainer.setVisibility(View.GONE);
            bottomTipView.setVisibility(View.GONE);
        } else {
            recommendRecycler.setVisibility(View.VISIBLE);
            promptText.setVisibility(View.VISIBLE);
            promptIconOn.setVisibility(View.GONE);
            promptIconOff.setVisibility(View.VISIBLE);
            loadingContainer.setVisibility(View.VISIBLE);
            bottomTipView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Requests the "none" state. A result with any other state shows the failure toast; a result
     * with "none" clears stored state and marks focus push closed; no result with an exception
     * shows its message; no result and no exception does nothing.
     */
    public void closeFocusPush() {
        FocusPushManager.getInstance().switchState("none", new FocusPushManager.FetchCallback() {
            @Override
            public void onResult(boolean hasResult, BaseFocusPushInfo pushInfo,
                                 NetworkException exception) {
                if (hasResult && null != pushInfo) {
                    if (!TextUtils.equals("none", pushInfo.getState())) {//切换失败
                        ToastUtils2.showShortToastRes(MelvenixApplication.getAppContext(),
                                R.string.ext_270);
                    } else { //处于关闭状态
                        FocusPushUtils.clearState();
                        FocusPushUtils.setFocusPushOpen(false);
                    }
                } else if (null != exception) {
                    ToastUtils2.showShortToast(MelvenixApplication.getAppContext(),
                            exception.getErrorMessage());
                }
            }
        });
    }

    /**
     * Passes -1 to updateBadgeCount when a new version is flagged, 0 otherwise.
     */
    @Subscribe
    public void hasNewVersion(UpdateRedPointEvent event) {
        int count = app.store.UserPrefs.getInstance().isNewVersion() ? -1 : 0;
        updateBadgeCount(count);
    }

    /**
     * Switches between the error container with the on icon and the recommend list with its prompt
     * and the off icon.
     */
    @Override
    public void showInviteTip(boolean isVisible) {
        if (isVisible) {
            errorContainer.setVisibility(View.VISIBLE);
            recommendRecycler.setVisibility(View.GONE);
            promptText.setVisibility(View.GONE);
            promptIconOn.setVisibility(View.VISIBLE);
            promptIconOff.setVisibility(View.GONE);
            bottomTipView.setVisibility(View.GONE);
        } else {
            recommendRecycler.setVisibility(View.VISIBLE);
            errorContainer.setVisibility(View.GONE);
            promptText.setVisibility(View.VISIBLE);
            promptIconOn.setVisibility(View.GONE);
            promptIconOff.setVisibility(View.VISIBLE);
            bottomTipView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Restores the card image path, then page type 5 shows the relation banner and requests
     * relation groups, while other types start loader 0, show the loading footer, start the
     * fetcher and load force-top ids. The views used here are created in onCreateView, which runs
     * first.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (null != savedInstanceState) {
            cardImagePath = savedInstanceState.getString("card_image_path");
        }
        if (pageType == 5) {
            relationBanner.setVisibility(View.VISIBLE);
            loadRelationGroups();
        } else {
            getLoaderManager().initLoader(0, null, this);
            loadingFooter.setState(LoadingFooter.State.Loading);

            controlFetcher(pageType);

            loadForceTopList();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQ_SELECT_CONTACTS) {
            GlobalCache.getInstance().clearValue();
        }
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQ_CODE_FOR_CARD:
                String path = cardImagePath;
                break;
            // The classify id from the result is applied to the groups chosen on the selection
            // screen through the presenter; a missing intent returns early.
            case REQ_CODE_FOR_MULTI_TAG_MOVE:
                if (null == data) {
                    return;
                }
                String classifyId = data.getStringExtra("tag_classifyid");
                groupClassifyManager.moveToClassify(classifyId);
                break;
            default:
                break;
        }
    }

    RelativeLayout publicOftenUsedLayout;
    private RecyclerView publicOftenUsedRecycler;

    /**
     * Both the fragment and eventHandlers carry subscriber methods, so both are registered here
     * and unregistered in onDestroy.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(NewMsgFragment.class.getName());
        super.onCreate(savedInstanceState);
        BusProvider.register(this);
        BusProvider.register(eventHandlers);
        prepareHomeMain();
        pageStatsHelper.register(getContext(), pageType);
        NBSFragmentSession.fragmentOnCreateEnd(NewMsgFragment.class.getName());
    }

    /**
     * The id is ignored; the helper built in onCreateView supplies the loader, which is why
     * initLoader has to run after onCreateView.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return messageHelper.getCursorLoader();

    }

    XTGroupCursorAdapter groupAdapter;

    private LoadingFooter loadingFooter;
    private View networkFailedView;
    private TodoShortcutView headerItemView;
    private View bottomTipView;//底部tips图那里
    private View relationBanner;// 公司快捷切换
    private FrameLayout frameLayout;
    private RelativeLayout noUnreadLayout;
    private LinearLayout loadingContainer;
    private LinearLayout errorContainer;
    private TextView promptText;
    private ImageView promptIconOn;
    private ImageView promptIconOff;

    /**
     * Builds the view for the current pageType. Header views are added in a fixed order, and
     * onItemClick and setupLongClickDelete subtract getHeaderViewsCount from the clicked position,
     * so adding or removing a header shifts every mapping.
     */
    @SuppressWarnings("deprecation")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(NewMsgFragment.class.getName(), "com.melvenix.android.ui.fragment.NewMsgFragment", container);
        super.onCreateView(inflater, container, savedInstanceState);

        View mainView = inflater.inflate(R.layout.fag_xtmessage, container,
                false);
        // On page type 0 with a classify type other than "0", puts every non-null group from the
        // adapter into GlobalCache as select items and opens the selection screen with code 998.
        mainView.findViewById(R.id.button_add_group_to_class).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pageType == 0 && !TextUtils.equals(TeamPrefs.getGroupClassifyType(), "0")) {
                    Intent intent = new Intent(getActivity(), GroupSelectListActivity.class);
                    intent.putExtra("filter_group_choose", true);
                    intent.putExtra("intent_extra_extfriend", true);
                    List<Object> groupList = new ArrayList<>();
                    for (int i = 0; i < groupAdapter.getCount(); i++) {
                        Group group = (Group) groupAdapter.getItem(i);
                        if (group != null) {
                            groupList.add(GroupSelectAdapter.toSelectItem(group));
                        }
                    }
                    GlobalCache.getInstance().setValue(groupList);
                    getActivity().startActivityForResult(intent, REQ_SELECT_CONTACTS);
                }
            }
        });
        // 如果当前网络与关系网络相同，清除关系切换标记
        String cuurNetworkId = UserPrefs.getNetworkId();
        String relationNetworkId = UserPrefs.getRelationNetworkId();
        if (pageType == 0 && TextUtils.equals(cuurNetworkId, relationNetworkId)) {
            UserPrefs.setRelationChanged(false);
            UserPrefs.setRelation(false);
        }

        initTitleBar(mainView);
        publicOftenUsedLayout = (RelativeLayout) mainView.findViewById(R.id.rl_public_often_used);
        publicOftenUsedRecycler = (RecyclerView) mainView.findViewById(R.id.rv_public_often_used);
        // Page type 1 gets a horizontal often-used row backed by personDetails.
        if (pageType == 1) {
            LinearLayoutManager manager = new LinearLayoutManager(getActivity());
            manager.setOrientation(LinearLayoutManager.HORIZONTAL);
            publicOftenUsedRecycler.setLayoutManager(manager);
            publicOftenUsedAdapter = new PublicOftenUsedAdapter(getActivity(), personDetails);
            publicOftenUsedRecycler.setAdapter(publicOftenUsedAdapter);
        }
        listView = (YZJListView) mainView.findViewById(R.id.list_group);
        if (pageType == 0) {
            listView.setPadding(0, 0, 0, DensityUtils.dip2px(getContext(), 104));
        }
        if (pageType == 0 && titleBar != null) {
            titleBar.setVisibility(View.VISIBLE);
        }

        // Page type 8 adds a pull-down header. When the hint flag is set, the header is shifted up
        // by 104 dp and a mask covers the list; any touch hides the mask, and a down event also
        // clears the hint flag and hides the header, so the hint appears only until the first tap.
        if (pageType == 8) {
            View pullBehindView = inflater.inflate(R.layout.pull_down_behind_view, null);
            listView.addHeaderView(pullBehindView, null, false);
            YZJRelativeLayout yzjLayout = (YZJRelativeLayout) pullBehindView.findViewById(R.id.yzj_layout);
            listView.setYZJRelativeLayout(yzjLayout);
            boolean showBlackMasked = AppPrefs.isShowDoNotDisturbGroupHint();

            if (showBlackMasked) {
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) yzjLayout.getLayoutParams();
                params.topMargin = DisplayUtil.dp2px(getContext(), -104);
                yzjLayout.setLayoutParams(params);

                View touchMaskView = mainView.findViewById(R.id.list_group_touch_mask);
                touchMaskView.setVisibility(View.VISIBLE);
                touchMaskView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        v.setVisibility(View.GONE);
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            AppPrefs.setShowDoNotDisturbGroupHint(false);
                            listView.hideHeader();
                        }
                        return true;
                    }
                });
            }
        }

        // Page type 0 outside relation mode gets the pull header, a static search header that
        // opens search, and a scroll listener that throttles image and person-detail loading.
        if (pageType == 0 && !UserPrefs.isRelation()) {
            View yzjHeaderView = inflater.inflate(R.layout.message_fragment_yzj_header, null);
            listView.addHeaderView(yzjHeaderView, null, false);
            YZJRelativeLayout yzjLayout = (YZJRelativeLayout) yzjHeaderView.findViewById(R.id.yzj_layout);
            listView.setYZJRelativeLayout(yzjLayout);

            //搜索框添加到listview的Header中
            this.headerView = inflater.inflate(R.layout.common_search_static_header, null);
            TextView textView = (TextView) this.headerView.findViewById(R.id.txtSearchedit);
            textView.setHint(R.string.search_common_hint);
            listView.addHeaderView(this.headerView, null, false);

            //点击进入搜索
            this.headerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    SearchRouter.openSearch(activity, true, false);
                    activity.overridePendingTransition(R.anim.fade_in,
                            R.anim.fade_out);
                    SigninEventTracker.trackClick(activity,
                            "sechbox");
                }
            });

            listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    if (activity == null || activity.isFinishing()) {
                        return;
                    }

                    // Idle resumes loading and enqueues visible single chats; fling pauses images
                    // and person details and drops their queue; touch scrolling and unknown states
                    // resume both.
                    switch (scrollState) {
                        case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                            //没有滚动
                            PersonDetailLoader.getInstance().resume();
                            ImageLoaderUtils.resumeRequests(activity);
                            prefetchVisibleGroups();
                            break;
                        case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                            //滚动中
                            ImageLoaderUtils.pauseRequests(activity);
                            PersonDetailLoader.getInstance().pause();
                            PersonDetailLoader.getInstance().clearQueue();
                            break;
                        case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        default:
                            //手指正在滚动
                            ImageLoaderUtils.resumeRequests(activity);
                            PersonDetailLoader.getInstance().resume();
                            break;
                    }

                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem,
                                     int visibleItemCount, int totalItemCount) {
                }
            });
        }

        // This banner header is added on every page type and holds the meeting banner, relation
        // banner, top tip and network failure views looked up below.
        View view = inflater.inflate(R.layout.new_msg_banner, null);
        listView.addHeaderView(view, null, false);
        meetingBannerRoot = view.findViewById(R.id.av_room_list_banner_root);

        //如果是可信设备没有验证
        initTrustDeviceBanner(mainView);
        this.relationBanner = view.findViewById(R.id.relation_banner);
        this.noUnreadLayout = (RelativeLayout) mainView.findViewById(R.id.relation_no_unread_msg);
        this.frameLayout = (FrameLayout) mainView.findViewById(R.id.frame_layout);

        // The tip's tag decides the target: "bindPhone" opens phone binding, "bindEmail" opens
        // email binding with request code 402, anything else opens personal settings; each branch
        // hides the tip.
        adTopView = view.findViewById(R.id.fag_ad_top);
        adTopView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("bindPhone".equals(v.getTag())) {
                    AccountAndSafeActivity.startPhoneBind(activity);
                    adTopView.setVisibility(View.GONE);
                } else if ("bindEmail".equals(v.getTag())) {
                    Intent intent = new Intent(activity, EmailBindActivity.class);
                    intent.putExtra("EmailBindFromWhere", 101);
                    startActivityForResult(intent, 402);
                    adTopView.setVisibility(View.GONE);
                } else {//个人信息
                    adTopView.setVisibility(View.GONE);
                    ActivityIntentTools.openPersonalSettings(activity, "settings_personal_tips");
                }

            }
        });

        // The receiver is registered on the activity here and unregistered in onDetach.
        IntentFilter intentFilterMore = new IntentFilter();
        intentFilterMore.addAction("com.dornemex.xt.tab_group_list_ref");
        intentFilterMore.addAction("com.dornemex.xt.net_state");
        intentFilterMore.addAction("com.dornemex.network.connect.success");
        activity.registerReceiver(netStateReceiver, intentFilterMore);

        // The helper is scoped by pageType and sourceId and is used by the loader, the click
        // handlers and the background saves.
        messageHelper = new XTMessageDataHelper(activity, pageType, sourceId);
        messageHelper.setPublicId(sourceId);
        // The classify presenter exists only on page type 0 outside relation mode, which is why
        // other methods check it for null.
        if (pageType == 0 && !UserPrefs.isRelation()) {
            groupClassifyManager = new GroupClassifyPresenter(this, messageHelper);
            groupClassifyManager.refreshMsgList(false);
            groupClassifyManager.showFilterPopup();
            groupClassifyManager.bindTitleClick();
        }
        groupAdapter = new XTGroupCursorAdapter(activity);

        if (pageType == 2) {
            groupAdapter.setShowExtras(false);
        } else {
            groupAdapter.setShowExtras(true);
        }

        noDataView = mainView.findViewById(R.id.nodate_view);
        noDataMultiView = mainView.findViewById(R.id.nodate_mutilsession_view);
        noDataView.setVisibility(View.GONE);
        noDataMultiView.setVisibility(View.GONE);

        // In relation mode, every page type except 1 gets a back-to-company header. Tapping it
        // switches back to the stored relation network only when that id is non-null and differs
        // from the current one, then clears the relation flag and finishes the home activity.
        if (UserPrefs.isRelation() && pageType != 1) {
            headerView = inflater.inflate(R.layout.relation_top_quick_back_layout, null);
            TextView exists = (TextView) headerView.findViewById(R.id.back_to_company);
            String networkName = String.format(activity.getString(R.string.ext_325), UserPrefs.getRelationNetworkName());
            exists.setText(networkName);
            ActivityIntentTools.refreshQuitNetworkOption();

            LinearLayout linearlayout = (LinearLayout) headerView.findViewById(R.id.back_layout);
            linearlayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String cuurNetworkId = UserPrefs.getNetworkId();
                    String relationNetworkId = UserPrefs.getRelationNetworkId();
                    if (relationNetworkId != null && !relationNetworkId.equals(cuurNetworkId)) {
                        //退回到关系网络
                        ActivityIntentTools.switchNetwork(activity, relationNetworkId);
                        UserPrefs.setRelation(false);
                        SigninEventTracker.trackEvent("band_switch_open");
                        HomeMainFragmentActivity.finishHomeMainActivity();
                    }
                }
            });
            listView.addHeaderView(headerView, null, false);
        }
        if (pageType == 0 && !UserPrefs.isRelation()) {
            headerItemView = TodoShortcutView.newInstance(getActivity());
            listView.addHeaderView(headerItemView.getView(), null, false);
            loadCommonAd(headerItemView.getView());
        }

        // Page type 0 adds the file-share row; clicking it opens the file-share group, submits a
        // click request for the fixed id, advances the public reminder and reports the session
        // with a null group.
        if (pageType == 0) {
            fileShareView = LayoutInflater.from(activity).inflate(R.layout.layout_file_share_computer, null);
            fileShareListItem = (CommonListItem) fileShareView.findViewById(R.id.common_list_item);
            fileShareHolder = fileShareListItem.getGroupHolder();

            fileShareHolder.setAvatarResource(R.drawable.icon_file_share_computer);

            fileShareHolder.setTitle("文件传输助手");
            refreshFileShareItem();
            fileShareListItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FileShareUtil.openFileShareGroup(activity);

                    //更新运营后台
                    PublicClickRequest request = new PublicClickRequest(null);
                    request.setPubId("XT-0060b6fb-b5e9-4764-a36d-e3be66276586");
                    NetworkManager.getInstance().submitRequest(request);
                    if (TextUtils.equals(AppPrefs.getPublicNewReminderString(), "first"))
                        AppPrefs.setPublicNewReminderString("two");
                    if (!AppPrefs.isPublicClick())
                        AppPrefs.setPublicClick(true);
                    reportGroupSession(null);
                }
            });
            listView.addHeaderView(fileShareView, null, false);
        }


        // Footer starts in the default state; Loading and TheEnd are set by the loaders and fetch
        // callbacks.
        loadingFooter = new LoadingFooter(activity);
        listView.addFooterView(loadingFooter.getView(), null,
                false);
        listView.setAdapter(groupAdapter);
        setupLongClickDelete();
        // setupLongClickDelete has already set the page type 3 listener; the page types listed
        // here exclude 3, so that listener is not replaced.
        if (0 == pageType || 1 == pageType || 8 == pageType || 9 == pageType || (2 == pageType && !UserPrefs.isRelation())) {
            listView.setOnItemLongClickListener(new GroupLongClickListener(this));
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Fast double clicks and taps while isFetching reports true are ignored; positions
                // are mapped to adapter rows by subtracting the header count, and a null row is
                // ignored.
                if (ActivityHelper.isFastDoubleClick()) {
                    return;
                }
                if (publicGroupFetcher.isFetching()) {//检查批量更新
                    return;
                }

                Group group = (Group) groupAdapter.getItem(position
                        - listView.getHeaderViewsCount());
                if (group == null) {
                    return;
                }

                // Page type 5 clears the group's unread state locally and, when the target company
                // differs from the current network, stores the current network as the relation
                // network before switching and finishing the home activity.
                if (pageType == 5) {
                    if (messageHelper != null) {
                        group.unreadCount = 0;
                        group.lastMsgContent = getString(R.string.no_unread_message);
                        messageHelper.update(group);
                    }


                    String cuurNetworkId = UserPrefs.getNetworkId();
                    if (targetCompanyId != null && !targetCompanyId.equals(cuurNetworkId)) {
                        UserPrefs.setRelationNetworkId(cuurNetworkId);
                        UserPrefs.setRelationNetworkName(Me.get().getCurrentCompanyName());
                        UserPrefs.setRelationChanged(true);
                        //切换到选中的关系域
                        ActivityIntentTools.switchNetwork(activity, targetCompanyId);
                        HomeMainFragmentActivity.finishHomeMainActivity();
                    }
                    return;
                }

                // Relation groups clear unread locally and open the relation list with type 5,
                // folded groups open the folded list by sort order, and other groups open the chat
                // and are reported.
                if (group.isRelationGroup()) {
                    if (messageHelper != null) {
                        group.unreadCount = 0;
                        group.lastMsgContent = getString(R.string.no_unread_message);
                        messageHelper.update(group);
                    }

                    //快捷切换
                    ActivityIntentTools.gotoRelationGroupList(activity, 5, group.groupName, group.groupId);
                } else if (group.isInventGroup()) {//点击折叠
                    ActivityIntentTools.gotoFoldedGroupList(activity, FoldedGroupType.fromKey(group.groupId).getSortOrder());
                    // Opening the public-account folder advances the reminder from "two" to
                    // "three" and redraws the list.
                    if (TextUtils.equals("Android_PublicAccount", group.groupId)) {//如果点击了公众号
                        if (TextUtils.equals(AppPrefs.getPublicNewReminderString(), "two")) {
                            AppPrefs.setPublicNewReminderString("three");
                            groupAdapter.notifyDataSetChanged();
                        }
                        if (!AppPrefs.isPublicClick())
                            AppPrefs.setPublicClick(true);
                    }
                } else {
                    ActivityIntentTools.gotoChatActivity(activity, group, messageHelper, sourceId);
                    handlePublicGroupClick(activity, group);
                }
            }
        });

        // The failure view is set immediately from the current network state.
        networkFailedView = view.findViewById(R.id.quick_network_failed);
        updateNetworkFailedView(0);
        MeetingBannerHelper.getInstance().loadBannerData(true);

        loadOftenUsedOrRestart();
        NBSFragmentSession.fragmentOnCreateViewEnd(NewMsgFragment.class.getName(), "com.melvenix.android.ui.fragment.NewMsgFragment");
        return mainView;
    }

    /**
     * Restarts loader 0 only on page type 0 and while the activity exists and is not finishing.
     */
    public void loadOftenUsedOrRestart() {
        if (getActivity() == null || getActivity().isFinishing()) return;
        if (pageType != 0) {
            return;
        }
        getLoaderManager().restartLoader(0, null, this);
    }

    /** Reloads the group list from the database, e.g. after the classify filter changed. */
    public void restartLoader() {
        if (getActivity() == null || getActivity().isFinishing()) return;
        getLoaderManager().restartLoader(0, null, this);
    }

    /**
     * Only a true value has an effect: it hides the title tip.
     */
    public void setTitleBarVisible(boolean v) {
        if (titleBar != null && v) {
            titleBar.getHomeMainTitleHolder().setTipVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BusProvider.unregister(this);
        if (groupClassifyManager != null)
            groupClassifyManager.destroy();

        //eventBus 注销掉
        BusProvider.unregister(eventHandlers);
        pageStatsHelper.unregister(getContext(), pageType);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        dismissTipsPopWindow();
        dismissFocusPushDialog();
    }

    /**
     * Cancels the four tracked tasks, stops the fetcher and unregisters the receiver; if the
     * receiver is not registered, Android throws IllegalArgumentException, which is caught and
     * printed.
     */
    @Override
    public void onDetach() {
        TaskManager.getInstance().getThreadPool().cancel(bulkUpdateRequestId, true);
        TaskManager.getInstance().getThreadPool().cancel(dialogRequestId, true);
        TaskManager.getInstance().getThreadPool().cancel(scrollRequestId, true);
        TaskManager.getInstance().getThreadPool().cancel(fetchRequestId, true);

        publicGroupFetcher.stopFetch();
        try {
            activity.unregisterReceiver(netStateReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDetach();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden && titleBar != null) {
            ActivityHelper.setStatusBarColor(getActivity(), R.color.transparent, false);
            if (pageType == 0 && !UserPrefs.isRelation() && TeamPrefs.isAlwaysSupported() && groupClassifyManager != null) {
                groupClassifyManager.refreshTitle();
                groupClassifyManager.bindTitleClick();
                titleBar.setArrowVisibility(View.VISIBLE);
            } else {
                if (messageHelper != null
                        && pageType == 0
                        && !UserPrefs.isRelation()
                        && !TeamPrefs.isAlwaysSupported()
                        && !TextUtils.equals(TeamPrefs.getGroupClassifyType(), "0") && groupClassifyManager != null) {
                    groupClassifyManager.resetClassify();
                }


                titleBar.setTitle(NetworkStateReceiver.isNetworkAvailable() ? activity
                        .getString(R.string.ext_323) : activity.getString(R.string.ext_324));
                titleBar.setTitleClickListener(null);
                titleBar.setArrowVisibility(View.GONE);
            }
        }

        if (!hidden) {
            SpaceUserChecker.report("perspace_msgTab_click");
            updateNetworkFailedView(0);
        }

        if (!hidden) {
            scheduleDelayedCheck(300);
        }

        if (!hidden) {
            requestTodoTasks();

            SigninEventTracker.trackClick(getActivity(), "msgpage");
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        groupAdapter.changeCursor(null);
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(NewMsgFragment.class.getName(), isVisible());
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permission, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permission, grantResults);
        // Results are passed to PermissionHelper; both callbacks do nothing.
        PermissionHelper.onRequestPermissionsResult(requestCode, permission, grantResults, new PermissionCallback() {
            @Override
            public void onPermissionsDenied(int requestCode, List<String> failed_per) {

            }

            @Override
            public void onPermissionsGranted(int requestCode, List<String> success_per) {

            }
        });
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(NewMsgFragment.class.getName(), "com.melvenix.android.ui.fragment.NewMsgFragment");
        super.onResume();
        // 更新待办到群消息
        updateTodoNotice(null);

        requestTodoTasks();

        hideFocusPushDialog();

        // 更新本地标识
        boolean isDeviceReliable = UserPrefs
                .isDeviceReliable();
        boolean isDeviceReliableCloseClicked = UserPrefs
                .isDeviceReliableCloseClicked();
        // Same rule as initTrustDeviceBanner except that network availability is not checked here.
        if (!isDeviceReliable && !isDeviceReliableCloseClicked) {
            // 没有打开、没有关闭
            if (pageType == 0) {
                // 只有在消息页面打开
                trustDeviceView.setVisibility(View.VISIBLE);
            } else {
                trustDeviceView.setVisibility(View.GONE);
            }
        } else {
            // 否则不显示任何条幅
            trustDeviceView.setVisibility(View.GONE);
        }

        if (needRefetch) {
            needRefetch = false;
            flushDatabase();
        }

        updateNetworkFailedView(0);
        updateTitleForNetwork();
        pageStatsHelper.refresh();
        setHomeMainTitleVisible(AppPrefs.isBirthdayToday());

        //更新公众号小红点
        if (TextUtils.equals(AppPrefs.getPublicNewReminderString(), "two")) {
            groupAdapter.notifyDataSetChanged();
        }
        if (pageType == 1 && AppPrefs.isPublicClick()) {
            AppPrefs.setPublicClick(false);
            requestPublicOftenUsed();
        }
        scheduleDelayedCheck(1500);
        NBSFragmentSession.fragmentSessionResumeEnd(NewMsgFragment.class.getName(), "com.melvenix.android.ui.fragment.NewMsgFragment");
    }

    /**
     * Page type 3 only. Long clicks are ignored while fetching or on rows past the adapter end
     * such as the footer; otherwise a one-item dialog deletes the public group through the helper.
     */
    private void setupLongClickDelete() {
        if (3 == pageType) {
            listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    if (publicGroupFetcher.isFetching()) {
                        return false;
                    }
                    if (position - listView.getHeaderViewsCount() >= groupAdapter.getCount()) {
                        return false;
                    }
                    final Group group = (Group) groupAdapter.getItem(position - listView.getHeaderViewsCount());
                    final String[] items = {getString(R.string.public_account_delete_message)};
                    if (group != null) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                        builder.setItems(items, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (items[which].equals(getString(R.string.public_account_delete_message))
                                        && group != null) {
                                    messageHelper.deletePublicGroup(group);
                                }
                            }
                        });
                        builder.create().show();
                    }
                    return true;
                }
            });
        }
    }

    /**
     * Enqueues person-detail loading for single chats among the rows between the first and last
     * visible positions, skipping rows that return null.
     */
    private void prefetchVisibleGroups() {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        int start = listView.getFirstVisiblePosition();
        int end = listView.getLastVisiblePosition();
        for (int i = start; i <= end; i++) {
            Group group = (Group) groupAdapter.getItem(i);
            if (null == group) {
                continue;
            }
            int type = group.groupType;
            if (type == Group.SINGLE_GROUP) {
                PersonDetailLoader.getInstance().enqueue(group.groupId);
            }
        }
    }

    final void markGroupAsRead(final Group group) {
        SigninEventTracker.trackEvent("session_mark_read");//标记已读
        if (0 == group.unreadCount) {
            return;
        }
        if (group.isRelationGroup()) {
            group.lastMsgContent = getString(R.string.no_unread_message);//没有消息
        }
        UpdateGroupStateRequest request = new UpdateGroupStateRequest();
        request.setGroupId(group.groupId);
        RequestExecutor.executeDeprecated(request, new UpdateGroupStateResponse(),
                new ResultCallback<BaseResponse2>() {
                    @Override
                    public void onResult(BaseResponse2 result) {
                        if (null == activity) {
                            return;
                        }
                        if (result.isOk()) {
                            group.unreadCount = 0;
                            messageHelper
                                    .update(group);
                            MsgCacheItem.markAllAsRead(group.groupId);
                            BusProvider.post(new TodoRefreshEvent());
                        } else {
                            ToastUtils2.showShortToast(MelvenixApplication
                                    .getAppContext(), result.getError());
                        }
                    }
                });
    }

    /**
     * Sends status 0 and on success flips the value-8 bit of the local status with XOR before
     * saving; for example status 9 becomes 1 and 1 becomes 9.
     */
    final void toggleGroupStatusFlag(final Group group) {
        if (group == null) {
            return;
        }
        ToggleGroupFavoriteRequest request = new ToggleGroupFavoriteRequest();
        request.setGroupId(group.groupId);
        request.setStatus(0);

        EmptyResponse2 response = new EmptyResponse2();

        RequestExecutor.executeAsync(activity, request, response,
                new ResultCallback<BaseResponse2>() {
                    @Override
                    public void onResult(BaseResponse2 result) {
                        if (result.isSuccess()) {
                            group.status ^= 8;// 群的本地状态位更新
                            new XTMessageDataHelper(activity).saveGroup(group);
                        } else {
                            ToastUtils2.showShortToast(activity, getString(R.string.toast_27));
                        }
                    }
                });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("card_image_path", cardImagePath);
    }

    @Subscribe
    public void onTodoNoticeChangedEvent(TodoNoticeChangedEvent event) {
        TodoNotice notice = event.getTodoNotice();
        updateTodoNotice(notice);
    }

    /**
     * Redraws the list for work-status updates unless the last accepted mark-as-read index was 2
     * or 3.
     */
    @Subscribe
    public void onUserWorkStatusEvent(BatchEvent event) {
        if (groupAdapter != null && !isRelationMode()) {
            groupAdapter.notifyDataSetChanged();
        }
    }

    private boolean isRelationMode() {
        return markAsReadType == 2 || markAsReadType == 3;
    }

    /**
     * Sets the initial badge from the new-version flag, as hasNewVersion does later.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        pageStatsHelper.bindView(view, pageType);
        int count = app.store.UserPrefs.getInstance().isNewVersion() ? -1 : 0;
        updateBadgeCount(count);
    }

    /**
     * A null list keeps the current recommendations; otherwise the list contents are replaced and
     * the adapter notified.
     */
    @Override
    public void onRecommendLoaded(List<RecommendPartnerInfo> recommendLists) {
        if (null != recommendLists) {
            recommendList.clear();
            recommendList.addAll(recommendLists);
            recommendAdapter.notifyDataSetChanged();
        }
    }

    /**
     * A second subscriber object, registered alongside the fragment in onCreate and unregistered
     * in onDestroy.
     */
    private class EventHandlers {
        @Subscribe
        public void onClassifyTypeChangeEvent(ClassifyChangeEvent event) {
            if (groupClassifyManager != null)
                groupClassifyManager.onClassifyTypeChangeEvent(event);
        }

        /**
         * Ignores the event when the activity is gone, finishing or destroyed, when the event is
         * null or when the title icon is missing; the badge update is run on the UI thread.
         */
        @Subscribe
        public void onEvent(final WorkBenchUnReadEvent event) {
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            if (Build.VERSION.SDK_INT > 17 && getActivity().isDestroyed())
                return;

            if (event == null)
                return;
            if (titleBar.getTitleIcon() == null) {
                return;
            }

            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateBadgeCount(event.mUnReadCount);
                }
            });

        }

        /**
         * Applies the same preview, avatar, title and time rules as refreshFileShareItem to the
         * event's group on the UI thread; it does nothing before the file-share row exists.
         */
        @Subscribe
        public void onFileShareComputerEvent(GroupEvent event) {
            final Group group = event.getGroup();

            if (group == null || fileShareHolder == null) {
                return;
            }

            activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Logger.info("file_share_group", "onFileShareComputerEvent  null!=group   group.lastMsgContent=" +
                                group.lastMsgContent + "  group.lastMsg  =" + group.lastMsg);
                        if (!TextUtils.isEmpty(group.draftMsg)) {
                            fileShareHolder.setDraftMessage(group.draftMsg);
                        } else {
                            fileShareHolder.setLastMessage(TextFormatUtil.isEmpty(group.lastMsgContent)
                                    ? (group.lastMsg == null ? "" : group.lastMsg.content)
                                    : group.lastMsgContent);
                        }

                        String groupName = TextFormatUtil.isEmpty(group.groupName) ? "文件传输助手"
                                : group.groupName;
                        fileShareHolder.bindGroupAvatar(group, groupName, R.drawable.common_img_people,
                                "");
                        fileShareHolder.setTitle(groupName);
                        fileShareHolder.setTime(CommonMemberHolder.formatLastMsgTime(group));
                    }
                });
        }

        @Subscribe
        public void onGroupClassifyChangeEvent(ClassifySelectedState classifySelectedState) {
            if (groupClassifyManager != null)
                groupClassifyManager.refreshMsgList(classifySelectedState.selected);
        }

        /**
         * Accepted only when this fragment's activity is the app's current activity; the index is
         * stored, and index 5 also marks the group read.
         */
        @Subscribe
        public void onMarkGroupAsReadEvent(IndexedGroup indexedGroup) {
            Activity topActivity = ((MelvenixApplication) MelvenixApplication
                    .getAppContext()).getCurrentActivity();
            boolean shouldMarkAsRead = (getActivity() != null && getActivity() == topActivity);
            if (shouldMarkAsRead) {
                markAsReadType = indexedGroup.index;
                if (markAsReadType == 5) {
                    markGroupAsRead(indexedGroup.group);
                }
            }
        }

        /**
         * An empty banner implementation hides the meeting banner; any other shows its title and
         * content and opens it on a throttled click.
         */
        @Subscribe
        public void onMeetingBannerEvent(final AbsBannerImpl iMeetingBanner) {
            boolean isEmpty = iMeetingBanner instanceof EmptyMeetingBannerImpl;
            Logger.info("AVMEETING", "iMeetingBanner instanceof EmptyMeetingBannerImpl =" + isEmpty);
            if (isEmpty) {
                meetingBannerRoot.setVisibility(View.GONE);
            } else {
                meetingBannerRoot.setVisibility(View.VISIBLE);
                TextView tv = (TextView) meetingBannerRoot.findViewById(R.id.room_list_notify_content);
                tv.setText(iMeetingBanner.getContent());
                TextView tv1 = (TextView) meetingBannerRoot.findViewById(R.id.av_type_tv);
                tv1.setText(iMeetingBanner.getTitle());
                ClickThrottle.setThrottledClick(meetingBannerRoot, new ClickThrottle.ThrottledClickListener() {
                    @Override
                    public void onClick() {
                        iMeetingBanner.open(getActivity());
                    }
                });
            }
        }

        //刷新小圆点
        @Subscribe
        public void onShowRedCircleEvent(ClassifyRefreshEvent event) {
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            if (groupClassifyManager == null) return;
            if (AppPrefs.getFlag("show_group_classify_red_circle", true)
                    && AppPrefs.getFlag("has_groupify", false)) {
                AppPrefs.getFlag("set_group_classify", false).booleanValue();
            }
        }

        /**
         * Reloads only the force-top ids, not the cursor.
         */
        @Subscribe
        public void reInitLoader(ReInitLoaderEvent event) {
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            loadForceTopList();
        }

        /**
         * Reloads the title avatar from the current photo URL with a 180 size parameter.
         */
        @Subscribe
        public void onEvent(AvatarChangeEvent event) {
            String url = ImageLoaderUtils.appendSpecParam(Me.get().photoUrl, 180);
            ImageLoaderUtils.loadCircleWithBorder(getActivity(), url, titleBar.getTitleIcon(), R.drawable.common_img_people, false);
        }

        @Subscribe
        public void onEvent(DebugActivity_yimin.DebugConfig config) {
            loadOftenUsedOrRestart();
        }

    }

    /**
     * Created with the fragment, so it exists before onCreate registers it.
     */
    private EventHandlers eventHandlers = new EventHandlers();

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        if (cursor == null) {
            if (3 == pageType){
                noDataView.setVisibility(View.VISIBLE);
            }
            loadingFooter.setState(LoadingFooter.State.TheEnd);
            updateNoDataView(0);
            return;
        }
        if (cursor.getCount() == 0 && 3 == pageType) {
            noDataView.setVisibility(View.VISIBLE);
        } else if (cursor.getCount() == 0) {
            if (0 == pageType || 1 == pageType){
                loadingFooter.setState(LoadingFooter.State.TheEnd);
            }
        }
        listView.setVisibility(View.VISIBLE);
        updateTodoNotice(null);

        if (pageType == 0 && !TextUtils.equals(TeamPrefs.getGroupClassifyType(), "0")) {
            if (classifyHelper == null) {
                classifyHelper = new NoDataFilterView(this);
            }
            classifyHelper.setEmptyVisible(false);
            if (cursor.getCount() == 0) {
                if (TextUtils.equals(TeamPrefs.getGroupClassifyType(), "1")) {
                    if (todoNotice == null || todoNotice.getUnReadCount() <= 0) {
                        listView.setVisibility(View.GONE);
                        classifyHelper.setEmptyVisible(true);
                    }
                } else {
                    listView.setVisibility(View.GONE);
                    classifyHelper.setEmptyVisible(true);
                }
            }
            if (fileShareListItem != null) {
                fileShareListItem.setVisibility(View.GONE);
            }

        } else if (classifyHelper != null) {
            classifyHelper.setEmptyVisible(false);
            if (groupListItem != null) {
                groupListItem.setVisibility(View.VISIBLE);
            }
            if (fileShareListItem != null) {
                fileShareListItem.setVisibility(View.VISIBLE);
            }
        }

        View addImportant =  getView() != null ? getView().findViewById(R.id.button_add_group_to_class) : null;
        if (null != addImportant) {
            // The add-to-class button appears only when no valid classify is set and there is at
            // least one group.
            addImportant.setVisibility((!ClassifyHelper.isValidClassify() && cursor.getCount() > 0) ? View.VISIBLE : View.GONE);
        }

        updateNoDataView(cursor.getCount());

        if (cursor.getCount() > 0) {
            if (3 == pageType) {
                noDataView.setVisibility(View.GONE);
            }
            loadingFooter.setState(LoadingFooter.State.TheEnd);
        }

        if (2 == pageType) {
            loadingFooter.setState(LoadingFooter.State.TheEnd);
        }
        groupAdapter.changeCursor(cursor);
        flushDatabase();

        // 根据最后一条会话的日期决定是否重新拉取群组
        if (!groupTimeChecked) {
            boolean needFetchGroups = true;
            try {
                int count = groupAdapter.getCount();
                if (count > 50) {
                    Object obj = groupAdapter.getItem(count - 1);

                    if (obj instanceof Group) {
                        Group group = (Group) obj;

                        String lastDatetime = CommonMemberHolder.formatLastMsgTime(group);
                        String currentDateTime = DateFormatUtils.getDateTimeSecondFormat().format(new Date());

                        String lastDate = lastDatetime.split(" ")[0];
                        String currentDate = currentDateTime.split(" ")[0];

                        needFetchGroups = lastDate.equals(currentDate);

                        YzjLogger.info("onLoadFinished", "last:" + lastDate + "; cur:" + currentDate);
                    }

                }

                if (needFetchGroups) {
                    Cache.setGroupLastFetchTime("");
                    ImManager.getInstance().fetchGroups(false, null);
                }


            } catch (Exception e) {
                e.printStackTrace();
            }
            YzjLogger.info("onLoadFinished", "needGroupLastFetchTime:" + needFetchGroups);
            groupTimeChecked = true;
        }


    }

    private boolean groupTimeChecked = false;

    private void scheduleDelayedCheck(long delay) {
    }

    /**
     * Network state changes refresh the failure view after 1500 ms and the title; when online the
     * unread fetch starts on a new thread with a Looper prepared, the public fetch is scheduled
     * after 15 seconds and the trusted banner follows its usual rule; when offline the banner is
     * hidden and fetching stops. The connect-success action refreshes both views at once.
     */
    private BroadcastReceiver netStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(
                    "com.dornemex.xt.net_state")) {
                if (HybridAppHelper.isEnabled()) {
                    ConnectionBase.getInstance().setNetworkChanged(NetworkStateReceiver.isNetworkAvailable());
                }
                updateNetworkFailedView(1500);
                updateTitleForNetwork();
                if (NetworkStateReceiver.isNetworkAvailable()) {

                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Looper.prepare();
                            publicGroupFetcher.startFetch();

                        }
                    }).start();

                    publicGroupFetcher.startPublicGroupFetch(15 * 1000);
                    if (!UserPrefs.isDeviceReliable() && !UserPrefs.isDeviceReliableCloseClicked()) {
                        trustDeviceView.setVisibility(pageType == 0 ? View.VISIBLE : View.GONE);
                    } else {
                        trustDeviceView.setVisibility(View.GONE);
                    }

                } else {
                    if (trustDeviceView.getVisibility() == View.VISIBLE) {
                        trustDeviceView.setVisibility(View.GONE);
                    }
                    publicGroupFetcher.stopFetch();
                }

            } else if (intent.getAction().equals("com.dornemex.network.connect.success")) {
                updateTitleForNetwork();
                updateNetworkFailedView(0);
            }
        }
    };

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(NewMsgFragment.class.getName(), "com.melvenix.android.ui.fragment.NewMsgFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(NewMsgFragment.class.getName(), "com.melvenix.android.ui.fragment.NewMsgFragment");
    }

    /**
     * A null notice falls back to the cached one and recurses with it, so the header is bound with
     * real data. Binding is skipped while the classify empty view is showing; with classify type
     * "1", a notice with no unread items and an empty adapter shows the empty view.
     */
    private void updateTodoNotice(TodoNotice notice) {
        if (MessageTextUtils.isActivityFinishing(activity)) {
            return;
        }
        if (pageType == 0 && !UserPrefs.isRelation()) {
            if (notice == null) {
                TodoNotice cachedNotice = TeamPrefs.getTodoNotice();
                if (cachedNotice != null) {
                    updateTodoNotice(cachedNotice);
                }
            } else {
                if (classifyHelper != null && classifyHelper.isShowing()) {
                    return;
                }
                if (headerItemView != null) {
                    headerItemView.setNotice(notice);
                    headerItemView.bindNotice(notice);
                }
            }
            //已读状态并且没有未读的待办
            if (TextUtils.equals(TeamPrefs.getGroupClassifyType(), "1")) {
                if (notice != null && notice.getUnReadCount() <= 0) {
                    if (groupAdapter != null && groupAdapter.getCount() == 0) {
                        if (classifyHelper != null)
                            classifyHelper.setEmptyVisible(true);
                    }
                }
            }
        }
    }

    /**
     * With 0 the view is set at once; otherwise the network state is read again when the delayed
     * runnable runs.
     */
    private void updateNetworkFailedView(int delay) {
        if (delay == 0) {
            if (networkFailedView != null) {
                networkFailedView.setVisibility(NetworkStateReceiver.isNetworkAvailable() ? View.GONE : View.VISIBLE);
            }

        } else {
            if (networkFailedView != null) {
                networkFailedView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        networkFailedView.setVisibility(NetworkStateReceiver.isNetworkAvailable() ? View.GONE : View.VISIBLE);
                    }
                }, delay);
            }
        }
    }

    /**
     * Refreshes the state of a showing focus dialog.
     */
    private void hideFocusPushDialog() {
        if (focusPushDialog != null && focusPushDialog.isShowing()) {
            focusPushDialog.refreshState();
        }
    }

    private void dismissFocusPushDialog() {
        if (focusPushDialog != null && focusPushDialog.isShowing()) {
            focusPushDialog.dismiss();
        }
        focusPushDialog = null;
    }

    private void dismissTipsPopWindow() {
        if (tipsPopWindow != null && tipsPopWindow.isShowing()) {
            tipsPopWindow.dismiss();
        }
        tipsPopWindow = null;
    }

    /**
     * The classify title and arrow are used only on page type 0 outside relation mode with
     * always-support enabled; otherwise the title shows the online or offline string and the arrow
     * is hidden.
     */
    private void updateTitleForNetwork() {
        if (null != titleBar) {
            if (pageType == 0 && !UserPrefs.isRelation() && TeamPrefs.isAlwaysSupported()) {
                if (groupClassifyManager != null) {
                    groupClassifyManager.refreshTitle();
                }
                titleBar.setArrowVisibility(View.VISIBLE);
            } else {
                titleBar.setTitle(NetworkStateReceiver.isNetworkAvailable() ? R.string.ext_323
                        : R.string.ext_324);
                titleBar.setArrowVisibility(View.GONE);
            }
        }
    }

    /**
     * 查找从position开始下一个应该定位的对象
     *
     */
    private int findNextUnreadPosition(int position, boolean onlyReceivePush) {
        for (int i = position + 1; i < groupAdapter.getCount(); i++) {
            Group item = (Group) groupAdapter.getItem(i
                    - listView.getHeaderViewsCount());
            if (item != null) {
                //免打扰折叠组和公众号折叠组不跳转
                boolean isDoNotDisturb = "Android_DoNotDisturb".equals(item.groupId) || "Android_PublicAccount".equals(item.groupId);
                // A row is skipped when it has no unread messages or, in push-only mode, when push
                // is disabled or it is one of the two folded groups.
                if (item.unreadCount == 0//没有未读消息
                        || !(onlyReceivePush ? item.isEnablePush() && !isDoNotDisturb : true)) {
                    continue;
                }
                return i;
            }
        }
        // if not found recheck from 0 to position
        for (int i = 0; i < position; i++) {
            Group item = (Group) groupAdapter.getItem(i
                    - listView.getHeaderViewsCount());
            if (item != null) {
                boolean isDoNotDisturb = "Android_DoNotDisturb".equals(item.groupId) || "Android_PublicAccount".equals(item.groupId);
                if (item.unreadCount == 0
                        || !(onlyReceivePush ? item.isEnablePush() && !isDoNotDisturb : true)) {
                    continue;
                }
                return i;
            }
        }
        return 0;
    }

    /**
     * fetchRunning gates both starting a fetch and handling its results, and stays set until
     * stopFetch; fetchBusy is what isFetching reports to the click handlers.
     */
    class PublicGroupFetcher {
        private AtomicBoolean fetchRunning = new AtomicBoolean(false);
        private AtomicBoolean fetchBusy = new AtomicBoolean(false);

        /**
         * Type 2 results are ignored when already initialized or after stopFetch; otherwise
         * onConnectSuccess runs.
         */
        private SyncTask unreadFetchCallback = new SyncTask() {
            @Override
            public void handleResult(BaseResponse2 resp) {
                GroupListResponse groupResponse = (GroupListResponse) resp;

                if (groupResponse.initialized) {
                    return;
                }

                if (!fetchRunning.get()) {
                    return;
                }

                onConnectSuccess(resp);
            }

            @Override
            public int getType() {
                return 2;
            }
        };


        /**
         * Type 7 results are handled only while fetching runs, by doPublicGroupListResponse.
         */
        private SyncTask publicGroupFetchCallback = new SyncTask() {
            @Override
            public void handleResult(BaseResponse2 resp) {
                if (!fetchRunning.get()) {
                    return;
                }

                doPublicGroupListResponse(resp);
            }

            @Override
            public int getType() {
                return 7;
            }
        };

        final boolean isFetching() {
            return fetchBusy.get();
        }

        public void stopPublicGroupFetch() {
            SyncDispatcher.dispatchEventAndRemove(publicGroupFetchCallback);

            if (publicGroupLoader != null)
                publicGroupLoader.cancelTimer();
        }

        /**
         * Removes the page type 0 unread callback, clears the running flag, and on page type 3
         * also removes the public callback and cancels the timer.
         */
        public void stopFetch() {
            if (pageType == 0)
                SyncDispatcher.dispatchEventAndRemove(unreadFetchCallback);
            fetchRunning.set(false);

            if (3 == pageType) {
                stopPublicGroupFetch();
            }
        }

        /**
         * Only page type 0 with network available; a second call is a no-op until stopFetch clears
         * fetchRunning.
         */
        public void startFetch() {
            if (pageType != 0)
                return;

            try {
                if (NetworkStateReceiver.isNetworkAvailable()) {
                    if (fetchRunning.get()) {
                        return;
                    }
                    fetchRunning.set(true);

                    SyncDispatcher.dispatchEvent(unreadFetchCallback);

                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        /**
         * Only page type 3 with network available and not already running: registers the result
         * callback, then schedules the request after delayedTime, for example 100 ms from
         * controlFetcher or 15000 ms from the network receiver.
         */
        public void startPublicGroupFetch(long delayedTime) {
            if (3 != pageType) {
                return;
            }
            YzjLogger.info("NewMsgFragment", "startFetcherPublicGroupList");
            try {
                if (NetworkStateReceiver.isNetworkAvailable()) {
                    if (fetchRunning.get()) {
                        return;
                    }

                    fetchRunning.set(true);

                    SyncDispatcher.dispatchEvent(publicGroupFetchCallback);

                    scheduleLoadPublicGroupList(delayedTime);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * If the failure view is still visible, broadcasts connect-success so the receiver refreshes
     * the title and view, then ends the footer.
     */
    private synchronized void onConnectSuccess(BaseResponse2 resp) {
        if (MessageTextUtils.isActivityFinishing(activity)) {
            return;
        }
        if (networkFailedView != null && networkFailedView.getVisibility() != View.GONE) {
            Intent intent = new Intent("com.dornemex.network.connect.success");
            activity.sendBroadcast(intent);
        }

        showListEnd();
    }

    /**
     * Posts to the list's message queue so callers on background threads can end the footer.
     */
    private void showListEnd() {
        listView.post(new Runnable() {
            @Override
            public void run() {
                loadingFooter.setState(LoadingFooter.State.TheEnd);
            }
        });
    }

    /**
     * Failed and empty responses schedule another request in 15 seconds. A non-empty list is saved
     * in the background, and both success and error schedule the next round, so the list keeps
     * polling every 15 seconds while the page is alive.
     */
    private void doPublicGroupListResponse(BaseResponse2 resp) {
        YzjLogger.info("NewMsgFragment", "doPublicGroupListResponse");
        if (MessageTextUtils.isActivityFinishing(activity)) {
            return;
        }
        showListEnd();

        final PublicGroupListResponse response = (PublicGroupListResponse) resp;

        if (!response.isOk()) {
            YzjLogger.debug("NewMsgFragment", "轮询消息PublicGroupLis失败，原因：" + response.getError());
            scheduleLoadPublicGroupList(15 * 1000);
            return;
        }

        if (networkFailedView != null && networkFailedView.getVisibility() != View.GONE) {
            Intent intent = new Intent("com.dornemex.network.connect.success");
            activity.sendBroadcast(intent);
        }
        final List<Group> groups = response.getGroups();
        if (groups == null || groups.size() <= 0) {
            scheduleLoadPublicGroupList(15 * 1000);
            return;
        }
        bulkUpdateRequestId = TaskManager.execute(groups, new TaskManager.TaskCallback<List<Group>>() {
            @Override
            public void onError(List<Group> o, AbsException e) {
                YzjLogger.info("NewMsgFragment", "doPublicGroupListResponse完成bulkUpdate " + e.msg);
                scheduleLoadPublicGroupList(15 * 1000);

            }

            @Override
            public void doInBackground(List<Group> o1) throws AbsException {
                YzjLogger.info("NewMsgFragment", "doPublicGroupListResponse开始bulkUpdate");
                if (currentGroup != null && currentGroup.groupId != null) {
                    // Iterates backwards so removing an entry does not shift the entries still to
                    // be checked; for example in [A, B, A] the indexes 2 and then 0 are removed.
                    for (int i = o1.size() - 1; i >= 0; i --) {
                        Group group = o1.get(i);
                        if (group != null && currentGroup.groupId.equals(group.groupId)) {
                            YzjLogger.info("NewMsgFragment", "doPublicGroupListResponse开始去除错误的");
                            o1.remove(i);
                        }
                    }
                }
                messageHelper.bulkSave(o1);
                YzjLogger.info("NewMsgFragment", "doPublicGroupListResponse完成bulkUpdate");

                YzjLogger.info("NewMsgFragment", "doPublicGroupListResponse开始bulkDealWithGroups");
                messageHelper.saveGroupsWithParticipants(o1, false);
                YzjLogger.info("NewMsgFragment", "doPublicGroupListResponse完成bulkDealWithGroups");

                // The update time is stored only when non-blank, so the next request reuses the
                // previous one otherwise.
                if (!StringUtils2.isBlank(response.getUpdateTime()))
                    Cache.setPublicGroupUpdateTime(sourceId, response.getUpdateTime());
            }

            @Override
            public void onSuccess(List<Group> o) {
                if (MessageTextUtils.isActivityFinishing(activity)) {
                    return;
                }

                scheduleLoadPublicGroupList(15 * 1000);
            }
        });
    }

    /**
     * Requests relation groups for targetCompanyId in the background; on success they are written
     * through the helper, and an empty list shows the no-unread layout instead of the frame.
     * Loader 0 is started right away, without waiting for the response.
     */
    private void loadRelationGroups() {
        fetchRequestId = TaskManager.execute(scrollTarget, new TaskManager.TaskCallback<Integer>() {
            RelationGroupListResponse response = new RelationGroupListResponse();

            @Override
            public void doInBackground(Integer i) throws AbsException {
                RelationGroupListRequest request = new RelationGroupListRequest();
                request.networkId = targetCompanyId;
                HttpRemoter.send(request, response);
            }

            @Override
            public void onSuccess(Integer i) {
                if (response.isOk()) {
                    messageHelper.insertOrUpdate(response.groups);
                    if (response.groups.size() <= 0) {
                        noUnreadLayout.setVisibility(View.VISIBLE);
                        frameLayout.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onError(Integer i, AbsException e) {
            }
        });
        getLoaderManager().initLoader(0, null, this);
        loadingFooter.setState(LoadingFooter.State.Loading);
    }

    /**
     * Page type 0 only: refreshes the message module, reads its cached ad lists in the background
     * and shows the first ad that AdDisplayChecker accepts, so at most one banner is shown per
     * load.
     */
    private void loadCommonAd(final View mainView) {
        if (pageType != 0) {
            return;
        }
        AdCache.refreshModule("message");
        TaskManager.execute(null, new TaskManager.TaskCallback<String>() {
            List<CommonAdList> adLists;

            @Override
            public void doInBackground(String s) throws AbsException {
                adLists = CommonAdCache.getInstance().getAdListsByModule("message");
            }

            @Override
            public void onSuccess(String s) {
                if (MessageTextUtils.isActivityFinishing(activity)) {
                    return;
                }
                commonAdLists = adLists;
                if (commonAdLists != null && !commonAdLists.isEmpty()) {
                    try {
                        List<CommonAd> commonAdsByModule = CommonAdList.getCommonAdsByModule(commonAdLists,
                                "message");
                        if (commonAdsByModule != null && commonAdsByModule.size() > 0) {
                            for (int i = 0; i < commonAdsByModule.size(); i++) {
                                CommonAd ad = commonAdsByModule.get(i);
                                if (AdDisplayChecker.canShow(ad)) {
                                    showAdBanner(ad, mainView);
                                    return;
                                }
                            }
                            return;
                        }
                    } catch (Exception e) {
                        YzjLogger.error("CommonAd", "CommonAd 报错了", e);
                    }
                }
            }

            @Override
            public void onError(String s, AbsException e) {
            }
        });
    }

    private void requestPublicOftenUsed() {
        PublicOftenUsedRequest request = new PublicOftenUsedRequest(new PublicOftenUsedRequestCallback(this));
        NetworkManager.getInstance().submitRequest(request);
    }

    /**
     * Page type 0 only; stores the loaded ids in topGroupIds when the list is non-null and the
     * activity is still alive.
     */
    private void loadForceTopList() {
        if (pageType != 0) {
            return;
        }
        //加载运营后台强制置顶公众号列表
        ForceTopPubManager.loadValidGroupIds(new ForceTopPubManager.ForceTopCallback() {
            @Override
            public void onLoaded(List<String> groupIds) {
                if (null == groupIds) {
                    return;
                }

                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                topGroupIds = groupIds;
            }
        });
    }

    private CommonListItem fileShareListItem;//文件传输助手显示条幅
    List<String> topGroupIds;//置顶群组
    PublicOftenUsedAdapter publicOftenUsedAdapter;

    private String targetCompanyId;

    public void setTargetCompanyId(String targetCompanyId) {
        this.targetCompanyId = targetCompanyId;
    }

    private CommonListItem groupListItem;
    private RecyclerView recommendRecycler;
    private SecondExtraFriendRecommendAdapter recommendAdapter;
    private List<RecommendPartnerInfo> recommendList;

    public YZJListView listView;

    /**
     * Null except on page type 0 outside relation mode.
     */
    public GroupClassifyPresenter groupClassifyManager;
    private NoDataFilterView classifyHelper;

    private View adTopView;

    private View meetingBannerRoot;// 语音视频条幅

    private TodoNotice todoNotice;

    private NonDisturbDialog focusPushDialog;

    private long lastFetchTime;

    private void requestTodoTasks() {
        if (System.currentTimeMillis() - lastFetchTime < 15 * 1000) {
            return;
        }
        lastFetchTime = System.currentTimeMillis();
        TodoK2HasTasksRequest request = new TodoK2HasTasksRequest(new Response.Callback2<JSONObject>() {
            @Override
            protected void onError(NetworkException e) {
                Logger.info("NewMsgFragment", "k2HasTasks exception = " + e.getErrorMessage());
            }

            @Override
            protected void onSuccess(JSONObject result) {
                JSONObject data = result.optJSONObject("data");
                if (data != null) {
                    boolean hasTasks = data.optBoolean("hasTasks", false);
                    String appId = data.optString("appId", "");
                    HybridAppHelper.setTodoAppId(appId);
                    int count = data.optInt("taskCount", 0);
                    if (headerItemView != null) {
                        headerItemView.setApprovalsCount(count);
                    }
                }
            }
        });

        NetworkManager.getInstance().submitRequest(request);
    }
}
