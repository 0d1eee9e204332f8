/*
 * Restores the user's part-time positions from a JSON array string kept in user preferences, one
 * ParttimeJob per array object with org id, company, department, job title and org user type.
 * getMyParttimeJobsFromJson reads the stored string and hands the array to getParttimejobFromJson,
 * which runs parse on each element.
 */
package com.dornemex.eas.eclite.model;

import com.melvenix.android.data.JsonBean;
import com.melvenix.android.data.prefs.UserPrefs;
import com.dornemex.eas.eclite.support.net.BaseResponse2;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class ParttimeJob extends JsonBean implements Serializable {
    private static final long serialVersionUID = 1L;

    public String orgId;
    public String companyName;
    public String department;
    public String jobTitle;
    public int orgUserType;

    /**
     * Returns null instead of a list when reading or parsing the stored string throws, since the
     * exception is swallowed; callers must handle null as well as an empty list.
     */
    public static List<ParttimeJob> getMyParttimeJobsFromJson() {
        String json = UserPrefs.getParttimeJobLoginJson();
        List<ParttimeJob> parttimejobs = null;
        try {
            parttimejobs = getParttimejobFromJson(NBSJSONArrayInstrumentation.init(json));
        } catch (Exception e) {

        }
        return parttimejobs;
    }

    /**
     * 解析兼职信息列表
     */
    public static List<ParttimeJob> getParttimejobFromJson(JSONArray array) {
        List<ParttimeJob> parttimejobs = new ArrayList<ParttimeJob>();
        // An element that is not a JSON object is skipped, so the result can be shorter than the
        // array.
        for (int i = 0; i < array.length(); i++) {
            try {
                ParttimeJob parttimejob = parse(array.getJSONObject(i));
                parttimejobs.add(parttimejob);
            } catch (JSONException e) {

            }
        }
        return parttimejobs;
    }

    /**
     * A failure on a later field returns the partly filled object rather than null.
     */
    public static ParttimeJob parse(JSONObject jsonobj) {
        ParttimeJob parttimejob = null;
        try {
            parttimejob = new ParttimeJob();
            // companyName is read last, so a failure on an earlier field such as orgUserType
            // leaves it null.
            parttimejob.orgId = BaseResponse2.getString(jsonobj, "orgId");
            parttimejob.department = BaseResponse2.getString(jsonobj, "department");
            parttimejob.jobTitle = BaseResponse2.getString(jsonobj, "jobTitle");
            parttimejob.orgUserType = BaseResponse2.getInt(jsonobj, "orgUserType");
            parttimejob.companyName = BaseResponse2.getString(jsonobj, "companyName");
            return parttimejob;
        } catch (Exception e) {
            return parttimejob;
        }
    }
}
