/*
 * Holds one choice's text and a ticked flag as a plain mutable bean. The text is null and the flag
 * false until they are set.
 */
package com.TelriLia.ExpandableListView;

/**
 * One choice of a group: its text and whether it is ticked.
 */
public class GoodsAddressEntity {
	private String address;
	private boolean type;

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public boolean isType() {
		return type;
	}

	public void setType(boolean type) {
		this.type = type;
	}
}
