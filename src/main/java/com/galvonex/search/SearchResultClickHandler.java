/*
 * Turns a tap on a search result row into the matching action: opening a chat, a profile, a file
 * preview, an app or a public account, or returning the tapped item to a caller. onItemClick looks
 * up the row's SearchInfo by position and switches on its searchType to pick one private handler.
 * Each handler reads the shared SearchParam to choose between forward mode, the select modes and a
 * normal open, and logs analytics events as it goes. Group existence checks run off the main
 * thread before any chat is opened, and a missing group ends in an error dialog.
 */
package com.galvonex.search;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import e.k.a.task.TaskManager;

import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.domain.SearchInfo;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.SigninEventTracker;
import com.melvenix.android.util.StringUtils2;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.PortalModel;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.ui.DialogShareChoiceActivity;
import com.dornemex.eas.eclite.ui.FilePreviewActivity;
import com.aldemex.melvenix.client.R;
import com.aldemex.request.PublicClickRequest;
import com.galvonex.common.util.KeyboardUtils;
import com.galvonex.im.chat.entity.FileMsgEntity;
import com.galvonex.im.forward.ForwardDialogHelper;
import com.galvonex.im.forward.ForwardTarget;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.search.base.SearchResultAdapter;
import com.galvonex.search.entity.SearchMsgInfo;
import com.galvonex.search.forwardingselect.SearchCommonActivity;
import com.galvonex.search.forwardingselect.SearchForwardingSelectActivity;
import com.galvonex.search.groupchat.SearchGroupChatRecordMoreActivity;
import com.galvonex.search.groupchat.model.remote.GroupSelectReportRequest;
import com.galvonex.search.launch.SearchRouter;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchResultClickHandler implements AdapterView.OnItemClickListener {
    /**
     * All three fields are set only by the constructor and never reassigned; every handler reads
     * searchParam to decide which mode it is in.
     */
    private Activity activity;
    private SearchResultAdapter resultProvider;
    private SearchParam searchParam;

    public SearchResultClickHandler(Activity context, SearchResultAdapter searchResultAdapter, SearchParam searchParam) {
        this.activity = context;
        this.resultProvider = searchResultAdapter;
        this.searchParam = searchParam;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        // If any collaborator is missing the tap does nothing, so the handlers below can use these
        // fields without their own null checks.
        if ((activity == null) || (resultProvider == null) || (searchParam == null)) {
            return;
        }
        //根据点击位置查找点击的结果
        SearchInfo searchInfo = resultProvider.getSearchInfo(position);
        // A position with no SearchInfo is ignored, with no keyboard change and no analytics.
        if (searchInfo == null) {
            return;
        }
        // The keyboard is hidden before any handler runs, so it is already gone when a handler
        // starts a screen or shows a dialog.
        if(KeyboardUtils.isKeyboardShown(activity)){
            KeyboardUtils.hideKeyboard(activity);
        }

        // Holds the section label that is sent with the sech_result event after the switch; each
        // branch, default included, sets it.
        String pageName = "文件";
        // Types 1 and 2 share the external friend handler, and types 5 and 6 both get the file
        // label but use different handlers; a type not listed only gets the "其他" label.
        switch (searchInfo.searchType) {
            case 0:
                HashMap<String, String> dimensionMap_maillist_sechresult = new HashMap<>();
               // The contact counts as recommended only when recommend is exactly the string
               // "true"; null, empty or any other value picks the plain contacts label.
               if(!TextUtils.isEmpty(searchInfo.person.recommend)&&"true".equals(searchInfo.person.recommend)) {
                   dimensionMap_maillist_sechresult.put("所属板块", activity.getString(R.string.search_contacts_recommend_text));
               }else {
                   dimensionMap_maillist_sechresult.put("所属板块", activity.getString(R.string.search_contacts_text));
               }
                // This event is logged before openContactResult runs, so it is recorded even when
                // the handler only returns a selection.
                SigninEventTracker.onContextEventWithParams(activity, "maillist_sechresult", dimensionMap_maillist_sechresult);
                openContactResult(searchInfo, position);
                pageName = "通讯录";
                break;
            case 1:
                openExFriendResult(searchInfo, position);
                pageName = "其他";
                break;
            case 2:
                openExFriendResult(searchInfo, position);
                pageName = "其他";
                break;
            case 3:
                openGroupResult(searchInfo, position);
                pageName = "群组";
                break;
            case 8:
                openAppResult(searchInfo, position);
                pageName = "其他";
                break;
            case 5:
                openFileResult(searchInfo, position);
                pageName = "文件";
                break;
            case 7:
                openSubscriptionResult(searchInfo, position);
                pageName = "其他";
                break;
            case 4:
                openChatRecordResult(searchInfo, position);
                pageName = "聊天记录";
                break;
            case 35:
                locateMessageInGroup(searchInfo);
                pageName = "其他";
                break;
            case 6:
                openKdriveFile(searchInfo, position);
                pageName = "文件";
                break;
            default:
                pageName = "其他";
                break;
        }
        // Logged after the handler has run and only for searches started from messages; for
        // example, tapping a group row logs sech_result with section "群组" and the current keyword.
        if(searchParam.isFromMsg()){
            HashMap<String, String> dimensionMap = new HashMap<>();
            dimensionMap.put("所属板块",pageName);
            dimensionMap.put("关键词",searchParam.getKeyword());
            SigninEventTracker.onContextEventWithParams(activity, "sech_result", dimensionMap);
        }
    }

    /**
     * 处理点击群组结果
     */
    private void openGroupResult(SearchInfo info, int position) {


        // The modes are tested in this order, so for a group row forward mode wins over every
        // select mode; the contact handlers test person select first.
        if (searchParam.isForwardMode()) {
            forwardToTarget(info);
        } else if (searchParam.isPersonSelectMode()) {
            // Group rows are wrapped as a PersonDetail flagged isFake, with the group's id, name
            // and header URL copied in, so the person selection can hold a group.
            Group group = info.group;
            PersonDetail person = new PersonDetail();
            person.id = group.groupId;
            person.name = group.groupName;
            person.photoUrl = group.headerUrl;
            person.isFake = true;
            // Only a SearchCommonActivity host receives the selection; with any other host the tap
            // has no effect.
            if (activity != null && activity instanceof SearchCommonActivity) {
                SearchCommonActivity activity = (SearchCommonActivity) this.activity;
                activity.selectPerson(person, false);
            }
        } else if (searchParam.isGroupSelectMode()) {
            Group group = info.group;
            Intent intent = new Intent();
            // A row that carries a person but no group is turned into a Group built from the
            // person's id, name and photo and flagged isFake, so the caller always gets a Group
            // under the same key.
            if (info.group == null && info.person != null) {
                group = new Group();
                PersonDetail personDetail = info.person;
                group.groupId = personDetail.id;
                group.groupName = personDetail.name;
                group.headerUrl = personDetail.photoUrl;
                group.isFake = true;
            }
            // The same intent goes to both host types, which set RESULT_OK and finish with it; any
            // other host neither sets a result nor finishes.
            intent.putExtra("group_selected_choosed", group);
            if (activity != null && activity instanceof SearchCommonActivity) {
                SearchCommonActivity activity = (SearchCommonActivity) this.activity;
                activity.setResult(Activity.RESULT_OK, intent);
                activity.finishWithIntent(intent);
            } else if (activity != null && activity instanceof SearchForwardingSelectActivity) {
                SearchForwardingSelectActivity activity = (SearchForwardingSelectActivity) this.activity;
                activity.setResult(Activity.RESULT_OK, intent);
                activity.finishWithResult(intent);
            }
        } else if (searchParam.isForwardGroupSelectMode()) {
            // Unlike plain group selection, this mode passes the forward message, the
            // is_from_forward flag and the merge group id from searchParam back with the group,
            // and the person fallback is not applied.
            Group group = info.group;
            Intent intent = new Intent();
            intent.putExtra("group_selected_choosed", group);
            intent.putExtra("forward_msg", searchParam.getForwardMsg());
            intent.putExtra("is_from_forward", searchParam.isFromForward());
            intent.putExtra("shareMergeMsgGroupId", searchParam.getShareMergeMsgGroupId());
            if (activity != null && activity instanceof SearchCommonActivity) {
                SearchCommonActivity activity = (SearchCommonActivity) this.activity;
                activity.setResult(Activity.RESULT_OK, intent);
                activity.finishWithIntent(intent);
            } else if (activity != null && activity instanceof SearchForwardingSelectActivity) {
                SearchForwardingSelectActivity activity = (SearchForwardingSelectActivity) this.activity;
                activity.setResult(Activity.RESULT_OK, intent);
                activity.finishWithResult(intent);
            }
        } else {
            // Normal open: the message source is checked before collection, so if both flags are
            // set only the message variant of search_result_open is logged.
            HashMap<String, String> dimensionMap = new HashMap<>();
            if(searchParam.isFromMsg()){
                dimensionMap.put(activity.getString(R.string.search_group_text), activity.getString(R.string.search_file_from_msg_text));
                SigninEventTracker.onEventWithParams("search_result_open", dimensionMap);
            }else if(searchParam.isFromCollection()){
                dimensionMap.put(activity.getString(R.string.search_group_text), activity.getString(R.string.search_file_from_col_text));
                SigninEventTracker.onEventWithParams("search_result_open", dimensionMap);
            }
            SigninEventTracker.onEvent("serarch_initiate_conversation_click");
            SearchRouter.openGroupChat(activity, info.group);
            // The select report is sent after the chat has been opened, with the tapped list
            // position as its index.
            reportGroupSelect(info, position);
        }
    }

    /**
     * 调用接口上报群选择相关的信息
     */
    private void reportGroupSelect(final SearchInfo info, final int index) {
        // The whole report is wrapped in a catch that swallows any exception, so a failed lookup
        // or submit never interrupts the click that has already opened the chat.
        try {
            String groupId = info.group.groupId;
            String userId;
            // A group id ending in "_ext", for example "g42_ext", takes the user id from
            // Me.get().getExtId(); any other id, or an empty one, uses Me.get().id.
            if (!TextUtils.isEmpty(groupId) && groupId.endsWith("_ext")) {
                userId = Me.get().getExtId();

            } else {
                userId = Me.get().id;
            }
            // The request is submitted and its outcome is not read here; criteria is the search
            // keyword and index is the position passed in from onItemClick.
            GroupSelectReportRequest request = new GroupSelectReportRequest(null);
            request.criteria = searchParam.getKeyword();
            request.userId = userId;
            request.groupId = info.group.groupId;
            request.index = index;
            NetworkManager.getInstance().submitRequest(request);
        } catch (Exception e) {
        }
    }

    /**
     * @param info 搜索结果的{@link SearchInfo}
     * @param s    点击的位置
     */
    private void openContactResult(SearchInfo info, int s) {
        // This context event is logged on every call, before the mode is checked.
        SigninEventTracker.onContextEvent(activity, "点击搜索-进入联系人页签-点击联系人");
        // For contacts, person select is tested first, then forward, then group select, and
        // otherwise the profile is opened.
        if (searchParam.isPersonSelectMode()) {
            if (info != null) {
                if (activity != null && activity instanceof SearchCommonActivity) {
                    SearchCommonActivity activity = (SearchCommonActivity) this.activity;
                    activity.selectPerson(info.person, false);
                }
            }
        } else if (searchParam.isForwardMode()) {
            forwardToTarget(info);
        } else if (searchParam.isGroupSelectMode()) {
            Group group = info.group;
            Intent intent = new Intent();
            if (info.group == null && info.person != null) {
                group = new Group();
                PersonDetail personDetail = info.person;
                group.groupId = personDetail.id;
                group.groupName = personDetail.name;
                group.headerUrl = personDetail.photoUrl;
                group.isFake = true;
            }
            intent.putExtra("group_selected_choosed", group);
            // The result is set on the host before the host type is checked, so the plain finish()
            // branch below still hands the group back to the caller.
            activity.setResult(Activity.RESULT_OK, intent);
            if (activity != null && activity instanceof SearchForwardingSelectActivity) {
                SearchForwardingSelectActivity activity = (SearchForwardingSelectActivity) this.activity;
                activity.setResult(Activity.RESULT_OK, intent);
                activity.finishWithResult(intent);
            } else {
                activity.finish();
            }
        } else {
            HashMap<String, String> dimensionMap = new HashMap<>();
            if(searchParam.isFromMsg()){
                dimensionMap.put(activity.getString(R.string.search_colleague_text), activity.getString(R.string.search_file_from_msg_text));
                SigninEventTracker.onEventWithParams("search_result_open", dimensionMap);
            }else if(searchParam.isFromCollection()){
                dimensionMap.put(activity.getString(R.string.search_colleague_text), activity.getString(R.string.search_file_from_col_text));
                SigninEventTracker.onEventWithParams("search_result_open", dimensionMap);
            }
            // After the profile opens, the success click event is logged with the source flags and
            // s.
            SearchRouter.openPersonDetail(activity, info.person);

            SigninEventTracker.onSearchResultClick("search_colleague_success_click", searchParam.isFromMsg(), searchParam.isFromCollection(), s);
        }
    }


    /**
     * @param info 搜索结果的{@link SearchInfo}
     * @param s    点击的位置
     */
    private void openExFriendResult(SearchInfo info, int s) {
        // Same mode order and group-select result as for contacts, but with no opening context
        // event and with external friend labels and event names.
        if (searchParam.isPersonSelectMode()) {
            if (info != null) {
                if (activity != null && activity instanceof SearchCommonActivity) {
                    SearchCommonActivity activity = (SearchCommonActivity) this.activity;
                    activity.selectPerson(info.person, false);
                }
            }
        } else if (searchParam.isForwardMode()) {
            forwardToTarget(info);
        } else if (searchParam.isGroupSelectMode()) {
            Group group = info.group;
            Intent intent = new Intent();
            if (info.group == null && info.person != null) {
                group = new Group();
                PersonDetail personDetail = info.person;
                group.groupId = personDetail.id;
                group.groupName = personDetail.name;
                group.headerUrl = personDetail.photoUrl;
                group.isFake = true;
            }
            intent.putExtra("group_selected_choosed", group);
            activity.setResult(Activity.RESULT_OK, intent);
            if (activity != null && activity instanceof SearchForwardingSelectActivity) {
                SearchForwardingSelectActivity activity = (SearchForwardingSelectActivity) this.activity;
                activity.setResult(Activity.RESULT_OK, intent);
                activity.finishWithResult(intent);
            } else {
                activity.finish();
            }
        } else {
            HashMap<String, String> dimensionMap = new HashMap<>();
            if(searchParam.isFromMsg()){
                dimensionMap.put(activity.getString(R.string.search_ext_friend_text), activity.getString(R.string.search_file_from_msg_text));
                SigninEventTracker.onEventWithParams("search_result_open", dimensionMap);
            }else if(searchParam.isFromCollection()){
                dimensionMap.put(activity.getString(R.string.search_ext_friend_text), activity.getString(R.string.search_file_from_col_text));
                SigninEventTracker.onEventWithParams("search_result_open", dimensionMap);
            }
            SearchRouter.openPersonDetail(activity, info.person);
            SigninEventTracker.onSearchResultClick("search_exfriends_success_click", searchParam.isFromMsg(), searchParam.isFromCollection(), s);
        }
    }

    private void openSubscriptionResult(SearchInfo info, int position) {
        // The public account click is reported, and the group cached, before any analytics or
        // navigation.
        reportPublicAccountClick(info.group);
        HashMap<String, String> dimensionMap;

        if(searchParam.isFromMsg()){
            dimensionMap = new HashMap<>();
            dimensionMap.put(activity.getString(R.string.search_subscription_text), activity.getString(R.string.search_file_from_msg_text));
            SigninEventTracker.onEventWithParams("search_result_open", dimensionMap);
        }else if(searchParam.isFromCollection()){
            dimensionMap = new HashMap<>();
            dimensionMap.put(activity.getString(R.string.search_subscription_text), activity.getString(R.string.search_file_from_col_text));
            SigninEventTracker.onEventWithParams("search_result_open", dimensionMap);
        }
        // The success event is logged before checkAndOpenGroup is called, so it is recorded
        // whatever that call does.
        SigninEventTracker.onSearchResultClick("search_subscription_success_click", searchParam.isFromMsg(), searchParam.isFromCollection(), position);

        SearchRouter.checkAndOpenGroup(activity, info.group);

    }

    private void openAppResult(SearchInfo info, int position) {
        HashMap<String, String> dimensionMap;

        if(searchParam.isFromMsg()){
            dimensionMap = new HashMap<>();
            dimensionMap.put(activity.getString(R.string.search_light_app_text), activity.getString(R.string.search_file_from_msg_text));
            SigninEventTracker.onEventWithParams("search_result_open", dimensionMap);
        }else if(searchParam.isFromCollection()){
            dimensionMap = new HashMap<>();
            dimensionMap.put(activity.getString(R.string.search_light_app_text), activity.getString(R.string.search_file_from_col_text));
            SigninEventTracker.onEventWithParams("search_result_open", dimensionMap);
        }

        // The app result carries its PortalModel, which is passed as is to openAppDetail.
        PortalModel portalModel = info.getAppPortalModel();
        SearchRouter.openAppDetail(activity, portalModel);

        SigninEventTracker.onSearchResultClick("search_application_success_click", searchParam.isFromMsg(), searchParam.isFromCollection(), position);
    }

    private void openFileResult(SearchInfo info, int position) {
        HashMap<String, String> dimensionMap;

        if(searchParam.isFromMsg()){
            dimensionMap = new HashMap<>();
            dimensionMap.put(activity.getString(R.string.search_file_text), activity.getString(R.string.search_file_from_msg_text));
            SigninEventTracker.onEventWithParams("search_result_open", dimensionMap);
        }else if(searchParam.isFromCollection()){
            dimensionMap = new HashMap<>();
            dimensionMap.put(activity.getString(R.string.search_file_text), activity.getString(R.string.search_file_from_col_text));
            SigninEventTracker.onEventWithParams("search_result_open", dimensionMap);
        }

        // The message is converted to a FileMsgEntity and then to KdFileInfo; the size string is
        // parsed as a long, so "2048" becomes 2048L, and a null or non-numeric size throws
        // NumberFormatException out of onItemClick.
        FileMsgEntity entity = new FileMsgEntity(info.message);
        KdFileInfo fileInfo = new KdFileInfo(entity.fileId, entity.name, entity.ext, Long.parseLong(entity.size), entity.uploadDate);
        // The message's group id takes priority; the row's group id is used only when the
        // message's id is null, and an empty string is kept as is.
        fileInfo.setGroupId(info.message.groupId);
        if (fileInfo.getGroupId() == null) {
            Group group = info.group;
            if (group != null) {
                fileInfo.setGroupId(group.groupId);
            }
        }
        fileInfo.setMsgId(info.message.msgId);

        // Two separate signals are passed: the entity's isEncrypted flag on fileInfo, and the
        // extra below, which is true only when msgType equals 15.
        fileInfo.setEncrypted(entity.isEncrypted);
        Intent filePreviewIntent = new Intent(activity, FilePreviewActivity.class);
        filePreviewIntent.putExtra("previewfile", fileInfo);
        // The row's person is passed as "filefromdetail", along with a fixed "fromwherekey" value
        // for the preview screen.
        filePreviewIntent.putExtra("filefromdetail", info.person);
        filePreviewIntent.putExtra("fromwherekey", "fromwheremsgvalue");
        //加密文件标识
        filePreviewIntent.putExtra("Extra_File_Is_Encrypted", (15 == info.message.msgType));
        activity.startActivity(filePreviewIntent);
        // The success event is logged after the preview activity has been started.
        SigninEventTracker.onSearchResultClick("search_file_success_click", searchParam.isFromMsg(), searchParam.isFromCollection(), position);
    }

    /**
     * 处理点击聊天记录结果
     */
    private void openChatRecordResult(SearchInfo info, final int index) {
        // More than one hit opens a list of matches; a count of 1, or 0, goes straight to the
        // message, so a count of 3 opens the list screen.
        if (info.messageNumFound > 1) {
            openChatRecordList(info, index);
        } else {
            openGroupChatRecord(info, index);
        }
    }

    private void openChatRecordList(final SearchInfo info, int index) {
        HashMap<String, String> dimensionMap;
        Intent intent = new Intent();
        // A fresh SearchParam is built for a search within one group: tabs hidden, the same
        // keyword, search type 0, the group-record flag on and the hit count copied over.
        SearchParam param = new SearchParam();
        param.setShowSearchTabs(false);
        param.setKeyword(searchParam.getKeyword());
        param.setSearchType(0);
        param.setGroupRecordSearch(true);
        param.setMessageNumFound(info.messageNumFound);

        // Group id and name are copied only when the row has a group; without them the generic
        // search screen is used below.
        if (info.group != null) {
            param.setGroupId(info.group.groupId);
            param.setGroupName(info.group.groupName);
        }
        intent.putExtra("search_param", param);
        if(searchParam.isFromMsg()){
            dimensionMap = new HashMap<>();
            dimensionMap.put(activity.getString(R.string.search_chat_record_text), activity.getString(R.string.search_file_from_msg_text));
            SigninEventTracker.onEventWithParams("search_result_open", dimensionMap);
        }else if(searchParam.isFromCollection()){
            dimensionMap = new HashMap<>();
            dimensionMap.put(activity.getString(R.string.search_chat_record_text), activity.getString(R.string.search_file_from_col_text));
            SigninEventTracker.onEventWithParams("search_result_open", dimensionMap);
        }
        // The group-record flag was just set to true, so the screen depends only on the group id:
        // a non-empty id opens SearchGroupChatRecordMoreActivity and an empty one opens
        // SearchCommonActivity.
        if (param.isGroupRecordSearch() && !TextUtils.isEmpty(param.getGroupId())) {
            intent.setClass(activity, SearchGroupChatRecordMoreActivity.class);
        } else {
            intent.setClass(activity, SearchCommonActivity.class);
        }
        // Started for result with request code 1001; this class does not read that result.
        activity.startActivityForResult(intent, 1001);
        SigninEventTracker.onSearchResultClick("search_group_success_click", searchParam.isFromMsg(), searchParam.isFromCollection(), index);
        SigninEventTracker.onContextEvent(activity, "点击搜索-进入群聊页签-点击群聊");
    }

    private void openGroupChatRecord(SearchInfo info, final int index) {
        // groupExists is state of this one anonymous callback, written in doInBackground and read
        // in onSuccess, so each tap gets its own flag.
        TaskManager.execute(info, new TaskManager.TaskCallback<SearchInfo>() {

            boolean groupExists = false;

            @Override
            public void doInBackground(SearchInfo data) throws AbsException {
                Group group = data.group;
                if (group != null) {
                    // groupExists becomes true only when Cache.loadGroup returns a non-null group
                    // for the row's group id; a row with no group leaves it false.
                    groupExists = Cache.loadGroup(data.group.groupId) != null;
                }
            }

            @Override
            public void onSuccess(SearchInfo data) {
                String groupId = data.group != null ? data.group.groupId : null;
                // A single message is used first; otherwise the first entry of messageList is
                // used, and only that path logs the success event.
                if (groupExists && !TextUtils.isEmpty(groupId)) {
                    if (data.message != null) {
                        String id = data.message.msgId;
                        String time = data.message.sendTime;
                        SearchRouter.openChatMessage(activity, groupId, id, time);
                    } else if (data.messageList != null && !data.messageList.isEmpty()) {
                        SearchMsgInfo msgInfo = data.messageList.get(0);
                        if(msgInfo != null) {
                            RecMessageItem recMessageItem = msgInfo.message;
                            if (recMessageItem != null) {
                                String id = recMessageItem.msgId;
                                String time = recMessageItem.sendTime;
                                SearchRouter.openChatMessage(activity, groupId, id, time);
                                SigninEventTracker.onSearchResultClick("search_group_success_click", searchParam.isFromMsg(), searchParam.isFromCollection(), index);
                            }
                        }
                    }
                } else {
                    // A missing group or an empty group id shows an error dialog instead of
                    // opening a chat.
                    showErrorDialog(activity.getString(R.string.ext_206));
                }
            }

            // Failures in the background check are dropped, with no dialog and no navigation.
            @Override
            public void onError(SearchInfo data, AbsException e) {

            }
        });
    }

    /**
     * 定位到群聊指定消息
     */
    private void locateMessageInGroup(SearchInfo searchInfo) {

        // The analytics mirror those of openChatRecordList, with the message source tested before
        // collection.
        HashMap<String, String> dimensionMap;

        if(searchParam.isFromMsg()){
            dimensionMap = new HashMap<>();
            dimensionMap.put(activity.getString(R.string.search_chat_record_text), activity.getString(R.string.search_file_from_msg_text));
            SigninEventTracker.onEventWithParams("search_result_open", dimensionMap);
        }else if(searchParam.isFromCollection()){
            dimensionMap = new HashMap<>();
            dimensionMap.put(activity.getString(R.string.search_chat_record_text), activity.getString(R.string.search_file_from_col_text));
            SigninEventTracker.onEventWithParams("search_result_open", dimensionMap);
        }
        // The cache lookup runs on the io scheduler and the result is handled on the main thread,
        // where the dialog and navigation calls run.
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                // A missing SearchInfo, group or group id emits false, which leads to the error
                // dialog and not to an exception.
                if ((searchInfo == null) || (searchInfo.group == null) || TextUtils.isEmpty(searchInfo.group.groupId)) {
                    emitter.onNext(false);
                    return;
                }
                emitter.onNext(Cache.loadGroup(searchInfo.group.groupId) != null);
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                // 处理返回结果
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean isExist) {
                        // An existing group whose row has no message does nothing at all; the
                        // error dialog is shown only when the group is not found.
                        if (isExist) {
                            if (searchInfo.message != null) {
                                String messageId = searchInfo.message.msgId;
                                String time = searchInfo.message.sendTime;
                                SearchRouter.openChatMessage(activity, searchInfo.group.groupId, messageId, time);
                            }
                        } else {
                            showErrorDialog(activity.getString(R.string.ext_206));
                        }
                    }
                }, new Consumer<Throwable>() {
                    // Errors from the lookup are swallowed, so the tap then has no visible effect.
                    @Override
                    public void accept(Throwable throwable) {

                    }
                });

    }

    private void openKdriveFile(SearchInfo info, int index) {
        HashMap<String, String> dimensionMap;

        if(searchParam.isFromMsg()){
            dimensionMap = new HashMap<>();
            dimensionMap.put(activity.getString(R.string.search_file_text), activity.getString(R.string.search_file_from_msg_text));
            SigninEventTracker.onEventWithParams("search_result_open", dimensionMap);
        }else if(searchParam.isFromCollection()){
            dimensionMap = new HashMap<>();
            dimensionMap.put(activity.getString(R.string.search_file_text), activity.getString(R.string.search_file_from_col_text));
            SigninEventTracker.onEventWithParams("search_result_open", dimensionMap);
        }

        // The file info is built from the message as in openFileResult, with the same size parsing
        // and the same group id fallback.
        FileMsgEntity entity = new FileMsgEntity(info.message);
        KdFileInfo fileInfo = new KdFileInfo(entity.fileId, entity.name, entity.ext, Long.parseLong(entity.size), entity.uploadDate);
        fileInfo.setGroupId(info.message.groupId);
        if (fileInfo.getGroupId() == null) {
            Group group = info.group;
            if (group != null) {
                fileInfo.setGroupId(group.groupId);
            }
        }

        // For type 6 rows that carry a yunFile, the message file id is cleared and the yunFile's
        // file id, download URL, MD5 and the current user as owner are used; any non-zero
        // only_read, for example 1, marks the file read-only and 0 leaves it writable.
        if (info.searchType == 6 && info.yunFile != null) {
            fileInfo.setYunFile(info.yunFile);
            fileInfo.setDownloadUrl(info.yunFile.getDownload_url());
            fileInfo.setFileOnlyRead(info.yunFile.getOnly_read() == 0 ? false : true);
            fileInfo.setFileId(null);
            fileInfo.setTpFileId(info.yunFile.getFile_id());
            fileInfo.setMd5(info.yunFile.getFile_md5());
            fileInfo.setOwnerId(Me.get().getUserId());
        }
        //是否是加密文件
        fileInfo.setEncrypted(entity.isEncrypted);
        Intent filePreviewIntent = new Intent(activity, FilePreviewActivity.class);
        filePreviewIntent.putExtra("previewfile", fileInfo);
        // The message id and the person extra are added only when searchType is 5; type 6 rows get
        // neither.
        if (info.searchType == 5) {
            fileInfo.setMsgId(info.message.msgId);
            filePreviewIntent.putExtra("filefromdetail", info.person);
        }
        filePreviewIntent.putExtra("fromwherekey", "fromwheremsgvalue");
        // As in openFileResult, this extra is true only when msgType equals 15, separately from
        // the setEncrypted flag above.
        filePreviewIntent.putExtra("Extra_File_Is_Encrypted", (15 == info.message.msgType));
        activity.startActivity(filePreviewIntent);
        SigninEventTracker.onSearchResultClick("search_kdrive_success_click", searchParam.isFromMsg(), searchParam.isFromCollection(), index);
    }

    /**
     * A row with no group is forwarded to its person and a row with a group to the group; a
     * non-empty file path from searchParam switches from the forward dialog to file sharing.
     */
    private void forwardToTarget(SearchInfo info) {
        String filePath = searchParam.getFilePath();
        if (info.group == null) {
            if (!TextUtils.isEmpty(filePath)) {
                // The activity's own launch intent is modified in place, getting userId and an
                // empty groupId, and re-targeted at DialogShareChoiceActivity with request code 1
                // and a fade transition.
                Intent intent = activity.getIntent();
                intent.putExtra("userId", info.person.id);
                intent.putExtra("groupId", "");
                intent.setClass(activity, DialogShareChoiceActivity.class);
                activity.startActivityForResult(intent, 1);
                activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            } else {
                List<ForwardTarget> targets = new ArrayList<>();
                targets.add(info.person);
                // The forward dialog receives a one-item target list and the activity's launch
                // intent.
                ForwardDialogHelper.createDialog(activity, targets, activity.getIntent());
            }
        } else {
            if (!TextUtils.isEmpty(filePath)) {
                ActivityIntentTools.shareToGroup(activity, info.group);
            } else {
                List<ForwardTarget> targets = new ArrayList<>();
                targets.add(info.group);
                ForwardDialogHelper.createDialog(activity, targets, activity.getIntent());
            }
        }
    }


    /**
     * The single negative button has a null listener, so tapping it only dismisses the dialog.
     */
    private void showErrorDialog(String error) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(error).setNegativeButton(activity.getString(R.string.ext_207), null);
        builder.create().show();
    }

    /**
     * 上报公众号的点击事件
     */
    private void reportPublicAccountClick(Group group) {

        // A null group skips everything: no cache update, no analytics, no request and no
        // preference change.
        if (group == null) {
            return;
        }
        String publicId = group.getPublicId();

        // The group is written to the cache only when it has a public id.
        if (!StringUtils2.isEmpty(publicId)) {
            Cache.updateGroup(group);
        }


        // The event JSON holds the account name, its id and the section "搜索"; a JSONException is
        // only printed, and the event is still sent with whatever keys were added.
        JSONObject object = new JSONObject();
        try {
            object.put("公众号名称", group.groupName);
            object.put("公众号ID", publicId);
            object.put("所属板块", "搜索");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SigninEventTracker.onContextEventWithJson(activity, "msg_pubname", object);


        // The click request is submitted even when publicId is empty, and its response is not read
        // here.
        PublicClickRequest request = new PublicClickRequest(null);
        request.setPubId(publicId);
        NetworkManager.getInstance().submitRequest(request);
        // The reminder preference moves from "first" to "two" only; any other value is left
        // unchanged.
        if (TextUtils.equals(AppPrefs.getPublicNewReminderString(), "first")) {
            AppPrefs.setPublicNewReminderString("two");
        }
        // The public click flag is only ever set to true here, and only when it is currently
        // false.
        if (!AppPrefs.isPublicClick()) {
            AppPrefs.setPublicClick(true);
        }
    }
}
