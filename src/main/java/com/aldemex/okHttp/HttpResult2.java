/*
 * Mutable holder that HttpClientManager fills with status, message, headers, length and either the
 * full body or an open stream.
 */
package com.aldemex.okHttp;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class HttpResult2 {
	public Map<String, String> headers = new HashMap<>();
	public long contentLength;
	public boolean successful;
	public byte[] body;
	public InputStream stream;
	public int code;
	public String message;
}
