/*
 * Routes the system notices carried in a push's "msgFromSystem" array, one entry at a time in
 * array order. Each entry names a module in its "system" field and carries a "msg" payload. Many
 * branches compare a pushed update time with one kept in UserPrefs, TeamPrefs, AppPrefs or
 * SecureSettings before they start a fetch, post a bus event or send a broadcast. fetchExtPersons
 * is the one helper: it pages through external-group user changes by calling itself again from its
 * own network callback.
 */
package app.push.handler;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.data.settings.SecureSettings;
import com.melvenix.android.event.InfoEvent;
import com.melvenix.android.event.TodoRefreshEvent;
import com.melvenix.android.ui.homemain.menu.repository.MenuRepository;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.AppOperationUtil;
import com.melvenix.android.util.AppUtils;
import com.melvenix.android.util.BusProvider;
import com.melvenix.android.util.TextFormatUtil;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.cache.MsgCacheItem;
import com.dornemex.eas.eclite.message.openserver.CompanyInfoSyncer;
import com.dornemex.eas.eclite.message.openserver.ExtraFriendSyncManager;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.CloudWorkUpdateEvent;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.aldemex.event.RecMessageEvent;
import com.aldemex.request.UrlAnalysisRequest;
import com.galvonex.contact.status.StatusManager;
import com.galvonex.erp.model.ErpRoleService;
import com.galvonex.im.focusAttention.FocusAttentionManager;
import com.galvonex.im.forceTopPub.ForceTopPubManager;
import com.galvonex.im.group.classify.GroupClassifyManager;
import com.galvonex.log.XlogFileUploader;
import com.galvonex.logsdk.Logger;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.ExtUpdatePersonsRequest;
import com.galvonex.ui.activity.focuspush.FocusPushManager;
import com.galvonex.utils.InAppNotificationManager;

import app.im.service.BaseCmdHandler;
import app.im.service.ImManager;
import e.q.h.meeting.ui.MeetingPushFactory;
import com.dornemex.eas.eclite.ui.utils.LogUtil;

import org.apache.commons.collections.CollectionUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 系统消息
 */
@NBSInstrumented
public class ExtSystemMsgHandler extends BaseCmdHandler {

    /**
     * The helper pages through changes from the locally stored timestamp up to updateTime. Each
     * successful page with a non-empty list hands that list to ImManager.removeGroups and saves
     * resp.updateTime. When resp.more is set, it calls itself again with the same target, so the
     * next request starts from the saved time. Errors are dropped without a retry.
     */
    private void fetchExtPersons(final long updateTime) {
        long currentTs = UserPrefs.getLocalExtGroupUserChangeTs();
        // Example: with 100 stored and 250 pushed, the request starts at 100; after a page that
        // returns updateTime 250 with more set, the recursive call finds 250 < 250 false and
        // stops.
        if (currentTs < updateTime) {
            NetManager.getInstance().submitRequest(new ExtUpdatePersonsRequest(currentTs, new Response.Callback2<ExtUpdatePersonsRequest.Resp>() {
                @Override
                protected void onSuccess(ExtUpdatePersonsRequest.Resp resp) {
                    // An empty or null page saves nothing, so the local timestamp stays where it
                    // was and paging ends.
                    if (resp != null && CollectionUtils.isNotEmpty(resp.list)) {
                        ImManager.getInstance().removeGroups(resp.list);
                        UserPrefs.setLocalExtGroupUserChangeTs(resp.updateTime);
                        if (resp.more) {
                            fetchExtPersons(updateTime);
                        }
                    }
                }

                @Override
                protected void onError(NetworkException error) {

                }
            }));
        }
    }

