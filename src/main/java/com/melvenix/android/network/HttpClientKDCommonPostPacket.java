/*
 * Builds the POST body for a request from its mHttpParameters and parses the JSON reply into
 * mJsonObject or mJsonArray. The constructor picks between a multipart body (utf-8 text parts plus
 * file parts) and a url-encoded form. getPostEntity reads that choice each time it is called.
 * getPostParams hands the same parameters to the OAuth signing step only when mOAuthParams is
 * true, so a packet without OAuth still posts them but keeps them out of signing.
 */
package com.melvenix.android.network;

import android.content.Context;

import ch.boye.httpclientandroidlib.HttpEntity;
import ch.boye.httpclientandroidlib.NameValuePair;
import ch.boye.httpclientandroidlib.entity.mime.HttpMultipartMode;
import ch.boye.httpclientandroidlib.entity.mime.content.FileBody;
import ch.boye.httpclientandroidlib.entity.mime.content.StringBody;
import ch.boye.httpclientandroidlib.message.BasicNameValuePair;

import com.melvenix.android.network.UtilClass.GJMultipartEntity;
import com.melvenix.android.network.UtilClass.GJProgressListener;
import com.melvenix.android.network.UtilClass.GJUrlEncodedFormEntity;
import com.melvenix.android.network.base.GJHttpBaseConnection;
import com.melvenix.android.network.exception.AbsException;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpClientKDCommonPostPacket extends HttpClientKDBasePostPacket {
	public File mCacheFile;

	public JSONObject mJsonObject;
	public JSONArray mJsonArray;

	/**
	 * Chosen once in the constructor: true sends files as multipart parts, false sends only
	 * key/value pairs as a form.
	 */
	public boolean mMultipartEntity = false;

	public HttpParameters mHttpParameters;
	// 是否支持OAuth授权，false代表不支持，但还是使用HttpClient请求数据
	public boolean mOAuthParams = true;

	/** 接口路径，固定的次要路径 */
	public String mInterfaceUrl = "";

	/**
	 * The single-argument form always uses the url-encoded form body.
	 */
	public HttpClientKDCommonPostPacket(boolean isOAuth1) {
		this(isOAuth1, false);
	}

	public HttpClientKDCommonPostPacket(boolean isOAuth1, boolean multipartEntity) {
		super();
		mHttpParameters = new HttpParameters();
		mOAuthParams = isOAuth1;
		mMultipartEntity = multipartEntity;
	}

	@Override
	public File getCacheFile() {
		return mCacheFile;
	}

	@Override
	public String getBranchesInterface() {
		return mInterfaceUrl;
	}

	@Override
	public void httpResponse(ByteBuffer data, String encoding, GJHttpBaseConnection connection, Object status)
			throws AbsException {
		try {
			// The whole reply is decoded with the connection's encoding before its first character
			// decides the JSON type.
			String mResult = new String(data.array(), encoding);

			// Only the first character is checked: "[1,2]" fills mJsonArray and "{"a":1}" fills
			// mJsonObject, while the other field keeps its previous value.
			if (!mResult.startsWith("[")) {
				mJsonObject = new JSONObject(mResult);
			} else {
				mJsonArray = new JSONArray(mResult);
			}
		} catch (UnsupportedEncodingException e) {
			// Both failure kinds are wrapped, so callers handle a single exception type.
			throw new AbsException(e);
		} catch (JSONException e) {
			throw new AbsException(e);
		}
	}

	@Override
	public HttpEntity getPostEntity(Context context, oauth.signpost.http.HttpParameters params, GJProgressListener progressListener)
			throws UnsupportedEncodingException {

		HttpEntity mEntity = null;

		if (mMultipartEntity) {
			mEntity = new GJMultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE, null, Charset.forName("utf-8"),
					progressListener);

			Hashtable<String, HttpParameters.FileParameter> files = mHttpParameters.getFiles();
			if (files != null) {
				Set<String> keySet = mHttpParameters.keySet();
				// Only the first value of each key is sent, as one utf-8 text part.
				for (String key : keySet) {
					((GJMultipartEntity) mEntity).addPart(key, new StringBody(mHttpParameters.getFirst(key), Charset
							.forName("utf-8")));
				}
			}
			Set<String> set = files.keySet();
			for (String key : set) {
				HttpParameters.FileParameter parameter = files.get(key);
				((GJMultipartEntity) mEntity).addPart(parameter.key,
						new FileBody(new File(parameter.path), parameter.name == null ? parameter.key : parameter.name,
								parameter.fileType, "utf-8"));
			}
		} else {
			List<NameValuePair> list = new ArrayList<NameValuePair>();
			Set<String> keySet = mHttpParameters.keySet();
			for (String key : keySet) {
				// Each key contributes just its first value, and any further values under that key
				// are dropped.
				list.add(new BasicNameValuePair(key, mHttpParameters.getFirst(key)));
			}

			mEntity = new GJUrlEncodedFormEntity(list, "utf-8", null);
			((GJUrlEncodedFormEntity) mEntity).setContentEncoding("utf-8");
		}
		return mEntity;
	}

	@Override
	public oauth.signpost.http.HttpParameters getPostParams() {
		// Returning null keeps these parameters out of OAuth signing while the body still carries
		// them.
		return mOAuthParams ? mHttpParameters : null;
	}

}
