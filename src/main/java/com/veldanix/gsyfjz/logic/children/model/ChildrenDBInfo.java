/*
 * Plain mutable holder for one child record from the user's child-list response: the list parser
 * copies each JSON entry's string values into a fresh instance and adds it to a list. Every field
 * is a String, including the age and the yes/no flags, so callers compare text, not numbers or
 * booleans. Nothing is validated or defaulted here. A field never set stays null, while a field
 * the parser filled from a missing JSON key holds an empty string.
 */
package com.veldanix.gsyfjz.logic.children.model;

public class ChildrenDBInfo {
	/**
	 * Filled from the JSON key "user_name", not "userName".
	 */
	private String userName;
	private String child_short_code;
	private String child_code;
	private String child_type;
	private String station_code;
	private String station_name;
	private String child_name;
	private String child_birth_date;
	/**
	 * Filled from the JSON key "age" and kept as text, so any arithmetic on it needs parsing
	 * first.
	 */
	private String child_age;
	/**
	 * The child-list parser writes one fixed code into this field for every record, whatever the
	 * response contains.
	 */
	private String city_code;

	/**
	 * These three flags are copied verbatim from JSON keys of the same names, so they hold
	 * whatever strings the server sends, with no mapping to booleans.
	 */
	private String isbespeak;
	private String isdigital;
	private String ispay;

	/** 电子健康卡 */
	private String photoNetUrl;// 网上图片URL
	private String photoLocalUrl;// 本地图片URL

	 private String is_last_selected; //是否最后一次选择的儿童　1:是；0：否

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getChild_short_code() {
		return child_short_code;
	}

	public void setChild_short_code(String child_short_code) {
		this.child_short_code = child_short_code;
	}

	public String getChild_code() {
		return child_code;
	}

	public void setChild_code(String child_code) {
		this.child_code = child_code;
	}

	public String getChild_type() {
		return child_type;
	}

	public void setChild_type(String child_type) {
		this.child_type = child_type;
	}

	public String getStation_code() {
		return station_code;
	}

	public void setStation_code(String station_code) {
		this.station_code = station_code;
	}

	public String getStation_name() {
		return station_name;
	}

	public void setStation_name(String station_name) {
		this.station_name = station_name;
	}

	public String getChild_name() {
		return child_name;
	}

	public void setChild_name(String child_name) {
		this.child_name = child_name;
	}

	public String getChild_birth_date() {
		return child_birth_date;
	}

	public void setChild_birth_date(String child_birth_date) {
		this.child_birth_date = child_birth_date;
	}

	public String getIs_last_selected() {
		return is_last_selected;
	}

	public void setIs_last_selected(String is_last_selected) {
		this.is_last_selected = is_last_selected;
	}

	public String getChild_age() {
		return child_age;
	}

	public void setChild_age(String child_age) {
		this.child_age = child_age;
	}

	public String getCity_code() {
		return city_code;
	}

	public void setCity_code(String city_code) {
		this.city_code = city_code;
	}

	public String getIsdigital() {
		return isdigital;
	}

	public void setIsdigital(String isdigital) {
		this.isdigital = isdigital;
	}

	public String getIsbespeak() {
		return isbespeak;
	}

	public void setIsbespeak(String isbespeak) {
		this.isbespeak = isbespeak;
	}

	public String getIspay() {
		return ispay;
	}

	public void setIspay(String ispay) {
		this.ispay = ispay;
	}

	public String getPhotoNetUrl() {
		return photoNetUrl;
	}

	public void setPhotoNetUrl(String photoNetUrl) {
		this.photoNetUrl = photoNetUrl;
	}

	public String getPhotoLocalUrl() {
		return photoLocalUrl;
	}

	public void setPhotoLocalUrl(String photoLocalUrl) {
		this.photoLocalUrl = photoLocalUrl;
	}

}
