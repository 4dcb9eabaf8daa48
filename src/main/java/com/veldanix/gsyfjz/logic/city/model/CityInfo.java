/*
 * Serializable city record with an id, name, code, access address and two status flags, all held
 * as strings. is_last_selected has a setter but no getter, so it can be stored but not read
 * through this class.
 */
package com.veldanix.gsyfjz.logic.city.model;

import java.io.Serializable;

/**
 * 城市信息
 */
public class CityInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String cityName;
	private String cityCode;
	/**
	 * Stored as a plain string; nothing here checks its format.
	 */
	private String accessIp;
	private String is_last;
	private String is_last_selected;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getCityCode() {
		return cityCode;
	}

	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}

	public String getAccessIp() {
		return accessIp;
	}

	public void setAccessIp(String accessIp) {
		this.accessIp = accessIp;
	}

	public String getIs_last() {
		return is_last;
	}

	public void setIs_last(String is_last) {
		this.is_last = is_last;
	}

	public void setIs_last_selected(String is_last_selected) {
		this.is_last_selected = is_last_selected;
	}
}
