/*
 * Opens a contact picker for a light-app JS request and replies with the people the user chose.
 * execute reads the options and launches either an outside-friends picker or the general person
 * picker, each with its own request code. It also stores isFromEmail and maxSelect in fields for
 * later use. onActivityResult sends both request codes to handleSelectResult, which reads the
 * chosen PersonDetail list from GlobalCache and then clears it. Mail-contact requests either reply
 * directly or merge in a network lookup through fetchPersonInfoAndReply, and all other requests
 * build their JSON in replyWithPersons.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.melvenix.android.config.AppConfig;
import com.melvenix.android.ui.fragment.OutSideFriendsActivity;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.AppUtils;
import com.melvenix.android.util.GlobalCache;
import com.melvenix.android.util.LoadingDialogManager;
import com.melvenix.android.util.SigninEventTracker;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.ui.utils.Md5Digest;
import com.dornemex.eas.eclite.ui.utils.StringUtils2;
import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsRequest2;
import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.webview.ActivityResultHandler;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.aldemex.melvenix.client.R;
import com.aldemex.request.GetPartPersonInfoByPersonIdsRequest;
import com.galvonex.contact.domain.PersonContactResultBackType;
import com.galvonex.contact.domain.PersonContactUIInfo;
import com.galvonex.contact.personselected.PersonContactsSelectActivity;
import com.galvonex.logsdk.Logger;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.networksdk.network.Response;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * Per-request state lives in isFromEmail and maxSelect between execute and onActivityResult, and
 * each new execute overwrites it.
 */
@NBSInstrumented
public class SelectPersons extends BaseJsOperation implements ActivityResultHandler {

    /**
     * 选人限制,默认2000
     */
    public static int DEFAULT_MAX_SELECT = 2000;

    /**
     * 是否来自于邮件
     */
    private boolean isFromEmail;

    /**
     * Taken from maxSelect in the request, with DEFAULT_MAX_SELECT as the default, and set only on
     * the general picker path.
     */
    private int maxSelect;

    public SelectPersons(Activity context) {
        super(context);
    }

