/*
 * Runs the portal screen's background work: enabling apps, saving app order and groups, clearing
 * the app cache, sending invites, building app share messages, creating groups, deleting or
 * syncing companies, fetching OAuth tokens and logging in. Most operations wrap a request in a
 * TaskManager.TaskCallback. doInBackground sends it through HttpRemoter and stores the response or
 * flags in the callback's own fields. onSuccess or onError then read those fields and report to a
 * caller-supplied callback interface declared here. Static methods share no state; instance
 * methods run on the lazily created singleton.
 */
package app.portal;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.melvenix.android.config.AppConfig;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.config.LoginSession;
import com.melvenix.android.dailog.MyDialogBase;
import com.melvenix.android.dao.AppCenterDataHelper;
import com.melvenix.android.dao.DatabaseManager;
import com.melvenix.android.dao.MyCompanyDataHelper;
import com.melvenix.android.dao.PortalModelCache;
import com.melvenix.android.data.entity.AppSortedEntity;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.domain.CompanyContact;
import com.melvenix.android.domain.ShareLinkInfo;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.AppExitHelper;
import com.melvenix.android.util.AppUtils;
import com.melvenix.android.util.LoadingDialogManager;
import com.melvenix.android.util.StringUtils;
import com.dornemex.eas.eclite.message.CreateGroupRequest2;
import com.dornemex.eas.eclite.message.CreateGroupResponse;
import com.dornemex.eas.eclite.message.openserver.BodylessResponse2;
import com.dornemex.eas.eclite.message.openserver.CompanyContactsResponse;
import com.dornemex.eas.eclite.message.openserver.GetExtFriendInviteResultResp;
import com.dornemex.eas.eclite.message.openserver.MyNetworkListsRequest;
import com.dornemex.eas.eclite.message.openserver.SendInviteReq;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PortalModel;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.support.net.BaseResponse2;
import com.dornemex.eas.eclite.support.net.HttpRemoter;
import com.dornemex.eas.eclite.support.net.RequestChain;
import com.dornemex.eas.eclite.support.net.RequestExecutor;
import com.dornemex.eas.eclite.ui.task.ResultCallback;
import com.dornemex.eas.eclite.ui.utils.Base64Coder;
import com.dornemex.emp.net.message.mcloud.AddAppToUserRequest;
import com.dornemex.emp.net.message.mcloud.ApiResultResponse;
import com.dornemex.emp.net.message.mcloud.AppOrderRequest;
import com.dornemex.emp.net.message.mcloud.OauthTokenResponse;
import com.dornemex.emp.net.message.mcloud.TokenByAppkeyRequest;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.aldemex.melvenix.client.R;
import com.galvonex.config.EnvConfig;
import com.galvonex.networksdk.exception.ConnectionException;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.exception.TimeoutException;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.InviteRequest;
import com.galvonex.utils.ImageCompressor;

import app.dialog.factory.DialogFactory;
import app.base.account.login.LoginHelper;
import e.k.a.task.TaskManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@NBSInstrumented
public class PortalHelper {
    /**
     * Created on the first getInstance call and kept for the process; the class has no fields of
     * its own beyond this.
     */
    private static PortalHelper instance;

    private PortalHelper() {
    }

    public static PortalHelper getInstance() {
        if (instance == null) {
            instance = new PortalHelper();
        }

        return instance;
    }