    @Override
    protected void dispatch(JSONObject json) {
        // optJSONArray gives null when the key is missing or is not an array, which skips the
        // loop.
        JSONArray systems = json.optJSONArray("msgFromSystem");
        // 调试
        Logger.d("asos", "ExtSystemMsgCmdHandler msgFromSystem : " + systems);
        if (systems != null && systems.length() > 0) {
            for (int i = 0; i < systems.length(); i++) {
                // Elements that are not objects come back null and are skipped.
                JSONObject obj = systems.optJSONObject(i);
                if (obj != null) {
                    // optString gives "" for a missing system field, which the isEmpty checks
                    // below reject.
                    String code = obj.optString("system");
                    JSONObject msgJson = obj.optJSONObject("msg");
                    // Here "msg" is read as a string, so this check runs apart from the block
                    // below, which needs msg to be an object.
                    if (!TextUtils.isEmpty(code) && code.equals("network_version")) {
                        // The edition is stored and the broadcast sent when the pushed string
                        // differs from the saved one, and also each time an empty msg arrives.
                        if (TextUtils.isEmpty(obj.optString("msg")) || !obj.optString("msg").equals(TeamPrefs.getEditionType())) {
                            // 本地保存版本状态信息 (版本比较)
                            TeamPrefs.setEditionType(obj.optString("msg"));
                            Intent intent = new Intent("define_network_version_status_change");
                            // This is a system-wide sendBroadcast on the app context, unlike
                            // login_status further down, which uses LocalBroadcastManager.
                            AppUtils.getAppContext().sendBroadcast(intent);
                        }
                    }
                    // Every remaining code needs an object payload; the codes are tested in order,
                    // and the first match handles the entry.
                    if (!TextUtils.isEmpty(code) && msgJson != null) {
                        // Matching pub uses up the entry with no action.
                        if (code.equals("pub")) {
                            // 公共号
                        } else if (code.equals("open")) {//扩展联系人信息更新通知
                            // A missing field arrives as "", and updateSync receives it unchanged.
                            String updateTime = msgJson.optString("extContact_change_updateTime");

                            // 扩展联系人信息更新通知
                            ExtraFriendSyncManager extraSyncManager = ExtraFriendSyncManager.getInstance(MelvenixApplication.getAppContext());
                            extraSyncManager.updateSync(updateTime);

                            // The company info check runs only for a non-blank time, with a new
                            // CompanyInfoSyncer for each entry.
                            String networkChangeTime = msgJson.optString("userNetworkChangeNotice");
                            if (!StringUtils.isBlank(networkChangeTime)) {
                                CompanyInfoSyncer companyInfoSyncer = new CompanyInfoSyncer(networkChangeTime);
                                companyInfoSyncer.checkSync(networkChangeTime);
                            }
                        } else if (code.equals("open_ext_apply")) {
                            // optInt defaults to 0, so a missing count is saved as 0.
                            ExtraFriendSyncManager.saveUpdateCount(msgJson.optInt("extContact_apply_change_number"));
                        } else if (code.equals("todo")) {
                            // The value defaults to 0 when missing and is passed on without any
                            // local comparison.
                            long todoNoticeUpdateTime = msgJson.optLong("updatetime");
                            Logger.w("v10todo", "ExtSystemMsgCmdHandler todoNoticeUpdateTime = " + todoNoticeUpdateTime);
                            // 通知待办
                            ActivityIntentTools.updateTodoNotice(todoNoticeUpdateTime);
                        } else if (code.equals("application")) {
                            // 获取微应用top,update time
                            long updateTime = msgJson.optLong("company_opened_updatetime");
                            Log.d("GetCommonMsgService", "" + updateTime);
                            // This is called even when the field is missing, with 0.
                            AppOperationUtil.updateAppListVersion(updateTime);

                            //微应用权限信息变更
                            long lastAuthor = msgJson.optLong("appadmin_change_updatetime", 0);
                            // The 0 default doubles as "absent", so a payload without this field
                            // skips the authority check.
                            if (lastAuthor != 0) {
                                AppOperationUtil.checkAuthorityUpdate(lastAuthor);
                            }
                        } else if (code.equals("cross_network_msg")) {
                            // Only newmsg equal to 1 acts; any other value, including a missing
                            // one read as 0, is ignored.
                            if (1 == msgJson.optInt("newmsg")) {
                                ActivityIntentTools.stopService();
                            }
                        } else if (code.equals("openstatus")) {
                            long lastUpdateTime = msgJson.optLong("lastUpdateTime");
                            // spTime stays 0 when reading the stored value throws, so any positive
                            // pushed time then stops the sync task.
                            long spTime = 0;
                            try {
                                spTime = TeamPrefs.getLongValue("person_status");
                            } catch (Exception e) {
                            }
                            if (lastUpdateTime > spTime) {
                                ActivityIntentTools.stopSyncTask();
                            }
                        } else if (code.equals("contacts")) {
                            int newPartner = msgJson.optInt("newPartner");
                            int extInviteCount = msgJson.optInt("extInviteCount");
                            // Unlike most branches, updateTime is read from the outer entry, not
                            // from msg.
                            long updateTime = obj.optLong("updateTime");
                            long lastUpdateTime = UserPrefs.getRecommendExtFriendUpdateTime();
                            // A stored 0 means no baseline, so the first push always applies; for
                            // example, with 500 stored, 600 pushed, newPartner 2 and
                            // extInviteCount 3, the time 600 is saved and both counts become 5.
                            if (lastUpdateTime == 0 || updateTime > lastUpdateTime) {
                                UserPrefs.setRecommendExtFriendWebUpdateTime(updateTime);
                                UserPrefs.setRecommendExtFriendCount(newPartner + extInviteCount);
                                UserPrefs.setExtFriendViewCount(newPartner + extInviteCount);
                                Intent intentFriend = new Intent("define_change_recommendfriend_count");
                                AppUtils.getAppContext().sendBroadcast(intentFriend);
                                BusProvider.post(new TodoRefreshEvent());
                            }
                        } else if (MeetingPushFactory.isMeetingPushType(code)) {
                            LogUtil.i("AVMEETING", "pushJsonMSG = " + msgJson.toString());
                            long updateTime = obj.optLong("updateTime");
                            long lastUpdateTime = UserPrefs.getMeetingSystemUpdateTime();
                            // The stored time is advanced before the created push handler runs, so
                            // the same update time reaching here again is skipped.
                            if (lastUpdateTime == 0 || updateTime > lastUpdateTime) {
                                UserPrefs.setMeetingSystemUpdateTime(updateTime);
                                MeetingPushFactory.createPushHandler(code).onPush(msgJson, updateTime);
                            }
                        } else if (TextUtils.equals("colleague", code)) { // 同时关注
                            // 处理同事关注项未读数
                            int unreadCount = msgJson.optInt("unreadCount");
                            long lastTime = msgJson.optLong("lastUpdateTime");
                            // No local comparison happens here: the time and unread count are
                            // passed straight on, as with the yzj_call branch below.
                            ActivityIntentTools.updateColleagueUnread(lastTime, unreadCount);
                        } else if (TextUtils.equals("yzj_call", code)) { // 语音通话
                            long updateTime = msgJson.optLong("updateTime");
                            ActivityIntentTools.updateGroupNotify(updateTime);
                        } else if (code.equals("cloudwork")) {
                            // The time comes from the outer entry and is checked against
                            // "sp_cloud_work", which defaults to 0, so the first push always
                            // passes.
                            long pushUpdateTime = obj.optLong("updateTime");
                            long lastCloudWorkUpdateTime = TeamPrefs.getLongOrDefault("sp_cloud_work", 0L);
                            if (pushUpdateTime > lastCloudWorkUpdateTime) {
                                // The time is stored before the payload is rewritten and posted,
                                // so a repeat of the same update time is dropped.
                                TeamPrefs.setLong("sp_cloud_work", pushUpdateTime);
                                try {
                                    // Renames cardName to name and cardid to id in place, since
                                    // remove returns the old value for put to store; a
                                    // JSONException still lets the event go out with whatever
                                    // renaming was done.
                                    if (msgJson.has("cardName")) {
                                        msgJson.put("name", msgJson.remove("cardName"));
                                    }
                                    if (msgJson.has("cardid")) {
                                        msgJson.put("id", msgJson.remove("cardid"));
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                CloudWorkUpdateEvent cloudWorkUpdateEvent = new CloudWorkUpdateEvent();
                                cloudWorkUpdateEvent.setJsonObject(msgJson);
                                // The event carries the same msgJson object that was just edited
                                // and is delivered on the main thread.
                                BusProvider.getBus().postOnMainThread(cloudWorkUpdateEvent);
                            }
                        } else if (TextUtils.equals("recommendCount", code)) {
                            //判断系统是否有使用微推广，系统未使用不做任何返回
                            int activityMenu = TeamPrefs.getInt("me_recommendactivity");
                            // When the stored flag is not 1, the entry is ignored and the stored
                            // time is not touched.
                            if (activityMenu == 1) {
                                long lastUpdateTime = msgJson.optLong("updateTime");
                                long currentTime = UserPrefs.getActivityMenuLastUpdateTime();
                                if (lastUpdateTime > currentTime) {
                                    String userId = msgJson.optString("userId", "");
                                    String title = msgJson.optString("title", "");
                                    String pop = msgJson.optString("pop", "");
                                    int showPop = msgJson.optInt("showPop", 0);
                                    // Defaults: an empty string for the text fields, 0 for showPop
                                    // and true for showMenu.
                                    boolean showMenu = msgJson.optBoolean("showMenu", true);
                                    // 保存activityId
                                    String id = msgJson.optString("id", "");
                                    // The time is saved first, then the menu fields; the pop flag
                                    // and red point are keyed by the activity id.
                                    UserPrefs.setActivityMenuLastUpdateTime(lastUpdateTime);
                                    UserPrefs.setActivityMenuId(id);
                                    UserPrefs.setActivityMenuTitle(title);
                                    UserPrefs.setActivityMenuPop(pop);
                                    UserPrefs.setActivityMenuShowMenu(showMenu);
                                    UserPrefs.setActivityMenuShowPop(id, showPop);
                                    UserPrefs.setActivityMenuShowMeRedPoint(id, true);
                                    BusProvider.post(new InfoEvent(userId, title, pop, showPop, showMenu));
                                    BusProvider.post(new TodoRefreshEvent());
                                }
                            }
                        } else if (TextUtils.equals("focus_attention", code)) {
                            //处理关注项消息
                            long updateTime = msgJson.optLong("lastUpdateTime");
                            FocusAttentionManager.refreshFocusAttention(updateTime);
                        } else if (TextUtils.equals("duty_state_change", code)) {
                            //通知工作状态变更
                            Logger.d("FocusPush", "接受到推送...");
                            // No payload field is used; the push alone triggers the change.
                            FocusPushManager.onDutyStateChanged();
                        } else if (TextUtils.equals("group_classify", code)) {
                            String type = msgJson.optString("type");
                            //修改分组通知
                            long lastUpdateTime = msgJson.optLong("updateTime");
                            // 分组修改通知
                            if (TextUtils.equals(type, "notifyClassify")) {
                                long currentTime = TeamPrefs.getLongValue("notifyClassify");
                                // A stored time of 0 or below counts as no baseline; otherwise
                                // fetching needs a newer time. For example, stored 0 with 10
                                // pushed fetches, while stored 20 with 10 pushed does nothing.
                                if (currentTime <= 0) {
                                    GroupClassifyManager.fetchClassifyTypes(lastUpdateTime);
                                } else if (lastUpdateTime > currentTime) {
                                    GroupClassifyManager.fetchClassifyTypes(lastUpdateTime);
                                }
                            } else if (TextUtils.equals(type, "notifyGroupClassify")) {
                                // 分组中的内容修改通知
                                long currentTime = TeamPrefs.getLongValue("notifyGroupClassify");
                                // A missing classifyId is passed as "".
                                String classifyId = msgJson.optString("classifyId");
                                // Same rule as notifyClassify above, kept under its own TeamPrefs
                                // key; other type values are ignored.
                                if (currentTime <= 0) {
                                    GroupClassifyManager.fetchClassifyGroups(classifyId, lastUpdateTime, null);
                                } else if (lastUpdateTime > currentTime) {
                                    GroupClassifyManager.fetchClassifyGroups(classifyId, lastUpdateTime, null);
                                }
                            }
                        } else if (TextUtils.equals("pubacc", code)) {
                            String event = msgJson.optString("event");
                            // Only the forceTopUpdate event is acted on, with the same baseline
                            // rule as group_classify.
                            if (TextUtils.equals(event, "forceTopUpdate")) {
                                long lastUpdateTime = msgJson.optLong("lastUpdateTime");
                                long currentTime = TeamPrefs.getLongValue("forceTopUpdateTime");
                                if (currentTime <= 0) {
                                    ForceTopPubManager.fetchForceTop(lastUpdateTime);
                                } else if (lastUpdateTime > currentTime) {
                                    ForceTopPubManager.fetchForceTop(lastUpdateTime);
                                }
                            }
                        } else if (TextUtils.equals("attendance", code)) {
                            int isChanged = msgJson.optInt("signConfigChanged");
                            // Only signConfigChanged equal to 1 proceeds, and the whole entry is
                            // logged before the time check.
                            if (1 == isChanged) {
                                // 长链接 监听到长连接通知，开始定位
                                Logger.saveLogByType("checkin", "长链接 监听到长连接通知，开始定位: " +
                                        obj.toString());
                                long updateTime = obj.optLong("updateTime");
                                long lastUpdateTime = UserPrefs.getCheckinConfigUpdateTime();
                                // This branch only records the new time and sets the from-msg-cmd
                                // flag.
                                if (lastUpdateTime == 0 || updateTime > lastUpdateTime) {
                                    UserPrefs.setCheckinConfigUpdateTime(updateTime);
                                    UserPrefs.setCheckinConfigUpdateFromMsgCmd(true);
                                }
                            }

                        } else if (TextUtils.equals("user_status", code)) {
                            //用户状态模块更新
                            long lastUpdateTime = msgJson.optLong("lastUpdateTime", 0);
                            long statusUpdateTime = UserPrefs.getStatusLastUpdateTime();
                            // Both the pushed and the stored times are handed to syncUserStatus;
                            // nothing is saved here.
                            if (lastUpdateTime > statusUpdateTime) {
                                // 有更新
                                StatusManager.getInstance()
                                        .syncUserStatus(lastUpdateTime, statusUpdateTime, "userStatus");
                            }
                        } else if (TextUtils.equals("notice_dialog", code)) {
                            //服务端下发了新的公告
                            long updateTime = msgJson.optLong("updateTime");
                            // Fetches with the pushed time and no local comparison.
                            InAppNotificationManager.getInstance().fetchNotifications(updateTime);
                        } else if (TextUtils.equals("login_status", code)) {
                            //扫码登录状态有更新
                            long updateTime = msgJson.optLong("updateTime", 0);
                            long localUpdateTime = SecureSettings.getDesktopLoginStateUpdateTime();
                            // Only sends the broadcast, carrying the pushed time as "serverTs";
                            // the stored time is not updated here.
                            if (localUpdateTime < updateTime) {
                                //服务端最新,发送广播
                                Intent intent = new Intent("ACTION_DESKTOP_LOGIN_CHANGE");
                                intent.putExtra("serverTs", updateTime);
                                LocalBroadcastManager.getInstance(MelvenixApplication.getAppContext()).sendBroadcast(intent);
                            }
                        } else if (TextUtils.equals("xlog", code)) {
                            //log有更新
                            long updateTime = msgJson.optLong("updateTime", 0);
                            long localUpdateTime = AppPrefs.getXlogLastReportTimeFromWeb();
                            // Uploads when the pushed time is newer than the last web report time
                            // in AppPrefs; that stored time is not written here.
                            if (updateTime > localUpdateTime) {
                                XlogFileUploader.getInstance().uploadLogsInBackground(updateTime);
                            }
                        } else if ("ext_group_user_change".equals(code)) {
                            //外部群用户有更新
                            long updateTime = msgJson.optLong("updateTime");
                            // A missing updateTime reads as 0, so the helper fetches only if the
                            // stored timestamp is below 0.
                            fetchExtPersons(updateTime);
                        }
                        else if("erp_status".equals(code)){//ERP 角色
                            long lastUpdate = msgJson.optLong("lastUpdateTime");
                            long time = TeamPrefs.getErpFetchTimeStamp();
                            // Syncs with the pushed time when it is newer; this branch does not
                            // write the stored stamp.
                            if(lastUpdate > time){
                                ErpRoleService.syncErpRoleAndSymbol(lastUpdate);
                            }
                        }
                        else if("icon_config".equals(code)){//独立的首页配置的UpdateTime 更新
                            long lastUpdate = msgJson.optLong("lastUpdateTime");
                            long currentTime = TeamPrefs.getHomeMenuFetchTimeStamp();
                            if(lastUpdate > currentTime){
                                // The pushed time is used only for the comparison; the remote
                                // source gets resetUpdateTime(null).
                                MenuRepository.getInstance().getVvRemoteSource().resetUpdateTime(null);
                            }
                        }
                        else if (TextUtils.equals("assessQuery",code)) { // 验收评估
                            // 有新的评估码，需拉取评估码
                            ActivityIntentTools.checkEvaluate(MelvenixApplication.getAppContext(),app.store.UserPrefs.getInstance().getEvaluateCode(),"vv");
                        }
                        else if (TextUtils.equals("urlFinishAnalysisQuery",code)) { // url web正文内容解析
                            long updateTime = msgJson.optLong("lastUpdateTime");
                            long localTime = TeamPrefs.getUrlFinishAnalysisQuery();
                            LogUtil.i("ExtSystemMsgCmdHandler","urlFinishAnalysisQuery updateTime = " + updateTime + "  localTime = " + localTime);
                            // The stored time moves forward before the request is sent, while the
                            // request still asks from the older localTime set on it below.
                            if (updateTime > localTime) {
                                TeamPrefs.setUrlFinishAnalysisQueryTime(updateTime);
                                UrlAnalysisRequest msgRequest = new UrlAnalysisRequest(new Response.Callback2<JSONObject>() {
                                    @Override
                                    protected void onSuccess(JSONObject result) {
                                        // Needs success to be true; a missing data object or array
                                        // does nothing.
                                        if (result != null && result.optBoolean("success",false)) {
                                            JSONObject dataJson = result.optJSONObject("data");
                                            if (dataJson != null) {
                                                JSONArray array = dataJson.optJSONArray("finishUrAnalysisDatas");
                                                if (array != null) {
                                                    for (int i = 0; i < array.length(); i++) {
                                                        JSONObject jsonObject = array.optJSONObject(i);
                                                        if (jsonObject != null) {
                                                            String groupId = jsonObject.optString("groupId");
                                                            String msgId = jsonObject.optString("msgId");
                                                            String thumbUrl = jsonObject.optString("thumbUrl");
                                                            String title = jsonObject.optString("title");
                                                            String url = jsonObject.optString("url");
                                                            // Falls back to webpageUrl when url is empty.
                                                            if (TextFormatUtil.isEmpty(url)) { // 如果第一个url为空取第二个url
                                                                url = jsonObject.optString("webpageUrl");
                                                            }
                                                            String content = jsonObject.optString("content");

                                                            // Only messages already cached locally are
                                                            // rewritten; unknown groupId and msgId pairs are
                                                            // skipped.
                                                            RecMessageItem localMessageItem = MsgCacheItem.loadMsg(groupId,msgId);
                                                            if (localMessageItem != null) {
                                                                JSONObject paramJsonObject = new JSONObject();
                                                                try {
                                                                    paramJsonObject.put("thumbUrl",thumbUrl);
                                                                    paramJsonObject.put("title",title);
                                                                    paramJsonObject.put("url", url);
                                                                    paramJsonObject.put("content",content);
                                                                    paramJsonObject.put("text_img_type",1); // 1:标识网页解析消息卡片
                                                                    paramJsonObject.put("webpageUrl",url); // 卡片的链接

                                                                    localMessageItem.paramJson = paramJsonObject.toString();
                                                                    // A bare item that carries only msgId serves as the
                                                                    // removal key. The cached copy is removed when the
                                                                    // msgId is non-empty, then reinserted and updated
                                                                    // with the new paramJson, and finally
                                                                    // RecMessageEvent is posted with it.
                                                                    RecMessageItem item = new RecMessageItem();
                                                                    item.msgId = localMessageItem.msgId;
                                                                    if (!StringUtils.isEmpty(item.msgId)) {
                                                                        Cache.removeMsg(groupId, item);
                                                                    }
                                                                    Cache.insertMsg(groupId,localMessageItem,false);
                                                                    Cache.updateMsg(null, groupId, localMessageItem); // 更新Local Message Item 中的 paramJson字段
                                                                    BusProvider.post(new RecMessageEvent(localMessageItem));
                                                                    LogUtil.i("ExtSystemMsgCmdHandler","urlAnalysis success " + " localMessageItem.paramJson = " + localMessageItem.paramJson);
                                                                } catch (Exception e) {
                                                                    // A failure on one message is logged, and the loop
                                                                    // goes on to the next.
                                                                    LogUtil.i("ExtSystemMsgCmdHandler","urlAnalysis fail " + " exception = " + e.getMessage());
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }

                                    @Override
                                    protected void onError(NetworkException error) {

                                    }
                                });
                                // localTime still holds the value read before updateTime was
                                // saved.
                                msgRequest.setLastUpdateTime(localTime);
                                NetManager.getInstance().submitRequest(msgRequest);
                            }
                        }
                        else if (TextUtils.equals("expressionRainConfQuery",code)) { // 表情雨场景
                            long updateTime = msgJson.optLong("lastUpdateTime");
                            long localTime = com.melvenix.android.data.prefs.UserPrefs.getExpressionRainLastUpdateTime();
                            LogUtil.i("expressionRainConfQuery","updateTime = " + updateTime + "  localTime = " + localTime);

                            // Queries from the stored time; this branch does not update it.
                            if (updateTime > localTime) {
                                ActivityIntentTools.queryExpressionConfig(localTime);
                            }
                        }
                    }
                }
            }
        }
    }

    @NonNull
    @Override
    public String getCmd() {
        return "extSystemMsg";
    }
}
