/*
 * Loads provinces and cities from the assets file city.json off the UI thread, then opens an
 * AddressPicker preselected with the given defaults. The user's pick goes to
 * OnCitySelectedListener. A progress dialog shown in the constructor is dismissed in
 * onPostExecute, and an empty list shows a toast instead of the picker.
 */
package com.galvonex.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import com.melvenix.android.util.TextFormatUtil;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.aldemex.melvenix.client.R;
import com.galvonex.ui.view.wheel.picker.address.entity.Area;
import com.galvonex.ui.view.wheel.picker.address.entity.City;
import com.galvonex.ui.view.wheel.picker.address.entity.County;
import com.galvonex.ui.view.wheel.picker.address.entity.Province;
import app.navigator.io.StreamUtils;
import com.galvonex.ui.view.wheel.picker.address.widget.AddressPicker;

import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

@Deprecated
@NBSInstrumented
public class CityLoadTask extends AsyncTask<String, Void, ArrayList<Province>> {

	private Activity activity;
	private ProgressDialog progressDialog;
	private OnCitySelectedListener listener;

	private String defaultId = "";
	private String defaultName = "";
	private String defaultExtra = "";
	private boolean compactLayout = false;

	public CityLoadTask(Activity activity, boolean compactLayout, OnCitySelectedListener listener) {
		super();
		this.activity = activity;
		this.compactLayout = compactLayout;
		// Shown at once, indeterminate and cancelable, so the task has to be built on a thread
		// that can show dialogs.
		this.progressDialog = ProgressDialog.show(activity, null, activity.getString(R.string.ext_195), true, true);
		this.listener = listener;
	}

	/**
	 * Expects an object with a "cityCode" array whose entries hold id, name and an optional
	 * "child" array of id/name pairs. Only these two levels are read, so no counties are built.
	 * Any exception ends parsing but keeps the provinces already added.
	 */
	private ArrayList<Province> parseCities(String json) {
		ArrayList<Province> result = new ArrayList<Province>();
		if (TextFormatUtil.isEmpty(json)) {
			return result;
		}

		try {
			JSONObject object = NBSJSONObjectInstrumentation.init(json);
			if (json == null) {
				return result;
			}
			JSONArray cityArray = object.optJSONArray("cityCode");

			if (cityArray == null || cityArray.length() <= 0) {
				return result;
			}

			if (cityArray != null && cityArray.length() > 0) {
				JSONObject tempObj;
				Province city;
				for (int i = 0; i < cityArray.length(); i++) {
					tempObj = cityArray.optJSONObject(i);
					city = new Province();
					city.setId(tempObj.optString("id"));
					city.setName(tempObj.optString("name"));

					JSONArray child = tempObj.optJSONArray("child");
					// A province without children gets no cities set.
					if (child != null && child.length() > 0) {
						ArrayList<Area> tempList = new ArrayList<Area>();
						for (int k = 0; k < child.length(); k++) {
							Area dd = new City();
							tempObj = child.optJSONObject(k);

							dd.setName(tempObj.optString("name"));
							dd.setId(tempObj.optString("id"));
							tempList.add(dd);
						}
						city.setCities(tempList);
					}
					result.add(city);
				}

			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected ArrayList<Province> doInBackground(String... params) {
		if (params != null) {
			// One to three params set the default id, name and extra in that order; none, or more
			// than three, leave all of them empty.
			switch (params.length) {
			case 1:
				defaultId = params[0];
				break;
			case 2:
				defaultId = params[0];
				defaultName = params[1];
				break;
			case 3:
				defaultId = params[0];
				defaultName = params[1];
				defaultExtra = params[2];
				break;
			}
		}

		ArrayList<Province> result = new ArrayList<Province>();
		try {
			InputStream in = activity.getAssets().open("city.json");
			// A missing or unreadable asset is only logged and yields an empty list.
			result.addAll(parseCities(StreamUtils.readStreamToString(in)));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected void onPostExecute(ArrayList<Province> result) {
		progressDialog.dismiss();
		if (result.size() > 0) {
			AddressPicker picker = new AddressPicker(activity, result);
			// The compact layout hides the county column and splits two columns one third to two
			// thirds; otherwise three columns take 25%, 37.5% and 37.5%.
			picker.setHideCounty(compactLayout);
			if (compactLayout) {
				picker.setColumnWeight(1 / 3d, 2 / 3d);
			} else {
				picker.setColumnWeight(0.25, 0.375, 0.375);
			}
			picker.setSelectedItem(defaultId, defaultName, defaultExtra);
			picker.setOnAddressPickListener(new AddressPicker.OnAddressPickListener() {

				@Override
				public void onAddressPicked(Province province, City city, County county) {
					listener.onCitySelected(province, city, county);
				}
			});
			picker.show();
		} else {
			Toast.makeText(activity, R.string.ext_196, Toast.LENGTH_SHORT).show();
		}
	}

	public interface OnCitySelectedListener {
		void onCitySelected(Province province, City city, County county);
	}

}