    /**
     * 开通应用
     */
    public static void activatePortalApp(final Context context, final PortalModel portal,
                                         AppCenterDataHelper dataHelper, final PortalCallback callback) {
        // A null portal returns at once, so the callback is never called for it.
        if (portal == null) {
            return;
        }

        TaskManager.TaskCallback<PortalModel> task = new TaskManager.TaskCallback<PortalModel>() {
            // These three fields carry the outcome from doInBackground to onSuccess, because
            // onSuccess gets only the portal, not the response.
            private boolean success = false;
            private int errorCode = 0;
            private String errorMsg = "";

            @Override
            public void doInBackground(PortalModel input) throws AbsException {
                AddAppToUserRequest request = new AddAppToUserRequest();
                request.setAppIds(input.getAppId());
                ApiResultResponse response = new ApiResultResponse();
                HttpRemoter.send(request, response);
                if (response.isOk()) {
                    // The response can be OK yet carry code 4001. That case is routed to the
                    // add-app dialog in onSuccess instead of counting as success, and reqStatus is
                    // left unchanged.
                    if (response.getCode() == 4001) {
                        // 4001, "您没有开通该应用的权限"
                        success = false;
                        errorCode = 4001;
                        errorMsg = response.getMsg();
                    } else {
                        success = true;
                        // On success the portal is given the next sequence number so it sorts
                        // after the apps already in the cache, then saved.
                        PortalModelCache cache = new PortalModelCache("");
                        input.seq = cache.nextSeq();
                        cache.save(input);
                        input.reqStatus = 2;
                    }
                } else {
                    // Any non-OK response sets reqStatus 3 and keeps the server error text for
                    // callback.onError.
                    input.reqStatus = 3;
                    errorMsg = response.getError();
                }
                // The data helper is updated for every outcome, including 4001, so the stored
                // reqStatus matches what was set above.
                if (dataHelper != null) {
                    dataHelper.update(input);
                }
            }

            @Override
            public void onSuccess(PortalModel result) {
                // A null callback skips all reporting, including the re-save of the order below,
                // though the background work has already run.
                if (callback != null) {
                    if (success) {
                        callback.onResult(success);
                        PortalModelCache cache = new PortalModelCache("");
                        // After a successful enable, the whole cached list is re-sent with style
                        // 0, so the server's order includes the new app at its new sequence.
                        if ((cache.queryAll() != null && cache.queryAll().size() > 0)) {
                            saveSortedPortals(cache.queryAll(), 0);
                        }
                    } else {
                        if (errorCode == 4001) {
                            // For 4001 the user is offered the add-app dialog; the share item it
                            // builds is handed to callback.onSendItem rather than onResult.
                            showAddAppDialog((Activity) context, portal, MelvenixApplication.getAppContext()
                                            .getString(R.string.apply_dredge_app_content_user),
                                    R.string.add_app_permission_error_msg, new SendItemCallback() {
                                        @Override
                                        public void onItemReady(SendMessageItem item) {
                                            callback.onSendItem(item);
                                        }
                                    });
                        } else {
                            callback.onError(errorMsg);
                        }
                    }
                }
            }

            // A thrown AbsException is reported only as onResult(false), without the error text
            // that the non-OK path gives to onError.
            @Override
            public void onError(PortalModel result, AbsException error) {
                if (callback != null) {
                    callback.onResult(false);
                }
            }
        };
        TaskManager.execute(portal, task);
    }

    /**
     * 更新应用的排序方式
     */
    public static void saveSortedPortals(final List<PortalModel> portals, final int style) {
        // Null or empty input returns without touching the cache or the server.
        if (portals == null || portals.isEmpty()) {
            return;
        }
        // The task works on its own list instance, so adding or removing elements in the caller's
        // list afterwards does not change what is saved; the PortalModel elements themselves are
        // shared.
        final List<PortalModel> newList = new ArrayList<PortalModel>();
        newList.addAll(portals);
        TaskManager.TaskCallback<List<PortalModel>> task = new TaskManager.TaskCallback<List<PortalModel>>() {
            @Override
            public void doInBackground(List<PortalModel> input) throws AbsException {
                PortalModelCache portalModelCache = new PortalModelCache("");
                // Local sequence numbers are updated before the server call, so the cache holds
                // the new order even if the request fails.
                portalModelCache.updateSeq(input);
                AppOrderRequest apiRequest = new AppOrderRequest();
                apiRequest.setPortalApps(input);
                apiRequest.setStyle(style);
                // The BodylessResponse2 is not inspected, and onSuccess notifies listeners without
                // regard to the server's answer.
                HttpRemoter.send(apiRequest, new BodylessResponse2());
            }

            @Override
            public void onError(List<PortalModel> result, AbsException error) {

            }

            @Override
            public void onSuccess(List<PortalModel> result) {
                AppExitHelper.notifyAppsChanged();
            }
        };
        TaskManager.execute(newList, task);
    }

