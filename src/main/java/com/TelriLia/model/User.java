/*
 * Plain holder for one user's profile fields. setDatas fills this object from the first user of a
 * list, such as one parsed from a login reply.
 */
package com.TelriLia.model;

import java.util.List;

/**
 * The logged-in user, cached by UserDao.
 */
public class User {
	private String randId;
	private String username;
	private String phone;
	private String desc;
	private String img;
	private String groupName;
	/**
	 * gender is an int, matching the integer column of the user table.
	 */
	private int gender;
	private ExtraBean extraBean;

	public String getRandId() {
		return randId;
	}

	public void setRandId(String randId) {
		this.randId = randId;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public int getGender() {
		return gender;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public ExtraBean getExtraBean() {
		return extraBean;
	}

	public void setExtraBean(ExtraBean extraBean) {
		this.extraBean = extraBean;
	}

	/** Takes the fields of the first user of a login reply. */
	public void setDatas(List<User> datas) {
		// A null or empty list leaves every field as it was.
		if (datas == null || datas.isEmpty()) {
			return;
		}
		// Only index 0 is read, and any further users are ignored. extraBean isn't among the
		// copied fields, so it keeps its own value.
		User user = datas.get(0);
		randId = user.randId;
		username = user.username;
		phone = user.phone;
		desc = user.desc;
		img = user.img;
		groupName = user.groupName;
		gender = user.gender;
	}
}
