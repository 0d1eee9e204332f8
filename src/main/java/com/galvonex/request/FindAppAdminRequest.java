/*
 * Fetches the light-app administrators with an empty JSON body and turns the reply, a top-level
 * JSON array, into a list of PersonDetail. Each entry is matched against the local person cache by
 * personId. A cached record is reused; otherwise a minimal record is built from the entry's own
 * fields. Both kinds get the same sortLetter string from resources.
 */
package com.galvonex.request;

import com.melvenix.android.dao.PersonCacheDao2;
import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.ui.utils.AppHelper;
import com.dornemex.eas.eclite.ui.utils.StringUtils2;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.aldemex.melvenix.client.R;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 轻应用：查询应用管理员
 */
@NBSInstrumented
public class FindAppAdminRequest extends PureJSONRequest<FindAppAdminRequest.AppAdminResult> {

    public FindAppAdminRequest(Response.Callback2<AppAdminResult> callback) {
        super(UrlUtils.getDefaultUrl("openaccess/lightapp/findAppAdmin"), callback);
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        return NBSJSONObjectInstrumentation.toString(jsonObject);
    }

    @Override
    protected AppAdminResult parse(String s) throws ParseException {
        try {
            AppAdminResult appAdminResult = new AppAdminResult();
            // The reply must be a JSON array. An object or malformed text throws, and the whole
            // parse fails as a ParseException with no partial list.
            JSONArray jsData = NBSJSONArrayInstrumentation.init(s);
            List<PersonDetail> adminList = new ArrayList<PersonDetail>();
            for (int i = 0; i < jsData.length(); i++) {
                JSONObject jsPerson = jsData.getJSONObject(i);
                String personId = jsPerson.optString("personId");
                // Entries without a personId are dropped and never looked up.
                if (StringUtils2.isEmpty(personId)) {
                    continue;
                }
                PersonDetail temp = PersonCacheDao2.getInstance().getByPersonId(personId);
                // On a cache miss, only oid, id, eid and name are filled, with personId mapped to
                // id and personName mapped to name.
                if (temp == null) {
                    PersonDetail admin = new PersonDetail();
                    admin.oid = jsPerson.optString("oid");
                    admin.id = jsPerson.optString("personId");
                    admin.eid = jsPerson.optString("eid");
                    admin.name = jsPerson.optString("personName");
                    admin.sortLetter = AppHelper.getString3(R.string.ext_266);
                    adminList.add(admin);
                } else {
                    // The cached record itself has its sortLetter overwritten before it is added.
                    temp.sortLetter = AppHelper.getString3(R.string.ext_266);
                    adminList.add(temp);
                }
            }
            appAdminResult.admins = adminList;
            return appAdminResult;
        } catch (Exception ex) {
            // Any failure, including an array element that is not an object, reaches the caller as
            // a single ParseException.
            throw new ParseException(ex);
        }
    }

    public class AppAdminResult {
        public List<PersonDetail> admins;
    }
}
