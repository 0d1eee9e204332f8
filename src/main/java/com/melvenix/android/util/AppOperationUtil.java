/*
 * Static helpers that decide how a tapped app-center entry is opened, open public-account person
 * entries, fill tag labels in list holders, and keep the app list and admin authority in step with
 * server timestamps. openAppInternal is the central dispatcher: it tries an admin detail page, an
 * installed native package, a fixed approval app, URL schemes and built-in special apps, and then
 * branches on app type to a light app, a person chat, a download dialog or a toast. Person entries
 * are looked up in the PersonCacheDao2 cache first; on a miss fetchPersonDetail loads, caches and
 * then handles them the same way. The app-list refresh methods share the static syncing flag, so a
 * refresh is skipped while another is marked as running, and they store the last update time in
 * UserPrefs for later newer-than checks.
 */
package com.melvenix.android.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.melvenix.android.config.AppConfig;
import com.melvenix.android.config.LoginSession;
import com.melvenix.android.dailog.MyDialogBase;
import com.melvenix.android.dao.PersonCacheDao2;
import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.android.data.settings.HybridAppHelper;
import com.melvenix.android.event.share.ShareBaseEvent;
import com.melvenix.android.ui.activity.MyFileTmpActivity;
import com.melvenix.android.ui.activity.TodoActivity;
import com.melvenix.android.ui.baseview.impl.AppCenterViewHolder;
import com.melvenix.android.ui.model.AuthorityModel;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.message.PersonDetailResponse;
import com.dornemex.eas.eclite.message.PublicAccountInfoRequest;
import com.dornemex.eas.eclite.message.openserver.BodylessResponse2;
import com.dornemex.eas.eclite.message.openserver.SendAdminMessageReq;
import com.dornemex.eas.eclite.message.openserver.portal.UserPanelAppsReq;
import com.dornemex.eas.eclite.message.openserver.portal.UserPanelAppsResp;
import com.dornemex.eas.eclite.message.v1.EmptyResponse;
import com.dornemex.eas.eclite.message.v1.SubscribePublicAccountRequest;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.PortalModel;
import com.dornemex.eas.eclite.model.XtMenu;
import com.dornemex.eas.eclite.support.net.BaseResponse2;
import com.dornemex.eas.eclite.support.net.HttpRemoter;
import com.dornemex.eas.eclite.support.net.RequestExecutor;
import com.dornemex.eas.eclite.ui.task.ResultCallback;
import com.dornemex.eas.eclite.ui.utils.AppHelper;
import com.dornemex.eas.eclite.ui.utils.PortalUtil;
import com.dornemex.eas.eclite.ui.utils.ToastUtils;
import com.dornemex.xuntong.lightapp.runtime.LightAppLauncher;
import com.dornemex.xuntong.lightapp.runtime.LightAppNavigator;
import com.aldemex.melvenix.client.R;
import com.aldemex.ui.view.ProgressImageView;
import com.galvonex.checkin.activity.MobileCheckInActivity;
import com.galvonex.scan.CameraFetureBizActivity;
import com.galvonex.ui.common.AppCenterHolder;
import com.galvonex.ui.viewHolder.app.AppCenterNormalViewHolder;

import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import app.store.UserPrefs;
import app.dialog.factory.DialogFactory;
import app.util2.Logger;
import permission.helper.PermissionHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 应用相关操作工具类
 */
public class AppOperationUtil {

    /**
     * Shared by refreshAppList, refreshAppListSync and refreshAppListIfNewer; true from the start
     * of a refresh until its result arrives, and a refresh started while it is true returns at
     * once.
     */
    private static AtomicBoolean syncing = new AtomicBoolean(false);

