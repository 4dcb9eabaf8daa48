/*
 * Holds a version record's address, number and description as unparsed Strings. The version number
 * is text, so this class does not compare or order two versions.
 */
package com.veldanix.gsyfjz.logic.message.model;

/**
 * 版本信息
 */
public class VersionInfo {

	private String versionAddress;
	private String versionNumber;
	private String versionDesc;

	public String getVersionAddress() {
		return versionAddress;
	}

	public void setVersionAddress(String versionAddress) {
		this.versionAddress = versionAddress;
	}

	public String getVersionNumber() {
		return versionNumber;
	}

	public void setVersionNumber(String versionNumber) {
		this.versionNumber = versionNumber;
	}

	public String getVersionDesc() {
		return versionDesc;
	}

	public void setVersionDesc(String versionDesc) {
		this.versionDesc = versionDesc;
	}
}
