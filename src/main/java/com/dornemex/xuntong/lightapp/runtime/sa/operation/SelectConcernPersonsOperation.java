/*
 * Lets a web page pick one or more persons on the organisation structure screen and returns their
 * details as JSON. handleRequest reads the options into fields. loadPersonsAndSelect then looks up
 * the preselected persons in the background and opens OrganStructureActivity. Both the preselected
 * list going in and the chosen list coming back pass through the GlobalCache singleton rather than
 * the intent. handlePersonResult reads that slot back, and sendPersons clears it after replying.
 * Missing openIds and profile fields are filled from Cache before the list is sent.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.content.Intent;

import com.melvenix.android.dao.PersonCacheDao2;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.util.AppUtils;
import com.melvenix.android.util.GlobalCache;
import com.melvenix.android.util.LoadingDialogManager;
import com.melvenix.android.util.MessageTextUtils;
import com.melvenix.android.util.TextFormatUtil;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.ui.utils.StringUtils2;
import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsRequest2;
import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.webview.ActivityResultHandler;
import com.melvenix.android.config.AppConfig;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.aldemex.melvenix.client.R;
import com.galvonex.contact.navorg.OrganStructureActivity;
import com.galvonex.logsdk.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import e.k.a.task.TaskManager;

/**
 * 选人
 *
 */
@NBSInstrumented
public class SelectConcernPersonsOperation extends BaseJsOperation implements ActivityResultHandler {

    public SelectConcernPersonsOperation(Activity activity, Object... extras) {
        super(activity, extras);
    }

    /**
     * 是否多选
     */
    private boolean multipleChoice;
    /**
     * 黑名单ids
     */
    private List<String> blacklistIds;
    /**
     * 选中人的ids
     */
    private List<String> selectedIds;
    /**
     * 是否显示本人
     */
    private boolean showMe;
    /**
     * 关注类型
     */
    private int concernType;

    /**
     * selectedPersons is null when no ids were given or the lookup did not assign it; it goes into
     * GlobalCache, the same slot handlePersonResult reads back. The blacklist cast holds because
     * handleRequest only ever assigns an ArrayList.
     */
    private void startPersonSelect(List<PersonDetail> selectedPersons) {
        Intent intent = new Intent();
        intent.setClass(activity, OrganStructureActivity.class);
        intent.putExtra("is_multiple_choice", multipleChoice);
        intent.putExtra("intent_is_from_person_select", true);
        intent.putExtra("intent_is_showMe", showMe);
        intent.putExtra("intent_is_from_select_concernpersons", true);
        intent.putExtra("intent_concernPersons_type", concernType);
        intent.putExtra("intent_is_selectmodel", true);

        if (blacklistIds != null) {
            intent.putStringArrayListExtra("intent_select_persons_blacklist", (ArrayList<String>) blacklistIds);
        }
        GlobalCache.getInstance().setValue(selectedPersons);
        intent.putExtra("intent_isfrom_light_app_selectPerson", false);
        activity.startActivityForResult(intent, RequestCodes.SELECT_CONCERN_PERSONS);
    }

