/*
 * Base for request packets: subclasses supply the host, path and parameters, and getRequestUrl
 * joins them into a full URL with an http or https scheme. Packets can be linked into a chain
 * through next(). It sets the forward link on this packet, and the back link and
 * failure-continuation flag on the new one, so a caller can walk from any packet to the head or
 * tail. Defaults here give a GET with 30-second connect and read timeouts, no cache file and no
 * post parameters, and subclasses override them as needed.
 */
package com.melvenix.android.network.base;

import com.melvenix.android.network.exception.AbsException;

import java.io.File;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.ByteBuffer;
import java.util.Iterator;

import oauth.signpost.OAuthConsumer;
import oauth.signpost.http.HttpParameters;

public abstract class GJHttpBasePacket implements GJInpacket, GJOutPacket {

	public static final String HTTPPACK_SIGN_KEY = "sign";
	public static final String HTTPPACK_PARAM_KEY = "param";
	public static final String HTTPPACK_ACTION_KEY = "action";

	public static final int HTTP_ERROR_REQUEST = -999;
	public static final int OTHER_ERROR_REQUEST = -998;

	protected static final String AND_CHAR = "&";
	protected static final String CONNECT_CHAR = "=";
	protected static final int TIME_OUT = 30 * 1000;

	/** 上一个包 */
	private GJHttpBasePacket mPreBasePacket;
	/** 下一个包 */
	private GJHttpBasePacket mNextBasePacket;

	private OAuthConsumer mOAuthConsumer;

	protected int responseCode;
	protected String responseMes;

	/**
	 * Starts as HTTP_ERROR_REQUEST, so a packet that never got a result reads as failed.
	 */
	public int iRet = HTTP_ERROR_REQUEST;

	private static SoftReference<String> mGeneralParams;

	/** 当失败时，是否继续下一个链接请求，true 继续请求，false 不继续，默认false */
	private boolean bIsContinueIfFail = false;

	public boolean isSuccessRequestCode(int resopnseCode) {
		// Accepts 200 and 206, so a partial-content reply to a range request also counts as
		// success.
		return resopnseCode == HttpURLConnection.HTTP_OK || resopnseCode == HttpURLConnection.HTTP_PARTIAL;
	}

	/** 当HTTP返回Code不等于HTTP_OK时，通过此方法产生一个抛出异常信息 */
	public AbsException getException(String content, int responseCode) {
		return new AbsException(content, responseCode);
	}

	/** 在服务器返回其他错误码时，是否需要继续读数据 */
	public boolean isReadRequestBody(int resopnseCode) {
		return true;
	}

	/**
	 * @param con
	 *            当失败时，是否继续下一个链接请求，true 继续请求，false 不继续，默认false
	 */
	public void setContinueLink(boolean con) {
		this.bIsContinueIfFail = con;
	}

	/** 当失败时，是否继续下一个链接请求，true 继续请求，false 不继续，默认false */
	public boolean getContinueLink() {
		return bIsContinueIfFail;
	}

	public abstract String getRequestEncoding();

	@Override
	public String getRequestUrl() throws MalformedURLException {
		// Stays empty when getUrlParams returns null, so the URL is the path alone.
		String urlParams = "";
		String branches = getBranches();
		StringBuffer sb = new StringBuffer();
		HttpParameters params = getUrlParams();
		if (params != null) {
			Iterator<String> iterator = params.keySet().iterator();
			while (iterator.hasNext()) {
				String key = iterator.next();
				// Adds one query entry per key, joined with "&" except after the last. For
				// example, keys page and size give "page=1&size=20".
				sb.append(params.getAsQueryString(key));
				if (iterator.hasNext()) {
					sb.append(AND_CHAR);
				}
			}
			urlParams = sb.toString();
		}

		// Any space left in the query becomes %20, so "q=a b" is sent as "q=a%20b".
		urlParams = urlParams.replaceAll(" ", "%20");

		// With getPort returning -1 the URL keeps the scheme's default port. The query is appended
		// only when it is non-empty, giving for example "/list?page=1" rather than "/list".
		URL url = new URL(getUseHttps() ? "https" : "http", getHost(), getPort(), (urlParams.length() > 0 ? String
				.format("%s?%s", branches, urlParams) : branches));

		return url.toString();
	}

	public int getPort() {
		// -1 tells java.net.URL to use the protocol's default port.
		return -1;
	}

	public HttpParameters getUrlParams() {
		return null;
	}

