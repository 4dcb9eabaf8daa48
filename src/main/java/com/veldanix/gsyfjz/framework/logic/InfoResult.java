/*
 * Mutable result of one request: a success flag, an error code, a message and optional payloads,
 * filled in by parsers and read by pages. errorCode has only a setter here, so it can be stored
 * but not read through this class.
 */
package com.veldanix.gsyfjz.framework.logic;

import com.veldanix.gsyfjz.logic.message.model.AdInfo;

import java.util.List;

/**
 * 一次请求的解析结果
 */
public class InfoResult {

	private boolean success;
	private String errorCode;
	private String message;
	/**
	 * Untyped slot, so readers have to know which type was stored in it.
	 */
	private Object extraObj;
	private List<AdInfo> adInfos;
	private String type;
	private String message_code;

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public Object getExtraObj() {
		return extraObj;
	}

	public void setExtraObj(Object extraObj) {
		this.extraObj = extraObj;
	}

	public List<AdInfo> getAdInfos() {
		return adInfos;
	}

	public void setAdInfos(List<AdInfo> adInfos) {
		this.adInfos = adInfos;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getMessage_code() {
		return message_code;
	}

	public void setMessage_code(String message_code) {
		this.message_code = message_code;
	}
}
