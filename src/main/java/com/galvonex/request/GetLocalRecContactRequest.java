/*
 * Sends the caller's contact list and receives recommended colleagues as CompanyContactUser
 * objects. The constructor copies the contacts. getHeaders adds a fixed app key and a signature
 * from EnvConfig. getPureJSON adds the current user id and network id and the contacts, serialised
 * with Gson and then encrypted with AesEncryptor. parse expects a top-level JSON array and gives
 * it to CompanyContactUser.getUsers.
 */
package com.galvonex.request;

import com.google.gson.Gson;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.domain.CompanyContactUser;
import com.melvenix.android.domain.ContactPerson;
import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.ui.utils.AesEncryptor;
import com.galvonex.config.EnvConfig;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import app.util.StoragePaths;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 从企业这边获取推荐的同事
 */

public class GetLocalRecContactRequest extends
		PureJSONRequest<List<CompanyContactUser>> {

	/**
	 * Owned copy, so later changes to the caller's list do not change what is sent.
	 */
	private List<ContactPerson> persons = new ArrayList<ContactPerson>();

	public GetLocalRecContactRequest(List<ContactPerson> ctps,
                                     Response.Callback2<List<CompanyContactUser>> callback) {
		super(UrlUtils.getDefaultUrl("openaccess/newrest/getlocalreccontact"),
				callback);
		// ctps must not be null, or addAll throws inside the constructor.
		persons.addAll(ctps);
	}

    @Override
    public Map<String, String> getHeaders() {
        // Builds on the base headers and adds two entries, so the base headers are still sent.
        Map<String, String> headers = super.getHeaders();
        headers.put("appkey", "eHVudG9uZw");
        headers.put("signature", EnvConfig.getHeaderSignature2());
        return headers;
    }

    @Override
	public String getPureJSON() throws JSONException {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("userid", Me.get().getUserId());
		jsonObject.put("networkid", UserPrefs.getNetworkId());
		// The contacts are serialised to JSON text and then encrypted with the key from
		// StoragePaths.getContactKey.
		String encodedC = new Gson().toJson(this.persons);
		encodedC = AesEncryptor.encrypt(encodedC,
				StoragePaths.getContactKey());
		// A null result from the encryptor becomes "", so the "contacts" key is still sent,
		// because put with null would remove it.
		if (null == encodedC) {
			encodedC = "";
		}
		jsonObject.put("contacts", encodedC);
		// Always sent as true alongside the encrypted contacts.
		jsonObject.put("en", true);
		return jsonObject.toString();
	}

	@Override
	protected List<CompanyContactUser> parse(String resultData)
			throws ParseException {
		try {
			JSONArray jsonArray = new JSONArray(resultData);
            // Any failure, including a body that is not an array, is rethrown as a ParseException.
            List<CompanyContactUser> result = CompanyContactUser.getUsers(jsonArray);
            return result;
		} catch (Exception e) {
			throw new ParseException(e);
		}
	}

}
