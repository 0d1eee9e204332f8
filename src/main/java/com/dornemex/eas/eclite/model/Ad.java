/*
 * Serializable holder for an ad's version, picture link and detail link, read and written through
 * plain accessors.
 */
package com.dornemex.eas.eclite.model;

import java.io.Serializable;

public class Ad implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * Defaults are 0 and empty strings, so the getters never return null unless a setter stores
	 * null.
	 */
	private int version = 0;
	private String picUrl = "";
	private String detailUrl = "";

	public String getDetailUrl() {
		return detailUrl;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public int getVersion() {
		return version;
	}

	public void setDetailUrl(String detailUrl) {
		this.detailUrl = detailUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public void setVersion(int version) {
		this.version = version;
	}

}
