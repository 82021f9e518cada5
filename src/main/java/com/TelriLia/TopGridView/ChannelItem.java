/*
 * Holds a channel's id, name and circle id. The orderId and selected constructor arguments are
 * accepted but not stored.
 */
package com.TelriLia.TopGridView;

/**
 * A circle shown as a channel of the events tab.
 */
public class ChannelItem {
	private int id;
	private String name;
	private String circle_id;

	public ChannelItem(int id, String name, int orderId, int selected, String circle_id) {
		this.id = id;
		this.name = name;
		this.circle_id = circle_id;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getCircle_id() {
		return circle_id;
	}
}