    /**
     * 保存分组后应用的排序方式
     */
    public static void saveAppGroups(final List<AppSortedEntity> sortedEntities, final int style) {
        // Null or empty groups return without any work.
        if (sortedEntities == null || sortedEntities.isEmpty()) {
            return;
        }
        TaskManager.TaskCallback<List<PortalModel>> task = new TaskManager.TaskCallback<List<PortalModel>>() {
            @Override
            public void doInBackground(List<PortalModel> input) throws AbsException {
                PortalModelCache portalModelCache = new PortalModelCache("");
                List<PortalModel> temp = new ArrayList<PortalModel>();
                for (AppSortedEntity item : sortedEntities) {
                    // Each app's gseq is its index inside its own group, restarting at zero per
                    // group. For example, groups [A, B] and [C] give A=0, B=1, C=0.
                    for (int i = 0; i < item.apps.size(); i++) {
                        item.apps.get(i).gseq = i;
                    }
                    temp.addAll(item.apps);
                }
                // All groups' apps are flattened into one list so a single updateSeq call stores
                // every gseq before the grouped order is sent.
                portalModelCache.updateSeq(temp);
                AppOrderRequest apiRequest = new AppOrderRequest();
                apiRequest.setSortedApps(sortedEntities);
                apiRequest.setStyle(style);
                BaseResponse2 response = new BodylessResponse2();
                HttpRemoter.send(apiRequest, response);
                boolean result = response.isOk();
            }

            @Override
            public void onError(List<PortalModel> result, AbsException error) {

            }

            @Override
            public void onSuccess(List<PortalModel> result) {
                AppExitHelper.notifyAppsChanged();
            }
        };
        // The task input is null because doInBackground reads sortedEntities from the enclosing
        // method instead.
        TaskManager.execute(null, task);
    }

    /**
     * 清理工作台缓存
     */
    public static void clearCache(final AppCenterDataHelper dataHelper) {
        // Deletes the current category off the caller's thread; neither success nor failure is
        // reported back.
        TaskManager.execute(null, new TaskManager.TaskCallback<String>() {
            @Override
            public void doInBackground(String input) throws AbsException {
                if (dataHelper != null) {
                    dataHelper.deleteCurrentCategory();
                }
            }

            @Override
            public void onError(String result, AbsException error) {

            }

            @Override
            public void onSuccess(String result) {

            }
        });
    }

    public static void fetchAppList(Activity context, Map<String, String> members,
                                    List<String> users, String networkId, final ResultCallback<BaseResponse2> callback) {
        // Same invite request with the registration source fixed to "other".
        fetchAppListWithType(context, members, users, networkId, "other", callback);
    }

    public static void fetchAppListWithType(Activity context, Map<String, String> members,
                                            List<String> users, String networkId, String type, final ResultCallback<BaseResponse2> callback) {
        SendInviteReq request = new SendInviteReq();
        request.phones = members;
        request.extids = users;
        request.groupId = networkId;
        // The type becomes regSource, and inviteFrom is fixed to "Android", unlike
        // fetchAppDetailWithSource, which sends an empty inviteFrom and no groupId.
        request.regSource = type;
        request.inviteFrom = "Android";
        GetExtFriendInviteResultResp response = new GetExtFriendInviteResultResp();
        // With a callback, the request runs bound to the activity and the parsed invite-result
        // response is passed through unchanged.
        if (callback != null) {
            RequestExecutor.executeAsync(context, request, response,
                    new ResultCallback<BaseResponse2>() {
                        @Override
                        public void onResult(BaseResponse2 result) {
                            if (callback != null) {
                                callback.onResult(result);
                            }
                        }
                    });
        } else {
            // Without a callback, the request is sent through executeDeprecated with a bodyless
            // response, and its result reaches no caller.
            RequestExecutor.executeDeprecated(request, new BodylessResponse2(),
                    new ResultCallback<BaseResponse2>() {
                        @Override
                        public void onResult(BaseResponse2 result) {
                            if (result.isSuccess()) {
                            }
                        }
                    });
        }
    }

