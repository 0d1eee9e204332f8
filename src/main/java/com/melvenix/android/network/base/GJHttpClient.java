/*
 * Runs one HTTP request through a DefaultHttpClient and exposes the request and response to the
 * engine. The URL constructor takes its client from HttpClientHelper, a different one when isHttps
 * is true, and builds an HttpPost or HttpGet for the URL. That message and the later mHttpResponse
 * are the state every other method reads. The expected order is headers through initRequestData,
 * then the POST body through initRequestParams, then connect, the status checks and recInputData.
 * getStatusCode and getReasonPhrase call connect themselves when no response exists yet.
 */
package com.melvenix.android.network.base;

import android.content.Context;

import ch.boye.httpclientandroidlib.Header;
import ch.boye.httpclientandroidlib.HttpEntity;
import ch.boye.httpclientandroidlib.HttpResponse;
import ch.boye.httpclientandroidlib.ParseException;
import ch.boye.httpclientandroidlib.client.ClientProtocolException;
import ch.boye.httpclientandroidlib.client.methods.HttpGet;
import ch.boye.httpclientandroidlib.client.methods.HttpPost;
import ch.boye.httpclientandroidlib.cookie.Cookie;
import ch.boye.httpclientandroidlib.impl.client.DefaultHttpClient;
import ch.boye.httpclientandroidlib.message.AbstractHttpMessage;
import ch.boye.httpclientandroidlib.params.HttpConnectionParams;
import ch.boye.httpclientandroidlib.params.HttpParams;
import ch.boye.httpclientandroidlib.util.EntityUtils;

