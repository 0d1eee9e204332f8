/*
 * Fetches people in an organisation unit. The caller sets the org id and count, and getPureJSON
 * adds the current user's open_eid as "eid". parse reads the total and maps each object in
 * "personList" to a PersonDetail through PersonDetailHelper. It collects them into a
 * PersonListResult, or returns null for an empty response.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.mapper.PersonDetailHelper;
import com.dornemex.eas.eclite.ui.utils.StringUtils2;
import com.galvonex.domain.PersonListResult;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetPersonByOrgId extends PureJSONRequest<PersonListResult> {
	private String orgId;
	private int count;

	public GetPersonByOrgId(Response.Callback2<PersonListResult> callback) {
		super(UrlUtils.getDefaultUrl("openaccess/user/getPersonByOrgId"), callback);
	}

	@Override
	public String getPureJSON() throws JSONException {
		JSONObject obj = new JSONObject();
		// The eid is taken from the signed-in user each time the body is built, not stored on the
		// request.
		obj.put("eid", Me.get().open_eid);
		obj.put("orgId", orgId);
		obj.put("count", count);

		return obj.toString();
	}

	/**
	 * Sent as-is, and 0 if never set.
	 */
	public void setCount(int count) {
		this.count = count;
	}

	public void setOrgId(String orgId) {
		this.orgId = orgId;
	}


	@Override
	protected PersonListResult parse(String json) throws ParseException {
		try {
			// An empty body returns null, not an empty result, so callbacks must handle null.
			if(StringUtils2.isEmpty(json)){
				return null;
			}
			PersonListResult result = new PersonListResult();
			JSONObject jobj=new JSONObject(json);
			if(jobj!=null){
				// The total defaults to 0 when absent, independent of how many people are parsed.
				result.setTotal(jobj.optInt("total", 0));
				JSONArray persons = jobj.optJSONArray("personList");
				List<PersonDetail> personDetails = new ArrayList<>();
				// A missing or empty "personList" still sets an empty list, never null.
				if(persons != null && persons.length() > 0){
					for(int i = 0; i < persons.length(); i++){
						JSONObject person = persons.optJSONObject(i);
						// Non-object entries are skipped, so the list can be shorter than the
						// array.
						if(person == null){
							continue;
						}
						PersonDetail personDetail = PersonDetailHelper.
								json2PersonDetail(person);
						personDetails.add(personDetail);

					}
				}
				result.setPersonsList(personDetails);
			}
			return result;
		} catch (Exception e) {
			throw new ParseException(e);
		}
	}

}