    /**
     * 弹出是否添加应用对话框
     */
    public static void showAddAppDialog(final Activity activity, final PortalModel portal,
                                        final String shareMessage, int messageResId, final SendItemCallback callback) {
        // The dialog's message comes from messageResId; only the listener passed last acts, and it
        // starts building the share item. The other button has a null listener.
        DialogFactory.createTwoButtonDialog(activity, null,
                MelvenixApplication.getAppContext().getString(messageResId),
                AppUtils.getString2(R.string.account_60),
                null, AppUtils.getString2(R.string.account_61),
                new MyDialogBase.ButtonClickListener() {

                    @Override
                    public void onButtonClick(View v) {
                        // shareMessage is the text that goes with the app link in the forwarded
                        // message.
                        loadAppShareItem(activity, portal, shareMessage, callback);
                    }
                });
    }

    /** Adds the people to the existing group: a create-group request that names the group. */
    public static void addGroupMembers(Group group, String[] userIds, GroupCallback callback) {
        // Passing the existing group makes createGroup set its groupId on the request.
        createGroup(group, userIds, callback);
    }

    /**
     * A null group sends no groupId. userIds must be non-null, since its length is read in the
     * background loop.
     */
    public static void createGroup(final Group group, final String[] userIds, final GroupCallback callback) {
        TaskManager.execute(null, new TaskManager.TaskCallback<String>() {
            CreateGroupResponse response = null;

            @Override
            public void onError(String result, AbsException error) {
                if (callback != null) {
                    callback.onFailure(error.getMsg());
                }
            }

            @Override
            public void doInBackground(String input) throws AbsException {
                CreateGroupRequest2 request = new CreateGroupRequest2();
                response = new CreateGroupResponse();
                if (group != null) {
                    request.groupId = group.groupId;
                }
                // Each id is added to both request and response; the response keeps its own copy
                // of the member list alongside the server reply.
                for (int i = 0; i < userIds.length; i++) {
                    request.addUserId(userIds[i]);
                    response.addUserId(userIds[i]);
                }
                HttpRemoter.send(request, response);
            }

            @Override
            public void onSuccess(String result) {
                // The response is null only if doInBackground failed before creating it; a non-OK
                // reply is reported through onFailure with the server error.
                if (response != null && response.isOk()) {
                    if (callback != null) {
                        callback.onSuccess(response.getGroup());
                    }
                } else {
                    if (callback != null) {
                        callback.onFailure(response.getError());
                    }
                }
            }
        });
    }

