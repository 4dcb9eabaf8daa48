/*
 * Serializable holder for a user's profile and login fields, all Strings except the int id. The
 * get/set pairs store and return values unchanged, and id has only a setter.
 */
package com.veldanix.gsyfjz.logic.user.model;

import java.io.Serializable;

/**
 * 用户信息
 */
public class UserInfo implements Serializable {

	/**
	 * Fixed stream version for Java serialization; changing it makes previously serialized
	 * UserInfo objects fail to deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;

	private int id;
	private String name;
	private String phone;
	private String password;
	private String photoUrl;
	private String cityCode;
	/**
	 * The push-reminder setting is raw text, not a boolean, so callers must interpret its values.
	 */
	private String remind_is_push;

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getPhotoUrl() {
		return photoUrl;
	}

	public void setPhotoUrl(String photoUrl) {
		this.photoUrl = photoUrl;
	}

	public String getCityCode() {
		return cityCode;
	}

	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}

	public String getRemind_is_push() {
		return remind_is_push;
	}

	public void setRemind_is_push(String remind_is_push) {
		this.remind_is_push = remind_is_push;
	}
}
