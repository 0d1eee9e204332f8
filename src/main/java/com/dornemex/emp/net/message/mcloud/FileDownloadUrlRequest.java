package com.dornemex.emp.net.message.mcloud;

import com.dornemex.eas.eclite.support.net.BaseRequest;
import com.dornemex.eas.eclite.support.net.NameValue;

public class FileDownloadUrlRequest extends BaseRequest {
	private String fids = null;
	private String type = "0";

	@Override
	public void initialize() {
		// Sent as a POST with form fields fids and type; type defaults to "0".
		setHttpMethod("POST");
		setTypeAndPath(6, "/docrest/doc/public/file/getFileDownLoadURL");
	}

	@Override
	public NameValue[] getFormParams() {

		NameValue.Builder builder = NameValue.of("fids", fids);
		builder.add("type", type);
		return builder.build();
	}

	/**
	 * @param fids the fids to set
	 */
	public void setFileIds(String fileIds) {
		setFids(fileIds);
	}

	/**
	 * @param fids the fids to set
	 */
	public void setFids(String fids) {
		this.fids = fids;
	}

	/**
	 * @param type the type to set
	 */
	public void setType(String type) {
		this.type = type;
	}

	@Override
	public boolean isBodyMode() {
		return false;
	}

}