    /**
     * portal must be non-null because its logo is read first; callback may be null.
     */
    public static void loadAppShareItem(final Activity activity, final PortalModel portal,
                                        final String shareMessage, final SendItemCallback callback) {
        // With no logo URL, the item is built at once with the default image, without calling
        // Glide.
        if (TextUtils.isEmpty(portal.getAppLogo())) {
            SendMessageItem item = buildShareItem(activity, null, shareMessage, portal);
            if (callback != null) {
                callback.onItemReady(item);
            }
        } else {
            Glide.with(MelvenixApplication.getAppContext())
                    .asBitmap()
                    .load(portal.getAppLogo())
                    .placeholder(R.drawable.app_img_app_normal)
                    .error(R.drawable.app_img_app_normal)
                    .listener(new RequestListener<Bitmap>() {
                        // A failed load builds the item with no bitmap, so buildShareItem falls
                        // back to the bundled image. Returning false lets Glide still show the
                        // error drawable on the target.
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                            SendMessageItem item = buildShareItem(activity, null, shareMessage, portal);
                            if (callback != null) {
                                callback.onItemReady(item);
                            }
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                            // Returning false passes the bitmap on to the target below, which is
                            // where the item is built on success.
                            return false;
                        }
                    })
                    .into(new CustomTarget<Bitmap>() {
                        // Runs once the logo bitmap is decoded; together with onLoadFailed, a load
                        // ends in at most one onItemReady call from either path.
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            SendMessageItem item = buildShareItem(activity, resource, shareMessage, portal);
                            if (callback != null) {
                                callback.onItemReady(item);
                            }
                        }

                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {
                        }
                    });
        }
    }

    private static SendMessageItem buildShareItem(Activity activity, Bitmap bitmap, String message, PortalModel portal) {
        // A null bitmap is replaced by the bundled people image, so the share item always carries
        // a logo.
        Bitmap logo = (bitmap != null) ? bitmap : NBSBitmapFactoryInstrumentation.decodeResource(MelvenixApplication.getAppContext().getResources(), R.drawable.common_img_people);
        // The logo travels inside the message as Base64 text of the compressed bitmap bytes.
        byte[] bytes = ImageCompressor.bitmapToBytes(logo);
        String base64Logo = Base64Coder.encodeToString(bytes);
        // The link carries the app id and name as query parameters, so opening it can show that
        // app's detail page.
        String linkUrl = "cloudhub://appdetail?appid=" + portal.getAppId() + "&appname=" + portal.getAppName();
        String linkTitle = portal.getAppName();
        // The description is the app name, a newline, then the app's FProfile text.
        String linkDesc = portal.getAppName() + "\n" + portal.FProfile;
        // After building the item, the group picker is opened with it, so each call to
        // buildShareItem also starts that screen before the item is returned to the caller.
        SendMessageItem item = SendMessageItem.fromWebForShare(linkUrl, message, linkDesc, base64Logo, linkTitle);
        //跳转到选取群组页面
        ActivityIntentTools.openForwardingSelect(activity, item, false, false);
        return item;
    }

    public void deleteCompany(final Context context, final CompanyContact companyContact, final boolean needFinishActivity) {
        // A null contact returns before the loading dialog is shown, so nothing is left open to
        // dismiss.
        if (companyContact == null) {
            return;
        }
        // The loading dialog opened here is dismissed by CompanyDeleteTask in both onSuccess and
        // onError.
        LoadingDialogManager.getInstance().showLoadingDialog(context, AppUtils.getString2(R.string.account_59));
        CompanyDeleteTask task = new CompanyDeleteTask(this, context, companyContact, needFinishActivity);
        TaskManager.execute(null, task);
    }

    public void inviteUser(String value, String type, InviteCallback mCallback) {
        // Invites without an eid or plugin, so sendInvite's onSuccess requires a non-empty link
        // URL.
        sendInvite(value, type, null, null, mCallback);
    }

    public void sendInvite(String value, String type, String eid, String plugin, InviteCallback mCallback) {
        InviteRequest request = new InviteRequest(new Response.Callback2<ShareLinkInfo>() {
            @Override
            protected boolean isCanceled() {
                return mCallback == null;
            }

            @Override
            protected void onError(NetworkException e) {
                // Error 5017 sends only the server message to onInviteFailed, and onErrorCode is
                // not called for it.
                if (e.getErrorCode() == 5017) {
                    mCallback.onInviteFailed(e.getErrorMessage());
                } else {
                    // Timeouts and connection errors keep the SDK message; any other error shows
                    // the generic invite_error text instead.
                    if (e instanceof TimeoutException || e instanceof ConnectionException) {
                        mCallback.onInviteFailed(e.getErrorMessage());
                    } else {
                        mCallback.onInviteFailed(AppUtils.getString2(R.string.invite_error));
                    }
                    // Every error other than 5017 also reports its numeric code as a string with
                    // the raw message.
                    mCallback.onErrorCode(String.valueOf(e.getErrorCode()), e.getErrorMessage());
                }
            }

            @Override
            protected void onSuccess(ShareLinkInfo link) {
                // When an eid is given, any returned link counts as success. Without one, an empty
                // URL is treated as failure with the ext_311 text.
                if (!TextUtils.isEmpty(eid)) {
                    mCallback.onInviteSuccess(link);
                } else {
                    if (TextUtils.isEmpty(link.url)) {
                        mCallback.onInviteFailed(AppUtils.getString2(R.string.ext_311));
                    } else {
                        mCallback.onInviteSuccess(link);
                    }
                }
            }
        });
        // The request is made for the current user, taking openId and open_eid from Me; the
        // trailing argument is always null here.
        request.setParams(Me.get().openId, Me.get().open_eid, value, type, eid, plugin, null);
        NetworkManager.getInstance().submitRequest(request);
    }

    public interface InviteCallback {
        void onInviteFailed(String msg);

        void onInviteSuccess(ShareLinkInfo shareLinkInfo);

        void onErrorCode(String code, String msg);
    }

    public void fetchCompanyInfo(CompanyInfoCallback callback) {
        // Just delegates to requestCompanyInfo.
        requestCompanyInfo(callback);
    }

    /**
     * Exchanges the stored login token and secret for an OAuth token pair for the current domain,
     * reporting the pair or an error message.
     */
    public void requestCompanyInfo(final CompanyInfoCallback callback) {
        TaskManager.TaskCallback<String> task = new TaskManager.TaskCallback<String>() {

            OauthTokenResponse response;

            @Override
            public void doInBackground(String input) throws AbsException {
                TokenByAppkeyRequest req = new TokenByAppkeyRequest();
                // The app key comes from the environment config and appclientid from the
                // configured environment URL; token, secret and network id come from the saved
                // session.
                req.appkey = EnvConfig.getShareKey2();
                req.token = UserPrefs.getToken();
                req.secret = UserPrefs.getTokenSecret();
                req.networkid = LoginSession.getUserDomain();
                req.appclientid = AppConfig.envUrl;

                response = new OauthTokenResponse();
                HttpRemoter.send(req, response);
            }

            @Override
            public void onError(String result, AbsException error) {
                if (callback != null) {
                    callback.onFailure(error.msg);
                }
            }

            @Override
            public void onSuccess(String result) {
                // A response that arrives but has success false is reported through onFailure with
                // its error text, as is a thrown exception in onError.
                if (response.success) {
                    if (callback != null) {
                        callback.onSuccess(response.oauthToken, response.oauthTokenSecret);
                    }
                } else {
                    if (callback != null) {
                        callback.onFailure(response.getError());
                    }
                }
            }
        };
        TaskManager.execute(null, task);
    }

    public interface CompanyInfoCallback {
        void onFailure(String msg);

        void onSuccess(String oauthToken, String oauthTokenSecret);
    }

    /**
     * Sends the network list request synchronously on the caller's thread, without going through
     * TaskManager as the other operations do.
     */
    public boolean syncCompanyList(Context context) {

        boolean hasCompanyChanged = true;

        MyNetworkListsRequest req = new MyNetworkListsRequest();

        CompanyContactsResponse resp = new CompanyContactsResponse();
        HttpRemoter.send(req, resp);
        if (resp.isOk()) {
            final List<CompanyContact> companyList = resp.companyContacts;
            // An OK response with a null or empty list leaves the local company table as it was.
            if (companyList != null && !companyList.isEmpty()) {

                MyCompanyDataHelper hlp = new MyCompanyDataHelper(context);
                // The table is cleared and refilled with the server list, so companies missing
                // from the response are removed locally.
                hlp.deleteAll();

                hlp.bulkInsert(resp.companyContacts);

                hasCompanyChanged = false;
            }
        }

        // Returns false only when a non-empty list from the server replaced the local table; a
        // failed request or an empty list returns true.
        return hasCompanyChanged;
    }

    /**
     * 验证账号
     */
    public boolean isCurrentAccount(String token, String domain) {
        // An empty token is treated as matching the current account without any check.
        if (TextUtils.isEmpty(token)) {
            return true;
        }
        String preToken = UserPrefs.getToken();
        String preDomain = LoginSession.getUserDomain();
        // With a token given but no stored token or domain, the accounts cannot match. For
        // example, if the stored domain is empty, the result is false.
        if (TextUtils.isEmpty(preToken) || TextUtils.isEmpty(preDomain)) {
            return false;
        }
        // Both must match exactly; a null domain argument fails equals and returns false.
        if (preToken.equals(token) && preDomain.equals(domain)) {
            return true;
        }
        return false;
    }

    public interface LoginCallback {
        void onLoginSuccess();

        void onLoginFailed(Response response);
    }

    /**
     * 用户登录
     */
    public void loginWithCallback(Activity activity, String accessToken, String accessTokenSecret, String appKey, String networkId, String domain, String open_eid, final LoginCallback callback) {
        // Partial tables are dropped before the third-party token login starts, so the old
        // account's data is cleared first.
        DatabaseManager.dropPartialTables();
        LoginHelper.loginByThirdToken(activity, new LoginHelper.LoginCallback() {

            @Override
            public boolean shouldShowDialog() {
                return super.shouldShowDialog();
            }

            @Override
            public boolean onResponseError(Response response) {
                // Only responses that are not successful are reported; returning true in every
                // case marks the error as handled here.
                if (!response.isSuccess()) {
                    if (callback != null) {
                        callback.onLoginFailed(response);
                    }
                }
                return true;
            }

            // onLoginSuccess is reported from isAsync, each time LoginHelper calls it, and true is
            // returned.
            @Override
            public boolean isAsync() {
                if (callback != null) {
                    callback.onLoginSuccess();
                }
                return true;
            }
        }, accessToken, accessTokenSecret, appKey, networkId, domain, open_eid);
    }

    /**
     * Token login that returns the request chain to the caller. Unlike loginWithCallback, it drops
     * no tables and passes no domain or open_eid.
     */
    public RequestChain loginRequest(Activity activity, String accessToken, String accessTokenSecret,
                                     String appKey, String networkId, final LoginCallback callback) {
        return LoginHelper.loginByToken(activity, new LoginHelper.LoginCallback() {

            @Override
            public boolean shouldShowDialog() {
                // Always asks for the dialog, whereas loginWithCallback leaves this to the base
                // callback.
                return true;
            }

            @Override
            public boolean onResponseError(Response response) {
                if (!response.isSuccess()) {
                    if (callback != null) {
                        callback.onLoginFailed(response);
                    }
                }
                return true;
            }

            @Override
            public boolean isAsync() {
                if (callback != null) {
                    callback.onLoginSuccess();
                }
                return true;
            }
        }, accessToken, accessTokenSecret, appKey, networkId);
    }

    public interface SendItemCallback {
        void onItemReady(SendMessageItem item);
    }

    public interface GroupCallback {
        void onSuccess(Group group);

        void onFailure(String msg);
    }

    /**
     * Used by activatePortalApp: onResult for plain success or failure, onSendItem for the share
     * item built after the permission dialog, onError for server error text.
     */
    public interface PortalCallback {
        void onResult(boolean success);

        void onSendItem(SendMessageItem item);

        void onError(String msg);
    }

    public static void fetchAppDetail(Activity activity, Map<String, String> phones,
                                      List<String> extids, String regSource, final ResultCallback<BaseResponse2> callback) {
        // Sends an empty invite type; regSource still defaults to "other" if it is empty.
        fetchAppDetailWithSource(activity, phones, extids, regSource, "", callback);
    }

    public static void fetchAppDetailWithSource(Activity activity, Map<String, String> phones, List<String> extids, String regSource, String inviteType, final ResultCallback<BaseResponse2> callback) {
        SendInviteReq request = new SendInviteReq();
        request.phones = phones;
        request.extids = extids;
        // An empty or null regSource falls back to "other", the same value fetchAppList sends.
        if (StringUtils.isEmpty(regSource)) {
            regSource = "other";
        }
        request.regSource = regSource;
        // This variant sends an empty inviteFrom and an inviteType, and sets no groupId.
        request.inviteFrom = "";
        request.inviteType = inviteType;

        GetExtFriendInviteResultResp response = new GetExtFriendInviteResultResp();
        // A callback selects the async path bound to the activity; without one the request goes
        // through executeDeprecated and its result is not passed on.
        if (callback != null) {
            RequestExecutor.executeAsync(activity, request, response, new ResultCallback<BaseResponse2>() {
                @Override
                public void onResult(BaseResponse2 result) {
                    if (callback != null) {
                        callback.onResult(result);
                    }
                }
            });
        } else {
            RequestExecutor.executeDeprecated(request, new BodylessResponse2(), new ResultCallback<BaseResponse2>() {
                @Override
                public void onResult(BaseResponse2 result) {
                    if (result.isSuccess()) {
                    }
                }
            });
        }
    }

    /**
     * True only when the logged-in flag is set and both the stored token and token secret are
     * non-empty; any missing one gives false.
     */
    public static boolean hasValidSession() {
        if (AppPrefs.isLoggedIn()) {
            String token = UserPrefs.getToken();
            String tokenSecret = UserPrefs.getTokenSecret();
            if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(tokenSecret)) {
                return true;
            }
        }

        return false;
    }

}
