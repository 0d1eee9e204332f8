/*
 * Mutable record for one sign-in entry: type, flags, timestamp, Wi-Fi and place strings, group,
 * and a list of key/value lines held as TextPair. compareTo orders items by timestamp, so sorting
 * a list puts the newest first.
 */
package com.galvonex.checkin.oldversion;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

public class SignRecordItem implements Comparable<SignRecordItem> {

	private int type = 0;
	private boolean selected, outOfRange = false;
	private boolean signedIn = false;
	private long timestamp = 0;
	/**
	 * Only extra starts as ""; ssid, mac, name, remark and address stay null until set, as do
	 * groupName and groupId.
	 */
	private String ssid, mac, name, remark, address, extra = "";
	private String groupName;
	private String groupId;

	/**
	 * getItems hands out this list itself, so a caller's changes show up in the record. addItems
	 * appends rather than replaces, and addAll throws on a null argument.
	 */
	private List<TextPair> items = new ArrayList<TextPair>();

	public void setType(int type){
		this.type = type;
	}

	public void setSelected(boolean selected){
		this.selected = selected;
	}

	public void setTimestamp(long timestamp){
		this.timestamp = timestamp;
	}

	/**
	 * Example: timestamps 2000 and 1000 give -1, so 2000 sorts ahead. Because equal timestamps
	 * give 0, a TreeSet using this order keeps only one item per timestamp.
	 */
	@Override
	public int compareTo(@NonNull SignRecordItem another) {
		// Newer timestamps sort first; equal timestamps compare as 0.
		if (timestamp > another.timestamp) {
			return -1;
		} else if (timestamp < another.timestamp) {
			return 1;
		} else {
			return 0;
		}
	}

	public String getGroupName() {
		return groupName;
	}

	public String getGroupId() {
		return groupId;
	}

	public List<TextPair> getItems() {
		return items;
	}

	public String getMac() {
		return mac;
	}

	public String getName() {
		return name;
	}

	public String getRemark() {
		return remark;
	}

	public String getAddress() {
		return address;
	}

	public String getExtra() {
		return extra;
	}

	public String getSsid() {
		return ssid;
	}

	public int getType() {
		return type;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public boolean isOutOfRange() {
		return outOfRange;
	}

	public boolean isSignedIn() {
		return signedIn;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setGroupName(String g) {
		this.groupName = g;
	}

	public void setGroupId(String id) {
		this.groupId = id;
	}

	public void addItems(List<TextPair> items) {
		this.items.addAll(items);
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setOutOfRange(boolean outOfRange) {
		this.outOfRange = outOfRange;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	public void setSsid(String ssid) {
		this.ssid = ssid;
	}

	public void setSignedIn(boolean signedIn) {
		this.signedIn = signedIn;
	}

	public static class TextPair {

		protected String key, value;

		public String getKey() {
			return key;
		}

		public String getValue() {
			return value;
		}

		public void setKey(String key) {
			this.key = key;
		}

		public void setValue(String value) {
			this.value = value;
		}

	}

}