    /**
     * RESULT_OK with a non-empty list sends the persons; RESULT_OK with a null or empty list sends
     * an empty error; any other result code replies with the user_cancel string.
     */
    private void handlePersonResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            List<PersonDetail> selectedPersons = (List<PersonDetail>) GlobalCache.getInstance()
                    .getValue();
            if (selectedPersons != null && selectedPersons.size() > 0) {
                Logger.info("SelectConcernPersonsJsOperation", "selectedPersonsFrom = " + selectedPersons.toString());
                sendPersons(selectedPersons);
            } else {
                Logger.info("SelectConcernPersonsJsOperation", "selectedPersonsFrom = onFail");
                response.error("");
            }
        } else {
            Logger.info("SelectConcernPersonsJsOperation", "selectedPersonsFrom = " + AppUtils.getString2(R.string.user_cancel));
            response.error(AppUtils.getString2(R.string.user_cancel));
        }
    }

    /**
     * 发送
     */
    private void sendPersons(List<PersonDetail> persons) {
        // An empty openId triggers a lookup by userId in Cache. A hit supplies openId and fills
        // avatarUrl, jobTitle and department only where they are empty. For example, a person with
        // id and jobTitle but no oid gets oid from the cache and keeps its own jobTitle. An avatar
        // still empty after this falls back to AppConfig.getPhotoUrl(null).
        try {
            JSONArray arr = new JSONArray();
            String openId, name, avatarUrl, jobTitle, department, userId;
            for (PersonDetail personDetail : persons) {
                openId = personDetail.oid;
                name = personDetail.name;
                avatarUrl = personDetail.photoUrl;
                jobTitle = personDetail.jobTitle;
                department = personDetail.department;
                userId = personDetail.id;
                if (TextFormatUtil.isEmpty(openId)) {
                    Logger.info("SelectConcernPersonsJsOperation", "openId = null");
                    PersonDetail cachedPerson = Cache.getPersonByAltId(userId);
                    if (null != cachedPerson) {
                        openId = cachedPerson.oid;
                        avatarUrl = TextFormatUtil.isEmpty(avatarUrl) ? cachedPerson.photoUrl : avatarUrl;
                        jobTitle = TextFormatUtil.isEmpty(jobTitle) ? cachedPerson.jobTitle : jobTitle;
                        department = TextFormatUtil.isEmpty(department) ? cachedPerson.department : department;
                    }
                }
                JSONObject personObj = new JSONObject();

                personObj.put("openId", openId);
                personObj.put("name", name);
                avatarUrl = StringUtils2.isEmpty(avatarUrl) ? AppConfig.getPhotoUrl(null) : avatarUrl;
                personObj.put("avatarUrl", avatarUrl);
                personObj.put("status", personDetail.status);
                personObj.put("userId", userId);
                personObj.put("jobTitle", jobTitle);
                personObj.put("department", department);
                personObj.put("manager", personDetail.manager);
                arr.put(personObj);
            }
            Logger.info("SelectConcernPersonsJsOperation", "arr = " + arr.toString());
            // An empty array finishes the response as a failure with null data rather than through
            // error.
            if (arr.length() > 0) {
                JSONObject data = new JSONObject();
                data.put("persons", arr);
                response.success(data);
            } else {
                response.setSuccess(false);
                response.setData(null);
                response.finish();
            }
        } catch (Exception e) {
            Logger.error("WebActivity", "SelectConcernPersonsOperation:" + e.getMessage());
        }
        // Runs after both the success path and a caught exception, so the next request does not
        // read this selection.
        GlobalCache.getInstance().setValue(null);
    }

    /**
     * 加载人员
     */
    public void loadPersonsAndSelect() {
        // Nothing is shown or launched while the activity is finishing; both callbacks repeat the
        // check because the activity can finish while the lookup runs.
        if (MessageTextUtils.isActivityFinishing(activity)) {
            return;
        }
        LoadingDialogManager.getInstance().showLoadingDialog(activity, activity.getString(R.string.contact_please_wait));
        TaskManager.execute(null, new TaskManager.TaskCallback<Object>() {
            List<PersonDetail> persons = null;

            @Override
            public void doInBackground(Object s) throws AbsException {
                // Without preselected ids no lookup runs and persons stays null.
                if (selectedIds != null && !selectedIds.isEmpty()) {
                    persons = PersonCacheDao2.getInstance().getByOids(selectedIds);
                }
            }

            @Override
            public void onSuccess(Object s) {
                if (MessageTextUtils.isActivityFinishing(activity)) {
                    return;
                }
                LoadingDialogManager.getInstance().dismiss();
                startPersonSelect(persons);
            }

            @Override
            public void onError(Object s, AbsException e) {
                if (MessageTextUtils.isActivityFinishing(activity)) {
                    return;
                }
                LoadingDialogManager.getInstance().dismiss();
                startPersonSelect(persons);
            }
        });
    }

    /**
     * isMulti and isShowMe default to false and concernType to 0 when absent. The ignore and
     * selected arrays become blacklistIds and selectedIds, with blank entries dropped; for example
     * ["a", " ", "b"] yields [a, b].
     */
    public void handleRequest(JsRequest2 request, final JsResponse response) {
        JSONObject json = request.getJson();
        if (json == null) {
            response.setSuccess(false);
            response.setMessage(AppUtils.getString2(R.string.js_bridge_2));
            return;
        }
        response.setAsync(true);
        multipleChoice = json.optBoolean("isMulti");
        showMe = json.optBoolean("isShowMe");
        concernType = json.optInt("concernType");
        JSONArray array = null;
        // A missing or non-array ignore value leaves blacklistIds untouched.
        if (json.optJSONArray("ignore") != null) {
            array = json.optJSONArray("ignore");
        }
        if (array != null) {
            //解析出disabled ids
            blacklistIds = new ArrayList<String>();
            for (int i = 0; i < array.length(); i++) {
                String value = array.optString(i);
                if (!StringUtils2.isBlank(value)) {
                    blacklistIds.add(value);
                }
            }
        }
        array = json.optJSONArray("selected");
        if (array != null) {
            //解析出selected ids
            selectedIds = new ArrayList<String>();
            for (int i = 0; i < array.length(); i++) {
                String value = array.optString(i);
                if (!StringUtils2.isBlank(value)) {
                    selectedIds.add(value);
                }
            }
        }
        post(new Runnable() {

            @Override
            public void run() {
                loadPersonsAndSelect();
            }
        });
    }

    /**
     * The request code is not checked, so every result delivered here is treated as the
     * person-selection result; the method returns false.
     */
    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // 选人
        handlePersonResult(resultCode, data);
        return false;
    }

    @Override
    public void execute(final JsRequest2 request, final JsResponse response) throws Exception {
        // Exceptions from handleRequest are printed and not rethrown, so execute does not pass
        // them to its caller.
        try {
            this.handleRequest(request, response);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
