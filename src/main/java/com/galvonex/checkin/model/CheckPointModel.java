/*
 * Loads and saves a check point through two network requests and reports to a single
 * CheckPointCallback that may be null. findPoint fetches one point and hands it back as a
 * one-element list. savePoint packs the point's location fields and work-time bounds into
 * pipe-separated strings and sends the other points as JSON. It then reports the returned
 * attendanceSetId or an error message.
 */
package com.galvonex.checkin.model;

import android.content.res.Resources;

import com.google.gson.Gson;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.util.StringUtils2;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.aldemex.melvenix.client.R;
import com.galvonex.checkin.domain.CheckPointInfo;
import com.galvonex.checkin.domain.SignPointInfo;
import com.galvonex.checkin.request.CheckinFindPoint4EditRequest;
import com.galvonex.checkin.request.CheckinSavePointRequest;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.networksdk.network.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

@NBSInstrumented
public class CheckPointModel {

	public interface CheckPointCallback {
		void onFindResult(boolean success, List<CheckPointInfo> points);

		void onSaveResult(boolean success, String attendanceSetId,
				String errorMsg);
	}

	/**
	 * May be null; every result path checks it before calling, so a null callback just drops the
	 * result.
	 */
	private CheckPointCallback callback;

	public CheckPointModel(CheckPointCallback callback) {
		this.callback = callback;
	}
	
	/**
	 * filter checkPointList
	 */
	private String filterPoints(String excludePointId, List<SignPointInfo> points) {
		// A null or empty list gives "". Otherwise, points whose pointId matches excludePointId
		// ignoring case are dropped, and a null excludePointId keeps them all; the rest are
		// written as a Gson JSON array.
		if (points == null || points.isEmpty()) {
			return "";
		}
		
		List<SignPointInfo> filterPoints = new ArrayList<>();
		for (SignPointInfo point : points) {
			if (excludePointId != null && excludePointId.equalsIgnoreCase(point.pointId)) {
				continue;
			}
			
			filterPoints.add(point);
		}
		
		return NBSGsonInstrumentation.toJson(new Gson(), filterPoints);
	}

	/**
	 * find point detail info
	 */
	public void findPoint(String pointId) {
		CheckinFindPoint4EditRequest request = new CheckinFindPoint4EditRequest(
				new Response.Callback2<CheckPointInfo>() {

					@Override
					protected void onError(NetworkException exception) {
						if (callback != null) {
							callback.onFindResult(false, null);
						}
					}

					@Override
					protected void onSuccess(CheckPointInfo t) {
						// The one fetched point is wrapped in a list so that find results share
						// the list-based onFindResult signature.
						List<CheckPointInfo> infos = new ArrayList<>();
						infos.add(t);
						if (callback != null) {
							callback.onFindResult(true, infos);
						}
					}
				});
		request.setParams(pointId);
		NetworkManager.getInstance().submitRequest(request);
	}

	/**
	 * save point info
	 */
	public void savePoint(final CheckPointInfo info, List<SignPointInfo> points) {
		CheckinSavePointRequest request = new CheckinSavePointRequest(
				new Response.Callback2<JSONObject>() {

					@Override
					protected void onError(NetworkException exception) {
						if (callback != null) {
							Resources resources = MelvenixApplication
									.getAppContext().getResources();

							callback.onSaveResult(false, null,
									resources.getString(R.string.network_error));
						}
					}

					@Override
					protected void onSuccess(JSONObject t) {
						try {
							// Success needs "success" to be true; any other or missing value
							// reports the server's errorMsg string.
							if (t != null && t.optBoolean("success")) {
								if (callback != null) {
									// A response with no "data" object makes optJSONObject return
									// null, and the resulting exception falls into the catch
									// below, which reports the network_error string.
									String setId = t.optJSONObject("data")
											.optString("attendanceSetId");
									callback.onSaveResult(true, setId, null);
								}
							} else {
								if (callback != null) {
									callback.onSaveResult(false, null,
											t.optString("errorMsg"));
								}
							}
						} catch (Exception e) {
							if (callback != null) {
								Resources resources = MelvenixApplication
										.getAppContext().getResources();

								callback.onSaveResult(false, null,
										resources
												.getString(R.string.network_error));
							}
						}
					}
				});
		
		// Always six fields in a fixed order, positionName|address|remark|lng|lat|offset, with an
		// empty remark written as nothing: for example "A|B||120.1|30.2|200".
		String address = new StringBuilder()
				.append(info.positionName)
				.append("|")
				.append(info.address)
				.append("|")
				.append(StringUtils2.isEmpty(info.positionNameRemark) ? ""
						: info.positionNameRemark)
				.append("|").append(info.lng)
				.append("|").append(info.lat)
				.append("|").append(info.offset).toString();
		
		// Four fields: start-of-work begin and end, then end-of-work begin and end.
		String amPmTime = info.startWorkBegin + "|" + info.startWorkEnd + "|" + info.endWorkBegin + "|" + info.endWorkEnd;
		
		// The point being saved is left out of the points JSON by matching its id.
		request.setParams(address, amPmTime, filterPoints(info.id, points), info.clockInSectionTimes);
		NetworkManager.getInstance().submitRequest(request);
	}
}