	public HttpParameters getPostParams() {
		return null;
	}

	public abstract String getHost();

	public abstract String getBranches();

	private boolean bHttps = false;

	public void setURLUseHttps(boolean bHttps) {
		this.bHttps = bHttps;
	}

	public boolean getUseHttps() {
		return bHttps;
	}

	@Override
	public int getConnectTimeout() {
		return TIME_OUT;
	}

	@Override
	public int getReadTimeOut() {
		return TIME_OUT;
	}

	@Override
	public GJOutPacket.Method getMethod() {
		return GJOutPacket.Method.GET;
	}

	/**
	 * 预留接口，如果需要修改连接，如setRequestProperty函数等，添加于此
	 */
	@Override
	public boolean setRequestProperty(GJHttpBaseConnection httpConn) throws SocketTimeoutException,
			IOException {
		return false;
	}

	public void setOAuthConsumer(OAuthConsumer oAuthConsumer) {
		this.mOAuthConsumer = oAuthConsumer;
	}

	public OAuthConsumer getOAuthConsumer() {
		return mOAuthConsumer;
	}

	public File getCacheFile() {
		return null;
	}

	public boolean getSSL() {
		return true;
	}

	public void onSuccessPrePacket(GJHttpBasePacket prePacket) {

	}

	public void onFailPrePacket(GJHttpBasePacket prePacket, AbsException exception) {

	}

	/**
	 * @param link
	 *            新的HTTP请求
	 * @param failNext
	 *            是否在请求失败的情况下继续请求
	 */
	public GJHttpBasePacket next(GJHttpBasePacket link, boolean failNext) {
		this.mNextBasePacket = link;
		link.setPreBasePacket(this);
		link.setContinueLink(failNext);
		// Returning the new packet lets calls chain: a.next(b).next(c) builds a, then b, then c.
		return link;
	}

	public GJHttpBasePacket next(GJHttpBasePacket link) {
		this.mNextBasePacket = link;
		link.setPreBasePacket(this);
		// Same as next(link, false): a failure in the previous request stops the chain at this
		// packet.
		link.setContinueLink(false);
		return link;
	}

	public GJHttpBasePacket getHeadPacket() {
		// Follows back links until it reaches a packet that has none.
		GJHttpBasePacket head = this;
		while (head.getPreBasePacket() != null) {
			head = head.getPreBasePacket();
		}
		return head;
	}

	public GJHttpBasePacket getTailPacket() {
		GJHttpBasePacket tail = this;
		while (tail.getNextBasePacket() != null) {
			tail = tail.getNextBasePacket();
		}
		return tail;
	}

	public void clearLink() {
		GJHttpBasePacket head = this;
		while (head.getPreBasePacket() != null) {
			head = head.getPreBasePacket();
		}
		// Walks forward from the head, clearing every forward link. Back links are left as they
		// are, so getHeadPacket still reaches the old head afterwards.
		do {
			GJHttpBasePacket tempPacket = head.getNextBasePacket();
			head.setNextBasePacket(null);
			head = tempPacket;
		} while (head != null);

	}

	protected void setNextBasePacket(GJHttpBasePacket next) {
		this.mNextBasePacket = next;
	}

	protected void setPreBasePacket(GJHttpBasePacket pre) {
		this.mPreBasePacket = pre;
	}

	public GJHttpBasePacket getNextBasePacket() {
		return mNextBasePacket;
	}

	public GJHttpBasePacket getPreBasePacket() {
		return mPreBasePacket;
	}

	@Override
	protected void finalize() throws Throwable {
		if (mGeneralParams != null) {
			mGeneralParams.clear();
			mGeneralParams = null;
		}
		super.finalize();
	}

	public void httpCancel() {

	}

	/** 将包的数据转换成字符串,需要实现具体类型的转换 */
	@Override
	public String toKeyString() {
		return null;
	}

	/** 将字符串转换成原包,需要实现具体类型的转换 */
	@Override
	public boolean restoreKey(String key) {
		return false;
	}

	/** 将包转换成字符串，需要支持相对应toKeyString函数 */
	public static String toSaveString(GJHttpBasePacket packet) {
		return null;
	}

	/** 将字符串转换成包，需要支持相对应restoreKey函数 */
	public static GJHttpBasePacket restoreHttpPacket(String key) {
		return null;
	}

	@Override
	public abstract void httpResponse(ByteBuffer data, String encoding, GJHttpBaseConnection connection, Object status)
			throws AbsException;
}