    @Override
    public void execute(final JsRequest2 request, JsResponse response) throws Exception {
        JSONObject json = request.getParams();

        // Without params the call fails at once, before the response is marked async.
        if (json == null) {
            response.setSuccess(false);
            response.setErrorMessage(AppUtils.getString2(R.string.js_bridge_2));
            return;
        }

        response.setAsync(true);
        // optBoolean returns false for a missing key, so isMulti and isShowMe default to single
        // choice and to hiding the current user.
        boolean isMulti = json.optBoolean("isMulti");
        String extra = json.optString("extra");
        //默认不显示自己
        boolean isShowMe = json.optBoolean("isShowMe");
        //默认不显示外部联系人
        boolean isShowExt = json.optBoolean("isShowExt", false);
        //默认不显示关联工作圈
        boolean isShowEcoSphere = json.optBoolean("isShowEcosphere", false);

        //是否来自于邮件
        isFromEmail = json.optBoolean("isFromEmail", false);

        List<String> ignore = null;
        List<String> select = null;
        //标题
        String title = json.optString("title");
        //按钮标题
        String buttonTitle = json.optString("buttonTitle");

        //黑名单优先取 ignore，没有则取 blacklist
        JSONArray ignoreJsonArray;
        // ignore takes precedence over blacklist. optJSONArray gives null for a missing key or a
        // non-array value, which falls through to the other key.
        if (json.optJSONArray("ignore") != null) {
            ignoreJsonArray = json.optJSONArray("ignore");
        } else {
            ignoreJsonArray = json.optJSONArray("blacklist");
        }

        if (ignoreJsonArray != null) {
            ignore = new ArrayList<>();

            // Blank ids are dropped, so ["a", "", " "] becomes ["a"]. An array holding only blanks
            // leaves an empty list, which is later not passed on.
            for (int i = 0; i < ignoreJsonArray.length(); i++) {
                String openId = ignoreJsonArray.optString(i);
                if (!StringUtils2.isBlank(openId)) {
                    ignore.add(openId);
                }
            }
        }

        //白名单优先取 selected，没有则取 whitelist
        JSONArray selectJsonArray;
        // selected takes precedence over whitelist in the same way.
        if (json.optJSONArray("selected") != null) {
            selectJsonArray = json.optJSONArray("selected");
        } else {
            selectJsonArray = json.optJSONArray("whitelist");
        }

        if (selectJsonArray != null) {
            select = new ArrayList<>();

            for (int i = 0; i < selectJsonArray.length(); i++) {
                String openId = selectJsonArray.optString(i);
                if (!StringUtils2.isBlank(openId)) {
                    select.add(openId);
                }
            }
        }

        String targetType = "";
        JSONArray rangeArray = json.optJSONArray("range");
        // A non-empty range array is passed to the picker as its JSON text. A missing or empty one
        // leaves targetType as an empty string.
        if (rangeArray != null && rangeArray.length() > 0) {

            if (rangeArray instanceof JSONArray) {
                targetType = NBSJSONArrayInstrumentation.toString(rangeArray);
            }else {
                targetType = rangeArray.toString();
            }
        }

        // When extra equals only, the outside-friends picker opens with just the origin flag and
        // the choice mode. Every other value, including a missing one, opens
        // PersonContactsSelectActivity with the full set of options. Each path uses its own
        // request code, which onActivityResult maps back.
        if ("only".equals(extra)) {
            // 显示外部联系人
            Bundle bundle = new Bundle();
            bundle.putBoolean("intent_extra_from_lightapp", true);
            bundle.putBoolean("is_multiple_choice", isMulti);
            ActivityIntentTools.startActivityWithBundleForResult(activity, OutSideFriendsActivity.class, bundle, RequestCodes.SELECT_OUTSIDE_FRIENDS);
        } else {
            Intent intent = new Intent(activity, PersonContactsSelectActivity.class);
            intent.putExtra("intent_extra_extfriend", isShowExt); // 是否需要查询外部好友
            intent.putExtra("is_show_ext_recent_list", isShowExt); // 是否需要查询外部好友最近列表
            intent.putExtra("is_show_mail_contact_person", isFromEmail); // 是否查询邮件联系人
            Bundle bundle = new Bundle();

            PersonContactResultBackType backType = new PersonContactResultBackType();
            // Asks the picker to return a person list. handleSelectResult later expects the chosen
            // people to be in GlobalCache.
            backType.setNeedPersonListBack(true);
            bundle.putSerializable("personcontactselect_needresult_type", backType);
            bundle.putString("intent_is_from_type_key", "is_from_lightapp");
            bundle.putBoolean("intent_isfrom_light_app_selectPerson", true);
            bundle.putBoolean("is_multiple_choice", isMulti);
            bundle.putString("js_selectpersons_range", targetType);

            // -1 marks minSelect as absent. The value is forwarded either way and also decides
            // setShowBottomBtnEmptySelected below.
            int minSelectNum = json.optInt("minSelect", -1);
            bundle.putInt("intent_min_select_selectperson", minSelectNum);
            maxSelect = json.optInt("maxSelect", DEFAULT_MAX_SELECT);

            PersonContactUIInfo uiInfo = new PersonContactUIInfo();
            uiInfo.setShowOrganizationView(true);
            uiInfo.setShowGroupView(true);
            uiInfo.setShowMe(isShowMe);
            uiInfo.setShowExtraFriendView(isShowExt);
            uiInfo.setShowMailContact(isFromEmail);
            uiInfo.setMaxSelect(maxSelect);
            uiInfo.setShowLinkSpace(isShowEcoSphere);
            if (!TextUtils.isEmpty(title)) {
                uiInfo.setTitle(title);
            }
            if (!TextUtils.isEmpty(buttonTitle)) {
                uiInfo.setBottomBtnText(buttonTitle);
            }
            // Only an explicit minSelect, even 0, turns on the empty-selection bottom button flag.
            if (minSelectNum == -1) {
                uiInfo.setShowBottomBtnEmptySelected(false);
            } else {
                uiInfo.setShowBottomBtnEmptySelected(true);
            }

            bundle.putSerializable("intent_personcontact_select_personcontactuiinfo", uiInfo);

            // Empty lists are not forwarded, so a blacklist of only blank ids behaves like no
            // blacklist at all.
            if (ignore != null && !ignore.isEmpty()) {
                bundle.putStringArrayList("extra_blacklist_lightapp", (ArrayList) ignore);
            }

            if (select != null && !select.isEmpty()) {
                bundle.putStringArrayList("extra_whitelist_lightapp", (ArrayList) select);
            }

            intent.putExtras(bundle);

            activity.startActivityForResult(intent, RequestCodes.SELECT_PERSONS);
        }
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes other than these two are ignored, and false is returned in every case.
        if (requestCode == RequestCodes.SELECT_OUTSIDE_FRIENDS) {
            handleSelectResult(resultCode, data, true);
        } else if (requestCode == RequestCodes.SELECT_PERSONS) {
            handleSelectResult(resultCode, data, false);
        }

        return false;
    }

