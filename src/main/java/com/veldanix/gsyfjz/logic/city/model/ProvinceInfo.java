/*
 * Serializable region record with a code, a name and a level, each held as a string with no
 * parsing or validation here.
 */
package com.veldanix.gsyfjz.logic.city.model;

import java.io.Serializable;

/**
 * 省市区域信息
 */
public class ProvinceInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String code;
	private String name;
	private String level;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}
}
