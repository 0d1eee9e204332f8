/*
 * Loads one organisation node from a URL the caller passes in: its child units, its people, its
 * unallocated people and its chain of parent units. Before sending, setOrgId and setType fill the
 * request fields. getPureJSON adds the current user's eid from Me and the open token from
 * AppPrefs. parseOrgPersons fills an OrgPeronsResponse and splits people into admins and members
 * by isLeader. When a person array is present, it also writes both groups to PersonCacheDao2
 * through RxHelper.subscribeAndForget and returns the response without waiting.
 */
package com.galvonex.request;

import com.melvenix.android.dao.PersonCacheDao2;
import com.dornemex.eas.eclite.message.openserver.OrgPeronsResponse;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.OrgInfo;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.galvonex.config.EnvConfig;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.galvonex.utils.RxHelper;

import app.store.AppPrefs;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class GetClientOrgsRequest extends PureJSONRequest<OrgPeronsResponse> {

    private String orgId;
    /**
     * -1 keeps type out of the body; any other value is sent, including the int default 0 when
     * setType is never called.
     */
    private int type;

    public GetClientOrgsRequest(String url, Response.Callback2<OrgPeronsResponse> callback) {
        super(url, callback);
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = super.getHeaders();
        headers.put("appkey", "eHVudG9uZw");
        headers.put("signature", EnvConfig.getHeaderSignature2());
        return headers;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("eid", Me.get().open_eid);
        json.put("token", AppPrefs.getInstance().getOpenToken());
        json.put("orgId", orgId);
        // begin and count are both fixed at 0 in every request.
        json.put("begin", 0);
        json.put("count", 0);
        if(type != -1) {
            json.put("type", type);
        }
        return NBSJSONObjectInstrumentation.toString(json);
    }

    @Override
    protected OrgPeronsResponse parse(String json) throws ParseException {
        try {
            // Any exception raised while building the response, from the JSON text or from the
            // OrgInfo conversions, is rethrown as ParseException.
            OrgPeronsResponse response = parseOrgPersons(NBSJSONObjectInstrumentation.init(json));
            return response;
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }

    private OrgPeronsResponse parseOrgPersons(JSONObject json) {
        final OrgPeronsResponse response = new OrgPeronsResponse();
        // A null object, or one whose string form is the literal "null", yields a null response
        // rather than an empty one.
        if (json == null || "null".equals(!(json instanceof JSONObject) ? json.toString() : NBSJSONObjectInstrumentation.toString(json))) {
            return null;
        }
        response.id = json.optString("id");
        response.name = json.optString("name");
        response.parentId = json.optString("parentId");
        // A parentId given as the literal string "null" becomes a real null, so callers can test
        // it with == null.
        if ("null".equals(response.parentId)) {
            response.parentId = null;
        }
        response.personCountAll = json.optString("personCount");
        response.unallotPersonCount = json.optInt("unallotPersonCount");
        response.unallotPersonCountVirtual = json.optString("unallotPersonCountVirtual");
        JSONArray childrenArray = json.optJSONArray("children");
        // Child units keep only id, name, person count and parent id; elements that are not
        // objects are skipped.
        if (childrenArray != null) {
            for (int i = 0; i < childrenArray.length(); i++) {
                JSONObject obj = childrenArray.optJSONObject(i);
                if (obj != null) {
                    OrgInfo p = new OrgInfo();
                    p.id = obj.optString("id");
                    p.name = obj.optString("name");
                    p.personCount = obj.optString("personCount");
                    p.parentId = obj.optString("parentId");
                    response.children.add(p);
                }
            }
        }
        JSONArray memberArray = json.optJSONArray("person");
        if (memberArray != null) {
            for (int i = 0; i < memberArray.length(); i++) {
                JSONObject object = memberArray.optJSONObject(i);
                if (object != null) {
                    OrgInfo p = new OrgInfo(object);
                    // isLeader decides the bucket: leaders go to adminPersons, everyone else to
                    // memberPersons.
                    if (p.isLeader()) {
                        response.adminPersons.add(p);
                    } else {
                        response.memberPersons.add(p);
                    }
                }
            }

            // The cache write runs only when a "person" array exists. Admins are saved before
            // members. response is final so the inner class can read its lists.
            RxHelper.subscribeAndForget(new ObservableOnSubscribe<Boolean>() {
                @Override
                public void subscribe(ObservableEmitter<Boolean> e) throws Exception {
                    PersonCacheDao2.getInstance().saveOrgPersons(response.adminPersons);
                    PersonCacheDao2.getInstance().saveOrgPersons(response.memberPersons);
                    e.onNext(Boolean.TRUE);
                    e.onComplete();
                }
            });
        }
        // allPersons lists all admins before all members, whatever the source order; e.g. a source
        // of [member A, leader B] gives [B, A].
        response.allPersons.addAll(response.adminPersons);
        response.allPersons.addAll(response.memberPersons);

        // Unallocated people go only into unallotPersons; they are neither added to allPersons nor
        // cached.
        JSONArray memberarray = json.optJSONArray("unallotPersons");
        if (memberarray != null) {//进行解析
            for (int i = 0; i < memberarray.length(); i++) {
                JSONObject object = memberarray.optJSONObject(i);
                if (object != null) {
                    OrgInfo p = new OrgInfo(object);
                    response.unallotPersons.add(p);
                }
            }
        }

        // Parent units carry only name and id.
        JSONArray parentarray = json.optJSONArray("parentOrgList");
        if (parentarray != null && parentarray.length() > 0) {
            for (int i = 0; i < parentarray.length(); i++) {
                JSONObject object = parentarray.optJSONObject(i);
                if (object != null) {
                    OrgInfo p = new OrgInfo();
                    p.name = object.optString("name");
                    p.id = object.optString("id");
                    response.parentOrgList.add(p);
                }
            }
        }
        return response;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }


    public void setType(int type) {
        this.type = type;
    }
}