    /**
     * Shows at most three tags. Existing label children are reused by index, and missing ones are
     * inflated and appended with a 10 px right margin.
     */
    public static void bindTags(Context context, AppCenterNormalViewHolder holder, String[] tags, String keyword) {
        if (tags != null && tags.length > 0) {
            holder.labelLayout.setVisibility(View.VISIBLE);
            // The loop stops at the third tag even when more are given, so extra tags are not
            // shown.
            for (int i = 0; i < tags.length && i < 3; i++) {
                TextView label = (TextView) holder.labelLayout.getChildAt(i);
                if (label == null) {
                    label = (TextView) LayoutInflater.from(context).inflate(R.layout.app_center_common_tag, null);
                    LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    lp.rightMargin = 10;
                    holder.labelLayout.addView(label, lp);
                }
                label.setText(tags[i]);
            }
            // Trims labels left over from an earlier bind: with 2 tags and 3 existing children,
            // removeViews(2, 1) drops the third. With more than three tags the count never exceeds
            // tags.length, so nothing is removed.
            int count = holder.labelLayout.getChildCount();
            if (count > tags.length) {
                holder.labelLayout.removeViews(tags.length, count - tags.length);
            }
        } else {
            // A null or empty tag array hides the whole label row but keeps its children for later
            // reuse.
            holder.labelLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 弹出下载确认框，确认后打开应用的网页地址或下载地址
     */
    public static void showDownloadDialog(final Activity activity, final PortalModel model) {
        // A null model shows no dialog.
        if (model == null) {
            return;
        }
        DialogFactory.createTwoButtonDialog(activity,
                AppUtils.getString2(R.string.app_operation_1),
                AppUtils.getString2(R.string.app_operation_7) + model.getAppName() + AppUtils.getString2(R.string.app_operation_8),
                AppUtils.getString2(R.string.app_operation_3),
                null,
                AppUtils.getString2(R.string.app_operation_4), new MyDialogBase.ButtonClickListener() {
                    @Override
                    public void onButtonClick(View which) {
                        // The confirm button does nothing when both the download URL and the web
                        // URL are empty.
                        if (!com.dornemex.eas.eclite.ui.utils.StringUtils2.isEmpty(model
                                .getAppDldURL())
                                || !com.dornemex.eas.eclite.ui.utils.StringUtils2.isEmpty(model
                                .getWebURL())) {
                            try {
                                // App type 2 opens the web URL; every other type opens the
                                // download URL.
                                if (model.getAppType() == 2) {
                                    AppHelper.openUrl(activity, model
                                            .getWebURL());
                                } else {
                                    AppHelper.openUrl(activity, model
                                            .getAppDldURL());
                                }
                            } catch (Exception e) {
                            }
                        }
                    }
                });
    }

    private static void openLightApp(Activity activity, String appId, String appName, ProgressImageView view) {
        LightAppLauncher.openLightApp(activity, appId, appName, (String) null);
    }

    /**
     * Handles a person entry with no callback; the paType value decides in handlePersonClick
     * whether a chat or the public info page opens.
     */
    public static void openPerson(final Activity activity, final String pId,
                                  final int paType) {
        openPersonLocal(activity, pId, paType, null);

    }

    /**
     * Same as openPerson, but the callback receives the PersonDetail, or null when a fetch fails
     * or returns nothing.
     */
    public static void openPersonWithCallback(final Activity activity,
                                              final String pId, final int paType,
                                              final PersonDetailCallback callback) {
        openPersonLocal(activity, pId, paType, callback);

    }

    /**
     * A cached person opens the public info page directly. A miss fetches the detail with paType
     * 3, which also ends in openPublicInfo once the response arrives and the person is cached.
     */
    public static void openPersonProfile(final Activity activity,
                                         final String pId) {
        PersonDetail personDetail = PersonCacheDao2.getInstance()
                .getByPersonId(pId);
        if (personDetail == null) {
            openPersonDetail(activity, pId, 3);
        } else {
            ActivityIntentTools.openPublicInfo(activity, pId, personDetail);
        }
    }

    /**
     * On a cache hit the click is handled before the callback runs. On a miss fetchPersonDetail
     * calls the callback first and then handles the click.
     */
    private static void openPersonLocal(final Activity activity, final String pId, final int paType,
                                        final PersonDetailCallback callback) {

        PersonDetail personDetail = PersonCacheDao2.getInstance().getByPersonId(
                pId);
        if (personDetail != null) {
            handlePersonClick(activity, personDetail, paType);
            if (callback != null) {
                callback.onResult(personDetail);
            }
        } else {
            fetchPersonDetail(activity, pId, paType, callback);
        }
    }

    private static void openPersonDetail(final Activity activity, final String pId,
                                         final int paType) {
        fetchPersonDetail(activity, pId, paType, null);
    }

    /**
     * 判断当前用户的激活时间是否晚于指定时间
     *
     * @param time 格式为 yyyy-MM-dd HH:mm:ss 的时间
     * @return
     */
    public static boolean isActiveAfter(String time) {
        try {
            // Reads the activation time of the current user from the person cache; a missing cache
            // entry or an unparsable string is caught below and yields false.
            String todayActive = Cache.getPersonByAltId(Me.get().id).activeTime;
            // Both values are parsed with the same pattern, so true only when the activation
            // moment is strictly later than the given one; equal times give false.
            return com.galvonex.ui.view.picker.wheel.date.util.DateFormatUtil.parse(todayActive, "yyyy-MM-dd HH:mm:ss").after(com.galvonex.ui.view.picker.wheel.date.util.DateFormatUtil.parse(time, "yyyy-MM-dd HH:mm:ss"));

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;

    }

    /**
     * Subscribes first when the person is still unsubscribed (subscribe == 1) and paType is
     * neither 0 nor 3. For example, paType 1 subscribes and then opens a chat, while paType 3 only
     * opens the public info page.
     */
    private static void handlePersonClick(final Activity activity,
                                          final PersonDetail personDetail, final int paType) {
        if (personDetail.subscribe == 1
                && paType != 0
                && 3 != paType) {
            subscribePerson(activity, personDetail);
        }
        if (paType == 1) {
            // A manager flag of 1 opens the chat with the user menu by id; otherwise the chat is
            // opened with the full detail object.
            if (personDetail.manager == 1) {
                ActivityIntentTools.openChatWithUserMenu(activity,
                        personDetail.id);
            } else {
                ActivityIntentTools.openChatWithPerson(activity, personDetail);
            }
        } else if (paType == 3) {
            ActivityIntentTools.openPublicInfo(activity, personDetail.id,
                    personDetail);
        }

    }

    /**
     * Works like bindTags but inflates common_tag and colours each occurrence of keyword with
     * high_text_color through StringUtil.highlight.
     */
    public static void bindHighlightTags(Context context, AppCenterHolder holder, String[] tags, String str1, String keyword) {
        if (tags != null && tags.length > 0) {
            holder.labelLayout.setVisibility(View.VISIBLE);
            for (int i = 0; i < tags.length && i < 3; i++) {
                TextView label = (TextView) holder.labelLayout.getChildAt(i);
                if (label == null) {
                    label = (TextView) LayoutInflater.from(context).inflate(R.layout.common_tag, null);
                    LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    lp.rightMargin = 10;
                    holder.labelLayout.addView(label, lp);
                }
                CharSequence text = StringUtil.highlight(tags[i], keyword, label.getContext().getResources().getColor(R.color.high_text_color));
                label.setText(text);
            }
            int count = holder.labelLayout.getChildCount();
            if (count > tags.length) {
                holder.labelLayout.removeViews(tags.length, count - tags.length);
            }
        } else {
            holder.labelLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Same reuse, three-tag limit and trimming as bindTags, for AppCenterViewHolder and the
     * common_tag layout.
     */
    public static void bindCommonTags(Context context, AppCenterViewHolder holder, String[] tags, String keyword) {
        if (tags != null && tags.length > 0) {
            holder.labelLayout.setVisibility(View.VISIBLE);
            for (int i = 0; i < tags.length && i < 3; i++) {
                TextView label = (TextView) holder.labelLayout.getChildAt(i);
                if (label == null) {
                    label = (TextView) LayoutInflater.from(context).inflate(R.layout.common_tag, null);
                    LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    lp.rightMargin = 10;
                    holder.labelLayout.addView(label, lp);
                }
                label.setText(tags[i]);
            }
            int count = holder.labelLayout.getChildCount();
            if (count > tags.length) {
                holder.labelLayout.removeViews(tags.length, count - tags.length);
            }
        } else {
            holder.labelLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Receives the person detail after an open, or null when the server request fails or returns
     * no detail.
     */
    public interface PersonDetailCallback {
        void onResult(PersonDetail personDetail);
    }

    /**
     * Runs only for a timestamp newer than the stored one, and stores it before the authority
     * fetch starts, so a failed fetch is not repeated for the same timestamp.
     */
    public static void checkAuthorityUpdate(long appAdminChangeUpdatetime) {
        // 记录上次管理员授权更新时间
        if (appAdminChangeUpdatetime > TeamPrefs.getAppAdminChangeUpdateTime()) {
            TeamPrefs.setAppAdminChangeUpdateTime(appAdminChangeUpdatetime);

            new AuthorityModel().fetchAuthority(new AuthorityModel.AuthorityCallback() {
                @Override
                public void onAuthority(boolean isAdmin) {
                    // Saves the admin flag and posts a ShareBaseEvent on the bus so listeners can
                    // react to the changed authority.
                    TeamPrefs.setAppManager(isAdmin);
                    ShareBaseEvent shareBaseEvent = new ShareBaseEvent();
                    BusProvider.getBus().post(shareBaseEvent);
                }

                @Override
                public void onAuthorityError(String error) {

                }
            });
        }
    }

    /**
     * 判断点击的应用是否是特殊应用，如签到、任务、我的文件、扫码等
     *
     * @return 是否是特殊应用
     */
    public static boolean handleSpecialApp(final Activity activity, PortalModel pModel) {
        // Each matched app ID starts its own screen and logs a tracking event, then returns true
        // so the caller stops; an unmatched ID returns false and leaves opening to the caller.
        if ("900001".equals(pModel.getAppId())) {
            Intent intent = new Intent();
            intent.setClass(activity, MobileCheckInActivity.class);
            activity.startActivity(intent);
            SigninEventTracker.trackEvent("app_signin_open");
            return true;
        } else if ("900002".equals(pModel.getAppId())) {
            ActivityIntentTools.startActivity2(activity, TodoActivity.class);
            SigninEventTracker.trackEvent("app_tasks_open");
            return true;
        } else if ("900003".equals(pModel.getAppId())) {
            // The first open shows the guide screen and clears the flag; every later open goes
            // straight to the menu URL.
            if (TeamPrefs.isShowMyFileGuide()) {
                TeamPrefs.setShowMyFileGuide(false);
                activity.startActivity(new Intent(activity, MyFileTmpActivity.class));
            } else {
                LightAppNavigator.openMenuUrl(activity, "101091498", "", "to=yzj_file");
            }
            SigninEventTracker.trackEvent("app_myfile");
            return true;
        } else if ("103".equals(pModel.getAppId())) {
            Bundle bundle = new Bundle();
            // The last sync time is passed as a string under the "count" key of the bundle.
            bundle.putString("count", String.valueOf(LoginSession.getLastSyncTime()));
            SchemeOutUtil.openSchemePage(activity, bundle, SchemeOutUtil.SharedEnum.START);
            SigninEventTracker.trackEvent("application_yzj");
            return true;
        } else if ("800001".equals(pModel.getAppId())) {
            activity.startActivity(new Intent(activity, CameraFetureBizActivity.class));
            SigninEventTracker.logPair("shortcut_scan_open", "+号打开");
            return true;
        }

        return false;
    }

    /**
     * 打开应用
     */
    public static void openApp(Activity activity, PortalModel pModel) {
        // Opens with no URL, app type or menu title overrides.
        openAppWithParams(activity, pModel, null, null, null);
    }

    public static void openAppWithView(Activity activity, PortalModel pModel, ProgressImageView iconView) {
        // Only this entry point passes an icon view; it is handed on to openLightApp for appcan
        // scheme apps.
        openAppInternal(activity, pModel, null, null, null, -1, iconView);
    }

    /**
     * 打开应用
     */
    public static void openAppWithParams(Activity activity, PortalModel pModel, String url, String appType, String menuTitle) {
        openAppInternal(activity, pModel, url, appType, menuTitle, -1, null);
    }

    /**
     * 打开应用
     *
     * @param url 需要打开的url
     */
    public static void openAppInternal(Activity activity, PortalModel pModel, String url,
                                       final String appType, String menuTitle, int requestCode, ProgressImageView view) {
        // A null model opens nothing.
        if (pModel == null) {
            return;
        }

        boolean isAdminOpen = false;
        // The admin detail page is chosen when the model has a detail URL, the person cache passes
        // the isCountBelow check against the stored control number plus one, and the current user
        // is an admin.
        if (!com.dornemex.eas.eclite.ui.utils.StringUtils2.isNullOrEmpty(pModel.getDetailURL())
                && PersonCacheDao2.getInstance().isCountBelow(TeamPrefs.getLappControllNum()+1)
        && Me.get().isAdmin()) {
            // App 900001 is excluded, so it always goes on to the normal path even for admins.
            if (!"900001".equals(pModel.getAppId())) {
                isAdminOpen = true;
            }
        }

        if(isAdminOpen){
            LightAppNavigator.openWebViewForResult(activity, pModel.getDetailURL(), pModel.getAppName(), requestCode);
            return;
        }
        // An installed native package with a valid name is launched directly and takes precedence
        // over every scheme and app-type rule below.
        if (PackageNameChecker.isValid(pModel.getPackageName())
                && PortalUtil.getInstance(activity).isPackageInstalled(
                pModel.getPackageName())) {
            PortalUtil.getInstance(activity)
                    .launchApp(pModel.getPackageName(),
                            pModel.getAppType());
            return;
        }


        // 移动审批应用
        if (!TextUtils.isEmpty(pModel.getAppId()) & "9945124".equals(pModel.getAppId())) {
            XtMenu menu = new XtMenu();
            menu.setName("移动审批");
            String todoK2AppId = HybridAppHelper.getTodoK2AppId();
            // With no app ID from HybridAppHelper, a fixed ID is used that depends on
            // AppConfig.isCustomEnvironment.
            if (TextUtils.isEmpty(todoK2AppId)) {
                if (AppConfig.isCustomEnvironment()){
                    todoK2AppId = "88321";

                } else {
                    todoK2AppId = "10820";

                }
            }
            menu.setAppid(todoK2AppId);
            menu.setUrl(url);
            LightAppLauncher.openMenuAppWithCallback(activity, menu, null, 0, null, appType, requestCode, null);
            return;
        }
        // Only download URLs starting with one of these three prefixes are routed by scheme; any
        // other URL goes on to the app-type handling.
        if (pModel.getAppDldURL() != null && SchemeRouter.isSchemeUri(pModel.getAppDldURL())
                && (pModel.getAppDldURL().startsWith("cloudhub://") || pModel.getAppDldURL().startsWith("xuntong:") || pModel.getAppDldURL().startsWith("appcan"))) {
            String scheme = Uri.parse(pModel.getAppDldURL()).getScheme();
            Logger.debug("AppOperationsUtil", "当前应用的scheme----" + scheme);
            int type = -1;

            // The switch maps the parsed scheme to a route code; a scheme matching no case keeps
            // type -1, and the method then returns without opening anything.
            switch (scheme) {
                case "melvenix":
                    type = 0;
                    break;
                case "cloudhub":
                    type = 1;
                    break;
                case "xuntong":
                    type = 2;
                    break;
                case "appcan":
                    type = 3;
                    break;
            }
            switch (type) {
                case 0:
                case 1:

                    SchemeRouter.handleScheme(activity, pModel.getAppDldURL(), null);
                    return;
                case 2:
                    // xuntong:命令?参数 形式，参数转成json交给轻应用执行
                    Uri uri = Uri.parse(pModel.getAppDldURL().replace(":", "://"));
                    Set<String> arguments = uri.getQueryParameterNames();
                    JSONObject params = new JSONObject();
                    for (String s : arguments) {
                        try {
                            params.put(s, uri.getQueryParameter(s));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    String cmd = uri.getHost();
                    // Without a host no bridge command is sent, but the method still returns.
                    if (cmd != null) {
                        LightAppNavigator.handleBridgeCommand(activity, cmd, params);
                    }
                    return;
                case 3:
                    openLightApp(activity, pModel.getAppId(), pModel.getAppName(), view);
                    return;
            }
            return;
        }


        // Only type 1 apps are checked against the built-in special IDs; a type 1 app with no
        // special ID reaches the final toast.
        if (pModel.getAppType() == 1) {
            if (handleSpecialApp(activity, pModel))
                return;
        }

        if (pModel.getAppType() == 2
                || pModel.getAppType() == 4) {

            // For this app the phone dialog is shown, or on Android 6.0 and above WRITE_CONTACTS
            // is requested with request code 2001 when missing; in both cases the light app menu
            // below is still opened.
            if ("10531".equals(pModel.getAppId())) {// 客服电话
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if(!PermissionHelper.hasPermissions(activity, "android.permission.WRITE_CONTACTS")) {
                        PermissionHelper.requestPermissions3(activity,
                                2001,
                                "android.permission.WRITE_CONTACTS");
                    } else {
                        ServicePhoneDialog.show(activity, AppUtils.getString2(R.string.light_app_6),
                                "01000000001", "01000000002", "01000000003");
                    }
                } else {
                    ServicePhoneDialog.show(activity, AppUtils.getString2(R.string.light_app_6),
                            "01000000001", "01000000002", "01000000003");
                }
            }

            XtMenu xtMenu = new XtMenu();
            // A non-empty menuTitle replaces the app name as the menu name.
            xtMenu.setName(TextUtils.isEmpty(menuTitle) ? pModel
                    .getAppName() : menuTitle);
            xtMenu.setAppid(String.valueOf(pModel.getAppId()));
            xtMenu.setUrl(url);

            LightAppLauncher.openMenuAppWithCallback(activity, xtMenu, null, 0, null, appType, requestCode, null);
        } else if (pModel.getAppType() == 5) {
            // Type 5 opens the person by pid with paType 1, which leads to a chat.
            openPerson(activity, pModel.getPid(), 1);
        } else if (pModel.getAppType() == 3) {
            // Type 3 asks before opening the web or download URL.
            showDownloadDialog(activity, pModel);
        } else {
            // Any other app type only shows a toast.
            ToastUtils2.showShortToast(activity,
                    activity.getString(R.string.toast_50));
        }

    }


    /**
     * Starts an asynchronous fetch of the user panel apps unless a refresh is already marked as
     * running.
     */
    public static void refreshAppList(final String updateTime) {
        // 正在同步时不再重复同步
        if (syncing.get()) {
            return;
        }
        syncing.set(true);

        UserPanelAppsReq request = new UserPanelAppsReq();
        final UserPanelAppsResp response = new UserPanelAppsResp();

        RequestExecutor.executeDeprecated(request, response,
                new ResultCallback<BaseResponse2>() {

                    @Override
                    public void onResult(BaseResponse2 result) {
                        // The flag is cleared before the result is checked, so a failed request
                        // also allows the next refresh.
                        syncing.set(false);
                        if (!result.isOk()) {
                            return;
                        }
                        TeamPrefs.setAppDisplayControl(response.isAppDisplayCtrl());
                        // An empty updateTime leaves the stored time unchanged, so the next
                        // newer-than check still compares against the previous value.
                        if (!com.dornemex.eas.eclite.ui.utils.StringUtils2
                                .isNullOrEmpty(updateTime)) {
                            UserPrefs.getInstance()
                                    .setAppLastUpdateTime(updateTime);
                        }
                        SyncLog.onAppListSynced();
                    }
                });
    }

    /**
     * 同步请求应用列表
     */
    private static void refreshAppListSync(String updateTime) {
        // Blocking variant: HttpRemoter.send runs on the caller's thread, and the flag is cleared
        // after the response is handled, whether it succeeded or not.
        if (syncing.get()) {
            return;
        }
        syncing.set(true);
        UserPanelAppsReq request = new UserPanelAppsReq();
        final UserPanelAppsResp response = new UserPanelAppsResp();
        HttpRemoter.send(request, response);
        if (response.isOk()) {
            TeamPrefs.setAppDisplayControl(response.isAppDisplayCtrl());

            if (!com.dornemex.eas.eclite.ui.utils.StringUtils2
                    .isNullOrEmpty(updateTime)) {
                UserPrefs.getInstance()
                        .setAppLastUpdateTime(updateTime);
            }
            SyncLog.onAppListSynced();
        }
        syncing.set(false);
    }

    /**
     * Refreshes when no update time is stored yet, or when updateTime sorts after the stored one.
     * updateTime must be non-null whenever a stored time exists, since compareTo is called on it.
     */
    public static void refreshAppListIfNewer(final String updateTime) {

        if (syncing.get()) {
            return;
        }
        String localUdpateTime = UserPrefs.getInstance()
                .getAppLastUpdateTime();

        if (!StringUtil.isBlank(localUdpateTime)){

            // The comparison is lexicographic: equal-length digit strings order like numbers,
            // while "100" against stored "99" gives a negative result because '1' sorts before
            // '9'.
            int compareTo = updateTime.compareTo(localUdpateTime);
            if(compareTo>0){
                refreshAppList(updateTime);
            }
        }else {
            refreshAppList(updateTime);
        }

    }
    /**
     * Same newer-than rule as refreshAppListIfNewer, but without its own syncing check;
     * refreshAppListSync performs that check itself.
     */
    public static void refreshAppListSyncIfNewer(final String updateTime) {
        String localUdpateTime = UserPrefs.getInstance()
                .getAppLastUpdateTime();

        if (!StringUtil.isBlank(localUdpateTime)){

            int compareTo = updateTime.compareTo(localUdpateTime);
            if(compareTo>0){
                refreshAppListSync(updateTime);
            }
        }else {
            refreshAppListSync(updateTime);
        }

    }

    /**
     * 通知自定义应用更新版本号
     *
     * @param allListV
     */
    public static void updateAppListVersion(long allListV) {
        long lastAllListV = UserPrefs.getInstance()
                .getAppLastCustAllListUpdateTime();
        // A stored value of 0 counts as no version yet: the given version is stored and a refresh
        // broadcast is sent whatever its value.
        if (lastAllListV == 0) {
            UserPrefs.getInstance()
                    .setAppLastCustAllListUpdateTime(allListV);

            // 通知刷新应用列表
            Intent i = new Intent("define_change_cust_applist");
            LocalBroadcastManager.getInstance(AppHelper.getContext())
                    .sendBroadcast(i);

        } else {
            // Otherwise only a larger version is stored and broadcast; for example, with 5 stored,
            // 7 is saved and announced, while 5 or 3 change nothing.
            if (allListV > lastAllListV) {
                // 版本号更新
                UserPrefs.getInstance()
                        .setAppLastCustAllListUpdateTime(allListV);

                // 通知刷新应用列表
                Intent i = new Intent("define_change_cust_applist");
                LocalBroadcastManager.getInstance(AppHelper.getContext())
                        .sendBroadcast(i);
            }
        }

    }

    /**
     * 订阅公众号，成功后更新本地缓存
     */
    public static void subscribePerson(final Activity activity, final PersonDetail personDetail) {

        // Data 1 is sent with the public account id as the subscribe request.
        SubscribePublicAccountRequest request = new SubscribePublicAccountRequest();
        request.setId(personDetail.id);
        request.setData(1);

        RequestExecutor.executeAsync(activity,
                request,
                new EmptyResponse(),
                new ResultCallback<BaseResponse2>() {
                    @Override
                    public void onResult(BaseResponse2 result) {
                        if (result.isOk()) {
                            // Only a successful response marks the person as subscribed in memory
                            // and in the cache, so handlePersonClick does not subscribe again for
                            // that cached entry.
                            personDetail.subscribe = 0;
                            PersonCacheDao2.getInstance().updateSubscribe(personDetail);
                        }
                    }
                });
    }

    /**
     * Loads the public account detail asynchronously; the callback, when given, receives the
     * detail or null on any failure.
     */
    public static void fetchPersonDetail(final Activity activity, final String pId,
                                         final int paType, final PersonDetailCallback callback) {
        RequestExecutor.executeAsync(
                activity,
                new PublicAccountInfoRequest(pId),
                new PersonDetailResponse(),
                new ResultCallback<BaseResponse2>() {
                    @Override
                    public void onResult(BaseResponse2 result) {
                        if (result.isOk()) {
                            PersonDetailResponse r = (PersonDetailResponse) result;
                            PersonDetail detail = r.getPersonDetail();
                            if (detail != null) {
                                if (callback != null) {
                                    // The callback runs before caching and click handling, so it
                                    // sees the fetched detail even if the click then opens another
                                    // screen.
                                    callback.onResult(detail);
                                }
                                PersonDetail p = PersonCacheDao2.getInstance().getByPersonId(detail.id);
                                // An existing cache entry is not overwritten; only a person
                                // missing from the cache is saved.
                                if (p == null) {
                                    PersonCacheDao2.getInstance().save(detail);
                                }

                                handlePersonClick(activity, detail, paType);

                            } else {
                                if (callback != null) {
                                    callback.onResult(null);
                                }
                            }
                        } else {
                            if (callback != null) {
                                callback.onResult(null);
                            }
                        }
                    }
                });
    }

    /**
     * Sends the sync request with type "1".
     */
    public static void requestDefaultSync(Activity activity) {
        requestSyncWithType(activity, "1");
    }

    public static void requestSyncWithType(Activity activity, String type) {
        final Activity context = activity;
        // The request carries the current user's open_eid and name along with the given type.
        SendAdminMessageReq req = new SendAdminMessageReq();
        req.setEid(Me.get().open_eid);
        req.setType(type);
        req.setUserName(Me.get().name);
        RequestExecutor.executeDeprecated(req, new BodylessResponse2(), new ResultCallback<BaseResponse2>() {
            @Override
            public void onResult(BaseResponse2 result) {
                // The result is reported only by a long toast: one string for failure and another
                // for success.
                if (!result.isOk()) {
                    ToastUtils.showLongToastText(context,
                            AppUtils.getString2(R.string.app_operation_5));
                } else {
                    ToastUtils.showLongToastText(context,
                            AppUtils.getString2(R.string.app_operation_6));
                }
            }
        });
    }
}
