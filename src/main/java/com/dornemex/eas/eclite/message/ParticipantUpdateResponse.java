/*
 * Decodes a group's participant list and saves it to caches, keeping nothing on the response
 * itself. decodeBody pulls groupId and the participant array from data. saveGroupParticipants then
 * hands the array to TaskManager.execute, whose doInBackground callback converts the entries to
 * PersonDetail and updates the caches.
 */
package com.dornemex.eas.eclite.message;

import e.k.a.task.TaskManager;
import com.melvenix.android.dao.PersonCacheDao2;
import com.melvenix.android.network.exception.AbsException;
import com.dornemex.eas.eclite.cache.ParticipantCacheItem;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.mapper.PersonDetailHelper;
import com.dornemex.eas.eclite.support.net.BaseResponse2;
import com.galvonex.utils.StatusUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ParticipantUpdateResponse extends BaseResponse2 {

	@Override
	protected void decodeBody(JSONObject response) throws Exception {

		JSONObject data = response.optJSONObject("data");
		if (data != null) {
			String groupId = data.optString("groupId");
			JSONArray jsonArray = data.optJSONArray("participant");
			saveGroupParticipants(groupId, jsonArray);
		}
	}

	/**
	 * 保存群组成员群信息
	 */
	private void saveGroupParticipants(final String groupId, final JSONArray jsonArray) {
		// A null group id, a missing array or an empty array means nothing is saved.
		if (groupId == null || jsonArray == null || jsonArray.length() <= 0) {
			return;
		}
		TaskManager.execute(jsonArray, new TaskManager.TaskCallback<JSONArray>() {
			@Override
			public void onSuccess(JSONArray result) {

			}

			@Override
			public void onError(JSONArray result, AbsException e) {

			}

			@Override
			public void doInBackground(JSONArray result) throws AbsException {
				ArrayList<PersonDetail> personDetails = new ArrayList<>();
				PersonDetail person = null;
				// Entries that are not objects, that convert to null or whose conversion throws
				// are all dropped, so one bad entry does not stop the others.
				for (int i = 0; i < result.length(); i++) {
					JSONObject json = result.optJSONObject(i);
					if (json != null) {
						try {
							person = PersonDetailHelper.json2PersonDetail(json);
							if (person != null) {
								personDetails.add(person);
							}
						} catch (Exception e) {
						}
					}
				}
				// The group's participant cache is updated with every converted person. The person
				// cache is also batch-replaced, but only when StatusUtils.isSpecialId accepts the
				// group id.
				ParticipantCacheItem.updateGroupParticipant(groupId,personDetails);
				if (StatusUtils.isSpecialId(groupId)) {
					boolean isSpecial = StatusUtils.isSpecialId(groupId);
					PersonCacheDao2.getInstance().batchReplace(personDetails, true, isSpecial);
				}
			}
		});
	}
}
