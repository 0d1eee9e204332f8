/*
 * Address-book contact holding a name plus any number of phone numbers and email addresses, on top
 * of JsonBean.
 */
package com.melvenix.android.domain;

import com.melvenix.android.data.JsonBean;

import java.io.Serializable;

/**
 * 通讯录联系人
 * 
 */
public class ContactPerson extends JsonBean implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * 联系人名称
	 */
	public String name;
	/**
	 * 联系人手机号
	 */
	public String[] phones;
	/**
	 * 联系人EMail信息
	 */
	public String[] emails;

}
