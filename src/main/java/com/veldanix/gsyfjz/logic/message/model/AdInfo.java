/*
 * Plain model of one advert: identifiers, image download URL, local file path, target URL,
 * priority, update time, picture version, update flags and a city code. needUpdate has only a
 * setter, so it can be stored but not read through this class.
 */
package com.veldanix.gsyfjz.logic.message.model;

/**
 * 广告信息
 */
public class AdInfo {

	private String id;
	private String downloadUrl;
	/**
	 * A long whose unit is not fixed here; it stays 0 when never set.
	 */
	private long updateTime;
	private String intentUrl;
	private String mark;
	private String localPath;
	/**
	 * Stays 0 when not set; nothing in this class orders adverts by it.
	 */
	private int priority;
	private boolean needUpdate;
	private boolean picUpdated;
	/**
	 * A double, so versions compare as decimal numbers; unset, it is 0.0.
	 */
	private double picVersion;
	private String city_code;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public long getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}

	public String getIntentUrl() {
		return intentUrl;
	}

	public void setIntentUrl(String intentUrl) {
		this.intentUrl = intentUrl;
	}

	public String getMark() {
		return mark;
	}

	public void setMark(String mark) {
		this.mark = mark;
	}

	public String getLocalPath() {
		return localPath;
	}

	public void setLocalPath(String localPath) {
		this.localPath = localPath;
	}

	public int getPriority() {
		return priority;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public void setNeedUpdate(boolean needUpdate) {
		this.needUpdate = needUpdate;
	}

	public boolean isPicUpdated() {
		return picUpdated;
	}

	public void setPicUpdated(boolean picUpdated) {
		this.picUpdated = picUpdated;
	}

	public double getPicVersion() {
		return picVersion;
	}

	public void setPicVersion(double picVersion) {
		this.picVersion = picVersion;
	}

	public String getCity_code() {
		return city_code;
	}

	public void setCity_code(String city_code) {
		this.city_code = city_code;
	}
}
