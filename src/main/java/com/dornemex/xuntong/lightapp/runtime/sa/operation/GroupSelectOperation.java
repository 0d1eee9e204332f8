/*
 * Lets a JS caller pick one or more chat groups by opening GroupSelectListActivity with request
 * code 1, passing along the caller's isMulti and keyword values. The selected PersonDetail list is
 * not read from the result intent but from the GlobalCache singleton, which buildGroupsJson copies
 * and then clears. A RESULT_OK result that carries data replies with a "groups" array of groupId
 * and groupName. Every other outcome fails the pending response.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.content.Intent;

import com.melvenix.android.util.AppUtils;
import com.melvenix.android.util.GlobalCache;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.ui.GroupSelectListActivity;
import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsRequest2;
import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.webview.ActivityResultHandler;
import com.aldemex.melvenix.client.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择群
 *
 */
public class GroupSelectOperation extends BaseJsOperation implements ActivityResultHandler {
    public GroupSelectOperation(Activity activity, Object... param) {
        super(activity, param);
    }


    /**
     * Copies the cached list before clearing the cache, so a null cache value gives an empty
     * "groups" array. For example, two cached entries become groups[0] and groups[1], each with
     * groupId and groupName taken from id and name. On a JSON error this returns null, and that
     * null is what gets passed to succeed.
     */
    private JSONObject buildGroupsJson() {
        final List<PersonDetail> resultList = (List<PersonDetail>) GlobalCache.getInstance().getValue();

        List<PersonDetail> tempList = new ArrayList<>();

        if (null != resultList) {
            tempList.addAll(resultList);
        }
        // The cache is cleared on each build, so this selection is not left behind for a later
        // call.
        GlobalCache.getInstance().clearValue();

        JSONObject jsonObject = null;
        try {
            JSONArray groupsJson = new JSONArray();

            for (int i = 0; i < tempList.size(); i++) {
                JSONObject jsonPerson = new JSONObject();
                jsonPerson.put("groupId", tempList.get(i).id);
                jsonPerson.put("groupName", tempList.get(i).name);
                groupsJson.put(i, jsonPerson);
            }
            jsonObject = new JSONObject();

            jsonObject.put("groups", groupsJson);
            return jsonObject;
        } catch (JSONException e) {
            return null;
        }
    }


    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {

        // Request code 1 matches the one used in execute. Any other code fails the pending JS
        // call, even when that result was meant for a different handler.
        if (requestCode != 1) {
            response.fail("");
            return false;
        }

        // A result other than RESULT_OK fails the pending JS call.
        if (resultCode == Activity.RESULT_OK) {
            if (data == null) {//取消操作
                response.sendError("");
                return false;
            }

            response.succeed(buildGroupsJson());
        } else {
            response.sendError("");
        }

        return false;
    }

    @Override
    public void execute(JsRequest2 request, JsResponse response) throws Exception {
        final JSONObject param = request.getParams();
        // The reply comes later from onActivityResult, so the response is made async first.
        this.response.setAsync(true);

        if (param == null) {
            this.response.fail(AppUtils.getString(R.string.js_bridge_2));
            return;
        }


        // Starts the picker through runOnUiThread; param is final so the runnable can read it
        // there.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(activity, GroupSelectListActivity.class);
                intent.putExtra("forward_multi_mode", param.optBoolean("isMulti"));
                intent.putExtra("keyword", param.optString("keyword"));
                intent.putExtra("from_select_groups_bridge", true);
                // Request code 1 is the value onActivityResult checks for.
                activity.startActivityForResult(intent, 1);
            }
        });


    }
}