    private void handleSelectResult(int resultCode, Intent data, boolean isOutside) {
        // Any result other than RESULT_OK, such as a cancel, fails the JS call with the
        // user-cancel message.
        if (resultCode == Activity.RESULT_OK) {
            // The chosen people are read from a shared cache, not from the result intent. The
            // cache is cleared after handling so that a later selection cannot see this list.
            List<PersonDetail> personDetails = (List<PersonDetail>) GlobalCache.getInstance().getValue();

            // The result intent's extra_whitelist_lightapp ids are added to the reply as
            // openId-only entries by replyWithPersons.
            List<String> whitelists =
                    (List<String>) data.getSerializableExtra("extra_whitelist_lightapp");

            if (personDetails != null && personDetails.size() > 0) {

                if (isFromEmail) {
                    // The loading dialog is shown only for more than 300 people, but every reply
                    // path below dismisses it.
                    if (personDetails.size() > 300) {
                        LoadingDialogManager.getInstance().showLoadingDialog(activity, "");
                    }

                    Map<Integer, PersonDetail> existPersonMap = new LinkedHashMap<>();
                    List<PersonDetail> needFetchPersons = new ArrayList<>();
                    // Splits the selection by isMailContact. Mail contacts are kept under their
                    // original index, and the rest are queued for lookup. For A(mail), B, C(mail)
                    // this gives {0: A, 2: C} and [B].
                    for (int i = 0; i < personDetails.size(); i++) {
                        PersonDetail detail = personDetails.get(i);
                        if (detail.isMailContact) {
                            existPersonMap.put(i, detail);
                        } else {
                            needFetchPersons.add(detail);
                        }
                    }

                    // When every person is a mail contact, the reply is built locally in selection
                    // order with no network call.
                    if (existPersonMap.size() == personDetails.size()) {
                        JSONArray resultsArray = new JSONArray();
                        for (PersonDetail personDetail : personDetails) {
                            resultsArray.put(personDetail.toMailContactJSON());
                        }

                        JSONObject replyJson = new JSONObject();
                        try {
                            replyJson.put("persons", resultsArray);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        response.success(replyJson);

                        LoadingDialogManager.getInstance().dismiss();
                    } else {
                        fetchPersonInfoAndReply(needFetchPersons, existPersonMap);
                    }
                } else {
                    // isOutside fills the replyCustomOpenId parameter, so results from the
                    // outside-friends picker also carry phone, personId and the remark fields.
                    replyWithPersons(personDetails, whitelists, isOutside, false);
                }
            } else {
                // An empty or missing cached list is logged and then failed with an empty message.
                SigninEventTracker.logPair("selectPesron_noback", "onActivityResult");
                response.fail("");
            }

            // Cleared even while fetchPersonInfoAndReply is still pending, because that call
            // already holds its own lists.
            GlobalCache.getInstance().setValue(null);

        } else {
            response.fail(AppUtils.getString2(R.string.user_cancel));
        }
    }
    /**
     * Looks up the non-mail people over the network, merges the known mail contacts back in and
     * replies on the main thread. The reply fails with js_bridge_9 for a null response, an
     * unsuccessful one or an empty result.
     */
    private void fetchPersonInfoAndReply(final List<PersonDetail> needFetchPersons, final Map<Integer, PersonDetail> existPersonMap) {
        GetPartPersonInfoByPersonIdsRequest request = new GetPartPersonInfoByPersonIdsRequest(needFetchPersons, null);
        NetworkManager.getInstance().performRx(request)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Response<JSONArray>>() {
                    @Override
                    public void accept(Response<JSONArray> jsonArrayResponse) throws Exception {
                        if (jsonArrayResponse == null) {
                            response.fail(AppUtils.getString2(R.string.js_bridge_9));
                            LoadingDialogManager.getInstance().dismiss();
                            return;
                        }
                        JSONObject jsonObject = new JSONObject();
                        if (jsonArrayResponse.isSuccess() && jsonArrayResponse.getResult() != null) {
                            JSONArray result = jsonArrayResponse.getResult();
                            if (result != null && result.length() > 0) {
                                // Each mail contact is inserted at its original index, capped at
                                // the list's current size. The LinkedHashMap yields indexes in
                                // ascending order, so earlier inserts shift later positions as
                                // needed. With {0: A, 2: C} and the result [b], A goes to 0 giving
                                // [A, b], then C goes to min(2, 2) giving [A, b, C].
                                if (existPersonMap.size() > 0) {
                                    List<JSONObject> jsonObjects = new ArrayList<>();
                                    JSONArray resultsArray = new JSONArray();
                                    for (int i = 0; i < result.length(); i++) {
                                        JSONObject jsonTemp = result.optJSONObject(i);
                                        jsonObjects.add(jsonTemp);
                                    }

                                    for (Map.Entry<Integer, PersonDetail> entry : existPersonMap.entrySet()) {
                                        int index = entry.getKey();
                                        PersonDetail detail = entry.getValue();
                                        jsonObjects.add(Math.min(index, jsonObjects.size()), detail.toMailContactJSON());
                                    }

                                    for (JSONObject jsonObject1 : jsonObjects) {
                                        resultsArray.put(jsonObject1);
                                    }

                                    jsonObject.put("persons", resultsArray);
                                } else {
                                    // With no mail contacts, the server array is sent as it is.
                                    jsonObject.put("persons", result);
                                }

                                response.success(jsonObject);
                                LoadingDialogManager.getInstance().dismiss();
                                return;
                            }
                        }
                        response.fail(AppUtils.getString2(R.string.js_bridge_9));
                        LoadingDialogManager.getInstance().dismiss();
                    }
                });
    }