import com.melvenix.android.network.GJHttpEngine;
import com.melvenix.android.network.UtilClass.GJProgressListener;
import com.melvenix.android.network.http.HttpClientHelper;
import com.melvenix.android.network.util.GJFileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GJHttpClient extends GJHttpBaseConnection {

	private DefaultHttpClient mDefaultHttpClient;

	private HttpResponse mHttpResponse;
	private AbstractHttpMessage mHttpMessage;

	private HttpParams mHttpParams;

	public GJHttpClient() {
		super();
		mDefaultHttpClient = new DefaultHttpClient();

		// setConnectTimeout and setReadTimeout write into this params object of the client.
		mHttpParams = mDefaultHttpClient.getParams();
	}

	public GJHttpClient(URL url, GJOutPacket.Method method, boolean isHttps) throws URISyntaxException {
		super();
		mDefaultHttpClient = (DefaultHttpClient) (isHttps ? HttpClientHelper.getTestHttpClient() : HttpClientHelper.getHttpClient());
		mHttpParams = mDefaultHttpClient.getParams();

		this.mRequestUrl = url;
		// With the no-argument constructor, setRequestUrl must run before setRequestMethod,
		// because the method reads mRequestUrl to build the message.
		this.setRequestMethod(method);
	}

	public GJHttpClient(URL url, GJOutPacket.Method method) throws URISyntaxException {
		this(url, method, false);
	}

	@Override
	public void initRequestData(GJHttpBasePacket packet) {
		((GJHttpClientPacket) packet)
				.initRequestHeaders(mRequestUrl, mHttpMessage, mHttpMessage instanceof HttpPost);
	}

	@Override
	public void setConnectTimeout(int timeOut) {
		HttpConnectionParams.setConnectionTimeout(mHttpParams, timeOut);
	}

	@Override
	public void setReadTimeout(int timeOut) {
		HttpConnectionParams.setSoTimeout(mHttpParams, timeOut);
	}

	@Override
	public void setRequestMethod(GJOutPacket.Method method) throws URISyntaxException {
		if (GJOutPacket.Method.POST == method) {
			// Replacing the message discards any headers or entity set on the previous one, so
			// call this before adding them.
			mHttpMessage = new HttpPost(mRequestUrl.toURI());
		} else {
			mHttpMessage = new HttpGet(mRequestUrl.toURI());
		}
	}

	@Override
	public GJOutPacket.Method getMethod() {

		// Derived from the message type, so it reflects the last setRequestMethod call.
		return mHttpMessage instanceof HttpPost ? GJOutPacket.Method.POST : GJOutPacket.Method.GET;
	}

	@Override
	public List<Cookie> getSession() {
		return mDefaultHttpClient.getCookieStore().getCookies();
	}

	@Override
	public List<?> getCookieValue() {
		return mDefaultHttpClient.getCookieStore().getCookies();
	}

	@Override
	public void initRequestParams(final Context context, GJHttpBasePacket packet, final GJHttpEngine engine)
			throws IOException {
		// GET requests carry no body, so only a POST gets an entity here.
		if (mHttpMessage instanceof HttpPost) {
			HttpPost httpPost = (HttpPost) mHttpMessage;
			GJHttpClientPacket httpPcket = (GJHttpClientPacket) packet;
			HttpEntity entity = httpPcket.getPostEntity(context, httpPcket.getPostParams(), new GJProgressListener() {

				@Override
				public void transferred(long hasRec, long sum) {
					// The false flag marks this as upload progress, while recInputData reports
					// downloads with true.
					engine.updateProgress(hasRec, sum, false);
				}
			});
			if (entity != null) {
				httpPost.setEntity(entity);
			}
		}
	}

	@Override
	public void sendOutputData(Context context, GJHttpBasePacket packet, GJHttpEngine engine)
			throws UnsupportedEncodingException {
	}

	@Override
	public String recInputData(Context context, GJHttpBasePacket packet, GJHttpEngine engine) throws IOException {
		// A reply with no entity is treated as an I/O failure.
		if (mHttpResponse.getEntity() == null) {
			throw new IOException("NO RESPONSE DATA");
		} else {
			InputStream recInputStream = mHttpResponse.getEntity().getContent();
			InputStream inputStream = transformInputStreamByEncoding(recInputStream, getResponseEncoding(packet));
			// The content length is negative when unknown, and the file branch then tries to read
			// it from a header.
			long sum = mHttpResponse.getEntity().getContentLength();
			int len = -1;
			int hasRec = 0;
			byte[] buffer = new byte[7 * 1024];
			File f = packet.getCacheFile();
			if (f != null && GJFileUtil.createFile(f.getAbsolutePath())) {
				if (sum <= 0) {
					// A non-numeric "filesize" header leaves sum at -1, so progress is reported
					// without a known total.
					Header firstHeader = mHttpResponse.getFirstHeader("filesize");
					if (firstHeader != null && firstHeader.getValue() != null) {
						sum = -1;
						try {
							sum = Long.parseLong(firstHeader.getValue());
						} catch (NumberFormatException e) {
						}
					}
				}

				FileOutputStream fos = new FileOutputStream(f);
				// Each chunk of up to 7 KB is written to the cache file and counted. For example,
				// full reads of a 20 KB body report 7, 14 and 20 KB.
				while ((len = inputStream.read(buffer)) != -1) {
					// Cancellation is checked once per chunk and returns "" at once, leaving a
					// partly written file.
					if (engine.isCancelled()) {
						fos.close();
						return "";
					}
					hasRec += len;
					fos.write(buffer, 0, len);
					engine.updateProgress(hasRec, sum, true);
				}
				fos.flush();
				fos.close();

			} else {
				// Without a usable cache file the bytes go to the engine's buffer instead, with
				// the same progress and cancel checks.
				while ((len = inputStream.read(buffer)) != -1) {

					if (engine.isCancelled()) {
						return "";
					}
					hasRec += len;
					engine.putByteToBufer(buffer, 0, len);
					engine.updateProgress(hasRec, sum, true);
				}

			}
			inputStream.close();
			recInputStream.close();
		}
		// The body is delivered through the file or the engine buffer, never through the return
		// value, which is always "".
		return "";
	}

	@Override
	public void connect() throws ClientProtocolException, IOException {
		// Executes whichever message setRequestMethod built, and keeps the response for the
		// status, encoding and content readers.
		mHttpResponse = mDefaultHttpClient.execute(mHttpMessage instanceof HttpPost ? (HttpPost) mHttpMessage
				: (HttpGet) mHttpMessage);
	}

	@Override
	public void disconnect() {

	}

	@Override
	public String getReasonPhrase() throws ClientProtocolException, IOException {
		if (mHttpResponse == null) {
			connect();
		}
		return mHttpResponse.getStatusLine().getReasonPhrase();
	}

	@Override
	public int getStatusCode() throws IOException {
		if (mHttpResponse == null) {
			connect();
		}
		return mHttpResponse.getStatusLine().getStatusCode();
	}

	public List<Header> getHeaderField(String headerName) {
		// These are headers of the outgoing request, not of the response.
		Header[] headers = mHttpMessage.getHeaders(headerName);
		List<Header> headerList = new ArrayList<Header>();
		if (headers != null && headers.length > 0) {
			int i = 0;
			int size = headers.length;
			while (i < size)
				headerList.add(headers[i++]);
		}
		return headerList;
	}

	@Override
	public String getResponseEncoding(GJHttpBasePacket packet) {
		String encoding = "utf-8";
		HttpEntity entity = mHttpResponse.getEntity();
		Header contentEncoding = entity.getContentEncoding();
		if (contentEncoding != null) {
			// The Content-Encoding header value, when present, is used as the charset name, and
			// utf-8 otherwise.
			encoding = contentEncoding.getValue();
		}
		return encoding;
	}

	@Override
	public InputStream getContent() throws IOException {
		return mHttpResponse != null ? mHttpResponse.getEntity().getContent() : null;
	}

	@Override
	public InputStream getMessagePayload() throws IOException {
		// Returns the POST body stream; a GET has no body, so it gets null.
		return mHttpMessage instanceof HttpPost ? ((HttpPost) mHttpMessage).getEntity().getContent() : null;
	}

	@Override
	public String getContentType() {
		if (mHttpMessage instanceof HttpPost) {
			HttpEntity httpEntity = ((HttpPost) mHttpMessage).getEntity();
			if (httpEntity != null) {
				Header header = httpEntity.getContentType();
				if (header != null) {
					return header.getValue();
				}
			}
		}
		return null;
	}

	@Override
	public Object unwrapRequest() {
		return mHttpMessage;
	}

	@Override
	public Object unwrapResponse() {
		return mHttpResponse;
	}

	@Override
	public void setHeader(String headName, String headValue) {
		mHttpMessage.setHeader(headName, headValue);
	}

	@Override
	public String getHeader(String headName) {
		Header firstHeader = mHttpMessage.getFirstHeader(headName);
		return firstHeader == null ? null : firstHeader.getValue();
	}

	@Override
	public Map<String, String> getAllHeaders() {
		Header[] origHeaders = mHttpMessage.getAllHeaders();
		Map<String, String> headers = new HashMap<String, String>();
		for (Header h : origHeaders) {
			// Duplicate header names keep only the last value, since each put replaces the
			// previous one.
			headers.put(h.getName(), h.getValue());
		}
		return headers;
	}

	@Override
	public void setRequestUrl(String url) {

		// Once a message exists the new URL is ignored, and a malformed URL leaves mRequestUrl
		// unchanged.
		if (mHttpMessage == null) {
			try {
				mRequestUrl = new URL(url);
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public String getErrorMsg() {
		try {
			// Reads the rest of the response body as text, and any read or parse failure yields
			// "".
			return EntityUtils.toString(mHttpResponse.getEntity());
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return "";
	}

}