    /**
     * Turns PersonDetail entries into JSON person objects, adds an openId-only entry for each id
     * in openIds and replies with all of them under persons. Exceptions are only logged, so no
     * reply is sent when one is thrown.
     */
    private void replyWithPersons(List<PersonDetail> details, List<String> openIds, boolean replyCustomOpenId, boolean isOutside) {
        JSONArray personArray = new JSONArray();

        try {
            for (PersonDetail detail : details) {
                String openId = detail.oid;
                String nickName = detail.name;
                String headerUrl = detail.photoUrl;
                String phone = StringUtils2.isBlank(detail.defaultPhone) ? "" : detail.defaultPhone;
                String personId = detail.id;
                String eid = detail.eid;
                String remarkName = StringUtils2.isBlank(detail.remark_name) ? "" : detail.remark_name;
                String companyName = StringUtils2.isBlank(detail.remark_companyname) ? "" : detail.remark_companyname;
                String wbUseId = "";
                if (!StringUtils2.isEmpty(detail.wbUserId)) {
                    // The wbUserId is hashed to a lower-case MD5 hex string before it can be added
                    // as wbUseId.
                    wbUseId = Md5Digest.md5Hex(detail.wbUserId);
                    wbUseId = wbUseId.toLowerCase();
                }

                // People with neither an openId nor a personId are left out of the reply.
                if (StringUtils2.isBlank(openId) && StringUtils2.isBlank(personId)) {
                    continue;
                }

                JSONObject userInfoJson = new JSONObject();
                userInfoJson.put("openId", openId);
                userInfoJson.put("name", nickName);
                userInfoJson.put("eid", eid);

                if (StringUtils2.isEmpty(headerUrl)) {
                    // An empty avatar falls back to AppConfig.getPhotoUrl(null).
                    headerUrl = AppConfig.getPhotoUrl(null);
                }
                userInfoJson.put("avatarUrl", headerUrl);

                // The phone, personId and remark fields are added only when replyCustomOpenId is
                // true, with blank values sent as empty strings.
                if (replyCustomOpenId) {
                    userInfoJson.put("phone", phone);
                    userInfoJson.put("personId", personId);
                    userInfoJson.put("remarkName", remarkName);
                    userInfoJson.put("remarkCompanyName", companyName);
                }

                // wbUseId is added only when a hash exists and isOutside is true.
                if (!StringUtils2.isEmpty(wbUseId) && isOutside) {
                    userInfoJson.put("wbUseId", wbUseId);
                }

                personArray.put(userInfoJson);
            }

            // Whitelist ids come after the selected people. Blank ones are skipped, and there is
            // no check against ids already in the array.
            if (openIds != null && !openIds.isEmpty()) {
                for (String openId : openIds) {
                    if (StringUtils2.isBlank(openId)) {
                        continue;
                    }

                    JSONObject whitelistUserJson = new JSONObject();
                    whitelistUserJson.put("openId", openId);
                    personArray.put(whitelistUserJson);
                }
            }

            if (personArray.length() >= 0) {
                JSONObject resultJson = new JSONObject();
                resultJson.put("persons", personArray);
                response.success(resultJson);
            } else {
                SigninEventTracker.logPair("selectPesron_noback", "toJumpSelectPersons");
                response.fail("");
            }
        } catch (Exception e) {
            Logger.error("WebActivity", "toJumpSelectPerson:" + e.getMessage());
        }
    }
}
